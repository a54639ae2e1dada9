/*
 * Callback for an HTTP request; onError has an empty default, so implementers may override only
 * onMsgReceived.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

/**
 * HTTP 请求结果回调：onMsgReceived 收到应答内容，onError 请求失败。
 */
public interface IOnHttpRespond {
    void onMsgReceived(String msg, int fromMsgType);

    default void onError() {
    }
}
