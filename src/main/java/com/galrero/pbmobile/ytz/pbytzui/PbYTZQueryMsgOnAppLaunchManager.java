/*
 * Runs a two-step message query when the app starts. queryMsgOnAppStart sends a history query and
 * records its request number. When that reply arrives, onMsgQueryFinished loads the unread pop-up
 * messages, collects their ids and sends one detail query, whose number is also recorded.
 * onMsgContentQueryFinished turns the details into notification beans and shows them in a dialog.
 * The has methods let a reply handler tell whether a reply belongs to this flow, and each finish
 * method drops its number. owner and receiver from the first call are reused for the detail query,
 * so queryMsgOnAppStart must come first.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 打开APP时查询云提醒消息：先请求消息历史（应答功能号111），再读取未读的弹窗消息并查询其详情
 * （应答功能号112），详情到达后在当前界面弹出通知。请求号记录下来，供PbHandler认领对应的应答。
 */
public class PbYTZQueryMsgOnAppLaunchManager {
    /**
     * volatile so the double-checked getInstance never hands out a half-built instance.
     */
    public static volatile PbYTZQueryMsgOnAppLaunchManager instance;

    /**
     * Synchronized sets, so adds, removals and lookups made from different threads do not corrupt
     * them.
     */
    public final Set<Integer> msgHistoryReqNos = Collections.synchronizedSet(new HashSet<Integer>());
    public final Set<Integer> msgInfoReqNos = Collections.synchronizedSet(new HashSet<Integer>());
    public int owner;
    public int receiver;

    public static PbYTZQueryMsgOnAppLaunchManager getInstance() {
        if (instance == null) {
            synchronized (PbYTZQueryMsgOnAppLaunchManager.class) {
                if (instance == null) {
                    instance = new PbYTZQueryMsgOnAppLaunchManager();
                }
            }
        }
        return instance;
    }

    public static PbYunTZRequestService getService() {
        return (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
    }

    public void queryMsgOnAppStart(int owner, int receiver) {
        PbYunTZRequestService service = getService();
        // Without the module nothing is sent, and owner and receiver keep their earlier values.
        if (service == null) {
            return;
        }
        this.owner = owner;
        this.receiver = receiver;
        int reqNo = service.HandleMsgHistoryQuery(owner, receiver, 0, "");
        // A negative request number means no request went out, so nothing is recorded.
        if (reqNo >= 0) {
            msgHistoryReqNos.add(reqNo);
        }
    }

    public boolean hasMsgHistoryReqNo(int requestNO) {
        return msgHistoryReqNos.contains(requestNO);
    }

    public boolean hasMsgInfoReqNo(int requestNO) {
        return msgInfoReqNos.contains(requestNO);
    }

    /**
     * 历史消息已同步：读取未读的弹窗消息，按消息Id查询详情
     */
    public void onMsgQueryFinished(Activity activity, int requestNO) {
        msgHistoryReqNos.remove(requestNO);
        PbYunTZRequestService service = getService();
        if (service == null) {
            return;
        }
        byte[] data = new byte[3000];
        int res = PbYTZUtils.ytzLoadUnReadPopMsgs(data, data.length, 0, 20, service);
        // The return value is taken as the text size. When it reaches the 3000-byte buffer size,
        // the load is repeated into a buffer one byte larger than that size, so 5000 gives a
        // 5001-byte buffer.
        if (res >= data.length) {
            data = new byte[res + 1];
            PbYTZUtils.ytzLoadUnReadPopMsgs(data, data.length, 0, 20, service);
        }
        // getDataArray turns anything other than an object holding a data array into an empty
        // array, so unusable text yields no ids.
        JSONArray msgs = getDataArray(JSONValue.parse(PbH5Utils.getValidStr(data)));
        StringBuilder ids = new StringBuilder();
        for (Object msg : msgs) {
            if (msg instanceof JSONObject && ((JSONObject) msg).get("MsgID") != null) {
                // Ids are comma-joined for a single detail query, such as "11,12"; entries without
                // MsgID are skipped.
                ids.append(ids.length() > 0 ? "," : "").append(((JSONObject) msg).getAsString("MsgID"));
            }
        }
        // When there are no unread pop-up messages, no detail query is sent.
        if (ids.length() == 0) {
            return;
        }
        int reqNo = PbYTZUtils.ytzGetMsgInfo(owner, receiver, ids.toString(), service);
        if (reqNo >= 0) {
            msgInfoReqNos.add(reqNo);
        }
    }

    /**
     * 消息详情到达：转为通知在当前界面弹出
     */
    public void onMsgContentQueryFinished(Activity activity, JSONObject jData, int requestNO) {
        msgInfoReqNos.remove(requestNO);
        ArrayList<PbNotificationBean> beans = new ArrayList<>();
        for (Object obj : getDataArray(jData)) {
            if (!(obj instanceof JSONObject)) {
                continue;
            }
            JSONObject msg = (JSONObject) obj;
            int level = PbSTD.StringToInt(msg.getAsString("Level"));
            beans.add(new PbNotificationBean(msg.getAsString("MsgID"), msg.getAsString("Params"),
                    PbSTD.StringToInt(msg.getAsString("MsgType")), msg.getAsString("Title"),
                    msg.getAsString("Content"), level == 0 ? 1 : level, msg.getAsString("Url")));
        }
        // When there is no valid message, no dialog is shown.
        if (!beans.isEmpty()) {
            new PbNotificationWrapper(activity, beans).showDialog();
        }
    }

    public static JSONArray getDataArray(Object json) {
        if (json instanceof JSONObject && ((JSONObject) json).get("data") instanceof JSONArray) {
            return (JSONArray) ((JSONObject) json).get("data");
        }
        return new JSONArray();
    }
}
