/*
 * Shows the privacy policy from the url intent extra in a web view, with reject and accept buttons
 * whose labels and hint text come from privacy fields in PbGlobalData. Either button writes the
 * policy version under MySettingConfig/PrivacyPolicyVersion and then finishes. Reject stores the
 * version with a leading minus and also clears the stored SMS verification phone number, while
 * accept stores it unchanged and clears the saved privacy nickname map. Back finishes without
 * writing anything.
 */
package com.galrero.pbmobile.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.SPUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;

public class PbPrivacyPolicyActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout is set before initViews so that the views exist when it looks them up.
        setContentView(R.layout.pb_activity_pb_privacy_policy);
        initViews();
    }

    public final void initViews() {
        //titlBar
        View title = findViewById(R.id.title);
        // Background colors are looked up by theme key each time the views are built.
        findViewById(R.id.pb_rl_privacy_activity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        title.setBackgroundColor(getColor("c_2_1"));
        title.findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(
                (View v) -> onBackClick(v));
        findViewById(R.id.ll).setBackgroundColor(getColor("c_3_1"));

        //拒绝隐私协议
        TextView btnPrivacyReject = (TextView) findViewById(R.id.pb_tv_cancel);
        btnPrivacyReject.setText(PbGlobalData.getInstance().readFieldFromPrivacy("rejectButtonTitle"));
        btnPrivacyReject.setOnClickListener(
                (View v) -> onRejectClick(v));

        //同意隐私协议
        TextView btnPrivacyAccept = (TextView) findViewById(R.id.pb_tv_confirm);
        btnPrivacyAccept.setText(PbGlobalData.getInstance().readFieldFromPrivacy("acceptButtonTitle"));
        btnPrivacyAccept.setOnClickListener((View v) -> onAcceptClick(v));

        //隐私协议url
        PbWebView pbWebView = (PbWebView) findViewById(R.id.pb_webview);
        pbWebView.loadUrl(getIntent().getStringExtra("url"));

        String hintText = PbGlobalData.getInstance().readFieldFromPrivacy("buttonTips");
        TextView ptv_privacy_hint = (TextView) findViewById(R.id.ptv_privacy_hint);
        if (!TextUtils.isEmpty(hintText)) {
            ptv_privacy_hint.setVisibility(View.VISIBLE);
            ptv_privacy_hint.setText(hintText);
        }else {
            // With no hint text, the hint view is hidden and the web view's bottom margin is set
            // to 50 dp converted to pixels; the web view's layout params must be RelativeLayout
            // params for this cast to work.
            ptv_privacy_hint.setVisibility(View.GONE);
            RelativeLayout.LayoutParams pbParams = (RelativeLayout.LayoutParams) pbWebView.getLayoutParams();
            pbParams.bottomMargin = PbViewTools.dip2px(pbWebView.getContext(), 50.0f);
            pbWebView.setLayoutParams(pbParams);
        }

    }
    /**
     * 返回事件
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 拒绝事件
     */
    private void onRejectClick(View view) {
        clearAutoLoginInfo();
        // Example: policy version 5 is saved as "-5", which records the rejected version while
        // keeping it distinct from an accepted one.
        savePrivacyVersion("-".concat(PbGlobalData.getInstance().readFieldFromPrivacy("version")));
        finish();
    }

    /**
     * 同意事件
     */
    private void onAcceptClick(View view) {
        savePrivacyVersion(PbGlobalData.getInstance().readFieldFromPrivacy("version"));
        clearPrivacyNick(); // 隐私协议版本号更新后，清除隐私昵称
        finish();
    }

    /**
     * 清空短信验证手机号
     */
    private void clearAutoLoginInfo() {
        // The saved phone number is cleared by writing an empty string rather than by removing the
        // key.
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig",
                "SmsVerifyPhoneNum",
                "");
    }

    /**
     * 保存最新版本号
     */
    public final void savePrivacyVersion(String version) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", version);
    }

    /**
     * 新版隐私协议，清除自定义隐私昵称
     **/
    public final void clearPrivacyNick() {
        HashMap<String, String> map = SPUtils.getMap("pref_key_app_local_privacy_nicked");
        // Only a non-empty map is cleared and written back; a null or empty map leaves storage
        // untouched.
        if (map != null && map.size() > 0) {
            map.clear();
            SPUtils.saveMap("pref_key_app_local_privacy_nicked", map);
        }
    }
}
