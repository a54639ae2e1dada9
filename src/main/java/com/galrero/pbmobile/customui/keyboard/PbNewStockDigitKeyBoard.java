/*
 * Keeps the first three rows of PbStockDigitKeyBoard.ROWS and replaces the last one:
 * pb_next_setting takes the place of btn_digit_back, the key the parent wires to dismiss.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 新版代码数字键盘：与证券代码数字键盘相同，确定一行多一个收起键（pb_next_setting）
 */
public class PbNewStockDigitKeyBoard extends PbStockDigitKeyBoard {

    public PbNewStockDigitKeyBoard(Context context, View.OnClickListener listener, EditText inputField) {
        super(context, listener, inputField, ROWS[0], ROWS[1], ROWS[2],
                "btn_digit_002=002|btn_digit_300=300|btn_digit_0=0|pb_next_setting=收起|btn_digit_confirm=确定");
    }
}
