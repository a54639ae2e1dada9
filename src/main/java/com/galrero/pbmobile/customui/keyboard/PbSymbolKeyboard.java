/*
 * A symbol keyboard made of four rows of id=label specs passed straight to the base keyboard. It
 * adds no behaviour of its own.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 密码符号键盘：符号键、空格、删除、切换数字/字母、完成
 */
public class PbSymbolKeyboard extends PbBaseKeyBoard {

    public PbSymbolKeyboard(Context context, View.OnClickListener listener, EditText inputField) {
        // The spec btn_fh_m== pairs that id with an = label. The double-quote label is escaped for
        // the Java string.
        super(context, listener, inputField,
                "btn_fh_a=!|btn_fh_b=@|btn_fh_c=#|btn_fh_d=$|btn_fh_e=%|btn_fh_f=^|btn_fh_g=&|btn_fh_h=*|btn_fh_i=(|btn_fh_j=)",
                "btn_fh_k=-|btn_fh_l=_|btn_fh_m==|btn_fh_n=+|btn_fh_o=[|btn_fh_p=]|btn_fh_q={|btn_fh_r=}|btn_fh_s=;|btn_fh_t=:",
                "btn_fh_u='|btn_fh_v=\"|btn_fh_w=,|btn_fh_x=.|btn_fh_y=<|btn_fh_z=>|btn_fh_1=/|btn_fh_2=?|fh_btn_delete=删除",
                "btn_fh_123=123|btn_fh_ABC=ABC|fh_btn_space=空格|fh_btn_finish=完成");
    }
}
