/*
 * Connects the data layer to the visible pages. It owns the UI navigation queue and thread, three
 * data command queues with one data thread, and a registry of page listeners keyed by page ID.
 * Callers enqueue data commands or navigation commands, and startLoop must run before the loop
 * threads consume them. mHandler runs on the main looper and is also handed to the data loop
 * thread. It turns Messages with what codes 1000 to 1004 and 2000, the same codes PbUIListener
 * builds, back into notify calls. Each notify method then picks a listener, trying the receiver
 * page, then the top page, then the default, and passes the data on.
 */
package com.galrero.uimanager.uicontroll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.uimanager.data.PbHQStartQueryManager;
import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbUIController {


    public PbUILoopQueue uiLoopQueue;
    public PbUILoopThread uiLoopThread;
    public PbDataLoopQueue dataCommandQueue;
    public PbDataLoopQueue dataPushQueue;
    public PbDataLoopQueue priorityDataQueue;
    public PbDataLoopThread dataLoopThread;

    public PbUIListener defaultListener;
    /**
     * Maps page ID to listener; regUIListener and unregUIListener keep it aligned with the
     * activity class map in uiLoopThread under the same ID.
     */
    public HashMap<Integer, PbUIListener> uiListeners = new HashMap<>();
    /**
     * 界面的最上层id
     */
    public int topPageId;

    /**
     * 将“子线程”中的消息放到主线程处理
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Each case reads the fields that PbUIListener wrote for the same what code. The keys must
        // match exactly, because a missing int key reads back as 0 and a missing jData as null
        // rather than failing.
        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            Bundle bundle;
            switch (what) {
                case 1000:
                    bundle = msg.getData();
                    int moduleId = -1;
                    int reservId = -1;
                    int ownerID = -1;
                    int recverID = -1;
                    int requestNo = -1;
                    int functionNo = -1;
                    long errorNo = 0;
                    int isLastPack = -1;
                    int iJsonDataLen = 0;
                    JSONObject jData = null;
                    if (bundle != null) {
                        moduleId = bundle.getInt("moduleId");
                        reservId = bundle.getInt("reservId");
                        ownerID = bundle.getInt("owner");
                        recverID = bundle.getInt("recver");
                        requestNo = bundle.getInt("requestNO");
                        functionNo = bundle.getInt("functionNO");
                        errorNo = bundle.getLong("errorCode");
                        isLastPack = bundle.getInt("isLastPack");
                        iJsonDataLen = bundle.getInt("size");
                        jData = (JSONObject) bundle.get("jData");

                    }
                    notifyDataAllReturn(moduleId, reservId, ownerID, recverID, requestNo,
                            functionNo, errorNo, isLastPack, iJsonDataLen, jData);
                    break;
                case 1001:
                    bundle = msg.getData();
                    moduleId = -1;
                    reservId = -1;
                    ownerID = -1;
                    recverID = -1;
                    requestNo = -1;
                    functionNo = -1;
                    int TotalFrame = -1;
                    int CurFrame = -1;
                    iJsonDataLen = 0;
                    jData = null;
                    if (bundle != null) {
                        moduleId = bundle.getInt("moduleId");
                        reservId = bundle.getInt("reservId");
                        ownerID = bundle.getInt("owner");
                        recverID = bundle.getInt("recver");
                        requestNo = bundle.getInt("requestNO");
                        functionNo = bundle.getInt("functionNO");
                        TotalFrame = bundle.getInt("allFrame");
                        CurFrame = bundle.getInt("currentFrame");
                        iJsonDataLen = bundle.getInt("size");
                        jData = (JSONObject) bundle.get("jData");

                    }
                    notifyDataRepReturn(moduleId, reservId, ownerID, recverID, requestNo,
                            functionNo, TotalFrame, CurFrame, iJsonDataLen, jData);
                    break;
                case 1002:
                    bundle = msg.getData();
                    moduleId = -1;
                    reservId = -1;
                    functionNo = -1;
                    iJsonDataLen = 0;
                    jData = null;
                    if (bundle != null) {
                        moduleId = bundle.getInt("moduleId");
                        reservId = bundle.getInt("reservId");
                        functionNo = bundle.getInt("functionNO");
                        iJsonDataLen = bundle.getInt("size");
                        jData = (JSONObject) bundle.get("jData");

                    }
                    notifyDataPush(moduleId, reservId, functionNo, iJsonDataLen, jData);
                    break;
                case 1003:
                    bundle = msg.getData();
                    moduleId = -1;
                    reservId = -1;
                    ownerID = -1;
                    recverID = -1;
                    requestNo = -1;
                    functionNo = -1;
                    if (bundle != null) {
                        moduleId = bundle.getInt("moduleId");
                        reservId = bundle.getInt("reservId");
                        ownerID = bundle.getInt("owner");
                        recverID = bundle.getInt("recver");
                        requestNo = bundle.getInt("requestNO");
                        functionNo = bundle.getInt("functionNO");
                    }
                    notifyDataTimeOut(moduleId, reservId, ownerID, recverID,
                            requestNo, functionNo);
                    break;
                case 1004:
                    bundle = msg.getData();
                    moduleId = -1;
                    reservId = -1;
                    int iStatus = -1;
                    iJsonDataLen = 0;
                    jData = null;
                    if (bundle != null) {
                        moduleId = bundle.getInt("moduleId");
                        reservId = bundle.getInt("reservId");
                        iStatus = bundle.getInt("status");
                        iJsonDataLen = bundle.getInt("size");
                        jData = (JSONObject) bundle.get("jData");

                    }
                    notifyModulCurStatus(moduleId, reservId, iStatus, iJsonDataLen, jData);
                    break;

                // 2000 is the only what code routed to notifyLocalMsg here, and msg.what is passed
                // on so the listener rebuilds its Message with the same code.
                case 2000:

                    bundle = msg.getData();
                    moduleId = -1;
                    reservId = -1;
                    iStatus = -1;
                    iJsonDataLen = 0;
                    jData = null;
                    if (bundle != null) {
                        moduleId = bundle.getInt("moduleId");
                        reservId = bundle.getInt("reservId");
                        iStatus = bundle.getInt("status");
                        iJsonDataLen = bundle.getInt("size");
                        jData = (JSONObject) bundle.get("jData");

                    }
                    notifyLocalMsg(msg.what,moduleId, reservId, iStatus, iJsonDataLen, jData);
                    break;
            }

            super.handleMessage(msg);
        }
    };


    /**
     * Builds each queue before the thread that reads it. The data thread gets mHandler, whose
     * cases above dispatch into the notify methods. No thread starts here; startLoop does that.
     */
    public PbUIController() {

        uiLoopQueue = new PbUILoopQueue();
        uiLoopThread = new PbUILoopThread(uiLoopQueue);
        dataCommandQueue = new PbDataLoopQueue();

        dataPushQueue = new PbDataLoopQueue();

        priorityDataQueue = new PbDataLoopQueue();
        dataLoopThread = new PbDataLoopThread(dataCommandQueue, dataPushQueue, priorityDataQueue, mHandler);

        // Default listener with no handler of its own. Unless regHandler is later called on it,
        // data that falls through to it is dropped, and only notifyDataAllReturn logs that.
        defaultListener = new PbUIListener() {
        };
    }

    /**
     * Commands whose mModuleID is 90002 go to priorityDataQueue, and all others go to
     * dataCommandQueue; for example, module 90000 lands on dataCommandQueue. How the two are
     * drained is decided by PbDataLoopThread, which received both queues in the constructor.
     */
    public void addDataCommand(PbDataCommand command) {

        // 模块90002的命令放入单独的队列
        if (command.mModuleID == 90002) {
            priorityDataQueue.enqueue(command);
        } else {
            dataCommandQueue.enqueue(command);
        }
    }

    /**
     * 专门用于接受主动推送功能
     *
     * @param command
     */
    public void addDataPushCommand(PbDataCommand command) {
        // Push commands get their own queue and are never mixed with request commands.
        dataPushQueue.enqueue(command);
    }

    /**
     * Builds a fixed request for module 90000, function 17 from a literal JSON string, using a
     * PbDataCommand constructed with 0. It sends the request through addDataCommand, so it lands
     * on dataCommandQueue.
     */
    public void cmdTest() {

        PbDataCommand command = new PbDataCommand(0);
        command.mModuleID = 90000;
        command.mFunctionNo = 17;
        String pJsonData = "{\"Data\":[{\"20\":\"20201230\",\"11\":\"1020\",\"TID\":\"25\",\"80\":\"1\",\"83\":\"101241\",\"82\":\"20201230\"}]}";
        command.mJsonData = (JSONObject) JSONValue.parse(pJsonData);
        addDataCommand(command);

    }

    /**
     * Only enqueues. The navigation itself runs on uiLoopThread once startLoop has been called,
     * and a command whose key was never registered is skipped there.
     */
    public void execUICommand(PbUICommand command) {
        uiLoopQueue.enqueue(command);
    }

    public PbUIListener getDefaultListener() {
        return defaultListener;
    }

    public int getTopPageId() {
        return topPageId;
    }

    /**
     * topPageId starts at 0, so until registerTop is called this returns whatever listener, if
     * any, is registered under ID 0.
     */
    public PbUIListener getTopUIListener() {
        return uiListeners.get(topPageId);
    }

    public PbUIListener getUIListener(int key) {
        return uiListeners.get(key);
    }

    /**
     * Rep_Return 收到所有包的回包
     */
    public void notifyDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorNo, int isLastPack, int iJsonDataLen, JSONObject jData) {
        // The receiver's listener is used only if it exists, has a handler and functionNo is not
        // the ignored function. Otherwise the top page's listener is used, and if that is missing
        // or handler-less, the default. Example: recver 5 is registered with a handler, but
        // functionNo equals CONFIGFILE, so the reply goes to the top page's listener instead of
        // page 5's.
        PbUIListener listener = getUIListener(recver);

        if (listener == null || isIgnoredFunction(functionNo) || listener.mHandler == null) {
            listener = getTopUIListener();
        }
        if (listener == null || listener.getHandler() == null) {
            listener = getDefaultListener();
        }
        if (listener == null) return;
        listener.notifyDataAllReturn(moduleId, reservId, owner, recver, requestNo, functionNo, errorNo, isLastPack, iJsonDataLen, jData);
    }

    /**
     * 过滤
     *
     * @param functionNo
     * @return
     */
    public final boolean isIgnoredFunction(int functionNo) {
        // True only for the CONFIGFILE query function, which makes notifyDataAllReturn skip the
        // receiver lookup and go to the top page.
        return functionNo == PbHQStartQueryManager.HQ_QUERY_FUNCTION_NO.CONFIGFILE;
    }

    /**
     * 推送数据
     */
    public void notifyDataPush(int moduleId, int reservId, int functionNo, int iJsonDataLen, JSONObject jData) {
        // Pushes have no receiver, so they go to the top page, or to the default when the top page
        // has no listener or no handler.
        PbUIListener listener = getTopUIListener();
        if (listener == null || listener.getHandler() == null) {
            listener = getDefaultListener();
        }
        if (listener == null) return;
        listener.notifyDataPush(moduleId, reservId, functionNo, iJsonDataLen, jData);
    }

    public void notifyDataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, int TotalFrame, int CurFrame, int iJsonDataLen, JSONObject jData) {
        // Unlike notifyDataAllReturn, the top page is tried only when no listener is registered
        // for recver. A registered receiver without a handler falls straight to the default, and
        // the ignored-function filter is not applied.
        PbUIListener listener = getUIListener(recver);
        if (listener == null) {
            listener = getTopUIListener();
        }
        if (listener == null || listener.getHandler() == null) {
            listener = getDefaultListener();
        }
        if (listener == null) return;
        listener.notifyDataRepReturn(moduleId, reservId, owner, recver, requestNo, functionNo, TotalFrame, CurFrame, iJsonDataLen, jData);
    }

    public void notifyDataTimeOut(int moduleId, int reservId, int ownerID, int recverID,
                                  int requestNo, int functionNo) {
        // Same routing as notifyDataRepReturn, keyed by recverID.
        PbUIListener listener = getUIListener(recverID);
        if (listener == null) {
            listener = getTopUIListener();
        }
        if (listener == null || listener.getHandler() == null) {
            listener = getDefaultListener();
        }
        if (listener == null) return;
        listener.notifyDataTimeOut(moduleId, reservId, ownerID, recverID, requestNo, functionNo);
    }

    /**
     * 状态
     */
    public void notifyModulCurStatus(int moduleId, int reservId, int status, int iJsonDataLen, JSONObject jData) {
        // Same top-then-default routing as notifyDataPush.
        PbUIListener listener = getTopUIListener();
        if (listener == null || listener.getHandler() == null) {
            listener = getDefaultListener();
        }
        if (listener == null) return;
        listener.notifyModulCurStatus(moduleId, reservId, status, iJsonDataLen, jData);
    }

    /**
     * 本地消息
     */
    public void notifyLocalMsg(int what,int moduleId, int reservId, int status, int iJsonDataLen, JSONObject jData){
        PbUIListener listener = getTopUIListener();
        if (listener == null || listener.getHandler() == null) {
            listener = getDefaultListener();
        }
        if (listener == null) return;
        listener.notifyLocalMsg(what,moduleId, reservId, status, iJsonDataLen, jData);
    }

    /**
     * Registers the listener and the activity class under one ID, replacing any earlier entry for
     * that ID in both maps. The class is what PbUILoopThread launches for a PbUICommand with that
     * key.
     */
    public void regUIListener(int id, Class<?> activity, PbUIListener listener) {
        uiListeners.put(id, listener);
        uiLoopThread.addMap(id, activity);
    }


    /**
     * 记录最上层界面的id
     */
    public void registerTop(int setting) {
        this.topPageId = setting;
    }

    public void startLoop() {
        // Each call to the UI loop's start creates a new thread.
        uiLoopThread.start();
        dataLoopThread.start();
    }

    public void stopLoop() {
        // The UI loop's stop also clears its activity class map. After a restart, pages must be
        // registered again before navigation to them works, while uiListeners is left as is.
        uiLoopThread.stop();
        dataLoopThread.stop();
    }

    public void unregUIListener(int id) {
        // Removes the ID from both maps; later replies for it fall back through the notify
        // routing, and navigation commands for it are skipped.
        uiListeners.remove(id);
        uiLoopThread.removeMap(id);
    }
}
