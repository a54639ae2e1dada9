package com.galrero.uimanager.data.cloudtrade;

/**
 * 尚未提交到云端的画线下单(无 id)。
 */
public class PbEmptyLineTradeModel extends PbLineTradeModel {
}
