/*
 * Concrete builder: opens the connection with URL.openConnection, always enables input, and keeps
 * the base class's no-op setupSecurityMethods.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpBuilder extends BaseHttpBuilder<HttpURLConnection> {

    public HttpBuilder(String baseUrl) throws Exception {
        super(baseUrl);
    }

    public HttpBuilder(String baseUrl, Map<String, String> arguments) {
        super(baseUrl, arguments);

    }

    @Override
    public boolean isDoInput() {
        return true;
    }

    @Override
    public HttpURLConnection getHttpConn(String url) throws Exception {
        URL httpUrl = new URL(url);
        return (HttpURLConnection) httpUrl.openConnection();
    }
}
