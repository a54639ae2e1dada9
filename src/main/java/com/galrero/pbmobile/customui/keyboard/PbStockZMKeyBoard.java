/*
 * Hands the shared letter rows and a control row to the base keyboard. The varargs constructor
 * lets subclasses pass other rows, such as a digit row on top.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 证券代码字母键盘：字母、空格、切换数字、确定
 */
public class PbStockZMKeyBoard extends PbBaseKeyBoard {
    public boolean flag;

    public PbStockZMKeyBoard(Context context, View.OnClickListener listener, EditText inputField, boolean flag) {
        this(context, listener, inputField, flag, ZM_ROW1, ZM_ROW2, ZM_ROW3,
                "btn_zm_123=123|btn_zm_space=空格|btn_zm_confirm=确定");
    }

    public PbStockZMKeyBoard(Context context, View.OnClickListener listener, EditText inputField, boolean flag, String... rows) {
        super(context, listener, inputField, rows);
        // Only stored here; nothing in this class reads flag.
        this.flag = flag;
    }
}
