/*
 * Binding outcome callback: complete, error with a message and a flag, or cancel.
 */
package com.galrero.uimanager.data.cloudtrade.interfaces;

/**
 * 云交易账号绑定流程的结果回调。
 */
public interface OnBindingAccount {
    void onBindingComplete();

    void onBindingError(String err, boolean showError);

    void onBindingCancel();
}
