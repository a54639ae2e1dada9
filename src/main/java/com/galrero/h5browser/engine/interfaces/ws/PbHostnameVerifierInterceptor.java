package com.galrero.h5browser.engine.interfaces.ws;

import javax.net.ssl.HostnameVerifier;

/**
 * 网络请求模块校验 https 主机名的钩子。
 */
public interface PbHostnameVerifierInterceptor extends HostnameVerifier {
}
