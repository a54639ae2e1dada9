/*
 * Single-method callback that requestYunTJDWithCID passes unchanged to PbBindAccountManager.
 */
package com.galrero.uimanager.data.cloudtrade.interfaces;

/**
 * 条件单(画线下单)请求的结果回调。
 */
public interface TJDRequestCallback {
    void onRequestBack(boolean isSuccess, String msg);
}
