package com.galrero.pbmobile.trade;

/**
 * Margin (RZRQ) account buy page: the securities buy page, whose margin order types follow the page id
 * it is opened with.
 */
public class PbZqRZRQBuyFragment extends PbZQTradeBuyFragment {
}
