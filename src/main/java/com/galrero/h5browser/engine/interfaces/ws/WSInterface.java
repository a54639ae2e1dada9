/*
 * Lists the page's network calls: a check for whether a downloaded file exists, plus request and
 * download calls that return an int.
 */
package com.galrero.h5browser.engine.interfaces.ws;

/**
 * H5 网络请求接口：页面经 PbEngine 注入的 pbEWS 调用，由 PbWSImpl 实现。
 */
public interface WSInterface {
    boolean downloadFileExist(String subDir, String fileName);
    int httpOrHttpsRequest(String method, String type, String config, int requestTimeout);
    int httpOrHttpsDownload(String url, String subDir);
}
