/*
 * Passes native data to H5 pages in a PbWebView. For callback data the path is
 * setCallbackDataToJs, then callJsOnUiThread, then evaluateJs. A Bundle becomes a JSON string,
 * escaped sequences in it are rewritten for HTML, the result is escaped as a single-quoted JS
 * literal, and a named JS function is called with it 500 ms later. Separately,
 * getLocalOpsitionDetailList loads position-detail entries from a JSON config file into
 * PackagePbPositionDetail objects.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbApiVersionUtil;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * js\h5相关方法
 * 包括数据转换\特殊字符转换\控件属性操作\等界面操作类方法
 */
public class PbJSUtils {

    public static final String LOG_TAG = "CloudRoom PbJSUtils";


    //Bundle转换为JSON字符串
    public static String getBundleString(Bundle bundle){
        // A null bundle returns a fixed message instead of JSON. A non-null jData value is cast to
        // JSONObject and throws ClassCastException if it is anything else; a null jData is left
        // out; every other value goes in as stored.
        if (bundle == null)
            return " bundle is null";
        JSONObject valueTmp = new JSONObject();
        for(String key  : bundle.keySet()) {
            if ("jData".equals(key)) {
                if (bundle.get(key) != null) {
                    valueTmp.put(key, (net.minidev.json.JSONObject) bundle.get(key));
                }
            } else {
                valueTmp.put(key, bundle.get(key));
            }
        }
        return valueTmp.toJSONString();
    }

    /**
     * 从配置文件中读取持仓详情配置
     * @param mContext
     * @return
     */
    public static ArrayList<PackagePbPositionDetail> getLocalOpsitionDetailList(Context mContext){
        ArrayList<PackagePbPositionDetail> lists = new ArrayList<>();
        // The path comes from PbGlobalData, and the mContext argument is not read. A missing or
        // empty file gives an empty list.
        String detailPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbQQPositionDetailConfig.json");
        PbFileService fs = new PbFileService(PbGlobalData.getInstance().getContext());
        String detailsRaw = fs.readFileWithPath(detailPath);
        if(detailsRaw == null || detailsRaw.isEmpty())
        {
            return lists;
        }
        // The file must hold a JSON array of objects: each element is cast to JSONObject and each
        // field to String, so other shapes throw. Missing or empty fields keep the empty-string
        // default, and each element adds one entry in file order.
        net.minidev.json.JSONArray details = (net.minidev.json.JSONArray) net.minidev.json.JSONValue.parse(detailsRaw);
        if (details != null){
            for (Object object : details) {
                JSONObject pair = (JSONObject) object;
                PackagePbPositionDetail detail = new PackagePbPositionDetail();
                String tag = (String) pair.get("tag");
                String name = (String) pair.get("name");
                String key = (String) pair.get("key");
                String type = (String) pair.get("type");
                if (!TextUtils.isEmpty(tag)){
                    detail.setTag(tag);
                }
                if (!TextUtils.isEmpty(name)){
                    detail.setName(name);
                }
                if (!TextUtils.isEmpty(key)){
                    detail.setKey(key);
                }
                if (!TextUtils.isEmpty(type)){
                    detail.setType(type);
                }
                lists.add(detail);
            }
        }
        return lists;
    }

    //-------------------WebView methods-----------------------------------------
    //js 方法
    //----------------------------------------------------
    /**
     * 字符串转换，适应js的识别
     * @param str
     * @return
     */
    public static String replaceCharacterForH5(String str){
        // Null or empty input returns the empty string.
        if(str==null || str.isEmpty()){
            return "";
        }

        // These patterns match literal backslash sequences as they appear in JSON text, not
        // control characters. Longer patterns go first: \\\" becomes &quot; before \" is tried,
        // and \r\n becomes a single <br> before \r and \n are tried, so a\r\nb gives a<br>b.
        str = str.replace("\\\\\\\"" , "&quot;");
        str = str.replace("\\\"" , "&quot;");
        str = str.replace("\\r\\n", "<br>");
        str = str.replace("\\r", "<br>");
        str = str.replace("\\n", "<br>");
        str = str.replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");

        return str;
    }

    /**
     * @param mPbWebView
     * @param javaScript
     * @param value  update
     */
    public static void callJsOnUiThread(PbWebView mPbWebView,final String javaScript, final String value) {
        // 延迟500ms后调用js
        String potId = replaceCharacterForH5(value);
        // The value is rewritten here once and escaped later in evaluateJs. postDelayed runs the
        // call on the WebView's UI thread after 500 ms.
        final PbWebView webView = mPbWebView;
        webView.postDelayed(() -> evaluateJs(javaScript, potId,webView), 500);
    }
    public static void evaluateJs(final String javaScript,String value,PbWebView webView){
        String replaceJSOId = escapeJsStringLiteral(value);
        // For example, javaScript "callback" with the value it's produces
        // javascript:callback('it\'s').
        String webJavaScript = "javascript:" + javaScript + "('" + replaceJSOId + "')";
        // evaluateJavascript exists from API 19; older versions load the javascript: URL instead.
        if(PbApiVersionUtil.hasKitKat()){
            //调用js中的方法
            webView.evaluateJavascript(webJavaScript, PbJSUtils::logJsResult);
        }else {
            webView.loadUrl(webJavaScript);
        }
    }
    // js返回值不做处理
    public static void logJsResult(String s) {
    }

    // 转义为js单引号字符串字面量内容
    private static String escapeJsStringLiteral(String value) {
        // A null value becomes the bare text null inside the quotes.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Backslash and both quote characters are escaped so the value cannot end the literal.
            // Newlines and U+2028/U+2029 are escaped because JS treats them as line terminators. %
            // becomes \x25 so a javascript: URL does not read it as a percent escape.
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\x25"); break;
                case 0x2028: sb.append("\\u2028"); break;
                case 0x2029: sb.append("\\u2029"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * 将回调数据通知给js
     * @param bundle
     * @param webView
     */
    public static void setCallbackDataToJs(Bundle bundle, final PbWebView webView) {
        // Does nothing when either argument is null.
        if(bundle==null || webView ==null)
            return;
        net.minidev.json.JSONObject responseValue = new net.minidev.json.JSONObject();
        Object value;
        for(String key  : bundle.keySet()) {
            value = bundle.get(key);
            // Keys with null values are left out of the JSON.
            if(value == null) {
                continue;
            }
            // jData must already be a JSONObject. A value whose text starts with the 14-character
            // prefix ___jsonObject: is parsed from the text after that prefix and stored as a
            // nested object, so ___jsonObject:{"a":1} becomes {"a":1}.
            if("jData".equals(key)) {
                responseValue.put(key,(net.minidev.json.JSONObject)value);
            }
            else if (value.toString().startsWith("___jsonObject:")) {
                responseValue.put(key,(net.minidev.json.JSONObject)net.minidev.json.JSONValue.parse(value.toString().substring(14,value.toString().length())));
            } else {
                responseValue.put(key, value);
            }
        }
        // The JSON is logged and then handed to the page's callback function through
        // callJsOnUiThread, which rewrites and escapes it and makes the call 500 ms later.
        String setData = responseValue.toJSONString();
        PbLog.d(LOG_TAG,"setCallbackDataToJs: "+ setData);
        callJsOnUiThread(webView, "callback", setData);
    }

}
