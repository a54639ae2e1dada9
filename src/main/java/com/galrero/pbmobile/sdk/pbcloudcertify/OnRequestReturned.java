/*
 * Callback handed the server's reply text once a request returns.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

/**
 * 请求返回后处理服务器的应答（可能为null）
 */
public interface OnRequestReturned {
    void onRequestReturned(String response);
}
