/*
 * Wraps an Android Dialog around a PbDialogViewHolder page view to show cloud-reminder
 * notifications. The constructor builds the non-cancelable dialog, wires the two buttons and sizes
 * the window. show adds the dialog to its queue before showing it, and the dismiss listener
 * removes it, so the queue holds the dialog while it is on screen. The setters return this so they
 * can be chained before show.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;

import java.util.Map;

/**
 * 云提醒通知弹窗：一页一条通知（多条时可左右翻页），底部最多两个按钮。
 * 显示时加入弹窗队列，关闭时从队列移除。
 */
public class PbNotificationDialog implements PbDialogViewHolder.AdjustWindowHeightAfterViewPagerIndicatorIsSet {
    public final Context context;
    public final Dialog dialog;
    public final PbDialogViewHolder viewHolder;
    public PbYTZDialogQueue dialogQueue = PbYTZDialogQueue.getInstance(true);
    public PbDialogViewHolder.OnButtonClickedListener clickListener;

    public PbNotificationDialog(Context context, Map<Long, PbNotificationBean> notificationMap) {
        this.context = context;
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Removing the dialog in the dismiss listener, rather than in dismiss(), covers every way
        // the dialog can be dismissed.
        dialog.setOnDismissListener(d -> dialogQueue.remove(this));

        viewHolder = new PbDialogViewHolder(context);
        viewHolder.setAdjustWindowHeightAfterViewPagerIndicatorListener(this);
        viewHolder.setNotificationMap(notificationMap);
        // 未设置监听时按钮直接关闭弹窗
        viewHolder.btnLeft.setOnClickListener(v -> {
            // The listener receives this dialog so it can decide whether to dismiss it.
            if (clickListener != null) clickListener.onLeftClicked(v, this); else dismiss();
        });
        viewHolder.btnRight.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onRightClicked(v, this); else dismiss();
        });
        dialog.setContentView(viewHolder.mRootView);
        // More than one notification means the page indicator is shown, so the taller window is
        // used.
        adjustWindowHeight(notificationMap != null && notificationMap.size() > 1);
    }

    public void setDialogQueue(PbYTZDialogQueue dialogQueue) {
        // A null queue is ignored and the default queue is kept.
        if (dialogQueue != null) {
            this.dialogQueue = dialogQueue;
        }
    }

    public PbNotificationDialog setButtonsShown(boolean shouldShowLeft, boolean shouldShowRight) {
        viewHolder.setButtonsShown(shouldShowLeft, shouldShowRight);
        return this;
    }

    public PbNotificationDialog setButtonsAppearance(boolean bleftBold, String leftText, boolean brightBold, String rightText) {
        viewHolder.setButtonsAppearance(bleftBold, leftText, brightBold, rightText);
        return this;
    }

    public PbNotificationDialog setOnClickListener(PbDialogViewHolder.OnButtonClickedListener listener) {
        clickListener = listener;
        return this;
    }

    public void updateDialogContent() {
        viewHolder.updateDialogContent();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // Added before showing, so the queue already lists this dialog when it appears.
        dialogQueue.add(this);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 宽度为屏幕的85%，有翻页指示点时窗口高一些
     */
    @Override
    public void adjustWindowHeight(boolean withIndicator) {
        // Registered with the view holder as its indicator listener, so the holder can call this
        // again to resize the window.
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), 0.85f, withIndicator ? 0.5f : 0.45f);
    }
}
