package com.galrero.pbmobile.trade;

/**
 * Margin (RZRQ) account sell page: the securities sell page, whose margin order types follow the page id
 * it is opened with.
 */
public class PbZqRZRQSellFragment extends PbZQTradeSellFragment {
}
