/*
 * Decides when logged-in trade accounts should be checked or logged in again, and keeps their
 * network and connection status codes up to date as that happens. Lifecycle entry points such as
 * jyCheck, jyOnNetworkConnected and jyChangeAccount map to action codes, and handleAction runs
 * each action either for one account or for every logged-in account. Liveness is probed through
 * the trade module that the constructor looks up, and a failed probe or a restored network leads
 * to jyReconnectWithPPFInfo. That method checks a fixed sequence of guards before asking the data
 * manager to log in again. Other code reads the resulting state through isTradeConnected and
 * getCurrentStatus.
 */
package com.galrero.pbmobile.trade.reconnect;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAutoDismissDialog;
import com.galrero.pbmobile.utils.PbNetworkUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.minidev.json.JSONObject;

/**
 * 通道管理器
 */
public class PbTradeReconnectManager {
    /**
     * 网络连接
     */
    public static final int ACTION_NETWORK_CONNECTED = 0;

    /**
     * 网络断开
     */
    public static final int ACTION_NETWORK_DISCONNECTED = -1;

    /**
     * 检查
     */
    public static final int ACTION_BACK_TO_FRONT_CHECK = 1;

    /**
     * 切换账号
     */
    public static final int ACTION_CHANGE_ACCOUNT = 4;
    // Singleton
    public static PbTradeReconnectManager instance;
    /**
     * Filled in by the platform controller's module query in the constructor;
     * checkActiveAndReconnect casts its mModuleObj to PbTradeRequestService.
     */
    public PbModuleObject moduleObject;
    /**
     * Bound to the main looper so the auto-dismiss notice in isTradeConnected is handed a
     * main-thread handler.
     */
    public Handler handler;

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls build only
     * one manager and do only one module query.
     */
    public static synchronized PbTradeReconnectManager getInstance() {
        if (instance == null) {
            instance = new PbTradeReconnectManager();
        }
        return instance;
    }

    public PbTradeReconnectManager() {
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        handler = new Handler(Looper.getMainLooper());
    }

    // cid 为 -8888 时处理所有已登录账号
    public final void handleAction(int action, int cid) {
        // The single-account path looks the cid up in the logged map and does nothing if the
        // account is absent.
        HashMap<Integer, PbTradeData> loggedTradeDataMap = PbJYDataManager.getInstance().getLoggedTradeDataMap();
        if (cid != -8888) {
            PbTradeData item = loggedTradeDataMap.get(cid);
            if (item == null) {
                return;
            }
            // For a single account only ACTION_CHANGE_ACCOUNT does work; the other actions are
            // handled only in the all-accounts branch.
            switch (action) {
                case ACTION_CHANGE_ACCOUNT: {
                    PbLog.d("JyReconnect", "ACTION_CHANGE_ACCOUNT");
                    checkActiveAndReconnect(item);
                    break;
                }
                case ACTION_NETWORK_DISCONNECTED:
                case ACTION_BACK_TO_FRONT_CHECK:
                case ACTION_NETWORK_CONNECTED:
                default:
                    break;
            }
        } else {
            // The all-accounts path iterates this map rather than the logged map fetched above, so
            // a null result ends the call.
            HashMap<Integer, PbTradeData> _list = PbJYDataManager.getInstance().getOneUserOfLoginedUsers();
            if (_list == null) {
                return;
            }
            Set<Integer> keySets = _list.keySet();
            Iterator<Integer> iter = keySets.iterator();
            while (iter.hasNext()) {
                Integer key = iter.next();
                PbTradeData item = _list.get(key);
                switch (action) {
                    case ACTION_NETWORK_DISCONNECTED: {
                        if (item != null) {
                            // Writes the same status code that jyReconnectWithPPFInfo writes when
                            // it finds no network.
                            item.updateNetworkStatus(1706);
                        }
                        break;
                    }
                    case ACTION_NETWORK_CONNECTED: {
                        if (item != null) {
                            // The status is set before the reconnect attempt so that its network
                            // guard sees the account as online and skips that update.
                            item.updateNetworkStatus(1705);
                            jyReconnectWithPPFInfo(item.cid);
                        }
                        break;
                    }
                    case ACTION_BACK_TO_FRONT_CHECK:
                        // checkActiveAndReconnect ignores null entries, so no null check is needed
                        // here; the switch then falls through to the break.
                        checkActiveAndReconnect(item);
                    case ACTION_CHANGE_ACCOUNT:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * -8888 is the sentinel that makes handleAction cover every account.
     */
    public final void handleActionForAll(int action) {
        handleAction(action, -8888);
    }

    // 检测用户连接有效性，必要时重连
    public final void checkActiveAndReconnect(PbTradeData item) {
        if (item == null) {
            return;
        }
        // Only two results act: -2 starts a reconnect, and -38 reports an error to the UI and
        // marks the connection with 1707, which later stops jyReconnectWithPPFInfo. Any other
        // result leaves the account unchanged.
        int result = ((PbTradeRequestService) moduleObject.mModuleObj).WTCheckActive(-1, -1, item.cid);
        PbLog.d("==>正在调用WTCheckActive" + item.cid);
        if (result == -2) {
            jyReconnectWithPPFInfo(item.cid);
        } else if (result == -38) {
            JSONObject extJsonObj = new JSONObject();
            extJsonObj.put("jyReconnectErrMsg", "账号连接出错，请重新登录");
            PbUIManager.getInstance().notifyModulCurStatus(
                    90002,
                    item.cid,
                    -9996,
                    extJsonObj.size(),
                    extJsonObj);
            // 返回给UI错误码
            item.updateConnectStatus(1707);
        }
    }

    public void jyCheck() {
        //获取保存的交易用户信息，检查是否有效连接
        handleActionForAll(ACTION_BACK_TO_FRONT_CHECK);
    }

    public void jyOnNetworkDisconnectd() {
        handleActionForAll(ACTION_NETWORK_DISCONNECTED);
    }

    public void jyOnNetworkConnected() {
        handleActionForAll(ACTION_NETWORK_CONNECTED);
    }

    public void jyChangeAccount(int cid) {
        handleAction(ACTION_CHANGE_ACCOUNT, cid);
    }

    public final boolean isTradeConnected(int cid, boolean showToast) {
        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
        HashMap<Integer, PbTradeData> tradeUsers = jyDataManager.getLoggedTradeDataMap();
        PbTradeData item = tradeUsers.get(cid);
        // True only when both the connection state (1709) and the network state (1705) match; a
        // missing cid counts as disconnected.
        if (item != null && (item.mCurrentConnectState == 1709
                && item.mCurrentNetworkState == 1705)) {
            return true;
        }
        if (showToast)
            PbAutoDismissDialog.autoDismiss(PbActivityStack.getInstance().currentActivity(), "交易通道断开，请稍后再试!", handler);
        return false;
    }

    public boolean wtPrehandleTradeConnected(boolean showtoast) {
        // Checks whichever account the data manager reports as current.
        return isTradeConnected(PbJYDataManager.getInstance().getCurrentCid(), showtoast);
    }

    public boolean wtPrehandleTradeConnected(int cid) {
        return isTradeConnected(cid, true);
    }

    @NonNull
    public void onJyConnected(int cid) {
        // Passes a successful reconnect on to the data manager.
        PbJYDataManager.getInstance().onJyReconnectSuccess(cid);
    }

    /**
     * 重连处理方法
     * WEBTrader 交易账号重连
     */
    public void jyReconnectWithPPFInfo(int cid) {
        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
        PbTradeData childUserData = jyDataManager.getCurrentTradeData(cid);
        if (childUserData != null) {
            // The guards run in a fixed order: no login writes 1711; an account already at 1708
            // (the in-progress value set below) is left to finish; no network writes 1706; a
            // stored 1707 stops the attempt; and a retry count of 3 or more writes 1707. For
            // example, at getReconnectTimes() == 3 the method writes 1707 and returns, so each
            // later call ends at the 1707 guard.
            if (childUserData.mTradeLoginFlag == false) {
                //该账号还没登录,直接返回
                childUserData.updateConnectStatus(1711);
                return;
            } else if (childUserData.mCurrentConnectState == 1708) {
                //已经正在连接，等待即可
                return;
            }
            boolean isNetworkAvailaible = PbNetworkUtils.isNetworkConnected(PbGlobalData.getInstance().getContext());
            if (isNetworkAvailaible == false) {
                childUserData.updateNetworkStatus(1706);
                return;
            } else if (childUserData.mCurrentNetworkState != 1705) {
                // The network status is corrected before the failure guards, so an account at 1707
                // is still marked online.
                childUserData.updateNetworkStatus(1705);
            }
            // 重连失败状态，直接返回
            if (childUserData.mCurrentConnectState == 1707) {
                return;
            }
            if (childUserData.getReconnectTimes() >= 3) {
                //重连次数达到上限，返回UI重连错误码
                childUserData.updateConnectStatus(1707);
                return;
            }
            //更新重连状态为正在重连
            childUserData.updateConnectStatus(1708);
            //重连
            jyDataManager.jyUserReLogin(cid, childUserData, null);
        } else {
            // When the cid has no trade data, the UI gets the same error notification that
            // checkActiveAndReconnect sends for -38, but no status is stored.
            JSONObject extJsonObj = new JSONObject();
            extJsonObj.put("jyReconnectErrMsg", "账号连接出错，请重新登录");
            PbUIManager.getInstance().notifyModulCurStatus(
                    90002,
                    cid,
                    -9996,
                    extJsonObj.size(),
                    extJsonObj);
        }

    }

    /**
     * Reports 1711 for an unknown cid, the same code that jyReconnectWithPPFInfo writes for an
     * account that is not logged in.
     */
    public int getCurrentStatus(int cid) {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (currentTradeData == null) {
            return 1711;
        }
        return currentTradeData.mCurrentConnectState;
    }
}
