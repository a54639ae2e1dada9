/*
 * Builds the digit and punctuation keyboard from four rows; every key, including space, delete and
 * finish, reports to the caller's listener.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 密码数字键盘：数字、常用标点、空格、删除、切换字母/符号、完成
 */
public class PbDigitKeyboard extends PbBaseKeyBoard {

    public PbDigitKeyboard(Context context, View.OnClickListener listener, EditText inputField) {
        // In the second row the Java text \\| is a backslash followed by the row separator, so
        // digit_btn_fx is labelled with a single backslash.
        super(context, listener, inputField,
                "digit_btn_1=1|digit_btn_2=2|digit_btn_3=3|digit_btn_4=4|digit_btn_5=5|digit_btn_6=6|digit_btn_7=7|digit_btn_8=8|digit_btn_9=9|digit_btn_0=0",
                "digit_btn_comma=,|digit_btn_stop=.|digit_btn_mh=:|digit_btn_fx=\\|digit_btn_aide=@|digit_btn_th=!|digit_btn_wh=?",
                "digit_btn_add=#+=|digit_btn_Space=空格|digit_btn_delete=删除",
                "digit_btn_abc=ABC|digit_btn_finish=完成");
    }
}
