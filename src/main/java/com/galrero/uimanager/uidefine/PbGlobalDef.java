/*
 * Holds shared constants with no logic: file and folder names for configuration, server address
 * lists, page-title layouts and disclosure texts, plus key names for preferences, broadcast
 * actions and the fields of platform replies. Every member is a public static final compile-time
 * constant, so javac copies each value into the classes that read it, and a changed value only
 * reaches classes that are recompiled. Several groups follow naming patterns, such as environment
 * suffixes and xml/dat pairs, so changing one member of a group usually means checking its
 * siblings.
 */
package com.galrero.uimanager.uidefine;

public class PbGlobalDef {
	/**
	 * The value ends with a colon that is part of the literal, so code matching or building this
	 * name has to include it.
	 */
	public static final String JSONOBJECT = "___jsonObject:"; // JsObject在html中的名称

	/**
	 * A digit string rather than an int, so it has to be compared with String equality;
	 * ACTION_APP_EXIT below is a separate name, not derived from it.
	 */
	public static final String APP_EXIT = "123454321";
	public static final String ACTION_APP_EXIT = "ACTION_APP_EXIT";

	/**
	 * Both paths start with the FILENAME_WEB0 folder name and load the same index.html; they
	 * differ only after the # fragment, where SH ends in strategy and SZ in strategysz, so
	 * renaming the web0 folder means editing both literals.
	 */
	public static final String OPTION_ZHCL_SM_URL_SH = "web0/modules/trade/index.html#/option/strategy";
	public static final String OPTION_ZHCL_SM_URL_SZ = "web0/modules/trade/index.html#/option/strategysz";

	/*
	 * 文件名定义
	 */
	public static final String FILENAME_PBRES = "pbres"; // pbres文件夹
	/**
	 * Folder names here carry no trailing slash, unlike PBFILE_RING, which ends in one, so the two
	 * styles cannot be joined to a file name in the same way.
	 */
	public static  final String FILENAME_NATIVE  = "native";//native文件夹
	public static final String FILENAME_WEB0 = "web0"; // 私有化h5文件夹名称
	public static final String FILENAME_WEB1 = "web1"; // 在线h5文件夹名称
	/**
	 * File names in this block are bare names with an extension and no folder part.
	 */
	public static final String PBFILE_COMM_CONFIG = "PbCommConfig.ini"; // 通用设置文件名
	public static final String PBFILE_THEME_CFG = "PbThemeConfig.json"; // 风格设置文件
	public static final String PBFILE_DAYLIGHT = "daylight.ini"; // 日光通信地址列表
	public static final String PBFILE_SHGOLD_TRADELIST = "PbShGoldTradeList.ini"; // 上海黄金交易支持品种列表

	public static final String PBFILE_OPSITION_DETAIL_JSON_FILE = "PbQQPositionDetailConfig.json"; // 期权行权持仓明细设置文件名

	public static final String PBFILE_HQ_CONFIG = "PbHQConfig.ini"; // 环球行情设置文件名
	/**
	 * The base name and its _ZS and _FZ variants share the hqserver stem and the .cfg extension;
	 * the suffixes match the environments named by PBFILE_MODE_ZS and PBFILE_MODE_FZ further down.
	 */
	public static final String PBFILE_HQ_SERVER_CONFIG = "hqserver.cfg";// 行情服务器地址配置服
	public static final String PBFILE_HQ_SERVER_CONFIG_ZS = "hqserver_ZS.cfg"; // ZS环境行情服务器地址配置文件名
	public static final String PBFILE_HQ_SERVER_CONFIG_FZ = "hqserver_FZ.cfg"; // FZ环境 双线同步环球行情服务器地址配置文件名

	/**
	 * Same layout as the quote server files: one base name, _FZ and _ZS variants and a separate
	 * speed-test list, all with .cfg.
	 */
	public static final String PBFILE_TRADE_SERVER_CONFIG = "tradeserver.cfg";// 交易服务器地址配置文件名
	public static final String PBFILE_TRADE_SERVER_CONFIG_FZ = "tradeserver_FZ.cfg";// FZ环境 双线同步交易服务器地址配置文件名
	public static final String PBFILE_TRADE_SERVER_CONFIG_ZS = "tradeserver_ZS.cfg"; // ZS环境交易服务器地址配置文件名
	public static final String PBFILE_TRADE_SERVER_CONFIG_SPEED = "tradeserverspeed.cfg";// 交易服务器测速地址配置文件名

	public static final String PBFILE_HQ_PROTOCOL_FILE = "pbtransclnt.xml";
	public static final String PBFILE_HQ_CERTIFY_TOKEN_INFO_LOCAL = "PbHQCertifyTokenInfo.json"; // 环球行情鉴权Token信息
	public static final String PBFILE_HQ_MINE_DEFAULT_SETTING_MARKET = "PbMineHQDefaultTitle.xml";  //自选默认选择的市场模块
	public static final String PBFILE_HQ_MINE_USER_SETTING_MARKET = "PbMineHQUserSelectTitle.json";  //用户上次选择的市场Key

	public static final String PBFILE_INDEXLIST_CFG = "PbIndexConfig.json"; // 指数列表配置文件
	public static final String PBFILE_INDEXLIST_USER_CFG = "PbIndexUserConfig.json"; // 指数列表用户配置的数据文件

	public static final String PBFILE_HQ_ZHISHUCONFIG = "PbHQZhiShu.ini"; // 指数配置文件名称
	public static final String PBFILE_SEARCH_MARKET_LEVEL = "PbSearchMarketLevel.json"; // 支持查询的市场列表
	public static final String PBFILE_HQ_XH_MBUSERMARKET = "PbCashMarket.xml"; // 现货市场列表
	public static final String PBFILE_HQ_GJS_MBUSERMARKET = "PbGoldMarket.xml"; // 现货金属市场列表
	public static final String PBFILE_HQ_WP_MBUSERMARKET = "PbWaiPanMarket.xml"; // 外盘市场列表
	public static final String PBFILE_HQ_GP_MBUSERMARKET = "PbStockAloneMarket.xml"; // 互联市场列表
	public static final String PBFILE_HQ_QH_CONFIG_ZLHY = "1000.ini"; // 主力合约配置
	/**
	 * Each page title setting comes as a pair with one stem, an .xml file and a .dat file. The
	 * local configuration block below has a parallel *_TITLE_CONFIG_PREFERENCE key for each of
	 * these markets: qh, qq, qhqq, gp, gp_zs, xh, gjs, wp, xh_pankou and self.
	 */
	public static final String PBFILE_QH_TITILE_SETTTING = "PbQHTitleSetting.xml";// 期货页面标题配置文件
	public static final String PBFILE_QH_TITILE_SETTTING_DAT = "PbQHTitleSetting.dat";// 期货页面标题文件dat

	public static final String PBFILE_QQ_TITILE_SETTTING = "PbQQTitleSetting.xml";// 期权页面标题配置文件
	public static final String PBFILE_QQ_TITILE_SETTTING_DAT = "PbQQTitleSetting.dat";// 期权页面标题配置文件dat

	public static final String PBFILE_QHQQ_TITILE_SETTTING = "PbQHQiQuanTitleSetting.xml";// 期货期权页面标题配置文件
	public static final String PBFILE_QHQQ_TITILE_SETTTING_DAT = "PbQHQiQuanTitleSetting.dat";// 期货期权页面标题配置文件dat

	public static final String PBFILE_XH_PANKOU_TITLE_SETTTING = "PbCashPankouSetting.xml";// 现货盘口页面标题配置文件
	public static final String PBFILE_XH_PANKOU_TITLE_SETTTING_DAT = "PbCashPankouSetting.dat";// 现货盘口页面标题配置文件dat

	public static final String PBFILE_GP_TITILE_SETTTING = "PbStockAloneTitleSetting.xml";// 股票页面标题配置文件
	public static final String PBFILE_GP_TITILE_SETTTING_DAT = "PbStockAloneTitleSetting.dat";// 股票页面标题配置dat文件

	public static final String PBFILE_GP_ZS_TITILE_SETTTING = "PbStockZSTitleSetting.xml";// 沪深两市股票页面标题配置文件
	public static final String PBFILE_GP_ZS_TITILE_SETTTING_DAT = "PbStockZSTitleSetting.dat";// 沪深两市股票页面标题配置dat文件

	public static final String PBFILE_XH_TITILE_SETTTING = "PbCashTitleSetting.xml";// 现货页面标题配置文件
	public static final String PBFILE_XH_TITILE_SETTTING_DAT = "PbCashTitleSetting.dat";// 现货页面标题配置文件dat

	public static final String PBFILE_GJS_TITILE_SETTTING = "PbGoldTitleSetting.xml";// 现货金属页面标题配置文件
	public static final String PBFILE_GJS_TITILE_SETTTING_DAT = "PbGoldTitleSetting.dat";// 现货金属页面标题配置文件dat

	public static final String PBFILE_WP_TITILE_SETTTING = "PbWaiPanTitleSetting.xml";// 外盘页面标题配置文件
	public static final String PBFILE_WP_TITILE_SETTTING_DAT = "PbWaiPanTitleSetting.dat";// 外盘页面标题配置文件dat

	/**
	 * This menu file has no .dat partner, unlike the title setting files around it.
	 */
	public static final String PBFILE_STOCK_MENU_SETTING = "PbStockMenuSetting.xml";// 股票菜单页面配置文件

	public static final String PBFILE_SELF_TITILE_SETTTING = "PbSelfTitleSetting.xml";//自定义页面标题配置文件
	public static final String PBFILE_SELF_TITILE_SETTTING_DAT = "PbSelfTitleSetting.dat"; //自定义页面标题配置文件dat

	/**
	 * These lines write final static instead of static final, and the order of modifiers makes no
	 * difference in Java.
	 */
	public final static String PBFILE_MAIN_CFG = "PbMain.cfg"; // 首页配置
	public final static String PBFILE_H5_CONFIG_CENTER = "PbSettingForH5.json"; // 配置中心
	public final static String PBFILE_H5_HOMEPAGE_CONFIG = "main_new.json";
	public final static String PBFILE_PAGEID_AND_URL_CFG = "PbPageIdH5ModuleContrast.cfg"; // module与pageID的映射
	public final static String PBFILE_APP_NAV_CFG = "PbAppNavConfig.cfg"; // 底部导航配置
	public final static String PBFILE_PRIVACY_CONFIG = "PbPrivacy.json"; // 新版六接口配置
	public final static String PBFILE_LOCAL_NATIVE = "PbUserPrivacyAuthentiation.html"; // 隐私协议
	public final static String PBFILE_NATIVE_VERSION_CFG = "pbNativeVer.cfg"; // 本地管理native版本
	public final static String PBFILE_THREEV_POLICY_FILE = "Pb3vpolicy.xml"; // 三方SDK配置文件
	public final static String PBFILE_TRADE_CONFIG = "PbTradeConfig.ini";
	/**
	 * Same name as PBFILE_TRADE_CONFIG with _cp added before the extension.
	 */
	public final static String PBFILE_TRADE_CONFIG_BF = "PbTradeConfig_cp.ini";
	/*
	 * 文件路径
	 */
	public final static String PBFILE_RING = "rings/"; // ring文件夹名字
	/**
	 * The path repeats the PBFILE_RING folder value as text rather than joining to it, so renaming
	 * the folder needs both literals changed.
	 */
	public final static String PBFILE_RING_JSON_FILE = "rings/PackagePbSound.json"; // ring打包文件json
	public final static String PBFILE_HOME_YUNCONFIG_FILE = "yuntzmodule.cfg"; // 云条件预警信息
	public final static String PBFILE_HOME_ZUIXINLIULAN_FILE = "PbHomeThreeContracts.json"; // 最新浏览
	public final static String PBFILE_YUN_CONDITIONTRADE_CFG = "PbYunConditionTrade.json"; // 云条件
	public final static String PBFILE_PURCHASE_TIP = "PbPurchaseTip.html"; // 购买提示页面
	/**
	 * Holds the same file name as PB_OPTION_RISK_DISCLOSURE_TXT, but the two are separate
	 * constants, so editing one leaves the other unchanged.
	 */
	public final static String PBFILE_RISK_BOOK_NAME = "PbOptionRiskDisclosure.txt"; //风险揭示书
	public final static String PBFILE_TRADE_RISK_BOOK_NAME = "PbTradeRiskBook.txt"; //交易风险揭示书
	public static final String PBFILE_CLOUD_SELF_SERVER = "selfstockserver.cfg"; //自选股地址
	public static final String PBFILE_HQ_QH_MBUSERMARKET = "PbQiHuoMarket.xml"; // 期货市场列表
	public static final String PBFILE_WP_TRADECFG = "PbWaiPanTradeConfig.ini";	// 外盘交易配置
	public static final String PBFILE_XH_TRADECFG = "PbCashTradeConfig.ini";	// 现货交易配置
	public static final String PBFILE_THIRD_SDK_CFG = "PbThirdSDKConfig.cfg";	//第三方功能点配置
	/**
	 * Each value equals its own constant name; the ZS and FZ tags correspond to the _ZS and _FZ
	 * file variants above.
	 */
	public static final String PBFILE_MODE_ZS = "PBFILE_MODE_ZS"; // ZS环境使用
	public static final String PBFILE_MODE_FZ = "PBFILE_MODE_FZ"; // FZ环境使用
	public static final String PB_PRIVACY_POLICIES_INI = "PbPrivacyPolicies.ini";//弹窗相关内容
	public static final String PBFILE_FINGER_PRINT_LOGIN_CFG_TEXT = "PbTradeOpenBiomAuthProtocol.txt";//指纹相关协议

	/*
	 * 默认pageId常量
	 */

	public static final String PAGE_ID = "pageId";

	public static final String PBKEY_USERDEFAULTS_CLOUD_CERTIFY_ACCOUNT =  "PbKey_UserDfaults_Cloud_Certify_Account";

	/* 交易相关常量begin */
	
	public static final String HQ_ADDRESS_CONFIGED = "hqaddressconfiged";
	/**
	 * Keys in this block are lower-case or camel-case strings, except HQ_NAME_TABLE_CHANGED and
	 * HQ_NAME_TABLE_CHANGED_MARKETS, whose values equal their names.
	 */
	public static final String HQ_ADDRESS_ACCOUNT = "hqaddressaccount";
	public static final String HQ_ADDRESS_PASSWORD = "hqaddresspassword";
	public static final String HQ_BIAODI_SELECTED = "hqbiaodiselected";
	public static final String FENXI_TAB_SELECTED = "fenxitabselected";

	public static final String HQ_LIMIT_RECONNECT = "hqLimitReConnect";
	public static final String HQ_CONNECT_STATUS = "hqConnectStatus";
	public static final String JY_CONNECT_STATUS = "jyConnectStatus";
	public static final String JY_CONNECT_EXT_STATUS = "jyConnectExtStatus";
	/**
	 * The two *_CHANGE_ACTION values are action names, while HQ_CONNECT_STATUS and
	 * JY_CONNECT_STATUS just above are plain keys; each pair shares a prefix but not a value.
	 */
	public static final String HQ_CONNECT_STATUS_CHANGE_ACTION = "hqConnectStatusChange";
	public static final String JY_CONNECT_STATUS_CHANGE_ACTION = "jyConnectStatusChange";
	public static final String HQ_NAME_TABLE_CHANGED = "HQ_NAME_TABLE_CHANGED";
	public static final String HQ_NAME_TABLE_CHANGED_MARKETS = "HQ_NAME_TABLE_CHANGED_MARKETS";

	/**
	 * There is one key per field that PbUIManager's notify methods set on a PbDataCommand, from
	 * moduleId to status, while errorMsg and authReply have no matching field there. Key spelling
	 * differs from field spelling, for example requestNO for mReqNo and recver for mhRecv, so a
	 * key cannot be inferred from the field name.
	 */
	public static final String PBKEY_MODULEID = "moduleId";
	public static final String PBKEY_RESERVID = "reservId";
	public static final String PBKEY_OWNER = "owner";
	public static final String PBKEY_RECVER = "recver";
	public static final String PBKEY_REQNO = "requestNO";
	public static final String PBKEY_FUNCTIONNO = "functionNO";
	public static final String PBKEY_ERRORCODE = "errorCode";
	public static final String PBKEY_ERRORMSG = "errorMsg";
	public static final String PBKEY_ISLASTPACK = "isLastPack";
	public static final String PBKEY_SIZE = "size";
	public static final String PBKEY_JDATA = "jData";
	public static final String PBKEY_ALLFRAME = "allFrame";
	public static final String PBKEY_CURRENTFRAME = "currentFrame";
	public static final String PBKEY_STATUS = "status";
	public static final String PBKEY_FINGERPRINT_AUTH_REPLY = "authReply";

	public static final String PBKEY_WP_TIME_ZONE_OPEN =  "PbKey_WaiPan_Time_Zone";
	public static final String PBKEY_WUDANG_OPEN =  "PbKey_OpenWudang";
	
	/* 交易相关常量end */
	
	/* 本地配置文件begin */
	public static final String APP_PREFERENCE = "com.galrero.preference.application";
	public static final String TJD_TRIGGERED = "tjd_triggered";
	public static final String QH_TITLE_CONFIG_PREFERENCE = "qhconfigpref";
	public static final String QQ_TITLE_CONFIG_PREFERENCE = "qqconfigpref";
	public static final String QHQQ_TITLE_CONFIG_PREFERENCE = "qhqqconfigpref";
	public static final String GP_TITLE_CONFIG_PREFERENCE = "gpconfigpref";
	public static final String GP_ZS_TITLE_CONFIG_PREFERENCE = "gpzsconfigpref";
	public static final String XH_TITLE_CONFIG_PREFERENCE = "xhconfigpref";
	public static final String GJS_TITLE_CONFIG_PREFERENCE = "gjsconfigpref";
	public static final String WP_TITLE_CONFIG_PREFERENCE = "wpconfigpref";
	public static final String XH_PANKOU_TITLE_CONFIG_PREFERENCE = "xhpankouconfigpref";
	public static final String PREF_KEY_VISITOR_ISLOGIN = "visitorlogin";
	public static final String SELF_TITLE_CONFIG_PREFERENCE = "selfconfigpref";
	public static final String HOME_TITLE_CONFIG_PREFERENCE = "homeconfigpref";

	public static final String APP_CONFIG_PREFERENCE = "";
	public static final String MAC_ADDRESS_PREFERENCE = "macaddress";//保存Mac地址类型
	/**
	 * Shares the com.galrero.preference prefix with APP_PREFERENCE above, but it is a separate
	 * name.
	 */
	public static final String PBUIMANAGER_PREFERENCE = "com.galrero.preference.uimanager";
	public static final String APP_STYLE_BOCAI = "app_style_bocai";
	public static final String SHOWED_LOCATION_PERMISSION_ALERT = "showed_location_permission_alert_pref";//定位权限的弹窗是否弹出过
	/**
	 * The style values are the strings 0 and 1, not ints, with DEFAULT as 0 and SIMPLE as 1.
	 */
	public static final String APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE = "APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE";
	public static final String APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE_DEFAULT = "0";
	public static final String APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE_SIMPLE = "1";
	/**软件店铺号*/
	public static final int SOFT_NUMBER_BYDS_ANDROID = 5090002;

	/** 生产域名判断 **/
	public static final boolean SDK_FOR_SHENWAN_MEIERYA = false;

	/* 本地配置文件end */
	public static final String PB_RZRQ_RISK_DISCLOSURE_TXT = "PbRZRQRiskDisclosure.txt";

	/**
	 * The disclosure text files follow the Pb...RiskDisclosure.txt pattern, while the signing
	 * record name is lower case with underscores.
	 */
	public static final  String PB_STOCK_RISK_DISCLOSURE_TXT = "PbStockRiskDisclosure.txt"; //股票页面

	public static final String PB_OPTION_RISK_DISCLOSURE_TXT = "PbOptionRiskDisclosure.txt"; //期权画面风险揭示书

	public static final String PB_RISK_BOOK_SIGN_INFO = "pb_risk_book_sign_info.txt"; //风险揭示书签署信息

	public static final String PB_OPTION_STRATEGY_JSON = "PbOptionStrategyTemplate.json"; //策略模板风险揭示通用

	public static final String PBTRADEPROTOCOLSTRIKE = "PbTradeProtocolStrike.json"; //打击违法违规行为声明
}
