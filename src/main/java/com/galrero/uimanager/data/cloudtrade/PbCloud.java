/*
 * Collects string constants that act as keys for message fields (type, func, status, msg, error
 * texts), for account and login details, for the OS, and for progress and dialog entries. The
 * class is final and holds only constants.
 */
package com.galrero.uimanager.data.cloudtrade;

public final class PbCloud {

    public static final String TYPE = "type";
    public static final String FUNC = "func";
    public static final String STATUS = "status";
    public static final String MSG = "msg";
    public static final String ID = "id";
    public static final String ERROR_MSG = "errMsg";
    public static final String AUTH_ERROR_MSG = "auth_errMsg";
    public static final String SEAT_NUMBER = "seatNumber";
    public static final String MARKET_ACCOUNT = "marketAccount";
    public static final String TRADE_ACCOUNT = "account";
    public static final String ORGCODE = "orgCode";
    public static final String USER_ID = "userID";
    public static final String TOKEN = "token";
    public static final String PWD = "pwd";
    public static final String LOGINTYPE = "loginType";
    public static final String ACCOUNT_TYPE = "accountType";
    /**
     * The key's value, "current_user_info", differs in form from the constant's name.
     */
    public static final String USER_INFO = "current_user_info";

    public static final String OS = "os";


    /**
     * Going by their values, these keys name a progress-dismiss flag and a dialog's content and
     * positive-button text.
     */
    public static final String DISMISS_PROGRESS = "dismissProgress";
    public static final String ICONTENT = "dialog_content";
    public static final String IPOSBTN = "positive_btn_content";


}
