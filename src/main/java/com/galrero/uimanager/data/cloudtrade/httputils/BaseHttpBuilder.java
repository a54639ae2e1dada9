/*
 * Sends one HTTP request over a single HttpURLConnection and reads the reply as text. The
 * constructor appends an encoded query to the base URL. It asks the subclass's getHttpConn(String)
 * for the connection, then sets 20-second timeouts and doInput from isDoInput(). Callers may add
 * headers with setRequestProperty, then call get, post, put or delete. Each of these connects,
 * writes any body, stores the status code, message and body in public fields, reports to an
 * optional IOnHttpRespond callback, and hands the connection and streams to
 * PbHttpUtils.closeStream in a finally block.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import net.minidev.json.JSONObject;

/**
 * HTTPCONN lets a subclass fix the connection type, so setupSecurityMethods receives that type,
 * for example an HttpsURLConnection, without a cast.
 */
public abstract class BaseHttpBuilder<HTTPCONN extends HttpURLConnection> {
    public HTTPCONN httpConn;
    public String url;
    /**
     * Written only when a request reads the whole body; a failed request leaves whatever an
     * earlier request stored here.
     */
    public String result;
    public long connectTime;
    /**
     * Set from getResponseCode() before the body is read, so it holds the status even when reading
     * the body then throws, for example 404, where getInputStream throws.
     */
    public int responseCode;
    public String responseMsg;

    /**
     * Passes a null map, for which buildQuery returns an empty string, so url equals baseUrl.
     */
    public BaseHttpBuilder(String baseUrl) {
        this(baseUrl, null);
    }

    public BaseHttpBuilder(String baseUrl, Map<String, String> arguments) {
        // Example: base B with the map {a=1} gives B + "?a=1".
        this.url = baseUrl + buildQuery(arguments);
        try {
            // getHttpConn is abstract, so this runs the subclass override before the subclass
            // constructor body has run; an override must not rely on subclass fields.
            httpConn = getHttpConn(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both timeouts are in milliseconds: 20 * 1000 = 20000, that is 20 seconds.
        httpConn.setReadTimeout(20 * 1000);
        httpConn.setConnectTimeout(20 * 1000);
        httpConn.setDoInput(isDoInput());
    }

    /**
     * Keys and values are URL-encoded as UTF-8, so any '&', '=' or space in them stays part of
     * the key or value. A null value becomes the text "null".
     */
    public final String buildQuery(Map<String, String> arguments) {
        if (arguments == null) {
            return "";
        }
        // Example: {a=1, b=x y} yields "?a=1&b=x+y" when the map iterates in that order; pair
        // order follows the map's iteration order.
        StringBuilder h_builder = new StringBuilder();
        h_builder.append("?");
        Set<Map.Entry<String, String>> entrySet = arguments.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            h_builder.append(encodeQueryPart(key));
            h_builder.append("=");
            h_builder.append(encodeQueryPart(value));
            h_builder.append("&");
        }
        // Removes the trailing '&'. For an empty map the builder holds only "?", so this removes
        // that and the result is an empty string.
        h_builder.deleteCharAt(h_builder.length() - 1);
        return h_builder.toString();
    }

    /**
     * Every Java platform must support UTF-8, so the catch branch, which returns the text
     * unencoded, is not expected to run.
     */
    private static String encodeQueryPart(String part) {
        try {
            return URLEncoder.encode(String.valueOf(part), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(part);
        }
    }

    /**
     * Called once, from the constructor, which catches and prints any exception thrown here.
     */
    public abstract HTTPCONN getHttpConn(String url) throws Exception;

    /**
     * Read once, in the constructor, to set doInput on the connection.
     */
    public abstract boolean isDoInput();

    public HTTPCONN getHttpConn() {
        return httpConn;
    }

    /**
     * Returns this for chaining. Headers must be set before a request method calls connect(),
     * because HttpURLConnection rejects new request properties once connected.
     */
    public BaseHttpBuilder setRequestProperty(String field, String newValue) {
        httpConn.setRequestProperty(field, newValue);
        return this;
    }

    /**
     * Never returns null or empty text; an unset url gives a fixed placeholder message.
     */
    public String getUrl() {
        return TextUtils.isEmpty(url) ? "url is empty" : url;
    }

    /**
     * Returns the body, or null when url is empty or any step throws. On failure onError runs
     * instead of onMsgReceived. A status of 400 or more makes getInputStream throw, so such
     * replies end up as errors while responseCode already holds the status.
     */
    public String get(IOnHttpRespond respond) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        BufferedReader m_retReader = null;
        try {
            httpConn.setRequestMethod("GET");
            // Only HTTPS connections reach the hook, after the method is set and before connect().
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);//检查https证书来源有效性，一般不需要实现
            }
            // GET sends no body, so output stays off.
            httpConn.setDoOutput(false);
            //与服务器连接
            httpConn.connect();
            //读取服务器相应信息并保存
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            m_retReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            String msg;
            StringBuilder builder = new StringBuilder();
            // readLine strips line endings, so a body of several lines is joined into one string
            // with no separators.
            while ((msg = m_retReader.readLine()) != null) {
                builder.append(msg);
            }
            result = builder.toString();
            if (respond != null) {
                // The callback runs inside the try block. If it throws, the catch block also calls
                // onError and the method returns null.
                respond.onMsgReceived(result, responseCode);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (respond != null) {
                respond.onError();
            }
        } finally {
            // Runs on success and failure alike; m_retReader is still null when the error happened
            // before the body was opened.
            PbHttpUtils.closeStream(httpConn, m_retReader);
        }
        return null;
    }

    public String post(JSONObject jsonObject, IOnHttpRespond IOnHttpRespond) {
        // Serializes with the library's toJSONString() method. This overload ignores the "string" variant and
        // always takes the byte-stream path.
        return post(jsonObject.toJSONString(), IOnHttpRespond);
    }

    /**
     * Only a param equal to "string", ignoring case, picks the character-writer path. Any other
     * value, null included, goes to the byte-stream overload.
     */
    public String post(JSONObject jsonObject, String param, IOnHttpRespond IOnHttpRespond) {
        if (!"string".equalsIgnoreCase(param)) {
            return post(jsonObject, IOnHttpRespond);
        }
        return post(jsonObject.toJSONString(), param, IOnHttpRespond);
    }

    /**
     * Routes on param the same way as the JSONObject overload; otherwise it writes content through
     * a character writer.
     */
    public String post(String content, String param, IOnHttpRespond onHttpRespond) {
        if (!"string".equalsIgnoreCase(param)) {
            return post(content, onHttpRespond);
        }

        BufferedReader m_retReader = null;
        BufferedWriter writer = null;
        try {
            // Output must be enabled before connect(); for POST it stays on even when content is
            // empty.
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);//检查https证书来源有效性，一般不需要实现
            }
            httpConn.connect();
            // Null or empty content sends the POST with no body, and writer stays null.
            if (!TextUtils.isEmpty(content)) {
                writer = new BufferedWriter(new OutputStreamWriter(httpConn.getOutputStream()));
                writer.write(content);
                writer.flush();

            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            m_retReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            String msg;
            StringBuilder builder = new StringBuilder();
            while ((msg = m_retReader.readLine()) != null) {
                builder.append(msg);
            }
            result = builder.toString();
            if (onHttpRespond != null) {
                onHttpRespond.onMsgReceived(result, responseCode);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpRespond != null) {
                onHttpRespond.onError();
            }
        } finally {
            PbHttpUtils.closeStream(m_retReader, writer, httpConn);
        }
        return null;
    }


    /**
     * Byte-stream variant: content is written as bytes through a BufferedOutputStream, and the
     * reply is read as in get().
     */
    public String post(String content, IOnHttpRespond onHttpRespond) {

        BufferedReader m_retReader = null;
        BufferedOutputStream out = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);//检查https证书来源有效性，一般不需要实现
            }
            //与服务器连接
            httpConn.connect();
            if (!TextUtils.isEmpty(content)) {
                out = new BufferedOutputStream(httpConn.getOutputStream());
                out.write(content.getBytes());
                out.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            m_retReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            String msg;
            StringBuilder builder = new StringBuilder();
            while ((msg = m_retReader.readLine()) != null) {
                builder.append(msg);
            }
            result = builder.toString();
            if (onHttpRespond != null) {
                onHttpRespond.onMsgReceived(result, responseCode);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpRespond != null) {
                onHttpRespond.onError();
            }
        } finally {
            PbHttpUtils.closeStream(m_retReader, out, httpConn);
        }
        return null;
    }

    /**
     * Unlike post and put, setDoOutput is turned on only when jsonContent is non-empty, so a
     * DELETE without a body sends no output.
     */
    public String delete(String jsonContent, IOnHttpRespond onHttpRespond) {
        BufferedReader m_retReader = null;
        BufferedOutputStream out = null;
        try {
            httpConn.setDoOutput(!TextUtils.isEmpty(jsonContent));
            httpConn.setRequestMethod("DELETE");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);//检查https证书来源有效性，一般不需要实现
            }
            //与服务器连接
            httpConn.connect();
            if (!TextUtils.isEmpty(jsonContent)) {
                out = new BufferedOutputStream(httpConn.getOutputStream());
                out.write(jsonContent.getBytes());
                out.flush();
            }

            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            m_retReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            String msg;
            StringBuilder builder = new StringBuilder();
            while ((msg = m_retReader.readLine()) != null) {
                builder.append(msg);
            }
            result = builder.toString();
            if (onHttpRespond != null) {
                onHttpRespond.onMsgReceived(result, responseCode);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpRespond != null) {
                onHttpRespond.onError();
            }

        } finally {
            PbHttpUtils.closeStream(m_retReader, out, httpConn);
        }
        return null;
    }

    /**
     * Follows post(String, IOnHttpRespond) with method PUT; output is enabled even when the body
     * is empty.
     */
    public String put(String jsonContent, IOnHttpRespond onHttpRespond) {
        BufferedReader m_retReader = null;
        BufferedOutputStream out = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("PUT");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);//检查https证书来源有效性，一般不需要实现
            }
            //与服务器连接
            httpConn.connect();
            if (!TextUtils.isEmpty(jsonContent)) {
                out = new BufferedOutputStream(httpConn.getOutputStream());
                out.write(jsonContent.getBytes());
                out.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            m_retReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            String msg;
            StringBuilder builder = new StringBuilder();
            while ((msg = m_retReader.readLine()) != null) {
                builder.append(msg);
            }
            result = builder.toString();
            if (onHttpRespond != null) {
                onHttpRespond.onMsgReceived(result, responseCode);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpRespond != null) {
                onHttpRespond.onError();
            }

        } finally {
            PbHttpUtils.closeStream(m_retReader, out, httpConn);
        }
        return null;
    }

    /**
     * Body from the last request that read its reply fully; null before any has.
     */
    public String getResponse() {
        return result;
    }

    /**
     * The default does nothing. A subclass can override it to configure an HTTPS connection before
     * connect(), for example a socket factory or hostname verifier. Any exception it throws is
     * caught by the calling request method and reported through onError.
     */
    public void setupSecurityMethods(HTTPCONN connection) throws Exception {

    }

    /**
     * Stays 0 until a request reaches getResponseCode().
     */
    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
