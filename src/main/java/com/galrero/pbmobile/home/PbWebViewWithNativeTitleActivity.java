/*
 * Hosts an H5 page under a native title bar with back, close and home controls. initViewCtrl
 * inflates the layout, then binds views and listeners, applies theme colours and sets page data,
 * in that order; initData relies on the title view that initView binds. Back moves through web
 * history before finishing, close may ask for confirmation first when mCloseAlertMsgStr is set,
 * and the home link closes the H5 page and then finishes.
 */
package com.galrero.pbmobile.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbWebViewWithNativeTitleActivity extends PbWebViewBaseActivity implements View.OnClickListener {

    public PbWebViewWithNativeTitleActivity() {
        super();
    }

    @Override
    public void initViewCtrl() {
        setContentView(R.layout.pb_qa_system_webview_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        initViewColors();
        initData();
    }

    public final void initView() {
        mIvBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back moves to the previous web page and finishes the activity only when there is
                // no earlier page in the history.
                if (canGoBack()) {
                    goBack();
                } else {
                    finish();
                }
            }
        });

        mIvClose = (ImageView) findViewById(R.id.img_public_right_close);
        mIvClose.setVisibility(View.VISIBLE);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is a close alert message, the dialog cannot be dismissed by back or
                // by an outside touch. Its confirm button finishes the activity, and its cancel
                // button does nothing, so the page stays open. With no message, close finishes at
                // once.
                if (!TextUtils.isEmpty(mCloseAlertMsgStr)) {
                    new PbAlertDialog(PbWebViewWithNativeTitleActivity.this).builder().setTitle("提示")
                            .setMsg(mCloseAlertMsgStr).setCancelable(false).setCanceledOnTouchOutside(false)
                            .setNegativeButton("确认", view -> closeActivity(view))
                            .setPositiveButton("取消", view -> noOp(view)).show();
                } else {
                    finish();
                }

            }

            void noOp(View view) {

            }

            private void closeActivity(View v) {
                finish();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvBackToHome = (TextView) findViewById(R.id.tv_public_head_right);
        // The home link starts hidden. When tapped, it closes the H5 page before finishing the
        // activity.
        mTvBackToHome.setVisibility(View.GONE);
        mTvBackToHome.setText(getResources().getString(R.string.IDS_shouye));
        mTvBackToHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeH5Page();
                finish();
            }
        });

        mPbWebView = (PbWebView) findViewById(R.id.pbwv_qasys);
        mVedioView = (FrameLayout) findViewById(R.id.video_view);

        btn_jyjsd = (Button) findViewById(R.id.btn_jyjsd);
        btn_jyjsd.setOnClickListener(this);
        // The button starts disabled, so its click, which finishes the activity in onClick, only
        // fires after something enables it.
        btn_jyjsd.setEnabled(false);
    }

    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_background, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
    }

    public final void initData() {
        // The native-title H5 page id sets this page apart from the plain H5 page shown without a
        // title bar.
        mPagerId = PbUIPageDef.PBPAGE_ID_H5_NATIVE;
        mBaseHandler = mHandler;
        Bundle bundle = this.getIntent().getExtras();
        // Only an empty or missing title is acted on here: the middle title view is shown with
        // empty text. A non-empty title is not set in this method.
        String title = (String) bundle.get("title");
        if (TextUtils.isEmpty(title)) {
            View child = findViewById(R.id.tv_public_head_middle_name);
            child.setVisibility(View.VISIBLE);
            ((TextView) child).setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jyjsd: {
                finish();
                break;
            }
            default:
                break;
        }

    }
}
