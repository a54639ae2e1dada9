/*
 * Plain row holder: contract identity, the name split over two lines, preformatted change,
 * change-percent and price texts with the price colour, and the raw quote records.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.uimanager.data.PbStockRecord;

/**
 * 单个自选合约在多列界面上显示的基本信息
 */
public class BasicInfoBean {
    public short marketId;
    public String contractId;
    public String contractName;
    public short GroupFlag;
    public String contractNameLine01;
    public String contractNameLine02;
    public String incrementNum;
    public String incrementPercentage;
    public String currentPrice;
    public int currentPriceColor;
    //合约行情
    public PbStockRecord contractInfo;
    //期权标的行情
    public PbStockRecord objectInfo;
}
