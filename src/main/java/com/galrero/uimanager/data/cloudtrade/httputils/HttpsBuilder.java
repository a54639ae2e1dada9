/*
 * Opens and secures HTTPS connections for the shared builder base. getHttpConn opens an
 * HttpsURLConnection for the URL, and isDoInput always enables input. The two setters store a
 * hostname verifier or socket factory and apply it to the builder's connection at once. When
 * setupSecurityMethods runs and a field is still unset, it fills that gap with the platform
 * default hostname check or with a socket factory from a freshly initialized SSL context.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class HttpsBuilder extends BaseHttpBuilder<HttpsURLConnection>
{

    public HostnameVerifier hostnameVerifier;
    public SSLSocketFactory sslSocketFactory;

    /**
     * The default verifier is read on every call, so a default installed later through
     * HttpsURLConnection.setDefaultHostnameVerifier is the one used.
     */
    public static boolean verifyHostname(String hostname, SSLSession session)
    {
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hv.verify(hostname, session);
    }

    public HttpsBuilder(String url)
    {
        super(url);
    }

    public HttpsBuilder(String url, Map<String, String> paramMap)
    {
        super(url, paramMap);
    }

    @Override
    public boolean isDoInput()
    {
        return true;
    }

    @Override
    public HttpsURLConnection getHttpConn(String url) throws IOException
    {
        URL uri = new URL(url);
        return (HttpsURLConnection) uri.openConnection();
    }

    public HttpsBuilder setHostnameVerifier(HostnameVerifier hostnameVerifier)
    {
        // A null argument leaves both the field and the connection untouched, so
        // setupSecurityMethods still treats the verifier as unset.
        if (hostnameVerifier == null)
        {
            return this;
        }
        this.hostnameVerifier = hostnameVerifier;
        httpConn.setHostnameVerifier(hostnameVerifier);
        return this;
    }

    public HttpsBuilder setSSlSocketFactory(SSLSocketFactory socketFactory)
    {
        // Same rule as the verifier setter: null is ignored and the field stays null.
        if (socketFactory == null)
        {
            return this;
        }
        this.sslSocketFactory = socketFactory;
        httpConn.setSSLSocketFactory(sslSocketFactory);
        return this;
    }


    @Override
    public void setupSecurityMethods(HttpsURLConnection httpConn) throws Exception
    {
        // Only the fields decide the fallback, so anything set earlier through the setters is not
        // replaced here.
        if (hostnameVerifier == null)
        {
            httpConn.setHostnameVerifier((hostname, session) ->
                    HttpsBuilder.verifyHostname(hostname, session)
            );
        }

        if (sslSocketFactory == null)
        {
            /* 使用系统默认的证书信任管理器校验服务器证书 */
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());

            httpConn.setSSLSocketFactory(sc.getSocketFactory());
        }
    }
}
