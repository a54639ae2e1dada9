package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * 期货合约代码字母键盘：数字行、字母、连字符、快速搜索、空格、切换数字、确定。
 * 给定布局时用该布局，其中带id的按键都交给调用方的监听。
 */
public class PbNewQHStockZMKeyBoard extends PbStockZMKeyBoard {

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener listener, EditText inputField, boolean flag) {
        super(context, listener, inputField, flag, SZ_ROW, ZM_ROW1, ZM_ROW2, ZM_ROW3,
                "btn_zm_123=123|btn_sz_gan=-|btn_zm_fastsearch=快速搜索|btn_zm_space=空格|btn_zm_confirm=确定");
    }

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener listener, EditText inputField, boolean flag, int layoutId) {
        this(context, listener, inputField, flag);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        if (bindKeys(view, listener) > 0) {
            init(view);
        }
    }

    /**
     * 布局中带id的非容器控件都作为按键；返回按键数，布局里没有按键时仍用默认按键
     */
    public static int bindKeys(View view, View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            int count = 0;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += bindKeys(((ViewGroup) view).getChildAt(i), listener);
            }
            return count;
        }
        if (view.getId() == View.NO_ID) {
            return 0;
        }
        view.setOnClickListener(listener);
        return 1;
    }
}
