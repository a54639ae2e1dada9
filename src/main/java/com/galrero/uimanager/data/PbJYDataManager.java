/*
 * Tracks every trading account session by an integer cid, as a PbUser in mUserArray paired with a
 * PbTradeData in mTradeDataMap, plus mCurrentCid naming the account that requests fall back to.
 * Queries and orders are built as JSONObject field maps and all pass through sendRequest. It
 * resolves a negative cid to the current one, refreshes the idle clock used by the online timer
 * and hands the payload to the lazily obtained trade service. Replies and pushes come back through
 * parseJYData and parseJYPushData, which route by function number in storeTradeData into that
 * cid's PbTradeData. Logout removes both halves of an account and stops the online timer once none
 * remain.
 */
package com.galrero.uimanager.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

/**
 * 交易数据管理：保存已登录账号(cid)及其交易数据，向交易模块发请求，并把模块回包/推送写入对应的 PbTradeData。
 */
public class PbJYDataManager {
    public static final String TAG = "PbJYDataManager";
    public static PbJYDataManager instance;
    /** 风险说明书答题查询(6080)/签署(6081)的请求号，回包按请求号认领 */
    public static int mHD_6080Requestcode = -1;
    public static int mHD_6081Requestcode = -1;

    /**
     * An entry exists from addUserAndTradeData until logoutAccount whether or not its login flag
     * is set, so code that needs connected accounts filters on mTradeLoginFlag.
     */
    public HashMap<Integer, PbTradeData> mTradeDataMap = new HashMap<>();
    /**
     * Holds at most one user per cid after addUserAndTradeData; insertion order decides which
     * account the cid lists return first.
     */
    public ArrayList<PbUser> mUserArray = new ArrayList<>();
    /**
     * -1 means no current account; with it at -1, requests made with a negative cid are not sent
     * at all.
     */
    public int mCurrentCid = -1;
    public String mCurrentLoginingType = "";
    public String mGotoLoginType = "-1";
    public boolean mIsNeedLoginRefresh = false;
    /**
     * One-shot flag set by resetNeedClearConnData and consumed by clearHistoryConnData.
     */
    public boolean mNeedClearConnData = false;
    /**
     * Request number of the last 6107 query made with notify set, or -1 if that send failed.
     */
    public int mXQZPRequestCode = -1;
    public Handler mHandler;
    public PbModuleObject tradeModule = new PbModuleObject();
    public PbClientVerifyThread clientVerifyThread;

    /**
     * Non-null only while an idle check is scheduled; lastOperateTime is refreshed by every
     * sendRequest, and onlineMinutes is the idle limit.
     */
    public Timer onlineTimer;
    public long lastOperateTime;
    public int onlineMinutes;

    public static synchronized PbJYDataManager getInstance() {
        if (instance == null) {
            instance = new PbJYDataManager();
        }
        return instance;
    }

    public final PbTradeRequestService getTradeService() {
        // The module is looked up only while mModuleObj is still null, so a failed lookup is
        // retried on the next call. A null return means no service, and every caller here checks
        // for that.
        if (tradeModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        }
        return (PbTradeRequestService) tradeModule.mModuleObj;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    // ---------------------------------------------------------------- 账号与 cid

    public synchronized void addUserAndTradeData(PbUser user, PbTradeData tradeData, int cid) {
        // Both objects get the cid before storing so later lookups by cid find them. Older users
        // with the same cid are removed walking backwards, so removals don't shift unvisited
        // indices, and the map put replaces that cid's old trade data. For example, adding cid 3
        // twice leaves one user and the second PbTradeData.
        user.cid = cid;
        tradeData.cid = cid;
        for (int i = mUserArray.size() - 1; i >= 0; i--) {
            PbUser old = mUserArray.get(i);
            if (old.cid != null && old.cid == cid) {
                mUserArray.remove(i);
            }
        }
        mUserArray.add(user);
        mTradeDataMap.put(cid, tradeData);
    }

    public int getCurrentCid() {
        return mCurrentCid;
    }

    public void setCurrentCid(int cid) {
        mCurrentCid = cid;
    }

    public void clearCurrentCid() {
        mCurrentCid = -1;
    }

    /** 切换到已登录账号中与账号、账号类型、登录类型都相同的那个 */
    public void resetCurrentCid(String account, String accountType, String loginType) {
        // Only accounts whose trade data is logged in are searched; with no match mCurrentCid is
        // left unchanged.
        for (PbUser user : getAlreadyLoginUserArray()) {
            if (TextUtils.equals(user.getAccount(), account) && TextUtils.equals(user.getAccountType(), accountType)
                    && TextUtils.equals(user.getLoginType(), loginType)) {
                mCurrentCid = user.getCid();
                return;
            }
        }
    }

    /** 当前账号的交易数据；尚未登录时是一份离线(未登录)的交易数据 */
    public PbTradeData getCurrentTradeData() {
        PbTradeData data = mTradeDataMap.get(mCurrentCid);
        // For an unknown cid, including -1, a fresh PbTradeData is built on every call and never
        // put into the map, so nothing written into it is kept; this form therefore never returns
        // null.
        if (data == null) {
            data = new PbTradeData(tradeModule);
            data.cid = mCurrentCid;
        }
        return data;
    }

    /**
     * Unlike the no-argument form, returns null for a cid with no entry.
     */
    public PbTradeData getCurrentTradeData(int cid) {
        return mTradeDataMap.get(cid);
    }

    /** 期权账号(登录类型 "6")的交易数据：当前账号优先，否则取第一个在线的期权账号 */
    public PbTradeData getOptionTradeData() {
        // getLoginedTypeByCid yields "" for a cid without a user, so such a cid never counts as
        // the current option account. Otherwise the first online "6" cid in mUserArray order is
        // used, or null when there is none.
        if ("6".equals(getLoginedTypeByCid(mCurrentCid))) {
            return getCurrentTradeData();
        }
        ArrayList<Integer> cids = getOnlineCidArrayFromLoginType("6");
        return cids.isEmpty() ? null : mTradeDataMap.get(cids.get(0));
    }

    public PbUser getCurrentUser() {
        return getUserByCid(mCurrentCid);
    }

    public synchronized PbUser getUserByCid(int cid) {
        for (PbUser user : mUserArray) {
            // Users whose cid is still null are skipped, which also keeps the unboxing comparison
            // from throwing.
            if (user.cid != null && user.cid == cid) {
                return user;
            }
        }
        return null;
    }

    public boolean isTradeConnected(int cid) {
        PbTradeData tradeData = mTradeDataMap.get(cid);
        // Unknown cids give false, as do accounts whose trade data exists but is not yet or no
        // longer logged in.
        return tradeData != null && tradeData.mTradeLoginFlag;
    }

    public boolean checkCurrentUserValid() {
        return getCurrentUser() != null && isTradeConnected(mCurrentCid);
    }

    public String getLoginedTypeByCid(int cid) {
        PbUser user = getUserByCid(cid);
        return user == null ? "" : user.getLoginType();
    }

    /** 未登录完成的 cid 取正在登录的类型 */
    public String getLoginTypeByCid(int cid) {
        // Falls back to the type currently being logged in for a cid without a user, whereas
        // getLoginedTypeByCid returns "" in that case.
        PbUser user = getUserByCid(cid);
        return user == null ? mCurrentLoginingType : user.getLoginType();
    }

    public String getCurrentLoginingType() {
        return mCurrentLoginingType;
    }

    public void setCurrentLoginingLoginType(String loginType) {
        mCurrentLoginingType = loginType;
    }

    public void setGotoLoginType(String loginType) {
        mGotoLoginType = loginType;
    }

    public void resetGotoLoginType() {
        mGotoLoginType = "-1";
    }

    public synchronized ArrayList<Integer> getCidArrayFromLoginType(String loginType) {
        // Matching ignores case and includes cids regardless of connection state;
        // getOnlineCidArrayFromLoginType narrows this to connected ones.
        ArrayList<Integer> list = new ArrayList<>();
        for (PbUser user : mUserArray) {
            if (user.getLoginType() != null && user.getLoginType().equalsIgnoreCase(loginType)) {
                list.add(user.getCid());
            }
        }
        return list;
    }

    public ArrayList<Integer> getOnlineCidArrayFromLoginType(String loginType) {
        ArrayList<Integer> list = new ArrayList<>();
        for (Integer cid : getCidArrayFromLoginType(loginType)) {
            if (isTradeConnected(cid)) {
                list.add(cid);
            }
        }
        return list;
    }

    public synchronized ArrayList<PbUser> getAlreadyLoginUserArray() {
        // Held under the same lock as add and logout, so the login-flag checks see a consistent
        // set of users and trade data.
        ArrayList<PbUser> list = new ArrayList<>();
        for (PbUser user : mUserArray) {
            if (user.cid != null && isTradeConnected(user.cid)) {
                list.add(user);
            }
        }
        return list;
    }

    public ArrayList<PbUser> getAlreadyLoginUserArrayFromLoginType(String loginType) {
        ArrayList<PbUser> list = new ArrayList<>();
        for (PbUser user : getAlreadyLoginUserArray()) {
            if (user.getLoginType() != null && user.getLoginType().equalsIgnoreCase(loginType)) {
                list.add(user);
            }
        }
        return list;
    }

    /** 已登录完成的账号的交易数据 */
    public synchronized HashMap<Integer, PbTradeData> getLoggedTradeDataMap() {
        // Keys come from each PbTradeData's own cid, which addUserAndTradeData sets equal to its
        // map key.
        HashMap<Integer, PbTradeData> map = new HashMap<>();
        for (PbTradeData tradeData : mTradeDataMap.values()) {
            if (tradeData.mTradeLoginFlag) {
                map.put(tradeData.cid, tradeData);
            }
        }
        return map;
    }

    /** 每个账号一份交易数据(含登录中、重连中的账号) */
    public synchronized HashMap<Integer, PbTradeData> getOneUserOfLoginedUsers() {
        // Unlike getLoggedTradeDataMap, the login flag is not checked; users with a null cid or
        // without trade data are left out.
        HashMap<Integer, PbTradeData> map = new HashMap<>();
        for (PbUser user : mUserArray) {
            PbTradeData tradeData = user.cid == null ? null : mTradeDataMap.get(user.cid);
            if (tradeData != null) {
                map.put(user.cid, tradeData);
            }
        }
        return map;
    }

    /** 同一登录类型下，与新登录账号相同的旧连接退出 */
    public void checkLoginTypeAccounts(int owner, int receiver, String loginType, int cid) {
        // Accounts are compared by getAccountKey. Every other cid of the same login type with the
        // same key is logged out and reported as 1711, so after a relogin only the new cid
        // remains. Nothing happens if the new cid has no user yet.
        PbUser newUser = getUserByCid(cid);
        if (newUser == null) {
            return;
        }
        for (Integer oldCid : getCidArrayFromLoginType(loginType)) {
            PbUser oldUser = getUserByCid(oldCid);
            if (oldCid != cid && oldUser != null && TextUtils.equals(oldUser.getAccountKey(), newUser.getAccountKey())) {
                logoutAccount(oldCid);
            }
        }
    }

    public void resetNeedClearConnData() {
        mNeedClearConnData = true;
    }

    /** 清掉未登录成功遗留的连接 */
    public void clearHistoryConnData(int owner, int receiver) {
        // The flag is cleared before the work, so a second call does nothing until
        // resetNeedClearConnData sets it again.
        if (!mNeedClearConnData) {
            return;
        }
        mNeedClearConnData = false;
        ArrayList<Integer> stale = new ArrayList<>();
        // Cids that are neither logged in nor current are gathered under the lock and logged out
        // afterwards. logoutAccount removes entries from mTradeDataMap, and removing while
        // iterating the map's values would throw.
        synchronized (this) {
            for (PbTradeData tradeData : mTradeDataMap.values()) {
                if (!tradeData.mTradeLoginFlag && tradeData.cid != mCurrentCid) {
                    stale.add(tradeData.cid);
                }
            }
        }
        for (Integer cid : stale) {
            logoutAccount(cid);
        }
    }

    public void logoutAccount(int cid) {
        logoutAccount(cid, true);
    }

    /** notifyStatus 为 true 时广播该账号变为未登录(1711) */
    public void logoutAccount(int cid, boolean notifyStatus) {
        // The module is told to log the cid out first, with the top page as owner and receiver;
        // local state is cleared even when no service exists.
        PbTradeRequestService service = getTradeService();
        if (service != null) {
            int page = PbUIManager.getInstance().getTopPageId();
            service.WTLoginOut(page, page, cid);
        }
        synchronized (this) {
            PbTradeData tradeData = mTradeDataMap.remove(cid);
            if (tradeData != null) {
                // The object is already out of the map, so clearing its flag and stopping both
                // timers here ends any reconnect it had pending before the 1711 status is raised
                // on it.
                tradeData.mTradeLoginFlag = false;
                tradeData.stopReconnectTimer();
                tradeData.stopConnectTimeoutTimer();
                if (notifyStatus) {
                    tradeData.updateConnectStatus(1711);
                }
            }
            PbUser user = getUserByCid(cid);
            if (user != null) {
                mUserArray.remove(user);
            }
        }
        // Once the last account is gone the idle timer is stopped, so no 504 is sent with nobody
        // logged in.
        if (mTradeDataMap.isEmpty()) {
            stopTradeOnlineTimer();
        }
    }

    public void logoutAllAccount(int owner, int receiver) {
        // Iterates a copy of the keys because each logoutAccount removes its own entry from the
        // map.
        for (Integer cid : new ArrayList<>(mTradeDataMap.keySet())) {
            logoutAccount(cid);
        }
        clearCurrentCid();
    }

    public String getLoginList() {
        PbTradeRequestService service = getTradeService();
        if (service == null) {
            return "";
        }
        // The module fills a 4096-byte buffer. When the length it returns is larger, for example
        // 5000, the call is repeated with a buffer of 5001 bytes. With no service the result is
        // "".
        byte[] out = new byte[4096];
        int len = service.WTGetLoginList(out.length, out);
        if (len > out.length) {
            out = new byte[len + 1];
            service.WTGetLoginList(out.length, out);
        }
        return PbTradeData.bytesToTrimmedString(out);
    }

    public String getLocalIpAfterTradeLogin() {
        return PbGlobalData.getInstance().getLocalIpAddress();
    }

    public void onJyReconnectSuccess(int cid) {
        // Unknown cids are ignored. Otherwise the trade data is told of the reconnect, and money,
        // holdings, DRWT and DRCJ are queried again, all addressed to the top page.
        PbTradeData tradeData = mTradeDataMap.get(cid);
        if (tradeData == null) {
            return;
        }
        tradeData.onTradeReconnectSuccess();
        int page = PbUIManager.getInstance().getTopPageId();
        Request_Money(cid, page, page);
        Request_HoldStock(cid, page, page, null, null);
        Request_DRWT(cid, page, page);
        Request_DRCJ(cid, page, page);
    }

    /** 交易重连：按账号信息重新登录该 cid */
    public void jyUserReLogin(int cid, PbTradeData tradeData, String userInfo) {
        if (tradeData != null) {
            tradeData.processTradeReconnect(userInfo);
        }
    }

    public void stopClientVerifyTimer(int cid) {
        // Stops only when the thread exists and has a handler.
        if (clientVerifyThread != null && clientVerifyThread.handler != null) {
            clientVerifyThread.stopThread();
        }
    }

    // ---------------------------------------------------------------- 在线时长

    /** 超过 minutes 分钟无交易操作时给 handler 发 504(在线超时) */
    public void startTradeOnlineTimer(int owner, int receiver, int minutes) {
        // Any running timer is cancelled first so at most one exists; a limit of zero or less
        // leaves no timer, which turns the idle check off.
        stopTradeOnlineTimer();
        onlineMinutes = minutes;
        resetOnlineTime();
        if (minutes <= 0) {
            return;
        }
        onlineTimer = new Timer();
        // The task runs on the Timer's own thread every second after a one-second delay. With
        // minutes = 5 it fires once 300000 ms pass without a sendRequest or resetOnlineTime, and
        // the 60000L keeps that product in long arithmetic. It then cancels itself so 504 is sent
        // only once and reaches the UI through the handler's looper.
        onlineTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastOperateTime >= onlineMinutes * 60000L) {
                    stopTradeOnlineTimer();
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage(504);
                        mHandler.sendMessage(message);
                    }
                }
            }
        }, 1000, 1000);
    }

    public void stopTradeOnlineTimer() {
        if (onlineTimer != null) {
            onlineTimer.cancel();
            onlineTimer = null;
        }
    }

    public void resetOnlineTime() {
        lastOperateTime = System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- 模块数据

    /** 让交易模块重新同步当前账号的数据，0 已发出，-1 无账号或模块 */
    public int wtSynFlash() {
        PbTradeRequestService service = getTradeService();
        if (service == null || mCurrentCid < 0) {
            return -1;
        }
        service.WTSynFlash(mCurrentCid, 0, "");
        return 0;
    }

    public int tradeIncreaseQuery(String request) {
        int page = PbUIManager.getInstance().getTopPageId();
        // Sent for the current cid as function 6016 to the top page; returns the module's request
        // number, or -1 when nothing was sent.
        return sendRequest(mCurrentCid, page, page, 6016, request);
    }

    public void getHoldStock() {
        // getCurrentTradeData never returns null, but for an account not in the map it is a
        // throwaway object, so the module check decides whether anything is pulled.
        PbTradeData tradeData = getCurrentTradeData();
        if (tradeData != null && tradeData.moduleObject != null && tradeData.moduleObject.mModuleObj != null) {
            tradeData.SetHoldStockWithModuleRe();
        }
    }

    /** 当日成交回来后，从模块取按成交重算过的持仓 */
    public void detailHoldListWithDRCJ() {
        // Delegates to getHoldStock, so nothing is pulled unless the current trade data holds a
        // module object.
        getHoldStock();
    }

    /** 交易模块的应答：按功能号写入该 cid 的交易数据 */
    public void parseJYData(JSONObject jData, int functionNo, long errorCode, int owner, int receiver, int cid, int requestNo) {
        // Replies are dropped for unknown cids, for a negative errorCode, or when field "1" of the
        // payload parses below zero. owner, receiver and requestNo play no part in where the data
        // is stored.
        PbTradeData tradeData = mTradeDataMap.get(cid);
        if (tradeData == null || jData == null || errorCode < 0 || PbSTD.StringToInt(jData.getAsString("1")) < 0) {
            return;
        }
        storeTradeData(tradeData, functionNo, jData);
    }

    /** 交易模块的推送：整包数据同样写入，委托状态变化只记录 */
    public void parseJYPushData(JSONObject jData, int functionNo, long errorCode, int cid) {
        PbTradeData tradeData = mTradeDataMap.get(cid);
        if (tradeData == null || jData == null) {
            return;
        }
        // storeTradeData returns false for function numbers it does not store, and those pushes
        // are only logged.
        if (!storeTradeData(tradeData, functionNo, jData)) {
            PbLog.d(TAG, "push " + functionNo + " cid " + cid);
        }
    }

    public final boolean storeTradeData(PbTradeData tradeData, int functionNo, JSONObject jData) {
        // Each known function number hands the whole payload to one PbTradeData setter, for
        // example 6012 to SetMoney and 6014 to SetHoldStock. The boolean result lets the push path
        // tell stored data from everything else.
        switch (functionNo) {
            case 6011:
                tradeData.SetAccountInfo(jData);
                break;
            case 6012:
                tradeData.SetMoney(jData);
                break;
            case 6014:
                tradeData.SetHoldStock(jData);
                break;
            case 6018:
                tradeData.SetOptionList(jData);
                break;
            case 6019:
                tradeData.SetDRWT(jData);
                break;
            case 6020:
                tradeData.SetDRCJ(jData);
                break;
            case 6040:
                tradeData.SetGDZH(jData);
                break;
            case 6044:
                tradeData.SetKMSL(jData);
                break;
            case 6102:
                tradeData.SetKXQSL(jData);
                break;
            case 6107:
                tradeData.SetXQZP(jData);
                break;
            case 6108:
                tradeData.SetXQLSZP(jData);
                break;
            case 9004:
                tradeData.setM_ZHBZJCLQD(jData);
                break;
            default:
                return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- 请求

    public final int resolveCid(int cid) {
        // A negative cid stands for the current account, so -1 with mCurrentCid 3 gives 3.
        return cid < 0 ? mCurrentCid : cid;
    }

    public final int sendRequest(int cid, int owner, int receiver, int functionNo, String request) {
        // Returns -1 without sending when the service is missing or no cid resolves, as with cid
        // -1 while mCurrentCid is -1. Otherwise the idle clock is reset, since every request
        // counts as activity, and the module's result is returned. A null payload goes out as an
        // empty string.
        PbTradeRequestService service = getTradeService();
        int realCid = resolveCid(cid);
        if (service == null || realCid < 0) {
            return -1;
        }
        resetOnlineTime();
        return service.WTRequest(owner, receiver, realCid, functionNo, request == null ? "" : request);
    }

    public final int sendRequest(int cid, int owner, int receiver, int functionNo, JSONObject request) {
        // request must not be null, because it is serialised before sending.
        return sendRequest(cid, owner, receiver, functionNo, request.toJSONString());
    }

    public final JSONObject stockFields(String market, String code, String gdzh, String xwh) {
        // Market under "54" and code under "63" are always written, even when null; gdzh under
        // "52" and xwh under "161" are added only when non-null, so callers pass null to omit
        // them.
        JSONObject obj = new JSONObject();
        obj.put("54", market);
        obj.put("63", code);
        if (gdzh != null) {
            obj.put("52", gdzh);
        }
        if (xwh != null) {
            obj.put("161", xwh);
        }
        return obj;
    }

    public int Request_Money(int cid, int owner, int receiver) {
        // Empty payload; the 6012 reply is stored through SetMoney.
        return sendRequest(cid, owner, receiver, 6012, "");
    }

    public int Request_HoldStock(int cid, int owner, int receiver, String market, String code) {
        JSONObject obj = new JSONObject();
        // Null or empty market and code are left out, so with both missing the payload is an empty
        // object; the 6014 reply is stored through SetHoldStock.
        if (!TextUtils.isEmpty(market)) {
            obj.put("54", market);
        }
        if (!TextUtils.isEmpty(code)) {
            obj.put("63", code);
        }
        return sendRequest(cid, owner, receiver, 6014, obj);
    }

    public int Request_DRWT(int cid, int owner, int receiver) {
        // The 6019 reply is stored through SetDRWT.
        return sendRequest(cid, owner, receiver, 6019, "");
    }

    public int requestDRWT(int owner, int receiver) {
        // cid -1 makes the query go to the current account.
        return Request_DRWT(-1, owner, receiver);
    }

    public int Request_DRCJ(int cid, int owner, int receiver) {
        // The 6020 reply is stored through SetDRCJ.
        return sendRequest(cid, owner, receiver, 6020, "");
    }

    public int Request_HYLB(int owner, int receiver, int cid) {
        // The 6018 reply is stored through SetOptionList.
        return sendRequest(cid, owner, receiver, 6018, "");
    }

    public int Request_Bank(int cid) {
        int page = PbUIManager.getInstance().getTopPageId();
        return sendRequest(cid, page, page, 6041, "");
    }

    public int Request_BCMoney(int owner, int receiver, int cid) {
        return sendRequest(cid, owner, receiver, 6043, "");
    }

    public int Request_QXLB(int owner, int receiver, int cid, String type) {
        JSONObject obj = new JSONObject();
        obj.put("1001", type);
        return sendRequest(cid, owner, receiver, 6046, obj);
    }

    public int Request_ListQuery(int functionNo, int owner, int receiver, int cid, String request) {
        return sendRequest(cid, owner, receiver, functionNo, request);
    }

    /** 当日数据查询，查询条件放在 key 中 */
    public int Request_ListQueryDR(int functionNo, int owner, int receiver, int cid, String key) {
        return sendRequest(cid, owner, receiver, functionNo, key);
    }

    public int Request_XQZP(int cid, boolean notify) {
        int page = PbUIManager.getInstance().getTopPageId();
        // With notify set, the result is kept in mXQZPRequestCode, so a failed send stores -1
        // there.
        int requestNo = sendRequest(cid, page, page, 6107, "");
        if (notify) {
            mXQZPRequestCode = requestNo;
        }
        return requestNo;
    }

    public int Request_LoginOverBat(int cid, int type, String info) {
        JSONObject obj = new JSONObject();
        // type is written as a JSON number and info as a string.
        obj.put("1001", type);
        obj.put("1002", info);
        int page = PbUIManager.getInstance().getTopPageId();
        return sendRequest(cid, page, page, 6017, obj);
    }

    public int Request_Confirm_JSD(int owner, int receiver, int cid) {
        return sendRequest(cid, owner, receiver, 6073, "");
    }

    public int Request_FXTZ(int cid, int owner, int receiver) {
        return sendRequest(cid, owner, receiver, 6404, "");
    }

    public int Request_StockWarningList(int cid, int owner, int receiver, String loginType) {
        return sendRequest(cid, owner, receiver, 6402, "");
    }

    public int Request_FingNicked(int owner, int receiver, int cid, String type, String version, String time) {
        JSONObject obj = new JSONObject();
        obj.put("1001", type);
        obj.put("1002", version);
        obj.put("1003", time);
        return sendRequest(cid, owner, receiver, 6409, obj);
    }

    public int Request_riskWarning(int cid, int owner, int functionNo, String version) {
        JSONObject obj = new JSONObject();
        obj.put("1001", version);
        // owner is used as both owner and receiver. Each call overwrites the static request code,
        // so only the latest 6080 request's reply matches it.
        int requestNo = sendRequest(cid, owner, owner, 6080, obj);
        mHD_6080Requestcode = requestNo;
        return requestNo;
    }

    public int Request_riskWarningBookSign(String version, int owner, int receiver) {
        JSONObject obj = new JSONObject();
        obj.put("1001", version);
        // Always sent for the current account; the request number is kept in mHD_6081Requestcode
        // for claiming the reply.
        int requestNo = sendRequest(-1, owner, receiver, 6081, obj);
        mHD_6081Requestcode = requestNo;
        return requestNo;
    }

    public int Request_ZT() {
        int page = PbUIManager.getInstance().getTopPageId();
        // Current account, addressed to the top page.
        return sendRequest(-1, page, page, 9138, "");
    }

    public int Request_GetSMSVerifyCode(int owner, int receiver, String phone, String loginType) {
        JSONObject obj = new JSONObject();
        obj.put("1001", phone);
        obj.put("1002", loginType);
        // These verification requests pass cid -1, so they go out only while a current account is
        // set.
        return sendRequest(-1, owner, receiver, 6403, obj);
    }

    public int Request_CheckSMSVerifyCode(int requestId, int owner, int receiver, String phone, String code, int flag) {
        JSONObject obj = new JSONObject();
        obj.put("1001", phone);
        obj.put("1003", code);
        // requestId and flag are written as JSON numbers rather than strings.
        obj.put("1004", requestId);
        obj.put("1005", flag);
        return sendRequest(-1, owner, receiver, 6404, obj);
    }

    public int Request_CheckSMSVerifyCodeUp(int owner, int receiver, String code, String loginType) {
        JSONObject obj = new JSONObject();
        obj.put("1002", loginType);
        obj.put("1003", code);
        return sendRequest(-1, owner, receiver, 6405, obj);
    }

    public int Request_GetVerifyCode(int cid, int owner, int receiver, String phone) {
        JSONObject obj = new JSONObject();
        obj.put("1001", phone);
        return sendRequest(cid, owner, receiver, 6094, obj);
    }

    public int Request_CheckVerifyCode(int cid, int owner, int receiver, String phone, String code) {
        JSONObject obj = new JSONObject();
        obj.put("1001", phone);
        obj.put("1003", code);
        return sendRequest(cid, owner, receiver, 6095, obj);
    }

    // ---------------------------------------------------------------- 委托

    public int Request_WT(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
                          String wtsl, String price, String gdzh, String xwh, int bdFlag, char sjType, String wtSource) {
        // Passes '\0' for the order-type characters and null for boFlag and tbbz, which makes the
        // full form leave those fields out.
        return Request_WT(cid, owner, receiver, market, code, mmlb, kpbz, wtsl, price, gdzh, xwh, bdFlag, sjType,
                '\0', '\0', '\0', '\0', null, null, wtSource);
    }

    public int Request_WT(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
                          String wtsl, String price, String gdzh, String xwh, int bdFlag, char sjType,
                          char orderType, char tc, char vc, char wtfs, String boFlag, String wtSource) {
        return Request_WT(cid, owner, receiver, market, code, mmlb, kpbz, wtsl, price, gdzh, xwh, bdFlag, sjType,
                orderType, tc, vc, wtfs, boFlag, null, wtSource);
    }

    public int Request_WT(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
                          String wtsl, String price, String gdzh, String xwh, int bdFlag, char sjType,
                          char orderType, char tc, char vc, char wtfs, String boFlag, String tbbz, String wtSource) {
        JSONObject obj = stockFields(market, code, gdzh, xwh);
        // Direction and flag characters, and bdFlag, are sent as strings, so mmlb '1' becomes "1".
        obj.put("112", String.valueOf(mmlb));
        obj.put("117", String.valueOf(kpbz));
        obj.put("130", wtsl);
        obj.put("129", price);
        obj.put("125", String.valueOf(bdFlag));
        obj.put("156", String.valueOf(sjType));
        // A '\0' orderType means no order-type block, so tc, vc and wtfs are dropped too, even if
        // set.
        if (orderType != '\0') {
            obj.put("40", String.valueOf(orderType));
            obj.put("41", String.valueOf(tc));
            obj.put("42", String.valueOf(vc));
            obj.put("43", String.valueOf(wtfs));
        }
        if (boFlag != null) {
            obj.put("44", boFlag);
        }
        if (tbbz != null) {
            obj.put("119", tbbz);
        }
        // wtSource is always written, whatever its value.
        obj.put("244", wtSource);
        return sendRequest(cid, owner, receiver, 6021, obj);
    }

    /** 组合策略(单边平仓)委托，带备注、投保标志与组合编号 */
    public int Request_WTDBPC(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
                              String wtsl, String price, String gdzh, String xwh, int bdFlag, char sjType,
                              String remark, String tbbz, String zhbh) {
        // Unlike Request_WT, remark, tbbz and zhbh are always written under "1001", "119" and
        // "781", even when null; the function number is the same 6021.
        JSONObject obj = stockFields(market, code, gdzh, xwh);
        obj.put("112", String.valueOf(mmlb));
        obj.put("117", String.valueOf(kpbz));
        obj.put("130", wtsl);
        obj.put("129", price);
        obj.put("125", String.valueOf(bdFlag));
        obj.put("156", String.valueOf(sjType));
        obj.put("1001", remark);
        obj.put("119", tbbz);
        obj.put("781", zhbh);
        return sendRequest(cid, owner, receiver, 6021, obj);
    }

    public int Request_XGSG(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
                            String wtsl, String price, String gdzh, String xwh, int bdFlag, char sjType) {
        // Fixed wtSource "1" and no order-type block.
        return Request_WT(cid, owner, receiver, market, code, mmlb, kpbz, wtsl, price, gdzh, xwh, bdFlag, sjType, "1");
    }

    public int Request_GZWT(int cid, int owner, int receiver, String market, String code, char mmlb, String wtsl,
                            String price, String gdzh, String xwh, char sjType) {
        // Same as Request_XGSG but with kpbz '0' and bdFlag 0.
        return Request_WT(cid, owner, receiver, market, code, mmlb, '0', wtsl, price, gdzh, xwh, 0, sjType, "1");
    }

    public int Request_WTCD(int cid, int owner, int receiver, String wtbh, String wtshj, String gdzh, String market,
                            String code, String xwh, String xdxw, String extra) {
        // Sent as 6022; extra goes under "1001" only when non-null.
        JSONObject obj = stockFields(market, code, gdzh, xwh);
        obj.put("65", wtbh);
        obj.put("160", wtshj);
        obj.put("162", xdxw);
        if (extra != null) {
            obj.put("1001", extra);
        }
        return sendRequest(cid, owner, receiver, 6022, obj);
    }

    public int Request_WTDBPCCD(int cid, int owner, int receiver, String wtbh, String wtshj, String gdzh, String market,
                                String code, String xwh, String xdxw, String kzzd, String zhbh) {
        // Same function as Request_WTCD, but kzzd under "44" and zhbh under "781" are always
        // written.
        JSONObject obj = stockFields(market, code, gdzh, xwh);
        obj.put("65", wtbh);
        obj.put("160", wtshj);
        obj.put("162", xdxw);
        obj.put("44", kzzd);
        obj.put("781", zhbh);
        return sendRequest(cid, owner, receiver, 6022, obj);
    }

    /** 可买卖数量 */
    public int Request_KMSL(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
                            String price, String gdzh, String xwh, int bdFlag, char sjType) {
        return Request_KMSL(cid, owner, receiver, market, code, mmlb, kpbz, price, gdzh, xwh, bdFlag, sjType,
                '\0', '\0', '\0', null, null);
    }

    public int Request_KMSL(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
                            String price, String gdzh, String xwh, int bdFlag, char sjType, char orderType, char tc,
                            char vc, String boFlag, String tbbz) {
        // Follows Request_WT's field rules, except that wtfs and wtsl are never sent; the 6044
        // reply is stored through SetKMSL.
        JSONObject obj = stockFields(market, code, gdzh, xwh);
        if (orderType != '\0') {
            obj.put("40", String.valueOf(orderType));
            obj.put("41", String.valueOf(tc));
            obj.put("42", String.valueOf(vc));
        }
        if (boFlag != null) {
            obj.put("44", boFlag);
        }
        if (tbbz != null) {
            obj.put("119", tbbz);
        }
        obj.put("112", String.valueOf(mmlb));
        obj.put("117", String.valueOf(kpbz));
        obj.put("129", price);
        obj.put("125", String.valueOf(bdFlag));
        obj.put("156", String.valueOf(sjType));
        return sendRequest(cid, owner, receiver, 6044, obj);
    }

    /** 合约持仓查询，带上拟下单的方向、数量与价格 */
    public int Request_JYCC(int owner, int receiver, String gdzh, String xwh, String market, String code, char mmlb,
                            char kpbz, String wtsl, String price, int bdFlag, char sjType, String bdPrice) {
        // Uses cid -1, so it always targets the current account, and function 6014, so its reply
        // is stored through SetHoldStock like Request_HoldStock; bdPrice goes under "137".
        JSONObject obj = stockFields(market, code, gdzh, xwh);
        obj.put("112", String.valueOf(mmlb));
        obj.put("117", String.valueOf(kpbz));
        obj.put("130", wtsl);
        obj.put("129", price);
        obj.put("125", String.valueOf(bdFlag));
        obj.put("156", String.valueOf(sjType));
        obj.put("137", bdPrice);
        return sendRequest(-1, owner, receiver, 6014, obj);
    }

    /** 备兑锁定/解锁数量，功能号由调用方给出 */
    public int Request_BDSL(int cid, int owner, int receiver, String market, String code, String wtsl, char flag,
                            String gdzh, String xwh, int functionNo) {
        // flag is sent under "112" as a one-character string, and wtsl only when non-null.
        JSONObject obj = stockFields(market, code, gdzh, xwh);
        obj.put("112", String.valueOf(flag));
        if (wtsl != null) {
            obj.put("130", wtsl);
        }
        return sendRequest(cid, owner, receiver, functionNo, obj);
    }

    public int Request_XunJia(int cid, int owner, int receiver, String market, String code, String gdzh, String xwh) {
        return sendRequest(cid, owner, receiver, 6045, stockFields(market, code, gdzh, xwh));
    }

    /** 市价转限价提示 */
    public int Request_SJZYTS(int cid, int owner, int receiver, String market, String code, String gdzh, String xwh, char direction) {
        // direction goes under "112" as a one-character string.
        JSONObject obj = stockFields(market, code, gdzh, xwh);
        obj.put("112", String.valueOf(direction));
        return sendRequest(cid, owner, receiver, 9133, obj);
    }

    public int Request_STINFO(int cid, int owner, int receiver, String gdzh, String code) {
        JSONObject obj = new JSONObject();
        obj.put("54", gdzh);
        obj.put("63", code);
        return sendRequest(cid, owner, receiver, 9137, obj);
    }
}
