/*
 * Puts SZ_ROW above the three letter rows of PbStockZMKeyBoard and adds a hyphen key to the bottom
 * row, next to 123, space and confirm.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 新版代码字母键盘：上方多一行数字和连字符键
 */
public class PbNewStockZMKeyBoard extends PbStockZMKeyBoard {

    public PbNewStockZMKeyBoard(Context context, View.OnClickListener listener, EditText inputField, boolean flag) {
        super(context, listener, inputField, flag, SZ_ROW, ZM_ROW1, ZM_ROW2, ZM_ROW3,
                "btn_zm_123=123|btn_sz_gan=-|btn_zm_space=空格|btn_zm_confirm=确定");
    }
}
