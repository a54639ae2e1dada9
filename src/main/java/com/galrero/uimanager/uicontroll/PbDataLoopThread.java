/*
 * Runs three consumer threads, one each for the client, name-table and push queues; each takes
 * commands in a loop and passes them to dispatchCommand. Dispatch picks a handler by command type.
 * The handlers parse replies into the HQ, JY and self-stock data managers, load name tables and
 * market info through the HQ service, send local broadcasts, and post a Message to the shared
 * handler with a what code of 1000 to 1004 or 2000. The threads share the running flag, the
 * handler and the lazily filled moduleObject, and can run handlers at the same time. Construct the
 * object, then call start; stop only clears the flag.
 */
package com.galrero.uimanager.uicontroll;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbDataLoopThread {
    public static final String LOG_TAG = "==>PbDataLoopThread";

    /**
     * One thread per queue, created by start; each blocks in getCommand between commands.
     */
    public Thread clientThread;
    public Thread nameTableThread;
    public Thread cmdThread;

    public PbDataLoopQueue clientQueue;
    public PbDataLoopQueue nameTableQueue;
    public PbDataLoopQueue pushQueue;

    /**
     * When null, handlers still update the data managers but post no Message.
     */
    public Handler handler = null;// 数据分发handler

    /**
     * Filled by the first successful getHQService lookup and reused after that.
     */
    public PbModuleObject moduleObject = null;// HQ
    public PbModuleObject hqModuleObject = null;
    /**
     * Each loop checks this only after a command has been taken, never while waiting.
     */
    public boolean running = false;

    public PbDataLoopThread(PbDataLoopQueue clientQueue, PbDataLoopQueue nameTableQueue, PbDataLoopQueue pushQueue, Handler handler) {
        this.clientQueue = clientQueue;
        this.nameTableQueue = nameTableQueue;
        this.pushQueue = pushQueue;
        this.handler = handler;
        this.moduleObject = new PbModuleObject();
        this.hqModuleObject = new PbModuleObject();
    }

    /**
     * Each call creates three new threads that read the same queues.
     */
    public void start() {
        running = true;

        clientThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (running) {
                    PbDataCommand pbCommand = clientQueue.getCommand();
                    dispatchCommand(pbCommand);
                }
            }
        });
        clientThread.start();

        nameTableThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (running) {
                    PbDataCommand pbCommand = nameTableQueue.getCommand();
                    dispatchCommand(pbCommand);
                }
            }
        });
        nameTableThread.start();

        cmdThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (running) {
                    PbDataCommand pbCommand = pushQueue.getCommand();
                    dispatchCommand(pbCommand);
                }
            }
        });
        cmdThread.start();
    }

    /**
     * A thread blocked in take keeps waiting. The next command it receives is still dispatched
     * before its loop sees false and ends.
     */
    public void stop() {
        running = false;
    }

    /**
     * Null commands, which getCommand returns after an interrupt, are ignored. A type other than 0
     * to 4 is dropped without a Message.
     */
    public final void dispatchCommand(PbDataCommand pbCommand) {
        if (pbCommand == null)
            return;

        switch (pbCommand.mCommandType) {
            case 0:
                handleModuleData(pbCommand);
                break;

            case 4: // 状态通知
                handleStatusChange(pbCommand);
                break;

            case 2:// 推送
                handlePushCommand(pbCommand);
                break;

            case 3: // 超时
                handleTimeout(pbCommand);
                break;

            case 1: // 分帧数据
                handleQuoteFrame(pbCommand);
                break;
        }
    }

    /**
     * Handles a reply to a request. Module 90000 replies update the HQ data managers and the
     * startup query state, 90002 replies go to the JY parser, and self-stock replies go to their
     * manager. Every call ends with a what 1000 Message carrying the request ids, error code and
     * last-pack flag; the JSON is attached only while needSendBroadCast stays true.
     */
    public final void handleModuleData(PbDataCommand pbCommand) {
        int moduleId = pbCommand.mModuleID;
        int functionNo = pbCommand.mFunctionNo;
        JSONObject jsonObject = pbCommand.mJsonData;
        boolean needSendBroadCast = true;
        if (moduleId == 90000) {
            switch (functionNo) {
                case 15:
                    if (jsonObject != null) {
                        PbLog.d("==>nametable request return", jsonObject.toJSONString());
                        // Each Data entry names a market under key "11". The parsed int is cast to
                        // short, which keeps its low 16 bits, and that market's name table is
                        // reloaded at once.
                        JSONArray arrData = (JSONArray) jsonObject.get("Data");
                        ArrayList<Integer> updateNameTableMarketsArray = new ArrayList<>();

                        if (arrData != null && arrData.size() > 0) {
                            for (Object aJSONObject : arrData) {
                                if (aJSONObject instanceof JSONObject) {
                                    JSONObject objData = (JSONObject) aJSONObject;
                                    String strMarketID = objData.getAsString("11");
                                    int iStringToInt = PbSTD.StringToInt(strMarketID);
                                    short marketId = (short) iStringToInt;
                                    updateNameTableMarketsArray.add(Integer.valueOf(marketId));

                                    loadNameTable(marketId, true);
                                }
                            }
                            // onNameTableChanged runs at most once per reply, with the full list,
                            // as soon as any listed market is special. The break stops it from
                            // requerying and broadcasting again for a second special market.
                            for (Integer marketId : updateNameTableMarketsArray) {
                                // 特殊市场
                                if (isSpecialMarket(marketId)) {
                                    onNameTableChanged(updateNameTableMarketsArray);
                                    break;
                                }
                            }
                        }
                    }
                    break;

                // These startup-query replies are parsed into PbHQDataManager and reported to
                // PbHQStartQueryManager; the Message then carries no JSON.
                case PbHQStartQueryManager.HQ_QUERY_FUNCTION_NO.BASEDATA: // 期权基础信息
                    PbLog.d("期权基础信息返回...==>");
                    PbHQDataManager.getInstance().parseOptionInfoData(jsonObject);
                    PbHQStartQueryManager.getInstance().onDataAllReturn(pbCommand);
                    needSendBroadCast = false;
                    break;

                case 2: // 证券基础信息
                    PbHQDataManager.getInstance().parseStockInfoData(jsonObject);
                    PbHQStartQueryManager.getInstance().onDataAllReturn(pbCommand);
                    needSendBroadCast = false;
                    break;
                // Functions 17 and 25 share one path. The JSON is forwarded only when
                // handleMarketStatus finds changed markets, and that call also requests their name
                // tables.
                case 17:
                case 25: // 市场状态
                    PbLog.d("==>all return", "HQFN_MKSTATUS 市场状态改变!");
                    needSendBroadCast = handleMarketStatus(jsonObject);
                    break;
                case PbHQStartQueryManager.HQ_QUERY_FUNCTION_NO.GENERALDATA: //公共参数
                    PbHQDataManager.getInstance().parseGlobalParamInfoData(jsonObject);
                    PbHQStartQueryManager.getInstance().onDataAllReturn(pbCommand);
                    needSendBroadCast = false;
                    break;
                case PbHQStartQueryManager.HQ_QUERY_FUNCTION_NO.QUOTATION: // 行情数据
                    PbHQDataManager.getInstance().parseHQQuotationData(jsonObject, functionNo);
                    PbHQStartQueryManager.getInstance().onDataAllReturn(pbCommand);
                    needSendBroadCast = false;
                    break;
                // needSendBroadCast stays true, so this reply's JSON is forwarded.
                case PbHQStartQueryManager.HQ_QUERY_FUNCTION_NO.CONFIGFILE: // 主力合约配置文件
                    PbHQStartQueryManager.getInstance().onDataAllReturn(pbCommand);
                    break;
            }
        } else if (moduleId == 90002) {// JY
            // Function 0 is not parsed, but the Message below is still sent.
            if (functionNo != 0) {
                PbJYDataManager.getInstance().parseJYData(jsonObject, functionNo,
                        pbCommand.mErrorcode, pbCommand.mhOwner,
                        pbCommand.mhRecv, pbCommand.mReservid, pbCommand.mReqNo);
            }
        } else if (moduleId == PbSelfStockManager.MODULE_ID) {
            // 自选股数据
            PbSelfStockManager.getInstance().parseSelfStock(jsonObject);
        }

        // size copies mJsonDataSize even when jData is left out.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1000;
            Bundle data = new Bundle();
            data.putInt("moduleId", moduleId);
            data.putInt("reservId", pbCommand.mReservid);
            data.putInt("owner", pbCommand.mhOwner);
            data.putInt("recver", pbCommand.mhRecv);
            data.putInt("requestNO", pbCommand.mReqNo);
            data.putInt("functionNO", functionNo);
            data.putLong("errorCode", pbCommand.mErrorcode);
            data.putInt("isLastPack", pbCommand.mIsLastPack);
            data.putInt("size", pbCommand.mJsonDataSize);
            if (needSendBroadCast) {
                data.putSerializable("jData", pbCommand.mJsonData);
            }
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /**
     * Handles server pushes and posts them as what 1002. notify turns false for function 0, for
     * 268435456 and for market-status pushes with no changed markets, and then no Message is sent.
     * A changed market status is posted without its JSON.
     */
    public final void handlePushCommand(PbDataCommand pbCommand) {
        int moduleId = pbCommand.mModuleID;
        boolean notify = true;
        int functionNo = pbCommand.mFunctionNo;
        JSONObject jsonObject = pbCommand.mJsonData;
        boolean hqPushMarketStateChanged = false;

        if (moduleId == 90000) {
            switch (functionNo) {
                case 0:
                    notify = false;
                    break;
                case 17:
                case 25:
                    PbLog.d("==>push", "HQFN_MKSTATUS 市场状态改变!");
                    if (handleMarketStatus(jsonObject)) {
                        hqPushMarketStateChanged = true;
                    } else {
                        notify = false;
                    }
                    break;
                // Function 10 and 16 pushes update the quotation data and are then forwarded with
                // their JSON.
                case 10:
                case 16:
                    PbHQDataManager.getInstance().parseHQQuotationData(jsonObject, functionNo);
                    break;
                case 268435456:
                    PbLog.d("hq==>" + jsonObject);
                    notify = false;
                    break;

                default:
                    break;
            }

        } else if (moduleId == 90002) {// JY
            // 数据的解析
            PbJYDataManager.getInstance().parseJYPushData(jsonObject, functionNo, pbCommand.mErrorcode, pbCommand.mReservid);
        }

        if (notify && handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1002;
            Bundle data = new Bundle();
            data.putInt("moduleId", pbCommand.mModuleID);
            data.putInt("reservId", pbCommand.mReservid);
            data.putInt("functionNO", pbCommand.mFunctionNo);
            data.putInt("size", pbCommand.mJsonDataSize);
            if (!hqPushMarketStateChanged) {
                data.putSerializable("jData", pbCommand.mJsonData);
            }

            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /**
     * Frames are not parsed here. Each is forwarded as what 1001 with its JSON, its allFrame and
     * currentFrame counters and its request ids.
     */
    public final void handleQuoteFrame(PbDataCommand pbCommand) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1001;
            Bundle data = new Bundle();
            data.putInt("moduleId", pbCommand.mModuleID);
            data.putInt("reservId", pbCommand.mReservid);
            data.putInt("owner", pbCommand.mhOwner);
            data.putInt("recver", pbCommand.mhRecv);
            data.putInt("requestNO", pbCommand.mReqNo);
            data.putInt("functionNO", pbCommand.mFunctionNo);
            data.putInt("allFrame", pbCommand.mAllFrame);
            data.putInt("currentFrame", pbCommand.mCurFrame);
            data.putInt("size", pbCommand.mJsonDataSize);
            data.putSerializable("jData", pbCommand.mJsonData);
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /**
     * The startup query manager sees every timeout first, and module 90000 timeouts also run the
     * reconnect check. Then a what 1003 Message with the request ids and no JSON is posted.
     */
    public final void handleTimeout(PbDataCommand pbCommand) {
        PbHQStartQueryManager.getInstance().processHQStartupQueryTimeout(pbCommand);

        if (pbCommand.mModuleID == 90000) {
            PbGlobalData.getInstance().hqReconnectCheck();
        }
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1003;
            Bundle data = new Bundle();
            data.putInt("moduleId", pbCommand.mModuleID);
            data.putInt("reservId", pbCommand.mReservid);
            data.putInt("owner", pbCommand.mhOwner);
            data.putInt("recver", pbCommand.mhRecv);
            data.putInt("requestNO", pbCommand.mReqNo);
            data.putInt("functionNO", pbCommand.mFunctionNo);
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /**
     * Only module 90000 statuses are examined. For any other module needSendBroadCast stays false,
     * so the what 1004 Message carries no JSON. Status 1 broadcasts and reconnects, 2 broadcasts,
     * 3 does nothing, 4 loads missing market info, 5 loads name tables and 20 requests market
     * status.
     */
    public final void handleStatusChange(PbDataCommand pbCommand) {
        PbLog.e("SKYTEST", "processStatusChange start");
        int moduleId = pbCommand.mModuleID;
        int newStatus = pbCommand.mStatus;
        JSONObject jsonObject = pbCommand.mJsonData;

        boolean needSendBroadCast = false;

        if (90000 == moduleId) {
            switch (newStatus) {
                case 1: {
                    broadcastConnectStatus(newStatus);
                    String errId = jsonObject.getAsString("ErrID");
                    boolean tryReconnect = true;
                    // Error id -1112 sends the limit broadcast and suppresses the reconnect, so
                    // the JSON is forwarded.
                    if (TextUtils.equals(errId, "-1112")) {
                        broadcastLimitReconnect();
                        tryReconnect = false;
                    }
                    if (errId != null && !errId.isEmpty())
                    {
                        if (PbSTD.StringToInt(errId) <= -1000) {
                            jsonObject.getAsString("Error");
                        }
                    }

                    if (tryReconnect) {
                        PbHQService HQService = getHQService();
                        if (HQService != null) {
                            // With an expired certify token, or with the login or loading page on
                            // top, sendCertifyExpired is posted instead of reconnecting and the
                            // JSON is forwarded. Otherwise HQReConnect(-1) is called and no JSON
                            // goes out.
                            if (PbGlobalData.getInstance().isCloudCertifyTokenExpired()
                                    || PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_HQ_LOGIN
                                    || PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_LOADING) {
                                sendCertifyExpired();
                                PbLog.d(LOG_TAG, "CloudCertifyTokenExpired");
                                needSendBroadCast = true;
                            }
                            else
                            {
                                HQService.HQReConnect(-1);
                                PbLog.d(LOG_TAG, "HQS_COM_DISCONNET -- >HQReconnect");
                            }
                        } else {
                            needSendBroadCast = true;
                        }
                    } else {
                        needSendBroadCast = true;
                    }

                    break;
                }
                case 2: {
                    broadcastConnectStatus(newStatus);
                    PbLog.d("HQREconnect connecting");
                    break;
                }
                case 3: {
                    break;
                }
                case 4: {
                    if (jsonObject != null) {
                        JSONArray arrayMarkets = (JSONArray) jsonObject.get("Markets");
                        if (arrayMarkets != null) {
                            int iMarketCount = arrayMarkets.size();
                            // 6 * 1024 = 6144 bytes. One buffer is reused for every market in the
                            // loop, and this size is passed as its capacity.
                            final int highSpeedServerPackageLenOneFrame = (6 * 1024);
                            byte[] marketArray = new byte[highSpeedServerPackageLenOneFrame];
                            PbHQService HQService = getHQService();
                            // The loop runs only while the HQ service is available. It fetches
                            // info only for markets the manager does not hold yet.
                            for (int iIndex = 0; HQService != null && iIndex < iMarketCount; iIndex++) {
                                int iMarketId = PbSTD.StringToInt(arrayMarkets.get(iIndex).toString());
                                if (!PbHQDataManager.getInstance().isMarketInfoExist(iMarketId)) {
                                    int marketResultLen = HQService.HQGetMarketInfo(marketArray, highSpeedServerPackageLenOneFrame, (short) iMarketId);
                                    JSONObject marketInfo = null;
                                    // Only a positive length is parsed. When parsing throws,
                                    // marketInfo stays null and is still handed to
                                    // parseMarketInfoData.
                                    if (marketResultLen > 0) {
                                        try {
                                            marketInfo = (JSONObject) JSONValue.parse(marketArray);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        //解析市场信息
                                        PbHQDataManager.getInstance().parseMarketInfoData(marketInfo, iMarketId);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 5: {
                    if (jsonObject != null) {
                        JSONArray arrayMarkets = (JSONArray) jsonObject.get("Markets");
                        if (arrayMarkets != null) {
                            int iMarketCount = arrayMarkets.size();
                            // Every listed market's name table is loaded with the update flag
                            // false, unlike the true used for reply-driven reloads in
                            // handleModuleData.
                            loadNameTables(arrayMarkets, false);
                        }
                    }
                    break;
                }
                // Requests fresh market status, then sends the connect-status broadcast and
                // forwards the JSON.
                case 20:
                    PbGlobalData.getInstance().requestMarketStatus();
                    needSendBroadCast = true;
                    broadcastConnectStatus(newStatus);
                    break;
                // Statuses without a case forward their JSON.
                default:
                    needSendBroadCast = true;
                    break;
            }
        }

        PbLog.e("SKYTEST", "processStatusChange before send");

        // Posted for every status command, whichever branch ran above.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 1004;
            Bundle data = new Bundle();
            data.putInt("moduleId", pbCommand.mModuleID);
            data.putInt("reservId", pbCommand.mReservid);
            data.putInt("status", pbCommand.mStatus);
            data.putInt("size", pbCommand.mJsonDataSize);
            if (needSendBroadCast) {
                data.putSerializable("jData", pbCommand.mJsonData);
            }
            message.setData(data);
            handler.sendMessage(message);
            PbLog.e("SKYTEST", "processStatusChange end send");
        }
    }

    /**
     * Returns true when parseMarketStatusData yields a non-empty list, and false for null or
     * empty. For each JSONObject in that list, the name table of the market under key "11" is
     * requested from the HQ service with the fixed arguments 0, 0, false and an empty string.
     */
    public final boolean handleMarketStatus(JSONObject jMarketStatus) {
        boolean marketsChanged = false;
        ArrayList arrayMarketStatus = PbHQDataManager.getInstance()
                .parseMarketStatusData(jMarketStatus);
        if (arrayMarketStatus != null && arrayMarketStatus.size() > 0) {
            marketsChanged = true;
        }
        if (arrayMarketStatus != null && arrayMarketStatus.size() > 0) {

            for (Object aJSONObject : arrayMarketStatus) {
                if (aJSONObject instanceof JSONObject) {
                    JSONObject objData = (JSONObject) aJSONObject;
                    PbLog.d("==>请求码表", objData.toJSONString());
                    String strMarketId = objData.getAsString("11");
                    short iMarketId = (short) PbSTD.StringToInt(strMarketId);
                    getHQService().HQQueryNameTable(0, 0, iMarketId, false, "");
                }
            }
        }
        return marketsChanged;
    }

    /**
     * The module is queried from PbPlatMainController only while mModuleObj is null. A failed
     * lookup is retried on the next call and a found one is cached; the result is null until a
     * lookup succeeds.
     */
    public final PbHQService getHQService() {
        if (moduleObject != null && moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ",
                    0, moduleObject);
        }

        return (PbHQService) moduleObject.mModuleObj;
    }

    /**
     * Posts what 2000 with moduleId 90000 and a JSON body whose err is 0. moduleId is stored with
     * putSerializable rather than putInt.
     */
    public final void sendCertifyExpired() {
        // 通知认证过期
        Message message = handler.obtainMessage();
        message.what = 2000;
        Bundle data = new Bundle();
        JSONObject jObject = new JSONObject();
        jObject.put("data", "认证过期");
        jObject.put("err",0);
        data.putSerializable("moduleId", 90000);
        data.putSerializable("jData", jObject);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * Fetches the binary name table into a new PbNameTable and passes it on only when a positive
     * length comes back. With no HQ service nothing happens.
     */
    public final void loadNameTable(short iMarketId, boolean needUpdateGeguLet) {
        PbHQService HQService = getHQService();
        if (HQService != null) {
            PbNameTable m_nameTable = new PbNameTable();
            int iResultLen = HQService.HQGetNameTableBinary(m_nameTable, iMarketId);

            if (iResultLen > 0) {
                // 解析codetable
                PbHQDataManager.getInstance().setCodeTableDataFromNative(m_nameTable, iMarketId,
                        needUpdateGeguLet);
            }
        }
    }

    /**
     * All ids are converted first, then each name table is loaded; an empty array does nothing.
     */
    public final void loadNameTables(JSONArray arrayMarkets, boolean needUpdateGeguLet) {
        int iMarketCount = arrayMarkets.size();
        short[] arrMarketIds = new short[iMarketCount];
        for (int iIndex = 0; iIndex < iMarketCount; iIndex++) {
            arrMarketIds[iIndex] = (short) PbSTD.StringToInt(arrayMarkets.get(iIndex).toString());
        }
        for (int iIndex = 0; iIndex < iMarketCount; iIndex++) {
            loadNameTable(arrMarketIds[iIndex], needUpdateGeguLet);
        }
    }

    /**
     * marketId is unboxed for each ==, so values are compared, not Integer references.
     */
    public final boolean isSpecialMarket(Integer marketId) {
        return ((marketId == 1021) || (marketId == 1020)
                || (marketId == 1090) || (marketId == 1091));
    }

    /**
     * Order: set neeedReloadqiQuanFragment, flag base data for a new request, restart the startup
     * query, then broadcast HQ_NAME_TABLE_CHANGED locally with the market list.
     */
    public final void onNameTableChanged(ArrayList<Integer> marketIds) {
        PbGlobalData.neeedReloadqiQuanFragment = true;
        PbHQStartQueryManager.getInstance().setBaseDataNeedRequestAgain();
        PbHQStartQueryManager.getInstance().startQuery();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent localIntent = new Intent();
        localIntent.setAction("HQ_NAME_TABLE_CHANGED");
        localIntent.putIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS", marketIds);
        localBroadcastManager.sendBroadcast(localIntent);
    }

    /**
     * Sends hqLimitReConnect locally with no extras.
     */
    public final void broadcastLimitReconnect() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent localIntent = new Intent();
        localIntent.setAction("hqLimitReConnect");
        localBroadcastManager.sendBroadcast(localIntent);
    }

    /**
     * The same intent, carrying the status under hqConnectStatus, goes out twice: once as a
     * regular Context broadcast and once through LocalBroadcastManager.
     */
    public final void broadcastConnectStatus(int newStatus) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent localIntent = new Intent();
        localIntent.setAction("hqConnectStatusChange");
        localIntent.putExtra("hqConnectStatus", newStatus);
        PbGlobalData.getInstance().getContext().sendBroadcast(localIntent);
        localBroadcastManager.sendBroadcast(localIntent);
    }
}
