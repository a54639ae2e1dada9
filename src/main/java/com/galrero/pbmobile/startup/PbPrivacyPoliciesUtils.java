/*
 * Loads the privacy texts, link titles, URLs and button names from the privacy configuration, and
 * decides from a stored version whether the dialog must be shown. The dialog asks it to build the
 * clickable content, and to read or write the version under
 * "MySettingConfig"/"PrivacyPolicyVersion". A refusal is stored as the negated version. The
 * startup and trade checks treat that sign differently. A static helper posts device and version
 * details to a mark URL and runs a callback only when the server replies with code "0".
 */
package com.galrero.pbmobile.startup;

import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbPrivacyPoliciesUtils {
    public String privacyPolicyMsg;
    public String privacyPolicyUrl;
    public String privacyPolicyUrlTitle;
    public String userAgreementMsg;
    public String userAgreementUrl;
    public String userAgreementUrlTitle;
    public String rejectButtonTitle;
    public String acceptButtonTitle;

    public PbPrivacyPoliciesUtils() {
        initConfig();
    }

    /**
     * Re-read by both need-read checks, so they use the current configuration rather than the
     * values from construction time.
     */
    public void initConfig() {
        privacyPolicyMsg = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyMsg");
        privacyPolicyUrl = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl");
        privacyPolicyUrlTitle = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrlTitle");
        userAgreementMsg = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementMsg");
        userAgreementUrl = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl");
        userAgreementUrlTitle = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrlTitle");
        rejectButtonTitle = PbGlobalData.getInstance().readFieldFromPrivacy("rejectButtonTitle");
        acceptButtonTitle = PbGlobalData.getInstance().readFieldFromPrivacy("acceptButtonTitle");
    }

    public void setLocalPrivacyPolicyVersion(String version) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", version);
    }

    /**
     * Stores the negated current version, the same refused state that the dialog's refuse button
     * writes.
     */
    public void setLocalPrivacyPolicyVersion() {
        String version = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", "-"+version);
    }

    public String getLocalPrivacyPolicyVersion() {
        // "0" is the default when nothing is stored, so any configured version above zero triggers
        // the startup check.
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "PrivacyPolicyVersion", "0");
    }

    public boolean needReadPrivacyPolicyForStartUp() {
        initConfig();
        // When both messages are empty there is nothing to show, and no read is required whatever
        // the versions are.
        boolean flag = TextUtils.isEmpty(privacyPolicyMsg) && TextUtils.isEmpty(userAgreementMsg);
        if (flag) {
            return false;
        }
        String localPrivacyPolicyVersion = getLocalPrivacyPolicyVersion();
        String lastPrivacyPolicyVersion = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        double local = PbSTD.StringToDouble(localPrivacyPolicyVersion);
        double last = PbSTD.StringToDouble(lastPrivacyPolicyVersion);
        // Absolute value makes a refusal count as read: stored "-3" against version "3" gives 3 >
        // 3 false, so startup continues, while the default "0" gives 3 > 0 true.
        if (last > Math.abs(local)) {
            return true;
        }
        return false;
    }

    public boolean needReadPrivacyPolicyForTrade() {
        initConfig();
        boolean flag = TextUtils.isEmpty(privacyPolicyMsg) && TextUtils.isEmpty(userAgreementMsg);
        if (flag) {
            return false;
        }
        String localPrivacyPolicyVersion = getLocalPrivacyPolicyVersion();
        String lastPrivacyPolicyVersion = PbGlobalData.getInstance().readFieldFromPrivacy("version");
        double local = PbSTD.StringToDouble(localPrivacyPolicyVersion);
        double last = PbSTD.StringToDouble(lastPrivacyPolicyVersion);
        // An exact match is needed: a refused "-3" against "3" differs, so trading asks again; any
        // stored value other than the current version also asks again.
        if (local == last) {
            return false;
        }
        return true;
    }

    public SpannableStringBuilder getPrivacyContent() {
        SpannableStringBuilder span = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(privacyPolicyMsg)) {
            // The message is plain text; only the title appended after it becomes a colored link
            // that opens privacyPolicyUrl.
            span.append(privacyPolicyMsg);
            int start = span.length();
            span.append(privacyPolicyUrlTitle);
            int end = span.length();
            int linkColor = PbThemeManager.getInstance().getColorById("c_1_1");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
            span.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(privacyPolicyUrl);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // Appended straight after the policy part with no separator; a newline ends this part only
        // when the agreement message is present.
        if (!TextUtils.isEmpty(userAgreementMsg)) {
            span.append(userAgreementMsg);
            int start = span.length();
            span.append(userAgreementUrlTitle);
            int end = span.length();
            int linkColor = PbThemeManager.getInstance().getColorById("c_1_1");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
            span.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(userAgreementUrl);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.append("\n");
        }
        return span;
    }

    public String getLeftBtnName() {
        return rejectButtonTitle;
    }

    public String getRightBtnName() {
        return acceptButtonTitle;
    }

    public SpannableStringBuilder getTradeLoginPrivacyBtnName(final View.OnClickListener listener) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        // Builds a label such as 同意《A》、《B》, where each title is cut down to its bracketed book
        // name and both links call the same listener.
        span.append("同意");
        //隐私政策
        if (!TextUtils.isEmpty(privacyPolicyUrlTitle)) {
            int start = span.length();
            span.append(extractBookTitle(privacyPolicyUrlTitle));
            int end = span.length();
            int linkColor = PbThemeManager.getInstance().getColorById("c_1_1");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
            span.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Uses the paint's link color and drops the underline, so these links are
                    // drawn without the default underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(userAgreementUrlTitle)) {
            // The separator is added before the agreement title whenever that title is present.
            span.append("、");
            int start = span.length();
            span.append(extractBookTitle(userAgreementUrlTitle));
            int end = span.length();
            int linkColor = PbThemeManager.getInstance().getColorById("c_1_1");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
            span.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public final String extractBookTitle(String title) {
        String str = title;
        // Greedy match from the first 《 to the last 》 on a line: "请阅读《隐私政策》全文" gives "《隐私政策》", and
        // "《A》和《B》" gives the whole string; with no match the input comes back unchanged.
        String pattern = "《.*》";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return m.group();
        } else {
            return title;
        }
    }

    public final void openUrl(String url) {
        // Empty or null URLs are ignored, so a missing link in the configuration makes the link do
        // nothing.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent();
        intent.putExtra("url", url);
        // Opens the in-app H5 page from the current top activity, with the URL passed as the "url"
        // extra.
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE,
                PbActivityStack.getInstance().currentActivity(), intent, false));
    }

    public static void sendHttpRequest(String url, Runnable callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends a hardware identifier together with device brand, model, app version and agreement
        // text version as the POST form fields.
        params.put("uuid", PbActivityUtils.getHardInfo(PbActivityStack.getInstance().currentActivity(), true));
        params.put("phoneBrand", Build.BRAND);
        params.put("phoneModel", Build.MODEL);
        params.put("clientVer", PbGlobalData.getInstance().getAppVersion());
        params.put("internalVer", "5.3.19.0");
        params.put("agreementTextVer", PbGlobalData.getInstance().getPrivacyPoliciesVersion());
        PbLog.d("==>隐私政策留痕");
        PbHttpUtils.asyncHttpPost(url, params, new IOnHttpRespond() {
            @Override
            public void onError() {
                PbLog.d("隐私条款留痕失败onFailure");
                // Network failure only shows a toast; the callback is not run, so the caller never
                // records the version.
                Toast.makeText(PbActivityStack.getInstance().currentActivity(), "隐私政策留痕失败!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onMsgReceived(String tag, int errorCode) {
                JSONObject jsonObject = (JSONObject) JSONValue.parse(tag);
                PbLog.d("==>隐私条款留痕返回" + tag);
                // A reply that does not parse as a JSON object is dropped silently, with neither
                // callback nor toast.
                if (jsonObject == null) {
                    return;
                }
                Object code = jsonObject.getAsString("code");
                // Only the string "0" counts as success; any other code, or a missing one, shows
                // the failure toast.
                if ("0".equals(code)) {
                    if (callback != null) {
                        callback.run();
                    }
                } else {
                    PbLog.d("隐私条款留痕失败onFailure");
                    Toast.makeText(PbActivityStack.getInstance().currentActivity(), "隐私政策留痕失败!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
