/*
 * Lists the trade calls a page can make. Most of them take a cid to pick a connection, and
 * wtGetCurrentConnectionCID supplies the current one. Queries come in pairs, such as wtQueryMoney
 * returning an int and wtQueryMoneyRe returning a String for the same cid. wtGeneralRequest and
 * wtGeneralRequestRe follow the same pattern, keyed by wID as well. Every argument and result is a
 * primitive or a String.
 */
package com.galrero.h5browser.engine.interfaces.wt;

/**
 * H5 交易接口：页面经 PbEngine 注入的 pbEWT 调用，由 PbWTImpl 实现。
 */
public interface WTInterface {
    String wtGetModuleInfo();
    String wtGetJYGT();
    int wtGetMSSL(String jysdm, String zqdm);
    String wtGetGDZH(String jysdm);
    String wtGetXWH(String jysdm);
    String wtGetTradeContract(String zqdm, String jysdm, String pz);
    String wtGetLoginList();
    int wtEntrustOrder(int cid, String orderI);
    int wtCancelEntrust(int cid, String PWTID);
    void wtCheckActive(int cid);
    int wtCleanRequest(int cid);
    String wtQueryStockRe(int cid);
    int wtQueryStock(int cid, String qStrI);
    int wtQueryMoney(int cid, String qStrI);
    String wtQueryMoneyRe(int cid);
    int wtQueryEntrust(int cid, String qStrI);
    String wtQueryEntrustRe(int cid);
    int wtQueryBargain(int cid, String qStrI);
    String wtQueryBargainRe(int cid);
    int wtLoginOut(int cid);
    String wtLoginRe(int cid);
    void wtSetCurrentAccLoginOutState();
    String wtGetConnectionAccountInfo();
    String wtGetCurrentAccountInfo(String key);
    boolean wtGetIsConnected(int cid);
    String wtGetBaseCurrencyMoneyData(int cid);
    String wtGetHQInfo(String zqdm, String sfpz);
    String wtGetLoginDetailList(int cid);
    String wtEncrypt(int cid, String strPwd);
    String wtDecrypt(int cid, String out);
    void wtLoginOverBat(int cid);
    /**
     * wtLogin returns nothing; wtLoginRe is the String-returning call for the same cid.
     */
    void wtLogin(String machIno, String khqsI, String userI, String psWdI, int cid, String ushrInfo);
    int wtQueryStockBuy(int cid, String qStrI);
    String wtQueryStockBuyRe(int cid);
    int wtQueryStockAcc(int cid, String qStrI);
    String wtQueryStockAccRe(int cid);
    String wtGetRunStat();
    int wtGetCurrentConnectionCID();
    String wtGetGPTradeMarketFromHQCode(String stockCode);
    int wtGeneralRequest(int cid,int wID, String reqStr);
    String wtGeneralRequestRe(int cid,int wID);
    void wtReconnect(int cid, String recon);
    void wtGetChuanTouInfo(String uuid);
    int wtIsSpotQHorZQRule(String gddm, String code);
    int wtIsGoldFutureOrSpot(String jsSZH, String jsItemNo);
    void wtSynFlash(int cid);
    String wtGetYunTradeUserId(int dwCID);
    int wtStartYunTradeCheck();
    void wtRemoveYunTradeUserId(String oldBindStatus, String bindId, String ppfType);
    void wtRequestSpotHold(int dwCID);
    void wtResetKeepAccOnlineTimer();
}
