/*
 * Builds a title-less modal dialog that shows a must-read notice picture, sized to fit inside
 * fixed screen margins. The constructor computes the width ratio and the maximum height first,
 * then creates the view holder, which is given three things: a close action, a link action for the
 * picture and this object as its window-change callback. The holder's measured content height goes
 * through adjustWindowHeight, which caps it and converts it to a screen fraction. The holder can
 * call adjustWindowHeight again through the callback when its content changes. Clicking the
 * picture opens the URL in another app, if one handles it, and then closes the dialog.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbMustReadMsgPicDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 个性化-必读公告-图片
 */
public class PbMustReadMsgPicDialog implements PbMustReadMsgPicDialogViewHolder.PbOnWindowChangeCallback {
    public final Dialog dialog;
    public PbMustReadMsgPicDialogViewHolder viewHolder;
    public final Display display;
    public float widthRatio; // 窗口宽比例（占屏幕宽度，取决于画面四边设置的边距，交由该类控制）
    public int maxHeight; // 窗口最大高度（屏幕高度减去设置的上下边距，交由该类控制）
    public Context context;
    public ArrayList<PbNotificationBean> notificationList;

    /**
     * The margins and limits are set before the view holder exists, because the holder may call
     * adjustWindowHeight, which reads maxHeight and widthRatio.
     */
    public PbMustReadMsgPicDialog(Context context, Bitmap bitmap, String url) {
        // 获取Dialog可用的最大高度h
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int hMarginDp; // 上下边距，单位dp
        int wMarginDp = 28;
        // A square screen counts as portrait and gets the larger 100dp top and bottom margin.
        if (dm.widthPixels > dm.heightPixels) {// 横屏
            hMarginDp = 50;
        } else {
            hMarginDp = 100;
        }
        maxHeight = display.getHeight() - 2 * PbViewTools.dip2px(context, hMarginDp);
        // Each side loses 28dp. For example, if that is 84px on a 1080px-wide display, the ratio
        // is (1080 - 168) / 1080 ≈ 0.844.
        widthRatio = (display.getWidth() - 2 * PbViewTools.dip2px(context, wMarginDp)) * 1.0f / display.getWidth();

        this.context = context;

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The back key still closes the dialog, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);

        viewHolder = new PbMustReadMsgPicDialogViewHolder(context, bitmap,
                view -> onCloseClick(view),
                view -> onLinkClick(context, url, view),
                this);
        dialog.setContentView(viewHolder.mRootView);

        // The holder receives the margins in dp and returns the content height in pixels, which
        // sizes the window.
        int totalHeight = viewHolder.getTotalHeight(hMarginDp, wMarginDp);
        adjustWindowHeight(totalHeight);// 设置窗口显示的大小
        // The layout is adjusted only after the window has its final size.
        viewHolder.reLayout(viewHolder.leftMargin);// 调整布局
    }

    /*
     * 关闭按钮点击
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    /*
     * 图片链接点击
     */
    private void onLinkClick(Context context, String url, View view) {
        // If there is no context or the URL is empty, nothing opens, but the dialog still closes
        // below.
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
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
        // Heights above the cap, or not positive, fall back to maxHeight. With maxHeight 1800 on a
        // 2400px display, 2000 gives 1800, 0 gives 1800, and 900 stays 900, for a heightRatio of
        // 0.375.
        int imgHeight = (vImgHeight > maxHeight || vImgHeight <= 0) ? maxHeight : vImgHeight;
        float heightRatio = (imgHeight * 1.0f / display.getHeight());
        PbActivityUtils.setupWindowSize(this.context, dialog.getWindow(), widthRatio, heightRatio);
    }
}
