/*
 * Drives the market-data startup requests. startQuery sends base data (5), quotation snapshot
 * (10), general data (999) and config file (11927552) requests through the PbHQService module, and
 * records each in queryEntries under its function number together with the code the call returned.
 * Responses go to onDataAllReturn, which matches entries by that code, marks them SUCCESS, sends
 * the snapshot again once base data arrives and retries the config file on a timer after a
 * failure. processHQStartupQueryTimeout also retries the config file when its request times out.
 * When neither base data nor snapshot is pending, the top page's Handler receives MSG_KEY with
 * MSG_OBJ_ALL_RETURN.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.uicontroll.PbDataCommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 行情启动请求生命周期，检查配置文件是否更新
 */
public class PbHQStartQueryManager {

    /**
     * The stored value is the whole JSON response of the last successful config file request, and
     * queryConfigFile reads its FileSize, FileDate and FileTime back out.
     */
    public static final String PREF_KEY_HQ_ZLHY = "hq_zlhy_preference";                 // 存放主力合约配置文件信息（大小、日期、时间）的偏好设置键

    public static final String MSG_OBJ_ALL_RETURN = "MSG_OBJ_ALL_RETURN";                 // 期权基础数据和快照都已返回

    public static final int MSG_KEY = 996;                                                  // Handler事件处理表标识
    public static final String TAG = PbHQStartQueryManager.class.getName();              // 日志标识


    public static final String APP_PREFERENCE = "com.galrero.preference.application";    // 应用全局SharedPreferences名称

    /**
     * Eager singleton: all request state lives in this one object, and the synchronized methods
     * and the retry timer task both lock on it.
     */
    public static final PbHQStartQueryManager INSTANCE = new PbHQStartQueryManager();
    public static final synchronized PbHQStartQueryManager getInstance() {
        return INSTANCE;
    }

    /**
     * QUERYING is set on every send. SUCCESS is set only by a response or a config timeout. NONE
     * is also what getRequestStatus returns for function numbers that have no entry.
     */
    public enum REQUEST_STATUS {
        NONE,
        QUERYING,
        SUCCESS
    }

    // 记录 发送数据请求 的结果
    public class DataQueryEntry {
        /**
         * recordRequest keeps at most one entry per requestOrder value, so this field acts as the
         * lookup key.
         */
        public int requestOrder;           // 发出请求的顺序，其中5-基础数据。10-行情快照。999-通用数据。11927552-主力配置文件
        /**
         * Holds the return value of the service call that sent the request. Responses and timeouts
         * are matched on it together with requestOrder, and the query methods log a negative value
         * as an error code.
         */
        public int requestCode;            // 发出请求的请求代码
        public REQUEST_STATUS status;      // 请求状态

        @Override
        public String toString() {
            return "DataQueryEntry{" +
                    "requestOrder=" + requestOrder +
                    ", requestCode=" + requestCode +
                    ", status=" + status +
                    '}';
        }
    }

    public interface HQ_QUERY_FUNCTION_NO {
        int BASEDATA = 5;                           // 基础数据
        int QUOTATION = 10;                         // 行情快照
        int GENERALDATA = 999;                      // 通用数据
        int CONFIGFILE = 11927552;                  // 配置文件接口
    }

    public ArrayList<DataQueryEntry> queryEntries = new ArrayList<>();                     // 记录请求的结果
    public WeakReference<Context> contextRef;

    public PbModuleObject moduleObject;
    public int moduleNo;

    public long mRequestTime;                  // 记录发出请求的时间
    /**
     * Decremented only when scheduleZlhyRetry schedules a retry and never reset in this class, so
     * with the default of 2 at most two retries run.
     */
    public int retryCount = 2;                 // 下载主力配置文件重试的次数。达到次数后不重试
    /**
     * With the defaults, the first retry fires after 3000 ms and the second after 10000 ms. The
     * value then grows to 17000, but it is not used because retryCount has reached 0.
     */
    public long retryDelayMs = 3000l;          // 下载主力配置文件重试的延迟毫秒数。每次重试后，下次延迟在此基础上增加7000ms
    /**
     * Set only by a successful config response. startQuery does not clear it; only resetZLHYState
     * does.
     */
    public boolean zlhyUpdated = false;        // 已更新主力配置文件

    /**
     * 请求超时时调用此函数
     * 配置文件请求超时时，标记该请求为完成，并延时重新发起配置文件请求。不更换服务器
     */
    public synchronized void processHQStartupQueryTimeout(PbDataCommand cmd) {
        // An empty entry list counts as not all returned, so a timeout that arrives before any
        // request is recorded still falls through.
        if (checkAllReturn()) {
            // 所有请求已回复
            return;
        }
        // Only config file timeouts are handled here; timeouts for the other function numbers
        // leave their entries unchanged.
        if (cmd.mFunctionNo == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
            int reqNo = cmd.mReqNo;
            for (DataQueryEntry entry : queryEntries) {
                if (entry.requestCode == reqNo && entry.requestOrder == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
                    // Marked SUCCESS so a stuck config request cannot keep checkAllReturn false.
                    // The scheduled retry later calls recordRequest, which sets this same entry
                    // back to QUERYING with the new code.
                    entry.status = REQUEST_STATUS.SUCCESS;
                    scheduleZlhyRetry();
                    PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!. timeout");
                }
            }
        }
    }

    /**
     * 收到数据后调用此方法。
     * 基础数据返回后，发起行情快照请求。行情快照返回后，对期权和期货期权数据排序。
     * 通用数据，标记状态。对于配置文件，失败则延时重试，成功则保存配置文件信息并更新主力合约配置。
     * 当期权基础数据和快照都返回后，发送消息通知顶层页面。
     */
    public synchronized void onDataAllReturn(PbDataCommand command) {
        // Once every entry is SUCCESS, late or repeated responses are ignored, and so is the UI
        // notification below.
        if (checkAllReturn()) {
            // 所有请求已回复
            return;
        }
        int reqNo = command.mReqNo;
        int functionNo = command.mFunctionNo;
        JSONObject jsonObject = command.mJsonData;
        boolean hq5Arrived = false;  // 请求5到达，需要根据这个标识发请求10
        for (DataQueryEntry entry : queryEntries) {
            if (entry.requestCode == reqNo && entry.requestOrder == HQ_QUERY_FUNCTION_NO.BASEDATA) {
                // 请求基础数据的返回
                hq5Arrived = true;
                entry.status = REQUEST_STATUS.SUCCESS;
                PbLog.d(TAG, "==> 基础数据 request returned. order:" + entry.requestOrder + " code:" + reqNo + "  function no:" + functionNo);
                continue;
            }
            if (entry.requestCode == reqNo && entry.requestOrder == HQ_QUERY_FUNCTION_NO.QUOTATION) {
                // 请求行情快照的返回
                PbHQDataManager.getInstance().getHQData_QQ().sort();

                // Both the option and the futures-option data are sorted when their snapshot
                // arrives, before the entry is marked SUCCESS.
                PbHQDataManager.getInstance().getHQData_QHQQ().sort();
                PbLog.d(TAG, "==> 快照 request returned. order:" + entry.requestOrder + " code:" + reqNo + "  function no:" + functionNo);
                entry.status = REQUEST_STATUS.SUCCESS;
                continue;
            }
            if (entry.requestCode == reqNo && entry.requestOrder == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
                // 请求更新主力配置文件的回调
                PbLog.d(TAG, "==> 期货配置 request returned. order:" + entry.requestOrder + " code:" + reqNo + "  function no:" + functionNo);
                // A negative error code leaves the entry QUERYING, so checkAllReturn stays false
                // while the retry is pending. Once retries run out, the entry stays QUERYING
                // unless a timeout marks it.
                if (command.mErrorcode < 0) {
                    // 更新zlhy配置文件失败，之后重试
                    scheduleZlhyRetry();
                    PbLog.d(TAG, " !!! zlhy is updated from server failed !!!!");
                } else {
                    //zlhy配置被更新，保存配置文件信息并更新到PbGlobalData中
                    PbPreferenceEngine.getInstance().saveString(APP_PREFERENCE, PREF_KEY_HQ_ZLHY, jsonObject.toString());
                    // The response JSON is saved under PREF_KEY_HQ_ZLHY just before this, and the
                    // next queryConfigFile sends its FileSize, FileDate and FileTime back to the
                    // server.
                    PbGlobalData.getInstance().initZLHY();
                    zlhyUpdated = true;
                    entry.status = REQUEST_STATUS.SUCCESS;
                    PbLog.d(TAG, " zlhy is updated from server success");
                }
                continue;
            }
            if (entry.requestCode == reqNo && entry.requestOrder == HQ_QUERY_FUNCTION_NO.GENERALDATA) {
                // 请求通用数据的回调
                entry.status = REQUEST_STATUS.SUCCESS;
                PbLog.d(TAG, "==> 通用数据 request returned. order:" + entry.requestOrder + " code:" + reqNo + "  function no:" + functionNo);
                continue;
            }
        }
        // The snapshot that startQuery already sent is sent again here. queryQuotation rebuilds
        // the underlying list from getBiaoDiList at this point, and recordRequest replaces the
        // QUOTATION entry's code, so only the response to this newer snapshot matches it.
        if (hq5Arrived) {
            // 基础数据返回之后，就可以启动行情快照请求。
            queryQuotation();
        }

        // Returns null when no base data or snapshot entry is pending. That also covers a startup
        // that recorded neither, for example one that only requested the config file; in that case
        // the notification fires on each response that gets past the guard above.
        ArrayList<DataQueryEntry> dataQueryEntries = getOptionDataNotResponse();
        if (dataQueryEntries == null) {
            // 期权基础数据和快照都返回了，在这里通知更新界面
            int id = PbUIManager.getInstance().getTopPageId();
            PbUIListener listener = PbUIManager.getInstance().getUIListener(id);
            if (listener != null) {
                Handler handleUI = listener.getHandler();
                if (null != handleUI) {
                    Message msg = handleUI.obtainMessage();
                    msg.what = MSG_KEY;
                    msg.obj = MSG_OBJ_ALL_RETURN;
                    handleUI.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 所有请求都已成功返回时返回true
     */
    public boolean checkAllReturn() {
        if (queryEntries == null || queryEntries.size() == 0) {
            return false;
        }
        for (DataQueryEntry entry : queryEntries) {
            if (entry.status != REQUEST_STATUS.SUCCESS) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将基础数据请求的状态重置为NONE
     */
    public void setBaseDataNeedRequestAgain() {
        // Setting NONE makes checkAllReturn false and makes getOptionDataNotResponse list the
        // entry again, so the next matching response is processed. No request is sent here.
        if (queryEntries == null) {
            return;
        }
        for (DataQueryEntry entry : queryEntries) {
            if (entry.requestOrder == HQ_QUERY_FUNCTION_NO.BASEDATA) {
                entry.status = REQUEST_STATUS.NONE;
            }
        }
    }

    /**
     * 启动请求，发送基础数据、行情快照、通用数据和配置文件请求，功能号添加到请求表中。调用此方法前先调用setModule()
     */
    public synchronized boolean startQuery() {
        // Clearing the entries first means responses to an earlier startup no longer match
        // anything, because responses are only handled through an entry.
        resetQueryStatus();
        if (PbGlobalData.getInstance().isHQSupport("6") ||
            PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
            // The three sends stop at the first negative return; entries already recorded stay
            // QUERYING and mRequestTime is not updated. queryOptionInfo returns 0 without sending
            // when no markets are configured, and that does not abort.
            if (queryOptionInfo() < 0) {
                return false;
            }
            if (queryQuotation() < 0) {
                return false;
            }
            if (queryGeneralData() < 0) {
                return false;
            }

        }
        if (PbGlobalData.getInstance().isHQSupport("8") ||
                PbGlobalData.getInstance().isHQSupport("0")) {
            // queryConfigFile requests the *.ini block when support flag 0 is set, and 1000.ini
            // otherwise under flag 8.
            if (queryConfigFile() < 0) {
                return false;
            }
        }
        // Reached only when every attempted send returned a non-negative code. The method also
        // returns true when neither branch sent anything.
        mRequestTime = System.currentTimeMillis();
        return true;
    }

    public void setModule(Context contxet, PbModuleObject moduleObject, int moduleNo) {
        // Only a weak reference to the Context is held, so queryConfigFile returns -1 once the
        // Context has been collected.
        this.contextRef = new WeakReference<>(contxet);
        this.moduleObject = moduleObject;
        this.moduleNo = moduleNo;
    }

    public void resetQueryStatus() {
        if (queryEntries != null) {
            queryEntries.clear();
        }
    }

    public void resetZLHYState() {
        zlhyUpdated = false;
    }

    /**
     * 请求主力合约配置文件
     */
    public final int queryConfigFile() {
        Context context = contextRef.get();
        if (context == null) {
            return -1;
        }
        String fileSize = null;
        String fileDate = null;
        String fileTime = null;

        // 偏好设置中存放配置文件信息的字符串
        String jsonConfig = PbPreferenceEngine.getInstance().getString(APP_PREFERENCE, PREF_KEY_HQ_ZLHY, "");

        // Stored text that fails to parse, or that parses to something other than a JSON object,
        // ends in the caught exception and leaves jsonObject null, so the initial values are sent.
        JSONObject jsonObject = null;
        try {
            // 解析字符串中JSON对象中存储的键
            jsonObject = (net.minidev.json.JSONObject) JSONValue.parse(jsonConfig);
        } catch (Exception e) {
            // 解析失败时使用初始数据
        }
        if (jsonObject != null) {
            // 各键对应内容
            fileSize = (String)jsonObject.get("FileSize");
            fileDate = (String)jsonObject.get("FileDate");
            fileTime = (String)jsonObject.get("FileTime");
        }

        String sendData = null;
        // All three values must be present and non-empty. If even one is missing, all three are
        // sent as "0", so stored and default values are never mixed.
        if (fileSize == null || fileSize.isEmpty() || fileDate == null || fileDate.isEmpty() || fileTime == null || fileTime.isEmpty()) {
            // 使用初始数据
            sendData = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
        } else {
            // 偏好设置中存放的数据 在此打包成一个数据包
            PbJSONObject requestData = new PbJSONObject();
            // The saved FileSize, FileDate and FileTime go out under keys 2, 3 and 4, the same
            // layout as the default payload.
            requestData.put("2", fileSize, true);
            requestData.put("3", fileDate, true);
            requestData.put("4", fileTime, true);
            sendData = requestData.toJSONString();
        }

        // Stays 0, with no request recorded, when neither support flag 0 nor 8 is set.
        int queryResult = 0;
        int key = 0;
        // 支持 0 ---》 *.ini，否则支持 8  ---》  1000.ini
        if(PbGlobalData.getInstance().isHQSupport("0"))
        {
            queryResult = sendConfigFileRequest(context, sendData, "..\\block\\*.ini");
            key = HQ_QUERY_FUNCTION_NO.CONFIGFILE;
            recordRequest(key, queryResult);
        }
        else if (PbGlobalData.getInstance().isHQSupport("8")) {
            queryResult = sendConfigFileRequest(context, sendData, "..\\block\\1000.ini");
            key = HQ_QUERY_FUNCTION_NO.CONFIGFILE;
            recordRequest(key, queryResult);
        }
        PbLog.d(TAG, "请求 11927552==> CONFIGFILE");
        return queryResult;
    }

    public final int sendConfigFileRequest(Context context, String fileInfoConfig, String conFile) {
        // The fourth argument is the app's private files directory path with a trailing separator,
        // and moduleNo fills both of the first two parameters. The returned code is what
        // recordRequest stores.
        int ret = ((PbHQService)moduleObject.mModuleObj).HQQueryConfigFile(moduleNo, moduleNo, conFile,context.getFilesDir().getPath() + File.separator, fileInfoConfig);
        PbLog.d("zlhy", " trade future. zlhy request sent:" + fileInfoConfig + " block:" + conFile);
        return ret;
    }

    public final void recordRequest(int funcNo, int queryResult) {
        if (queryEntries == null) {
            queryEntries = new ArrayList<>();
        }
        // A resend overwrites the existing entry's code and resets its status to QUERYING instead
        // of adding a new entry, so an answer to the earlier send no longer matches.
        for (DataQueryEntry entry : queryEntries) {
            if (entry.requestOrder == funcNo) {
                entry.requestCode = queryResult;
                entry.status = REQUEST_STATUS.QUERYING;
                return;
            }
        }

        DataQueryEntry entry = new DataQueryEntry();
        entry.requestOrder = funcNo;
        entry.requestCode = queryResult;
        entry.status = REQUEST_STATUS.QUERYING;
        queryEntries.add(entry);
        PbLog.d("zlhy", " sent data request. order:" + funcNo + " request code:" + queryResult);
    }

    /**
     * 主力配置文件更新失败后，在这里延时重试更新主力配置文件。
     */
    public final void scheduleZlhyRetry() {

        if (retryCount > 0) {
            // A new Timer is created for each retry. Its task locks the manager just like the
            // synchronized entry points, so the resend cannot interleave with response handling.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (PbHQStartQueryManager.this) {
                        queryConfigFile();
                    }
                }
            }, retryDelayMs);
            PbLog.d("zlhy", " try download zlhy again from server in delay:" + retryDelayMs);
            // Adding 3000 and 4000 gives 7000 ms more per retry: 3000 ms, then 10000 ms.
            retryDelayMs = retryDelayMs + 3000 + 4000;
            retryCount = retryCount - 1;
        }
    }

    /**
     * 请求期权基础数据5
     */
    public int queryOptionInfo() {
        // 基础数据
        PbLog.d("==>" + "...start query basedata...");
        // Each configured option market and futures-option market becomes one {"3": market}
        // element of the array sent under key 2.
        PbJSONArray marketInfoArray = new PbJSONArray();
        ArrayList<String> options = PbGlobalData.getInstance().getQQHQMarketFromMainCfg();
        if (options != null) {
            for (String market : options) {
                PbJSONObject optionObject = new PbJSONObject();
                optionObject.put("3", market, false);
                marketInfoArray.add(optionObject.getString());
            }
        }

        ArrayList<String> futures = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();
        if (futures != null) {
            for (String optionFuture : futures) {
                PbJSONObject futureObject = new PbJSONObject();
                futureObject.put("3", optionFuture, false);
                marketInfoArray.add(futureObject.getString());
            }
        }
        // With no markets at all, nothing is sent or recorded and 0 is returned, which startQuery
        // treats as success.
        if ((options == null || options.size() == 0) && (futures == null || futures.size() == 0)) {
            // 没有市场
            return 0;
        }

        PbJSONObject marketInfo = new PbJSONObject();
        marketInfo.put("2", marketInfoArray.getString(), true);
        String sendData = marketInfo.toJSONString();
        // The service module is resolved lazily here. queryQuotation and queryGeneralData cast
        // moduleObject.mModuleObj without this check, so they rely on it having been set by
        // setModule or by this method.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }

        int queryResult = ((PbHQService)moduleObject.mModuleObj).HQQueryBaseData(0, 0, HQ_QUERY_FUNCTION_NO.BASEDATA, sendData);

        if (queryResult < 0) {
            PbLog.e(TAG, "HQQueryBaseData Errorcode=" + queryResult);
        }
        // Recorded even when the call failed, in which case the negative code becomes the entry's
        // requestCode.
        recordRequest(HQ_QUERY_FUNCTION_NO.BASEDATA, queryResult);
        PbLog.d(TAG, "请求" + HQ_QUERY_FUNCTION_NO.BASEDATA + "==> BASEDATA" + sendData);
        return queryResult;
    }

    /**
     * 请求行情快照10
     */
    public final int queryQuotation() {

        // The snapshot list holds, in order: option markets as {3: market}, option underlyings as
        // {3: market id, 4: contract id}, futures-option markets, then futures-option underlyings.
        PbJSONArray marStkInfoArray = new PbJSONArray();
        ArrayList<String> qqMarketArray = PbGlobalData.getInstance().getQQHQMarketFromMainCfg();
        if (qqMarketArray != null) {
            for (String qqMarket : qqMarketArray) {
                PbJSONObject marketStockObj = new PbJSONObject();
                marketStockObj.put("3", qqMarket, false);
                marStkInfoArray.add(marketStockObj.getString());
            }
        }

        // 增加期权标的合约
        ArrayList<PbStockRecord> mainContractInOption = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiList();
        if (mainContractInOption != null) {
            int count = mainContractInOption.size();
            for (int i = 0; i < count; i++) {
                PbStockRecord contract = mainContractInOption.get(i);
                PbJSONObject stock = new PbJSONObject();
                // The numeric MarketID is converted with PbSTD.IntToString before it goes under
                // key 3.
                stock.put("3", PbSTD.IntToString(contract.MarketID), false);
                stock.put("4", contract.ContractID, false);
                marStkInfoArray.add(stock.getString());
            }
        }

        ArrayList<String> qhqqhqMarketArray = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();
        if (qhqqhqMarketArray != null) {
            for (String qhqqhqMarket : qhqqhqMarketArray) {
                PbJSONObject marketStockObj = new PbJSONObject();
                marketStockObj.put("3", qhqqhqMarket, false);
                marStkInfoArray.add(marketStockObj.getString());
            }
        }

        // 增加期货期权标的合约
        ArrayList<PbStockRecord> mainContractInFutures = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiList();
        if (mainContractInFutures != null) {
            int count = mainContractInFutures.size();
            for (int i = 0; i < count; i++) {
                PbStockRecord contract = mainContractInFutures.get(i);
                PbJSONObject stock = new PbJSONObject();
                stock.put("3", PbSTD.IntToString(contract.MarketID), false);
                stock.put("4", contract.ContractID, false);
                marStkInfoArray.add(stock.getString());
            }
        }

        boolean isStyleBocai = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "app_style_bocai", false);
        if(isStyleBocai) {
            PbJSONArray stockInfoArray = new PbJSONArray();

            PbJSONObject stockObj = new PbJSONObject();
            stockObj.put("7", "29", false);

            stockInfoArray.add(stockObj.getString());
        }

        PbJSONObject postData = new PbJSONObject();
        postData.put("2", marStkInfoArray.getString(), true);
        String sendData = postData.toJSONString();
        // Unlike the base data call, no function number is passed to the service here, yet the
        // entry is still recorded under QUOTATION (10).
        int ret = ((PbHQService)moduleObject.mModuleObj).HQQueryQuotation(0, 0, sendData);
        if (ret < 0) {
            PbLog.e(TAG, "HQQueryQuotation Errorcode=" + ret);
        }
        PbLog.d(TAG, "请求" + HQ_QUERY_FUNCTION_NO.QUOTATION + "==> queryOptionAndBiaoDiHQData");
        recordRequest(HQ_QUERY_FUNCTION_NO.QUOTATION, ret);
        return ret;
    }

    /**
     * 启动时，发送通用数据请求999
     */
    public final int queryGeneralData() {
        PbJSONObject stockCodeJsonObject = new PbJSONObject();
        // The payload carries 999 under key 2, the same number this request uses as its function
        // number and entry key.
        String stockCode = "999";
        stockCodeJsonObject.put("2", stockCode, false);

        String sendData =stockCodeJsonObject.toJSONString();
        int queryResult = ((PbHQService)moduleObject.mModuleObj).HQQueryGeneralData(0, 0, HQ_QUERY_FUNCTION_NO.GENERALDATA, sendData);
        if (queryResult < 0) {
            PbLog.e(TAG, "HQQueryGeneralData Errorcode=" + queryResult);
        }
        PbLog.d(TAG, "请求" + HQ_QUERY_FUNCTION_NO.GENERALDATA + "==> GENERALDATA");
        recordRequest(HQ_QUERY_FUNCTION_NO.GENERALDATA, queryResult);

        return queryResult;
    }

    public int getOptionBaseDataRequestCode() {
        // Returns the code stored by the latest base data send, which is negative if that send
        // failed, or -1 when no base data entry exists.
        for (DataQueryEntry entry : queryEntries) {
            if (entry.requestOrder == HQ_QUERY_FUNCTION_NO.BASEDATA) {
                return entry.requestCode;
            }
        }
        return -1;
    }

    /**
     * 未返回的请求
     * @return  期权基础数据、期权快照
     */
    public ArrayList<DataQueryEntry> getOptionDataNotResponse() {
        if (queryEntries == null) {
            return null;
        }
        // null rather than an empty list means nothing is pending, and onDataAllReturn tests for
        // null when deciding whether to notify the UI.
        ArrayList<DataQueryEntry> result = null;
        for (DataQueryEntry entry : queryEntries) {
            if (entry.requestOrder == HQ_QUERY_FUNCTION_NO.BASEDATA && entry.status != REQUEST_STATUS.SUCCESS) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(entry);
                PbLog.d("==>期权基础数据没有返回");
            }

            if (entry.requestOrder == HQ_QUERY_FUNCTION_NO.QUOTATION && entry.status != REQUEST_STATUS.SUCCESS) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(entry);
                PbLog.d("==>期权快照没有返回");
            }
        }

        return result;
    }

    /**
     * The argument is compared with requestOrder, so callers pass a function number such as 5 or
     * 10 rather than a service return code. Unknown numbers yield NONE.
     */
    public REQUEST_STATUS getRequestStatus(int requestCode) {
        if (queryEntries == null) {
            PbLog.d("==>没有发请求");
            return REQUEST_STATUS.NONE;
        }
        for (DataQueryEntry entry : queryEntries) {
            if (entry.requestOrder == requestCode) {
                return entry.status;
            }
        }
        PbLog.d("==>期权基础数据没有返回");
        return REQUEST_STATUS.NONE;
    }

    public boolean isZLHYUpdated() {
        return zlhyUpdated;
    }

}
