/*
 * Exposes trading operations to JavaScript running in an H5 page through @JavascriptInterface
 * methods. Request methods pass the engine's mOwner and mReceiver to the trade service together
 * with a connection id, so results are delivered through the receiver rather than returned. The
 * matching ...Re methods are called afterwards to copy the buffered result into a byte array and
 * turn it into a string with PbH5Utils.getValidStr. Account, contract and market lookups go to the
 * PbLocalDataAccess singleton, and cloud-trade binding goes to PbBindAccountManager. A few
 * notifications are posted as Messages to a handler. The trade service is looked up once in the
 * constructor and shared by every call.
 */
package com.galrero.h5browser.engine.impl;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.wt.WTInterface;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;

public class PbWTImpl extends PbBaseModule<PbTradeRequestService> implements WTInterface {
    /**
     * Starting capacity for the smaller result buffers. The two-step readers allocate past it when
     * the service reports a larger length. wtEncrypt and wtDecrypt always use exactly this size.
     */
    public final int responseBufferSize = 750;

    /**
     * Cast from the module registered as PbModuleTrade, and final, so every service-backed method
     * below goes through this one reference for the object's lifetime.
     */
    public final PbTradeRequestService tradeService;

    public PbWTImpl(PbEngine engine) {
        super(engine);
        tradeService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.WT;
    }

    @Override
    @JavascriptInterface
    public String wtGetModuleInfo() {
        return null;
    }

    @Override
    @JavascriptInterface
    public String wtGetJYGT() {
        // Every bridge method except a few binding and notification calls starts with this check.
        // On refusal, string getters give "", int methods give -1, the boolean getter gives false
        // and void methods simply return.
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getCurrentJYGT();
    }

    @Override
    @JavascriptInterface
    public int wtGetMSSL(String jysdm, String zqdm) {
        if (!hasPermission()) {
            return -1;
        }
        return PbLocalDataAccess.getInstance().getTradeMSSL(jysdm, zqdm);
    }

    @Override
    @JavascriptInterface
    public String wtGetGDZH(String jysdm) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getTradeGDZH(jysdm);
    }

    @Override
    @JavascriptInterface
    public String wtGetXWH(String jysdm) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getTradeXWH(jysdm);
    }

    @Override
    @JavascriptInterface
    public String wtGetTradeContract(String zqdm, String jysdm, String pz) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getTradeContract(zqdm, jysdm, pz);
    }

    @Override
    @JavascriptInterface
    public String wtGetLoginList() {
        if (!hasPermission()) {
            return "";
        }
        // Makes a first call with the default buffer. A positive result is taken as the needed
        // length, and the list is fetched again into a buffer one byte larger. Example: a result
        // of 1200 leads to a second call with a 1201-byte array. A zero or negative result keeps
        // the first buffer as filled.
        byte[] out = new byte[responseBufferSize];
        int nlen = tradeService.WTGetLoginList(responseBufferSize, out);
        if (nlen > 0) {
            out = new byte[nlen + 1];
            tradeService.WTGetLoginList(nlen + 1, out);
        }
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public int wtEntrustOrder(int cid, String orderI) {
        if (!hasPermission()) {
            return -1;
        }
        // Only submits the order. The outcome arrives later through engine.mReceiver, so the int
        // returned here is the service's immediate code. Because -1 is also the refusal value, the
        // page cannot tell the two apart.
        return tradeService.WTEntrust(engine.mOwner, engine.mReceiver, cid, orderI);
    }

    @Override
    @JavascriptInterface
    public int wtCancelEntrust(int cid, String PWTID) {
        if (!hasPermission()) {
            return -1;
        }
        return tradeService.WTCancel(engine.mOwner, engine.mReceiver, cid, PWTID);
    }

    @Override
    @JavascriptInterface
    public void wtCheckActive(int cid) {
        if (!hasPermission()) {
            return;
        }
        tradeService.WTCheckActive(engine.mOwner, engine.mReceiver, cid);
    }

    @Override
    @JavascriptInterface
    public int wtCleanRequest(int cid) {
        if (!hasPermission()) {
            return -1;
        }
        // Called without owner and receiver, unlike the request methods, and its code is returned
        // unchanged.
        return tradeService.WTCleanReq(cid);
    }

    @Override
    @JavascriptInterface
    public String wtQueryStockRe(int cid) {
        if (!hasPermission()) {
            return "";
        }
        // The large starting size suits big result sets. The loop calls again until the service
        // returns 0, reallocating to nuse + 1 bytes after each positive return. A negative return
        // gives null, not an empty string. Example: a return of 300000 causes a retry with a
        // 300001-byte array, and the loop ends once that call returns 0.
        byte[] out = new byte[250000];
        int nuse = 250000;
        do {
            nuse = tradeService.WTQuStockRe(cid, out.length, out);
            if (0 == nuse) {
                break;
            } else if (0 > nuse) {
                return null;
            }

            out = new byte[nuse + 1];
        } while (true);
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public int wtQueryStock(int cid, String qStrI) {
        if (!hasPermission()) {
            return -1;
        }
        // Pairs with wtQueryStockRe, which reads the result with the same cid once the receiver
        // has been notified.
        return tradeService.WTQuStock(engine.mOwner, engine.mReceiver, cid, qStrI);
    }

    @Override
    @JavascriptInterface
    public int wtQueryMoney(int cid, String qStrI) {
        if (!hasPermission()) {
            return -1;
        }
        return tradeService.WTQuMoney(engine.mOwner, engine.mReceiver, cid, qStrI);
    }

    @Override
    @JavascriptInterface
    public String wtQueryMoneyRe(int cid) {
        if (!hasPermission()) {
            return "";
        }
        byte[] out = new byte[responseBufferSize];
        // Two-step read. A negative length means no result and gives "". A positive length
        // reallocates to exactly nlen bytes, with no extra byte, and reads again. Zero keeps the
        // first buffer.
        int nlen = tradeService.WTQuMoneytRe(cid, responseBufferSize, out);
        if (nlen < 0) {
            return "";
        } else if (nlen > 0) {
            out = new byte[nlen];
            tradeService.WTQuMoneytRe(cid, nlen, out);
        }
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public int wtQueryEntrust(int cid, String qStrI) {
        if (!hasPermission()) {
            return -1;
        }
        return tradeService.WTQuEntrust(engine.mOwner, engine.mReceiver, cid, qStrI);
    }

    @Override
    @JavascriptInterface
    public String wtQueryEntrustRe(int cid) {
        if (!hasPermission()) {
            return "";
        }
        // Same growing loop as wtQueryStockRe, applied to the entrust results for cid.
        byte[] out = new byte[250000];
        int nuse = 250000;
        do {
            nuse = tradeService.WTQuEntrustRe(cid, out.length, out);
            if (0 == nuse) {
                break;
            } else if (0 > nuse) {
                return null;
            }
            out = new byte[nuse + 1];
        } while (true);
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public int wtQueryBargain(int cid, String qStrI) {
        if (!hasPermission()) {
            return -1;
        }
        return tradeService.WTQuBargain(engine.mOwner, engine.mReceiver, cid, qStrI);
    }

    @Override
    @JavascriptInterface
    public String wtQueryBargainRe(int cid) {
        if (!hasPermission()) {
            return "";
        }
        // Same growing loop as wtQueryStockRe, applied to the bargain results for cid.
        byte[] out = new byte[250000];
        int nuse = 250000;
        do {
            nuse = tradeService.WTQuBargainRe(cid, out.length, out);
            if (0 == nuse) {
                break;
            } else if (0 > nuse) {
                return null;
            }

            out = new byte[nuse + 1];
        } while (true);
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public int wtLoginOut(int cid) {
        if (!hasPermission()) {
            return -1;
        }
        return tradeService.WTLoginOut(engine.mOwner, engine.mReceiver, cid);
    }

    @Override
    @JavascriptInterface
    public String wtLoginRe(int cid) {
        if (!hasPermission()) {
            return "";
        }
        byte[] out = new byte[responseBufferSize];
        // Same negative, zero and positive handling as wtQueryMoneyRe, reading the login result
        // for cid.
        int nlen = tradeService.WTLoginRe(cid, responseBufferSize, out);
        if (nlen < 0) {
            return "";
        } else if (nlen > 0) {
            out = new byte[nlen];
            tradeService.WTLoginRe(cid, nlen, out);
        }
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public void wtSetCurrentAccLoginOutState() {
        if (!hasPermission()) {
            return;
        }
        PbLocalDataAccess.getInstance().setTradeCurrentAccLoginOutState();
    }

    @Override
    @JavascriptInterface
    public String wtGetConnectionAccountInfo() {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getTradeConnectionAccountInfo();
    }

    @Override
    @JavascriptInterface
    public String wtGetCurrentAccountInfo(String key) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getTradeCurrentAccountInfo(key);
    }

    @Override
    @JavascriptInterface
    public boolean wtGetIsConnected(int cid) {
        if (!hasPermission()) {
            return false;
        }
        return PbLocalDataAccess.getInstance().getIsTradeConnected(cid);
    }

    @Override
    @JavascriptInterface
    public String wtGetBaseCurrencyMoneyData(int cid) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getJBZJData(cid);
    }

    @Override
    @JavascriptInterface
    public String wtGetHQInfo(String zqdm, String sfpz) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getHQInfo(zqdm, sfpz);
    }

    @Override
    @JavascriptInterface
    public String wtGetLoginDetailList(int cid) {
        if (!hasPermission()) {
            return "";
        }
        byte[] out = new byte[responseBufferSize];
        // Same grow-by-one second read as wtGetLoginList, but scoped to the connection id cid.
        int ret = tradeService.WTGetLoginDetailInfo(cid, responseBufferSize, out);
        if (ret > 0) {
            out = new byte[ret + 1];
            tradeService.WTGetLoginDetailInfo(cid, ret + 1, out);
        }
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public String wtEncrypt(int cid, String strPwd) {
        if (!hasPermission()) {
            return "";
        }
        byte[] out = new byte[responseBufferSize];
        // The output always comes from a fixed 750-byte array. PbSTD.getStringFromBytes converts
        // it over its full length, and the service's return value is ignored. wtDecrypt below
        // follows the same pattern in the other direction.
        tradeService.WTEncrypt(cid, strPwd.getBytes(), strPwd.length(), out, responseBufferSize);
        return PbSTD.getStringFromBytes(out, 0, responseBufferSize);
    }

    @Override
    @JavascriptInterface
    public String wtDecrypt(int cid, String out) {
        if (!hasPermission()) {
            return "";
        }
        byte[] in = new byte[responseBufferSize];
        tradeService.WTDecrypt(cid, out.getBytes(), out.length(), in, responseBufferSize);
        return PbSTD.getStringFromBytes(in, 0, responseBufferSize);
    }

    @Override
    @JavascriptInterface
    public void wtLoginOverBat(int cid) {
        if (!hasPermission()) {
            return;
        }
    }

    @Override
    @JavascriptInterface
    public void wtLogin(String machIno, String khqsI, String userI, String psWdI, int cid, String ushrInfo) {
        if (!hasPermission()) {
            return;
        }

    }

    @Override
    @JavascriptInterface
    public int wtQueryStockBuy(int cid, String qStrI) {
        if (!hasPermission()) {
            return -1;
        }
        return tradeService.WTQuStockBuy(engine.mOwner, engine.mReceiver, cid, qStrI);
    }

    @Override
    @JavascriptInterface
    public String wtQueryStockBuyRe(int cid) {
        if (!hasPermission()) {
            return "";
        }
        byte[] out = new byte[responseBufferSize];
        // Reallocates to exactly nlen on a positive length, with the same negative-gives-empty
        // rule as wtQueryMoneyRe.
        int nlen = tradeService.WTQuStockBuyRe(cid, responseBufferSize, out);
        if (nlen < 0) {
            return "";
        } else if (nlen > 0) {
            out = new byte[nlen];
            tradeService.WTQuStockBuyRe(cid, nlen, out);
        }
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public int wtQueryStockAcc(int cid, String qStrI) {
        if (!hasPermission()) {
            return -1;
        }
        // Sends the same WTQuStock request as wtQueryStock. wtQueryStockAccRe reads it back with
        // WTQuStockRe, so the two request and result pairs reach the same service calls.
        return tradeService.WTQuStock(engine.mOwner, engine.mReceiver, cid, qStrI);
    }

    @Override
    @JavascriptInterface
    public String wtQueryStockAccRe(int cid) {
        if (!hasPermission()) {
            return "";
        }
        byte[] out = new byte[250000];
        int nuse = 250000;
        do {
            nuse = tradeService.WTQuStockRe(cid, out.length, out);
            if (0 == nuse) {
                break;
            } else if (0 > nuse) {
                return null;
            }

            out = new byte[nuse + 1];
        } while (true);
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public String wtGetRunStat() {
        if (!hasPermission()) {
            return "";
        }
        byte[] out = new byte[responseBufferSize];
        // GetRunStatus takes the buffer before its size, unlike the other readers. Growth follows
        // the same rule: a positive return leads to a second call with ret + 1 bytes.
        int ret = tradeService.GetRunStatus(out, responseBufferSize);
        if (ret > 0) {
            out = new byte[ret + 1];
            tradeService.GetRunStatus(out, ret + 1);
        }
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public int wtGetCurrentConnectionCID() {
        if (!hasPermission()) {
            return -1;
        }
        return PbLocalDataAccess.getInstance().getTradeCurrentConnectionCID();
    }

    @Override
    @JavascriptInterface
    public String wtGetGPTradeMarketFromHQCode(String stockCode) {
        if (!hasPermission()) {
            return "";
        }
        return PbLocalDataAccess.getInstance().getGPTradeMarketFromHQCode(stockCode);
    }




    @Override
    @JavascriptInterface
    public int wtGeneralRequest(int cid,int wID, String reqStr) {
        if (!hasPermission()) {
            return -1;
        }
        // wID selects the request kind inside the service. The result is read later by
        // wtGeneralRequestRe with the same cid and wID pair.
        return tradeService.WTRequest(engine.mOwner, engine.mReceiver, cid,wID,reqStr);
    }

    @Override
    @JavascriptInterface
    public String wtGeneralRequestRe(int cid,int wID) {
        if (!hasPermission()) {
            return "";
        }
        byte[] out = new byte[responseBufferSize];
        // Same negative, zero and positive handling as wtQueryMoneyRe, keyed by both cid and wID.
        int nlen = tradeService.WTRequestRe(cid,wID,responseBufferSize,out);
        if (nlen < 0) {
            return "";
        } else if (nlen > 0) {
            out = new byte[nlen];
            tradeService.WTRequestRe(cid,wID,nlen, out);
        }
        return PbH5Utils.getValidStr(out);
    }

    @Override
    @JavascriptInterface
    public void wtReconnect(int cid, String recon) {
        if (!hasPermission()) {
            return;
        }
    }

    /**
     * 通知界面获取穿透信息
     */
    @Override
    @JavascriptInterface
    public void wtGetChuanTouInfo(String uuid) {
        // Posts message code 5007 to engine.mHandler, with uuid stored under the key
        // Pbkey_H5_PPFTYPE. Sending only queues the message, so this returns before the handler
        // runs. Any change to the key must match what that handler reads.
        Message msg = engine.mHandler.obtainMessage();
        msg.what = 5007;
        Bundle bundle = new Bundle();
        bundle.putString("Pbkey_H5_PPFTYPE", uuid);
        msg.setData(bundle);
        engine.mHandler.sendMessage(msg);
    }

    @Override
    @JavascriptInterface
    public int wtIsSpotQHorZQRule(String gddm, String code) {
        if (!hasPermission()) {
            return -1;
        }
        // The int result comes straight from PbLocalDataAccess. Only -1 is also produced here, on
        // refusal.
        return PbLocalDataAccess.getInstance().isSpotQHorZQRule(gddm, code);
    }

    /**
     * 查询当前登录账号是黄金还是现汇
     */
    @Override
    @JavascriptInterface
    public int wtIsGoldFutureOrSpot(String jsSZH, String jsItemNo) {
        if (!hasPermission()) {
            return -1;
        }
        return PbLocalDataAccess.getInstance().isGoldFutureOrSpot(jsSZH, jsItemNo);
    }

    @Override
    @JavascriptInterface
    public void wtSynFlash(int cid){
        if (!hasPermission()) {
            return;
        }
        // The request always carries 0 and an empty string as its last two arguments, so the page
        // controls only the connection id.
        tradeService.WTSynFlash(cid,0,"");
    }

    /**
     * Returns the cloud-trade bind id for the account behind a connection id, or "" on refusal or
     * when no user exists for it.
     */
    @Override
    @JavascriptInterface
    /**
     * 查询指定连接账号的云交易绑定ID
     */
    public String wtGetYunTradeUserId(int dwCID) {
        if (!hasPermission()) {
            return "";
        }
        PbUser user = PbJYDataManager.getInstance().getUserByCid(dwCID);
        if (user == null) {
            return "";
        }
        // The first lookup uses the fund account with type "0". If that is empty or null, a second
        // lookup uses mKHH with type "a". The second lookup's value is returned as is.
        String yunId = PbBindAccountManager.getInstance().getBindId(user.getZJZH(), user.getLoginType(), "0");
        if (TextUtils.isEmpty(yunId)) {
            yunId = PbBindAccountManager.getInstance().getBindId(user.mKHH, user.getLoginType(), "a");
        }
        return yunId;
    }

    /**
     * 开始进行云交易绑定
     *
     * @return 绑定状态为 -2 时返回 -2，否则开始绑定并返回 -3
     */
    @Override
    @JavascriptInterface
    public int wtStartYunTradeCheck() {
        // Status -2 returns at once, before any listener is installed. Otherwise the listener is
        // replaced with one whose callbacks are empty, so completion, cancel and error produce
        // nothing through this class. Binding is then started, and -3 is returned.
        int status = PbBindAccountManager.getInstance().getBindStatus();
        if (status == -2) {
            return -2;
        }
        PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
            @Override
            public void onBindingError(String err, boolean showError) {

            }

            @Override
            public void onBindingCancel() {

            }

            @Override
            public void onBindingComplete() {

            }
        });
        PbBindAccountManager.getInstance().startBindingAccount();
        return -3;
    }

    /**
     * 通知解绑成功
     */
    @Override
    @JavascriptInterface
    public void wtRemoveYunTradeUserId(String oldBindStatus, String bindId, String ppfType) {
        // Passes the three strings from the page to the bind manager unchanged.
        PbBindAccountManager.getInstance().onSuccessfulUnbound(oldBindStatus, bindId, ppfType);
    }


    /**
     * 请求现货持仓数据
     *
     * @param dwCID
     */
    @Override
    @JavascriptInterface
    public void wtRequestSpotHold(int dwCID) {
        if (!hasPermission()) {
            return;
        }
        // Uses getHandler() rather than engine.mHandler. The message carries code 5003 and an
        // empty string under Pbkey_Trade_XH_JZCC. sendToTarget queues it on that handler.
        Message msg = getHandler().obtainMessage();
        msg.what = 5003;
        Bundle bdl = new Bundle();
        bdl.putString("Pbkey_Trade_XH_JZCC", "");
        msg.setData(bdl);
        msg.sendToTarget();
    }

    /**
     * 重置定时器，防止登录超时
     */
    @Override
    @JavascriptInterface
    public void wtResetKeepAccOnlineTimer() {
        if (!hasPermission()) {
            return;
        }
        // Lets the page restart the keep-online timer held by PbLocalDataAccess whenever it sees
        // user activity.
        PbLocalDataAccess.getInstance().resetKeepAccOnlineTimer();
    }

}
