/*
 * Caches the trade data of one logged-in connection as JSON objects whose "data" key holds the
 * record list: holder accounts, funds, positions, today's orders and fills, exercise and history
 * queries, and the tradable contract list. It also maps trade market and code pairs to quote
 * market and code pairs. Cached objects are handed out as shallow clones, as deep copies (see
 * deepCopy), or as the live object. Several methods fetch fresh data from the native service in
 * moduleObject.mModuleObj and parse the returned bytes as JSON. Orders and positions are guarded
 * by the string locks DRWT_LOCK and STOCK_LOCK; other state uses the instance monitor.
 * Reconnection runs through processTradeReconnect, reconnectTrade and userReLogin, with two timers
 * and reportReconnectFailure publishing status broadcasts and PbUIManager notifications.
 */
package com.galrero.uimanager.data;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbProcJsonTradeData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

//交易登录后，缓存用户各个交易数据
public class PbTradeData {
    /**
     * Its mModuleObj is cast to PbTradeRequestService for every native query and for the relogin;
     * userReLogin returns at once when either reference is null.
     */
    public PbModuleObject moduleObject;   //模块对象
    /**
     * Connection id passed to every native call, to the UI status notifications and to the
     * login-type lookup in userReLogin.
     */
    public int cid;
    public String tradeNodeUniqNo;        //服务器节点信息

    //登录账号和密码
    public String mTradeAccount = "";
    public String mTradePassword = "";
    public boolean mTradeLoginFlag = false;

    //交易锁定超时时间
    public int mTradeLockTimeout = 5;

    public String session = new String();
    public String mJYGT;

    public String last_trade_date = new String(); // 上一个交易日
    public String trade_date = new String(); // 当前交易日
    public String mTradeVersion = "1.0";

    public JSONArray mZSZYArray;
    public HashMap<String, JSONArray> mZSZYMap;

    public String mKhmc; //客户名称
    public String mRiskWarningVersion; //风险版本号
    public JSONObject mZHBZJCLQD;

    public int mHQType = 0;

    public boolean mReconnected;

    //保存各步骤交易数据
    public JSONObject gdzh = new JSONObject();//股东账户
    /**
     * Like the other JSON caches below, money is replaced by its setter with a new clone rather
     * than changed in place, so an object a caller already obtained keeps its old contents; only
     * clearStepData and clearJustStepData empty these objects in place.
     */
    public JSONObject money = new JSONObject();//资金账户
    /**
     * Replaced under STOCK_LOCK by SetHoldStock and SetHoldStockWithModuleRe and copied under it
     * by GetHoldStock; refreshChicangMap and getHoldStock_Original read the field directly without
     * taking that lock.
     */
    public JSONObject holdStock = new JSONObject();//当前持仓
    public JSONObject holdStockForDivd = new JSONObject();//下次分红需要的持仓信息
    /**
     * Replaced under DRWT_LOCK by SetDRWT and SetDRWTWithModuleRe, while the synchronized readers
     * such as GetDRWT hold the instance monitor instead, so the two groups do not exclude each
     * other.
     */
    public JSONObject drwt = new JSONObject();//当日委托
    public JSONObject wt = new JSONObject();//委托
    /**
     * Every setter stores this sorted with mode 1 of sortDataByMode, so it holds only the "data"
     * key.
     */
    public JSONObject drcj = new JSONObject();//当日成交
    public JSONObject m_AccountInfo = new JSONObject();//账户资料
    /**
     * Tradable contract list; SetOptionList writes key "1001" into each record with the resolved
     * quote code (or the trade code when unresolved), and GetTradeCodeFromHQCode matches quote
     * codes against that key.
     */
    public JSONObject stepOptionDealedList = new JSONObject();//分步加载交易品种对照表
    //股票交易新增
    public JSONObject m_stepKMSL = new JSONObject();//可买数量
    public JSONObject m_stepYZZZ = new JSONObject();

    //商品期权新增
    public JSONObject xqwt = new JSONObject();//行权委托
    public JSONObject kxqsl = new JSONObject();//可行权数量
    public JSONObject fjywt = new JSONObject();//非交易委托

    //港股期权新增
    public JSONObject xqzp = new JSONObject();//行权指派
    public JSONObject xqlszp = new JSONObject();//历史行权指派

    //港股期权历史委托、成交
    public JSONObject lswt = new JSONObject();
    public JSONObject lscj = new JSONObject();

    //自助开户分步数据
    public JSONObject m_stepCJHB = new JSONObject();//自助开户注册成交回报信息
    public JSONObject bdcc = new JSONObject();
    public JSONObject bdkdjsl = new JSONObject();
    public JSONObject bdkjdsl = new JSONObject();
    public JSONObject lszjls = new JSONObject();//历史资金流水
    public JSONObject bcMoney = new JSONObject();

    public ArrayList<PbTradeZJRecord> m_ZJDataList = new ArrayList<PbTradeZJRecord>();

    /**
     * Both locks are string literals, so the JVM interns them and every instance of this class, in
     * fact any code locking the same literal, shares one monitor; holding DRWT_LOCK for one
     * connection blocks order updates on all others.
     */
    public static final String DRWT_LOCK = "Drwt_lock";
    public static final String STOCK_LOCK = "STOCK_LOCK";

    //用户可交易品种数据
    public ArrayList<PbTradeDataItem> m_CanTradeOptionList;     //交易代码与行情代码的对照信息

    /**
     * Returns the live list, so callers that modify it change the cache.
     */
    public ArrayList<PbStockSearchDataItem> getSearchStockList() {
        return mSearchStockList;
    }

    public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<PbStockSearchDataItem>();     //交易品种搜索列表

    /**
     * optionMap is created here, so getOptionMap returns a map before any contract list is loaded.
     * The connect state starts at 1711, which getConnectStatusKey does not map, so that method
     * yields "" until the state changes.
     */
    public PbTradeData(PbModuleObject moduleObject) {
        this.moduleObject = moduleObject;
        mCurrentConnectState = 1711;
        optionMap = new HashMap<>();
    }

    /**
     * A null list is recreated lazily; null items are dropped rather than stored.
     */
    public void addStockIntoSearchList(PbStockSearchDataItem item) {
        if (mSearchStockList == null)
            mSearchStockList = new ArrayList<PbStockSearchDataItem>();
        if (item != null) {
            mSearchStockList.add(item);
        }
    }

    public String getKhmc() {
        return mKhmc;
    }

    public void setKhmc(String khmc) {
        mKhmc = khmc;
    }

    public String getRiskWarningVersion() {
        return mRiskWarningVersion;
    }

    public void setRiskWarningVersion(String riskWarningVersion) {
        mRiskWarningVersion = riskWarningVersion;
    }

    /**
     * Never returns null: when nothing is set, a fresh empty object is returned, and anything
     * written into it is not kept.
     */
    public JSONObject getM_ZHBZJCLQD() {
        return mZHBZJCLQD == null ? new JSONObject() : mZHBZJCLQD;
    }

    public void setM_ZHBZJCLQD(JSONObject m_ZHBZJCLQD) {
        mZHBZJCLQD = m_ZHBZJCLQD;
    }

    /**
     * A null or empty argument leaves the current list as it is, so this cannot empty the list;
     * clearStepData does that. The list is copied element by element, not aliased.
     */
    public void setSearchStockList(ArrayList<PbStockSearchDataItem> searchStockList) {
        if (searchStockList != null && searchStockList.size() > 0) {
            mSearchStockList.clear();
            mSearchStockList.addAll(searchStockList);
        }
    }


    public boolean hasShownConditionAlarm = false;

    /**
     * Starts at 1705; updateNetworkStatus treats 1706 as the network-lost value.
     */
    public int mCurrentNetworkState = 1705; //网络连接状态
    public int mCurrentConnectState; //服务器连接状态
    /**
     * Drives both timers: the reconnect timer waits 20 × 1000 = 20,000 ms, and the connect-timeout
     * timer waits 20 × 500 = 10,000 ms.
     */
    public static final int WT_INTERVAL_SECONDS = 20;
    public static final int DEFAULT_PAGE_SIZE = 10;
    public int m_wtIntervalTime = 20;
    public HashSet<Integer> mWTRequestNOSet = new HashSet<Integer>();
    public HashSet<String> mLocalWTBH = new HashSet<String>();

    public Boolean getUnwindPermission() {
        return unwindPermission;
    }

    /**
     * Starts true and changes only when setUnwindPermission finds a matching record.
     */
    public Boolean unwindPermission = true;  //是否有解除强平权限

    /**
     * Incremented by reconnectTrade before each relogin and reset to 0 by resetReconnectTimes and
     * onTradeReconnectSuccess; reportReconnectFailure switches to state 1707 once it reaches 3.
     */
    public int reconnectCount = 0; // 最多自动重连3次

    public String zjzh = new String();//资金账号

    /**
     * Each timer is replaced by its start method, after the previous one is stopped, and cancelled
     * and set to null by its stop method, so at most one of each is scheduled.
     */
    public Timer reconnectTimer;
    public Timer connectTimeoutTimer;

    /**
     * Only records whose key 7131 is "2" are considered; for those, key 7132 "0" clears the flag,
     * "1" sets it, and any other value leaves it. Records are scanned in order, so the last
     * matching record wins: [{7131:"2",7132:"0"},{7131:"2",7132:"1"}] ends as TRUE. A missing
     * "data" list leaves the flag unchanged.
     */
    public void setUnwindPermission(JSONObject jsonDict) {
        // json-smart's JSONArray extends ArrayList, so the cast holds when "data" is a parsed
        // array.
        ArrayList<JSONObject> list = (ArrayList<JSONObject>) jsonDict.get("data");
        if (list != null) {
            for (int i = 0, length = list.size(); i < length; i++) {
                String permissionType = list.get(i).getAsString("7131");
                String permissionValue = list.get(i).getAsString("7132");
                if (TextUtils.equals(permissionType, "2")) {
                    if (TextUtils.equals(permissionValue, "0")) {
                        unwindPermission = Boolean.FALSE;
                    } else if (TextUtils.equals(permissionValue, "1")) {
                        unwindPermission = Boolean.TRUE;
                    }
                }
            }
        }
    }

    /**
     * Returns the live object, not a copy.
     */
    public synchronized JSONObject GetGDZH() {
        return gdzh;
    }

    /**
     * Picks one holder account (key 52) for a market and product. Records on the market (key 54,
     * ignoring case) are collected first; with none the result is "". Among records whose product
     * (key 119) equals the requested one, the first flagged default (key 168 equal to 1) wins,
     * otherwise the last such record. If no record has that product, the same rule is applied to
     * every record on the market.
     */
    public synchronized String GetGDZHFromMarket(String strMarket, String strTradeProductID) {
        JSONObject gdzhDic = GetGDZH();
        if (gdzhDic == null) {
            return "";
        }

        String gdzh = "";
        String defaultZH = "";
        ArrayList<JSONObject> list = (ArrayList<JSONObject>) gdzhDic.get("data");

        if (list != null) {
            int length = list.size();
            JSONArray marketList = new JSONArray();

            for (int i = 0; i < length; i++) {
                JSONObject holdItem = list.get(i);
                String strCommMarket = holdItem.getAsString("54");
                if (strCommMarket != null && strCommMarket.equalsIgnoreCase(strMarket)) {
                    marketList.add(holdItem);
                }
            }

            if (marketList.size() == 0) {
                return "";
            }

            // An empty product id is treated as "1"; records with no key 119 get the same value
            // below, so both sides default alike.
            if (TextUtils.isEmpty(strTradeProductID))
                strTradeProductID = String.valueOf('1');
            for (int i = 0; i < marketList.size(); i++) {
                JSONObject holdItem = (JSONObject) marketList.get(i);
                String strCommProductID = holdItem.getAsString("119");
                if (TextUtils.isEmpty(strCommProductID)) {
                    strCommProductID = String.valueOf('1');
                }

                if (strCommProductID.equals(strTradeProductID)) {
                    String isDefaultZH = holdItem.getAsString("168");
                    // The flag is parsed numerically, so "1" and "1.0" both mark the default
                    // account.
                    if (isDefaultZH != null && PbSTD.StringToValue(isDefaultZH) == 1.0) {
                        gdzh = holdItem.getAsString("52");
                        return gdzh;
                    }
                    // Each later match overwrites this value, so with no default flag the last
                    // record of the product wins: products ["1","1"] with accounts ["A","B"] and
                    // no flag give "B".
                    defaultZH = holdItem.getAsString("52");
                }
            }

            // Reached only when no record carried the requested product; the fallback below
            // ignores the product.
            if (!TextUtils.isEmpty(defaultZH)) {
                return defaultZH;
            }

            for (int i = 0; i < marketList.size(); i++) {
                JSONObject holdItem = (JSONObject) marketList.get(i);
                String isDefaultZH = holdItem.getAsString("168");
                if (isDefaultZH != null && PbSTD.StringToValue(isDefaultZH) == 1.0) {
                    gdzh = holdItem.getAsString("52");
                    return gdzh;
                }
                // Without a default flag, the loop ends holding the last market record's account.
                gdzh = holdItem.getAsString("52");
            }

            return gdzh;
        }
        return "";
    }

    /**
     * Collects the key 52 value of every record on the market, in list order; never returns null,
     * and returns an empty list when the cache or "data" is missing or nothing matches.
     */
    public synchronized ArrayList<String> GetStockGDZHFromMarket(String strMarket) {
        ArrayList<String> gdzhList = new ArrayList<>();
        JSONObject gdzhDic = GetGDZH();
        if (gdzhDic == null) {
            return gdzhList;
        }

        ArrayList<JSONObject> list = (ArrayList<JSONObject>) gdzhDic.get("data");
        if (list != null) {
            for (int i = 0, length = list.size(); i < length; i++) {
                JSONObject holdItem = list.get(i);
                String strCommMarket = holdItem.getAsString("54");
                if (strCommMarket != null && strMarket.equalsIgnoreCase(strCommMarket)) {
                    gdzhList.add(holdItem.getAsString("52"));
                }
            }
        }
        return gdzhList;
    }

    // 优先取当前交易数据中的股东账号，取不到时使用默认值
    public static String getGDZH(String strMarket, String strTradeProductID, String defaultGDZH) {
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strMarket, strTradeProductID);
        return !TextUtils.isEmpty(gdzh) || TextUtils.isEmpty(defaultGDZH) ? gdzh : defaultGDZH;
    }

    /**
     * The first record on the market decides: its key 161 is returned even when it is absent (then
     * ""), and later records for the same market are not consulted.
     */
    public synchronized String GetXWHFromMarket(String strMarket) {
        JSONObject gdzhDic = GetGDZH();
        if (gdzhDic == null) {
            return "";
        }

        String strXWH = "";
        ArrayList<JSONObject> list = (ArrayList<JSONObject>) gdzhDic.get("data");

        if (list != null) {
            int length = list.size();

            for (int i = 0; i < length; i++) {
                JSONObject holdItem = list.get(i);
                String strCommMarket = holdItem.getAsString("54");
                if (strCommMarket != null && strCommMarket.equalsIgnoreCase(strMarket)) {
                    strXWH = holdItem.getAsString("161");
                    break;
                }
            }
        }

        if (strXWH == null)
            strXWH = "";
        return strXWH;
    }

    // 优先取当前交易数据中的席位号，取不到时使用默认值
    public static String getXWH(String strMarket, String defaultXWH) {
        String strXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strMarket);
        return !TextUtils.isEmpty(strXWH) || TextUtils.isEmpty(defaultXWH) ? strXWH : defaultXWH;
    }


    /**
     * HashMap.clone is shallow, so the returned object shares the "data" list and its records with
     * the cache.
     */
    public synchronized JSONObject GetMoney() {
        return (JSONObject) money.clone();
    }

    public synchronized JSONObject GetMoney_ORI() {
        return money;
    }


    /**
     * The copy is made under STOCK_LOCK so it cannot interleave with a replacement by
     * SetHoldStock; deepCopy gives new record maps but shares their values, and keeps only the
     * "data" key.
     */
    public JSONObject GetHoldStock() {

        synchronized (STOCK_LOCK) {
            return deepCopy(holdStock);
        }
    }

    /**
     * Returns the live object without any lock.
     */
    public JSONObject getHoldStock_Original() {
        return holdStock;
    }

    public synchronized JSONObject GetHoldStockForDivd() {
        return deepCopy(holdStockForDivd);
    }

    /**
     * The lock is held only while the reference is read; the caller receives the cached object
     * itself, not a copy.
     */
    public JSONObject GetDRWT_ORIGNAL_DATA() {
        synchronized (DRWT_LOCK) {
            return drwt;
        }
    }

    /**
     * Deep copy taken under the instance monitor, not DRWT_LOCK.
     */
    public synchronized JSONObject GetDRWT() {
        return deepCopy(drwt);
    }

    /**
     * Returns copies of the records whose status (key 156) passes PbDataTools.isCDStatusEnabled,
     * in cache order; an empty array when "data" is missing.
     */
    public synchronized JSONArray GetDRWT_CD() {
        JSONObject drwt = GetDRWT();
        if (drwt == null) {
            return null;
        }

        JSONArray cdwtlist = new JSONArray();
        ArrayList<JSONObject> list = (ArrayList<JSONObject>) drwt.get("data");
        if (list != null) {
            for (int i = 0, iSize = list.size(); i < iSize; i++) {
                JSONObject awtc = list.get(i);
                String status = awtc.getAsString("156");
                if (PbDataTools.isCDStatusEnabled(status)) {
                    cdwtlist.add(awtc);
                }
            }
        }

        return cdwtlist;
    }


    /**
     * Same filter as GetDRWT_CD but over the cached records themselves, so the returned array
     * holds the live record objects.
     */
    public synchronized JSONArray GetDRWT_CD_ORIGNAL_DATA() {
        JSONObject drwt = GetDRWT_ORIGNAL_DATA();
        if (drwt == null) {
            return null;
        }

        JSONArray cdwtlist = new JSONArray();
        ArrayList<JSONObject> list = (ArrayList<JSONObject>) drwt.get("data");
        if (list != null) {
            for (int i = 0, iSize = list.size(); i < iSize; i++) {
                JSONObject awtc = list.get(i);

                String status = awtc.getAsString("156");
                if (PbDataTools.isCDStatusEnabled(status)) {
                    cdwtlist.add(awtc);
                }
            }
        }

        return cdwtlist;
    }

    /**
     * Keeps records with a non-empty key 781, taken from a deep copy of today's orders.
     */
    public synchronized JSONArray GetDRWT_DBPC() {
        JSONObject drwt = GetDRWT();
        if (drwt == null) {
            return null;
        }

        JSONArray cdwtlist = new JSONArray();
        ArrayList<JSONObject> list = (ArrayList<JSONObject>) drwt.get("data");
        if (list != null) {
            for (int i = 0, iSize = list.size(); i < iSize; i++) {
                JSONObject awtc = list.get(i);
                String strDBPCWTBH = awtc.getAsString("781");
                if (!TextUtils.isEmpty(strDBPCWTBH)) {
                    cdwtlist.add(awtc);
                }
            }
        }

        return cdwtlist;
    }

    public synchronized JSONObject GetWT() {
        return deepCopy(wt);
    }

    public synchronized JSONObject GetDRCJ() {
        return deepCopy(drcj);
    }

    public synchronized JSONObject GetDRCJ_ORIGNAL() {
        return drcj;
    }

    /**
     * Queries the native service directly instead of reading drwt, then removes in place every
     * record whose status (key 156) fails PbDataTools.isTradeSucceed. Returns null when the native
     * call returns a negative value or the reply is not a JSON object, and null also when the
     * reply has no "data".
     */
    public synchronized JSONArray GetDRWT_CJ() {
        PbTradeRequestService jyService = (PbTradeRequestService) moduleObject.mModuleObj;

        int qxBufferSize = 500000;
        byte[] qxBuffer = new byte[qxBufferSize];
        // Buffer protocol used by the native queries here: a positive return is taken as a length,
        // and the buffer is reallocated at twice that size and the call repeated; a return of 0
        // ends the loop and the current buffer is parsed; a negative return aborts. Example:
        // 500,000 bytes, returns 700,000, retries with 1,400,000 bytes, returns 0, parse.
        while (qxBufferSize != 0) {
            int ziJinLen = jyService.WTQuEntrustRe(cid, qxBufferSize, qxBuffer);

            if (ziJinLen == 0) {
                break;
            }

            if (ziJinLen < 0) {
                return null;
            }

            qxBufferSize = ziJinLen * 2;
            qxBuffer = new byte[qxBufferSize];
        }
        JSONObject qxDic = null;
        try {
            // A reply that parses to something other than an object throws ClassCastException
            // inside this try, so it also ends as null.
            qxDic = (JSONObject) JSONValue.parse(qxBuffer);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (qxDic == null) {
            return null;
        }

        JSONArray cjList = (JSONArray) qxDic.get("data");

        if (cjList != null) {
            // The ListIterator lets records be removed from the parsed array while walking it.
            for (ListIterator<Object> it = cjList.listIterator(); it.hasNext(); ) {
                JSONObject wt = (JSONObject) it.next();
                String wtzt = wt.getAsString("156");
                boolean bIsSuccess = PbDataTools.isTradeSucceed(wtzt);
                if (bIsSuccess == false) {
                    it.remove();
                }
            }
        }

        return cjList;
    }

    /**
     * Fetches the non-trade orders with query type 6103 and returns the "data" array unfiltered
     * and unsorted; null on a negative native return, a parse failure, or a missing "data".
     */
    public synchronized JSONArray GetFJYWT() {
        PbTradeRequestService jyService = (PbTradeRequestService) moduleObject.mModuleObj;
        int queryType = 6103;
        int qxBufferSize = 500000;
        byte[] qxBuffer = new byte[qxBufferSize];
        while (qxBufferSize != 0) {
            int ziJinLen = jyService.WTRequestRe(cid, queryType, qxBufferSize, qxBuffer);

            if (ziJinLen == 0) {
                break;
            }

            if (ziJinLen < 0) {
                return null;
            }

            qxBufferSize = ziJinLen * 2;
            qxBuffer = new byte[qxBufferSize];
        }

        JSONObject cjDic = null;
        try {
            cjDic = (JSONObject) JSONValue.parse(qxBuffer);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (cjDic == null) {
            return null;
        } else {
            JSONArray cjlist = (JSONArray) cjDic.get("data");

            return cjlist;
        }
    }

    /*分步调用：股票查询可买股票数量*/
    public synchronized JSONObject GetKMSL() {
        PbTradeRequestService jyService = (PbTradeRequestService) moduleObject.mModuleObj;
        byte[] qxBuffer = new byte[500000];
        int qxBufferSize = 500000;
        int ziJinLen = 0;
        while (qxBufferSize != 0) {
            ziJinLen = jyService.WTQuStockBuyRe(cid, qxBufferSize, qxBuffer);
            if (ziJinLen == 0) {
                break;
            }

            if (ziJinLen < 0) {
                return null;
            }

            qxBufferSize = ziJinLen * 2;
            qxBuffer = new byte[qxBufferSize];
        }

        JSONObject cjDic = null;
        try {
            cjDic = (JSONObject) JSONValue.parse(qxBuffer);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return cjDic;
    }

    public synchronized void SetKMSL(JSONObject jsonDict) {
        m_stepKMSL = (JSONObject) jsonDict.clone();
    }


    /**
     * Sums the open quantity, key 130 minus key 113, over cached orders with key 117 "1", a status
     * passing isCDStatusEnabled, key 63 equal to strMarket and key 54 equal to strTradeCode,
     * ignoring case. Key 112 equal to 0 sets bIsQuitBuy, and only records where that differs from
     * bMai count. Example: 10 ordered, 3 filled adds 7.
     */
    public synchronized int GetPingDJSL(String strMarket, String strTradeCode, boolean bMai) {
        JSONObject drwt = GetDRWT_ORIGNAL_DATA();
        ArrayList<JSONObject> list = (ArrayList<JSONObject>) drwt.get("data");
        int totalDJSL = 0;
        if (list != null) {
            for (int i = 0, listsize = list.size(); i < listsize; i++) {
                JSONObject awtc = list.get(i);
                String status = awtc.getAsString("156");
                String bsbz = awtc.getAsString("117");
                if (String.valueOf('1').equalsIgnoreCase(bsbz) && PbDataTools.isCDStatusEnabled(status)) {
                    //过滤品种代码及市场
                    String wtsc = awtc.getAsString("63");
                    String wtpz = awtc.getAsString("54");
                    // The numeric value is cast to int, so fractional parts are dropped.
                    int wtbsbz = (int) PbSTD.StringToValue(awtc.getAsString("112"));
                    boolean bIsQuitBuy = false;
                    if (wtbsbz == 0) {//买
                        bIsQuitBuy = true;
                    }
                    if (strMarket.equalsIgnoreCase(wtsc) && strTradeCode.equalsIgnoreCase(wtpz) && bIsQuitBuy != bMai) {
                        String wtsl = awtc.getAsString("130");
                        String wtcjsl = awtc.getAsString("113");
                        totalDJSL = totalDJSL + ((int) PbSTD.StringToValue(wtsl) - (int) PbSTD.StringToValue(wtcjsl));
                    }
                }
            }
        }

        return totalDJSL;
    }

    /**
     * Like GetDJSL but takes a fresh native order query instead of the cache, requires key 117 "2"
     * and requires key 125 to equal iBiaoJi. Returns 0 when the query fails or cannot be parsed.
     */
    public synchronized int GetJCDJSL(String strMarket, String strTradeCode, boolean bMai, int iBiaoJi) {
        PbTradeRequestService jyService = (PbTradeRequestService) moduleObject.mModuleObj;

        int qxBufferSize = 500000;
        byte[] qxBuffer = new byte[qxBufferSize];
        while (qxBufferSize != 0) {
            int ziJinLen = jyService.WTQuEntrustRe(cid, qxBufferSize, qxBuffer);

            if (ziJinLen == 0) {
                break;
            }

            if (ziJinLen < 0) {
                return 0;
            }

            qxBufferSize = ziJinLen * 2;
            qxBuffer = new byte[qxBufferSize];
        }
        JSONObject qxDic = null;
        try {
            qxDic = (JSONObject) JSONValue.parse(qxBuffer);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (qxDic == null) {
            return 0;
        }

        ArrayList<JSONObject> list = (ArrayList<JSONObject>) qxDic.get("data");
        int totalDJSL = 0;
        if (list != null) {
            for (int i = 0, listsize = list.size(); i < listsize; i++) {
                JSONObject awtc = list.get(i);
                String status = awtc.getAsString("156");
                String bsbz = awtc.getAsString("117");
                if (String.valueOf('2').equalsIgnoreCase(bsbz) && PbDataTools.isCDStatusEnabled(status)) {
                    //过滤品种代码及市场
                    String wtsc = awtc.getAsString("63");
                    String wtpz = awtc.getAsString("54");

                    String strZQBZ = awtc.getAsString("125");
                    int iZQBZ = 0;
                    if (strZQBZ != null) {
                        try {
                            // A non-numeric key 125 throws and is caught, leaving 0, so such
                            // records count only when iBiaoJi is 0; a missing key also counts as
                            // 0.
                            iZQBZ = Integer.valueOf(strZQBZ);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    int wtbsbz = (int) PbSTD.StringToValue(awtc.getAsString("112"));
                    boolean bIsQuitBuy = false;
                    if (wtbsbz == 0) {//买
                        bIsQuitBuy = true;
                    }
                    if (strMarket.equalsIgnoreCase(wtsc)
                            && strTradeCode.equalsIgnoreCase(wtpz)
                            && bIsQuitBuy != bMai
                            && iZQBZ == iBiaoJi) {
                        String wtsl = awtc.getAsString("130");
                        String wtcjsl = awtc.getAsString("113");
                        totalDJSL = totalDJSL + ((int) PbSTD.StringToValue(wtsl) - (int) PbSTD.StringToValue(wtcjsl));
                    }
                }
            }
        }

        return totalDJSL;
    }


    /**
     * Cached-order variant of GetJCDJSL: key 117 must be "1", and key 125 (0 when missing or
     * non-numeric) must equal iBiaoJi. Returns 0 when no order cache is set.
     */
    public synchronized int GetDJSL(String strMarket, String strTradeCode, boolean bMai, int iBiaoJi) {
        JSONObject drwt = GetDRWT_ORIGNAL_DATA();
        if (drwt == null) {
            return 0;
        }
        ArrayList<JSONObject> list = (ArrayList<JSONObject>) drwt.get("data");
        int totalDJSL = 0;
        if (list != null) {
            for (int i = 0, listsize = list.size(); i < listsize; i++) {
                JSONObject awtc = list.get(i);
                String status = awtc.getAsString("156");
                String bsbz = awtc.getAsString("117");
                if (String.valueOf('1').equalsIgnoreCase(bsbz) && PbDataTools.isCDStatusEnabled(status)) {
                    //过滤品种代码及市场
                    String wtsc = awtc.getAsString("63");
                    String wtpz = awtc.getAsString("54");


                    String strZQBZ = awtc.getAsString("125");
                    int iZQBZ = 0;
                    if (strZQBZ != null) {
                        try {
                            iZQBZ = Integer.valueOf(strZQBZ);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    int wtbsbz = (int) PbSTD.StringToValue(awtc.getAsString("112"));
                    boolean bIsQuitBuy = false;
                    if (wtbsbz == 0) {//买
                        bIsQuitBuy = true;
                    }
                    if (strMarket.equalsIgnoreCase(wtsc) && strTradeCode.equalsIgnoreCase(wtpz) && bIsQuitBuy != bMai && iZQBZ == iBiaoJi) {
                        String wtsl = awtc.getAsString("130");
                        String wtcjsl = awtc.getAsString("113");

                        totalDJSL = totalDJSL + ((int) PbSTD.StringToValue(wtsl) - (int) PbSTD.StringToValue(wtcjsl));
                    }
                }
            }
        }

        return totalDJSL;
    }

    public synchronized JSONObject GetCJHB() {
        return (JSONObject) m_stepCJHB.clone();
    }

    public synchronized void SetCJHB(JSONObject jsonDict) {
        m_stepCJHB = (JSONObject) jsonDict.clone();
    }

    /**
     * The getter deep-copies while the setter below only shallow-clones, so the stored object
     * shares its "data" list with the caller's argument.
     */
    public synchronized JSONObject GetKXQSL() {
        return deepCopy(kxqsl);
    }

    public synchronized void SetKXQSL(JSONObject jsonDict) {
        kxqsl = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetKXQSLWithPackage(char[] pcPackageStream, int iLen) {
    }

    // 行权委托的冻结数量
    public synchronized int GetXQ_DJSL(String strMarket, String strTradeCode) {
        JSONArray drwt = GetFJYWT_XQWT();
        if (drwt == null) {
            return 0;
        }

        int totalDJSL = 0;
        if (drwt != null) {
            for (int i = 0, listsize = drwt.size(); i < listsize; i++) {
                JSONObject awtc = (JSONObject) drwt.get(i);
                String status = awtc.getAsString("156");
                String bsbz = awtc.getAsString("117");
                if (PbDataTools.isCDStatusEnabled(status)) {
                    //过滤品种代码及市场
                    String wtsc = awtc.getAsString("63");
                    String wtpz = awtc.getAsString("54");
                    if (strMarket.equalsIgnoreCase(wtsc) && strTradeCode.equalsIgnoreCase(wtpz)) {
                        String wtsl = awtc.getAsString("130");
                        String wtcjsl = awtc.getAsString("113");
                        totalDJSL = totalDJSL + ((int) PbSTD.StringToValue(wtsl) - (int) PbSTD.StringToValue(wtcjsl));
                    }
                }
            }
        }

        return totalDJSL;
    }


    public synchronized JSONObject GetXQWT() {
        return deepCopy(xqwt);
    }

    /**
     * Fetches non-trade orders (query type 6103), drops those whose key 261 fails
     * PbDataTools.isFJYWTEnabled, and sorts the rest newest first with sortByTime. Returns null on
     * a negative native return or a parse failure.
     */
    public synchronized JSONArray GetFJYWT_XQWT() {
        JSONArray cjList = null;

        PbTradeRequestService jyService = (PbTradeRequestService) moduleObject.mModuleObj;

        int queryType = 6103;
        int qxBufferSize = 500000;
        byte[] qxBuffer = new byte[qxBufferSize];
        while (qxBufferSize != 0) {
            int ziJinLen = jyService.WTRequestRe(cid, queryType, qxBufferSize, qxBuffer);
            if (ziJinLen == 0) {
                break;
            }

            if (ziJinLen < 0) {
                return null;
            }

            qxBufferSize = ziJinLen * 2;
            qxBuffer = new byte[qxBufferSize];
        }
        JSONObject cjDic = null;
        try {
            cjDic = (JSONObject) JSONValue.parse(qxBuffer);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (cjDic == null) {
            return null;
        } else {
            cjList = (JSONArray) cjDic.get("data");
            if (cjList != null) {

                // 过滤状态不符合的非交易委托
                for (int i = cjList.size() - 1; i >= 0; i--) {
                    JSONObject wtItem = (JSONObject) cjList.get(i);
                    String status = wtItem.getAsString("261");
                    if (!PbDataTools.isFJYWTEnabled(status)) {
                        cjList.remove(i);
                    }
                }
            }

            // Skipped when "data" is absent, so a null list is returned.
            if (cjList != null) {
                sortByTime(cjList);
            }

            return cjList;
        }
    }

    public synchronized void SetFJYWT(JSONObject jsonDict) {
        fjywt = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetFJYWTWithPackage(char[] pcPackageStream, int iLen) {
    }


    public synchronized void SetXQWT(JSONObject jsonDict) {
        xqwt = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetXQWTWithPackage(char[] pcPackageStream, int iLen) {
    }


    public synchronized JSONObject GetXQZP() {
        return (JSONObject) xqzp.clone();
    }

    public synchronized void SetXQZP(JSONObject jsonDict) {
        xqzp = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetXQZPWithPackage(char[] pcPackageStream, int iLen) {
    }

    public synchronized JSONObject GetXQLSZP() {
        return (JSONObject) xqlszp.clone();
    }

    public synchronized void SetXQLSZP(JSONObject jsonDict) {
        xqlszp = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetXQLSZPWithPackage(char[] pcPackageStream, int iLen) {
    }

    // 历史委托查询
    public synchronized JSONObject GetLSWT() {
        return deepCopy(lswt);
    }

    public synchronized void SetLSWT(JSONObject jsonDict) {
        lswt = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetLSWTWithPackage(char[] pcPackageStream, int iLen) {
    }


    // 历史成交查询
    public synchronized JSONObject GetLSCJ() {
        return deepCopy(lscj);
    }

    public synchronized void SetLSCJ(JSONObject jsonDict) {
        lscj = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetLSCJWithPackage(char[] pcPackageStream, int iLen) {
    }


    public synchronized void SetHoldStockWithPackage(char[] pcPackageStream, int iLen) {
    }

    /**
     * Deep-copies first, so sorting reorders the copy's array and not the caller's; the stored
     * object holds only "data".
     */
    public void SetHoldStock(JSONObject jsonDict) {
        // 排序
        synchronized (STOCK_LOCK) {
            holdStock = sortHoldStockList(deepCopy(jsonDict));
        }
    }

    /**
     * Refreshes positions from the native service under STOCK_LOCK. A negative return leaves
     * holdStock untouched, but a reply that fails to parse makes qxDic null, and sortHoldStockList
     * then yields an empty object, so holdStock becomes empty.
     */
    public void SetHoldStockWithModuleRe() {
        synchronized (STOCK_LOCK) {
            PbTradeRequestService jyService = (PbTradeRequestService) moduleObject.mModuleObj;

            int qxBufferSize = 500000;
            byte[] qxBuffer = new byte[qxBufferSize];
            while (qxBufferSize != 0) {
                int ziJinLen = jyService.WTQuStockRe(cid, qxBufferSize, qxBuffer);
                if (ziJinLen < 0) {
                    return;
                }
                if (ziJinLen == 0) {
                    break;
                }

                qxBufferSize = ziJinLen * 2;
                qxBuffer = new byte[qxBufferSize];
            }

            JSONObject qxDic = null;
            try {
                qxDic = (JSONObject) JSONValue.parse(qxBuffer);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Sorted first, then deep-copied, so the cache owns record maps separate from the
            // parsed reply.
            holdStock = deepCopy(sortHoldStockList(qxDic));
        }
    }

    public synchronized JSONObject GetBDCC() {
        return (JSONObject) bdcc.clone();
    }

    public synchronized void SetBDCC(JSONObject jsonDict) {
        bdcc = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetBDCCWithPackage(char[] pcPackageStream, int iLen) {
    }


    public synchronized JSONObject GetBDKDJSL() {
        return (JSONObject) bdkdjsl.clone();
    }

    public synchronized void SetBDKDJSL(JSONObject jsonDict) {
        bdkdjsl = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetBDKDJSLWithPackage(char[] pcPackageStream, int iLen) {
    }


    public synchronized JSONObject GetBDKJDSL() {
        return (JSONObject) bdkjdsl.clone();
    }

    public synchronized void SetBDKJDSL(JSONObject jsonDict) {
        bdkjdsl = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetBDKJDSLWithPackage(char[] pcPackageStream, int iLen) {
    }



    public synchronized JSONObject GetLSZJLS() {
        return (JSONObject) lszjls.clone();
    }

    public synchronized void SetLSZJLS(JSONObject jsonDict) {
        lszjls = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetLSZJLSWithPackage(char[] pcPackageStream, int iLen) {
    }



    public synchronized JSONObject GetBCMoney() {
        return (JSONObject) bcMoney.clone();
    }

    public synchronized void SetBCMoney(JSONObject jsonDict) {
        bcMoney = (JSONObject) jsonDict.clone();
    }


    public synchronized JSONObject GetYZZZ() {
        return (JSONObject) m_stepYZZZ.clone();
    }

    public synchronized void SetYZZZ(JSONObject jsonDict) {
        m_stepYZZZ = (JSONObject) jsonDict.clone();
    }


    public synchronized void SetMoneyWithPackage(char[] pcPackageStream, int iLen) {
    }

    public synchronized void SetGDZH(JSONObject jsonDict) {
        gdzh = (JSONObject) jsonDict.clone();
    }

    public synchronized void SetGDZHWithPackage(char[] pcPackageStream, int iLen) {
    }

    public synchronized void SetMoney(JSONObject jsonDict) {
        money = (JSONObject) jsonDict.clone();
    }


    /**
     * Sorting uses mode 0 (keys 159, then 65) on a deep copy, so the caller's object is not
     * reordered.
     */
    public void SetDRWT(JSONObject jsonDict) {
        synchronized (DRWT_LOCK) {
            drwt = sortDataByMode(deepCopy(jsonDict), 0);
            PbLog.d("\u5904\u7406\u5f53\u65e5\u59d4\u6258\u5b8c\u6210==");
        }
    }


    /**
     * Uses a two-call size probe instead of the doubling loop: the first call passes size 0, a
     * positive return is taken as the needed length, and the second call gets a buffer one byte
     * larger. Any non-negative result is decoded with the platform charset, parsed, sorted with
     * mode 0, stored and returned. A negative result returns null and keeps the old drwt.
     */
    public JSONObject SetDRWTWithModuleRe() {
        synchronized (DRWT_LOCK) {


            PbTradeRequestService jyService = (PbTradeRequestService) moduleObject.mModuleObj;

            int qxBufferSize = 10;
            byte[] qxBuffer = new byte[qxBufferSize];

            int ziJinLen = jyService.WTQuEntrustRe(cid, 0, qxBuffer);
            if (ziJinLen > 0) {
                qxBufferSize = ziJinLen;
                qxBufferSize++;
                qxBuffer = new byte[qxBufferSize];
                ziJinLen = jyService.WTQuEntrustRe(cid, qxBufferSize, qxBuffer);
            }
            if (ziJinLen >= 0) {
                String res_data = new String(qxBuffer);
                JSONObject qxDic = null;
                try {
                    qxDic = (JSONObject) JSONValue.parse(res_data);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                drwt = null;
                // A failed parse leaves qxDic null, and sortDataByMode then returns an empty
                // object, so the cache is emptied rather than kept.
                drwt = sortDataByMode(qxDic, 0);
                return drwt;
            }


            return null;
        }
    }

    /**
     * Sorts newest first by key 159 in "hh:mm:ss" form, comparing hours, minutes and seconds as
     * strings with item2 before item1. Example: "10:01:00" sorts ahead of "09:30:05" because "10"
     * > "09". Missing times or ones without three parts compare equal, and Collections.sort is
     * stable, so such records keep their relative order.
     */
    public static void sortByTime(JSONArray dataSetArr) {
        Collections.sort(dataSetArr, new Comparator<Object>() {

            @Override
            public int compare(Object item1, Object item2) {
                int result = 0;
                String time1 = ((JSONObject) item1).getAsString("159");
                String time2 = ((JSONObject) item2).getAsString("159");

                if (time1 != null && time2 != null) {
                    String[] arrTime1 = time1.split(":");
                    String[] arrTime2 = time2.split(":");

                    if (arrTime1 != null && arrTime1.length == 3 && arrTime2 != null && arrTime2.length == 3) {
                        result = arrTime2[0].compareTo(arrTime1[0]);
                        if (result == 0) {
                            result = arrTime2[1].compareTo(arrTime1[1]);
                        }
                        if (result == 0) {
                            result = arrTime2[2].compareTo(arrTime1[2]);
                        }
                    }
                }

                return result;
            }
        });
    }

    /**
     * Returns a new object holding only "data", the same array sorted in place. Mode 0 sorts by
     * keys 159 then 65, mode 1 by 116 then 66, and any other mode leaves the order. Arrays of 0 or
     * 1 items are not sorted, a sort exception is swallowed, and null input or a missing "data"
     * gives an empty object.
     */
    public final JSONObject sortDataByMode(JSONObject dataReceived, int mode) {
        JSONObject res = new JSONObject();
        if (dataReceived != null) {
            JSONArray dataSetArr = (JSONArray) dataReceived.get("data");
            if (dataSetArr != null) {
                try {
                    if (dataSetArr.size() > 1) {
                        if (mode == 0) {
                            PbDataTools.sortListByKey(dataSetArr, "159", "65");
                            //当日委托排序
                        } else if (mode == 1) {
                            PbDataTools.sortListByKey(dataSetArr, "116", "66");
                            //当日成交排序
                        }

                    }
                } catch (Exception e) {
                }


                res.put("data", dataSetArr);
            }
        }
        return res;
    }

    public synchronized void SetDRCJWithPackage(char[] pcPackageStream, int iLen) {
    }

    /**
     * Refreshes today's fills from the native service using the doubling buffer loop. A negative
     * return leaves drcj unchanged; otherwise the reply is sorted with mode 1 and deep-copied, and
     * a parse failure makes drcj empty.
     */
    public synchronized void SetDRCJWithModuleRe() {

        PbTradeRequestService jyService = (PbTradeRequestService) moduleObject.mModuleObj;

        int qxBufferSize = 500000;
        byte[] qxBuffer = new byte[qxBufferSize];
        while (qxBufferSize != 0) {
            int ziJinLen = jyService.WTQuBargainRe(cid, qxBufferSize, qxBuffer);
            if (ziJinLen == 0) {
                break;
            }
            if (ziJinLen < 0) {
                return;
            }
            qxBufferSize = ziJinLen * 2;
            qxBuffer = new byte[qxBufferSize];
        }
        JSONObject cjDic = null;
        try {
            cjDic = (JSONObject) JSONValue.parse(qxBuffer);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        JSONObject dataReceived = sortDataByMode(cjDic, 1);
        drcj = deepCopy(dataReceived);
    }

    public synchronized void SetDRCJ(JSONObject jsonDict) {
        drcj = sortDataByMode(deepCopy(jsonDict), 1);
    }

    public synchronized void SetWTWithPackage(char[] pcPackageStream, int iLen) {
    }

    public synchronized void SetWT(JSONObject jsonDict) {
        wt = (JSONObject) jsonDict.clone();
    }

    /**
     * Copies only the "data" list: each record becomes a new JSONObject with the same key and
     * value references, so values themselves are shared, and other top-level keys are dropped.
     * Example: {"data":[{"63":"x"}],"n":5} becomes {"data":[{"63":"x"}]}. Null input yields an
     * empty object, never null.
     */
    public static JSONObject deepCopy(JSONObject jsonDict) {
        if (jsonDict == null) {
            return new JSONObject();
        }
        JSONObject copy = new JSONObject();
        if (jsonDict != null) {

            ArrayList<JSONObject> list = (ArrayList<JSONObject>) jsonDict.get("data");

            if (list != null) {
                JSONArray newList = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    Map item = list.get(i);
                    JSONObject newItem = new JSONObject();
                    Iterator it = item.keySet().iterator();
                    while (it.hasNext()) {
                        String currKey = (String) it.next();
                        newItem.put(currKey, item.get(currKey));
                    }
                    newList.add(newItem);
                }
                copy.put("data", newList);
            }
        }
        return copy;
    }

    public synchronized void SetAccountInfoWithPackage(char[] pcPackageStream, int iLen) {
    }

    public synchronized void SetAccountInfo(JSONObject jsonDict) {
        m_AccountInfo = (JSONObject) jsonDict.clone();
    }


    public synchronized int GetZTMS() {
        return mZTMS;
    }

    public synchronized void setZTMS(int ZTMS) {
        mZTMS = ZTMS;
    }

    public int mZTMS;    //暂停模式


    /**
     * Net position per quote code plus quote market, rebuilt by refreshChicangMap.
     */
    public HashMap<String, Integer> mChiCangMap;

    /**
     * The existing map is cleared rather than replaced, so holders of the reference see the new
     * contents. Each position (key 135) is positive when key 112 is "0" and negated otherwise,
     * then summed under quote code + quote market. Example: the same contract held as "0" with 3
     * and as "1" with 2 sums to 1. Zero positions are skipped.
     */
    public HashMap<String, Integer> refreshChicangMap() {
        if (mChiCangMap == null) {
            mChiCangMap = new HashMap<String, Integer>();
        } else {
            mChiCangMap.clear();
        }
        // 按行情合约代码+行情市场汇总净持仓数量
        JSONObject holdStockItem = holdStock;
        if (holdStockItem != null) {
            ArrayList<JSONObject> stockLists = (ArrayList<JSONObject>) holdStockItem.get("data");
            if (stockLists != null) {
                for (int i = 0; i < stockLists.size(); i++) {

                    JSONObject wtbhdata = stockLists.get(i);
                    //过滤品种代码及市场

                    String wtpz = wtbhdata.getAsString("63");
                    String wtsc = wtbhdata.getAsString("54");
                    boolean bIsQuitBuy = "0".equals(wtbhdata.getAsString("112"));
                    int position = PbSTD.StringToInt(wtbhdata.getAsString("135"));
                    if (position != 0) {
                        if (!bIsQuitBuy) {
                            position = -position;
                        }

                        StringBuffer outHQCode = new StringBuffer();
                        // Key 63 is passed as the code and key 54 as the market; an unresolved
                        // contract yields market 0 and an empty code, so all of them share the key
                        // "0".
                        int hqMarket = GetHQMarketAndCodeFromTradeMarketAndCode(wtsc, wtpz, outHQCode, null);
                        String key = outHQCode.toString() + hqMarket;

                        Integer old = mChiCangMap.get(key);
                        if (old != null) {
                            mChiCangMap.put(key, old + position);
                        } else {
                            mChiCangMap.put(key, position);
                        }
                    }
                }
            }
        }
        return mChiCangMap;
    }

    /**
     * The clone is shallow, so the records written below, including their new key "1001", are the
     * same objects the caller passed in. Records missing key 63 or key 54 are skipped. The others
     * add market+code → key 245 to optionMap and become a PbTradeDataItem only when they resolve
     * to a quote market and code. Lists are reset only when "data" exists.
     */
    public void SetOptionList(JSONObject jsonDict) {
        stepOptionDealedList = (JSONObject) jsonDict.clone();
        ArrayList<JSONObject> list = (ArrayList<JSONObject>) stepOptionDealedList.get("data");
        if (list != null) {
            int length = list.size();
            if (m_CanTradeOptionList == null) {
                m_CanTradeOptionList = new ArrayList<PbTradeDataItem>();
            } else {
                m_CanTradeOptionList.clear();
            }
            if(optionMap == null){
                optionMap = new HashMap<>();
            }else{
                optionMap.clear();
            }
            for (int i = 0; i < length; i++) {
                JSONObject tradeData = list.get(i);
                String tradeCode = tradeData.getAsString("63");
                String tradeMarket = tradeData.getAsString("54");
                if(!TextUtils.isEmpty(tradeCode) && !TextUtils.isEmpty(tradeMarket)){
                    String vulpj = tradeData.getAsString("245");
                    // Key is market followed by code with no separator, so "A"+"BC" and "AB"+"C"
                    // collide.
                    String key = tradeMarket+tradeCode;
                    optionMap.put(key,vulpj);
                    StringBuffer outHQCode = new StringBuffer();
                    int outHQMarket = GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket,
                            tradeCode, outHQCode, null);
                    String strHQCode = outHQCode.toString();
                    if (outHQMarket != 0 && strHQCode.isEmpty() == false) {
                        tradeData.put("1001", strHQCode);

                        String strDWBZJ = tradeData.getAsString("280");
                        String strMinPrice = tradeData.getAsString("245");

                        PbTradeDataItem item = new PbTradeDataItem();
                        item.tradeMarket = tradeMarket;
                        item.tradeCode = tradeCode;
                        item.hqCode = strHQCode;
                        item.hqMarket = outHQMarket;

                        item.strDWBZJ = strDWBZJ;
                        item.strMinPrice = strMinPrice;

                        m_CanTradeOptionList.add(item);
                    } else {
                        tradeData.put("1001", tradeCode);
                    }
                }
            }
        }
    }

    /**
     * Market+code → value of key 245, filled by SetOptionList and setOptionMap.
     */
    public HashMap<String ,String> optionMap;
    public synchronized HashMap<String,String> getOptionMap(){
        return optionMap;
    }

    public synchronized JSONObject GetStepOptionDealedList() {
        return stepOptionDealedList;
    }

    /**
     * Builds the tradable list through PbProcJsonTradeData.startUp(false); if that throws,
     * m_CanTradeOptionList keeps its previous value while stepOptionDealedList and optionMap are
     * already replaced.
     */
    public void SetOptionList4(JSONObject jsonDict) {
        stepOptionDealedList = (JSONObject) jsonDict.clone();
        JSONArray jsonArray = (JSONArray) stepOptionDealedList.get("data");
        if (jsonArray != null) {
            setOptionMap(jsonArray);
            PbProcJsonTradeData optionListData = new PbProcJsonTradeData(jsonArray);
            try {
                m_CanTradeOptionList = optionListData.startUp(false);//不用清理垃圾数据
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A null or empty array leaves the existing map untouched; among duplicate market+code keys
     * the later record wins.
     */
    public void setOptionMap(JSONArray jsonArray) {
        if(jsonArray!=null && jsonArray.size()>0){
            if (optionMap == null) {
                optionMap = new HashMap<>();
            } else {
                optionMap.clear();
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject tradeData = (JSONObject) jsonArray.get(i);

                String tradeCode = tradeData.getAsString("63");
                String tradeMarket = tradeData.getAsString("54");
                if (!TextUtils.isEmpty(tradeCode) && !TextUtils.isEmpty(tradeMarket)) {
                    String vulpj = tradeData.getAsString("245");
                    String key = tradeMarket + tradeCode;
                    optionMap.put(key, vulpj);
                }
            }
        }
    }


    public synchronized void SetOptionListWithPackage(char[] pcPackageStream, int iLen) {
    }

    //分步加载交易品种列表
    public ArrayList<PbTradeDataItem> getCanTradeOptionList() {
        return m_CanTradeOptionList;
    }

    public PbCodeInfo getCurrentOption() {
        return currentOption;
    }

    public void setCurrentOption(PbCodeInfo currentOption) {
        this.currentOption = currentOption;
    }

    public PbCodeInfo currentOption = null; //保存用户最近一次交易的品种
    /**
     * s2 is matched against tradeMarket and s1 against tradeCode, both exactly and
     * case-sensitively; returns the first match's minimum price, or null when either argument is
     * empty or nothing matches.
     */
    public String getMiniPrice(String s2,String s1){
        String miniPrice = null;
        if(!TextUtils.isEmpty(s2)&&!TextUtils.isEmpty(s1)) {
            if(m_CanTradeOptionList!=null&&m_CanTradeOptionList.size()>0){
                for (PbTradeDataItem dataItem: m_CanTradeOptionList){
                    if(dataItem.tradeCode.equals(s1) && dataItem.tradeMarket.equals(s2)){
                        miniPrice = dataItem.strMinPrice;
                        break;
                    }
                }
            }
        }
        return miniPrice;
    }
    /**
     * Exact match on the numeric market and the case-sensitive code over the search list; false
     * for a null code or an empty list.
     */
    public boolean isContractInTradeList(double market , String code){
        boolean bIs = false;
        if(mSearchStockList !=null&& mSearchStockList.size()>0&&code!=null){
            for (PbStockSearchDataItem item: mSearchStockList){
                if(item.market == market && code.equals(item.code)) {
                    bIs = true;
                    break;
                }
            }
        }
        return bIs;
    }
    //根据行情市场和行情合约代码，得到交易合约代码
    public String getContractCode(short marketId, String code) {
        String contractID = "";
        if (m_CanTradeOptionList != null && m_CanTradeOptionList.size() > 0) {
            for (int i = 0; i < m_CanTradeOptionList.size(); i++) {
                PbTradeDataItem item = m_CanTradeOptionList.get(i);
                if (marketId == item.hqMarket && code.equalsIgnoreCase(item.hqCode)) {
                    contractID = item.tradeCode;
                    break;
                }
            }
        }
        return contractID;
    }
    public int getReconnectTimes() {
        return reconnectCount;
    }


    /**
     * Same matching as getContractCode, returning the whole item or null.
     */
    public PbTradeDataItem getTradeDataItem(short marketId, String code) {
        PbTradeDataItem pbTradeDataItem = null;
        if (m_CanTradeOptionList != null) {
            for (PbTradeDataItem item : m_CanTradeOptionList) {

                if (marketId == item.hqMarket && code.equalsIgnoreCase(item.hqCode)) {
                    pbTradeDataItem = item;
                    break;
                }

            }
        }
        return pbTradeDataItem;
    }


    /**
     * Appends rather than replaces, so callers pass empty buffers; either buffer may be null to
     * skip it.
     */
    public static void appendContractInfo(StringBuffer outHQCode, StringBuffer outHQName, PbNameTableItem item) {
        String strCode = item.ContractID;

        if (outHQCode != null) {
            outHQCode.append(strCode);
        }

        if (outHQName != null) {
            outHQName.append(item.ContractName);
        }
    }


    //清除所有交易数据
    public synchronized void clearStepData() {
        mTradeVersion = "1.0";
        mTradeAccount = "";
        mTradePassword = "";
        mTradeLoginFlag = false;
        mTradeLockTimeout = 5;
        gdzh.clear();
        money.clear();
        holdStock.clear();
        drwt.clear();
        wt.clear();
        drcj.clear();
        m_AccountInfo.clear();
        stepOptionDealedList.clear();
        m_stepKMSL.clear();
        m_stepYZZZ.clear();
        xqwt.clear();
        kxqsl.clear();
        fjywt.clear();
        xqzp.clear();
        xqlszp.clear();
        lswt.clear();
        lscj.clear();
        m_stepCJHB.clear();
        bdcc.clear();
        bdkdjsl.clear();
        bdkjdsl.clear();
        lszjls.clear();
        bcMoney.clear();
        mSearchStockList.clear();
    }

    //清除交易步骤数据
    public synchronized void clearJustStepData() {
        gdzh.clear();
        money.clear();
        holdStock.clear();
        drwt.clear();
        wt.clear();
        drcj.clear();
        m_AccountInfo.clear();
        stepOptionDealedList.clear();
        m_stepKMSL.clear();
        m_stepYZZZ.clear();
        xqwt.clear();
        kxqsl.clear();
        fjywt.clear();
        xqzp.clear();
        xqlszp.clear();
        lswt.clear();
        lscj.clear();
        m_stepCJHB.clear();
        bdcc.clear();
        bdkdjsl.clear();
        bdkjdsl.clear();
        lszjls.clear();
        bcMoney.clear();
    }

    //最多自动重连3次
    private void reconnectTrade(String userInfo) {

        startReconnectTimer();
        reconnectCount++;
        userReLogin(userInfo);
    }


    public void resetReconnectTimes() {
        reconnectCount = 0;
    }

    /**
     * Stops any earlier timer first, then schedules one 20-second task on a new Timer thread; the
     * task reports failure with the default message and cancels its own timer.
     */
    public final void startReconnectTimer() {
        stopReconnectTimer(); //保证只有一个timer处于作用
        reconnectTimer = new Timer();
        reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PbTradeData.this.reportReconnectFailure(null);
                // Cancelling the timer from inside its own task is allowed and lets the timer
                // thread end.
                stopReconnectTimer();
            }
        }, WT_INTERVAL_SECONDS * 1000);
    }


    public final void stopReconnectTimer() {
        if (reconnectTimer != null) {
            try {
                reconnectTimer.cancel();
                reconnectTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * After 20 × 500 = 10,000 ms, notifies the UI with code 90002 and status -9999 and an empty
     * extra object, then cancels itself.
     */
    public final void startConnectTimeoutTimer() {
        stopConnectTimeoutTimer(); //保证只有一个timer处于作用
        connectTimeoutTimer = new Timer();
        connectTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                JSONObject extStatusJson = new JSONObject(); // 待扩展信息
                PbUIManager.getInstance().notifyModulCurStatus(90002, cid,
                        -9999, extStatusJson.size(), extStatusJson);
                stopConnectTimeoutTimer();
            }
        }, WT_INTERVAL_SECONDS * 500);

    }

    public final void stopConnectTimeoutTimer() {
        if (connectTimeoutTimer != null) {
            try {
                connectTimeoutTimer.cancel();
                connectTimeoutTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both timers are stopped on the caller's thread before the attempt is queued, so a timer from
     * an earlier attempt cannot report against the new one.
     */
    public void processTradeReconnect(final String userInfo) {
        //如果之前的定时任务没有被停掉，请先停掉
        stopReconnectTimer();
        stopConnectTimeoutTimer();

        // The native relogin runs on the shared executor rather than the calling thread.
        PbPublicExecutorServices.getPubService().execute(() -> reconnectTrade(userInfo));
    }

    /**
     * Ignored once the state is 1707. From the third attempt on, state becomes 1707 and the UI
     * gets -9997. Before that, state becomes 1710, the UI gets -9998 and the 10-second timer later
     * sends -9999. Example: reconnectCount 2 takes the 1710 path; 3 takes the 1707 path. An empty
     * errMsg is replaced by a default text.
     */
    public final void reportReconnectFailure(String errMsg) {
        if (mCurrentConnectState == 1707) {
            return; // 交易已锁定
        }

        JSONObject extStatusJson = new JSONObject(); // 待扩展信息
        int status;
        if (reconnectCount >= 3) {
            status = 1707;

            //通知连接状态改变
            updateConnectStatus(status);

            if (TextUtils.isEmpty(errMsg))  // defaut value
                errMsg = "交易连接失败";
            extStatusJson.put("jyReconnectErrMsg", errMsg);
            PbUIManager.getInstance().notifyModulCurStatus(90002, cid,
                    -9997, extStatusJson.size(),
                    extStatusJson);
        } else {
            status = 1710;

            //通知连接状态改变
            updateConnectStatus(status);

            if (TextUtils.isEmpty(errMsg))  // defaut value
                errMsg = "交易重连失败";
            extStatusJson.put("jyReconnectErrMsg", errMsg);
            PbUIManager.getInstance().notifyModulCurStatus(90002, cid,
                    -9998, extStatusJson.size(),
                    extStatusJson);
            //10秒后通知连接超时
            startConnectTimeoutTimer();
        }
    }


    /**
     * Both page ids come from the current top page. The current logining type is set from cid
     * whatever the result. A negative return stops the 20-second timer and reports failure with
     * key "2" of the error reply, or the default text. A non-negative return does nothing here,
     * and the timer keeps running until stopped, for example by onTradeReconnectSuccess.
     */
    public final void userReLogin(String userInfo) {

        if (moduleObject == null || moduleObject.mModuleObj == null)
            return;

        int aid = PbUIManager.getInstance().getTopPageId();
        int wid = PbUIManager.getInstance().getTopPageId();

        PbTradeRequestService mTradeModule = (PbTradeRequestService) moduleObject.mModuleObj;
        byte[] qxBuffer = new byte[4096];
        int qxBufferSize = 4096;
        PbLog.d("JyReconnect", "cid=" + cid + " WTUserReLogin");
        int ziJinLen = mTradeModule.WTUserReLogin(aid, wid, cid, userInfo, qxBuffer, qxBufferSize);

        PbJYDataManager.getInstance().setCurrentLoginingLoginType( PbJYDataManager.getInstance().getLoginedTypeByCid(cid));

        if (ziJinLen < 0) {
            stopReconnectTimer();
            JSONObject qxDic = null;
            try {
                // Trailing zero bytes of the fixed 4096-byte buffer are cut off before parsing;
                // any parse error is swallowed and leaves the message empty.
                qxDic = (JSONObject) JSONValue.parse(bytesToTrimmedString(qxBuffer));
            } catch (Exception e1) {
            }
            String errMsg = "";
            if (qxDic != null) {
                errMsg = qxDic.getAsString("2");
            }
            reportReconnectFailure(errMsg);
        }
        //重连成功之前，不需要推送状态，包括网络的。
    }

    /**
     * Maps 1706 to 1710 to resource keys; any other state, including the initial 1711, gives "".
     */
    public final String getConnectStatusKey(int connectStatus) {
        String key = "";
        switch (connectStatus) {
            case 1706:
                key = "Trade_Acc_NoNetWork"; //无网络
                break;
            case 1707:
                key = "Trade_Acc_Alert"; //强制登出
                break;
            case 1708:
                key = "Trade_Acc_Reconnect"; //交易重连中
                break;
            case 1709:
                key = "Trade_Acc_Connect"; //连接
                break;
            case 1710:
                key = "Trade_Acc_Wait_Reconnect"; //交易待重连
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * Stops both timers and resets the attempt count before publishing state 1709, so a late timer
     * cannot report a failure after success.
     */
    public void onTradeReconnectSuccess() {
        stopReconnectTimer();
        stopConnectTimeoutTimer();
        reconnectCount = 0;
        updateConnectStatus(1709);
    }

    /**
     * The same intent is sent both as a global broadcast and through LocalBroadcastManager, so
     * receivers registered either way get it.
     */
    public final void broadcastConnectStatus(int status, int extInfo) {
        Intent intent = new Intent();
        intent.setAction("jyConnectStatusChange");
        intent.putExtra("jyConnectStatus", status);
        intent.putExtra("jyConnectExtStatus", extInfo);
        PbGlobalData.getInstance().getContext().sendBroadcast(intent);

        LocalBroadcastManager.getInstance(PbGlobalData.getInstance()
                .getContext()).sendBroadcast(intent);
    }

    /**
     * Extra status -1 marks a plain connect-state change, as against updateNetworkStatus, which
     * sends the connect state as the extra.
     */
    public void updateConnectStatus(int connectStatus) {
        mCurrentConnectState = connectStatus;

        broadcastConnectStatus(connectStatus, -1);
    }

    /**
     * Network state 1706 while connected (1709) downgrades the connect state to 1710 without a
     * separate broadcast. The broadcast carries the network state as the status and the connect
     * state as the extra.
     */
    public void updateNetworkStatus(int netWorkStatus) { //收到网络状态改变推送
        mCurrentNetworkState = netWorkStatus;

        if (mCurrentNetworkState == 1706) { //网络异常
            if (mCurrentConnectState == 1709) {
                //网络异常时，界面仅能显示这种连接状态
                mCurrentConnectState = 1710;
            }
        }

        broadcastConnectStatus(mCurrentNetworkState, mCurrentConnectState);
    }

    //交易品种排序，优先规则为：合约代码、方向、投保-投机
    public final void sortByContractCode(JSONArray dataSetArr) {

        Collections.sort(dataSetArr, new Comparator<Object>() {
            @Override
            public int compare(Object item1, Object item2) {
                int result = 0;
                // 合约代码
                String code1 = ((JSONObject) item1).getAsString("63");
                String code2 = ((JSONObject) item2).getAsString("63");
                if (code1 != null && code2 != null) {
                    result = code1.compareToIgnoreCase(code2);
                }
                if (result == 0) {
                    // 买卖标志
                    String type1 = ((JSONObject) item1).getAsString("112");
                    String type2 = ((JSONObject) item2).getAsString("112");
                    if (type1 != null && type2 != null) {
                        result = type1.compareTo(type2);
                    }
                    if (result == 0) {
                        // 投保标志
                        String tbFlag1 = ((JSONObject) item1).getAsString("503");
                        String tbFlag2 = ((JSONObject) item2).getAsString("503");
                        if (tbFlag1 == null||tbFlag1.isEmpty()) {
                            tbFlag1 = "2";
                        }
                        if (tbFlag2 == null||tbFlag2.isEmpty()) {
                            tbFlag2 = "2";
                        }
                        result = tbFlag2.compareTo(tbFlag1);
                    }
                }

                return result;
            }
        });


    }

    /**
     * Returns a new object holding only "data", the same array sorted with sortByContractCode when
     * it has more than one record; if sorting throws, the array is stored as it stands. Null input
     * or no "data" gives an empty object.
     */
    public final JSONObject sortHoldStockList(JSONObject dataReceived) {
        JSONObject res = new JSONObject();
        if (dataReceived != null) {
            JSONArray dataSetArr = (JSONArray) dataReceived.get("data");
            if (dataSetArr != null) {
                try {
                    if (dataSetArr.size() > 1) {
                        sortByContractCode(dataSetArr);
                    }
                } catch (Exception e) {
                    JSONArray tempArray = new JSONArray();
                    for (int i = 0; i < dataSetArr.size(); i++) {
                        JSONObject a = (JSONObject) dataSetArr.get(i);
                        String hycode = a.getAsString("63");
                        String valueA =  a.getAsString("503");
                        int intValueA = 2;//默认是投机
                        if(valueA!=null){
                            intValueA = PbSTD.StringToInt(valueA);
                        }
                        //检查到已经添加过的记录
                        boolean bFindContract =false;
                        for (int j = 0; j < tempArray.size(); j++) {
                            JSONObject b = (JSONObject) tempArray.get(j);
                            String hycodeB = b.getAsString("63");
                            if (hycode.compareToIgnoreCase(hycodeB)==0){
                                bFindContract = true;
                                String valueB = b.getAsString("503");
                                int intValueB = 2;//默认是投机
                                if(valueB != null){
                                    intValueB = PbSTD.StringToInt(valueB);
                                }
                                if(intValueA<intValueB) {//a的类型比b小，则插到b前面
                                    tempArray.add(j, a);
                                }else{
                                    tempArray.add(j+1,a);
                                }
                                break;
                            }
                        }
                        if(!bFindContract) {//没找到拥有相同合约B元素，直接添加
                            tempArray.add(a);
                        }
                    }
                }

                res.put("data", dataSetArr);
            }
        }
        return res;
    }

    // 将byte数组转化为字符串，去掉末尾的空字符
    public static String bytesToTrimmedString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;

        int end = bytes.length - 1;
        while (end >= 0 && bytes[end] == 0) {
            end--;
        }
        if (end < 0) {
            end = 0;
        }
        String msg = new String(bytes, 0, end + 1);
        if (TextUtils.isEmpty(msg))
            return "";
        return msg;
    }

    // 从记录中取字段值，写入字符缓冲区，返回写入长度
    public static int GetFieldValueString(int fieldId, char[] outBuffer, int maxLength, JSONObject record) {
        if (record == null) {
            return 0;
        }
        String value = record.getAsString(PbSTD.IntToString(fieldId));
        if (value != null && value.length() > 0) {
            char[] chars = value.toCharArray();
            int length = Math.min(maxLength, value.length());
            System.arraycopy(chars, 0, outBuffer, 0, length);
            return length;
        }
        return 0;
    }

    // 先取主字段，取不到时取备用字段；字段号为负时取倒数
    public static String GetFieldValueStringWithBackup(int fieldId, int backupFieldId, JSONObject record) {
        if (record != null) {
            char[] buffer = new char[4096];
            int length = GetFieldValueString(Math.abs(fieldId), buffer, 4096, record);
            if (length > 0) {
                return getValidStr(fieldId, length, buffer);
            }
            int backupLength = GetFieldValueString(Math.abs(backupFieldId), buffer, 4096, record);
            if (backupLength > 0) {
                return getValidStr(backupFieldId, backupLength, buffer);
            }
        }
        return "";
    }

    /**
     * A negative id shows the reciprocal: "4" → "0.25", and "50%" → 100/(50/100) → "200.00%"; a
     * zero value shows "-". Ids parsed from "91" to "102" and "111" are rounded to two decimals.
     * Id "345" without a percent sign is scaled by 100: "0.1234" → "12.34%", zero → "0.00%".
     */
    public static String getValidStr(int fieldId, int length, char[] buffer) {
        String value = String.copyValueOf(buffer, 0, length);
        if (fieldId < 0) {
            String number = value.replace("%", "");
            boolean isPercent = !value.equalsIgnoreCase(number);
            float fValue = PbSTD.StringToValue(number);
            if (fValue == 0.0F) {
                value = "-";
            } else if (isPercent) {
                value = String.format("%.2f%%", Double.valueOf(100.0 / (fValue / 100.0F)));
            } else {
                value = String.format("%.2f", Double.valueOf(1.0 / fValue));
            }
        } else if (fieldId >= PbSTD.StringToInt("91") && fieldId <= PbSTD.StringToInt("102") || fieldId == PbSTD.StringToInt("111")) {
            value = String.format("%.2f", Double.valueOf(PbSTD.StringToDouble(value)));
        } else if (fieldId == PbSTD.StringToInt("345") && !value.contains("%")) {
            float fValue = PbSTD.StringToValue(value);
            if (fValue == 0.0F) {
                value = "0.00%";
            } else {
                value = String.format("%.2f%%", Double.valueOf(fValue * 100.0));
            }
        }
        return value;
    }

    // 根据行情合约名称，获取行情合约在交易名称表中匹配的内容
    public static PbNameTableItem GetNameTableItemFromTradeMarketAndCode(String strTitleMessage, String outHQCode) {
        String strCode = outHQCode.replace("(", "").replace(")", "");

        ArrayList<String> hqMarketArray = GetHQMarketsFromTradeMarket(strTitleMessage);

        if (hqMarketArray != null && hqMarketArray.size() > 0) {
            for (int i = 0; i < hqMarketArray.size(); i++) {
                int hqMarketCode = PbSTD.StringToInt(hqMarketArray.get(i));
                // 通过合约代码，找到品种市场下的行情代码
                if (hqMarketCode > 0) {
                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarketCode);
                    if (nameTable != null) {
                        for (int j = 0; j < nameTable.getNum(hqMarketCode); j++) {
                            PbNameTableItem item = nameTable.getItemData(j);
                            if (strCode.equalsIgnoreCase(item.ContractID)
                                    || strCode.equalsIgnoreCase(item.ExchContractID)) {
                                return item;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    // 根据行情市场，匹配交易品种市场名称
    public static String GetTradeMarketFromHQMarket(int iHQMarket, int bType) {
        return getTradeMarketFromHqMarket(iHQMarket);
    }

    // 根据行情市场和查找规则，得到交易合约代码
    public String GetTradeCodeFromHQCode(String strHQCode, int bType) {
        return GetTradeCodeFromHQCode(strHQCode, "", bType);
    }

    /**
     * Tries the current connection's tradable list first. Otherwise records in the contract list
     * whose market (key 54) equals the trade market derived from bType are scanned, and their key
     * "1001" is compared with the quote code(s). Foreign markets use isEqualbyRules, markets with
     * mapping rules use mapTradeCode (second code first), and the rest use dash-free
     * case-insensitive equality. The first match returns key 63; none returns orgCode.
     */
    public String GetTradeCodeFromHQCode(String strHQCode, String strHQCode1, int bType)
    {
        String orgCode = PbJYDataManager.getInstance().getCurrentTradeData().getContractCode((short) bType, strHQCode);
        if (!TextUtils.isEmpty(orgCode)) {
            return orgCode;
        }

        String market = GetTradeMarketFromHQMarket(bType, 0);

        boolean shouldDealRules;
        ArrayList<String> mapRules = PbGlobalData.getInstance().getMarketCodeMapRules(bType);
        if (mapRules == null || mapRules.isEmpty()) {
            shouldDealRules = false;
        } else {
            shouldDealRules = true;
        }
        HashMap<String, String> wpRuleMap = PbGlobalData.getInstance().getCodeRuleMapsWP();
        HashMap<String, String> wpmonthRuleMap = PbGlobalData.getInstance().getMonthRuleMapsWP();

        // The class-level lock serialises this scan across all instances rather than per
        // connection.
        synchronized (PbTradeData.class) {
            JSONArray jsonArray = (JSONArray) stepOptionDealedList.get("data");

            if (jsonArray != null) {
                int size = jsonArray.size();

                for (int i = 0; i < size; i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    String tempValue = item.getAsString("1001");
                    String tempMarket = item.getAsString("54");

                    if (PbDataTools.isWPMarket(bType)) {
                        if (strHQCode1 == null)
                        {
                            if (market.equalsIgnoreCase(tempMarket)) {
                                if (PbDataTools.isEqualbyRules(strHQCode, tempValue, market, wpRuleMap, wpmonthRuleMap)) {
                                    return item.getAsString("63");
                                }
                            }
                        } else {
                            if (market.equalsIgnoreCase(tempMarket)) {
                                if (PbDataTools.isEqualbyRules(strHQCode, tempValue, market, wpRuleMap, wpmonthRuleMap)
                                        || PbDataTools.isEqualbyRules(strHQCode1, tempValue, market, wpRuleMap, wpmonthRuleMap)
                                ) {
                                    return item.getAsString("63");
                                }
                            }
                        }
                        shouldDealRules = false;
                    } else {
                        if (shouldDealRules) {
                            if (strHQCode1 == null)
                            {
                                if (market.equalsIgnoreCase(tempMarket)) {
                                    if (PbDataTools.mapTradeCode(strHQCode, tempValue, mapRules)) {
                                        return item.getAsString("63");
                                    }
                                }
                            } else {
                                if (market.equalsIgnoreCase(tempMarket)) {
                                    if (PbDataTools.mapTradeCode(strHQCode1, tempValue, mapRules)
                                            || PbDataTools.mapTradeCode(strHQCode, tempValue, mapRules)
                                            ) {
                                        return item.getAsString("63");
                                    }
                                }
                            }

                        } else {
                            if (strHQCode1 == null)
                            {
                                if (market.equalsIgnoreCase(tempMarket)) {
                                    if ((strHQCode.replace("-", "")
                                            .equalsIgnoreCase(tempValue.replace("-", "")))) {
                                        return item.getAsString("63");
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(tempValue))
                                    if (market.equalsIgnoreCase(tempMarket)) {
                                        if ((strHQCode.replace("-", "")
                                                .equalsIgnoreCase(tempValue.replace("-", "")))
                                                || (strHQCode1.replace("-", "")
                                                .equalsIgnoreCase(tempValue.replace("-", "")))
                                                ) {
                                            return item.getAsString("63");
                                        }
                                    }
                            }
                        }
                    }
                }
            }
            return orgCode;
        }
    }

    /**
     * Filled once from the "MarketCodeMapRule" section by getHQMarketRules and not reloaded
     * afterwards.
     */
    public static HashMap<String, String[]> marketCodeMapRules;

    public static HashMap<Integer, String> hqMarketToTradeMarketMap;

    /**
     * Builds a quote-market → trade-market map once from "trademarket" lines of the form
     * "MKT=7|8", which maps 7 and 8 to "MKT". Codes parsing to 0 are skipped, and later lines
     * override earlier ones for the same code. The map is created before the section is read, so a
     * missing section leaves it empty and every later call returns "".
     */
    public static String getTradeMarketFromHqMarket(int hqMarket) {
        if (hqMarketToTradeMarketMap == null) {
            hqMarketToTradeMarketMap = new HashMap<>();
            ArrayList<String> cfg = PbGlobalData.getInstance().getTradeCfgIni().readSection("trademarket");
            if (cfg == null) return "";
            for (String item : cfg) {
                String[] token = item.split("=");
                if (token == null || token.length < 2) {
                    continue;
                }
                String market = token[0];
                String[] value = token[1].split("\\|");
                if (value != null && value.length > 0) {
                    for (String code : value) {
                        int hqMarketCode = PbSTD.StringToInt(code);
                        if (hqMarketCode != 0) {
                            hqMarketToTradeMarketMap.put(hqMarketCode, market);
                        }
                    }
                }
            }
        }

        String data = hqMarketToTradeMarketMap.get(hqMarket);
        return TextUtils.isEmpty(data) ? "" : data;
    }

    /**
     * Lines "key=r1,r2" map the key to its rule index array; lines without "=" are skipped. The
     * cache is built on the first call only.
     */
    public static HashMap<String, String[]> getHQMarketRules() {
        if (marketCodeMapRules == null) {
            marketCodeMapRules = new HashMap<>();
            ArrayList<String> cfg = PbGlobalData.getInstance().getTradeCfgIni().readSection("MarketCodeMapRule");
            if (cfg != null) {
                for (String item : cfg) {
                    String[] token = item.split("=");
                    if (token == null || token.length < 2) {
                        continue;
                    }
                    String market = token[0];
                    String[] value = token[1].split(",");
                    if (value == null || value.length <= 0) {
                        continue;
                    }
                    marketCodeMapRules.put(market, value);
                }
            }
        }
        return marketCodeMapRules;
    }

    /**
     * Exact, case-sensitive comparison against a fixed list of six market names.
     */
    public static boolean IsTradeMarketSupportPingJin(String marketName) {
        return marketName.equals("SHFE") || marketName.equals("INE") || marketName.equals("BOCE") ||
                marketName.equals("HXCE") ||marketName.equals("WXBXG")||marketName.equals("DFBXG");
    }

    /**
     * Splits the configured quote markets for the trade market, such as "29|35|38|99", with the
     * 1-based index accepted by PbSTD.GetValue. It reads at most 50 entries and stops at the first
     * empty value. Returns null when nothing is configured.
     */
    public static ArrayList<String> GetHQMarketsFromTradeMarket(String strTitleMessage) {

        String strCfg = PbGlobalData.getInstance().getQhTradeMarkets(strTitleMessage);
        //格式：strCfg = "29|35|38|99";
        if (strCfg != null && !strCfg.isEmpty()) {
            ArrayList<String> hqArrInt = new ArrayList<>();
            String strHQCodes;

            int j = 0;
            for (int i = 0; i < 50; i++) {
                j += 1;
                strHQCodes = PbSTD.GetValue(strCfg, j, '|');

                if (strHQCodes.isEmpty()) {
                    break;
                }

                hqArrInt.add(strHQCodes);// 存进去
            }
            return hqArrInt;
        }

        return null;
    }

    /**
     * The integer form is cached per trade market only when a list exists; for unconfigured
     * markets nothing is stored, so each call goes back to getHQMarketsCached.
     */
    public static ArrayList<Integer> getHQMarketIntArray(String tradeMarket){
        ArrayList<Integer> hqMarketIntArray;
        if(hqMarketIntArrayCache == null){
            hqMarketIntArrayCache = new HashMap<>();
        }
        hqMarketIntArray = hqMarketIntArrayCache.get(tradeMarket);
        if(hqMarketIntArray == null){
            ArrayList<String> hqArrString = getHQMarketsCached(tradeMarket);
            if (hqArrString != null) {
                hqMarketIntArray = new ArrayList<>();
                for (String item : hqArrString) {
                    hqMarketIntArray.add(PbSTD.StringToInt(item));
                }
                hqMarketIntArrayCache.put(tradeMarket,hqMarketIntArray);
                PbLog.d("FUNC_HYLB", " put new hqmarket Array for market:"+tradeMarket);
            }
        }

        return hqMarketIntArray;
    }

    public static HashMap<String, ArrayList<String>> hqMarketsCache;
    public static HashMap<String, ArrayList<Integer>> hqMarketIntArrayCache;
    /**
     * A null result is stored too, but get returns null for it just as for a missing key, so
     * unconfigured markets re-read the configuration on every call.
     */
    public static ArrayList<String> getHQMarketsCached(String tradeMarket){
        ArrayList<String> data ;
        if(hqMarketsCache == null){
            hqMarketsCache = new HashMap<>();
        }
        data = hqMarketsCache.get(tradeMarket);
        if(data == null){
            data = GetHQMarketsFromTradeMarket(tradeMarket);
            hqMarketsCache.put(tradeMarket,data);
        }

        return data;
    }

    // 按规则序号取合约的短代码
    public static String getRuleShortCode(String longCode, String ruleIndex){
        String shortCode = "";
        if(ruleIndex.equals("0")) {
            shortCode = PbDataTools.getR0ShortCode(longCode);
        }else if(ruleIndex.equals("1")) {
            shortCode = PbDataTools.getR1ShortCode(longCode);
        }else if(ruleIndex.equals("2")) {
            shortCode = PbDataTools.getR2ShortCode(longCode);
        }else if(ruleIndex.equals("3")) {
            shortCode = PbDataTools.getR3ShortCode(longCode);
        }else if(ruleIndex.equals("4")) {
            shortCode = PbDataTools.getR4ShortCode(longCode);
        }

        return shortCode;
    }

    /**
     * For each quote market in the rule configuration whose name table is loaded, builds rule →
     * (short code → ContractID), adding the short forms of both ContractID and ExchContractID. A
     * later item with the same short code overwrites an earlier one. Rule keys are parsed with
     * Integer.parseInt, so a non-numeric key throws NumberFormatException.
     */
    public static SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> initMappedHQMarket(){
        SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> mappedHQMarket = new SparseArray<>();
        HashMap<String, String[]> allRules = getHQMarketRules();
        long t = System.currentTimeMillis();
        for (String hqMarketString : allRules.keySet()) {
            int hqMarketInt = Integer.parseInt(hqMarketString);
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarketInt);
            String[] rules = allRules.get(hqMarketString);
            if (nameTable == null) continue;
            ConcurrentHashMap<String, ConcurrentHashMap<String, String>> mappedRules = new ConcurrentHashMap<>();
            PbLog.d("FUNC_HYLB", " market "+hqMarketString+" name table item:"+nameTable.getData(hqMarketInt).size());
            for(String rule : rules){
                ConcurrentHashMap<String, String> allItems = new ConcurrentHashMap<>();
                for (PbNameTableItem item : nameTable.getData(hqMarketInt)) {
                    String main = item.ContractID;

                    String shortCode = "";
                    shortCode = getRuleShortCode(main,rule);

                    allItems.put(shortCode,main);

                    shortCode = getRuleShortCode(item.ExchContractID,rule);

                    allItems.put(shortCode,main);
                }
                PbLog.d("FUNC_HYLB", " add rule:"+rule+" size:"+allItems.size());
                mappedRules.put(rule, allItems);
            }
            PbLog.d("FUNC_HYLB", " add market:"+hqMarketString+" rules map size:"+mappedRules.size());
            mappedHQMarket.put(hqMarketInt,mappedRules);
        }
        PbLog.d("FUNC_HYLB", " init time:"+ (System.currentTimeMillis()-t));
        return mappedHQMarket;
    }

    /**
     * Fast lookup over maps from initMappedHQMarket. The code is stripped of parentheses and
     * dashes. A foreign quote market hands the whole request to the name-table scan. A market with
     * no rule maps tries wpMappedHQMarket. Otherwise the code is looked up in every rule map, then
     * each rule's short form of it in rule "0". The first hit appends the ContractID and returns
     * the market; 0 when none.
     */
    public static int GetHQMarketAndCode(
            SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> mappedHQMarket,
            SparseArray<ConcurrentHashMap<String, String>> wpMappedHQMarket,
            String tradeMarket, String originCode, StringBuffer tempHQCodeBuffer){
        String sortedCode = originCode.replace("(","").replace(")","").replace("-","");

        ArrayList<Integer> hqMarketArrInt = getHQMarketIntArray(tradeMarket);
        if (hqMarketArrInt != null && hqMarketArrInt.size() > 0) {
            for (int hqMarket : hqMarketArrInt) {
                if(hqMarket<=0)continue;
                if(PbDataTools.isWPMarket(hqMarket)){
                    // Returns whatever the scan gives, even 0, so quote markets listed after a
                    // foreign one are not tried here.
                    return GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, originCode, tempHQCodeBuffer, null);
                }

                ConcurrentHashMap<String, ConcurrentHashMap<String, String>> markets = mappedHQMarket.get(hqMarket);
                if(markets == null || markets.isEmpty()){
                    if(wpMappedHQMarket.get(hqMarket)!=null){
                        String name = wpMappedHQMarket.get(hqMarket).get(sortedCode);
                        if(name != null){
                            appendToBuffer(tempHQCodeBuffer,name);

                            return hqMarket;
                        }
                    }
                    continue;
                }
                for(String marketKey : markets.keySet()){
                    ConcurrentHashMap<String, String> items =
                            markets.get(marketKey);
                    String name = items.get(sortedCode);
                    if(name!=null){
                        appendToBuffer(tempHQCodeBuffer, name);

                        return hqMarket;
                    }
                }
                HashMap<String, String[]> allRules = getHQMarketRules();
                String[] rules = allRules.get(String.valueOf(hqMarket));
                ConcurrentHashMap<String, String> items =
                        markets.get("0");
                if(items!=null) {
                    for (String rule : rules) {
                        String subCode = getRuleShortCode(sortedCode, rule);
                        String name = items.get(subCode);
                        if (name != null) {
                            appendToBuffer(tempHQCodeBuffer, name);
                            return hqMarket;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Null-tolerant append used by the lookups, which may be called without an output buffer.
     */
    public static void appendToBuffer(StringBuffer buffer, String text){
        if(buffer != null){
            buffer.append(text);
        }
    }


    /**
     * The resolved code and name are discarded; only the quote market number, or 0, is returned.
     */
    public static int GetHQMarketFromTradeMarket(String tradeMarket, String originCode){
        StringBuffer codeBuffer = new StringBuffer();
        StringBuffer nameBuffer = new StringBuffer();
        return GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, originCode, codeBuffer, nameBuffer);
    }

    /*
        查找市场关联映射
         */
    public static int GetHQMarketAndCodeFromTradeMarketAndCode(String tradeMarket, String originCode, StringBuffer tempHQCodeBuffer, StringBuffer tempHQNameBuffer) {

        String strCode = originCode;
        if(!TextUtils.isEmpty(originCode)) {
            strCode = originCode.replace("(","");
            strCode = strCode.replace(")","");
        }

        ArrayList<Integer> hqMarketArrInt = getHQMarketIntArray(tradeMarket);
        if (hqMarketArrInt == null || hqMarketArrInt.size() <= 0) {
            return 0;
        }

        // The foreign-market rule maps are fetched lazily, at most once per call, and only when a
        // foreign market is reached.
        HashMap<String, String> wpRuleMap = null;
        HashMap<String, String> wpmonthRuleMap = null;


        for (int m = 0; m < hqMarketArrInt.size(); m++) {
            int hqMarket = hqMarketArrInt.get(m);
            boolean shouldDealRules;
            ArrayList<String> mapRules = PbGlobalData.getInstance().getMarketCodeMapRules(hqMarket);
            if (mapRules == null || mapRules.isEmpty()) {
                shouldDealRules = false;
            } else {
                shouldDealRules = true;
            }

            if (hqMarket > 0) {
                // 通过合约代码，找到品种市场下的行情代码
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarket);
                if (nameTable != null) {
                    for (int j = 0; j < nameTable.getNum(hqMarket); j++) {
                        PbNameTableItem item = nameTable.getItemData(j);
                        if (PbDataTools.isWPMarket(hqMarket)) {
                            if (wpRuleMap == null) {
                                wpRuleMap = PbGlobalData.getInstance().getCodeRuleMapsWP();
                            }
                            if (wpmonthRuleMap == null) {
                                wpmonthRuleMap = PbGlobalData.getInstance().getMonthRuleMapsWP();
                            }
                            if (PbDataTools.isEqualbyRules(item.ExchContractID, strCode, tradeMarket, wpRuleMap, wpmonthRuleMap)
                                    || PbDataTools.isEqualbyRules(item.ContractID, strCode, tradeMarket, wpRuleMap, wpmonthRuleMap)
                                    ) {
                                appendContractInfo(tempHQCodeBuffer, tempHQNameBuffer, item);
                                return hqMarket;
                            }
                            shouldDealRules = false;
                        } else if (shouldDealRules) {
                            if (PbDataTools.mapItemCode(item, strCode,mapRules)
                                    ) {
                                appendContractInfo(tempHQCodeBuffer, tempHQNameBuffer, item);
                                return hqMarket;
                            }
                        } else {
                            if (strCode.replace("-","").equalsIgnoreCase(item.ContractID.replace("-",""))
                                    || strCode.replace("-","").equalsIgnoreCase(item.ExchContractID.replace("-",""))
                                    ) {
                                appendContractInfo(tempHQCodeBuffer, tempHQNameBuffer, item);
                                return hqMarket;
                            }
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Stored as a deep copy without sorting, unlike the regular position cache.
     */
    public synchronized void setHoldStockForDivd(JSONObject jsonDict) {
        holdStockForDivd = deepCopy(jsonDict);
    }
}
