/*
 * Keeps one process-wide object that holds app settings, a small string key-value cache, and
 * answers queries over the trading session, quote data, self-selected stocks and local files. The
 * app settings are the version, the H5 resource version and five trade-confirm flags. Most query
 * methods look up the PbJYDataManager, PbHQDataManager or PbGlobalData singletons at call time and
 * turn what they find into a JSON string with json-smart, or into a plain string or number. Quote
 * queries take the market as a string, parse it to a short, and usually read that market's name
 * table before fetching a record. getJBZJData writes its inputs into the public mMoney and bcMoney
 * fields each time it runs, so those fields reflect the latest call.
 */
package com.galrero.uimanager.data;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.PbCloudDataTool;
import com.galrero.uimanager.data.cloudtrade.PbMD5Util;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbLocalDataAccess {
    public static final String TAG = "PbLocalDataAccess";
    /**
     * String cache behind get, put and clear; the constructor creates it empty, and put recreates
     * it if it has been set to null from outside.
     */
    public  HashMap<String,String> dataMap;
    public String appVersion ;//版本信息
    public boolean futureTradeConfirm;//期货交易确认标志
    public boolean optionTradeConfirm;//期权交易确认标志
    public boolean outsideTradeConfirm;//外盘交易确认标志
    public boolean metalTradeConfirm;//贵金属交易确认标志
    public boolean spotTradeConfirm;//现货交易确认标志

    public String resVerForH5 = "";//H5资源包版本号

    /**
     * Overwritten by getJBZJData with the current trade data's money set; its "data" array is the
     * list of per-currency money items summed there.
     */
    public JSONObject mMoney;
    /**
     * Also overwritten by getJBZJData; its "data" array supplies, per currency key "56", the flag
     * "7020" and the rate "7019" used in the sum.
     */
    public JSONObject bcMoney;

    public static PbLocalDataAccess getInstance()
    {
        // Delegates to the holder class, whose INSTANCE the JVM builds when the holder is first
        // initialised, so construction is lazy and happens once without explicit locking.
        return PbLocalDataAccess.PbLocalDataAccessHolder.getHolderInstance();
    }

    private PbLocalDataAccess()
    {
        appVersion = "";
        dataMap = new HashMap<String,String>();

        // All five confirm flags start true, so each show method reports true until its setter is
        // called with false.
        futureTradeConfirm = true;
        optionTradeConfirm = true;
        metalTradeConfirm = true;
        spotTradeConfirm = true;
        outsideTradeConfirm = true;
    }

    public static class PbLocalDataAccessHolder {
        /**
         * The constructor is private, so outside this class the instance is reachable only through
         * getInstance or this field.
         */
        public static final PbLocalDataAccess INSTANCE = new PbLocalDataAccess();

        public static PbLocalDataAccess getHolderInstance() {
            return PbLocalDataAccess.PbLocalDataAccessHolder.INSTANCE;
        }
    }
    /*
     * setAppVersionInfo：设置版本信息
     */
    public void setAppVersionInfo( final String value )
    {
        appVersion = value;
    }


    /*
     * setQHTradeConfirm：设置期货交易确认标志
     */
    public void setQHTradeConfirm( boolean bShow )
    {
        futureTradeConfirm = bShow;
    }
    public boolean showFutureTradeConfirm()
    {
        return futureTradeConfirm;
    }

    /*
     * setQQTradeConfirm：设置期权交易确认标志
     */
    public void setQQTradeConfirm( boolean bShow )
    {
        optionTradeConfirm = bShow;
    }
    public boolean showOptionTradeConfrim()
    {
        return optionTradeConfirm;
    }

    /*
     * setWPTradeConfirm：设置外盘交易确认标志
     */
    public void setWPTradeConfirm( boolean bShow )
    {
        outsideTradeConfirm = bShow;
    }
    public boolean showOutsideTradeConfrim()
    {
        return outsideTradeConfirm;
    }

    /*
     * setGJSTradeConfirm：设置贵金属交易确认标志
     */
    public void setGJSTradeConfirm( boolean bShow )
    {
        metalTradeConfirm = bShow;
    }
    public boolean showMetalTradeConfrim()
    {
        return metalTradeConfirm;
    }

    /*
     * setXHTradeConfirm：设置现货交易确认标志
     */
    public void setXHTradeConfirm( boolean bShow )
    {
        spotTradeConfirm = bShow;
    }
    public boolean showSpotTradeConfrim()
    {
        return spotTradeConfirm;
    }

    /*
     * setResVerForH5：设置H5资源包版本号
     */
    public void setResVerForH5( final String value )
    {
        resVerForH5 = value;
    }
    /*
     * getAppVersion：获取版本信息
     */
    public  String getAppVersion()
    {
        return appVersion;
    }
    /*
     * get：获取本地存储的数据
     * @param key : 关键词
     */
    public String get(final String key)
    {
        // Returns "" rather than null in three cases: the map is null, the key is absent, or the
        // key was stored with a null value, so a caller cannot tell these apart from a stored
        // empty string.
        if(dataMap == null)
        {
            return "";
        }

        String result = dataMap.get(key);
        if(result != null)
        {
            return result;
        }

        return "";
    }
    /*
     * put：本地存储数据
     * @param key : 关键词
     * @param value : 存储的数据
     */
    public boolean put(final String key, final String value)
    {
        // Recreating the map here lets put work even after dataMap was set to null; a repeated key
        // overwrites the earlier value, and the result is always true.
        if(dataMap == null)
        {
            dataMap = new HashMap<String,String>();
        }
        dataMap.put(key,value);
        return true;
    }
    /*
     * clear：清除缓存的数据
     */
    public void clear()
    {
        dataMap.clear();
    }
    /*
     * clearAuthData：清除认证信息
     */
    public void clearAuthData()
    {
        // Only the cloud certify token held in PbGlobalData is cleared; dataMap and the trade
        // login state are left as they are.
        PbGlobalData globalData = PbGlobalData.getInstance();
        globalData.clearCloudCertifyTokenInfo();
    }

    /*
     * getIsTradeConnected：查询交易连接状态
     * @param cid : 连接id
     */
    public boolean getIsTradeConnected(int cid)
    {
        return PbJYDataManager.getInstance().isTradeConnected(cid);
    }

    /*
     * getTradeCurrentAccountInfo：获取当前交易账号信息
     * @param key : 字段key
     */
    public  String getTradeCurrentAccountInfo(final String key)
    {
        // Returns null when no user is logged in, unlike the "" that other getters here use for
        // missing data.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(null == currentUser)
        {
            return null;
        }

        String strValue = null;
        // Keys are compared case-insensitively with fixed names; a key that matches none of them
        // falls through, and null is returned.
        if("PbKey_Trade_Login_Type".equalsIgnoreCase(key))
        {
            strValue = currentUser.getLoginType();
        }
        else if("PbKey_Trade_Login_Account_Type".equalsIgnoreCase(key))
        {
            strValue = currentUser.getAccountType();
        }
        else if("PbKey_Trade_Login_Account".equalsIgnoreCase(key))
        {
            strValue = currentUser.getAccount();
        }
        else if("PbKey_Trade_Login_Password".equalsIgnoreCase(key))
        {

        }
        else if("PbKey_Trade_Server_NAME".equalsIgnoreCase(key))
        {
            strValue = currentUser.getTradeServerName();
        }
        else if("PbKey_Trade_Server_IP".equalsIgnoreCase(key))
        {
            strValue = currentUser.getTradeServerIP();
        }
        else if("PbKey_Trade_Server_XWLB".equalsIgnoreCase(key))
        {
            strValue = currentUser.getXwlb();
        }
        else if("PbKey_Trade_Server_Type".equalsIgnoreCase(key))
        {
            strValue = currentUser.getPPFType();
        }
        else if("PbKey_Trade_Login_YunToken".equalsIgnoreCase(key))
        {
            strValue = currentUser.regToken;
        }
        else if("PbKey_Trade_System_Type".equalsIgnoreCase(key))
        {
            strValue = currentUser.getNodeSystemType();
        }

        return strValue;
    }

    /*
     * getTradeCurrentConnectionCID：查询交易连接当前连接id
     */
    public  int getTradeCurrentConnectionCID()
    {
        // -1 stands for "no current trade data", so a caller should check for it before using the
        // value as a connection id.
        PbTradeData currentAccData = PbJYDataManager.getInstance().getCurrentTradeData();
        if ( currentAccData != null )
        {
            return currentAccData.cid;
        }
        return -1;
    }

    /*
     * getTradeConnectionAccountInfo：查询交易连接账号信息
     */
    public  String getTradeConnectionAccountInfo()
    {
        // Returns "" when nobody has logged in; otherwise a JSON array with one object per
        // logged-in user, in the order of the manager's array.
        java.util.ArrayList<PbUser> userArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        if(userArray != null && !userArray.isEmpty())
        {
            JSONArray dataArray =  new JSONArray();

            // The bound account is looked up once for the current login, not per user. When it
            // exists, every array entry carries the same PbKey_Trade_Bind_Account and type values;
            // when it is null, those two keys are absent from every entry.
            PbBindAccountManager.BasicUserInfo bindedUserInfo = PbBindAccountManager.getInstance().getCurrentLoginUserBindedUser();
            for (int i = 0; i < userArray.size(); i++) {
                PbUser user = userArray.get(i);

                JSONObject jsonItem = new JSONObject();
                jsonItem.put("PbKey_Trade_Login_Type", user.getLoginType());
                jsonItem.put("PbKey_Trade_Login_Account_Type", user.getAccountType());
                jsonItem.put("PbKey_Trade_Login_Account", user.getAccount());
                jsonItem.put("PbKey_Trade_Server_NAME", user.getTradeServerName());
                jsonItem.put("PbKey_Trade_Server_IP", user.getTradeServerIP());
                jsonItem.put("PbKey_Trade_Login_CID", user.getCid());
                jsonItem.put("PbKey_Trade_ZJ_Account",user.getZJZH());
                if(bindedUserInfo != null)
                {
                    jsonItem.put("PbKey_Trade_Bind_Account",bindedUserInfo.tradeAccount);
                    jsonItem.put("PbKey_Trade_Bind_Account_Type",bindedUserInfo.type);
                }

                dataArray.add(jsonItem);
            }

            return dataArray.toJSONString();
        }
        return "";
    }

    /*
     * getTradeXWH：查询交易连接账号用户的信息内部号
     * @param sGType : 市场类别
     */
    public String getTradeXWH(String sGType)
    {
        // Reads the current trade data without a null check, so a trade login must be active; the
        // result is whatever that data maps the given market type to.
        String sXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(sGType);

        return sXWH;
    }

    /*
     * getTradeGDZH：查询交易连接账号用户的信息股东账号
     * @param sGType : 市场类别
     */
    public String getTradeGDZH(String sGType)
    {
        // Same precondition as getTradeXWH; "" is passed as the second argument of
        // GetGDZHFromMarket.
        String sGDH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(sGType,"");

        return sGDH;
    }
    /*
     * getCurrentJYGT：查询当前的交易通道
     */
    public String getCurrentJYGT()
    {
        // Also requires current trade data; mJYGT is read straight from it.
        return PbJYDataManager.getInstance().getCurrentTradeData().mJYGT;
    }

    /*
     * getDeviceJsonInfo：查询设备信息json串
     */
    public String getDeviceJsonInfo()
    {
        // A null deviceKeys selects the full device description in the overload below, not the
        // key-filled mode.
        return  getDeviceJsonInfo(null);
    }

    /*
     * getDeviceJsonInfo：查询设备信息json串
     * @param deviceKeys 设备字段键组
     */
    public  String getDeviceJsonInfo(final String deviceKeys)
    {
        // Two modes: a non-empty deviceKeys must be a JSON object whose keys are filled from
        // getStepValue, while null or "" produces the full device description from PbGlobalData.
        String result = "";
        if (!TextUtils.isEmpty(deviceKeys)) {
            Object jsonObj = JSONValue.parse(deviceKeys);
            // Input that does not parse to a JSON object leaves result as "", and that is what is
            // returned.
            if (jsonObj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) jsonObj;
                Set<String> set = jsonObject.keySet();
                Iterator<String> iterator = set.iterator();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    // Each key's incoming value is replaced. For example,
                    // {"jgid":"x","255":"","abc":"y"} becomes {"jgid":<current jgid or
                    // "">,"255":"3","abc":""}, since unknown keys map to "".
                    String value = getStepValue(key);
                    jsonObject.put(key, value);
                }
                result = jsonObject.toJSONString();
            }

            return result;
        }

        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        String jgType = PbGlobalData.getInstance().getJGID();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // jgid is added only when PbGlobalData has one, whereas sdkVer and resVer are always added
        // even when empty.
        if (jgType != null) {
            hashMap.put("jgid", jgType);
        }
        String firmID = PbGlobalData.getInstance().getInnerVersion();
        hashMap.put("sdkVer",firmID);//基础库版本号
        hashMap.put("resVer",  resVerForH5);//H5资源包版本号
        // The local IP seen after trade login goes under key "71" in the extra map.
        // PbGlobalData.getDeviceJsonInfo then builds the final string from the phone number, this
        // map and an empty first argument.
        String IpAddr = PbJYDataManager.getInstance().getLocalIpAfterTradeLogin();
        hashMap.put("71", IpAddr);
        result = PbGlobalData.getInstance().getDeviceJsonInfo("",phoneNum, hashMap, null);

        return result;
    }

    public String getCloudReqAuthInfo()
    {
        // The four auth values are returned together as one JSON object. The sign is computed from
        // the auth code and the same uuid, time stamp and seq that are sent, so all four belong to
        // this one call.
        String uuid = PbCloudDataTool.getCloudReqAuthUUID();
        String time = PbCloudDataTool.getCurrentTimeStamp();
        String seq = PbCloudDataTool.getRandom(0);

        String authCode = PbCloudDataTool.getAuthCode();
        String sign = PbCloudDataTool.getCloudReqAuthSign(authCode, uuid, time, seq);

        JSONObject obj = new JSONObject();
        obj.put("auth-uid", uuid);
        obj.put("auth-time", time);
        obj.put("auth-seq", seq);
        obj.put("auth-sign", sign);

        return obj.toJSONString();
    }

    /*
     * getAppCertifyInfo：获取app认证信息
     */
    public String getAppCertifyInfo(final String key)
    {
        // Three separate ifs compare the key case-insensitively with distinct fixed names, so at
        // most one matches, and any other key returns "".
        String strResult = "";
        if(key.equalsIgnoreCase("PbKey_H5_Home_Auth_LoginName"))
        {
            strResult = PbGlobalData.getInstance().getLoginName();
        }

        if(key.equalsIgnoreCase("PbKey_H5_Home_Auth_Token"))
        {
            strResult = PbGlobalData.getInstance().getCloudCertifyToken();
        }

        if(key.equalsIgnoreCase("PbKey_H5_Home_Auth_UserId"))
        {
            // The numeric cloud user id is converted to a string with PbSTD.LongtoString.
            strResult = PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId());
        }
        return strResult;
    }
    /*
     * getStepValue：获取app用户信息
     */
    public  String getStepValue(final String keyValue)
    {
        // Supplies values for the key mode of getDeviceJsonInfo; only the four listed keys are
        // recognised, and any other key gives "".
        String result = "";

        switch (keyValue)
        {
            case "jgid":
                result = PbGlobalData.getInstance().getJGID();
                // jgid is turned from null into "" here, while the "73" and "sdkVer" branches pass
                // on whatever PbGlobalData returns.
                if (result == null) {
                    result = "";
                }
                break;
            case "73":
                result = PbGlobalData.getInstance().getAppVersion();
                break;
            case "sdkVer":
                result = PbGlobalData.getInstance().getInnerVersion();
                break;
            case "255":
                // Key "255" is answered with the fixed string "3" rather than a looked-up value.
                result = "3";
                break;
        }

        return result;
    }

    /*
     * setTradeCurrentAccLoginOutState：设置当前交易账号为登出状态
     */
    public void setTradeCurrentAccLoginOutState()
    {

        // The login flag is only cleared when trade data exists, and the user is only removed
        // when a current user exists.
        if ( PbJYDataManager.getInstance().getCurrentTradeData() != null )
        {
            PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag = false;
        }
        //设置当前交易账号信息
        PbUser curUser = PbJYDataManager.getInstance().getCurrentUser();
        if (curUser != null)
        {
            // The user's cid is boxed and used to drop its entry from mTradeDataMap, right after
            // the same user is removed from mUserArray.
            Integer userCID = Integer.valueOf(curUser.getCid());
            PbJYDataManager.getInstance().mUserArray.remove(curUser);
            PbJYDataManager.getInstance().mTradeDataMap.remove(userCID);
        }
        // The goto-login type is reset in every case, even when neither trade data nor a current
        // user existed.
        PbJYDataManager.getInstance().resetGotoLoginType();
    }

    /* @fun: getHQZLHYWithNum 查询主力合约
     * @param: num 数量, 小于等于0时返回全部
     * @result: 合约数组
     */
    public String getHQZLHYWithNum(int num)
    {
        // A num of 0 or less means no limit; for example, num=3 with five main contracts yields
        // three entries, and num=0 yields all five.
        int currentNum = num;
        if (currentNum <= 0) {
            currentNum = Integer.MAX_VALUE;
        }
        ArrayList<Short> marketID = PbGlobalData.getInstance().getZLHYMarketList();
        ArrayList<String> contractID = PbGlobalData.getInstance().getZLHYCodeList();

        // Both lists are read at the same index, so they must be parallel, with the market list at
        // least as long as the code list.
        int sum = contractID.size();
        if (currentNum < sum) {
            sum = currentNum;
        }

        JSONArray array = new JSONArray();

        for(int index=0; index<sum; index++)
        {
            short currrentMarket = marketID.get(index);
            String currentCode = contractID.get(index);

            // Each entry's name and extCode come from the market's name table; an empty name is
            // written as "".
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(currrentMarket);
            PbNameTableItem item = new PbNameTableItem();
            nameTable.getItemData(item, currrentMarket, currentCode);

            String name = item.ContractName;

            JSONObject codeInfo = new JSONObject();
            codeInfo.put("code" , currentCode);
            // market is written as a string here, whereas getSelfStock writes the numeric
            // MarketID.
            codeInfo.put("market" , PbSTD.IntToString(currrentMarket));

            if(TextUtils.isEmpty(name))
            {
                name = "";
            }
            codeInfo.put("name", name);

            codeInfo.put("extCode", item.ExchContractID);

            array.add(codeInfo);
        }

        return array.toJSONString();
    }

    /* @fun: getSelfStock 查询自选股
     * @param:
     * @result: 自选股数组
     */
    public String getSelfStock(int num)
    {
        // Same limit rule as getHQZLHYWithNum: 0 or less returns every self-selected stock.
        int currentNum = num;
        if (currentNum  <= 0 ) {
            currentNum = Integer.MAX_VALUE;
        }
        java.util.ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
        // Returns null, not an empty JSON array, when the list is missing or empty.
        if(selfStockList == null || selfStockList.size() <= 0)
        {
            return null;
        }

        ArrayList<PbCodeInfo> allStockCode = new ArrayList<>();
        // The loop walks a new ArrayList filled with the list's elements, not the manager's own
        // list object.
        allStockCode.addAll(selfStockList);

        int sum = allStockCode.size();
        if (currentNum < sum) {
            sum = currentNum;
        }

        JSONArray array = new JSONArray();

        int count = 0;
        for(PbCodeInfo currentInfo : allStockCode)
        {
            JSONObject codeInfo = new JSONObject();

            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(currentInfo.MarketID);
            PbNameTableItem item = new PbNameTableItem();
            // A market without a name table still yields an entry; its name comes from the
            // untouched item, and a null or empty name becomes "" below.
            if (nameTable != null)
            {
                nameTable.getItemData(item, currentInfo.MarketID, currentInfo.ContractID);
            }

            String name = item.ContractName;

            if(TextUtils.isEmpty(name))
            {
                name = "";
            }

            codeInfo.put("name",name);
            codeInfo.put("market",currentInfo.MarketID);
            codeInfo.put("code",currentInfo.ContractID);
            array.add(codeInfo);

            count ++;
            // sum is at least 1 here because the empty case returned earlier, so the loop stops
            // after sum entries; for example, 10 stocks with num=4 give four entries.
            if(count == sum)
            {
                break;
            }
        }

        return array.toJSONString();
    }
    /* @fun: getHQDetailRecentBrowsed 查询最近浏览的商品详情
     * @param:
     * @result: 最近浏览的商品详情数组
     */
    public String getHQDetailRecentBrowsed(final int num)
    {
        // The count is clamped to 1..9: num 0 or below becomes 9, 20 becomes 9, and 4 stays 4.
        int currentNum = num;
        if(currentNum<=0)
        {
            currentNum = 9;
        }

        if(currentNum>=9)
        {
            currentNum = 9;
        }

        PbLog.d(TAG, "Start readFile");
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());

        // A negative size means the file is absent, and null is returned; the buffer is one byte
        // longer than the file.
        int size = fileService.getFileSize("PbHomeThreeContracts.json");
        if(size < 0)
        {
            return null;
        }
        byte[] readData = new byte[size+1];

        // -1 from readFile means the read failed.
        int readLen = fileService.readFile("PbHomeThreeContracts.json", readData);
        if(readLen == -1 ) {
            return null;
        }
        try {
            String contents = new String(readData,"UTF-8");
            // The cast sits inside the try, so content that parses to something other than an
            // array ends in the catch and returns null, as does an encoding error.
            JSONArray threeContracts = (JSONArray) JSONValue.parse(contents);

            if(threeContracts == null)
            {
                return null;
            }

            JSONArray resultArray = new JSONArray();

            int fixCount = currentNum;
            int recentCount = threeContracts.size();
            // Takes the first writeNum entries in file order; for example, a file with 5 entries
            // gives the first three for num=3, and all five for num=9.
            int writeNum = fixCount>recentCount?recentCount:fixCount;

            for(int i=0;i<writeNum;i++)
            {
                JSONObject obj = (JSONObject) threeContracts.get(i);
                resultArray.add(obj);
            }

            return resultArray.toJSONString();

        } catch (Exception e1) {
            return null;
        }
    }

    /* @fun: getHQZDInfo 查询涨跌和涨跌幅
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: 涨跌和涨跌幅
     */
    public String getHQZDInfo(final String ContractCode, final String Market)
    {
        String strMarket = Market;
        String strContractCode = ContractCode;

        // The market string is parsed with PbSTD.StringToInt and narrowed to short.
        short MarketID = (short)PbSTD.StringToInt(strMarket);
        PbStockRecord record = new PbStockRecord();
        // The boolean result of getHQData is not checked, so an unknown contract still produces
        // JSON built from a fresh PbStockRecord.
        PbHQDataManager.getInstance().getHQData(record, MarketID, strContractCode, false);

        // Field ids 32 and 24 of the record are formatted by PbViewTools into the strings stored
        // under HQZD and HQZDF.
        String HQZD = PbViewTools.getStringByFieldID(record, 32);
        String HQZDF = PbViewTools.getStringByFieldID(record, 24);

        JSONObject object = new JSONObject();
        object.put("HQZD", HQZD);
        object.put("HQZDF", HQZDF);

        return object.toJSONString();
    }

    /* @fun: getHQInfo 查询报价信息
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: 合约代码对应的行情的字典数据
     */
    public String getHQInfo(final String ContractCode,final  String Market)
    {
        StringBuffer hqCode = new StringBuffer();
        StringBuffer contractName = new StringBuffer();
        // Market and code here are trade-side values; the call returns the quote market and fills
        // hqCode and contractName as output buffers.
        int HQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(Market, ContractCode, hqCode, contractName);

        String HQCode = hqCode.toString();
        String HQName = contractName.toString();

        JSONObject object = new JSONObject();
        object.put("HQCode", HQCode);
        object.put("HQMarket", HQMarket);
        object.put("HQName", HQName);

        // The option record is fetched only for stock option markets, and stockCode and
        // stockMarket are added only when that record carries option data.
        if (PbDataTools.isStockQiQuan( HQMarket) )
        {
            PbStockRecord tmpRecord = new  PbStockRecord();
            PbHQDataManager.getInstance().getHQData_QQ().getData( tmpRecord, ((short)HQMarket), HQCode, false );

            if ( tmpRecord.OptionRecord != null )
            {
                object.put("stockCode",  tmpRecord.OptionRecord.StockCode);
                object.put("stockMarket",  tmpRecord.OptionRecord.StockMarket);
            }
        }

        return object.toJSONString();
    }

    /*
     * @fun：getHQDueDate 返回当前查询行权日期
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: 行权日期字符串
     */
    public String getHQDueDate(final String ContractCode, final String Market)
    {
        PbCodeInfo codeInfo = new PbCodeInfo((short) PbSTD.StringToInt(Market), ContractCode);
        PbStockRecord record = new PbStockRecord();
        // The strike date is read only when getHQData reports success; otherwise "" is returned.
        // codeInfo.MarketID is the market parsed above.
        if ( PbHQDataManager.getInstance().getHQData(record, codeInfo.MarketID, ContractCode, false) )
        {
            return PbViewTools.formatDateFromINT(record.OptionRecord.StrikeDate);
        }

        return "";
    }

    /* @fun: getOptionStrikeUnit 查询行权单位
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: 合约标准行权单位的值
     */
    public int getOptionStrikeUnit(final String ContractCode,final String Market)
    {
        short market = (short) PbSTD.StringToInt(Market);
        PbStockRecord record = new PbStockRecord();
        // fetchHQRecord picks the futures-option, stock-option or general source from the market
        // and group flag; without data, the strike unit defaults to 1.
        if ( fetchHQRecord( record, market, ContractCode ) )
        {
            return record.OptionRecord.StrikeUnit;
        }

        return 1;
    }

    /*
     * @fun：isSpotQHorZQRule 当前合约是否是国债或期货：合约为国债或期货则返回0，合约为股票则返回1，其他合约返回-1
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: [0, 1, -1]
     */
    public int isSpotQHorZQRule(final String ContractCode, final String Market)
    {
        short market = (short) PbSTD.StringToInt(Market);
        // The group flag is 0 when the market has no name table, and that 0 is what the checks
        // below then receive.
        int groupFlag = getHQGroupFlag(ContractCode,Market);

        // The futures check with group flag runs first, so a market matching both checks returns
        // 0, not 1.
        if ( PbDataTools.isStockCash_QH( market ,groupFlag) )
        {
            return 0;
        }
        else if ( PbDataTools.isStockCash_GuPiao( market ) )
        {
            return 1;
        }
        else
        {
            return -1;
        }

    }

    /*
     * @fun：isGoldFutureOrSpot 是否是黄金期货或现货
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: 类型0, 期货或1，现货或-1，其他
     */
    public int isGoldFutureOrSpot(final String ContractCode,final String Market)
    {
        int c_ItemId = 0;
        short market = (short) PbSTD.StringToInt(Market);
        int groupFlag = getHQGroupFlag(ContractCode,Market);

        // Gold TD is tested before gold spot, so a contract matching both is reported as 0.
        if ( PbDataTools.isStockSHGoldTD( market ,groupFlag) )
        {
            c_ItemId = 0;
        }
        else if ( PbDataTools.isStockSHGoldXH( market,groupFlag ) )
        {
            c_ItemId = 1;
        }
        else
        {
            c_ItemId = -1;
        }

        return c_ItemId;
    }

    /*
     * @fun：getHQLastBasePrice 查询当前的昨结算
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: 昨结字符串
     */
    public String getHQLastBasePrice(final String ContractCode,final String Market) {
        short market = (short) PbSTD.StringToInt(Market);
        PbStockRecord stockRecord = new PbStockRecord();
        // As in getHQZDInfo, the fetch result is ignored. The base price comes from
        // PbDataTools.getLastBasePrice and is formatted with the record's own PriceDecimal and
        // PriceRate, passed as both value and reference price.
        PbHQDataManager.getInstance().getHQData(stockRecord, market, ContractCode, false);

        int orgPrice = PbDataTools.getLastBasePrice(stockRecord);
        String priceStr = PbViewTools.getStringByPrice(orgPrice, orgPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);

        return priceStr;
    }
    /*
     * @fun：getHQNowPrice 查询当前的现价
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: 现价字符串
     */
    public String getHQNowPrice(final String ContractCode,final String Market) {
        short market = (short) PbSTD.StringToInt(Market);
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, market, ContractCode, false);
        // Field id 5 of the record is formatted by PbViewTools; a failed fetch still yields a
        // string built from an empty record.
        String priceStr = PbViewTools.getStringByFieldID(stockRecord, 5);

        return priceStr;
    }
    /*
     * @fun：isHasLocalFile 查询本地文件
     * @param:fileName 文件名
     * @result: 是否存在YES,否则为NO
     */
    public boolean isHasLocalFile(final String fileName)
    {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        int size = fileService.getFileSize(fileName);

        // Any size of 0 or more counts as present, so an empty file returns true.
        boolean isHave = size>=0?true:false;

        return isHave;
    }

    /*
     * @fun：getHQPriceDecimal 查询合约小数位数
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: 合约标准小数位数
     */
    public  int getHQPriceDecimal(final String ContractCode,final String Market)
    {
        short market = (short) PbSTD.StringToInt(Market);

        // Returns 0 when the market has no name table; otherwise the PriceDecimal that getItemData
        // fills for that code.
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);
        if (null == nameTable)
        {
            return 0;
        }
        PbNameTableItem item = new PbNameTableItem();
        nameTable.getItemData(item, market, ContractCode);

        return item.PriceDecimal;
    }

    /* @fun: getHQPriceRate 查询价格倍率
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: 合约价格倍率
     */
    public int getHQPriceRate(final String ContractCode,final String Market)
    {
        short market = (short) PbSTD.StringToInt(Market);
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);

        if (null == nameTable)
        {
            // Same lookup as getHQPriceDecimal, but the missing-table case is logged before 0 is
            // returned.
            PbLog.e(TAG,"getHQPriceRate error!");
            return 0;
        }

        PbNameTableItem item = new PbNameTableItem();
        nameTable.getItemData(item, market, ContractCode);

        return item.PriceRate;
    }

    /* @fun: getHQGroupFlag 获取合约组标志
     * @param:ContractCode 合约代码
     * @param:MarketID 市场ID
     * @result: 合约组标志
     */
    public int getHQGroupFlag(final String ContractCode,final String Market)
    {
        short market = (short) PbSTD.StringToInt(Market);
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);

        if (null == nameTable)
        {
            // isSpotQHorZQRule and isGoldFutureOrSpot also receive this 0 for a market with no
            // name table.
            return 0;
        }

        PbNameTableItem item = new PbNameTableItem();
        nameTable.getItemData(item, market, ContractCode);

        return item.GroupFlag;
    }

    /*
     * @fun：getTradeContract 从已成交的期权组合列表中查询合约字段
     * @param:field 字段key
     * @param:market 市场
     * @param:code 合约代码
     */
    public String getTradeContract(final String field, final String market, final String code)
    {
        // Requires current trade data; the "data" array of the dealt step-option list is searched
        // linearly.
        JSONArray stepOptionList = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        String result = "";
        if (stepOptionList == null)
        {
            PbLog.e(TAG, "getTradeContract---stepOptionList is null!");
            return "";
        }

        int size = stepOptionList.size();
        for (int i = 0; i < size; i++)
        {
            JSONObject item = (JSONObject) stepOptionList.get(i);
            String itemCode = item.getAsString("54");
            String itemMarket = item.getAsString("63");
            // The code is matched against key "54" and the market against key "63", both
            // case-insensitively; the first matching item's field value is returned, and "" when
            // nothing matches.
            if (itemCode.equalsIgnoreCase(code) && itemMarket.equalsIgnoreCase(market))
            {
                return item.getAsString(field);
            }
        }

        return result;
    }

    /*
     * @fun：getTradeMSSL 从已成交的期权组合列表中查询数量
     * @param:market 市场
     * @param:code 合约代码
     */
    public int getTradeMSSL(final String market, final String code)
    {
        JSONArray stepOptionList = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        int result = -1;
        if (stepOptionList == null)
        {
            PbLog.e(TAG, "getTradeMSSL---stepOptionList is null!");
            return -1;
        }

        int size = stepOptionList.size();
        for (int i = 0; i < size; i++)
        {
            JSONObject item = (JSONObject) stepOptionList.get(i);
            String itemCode = item.getAsString("54");
            String itemMarket = item.getAsString("63");
            if (itemCode.equalsIgnoreCase(code) && itemMarket.equalsIgnoreCase(market))
            {
                // Key "244" of the first matching item is parsed to an int; -1 means no list or no
                // match.
                return PbSTD.StringToInt(item.getAsString("244"));
            }
        }

        return result;
    }

    /*
     * @fun：getJBZJData 按币种汇率汇总资金字段
     * @param:nTradeID 交易id
     */
    public String getJBZJData(int nTradeID)
    {
        // Returns "" when there is no current trade data, or when the BC money set has no "data"
        // array.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null)
        {
            return "";
        }

        mMoney = currentTradeData.GetMoney();
        bcMoney = currentTradeData.GetBCMoney();
        JSONObject result = new JSONObject();
        // The fields to sum come from a comma-separated string in PbGlobalData, split on commas.
        String[] fields = PbGlobalData.getInstance().getWPCalculateFields().split("\\,");
        JSONArray moneyArray = (JSONArray) mMoney.get("data");
        // A missing money array counts as zero items, so only the base-currency keys can end up in
        // the result.
        int moneyCount = moneyArray == null ? 0 : moneyArray.size();
        JSONArray bcArray = (JSONArray) bcMoney.get("data");
        if (bcArray == null)
        {
            PbLog.e("jArrayBC is null!");
            return "";
        }

        int bcCount = bcArray.size();
        //取基准币种
        for (int i = 0; i < bcCount; i++)
        {
            // The first BC item whose "7020" equals "1" supplies the "56" and "57" values written
            // into the result; if none does, those keys are absent.
            JSONObject bcItem = (JSONObject) bcArray.get(i);
            String baseFlag = bcItem.getAsString("7020");
            if (baseFlag != null && baseFlag.compareTo("1") == 0)
            {
                String currency = bcItem.getAsString("56");
                String currencyName = bcItem.getAsString("57");
                result.put("56", currency);
                result.put("57", currencyName);
                break;
            }
        }

        //按汇率折算后累加
        for (int i = 0; i < moneyCount; i++)
        {
            JSONObject moneyItem = (JSONObject) moneyArray.get(i);
            String currency = moneyItem.getAsString("56");
            // Each money item is paired with the first BC item that has the same "56" value; a
            // money item with no such BC entry adds nothing.
            for (int j = 0; j < bcCount; j++)
            {
                JSONObject bcItem = (JSONObject) bcArray.get(j);
                if (bcItem.getAsString("56").compareTo(currency) != 0)
                {
                    continue;
                }

                String rate = bcItem.getAsString("7019");
                for (int k = 0; k < fields.length; k++)
                {
                    String value = moneyItem.getAsString(fields[k]);
                    if (value != null && !value.isEmpty())
                    {
                        double amount = PbSTD.StringToValue(value);
                        float exchangeRate = PbSTD.StringToValue(rate);
                        // The amount is multiplied by the rate, parsed as a float, and added to
                        // the running total kept as a string in result. The total is re-formatted
                        // to two decimals at every step, so a total of 10.00 plus 100 at rate 7.1
                        // is stored as 720.00.
                        double total = PbSTD.StringToValue(result.getAsString(fields[k])) + amount * exchangeRate;
                        String totalStr = new DecimalFormat("0.00").format(total);
                        result.put(fields[k], totalStr);
                    }
                }
                break;
            }
        }

        return result.toJSONString();
    }

    //这里认为入参的value是个唯一的标识符;这里返回MD5编码
    public String getProcessUUID(final String Process)
    {
        // The IMEI is prefixed to the process string before MD5 hashing, so on one device the same
        // process string always gives the same result.
        return PbMD5Util.MD5(PbGlobalData.getInstance().getIMEI() + Process);
    }

    public void resetKeepAccOnlineTimer()
    {
        // Delegates the online-time reset to PbJYDataManager.resetOnlineTime.
        PbJYDataManager.getInstance().resetOnlineTime();
    }

    public String readConfig(final String fullPath)
    {
        // Returns the file at fullPath as a string, read by PbFileService.readFileWithPath with
        // the app context.
        return new PbFileService(PbGlobalData.getInstance().getContext()).readFileWithPath(fullPath);
    }

    public String getGPTradeMarketFromHQCode(final String hqCode)
    {
        return PbGlobalData.getInstance().getGPTradeMarketFromHQCode(hqCode);
    }

    //按合约类型读取行情记录
    public final boolean fetchHQRecord(PbStockRecord record, short MarketID, String code)
    {
        // Returns false when the market has no name table, leaving record untouched.
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(MarketID);

        if (null == nameTable)
        {
            return false;
        }

        PbNameTableItem item = new PbNameTableItem();
        nameTable.getItemData(item, MarketID, code);

        // The futures-option check uses the contract's group flag and runs before the stock-option
        // check, so a market matched by both reads from the futures-option source; any other
        // market uses the general source.
        if ( PbDataTools.isStockQHQiQuan(MarketID, item.GroupFlag ))
        {
            return PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, MarketID, code, false);
        }
        else if ( PbDataTools.isStockQiQuan( MarketID  ))
        {
            return PbHQDataManager.getInstance().getHQData_QQ().getData(record, MarketID, code, false);
        }
        else
        {
            return PbHQDataManager.getInstance().getHQData_Other().getData(record, MarketID, code, false);
        }
    }
}
