/*
 * Bridges page JavaScript to the YunTZ request service. Every method is marked for the WebView
 * JavaScript bridge and first calls hasPermission() from PbBaseModule. On refusal it returns a
 * fixed value without touching the service: -1 for ints, an empty string for strings, nothing for
 * void. Request-style calls pass engine.mOwner and engine.mReceiver along with their arguments and
 * return the service's int. Text results are read from the service into byte buffers and converted
 * by PbH5Utils.getValidStr; ytzGetProFileMsg also cancels the notification that
 * PbYTZNotificationQueue recorded for the same item.
 */
package com.galrero.h5browser.engine.impl;

import android.app.NotificationManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.galrero.h5browser.engine.interfaces.ytz.YTZInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

class PbYTZImpl extends PbBaseModule<PbYunTZRequestService> implements YTZInterface{

    /**
     * Looked up by module name once per instance, after super(engine) returns, and cast without a
     * check. Every bridge method below calls through it, so that lookup must have yielded a
     * PbYunTZRequestService.
     */
    public final PbYunTZRequestService requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");

    public PbYTZImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.YTZ;
    }

    @JavascriptInterface
    @Override
    public void ytzCloudRequestBindingEquipment(int nType) {
        // The permission check comes before any service access in every method, so a refused void
        // call is simply dropped with no signal to the page.
        if (!hasPermission()) {
            return;
        }
        requestService.CloudRequestBindingEquipment(engine.mOwner, engine.mReceiver, nType);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestBindingEquipmentMsgQuery() {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.CloudRequestMsgTypeQuery(engine.mOwner, engine.mReceiver);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestOffLineMsg(int nType, boolean bLock) {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.CloudRequestOffLineMsg(engine.mOwner, engine.mReceiver, nType, bLock);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestMsgTypeQuery() {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.CloudRequestMsgTypeQuery(engine.mOwner, engine.mReceiver);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestInquire() {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.CloudRequestInquire(engine.mOwner, engine.mReceiver);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestBindOtherAccount(String account, int nickType, String nick, int password, String openId) {
        if (!hasPermission()) {
            return -1;
        }
        // All five page arguments go to the service unchanged, after the owner and receiver.
        return requestService.CloudRequestBindOtherAccount(engine.mOwner, engine.mReceiver,
                account, nickType, nick, password, openId);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudRequestOtherAccountBindRelateQuery(String account, String nickType) {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.CloudRequestOtherAccountBindRelateQuery(engine.mOwner, engine.mReceiver,
                account, nickType);
    }

    @JavascriptInterface
    @Override
    public int ytzCloudReportOnMsgReadedStatus(String msgIds, String msgReadTime) {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.CloudReportOnMsgReadedStatus(engine.mOwner, engine.mReceiver,
                msgIds, msgReadTime);
    }

    @JavascriptInterface
    @Override
    public void ytzUpdateReaded(String msgId) {
        if (!hasPermission()) {
            return;
        }
        // Unlike the Cloud* requests, this and the local message calls below pass no owner or
        // receiver, only their own arguments.
        requestService.UpdateReaded(msgId);
    }

    @JavascriptInterface
    @Override
    public String ytzGetLatestMsg(int type) {
        if (!hasPermission()) {
            return "";
        }
        // Two-pass read. The first call fills a 3000-byte buffer; any positive result triggers a
        // second call into a new buffer one byte larger than that result, so a result of 4500
        // gives a 4501-byte buffer. The second pass runs even when the first result would have fit
        // in 3000 bytes. A zero or negative result skips it, and the first buffer, with whatever
        // the service wrote, is what gets converted.
        byte[] data = new byte[3000];
        int res = requestService.GetLatestMsg(data, 3000, type);
        if (res > 0) {
            data = new byte[res + 1];
            requestService.GetLatestMsg(data, res + 1, type);
        }
        // getValidStr receives the whole buffer, trailing unused bytes included, so its conversion
        // decides where the text ends.
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public int ytzModifyParam(String param) {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.ModifyParam(param);
    }

    @JavascriptInterface
    @Override
    public int ytzIsServiceReady() {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.IsServiceReady();
    }

    @JavascriptInterface
    @Override
    public int getYTZRunStatus() {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.GetRunStatus();
    }

    @JavascriptInterface
    @Override
    public String ytzLoadOffLineMsg() {
        if (!hasPermission()) {
            return "";
        }
        byte[] data = new byte[3000];
        // Same two-pass buffer scheme as ytzGetLatestMsg, with no type argument.
        int res = requestService.LoadOffLineMsg(data, 3000);
        if (res > 0) {
            data = new byte[res + 1];
            requestService.LoadOffLineMsg(data, res + 1);
        }
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadHDMsgTypes(int type) {
        if (!hasPermission()) {
            return "";
        }
        byte[] data = new byte[3000];
        // The type argument is passed to both passes, so the length from the first matches the
        // data of the second.
        int res = requestService.LoadHDMsgTypes(data, 3000, type);
        if (res > 0) {
            data = new byte[res + 1];
            requestService.LoadHDMsgTypes(data, res + 1, type);
        }
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadHDMsgDivdTypes() {
        if (!hasPermission()) {
            return "";
        }
        byte[] data = new byte[3000];
        // Same 3000-byte first pass and resized second pass, with no extra arguments.
        int res = requestService.LoadHDMsgDivdTypes(data, 3000);
        if (res > 0) {
            data = new byte[res + 1];
            requestService.LoadHDMsgDivdTypes(data, res + 1);
        }
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public int ytzCheckTodayMsgTypes() {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.CheckTodayMsgTypes();
    }

    @JavascriptInterface
    @Override
    public int ytzUpdateLatestMsg(String strMsgType, int type) {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.UpdateLatestMsg(strMsgType, type);
    }

    @JavascriptInterface
    @Override
    public int ytzGetUnReadMsgCount() {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.GetUnReadMsgCount();
    }

    @JavascriptInterface
    @Override
    public void ytzUpdateProfileMsg(String strKey, String strMsg) {
        if (!hasPermission()) {
            return;
        }
        requestService.UpdateProfileMsg(strKey, strMsg);
    }

    @JavascriptInterface
    @Override
    public String ytzGetModulName() {
        if (!hasPermission()) {
            return "";
        }
        // The service returns a String here, so no byte buffer is involved.
        return requestService.GetModulName();
    }

    @JavascriptInterface
    @Override
    public String ytzLoadProFileMsg(int nMessageType, String strItemMsg) {
        if (!hasPermission()) {
            return "";
        }
        byte[] data = new byte[3000];
        // Both passes get the same message type and item string; changing one without the other
        // would size the buffer for different data.
        int res = requestService.LoadProFileMsg(data, 3000, nMessageType, strItemMsg);
        if (res > 0) {
            data = new byte[res + 1];
            requestService.LoadProFileMsg(data, res + 1, nMessageType, strItemMsg);
        }
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadProfileTypeMsg(int nMessageType, int nType, String strProfileMsg) {
        if (!hasPermission()) {
            return "";
        }
        byte[] data = new byte[3000];
        // Same two-pass scheme, carrying three filter arguments through both calls.
        int res = requestService.LoadProfileTypeMsg(data, 3000, nMessageType, nType, strProfileMsg);
        if (res > 0) {
            data = new byte[res + 1];
            requestService.LoadProfileTypeMsg(data, res + 1, nMessageType, nType, strProfileMsg);
        }
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public String ytzLoadProfileTypesMsg(String types) {
        if (!hasPermission()) {
            return "";
        }
        byte[] data = new byte[3000];
        // Same two-pass scheme keyed by the types string.
        int res = requestService.LoadProfileTypesMsg(data, 3000, types);
        if (res > 0) {
            data = new byte[res + 1];
            requestService.LoadProfileTypesMsg(data, res + 1, types);
        }
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public int ytzAddProfileMsg(String types) {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.AddProfileMsg(types);
    }

    @JavascriptInterface
    @Override
    public int ytzDeleteProfileMsg(String strProfileMsg) {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.DeleteProfileMsg(strProfileMsg);
    }

    @JavascriptInterface
    @Override
    public String ytzGetReceivedMsgIds(int nMessageType, String strProfileMsg) {
        if (!hasPermission()) {
            return "";
        }
        byte[] data = new byte[3000];
        // Received message ids for a type and profile string, read with the same two-pass buffer.
        int res = requestService.GetReceivedMsgIdsByType(data, 3000, nMessageType, strProfileMsg);
        if (res > 0) {
            data = new byte[res + 1];
            requestService.GetReceivedMsgIdsByType(data, res + 1, nMessageType, strProfileMsg);
        }
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public String ytzGetProFileMsg(String strItemtype) {
        if (!hasPermission()) {
            return "";
        }
        byte[] data = new byte[3000];
        // Same two-pass read, keyed by the item type that also names the notification below.
        int res = requestService.GetProFileMsg(data, 3000, strItemtype);
        if (res > 0) {
            data = new byte[res + 1];
            requestService.GetProFileMsg(data, res + 1, strItemtype);
        }

        // the message has been read, so its notification is removed
        NotificationManager mNotificationManager = (NotificationManager)
                PbGlobalData.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Finds the id stored by putAndGenerateNotificationId for this item, comparing
        // case-insensitively. cancel is called with whatever comes back, including -1 when nothing
        // matches. The queue entry is not removed, so a later read finds the same id again.
        int notificationId = PbYTZNotificationQueue.getInstance().getNotificationId(strItemtype);
        mNotificationManager.cancel(notificationId);
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public int ytzGetUnReadMsgCountByType(int nMsgType) {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.GetUnReadMsgCountByType(nMsgType);
    }

    @JavascriptInterface
    @Override
    public int ytzGetVersion() {
        if (!hasPermission()) {
            return -1;
        }
        return requestService.GetVersion();
    }

    @JavascriptInterface
    @Override
    public int ytzHandleMsgHistoryQuery(int msgType, String callbackId) {
        if (!hasPermission()) {
            return -1;
        }
        // callbackId is forwarded unchanged with the owner and receiver; only the service's status
        // int comes back here.
        return requestService.HandleMsgHistoryQuery(engine.mOwner, engine.mReceiver, msgType, callbackId);
    }

    @JavascriptInterface
    @Override
    public String ytzGetMsgType(int nMsgId) {
        if (!hasPermission()) {
            return "";
        }
        byte[] data = new byte[3000];
        // Same 3000-byte first pass and resized second pass, keyed by the numeric message id.
        int res = requestService.GetMsgTypeById(data, 3000, nMsgId);
        if (res > 0) {
            data = new byte[res + 1];
            requestService.GetMsgTypeById(data, res + 1, nMsgId);
        }
        return PbH5Utils.getValidStr(data);
    }

    @JavascriptInterface
    @Override
    public int ytzGetMsgInfo(String callbackId) {
        if (!hasPermission()) {
            return -1;
        }
        // Like ytzHandleMsgHistoryQuery, the page gets only a status int; callbackId goes to the
        // service untouched.
        return requestService.GetMsgInfoById(engine.mOwner, engine.mReceiver, callbackId);
    }
}
