/*
 * Collects the string keys shared by the option and stock pages, so that the code writing a value
 * and the code reading it use the same name.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

/**
 * Holds only static constants, so it is referenced statically and never needs an instance.
 */
public final class StockOptionKeys {
    public static final String DAYSEXPRESSION = "daysExpression";
    public static final String CURR_NUM = "currentNum";
    public static final String OPTION_TYPE = "optionType";
    /*到期日*/
    public static final String DUE = "dueDate";

    /*标的*/
    public static final String BDBZ = "bdbz";

    public static final String RES_DECIMAL = "reservedDecimal";
    //股指系列保留小数位数
    public static final String STOCK_PERSERVED_DECIMAL = "stockReservedDecimal";
    //股指期权标识
    public static final String OPTION_ZSZY_FLAG = "stockReservedDecimal";
    /*剩余天数*/
    public static final String DAYSLEFT = "daysLeft";

    public static final String MMBZ = "mmbz";

}
