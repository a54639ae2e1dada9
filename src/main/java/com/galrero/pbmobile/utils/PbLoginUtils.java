/*
 * Finds the client's IPv4 and IPv6 addresses by reading URL lists from PbTradeConfig.ini, sending
 * an async HTTP GET to each URL, and reporting the results once through a static listener.
 * RequestHttpUtil resets the shared static counters and result strings and then fires the
 * requests. Every success or error callback goes to checkRequestIPResult. That method counts
 * completions, keeps the first non-empty answer for each address family, and reports when both
 * families have an answer or when all requests have finished. setIPLoginListener must be called
 * before RequestHttpUtil, because the listener is cleared after one report.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.cloudtrade.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;

/**
 * 登录相关的工具
 */

public class PbLoginUtils {
    /**
     * Reported as both results when the config gives neither an ipv4 nor an ipv6 list.
     */
    public static final String EMPTY_CONFIG = "EMPTY_CONFIG";//用于标识 通过配置文件IpServiceSearch 没有获取到 ipV4和ipV6的字段..
    public static String[] v4All;
    public static String[] v6All;
    /**
     * Loaded once, on the first call, using the context passed to that call.
     */
    public static PbIniFile mPbTradeCfgIni;
    /**
     * Joined with "/", so "PbTradeConfig.ini" becomes "pbres/native/PbTradeConfig.ini".
     */
    public static String CONF_PATH = "pbres/native";

    public static int ipAllNumber = 0;
    public static int completeNumber = 0;
    public static String ipV4 = "";
    public static String ipV6 = "";

    /**
     * Set to null after each report, so each registration gets at most one callback.
     */
    public static PbLoginListener listener;
    public static final String REQUEST_V6IP_TYPE = "V6IP_TYPE";//获取OIP的V6
    public static final String REQUEST_V4IP_TYPE = "V4IP_TYPE";//获取OIP的V4



    public static String getPbresConfPathWithFileName(String fileName) {
        return CONF_PATH + "/" + fileName;
    }


    /*获取OIP
    * PbTradeConfig.ini 中的IpServiceSearch 字段
    * */
    public static void RequestHttpUtil(Context context) {
        if (mPbTradeCfgIni == null) {
            mPbTradeCfgIni = new PbIniFile();
            String strPath = getPbresConfPathWithFileName("PbTradeConfig.ini");
            mPbTradeCfgIni.setFilePathAndName(context, strPath);
        }
        String ipv4 = mPbTradeCfgIni.ReadString("IpServiceSearch", "ipv4", "");
        String ipv6 = mPbTradeCfgIni.ReadString("IpServiceSearch", "ipv6", "");
        // The timeout is given in seconds and defaults to "3", which becomes 3000 ms below.
        String timeout = mPbTradeCfgIni.ReadString("IpServiceSearch", "timeout", "3");
        int times = PbSTD.StringToInt(timeout);
        int newtime = times * 1000;

        // If a listener is set, it returns here and no requests are sent; with no listener,
        // execution falls through.
        if(TextUtils.isEmpty(ipv4)&& TextUtils.isEmpty(ipv6))//本地配置获取失败标识
        {
            if(listener != null){
                listener.onGetIPResult(EMPTY_CONFIG,EMPTY_CONFIG);
                listener = null;
                return;
            }
        }

        if (!TextUtils.isEmpty(ipv4)) {
            // Entries are separated by '|', so "a|b" gives two URLs and two requests.
            v4All = ipv4.split("\\|");
        }
        if (!TextUtils.isEmpty(ipv6)) {
            v6All = ipv6.split("\\|");
        }
        // For example, two v4 URLs plus one v6 URL means three requests, and reporting waits for
        // three completions unless both families succeed earlier.
        ipAllNumber = (v4All == null ? 0 : v4All.length) + (v6All == null ? 0 : v6All.length);
        // These are reset before any request is sent, because the callbacks compare against them.
        completeNumber = 0;
        ipV4 = "";
        ipV6 = "";



        if (v4All != null && v4All.length > 0) {
            for (final String urlv4 : v4All) {
                Log.d("PbLoginUtils", "   V4::   " + urlv4);
                // Both the error and the success callback go through the same counter, so failures
                // also count toward completion.
                PbHttpUtils.asyncHttpGet(urlv4, newtime, new IOnHttpRespond() {
                    public void onError() {

                        Log.d("PbLoginUtils", "  V4 onFailure result  ");
                        checkRequestIPResult(REQUEST_V4IP_TYPE, "");
                    }

                    public void onMsgReceived(String respond, int error) {

                        Log.d("PbLoginUtils", "  V4 onSuccess result  " + respond);
                        checkRequestIPResult(REQUEST_V4IP_TYPE, respond);
                    }
                });
            }
        }

        if (v6All != null && v6All.length > 0) {
            for (final String urlv6 : v6All) {
                Log.d("PbLoginUtils", "   v6::   " + urlv6);
                PbHttpUtils.asyncHttpGet(urlv6, newtime, new IOnHttpRespond() {
                    public void onError() {

                        Log.d("PbLoginUtils", "  V6 onFailure result  ");
                        checkRequestIPResult(REQUEST_V6IP_TYPE, "");
                    }

                    public void onMsgReceived(String respond, int error) {

                        Log.d("PbLoginUtils", "  V6 onSuccess result  " + respond);
                        checkRequestIPResult(REQUEST_V6IP_TYPE, respond);
                    }
                });
            }
        }
    }




    /**
     * 获取IP信息正常次数..     获取的IP去除无效的回车符号
     * */
    public static void checkRequestIPResult(String type, String respond) {

        completeNumber++;
        if (TextUtils.equals(type, REQUEST_V4IP_TYPE)) {
            if (TextUtils.isEmpty(ipV4)) {
                // Only spaces and newlines are removed, so "a b\n" becomes "ab"; an error's empty
                // answer leaves the field open for a later response.
                ipV4 = respond.replaceAll(" ","").replaceAll("\n","");
            }
        } else {
            if (TextUtils.isEmpty(ipV6)) {
                ipV6 = respond.replaceAll(" ","").replaceAll("\n","");
            }
        }
        // With 2 v4 and 1 v6 requests, if the first v4 and the v6 succeed, the else branch reports
        // after 2 of 3 callbacks.
        if (completeNumber == ipAllNumber && listener != null) {
            listener.onGetIPResult(ipV4, ipV6);
            // Cleared so that later callbacks cannot report a second time.
            listener = null;
        } else {
            if (!TextUtils.isEmpty(ipV4) && !TextUtils.isEmpty(ipV6) && listener != null) {
                listener.onGetIPResult(ipV4, ipV6);
                listener = null;
            }
        }
    }

    public static void setIPLoginListener(PbLoginListener loginListener)
    {
       listener = loginListener;
    }
}
