/*
 * Drives an option-trading login from the first request to the finished session, keeping its
 * progress in shared fields. loginOptionTrade picks a node and loads its JSON config, then calls
 * loginTrade, which sets the current node and starts an IP lookup. The lookup result reaches
 * onIpResolved, which builds device info, and sendLoginRequest then logs in on a background thread
 * and stores the returned cid in loginCid. Replies arrive as Messages on messageHandler and are
 * routed by handleMessages to onLoginSuccess, handleVerifyRequired or the readiness callbacks.
 * Each readiness callback sets a flag and calls checkLoginComplete, which posts LOGIN_DATA_OK so
 * that finishLogin runs on the handler. finishLogin and notifyLoginFailure both end by clearing
 * the flags through resetFlags, and onPageShow and onPageHide attach and detach the handler on the
 * page listener.
 */
package com.galrero.pbmobile.sdk.option;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.sdk.PbSDK;
import com.galrero.pbmobile.sdk.minihq.PbHQandTrade;
import com.galrero.pbmobile.sdk.utils.PbSdkData;
import com.galrero.pbmobile.settings.address.PbAddressUtils;
import com.galrero.pbmobile.trade.PbTradeLoginFragment;
import com.galrero.pbmobile.utils.PbLoginUtils;
import com.galrero.pbmobile.utils.PbMessageAlert;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.pbmobile.utils.SPUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 期权登录功能实现
 */
public class PbTradeLoginDelegate {
    /**
     * Cid returned by WTUserLogin for the login in progress. Replies whose reservId equals it
     * count as this login's data, and procCancelLogin and resetFlags set it back to -1.
     */
    public int loginCid;

    /**
     * 回调接口
     */
    public PbProcResultCallback callback;

    /**
     * What-code that checkLoginComplete posts to messageHandler. handleMessages turns it into a
     * finishLogin call, and it differs from the 1000, 1002, 1003 and 1004 codes that the same
     * switch handles.
     */
    public static final int LOGIN_DATA_OK = 6666;

    /**
     * Page id under which onPageShow registers the listener and top page, and which finishLogin
     * uses as page and reserv id for its account checks and QXLB request.
     */
    public static final int PAGE_ID_TRADE_LOGIN = 820111;

    /**
     * Set by onLoginSuccess once the login reply has been stored. checkLoginComplete requires it
     * in every case.
     */
    public boolean loginDataReceived;

    public Context context;

    /**
     * Node section taken from the server config, either passed into loginTrade or read by
     * loadNodeConfig. initLoginUser stops the login when it is null, and onLoginSuccess reads
     * PPFType, AuthenticationCode, XWLB and AccountGroup from it.
     */
    public JSONObject nodeConfig;

    /**
     * Module handles looked up by name in the constructor. Their mModuleObj is cast to
     * PbTradeRequestService and PbTradeSpeedService at each use.
     */
    public PbModuleObject tradeModule, tradeSpeedModule;

    /**
     * Built by initLoginUser before the request and completed by onLoginSuccess. onLoginSuccess
     * hands it to PbJYDataManager and then sets it to null, so each login needs a fresh
     * initLoginUser.
     */
    public PbUser loginUser;

    /**
     * Verification dialog shown by handleVerifyRequired for verify type 1. It is dismissed when
     * function 3 or 6011 fails, or when the 6095 reply completes the login.
     */
    public PbEditDialog verifyDialog = null;

    /**
     * Read from PbCommConfig.ini. loginTrade uses it to choose between the two TSP_SetCurrentNode
     * calls.
     */
    public boolean selectServByAcc;

    /**
     * Set by markHylbReady for the current cid, or directly in onLoginSuccess for login types 0, 5
     * and 7.
     */
    public boolean hylbDataReady;

    /**
     * Taken from key "7027" of the login reply and passed to processSeperateJYSJD in finishLogin.
     * resetFlags puts it back to 0.
     */
    public int jsdType = 0;

    /**
     * Copied from needSelectFund in loginTrade. When false, onPositionReady and onGdzhReady ignore
     * their data and checkLoginComplete waits only for the login reply and hylbDataReady.
     */
    public boolean extraVerifyRequired;

    /**
     * Required by checkLoginComplete only when extraVerifyRequired is set and the current login
     * type is not "6"; the same holds for gdzhReady below.
     */
    public boolean positionReady;

    public boolean gdzhReady;

    /**
     * Filled by isWeakPassword from key "87", with an empty string when that key is blank.
     */
    public String passwordHint;

    public PbTradeLoginDelegate(Context context) {
        this.context = context;
        tradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        tradeSpeedModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);
        // context must already be assigned here, because the ini path is resolved through
        // context.getApplicationContext().
        loadSelectServConfig();
    }

    /**
     * 登录消息处理
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // preHandleMessage runs first only while another page is on top. handleMessages sees
            // every message either way.
            if (PbUIManager.getInstance().getTopPageId() != PbUIPageDef.PBPAGE_ID_TRADE_LOGIN) {
                preHandleMessage(msg);
            }

            PbTradeLoginDelegate.this.handleMessages(msg);
        }
    };

    /**
     * Passes no bundle, so notifyLoginFailure builds a fresh one whose jData key "2" carries the
     * reason.
     */
    private void postLoginFailure(int error, String reason) {
        notifyLoginFailure(error, null, reason);
    }

    /**
     * Runs on the thread started by onIpResolved. initLoginUser must run first: if it leaves
     * nodeConfig null it has already posted a failure, and no request is sent.
     */
    private void sendLoginRequest(String loginKey, String loginType, String pushAppNo, JSONObject config, int node,
                                  PbTradeRequestService requestService, int pageId, int reservId,
                                  String securityPassword, String deviceInfo) {
        initLoginUser(loginKey, loginType, pushAppNo, config, node);
        if (nodeConfig == null) {
            return;
        }
        // WTUserLogin writes its result JSON into this 4096-byte buffer. Only key "2" is read, and
        // only when the call returns a negative cid.
        byte[] result = new byte[4096];
        int cid = requestService.WTUserLogin(pageId, reservId, loginKey.getBytes(), loginType.getBytes(),
                pushAppNo.getBytes(), securityPassword.getBytes(), 1, deviceInfo, result, 4096);
        PbJYDataManager.getInstance().setCurrentLoginingLoginType(loginKey);
        PbLog.d("delegate request login ..");
        // A negative cid is reported on the handler thread with the server text, or with the
        // network message when that text is empty. Otherwise the cid is kept so that later replies
        // can be matched against it.
        if (cid < 0) {
            String errorMsg = ((JSONObject) JSONValue.parse(PbH5Utils.getValidStr(result))).getAsString("2");
            String reason = TextUtils.isEmpty(errorMsg) ? "连接失败，请检查网络!" : errorMsg;
            messageHandler.post(() -> postLoginFailure(cid, reason));
            return;
        }
        loginCid = cid;
    }

    /**
     * Called back by PbLoginUtils with the static and dynamic IP results. It merges them into
     * localMap, chooses a phone number, and builds device info before starting the login thread.
     */
    private void onIpResolved(HashMap<String, String> localMap, String khh, String loginKey,
                              String tradePwd, String loginType, String pushAppNo, JSONObject config, int node,
                              String securityPassword, String getIpFromStatic, String getIpFromDynamic) {
        Log.d("PbLoginUtils", "     onGetIPResult result    " + getIpFromStatic + "  " + getIpFromDynamic);
        if(!TextUtils.equals(getIpFromStatic, "EMPTY_CONFIG")
                || !TextUtils.equals(getIpFromStatic, "EMPTY_CONFIG")) {
            // Merge rule for key "7099": results "a" and "b" give "a,b", a single non-empty result
            // is used alone, and two empty results leave the key unset. The map is untouched when
            // the static result is "EMPTY_CONFIG".
            if ((!TextUtils.isEmpty(getIpFromStatic)) && (!TextUtils.isEmpty(getIpFromDynamic))) {
                localMap.put("7099",  getIpFromStatic + "," + getIpFromDynamic);
            } else if(TextUtils.isEmpty(getIpFromStatic) && (!TextUtils.isEmpty(getIpFromDynamic))) {
                localMap.put("7099",  getIpFromDynamic);
            } else if((!TextUtils.isEmpty(getIpFromStatic)) && TextUtils.isEmpty(getIpFromDynamic)) {
                localMap.put("7099",  getIpFromStatic);
            }
        }

        // khh wins when it is non-null. Otherwise the global phone number is used, replaced by the
        // stored SmsVerifyPhoneNum after dealPhoneNumber whenever that value is non-empty.
        // loginOptionTrade always passes a non-null khh.
        String phoneNum;
        if (khh != null) {
            phoneNum = khh;
        } else {
            phoneNum = PbGlobalData.getInstance().getPhoneNum();
            String smsPhoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
            if (!TextUtils.isEmpty(smsPhoneNum)) {
                phoneNum = PbGlobalData.getInstance().dealPhoneNumber(smsPhoneNum, "tradeLoginConfig", "SmsVerifyPhoneNum");
            }
        }

        String deviceInfo = PbGlobalData.getInstance().getDeviceJsonInfo(loginKey, phoneNum, localMap, tradePwd);
        PbLog.d("==>device info:" + deviceInfo);

        PbTradeRequestService requestService = (PbTradeRequestService)tradeModule.mModuleObj;

        // The page on top when the IP result arrives serves as both page id and reserv id for
        // WTUserLogin. The reply's reservId is compared with the returned cid, not with this
        // value.
        final int pageId = PbUIManager.getInstance().getTopPageId();
        final int reservId = pageId;

        // WTUserLogin runs on its own thread. Failures from it are posted back to messageHandler.
        new Thread(() -> {
            sendLoginRequest(loginKey, loginType, pushAppNo, config, node, requestService, pageId, reservId, securityPassword, deviceInfo);
        }).start();
    }

    /**
     * Key "86" decides the result: "2" or "3" gives true, any other number gives false. When "86"
     * is absent, the result is false and passwordHint keeps its old value.
     */
    public final boolean isWeakPassword(JSONObject firstItem) {
        boolean isNeedAdjustPwd = false;
        String hintType = firstItem.getAsString("86");
        if (hintType != null) {
            int hintTypeInt = PbSTD.StringToInt(hintType);
            passwordHint = firstItem.getAsString("87");
            if (TextUtils.isEmpty(passwordHint)) {
                passwordHint = "";
            }

            if (2 == hintTypeInt || 3 == hintTypeInt) {
                isNeedAdjustPwd = true;
            }
        }

        return isNeedAdjustPwd;
    }

    /**
     * Writes back only when the stored map is non-empty. Afterwards isNicked returns false for
     * every key.
     */
    public final void clearNickedRecords() {
        //清理掉历史去标识记录
        HashMap nickedMap = SPUtils.getMap("pref_key_app_local_privacy_nicked");
        if (null != nickedMap && nickedMap.size() > 0) {
            nickedMap.clear();
            SPUtils.saveMap("pref_key_app_local_privacy_nicked", nickedMap);
        }
    }

    /**
     * SelectServByAcc is read with default 0, and any positive value turns account-based server
     * selection on.
     */
    public final void loadSelectServConfig() {
        PbIniFile file = new PbIniFile();
        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbCommConfig.ini");
        file.setFilePathAndName(context.getApplicationContext(), path);
        //是否按账号选择服务器
        int config = file.ReadInt("SelectServByAcc", "SelectServByAcc", 0);
        selectServByAcc = config > 0;
    }

    /**
     * 初始化登录User 信息
     */
    public final void initLoginUser(String loginKey, String loginType, String pushAppNo, JSONObject config,
                               int node){
        // The file is read only when neither a config was passed nor one is held. loginTrade has
        // already set nodeConfig to config, so this runs exactly when config is null.
        if (config == null && nodeConfig == null) {
            loadNodeConfig(node);
        }
        // The failure is posted rather than called directly, so the callback runs on the handler
        // thread. sendLoginRequest sees the null nodeConfig and returns.
        if(nodeConfig == null){
            // 读文件失败，无法完成登录
            messageHandler.post(() -> notifyLoginFailure(0, null, "fail to read tradeserver json!"));
            return;
        }

        // Fingerprint support is true only when SupportFingerPrint is exactly "1".
        loginUser = new PbUser(loginKey,loginType,String.valueOf(pushAppNo),nodeConfig.getAsString("NodeName"),nodeConfig.getAsString("NodeId"));
        loginUser.bNodeSupportFingerPrint = "1".equals(nodeConfig.getAsString("SupportFingerPrint"));

        String title = nodeConfig.getAsString("TradeNavigationTitle");
        String titleColor = nodeConfig.getAsString("TradeNavTitleBackColor");
        // Navigation title, colour, LoginInfo and SystemType are copied only when both the title
        // and the colour are non-empty.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(titleColor)) {
            loginUser.setNodeNavTitle(title);
            loginUser.setNodeNavColor(titleColor);
            loginUser.setNodeLoginInfo(nodeConfig.getAsString("LoginInfo"));
            loginUser.setNodeSystemType(nodeConfig.getAsString("SystemType"));
        }
    }

    /**
     * Reads jData, moduleId, functionNO, reservId and status from the bundle and switches on
     * msg.what. Every path returns false.
     */
    public boolean handleMessages(Message msg){
        Bundle bundle = msg.getData();
        JSONObject data = (JSONObject) bundle.get("jData");
        int moduleId = bundle.getInt("moduleId");
        int functionNo = bundle.getInt("functionNO");
        int reservId = bundle.getInt("reservId");
        int errorNo = bundle.getInt("status");

        switch (msg.what) {

            // For modules 90002 and 90003 the verify timer is stopped. The timeout failure is
            // reported only when procCancelLogin accepts reservId, that is -1 or the current
            // loginCid.
            case 1003:
                if ((moduleId == 90002) || (moduleId == 90003)) {
                    // 发送登录过程中取消登录成功，报告登录失败
                    PbJYDataManager.getInstance().stopClientVerifyTimer(loginCid);
                    // 取消登录成功
                    if (procCancelLogin(reservId)) {
                        notifyLoginFailure(reservId, bundle, "网络请求超时!");
                    }
                }
                break;

            // A negative status on module 90002 cancels and reports a network failure under the
            // same reservId rule. Module 90003 only stops the verify timer.
            case 1004:
                if (moduleId == 90002) {

                    if (errorNo < 0) {
                        // 发送登录过程中取消登录成功，报告登录失败
                        if (procCancelLogin(reservId)) {
                            notifyLoginFailure(reservId, bundle, "网络异常，请重试");
                        }
                    }
                } else if (moduleId == 90003) {
                    PbJYDataManager.getInstance().stopClientVerifyTimer(loginCid);
                }
                break;

            // Key "1" holds the return code. A negative code on function 3 or 6011 is reported as
            // a failure whether or not reservId matched loginCid, with "服务器异常" when key "2" is
            // empty.
            case 1000:
                if (null == data) {
                    return false;
                }
                int retno = PbSTD.StringToInt(data.getAsString("1"));
                if (retno < 0) {
                    if (functionNo == 3 || functionNo == 6011) {
                        procCancelLogin(reservId);
                        String info = (String) data.get("2");
                        if (info == null || info.isEmpty()) {
                            info = "服务器异常";
                        }
                        notifyLoginFailure(reservId, bundle, info);
                        if (verifyDialog != null && verifyDialog.isShowing()) {
                            verifyDialog.dismiss();
                        }
                    }
                } else if (loginCid == reservId) {
                    // 登录成功
                    if (functionNo == 6011) {
                        // When the current logining type is "9", the 6011 reply asks for
                        // verification instead of completing. The later 6095 reply then takes the
                        // success path.
                        if("9".equals(PbJYDataManager.getInstance().getCurrentLoginingType())){
                            handleVerifyRequired(data, reservId);
                        }else {
                            onLoginSuccess(bundle, reservId);
                        }
                    } else if (functionNo == 6018) {
                        markHylbReady(reservId);
                        PbStampUtil.getInstance().stampTime(" Data return: HYLB:" + functionNo);
                    } else if (functionNo == 6014) {
                        PbStampUtil.getInstance().stampTime(" Data return: HODLSTOCK:" + functionNo);
                        onPositionReady(reservId);
                    } else if (functionNo == 6040) {
                        PbStampUtil.getInstance().stampTime(" Data return:GDZH code:" + functionNo);
                        onGdzhReady(reservId);
                    } else if (functionNo == 6095) {
                        if (verifyDialog != null && verifyDialog.isShowing()) {
                            verifyDialog.dismiss();
                        }
                        onLoginSuccess(bundle, reservId);
                    }
                }
                break;

            // Pushes from module 90002 with a non-negative "1". markHylbReady checks the cid
            // itself, but onPositionPushed and onGdzhReady take any reservId.
            case 1002:
                if (moduleId == 90002) {
                    if (data == null) {
                        return false;
                    }
                    if (PbSTD.StringToInt(data.getAsString("1")) < 0) {
                        return false;
                    }
                    switch (functionNo) {
                        case 6018:
                            markHylbReady(reservId);
                            break;
                        case 56003:
                        case 6091:
                            //普通公告弹窗函数
                            PbMessageAlert.processPushNoticeDialog(data);
                            break;
                        case 56004:
                            PbStampUtil.getInstance().stampTime(" Data PUSH: JYGX:" + functionNo);
                            onPositionPushed(data, reservId);
                            break;
                        case 6040:
                            PbStampUtil.getInstance().stampTime(" Data PUHS: GDZH:" + functionNo);
                            onGdzhReady(reservId);
                            break;
                        default:
                            break;
                    }
                }
                break;

            // Sent by checkLoginComplete once all required data has arrived.
            case LOGIN_DATA_OK:
                finishLogin();
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * 从配置文件读取配置信息
     * */
    public final void loadNodeConfig(int nodeId) {
        // Asks the speed service for the server file twice: first into 1024 bytes to learn the
        // length, then into a buffer of length plus one. For example, 3000 returned gives 3001
        // bytes.
        int configSize = 1024;
        byte[] pcConfig = new byte[configSize];
        PbTradeSpeedService tradeSpeedService = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj);
        int iLen = tradeSpeedService.TSP_GetServerFromFile(configSize, pcConfig);
        if (iLen > 0) {
            configSize = iLen+1;
            pcConfig = new byte[configSize];
            tradeSpeedService.TSP_GetServerFromFile(configSize, pcConfig);
        }

        if (pcConfig.length == 0) {
            return;
        }
        int index;

        // Finds the last non-zero byte to cut the zero padding. Text in the first 3000 of 3001
        // bytes gives index 2999 and a 3000-byte copy, and an all-zero buffer keeps one byte.
        for (index = pcConfig.length-1; index>=0; index--) {
            if (pcConfig[index] != 0) {
                break;
            }
        }
        if (index < 0) {
            index = 0;
        }
        byte[] tmp = pcConfig;
        pcConfig =  new byte[index+1];
        for (int i = 0; i < pcConfig.length; i++) {
            pcConfig[i] = tmp[i];
        }
        // Decoded with the platform default charset.
        String test = new String(pcConfig, 0, pcConfig.length);
        if (test.isEmpty()) {
            return;
        }
        // When parsing yields null, a toast is shown on the handler thread and nodeConfig is left
        // as it was.
        JSONObject tradeServerNode = (JSONObject) JSONValue.parse(test);
        if (tradeServerNode == null) {
            messageHandler.post(() -> {
                Toast toast = Toast.makeText(context, "配置文件有误", Toast.LENGTH_SHORT);
                toast.show();
            });
            return;
        }
        // The node is found under LoginType_6 by the key "Node" plus nodeId, so nodeId 2 reads
        // "Node2". loginOptionTrade passes its 0-based index plus one.
        JSONObject loginType = (JSONObject) tradeServerNode.get("LoginType_6");
        nodeConfig = (JSONObject)loginType.get("Node"+nodeId);
    }

    /**
     * True only when the stored map holds exactly "1" for nickKey. A missing or empty map gives
     * false.
     */
    public boolean isNicked(String nickKey) {
        HashMap accountNickMap = SPUtils.getMap("pref_key_app_local_privacy_nicked");
        if (null == accountNickMap || accountNickMap.size() == 0) {
            return  false;
        } else {
            String value = (String)accountNickMap.get(nickKey);
            if (TextUtils.equals(value, "1")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 检查是否登录完成，登录完成后需要做登录启动任务
     * 不发送GDZH，则不用管是否收到GDZH数据
     * */
    public final void checkLoginComplete(){
        // Posting LOGIN_DATA_OK instead of calling finishLogin makes completion run on
        // messageHandler. With extraVerifyRequired and a login type other than "6", the position
        // and GDZH flags are also required.
        if (extraVerifyRequired) {
            if ("6".equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentLoginingType())) {
                if (loginDataReceived && hylbDataReady) {
                    messageHandler.sendEmptyMessage(LOGIN_DATA_OK);
                }
            } else {
                if (loginDataReceived && hylbDataReady && positionReady && gdzhReady) {
                    // 登录完成
                    messageHandler.sendEmptyMessage(LOGIN_DATA_OK);
                }
            }

        } else {
            if (loginDataReceived && hylbDataReady) {
                // 登录完成
                messageHandler.sendEmptyMessage(LOGIN_DATA_OK);
            }
        }

    }

    /**
     * 期权登录
     * */

    @RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
    public void loginOptionTrade(CharSequence loginKey, CharSequence securityPassword, CharSequence pushAppNo, Bundle firstStepLoginParam){
        // History account data is initialised for the current resource type before the login
        // starts.
        Context appContext = context.getApplicationContext();
        PbJYAccountDataManager.getInstance().initHistoryAccountData(appContext, PbSDK.getResManager().getCurrentResType(context));
        // The stored node id is 1-based and is turned into a 0-based index clamped at 0. For
        // example "3" gives 2, while "0" or an empty string gives 0.
        String nodeIdStr = PbAddressUtils.getTradeSelectNodeId("6");
        int nodeId = 0;
        if (!TextUtils.isEmpty(nodeIdStr)) {
            nodeId = PbSTD.StringToInt(nodeIdStr) - 1;
            if (nodeId < 0) {
                nodeId = 0;
            }
        }

        // Each first-step bundle entry is copied as a string into localMap, which onIpResolved
        // later passes into the device info.
        HashMap<String, String> localMap = new HashMap<>();
        if (firstStepLoginParam != null) {
            for (String key : firstStepLoginParam.keySet()) {
                localMap.put(key, firstStepLoginParam.getString(key));
            }
        }

        // Adds one back, so the file lookup uses the 1-based "Node" key.
        loadNodeConfig(nodeId+1);


        // Arguments bind by position: "6" is loginKey, "0" is loginType, the caller's loginKey
        // becomes pushAppNo, the caller's pushAppNo becomes khh, tradePwd is null and
        // needSelectFund is false.
        loginTrade("6", nodeId,
                nodeConfig, localMap, null, "0",
                String.valueOf(loginKey), String.valueOf(securityPassword), false,
                String.valueOf(pushAppNo));
    }

    /**
     * Stores the mode flags and config, sets the speed service's current node, and starts the IP
     * lookup. The rest of the login continues in onIpResolved.
     */
    public void loginTrade(String loginKey, int node, JSONObject config, final HashMap<String, String> localMap, final String tradePwd,
                           final String loginType, final String pushAppNo, final String securityPassword, boolean needSelectFund, final String khh){
        extraVerifyRequired = needSelectFund;

        // Replaced even with null, so initLoginUser will then read the node from file.
        nodeConfig = config;

        // node is 0-based here, and the speed service gets node+1.
        if (selectServByAcc) {
            ((PbTradeSpeedService)tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(loginKey, node+1, true);
        } else {
            ((PbTradeSpeedService)tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(loginKey, node+1);
        }
        // The listener is set before RequestHttpUtil starts the lookup, so its result goes to
        // onIpResolved with this call's arguments.
        PbLoginUtils.setIPLoginListener(
                (getIpFromStatic, getIpFromDynamic) ->
                        onIpResolved(localMap, khh, loginKey, tradePwd, loginType, pushAppNo, config, node, securityPassword, getIpFromStatic, getIpFromDynamic));
        PbLoginUtils.RequestHttpUtil(context);
    }

    /**
     * Stores the first record of the login reply as trade data, rejects weak passwords, and sends
     * the follow-up queries for the login type. It returns without reporting anything when jData
     * or its data array is missing.
     */
    public final void onLoginSuccess(Bundle bundle, int cid) {
        JSONObject data = (JSONObject) bundle.get("jData");
        if (null == data) {
            return;
        }

        // Follow-up queries use the current top page as page and reserv id.
        int reservId = PbUIManager.getInstance().getTopPageId();

        // 登陆成功之后，需进行其它查询
        PbStampUtil.getInstance().stampTime("process Login");

        JSONArray fields = (JSONArray) data.get("data");
        if (fields == null || fields.isEmpty()) {
            return;
        }

        // 默认只取第一条记录
        JSONObject firstItem = (JSONObject)fields.get(0);

        // A weak password is reported as a login failure, and no trade data is stored.
        boolean isNeedAdjustPwd = isWeakPassword(firstItem);

        if(isNeedAdjustPwd) {
            String err = "密码为弱密码需要修改密码";
            notifyLoginFailure(cid, bundle, err);
            return;
        }

        PbTradeData tradeData = new PbTradeData(tradeModule);
        tradeData.mReconnected = false;
        tradeData.zjzh = firstItem.getAsString("51");
        tradeData.session = firstItem.getAsString("4");

        tradeData.last_trade_date = firstItem.getAsString("76");

        tradeData.trade_date = firstItem.getAsString("75");

        jsdType = PbSTD.StringToInt(firstItem.getAsString("7027"));
        tradeData.cid = cid;

        tradeData.setKhmc(firstItem.getAsString("74"));
        tradeData.setZTMS(PbSTD.StringToInt(firstItem.getAsString("688")));

        // nodeConfig is used without a null check, so it must still hold the node that
        // initLoginUser used.
        tradeData.mJYGT = nodeConfig.getAsString("PPFType");
        tradeData.tradeNodeUniqNo = nodeConfig.getAsString("AuthenticationCode");

        tradeData.setRiskWarningVersion(firstItem.getAsString("89"));

        loginUser.setCid(cid);
        loginUser.setXwlb(nodeConfig.getAsString("XWLB"));
        loginUser.setZJZH(firstItem.getAsString("51"));
        loginUser.setKHH(firstItem.getAsString("50"));
        firstItem.getAsString("58");

        // Tokens "7043" and "2062" are decrypted with WTDecrypt into a 2048-byte buffer and stored
        // on loginUser. Empty values are skipped.
        String token = firstItem.getAsString("7043");
        if (!TextUtils.isEmpty(token)) {
            byte[] buffer = new byte[2048];
            ((PbTradeRequestService)tradeModule.mModuleObj).WTDecrypt(cid, token.getBytes(), token.length(), buffer, 2048);
            token = PbSTD.getStringFromBytes(buffer, 0, 2048);
            loginUser.regToken = token;
        }

        String pwdToken = firstItem.getAsString("2062");
        if (!TextUtils.isEmpty(pwdToken)) {
            byte[] buffer = new byte[2048];
            ((PbTradeRequestService)tradeModule.mModuleObj).WTDecrypt(cid, pwdToken.getBytes(), pwdToken.length(), buffer, 2048);
            pwdToken = PbSTD.getStringFromBytes(buffer, 0, 2048);
            loginUser.passwordToken = pwdToken;
        }
        if (nodeConfig != null) {
            loginUser.setIncreQueryFlag(nodeConfig.getAsString("IncreQueryFlag"));
        }

        PbLog.d("PbTradeLogin", " set login data. loginUser:" + loginUser);

        // Searches the login list for the Accinfo entry whose CID equals cid and sets
        // tradeServerIP to its ServiceIP and Port joined by a colon. Parse errors are printed and
        // ignored.
        String loginlist = PbJYDataManager.getInstance().getLoginList();
        if(!loginlist.isEmpty()) {
            try{
                JSONObject obj = (JSONObject) JSONValue.parse(loginlist);
                if(obj != null){
                    int count = obj.getAsNumber("Count").intValue();
                    // A Count of zero or less returns from onLoginSuccess, so the user is not
                    // added, loginDataReceived stays false and checkLoginComplete is not reached.
                    if(count <= 0)
                        return;
                    JSONArray array = (JSONArray)obj.get("Accinfo");
                    if(array != null && !array.isEmpty()){
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject item = (JSONObject) array.get(i);
                            if (item.getAsNumber("CID").intValue() == cid) {
                                String IP = item.getAsString("ServiceIP");
                                String Port = item.getAsString("Port");
                                String fullAddr = IP + ":" + Port;
                                loginUser.tradeServerIP = fullAddr;
                                break;
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        loginUser.setPPFType(tradeData.mJYGT);
        loginUser.mAccountGroup = nodeConfig.getAsString("AccountGroup");
        // An empty AccountGroup falls back to "0".
        if (TextUtils.isEmpty(loginUser.mAccountGroup)) {
            loginUser.mAccountGroup = "0";
        }
        PbJYDataManager.getInstance().addUserAndTradeData(loginUser, tradeData, cid);

        // 登录返回的提示信息弹框
        String msg = firstItem.getAsString("81");
        // The login reply's key "81" text, when non-empty, is shown in a dialog that cannot be
        // cancelled.
        if(msg != null && !msg.isEmpty()) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", PbTradeLoginDelegate::onDialogConfirm)
                    .show();
        }

        loginDataReceived = true;

        // Follow-ups depend on the login type. Type "8" sends 6018 and then proceeds the login.
        // Type "6" waits for the HYLB reply through markHylbReady, while types "0", "5" and "7"
        // set hylbDataReady at once and also query GDZH and holdings. Types "9" and "10" run the
        // login batch.
        String loginType = loginUser.getLoginType();
        if (loginType.equalsIgnoreCase("8")) {
            PbStampUtil.getInstance().stampTime(" request login over batch.");
            ((PbTradeRequestService)tradeModule.mModuleObj).WTRequest6018(cid, 0, "");
            ((PbTradeRequestService)tradeModule.mModuleObj).WTProceedLogin(cid, 0, "");
        } else if (loginType.equalsIgnoreCase("6")) {
            PbJYDataManager.getInstance().Request_HYLB(reservId, reservId, cid);

            PbJYDataManager.getInstance().Request_Bank(cid);

            PbJYDataManager.getInstance().Request_QXLB(reservId, reservId, cid, "2");
        } else if (loginType.equalsIgnoreCase("0")
                || loginType.equalsIgnoreCase("5")
                || loginType.equalsIgnoreCase("7")) {
            if (loginType.equalsIgnoreCase("0")) {
                PbJYDataManager.getInstance().Request_Bank(cid);
            }
            hylbDataReady = true;

            PbStampUtil.getInstance().stampTime(" request list query.");
            PbJYDataManager.getInstance().Request_ListQuery(6040, reservId, reservId, cid, "");

            PbJYDataManager.getInstance().Request_HYLB(reservId, reservId, cid);
            PbStampUtil.getInstance().stampTime(" request hold stock.");
            PbJYDataManager.getInstance().Request_HoldStock(cid, reservId, reservId,null,null);
        } else if(loginType.equalsIgnoreCase("10")) {
            PbStampUtil.getInstance().stampTime(" request login over batch.");
            PbJYDataManager.getInstance().Request_LoginOverBat(cid, 0, "");
        } else if (loginType.equalsIgnoreCase("9")) {
            PbStampUtil.getInstance().stampTime(" request login over batch.");
            PbJYDataManager.getInstance().Request_LoginOverBat(cid, 0, "");
            PbStampUtil.getInstance().stampTime(" request BCMoney.");
            PbJYDataManager.getInstance().Request_BCMoney(reservId, reservId, cid);
        }

        // 去标识
        if (PbGlobalData.getInstance().isShowGatewayMark() && !isNicked(loginUser.getZJZH())) {
            setNicked(loginUser.getZJZH(),"1");
            PbJYDataManager.getInstance().Request_FingNicked(reservId, reservId, cid, "P", PbGlobalData.getInstance().getPrivacyPoliciesVersion(), PbGlobalData.getInstance().getTimeToHMS());
        }

        // loginUser has been handed to PbJYDataManager, so it is cleared. For types "0", "5" and
        // "7" without extraVerifyRequired, this check can finish the login at once.
        loginUser = null;
        checkLoginComplete();
    }

    public static void onDialogConfirm(View view) {

    }

    /**
     * 登录页显示时注册消息监听
     */
    public void onPageShow() {
        // The listener is created and registered with PbHQandTrade only the first time. Later
        // calls reuse it, attach messageHandler and mark the page as top.
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(PAGE_ID_TRADE_LOGIN);
        if (uiListener == null) {
            uiListener = new PbUIListener() {};
            PbUIManager.getInstance().regUIListener(PAGE_ID_TRADE_LOGIN, PbHQandTrade.class, uiListener);
        }

        uiListener.regHandler(messageHandler);
        PbUIManager.getInstance().registerTop(PAGE_ID_TRADE_LOGIN);
    }

    public void onPageHide() {
        // Only the handler is detached; the registered listener stays for the next onPageShow.
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(PAGE_ID_TRADE_LOGIN);
        if (uiListener == null) {
            return;
        }
        uiListener.unRegHandler();
    }

    /**
     * HYLB data for any other cid is ignored.
     */
    public final void markHylbReady(int cid) {
        if (loginCid != cid) {
            // 不处理与当前登录不相关的数据
            return;
        }
        hylbDataReady = true;
        checkLoginComplete();
    }

    /**
     * Accepts reservId -1 or the current loginCid. A positive id logs out that account, and -1
     * logs out loginCid when it is positive. For example, loginCid 5 with reservId 7 returns false
     * and changes nothing.
     */
    public boolean procCancelLogin(int reservId){
        boolean bCancel = false;
        if(reservId == -1 || reservId == loginCid){
            if(reservId > 0){
                PbJYDataManager.getInstance().logoutAccount(reservId);
            }else if(reservId == -1 && loginCid > 0){
                PbJYDataManager.getInstance().logoutAccount(loginCid);
            }

            loginCid = -1;
            bCancel = true;
        }
        return bCancel;
    }

    /**
     * Does nothing, and leaves the flags set, when PbJYDataManager holds no trade data for
     * loginCid.
     */
    public final void finishLogin() {
        PbTradeData tradeData = PbJYDataManager.getInstance().mTradeDataMap.get(loginCid);
        if(tradeData != null){
            tradeData.mTradeLoginFlag = true;
            tradeData.mCurrentConnectState = 1709;
            String loginType = PbJYDataManager.getInstance().getCurrentLoginingType();
            PbJYDataManager.getInstance().setCurrentCid(loginCid);
            PbJYDataManager.getInstance().resetNeedClearConnData();
            PbJYDataManager.getInstance().checkLoginTypeAccounts(PAGE_ID_TRADE_LOGIN, PAGE_ID_TRADE_LOGIN, loginType, loginCid);
            PbJYDataManager.getInstance().clearHistoryConnData(PAGE_ID_TRADE_LOGIN, PAGE_ID_TRADE_LOGIN);

            PbPreferenceEngine pre = PbPreferenceEngine.getInstance();
            // 启动交易在线计时器
            int[] tradeOnlineTimeArray = PbTradeLoginFragment.TRADE_ONLINE_TIME_ARRAY;
            // The Timeout preference defaults to entry 3 of TRADE_ONLINE_TIME_ARRAY. An SDK build
            // with a custom login page always uses the last entry.
            int time = pre.getInt("tradeLoginConfig", "Timeout", tradeOnlineTimeArray[3]);
            if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType()) && PbSdkData.getInstance().isUseCustomLoginPage()) {
                time = tradeOnlineTimeArray[tradeOnlineTimeArray.length - 1];
            }
            PbJYDataManager.getInstance().startTradeOnlineTimer(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, time);
            int reservId = PbUIManager.getInstance().getTopPageId();
            PbTradeJSDManager.getInstance().processSeperateJYSJD(jsdType);
            if ("6".equals(loginType)) {
                PbStampUtil.getInstance().stampTime(" request confirm JSD.");
                PbJYDataManager.getInstance().Request_Confirm_JSD(reservId, reservId, loginCid);
                PbTradeJSDManager.getInstance().saveLoginTradeDate();
            }
            PbJYDataManager.getInstance().Request_Bank(loginCid);

            PbJYDataManager.getInstance().Request_QXLB(PAGE_ID_TRADE_LOGIN, PAGE_ID_TRADE_LOGIN, loginCid, "2");

            if ("0".equals(loginType) || "5".equals(loginType)) {
                int cid = PbJYDataManager.getInstance().getCurrentCid();
                PbJYDataManager.getInstance().Request_StockWarningList(cid, reservId, reservId, loginType);
            }

            // The callback hears of success before the delayed queries are sent and before the
            // flags are reset.
            if(callback != null){
                callback.onSuccess();
            }


            // loginCid is copied because resetFlags sets it to -1 before the timer fires. The two
            // queries run on the Timer's thread one second later.
            final int cid = loginCid;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    PbJYDataManager.getInstance().Request_XQZP(cid, true);

                    PbJYDataManager.getInstance().Request_FXTZ(cid, reservId, reservId);
                }
            }, 1000);

            resetFlags();
        }
    }

    /**
     * Key "358" selects the step: 1 shows the code dialog and 2 requests a code check with an
     * empty code. Any other value, or a missing data array, does nothing. Key "281" is passed
     * along in both cases.
     */
    public final void handleVerifyRequired(JSONObject data, int cid){
        if (null == data) {
            return;
        }

        JSONArray fields = (JSONArray)data.get("data");
        int verifyType = -1;
        String verifyCcass = null;
        if(fields!=null&&!fields.isEmpty()){
            JSONObject firstItem = (JSONObject)fields.get(0);
            if (firstItem == null) {
                return;
            }
            String verifyCountStr = firstItem.getAsString("358");
            verifyCcass = firstItem.getAsString("281");
            if(verifyCountStr!=null&&!verifyCountStr.isEmpty()){
                verifyType = PbSTD.StringToInt(verifyCountStr);
            }
        }
        final int pageId = PbUIManager.getInstance().getTopPageId();
        final int reservId = pageId;
        if(1 == verifyType){
            verifyDialog = new PbEditDialog(context, cid, pageId, reservId, verifyCcass).builder().setCanceledOnTouchOutside(false);
            verifyDialog.show();
            return;
        }else if(2 == verifyType){
            PbJYDataManager.getInstance().Request_CheckVerifyCode(cid, pageId, reservId, verifyCcass, "");
        }
    }

    /**
     * extraVerifyRequired, nodeConfig and passwordHint are not reset and carry over to the next
     * login.
     */
    public void resetFlags(){
        loginCid = -1;
        loginDataReceived = false;
        hylbDataReady = false;
        positionReady = false;
        gdzhReady = false;
        jsdType = 0;
    }

    public final void onGdzhReady(int cid) {
        // Ignored unless extraVerifyRequired is set, and the cid is not checked; the same applies
        // to onPositionReady.
        if (!extraVerifyRequired) {
            return;
        }
        gdzhReady = true;
        PbStampUtil.getInstance().stampTime("GDZH ok");
        checkLoginComplete();
    }

    /**
     * 设置登录结果回调
     */
    public PbTradeLoginDelegate setLoginCallback(PbProcResultCallback callback) {
        // Returns this so that the delegate can be configured in one chain.
        this.callback = callback;
        return this;
    }

    public void setNicked(String nickKey, String value) {
        // Reads the stored map, puts the value, and saves the whole map back.
        HashMap accountNickMap = SPUtils.getMap("pref_key_app_local_privacy_nicked");
        accountNickMap.put(nickKey, value);
        SPUtils.saveMap("pref_key_app_local_privacy_nicked", accountNickMap);
    }

    public final void onPositionReady(int cid) {
        if (!extraVerifyRequired) {
            return;
        }
        positionReady = true;
        PbStampUtil.getInstance().stampTime("Position OK");
        checkLoginComplete();
    }

    public final void onPositionPushed(JSONObject data, int cid) {
        // Holdings count as complete only when push key "223" equals 5. Other pushes leave
        // positionReady unchanged.
        int isLast = PbSTD.StringToInt(data.getAsString("223"));
        if(isLast == 5) {
            // 223 为 5 时视为持仓数据已返回完毕
            onPositionReady(cid);
        }
    }

    /**
     * Flags are reset even when no callback is set. A set callback gets the reason string first,
     * then a bundle whose jData is kept when it is already a JSONObject and is otherwise replaced
     * by an object with the reason under "2".
     */
    public final void notifyLoginFailure(int error, Bundle bundle, String reason) {
        resetFlags();
        if(callback != null){
            callback.onFailure(reason);
            if(bundle == null){
                bundle = new Bundle();
            }
            Object jData = bundle.get("jData");
            if (!(jData instanceof JSONObject)) {
                JSONObject data = new JSONObject();
                data.put("2", reason);
                bundle.putSerializable("jData", data);
            }
            callback.onFailure(bundle);
        }
    }
}
