/*
 * Holds process-wide app state behind a lazily created singleton: version and first-install flags,
 * the saved quote login, the cloud certify token, the current selection and the settings read from
 * the configuration files. Parsed configuration is cached in fields (main config, navigators,
 * config center, privacy, column lists, user market lists). Every cached reader first calls
 * checkConfPath, so assigning CONF_PATH or calling reloadConfig makes the next read parse the
 * files again. initAppComm must run first, because readConf returns empty text while mContext is
 * null and the token file needs a context. User choices such as visible columns, price-change base
 * and the login go through PbPreferenceEngine, while the token is written to a file in the app's
 * files directory.
 */
package com.galrero.uimanager.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.uidefine.PbGlobalDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.StringReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide settings and state. The settings come from the configuration files under
 * CONF_PATH (read from the app's files, else from its assets): PbMain.cfg (a JSON object of
 * scalar settings, market and contract lists), PbAppNavConfig.cfg (the navigators),
 * PbSettingForH5.json (the config center), PbPrivacy.json, the *TitleSetting.xml column lists and
 * the *Market.xml user market lists. User choices are kept through PbPreferenceEngine.
 */
public class PbGlobalData {
    /**
     * Public and mutable; checkConfPath compares it with mLoadedConfPath, so assigning another
     * folder discards every cache at the next cached read.
     */
    public static String CONF_PATH = "pbres/native";
    public static boolean neeedReloadqiQuanFragment;
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static PbGlobalData instance;
    /**
     * Preference keys for the saved quote login; the value under PREF_LOGIN_PWD is either
     * AES-encrypted through PbEncryption or empty.
     */
    private static final String PREF_LOGIN_NAME = "hqloginname";
    private static final String PREF_LOGIN_TYPE = "hqlogintype";
    private static final String PREF_LOGIN_PWD = "hqloginpwd";

    public ArrayList<PbNameTableItem> mCurrentStockArray = new ArrayList<PbNameTableItem>();
    public ArrayList<PbRiskSignAccountInfo> mRiskSignDatas;
    /**
     * -1 means no task has been recorded yet; getTopTaskId sets it on its first call.
     */
    public int mTopTaskId = -1;

    private Context mContext;
    private String mAppVersion = "";
    private String mInnerVersion = "";
    /**
     * Both flags are set once in initAppComm by comparing the given version with the saved
     * "appversion" preference.
     */
    private boolean mNewVersion;
    private boolean mFirstInstalled;
    private PbAppInfo mAppInfo = new PbAppInfo();
    /**
     * The CONF_PATH the caches were read from; it starts null, so the first cached read always
     * resets the caches.
     */
    private String mLoadedConfPath;
    /**
     * Null means the file has not been read yet; reloadConfig nulls these fields so they are
     * parsed again on next use.
     */
    private JSONObject mMainCfg;
    private JSONObject mConfigCenter;
    private JSONObject mPrivacy;
    private ArrayList<PbMainNavigator> mNavigators;
    /**
     * Starts true until hqReconnectCheck or setNetWorkStatus records the real state.
     */
    private boolean mNetWorkAvailable = true;
    private boolean mIgnoringBatteryOptimizations;

    private String mLoginName = "";
    private String mLoginPwd = "";
    private int mLoginType;
    /**
     * The parsed certify reply, or null when there is no token; tokenField then gives "" for every
     * field.
     */
    private JSONObject mTokenInfo;
    private Class mCustomCertifyPage;

    private PbCodeInfo mCurrentOption;
    private PbCodeInfo mCurrentCodeInfoForStock;
    private PbStockRecord mCurrentRecord;
    private boolean mSelectRecordFormKC;
    private boolean mSelectRecordFormLisyView;
    /**
     * Final lists; callers get the same instances every time and fill or clear them in place.
     */
    private final ArrayList<PbDealRecord> mDealDataArray = new ArrayList<PbDealRecord>();
    private final ArrayList<PbTrendRecord> mTrendDataArray = new ArrayList<PbTrendRecord>();
    private ArrayList<PbMyTitleSetting> mPianDuTitleArray;
    private ArrayList<PbMyTitleSetting> mVixTitleArray;

    /**
     * User market lists stay null until their getter first runs; reloadConfig sets them back to
     * null.
     */
    private ArrayList<PbCUserMarket> mQHsettingList, mXHsettingList, mGJSsettingList, mWPsettingList, mGPsettingList;
    /**
     * Parallel lists: entry i of the codes pairs with entry i of the markets, and initZLHY
     * replaces both together.
     */
    private ArrayList<String> mZLHYCodeList = new ArrayList<String>();
    private ArrayList<Short> mZLHYMarketList = new ArrayList<Short>();
    /**
     * While this stays empty, getSpotHY parses SpotHY from the main config on every call.
     */
    private ArrayList<PbCodeInfo> mXHTradeHY = new ArrayList<PbCodeInfo>();
    /**
     * Parsed column lists keyed by file name; the stored lists are never handed out, because
     * titlesAll returns copies.
     */
    private final HashMap<String, ArrayList<PbMyTitleSetting>> mTitleSettings = new HashMap<String, ArrayList<PbMyTitleSetting>>();

    /** A third-party app the screens can open or offer for download. */
    public static class PbThirdAppInfo {
        public String packageName = "";
        public String noticeInfo = "";
        public String downloadUrl = "";
    }

    public static synchronized PbGlobalData getInstance() {
        // The synchronized getter keeps two threads from each creating an instance.
        if (instance == null) instance = new PbGlobalData();
        return instance;
    }

    // ---------------------------------------------------------------- start-up

    public void initAppComm(Application app, String appVersion, String innerVersion) {
        // Records the application context, the versions and the app identity, then compares
        // mAppVersion with the "appversion" preference. Example: a saved "" sets both
        // mFirstInstalled and mNewVersion; a saved "5.3.18" with "5.3.19" given sets only
        // mNewVersion. The new version is saved at once, so both flags hold only in the process
        // that first sees the change.
        mContext = app.getApplicationContext();
        mAppVersion = appVersion == null ? "" : appVersion;
        mInnerVersion = innerVersion == null ? "" : innerVersion;
        mAppInfo.appPreferenceName = PbGlobalDef.APP_PREFERENCE;
        mAppInfo.appName = String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
        mAppInfo.icon = app.getApplicationInfo().icon;
        mAppInfo.appId = app.getPackageName();
        String lastVersion = PbPreferenceEngine.getInstance().getString(getAppPreferenceName(), "appversion", "");
        mFirstInstalled = lastVersion.isEmpty();
        mNewVersion = !mAppVersion.equals(lastVersion);
        PbPreferenceEngine.getInstance().saveString(getAppPreferenceName(), "appversion", mAppVersion);
        mLoginName = PbPreferenceEngine.getInstance().getString(getAppPreferenceName(), PREF_LOGIN_NAME, "");
        mLoginType = PbPreferenceEngine.getInstance().getInt(getAppPreferenceName(), PREF_LOGIN_TYPE, 0);
        // An empty saved password skips decryption, and a null result from decryptedAES falls back
        // to "", so mLoginPwd is not left null.
        String pwd = PbPreferenceEngine.getInstance().getString(getAppPreferenceName(), PREF_LOGIN_PWD, "");
        mLoginPwd = pwd.isEmpty() ? "" : new PbEncryption(mContext).decryptedAES(pwd);
        if (mLoginPwd == null) mLoginPwd = "";
        // Restores the token that setCloudCertifyTokenInfo saved; the result is null when the file
        // is missing or is not a JSON object.
        mTokenInfo = readTokenFile();
    }

    public void initAppPrivate(Application app) {
        // Keeps the context set by initAppComm if that already ran, then drops every cached
        // setting so that the files under CONF_PATH are read on first use.
        if (mContext == null) mContext = app.getApplicationContext();
        reloadConfig();
    }

    /** Drops the cached configuration so that the next read loads the files under CONF_PATH. */
    public synchronized void reloadConfig() {
        // Only nulls and clears fields; nothing is read here, so the next cfg getter,
        // getAppNavigator, column getter or user-market getter parses its file again.
        // mLoadedConfPath, mXHTradeHY and the lists built by initZLHY are not touched.
        mMainCfg = null;
        mConfigCenter = null;
        mPrivacy = null;
        mNavigators = null;
        mTitleSettings.clear();
        mQHsettingList = mXHsettingList = mGJSsettingList = mWPsettingList = mGPsettingList = null;
    }

    public void correctConfigMode() {
        reloadConfig();
    }

    public Context getContext() {
        return mContext;
    }

    public PbAppInfo getPbAppInfo() {
        return mAppInfo;
    }

    public String getAppPreferenceName() {
        // Falls back to the PbGlobalDef default when the app info carries no preference name.
        return mAppInfo.appPreferenceName != null ? mAppInfo.appPreferenceName : PbGlobalDef.APP_PREFERENCE;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getAppVersionName() {
        try {
            // Prefers the installed package's versionName; a null name or a failed lookup gives
            // the version passed to initAppComm.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName == null ? mAppVersion : info.versionName;
        } catch (Exception e) {
            return mAppVersion;
        }
    }

    public String getInnerVersion() {
        return mInnerVersion;
    }

    /** "5.3.19.0" becomes "5.3.19": the build part is dropped. */
    public String convertVersionInfo(String version) {
        // At most the first three dot-separated parts are kept: null gives "", "5.3" comes back
        // unchanged, and "1.2.3.4.5" becomes "1.2.3".
        if (version == null) return "";
        String[] parts = version.split("\\.");
        if (parts.length <= 3) return version;
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    public boolean isNewVersion() {
        return mNewVersion;
    }

    public boolean isFirstInstalled() {
        return mFirstInstalled;
    }

    public String getEnvironmentFilesPath() {
        return mContext.getFilesDir().getAbsolutePath();
    }

    /** The path of a configuration file, relative to the app's files (or assets). */
    public String getPbresConfPathWithFileName(String fileName) {
        // CONF_PATH is read on every call, so a changed folder applies at once to every path built
        // afterwards.
        return CONF_PATH + "/" + fileName;
    }

    public boolean isStartupImgExist() {
        // True only when StartupImage names a file and PbFileService reports a size above zero for
        // it under CONF_PATH; a missing key gives "" and so false.
        String name = cfgString("StartupImage", "");
        return !name.isEmpty() && new PbFileService(mContext).getFileSize(getPbresConfPathWithFileName(name)) > 0;
    }

    // ---------------------------------------------------------------- configuration files

    private String readConf(String fileName) {
        // With no context the text is "", which readJsonConf turns into an empty object and the
        // XML readers into empty lists.
        return mContext == null ? "" : new PbFileService(mContext).readFileWithPath(getPbresConfPathWithFileName(fileName));
    }

    private JSONObject readJsonConf(String fileName) {
        // A parse failure, or a top-level value that is not an object (an array, a number, empty
        // text), gives a new empty JSONObject, so callers can call get without a null check.
        Object o = null;
        try {
            o = JSONValue.parse(readConf(fileName));
        } catch (Exception e) {
            o = null;
        }
        return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
    }

    private PbIniFile readIni(String fileName) {
        // Builds a new PbIniFile on each call; nothing is cached, so every ini getter reads its
        // file again.
        PbIniFile ini = new PbIniFile();
        ini.setFilePathAndName(mContext, getPbresConfPathWithFileName(fileName));
        return ini;
    }

    /** Drops what was read from another configuration folder once CONF_PATH has changed. */
    private synchronized void checkConfPath() {
        // After the first reset, a reset happens only when CONF_PATH holds a different string from
        // the one the caches were read from.
        if (!CONF_PATH.equals(mLoadedConfPath)) {
            reloadConfig();
            mLoadedConfPath = CONF_PATH;
        }
    }

    private synchronized JSONObject mainCfg() {
        // Every cfg helper passes through here, so the main config is parsed once per
        // configuration folder.
        checkConfPath();
        if (mMainCfg == null) {
            mMainCfg = readJsonConf(PbGlobalDef.PBFILE_MAIN_CFG);
            // the new-feature pages a first start shows (NewFutresManager opens them as assets)
            ArrayList<String> pages = new ArrayList<String>();
            // cfgList calls mainCfg again; mMainCfg is already assigned above, so that nested call
            // returns the cached object instead of recursing without end. The AppLoad names become
            // full paths under CONF_PATH.
            for (String name : cfgList("AppLoad")) pages.add(getPbresConfPathWithFileName(name));
            mAppInfo.setAppLoadArr(pages.toArray(new String[0]));
        }
        return mMainCfg;
    }

    private String cfgString(String key, String def) {
        Object v = mainCfg().get(key);
        // A present value of any type, number or boolean included, is turned into text; only a
        // missing key or a JSON null gives def.
        return v == null ? def : String.valueOf(v);
    }

    private int cfgInt(String key, int def) {
        Object v = mainCfg().get(key);
        // Numbers and numeric strings both go through PbSTD.StringToInt, so "15" and 15 read the
        // same.
        return v == null ? def : PbSTD.StringToInt(String.valueOf(v));
    }

    private boolean cfgBool(String key, boolean def) {
        Object v = mainCfg().get(key);
        if (v == null) return def;
        // Only "true" in any letter case, or "1", counts as true; any other present value, such as
        // "yes" or 0, gives false rather than def.
        String s = String.valueOf(v);
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    private ArrayList<String> cfgList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        Object v = mainCfg().get(key);
        // Takes either a JSON array or one comma-separated string. Example: "29, 35,,38" gives
        // ["29","35","38"], because the string parts are trimmed and empty parts are skipped;
        // array elements are kept as they are, without trimming or filtering.
        if (v instanceof JSONArray) {
            for (Object o : (JSONArray) v) list.add(String.valueOf(o));
        } else if (v != null) {
            for (String s : String.valueOf(v).split(",")) {
                if (!s.trim().isEmpty()) list.add(s.trim());
            }
        }
        return list;
    }

    private HashMap<String, String> cfgMap(String key) {
        HashMap<String, String> map = new HashMap<String, String>();
        Object v = mainCfg().get(key);
        // Reads only a JSON object, turning its values into text; any other type gives an empty
        // map.
        if (v instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return map;
    }

    /** A list of "market,code[,name]" entries under key. */
    private ArrayList<PbCodeInfo> cfgCodes(String key) {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        for (String item : cfgList(key)) {
            // Each entry splits on commas or bars. Example: "1|600000|Name" gives market 1, code
            // "600000" and name "Name"; an entry with fewer than two parts is dropped. The third
            // PbCodeInfo argument is always 0 here.
            String[] mc = item.split("[,|]");
            if (mc.length >= 2) list.add(new PbCodeInfo((short) PbSTD.StringToInt(mc[0].trim()), mc[1].trim(), (short) 0, mc.length > 2 ? mc[2].trim() : null));
        }
        return list;
    }

    public PbIniFile getTradeCfgIni() {
        return readIni(PbGlobalDef.PBFILE_TRADE_CONFIG);
    }

    public PbIniFile getWPTradeCfgIni() {
        return readIni(PbGlobalDef.PBFILE_WP_TRADECFG);
    }

    public PbIniFile getm_fileDayLightIni() {
        return readIni(PbGlobalDef.PBFILE_DAYLIGHT);
    }

    // ---------------------------------------------------------------- scalar settings

    public String getJGID() { return cfgString("JGID", "1000"); }
    /**
     * Each scalar getter reads the cached main config with a fixed key and default; a missing key
     * gives the default, and a present key is converted by cfgString, cfgInt or cfgBool.
     */
    public String getJGAccount() { return cfgString("JGAccount", ""); }
    public String getJGPwd() { return cfgString("JGPwd", ""); }
    public String getPoboNumber() { return cfgString("PoboNumber", ""); }
    public int getAppStyle() { return cfgInt("AppStyle", 0); }
    public String getBoRuiAddress() { return cfgString("BoRuiAddress", ""); }
    public String getBoRuiAppId() { return cfgString("BoRuiAppId", ""); }
    public String getPingAnSDKAppId() { return cfgString("PingAnSDKAppId", ""); }
    public String getPingAnSDKChannel() { return cfgString("PingAnSDKChannel", ""); }
    public String getCrashLogServer() { return cfgString("CrashLogServer", ""); }
    public boolean isCrashLogSettingOn() { return cfgBool("CrashLog", false); }
    public boolean getPoboWebviewDebugEnable() { return cfgBool("WebviewDebug", false); }
    public String getH5HomepageUrl() { return cfgString("H5HomepageUrl", ""); }
    public String getH5MyHomeUrl() { return cfgString("H5MyHomeUrl", ""); }
    public String getNewsCJRLUrl() { return cfgString("NewsCJRLUrl", ""); }
    public String getRiskTestUrl() { return cfgString("RiskTestUrl", ""); }
    public String get3vHelpUrl() { return cfgString("3vHelpUrl", ""); }
    public boolean get3vEnable() { return cfgBool("3vEnable", false); }
    public boolean get3vBeiDuiEnabled() { return cfgBool("3vBeiDuiEnable", false); }
    public String getDongWuZhangTingUrl() { return cfgString("DongWuZhangTingUrl", ""); }
    public String getPoboChannelMgrURL() { return cfgString("PoboChannelMgrURL", ""); }
    public String getPrivacyPoliciesMarkUrl() { return cfgString("PrivacyPoliciesMarkUrl", ""); }
    /**
     * Unlike the getters around it, this one reads the privacy file, not the main config.
     */
    public String getPrivacyPoliciesVersion() { return readFieldFromPrivacy("version"); }
    public String getTradeJSDURL() { return cfgString("TradeJSDURL", ""); }
    public int getTradeJSDType() { return cfgInt("TradeJSDType", 0); }
    public String getCloudTradeUrl() { return cfgString("CloudTradeUrl", ""); }
    public String getCloudCertifyRootUrl() { return cfgString("CloudCertifyRootUrl", ""); }
    /**
     * Falls back to CloudCertifyRootUrl when CloudCertifyURL is absent, and to "" when both are
     * absent.
     */
    public String getCloudCertifyURL() { return cfgString("CloudCertifyURL", getCloudCertifyRootUrl()); }
    public int getCloudCertifyServerType() { return cfgInt("CloudCertifyServerType", 0); }
    public String getHBXQHintText() { return cfgString("HBXQHintText", ""); }
    public String getXHOrderKPSegmentTitiles() { return cfgString("XHOrderKPSegmentTitles", ""); }
    public String getXHOrderMenuSegmentTitiles() { return cfgString("XHOrderMenuSegmentTitles", ""); }
    public String getTradeBottomsFromRes() { return cfgString("TradeBottoms", ""); }
    public String getWPCalculateFields() { return cfgString("WPCalculateFields", ""); }
    public int getGaijiaTimeout() { return cfgInt("GaijiaTimeout", 3); }
    public int getWtTimeout() { return cfgInt("WtTimeout", 10); }
    public int getStartUpTimeoutSeconds() { return cfgInt("StartUpTimeout", 15); }
    public int getDefaultQhTradeMode() { return cfgInt("DefaultQhTradeMode", 0); }
    public int getOptionInfoConfig() { return cfgInt("OptionInfoConfig", -1); }
    public int getRegLoadType() { return cfgInt("RegLoadType", 1); }
    public boolean getWTPriceOutCheck() { return cfgBool("WTPriceOutCheck", true); }
    public boolean getWTTransactionFeeCheck() { return cfgBool("WTTransactionFeeCheck", false); }
    public int getWTTransactionFee() { return cfgInt("WTTransactionFee", 20); }
    public String getGatewayMarkVersion() { return cfgString("GatewayMarkVersion", ""); }
    public boolean isShowGatewayMark() { return cfgBool("ShowGatewayMark", false); }
    public boolean showLocalNicked() { return cfgBool("ShowLocalNicked", false); }
    public boolean showAddressSwitchBtn() { return cfgBool("ShowAddressSwitch", false); }
    public boolean isLoadProgressMsgShow() { return cfgBool("LoadProgressMsgShow", true); }
    public boolean hasLocationInSettingCenter() { return cfgBool("LocationInSettingCenter", false); }
    public boolean isTimeZoneSupport() { return cfgBool("TimeZoneSupport", false); }
    public boolean isSupportCloudSelf() { return cfgBool("CloudSelf", false); }
    public boolean isQhSupportDemolitionOrder() { return cfgBool("QhDemolitionOrder", false); }
    public String getOptionRiskBookName() { return cfgString("OptionRiskBookName", ""); }
    /**
     * The risk book texts are read from their files on every call, with no caching.
     */
    public String getOptionRiskBookContent() { return readConf(PbGlobalDef.PB_OPTION_RISK_DISCLOSURE_TXT); }
    public String getRzrqRiskBookName() { return cfgString("RZRQRiskBookName", ""); }
    public String getRZRQRiskBookContent() { return readConf(PbGlobalDef.PB_RZRQ_RISK_DISCLOSURE_TXT); }
    public String getStockRiskBookName() { return cfgString("StockRiskBookName", ""); }
    public String getStockRiskBookContent() { return readConf(PbGlobalDef.PB_STOCK_RISK_DISCLOSURE_TXT); }

    /** The current time as HHmmss. */
    public String getTimeToHMS() {
        // Locale.US keeps the digits ASCII whatever the device locale; for example, 09:05:07 gives
        // "090507".
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
    }

    private PbThirdAppInfo thirdApp(String key) {
        // Builds a new object on each call; a missing key, a value that is not an object, or any
        // missing field leaves "" so that callers see no null fields.
        PbThirdAppInfo info = new PbThirdAppInfo();
        Object v = mainCfg().get(key);
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            info.packageName = o.getAsString("packageName") == null ? "" : o.getAsString("packageName");
            info.noticeInfo = o.getAsString("noticeInfo") == null ? "" : o.getAsString("noticeInfo");
            info.downloadUrl = o.getAsString("downloadUrl") == null ? "" : o.getAsString("downloadUrl");
        }
        return info;
    }

    public PbThirdAppInfo getStockApp() { return thirdApp("StockApp"); }
    public PbThirdAppInfo getThirdApp1() { return thirdApp("ThirdApp1"); }
    public PbThirdAppInfo getThirdApp2() { return thirdApp("ThirdApp2"); }

    public HashMap<String, String> getXgConfigInfo() { return cfgMap("XgConfig"); }
    public HashMap getXQConfigByType(String type) {
        // Returns the sub-object under XQConfig for type, or null when either level is missing or
        // is not an object; the map returned belongs to the cached config, so changes to it last
        // until the next reload.
        Object v = mainCfg().get("XQConfig");
        Object o = v instanceof JSONObject ? ((JSONObject) v).get(type) : null;
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    public ArrayList getOptionStrategyJson() {
        Object o = null;
        try {
            // Parsed on every call; anything other than a top-level array gives an empty
            // JSONArray.
            o = JSONValue.parse(readConf(PbGlobalDef.PB_OPTION_STRATEGY_JSON));
        } catch (Exception e) {
            o = null;
        }
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }

    // ---------------------------------------------------------------- what the app supports

    /**
     * The login types (0 stock, 5 futures, 6 stock option, 8 gold, 10 spot, ...) from
     * "SupportLoginType": [{"type":"0","trade":true,"markets":["SHSE-A"]}].
     */
    public ArrayList<PbLogintMarkets> getSupportLoginType() {
        // Parses the list on every call, so isHQSupport and the other checks parse it again each
        // time. Non-object entries are skipped; a missing "type" becomes the text "null", and
        // "trade" counts only when its text is "true" in any case.
        ArrayList<PbLogintMarkets> list = new ArrayList<PbLogintMarkets>();
        Object v = mainCfg().get("SupportLoginType");
        if (!(v instanceof JSONArray)) return list;
        for (Object o : (JSONArray) v) {
            if (!(o instanceof JSONObject)) continue;
            JSONObject jo = (JSONObject) o;
            PbLogintMarkets m = new PbLogintMarkets();
            m.supportHQType = String.valueOf(jo.get("type"));
            m.tradeSupport = "true".equalsIgnoreCase(String.valueOf(jo.get("trade")));
            Object markets = jo.get("markets");
            if (markets instanceof JSONArray) {
                for (Object mk : (JSONArray) markets) m.markets.add(String.valueOf(mk));
            }
            list.add(m);
        }
        return list;
    }

    public boolean isHQSupport(String type) {
        // True when any configured entry has this type, whether or not that entry trades.
        for (PbLogintMarkets m : getSupportLoginType()) {
            if (TextUtils.equals(m.supportHQType, type)) return true;
        }
        return false;
    }

    public boolean isTradeSupport(String type) {
        for (PbLogintMarkets m : getSupportLoginType()) {
            // The first entry with the type decides, so a later duplicate entry is ignored.
            if (TextUtils.equals(m.supportHQType, type)) return m.tradeSupport;
        }
        return false;
    }

    public ArrayList<String> getJYSupportTypeArray() {
        ArrayList<String> list = new ArrayList<String>();
        for (PbLogintMarkets m : getSupportLoginType()) {
            if (m.tradeSupport) list.add(m.supportHQType);
        }
        return list;
    }

    public boolean isHQSupportGPQQ() {
        return isHQSupport("6");
    }

    public boolean isHqSupportQHQQ() {
        // Needs both login type 8 in SupportLoginType and a non-empty QHQQHQMarkets list.
        return isHQSupport("8") && !getQHQQHQMarketFromMainCfg().isEmpty();
    }

    /** Whether the contract's market can be traded with one of the trade-supported login types. */
    public boolean getSupportTrade(short market, short groupFlag) {
        // A market found in none of the configured lists gives null and so false.
        String type = loginTypeOfMarket(market);
        return type != null && isTradeSupport(type);
    }

    /** The login type trading the quote market: 0 stock, 6 stock option, 8 futures, 7 gold, 10 spot, 9 foreign. */
    private String loginTypeOfMarket(short market) {
        // The lists are checked in this order and the first match wins, so a market listed as both
        // stock and futures maps to "0". Example: a market 29 found only in QHMarkets gives "8",
        // and so does one found only in QHQQHQMarkets.
        String m = String.valueOf(market);
        if (getGPHQMarketFromMainCfg().contains(m)) return "0";
        if (getQQHQMarketFromMainCfg().contains(m)) return "6";
        if (getQHMarketSet().contains(m) || getQHQQHQMarketFromMainCfg().contains(m)) return "8";
        if (getGJSMarketSet().contains(m)) return "7";
        if (getXHMarketSet().contains(m)) return "10";
        if (getWPMarketSet().contains(m)) return "9";
        return null;
    }

    /** Alert (condition order) support; -1 for either argument means any. */
    public boolean checkAlertTradeSupport(int loginType, int market) {
        return checkSupport("AlertTradeSupport", loginType, market);
    }

    public boolean checkCloudTradeSupport(int loginType, int market) {
        return checkSupport("CloudTradeSupport", loginType, market);
    }

    private boolean checkSupport(String key, int loginType, int market) {
        // The list holds login types as text. A loginType of -1 asks whether the list has any
        // entry at all; otherwise the type must appear as its decimal text, so 8 matches "8".
        ArrayList<String> types = cfgList(key);
        if (loginType == -1) return !types.isEmpty();
        return types.contains(String.valueOf(loginType));
    }

    public boolean isXHMarketSuppportJZ(int market) {
        // The market id is compared as decimal text against the entries of XHMarketsJZ.
        return cfgList("XHMarketsJZ").contains(String.valueOf(market));
    }

    public boolean isSelectFromH5(int moduleId) {
        return cfgList("SelectFromH5Modules").contains(String.valueOf(moduleId));
    }

    /**
     * Whether the page needs a registered (non-visitor) login: with no RegLoginPages every page
     * takes def, else only the listed pages need it.
     */
    public boolean isNeedCheckRegLogin(String pageId, boolean def) {
        ArrayList<String> pages = cfgList("RegLoginPages");
        return pages.isEmpty() ? def : pages.contains(pageId);
    }

    // ---------------------------------------------------------------- markets and contracts

    public ArrayList<String> getGPHQMarketFromMainCfg() { return cfgList("GPHQMarkets"); }
    /**
     * Each market list is a new ArrayList on every call, so callers may add to it without touching
     * the config; getSearchCodeArrayByLoginType relies on this when it appends to the futures
     * list.
     */
    public ArrayList<String> getQQHQMarketFromMainCfg() { return cfgList("QQHQMarkets"); }
    public ArrayList<String> getQHQQHQMarketFromMainCfg() { return cfgList("QHQQHQMarkets"); }
    public ArrayList<String> getQHMarketSet() { return cfgList("QHMarkets"); }
    public ArrayList<String> getXHMarketSet() { return cfgList("XHMarkets"); }
    public ArrayList<String> getGJSMarketSet() { return cfgList("GJSMarkets"); }
    public ArrayList<String> getWPMarketSet() { return cfgList("WPMarkets"); }
    public ArrayList<String> getSupportKMKMMarketWP() { return cfgList("WPKMKMMarkets"); }
    public HashMap<String, String> getCodeRuleMapsWP() { return cfgMap("WPCodeRuleMap"); }
    public HashMap<String, String> getMonthRuleMapsWP() { return cfgMap("WPMonthRuleMap"); }

    public ArrayList<Integer> getXHGPRuluesMarkets() {
        // Converts each listed id to int, keeping order and duplicates.
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (String s : cfgList("XHGPRulesMarkets")) list.add(PbSTD.StringToInt(s));
        return list;
    }

    /** The code map rules ([MarketCodeMapRule] of PbTradeConfig.ini) of the quote market's trade market. */
    public ArrayList<String> getMarketCodeMapRules(int hqMarket) {
        // Maps the quote market to its trade market through PbTradeData, then looks up that
        // market's rules; no rules gives an empty list, and blank rules are dropped after
        // trimming.
        ArrayList<String> list = new ArrayList<String>();
        String[] rules = PbTradeData.getHQMarketRules().get(PbTradeData.getTradeMarketFromHqMarket(hqMarket));
        if (rules != null) {
            for (String s : rules) {
                if (!s.trim().isEmpty()) list.add(s.trim());
            }
        }
        return list;
    }

    /** The quote markets ("29|35|38") of a trade market, from [trademarket] of PbTradeConfig.ini. */
    public String getQhTradeMarkets(String tradeMarket) {
        // Reads PbTradeConfig.ini again on each call; a missing entry gives "".
        return getTradeCfgIni().ReadString("trademarket", tradeMarket, "");
    }

    /** Shanghai codes start with 5, 6 or 9; others trade on Shenzhen. */
    public String getGPTradeMarketFromHQCode(String hqCode) {
        // Only the first character decides: "600000" gives "SHSE-A" and "000001" gives "SZSE-A",
        // while a null or empty code gives "".
        if (hqCode == null || hqCode.isEmpty()) return "";
        char c = hqCode.charAt(0);
        return c == '5' || c == '6' || c == '9' ? "SHSE-A" : "SZSE-A";
    }

    public ArrayList<PbCodeInfo> getGoldHY() { return cfgCodes("GoldHY"); }
    /**
     * Once initXHTradeHY has filled mXHTradeHY, that same list is returned every time; before
     * then, or when it came out empty, SpotHY is parsed on every call.
     */
    public ArrayList<PbCodeInfo> getSpotHY() { return mXHTradeHY.isEmpty() ? cfgCodes("SpotHY") : mXHTradeHY; }
    public ArrayList<PbCodeInfo> getGuZhiQQArray() { return cfgCodes("GuZhiQQ"); }
    public ArrayList<PbCodeInfo> getHSZhiShuArray() { return cfgCodes("HSZhiShu"); }
    public ArrayList<PbCodeInfo> getGNZhiGZQHArray() { return cfgCodes("GNZhiGZQH"); }
    public ArrayList<PbCodeInfo> getGNZhiShengZArray() { return cfgCodes("GNZhiShengZ"); }
    public ArrayList<PbCodeInfo> getGZZhiSZArray() { return cfgCodes("GZZhiSZ"); }
    public ArrayList<PbCodeInfo> getZQBKStocks(String bkCode) { return cfgCodes("ZQBK_" + bkCode); }

    public void initXHTradeHY() {
        // Caches the SpotHY contracts; reloadConfig does not clear this cache, so after a
        // configuration change this must be called again.
        mXHTradeHY = cfgCodes("SpotHY");
    }

    /** Reads the main contracts from the 1000.ini block file that the quote server writes. */
    public void initZLHY() {
        // Builds new lists and assigns both at the end. Each line is taken after its first '=' (or
        // whole when it has none). Example: "1=29,X001" gives market 29 and code "X001"; a market
        // of 0 or less, or an empty code, is dropped.
        ArrayList<String> codes = new ArrayList<String>();
        ArrayList<Short> markets = new ArrayList<Short>();
        if (mContext != null) {
            String text = new PbFileService(mContext).readFileWithPath(PbGlobalDef.PBFILE_HQ_QH_CONFIG_ZLHY);
            for (String line : text.split("\r?\n")) {
                int eq = line.indexOf('=');
                String value = eq >= 0 ? line.substring(eq + 1) : line;
                String[] mc = value.trim().split("[,|]");
                // Skips "[section]" lines and any value that does not split into a market and a
                // code.
                if (line.trim().startsWith("[") || mc.length < 2) continue;
                short market = (short) PbSTD.StringToInt(mc[0].trim());
                if (market <= 0 || mc[1].trim().isEmpty()) continue;
                markets.add(market);
                codes.add(mc[1].trim());
            }
        }
        mZLHYCodeList = codes;
        mZLHYMarketList = markets;
    }

    /**
     * Returns the live lists; initZLHY replaces them rather than editing them.
     */
    public ArrayList<String> getZLHYCodeList() { return mZLHYCodeList; }
    public ArrayList<Short> getZLHYMarketList() { return mZLHYMarketList; }

    /** Every contract of the searchable markets, from the quote name tables. */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArray() throws InterruptedException {
        // SearchMarkets wins when it is set; otherwise every configured quote market list is
        // merged, and searchItems visits a repeated id only once.
        ArrayList<String> markets = cfgList("SearchMarkets");
        if (markets.isEmpty()) {
            markets.addAll(getGPHQMarketFromMainCfg());
            markets.addAll(getQQHQMarketFromMainCfg());
            markets.addAll(getQHMarketSet());
            markets.addAll(getQHQQHQMarketFromMainCfg());
            markets.addAll(getGJSMarketSet());
            markets.addAll(getXHMarketSet());
            markets.addAll(getWPMarketSet());
        }
        return searchItems(markets);
    }

    /** The contracts of the quote markets of one login type. */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayByLoginType(String loginType) {
        // The lists are fresh copies from cfgList, so appending the QHQQHQ markets to the futures
        // list changes nothing cached; an unknown login type gives an empty result.
        ArrayList<String> markets;
        switch (loginType) {
            case "0": markets = getGPHQMarketFromMainCfg(); break;
            case "6": markets = getQQHQMarketFromMainCfg(); break;
            case "8":
                markets = getQHMarketSet();
                markets.addAll(getQHQQHQMarketFromMainCfg());
                break;
            case "7": markets = getGJSMarketSet(); break;
            case "10": markets = getXHMarketSet(); break;
            case "9": markets = getWPMarketSet(); break;
            default: markets = new ArrayList<String>();
        }
        return searchItems(markets);
    }

    private ArrayList<PbStockSearchDataItem> searchItems(ArrayList<String> markets) {
        ArrayList<PbStockSearchDataItem> list = new ArrayList<PbStockSearchDataItem>();
        // Market ids already visited are kept as text, so a market listed twice contributes its
        // contracts once.
        ArrayList<String> done = new ArrayList<String>();
        for (String m : markets) {
            if (done.contains(m)) continue;
            done.add(m);
            short market = (short) PbSTD.StringToInt(m);
            // A market with no name table, or whose table returns no data, is skipped without
            // error.
            PbNameTable table = PbHQDataManager.getInstance().getNameTable(market);
            ArrayList<PbNameTableItem> items = table == null ? null : table.getData(market);
            if (items == null) continue;
            for (PbNameTableItem item : items) {
                PbStockSearchDataItem s = new PbStockSearchDataItem();
                s.market = item.MarketID;
                s.code = item.ContractID;
                // Null strings from the name table become "", so search items carry no null text
                // fields.
                s.extcode = item.ExchContractID == null ? "" : item.ExchContractID;
                s.name = item.ContractName == null ? "" : item.ContractName;
                s.jianpin = item.PinYin == null ? "" : item.PinYin;
                s.groupFlag = item.GroupFlag;
                s.groupOffset = item.GroupOffset;
                list.add(s);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- navigators and menus

    /**
     * PbAppNavConfig.cfg: {"navigators":[{"level":0,"default":0,"items":[{"name":"","normal":"",
     * "selected":"","pageId":801000,"className":"","jumpType":0}]}]}.
     */
    public synchronized ArrayList<PbMainNavigator> getAppNavigator() {
        // Built once per configuration folder and then returned as the same list, so a caller that
        // edits it changes what later calls see.
        checkConfPath();
        if (mNavigators != null) return mNavigators;
        mNavigators = new ArrayList<PbMainNavigator>();
        Object navs = readJsonConf(PbGlobalDef.PBFILE_APP_NAV_CFG).get("navigators");
        if (navs instanceof JSONArray) {
            for (Object o : (JSONArray) navs) {
                if (!(o instanceof JSONObject)) continue;
                JSONObject jn = (JSONObject) o;
                PbMainNavigator nav = new PbMainNavigator();
                nav.mLevel = PbSTD.StringToInt(String.valueOf(jn.get("level")));
                nav.mDefaultItem = PbSTD.StringToInt(String.valueOf(jn.get("default")));
                Object items = jn.get("items");
                if (items instanceof JSONArray) {
                    for (Object io : (JSONArray) items) {
                        if (!(io instanceof JSONObject)) continue;
                        JSONObject ji = (JSONObject) io;
                        PbMainNavigatorItem item = new PbMainNavigatorItem();
                        item.mItemName = ji.getAsString("name");
                        item.mImgNormal = ji.getAsString("normal");
                        item.mImgSelected = ji.getAsString("selected");
                        item.mPageId = PbSTD.StringToInt(String.valueOf(ji.get("pageId")));
                        item.mClassName = ji.getAsString("className");
                        item.mJumpType = PbSTD.StringToInt(String.valueOf(ji.get("jumpType")));
                        // Each item copies its navigator's level, so the level is known without
                        // the parent.
                        item.mLevel = nav.mLevel;
                        nav.mNavigatorArray.add(item);
                    }
                }
                mNavigators.add(nav);
            }
        }
        return mNavigators;
    }

    public PbMainNavigator getAppNavigatorByLevel(int level) {
        // The first navigator with that level wins; when none matches, the result is null.
        for (PbMainNavigator nav : getAppNavigator()) {
            if (nav.mLevel == level) return nav;
        }
        return null;
    }

    /** PbStockMenuSetting.xml: <menu id="" name="" pageId="" hqType="" checked=""><plate id="" name="" checked=""/></menu>. */
    public ArrayList<PbStockMenuSettingData> getStockMenus() {
        // Parsed on every call. A plate joins the last menu opened before it, and plates before
        // any menu are ignored because cur is still null; checked is true only for "1" or "true".
        ArrayList<PbStockMenuSettingData> list = new ArrayList<PbStockMenuSettingData>();
        try {
            XmlPullParser p = xml(readConf(PbGlobalDef.PBFILE_STOCK_MENU_SETTING));
            PbStockMenuSettingData cur = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev != XmlPullParser.START_TAG) continue;
                if ("menu".equals(p.getName())) {
                    cur = new PbStockMenuSettingData();
                    cur.id = PbSTD.StringToInt(attr(p, "id"));
                    cur.name = attr(p, "name");
                    cur.pageId = PbSTD.StringToInt(attr(p, "pageId"));
                    cur.hqType = PbSTD.StringToInt(attr(p, "hqType"));
                    cur.checked = "1".equals(attr(p, "checked")) || "true".equals(attr(p, "checked"));
                    list.add(cur);
                } else if ("plate".equals(p.getName()) && cur != null) {
                    PbStockMenuPlateData plate = new PbStockMenuPlateData();
                    plate.plateId = PbSTD.StringToInt(attr(p, "id"));
                    plate.plateName = attr(p, "name");
                    plate.plateChecked = "1".equals(attr(p, "checked")) || "true".equals(attr(p, "checked"));
                    cur.list.add(plate);
                }
            }
        } catch (Exception e) {
            // an unreadable file gives the menus read so far
        }
        return list;
    }

    private static XmlPullParser xml(String text) throws Exception {
        // A null text becomes an empty reader, so the parser reaches the end of the document or
        // fails inside the caller's try.
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(text == null ? "" : text));
        return p;
    }

    private static String attr(XmlPullParser p, String name) {
        // Attributes are read without a namespace; a missing one gives "", which keeps the later
        // StringToInt and equals calls away from null.
        String v = p.getAttributeValue(null, name);
        return v == null ? "" : v;
    }

    // ---------------------------------------------------------------- user markets

    /**
     * A *Market.xml user market list: <market name="" ids="" id1="" id2="" id3="" cd=""><menu
     * title=""><rule market="" category="" group="" code=""/></menu></market>.
     */
    private ArrayList<PbCUserMarket> readUserMarkets(String fileName) {
        // Tracks nesting through the last market's menu list and the last menu's rule list: a menu
        // joins the market opened before it, and a rule joins the menu opened before it, while
        // elements that come before any parent are skipped. PbCUserMarket gets its menus list
        // before the menus are read, so later menus still end up in it.
        ArrayList<PbCUserMarket> list = new ArrayList<PbCUserMarket>();
        try {
            XmlPullParser p = xml(readConf(fileName));
            ArrayList<PbCUserMarketMenu> menus = null;
            ArrayList<PbCUserMarketMenuRule> rules = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev != XmlPullParser.START_TAG) continue;
                if ("market".equals(p.getName())) {
                    menus = new ArrayList<PbCUserMarketMenu>();
                    PbCUserMarket m = new PbCUserMarket(attr(p, "name"), attr(p, "ids"), attr(p, "id1"), attr(p, "id2"),
                            attr(p, "id3"), attr(p, "cd"), menus);
                    m.NormalIcon = attr(p, "normalIcon");
                    m.PressIcon = attr(p, "pressIcon");
                    list.add(m);
                } else if ("menu".equals(p.getName()) && menus != null) {
                    rules = new ArrayList<PbCUserMarketMenuRule>();
                    menus.add(new PbCUserMarketMenu(attr(p, "title"), rules));
                } else if ("rule".equals(p.getName()) && rules != null) {
                    rules.add(new PbCUserMarketMenuRule(attr(p, "market"), attr(p, "category"), attr(p, "group"), attr(p, "code")));
                }
            }
        } catch (Exception e) {
            // an unreadable file gives the markets read so far
        }
        return list;
    }

    /**
     * Each init replaces the cached list for one market kind; the getters below call it lazily.
     */
    public void initQhHqSetting() { mQHsettingList = readUserMarkets(PbGlobalDef.PBFILE_HQ_QH_MBUSERMARKET); }
    public void initXhHqSetting() { mXHsettingList = readUserMarkets(PbGlobalDef.PBFILE_HQ_XH_MBUSERMARKET); }
    public void initGjsHqSetting() { mGJSsettingList = readUserMarkets(PbGlobalDef.PBFILE_HQ_GJS_MBUSERMARKET); }
    public void initWpHqSetting() { mWPsettingList = readUserMarkets(PbGlobalDef.PBFILE_HQ_WP_MBUSERMARKET); }

    public ArrayList<PbCUserMarket> getQHsettingList() {
        // Null means not read yet or cleared by reloadConfig; an unreadable file still gives an
        // empty list, which is then kept and not read again.
        if (mQHsettingList == null) initQhHqSetting();
        return mQHsettingList;
    }
    public ArrayList<PbCUserMarket> getXHsettingList() {
        if (mXHsettingList == null) initXhHqSetting();
        return mXHsettingList;
    }

    public ArrayList<PbCUserMarket> getGJSsettingList() {
        if (mGJSsettingList == null) initGjsHqSetting();
        return mGJSsettingList;
    }

    public ArrayList<PbCUserMarket> getWPsettingList() {
        if (mWPsettingList == null) initWpHqSetting();
        return mWPsettingList;
    }

    public ArrayList<PbCUserMarket> getGPsettingList() {
        if (mGPsettingList == null) mGPsettingList = readUserMarkets(PbGlobalDef.PBFILE_HQ_GP_MBUSERMARKET);
        return mGPsettingList;
    }

    // ---------------------------------------------------------------- list columns (title settings)

    /**
     * Every column a title setting file offers: its <item name="" id="" subID="" fixed=""
     * checked="" sortType="" market=""/> entries, as new objects on each call.
     */
    private ArrayList<PbMyTitleSetting> titlesAll(String fileName) {
        ArrayList<PbMyTitleSetting> list;
        // The cache lookup and parse run under the instance lock that reloadConfig also takes, so
        // a reload cannot clear the map in the middle of a read; the copy is made outside the
        // lock, since the stored list is not modified after it is put in the map.
        synchronized (this) {
            checkConfPath();
            list = mTitleSettings.get(fileName);
            if (list == null) {
                list = new ArrayList<PbMyTitleSetting>();
                try {
                    XmlPullParser p = xml(readConf(fileName));
                    for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                        if (ev == XmlPullParser.START_TAG && "item".equals(p.getName())) {
                            // fixed is true only for "1", while checked is true unless it is
                            // exactly "0", so a missing checked attribute counts as checked.
                            list.add(title(attr(p, "name"), attr(p, "id"), attr(p, "subID"), "1".equals(attr(p, "fixed")),
                                    !"0".equals(attr(p, "checked")), attr(p, "sortType"), attr(p, "market")));
                        }
                    }
                } catch (Exception e) {
                    // an unreadable file gives the columns read so far
                }
                mTitleSettings.put(fileName, list);
            }
        }
        // Returns copies, so callers can toggle isChecked or reorder columns without altering the
        // cache.
        ArrayList<PbMyTitleSetting> copy = new ArrayList<PbMyTitleSetting>();
        for (PbMyTitleSetting t : list) copy.add(title(t.name, t.id, t.subID, t.isFixed, t.isChecked, t.sortType, t.market));
        return copy;
    }

    private static PbMyTitleSetting title(String name, String id, String subID, boolean fixed, boolean checked, String sortType, String market) {
        PbMyTitleSetting t = new PbMyTitleSetting();
        // Null strings become "", so saved JSON and later comparisons meet no null fields.
        t.name = name == null ? "" : name;
        t.id = id == null ? "" : id;
        t.subID = subID == null ? "" : subID;
        t.isFixed = fixed;
        t.isChecked = checked;
        t.sortType = sortType == null ? "" : sortType;
        t.market = market == null ? "" : market;
        return t;
    }

    /**
     * The columns shown: the file's fixed columns, then the columns the user chose, in the chosen
     * order; before any choice, the file's checked columns.
     */
    private ArrayList<PbMyTitleSetting> titlesShown(String fileName) {
        // The user's choice is stored as a JSON array under the preference key "titles_" plus the
        // file name. Example: with file columns A (fixed), B (checked) and C, nothing saved gives
        // A, B; after [C] is saved, the result is A, C.
        ArrayList<PbMyTitleSetting> all = titlesAll(fileName);
        ArrayList<PbMyTitleSetting> list = new ArrayList<PbMyTitleSetting>();
        String saved = PbPreferenceEngine.getInstance().getString(getAppPreferenceName(), "titles_" + fileName, "");
        Object o = saved.isEmpty() ? null : JSONValue.parse(saved);
        // A saved value that does not parse to an array falls back to the file's defaults.
        if (!(o instanceof JSONArray)) {
            for (PbMyTitleSetting t : all) {
                if (t.isChecked || t.isFixed) list.add(t);
            }
            return list;
        }
        for (PbMyTitleSetting t : all) {
            if (t.isFixed) list.add(t);
        }
        for (Object io : (JSONArray) o) {
            if (!(io instanceof JSONObject)) continue;
            JSONObject j = (JSONObject) io;
            // Saved columns are rebuilt from their stored fields as unfixed and checked, without a
            // lookup in the file.
            list.add(title(j.getAsString("name"), j.getAsString("id"), j.getAsString("subID"), false, true,
                    j.getAsString("sortType"), j.getAsString("market")));
        }
        return list;
    }

    /** Saves the columns the user chose to show, in order, for a title setting file. */
    public void updateAllDZMyTitleSettings(String fileName, ArrayList<PbMyTitleSetting> chosen) {
        // Fixed columns are skipped because titlesShown always adds them from the file ahead of
        // the saved ones, and the order of chosen becomes the order shown. An empty chosen saves
        // "[]", which shows only the fixed columns.
        JSONArray array = new JSONArray();
        for (PbMyTitleSetting t : chosen) {
            if (t.isFixed) continue;
            JSONObject j = new JSONObject();
            j.put("name", t.name);
            j.put("id", t.id);
            j.put("subID", t.subID);
            j.put("sortType", t.sortType);
            j.put("market", t.market);
            array.add(j);
        }
        PbPreferenceEngine.getInstance().saveString(getAppPreferenceName(), "titles_" + fileName, array.toJSONString());
    }

    /**
     * Each list kind pairs a _DZ getter (the columns to show) with an _ALL getter (every column,
     * for choosing); both read the same file, so a choice saved by updateAllDZMyTitleSettings
     * under that file name applies to that kind.
     */
    public ArrayList<PbMyTitleSetting> getQHTitleSettingArray_DZ() { return titlesShown(PbGlobalDef.PBFILE_QH_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getQHTitleSettingArray_DZ_ALL() { return titlesAll(PbGlobalDef.PBFILE_QH_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getQQTitleSettingArray_DZ() { return titlesShown(PbGlobalDef.PBFILE_QQ_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getQQTitleSettingArray_DZ_ALL() { return titlesAll(PbGlobalDef.PBFILE_QQ_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getQHQQTitleSettingArray_DZ() { return titlesShown(PbGlobalDef.PBFILE_QHQQ_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getQHQQTitleSettingArray_DZ_ALL() { return titlesAll(PbGlobalDef.PBFILE_QHQQ_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getGPTitleSettingArray_DZ() { return titlesShown(PbGlobalDef.PBFILE_GP_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getGPTitleSettingArray_DZ_ALL() { return titlesAll(PbGlobalDef.PBFILE_GP_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getGPZSTitleSettingArray_DZ() { return titlesShown(PbGlobalDef.PBFILE_GP_ZS_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getXHTitleSettingArray_DZ() { return titlesShown(PbGlobalDef.PBFILE_XH_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getXHTitleSettingArray_DZ_ALL() { return titlesAll(PbGlobalDef.PBFILE_XH_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getGJSTitleSettingArray_DZ() { return titlesShown(PbGlobalDef.PBFILE_GJS_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getGJSTitleSettingArray_DZ_ALL() { return titlesAll(PbGlobalDef.PBFILE_GJS_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getWPTitleSettingArray_DZ() { return titlesShown(PbGlobalDef.PBFILE_WP_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getWPTitleSettingArray_DZ_ALL() { return titlesAll(PbGlobalDef.PBFILE_WP_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getSELFTitleSettingArray_DZ() { return titlesShown(PbGlobalDef.PBFILE_SELF_TITILE_SETTTING); }
    public ArrayList<PbMyTitleSetting> getSELFTitleSettingArray_DZ_ALL() { return titlesAll(PbGlobalDef.PBFILE_SELF_TITILE_SETTTING); }

    /**
     * Set by callers and held as given; these lists are not read from any file and are not cleared
     * by reloadConfig.
     */
    public ArrayList<PbMyTitleSetting> getPianDuTitleArray() { return mPianDuTitleArray; }
    public void setPianDuTitleArray(ArrayList<PbMyTitleSetting> array) { mPianDuTitleArray = array; }
    public ArrayList<PbMyTitleSetting> getVixTitleArray() { return mVixTitleArray; }
    public void setVixTitleArray(ArrayList<PbMyTitleSetting> array) { mVixTitleArray = array; }

    // ---------------------------------------------------------------- price change base

    /** Which price the change is measured from, per market kind: 0 last close, 1 last settlement, 2 open. */
    public int getZDPriceType(String kind) {
        // The QH and QHQQ kinds default to 1 and every other kind to 0, until setZDPriceType saves
        // a choice under "zdpricetype_" plus the kind.
        int def = "QH".equals(kind) || "QHQQ".equals(kind) ? 1 : 0;
        return PbPreferenceEngine.getInstance().getInt(getAppPreferenceName(), "zdpricetype_" + kind, def);
    }

    public void setZDPriceType(String kind, int type) {
        PbPreferenceEngine.getInstance().saveInt(getAppPreferenceName(), "zdpricetype_" + kind, type);
    }

    // ---------------------------------------------------------------- current selection

    public PbCodeInfo getCurrentOption() { return mCurrentOption; }
    /**
     * setCurrentCodeinfoForOption below writes this same field, so whichever of the two is called
     * last wins.
     */
    public void setCurrentOption(PbCodeInfo option) { mCurrentOption = option; }
    /** The option chosen on a quick-trade panel becomes the current option of the trade pages. */
    public void setCurrentCodeinfoForOption(PbCodeInfo info) { mCurrentOption = info; }
    public PbCodeInfo getCurrentCodeInfoForStock() { return mCurrentCodeInfoForStock; }
    public void setCurrentCodeInfoForStock(PbCodeInfo info) { mCurrentCodeInfoForStock = info; }
    public PbStockRecord getCurrentRecord() { return mCurrentRecord; }
    public void setCurrentRecord(PbStockRecord record) { mCurrentRecord = record; }
    public boolean getSelectRecordFormKC() { return mSelectRecordFormKC; }
    public void setSelectRecordFormKC(boolean b) { mSelectRecordFormKC = b; }
    public boolean getSelectRecordFormLisyView() { return mSelectRecordFormLisyView; }
    public void setSelectRecordFormLisyView(boolean b) { mSelectRecordFormLisyView = b; }
    public ArrayList<PbDealRecord> getDealDataArray() { return mDealDataArray; }
    public ArrayList<PbTrendRecord> getTrendDataArray() { return mTrendDataArray; }

    /** Puts the contract first in the recently browsed list (PbHomeThreeContracts.json), at most 3. */
    public void saveRecentBrowerContract(PbStockRecord record) {
        // Reads the stored array, puts the new contract first and copies older entries after it,
        // skipping any with the same market and code, until three are kept. Example: stored [B, A,
        // C] and saving A gives [A, B, C], while saving D gives [D, B, A].
        if (record == null || mContext == null) return;
        PbFileService fs = new PbFileService(mContext);
        Object o = JSONValue.parse(fs.readFileWithPath(PbGlobalDef.PBFILE_HOME_ZUIXINLIULAN_FILE));
        JSONArray old = o instanceof JSONArray ? (JSONArray) o : new JSONArray();
        JSONArray list = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("market", String.valueOf(record.MarketID));
        item.put("code", record.ContractID);
        item.put("name", record.ContractName);
        item.put("groupflag", String.valueOf(record.GroupFlag));
        list.add(item);
        for (Object io : old) {
            if (list.size() >= 3) break;
            if (!(io instanceof JSONObject)) continue;
            JSONObject j = (JSONObject) io;
            if (String.valueOf(record.MarketID).equals(j.getAsString("market")) && record.ContractID.equals(j.getAsString("code"))) continue;
            list.add(j);
        }
        // The whole file is rewritten with the new list.
        fs.saveFileWithPath(PbGlobalDef.PBFILE_HOME_ZUIXINLIULAN_FILE, list.toJSONString());
    }

    // ---------------------------------------------------------------- device

    public boolean getNetWorkStatus() { return mNetWorkAvailable; }
    public void setNetWorkStatus(boolean available) { mNetWorkAvailable = available; }
    public boolean isIgnoringBatteryOptimizations() { return mIgnoringBatteryOptimizations; }
    public void setIgnoringBatteryOptimizations(boolean b) { mIgnoringBatteryOptimizations = b; }

    public String getAndroidInfo() {
        return "Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }

    public String getIMEI() {
        // Returns the Secure ANDROID_ID, or "" when there is no context or no value.
        String id = mContext == null ? null : Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface order; IPv6 addresses are
            // passed over, and any failure gives "".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                for (Enumeration<InetAddress> ad = en.nextElement().getInetAddresses(); ad.hasMoreElements(); ) {
                    InetAddress a = ad.nextElement();
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
                }
            }
        } catch (Exception e) {
            // no address
        }
        return "";
    }

    public String getLocalMacAddress() {
        // A value saved under MAC_ADDRESS_PREFERENCE wins; otherwise the first interface that has
        // a hardware address is formatted as uppercase hex pairs, such as "0A:1B:2C:3D:4E:5F". The
        // computed value is not saved here.
        String saved = PbPreferenceEngine.getInstance().getString(getAppPreferenceName(), PbGlobalDef.MAC_ADDRESS_PREFERENCE, "");
        if (!saved.isEmpty()) return saved;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                // A ":" goes before every byte except the first, because sb is empty only before
                // the first byte.
                for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                return sb.toString();
            }
        } catch (Exception e) {
            // no interface
        }
        return "";
    }

    /** The device information a trade login sends: device fields, phone, and the extra values. */
    public String getDeviceJsonInfo(String loginKey, String phoneNum, HashMap<String, String> extra, String tradePwd) {
        // The base fields go in first, then loginKey when it is given, then extra, so an extra key
        // such as "ip" replaces the base value of the same name.
        JSONObject j = new JSONObject();
        j.put("os", getAndroidInfo());
        j.put("ip", getLocalIpAddress());
        j.put("mac", getLocalMacAddress());
        j.put("imei", getIMEI());
        j.put("phone", phoneNum == null ? "" : phoneNum);
        j.put("appVer", mAppVersion);
        if (!TextUtils.isEmpty(loginKey)) j.put("loginKey", loginKey);
        if (extra != null) j.putAll(extra);
        return j.toJSONString();
    }

    public Location getLocation(Activity activity) {
        try {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Tries the enabled providers in the order returned and gives the first cached fix; no
            // new location is requested. A missing permission gives null.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null) return l;
            }
        } catch (SecurityException e) {
            // no permission
        }
        return null;
    }

    /**
     * The id of the task on top of the device. The first call keeps the app's own task as
     * mTopTaskId, which later calls are compared with.
     */
    public int getTopTaskId(Activity activity) {
        if (mTopTaskId == -1) mTopTaskId = activity.getTaskId();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks only for the top task; when the manager or its list is
        // unavailable, the activity's own task id is returned.
        java.util.List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? activity.getTaskId() : tasks.get(0).id;
    }

    private PbHQService hqService() {
        // Looks up the quote module through the platform controller on every call; anything that
        // is not a PbHQService gives null, and callers then skip their work.
        PbModuleObject module = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, module);
        return module.mModuleObj instanceof PbHQService ? (PbHQService) module.mModuleObj : null;
    }

    /** Records whether the network is up and, when it is, reconnects a quote link that is down. */
    public void hqReconnectCheck() {
        if (mContext == null) return;
        // The network status is recorded even when no quote service is found; a reconnect is
        // requested only when the network is up and HQCheckActive(-1) reports a value below zero.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        setNetWorkStatus(info != null && info.isConnected());
        PbHQService service = hqService();
        if (getNetWorkStatus() && service != null && service.HQCheckActive(-1) < 0) {
            service.HQReConnect(-1);
        }
    }

    /**
     * Reads each known market's status from the quote module into its PbMarketBasicInfo
     * (TradeStatus, field "status" of the module's JSON reply).
     */
    public void requestMarketStatus() {
        PbHQService service = hqService();
        if (service == null) return;
        // Iterates over a copy of the market list, so changes to the list during the module calls
        // do not disturb the loop.
        for (PbMarketBasicInfo market : new ArrayList<PbMarketBasicInfo>(PbHQDataManager.getInstance().getMarketInfo().mMarketList)) {
            // Tries a 1024-byte buffer first; a reported length above that reallocates len + 1
            // bytes and asks again, so a 1500-byte reply gets a 1501-byte buffer on the second
            // call. A length of 0 or less skips the market.
            byte[] buf = new byte[1024];
            int len = service.HQGetMarketStatus(buf, buf.length, market.MarketId);
            if (len > buf.length) {
                buf = new byte[len + 1];
                len = service.HQGetMarketStatus(buf, buf.length, market.MarketId);
            }
            if (len <= 0) continue;
            // Math.min keeps the string inside the buffer if the second call still reports a
            // larger length.
            Object o = JSONValue.parse(new String(buf, 0, Math.min(len, buf.length)).trim());
            // TradeStatus changes only for a JSON object with a status field; any other reply
            // leaves the previous value.
            if (o instanceof JSONObject && ((JSONObject) o).get("status") != null) {
                market.TradeStatus = PbSTD.StringToInt(String.valueOf(((JSONObject) o).get("status")));
            }
        }
    }

    /**
     * The text of a trading phase code of the quote ("" for none): S start, C opening call
     * auction, T continuous trading, B break, E closed, P suspended, M and N circuit breaker,
     * U closing call auction, V volatility break.
     */
    public String getTradeStatus(String status, boolean shortText) {
        // Only the first character counts, so "T1" reads like "T", and an unknown code gives "".
        if (status == null || status.isEmpty()) return "";
        switch (status.charAt(0)) {
            case 'S': return shortText ? "启动" : "开市前";
            case 'C': return shortText ? "集合" : "集合竞价";
            case 'T': return shortText ? "交易" : "交易中";
            case 'B': return shortText ? "休市" : "休市中";
            case 'E': return shortText ? "闭市" : "已闭市";
            case 'P': return shortText ? "停牌" : "停牌中";
            case 'M':
            case 'N': return shortText ? "熔断" : "熔断中";
            case 'U': return shortText ? "集合" : "收盘集合竞价";
            case 'V': return shortText ? "中断" : "波动性中断";
            default: return "";
        }
    }

    // ---------------------------------------------------------------- quote login user

    /**
     * Keeps the cloud login user. The name is saved; the password only when it is to be
     * remembered (encrypted), otherwise a saved one is dropped.
     */
    public void setHQUserInfo(String userName, String password, boolean rememberPwd, boolean autoLogin, int loginType) {
        mLoginName = userName == null ? "" : userName;
        // The password in memory is kept whether or not it is remembered; only the saved copy
        // depends on rememberPwd.
        mLoginPwd = password == null ? "" : password;
        mLoginType = loginType;
        PbPreferenceEngine pref = PbPreferenceEngine.getInstance();
        pref.saveString(getAppPreferenceName(), PREF_LOGIN_NAME, mLoginName);
        pref.saveInt(getAppPreferenceName(), PREF_LOGIN_TYPE, loginType);
        // Saves "" when the password is not to be remembered or is empty, so the next initAppComm
        // restores no password.
        pref.saveString(getAppPreferenceName(), PREF_LOGIN_PWD,
                rememberPwd && !mLoginPwd.isEmpty() ? new PbEncryption(mContext).encryptAES(mLoginPwd) : "");
    }

    public String getLoginName() { return mLoginName; }
    public String getLoginPwd() { return mLoginPwd; }
    /** Whether the certify server takes the login password as a refresh token ("pwd"). */
    public boolean getLoginPwdRtoken() { return cfgBool("LoginPwdRtoken", false); }
    /** Whether the certify server takes the login password as "securePwd". */
    public boolean getLoginPwdSecure() { return cfgBool("LoginPwdSecure", false); }
    public int getLoginType() { return mLoginType; }
    public boolean existHQLoginName() { return !TextUtils.isEmpty(mLoginName); }
    /** Whether the current trade login is a foreign-market (login type 9) account. */
    public boolean isWPLogin() {
        // Asks the trade data manager for its current user; when there is no user, the result is
        // false.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        return user != null && "9".equals(user.getLoginType());
    }

    /** A visitor: no cloud certify token. */
    public boolean isGuestLogin() {
        // Depends only on whether token text is present, not on its expiry, so an expired token
        // still counts as not a visitor here.
        return TextUtils.isEmpty(getCloudCertifyToken());
    }

    public String getPhoneNum() {
        // The token's phone field wins; without it, the login name is returned.
        String phone = tokenField("phone");
        return phone.isEmpty() ? mLoginName : phone;
    }

    /**
     * The phone number kept under (prefFile, key): a plain 11-digit number is stored encrypted from
     * then on; a stored encrypted number is decrypted.
     */
    public String dealPhoneNumber(String value, String prefFile, String key) {
        // Exactly eleven digits is taken as a plain number, which is saved encrypted and returned
        // unchanged. Any other value is taken as already encrypted and is decrypted, and a failed
        // decryption gives "".
        if (value == null || value.isEmpty()) return "";
        PbEncryption encryption = new PbEncryption(mContext);
        if (value.matches("\\d{11}")) {
            PbPreferenceEngine.getInstance().saveString(prefFile, key, encryption.encryptAES(value));
            return value;
        }
        String plain = encryption.decryptedAES(value);
        return plain == null ? "" : plain;
    }

    // ---------------------------------------------------------------- cloud certify token

    private File tokenFile() {
        // The file lives in the app's files directory, not under CONF_PATH, so reloadConfig and
        // checkConfPath leave it alone; building the path needs mContext.
        return new File(mContext.getFilesDir(), PbGlobalDef.PBFILE_HQ_CERTIFY_TOKEN_INFO_LOCAL);
    }

    private JSONObject readTokenFile() {
        if (mContext == null) return null;
        // Empty or non-object content gives null, which is the no-token state.
        Object o = JSONValue.parse(new PbFileService(mContext).readFileWithPath(tokenFile().getAbsolutePath()));
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    private String tokenField(String key) {
        // Every token getter goes through here, so a missing token or field reads as "" and
        // numbers read as their text.
        Object v = mTokenInfo == null ? null : mTokenInfo.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** Keeps the certify reply ({"token","userId","loginName","loginType","phone","expireTime"}) and saves it. */
    public void setCloudCertifyTokenInfo(JSONObject info) {
        // A null reply is ignored. Otherwise the token held is replaced and, when the reply
        // carries loginName or loginType, so is the login user; empty fields leave the current
        // values.
        if (info == null) return;
        mTokenInfo = info;
        if (!tokenField("loginName").isEmpty()) mLoginName = tokenField("loginName");
        if (!tokenField("loginType").isEmpty()) mLoginType = PbSTD.StringToInt(tokenField("loginType"));
        // The reply is written to the token file, which readTokenFile reads back at the next
        // initAppComm.
        if (mContext != null) PbFileService.saveDataToFile(tokenFile(), info.toJSONString());
        // the login is read from the preferences at start (initAppComm), where the token's expiry is checked
        PbPreferenceEngine.getInstance().saveString(getAppPreferenceName(), PREF_LOGIN_NAME, mLoginName);
        PbPreferenceEngine.getInstance().saveInt(getAppPreferenceName(), PREF_LOGIN_TYPE, mLoginType);
    }

    public void clearCloudCertifyTokenInfo() {
        // The token in memory is dropped first, so isGuestLogin turns true even when there is no
        // context to delete the file with.
        mTokenInfo = null;
        if (mContext != null) deleteTokenFile();
    }

    public void deleteTokenFile() {
        tokenFile().delete();
    }

    public String getCloudCertifyToken() { return tokenField("token"); }

    public long getCloudCertifyUserId() {
        // A missing or non-numeric userId gives 0.
        String id = tokenField("userId");
        try {
            return id.isEmpty() ? 0 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Expired when there is no token, no readable expireTime (milliseconds) or it has passed. */
    public boolean isCloudCertifyTokenExpired() {
        // A token with no expireTime, or one whose text is not a number, counts as expired, just
        // as a missing token does.
        if (getCloudCertifyToken().isEmpty()) return true;
        try {
            return Long.parseLong(tokenField("expireTime")) < System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public void registerCustomCertifyPage(Class page) {
        mCustomCertifyPage = page;
    }

    // ---------------------------------------------------------------- config center and privacy

    private synchronized JSONObject configCenter() {
        // The file at PBFILE_H5_CONFIG_CENTER, which the H5 side may rewrite, is tried first by
        // that name alone; when it is empty or not an object, the copy under CONF_PATH is read
        // instead. The result is cached until reloadConfig, a CONF_PATH change or
        // initSettingsFromConfigCenter.
        checkConfPath();
        if (mConfigCenter == null) {
            String text = mContext == null ? "" : new PbFileService(mContext).readFileWithPath(PbGlobalDef.PBFILE_H5_CONFIG_CENTER);
            Object o = text.isEmpty() ? null : JSONValue.parse(text);
            mConfigCenter = o instanceof JSONObject ? (JSONObject) o : readJsonConf(PbGlobalDef.PBFILE_H5_CONFIG_CENTER);
        }
        return mConfigCenter;
    }

    public HashMap getConfigCenterJson() {
        // Returns the cached object itself, so a caller's changes last until the next reload.
        return configCenter();
    }

    /** A value under "body" of the config center, where the H5 side reads it too (PbSYSImpl). */
    public String readFromConfigCenter(String section, String key) {
        // Looks in body, then in section, then at key; any level that is missing or not an object
        // gives "".
        Object body = configCenter().get("body");
        Object s = body instanceof JSONObject ? ((JSONObject) body).get(section) : null;
        Object v = s instanceof JSONObject ? ((JSONObject) s).get(key) : null;
        return v == null ? "" : String.valueOf(v);
    }

    /** Re-reads the config center, which the H5 side may have rewritten in the app's files. */
    public void initSettingsFromConfigCenter() {
        synchronized (this) {
            // Only the reset holds the lock; configCenter takes the lock again to read, so another
            // thread's call may do the read first.
            mConfigCenter = null;
        }
        configCenter();
    }

    public String readFieldFromPrivacy(String field) {
        // The privacy file is read once per configuration folder; a missing field gives "".
        synchronized (this) {
            checkConfPath();
            if (mPrivacy == null) mPrivacy = readJsonConf(PbGlobalDef.PBFILE_PRIVACY_CONFIG);
        }
        Object v = mPrivacy.get(field);
        return v == null ? "" : String.valueOf(v);
    }
}
