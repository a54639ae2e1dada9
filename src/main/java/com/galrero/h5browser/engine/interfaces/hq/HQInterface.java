/*
 * Lists the quote calls a page can make: connection control per iMid, subscribe and unsubscribe,
 * and pairs such as hqQueryHistory and hqGetHistory. In each pair the void method and the String
 * method take the same iMid, code and sRefer arguments. Every argument and result is a primitive
 * or a String, so each value reaches the page as a plain number, boolean or string.
 */
package com.galrero.h5browser.engine.interfaces.hq;

import android.support.annotation.Nullable;

/**
 * H5 行情接口：页面经 PbEngine 注入的 pbEHQ 调用，由 PbHQImpl 实现。
 */
public interface HQInterface {
    String getHQDetailRecentBrowe(int itype);
    String getHQInfo(String code,String market);
    String getHQTradeTimeSection(String code,String market);
    String getHQZLHY(int miType);
    int hqCheckActive(int iMid);
    void hqClearQueryQueue();
    int hqConnect(int iMid, String StrConnectString);
    int hqDisconnect(int iMid);
    String hqGetBaseData(int iMid, String StrCode, int itype, String sRefer);
    String hqGetConnectionInfo();
    String hqGetContractRank(int iMid,int iRt,String sRefer);
    String hqGetDueDate(String sCode,String sExchID);
    String hqGetGeneralData(int iDataType,String sRefer);
    int hqGetGroupFlag(String StrCode, String StrExchange);
    String hqGetHistory(int iMid, String StrCode, int itype, String sRefer);
    int hqGetHqType(String sCode, String sExchID,int iGrouFlag);
    String hqGetLastBasePrice(String code,String sExchID);
    String hqGetMarketInfo(int iMid);
    String hqGetMarketStatus(int iMid);
    String hqGetModuleName();
    int hqGetModuleVersion();
    String hqGetNameTable(int iMid);
    String hqGetNowPrice(String code,String sExchID);
    String hqGetOptionRecordStep(String sCode, String sExchID,String StepInfo);
    int hqGetOptionStrikeUnit(String sCode, String sExchID);
    int hqGetPriceDecimal(String sCode, String sExchID);
    int hqGetPriceRate(String sCode, String sExchID);
    String hqGetQuotation (int iMid, String StrCode, String sRefer);
    int hqGetRunStatus();
    String hqGetTick(int iMid, String StrCode, String sRefer);
    String hqGetTrend(int iMid, String StrCode, String sRefer);
    String hqGetWTInfo(String code,String market,int iGrouFlag);
    String hqGetZDInfo(String code,String market);
    void hqQueryBaseData(int iMid, String sCodes);
    void hqQueryConfigFile(String sFileID, String sModuleName, String sCallback);
    void hqQueryContractRank(int iMid,int iRt,@Nullable String sRefer);
    void hqQueryGeneralData(int iMid, String StrCode);
    void hqQueryHistory(int iMid, String StrCode,int itype,@Nullable String sRefer);
    void hqQueryQuotation(String sCodes);
    void hqQueryTick(int iMid, String StrCode,@Nullable String sRefer);
    void hqQueryTrend(int iMid, String StrCode, String sRefer);
    int hqReConnect(int iMid);
    void hqSubscribe(int iMid, String code);
    void hqUnSubscribe(int iMid, String code);
}
