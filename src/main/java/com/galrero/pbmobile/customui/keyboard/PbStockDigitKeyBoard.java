/*
 * A digit keyboard for stock codes, built from ROWS by the base keyboard, using the same id=label
 * row format as the other keyboards here. The varargs constructor lets subclasses supply other
 * rows. It hooks a key to dismiss only when a btn_digit_back key is present.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 证券代码数字键盘：数字、常用代码前缀（600/601/000/002/300）、删除、清空、切换字母、确定；
 * 返回键收起键盘
 */
public class PbStockDigitKeyBoard extends PbBaseKeyBoard {
    /**
     * Each row is pipe-separated id=label pairs. Subclasses reuse rows by index, so reordering
     * them changes those keyboards too.
     */
    public static final String[] ROWS = {
            "btn_digit_600=600|btn_digit_1=1|btn_digit_2=2|btn_digit_3=3|btn_digit_del=删除",
            "btn_digit_601=601|btn_digit_4=4|btn_digit_5=5|btn_digit_6=6|btn_digit_clear=清空",
            "btn_digit_000=000|btn_digit_7=7|btn_digit_8=8|btn_digit_9=9|btn_digit_ABC=ABC",
            "btn_digit_002=002|btn_digit_300=300|btn_digit_0=0|btn_digit_back=返回|btn_digit_confirm=确定"};

    public PbStockDigitKeyBoard(Context context, View.OnClickListener listener, EditText inputField) {
        this(context, listener, inputField, ROWS);
    }

    public PbStockDigitKeyBoard(Context context, View.OnClickListener listener, EditText inputField, String... rows) {
        super(context, listener, inputField, rows);
        View back = findKey("btn_digit_back");
        // Subclasses whose rows have no back key get no dismiss handler here.
        if (back != null) {
            back.setOnClickListener(v -> dismiss());
        }
    }
}
