/*
 * Holds only constants: int codes named for button clicks and other list events, a request timeout
 * error code, and string keys with int request and result codes for opening search screens and
 * reading back their results.
 */
package com.galrero.pbmobile.utils;

public class PbLocalHandleMsg {

    /**
     * Event codes are plain ints, so a handler matches them with a switch or equality on the
     * received value.
     */
    public static final int MSG_TRADE_ORDER_SJCHOOSE = 100010;      //委托下单页 -  手机号选择
    
    public static final int MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK = 100000;   // 持仓列表详情选择按钮点击消息 0
    public static final int MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK = 100003;   // 分组界面代码选择按钮点击消息 0
    public static final int MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK = 100004;   // 开仓画面代码选择按钮点击消息 0
    public static final int MSG_ADAPTER_KC_CHOOSE_BUTTON_CLICK = 10000011;   // 平仓界面代码选择按钮点击消息 0
    public static final int MSG_ADAPTER_KC_NUMBER = 1000024;
    public static final int MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK = 100001;
    public static final int MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK = 100002;
    public static final int MSG_ADAPTER_CC_CHANGE_POSITION = 100008;
    public static final int MSG_ADAPTER_CD_BUTTON_CLICK = 100012;//平仓
    public static final int MSG_ADAPTER_KC_CD_BUTTON_CLICK = 100011;//持仓列表
    public static final int MSG_ADAPTER_GAIJIA_BUTTON_CLICK = 100013;//改价
    public static final int MSG_ADAPTER_CC_HANGQING_BUTTON_CLICK = 100005;
    public static final int MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK = 100006;
    public static final int MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK = 100007;
    public static final int MSG_ADAPTER_CC_XIANGQING_BUTTON_CLICK = 1000023;
    public static final int MSG_ADAPTER_WT_CD_BUTTON_CLICK = 1000111;//委托平仓
    public static final int MSG_ADAPTER_CDLIST_RED_SPOT = 1000040;

    public static final int MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK = 100020;   // 我的自选股按钮点击消息 20
    public static final int MSG_ADAPTER_ACCINFO_BUTTON_CLICK = 100031;   // 点击账户信息按钮点击消息 31

    public static final int MSG_ADAPTER_GOLDHY_BUTTON_CLICK = 100032;   // 点击贵金属详情按钮点击 32

    public static final int MSG_ADAPTER_LOGOUT_BUTTON_CLICK = 100030;   // 点击退出按钮点击消息 30

    public static final int MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK = 100100;   // 点击止盈止损按钮点击消息 100

    public static final int MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK = 100101;   // 点击改单按钮点击消息

    public static final int MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK = 100102;   // 点击撤单按钮点击消息


    //    	商品期货
    public static final int MSG_KC_BUY_ALL_CD_BUTTON_CLICK = 100013;//全部买入
    public static final int MSG_KC_SELL_ALL_CD_BUTTON_CLICK = 100014;//全部卖出
    public static final int MSG_KC_ALL_CD_BUTTON_CLICK = 100015;//全部撤单
    public static final int MSG_KC_GAIJIA_BUTTON_CLICK = 100017;//改价

    /**
     * The timeout code is negative, which keeps it apart from the positive event codes.
     */
    public static final int MSG_REQ_TIMEOUT_ERRORCODE = -2000;//消息超时code

    public static final int MSG_SEARCH_STOCK_ONLY_ONE = 100003;

    //    BuySellActivity传参标识
    public static final String MSG_H5_QH_QHQQ_SEARCH_KEY = "MSG_H5_QH_QHQQ_SEARCH_KEY";
    /**
     * This holds the same "canTradeKey" string as the quick search constant below, so either
     * constant reads and writes the same extra.
     */
    public static final String MSG_H5_QH_QHQQ_SEARCH_KEY_CODEINFO_CANTRADE = "canTradeKey";
    /**
     * Request code 8889 starts the search screen, and result code 8888 is the result expected back
     * from it.
     */
    public static final int MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE = 8889;
    public static final int MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE = 8888;

    /**
     * This holds the same "codeInfoKey" string as the quick search constant below, so both search
     * flows store the chosen code info under one extra name.
     */
    public static final String MSG_H5_QH_QHQQ_SEARCH_CODEINFO_KEY = "codeInfoKey";//codeinfo

    //    BuySellActivity传参标识
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_KEY = "MSG_H5_QH_QQ_QUICK_SEARCH_KEY";
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_KEY_CODEINFO_CANTRADE = "canTradeKey";
    /**
     * Request code 8887 is paired with result code 8886, one below each of the 8889/8888 pair.
     */
    public static final int MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE = 8887;
    public static final int MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE = 8886;
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_CODEINFO_KEY = "codeInfoKey";//codeinfo


    /**
     * This request code has no matching result code in this class.
     */
    public static final int MSG_H5_QQ_TJD_SEARCH_REQUEST_CODE = 9876;

}
