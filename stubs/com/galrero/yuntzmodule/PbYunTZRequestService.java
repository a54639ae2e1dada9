// Stand-in for the maker's cloud notice (push message) module (yuntzmodule, not served by any
// registry; its push server can't be had). It connects to nothing and keeps the messages it holds
// in memory (none arrive, as no server sends any), the profile entries the app stores, which
// messages were read, the device binding, the ring and the other accounts bound; requests are
// answered from that state through PbPlatMainController (module 90007).
package com.galrero.yuntzmodule;

import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PbYunTZRequestService {
    public int moduleId;
    public boolean running;
    public String param = "";
    /** messages by id: {"MsgID", "MsgType", "Content", ...} */
    public LinkedHashMap<String, JSONObject> messages = new LinkedHashMap<>();
    public HashSet<String> readIds = new HashSet<>();
    public LinkedHashMap<String, String> profile = new LinkedHashMap<>();
    public AtomicInteger requestNo = new AtomicInteger();
    /** the device's binding flag (1 bound, 2 unbound) and ring, as last requested */
    public int equipmentFlag;
    public String ring = "";
    /** other accounts bound, by account: {"Account", "Type", "Info", "Flag", "Param"} */
    public LinkedHashMap<String, JSONArray> otherAccounts = new LinkedHashMap<>();

    public PbYunTZRequestService(int moduleId) {
        this.moduleId = moduleId;
    }

    public int reply(int owner, int receiver, JSONArray data) {
        return reply(owner, receiver, 0, data);
    }

    /** Answers with function number fn (111 for the message history, 112 for messages by id). */
    public int reply(int owner, int receiver, int fn, JSONArray data) {
        int no = requestNo.incrementAndGet();
        JSONObject o = new JSONObject();
        o.put("1", "0");
        o.put("data", data);
        String s = o.toJSONString();
        PbPlatMainController.getInstance().DataAllReturn(moduleId, 0, owner, receiver, no, fn, 0, 1, s.length(), s);
        return no;
    }

    /** The held messages of a type (all when type is 0 or below), unread only if asked. */
    public JSONArray select(int type, boolean unreadOnly) {
        JSONArray a = new JSONArray();
        for (JSONObject m : messages.values()) {
            boolean typeOk = type <= 0 || String.valueOf(type).equals(m.getAsString("MsgType"));
            if (typeOk && (!unreadOnly || !readIds.contains(m.getAsString("MsgID")))) a.add(m);
        }
        return a;
    }

    public int out(JSONArray a, byte[] buf, int size) {
        JSONObject o = new JSONObject();
        o.put("data", a);
        return PbPlatMainController.toBuffer(o.toJSONString(), buf, size);
    }

    public String GetModulName() {
        return "PbModuleYunTZ";
    }

    public int GetVersion() {
        return 100;
    }

    public int GetRunStatus() {
        return running ? 1 : 0;
    }

    public int IsServiceReady() {
        return running ? 1 : 0;
    }

    public int ModifyParam(String p) {
        param = p == null ? "" : p;
        return 0;
    }

    public int StartPushService(String info) {
        running = true;
        return 0;
    }

    public int StopPushService() {
        running = false;
        return 0;
    }

    public int GetUnReadMsgCount() {
        return select(0, true).size();
    }

    public int GetUnReadMsgCountByType(int type) {
        return select(type, true).size();
    }

    public int CheckTodayMsgTypes() {
        return select(0, false).size();
    }

    public int UpdateReaded(String ids) {
        for (String id : ids.split(",")) readIds.add(id.trim());
        return 0;
    }

    public int UpdateLatestMsg(String type, int flag) {
        return 0;
    }

    public int AddProfileMsg(String msg) {
        profile.put(msg, msg);
        return 0;
    }

    public int UpdateProfileMsg(String key, String msg) {
        profile.put(key, msg);
        return 0;
    }

    public int DeleteProfileMsg(String key) {
        return profile.remove(key) != null ? 0 : -1;
    }

    public int GetProFileMsg(byte[] buf, int size, String key) {
        String v = profile.get(key);
        return PbPlatMainController.toBuffer(v == null ? "" : v, buf, size);
    }

    /** The profile entry under key (all when it is empty) whose MsgType is type (any when 0 or below). */
    public int LoadProFileMsg(byte[] buf, int size, int type, String key) {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, String> e : profile.entrySet()) {
            Object m = JSONValue.parse(e.getValue());
            boolean typeOk = type <= 0 || m instanceof JSONObject && String.valueOf(type).equals(((JSONObject) m).getAsString("MsgType"));
            if (typeOk && (key == null || key.isEmpty() || key.equals(e.getKey()))) a.add(e.getValue());
        }
        return out(a, buf, size);
    }

    public int LoadProfileTypeMsg(byte[] buf, int size, int type, int page, String key) {
        return out(select(type, false), buf, size);
    }

    /** The held messages of the comma-separated types (all when types is empty). */
    public int LoadProfileTypesMsg(byte[] buf, int size, String types) {
        if (types == null || types.trim().isEmpty()) return out(select(0, false), buf, size);
        List<String> wanted = Arrays.asList(types.replace(" ", "").split(","));
        JSONArray a = new JSONArray();
        for (JSONObject m : messages.values()) if (wanted.contains(m.getAsString("MsgType"))) a.add(m);
        return out(a, buf, size);
    }

    public int GetLatestMsg(byte[] buf, int size, int type) {
        JSONArray a = select(type, false);
        JSONArray last = new JSONArray();
        if (!a.isEmpty()) last.add(a.get(a.size() - 1));
        return out(last, buf, size);
    }

    public int GetMsgTypeById(byte[] buf, int size, int id) {
        JSONObject m = messages.get(String.valueOf(id));
        return PbPlatMainController.toBuffer(m == null ? "" : String.valueOf(m.get("MsgType")), buf, size);
    }

    public int GetReceivedMsgIdsByType(byte[] buf, int size, int type, String param) {
        JSONArray ids = new JSONArray();
        for (Object m : select(type, false)) ids.add(((JSONObject) m).get("MsgID"));
        return out(ids, buf, size);
    }

    public int LoadHDMsgTypes(byte[] buf, int size, int flag) {
        JSONArray types = new JSONArray();
        for (JSONObject m : messages.values()) if (!types.contains(m.get("MsgType"))) types.add(m.get("MsgType"));
        return out(types, buf, size);
    }

    public int LoadHDMsgDivdTypes(byte[] buf, int size) {
        return LoadHDMsgTypes(buf, size, 0);
    }

    public int LoadOffLineMsg(byte[] buf, int size) {
        return out(select(0, true), buf, size);
    }

    public int LoadUnReadPopMsgs(byte[] buf, int size, int page, int pageSize) {
        return out(select(0, true), buf, size);
    }

    public int GetMsgInfoById(int owner, int receiver, String ids) {
        JSONArray a = new JSONArray();
        for (String id : String.valueOf(ids).split(",")) if (messages.containsKey(id.trim())) a.add(messages.get(id.trim()));
        return reply(owner, receiver, 112, a);
    }

    public int HandleMsgHistoryQuery(int owner, int receiver, int type, String param) {
        return reply(owner, receiver, 111, select(type, false));
    }

    public int CloudRequestOffLineMsg(int owner, int receiver, int type, boolean all) {
        return reply(owner, receiver, select(type, !all));
    }

    public int CloudRequestMsgTypeQuery(int owner, int receiver) {
        JSONArray types = new JSONArray();
        for (JSONObject m : messages.values()) if (!types.contains(m.get("MsgType"))) types.add(m.get("MsgType"));
        return reply(owner, receiver, types);
    }

    /** The device's state: its binding flag, ring and unread count. */
    public int CloudRequestInquire(int owner, int receiver) {
        return reply(owner, receiver, state());
    }

    public int CloudRequestBindingEquipment(int owner, int receiver, int flag) {
        equipmentFlag = flag;
        return reply(owner, receiver, state());
    }

    public int CloudRequestUpdateRing(int owner, int receiver, int flag, String ring) {
        this.ring = ring == null ? "" : ring;
        return reply(owner, receiver, state());
    }

    public JSONArray state() {
        JSONObject o = new JSONObject();
        o.put("BindFlag", equipmentFlag);
        o.put("Ring", ring);
        o.put("UnRead", select(0, true).size());
        JSONArray a = new JSONArray();
        a.add(o);
        return a;
    }

    public int CloudReportOnMsgReadedStatus(int owner, int receiver, String ids, String param) {
        UpdateReaded(ids);
        return reply(owner, receiver, new JSONArray());
    }

    /** Keeps the account bound with its type and info; an empty account is refused. */
    public int CloudRequestBindOtherAccount(int owner, int receiver, String account, int type, String info, int flag, String param) {
        if (account == null || account.isEmpty()) {
            return -1;
        }
        JSONArray bound = otherAccounts.computeIfAbsent(account, k -> new JSONArray());
        bound.removeIf(o -> String.valueOf(type).equals(((JSONObject) o).getAsString("Type")));
        JSONObject o = new JSONObject();
        o.put("Account", account);
        o.put("Type", String.valueOf(type));
        o.put("Info", info);
        o.put("Flag", flag);
        o.put("Param", param);
        bound.add(o);
        return reply(owner, receiver, bound);
    }

    /** The accounts bound under account, of the type param names (all when it is empty). */
    public int CloudRequestOtherAccountBindRelateQuery(int owner, int receiver, String account, String param) {
        JSONArray a = new JSONArray();
        for (Object o : otherAccounts.getOrDefault(account, new JSONArray())) {
            if (param == null || param.isEmpty() || param.equals(((JSONObject) o).getAsString("Type"))) a.add(o);
        }
        return reply(owner, receiver, a);
    }
}
