/*
 * Callback for objects that request quote pushes again once the network is back.
 */
package com.galrero.pbmobile.utils;

/**
 * 网络恢复后自动重新请求行情推送
 */
public interface PbAutoRefreshHqWithNetworkInter {
    void requestHqPush();
}
