/*
 * Builds the futures contract letter keyboard on top of PbStockZMKeyBoard, adding a digit row and
 * hyphen and fast-search keys, and can swap in a caller's layout when that layout has a letter
 * key. clearPending links ResetKeyboard and clearWhenReset. A reset arms the flag, and the first
 * clearWhenReset call after it empties the input field once. Callers must call clearWhenReset
 * before they write the first typed character, or the old contract text stays in front of it.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galrero.pbmobile.R;

/**
 * 期货合约代码字母键盘：数字行、字母、连字符、快速搜索、空格、切换数字、确定。
 * 给定的布局里有字母键时用该布局，其中带id的按键都交给调用方的监听。
 * 键盘弹出时输入框里还是原来的合约，第一次按键（clearWhenReset）先清掉它再输入。
 */
public class PbNewQHStockZMKeyBoard extends PbStockZMKeyBoard {
    /**
     * Starts true, so the first key press after construction also clears the field, not only
     * presses after a reset.
     */
    public boolean clearPending = true;

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener listener, EditText inputField, boolean flag) {
        super(context, listener, inputField, flag, SZ_ROW, ZM_ROW1, ZM_ROW2, ZM_ROW3,
                "btn_zm_123=123|btn_sz_gan=-|btn_zm_fastsearch=快速搜索|btn_zm_space=空格|btn_zm_confirm=确定");
    }

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener listener, EditText inputField, boolean flag, int layoutId) {
        this(context, listener, inputField, flag);
        // Inflated with no parent, so layout params on the layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // 布局里有字母键时才用它，否则用默认按键
        if (view.findViewById(R.id.btn_zm_a) != null) {
            bindKeys(view, listener);
            init(view);
        }
    }

    @Override
    public void ResetKeyboard(EditText editText) {
        super.ResetKeyboard(editText);
        clearPending = true;
    }

    /**
     * 键盘弹出后的第一次按键前调用：清空输入框中原来的内容
     */
    public void clearWhenReset() {
        if (clearPending && inputField != null) {
            inputField.setText("");
        }
        // Cleared even when inputField is null, so later calls do nothing until the next reset.
        clearPending = false;
    }

    /**
     * 布局中带id的非容器控件都作为按键
     */
    public static void bindKeys(View view, View.OnClickListener listener) {
        // Recurses depth-first. A container is never bound itself, even with an id; only leaf
        // views that have an id get the listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindKeys(((ViewGroup) view).getChildAt(i), listener);
            }
        } else if (view.getId() != View.NO_ID) {
            view.setOnClickListener(listener);
        }
    }
}
