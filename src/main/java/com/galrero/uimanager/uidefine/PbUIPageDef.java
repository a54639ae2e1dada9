/*
 * Defines the app's page ids as int constants in one class that has no methods, so code refers to
 * a page by name rather than by number. Values are mostly six digits and grouped by leading
 * digits, for example 801xxx, 802xxx and 902xxx, with hundred-blocks inside some groups. No two
 * constants share a value, which lets a single id identify one page. Every field except
 * SEPERATE_JSD_PAGEID is a static final int set from a literal, so Java inlines it as a
 * compile-time constant in any class that reads it. After changing a value, those classes have to
 * be recompiled too.
 */
package com.galrero.uimanager.uidefine;

/**
 * Holds only static fields. Since no constructor is declared, Java supplies a public no-argument
 * one, and an instance of this class carries no state.
 */
public class PbUIPageDef {
    //行情相关pageid
    public static final int PBPAGE_ID_HQ = 801000;
    /**
     * The ids after 801000 give each market its own hundred-block: 8011xx, 8012xx, 8013xx, 8014xx,
     * 8015xx, 801600 and 8017xx. Each block starts with its base id ending in 00, followed by
     * numbered entries.
     */
    public static final int PBPAGE_ID_HQ_STOCK = 801100;
    public static final int PBPAGE_ID_HQ_STOCK_HS = 801101;
    public static final int PBPAGE_ID_HQ_STOCK_GZ = 801102;
    public static final int PBPAGE_ID_HQ_STOCK_BK = 801103;
    public static final int PBPAGE_ID_HQ_STOCK_MG = 801104;
    public static final int PBPAGE_ID_HQ_STOCK_HK = 801105;
    public static final int PBPAGE_ID_HQ_STOCK_HGT = 801106;
    public static final int PBPAGE_ID_HQ_STOCK_HS_LIST = 801107;
    public static final int PBPAGE_ID_HQ_STOCK_GZ_LIST = 801108;
    /**
     * Within a block, the landscape detail id is always the portrait detail id plus one. Here it
     * is 801109 and 801110. The same holds for 801203/801204, 801306/801307, 801313/801314,
     * 801402/801403, 801502/801503 and 801702/801703, so a new block should keep that spacing.
     */
    public static final int PBPAGE_ID_STOCK_DETAIL_GUPIAO = 801109;
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GUPIAO = 801110;
    public static final int PBPAGE_ID_HQ_STOCK_HY = 801111;
    public static final int PBPAGE_ID_HQ_STOCK_DQ = 801112;
    public static final int PBPAGE_ID_HQ_STOCK_ZT = 801113;

    /**
     * The 8012xx block is not numbered without gaps. It uses 801200 to 801204, and the two detail
     * ids come straight after the list entries.
     */
    public static final int PBPAGE_ID_HQ_OPTION = 801200;
    public static final int PBPAGE_ID_HQ_OPTION_SX = 801201;
    public static final int PBPAGE_ID_HQ_OPTION_RCHY = 801202;
    public static final int PBPAGE_ID_STOCK_DETAIL_QIQUAN = 801203;
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN = 801204;
    public static final int PBPAGE_ID_HQ_XH = 801400;
    public static final int PBPAGE_ID_HQ_XH_RCHY = 801401;
    public static final int PBPAGE_ID_STOCK_DETAIL_XIANHUO = 801402;
    public static final int PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_XIANHUO = 801403;
    public static final int PBPAGE_ID_HQ_GJS = 801500;
    public static final int PBPAGE_ID_HQ_GJS_RCHY = 801501;
    public static final int PBPAGE_ID_STOCK_DETAIL_GJS = 801502;
    public static final int PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_GJS = 801503;
    public static final int PBPAGE_ID_HQ_MINE = 801600;
    public static final int PBPAGE_ID_HQ_WAIPAN = 801700;
    public static final int PBPAGE_ID_HQ_WP_ALL = 801701;
    public static final int PBPAGE_ID_STOCK_DETAIL_WAIPAN = 801702;
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_WAIPAN = 801703;
    /**
     * The 8013xx block is declared after 8017xx, but declaration order has no effect. Only the
     * numeric value identifies a page.
     */
    public static final int PBPAGE_ID_HQ_QH = 801300;
    public static final int PBPAGE_ID_HQ_QH_ZLHY = 801301;
    public static final int PBPAGE_ID_HQ_QH_ZJS = 801302;
    public static final int PBPAGE_ID_HQ_QH_SQS = 801303;
    public static final int PBPAGE_ID_HQ_QH_ZSS = 801304;
    public static final int PBPAGE_ID_HQ_QH_DSS = 801305;
    public static final int PBPAGE_ID_STOCK_DETAIL_QIHUO = 801306;
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO = 801307;
    public static final int PBPAGE_ID_HQ_QH_NYZX = 801308;
    /**
     * A second run inside the 8013xx block, from 801310 to 801314, has its own detail pair at
     * 801313/801314. No constant in this class uses 801309.
     */
    public static final int PBPAGE_ID_HQ_QHQQ_TX = 801310;
    public static final int PBPAGE_ID_HQ_QHQQ_SX = 801311;
    public static final int PBPAGE_ID_HQ_QHQQ_RCHY = 801312;
    public static final int PBPAGE_ID_STOCK_DETAIL_QHQQ = 801313;
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QHQQ = 801314;
    //非行情相关pageid
    public static final int PBPAGE_ID_HOMEPAGE = 900001;//首页
    /**
     * The ids in this group are not in one range. They run from 500001 up to 999001, so the
     * leading digit does not tell a caller whether an id belongs to the market section.
     */
    public static final int PBPAGE_ID_LOADING = 800000;//加载页
    public static final int PBPAGE_ID_HOME_AUTH = 800001;//授权
    public static final int PBPAGE_ID_HOME_AUTH_MEIERYA = 999001;//定制授权
    public static final int PBPAGE_ID_EXIT_SDK = 600000;//退出
    public static final int PBPAGE_ID_FIRST_NAVIGATOR = 600001;//1级导航
    public static final int PBPAGE_ID_SECOND_NAVIGATOR = 600002;//2级导航
    public static final int PBPAGE_ID_HOMEPAGE_SHENWAN = 500001;//定制首页

    /**
     * These and the 8000xx ids above are declared out of numeric order: 800017, 800019, 800011 and
     * so on. When adding one, check the whole class for the value, not just the neighbouring
     * lines.
     */
    public static final int PBPAGE_ID_QH_QQ_QUICK_SEARCH = 800017;//期权期货快速搜索
    public static final int PBPAGE_ID_QH_QHQQ_SEARCH = 800019;//期货期权搜索
    public static final int PBPAGE_ID_AUTH_RESTART = 800011;//授权重启导航页面 ID
    /**
     * This group of ids steps by ten: 820000, 820010, 820020, 820030. The series continues at
     * 820040 further down.
     */
    public static final int PBPAGE_ID_PERSONAL_INFO = 820000;  //个人信息
    public static final int PBPAGE_ID_RISK_CAP_TEST = 820010; //风险能力测评
    public static final int PBPAGE_ID_RISK_CAP_NOTIFY = 820020; //期权投资者声明书
    public static final int PBPAGE_ID_RISK_WARNING_SIGN = 820030; //风险警示书
    /**
     * These four ids are consecutive values from 904000 to 904003.
     */
    public static final int PBPAGE_ID_NEWS_LIST = 904000;//本地新闻列表
    public static final int PBPAGE_ID_NEWS_CJRL = 904001;//本地财经日历
    public static final int PBPAGE_ID_NEWS_DETAIL = 904002;//本地新闻详情
    public static final int PBPAGE_ID_NEWS_HOME = 904003;//新闻中心
    public static final int PBPAGE_ID_OPEN_ACC = 800006;//开户
    public static final int PBPAGE_ID_ZQ_OPEN_ACC = 800015;//证券开户
    public static final int PBPAGE_ID_CALL_PHONE = 800007;//拨打电话
    public static final int PBPAGE_ID_SET_PESTURES_PWD = 800008;//设置手势密码
    public static final int PBPAGE_ID_VER_PESTURES_PWD = 800009;//验证手势密码
    public static final int PBPAGE_ID_WD = 800010;//定制页面
    public static final int PBPAGE_ID_SEARCH_ALL = 800013;//搜索
    public static final int PBPAGE_ID_QQ_TJD_SEARCH = 800020;//期权条件单搜索

    /**
     * The 802xxx trade ids reuse the market scheme of hundred-blocks. Stock is 8021xx, option
     * 8022xx, future 8023xx, quick trade 8024xx, margin 8025xx, gold 8026xx, cash 8027xx and the
     * 8028xx block holds the WAIPAN pages.
     */
    public static final int PBPAGE_ID_TRADE = 802000;//交易
    public static final int PBPAGE_ID_TRADE_SETTINGS = 802001;//交易设置
    public static final int PBPAGE_ID_TRADE_LOGIN = 802002;//交易登陆
    public static final int PBPAGE_ID_TRADE_AUTOLOGIN = 802003;//交易自动登录
    public static final int PBPAGE_ID_TRADE_CHANGE_PWD = 802004;//交易修改密码
    public static final int PBPAGE_ID_TRADE_LOGIN_SUB = 802005;//交易登录子页面
    public static final int PBPAGE_ID_TRADE_SMS_REGIS = 802006;//交易短信子账号注册
    public static final int PBPAGE_ID_TRADE_SERVER_TYPE = 802007;//交易环境选择
    public static final int PBPAGE_ID_TRADE_STOCK = 802100;//股票交易
    public static final int PBPAGE_ID_TRADE_STOCK_BUY = 802101;//股票买入交易
    public static final int PBPAGE_ID_TRADE_STOCK_SELL = 802102;//股票卖出交易
    /**
     * Inside the stock block, these three take a separate run starting at 802150. That leaves
     * 802103 to 802149 free.
     */
    public static final int PBPAGE_ID_TRADE_STOCK_XGSG = 802150;//交易股票新股申购页
    public static final int PBPAGE_ID_TRADE_STOCK_XGSG_SGSG = 802151;//交易股票新股申购申购页
    public static final int PBPAGE_ID_TRADE_STOCK_GZNHG = 802152;//交易股票国债逆回购页面
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ = 802500;//融资融券
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_BUY = 802501;//融资融券买入
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_SELL = 802502;//融资融券卖出
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR = 802503;//融资买入
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ = 802504;//买券还券
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC = 802505;//融券卖出
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK = 802506;//卖券还款
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ = 802507;//现券还券
    public static final int PBPAGE_ID_TRADE_OPTION = 802200;//期权交易
    public static final int PBPAGE_ID_TRADE_OPTION_XD = 802201;//期权下单
    public static final int PBPAGE_ID_TRADE_OPTION_XQ = 802204;//期权行权
    public static final int PBPAGE_ID_TRADE_OPTION_SELECT = 802207;//期权筛选
    public static final int PBPAGE_ID_TRADE_OPTION_ZDXQ = 802209;//期权自动行权
    public static final int PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi = 802210;//三维分析
    public static final int PBPAGE_ID_TRADE_OPTION_THREE_V_WuDang = 802211;//三维五档
    public static final int PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH = 802212;//上海组合策略保证金
    public static final int PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ = 802213;//深圳组合策略保证金
    public static final int PBPAGE_ID_TRADE_OPTION_HBXQ = 802214;//合并行权
    public static final int PBPAGE_ID_TRADE_OPTION_KC = 802215;
    public static final int PBPAGE_ID_TRADE_CASH = 802700;//现金管理
    public static final int PBPAGE_ID_TRADE_CASH_XD = 802701;//现金下单
    public static final int PBPAGE_ID_TRADE_WAIPAN_XD = 802801;//外盘下单
    public static final int PBPAGE_ID_TRADE_FUTURE = 802300;//期货交易
    public static final int PBPAGE_ID_TRADE_FUTURE_XD = 802301;//期货下单
    /**
     * These two use 802340 and 802341, and the fingerprint pair below uses 802314/802315. All four
     * fall in the future block 8023xx.
     */
    public static final int PBPAGE_ID_TRADE_BIND_YJY_DIALOG = 802340;//绑定选择页面
    public static final int PBPAGE_ID_TRADE_BIND_YJY_PROGRESS = 802341;//绑定进度页面
    public static final int PBPAGE_ID_TRADE_FINGERPRING_BIND = 802314;//交易指纹绑定
    public static final int PBPAGE_ID_TRADE_FINGER_OPEN = 802315;//交易指纹登录页面
    public static final int PBPAGE_ID_TRADE_QUICK_TRADE = 802400;//快捷交易
    public static final int PBPAGE_ID_TRADE_QUICK_TRADE_LOGIN = 802401;//快捷交易登录
    public static final int PBPAGE_ID_TRADE_QUICK_SEARCH = 802313;//交易快速搜索
    /**
     * The future-block entries from 802309 to 802315 are spread over several lines here and are
     * not declared in numeric order.
     */
    public static final int PBPAGE_ID_TRADE_FUTOPTN_XQ =802310; //期货期权行权
    public static final int PBPAGE_ID_TRADE_FUTOPTN_ZDC =802311;
    public static final int PBPAGE_ID_TRADE_FUTURE_JSDWEB =802309;//期货结算单网页
    public static final int PBPAGE_ID_TRADE_GOLD = 802600;//贵金属交易
    public static final int PBPAGE_ID_TRADE_OPTION_BDSD = 802208; //期权备兑锁定
    public static final int PBPAGE_ID_TRADE_WAIPAN = 802800;//外盘交易
    public static final int PBPAGE_ID_TRADE_GOLD_XD = 802601;//贵金属交易下单页
    public static final int PBPAGE_ID_TRADE_FUTURE_JSDTXT = 802312;//期货结算单文本
    /**
     * This one is declared among the 802xxx lines but has a 902xxx value. It belongs with the
     * option entries further down, such as 902203 and 902206.
     */
    public static final int PBPAGE_ID_TRADE_OPTION_MORE = 902205;//期权查询-更多

    //新版三级交易页面
    public static final int PBPAGE_ID_TRADE_HOMEPAGE = 902000;//交易首页
    /**
     * The 902xxx ids reuse the middle digits of the matching 802xxx block. Stock 8021xx pairs with
     * 9021xx, option 8022xx with 9022xx, future 8023xx with 9023xx, margin 8025xx with 9025xx,
     * gold 8026xx with 9026xx, cash 8027xx with 9027xx, and 8028xx with 9028xx. For example,
     * 802100 pairs with 902103 to 902107.
     */
    public static final int PBPAGE_ID_TRADE_STOCK_MORE = 902105;//股票更多
    public static final int PBPAGE_ID_TRADE_STOCK_WT = 902103;//股票委托
    public static final int PBPAGE_ID_TRADE_STOCK_CJ = 902106;//股票成交
    public static final int PBPAGE_ID_TRADE_STOCK_CC = 902104;//股票持仓
    public static final int PBPAGE_ID_TRADE_STOCK_YZZZ = 902107;//银证转账
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MORE = 902511;//融资融券-更多
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_WT = 902509;//融资融券-委托
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_CJ = 902512;//融资融券-成交
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_CC = 902510;//融资融券-持仓
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ = 902513;//融资融券-担保品划转
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK = 902508;//融资融券-现金还款
    public static final int PBPAGE_ID_TRADE_FUTURE_MORE = 902306;//期货更多
    public static final int PBPAGE_ID_TRADE_FUTURE_WT = 902302;//期货委托
    public static final int PBPAGE_ID_TRADE_FUTURE_CJ = 902303;//期货成交
    public static final int PBPAGE_ID_TRADE_FUTURE_TJD = 902304;//期货条件单
    public static final int PBPAGE_ID_TRADE_FUTURE_CC = 902305;//期货持仓
    public static final int PBPAGE_ID_TRADE_FUTURE_ZJXZ = 902307;//期货资金详情
    public static final int PBPAGE_ID_TRADE_FUTURE_YQZZ = 902308;//期货银期转账
    public static final int PBPAGE_ID_TRADE_OPTION_WT = 902203;//期权委托
    public static final int PBPAGE_ID_TRADE_OPTION_CJ = 902202;//期权成交
    public static final int PBPAGE_ID_TRADE_OPTION_TJD = 902207;//期权条件单
    public static final int PBPAGE_ID_TRADE_OPTION_CC = 902206;//期权持仓
    /**
     * 902007 sits in the 9020xx slots next to the trade homepage 902000, not in the 9022xx option
     * run.
     */
    public static final int PBPAGE_ID_TRADE_OPTION_3V = 902007;//期权三维
    public static final int PBPAGE_ID_TRADE_OPTION_ZSZY = 902208;
    public static final int PBPAGE_ID_TRADE_OPTION_ZJLS = 902211;//期权资金流水
    public static final int PBPAGE_ID_TRADE_OPTION_YYZZ = 902210;//期权转账
    public static final int PBPAGE_ID_TRADE_OPTION_MNKH = 902212;//期权模拟开户
    public static final int PBPAGE_ID_TRADE_CASH_MORE = 902705;//现金更多
    public static final int PBPAGE_ID_TRADE_CASH_WT = 902702;//现金委托
    public static final int PBPAGE_ID_TRADE_CASH_CJ = 902703;//现金成交
    public static final int PBPAGE_ID_TRADE_CASH_CC = 902704;//现金持仓
    public static final int PBPAGE_ID_TRADE_CASH_ZJXZ = 902706;//现金资金详情
    public static final int PBPAGE_ID_TRADE_CASH_CRJ = 902707;//现金出入金
    public static final int PBPAGE_ID_TRADE_GOLD_MORE = 902605;//贵金属交易更多
    public static final int PBPAGE_ID_TRADE_GOLD_WT = 902602;//贵金属交易委托
    public static final int PBPAGE_ID_TRADE_GOLD_CJ = 902603;//贵金属交易成交
    public static final int PBPAGE_ID_TRADE_GOLD_CC = 902604;//贵金属交易持仓
    public static final int PBPAGE_ID_TRADE_GOLD_THSQ = 902607;//贵金属交易提货申请
    public static final int PBPAGE_ID_TRADE_GOLD_KCCX = 902606;//贵金属交易库存查询
    public static final int PBPAGE_ID_TRADE_GOLD_THCX = 902608;//贵金属交易提货查询
    public static final int PBPAGE_ID_TRADE_GOLD_LSCJ = 902609;//贵金属交易历史成交查询
    /**
     * YGZZ and YYZZ carry the same trailing comment but hold different values, 902611 and 902612.
     * They are two separate pages.
     */
    public static final int PBPAGE_ID_TRADE_GOLD_YGZZ = 902611;//贵金属转账
    public static final int PBPAGE_ID_TRADE_GOLD_YYZZ = 902612;//贵金属转账
    public static final int PBPAGE_ID_TRADE_GOLD_JGSB = 902610;//贵金属交割申报
    public static final int PBPAGE_ID_TRADE_GOLD_LSWT = 902613;//贵金属历史委托
    public static final int PBPAGE_ID_TRADE_WAIPAN_MORE = 902805;//外盘更多
    /**
     * These three WAIPAN ids use 802802 to 802804, next to 802801. The MORE and ZJXZ entries
     * around them use 902805 and 902806, so the 802/902 pairing above does not apply here.
     */
    public static final int PBPAGE_ID_TRADE_WAIPAN_WT = 802802;//外盘委托
    public static final int PBPAGE_ID_TRADE_WAIPAN_CJ = 802803;//外盘成交
    public static final int PBPAGE_ID_TRADE_WAIPAN_CC = 802804;//外盘持仓
    public static final int PBPAGE_ID_TRADE_WAIPAN_ZJXZ = 902806;//外盘资金详情
    /**
     * Both values are in 9050xx, alongside 905002 and 905003 declared further down.
     */
    public static final int PBPAGE_ID_CHANGE_PWD = 905010;  //密码修改
    public static final int PBPAGE_ID_LOG_UPLOAD = 905012;  //日志上传
    /**
     * The 805xxx ids are spread over several comment groups in this class: 805001, 805004 to
     * 805011 and 805021 to 805027.
     */
    public static final int PBPAGE_ID_REGISTER = 805005; //注册
    public static final int PBPAGE_ID_ACCOUNT_MANAGER = 805011;  //账户管理
    /**
     * This id and the home state bar's 700001 are the only 7xxxxx values, which keeps the two
     * state bars apart from the page ranges.
     */
    public static final int PBPAGE_ID_MINE_STATEBAR = 705001;  //我的状态栏
    public static final int PBPAGE_ID_TOOL = 909000;//工具页面
    public static final int PBPAGE_ID_YTZ_MANAGEMENT = 808000;
    //发现，理财页面
    public static final int PBPAGE_ID_FAXIAN = 907000; //发现页面
    public static final int PBPAGE_ID_LICAI = 906000; //理财页面
    //第三方应用
    public static final int PBPAGE_ID_ThirdAPP = 809000;
    /**
     * The two numbered variants follow the 809000 base as 809001 and 809002.
     */
    public static final int PBPAGE_ID_ThirdAPP_1 = 809001;
    public static final int PBPAGE_ID_ThirdAPP_2 = 809002;
    //三级页面
    public static final int PBPAGE_ID_JY_SETTING = 805006; //交易设置
    /**
     * 805004 is declared after 805006 but is numerically lower. The source order does not follow
     * the values.
     */
    public static final int PBPAGE_ID_JY_ACCOUT_BIND = 805004; //账号绑定
    public static final int PBPAGE_ID_SYS_SETTING = 805007; //系统设置
    public static final int PBPAGE_ID_SYS_ADDRESS = 805008; //地址
    public static final int PBPAGE_ID_ABOUT = 805009; //关于我们
    public static final int PBPAGE_ID_CLOUDROOM_VEDIO = 805010; //视频
    public static final int PBPAGE_ID_PHONE_MODIFY=805023;//个人信息修改手机号
    //个人用户
    public static final int PBPAGE_ID_MINE = 805001; //我的
    //用户中心
    public static final int PBPAGE_ID_USER_CENTER = 905002; //用户中心
    public static final int PBPAGE_ID_MSG_CENTER = 905003; //消息中心
    public static final int PBPAGE_ID_BOCAI = 805025;
    //自选股
    public static final int PBPAGE_ID_SELFSTOCK = 803000; //自选
    /**
     * 803002 comes before 803001 in the source. Each value is still unique within 803000 to
     * 803003.
     */
    public static final int PBPAGE_ID_SELFSTOCK_BACK = 803002; //返回自选列表
    public static final int PBPAGE_ID_SELFSTOCK_EDIT = 803001; //编辑
    public static final int PBPAGE_ID_SELFSTOCK_MULTICOLUMN = 803003; //多栏
    //底部状态栏
    public static final int PBPAGE_ID_HOMEPAGE_STATEBAR = 700001; //首页状态栏

    //分析页面
    public static final int PBPAGE_ID_ANALYSE = 804000; //分析
    public static final int PBPAGE_ID_RING_SELECTION = 804001; //铃声选择
    /**
     * These three share the trailing comment of 804000 but are distinct ids, 804002 to 804004,
     * with 804001 between them.
     */
    public static final int PBPAGE_ID_ANALYSE_VIX = 804002; //分析
    public static final int PBPAGE_ID_ANALYSE_STRATEGY = 804003; //分析
    public static final int PBPAGE_ID_ANALYSE_PIANDU = 804004; //分析

    //个股详情
    public static final int PBPAGE_ID_STOCK_DETAIL = 801001;//个股详情
    /**
     * 801001 and 801002 follow the same portrait-plus-one landscape rule as the market blocks.
     * They sit in the 8010xx slots under the 801000 root.
     */
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL = 801002;//横屏个股详情
    public static final int PBPAGE_ID_STOCK_SEARCH = 801003;//搜索页面

    public static final int PBPAGE_ID_CUSTOM_OPEN_ACC = 800018;//定制页面的开户处理
    public static final int PBPAGE_ID_DONGWU_ZT = 800016;

    /**
     * The 9000xx ids used here are 900001, 900003, 900004, 900005 and 900014. They are declared in
     * separate places in the class.
     */
    public static final int PBPAGE_ID_SYSTEM_BROWSER = 900003;
    public static final int PBPAGE_ID_H5 = 900005;
    public static final int PBPAGE_ID_H5_SLIDE = 805027; //侧滑H5页面
    public static final int PBPAGE_ID_HQ_LOGIN = 805024; //行情手机号一键登录
    /**
     * This field is not final, so it is not a compile-time constant. It cannot be used as a switch
     * case label, and any code with access can reassign it at runtime. Its value, 19999, has five
     * digits and falls outside every six-digit page range here.
     */
    public static int SEPERATE_JSD_PAGEID = 19999;
    //设置界面
    public static final int PBPAGE_ID_PRIVACY_POLICY = 805021; //隐私协议
    public static final int PBPAGE_ID_USER_AGREEMENT = 805022; //用户协议
    public static final int PBPAGE_ID_PRIVATE_SETTING = 805026; //隐私设置
    /**
     * Its value, -1, is the only negative id in the class. Every other constant is positive, so it
     * can never equal a page id defined here.
     */
    public static final int PB_BACK = -1;  //返回

    /**
     * 900014 is in the 9000xx group with the browser and H5 ids above, several entries away from
     * them.
     */
    public static final int PBPAGE_ID_STATE_H5 = 900014;

    //定制
    public static final int PBPAGE_ID_H5_NATIVE = 900004; // 证券原生
    //迷你版
    public static final int MINI_HQ = 820110;
    /**
     * The MINI entries drop the PBPAGE_ID_ prefix but are ordinary page ids. They run 820110,
     * 820111, 820112 and stay clear of the 8200x0 series.
     */
    public static final int MINI_TRADE_LOGIN = 820111;
    public static final int MINI_OPTION_PAGE = 820112;

    //网络行情
    public static final int PBPAGE_ID_NET_MARKET = 820040;
}
