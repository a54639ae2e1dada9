/*
 * Lists the page's message calls: ytzCloudRequest methods that return an int, local loads and
 * updates of message types and profile messages, unread counts overall or per type, and status and
 * version queries. ytzHandleMsgHistoryQuery and ytzGetMsgInfo also take a callbackId string. Only
 * primitives and strings pass through this interface.
 */
package com.galrero.h5browser.engine.interfaces.ytz;

/**
 * H5 云通知接口：页面经 PbEngine 注入的 pbEMSG 调用，由 PbYTZImpl 实现。
 */
public interface YTZInterface {
    void ytzCloudRequestBindingEquipment(int nType);
    int ytzCloudRequestBindingEquipmentMsgQuery();
    int ytzCloudRequestOffLineMsg(int nType, boolean bLock);
    int ytzCloudRequestMsgTypeQuery();
    int ytzCloudRequestInquire();
    int ytzCloudRequestBindOtherAccount(String account, int nickType, String nick, int password, String openId);
    int ytzCloudRequestOtherAccountBindRelateQuery(String account, String nickType);
    int ytzCloudReportOnMsgReadedStatus(String msgIds, String msgReadTime);
    void ytzUpdateReaded(String msgId);
    String ytzGetLatestMsg(int type);
    int ytzModifyParam(String param);
    int ytzIsServiceReady();
    int getYTZRunStatus();
    String ytzLoadOffLineMsg();
    String ytzLoadHDMsgTypes(int type);
    String ytzLoadHDMsgDivdTypes();
    int ytzCheckTodayMsgTypes();
    int ytzUpdateLatestMsg(String strMsgType, int type);
    int ytzGetUnReadMsgCount();
    void ytzUpdateProfileMsg(String strKey, String strMsg);
    String ytzGetModulName();
    String ytzLoadProFileMsg(int nMessageType, String strItemMsg);
    String ytzLoadProfileTypeMsg(int nMessageType, int nType, String strProfileMsg);
    String ytzLoadProfileTypesMsg(String types);
    int ytzAddProfileMsg(String types);
    int ytzDeleteProfileMsg(String strProfileMsg);
    String ytzGetReceivedMsgIds(int nMessageType, String strProfileMsg);
    String ytzGetProFileMsg(String strItemtype);
    int ytzGetUnReadMsgCountByType(int nMsgType);
    int ytzGetVersion();
    int ytzHandleMsgHistoryQuery(int msgType, String callbackId);
    String ytzGetMsgType(int nMsgId);
    int ytzGetMsgInfo(String callbackId);
}
