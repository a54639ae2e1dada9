/*
 * Base for the pop-up keyboards: builds the key panel from row strings, remembers the field being
 * typed into and shows the panel as a full-width pop-up. Key presses go straight to the caller's
 * listener, which reads inputField to know where text belongs; ResetKeyboard points the same
 * keyboard at another field.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * 由按键行生成的弹出键盘：按键点击交给调用方的监听，由它写入所服务的输入框
 */
public class PbBaseKeyBoard extends PbBasePopWindow {
    /** 代码字母键（大写） */
    public static final String ZM_ROW1 = "btn_zm_q=Q|btn_zm_w=W|btn_zm_e=E|btn_zm_r=R|btn_zm_t=T|btn_zm_y=Y|btn_zm_u=U|btn_zm_i=I|btn_zm_o=O|btn_zm_p=P";
    public static final String ZM_ROW2 = "btn_zm_a=A|btn_zm_s=S|btn_zm_d=D|btn_zm_f=F|btn_zm_g=G|btn_zm_h=H|btn_zm_j=J|btn_zm_k=K|btn_zm_l=L";
    public static final String ZM_ROW3 = "btn_zm_z=Z|btn_zm_x=X|btn_zm_c=C|btn_zm_v=V|btn_zm_b=B|btn_zm_n=N|btn_zm_m=M";
    /** 代码数字行 */
    public static final String SZ_ROW = "btn_sz_1=1|btn_sz_2=2|btn_sz_3=3|btn_sz_4=4|btn_sz_5=5|btn_sz_6=6|btn_sz_7=7|btn_sz_8=8|btn_sz_9=9|btn_sz_0=0";

    public Context context;
    public EditText inputField;
    public View.OnClickListener clickListener;
    public View keyboardView;

    public PbBaseKeyBoard(Context context, View.OnClickListener listener, EditText inputField, String... rows) {
        super(context);
        this.context = context;
        this.clickListener = listener;
        this.inputField = inputField;
        // Built from the subclass's row strings, in the format buildKeys expects, before init
        // installs it as the content view.
        this.keyboardView = buildKeys(context, listener, rows);
        init(keyboardView);
    }

    public final void init(View view) {
        this.keyboardView = view;
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the pop-up receives key presses while shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 切换到另一个输入框
     */
    public void ResetKeyboard(EditText editText) {
        this.inputField = editText;
    }

    /**
     * 找到按资源名命名的按键
     */
    public View findKey(String name) {
        // Resolves the name as an id resource in the app package on each call; keys built with an
        // empty name have no id and cannot be found this way.
        return keyboardView.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }
}
