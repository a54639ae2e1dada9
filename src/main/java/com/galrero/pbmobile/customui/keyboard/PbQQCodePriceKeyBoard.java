/*
 * A popup window that wraps a PbQQPriceKeyView and forwards nearly every call to it. Besides the
 * view it keeps only the current input field. The constructor sets up the view first: FAK shown
 * and enabled together, the caller's click listener, and the target field. Then it makes the view
 * the content of a full-width, wrap-height, focusable sheet with a dark translucent backdrop. When
 * the popup is reused for another field, call ResetKeyboard, which rebinds both inputField here
 * and the view's edit text.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.option.quicktrade.PbOptionQuickTradeSJSelectView;
import com.galrero.pbmobile.trade.qqtrade.PbQQPriceKeyView;
import com.galrero.uimanager.data.PbStockRecord;

/**
 * 下单价格键盘弹窗：内容是价格键盘视图 PbQQPriceKeyView，按键交给调用方的监听
 */
public class PbQQCodePriceKeyBoard extends PbBasePopWindow {
    public Context context;
    public PbQQPriceKeyView keyView;
    public EditText inputField;

    /**
     * showFak 为 true 时显示 FAK 键
     */
    public PbQQCodePriceKeyBoard(Context context, boolean showFak, View.OnClickListener listener, EditText inputField) {
        super(context);
        this.context = context;
        this.inputField = inputField;
        keyView = new PbQQPriceKeyView(context);
        keyView.setShowFak(showFak);
        // FAK is enabled exactly when it is shown, so a hidden FAK key never starts out enabled.
        keyView.setFaKEnabled(showFak);
        keyView.setListener(listener);
        keyView.initLisetener();
        keyView.setEditText(inputField);
        // 市价区的关闭键收起整个弹窗
        keyView.findViewById(R.id.btn_price_wc_sj).setOnClickListener(v -> dismiss());
        this.setContentView(keyView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives touches and the back key instead of the window behind it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // The alpha byte b0 gives a partly transparent black backdrop rather than an opaque one.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Adjust-resize lets the window resize instead of being covered if a soft keyboard shows.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void ResetKeyboard(EditText editText) {
        // The one-argument form always passes true for backToXj.
        ResetKeyboard(editText, true);
    }

    public void ResetKeyboard(EditText editText, boolean backToXj) {
        // The field is stored both here and in the view, so the popup and the view work on the
        // same EditText.
        this.inputField = editText;
        keyView.setEditText(editText);
        keyView.ResetKeyboard(editText, backToXj);
    }

    public boolean getChaoYiEnable() {
        return keyView.getChaoYiEnable();
    }

    public void setChaoYiEnable(boolean enable) {
        keyView.setChaoYiEnable(enable);
    }

    public void hideToolBar() {
        keyView.hideToolBar();
    }

    public boolean isFokSeleced() {
        return keyView.isFokSeleced();
    }

    public int isFokVisibility() {
        return keyView.isFokVisibility();
    }

    public void setFokSelected(boolean selected) {
        keyView.setFokSelected(selected);
    }

    public void setFoKEnabled(boolean enabled) {
        keyView.setFoKEnabled(enabled);
    }

    public void setFakSelected(boolean selected) {
        keyView.setFakSelected(selected);
    }

    public void setFaKEnabled(boolean enabled) {
        keyView.setFaKEnabled(enabled);
    }

    public void setSJEnable(boolean enable, PbOptionQuickTradeSJSelectView.onSJTypeChanged changed) {
        keyView.setSJEnable(enable, changed);
    }

    public void refreshSJType(PbStockRecord stockRecord) {
        keyView.refreshSJType(stockRecord);
    }
}
