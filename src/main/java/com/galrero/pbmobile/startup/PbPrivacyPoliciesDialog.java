/*
 * Shows a full-screen, non-cancelable privacy dialog and keeps its agree/refuse buttons hidden
 * until the user has scrolled the text to the end. The show helpers first ask
 * PbPrivacyPoliciesUtils whether the stored version needs a new read; if not, they go straight to
 * the callback. While the dialog is up, layout, scroll and "next page" events compare the visible
 * height plus scroll offset with the measured content height. They post the read state through the
 * handler, which swaps the next-page view for the confirm buttons. Agreeing or refusing writes a
 * version to preferences, dismisses the dialog and notifies the callback.
 */
package com.galrero.pbmobile.startup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbSimpleDialog;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.utils.SPUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;

public class PbPrivacyPoliciesDialog extends PbSimpleDialog {
    public PbPrivacyPoliciesUtils policiesUtils;
    public Handler handler;
    /**
     * Receives onConfirm after agreement, or at once when no read is needed, and onGuideMode after
     * refusal.
     */
    public PbPrivacyDialogInter callback;
    public String hintText;

    /**
     * 是否已经阅读到底部
     */
    public boolean reachedBottom = false;
    public NestedScrollView scrollView;
    public View rootView;

    /**
     * 点击下一页按钮的时候实际滚动的距离
     */
    public int lastMeasuredHeight = 0;
    /**
     * Measured height of the content text, computed once in initViews, and used as the scroll
     * target that counts as the bottom.
     */
    public int contentThreshold = 0;

    /**
     * 滚动动次数
     */
    public int scrollCount = 0;
    public View nextPageView;
    public PbLinearlayout confirmLayout;

    public PbPrivacyPoliciesDialog(Context context, Handler handler, PbPrivacyDialogInter callback) {
        super(context);
        this.handler = handler;
        this.callback = callback;
        policiesUtils = new PbPrivacyPoliciesUtils();
        hintText = PbGlobalData.getInstance().readFieldFromPrivacy("buttonTips");
        // The static listener ends the MAC-address hook that show() starts, so the two calls stay
        // paired for every shown instance.
        this.setOnDismissListener(PbPrivacyPoliciesDialog::onDismissed);
    }

    @Override
    public View setContentView(Context context) {
        return View.inflate(context, R.layout.pb_privacy_dialog, null);
    }

    @Override
    public void show() {
        // Called before super.show() so the hook is active from the moment the dialog appears
        // until onDismissed closes it.
        HookMacAddressUtils.hookMacAddress(mView.getContext());
        super.show();
    }

    public void showForStartupAct() {
        // If no read is needed the dialog is never shown, and callback.onConfirm() runs
        // synchronously instead.
        if (policiesUtils.needReadPrivacyPolicyForStartUp()) {
            show();
        } else {
            callback.onConfirm();
        }
    }

    public void showForTrade() {
        if (policiesUtils.needReadPrivacyPolicyForTrade()) {
            show();
        } else {
            callback.onConfirm();
        }
    }

    @Override
    public int getHeight(Context context) {
        return PbViewTools.getScreenSize(context).heightPixels;
    }

    @Override
    public int getWidth(Context context) {
        return PbViewTools.getScreenSize(context).widthPixels;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParam() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initViews(View view) {
        // 设置点击屏幕外不可取消
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        this.rootView = this.findViewById(R.id.rlayout_privacy);
        this.rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        String privacyTips = PbGlobalData.getInstance().readFieldFromPrivacy("title");
        PbTextView privacyTitle = this.findViewById(R.id.ptv_privacy_title);
        privacyTitle.setText(privacyTips);

        SpannableStringBuilder span = policiesUtils.getPrivacyContent();
        PbTextView privacyContent = this.findViewById(R.id.ptv_privacy_content);
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        privacyContent.setText(span);

        nextPageView = findViewById(R.id.next_page);
        confirmLayout = findViewById(R.id.layout_confirm);

        TextView refuseButton = this.findViewById(R.id.btn_refuse);
        TextView agreeButton = this.findViewById(R.id.btn_agree);

        String leftBtnName = policiesUtils.getLeftBtnName();
        if (!TextUtils.isEmpty(leftBtnName)) {
            refuseButton.setText(leftBtnName);
        }

        String rightBtnName = policiesUtils.getRightBtnName();
        if (!TextUtils.isEmpty(rightBtnName)) {
            agreeButton.setText(rightBtnName);
        }

        refuseButton.setOnClickListener(this::onRefuseClick);
        agreeButton.setOnClickListener(this::onAgreeClick);

        // Measured before layout, so it depends on the text already being set above.
        contentThreshold = getTotalHeight(privacyContent);

        // Posted before the listeners are attached, so any later "true" from layout or scrolling
        // is queued after it on the handler and wins.
        updateReachedBottom(false);
        scrollView = findViewById(R.id.nsv_content);
        scrollView.addOnLayoutChangeListener(this::onContentLayoutChanged);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        nextPageView.setOnClickListener(this::onNextPageClick);
        TextView hintView = findViewById(R.id.ptv_privacy_hint);
        if (!TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hintText);
        } else {
            // 没有提示的时候，列表留点空间，不能挤着提示
            hintView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            // Keeps 50dp of room under the list in place of the hidden hint.
            scrollParams.bottomMargin = PbViewTools.dip2px(view.getContext(), 50);
            scrollView.setLayoutParams(scrollParams);
        }
    }

    private void onRefuseClick(View view) {
        String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        // A negated version marks a refusal; startup checks use its absolute value and do not ask
        // again, while trade checks see it differ and ask again.
        policiesUtils.setLocalPrivacyPolicyVersion("-" + version);
        this.dismiss();
        callback.onGuideMode();
    }

    private void onAgreeClick(View view) {
        String url = PbGlobalData.getInstance().getPrivacyPoliciesMarkUrl();
        if (!TextUtils.isEmpty(url)) {
            // With a mark URL the version is saved only after the server answers code "0"; a
            // failed request leaves the old version, so the dialog asks again next time.
            PbPrivacyPoliciesUtils.sendHttpRequest(url, this::onConfirmDone);
        } else {
            confirmPrivacy();
        }
        // 清空隐私条款同意打点缓存
        clearLocalPrivacyMark();
        // Dismissal and onConfirm run immediately, without waiting for the HTTP result.
        this.dismiss();
        callback.onConfirm();
    }

    private void onConfirmDone() {
        confirmPrivacy();
    }

    public void confirmPrivacy() {
        String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        policiesUtils.setLocalPrivacyPolicyVersion(version);
    }

    private void onContentLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The scroll view's visible height doubles as the page size for onNextPageClick and
        // onScrollChanged.
        int currentHeight = scrollView.getMeasuredHeight();
        // Skips repeated layouts at an unchanged height; a zero height is always re-checked.
        if (lastMeasuredHeight > 0 && lastMeasuredHeight == currentHeight) {
            return;
        }
        lastMeasuredHeight = scrollView.getMeasuredHeight();
        // If the whole text fits, e.g. a 1200px view over 900px of content, the buttons appear
        // without any scrolling.
        if (lastMeasuredHeight >= contentThreshold) {
            updateReachedBottom(true);
        }
    }

    private void onScrollChanged(NestedScrollView nest, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY + lastMeasuredHeight >= contentThreshold) {
            updateReachedBottom(true);
        }
    }

    private void onNextPageClick(View view) {
        int scrollY = scrollView.getScrollY();
        // Example: page 800, content 2000; from scrollY 0 it scrolls by 800, and from 1600
        // (1600+800 ≥ 2000) it jumps to 2000, which the scroll view clamps to its range.
        if (scrollY + lastMeasuredHeight < contentThreshold) {
            scrollView.scrollBy(0, lastMeasuredHeight);
        } else {
            scrollView.scrollTo(0, contentThreshold);
        }
        scrollCount++;
        // 点击5次后视为已阅读
        if (scrollCount >= 5 && !reachedBottom) {
            updateReachedBottom(true);
        }
    }

    /**
     * 对话框关闭时取消MAC地址HOOK
     */
    public static void onDismissed(DialogInterface dialog) {
        HookMacAddressUtils.closeHookMacAddress();
    }

    public final void updateReachedBottom(boolean reached) {
        // Without a handler the visibility never changes, so the confirm buttons stay as the
        // layout set them.
        if (handler == null) return;
        handler.post(() -> applyScrollState(reached));
    }

    private void applyScrollState(boolean reached) {
        reachedBottom = reached;
        if (reached) {
            if (nextPageView != null) nextPageView.setVisibility(View.GONE);
            if (confirmLayout != null) confirmLayout.setVisibility(View.VISIBLE);
        } else {
            if (nextPageView != null) nextPageView.setVisibility(View.VISIBLE);
            if (confirmLayout != null) confirmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 测量总高度
     */
    public int getTotalHeight(TextView tv) {
        if (tv == null) {
            return 0;
        }

        Context context = tv.getContext();
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Width is limited to the screen width with an AT_MOST spec, and the zero height spec lets
        // the text take its full unbounded height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(metric.widthPixels - PbViewTools.dip2px(context, 0), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = 0;
        tv.measure(widthMeasureSpec, heightMeasureSpec);
        int totalHeight = tv.getMeasuredHeight();
        totalHeight += 0;
        return totalHeight;
    }

    public final void clearLocalPrivacyMark() {
        // Only rewrites the stored map when it holds entries; an absent or empty map leaves the
        // preference untouched.
        HashMap<String, String> map = SPUtils.getMap("pref_key_app_local_privacy_nicked");
        if (map != null && map.size() > 0) {
            map.clear();
            SPUtils.saveMap("pref_key_app_local_privacy_nicked", map);
        }
    }

    public interface PbPrivacyDialogInter {
        void onConfirm();

        void onGuideMode();
    }
}
