/*
 * Builds a lowercase letter keyboard whose shift key flips every letter key between lower and
 * upper case. All other keys report to the caller's listener.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 密码字母键盘：字母键（大小写切换键由键盘自己处理）、空格、删除、切换数字/符号、完成
 */
public class PbABCKeyboard extends PbBaseKeyBoard {
    public boolean upperCase;

    public PbABCKeyboard(Context context, View.OnClickListener listener, EditText inputField) {
        // The spec =⇧ has an empty name, so the shift key gets no id; in btn_zm_ABC=#+= only the
        // first = splits, so the label is #+=.
        super(context, listener, inputField,
                "btn_zm_q=q|btn_zm_w=w|btn_zm_e=e|btn_zm_r=r|btn_zm_t=t|btn_zm_y=y|btn_zm_u=u|btn_zm_i=i|btn_zm_o=o|btn_zm_p=p",
                "btn_zm_a=a|btn_zm_s=s|btn_zm_d=d|btn_zm_f=f|btn_zm_g=g|btn_zm_h=h|btn_zm_j=j|btn_zm_k=k|btn_zm_l=l",
                "=⇧|btn_zm_z=z|btn_zm_x=x|btn_zm_c=c|btn_zm_v=v|btn_zm_b=b|btn_zm_n=n|btn_zm_m=m|zm_btn_delete=删除",
                "btn_zm_123=123|btn_zm_ABC=#+=|zm_btn_space=空格|zm_btn_finish=完成");
        // Replaces the shared listener on the shift key, so the caller is not told about shift
        // presses.
        findShiftKey().setOnClickListener(v -> setUpperCase(!upperCase));
    }

    public final View findShiftKey() {
        // Found by position because it has no id: third row, first key. Changing the row layout
        // moves it.
        return ((android.view.ViewGroup) ((android.view.ViewGroup) keyboardView).getChildAt(2)).getChildAt(0);
    }

    /**
     * 切换字母键的大小写，输入的是按键上显示的文字
     */
    public final void setUpperCase(boolean upper) {
        upperCase = upper;
        for (char c = 'a'; c <= 'z'; c++) {
            Button key = (Button) findKey("btn_zm_" + c);
            // Only labels change; the ids stay btn_zm_a to btn_zm_z.
            key.setText(String.valueOf(upper ? Character.toUpperCase(c) : c));
        }
    }
}
