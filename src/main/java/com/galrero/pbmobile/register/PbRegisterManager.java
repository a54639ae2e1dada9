/*
 * Runs the app's login to the quote service. It first collects the market IDs the configuration
 * supports and packs them, with either cloud token credentials or institution account credentials,
 * into a JSON login request for the quote module. Around that it posts cloud certification and
 * sign-in requests over HTTP, starts or stops cloud push, and binds or unbinds the device.
 * Asynchronous outcomes go to a UI Handler as messages: what 200 carries a result code in arg1,
 * 201 carries progress and 103 carries status. Module handles are looked up lazily and cached on
 * the singleton, so doLogin must obtain the quote module before any connect call. The class also
 * seeds the H5 data store with the resource version and trade-confirm settings.
 */
package com.galrero.pbmobile.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.ytz.PbYTZDataPushManager;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.PbMD5Util;
import com.galrero.uimanager.data.cloudtrade.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Keeps the module handles, the UI Handler and the cached sign-in URL as instance state that every
 * method shares; callers reach it through getInstance.
 */
public class PbRegisterManager {

    public final static int MODE_VISITOR = 1;
    public final static int MODE_ACCOUNT = 2;

    /**
     * Filled by queryModule on the first doLogin, then reused; connectHq and connectHqWithAccount
     * cast its mModuleObj to PbHQService, so they depend on doLogin having confirmed it is
     * non-null.
     */
    public PbModuleObject hqModule = new PbModuleObject();
    /**
     * Filled lazily by bindCloudEquipment or unBindCloudEquipment and cast there to
     * PbYunTZRequestService.
     */
    public PbModuleObject yunTzModule = new PbModuleObject();

    /**
     * Receives every result, progress and status message; while it is null, sendHandlerMessage and
     * sendStatusMessage drop their messages silently.
     */
    public Handler uiHandler = null;

    public static PbRegisterManager instance = null;

    /**
     * Caches the result of getCloudSignInUrl; once it is non-empty, later changes to the config
     * center value are not picked up.
     */
    public String cloudSignInUrl = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PbRegisterManager getInstance() {
        if (instance == null) {
            instance = new PbRegisterManager();
        }
        return instance;
    }

    /**
     * Appends the market IDs of each quote category that isHQSupport reports as supported, then
     * removes duplicates and sorts. The sort compares strings, not numbers, so
     * ["20000","1001","1000"] becomes ["1000","1001","20000"] and "9" would come after "20000".
     * When no category is supported, the result is an empty list, never null.
     */
    public final ArrayList<String> getMarketList() {
        ArrayList<String> allMarkets = new ArrayList<String>();
        if (PbGlobalData.getInstance().isHQSupport("8")) {
            ArrayList<String> qhMarkets = PbGlobalData.getInstance().getQHMarketSet();
            if (qhMarkets != null && qhMarkets.size() > 0) {
                allMarkets.addAll(qhMarkets);
            }
            ArrayList<String> qhqqMarkets = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();
            if (qhqqMarkets != null && qhqqMarkets.size() > 0) {
                allMarkets.addAll(qhqqMarkets);
            }
        }
        if (PbGlobalData.getInstance().isHQSupport("10")) {
            ArrayList<String> xhMarkets = PbGlobalData.getInstance().getXHMarketSet();
            if (xhMarkets != null && xhMarkets.size() > 0) {
                allMarkets.addAll(xhMarkets);
            }
        }
        if (PbGlobalData.getInstance().isHQSupport("9")) {
            ArrayList<String> wpMarkets = PbGlobalData.getInstance().getWPMarketSet();
            if (wpMarkets != null && wpMarkets.size() > 0) {
                allMarkets.addAll(wpMarkets);
            }
        }
        if (PbGlobalData.getInstance().isHQSupport("6")) {
            ArrayList<String> oqqMarkets = PbGlobalData.getInstance().getQQHQMarketFromMainCfg();
            if (oqqMarkets != null && oqqMarkets.size() > 0) {
                allMarkets.addAll(oqqMarkets);
                // These two fixed IDs are added only when the option category produced at least
                // one market.
                allMarkets.add(String.valueOf(1000));
                allMarkets.add(String.valueOf(1001));
            }

        }
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            ArrayList<String> gpMarkets = PbGlobalData.getInstance().getGPHQMarketFromMainCfg();
            if (gpMarkets != null && gpMarkets.size() > 0) {
                allMarkets.addAll(gpMarkets);
                // The fixed ID and the MarketID of every code in the two code-info lists are added
                // only when the stock category produced at least one market; a code's MarketID may
                // repeat, and the set below removes repeats.
                allMarkets.add(String.valueOf(20000));
                ArrayList<PbCodeInfo> gnzz = new ArrayList<PbCodeInfo>();
                gnzz.addAll(PbGlobalData.getInstance().getGNZhiGZQHArray());
                gnzz.addAll(PbGlobalData.getInstance().getGuZhiQQArray());
                for (int ii = 0; ii < gnzz.size(); ii++) {
                    allMarkets.add(String.valueOf(gnzz.get(ii).MarketID));
                }
            }
        }

        if (PbGlobalData.getInstance().isHQSupport("7")) {
            ArrayList<String> gjsMarkets = PbGlobalData.getInstance().getGJSMarketSet();
            if (gjsMarkets != null && gjsMarkets.size() > 0) {
                allMarkets.addAll(gjsMarkets);
            }
        }
        //去重
        HashSet set = new HashSet(allMarkets);
        allMarkets.clear();
        allMarkets.addAll(set);
        Collections.sort(allMarkets);
        return allMarkets;
    }

    /**
     * Same as doLogin(cloud, true), so YTZ push and binding are always prepared.
     */
    public int doLogin(boolean cloud) {
        return doLogin(cloud, true);
    }

    /**
     * Returns -1 only when the quote module cannot be obtained. Otherwise it returns 0, even when
     * buildLoginJson yields null and no connection is made. Steps run in a fixed order: connect to
     * quotes, cloud sign-in (skipped unless cloud), then YTZ preparation.
     */
    public int doLogin(boolean cloud, boolean doPrepareYTZ) {
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        // Queried only once; after that the cached module object is reused.
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        if (hqModule.mModuleObj == null) {
            return -1;
        }

        connectHq(cloud);
        signInCloudCertify(cloud);

        if (doPrepareYTZ) {
            prepareYTZ(cloud);
        }

        return 0;
    }


    /**
     * The same flow as doLogin(cloud, doPrepareYTZ), but it connects with the given account and
     * password; when either is empty, it falls back to the stored credentials.
     */
    public int doLogin(boolean cloud, boolean ytz, String account, String pwd) {
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }

        if (hqModule.mModuleObj == null) {
            return -1;
        }

        connectHqWithAccount(cloud, account, pwd);
        signInCloudCertify(cloud);

        if (ytz) {
            prepareYTZ(cloud);
        }
        return 0;
    }

    /**
     * Selects the server, then either connects with the login JSON or, after a failed startup,
     * disconnects. A stored index of 0 means no specific server and maps to -1; any other index n
     * maps to n-1, so a stored 3 selects server 2.
     */
    public final void connectHq(boolean cloud) {

        int serverIndex = getHqServerIndex();
        int realServerIndex = serverIndex == 0 ? -1 : serverIndex - 1;
        ((PbHQService) hqModule.mModuleObj).setSpecficServer(realServerIndex);

        // After an aborted startup this call disconnects instead of connecting, and it clears the
        // flag so that the next call connects normally.
        if (PbStartupActivity.mFailToLaunch) {
            //启动时已经终止初始化流程不在进行连接
            ((PbHQService) hqModule.mModuleObj).HQDisconnect(-1);
            PbStartupActivity.mFailToLaunch = false;
        } else {
            String json = buildLoginJson(cloud);
            // A null JSON means no markets are supported, so no connection is attempted.
            if (json == null) {
                return;
            }

            // Connect type 1 is used exactly when buildLoginJson chose the user-id-and-token
            // fields. The two conditions must stay identical, or the server receives credentials
            // that do not match the type.
            if (cloud && PbGlobalData.getInstance().getCloudCertifyServerType() != 1) {
                ((PbHQService) hqModule.mModuleObj).HQConnect(1, json);
            } else {
                ((PbHQService) hqModule.mModuleObj).HQConnect(0, json);
            }
        }
    }


    /**
     * Unlike connectHq, this ignores PbStartupActivity.mFailToLaunch and always tries to connect
     * when markets exist.
     */
    public final void connectHqWithAccount(boolean cloud, String account, String pwd) {
        int serverIndex = getHqServerIndex();
        int realServerIndex = serverIndex == 0 ? -1 : serverIndex - 1;
        ((PbHQService) hqModule.mModuleObj).setSpecficServer(realServerIndex);

        String json = buildLoginJsonWithAccount(cloud, account, pwd);
        if (json == null) {
            return;
        }

        if (cloud && PbGlobalData.getInstance().getCloudCertifyServerType() != 1) {
            ((PbHQService) hqModule.mModuleObj).HQConnect(1, json);
        } else {
            ((PbHQService) hqModule.mModuleObj).HQConnect(0, json);
        }
    }

    //获取当前行情服务器编号

    public final int getHqServerIndex() {

        //获取选择的服务器地址
        String app_address_mode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");

        int hqServerIndex = 0;
        if (TextUtils.equals(app_address_mode, "PBFILE_MODE_FZ")) {
            hqServerIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_FZ", 0);
        } else {
            hqServerIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_ZS", 0);
        }
        return hqServerIndex;
    }


    /**
     * Builds {"info": ..., "market": [...]} from getMarketList and the global data. Numeric keys
     * are written as decimal strings by String.valueOf, so 0x0D becomes "13" and 0x0F becomes
     * "15". Returns null when no market is supported.
     */
    public final String buildLoginJson(boolean cloud) {
        ArrayList<String> markets = getMarketList();

        //Market
        PbJSONArray marketArray = new PbJSONArray();
        // Callers treat null as "send nothing", so an empty market list never produces a login
        // request.
        if (markets == null || markets.size() <= 0) {
            return null;
        }
        for (String market : markets) {
            marketArray.add("\"" + market + "\"");
        }

        PbJSONObject infoObject = new PbJSONObject();
        // In cloud mode with a certify server type other than 1, the request sends the cloud user
        // id and token; otherwise it sends the institution account and the MD5 of its password,
        // and never a token.
        if (cloud && PbGlobalData.getInstance().getCloudCertifyServerType() != 1) {
            infoObject.put(String.valueOf(0x02), PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId()), false);//UserID
            infoObject.put(String.valueOf(0x0D), PbGlobalData.getInstance().getCloudCertifyToken(), false);//UserToken
        } else {
            infoObject.put(String.valueOf(0x02), PbGlobalData.getInstance().getJGAccount(), false);//UserID

            // Only the MD5 digest of the stored password goes into the request.
            String secrtyPwd = PbMD5Util.MD5(PbGlobalData.getInstance().getJGPwd());
            infoObject.put(String.valueOf(0x03), secrtyPwd, false);//UserPwd
        }
        infoObject.put(String.valueOf(0x07), PbGlobalData.getInstance().getLocalMacAddress(), false);
        infoObject.put(String.valueOf(0x09), PbGlobalData.getInstance().convertVersionInfo("5.3.19.0"), false);

        infoObject.put(String.valueOf(0x0B), PbGlobalData.getInstance().getJGID(), false);//JGID
        infoObject.put(String.valueOf(0x0E), PbSTD.IntToString(5090002), false);
        infoObject.put(String.valueOf(0x0F), PbGlobalData.getInstance().getJGAccount(), false);

        PbJSONObject mainObject = new PbJSONObject();
        // The info object and the market array are each serialized to text first and then placed
        // under their keys.
        mainObject.put("info", infoObject.getString(), true);
        mainObject.put("market", marketArray.getString(), true);

        return mainObject.toJSONString();
    }

    /**
     * Behaves exactly like buildLoginJson unless both account and pwd are non-empty. In that case
     * the given account and the MD5 of pwd replace the user fields regardless of the cloud flag,
     * while connectHqWithAccount still picks the connect type from the cloud flag.
     */
    public final String buildLoginJsonWithAccount(boolean cloud, String account, String pwd) {
        ArrayList<String> markets = getMarketList();

        //Market
        PbJSONArray marketArray = new PbJSONArray();
        if (markets == null || markets.size() <= 0) {
            return null;
        }
        for (String market : markets) {
            marketArray.add("\"" + market + "\"");
        }

        PbJSONObject infoObject = new PbJSONObject();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            if (cloud && PbGlobalData.getInstance().getCloudCertifyServerType() != 1) {
                infoObject.put(String.valueOf(0x02), PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId()), false);//UserID
                infoObject.put(String.valueOf(0x0D), PbGlobalData.getInstance().getCloudCertifyToken(), false);//UserToken
            } else {
                infoObject.put(String.valueOf(0x02), PbGlobalData.getInstance().getJGAccount(), false);//UserID

                String secrtyPwd = PbMD5Util.MD5(PbGlobalData.getInstance().getJGPwd());
                infoObject.put(String.valueOf(0x03), secrtyPwd, false);//UserPwd
            }
        } else {
            infoObject.put(String.valueOf(0x02), account, false);//UserID
            String secrtyPwd = PbMD5Util.MD5(pwd);
            infoObject.put(String.valueOf(0x03), secrtyPwd, false);//UserPwd
        }
        infoObject.put(String.valueOf(0x07), PbGlobalData.getInstance().getLocalMacAddress(), false);
        infoObject.put(String.valueOf(0x09), PbGlobalData.getInstance().convertVersionInfo("5.3.19.0"), false);

        infoObject.put(String.valueOf(0x0B), PbGlobalData.getInstance().getJGID(), false);//JGID
        infoObject.put(String.valueOf(0x0E), PbSTD.IntToString(5090002), false);
        // Key 0x0F always holds the stored institution account, even when an explicit account was
        // passed.
        infoObject.put(String.valueOf(0x0F), PbGlobalData.getInstance().getJGAccount(), false);

        PbJSONObject mainObject = new PbJSONObject();
        mainObject.put("info", infoObject.getString(), true);
        mainObject.put("market", marketArray.getString(), true);

        return mainObject.toJSONString();
    }

    /**
     * After a successful registration, logs in in cloud mode, which also starts push and binds the
     * device.
     */
    public void doSuccessRegister() {
        doLogin(true);
    }

    /**
     * Recovers after a disconnect in one of three ways. A saved login name triggers cloud
     * re-certification, with the result arriving as message 200. Otherwise, register-load type 0
     * clears the token and opens the non-visitor auth page. Any other type logs in again without
     * cloud.
     */
    public void doCertifyWhenDisconnect() {
        if (PbGlobalData.getInstance().existHQLoginName()) {
            //有认证的过期时间和token可以重新登录一次
            cloudLogin(PbGlobalData.getInstance().getLoginName(), PbGlobalData.getInstance().getLoginType(),
                    PbGlobalData.getInstance().getLoginPwd());
        } else if (PbGlobalData.getInstance().getRegLoadType() == 0) {
            PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
            showRegisterPage(false);
        } else {
            getInstance().doLogin(false);
        }
    }

    /**
     * Re-certifies only when a login name is saved; otherwise it reports failure at once with arg1
     * -1.
     */
    public void doCertifyWhenH5AuthTokenExpired() {
        if (PbGlobalData.getInstance().existHQLoginName()) {
            cloudLogin(PbGlobalData.getInstance().getLoginName(), PbGlobalData.getInstance().getLoginType(),
                    PbGlobalData.getInstance().getLoginPwd());
        } else {
            sendHandlerMessage(200, -1, "没有认证账号！");
        }
    }

    /**
     * The startup variant of doCertifyWhenDisconnect: instead of opening pages or logging in, it
     * reports the decision to the handler (-2 show the auth page, -3 log in as visitor), so the
     * startup screen can act on it.
     */
    public void doCertifyWhenStartUpDisconnect() {
        if (PbGlobalData.getInstance().existHQLoginName()) {
            //有认证的过期时间和token可以重新登录一次
            cloudLogin(PbGlobalData.getInstance().getLoginName(), PbGlobalData.getInstance().getLoginType(),
                    PbGlobalData.getInstance().getLoginPwd());
        } else if (PbGlobalData.getInstance().getRegLoadType() == 0) {
            PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
            sendHandlerMessage(200, -2, "显示认证页面");
        } else {
            sendHandlerMessage(200, -3, "直接游客登录");
        }
    }

    /**
     * Always posts progress message 201 with arg1 50 first. With a saved login name, an expired
     * token triggers cloudLogin, while a valid token yields 200 with arg1 1. Without a login name,
     * startup lets register-load type 0 choose -2 and other types -3; outside startup the result
     * is always -3.
     */
    public void doCloudCertify(boolean isStartup) {

        sendHandlerMessage(201, 50, "开始云认证...");

        if (PbGlobalData.getInstance().existHQLoginName()) {
            //有认证的过期时间和token
            if (PbGlobalData.getInstance().isCloudCertifyTokenExpired()) {
                //过期了，云认证一次
                cloudLogin(PbGlobalData.getInstance().getLoginName(), PbGlobalData.getInstance().getLoginType(),
                        PbGlobalData.getInstance().getLoginPwd());
            } else {
                sendHandlerMessage(200, 1, "本地token未过期");
            }
        } else {
            if (isStartup) {
                //启动流程，需要判断是登录模式
                if (PbGlobalData.getInstance().getRegLoadType() == 0) {
                    sendHandlerMessage(200, -2, "显示认证页面");
                } else {
                    sendHandlerMessage(200, -3, "直接游客登录");
                }
            } else {
                //游客直接登录
                sendHandlerMessage(200, -3, "直接游客登录");
            }
        }
    }

    /**
     * Reconnects as a non-cloud user first, which also stops push through prepareYTZ(false). It
     * then clears the token in memory and on disk, removes bound account info and finally unbinds
     * the device.
     */
    public void logoutRegister() {

        doLogin(false);

        PbGlobalData.getInstance().clearCloudCertifyTokenInfo();

        //删除本地token文件
        PbGlobalData.getInstance().deleteTokenFile();

        //清空老账户绑定信息
        PbBindAccountManager.getInstance().clearBindedUserInfo();

        unBindCloudEquipment();
        PbLog.e("YTZ", "unBindCloudEquipment");
    }


    /**
     * Synchronized on the instance; the send methods read the field without locking.
     */
    public synchronized void setUIHandler(Handler handler) {
        this.uiHandler = handler;
    }

    /**
     * Reads the config center base URL and appends signIn, adding a slash only when one is
     * missing: ".../sso" and ".../sso/" both give ".../sso/signIn". An empty config value selects
     * the built-in default URL. The first non-empty result is cached.
     */
    public String getCloudSignInUrl(){
        if (!TextUtils.isEmpty(cloudSignInUrl)){
            return cloudSignInUrl;
        }
        String serverUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
        if(TextUtils.isEmpty(serverUrl)){
            cloudSignInUrl = "http://203.0.113.10:10229/certification_rest/sso/signIn";
        }else {
            if (serverUrl.endsWith("/")){
                cloudSignInUrl = serverUrl + "signIn";
            } else {
                cloudSignInUrl = serverUrl + "/signIn";
            }
        }
        return cloudSignInUrl;
    }

    /**
     * Posts the login form to the cloud certify URL. The password goes under securePwd only when
     * the rtoken flag is off and the secure flag is on; every other case uses pwd. The return
     * value is always -1; the real outcome arrives later as message 200, with arg1 0 on success
     * and -1 on failure.
     */
    public final int cloudLogin(String loginName, int loginType, String pwd) {
        HashMap<String, String> data = new HashMap<>();

        String pobo = PbGlobalData.getInstance().getPoboNumber();
        if (pobo == null || pobo.isEmpty()) {
            // Falls back to a fixed number when no pobo number is configured, so the field is
            // never empty.
            pobo = "123";
        }
        data.put("poboNumber", pobo);
        data.put("loginName", loginName);
        data.put("loginType", PbSTD.IntToString(loginType));
        if (PbGlobalData.getInstance().getLoginPwdRtoken()) {
            data.put("pwd", pwd);
        } else if (PbGlobalData.getInstance().getLoginPwdSecure()) {
            data.put("securePwd", pwd);
        } else {
            data.put("pwd", pwd);
        }
        data.put("orgNumber", PbGlobalData.getInstance().getJGID());
        // The deviceId field carries the local IP address.
        data.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress());
        data.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        data.put("version", getAppResVer());

        PbHttpUtils.asyncHttpPost(PbGlobalData.getInstance().getCloudCertifyURL(), data, new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String respond, int status) {
                // An empty response ends the callback without any message, so the UI receives no
                // result for it.
                if (respond == null || respond.isEmpty()) {
                    return;
                }

                // A cast failure, missing fields or any other exception while reading the response
                // is reported as a data-format error.
                try {
                    JSONObject json = (JSONObject) JSONValue.parse(respond);
                    if (json == null) {
                        sendHandlerMessage(200, -1, "服务器返回数据格式错误！");
                        return;
                    }

                    JSONObject userObj = (JSONObject) json.get("loginUser");
                    if (userObj == null) {
                        sendHandlerMessage(200, -1, "服务器返回数据格式错误！");
                        return;
                    }
                    int returnFlag = userObj.getAsNumber("returnFlag").intValue();
                    String token = userObj.getAsString("token");
                    // Success needs both returnFlag 0 and a non-empty token. The token info is
                    // stored before the message is sent, so the handler already sees the new
                    // token.
                    if (returnFlag == 0 && token != null && (!token.isEmpty())) {
                        PbGlobalData.getInstance().setCloudCertifyTokenInfo(userObj);
                        sendHandlerMessage(200, 0, "认证成功");
                    } else {
                        // On rejection, the text shown to the user is read from the response's
                        // loginName field.
                        String message = userObj.getAsString("loginName");
                        sendHandlerMessage(200, -1, message);
                    }

                } catch (Exception e) {
                    sendHandlerMessage(200, -1, "服务器返回数据格式错误！");
                }
            }

            @Override
            public void onError() {
                sendHandlerMessage(200, -1, "服务器通讯失败！");
            }
        });
        return -1;
    }

    /**
     * Does nothing unless cloud is true. Otherwise it posts the sign-in fire-and-forget: no
     * handler message is sent, and failures are only logged under the SIGNIN tag.
     */
    public void signInCloudCertify(boolean cloud) {
        if (!cloud) {
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("loginName", PbGlobalData.getInstance().getLoginName());
        data.put("orgNumber", PbGlobalData.getInstance().getJGID());
        data.put("version", getAppResVer());
        data.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        data.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress());
        data.put("uuid", PbGlobalData.getInstance().getIMEI());

        PbHttpUtils.asyncHttpPost(getCloudSignInUrl(), data, new IOnHttpRespond() {
            public final void logParseError() {
                PbLog.e("SIGNIN", "json parse error");
            }

            public final void logServerError(String msg) {
                PbLog.e("SIGNIN", "server error:" + msg);
            }

            @Override
            public void onError() {
                // A transport failure is logged through the same parse-error message.
                logParseError();
            }

            @Override
            public void onMsgReceived(String respond, int status) {
                if (respond == null || respond.isEmpty()) {
                    return;
                }

                try {
                    JSONObject json = (JSONObject) JSONValue.parse(respond);
                    if (json == null) {
                        logParseError();
                        return;
                    }
                    //返回码小于0表示签到失败
                    if (PbSTD.StringToInt(json.getAsString("code")) < 0) {
                        String msg = json.getAsString("msg");
                        logServerError(TextUtils.isEmpty(msg) ? "" : msg);
                    }
                } catch (Exception e) {
                    logParseError();
                }
            }
        });
    }

    /**
     * Cloud mode starts push, and every other mode stops it. The YunTZ parameters are updated in
     * both cases, and the device is bound only in cloud mode, after push has started.
     */
    public void prepareYTZ(boolean cloud) {
        if (cloud) {
            PbYTZDataPushManager.getInstance().startPush();
        } else {
            PbYTZDataPushManager.getInstance().stopPush();
        }

        PbYTZSystemParamManager.getInstance().modifyYuntzParams();

        if (cloud) {
            bindCloudEquipment();
            PbLog.e("YTZ", "bindCloudEquipment");
        }
    }

    /**
     * Differs from unBindCloudEquipment only in the last argument (1 here, 2 there) and in that
     * the return code is not logged. The top page id is passed as both of the first two arguments.
     */
    public void bindCloudEquipment() {
        if (yunTzModule == null) {
            yunTzModule = new PbModuleObject();
        }
        if (yunTzModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleYunTZ", 0, yunTzModule);
        }
        ((PbYunTZRequestService) (yunTzModule.mModuleObj)).CloudRequestBindingEquipment(PbUIManager.getInstance().getTopPageId(), PbUIManager.getInstance().getTopPageId(), 1);
    }

    public void unBindCloudEquipment() {
        if (yunTzModule == null) {
            yunTzModule = new PbModuleObject();
        }
        if (yunTzModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleYunTZ", 0, yunTzModule);
        }
        int ret = ((PbYunTZRequestService) (yunTzModule.mModuleObj)).CloudRequestBindingEquipment(PbUIManager.getInstance().getTopPageId(), PbUIManager.getInstance().getTopPageId(), 2);
        PbLog.e("YTZ", "CloudRequestBindingEquipment. return code:" + ret);
    }

    /**
     * Builds a Message with the given what, arg1 and text; with no handler set, the message is
     * dropped.
     */
    public final void sendHandlerMessage(int what, int arg1, String msg) {
        Handler handler = this.uiHandler;
        if (handler != null) {
            Message msgReq = handler.obtainMessage();
            msgReq.what = what;
            msgReq.arg1 = arg1;
            msgReq.obj = msg;
            this.uiHandler.sendMessage(msgReq);
        }
    }

    /**
     * Opens the H5 auth page on top of the current activity. The visitor flag becomes the query
     * parameter visitor=1 or visitor=0.
     */
    public void showRegisterPage(boolean isVisitor) {
        String url = "";
        if (isVisitor) {
            url = "web1/modules/reg/index.html" + "?visitor=1";
        } else {
            url = "web1/modules/reg/index.html" + "?visitor=0";
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH, PbActivityStack.getInstance().currentActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }


    public String getAppResVer() {
        String appResVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (TextUtils.isEmpty(appResVer)) {
            String oldAppResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (!TextUtils.isEmpty(oldAppResVer)) {
                appResVer = oldAppResVer;
            }
        }
        return appResVer + "_5.3.19.0";
    }

    /**
     * Same as sendHandlerMessage with what fixed at 103.
     */
    public final void sendStatusMessage(int arg1, String msg) {
        Handler handler = this.uiHandler;
        if (handler != null) {
            Message msgReq = handler.obtainMessage();
            msgReq.what = 103;
            msgReq.arg1 = arg1;
            msgReq.obj = msg;
            this.uiHandler.sendMessage(msgReq);
        }
    }

    /**
     * Uses the same version lookup as getAppResVer but without the suffix, and stores the result
     * for H5 pages.
     */
    public void setResVerForH5() {
        String appResVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (TextUtils.isEmpty(appResVer)) {
            //需要兼容下老版本
            String oldAppResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (!TextUtils.isEmpty(oldAppResVer)) {
                appResVer = oldAppResVer;
            }
        }
        PbLocalDataAccess.getInstance().setResVerForH5(appResVer);
    }

    /**
     * Copies the resource version and the order-confirmation preferences for each trade type into
     * the H5 data store. Each preference defaults to true when unset; the condition-order setting
     * is stored as "1" or "0".
     */
    public void initH5Data() {
        setResVerForH5();

        //期货交易确认
        boolean qhTradeConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);

        PbLocalDataAccess.getInstance().setQHTradeConfirm(qhTradeConfirm);

        //期权交易确认
        boolean qqTradeConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);

        PbLocalDataAccess.getInstance().setQQTradeConfirm(qqTradeConfirm);

        //GJS
        boolean gjsTradeConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);

        PbLocalDataAccess.getInstance().setGJSTradeConfirm(gjsTradeConfirm);

        //XH
        boolean xhTradeConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);

        PbLocalDataAccess.getInstance().setXHTradeConfirm(xhTradeConfirm);

        //WP
        boolean wpTradeConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_WP", true);

        PbLocalDataAccess.getInstance().setWPTradeConfirm(wpTradeConfirm);

        //条件单是否确认
        boolean confirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PbKey_TradeSetting_ConditionConfirm", true);
        PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm", confirm ? "1" : "0");

        //配置中心配置
        PbConfManager.getInstance();
    }

    /**
     * True when no cloud certify token is held, whether it is null or empty.
     */
    public boolean isVisitorWithoutToken() {
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        if (token == null || token.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
