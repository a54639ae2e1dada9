/*
 * Builds a title-less modal dialog that lists must-read text notices, sized to fit inside fixed
 * screen margins. The side margin is 28dp in portrait. In landscape it widens to 100dp, so the
 * text column stays narrower than the screen. The constructor fixes widthRatio and maxHeight
 * before the view holder is built. The holder gets the notice list, a close action, a link action
 * and this object as its window-change callback. The link action opens the URL of the last notice
 * in the list and then closes the dialog. adjustWindowHeight caps the height reported by the
 * holder and hands width and height fractions to PbActivityUtils.setupWindowSize.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbMustReadMsgTextDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 个性化-必读公告-文字
 */
public class PbMustReadMsgTextDialog implements PbMustReadMsgTextDialogViewHolder.PbOnWindowChangeCallback {
    public final Display display;
    public float widthRatio; // 窗口宽比例（占屏幕宽度，取决于画面四边设置的边距，交由该类控制）
    public int maxHeight; // 窗口最大高度（屏幕高度减去设置的上下边距，交由该类控制）
    public PbMustReadMsgTextDialogViewHolder viewHolder;
    public Context context;
    public final Dialog dialog;
    public ArrayList<PbNotificationBean> notificationList;

    /**
     * The same list reference is kept in the field, handed to the holder and captured by the link
     * lambda, so all three see the same items.
     */
    public PbMustReadMsgTextDialog(Context context, ArrayList<PbNotificationBean> notificationList) {
        // 获取Dialog可用的最大高度h
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int hMarginDp; // 上下边距，单位dp
        int wMarginDp = 28;
        // Landscape changes both margins: 50dp top and bottom, 100dp each side. Portrait keeps
        // 100dp top and bottom and 28dp each side.
        if (dm.widthPixels > dm.heightPixels) {// 横屏
            hMarginDp = 50;
            wMarginDp = 100;
        } else {
            hMarginDp = 100;
        }
        maxHeight = display.getHeight() - 2 * PbViewTools.dip2px(context, hMarginDp);
        // If 100dp is 300px on a 2400px-wide landscape display, the ratio is (2400 - 600) / 2400 =
        // 0.75.
        widthRatio = (display.getWidth() - 2 * PbViewTools.dip2px(context, wMarginDp)) * 1.0f / display.getWidth();

        this.context = context;
        this.notificationList = notificationList;

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        viewHolder = new PbMustReadMsgTextDialogViewHolder(context, this.notificationList,
                view -> onCloseClick(view),
                view -> onLatestLinkClick(notificationList, context, view),
                this);
        dialog.setContentView(viewHolder.mRootView);

        // The holder converts the dp margins itself and returns the content height in pixels used
        // to size the window.
        int totalHeight = viewHolder.getTotalHeight(hMarginDp, wMarginDp);
        adjustWindowHeight(totalHeight);// 设置窗口显示的大小
    }

    /*
     * 关闭按钮点击
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    /*
     * 打开末位一条公告的链接
     */
    private void onLatestLinkClick(ArrayList<PbNotificationBean> notificationList, Context context, View view) {
        // Only the last notice's link is used, so the list must be non-empty when the link is
        // clicked.
        PbNotificationBean notificationBean = notificationList.get(notificationList.size() - 1);
        String url = notificationBean.url;
        // startActivity is guarded, so a uri no app can handle does not propagate out of the
        // click.
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The dialog closes whether or not a link was opened.
        dismiss();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    /*
     * 调整窗口高度
     */
    @Override
    public void adjustWindowHeight(int vImgHeight) {
        // Heights that are zero, negative or above maxHeight use maxHeight. For example, with
        // maxHeight 1800, a holder height of 600 on a 2400px display gives heightRatio 0.25.
        int imgHeight = (vImgHeight > maxHeight || vImgHeight <= 0) ? maxHeight : vImgHeight;
        float heightRatio = (imgHeight * 1.0f / display.getHeight());
        PbActivityUtils.setupWindowSize(this.context, dialog.getWindow(), widthRatio, heightRatio);
    }
}
