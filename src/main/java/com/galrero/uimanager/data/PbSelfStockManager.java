/*
 * Manages the self-selected contract list. The list lives in memory and is persisted as a JSON
 * array in preferences. Edits take the instance lock, change the list, save it, and after
 * releasing the lock notify the UI through module 90005, uploading to the cloud when sync is on.
 * Cloud calls go to the selfstock path under the cloud-certify root with token/uid credentials.
 * Results come back through a PbOnSelfSyncListener or as a module 90005 notification. A downloaded
 * list replaces the local one outright, with no merge.
 */
package com.galrero.uimanager.data;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.cloudtrade.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 自选股：本地列表保存在偏好设置中；开启云端同步时经云认证服务上传/下载，
 * 下载结果按模块 90005 的应答交给数据循环(parseSelfStock)，再通知界面。
 */
public class PbSelfStockManager {
    /**
     * Passed as both module ids to notifyDataAllReturn, for local edits and for cloud downloads
     * alike.
     */
    public static final int MODULE_ID = 90005;
    /**
     * addSelfStock rejects the whole batch when the total would go past this limit.
     */
    public static final int MAX_SELF_STOCK = 200;
    public static final String PREF_FILE = "pb_self_stock";
    public static final String PREF_LIST = "list";

    /**
     * Created lazily by getInstance under the class lock.
     */
    public static PbSelfStockManager instance;

    /**
     * Guarded by the instance lock. loadLocal, updateSelfStock and parseSelfStock replace it
     * outright, and getSelfStockList hands out copies of it.
     */
    public ArrayList<PbCodeInfo> mSelfStockList = new ArrayList<>();
    /**
     * Makes loadLocal a one-time read. initSelfData clears it to force a re-read.
     */
    public boolean mLoaded;
    /**
     * When true, sycSelfStock returns at once and onLocalChanged skips the upload. The explicit
     * download, upload and last-upload-time calls do not check this flag.
     */
    public boolean mLocalOnly = true;
    /**
     * When empty, authHeader falls back to the global cloud-certify token or user id.
     */
    public String mToken = "";
    public String mUserId = "";

    /** 云端同步结果 */
    public interface PbOnSelfSyncListener {
        void onLastUploadTimeGet(String time, String device);

        void onSelfAuthExpire();

        void onSelfDownloadFail();

        void onSelfDownloadSuccess();

        void onSelfDownloadSuccessNoData();

        void onSelfUploadFail();

        void onSelfUploadSuccess();
    }

    /**
     * Calls loadLocal on every call, but after the first load that is only a flag check.
     */
    public static synchronized PbSelfStockManager getInstance() {
        if (instance == null) {
            instance = new PbSelfStockManager();
        }
        instance.loadLocal();
        return instance;
    }

    public final synchronized void loadLocal() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        // Defaults to true, so sync stays off until a value has been saved.
        mLocalOnly = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsSelfSyncSet", true);
        // A missing entry parses as "[]". Anything that does not parse to an array gives an empty
        // list instead of an exception.
        Object list = JSONValue.parse(PbPreferenceEngine.getInstance().getString(PREF_FILE, PREF_LIST, "[]"));
        mSelfStockList = list instanceof JSONArray ? fromJson((JSONArray) list) : new ArrayList<>();
    }

    /** 登录完成后重新读取本地列表，并按设置与云端同步 */
    public void initSelfData() {
        // The flag is cleared and the list re-read under one lock, so no other locked method runs
        // between the two steps.
        synchronized (this) {
            mLoaded = false;
            loadLocal();
        }
        // Called after the lock is released. Passing -1 for owner and receiver means the download
        // result is not aimed at a particular page.
        sycSelfStock(-1, -1);
    }

    public final synchronized void saveLocal() {
        // The whole list is rewritten on every save.
        PbPreferenceEngine.getInstance().saveString(PREF_FILE, PREF_LIST, toJson(mSelfStockList).toJSONString());
    }

    /**
     * Uses keys "3" to "6" for market, contract, group flag and name. Non-object entries are
     * skipped, and a missing name becomes "".
     */
    public static ArrayList<PbCodeInfo> fromJson(JSONArray array) {
        ArrayList<PbCodeInfo> list = new ArrayList<>();
        for (Object item : array) {
            if (item instanceof JSONObject) {
                JSONObject obj = (JSONObject) item;
                PbCodeInfo info = new PbCodeInfo((short) PbSTD.StringToInt(obj.getAsString("3")), obj.getAsString("4"));
                info.GroupFlag = (short) PbSTD.StringToInt(obj.getAsString("5"));
                info.ContractName = obj.getAsString("6") == null ? "" : obj.getAsString("6");
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Mirrors fromJson, writing the numbers as strings. For example, market 5, code "ABC", flag 0
     * and a null name give {"3":"5","4":"ABC","5":"0","6":""}.
     */
    public static JSONArray toJson(ArrayList<PbCodeInfo> list) {
        JSONArray array = new JSONArray();
        for (PbCodeInfo info : list) {
            JSONObject obj = new JSONObject();
            obj.put("3", String.valueOf(info.MarketID));
            obj.put("4", info.ContractID);
            obj.put("5", String.valueOf(info.GroupFlag));
            obj.put("6", info.ContractName == null ? "" : info.ContractName);
            array.add(obj);
        }
        return array;
    }

    // ---------------------------------------------------------------- 本地列表

    public synchronized ArrayList<PbCodeInfo> getSelfStockList() {
        // Returns a new list, so callers can iterate without the lock. The PbCodeInfo elements
        // themselves are shared, not copied.
        return new ArrayList<>(mSelfStockList);
    }

    public synchronized int getSelfStockNum() {
        return mSelfStockList.size();
    }

    public synchronized PbCodeInfo getSelfStockByIndex(int index) {
        // An index out of range returns null instead of throwing.
        return index >= 0 && index < mSelfStockList.size() ? mSelfStockList.get(index) : null;
    }

    public synchronized boolean isStockExist(String code, short market) {
        return indexOf(code, market) >= 0;
    }

    /**
     * Markets must match exactly, but the code is compared ignoring case, and entries with a null
     * ContractID never match. Every caller shown here holds the instance lock.
     */
    public final int indexOf(String code, short market) {
        for (int i = 0; i < mSelfStockList.size(); i++) {
            PbCodeInfo info = mSelfStockList.get(i);
            if (info.MarketID == market && info.ContractID != null && info.ContractID.equalsIgnoreCase(code)) {
                return i;
            }
        }
        return -1;
    }

    /** 加到列表最前；返回新增个数，-1 均已存在，-2 加上后超过上限(不加) */
    public int addSelfStock(int owner, int receiver, String group, ArrayList<PbCodeInfo> codes) {
        // Stores copies, so later changes to the caller's objects do not reach the list.
        ArrayList<PbCodeInfo> added = new ArrayList<>();
        synchronized (this) {
            for (PbCodeInfo code : codes) {
                // Skips null entries, entries with a null code, and contracts already in the list.
                if (code == null || code.ContractID == null || indexOf(code.ContractID, code.MarketID) >= 0) {
                    continue;
                }
                // Also removes repeats inside the batch itself: ["abc"@1, "ABC"@1] adds only one
                // entry.
                boolean repeated = false;
                for (PbCodeInfo info : added) {
                    repeated |= info.MarketID == code.MarketID && info.ContractID.equalsIgnoreCase(code.ContractID);
                }
                if (!repeated) {
                    PbCodeInfo info = new PbCodeInfo();
                    info.copyData(code);
                    added.add(info);
                }
            }
            // An empty or null-filled batch also ends up here and returns -1.
            if (added.isEmpty()) {
                return -1;
            }
            // The limit is all-or-nothing: 198 listed plus 3 new makes 201, which is over 200, so
            // the call returns -2 and adds nothing.
            if (mSelfStockList.size() + added.size() > MAX_SELF_STOCK) {
                return -2;
            }
            // New entries go in front, keeping their order within the batch.
            mSelfStockList.addAll(0, added);
            saveLocal();
        }
        // Runs after the lock is released, so the upload and the UI notification never happen
        // while the lock is held.
        onLocalChanged(owner, receiver, group);
        return added.size();
    }

    /** 返回删除位置，-1 不在列表中 */
    public int delSelfStock(int owner, int receiver, String group, PbCodeInfo code) {
        int index;
        synchronized (this) {
            // Matching follows indexOf, ignoring case. A miss returns -1 without saving or
            // notifying.
            index = code == null ? -1 : indexOf(code.ContractID, code.MarketID);
            if (index < 0) {
                return -1;
            }
            mSelfStockList.remove(index);
            saveLocal();
        }
        onLocalChanged(owner, receiver, group);
        // The result is the position before removal: deleting the third entry returns 2.
        return index;
    }

    /** 编辑页保存：按 newList 的顺序重排，去掉 delList；已在列表中的合约保留其名称与分类 */
    public void updateSelfStock(int owner, int receiver, String group, ArrayList<PbNameTableItem> newList, ArrayList<PbNameTableItem> delList) {
        synchronized (this) {
            ArrayList<PbCodeInfo> list = new ArrayList<>();
            for (PbNameTableItem item : newList) {
                boolean deleted = false;
                // A null delList counts as empty. This match compares ContractID exactly, unlike
                // the case-insensitive indexOf.
                for (PbNameTableItem del : delList == null ? new ArrayList<PbNameTableItem>() : delList) {
                    deleted |= del.MarketID == item.MarketID && TextUtils.equals(del.ContractID, item.ContractID);
                }
                // An existing entry is reused as-is, so it keeps its stored name and group flag.
                int kept = deleted ? -1 : indexOf(item.ContractID, item.MarketID);
                if (kept >= 0) {
                    list.add(mSelfStockList.get(kept));
                } else if (!deleted) {
                    // Old entries that are absent from newList are dropped. For example, old
                    // [A,B,C] with newList [C,A] gives [C,A].
                    list.add(new PbCodeInfo(item.MarketID, item.ContractID, item.GroupOffset, item.ContractName, item.GroupFlag));
                }
            }
            mSelfStockList = list;
            saveLocal();
        }
        onLocalChanged(owner, receiver, group);
    }

    /**
     * Uploads first when sync is on, then posts a module 90005 notification with no data so
     * screens reload the local list.
     */
    public final void onLocalChanged(int owner, int receiver, String group) {
        if (!mLocalOnly) {
            updateLocaltoCloud(owner, receiver, group);
        }
        // 本地列表已改：按模块 90005 的应答通知界面重载
        PbUIManager.getInstance().notifyDataAllReturn(MODULE_ID, MODULE_ID, owner, receiver, 0, 0, 0, 1, 0, null);
    }

    /** 模块 90005 的应答：云端列表替换本地列表 */
    public void parseSelfStock(JSONObject jData) {
        // When the reply has no "list" array, the local list is left untouched.
        if (jData == null || !(jData.get("list") instanceof JSONArray)) {
            return;
        }
        synchronized (this) {
            // Replaces the list outright and saves it. This method does not notify the UI itself.
            mSelfStockList = fromJson((JSONArray) jData.get("list"));
            saveLocal();
        }
    }

    // ---------------------------------------------------------------- 云端

    /** localOnly 为 true 时只用本地列表(设置页把它存为 IsSelfSyncSet) */
    public void modifySelfStockParam(boolean localOnly, String token, long userId) {
        // Changes only the in-memory settings; nothing is saved. A userId of 0 becomes "0", which
        // is not empty, so authHeader will not fall back to the global id.
        mLocalOnly = localOnly;
        mToken = token == null ? "" : token;
        mUserId = String.valueOf(userId);
    }

    public final String getCloudUrl() {
        // With no root URL this returns null, and every cloud call then stops early.
        String root = PbGlobalData.getInstance().getCloudCertifyRootUrl();
        if (TextUtils.isEmpty(root)) {
            return null;
        }
        // Adds exactly one slash: both "r" and "r/" give "r/selfstock".
        return root.endsWith("/") ? root + "selfstock" : root + "/selfstock";
    }

    public final HashMap<String, String> authHeader() {
        HashMap<String, String> header = new HashMap<>();
        // Fields set through modifySelfStockParam win over the global cloud-certify values.
        header.put("token", TextUtils.isEmpty(mToken) ? PbGlobalData.getInstance().getCloudCertifyToken() : mToken);
        header.put("uid", TextUtils.isEmpty(mUserId) ? String.valueOf(PbGlobalData.getInstance().getCloudCertifyUserId()) : mUserId);
        return header;
    }

    /** 云端应答：{"code":0,"data":{...}}，code 401 为认证过期 */
    public static JSONObject parseRespond(String msg) {
        // Empty, unparsable or non-object text gives null, which callers treat as code -1.
        Object obj = TextUtils.isEmpty(msg) ? null : JSONValue.parse(msg);
        return obj instanceof JSONObject ? (JSONObject) obj : null;
    }

    /** 开启云端同步时下载云端列表，结果按模块 90005 的应答交给界面 */
    public void sycSelfStock(final int owner, final int receiver) {
        // Reports through notifyDataAllReturn, not a listener. Code 0 sends status 0 with the data
        // object; any other code, or an unparsable reply, sends -1 with null data. The count is
        // the number of keys in data.
        final String url = getCloudUrl();
        if (mLocalOnly || url == null) {
            return;
        }
        PbHttpUtils.asyncHttpGet(url, authHeader(), new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String msg, int fromMsgType) {
                JSONObject respond = parseRespond(msg);
                int code = respond == null ? -1 : PbSTD.StringToInt(respond.getAsString("code"));
                Object data = respond == null ? null : respond.get("data");
                JSONObject jData = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                PbUIManager.getInstance().notifyDataAllReturn(MODULE_ID, MODULE_ID, owner, receiver, 0, 0,
                        code == 0 ? 0 : -1, 1, jData.size(), code == 0 ? jData : null);
            }
        });
    }

    public void downloadCloudSelfToLocal(final PbOnSelfSyncListener listener) {
        String url = getCloudUrl();
        if (url == null) {
            // With no URL, failure is reported at once on the calling thread.
            listener.onSelfDownloadFail();
            return;
        }
        PbHttpUtils.asyncHttpGet(url, authHeader(), new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String msg, int fromMsgType) {
                JSONObject respond = parseRespond(msg);
                int code = respond == null ? -1 : PbSTD.StringToInt(respond.getAsString("code"));
                Object data = respond == null ? null : respond.get("data");
                // Checks run in order: 401 means expired, then a non-zero code or missing data
                // means failure, then an empty or missing list counts as success with no data and
                // leaves the local list alone. Only a non-empty list replaces and saves the local
                // one.
                if (code == 401) {
                    listener.onSelfAuthExpire();
                } else if (code != 0 || !(data instanceof JSONObject)) {
                    listener.onSelfDownloadFail();
                } else if (!(((JSONObject) data).get("list") instanceof JSONArray) || ((JSONArray) ((JSONObject) data).get("list")).isEmpty()) {
                    listener.onSelfDownloadSuccessNoData();
                } else {
                    parseSelfStock((JSONObject) data);
                    listener.onSelfDownloadSuccess();
                }
            }

            @Override
            public void onError() {
                listener.onSelfDownloadFail();
            }
        });
    }

    public void getLastUploadTime(final PbOnSelfSyncListener listener) {
        String url = getCloudUrl();
        if (url == null) {
            listener.onLastUploadTimeGet("", "");
            return;
        }
        PbHttpUtils.asyncHttpGet(url, authHeader(), new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String msg, int fromMsgType) {
                JSONObject respond = parseRespond(msg);
                Object data = respond == null ? null : respond.get("data");
                // Only 401 is treated specially. Any other reply reports time and device from
                // data, which are null when the keys are absent.
                if (respond != null && PbSTD.StringToInt(respond.getAsString("code")) == 401) {
                    listener.onSelfAuthExpire();
                    return;
                }
                JSONObject obj = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                listener.onLastUploadTimeGet(obj.getAsString("time"), obj.getAsString("device"));
            }

            @Override
            public void onError() {
                // On a network error the listener gets empty strings.
                listener.onLastUploadTimeGet("", "");
            }
        });
    }

    /**
     * Reports the outcome to the listener.
     */
    public void uploadLocalSelfToCloud(final PbOnSelfSyncListener listener) {
        upload(listener);
    }

    /**
     * Passes no listener, so the outcome of this upload is not reported.
     */
    public void updateLocaltoCloud(int owner, int receiver, String group) {
        upload(null);
    }

    public final void upload(final PbOnSelfSyncListener listener) {
        String url = getCloudUrl();
        if (url == null) {
            if (listener != null) {
                listener.onSelfUploadFail();
            }
            return;
        }
        // The list goes in the JSON body only: asyncHttpPost would also put it in the query.
        final JSONObject body = new JSONObject(authHeader());
        // The list is a snapshot taken on the calling thread, so edits made after this call do not
        // change this upload.
        body.put("list", toJson(getSelfStockList()));
        body.put("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
        PbHttpUtils.subscribeAsync(new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String msg, int fromMsgType) {
                // With no listener, the reply is ignored.
                if (listener == null) {
                    return;
                }
                JSONObject respond = parseRespond(msg);
                int code = respond == null ? -1 : PbSTD.StringToInt(respond.getAsString("code"));
                if (code == 401) {
                    listener.onSelfAuthExpire();
                } else if (code == 0) {
                    listener.onSelfUploadSuccess();
                } else {
                    listener.onSelfUploadFail();
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onSelfUploadFail();
                }
            }
        }, t -> {
            // The POST runs inside the subscribe callback. A null reply is passed on as "", which
            // parseRespond turns into code -1 and so reports a failure.
            String reply = PbHttpUtils.getHttpConn(url).post(body, null);
            t.onNext(reply == null ? "" : reply);
            t.onComplete();
        });
    }
}
