/*
 * Static HTTP helpers. Two blocking methods stream a local file as a multipart/form-data POST and
 * return the HTTP status code. The async GET and POST helpers build a connection through
 * getHttpConn, run the request on RxJava's computation scheduler, and hand the body to an
 * IOnHttpRespond on the Android main thread. Every async request goes through subscribeAsync,
 * whose emitter receives the body once and then completes. Exceptions thrown while building or
 * sending are routed to the callback's onError. The file methods keep their connection in the
 * shared static currentConnection.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minidev.json.JSONObject;

public final class PbHttpUtils
{
    /**
     * Sent as the Charset request header and named in the file part's Content-Type, while the
     * multipart text itself is encoded with getBytes(), the platform default charset.
     */
    public static String charset = "UTF-8";

    /**
     * Each uploadFile and downloadFile call replaces this, so it points at the most recent
     * transfer's connection, even after that connection has been disconnected.
     */
    public static HttpURLConnection currentConnection;

    /**
     * The second argument to onMsgReceived is always 1 here, and a null callback silently drops
     * the result.
     */
    public static void notifyMessage(IOnHttpRespond callback, String result) throws Exception
    {
        if (callback != null)
        {
            callback.onMsgReceived(result, 1);
        }
    }

    /**
     * The error itself is only printed, since onError takes no arguments; with a null callback the
     * stack trace is all that remains.
     */
    public static void notifyError(IOnHttpRespond callback, Throwable ex) throws Exception
    {
        ex.printStackTrace();
        if (callback != null)
            callback.onError();
    }

    /**
     * Writes one multipart body: a part per params entry, then the file under the field name
     * "file", then the closing boundary. Returns the HTTP status code, or -1 when any step throws,
     * for example on a malformed URL or an unreadable file.
     */
    public static int uploadFile(String path, File file, Map<String, String> params)
    {
        // A random UUID is used as the boundary so it is very unlikely to occur inside the file
        // bytes or parameter values.
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识 随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";

        int resultCode = -1;

        try
        {
            URL url = new URL(path);
            currentConnection = (HttpURLConnection) url.openConnection();
            currentConnection.setDoInput(true);
            currentConnection.setDoOutput(true);
            currentConnection.setRequestMethod("POST");
            currentConnection.setUseCaches(false);
            currentConnection.setInstanceFollowRedirects(false);

            currentConnection.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            currentConnection.setRequestProperty("connection", "keep-alive");
            currentConnection.setRequestProperty("Charset", charset);

            currentConnection.setConnectTimeout(10000);

            currentConnection.connect();

            DataOutputStream dos = new DataOutputStream(currentConnection.getOutputStream());
            // Each part has the form "--boundary", CRLF, a disposition header, a blank line, the
            // value and CRLF, and parts follow the map's iteration order.
            if (params != null && params.size() > 0)
            {
                Set<String> keySet = params.keySet();
                for (String name : keySet)
                {
                    StringBuffer sb = new StringBuffer();
                    String key = name;
                    String value = params.get(key);
                    sb.append(PREFIX)
                            .append(BOUNDARY)
                            .append(LINE_END)
                            .append("Content-Disposition: form-data; name=\"")
                            .append(key)
                            .append("\"")
                            .append(LINE_END)
                            .append(LINE_END)
                            .append(value)
                            .append(LINE_END);
                    dos.write(sb.toString().getBytes());
                }
            }

            // With a null file the body holds only the parameter parts and the closing boundary.
            if (file != null)
            {
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX)
                        .append(BOUNDARY)
                        .append(LINE_END)
                        .append("Content-Disposition: form-data; name=\"")
                        .append("file")      //上传时input框名称
                        .append("\"")
                        .append("; filename=")  //上传时文件名称
                        .append("\"")
                        .append(file.getName())
                        .append("\"")
                        .append(LINE_END)
                        .append("Content-Type: application/octet-stream; charset=" + charset + LINE_END)
                        .append(LINE_END);

                dos.write(sb.toString().getBytes());

                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;

                while ((len = is.read(bytes)) != -1)
                {
                    dos.write(bytes, 0, len);
                }
                // This CRLF ends the raw file bytes so that the closing delimiter "--boundary--"
                // starts on its own line.
                dos.write(LINE_END.getBytes());
                is.close();
            }
            dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());
            dos.flush();

            // getResponseCode completes the exchange after the body is written. Any status other
            // than 200, including other 2xx codes, is read through the error-stream branch.
            resultCode = currentConnection.getResponseCode();
            String line;
            String result = "";
            if (resultCode == HttpURLConnection.HTTP_OK)
            {
                InputStream input = currentConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(input));
                // Each line overwrites result, so only the last line is logged: a body of "a\nb"
                // logs "b".
                while ((line = br.readLine()) != null)
                {
                    result = line;
                }
                PbLog.d("==> http success response: " + result);
                input.close();
                br.close();
            }
            else
            {
                InputStream input = currentConnection.getErrorStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(input));
                while ((line = br.readLine()) != null)
                {
                    result = line;
                }
                PbLog.d("==> http fail response: " + result);
                input.close();
                br.close();
            }
            closeStream(dos);
            currentConnection.disconnect();

        }
        catch (Exception e)
        {
            resultCode = -1;
        }

        return resultCode;
    }

    /**
     * Despite its name, this sends the file to the server. It is the same multipart POST as
     * uploadFile, with no extra parameters and no charset in the part's Content-Type. The response
     * is only logged, and the return value is the status code, or -1 on any exception.
     */
    public static int downloadFile(String path, File file)
    {
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识 随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";

        int resultCode = -1;

        try
        {
            URL url = new URL(path);
            currentConnection = (HttpURLConnection) url.openConnection();
            currentConnection.setDoInput(true);
            currentConnection.setDoOutput(true);
            // Output is enabled, so the request is sent as a POST.
            currentConnection.setRequestMethod("POST");
            currentConnection.setUseCaches(false);
            currentConnection.setInstanceFollowRedirects(false);

            currentConnection.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            currentConnection.setRequestProperty("connection", "keep-alive");
            currentConnection.setRequestProperty("Charset", charset);

            currentConnection.setConnectTimeout(10000);

            currentConnection.connect();


            DataOutputStream dos = new DataOutputStream(currentConnection.getOutputStream());
            // A null file makes file.getName() throw here, and the catch turns that into a -1
            // result.
            dos.write((PREFIX + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes());

            InputStream is = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int len = 0;

            while ((len = is.read(bytes)) != -1)
            {
                dos.write(bytes, 0, len);
            }
            dos.write(LINE_END.getBytes());
            // The final CRLF and closing delimiter must follow the file bytes directly, or the
            // server cannot find the end of the part.
            dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());
            is.close();
            dos.flush();

            resultCode = currentConnection.getResponseCode();
            String line;
            String result = "";
            if (resultCode == HttpURLConnection.HTTP_OK)
            {
                InputStream input = currentConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(input));
                while ((line = br.readLine()) != null)
                {
                    result = line;
                }
                PbLog.d("==> http success response: " + result);
                input.close();
                br.close();
            }
            else
            {
                InputStream input = currentConnection.getErrorStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(input));
                while ((line = br.readLine()) != null)
                {
                    result = line;
                }
                PbLog.d("==> http fail response: " + result);
                input.close();
                br.close();
            }

            closeStream(dos);
            currentConnection.disconnect();

        }
        catch (Exception e)
        {
            resultCode = -1;
        }

        return resultCode;
    }

    /**
     * Accepts any objects. Closeables are closed, HttpURLConnections are disconnected, and
     * anything else, including null, is skipped. An IOException from one close is printed and the
     * loop goes on with the remaining objects.
     */
    public static void closeStream(Object... closeables)
    {
        if (closeables == null || closeables.length < 1)
            return;
        for (Object c : closeables)
        {
            if (c == null)
                continue;
            if (c instanceof Closeable)
            {
                try
                {
                    Closeable closeable = (Closeable) c;
                    closeable.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (c instanceof HttpURLConnection)
            {
                ((HttpURLConnection) c).disconnect();
            }
        }
    }


    /**
     * These overloads default the headers to null and the timeout to -1, which doGet reads as
     * "keep the connection's own connect timeout".
     */
    public static void asyncHttpGet(String url, IOnHttpRespond callback)
    {
        asyncHttpGet(url, null, callback);
    }

    public static void asyncHttpGet(String url, int timeoutmills, IOnHttpRespond callback)
    {
        asyncHttpGet(url, null, timeoutmills, callback);
    }

    public static void asyncHttpGet(String url, Map<String, String> header, IOnHttpRespond callback)
    {
        asyncHttpGet(url, header, -1, callback);
    }

    public static void asyncHttpGet(String url, Map<String, String> header, int timeoutmills, IOnHttpRespond callback)
    {
        PbLog.d("==>http:get " + url);
        // The lambda only runs when subscribeAsync subscribes, on a computation thread, using the
        // url, header and timeout captured at call time.
        subscribeAsync(callback, t ->
        {
            PbHttpUtils.doGet(url, header, timeoutmills, t);
        });
    }

    public static void doGet(String url, Map header, int timeoutmills, ObservableEmitter t) throws Exception
    {
        String body = null;
        // For an empty URL or a scheme other than http/https this is null. The next call on it
        // then throws, and RxJava's create operator delivers that throw to the callback's onError.
        BaseHttpBuilder httpConn = PbHttpUtils.getHttpConn(url);
        if (header != null)
        {
            for (Object o : header.keySet())
            {
                // Keys and values are cast to String, so a map holding other types throws
                // ClassCastException here and the request ends in onError.
                String key = (String) o;
                String value = (String) header.get(key);
                httpConn.setRequestProperty(key, value);
            }
        }
        // Only the connect timeout is changed here, and only when the caller passed something
        // other than -1.
        if (-1 != timeoutmills)
            httpConn.getHttpConn().setConnectTimeout(timeoutmills);

        body = httpConn.get(null);

        PbLog.d("==>http:get result:" + body);

        // A single onNext followed by onComplete, so onMsgReceived fires exactly once for a
        // request that gets this far.
        t.onNext(body);
        t.onComplete();
    }

    public static void asyncHttpPost(String url, Map<String, String> header, IOnHttpRespond callback)
    {
        asyncHttpPost(url, header, null, callback);
    }

    public static void asyncHttpPost(String url, Map<String, String> header, Map<String, String> paramters, IOnHttpRespond callback)
    {
        asyncHttpPost(url, header, paramters, -1, callback);
    }

    public static void asyncHttpPost(String url, Map<String, String> header, Map<String, String> params, int timeoutmills, IOnHttpRespond callback)
    {
        PbLog.d("==>http:post " + url);

        subscribeAsync(callback, t ->
        {

            PbHttpUtils.doPost(url, header, params, timeoutmills, t);
        });
    }

    /**
     * headerMap, which the callers fill with the request's data, goes into the query and the
     * JSON body; params become request headers.
     */
    public static void doPost(String url, Map headerMap, Map params, int timeoutmills, ObservableEmitter t) throws Exception
    {
        String body = null;
        // The builder gets headerMap at construction; params are then applied on top as request
        // properties, after the JSON Content-Type set by getHttpConn.
        BaseHttpBuilder httpConn = PbHttpUtils.getHttpConn(url, headerMap);
        if (params != null)
        {
            for (Object o : params.keySet())
            {
                String key = (String) o;
                String value = (String) params.get(key);
                httpConn.setRequestProperty(key, value);
            }
        }
        if (-1 != timeoutmills)
            httpConn.getHttpConn().setConnectTimeout(timeoutmills);

        // The JSON body is built from the same map passed to the builder above, so one map feeds
        // both the query and the body.
        JSONObject paramObject = new JSONObject(headerMap);
        body = httpConn.post(paramObject, null);

        PbLog.d("==>http:post result:" + body);

        t.onNext(body);
        t.onComplete();
    }

    public static BaseHttpBuilder getHttpConn(String url)
    {
        return getHttpConn(url, null);
    }

    /**
     * Passes a null from the URL check straight through; otherwise it adds one request property
     * after the JSON Content-Type.
     */
    public static BaseHttpBuilder getHttpConn(String url, String key, String value)
    {
        BaseHttpBuilder httpBuilder = getHttpConn(url);
        if (httpBuilder == null)
            return null;
        httpBuilder.setRequestProperty(key, value);
        return httpBuilder;
    }

    public static BaseHttpBuilder getHttpConn(String url, Map<String, String> headerMap)
    {
        if (TextUtils.isEmpty(url))
            return null;
        url = url.replace("//", "/");
        try
        {
            // "https:" does not start with "http:" because the fifth characters differ, so the
            // branches never overlap. A URL with any other scheme falls through to null.
            if (url.startsWith("http:"))
            {
                url = url.replace("http:/", "http://");
                BaseHttpBuilder httpBuilder = new HttpBuilder(url, headerMap);
                httpBuilder.setRequestProperty("Content-Type", "application/json");
                return httpBuilder;
            }
            else if (url.startsWith("https:"))
            {
                url = url.replace("https:/", "https://");
                BaseHttpBuilder httpBuilder = new HttpsBuilder(url, headerMap);
                // The JSON Content-Type is set on every builder this method returns, GET requests
                // included.
                httpBuilder.setRequestProperty("Content-Type", "application/json");
                return httpBuilder;
            }
        }
        catch (Exception e)
        {
            // A failure while building is printed and reported as null, the same result as an
            // unsupported URL.
            e.printStackTrace();
        }
        return null;
    }

    public static void subscribeAsync(IOnHttpRespond callback, ObservableOnSubscribe<String> f)
    {
        // Work runs on the computation scheduler and results are observed on the main thread.
        // Because delayError is false, an error is delivered at once, ahead of queued items, and
        // the buffer holds 100 items. The returned Disposable is not kept, so callers cannot
        // cancel the request through this method.
        Observable
                .create(f)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(result -> PbHttpUtils.notifyMessage(callback, result),
                        error -> PbHttpUtils.notifyError(callback, error));
    }

    public static boolean isEmpty(List objs)
    {
        // A null list counts as empty.
        return objs == null || objs.size() == 0;
    }

    public static boolean isEmpty(Map objs)
    {
        return objs == null || objs.size() == 0;
    }

    public static boolean isValidIPV4ByJDK(String ipAddress)
    {
        try
        {
            // getByName also accepts hostnames. For a name such as "localhost" it does a lookup
            // and compares the resolved numeric text, which differs from the name, so the result
            // is false.
            return Inet4Address.getByName(ipAddress).getHostAddress().equals(ipAddress);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Any textual IPv6 form, compressed ones too; text without ':' (a hostname) or in brackets
     * gives false, and parse failures return false.
     */
    public static boolean isValidIPV6ByJDK(String ipAddress)
    {
        try
        {
            return ipAddress.indexOf(':') >= 0 && ipAddress.indexOf('[') < 0
                    && Inet6Address.getByName(ipAddress) instanceof Inet6Address;
        }
        catch (Exception e)
        {
            return false;
        }
    }

}
