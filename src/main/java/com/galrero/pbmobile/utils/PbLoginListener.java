/*
 * Callback that receives the IPv4 and IPv6 addresses obtained for login.
 */
package com.galrero.pbmobile.utils;

/**
 * 登录地址获取结果回调
 */
public interface PbLoginListener {
    void onGetIPResult(String ipV4, String ipV6);
}
