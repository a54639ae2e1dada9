/*
 * Turns cloud notices into actions the app can take. It parses a tapped notification URI into a
 * PbNotificationBean, and it builds the Intent that opens PbFirstMainActivity with a Bundle
 * describing the message, where the message-type string decides which extras are added. It also
 * decides whether a notice should be handled inside the app instead. "Foreground" here means the
 * app is in front and the current activity is not the startup screen; showPopwindow and
 * cancelForegroundNotifi both rely on that test.
 */
package com.galrero.pbmobile.ytz;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;

public class PbYTZNotificationManager {
    /**
     * These three keys are marker extras that let the receiving activity tell that it was launched
     * from a cloud notice and find any notice URL.
     */
    public static final String FROM_YUN_NOTICE_KEY = "fromYunNotice";
    public static final String FROM_YUN_NOTICE_VALUE = "YUN_NOTICE";
    public static final String FROM_YUN_NOTICE_URL = "fromYunNoticeUrl";

    public static final String LOG_TAG = "接收通知";

    public static Intent getIntent(Context context, PbNotificationBean bean) {
        if (context == null || bean == null) {
            return null;
        }
        // The numeric id and type are turned into strings because the overload below matches the
        // type against String.valueOf of single digits.
        return getIntent(context, String.valueOf(bean.msgId), String.valueOf(bean.msgTypeInt), bean, bean.platform, bean.url);
    }

    @NonNull
    public static Intent getIntent(Context context, String msgID, String msgType, PbNotificationBean bean, int platform, String url) {
        // NEW_TASK is set because this Intent may be started from a non-activity context, such as
        // a notification handler.
        Intent intent = new Intent(context, PbFirstMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("yunMsgType", msgType);
        bundle.putString(FROM_YUN_NOTICE_KEY, FROM_YUN_NOTICE_VALUE);

        // For types 4 and 6, platform 1 picks the mobile list page and platform 2 picks the PC
        // list page. Any other platform leaves yunTradeType unset but still attaches the trade
        // bean. Type 5 attaches only the bean.
        if (msgType.equalsIgnoreCase(String.valueOf(4))) {// 条件单
            if (platform == 1) {
                bundle.putString("yunTradeType", "web0/modules/condition/index.html#/mobileList/1");
            } else if (platform == 2) {
                bundle.putString("yunTradeType", "web0/modules/condition/index.html#/pcList/2");
            }
            bundle.putSerializable("yunTradeBean", PbYTZUtils.generateStockRecordObject(bean));
        } else if (msgType.equalsIgnoreCase(String.valueOf(6))) {// 止盈
            if (platform == 1) {
                bundle.putString("yunTradeType", "web0/modules/stopProfit/index.html#/mobileList/1");
            } else if (platform == 2) {
                bundle.putString("yunTradeType", "web0/modules/stopProfit/index.html#/pcList/2");
            }
            bundle.putSerializable("yunTradeBean", PbYTZUtils.generateStockRecordObject(bean));
        } else if (msgType.equalsIgnoreCase(String.valueOf(5))) {
            bundle.putSerializable("yunTradeBean", PbYTZUtils.generateStockRecordObject(bean));
        } else if (msgType.equalsIgnoreCase(String.valueOf(8))) {// 客服消息
            // For types 8 and 3, a non-empty supplied url is passed under FROM_YUN_NOTICE_URL
            // rather than under "url".
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(FROM_YUN_NOTICE_URL, url);
                Log.d("onTextMessage", " kf: " + url);
            }
        } else if (msgType.equalsIgnoreCase(String.valueOf(3))) {// 产品消息
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(FROM_YUN_NOTICE_URL, url);
                Log.d("onTextMessage", " product info: " + url);
            } else {
                // Fallback detail page whose query is "msgID&msgType". For example, msgID "123"
                // and type "3" give "...detail.html?123&3". An empty msgID leaves a bare "?" and
                // drops the type as well.
                String productUrl = "web1/modules/message/view/detail.html?";
                productUrl = productUrl +
                        (TextUtils.isEmpty(msgID) ? "" : msgID + "&" + (TextUtils.isEmpty(msgType) ? "" : msgType));
                bundle.putString("url", productUrl);
            }

        } else if (msgType.equalsIgnoreCase(String.valueOf(2))) {// 公告消息
            // Announcements always use the built detail page, and any url carried by the bean is
            // ignored.
            String url1 = "web1/modules/message/view/detail.html?";
            url1 += (TextUtils.isEmpty(msgID) ? "" : msgID + "&" + (TextUtils.isEmpty(msgType) ? "" : msgType));
            bundle.putString("url", url1);
            Log.d("onTextMessage", " notice: " + url1);
        } else if (msgType.equalsIgnoreCase(String.valueOf(1))) {
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 通知栏点击Url解析，封装成配置bean
     */
    public static PbNotificationBean getNofiBeanFromUrl(Uri uri) {
        Log.d("通知消息getNofiBeanFromUrl", "URL = " + uri.toString());
        String k = uri.getQueryParameter("k");
        String p = uri.getQueryParameter("p");
        String l = uri.getQueryParameter("l");
        String url = uri.getQueryParameter("url");
        String title = uri.getQueryParameter("title");
        String content = uri.getQueryParameter("content");

        Log.d("通知消息getNofiBeanFromUrl", "k = " + k +
                "\n l = " + l +
                "\n p = " + p +
                "\n url = " + url +
                "\n title=" + title +
                "\n content=" + content);
        // k must hold at least "msgId,msgType"; without it no bean is made.
        if (k == null) {
            return null;
        }
        // For example, k = "1001,4" gives msgID "1001" and msgType 4. k = "1001" splits into one
        // part and returns null. Parts after the second are ignored.
        String[] datas = k.split(",");
        if (datas.length < 2) {
            return null;
        }
        String msgID = datas[0];
        int msgType = PbSTD.StringToInt(datas[1]);
        // The l parameter becomes the platform value that getIntent later compares with 1 and 2.
        int platformData = PbSTD.StringToInt(l);
        return new PbNotificationBean(msgID, p, msgType, title, content, platformData, url);
    }

    /**
     * 应用在前台时直接处理收到的消息
     */
    public static boolean showPopwindow(Context context, PbNotificationBean bean) {
        // A false result means the notice was not handled here: there is no context or bean, or
        // the app is not in the foreground.
        if (context == null || bean == null || !isForeground(context)) {
            return false;
        }
        PbYTZUtils.whenMsgArrive(context, bean);
        return true;
    }

    public static boolean isForeground(Context context) {
        final boolean result = PbActivityUtils.isForeground(context);
        // The startup screen counts as background, so notices that arrive during launch are not
        // handled as in-app messages.
        if (result && (PbActivityStack.getInstance().currentActivity() instanceof PbStartupActivity)) {
            return false;
        } else {
            return result;
        }
    }

    public static void cancelForegroundNotifi(Context context, int msgID) {
        if (isForeground(context)) {
            Log.d(LOG_TAG, "cancelForegroundNotifi: " + msgID);
            NotificationManager noti = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            // An id of 0 is never cancelled.
            if (msgID != 0) {
                noti.cancel(msgID);
            }
        }
    }

    public static void cancelForegroundNotifiForXM(Context context, int msgID) {
        if (isForeground(context)) {
            Log.d(LOG_TAG, "cancelForegroundNotifi: " + msgID);
        }
    }

}
