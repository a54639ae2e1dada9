/*
 * Turns "pobo:" URLs from the H5 pages into native actions. The URL is parsed into a Bundle, and
 * its pageId is passed to the listener. The page is then checked against a registration/auth rule
 * and sent to the verification page if no cloud token is present. Page ids in the switch either
 * send a message to the engine or its Handler and return, or do that and fall through. Those that
 * fall through, and unlisted ids, become a PbUICommand run through PbUIManager, optionally closing
 * the current page first.
 */
package com.galrero.h5browser.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.data.PbEWebStoreData;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 *  功能： 处理 h5 调用客户端页面或者某些事件的工具类
 */

public class PbWebViewTool {
    public Activity activity;
    public PbEngine engine;
    public PbUIManager uiManager;

    /**
     * A null activity is rejected at once. A null engine is accepted, but most switch cases
     * dereference it.
     */
    public PbWebViewTool(Activity activity, PbEngine engine) {
        if (activity == null)
            throw new RuntimeException("PbWebViewTool can't instantiated with null activity");
        this.activity = activity;
        this.engine = engine;
        uiManager = PbUIManager.getInstance();
    }

    /**
     * The target URL travels in the intent extras under "jumpUrl", and the current page is not
     * closed.
     */
    public void jumpToAuthH5(int pageId, String jumpUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", jumpUrl);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        PbUICommand uiCommand = new PbUICommand(pageId, activity, intent, false);
        uiManager.execUICommand(uiCommand);
    }

    /**
     *
     * 功能:处理 h5 调用客户端页面或者某些事件
     *
     * @param url
     *
     */
    public void jumpToNative(String url) {
        if (activity == null || uiManager == null)
            return;

        if (TextUtils.isEmpty(url))
            return;

        if (url.startsWith("http")) { // 忽略网址
            return;
        }

        // Only the "pobo:" prefix with its colon gets past here; the view client forwards anything
        // starting with "pobo", so such URLs without the colon are dropped.
        if (!url.startsWith("pobo:")) {
            return;
        }

        String realUrl = url;

        Bundle bundle = new Bundle();
        // PbH5Utils fills the bundle from the URL's parameters. Bundle.getInt returns 0 for a
        // missing key, so a URL without pageId carries on with page 0 rather than stopping at the
        // -1 check.
        PbH5Utils.putIntoBundle(realUrl, bundle);

        int pageId = bundle.getInt("pageId");

        if (pageId == -1)
            return;

        // The listener fires before the auth check, so it also sees page ids whose navigation is
        // then redirected to verification.
        if (null != onLoadUrlWithPageIdListener) {
            onLoadUrlWithPageIdListener.onLoadUrlWithPageId(pageId, url);
        }

        boolean isNeedCheckReg = PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(pageId), true);

        String uncheckStr = bundle.getString("uncheck");

        // Defaults to 1, so only an explicit uncheck=0 forces the check. For example,
        // "pobo:...uncheck=0" with an empty token opens the verification page even when global
        // data says no check is needed.
        int uncheck = 1;

        if (uncheckStr != null && !uncheckStr.isEmpty()) {

            uncheck = PbSTD.StringToInt(uncheckStr);
        }

        if (isNeedCheckReg || uncheck == 0) {

            if (pageId != PbUIPageDef.PBPAGE_ID_AUTH_RESTART) { //800011 为注销重启操作，不做验证

                String auth_token = PbGlobalData.getInstance().getCloudCertifyToken();
                if ( null == auth_token || auth_token.isEmpty() ) {
                    String path = null;
                    try {
                        // The path is read by reflection from a static field. Any failure, such as
                        // a missing class or field, is printed and leaves path null, so the
                        // default below is used.
                        path = (String) Class.forName("com.galrero.pbmobile.constants.PbAppConstants").getField("HOME_VERIFY_URL").get(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With path null this gives "web1/modules/reg/index.html?visitor=0"; the page
                    // itself is opened as PBPAGE_ID_HOME_AUTH under the "url" extra.
                    String verifyUrl = (TextUtils.isEmpty(path) ? "web1/modules/reg/index.html" : path) + "?visitor=0";

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("url", verifyUrl);
                    Intent intent = new Intent();
                    intent.putExtras(bundle2);

                    PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH, activity, intent, false);
                    uiManager.execUICommand(uiCommand);
                    //未进行验证、拦截跳转目标url、进行 h5_pobo_start_page_id 验证
                    return;
                }

            }


        }

        // Cases ending in return finish here and open no page. Cases ending in break (the two
        // search cases using -111 and -112, the TJD/ZSZY group, MNKH, the two gold cases and
        // default) do their action and then fall through to the generic page command below.
        switch (pageId) {

            case PbUIPageDef.PBPAGE_ID_OPEN_ACC: {
                engine.SYS().sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_QH_Open_Account");
            }
            return;

            case PbUIPageDef.PBPAGE_ID_CALL_PHONE: {
                String str1 = (String) bundle.get("tel");
                String str2 = (String) bundle.get("qq");

                // tel and qq are sent as two separate messages, each value prefixed with its key
                // name; a missing one is skipped.
                if (!TextUtils.isEmpty(str1))
                    engine.SYS().sendMessageToNative("Pbkey_H5_Customer_Service", "tel" + str1);
                if (!TextUtils.isEmpty(str2))
                    engine.SYS().sendMessageToNative("Pbkey_H5_Customer_Service", "qq" + str2);
            }
            return;

            case PbUIPageDef.PBPAGE_ID_SET_PESTURES_PWD: {
                //手势密码
                String guesture = PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_SET_PESTURES_PWD);
                engine.SYS().sendMessageToNative("Pbkey_H5_Guestturelock_Setup", guesture);
            }
            return;

            case PbUIPageDef.PBPAGE_ID_VER_PESTURES_PWD: {
                //手势密码
                String guesture = PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_VER_PESTURES_PWD);
                engine.SYS().sendMessageToNative("Pbkey_H5_Guestturelock_Setup", guesture);
            }
            return;

            case PbUIPageDef.PBPAGE_ID_AUTH_RESTART: {
                engine.SYS().sendMessageToNative("PbKey_H5_APP_RESTART", "restart_app");
            }
            return;

            case PbUIPageDef.PBPAGE_ID_ZQ_OPEN_ACC: {
                engine.SYS().sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_ZQ_Open_Account");
            }
            return;

            case PbUIPageDef.PBPAGE_ID_DONGWU_ZT: {
                engine.SYS().sendMessageToNative("PbKey_H5_Home_DongWu_ZT", "PBValue_H5_Home_DongWu_ZT");
            }
            return;

            case PbUIPageDef.PBPAGE_ID_QH_QQ_QUICK_SEARCH: {
                // The message is sent only if the engine has a Handler; the page is still opened
                // after the break.
                Handler mHandler = engine.mHandler;
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = -111;
                    mHandler.sendMessage(msg);
                }
            }
            break;

            case PbUIPageDef.PBPAGE_ID_CUSTOM_OPEN_ACC: {
                engine.SYS().sendMessageToNative("Pbkey_H5_Custom_Open_Account", url);
            }
            return;

            case PbUIPageDef.PBPAGE_ID_QH_QHQQ_SEARCH: {

                Handler mHandler = engine.mHandler;

                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = -112;
                    engine.mHandler.sendMessage(msg);
                }
            }
            break;

            case PbUIPageDef.PBPAGE_ID_QQ_TJD_SEARCH: {

                Handler mHandler = engine.mHandler;
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = -113;
                    engine.mHandler.sendMessage(msg);
                }
            }
            return;

            case PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX: {
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.putExtra("fromWebView", true);
                intent.putExtra("fromSelect", PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX);
                PbUICommand uiCommand = new PbUICommand(pageId, activity, intent,
                        "1".equalsIgnoreCase(bundle.getString("closeBefore")));
                uiManager.execUICommand(uiCommand);
            }
            return;

            case PbUIPageDef.PBPAGE_ID_TRADE_SERVER_TYPE: {
                String tradeType = bundle.getString("tradeType");
                //操作系统的类型 ios/android
                String osType = bundle.getString("systemType");

                // Plain concatenation turns a missing value into the text "null"; for example,
                // tradeType alone gives "x,null".
                engine.SYS().sendMessageToNative("systemInfo", tradeType + "," + osType);

            }
            return;

            case PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY: {
                Intent intent = new Intent();
                // The page URL comes from the stored privacy data, not from the incoming link.
                String privacyPolicyUrl = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl");
                intent.putExtra("url", privacyPolicyUrl);
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY, activity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
            return;

            case PbUIPageDef.PBPAGE_ID_USER_AGREEMENT: {
                Intent intent = new Intent();
                String userAgreementUrl = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl");
                intent.putExtra("url", userAgreementUrl);
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_USER_AGREEMENT, activity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
            return;

            case PbUIPageDef.PBPAGE_ID_BOCAI: {
                Handler mHandler = engine.mHandler;
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 15002;
                    mHandler.sendMessage(msg);
                }
            }
            return;

            case PbUIPageDef.PBPAGE_ID_ThirdAPP_1: {
                engine.SYS().sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_Third_APP_1");
            }
            return;

            case PbUIPageDef.PBPAGE_ID_ThirdAPP_2: {
                engine.SYS().sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_Third_APP_2");
            }
            return;

            case PbUIPageDef.PBPAGE_ID_SYSTEM_BROWSER: { //加载传入url
                String pageUrl = bundle.getString("url");
                Uri uri = TextUtils.isEmpty(pageUrl) ? null : Uri.parse(pageUrl);
                String scheme = uri == null ? null : uri.getScheme();
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    return;
                }
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(it);
            }
            return;

            // Explicitly does nothing and opens no page.
            case PbUIPageDef.PBPAGE_ID_RISK_WARNING_SIGN:
                return;

            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_TJD:
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZSZY:
            case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD: {
                // The whole parsed bundle goes with the message as obj, and the page is then
                // opened as well.
                Handler handler = engine.mHandler;
                Message msg = handler.obtainMessage();
                msg.what = -11211;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
            break;

            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MNKH: {
                //模拟交易快速交易成功
                String key = bundle.getString("success");

                engine.SYS().sendMessageToNative("PbKey_H5_Moni_Trade", key);
            }
            break;

            case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THSQ: {
                // The stored values under these keys are cleared before the page opens.
                PbEWebStoreData.getInstance().clearWithKey("type");
                PbEWebStoreData.getInstance().clearWithKey("city");
                PbEWebStoreData.getInstance().clearWithKey("mode");
            }
            break;

            case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_JGSB: {
                PbEWebStoreData.getInstance().clearWithKey("flag");
            }
            break;

            default:
                break;

        }
        //网页调用此页面之前，是否需要先关闭之前的页面
        boolean closeBefore = "1".equalsIgnoreCase(bundle.getString("closeBefore"));

        // In PbFirstMainActivity, H5_SLIDE on the home page opens the setting menu and, since the
        // next test fails unless the setting page is showing, still runs the generic command.
        // TRADE_HOMEPAGE while on the setting page switches to the trade page instead of opening
        // one.
        if (activity != null && activity instanceof PbFirstMainActivity) {

            if (((PbFirstMainActivity) activity).isHomePage() && pageId == PbUIPageDef.PBPAGE_ID_H5_SLIDE) {
                ((PbFirstMainActivity) activity).openSettingMenu();
            }

            if( ((PbFirstMainActivity) activity).isSettingPage() && pageId == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE){
                ((PbFirstMainActivity) activity).gotoTradePage();

            }else {

                Intent intent = new Intent();
                intent.putExtras(bundle);
                PbUICommand uiCommand = new PbUICommand(pageId, activity, intent, closeBefore);
                uiManager.execUICommand(uiCommand);

            }

        }else{

            Intent intent = new Intent();
            intent.putExtras(bundle);
            PbUICommand uiCommand = new PbUICommand(pageId, activity, intent, closeBefore);
            uiManager.execUICommand(uiCommand);

        }

    }

    /**
     * Set by PbWebView when it forwards its own listener; it stays null unless set.
     */
    public PbOnLoadUrlWithPageIdListener onLoadUrlWithPageIdListener;

    public interface PbOnLoadUrlWithPageIdListener {
        void onLoadUrlWithPageId(int pageId, String url);
    }

    public void setOnLoadUrlWithPageIdListener(PbOnLoadUrlWithPageIdListener listener) {
        onLoadUrlWithPageIdListener = listener;
    }

    public PbOnLoadUrlWithPageIdListener getOnLoadUrlWithPageIdListener() {
        return onLoadUrlWithPageIdListener;
    }
}
