/*
 * Binds the trade account that is logged in locally to a cloud account, and wraps the cloud
 * condition-order endpoints. A lazily created singleton keeps a ConcurrentHashMap from login type
 * to a set of BasicUserInfo records; this map is the local cache of binding state, read and
 * written through findBindedUser and updateBindStatus. Each async operation wraps a blocking HTTP
 * call made through executeRequest in an RxJava Observable that runs on one of three single-thread
 * executors and is observed on the Android main thread, where results go to the progress, dialog,
 * listener and callback interfaces. The bind path runs cacheCurrentUser, then registerAndBind,
 * then handleBindResult, which either finishes the bind or asks the dialog to confirm before
 * bindAccount or deleteBindingAsync posts or removes a binding. Failures travel as
 * PromptedException subclasses and are routed by handException.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.CloudTradeInterface;
import com.galrero.uimanager.data.cloudtrade.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbBindAccountManager {

    /**
     * Status codes stored in BasicUserInfo.bindStatus next to the BindError codes. Every value is
     * zero or negative and no value appears in both interfaces, so one int field can hold either
     * kind.
     */
    public interface BindStatus {

        /**
         * 访客模式，没有登录云交易
         */
        public final static int VISITOR_NO_TOKEN = -1;

        /**
         * Returned by getBindStatus when a cloud token exists but no trade user is current.
         */
        public final static int NO_TRADER_LOGIN = -2;
        public final static int BINDED_STATUS = 0;
        /**
         * registerAndBind sets this before its first request. updateBindStatus also stamps
         * lastBindingTime on the record it is given, and isBindingTimeout measures against that
         * stamp.
         */
        public final static int BIND_IN_PROCESS = -3;
        /**
         * Default status of every newly built BasicUserInfo, and the final fallback of both
         * getBindStatus variants.
         */
        public final static int BIND_UNBIND = -4;

    }

    /**
     * Failure codes that the failure paths write into the cached record's bindStatus through
     * updateBindStatus; the record's getBindStatus reports every one of them as BIND_UNBIND.
     */
    public interface BindError {
        int RESERVED_ERROR = -5;
        int USER_CANCELED = -6;
        int RESERVED_ERROR_7 = -7;
        int RESERVED_ERROR_8 = -8;
        int PUBLIC_KEY_FAILED = -9;
        int PWD_EMPTY = -10;
        int NO_CONDITION_SUPPORT = -11;
        int SERVER_CONNECT_FAILED = -12;
        int SERVER_CODE_ERROR = -13;
        int SERVER_MSG_ERROR = -14;
        int EMPTY_USER_ID = -15;
        int ACCOUNT_MISMATCH = -16;
        /**
         * Set by executeRequest when the response body's code field is "401", together with an
         * AuthTokenException.
         */
        int AUTH_TOKEN_INVALID = -18;
        int DELETE_BINDING_FAILED = -19;
        /**
         * Set by handleBindResult just before it asks the dialog whether to bind the current
         * account.
         */
        int BIND_CURRENT_PROMPT = -20;
        int UNKNOWN_ERROR = -99;

    }

    /**
     * Each pool has one thread, so work of one kind runs strictly in submit order. bindExecutor
     * carries the bind process, password sync and cache clearing; queryExecutor carries queries
     * and binding post/delete; requestExecutor carries condition-order edits.
     */
    public ExecutorService bindExecutor;
    public ExecutorService queryExecutor;
    public ExecutorService requestExecutor;
    /**
     * One-shot listener: every path that notifies it (completion, error, cancel) calls it once and
     * then sets it to null, so it has to be set again before each flow.
     */
    public OnBindingAccount bindListener;

    /**
     * The set under each login type holds records whose identity is loginType, tradeAccount and
     * type. cacheCurrentUser shrinks the set to the current user, and fetchBindAccounts replaces
     * it with the server's list.
     */
    public Map<String, LinkedHashSet<BasicUserInfo>> bindedUsers;
    /**
     * UI hook for prompts; while it is null, error messages and confirm prompts are dropped
     * without notice.
     */
    public BindingPropDialog propDialog;
    /**
     * Found through the platform module lookup in the constructor; updatePublicKey uses it to set
     * the server key and to read the encrypted trade password.
     */
    public PbTradeRequestService tradeService;

    /**
     * Keys of the HashMap that registerAndBind emits to handleBindResult.
     */
    public final static String USER_INFO_KEY = "userInfo";
    public final static String OPERATION_KEY = "operation";
    public final static String BINDID = "bindID";
    /**
     * BIND_FLAG values are sent as bindFlag by accountBind: BIND_FLAG_BIND after a bind completes,
     * BIND_FLAG_UNBIND after a binding is deleted in unbindAccount.
     */
    public final static String BIND_FLAG_BIND = "1";
    public final static String BIND_FLAG_UNBIND = "2";
    /**
     * Action of the local broadcast sent by sendBindCompleteBroadcast.
     */
    public final static String BIND_COMPLETE_ACTION = "bind_complete";
    /**
     * Set to true once startBindingAccount passes its URL, token and trade-login checks; no code
     * in this class sets it back to false.
     */
    public boolean cloudActivated = false;

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * object.
     */
    public static volatile PbBindAccountManager instance = null;

    public static PbBindAccountManager getInstance() {

        // Double-checked locking: only the first calls, made while the field is still null, take
        // the class lock, and the second check stops two threads that raced past the first check
        // from each building an instance.
        if (instance == null) {
            synchronized (PbBindAccountManager.class) {
                if (instance == null) {
                    instance = new PbBindAccountManager();
                }
            }
        }

        return instance;

    }

    public PbBindAccountManager() {
        // Three separate single-thread pools, so a slow query cannot delay a bind or a
        // condition-order request of the other kinds.
        bindExecutor = Executors.newFixedThreadPool(1);
        queryExecutor = Executors.newFixedThreadPool(1);
        requestExecutor = Executors.newFixedThreadPool(1);
        bindedUsers = new ConcurrentHashMap<>();

        PbModuleObject object = new PbModuleObject();
        // Asks the platform controller for the "PbModuleTrade" module and casts whatever it stored
        // in the holder's mModuleObj to the trade service.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, object);
        tradeService = (PbTradeRequestService) object.mModuleObj;
    }

    /**
     * 根据当前登录的账号做绑定操作
     */
    public void startBindingAccount() {
        // With a null progress, the unsupported-feature prompts in the overload are not shown, so
        // this call is the non-interactive form.
        startBindingAccount(null);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void startBindProcess(String token, final LoginWithTrade tradeCallback) {

        // An empty token starts the bind from the account logged in now. Otherwise only the
        // trade-token login runs, and what follows it is left to tradeCallback.
        if (TextUtils.isEmpty(token)) {
            startBindingAccount();
        } else {
            startTradeTokenLogin(token, tradeCallback);
        }

    }

    /**
     * @param progress 绑定进度
     */
    public void startBindingAccount(BindingProgress progress) {

        // Checks run in order: cloud trade URL configured, cloud token present, trade login flag
        // set. Only after all three is cloudActivated set. The unsupported prompt appears only
        // when a progress UI was passed, which marks an interactive call.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            if (progress != null) {
                showErrorProp("暂不支持该功能");
            }
            return;
        }

        if (!hasCloudToken())
            return;

        if (!hasTradeLoginFlag())
            return;

        cloudActivated = true;

        // A current trade user is needed for the account, login type and account type that
        // identify the record.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
            return;

        // A user with an empty getXwlb() value is refused before anything is cached or sent.
        if (TextUtils.isEmpty(user.getXwlb())) {
            if (progress != null) {
                showErrorProp("暂不支持该功能");
            }
            return;
        }

        String tradeAccount = user.getAccount();
        String loginType = user.getLoginType();
        String type = user.getAccountType();

        // Puts a fresh record for the current user into its login type's set, replacing any
        // earlier record there, so the lookup that follows finds the record this flow will update.
        cacheCurrentUser();

        BasicUserInfo basicUserInfo = findBindedUser(tradeAccount, loginType, type);
        if (basicUserInfo == null)
            return;

        if (basicUserInfo.isBinded())
            return;

        if (BasicUserInfo.getStatus(basicUserInfo) == BindStatus.BIND_IN_PROCESS && !basicUserInfo.isBindingTimeout()) {
            // 绑定进行中且未超时
            return;
        }

        // registerAndBind runs on bindExecutor, and results are delivered on the main thread with
        // errors not delayed and a buffer of 100. doOnSubscribe shows progress before the work is
        // scheduled. onNext goes to handleBindResult, errors to onBindFailure and completion to
        // onBindEnd, and each of the three hides the progress.
        Observable.create((ObservableOnSubscribe<HashMap>) e -> registerAndBind(basicUserInfo, progress, user, e)).subscribeOn(Schedulers.from(bindExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).doOnSubscribe(disposable1 -> {
            // 显示进度
            showBindingProgress(progress, disposable1);
        }).subscribe(map -> {
            handleBindResult(progress, map);
        }, e -> {
            // 错误处理
            onBindFailure(progress, e);
        }, () -> {
            onBindEnd(progress);
        });

    }

    /**
     * True only when login type "6" has at least one cid, the first of those cids has trade data,
     * and that data's mTradeLoginFlag is set.
     */
    public final boolean hasTradeLoginFlag() {

        ArrayList<Integer> tradeCids = PbJYDataManager.getInstance().getCidArrayFromLoginType("6");
        PbTradeData tradeData = null;
        if (tradeCids != null && tradeCids.size() > 0) {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeCids.get(0));
        }

        return tradeData != null && tradeData.mTradeLoginFlag;

    }

    /**
     * 缓存当前登录的交易账号，作为待绑定账号
     */
    public final void cacheCurrentUser() {
        // Builds the pending record from the cloud identity (user id as a string, token, JGID,
        // login name, device info) and the trade identity. pwd starts empty and is filled later by
        // updatePublicKey. tradeCid takes the current cid, which updatePublicKey passes to the
        // trade service.
        String id = PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId());
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        String orgCode = PbGlobalData.getInstance().getJGID();
        String marketAccount = PbGlobalData.getInstance().getLoginName();
        String os = PbGlobalData.getInstance().getAndroidInfo();
        String loginType = PbJYDataManager.getInstance().getCurrentUser().getLoginType();
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        String tradeAccount = user == null ? "" : user.getAccount();
        String type = user == null ? "" : user.getAccountType();
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        String xwgs = user == null ? "" : user.getXwlb();

        BasicUserInfo info = new BasicUserInfo(token, orgCode, id, marketAccount, os, loginType, tradeAccount, type, cid, "", xwgs);

        // Creates the set on first use, then clears it, so afterwards this login type holds
        // exactly this one record.
        LinkedHashSet<BasicUserInfo> set = bindedUsers.get(loginType);
        if (set == null) {
            set = new LinkedHashSet<>();
            bindedUsers.put(loginType, set);
        }
        set.clear();
        set.add(info);
    }

    public final void hideProgress(BindingProgress progress) {
        if (progress != null)
            progress.dismissProgress();
    }

    /**
     * Runs on the main thread with the map that registerAndBind emitted. The progress is hidden
     * first, so every outcome below leaves the UI idle.
     */
    private void handleBindResult(BindingProgress progress, HashMap map) {

        hideProgress(progress);

        BasicUserInfo basicUserInfo = (BasicUserInfo) map.get(USER_INFO_KEY);

        // The cloud token can be cleared while the requests run; in that case the record is marked
        // as a visitor and nothing else happens.
        if (!hasCloudToken()) {
            updateBindStatus(basicUserInfo, BindStatus.VISITOR_NO_TOKEN);
            return;
        }

        // Guards against the trade user being switched while the request ran. The result is
        // dropped with ACCOUNT_MISMATCH only when account, login type and account type all differ
        // from the current user's.
        if (basicUserInfo != null && !basicUserInfo.tradeAccount.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccount()) &&
                !basicUserInfo.loginType.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getLoginType()) &&
                !basicUserInfo.type.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccountType())) {
            updateBindStatus(basicUserInfo, BindError.ACCOUNT_MISMATCH);
            return;
        }

        String operation = (String) map.get(OPERATION_KEY);

        // The server already holds a binding for this account: the record is marked bound, the
        // certify server is told with BIND_FLAG_BIND, a broadcast is sent and the one-shot
        // listener is told the bind is complete.
        if ("explicitJumpingToCloudTradePage".equalsIgnoreCase(operation)) {
            updateBindStatus(basicUserInfo, BindStatus.BINDED_STATUS);
            accountBind(basicUserInfo.id, basicUserInfo.token, basicUserInfo.tradeAccount, basicUserInfo.type, BIND_FLAG_BIND, null);
            sendBindCompleteBroadcast();

            if (bindListener != null) {
                bindListener.onBindingComplete();
                bindListener = null;
            }
        } else if ("bindCurrentAccount".equalsIgnoreCase(operation)) {
            // No server binding matched. With confirmOnly false, the prompt matches the
            // bindAccount branch of onUserConfirmBind.
            updateBindStatus(basicUserInfo, BindError.BIND_CURRENT_PROMPT);
            // 绑定交易帐号
            showBindDialog(false, null, "是否绑定当前交易账号", "绑定", basicUserInfo);
        }

    }

    /**
     * Called through doOnSubscribe on the thread that subscribes, before the work is handed to the
     * executor.
     */
    private void showBindingProgress(BindingProgress progress, Disposable d) {
        showProgress(progress);
    }

    public final void showProgress(BindingProgress progress) {
        if (progress != null)
            progress.showProgress();
    }

    private void onBindEnd(BindingProgress progress) {
        hideProgress(progress);
    }

    /**
     * hideProgress runs before handException, so any error prompt shown by handException is not
     * covered by the progress UI.
     */
    private void onBindFailure(BindingProgress progress, Throwable e) {
        hideProgress(progress);
        handException(e);
    }

    /**
     * 注册到云端并查询当前交易账号的绑定情况
     */
    private void registerAndBind(BasicUserInfo basicUserInfo, BindingProgress progress, PbUser user, ObservableEmitter e) {
        HashMap map = new HashMap();
        map.put(USER_INFO_KEY, basicUserInfo);

        // Set before any network call, so while this runs the record holds BIND_IN_PROCESS with a
        // fresh lastBindingTime.
        updateBindStatus(basicUserInfo, BindStatus.BIND_IN_PROCESS);
        try {

            String registrationParam = CloudTradeInterface.getRegistrationParam();
            BaseHttpBuilder builder = CloudTradeInterface.postRegistration();
            JSONObject result = executeRequest(builder, registrationParam, "post", e, basicUserInfo, progress == null);

            // A null result means executeRequest has already emitted an error with a specific
            // status such as SERVER_CONNECT_FAILED; the line below overwrites that status with
            // UNKNOWN_ERROR.
            if (result == null) {
                updateBindStatus(basicUserInfo, BindError.UNKNOWN_ERROR);
                return;
            }

            // A failed query has already emitted an error, so the method returns without
            // signalling the emitter again.
            JSONObject bindStatus = executeRequest(CloudTradeInterface.getBindingQuery("", basicUserInfo.loginType), null, "get", e, basicUserInfo, progress == null);
            if (bindStatus == null) {
                updateBindStatus(basicUserInfo, BindError.UNKNOWN_ERROR);
                return;
            }
            PbLog.d("==>get bind status ==" + bindStatus.toString());

            // The public key comes from the registration response. An empty key skips
            // updatePublicKey, so pwd keeps the empty value set by cacheCurrentUser.
            String publicKey = result.getAsString("publicKey");
            if (!TextUtils.isEmpty(publicKey)) {
                updatePublicKey(basicUserInfo, publicKey);
            }

            PbLog.d("获取当前账号的绑定信息==>" + bindStatus);
            // An empty result array means no binding exists at all, so the flow asks the user to
            // bind.
            JSONArray resultArray = (JSONArray) bindStatus.get("result");
            if (resultArray.size() < 1) {
                map.put(OPERATION_KEY, "bindCurrentAccount");
                e.onNext(map);
                e.onComplete();
                return;
            }

            // Only entries with the record's login type count. A match is one of: same account and
            // type; a user of type "0" whose mKHH is bound as type "a"; a user of type "a" whose
            // ZJZH is bound as type "0". The first match wins. Example: type "0" with mKHH "K1",
            // and an entry with account "K1" of type "a", match by the second rule.
            for (int i = 0; i < resultArray.size(); i++) {
                JSONObject ele = (JSONObject) resultArray.get(i);

                String bindID = ele.getAsString("bindID");
                String queryLoginType = ele.getAsString("loginType");
                String loginAccount = ele.getAsString("account");
                String loginAccountType = ele.getAsString("type");
                String seatGroup = ele.getAsString("seatGroup");
                String seatGroupName = ele.getAsString("seatGroupName");
                if (basicUserInfo.loginType.equalsIgnoreCase(queryLoginType)) {

                    boolean matches = false;

                    if (basicUserInfo.tradeAccount.equalsIgnoreCase(loginAccount) && basicUserInfo.type.equalsIgnoreCase(loginAccountType)) {
                        PbLog.d("==>当前账号已绑定");
                        matches = true;
                    }

                    if ("0".equals(user.getAccountType()) && user.mKHH.equals(loginAccount) && "a".equals(loginAccountType)) {
                        PbLog.d("==>当前账号的客户号已绑定");
                        matches = true;
                    }

                    if ("a".equals(user.getAccountType()) && user.getZJZH().equals(loginAccount) && "0".equals(loginAccountType)) {
                        PbLog.d("==>当前账号的资金账号已绑定");
                        matches = true;
                    }

                    if (matches) {
                        // The record takes the server's bindID, type and account, so later lookups
                        // by identity find the bound form (in the example, account "K1" with type
                        // "a").
                        basicUserInfo.bindId = bindID;
                        basicUserInfo.type = loginAccountType;
                        basicUserInfo.tradeAccount = loginAccount;
                        updateBindStatus(basicUserInfo, 0);

                        // 密码不为空时，同步修改云端的绑定信息
                        if (!TextUtils.isEmpty(basicUserInfo.pwd.trim())) {
                            String param = CloudTradeInterface.getBindingModificationParam(basicUserInfo);
                            builder = CloudTradeInterface.putBindingModification(basicUserInfo.bindId);
                            result = executeRequest(builder, param, "put", null, basicUserInfo, true);
                        }

                        // Written again after the optional sync, which can leave a failure status
                        // on the record, so the record ends up marked bound whatever the PUT did.
                        updateBindStatus(basicUserInfo, 0);
                        map.put(OPERATION_KEY, "explicitJumpingToCloudTradePage");
                        e.onNext(map);
                        e.onComplete();
                        return;
                    }
                }
            }
            // Entries were present but none matched this account, which is handled the same as an
            // empty list.
            map.put(OPERATION_KEY, "bindCurrentAccount");
            e.onNext(map);
            e.onComplete();
            return;

        } catch (Exception ex) {
            ex.printStackTrace();
            updateBindStatus(basicUserInfo, BindError.UNKNOWN_ERROR);
            e.onError(new Throwable("绑定错误: 发生异常:" + (ex.getMessage() == null ? "null" : ex.getMessage())));
        }
    }

    /**
     * Skips straight to followUp when a cloud token already exists or no certify root URL is
     * configured. Otherwise it posts orgCode, loginName, the trade token and the app version to
     * the tradeToken endpoint. Every outcome of the response ends in followUp, and successLogin
     * comes first only when the response succeeded.
     */
    public final void startTradeTokenLogin(String token, final LoginWithTrade tradeCallback) {

        if (hasCloudToken()) {
            tradeCallback.followUp();
            return;
        }

        String trade_server = PbGlobalData.getInstance().getCloudCertifyRootUrl();

        if (TextUtils.isEmpty(trade_server)) {
            tradeCallback.followUp();
            return;
        }

        String url;
        // Joins with exactly one slash: a root of "x" or "x/" both give "x/tradeToken".
        if (trade_server.endsWith("/")) {
            url = trade_server + "tradeToken";
        } else {
            url = trade_server + "/" + "tradeToken";
        }

        HashMap params = new HashMap();
        params.put("orgCode", PbGlobalData.getInstance().getJGID());
        params.put("loginName", PbGlobalData.getInstance().getLoginName());
        params.put("tradeToken", token);
        String appVersion = PbGlobalData.getInstance().getAppVersion();
        params.put("version", appVersion);

        PbLog.d("ACCOUNTBIND", " send request  url:" + url);
        PbHttpUtils.asyncHttpPost(url, params, new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String respondStr, int status) {

                if (respondStr == null || respondStr.isEmpty()) {
                    tradeCallback.followUp();
                    return;
                }

                try {
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(respondStr);
                    if (jsonObject == null) {
                        tradeCallback.followUp();
                        return;
                    }

                    PbLog.d("ACCOUNTBIND", " request success return:" + jsonObject.toString());
                    JSONObject loginUser = (JSONObject) jsonObject.get("loginUser");
                    if (loginUser == null) {
                        tradeCallback.followUp();
                        return;
                    }
                    // When returnFlag is missing, getAsNumber yields null and intValue throws; the
                    // catch below turns that into a plain followUp.
                    int code = loginUser.getAsNumber("returnFlag").intValue();
                    String token = loginUser.getAsString("token");

                    // Success requires returnFlag 0 and a non-empty token; successLogin receives
                    // the whole loginUser object.
                    if (code == 0 && token != null && !token.isEmpty()) {
                        if (tradeCallback != null)
                            tradeCallback.successLogin(loginUser);
                    }

                    tradeCallback.followUp();

                } catch (Exception e) {
                    tradeCallback.followUp();
                }

            }

            @Override
            public void onError() {
                PbLog.d("ACCOUNTBIND", " request failure");
                tradeCallback.followUp();
            }
        });

    }

    /**
     * Callback of startTradeTokenLogin: successLogin carries the loginUser object of a successful
     * response, and followUp is the step that continues afterwards.
     */
    public interface LoginWithTrade {
        void successLogin(JSONObject result);

        void followUp();
    }

    /**
     * The instanceof checks run from the most specific class outward, because AuthTokenException
     * extends ServerException, which extends PromptedException. A silent ServerException still
     * counts as handled but shows nothing. Any other Throwable returns false. Either way the
     * one-shot listener gets the message and the handled flag.
     */
    public boolean handException(Throwable e) {
        boolean handled = true;
        if (e instanceof AuthTokenException) {
            // token过期
            showAuthErrorProp(e.getMessage());
        } else if (e instanceof ServerException) {
            if (!((ServerException) e).silent) {
                showErrorProp(e.getMessage());
            }
        } else if (e instanceof PromptedException) {
            showErrorProp(e.getMessage());
        } else {
            handled = false;
        }

        if (bindListener != null) {
            bindListener.onBindingError(e.getMessage(), handled);
            bindListener = null;
        }

        if (e != null && e.getMessage() != null) {
            PbLog.d("PbBindAccountManager", " handler exception:" + e.getMessage());
        }

        return handled;
    }

    /**
     * Used by the query flows: only a token-expiry error is shown and reported as true, and their
     * callers then skip onQueryError; every other error goes back to the caller's own callback.
     */
    public boolean handExceptionAuthOnly(Throwable e) {
        boolean authError = false;

        if (e instanceof AuthTokenException) {
            authError = true;
            // token过期
            showAuthErrorProp(e.getMessage());
        }

        if (bindListener != null) {
            bindListener.onBindingError(e.getMessage(), authError);
            bindListener = null;
        }

        if (e != null && e.getMessage() != null) {
            PbLog.d("PbBindAccountManager", " handle exception:" + e.getMessage());
        }

        return authError;
    }

    /**
     * 调用交易的账号绑定接口，修改云交易的账号信息
     */
    @SuppressWarnings("ALL")
    private void updateBindingModification(String pwd, String xwgs, String userId, BasicUserInfo userInfo, ObservableEmitter e) {
        // Sends a PUT with the given password and seat value to the binding userId. The emitter is
        // not passed to executeRequest, so a failed request still reaches onComplete, and the
        // result is not used.
        try {

            String param = CloudTradeInterface.getBindingModificationParam(pwd, xwgs);
            BaseHttpBuilder builder = CloudTradeInterface.putBindingModification(userId);
            JSONObject result = executeRequest(builder, param, "put", null, userInfo, true);
            e.onComplete();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Deletes bindID on queryExecutor. On success the record is bound again through retryBind
     * (onNext), and after that the unbind toast is shown (onComplete). Failures go to
     * handException.
     */
    public final void deleteBindingAsync(final BasicUserInfo basicUserInfo, final String bindID) {
        if (basicUserInfo == null)
            return;

        Observable.create((ObservableOnSubscribe<BasicUserInfo>) e -> deleteBindingForUser(bindID, basicUserInfo, e)).subscribeOn(Schedulers.from(queryExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(s -> {
            retryBind(s);
        }, e -> onDeleteBindingFailure(e), () -> {
            showUnbindSuccessToast();
        });
    }

    /**
     * Binds again without a progress UI, so only bindAccount's own toast and listener calls show.
     */
    private void retryBind(BasicUserInfo basicUserInfo) {
        bindAccount(basicUserInfo, null);
    }

    private void onDeleteBindingFailure(Throwable e) {
        hideProgress(null);
        handException(e);
    }

    public static void showUnbindSuccessToast() {
        Toast.makeText(PbGlobalData.getInstance().getContext(), "解绑成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 删除一个绑定。
     */
    private void deleteBindingForUser(String bindID, BasicUserInfo basicUserInfo, ObservableEmitter e) {

        // doRequest is given the emitter and record, so a failure has already emitted an error and
        // set a status; DELETE_BINDING_FAILED then overwrites that status.
        BaseHttpBuilder builder = CloudTradeInterface.deleteBinding(bindID);
        JSONObject result = doRequest(builder, null, "delete", e, basicUserInfo);

        if (result == null) {
            updateBindStatus(basicUserInfo, BindError.DELETE_BINDING_FAILED);
            return;
        }

        e.onNext(basicUserInfo);
        e.onComplete();

    }

    private void onQueryAccountsComplete(BindingProgress progress) {
        hideProgress(progress);
    }

    /**
     * Runs on bindExecutor when queued by onSuccessfulUnbound, so the clearing waits for bind work
     * queued before it.
     */
    private void clearBasicUserInfoAsync(String loginType, String type, String tradeAccount) {
        clearBasicUserInfo(loginType, type, tradeAccount);
    }

    /**
     * 根据loginType获取对应的交易账号集合。
     */
    public LinkedHashSet<BasicUserInfo> getUsersOfLoginType(String loginType) {
        return bindedUsers.get(loginType);
    }

    /**
     * @return 返回当前用户的绑定状态
     */
    public synchronized int getBindStatus() {
        // With no current trade user, the answer depends only on whether a cloud token exists.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
            return hasCloudToken() ? BindStatus.NO_TRADER_LOGIN : BindStatus.VISITOR_NO_TOKEN;
        return getBindStatus(user.getLoginType());
    }

    /**
     * @param loginType 用户的登录方式
     * @return 返回指定用户的绑定状态
     */
    public synchronized int getBindStatus(String loginType) {

        // 判断是否登录了云交易
        if (!hasCloudToken())
            return BindStatus.VISITOR_NO_TOKEN;

        // The token is checked before the user, so a visitor reports VISITOR_NO_TOKEN even while a
        // trade user is logged in.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
            return BindStatus.NO_TRADER_LOGIN;

        LinkedHashSet<BasicUserInfo> set = getUsersOfLoginType(loginType);

        if (PbCloudUtils.isEmpty(set))
            return BindStatus.BIND_UNBIND;

        // The loginType argument picks the set, but each record is matched against the current
        // user's own login type, and its account may equal either the user's ZJZH or mKHH. The
        // first such record decides, through its getBindStatus.
        for (BasicUserInfo bui : set) {
            if (bui == null)
                continue;

            if (user.getZJZH().equalsIgnoreCase(bui.tradeAccount) || user.mKHH.equalsIgnoreCase(bui.tradeAccount)) {
                if (user.getLoginType().equalsIgnoreCase(bui.loginType)) {
                    // 查到了以本地当前用户登录type及帐号绑定的交易账号
                    return bui.getBindStatus();
                }
            }

        }

        return BindStatus.BIND_UNBIND;
    }

    public void getCurrentBindedUserinfo() {
    }

    /**
     * Stricter than getBindStatus: a record counts only when account type, account and login type
     * all match the current user. Every miss returns "".
     */
    public synchronized String getBindIdByLoginType(String loginType) {

        if (!hasCloudToken())
            return "";

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
            return "";

        LinkedHashSet<BasicUserInfo> set = getUsersOfLoginType(loginType);

        if (PbCloudUtils.isEmpty(set))
            return "";

        for (BasicUserInfo bui : set) {
            if (bui == null)
                continue;

            if (user.getAccountType().equalsIgnoreCase(bui.type) &&
                    user.getAccount().equalsIgnoreCase(bui.tradeAccount)) {
                if (user.getLoginType().equalsIgnoreCase(bui.loginType)) {
                    // 查到了以本地当前用户登录type及帐号绑定的交易账号
                    return bui.bindId;
                }
            }

        }

        return "";
    }

    /**
     * @param tradeAccount 交易账号
     * @param loginType    账号的登录方式
     * @param type         账号的type
     * @return 绑定的用户ID, 若无则返回空字符串。
     */
    public String getBindId(String tradeAccount, String loginType, String type) {
        BasicUserInfo bui = findBindedUser(tradeAccount, loginType, type);
        if (bui == null)
            return "";
        return bui.bindId;
    }

    /**
     * Resolves the user for the cid first; an unknown cid gives "".
     */
    public String getBindIdByCID(int cId) {
        PbUser user = PbJYDataManager.getInstance().getUserByCid(cId);

        if (user != null)
            return getBindId(user.getAccount(), user.getLoginType(), user.getAccountType());

        return "";
    }

    public String getCurrentBindId() {

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();

        if (user != null)
            return getBindId(user.getAccount(), user.getLoginType(), user.getAccountType());

        return "";
    }

    /**
     * Deletes the record's binding on queryExecutor. On success the certify server is told with
     * BIND_FLAG_UNBIND; on completion the progress is hidden and onQueryOver(null) is called. The
     * local record keeps its bindId here; clearBasicUserInfo, reached through onSuccessfulUnbound,
     * is what resets it.
     */
    public void unbindAccount(BasicUserInfo basicUserInfo, OnQueryInterface queryInterface, BindingProgress progress) {
        Observable.create((ObservableOnSubscribe<BasicUserInfo>) e -> deleteBindingForUnbind(basicUserInfo, e)).subscribeOn(Schedulers.from(queryExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).doOnSubscribe(d -> {
            showUnbindingProgress(progress, d);
        }).subscribe(antherUserInfo -> {
            onUnbindSuccess(progress, basicUserInfo, antherUserInfo);
        }, e -> {
            onUnbindFailure(progress, queryInterface, e);
        }, () -> {
            onUnbindComplete(progress, queryInterface);
        });

    }

    /**
     * onQueryOver gets null rather than a list, marking that the call finished and carries no
     * query result.
     */
    private void onUnbindComplete(BindingProgress progress, OnQueryInterface queryInterface) {
        hideProgress(progress);
        if (queryInterface != null)
            queryInterface.onQueryOver(null);
    }

    private void onUnbindFailure(BindingProgress progress, OnQueryInterface queryInterface, Throwable e) {
        hideProgress(progress);
        handException(e);
        if (queryInterface != null)
            queryInterface.onQueryError(e);
    }

    /**
     * The certify-server notice uses the record that was passed in; the emitted copy is not used.
     */
    private void onUnbindSuccess(BindingProgress progress, BasicUserInfo basicUserInfo, BasicUserInfo info) {
        hideProgress(progress);

        accountBind(basicUserInfo.id, basicUserInfo.token, basicUserInfo.tradeAccount, basicUserInfo.type, BIND_FLAG_UNBIND, null);
    }

    @SuppressWarnings("unchecked")
    private void deleteBindingForUnbind(BasicUserInfo basicUserInfo, ObservableEmitter emitter) {
        // doRequest is given a null record, so the statuses executeRequest would set are skipped
        // (updateBindStatus returns on null); only DELETE_BINDING_FAILED is written, and only
        // here.
        BaseHttpBuilder builder = CloudTradeInterface.deleteBinding(basicUserInfo.bindId);
        JSONObject result = doRequest(builder, null, "delete", emitter, null);

        if (result == null) {
            updateBindStatus(basicUserInfo, BindError.DELETE_BINDING_FAILED);
            return;
        }

        emitter.onNext(basicUserInfo);
        emitter.onComplete();

    }

    private void showUnbindingProgress(BindingProgress progress, Disposable d) {
        showProgress(progress);
    }

    /**
     * 查询本地交易账号与云端绑定情况
     *
     * @param loginType 登录方式
     */
    public void getBindAccounts(String token, String loginType, OnQueryInterface queryInterface, BindingProgress progress) {

        // Returns without calling any callback when the token, login type or cloud trade URL is
        // empty. The token is only checked for emptiness; it is not passed on to the query.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(loginType))
            return;

        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl()))
            return;

        Observable.create((ObservableOnSubscribe<List>) e -> fetchBindAccounts(loginType, e)).subscribeOn(Schedulers.from(queryExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).doOnSubscribe(d -> {
            showQueryProgress(progress, d);
        }).subscribe(bindAccountList -> {
            onQueryAccountsOver(progress, queryInterface, bindAccountList);
        }, e -> {
            onQueryAccountsError(progress, queryInterface, e);
        }, () -> {
            onQueryAccountsComplete(progress);
        });

    }

    private void onQueryAccountsError(BindingProgress progress, OnQueryInterface queryInterface, Throwable e) {
        hideProgress(progress);
        if (queryInterface != null) {
            queryInterface.onQueryError(e);
        }

    }

    private void onQueryAccountsOver(BindingProgress progress, OnQueryInterface queryInterface, List bindAccountList) {
        hideProgress(progress);
        if (queryInterface != null) {
            queryInterface.onQueryOver(bindAccountList);
        }
    }

    private void showQueryProgress(BindingProgress progress, Disposable d) {
        showProgress(progress);
    }

    /**
     * Both methods are called on the Android main thread through observeOn. onQueryOver can
     * receive null, from onUnbindComplete.
     */
    public interface OnQueryInterface {

        /**
         * 请勿做任何对于当前线程有强时效依赖的任务。
         */
        void onQueryOver(List<Object> bindAccountList);

        /**
         * 请勿做任何对于当前线程有强时效依赖的任务。
         */
        void onQueryError(Throwable e);

    }

    private void fetchBindAccounts(String loginType, ObservableEmitter emitter) {

        // A null result means doRequest has already emitted the error, so the method only returns.
        JSONObject resultArray = doRequest(CloudTradeInterface.getBindingQuery("", loginType), null, "get", emitter, null);
        if (resultArray == null)
            return;

        PbLog.d("==>查询绑定信息:" + resultArray.toJSONString());

        // The cached set for this login type is emptied before the result is parsed, so from here
        // on it reflects only the server's answer.
        LinkedHashSet<BasicUserInfo> set;
        if (bindedUsers == null || (set = bindedUsers.get(loginType)) == null) {
            set = new LinkedHashSet<>();
            bindedUsers.put(loginType, set);
        } else {
            set.clear();
        }

        JSONArray result = (JSONArray) resultArray.get("result");

        List<BasicUserInfo> userInfoList = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            JSONObject itemObject = (JSONObject) result.get(i);

            // Each record takes the cloud identity of the session, plus the server's login type,
            // bindID, account and type. These records carry no tradeCid or pwd.
            BasicUserInfo info = new BasicUserInfo();
            info.id = PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId());
            info.token = PbGlobalData.getInstance().getCloudCertifyToken();
            info.orgCode = PbGlobalData.getInstance().getJGID();
            info.marketAccount = PbGlobalData.getInstance().getLoginName();
            info.os = PbGlobalData.getInstance().getAndroidInfo();
            info.loginType = itemObject.getAsString("loginType");
            info.bindId = itemObject.getAsString("bindID");
            info.tradeAccount = itemObject.getAsString("account");
            info.type = itemObject.getAsString("type");
            PbUser user = PbJYDataManager.getInstance().getCurrentUser();
            if (user != null)
                info.seatNumber = user.getXwlb();

            // Added before the seat group fields are set. The set's identity uses only loginType,
            // account and type, so the later writes do not move the record within the set.
            set.add(info);

            info.seatGroup = itemObject.getAsString("seatGroup");
            info.seatGroupName = itemObject.getAsString("seatGroupName");

            // Every record returned by the server is marked bound.
            BasicUserInfo.setStatus(info, BindStatus.BINDED_STATUS);

            userInfoList.add(info);
        }

        emitter.onNext(userInfoList);
        emitter.onComplete();
    }

    /**
     * postBindingRequest runs on queryExecutor and signals only completion or an error, so the
     * work that follows a success happens in onBindComplete: toast, certify-server notice,
     * listener and broadcast.
     */
    public final void bindAccount(BasicUserInfo basicUserInfo, BindingProgress progress) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            postBindingRequest(basicUserInfo, e);
        }).subscribeOn(Schedulers.from(queryExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).doOnSubscribe(d -> {
            showRegisterProgress(progress, d);
        }).subscribe(s -> {
            onBindSuccess(s);
        }, e -> {
            // 处理失败
            onRegisterFailure(progress, e);
        }, () -> {
            onBindComplete(progress, basicUserInfo);
        });
    }

    public static void onBindSuccess(String s) {

    }

    /**
     * Runs only when postBindingRequest completed, which means a non-empty bindID came back and
     * was stored on the cached record.
     */
    private void onBindComplete(BindingProgress progress, BasicUserInfo basicUserInfo) {
        Toast.makeText(PbGlobalData.getInstance().getContext(), "绑定成功", Toast.LENGTH_SHORT).show();

        hideProgress(progress);

        accountBind(basicUserInfo.id, basicUserInfo.token, basicUserInfo.tradeAccount, basicUserInfo.type, BIND_FLAG_BIND, null);

        if (bindListener != null) {
            bindListener.onBindingComplete();
            bindListener = null;
        }

        sendBindCompleteBroadcast();

    }

    private void onRegisterFailure(BindingProgress progress, Throwable e) {
        hideProgress(progress);
        handException(e);
    }

    private void showRegisterProgress(BindingProgress progress, Disposable d) {
        showProgress(progress);
    }

    /**
     * Resets the status, posts the binding parameters built from the record, and writes the
     * returned bindID onto the cached record with the same identity through setBindId. An empty
     * bindID gives EMPTY_USER_ID and a PromptedException, which handException shows.
     */
    private void postBindingRequest(BasicUserInfo basicUserInfo, ObservableEmitter e) {

        updateBindStatus(basicUserInfo, BindStatus.BIND_UNBIND);

        JSONObject result = doRequest(CloudTradeInterface.postBinding(), CloudTradeInterface.getBindingParam(basicUserInfo), "post", e, basicUserInfo);

        if (result == null) {
            updateBindStatus(basicUserInfo, BindError.UNKNOWN_ERROR);
            return;
        }

        String userId = result.getAsString("bindID");

        if (TextUtils.isEmpty(userId)) {
            updateBindStatus(basicUserInfo, BindError.EMPTY_USER_ID);
            e.onError(new PromptedException("返回空用户ID"));
            return;
        }

        updateBindStatus(basicUserInfo, BindStatus.BINDED_STATUS);
        setBindId(basicUserInfo, userId);

        e.onComplete();

    }

    /**
     * 检查服务器返回的公钥及用户密码是否为空
     */
    public final boolean checkPublicKeyAndPwd(JSONObject result, ObservableEmitter e, BasicUserInfo basicUserInfo) {

        if (TextUtils.isEmpty(result.getAsString("publicKey"))) {
            updateBindStatus(basicUserInfo, BindError.PUBLIC_KEY_FAILED);
            e.onError(new PromptedException("从服务器获取公钥失败"));
            return false;
        }

        if (TextUtils.isEmpty(basicUserInfo.pwd.trim())) {
            updateBindStatus(basicUserInfo, BindError.PWD_EMPTY);
            e.onError(new PromptedException("用户密码为空"));
            return false;
        }

        return true;
    }

    /**
     * 通知云认证服务器账号的绑定或解绑
     */
    public void accountBind(String uid, String token, String account, String accountType, String bindFlag, AccountBindListener listener) {

        // Posts uid, token, account, accountType and bindFlag to the accountBind endpoint and does
        // not act on the reply beyond logging it. When a listener is given, onAccountBindFinished
        // is called on every outcome: no URL, empty body, unparseable body, parsed body, exception
        // and transport error.
        String serverUrl = PbGlobalData.getInstance().getCloudCertifyRootUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            if (listener != null)
                listener.onAccountBindFinished();
            return;
        }

        String url;
        if (serverUrl.endsWith("/")) {
            url = serverUrl + "accountBind";
        } else {
            url = serverUrl + "/" + "accountBind";
        }

        HashMap params = new HashMap();
        params.put("uid", uid);
        params.put("token", token);
        params.put("account", account);
        params.put("accountType", accountType);
        params.put("bindFlag", bindFlag);

        PbHttpUtils.asyncHttpPost(url, params, new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String respondStr, int status) {

                if (respondStr == null || respondStr.isEmpty()) {
                    if (listener != null)
                        listener.onAccountBindFinished();
                    return;
                }

                try {
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(respondStr);
                    if (jsonObject == null) {
                        if (listener != null)
                            listener.onAccountBindFinished();
                        return;
                    }
                    PbLog.d("ACCOUNTBIND", " send request success return. url:" + url + " return code:" + jsonObject.toString());

                    if (listener != null)
                        listener.onAccountBindFinished();

                } catch (Exception e) {
                    if (listener != null)
                        listener.onAccountBindFinished();
                }
            }

            @Override
            public void onError() {
                if (listener != null)
                    listener.onAccountBindFinished();
            }
        });

    }

    /**
     * 更新公钥并获取加密后的交易密码
     */
    public final void updatePublicKey(BasicUserInfo basicUserInfo, String key) {

        // An empty key skips WTSetPubKey, so a call with null, as from changeTJDPwd, encrypts with
        // whatever key the trade service already holds. The key's bytes use the default charset.
        if (!TextUtils.isEmpty(key)) {
            byte[] keyBytes = key.getBytes();
            tradeService.WTSetPubKey(basicUserInfo.tradeCid, keyBytes, keyBytes.length);
            PbLog.d("CHANGEPWD", " update public key:" + key);
        }

        // First call uses a 255-byte buffer. A positive return value asks for a second call into a
        // buffer one byte longer than that count; for a return of 40, the buffer has 41 bytes.
        byte[] pwdBytes = new byte[255];
        int result = tradeService.WTGetEncryptPwd(basicUserInfo.tradeCid, pwdBytes, pwdBytes.length);
        if (result > 0) {

            pwdBytes = new byte[result + 1];
            tradeService.WTGetEncryptPwd(basicUserInfo.tradeCid, pwdBytes, pwdBytes.length);
        }
        // The string covers the whole buffer. A buffer of zero bytes becomes NUL characters, which
        // trim() removes, so the callers' isEmpty(pwd.trim()) checks see no password.
        basicUserInfo.pwd = new String(pwdBytes);
    }

    @SuppressWarnings("unchecked")
    public final JSONObject doRequest(BaseHttpBuilder builder, String param, String requestType, ObservableEmitter e, BasicUserInfo info) {
        return executeRequest(builder, param, requestType, e, info, false);
    }

    /**
     * @param builder     可为null,为null时直接返回null.
     * @param param       请求参数，可为null。
     * @param requestType 目前支持post,put,delete,get.
     * @return 返回解析好的JSONObject
     */
    @SuppressWarnings("unchecked")
    public final JSONObject executeRequest(BaseHttpBuilder builder, String param, String requestType, ObservableEmitter e, BasicUserInfo info, boolean silent) {

        // Each failed check sets a status on the record and emits an error only when an emitter is
        // given, then returns null; with a null emitter every failure returns null without any
        // signal. A request type other than get, put or delete is sent as a POST.
        if (builder == null) {
            if (e != null) {
                updateBindStatus(info, BindError.NO_CONDITION_SUPPORT);
                e.onError(new ServerException("不支持云条件功能", silent));
            }
            return null;
        }

        String result;
        if (requestType.equals("get")) {
            result = builder.get(null);
        } else if (requestType.equals("put")) {
            result = builder.put(param, null);
        } else if (requestType.equals("delete")) {
            result = builder.delete(param, null);
        } else {
            result = builder.post(param, null);
        }

        if (TextUtils.isEmpty(result)) {
            if (e != null) {
                updateBindStatus(info, BindError.SERVER_CONNECT_FAILED);
                e.onError(new ServerException("云服务器连接失败.", silent));
            }
            return null;
        }

        // The HTTP status is checked only after a non-empty body; any status other than 200 fails
        // with the status number in the message.
        int code = builder.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            if (e != null) {
                updateBindStatus(info, BindError.SERVER_CODE_ERROR);
                e.onError(new ServerException("请求云服务返回错误, 错误号:" + String.valueOf(code), silent));
            }
            return null;
        }


        JSONObject jsonObject = (JSONObject) JSONValue.parse(result);
        String codeVal = jsonObject.getAsString("code");
        // The JSON body must also carry code "0". "401" becomes an AuthTokenException, which is
        // never silent; any other code becomes a ServerException reading msg, colon, code. For
        // example, code "500" with msg "busy" gives "busy: 500".
        if (TextUtils.isEmpty(codeVal) || !codeVal.equals("0")) {

            String msg = jsonObject.getAsString("msg");

            if (codeVal.equals("401")) {
                if (e != null) {
                    updateBindStatus(info, BindError.AUTH_TOKEN_INVALID);
                    e.onError(new AuthTokenException(msg));
                }

            } else {
                if (e != null) {
                    updateBindStatus(info, BindError.SERVER_MSG_ERROR);
                    String message = msg + ": " + codeVal;
                    e.onError(new ServerException(message, silent));
                }
            }

            return null;
        }

        return jsonObject;

    }

    /**
     * 将需抛出的错误信息，提示给用户
     */
    public final void showErrorProp(String msg) {

        // An empty message is dropped before the dialog is checked, so an error with no message
        // never shows a prompt.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (propDialog != null)
            propDialog.onErrorProp(msg);
    }

    /**
     * An inner class, not a static nested one, so each instance belongs to a manager instance; it
     * extends Throwable directly, which lets it be passed to the emitter's onError.
     */
    public class PromptedException extends Throwable {
        public PromptedException(String message) {
            super(message);
        }
    }

    public class ServerException extends PromptedException {

        /**
         * Affects only the prompt in handException; the listener still gets the message.
         */
        public boolean silent = false;

        public ServerException(String message) {
            super(message);
        }

        public ServerException(String message, boolean silent) {
            super(message);
            this.silent = silent;
        }

    }

    /**
     * Built through the one-argument ServerException constructor, so silent stays false and token
     * expiry is always shown.
     */
    public class AuthTokenException extends ServerException {

        public AuthTokenException(String message) {
            super(message);
        }

    }

    public final void showAuthErrorProp(String msg) {
        if (TextUtils.isEmpty(msg))
            return;

        if (propDialog != null)
            propDialog.onAuthErrorProp(msg);
    }

    /**
     * 尝试获取指定的用户，否则返回null。loginType， tradeAccount， type三个参数唯一确定一个用户。
     */
    public final BasicUserInfo findBindedUser(String tradeAccount, String loginType, String type) {

        // A linear scan with case-insensitive comparison, while equals and hashCode compare with
        // case; the first record matching all three keys is returned, and an absent or empty set
        // gives null.
        LinkedHashSet<BasicUserInfo> set = bindedUsers.get(loginType);
        if (PbCloudUtils.isEmpty(set))
            return null;

        for (BasicUserInfo userInfo : set) {
            if (userInfo.loginType.equalsIgnoreCase(loginType) && userInfo.tradeAccount.equalsIgnoreCase(tradeAccount) && userInfo.type.equalsIgnoreCase(type)) {
                return userInfo;
            }
        }

        return null;
    }

    /**
     * The status goes to the cached record with the same identity, not necessarily to the object
     * passed in; if no record matches, no status changes. lastBindingTime is stamped on the passed
     * object itself.
     */
    public final synchronized void updateBindStatus(BasicUserInfo userInfo, int status) {
        if (userInfo == null)
            return;
        updateBindStatusByKey(userInfo.tradeAccount, userInfo.loginType, userInfo.type, status);

        if (status == BindStatus.BIND_IN_PROCESS) {
            userInfo.lastBindingTime = System.currentTimeMillis();
        }

    }

    public final synchronized void updateBindStatusByKey(String account, String loginType, String type, int status) {

        BasicUserInfo userInfo = findBindedUser(account, loginType, type);
        if (userInfo == null)
            return;

        BasicUserInfo.setStatus(userInfo, status);

    }

    /**
     * 设置对应账号的绑定ID。如果该账号不在已有列表，不进行任何操作。
     */
    public final void setBindId(BasicUserInfo basicUserInfo, String id) {

        // Writes to the cached record found by identity, so a caller's separate copy of the record
        // does not see the new id.
        BasicUserInfo userInfo = findMatchingUser(basicUserInfo);
        if (userInfo == null)
            return;

        userInfo.bindId = id;

    }

    public final BasicUserInfo findMatchingUser(BasicUserInfo basicUserInfo) {
        if (basicUserInfo == null)
            return null;

        return findBindedUser(basicUserInfo.tradeAccount, basicUserInfo.loginType, basicUserInfo.type);
    }

    /**
     * Parcelable record of one account in the bind cache. equals and hashCode use only loginType,
     * tradeAccount and type, and expect all three to be non-null.
     */
    public static class BasicUserInfo implements Parcelable {

        public BasicUserInfo() {
            bindStatus = BindStatus.BIND_UNBIND;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BasicUserInfo that = (BasicUserInfo) o;
            return loginType.equals(that.loginType) &&
                    tradeAccount.equals(that.tradeAccount) &&
                    type.equals(that.type);
        }

        @Override
        public int hashCode() {
            int result = loginType.hashCode();
            result = 31 * result + tradeAccount.hashCode();
            result = 31 * result + type.hashCode();
            return result;
        }

        /**
         * Set by onUserCancel and carried through the parcel.
         */
        public boolean isUserCanceled;

        public BasicUserInfo(String token, String orgCode,
                             String id, String marketAccount, String os,
                             String loginType, String tradeAccount,
                             String type, int cid, String pwd, String xwgs) {
            // Every new record starts unbound; the seat group fields start empty and are filled
            // only from the server by fetchBindAccounts.
            bindStatus = BindStatus.BIND_UNBIND;
            this.token = token;
            this.orgCode = orgCode;
            this.id = id;
            this.marketAccount = marketAccount;
            this.os = os;
            this.loginType = loginType;
            this.tradeAccount = tradeAccount;
            this.type = type;
            this.tradeCid = cid;
            this.pwd = pwd;
            this.seatNumber = xwgs;

            this.seatGroupName = "";
            this.seatGroup = "";

        }

        /**
         * 绑定状态，取值见BindStatus及BindError
         */
        public int bindStatus;

        public String pwd;
        public String seatNumber;
        public String bindId;

        public int tradeCid;

        public String token;
        public String orgCode;
        public String id;
        public String marketAccount;

        public String os;
        public String loginType;
        public String tradeAccount;
        public String type;

        public String seatGroup;
        public String seatGroupName;

        /**
         * Returns the status it stored, so the call can be used inside an expression.
         */
        public static int setStatus(BasicUserInfo userInfo, int status) {
            userInfo.bindStatus = status;
            return status;
        }

        public static int getStatus(BasicUserInfo userInfo) {

            return userInfo.bindStatus;
        }

        /**
         * Timeout in milliseconds. A record whose lastBindingTime was never stamped holds 0, so it
         * always counts as timed out; one stamped at t and checked at t + 12000 is also timed out,
         * since 12000 is more than 10000.
         */
        public final int TIMEOUT = 10000;
        public long lastBindingTime;

        public boolean isBindingTimeout() {
            return System.currentTimeMillis() - lastBindingTime > TIMEOUT;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor field for field. TIMEOUT and
            // lastBindingTime are not written, so an unparcelled record counts as timed out.
            dest.writeByte((byte) (isBoundSuccessful ? 1 : 0));
            dest.writeInt(bindStatus);
            dest.writeString(pwd);
            dest.writeString(seatNumber);
            dest.writeString(bindId);
            dest.writeInt(tradeCid);
            dest.writeString(token);
            dest.writeString(orgCode);
            dest.writeString(id);
            dest.writeString(marketAccount);
            dest.writeString(os);
            dest.writeString(loginType);
            dest.writeString(tradeAccount);
            dest.writeString(type);
            dest.writeString(seatGroup);
            dest.writeString(seatGroupName);
            dest.writeByte((byte) (isUserCanceled ? 1 : 0));
        }

        public BasicUserInfo(Parcel in) {
            // Reads in exactly the order writeToParcel wrote; changing one list without the other
            // shifts every later field.
            isBoundSuccessful = in.readByte() != 0;
            bindStatus = in.readInt();
            pwd = in.readString();
            seatNumber = in.readString();
            bindId = in.readString();
            tradeCid = in.readInt();
            token = in.readString();
            orgCode = in.readString();
            id = in.readString();
            marketAccount = in.readString();
            os = in.readString();
            loginType = in.readString();
            tradeAccount = in.readString();
            type = in.readString();
            seatGroup = in.readString();
            seatGroupName = in.readString();
            isUserCanceled = in.readByte() != 0;
        }

        public static final Creator<BasicUserInfo> CREATOR = new Creator<BasicUserInfo>() {
            @Override
            public BasicUserInfo createFromParcel(Parcel in) {
                return new BasicUserInfo(in);
            }

            @Override
            public BasicUserInfo[] newArray(int size) {
                return new BasicUserInfo[size];
            }
        };

        @Override
        public String toString() {
            return "BasicUserInfo{" +
                    "pwd='" + pwd + '\'' +
                    ", seatNumber='" + seatNumber + '\'' +
                    ", bindId='" + bindId + '\'' +
                    ", tradeCid=" + tradeCid +
                    ", token='" + token + '\'' +
                    ", orgCode='" + orgCode + '\'' +
                    ", id='" + id + '\'' +
                    ", marketAccount='" + marketAccount + '\'' +
                    ", os='" + os + '\'' +
                    ", loginType='" + loginType + '\'' +
                    ", tradeAccount='" + tradeAccount + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        /**
         * The visitor and no-trader statuses win first; then any non-empty bindId means bound,
         * whatever the stored status; then BIND_IN_PROCESS; anything else, including all BindError
         * codes, reports BIND_UNBIND. For example, a stored -13 with no bindId reports -4.
         */
        public int getBindStatus() {
            int status = this.bindStatus;
            if (status == BindStatus.VISITOR_NO_TOKEN)
                return BindStatus.VISITOR_NO_TOKEN;

            if (status == BindStatus.NO_TRADER_LOGIN)
                return BindStatus.NO_TRADER_LOGIN;

            if (!TextUtils.isEmpty(bindId))
                return BindStatus.BINDED_STATUS;

            if (this.bindStatus == BindStatus.BIND_IN_PROCESS)
                return BindStatus.BIND_IN_PROCESS;

            return BindStatus.BIND_UNBIND;
        }

        /**
         * Depends only on bindId, so a record is bound as soon as an id is stored, whatever
         * bindStatus holds.
         */
        public boolean isBinded() {
            return !TextUtils.isEmpty(bindId);
        }

        public boolean isBoundSuccessful;

    }

    /**
     * 更新账号绑定信息，同步至云端接口。若有需要，可显式调用。
     */
    @SuppressWarnings("unchecked")
    public void changeTJDPwd() {

        // Runs only with a cloud trade URL, a cloud token and a bound current record. It derives
        // the encrypted password again with the key already held, and skips the sync when that
        // comes out empty.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl()))
            return;

        if (!hasCloudToken())
            return;

        BasicUserInfo basicUserInfo = getCurrentBasicUser();
        if (basicUserInfo == null || !basicUserInfo.isBinded())
            return;

        updatePublicKey(basicUserInfo, null);

        if (TextUtils.isEmpty(basicUserInfo.pwd.trim()))
            return;

        // Copied into locals before the async call, so the PUT uses the values present at this
        // moment.
        String pwd = basicUserInfo.pwd;
        String xwgs = basicUserInfo.seatNumber;
        String userId = basicUserInfo.bindId;

        // Runs on bindExecutor, behind any bind in progress; the result and the disposable are
        // both ignored.
        Observable.create((ObservableOnSubscribe<JSONObject>) e -> {
            updateBindingModification(pwd, xwgs, userId, basicUserInfo, e);
        }).subscribeOn(Schedulers.from(bindExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).doOnSubscribe(d -> {
            ignoreDisposable(d);
            // 不需要处理
        }).subscribe(o -> ignoreObject(o));

    }

    @SuppressWarnings("CheckResult")
    public void onUserConfirmRegister(final String wtVersion, BindingProgress progress) {

        // Shows progress at once; both response paths hide it, and the sending of the request sits
        // outside any error handling.
        showProgress(progress);

        HashMap<String, String> httpMap = new HashMap<>();
        String number = PbGlobalData.getInstance().getPoboNumber();
        // A missing or empty pobo number is sent as "123".
        httpMap.put("poboNumber", (number == null || number.isEmpty()) ? "123" : number);
        httpMap.put("loginName", PbGlobalData.getInstance().getLoginName());
        httpMap.put("loginType", PbSTD.IntToString(PbGlobalData.getInstance().getLoginType()));
        String loginPwd = PbGlobalData.getInstance().getLoginPwd();
        // The Rtoken flag is checked before the secure flag and wins: the password goes as "pwd"
        // unless only the secure flag is set, in which case it goes as "securePwd".
        if (PbGlobalData.getInstance().getLoginPwdRtoken()) {
            httpMap.put("pwd", loginPwd);
        } else if (PbGlobalData.getInstance().getLoginPwdSecure()) {
            httpMap.put("securePwd", loginPwd);
        } else {
            httpMap.put("pwd", loginPwd);
        }

        httpMap.put("orgNumber", PbGlobalData.getInstance().getJGID());
        httpMap.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress());
        httpMap.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        // An empty wtVersion falls back to the app version.
        String wtVerString = TextUtils.isEmpty(wtVersion) ? PbGlobalData.getInstance().getAppVersion() : wtVersion;
        httpMap.put("version", wtVerString);

        PbHttpUtils.asyncHttpPost(PbGlobalData.getInstance().getCloudCertifyURL(), httpMap, new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String respondStr, int status) {

                hideProgress(progress);

                if (respondStr == null || respondStr.isEmpty()) {
                    // 暂不处理
                    return;
                }

                try {
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(respondStr);
                    if (jsonObject == null) {
                        showErrorProp("服务器返回数据格式错误！");
                        return;
                    }

                    JSONObject loginUser = (JSONObject) jsonObject.get("loginUser");
                    if (loginUser == null) {
                        showErrorProp("服务器返回数据格式错误！");
                        return;
                    }

                    int code = loginUser.getAsNumber("returnFlag").intValue();
                    String token = loginUser.getAsString("token");
                    // On success the loginUser object is stored as the cloud token info; on
                    // failure its loginName field is shown as the message, and an empty one is
                    // dropped by showErrorProp.
                    if (code == 0 && token != null && !token.isEmpty()) {
                        // 保存token信息
                        PbGlobalData.getInstance().setCloudCertifyTokenInfo(loginUser);
                    } else {
                        String loginName = loginUser.getAsString("loginName");
                        showErrorProp(loginName);
                    }

                } catch (Exception ignored) {
                    showErrorProp("服务器返回数据格式错误！");
                }

            }

            @Override
            public void onError() {
                hideProgress(progress);
                showErrorProp("服务器通讯失败！");

            }
        });

    }

    /**
     * UI hooks set through setBindPropDialog; showBindDialog and the prompt methods call them only
     * when one is set.
     */
    public interface BindingPropDialog {

        void onBindDialog(boolean confirmOnly, String title, String msg, @Nullable String yesStr, BasicUserInfo userInfo);

        void onErrorProp(String proString);

        void onAuthErrorProp(String proString);

    }

    /**
     * Callback of accountBind, called once when the certify-server notice has finished, whatever
     * the outcome.
     */
    public interface AccountBindListener {

        void onAccountBindFinished();

    }

    /**
     * Progress UI passed per call; every method here accepts null and then shows nothing.
     */
    public interface BindingProgress {
        void showProgress();

        void dismissProgress();
    }

    public void setBindPropDialog(BindingPropDialog dialog) {
        propDialog = dialog;
    }

    /**
     * Replaces any earlier listener; the flows clear it after they notify it once.
     */
    public void setOnBindListener(OnBindingAccount listener) {
        bindListener = listener;
    }

    public boolean isCloudActivated() {
        return cloudActivated;
    }

    /**
     * 显示提示框。
     */
    public final void showBindDialog(boolean confirmOnly, String title, String msg, @Nullable String yesStr, final BasicUserInfo basicUserInfo) {

        if (propDialog != null)
            propDialog.onBindDialog(confirmOnly, title, msg, yesStr, basicUserInfo);

    }

    /**
     * A local broadcast, so only receivers in this app process that are registered for
     * BIND_COMPLETE_ACTION get it.
     */
    public final void sendBindCompleteBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent bcIntent = new Intent();
        bcIntent.setAction(BIND_COMPLETE_ACTION);
        broadcastManager.sendBroadcast(bcIntent);
        PbLog.d("PbBroadcast", "send broadcast. action:" + BIND_COMPLETE_ACTION);
    }

    /**
     * No-op consumers for Rx subscriptions whose output is not needed.
     */
    public static void ignoreObject(Object o) {
    }

    public static void ignoreDisposable(Disposable disposable) {
    }

    /**
     * Clears on bindExecutor, after any bind work already queued there.
     */
    public void onSuccessfulUnbound(final String loginType, final String type, final String tradeAccount) {
        // 在线程池中清除已解绑账号的绑定信息
        bindExecutor.execute(() -> clearBasicUserInfoAsync(loginType, type, tradeAccount));
    }

    public void onUserCancel(BasicUserInfo cachedUserInfo) {

        // Passing null makes hideProgress do nothing here.
        hideProgress(null);

        if (cachedUserInfo == null)
            return;

        // 标识用户已中断绑定过程
        cachedUserInfo.isUserCanceled = true;
        // The cached record with the same identity gets USER_CANCELED, and the one-shot listener
        // is told of the cancel.
        updateBindStatus(cachedUserInfo, BindError.USER_CANCELED);

        if (bindListener != null) {
            bindListener.onBindingCancel();
            bindListener = null;
        }

    }

    /**
     * The record stays in its set with an empty bindId, so isBinded is false afterwards and
     * getBindStatus reports BIND_UNBIND.
     */
    public void clearBasicUserInfo(String loginType, String type, String tradeAccount) {
        BasicUserInfo bui = findBindedUser(tradeAccount, loginType, type);
        if (bui == null)
            return;

        bui.bindId = "";
        BasicUserInfo.setStatus(bui, BindStatus.BIND_UNBIND);

    }

    /**
     * Drops the cache of every login type; later lookups return null or "" until a flow fills the
     * cache again.
     */
    public void clearBindedUserInfo() {
        bindedUsers.clear();
    }

    /**
     * Writes the given text, one char at a time through a buffer, to
     * root/PbMobile/CloudTradeDebug/filename.txt, replacing any earlier content. Nothing is
     * written when the environment path is empty, and write errors are only printed.
     */
    public final void writeDebugLog(String filename, final String url) {

        String root = PbGlobalData.getInstance().getEnvironmentFilesPath();
        if (TextUtils.isEmpty(root))
            return;

        String path = root + "/PbMobile/CloudTradeDebug/";
        File dirFile = new File(path);

        if (!dirFile.exists())
            dirFile.mkdirs();

        File file = new File(dirFile, filename + ".txt");
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            for(char ch : url.toCharArray()) {
                writer.append(ch);
            }
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PbCloudUtils.close(writer);
        }

    }

    /**
     * Tries the user's ZJZH with type "0" first, then mKHH with type "a", matching the forms in
     * which registerAndBind can adopt a binding.
     */
    public BasicUserInfo getCurrentLoginUserBindedUser() {

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
            return null;

        final String loginType = user.getLoginType();

        BasicUserInfo info = findBindedUser(user.getZJZH(), loginType, "0");
        if (info != null) {
            return info;
        }

        info = findBindedUser(user.mKHH, loginType, "a");
        return info;
    }

    /**
     * Looks up by the user's own account and account type only, so a binding adopted under the
     * other account form is not found.
     */
    public BasicUserInfo getCurrentBasicUser() {
        BasicUserInfo info = null;
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            info = findBindedUser(user.getAccount(), user.getLoginType(), user.getAccountType());
        }
        return info;
    }

    /**
     * A visitor is a session with an empty cloud certify token; hasCloudToken is its negation.
     */
    public boolean isVisitorWithoutToken() {
        return TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken());
    }

    public final boolean hasCloudToken() {
        return !isVisitorWithoutToken();
    }

    /**
     * Same lookup order as getCurrentLoginUserBindedUser: ZJZH with "0", then mKHH with "a"; used
     * by the condition-order queries to find the bindId.
     */
    public BasicUserInfo getUser() {

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
            return null;

        BasicUserInfo user1 = findBindedUser(user.getZJZH(), user.getLoginType(), "0");

        if (user1 != null)
            return user1;

        user1 = findBindedUser(user.mKHH, user.getLoginType(), "a");

        return user1;

    }

    /**
     * Runs on queryExecutor with no completion handler: results reach onQueryOver only when items
     * are emitted, and a token-expiry error is shown and then swallowed.
     */
    public void queryUnTriggerAlert(final OnQueryInterface interfaceFunction) {

        Observable.create((ObservableOnSubscribe<List>) e -> fetchUnTriggerAlerts(e)).subscribeOn(Schedulers.from(queryExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(result -> {
            onUnTriggerAlertOver(interfaceFunction, result);
        }, e -> {
            onUnTriggerAlertError(interfaceFunction, e);
        });

    }

    @SuppressWarnings("unchecked")
    private void fetchUnTriggerAlerts(ObservableEmitter emitter) {

        // Each list item's conditionValue is a JSON string whose "Stock" field is itself a JSON
        // string holding MarketID and PBCode. An item missing any level is skipped. For example,
        // MarketID "12" with PBCode "X" becomes a code info for market 12, code "X".
        LinkedList<PbCodeInfo> codes = new LinkedList<>();
        try {
            HashMap jsonObject = doRequest(CloudTradeInterface.getAllUnDoneList("3", null), null, "get", emitter, null);
            if (jsonObject == null)
                return;

            JSONObject resultArray = (JSONObject) jsonObject.get("result");
            // A missing result or list completes without emitting, so onQueryOver is not called;
            // an empty list does emit an empty code list.
            if (resultArray == null) {
                emitter.onComplete();
                return;
            }

            JSONArray list = (JSONArray) resultArray.get("list");

            if (list == null) {
                emitter.onComplete();
                return;
            }

            if (list.size() < 1) {
                emitter.onNext(codes);
                emitter.onComplete();
                return;
            }

            for (int i = 0; i < list.size(); i++) {
                JSONObject element = (JSONObject) list.get(i);
                if (element == null)
                    continue;

                String conditionValue = (String) element.get("conditionValue");
                if (conditionValue == null)
                    continue;

                JSONObject cv = (JSONObject) JSONValue.parse(conditionValue);
                if (cv == null)
                    continue;

                String stock = cv.getAsString("Stock");
                if (stock == null)
                    continue;

                JSONObject codeObject = (JSONObject) JSONValue.parse(stock);
                if (codeObject == null)
                    continue;

                String marketId = codeObject.getAsString("MarketID");
                String pbCode = codeObject.getAsString("PBCode");

                if (marketId == null || pbCode == null) {
                    continue;
                }

                PbCodeInfo codeInfo = new PbCodeInfo((short) PbSTD.StringToInt(marketId), pbCode);
                codes.add(codeInfo);

            }

            emitter.onNext(codes);
            emitter.onComplete();

        } catch (Exception ex) {
            ex.printStackTrace();
            emitter.onError(new Throwable("on error：" + ex.getMessage()));
        }

    }

    /**
     * Token expiry has already been shown and reported, so the caller's error callback is skipped.
     */
    private void onUnTriggerAlertError(OnQueryInterface interfaceFunction, Throwable e) {
        if (handExceptionAuthOnly(e)) {
            return;
        }

        if (interfaceFunction != null)
            interfaceFunction.onQueryError(e);
    }

    public static void onUnTriggerAlertOver(OnQueryInterface interfaceFunction, List codes) {

        if (interfaceFunction != null)
            interfaceFunction.onQueryOver(codes);

    }

    /**
     * Runs on requestExecutor. The callback gets true and the server's msg on success, or false
     * and the error message after handException has shown any prompt.
     */
    public void putReviseLineTrade(final String compareType, final String price,
                                          final String isOnce, final String invalidTime,
                                          final String startTime, final String id,
                                          final TJDRequestCallback callback) {

        Observable.create((ObservableOnSubscribe<String>) e -> putReviseCondition(id, compareType, price, isOnce, invalidTime, startTime, e)).subscribeOn(Schedulers.from(requestExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(s -> {
            onReviseSuccess(callback, s);
        }, e -> {
            onReviseFailure(callback, e);
        });

    }

    private void putReviseCondition(final String id, final String compareType, final String price, final String isOnce, final String invalidTime, final String startTime, ObservableEmitter e) {
        try {

            // The revise parameters go into the body, and the condition id picks the endpoint of
            // the PUT.
            String param = CloudTradeInterface.getReviseConditionParam(compareType, price, isOnce, invalidTime, startTime);
            BaseHttpBuilder builder = CloudTradeInterface.putReviseCondition(id);
            JSONObject result = doRequest(builder, param, "put", e, null);
            if (result == null)
                return;

            String msg = result.getAsString("msg");
            e.onNext(msg);
            e.onComplete();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void onReviseFailure(TJDRequestCallback callback, Throwable e) {
        handException(e);
        if (callback != null)
            callback.onRequestBack(false, e == null ? "" : e.getMessage());
    }

    public static void onReviseSuccess(TJDRequestCallback callback, String s) {
        if (callback != null)
            callback.onRequestBack(true, s);
    }

    /**
     * A delete is sent as a status change through startCondition, which uses a PUT, not an HTTP
     * DELETE.
     */
    public void postDeleteTJD(String id, TJDRequestCallback callback) {
        startCondition("delete", id, callback);
    }

    /**
     * Sends the status type for condition id on requestExecutor and reports through the callback
     * in the same way as putReviseLineTrade.
     */
    public final void startCondition(String type, String id, final TJDRequestCallback callback) {

        Observable.create((ObservableOnSubscribe<String>) e -> requestStartCondition(id, type, e)).subscribeOn(Schedulers.from(requestExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(results -> {
            onStartConditionSuccess(callback, results);
        }, e -> {
            onStartConditionFailure(callback, e);
        });

    }

    private void onStartConditionFailure(TJDRequestCallback callback, Throwable e) {
        handException(e);

        if (callback != null)
            callback.onRequestBack(false, e == null ? "" : e.getMessage());
    }

    public static void onStartConditionSuccess(TJDRequestCallback callback, String results) {

        if (callback != null)
            callback.onRequestBack(true, results);

    }

    private void requestStartCondition(String id, String type, ObservableEmitter e) {
        try {

            // The status type becomes the body and the id picks the endpoint; the reply's msg is
            // what the callback receives.
            String param = CloudTradeInterface.postConditonStatus(type);
            BaseHttpBuilder builder = CloudTradeInterface.startCondition(id);
            JSONObject result = doRequest(builder, param, "put", e, null);
            if (result == null)
                return;

            String msg = result.getAsString("msg");
            e.onNext(msg);
            e.onComplete();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 查询用户未触发止盈止损委托
     *
     * @param interfaceFunction 查询结果返回调用
     * @param code              指定code
     */
    public void queryUnTriggeredTJD(final OnQueryInterface interfaceFunction, final String code) {

        // Returns with no callback unless there is a cloud token, a cloud trade URL and a current
        // record with a bindId.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()))
            return;

        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl()))
            return;

        BasicUserInfo user = getUser();
        if (user == null || TextUtils.isEmpty(user.bindId))
            return;

        Observable.create((ObservableOnSubscribe<List>) e -> fetchUnTriggeredTJD(user, code, e)).subscribeOn(Schedulers.from(queryExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(results -> {
            onUnTriggeredTJDOver(interfaceFunction, results);
        }, e -> {
            onUnTriggeredTJDError(interfaceFunction, e);
        });

    }

    private void onUnTriggeredTJDError(OnQueryInterface interfaceFunction, Throwable e) {
        if (handExceptionAuthOnly(e))
            return;

        if (interfaceFunction != null)
            interfaceFunction.onQueryError(e);
    }

    public static void onUnTriggeredTJDOver(OnQueryInterface interfaceFunction, List results) {

        if (interfaceFunction != null)
            interfaceFunction.onQueryOver(results);

    }

    private void fetchUnTriggeredTJD(BasicUserInfo user, String code, ObservableEmitter emitter) {

        try {

            // The record is given to doRequest, so a request failure also sets a status on it.
            HashMap jsonObject = doRequest(CloudTradeInterface.getContractUnDoneList("1", "a", user.bindId, code), null, "get", emitter, user);

            if (jsonObject == null)
                return;

            JSONObject resultObject = (JSONObject) jsonObject.get("result");
            // Unlike fetchUnTriggerAlerts, a missing result or list here is reported as an error,
            // not as silent completion.
            if (resultObject == null) {
                emitter.onError(new Throwable("json result from server is null"));
                return;
            }

            JSONArray list = (JSONArray) resultObject.get("list");
            if (list == null) {
                emitter.onError(new Throwable("json list from server resultis null"));
                return;
            }

            // The raw list is turned into line-trade entries for the given code before being
            // emitted.
            List lineTrades = PbLineTradeInterface.parseLineTrades(code, list);
            emitter.onNext(lineTrades);
            emitter.onComplete();

        } catch (Exception e) {
            emitter.onError(new Throwable("发生异常：" + e.getMessage()));
        }
    }

    /**
     * 查询用户未完成止损止盈委托
     *
     * @param interfaceFunction 查询结果返回调用
     */
    public void queryUnDoneZSZY(final OnQueryInterface interfaceFunction, final String code) {

        // Checks the URL, then the bound record, then the token. Without a bound record, the
        // current trade data's mZSZYMap is cleared and no callback runs.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl()))
            return;

        BasicUserInfo user = getUser();

        PbTradeData data = null;
        if (user == null || TextUtils.isEmpty(user.bindId)) {
            data = PbJYDataManager.getInstance().getCurrentTradeData();
            if (data != null && data.mZSZYMap != null)
                data.mZSZYMap.clear();
            return;
        }

        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()))
            return;

        Observable.create((ObservableOnSubscribe<JSONArray>) e -> fetchUnDoneZSZY(code, user, e)).subscribeOn(Schedulers.from(queryExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(results -> {
            onUnDoneZSZYOver(interfaceFunction, results);
        }, e -> {
            onUnDoneZSZYError(interfaceFunction, e);
        });

    }

    private void onUnDoneZSZYError(OnQueryInterface interfaceFunction, Throwable e) {
        if (handExceptionAuthOnly(e)) {
            return;
        }

        if (interfaceFunction != null)
            interfaceFunction.onQueryError(e);
    }

    public static void onUnDoneZSZYOver(OnQueryInterface interfaceFunction, JSONArray results) {

        if (interfaceFunction != null)
            interfaceFunction.onQueryOver(results);

    }

    private void fetchUnDoneZSZY(String code, BasicUserInfo user, ObservableEmitter emitter) {
        try {

            // After a failed request doRequest has already emitted onError, so the onComplete that
            // follows has no effect.
            HashMap jsonObject = doRequest(CloudTradeInterface.getAllUnDoneList(code, user.bindId), null, "get", emitter, user);
            if (jsonObject == null) {
                emitter.onComplete();
                return;
            }

            JSONObject resultArray = (JSONObject) jsonObject.get("result");
            if (resultArray == null) {
                emitter.onComplete();
                return;
            }

            JSONArray list = (JSONArray) resultArray.get("list");

            if (list == null) {
                emitter.onComplete();
                return;
            }

            // Empty and non-empty lists are both emitted as the raw JSONArray.
            if (list.size() < 1) {
                emitter.onNext(list);
                emitter.onComplete();
                return;
            }

            emitter.onNext(list);
            emitter.onComplete();

        } catch (Exception ex) {
            emitter.onError(new Throwable("查询未触发止损止盈异常：" + ex.getMessage()));
        }

    }

    /**
     * Posts a new condition for id with compareType, price and isOnce on requestExecutor; the
     * callback gets the server's msg or the error message.
     */
    public void postNewLineTrade(String id, String compareType, String price, String isOnce, String invalidTime, final TJDRequestCallback callback) {

        Observable.create((ObservableOnSubscribe<String>) e -> postNewCondition(id, compareType, price, isOnce, e)).subscribeOn(Schedulers.from(requestExecutor)).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(s -> {
            onNewLineTradeSuccess(callback, s);
        }, e -> {
            onNewLineTradeFailure(callback, e);
        });

    }

    private void onNewLineTradeFailure(TJDRequestCallback callback, Throwable e) {
        handException(e);
        if (callback != null)
            callback.onRequestBack(false, e == null ? "" : e.getMessage());
    }

    public static void onNewLineTradeSuccess(TJDRequestCallback callback, String s) {

        if (callback != null)
            callback.onRequestBack(true, s);

    }

    private void postNewCondition(String id, String compareType, String price,
                                  String isOnce, ObservableEmitter e) {
        try {

            String param = CloudTradeInterface.getNewConditionParam(id, compareType, price, isOnce);
            BaseHttpBuilder builder = CloudTradeInterface.postNewCondition();
            JSONObject result = doRequest(builder, param, "post", e, null);
            if (result == null)
                return;

            String msg = result.getAsString("msg");

            e.onNext(msg);
            e.onComplete();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * confirmOnly true deletes the binding bindId and then binds the record again through
     * deleteBindingAsync; false binds it directly with the given progress.
     */
    public void onUserConfirmBind(boolean confirmOnly, BasicUserInfo basicUserInfo, String bindId, BindingProgress progress) {

        if (confirmOnly) {
            deleteBindingAsync(basicUserInfo, bindId);

        } else {

            bindAccount(basicUserInfo, progress);
        }

    }

}
