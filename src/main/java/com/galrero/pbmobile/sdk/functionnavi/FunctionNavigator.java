/*
 * Routes page requests to native screens or H5 pages; a request is either a numeric page id or an
 * ampersand-separated key=value string from JavaScript. Every route becomes an Intent wrapped in a
 * PbUICommand and run by the PbUIManager singleton. jumpTo parses the string into a Bundle,
 * handles the account-opening and logout ids directly and sends ids in nativePageIds straight
 * through. For any other id it looks up a URL in a JSON config file and redirects to the H5 page
 * id. The activity given to the constructor is the context for those commands.
 */
package com.galrero.pbmobile.sdk.functionnavi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.OnNavItemClickListener;
import com.galrero.pbmobile.sdk.PbSDKConst;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 功能导航器:利用此导航器，我们可以进入行情交易拥有的功能页面。
 *
 */
public class FunctionNavigator {
    public Handler handler;
    public PbWebView webView;
    public PbWebViewTool webViewTool;
    public PbEngine engine;
    public FragmentActivity activity;
    /**
     * Ids in this set open native pages in jumpTo; any id not listed must have a URL in the
     * page-id config file, or the jump is dropped.
     */
    public static final Set<Integer> nativePageIds = new HashSet<Integer>();
    static {
        Integer[] tmp = {
                PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY,
                PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS,
                PbUIPageDef.PBPAGE_ID_HQ_QH_SQS,
                PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS,
                PbUIPageDef.PBPAGE_ID_HQ_QH_DSS,
                PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX,
                PbUIPageDef.PBPAGE_ID_HQ_WAIPAN,
                PbUIPageDef.PBPAGE_ID_JY_SETTING,
                PbUIPageDef.PBPAGE_ID_SYS_SETTING,
                PbUIPageDef.PBPAGE_ID_ABOUT,

                PbUIPageDef.PBPAGE_ID_STOCK_SEARCH,
                PbUIPageDef.PBPAGE_ID_CUSTOM_OPEN_ACC,
                PbUIPageDef.PBPAGE_ID_MINE,
                PbUIPageDef.PBPAGE_ID_HQ,
                PbUIPageDef.PBPAGE_ID_ANALYSE,
                PbUIPageDef.PBPAGE_ID_ANALYSE_VIX,
                PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX,

                PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MORE,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ,
                PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_ZJXZ,
        };
        nativePageIds.addAll(Arrays.asList(tmp));
    }

    /**
     * 构造方法
     * @param activity
     */
    public FunctionNavigator(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 将模块Id转化为跳转intent
     *
     * @param moduleId
     * @return
     */
    public static Intent getJumpIntent(int moduleId, Intent intent) {
        // These two ids get a fixed relative H5 path in the url extra as well as their page id;
        // every other id gets only the common extras.
        if (moduleId == PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_ZJXZ) {
            intent.putExtra("url", "web0/modules/option/view/option-tr.html");
        } else if (moduleId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MORE) {
            intent.putExtra("url", "web0/modules/option/view/option-more.html");
        }
        // When the global data reports the id as selected from H5, the intent also records that it
        // came from a web view and which id made the choice.
        if (PbGlobalData.getInstance()
                .isSelectFromH5(moduleId)) {
            intent.putExtra("fromWebView", true);
            intent.putExtra("fromSelect", moduleId);
        }
        intent.putExtra("pageId", moduleId);
        intent.putExtra(PbSDKConst.KEY_MODULAR, "true");
        return intent;
    }

    /**
     * 解析功能导航器的参数字符串，转化为Bundle对象，作为跳转时的参数
     *
     * @param paramStr
     * @param bundle
     */
    public final void parseParams(String paramStr, Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // A null bundle or an empty string leaves the bundle untouched.
        if (TextUtils.isEmpty(paramStr)) {
            return;
        }

        // For example, "pageId=902002&way=pb_index&value=2" splits into three pairs, and a
        // recursive call parses each one, giving an int pageId of 902002 and string values for way
        // and value; a bad pair is printed and skipped while the others are still stored.
        if (paramStr.contains("&")) {
            String[] parts = paramStr.split("&");
            if (parts.length < 1) {
                throw new RuntimeException("illegal parameter format");
            }
            for (String s : parts) {
                parseParams(s, bundle);
            }
        } else {
            // String.split drops trailing empty pieces, so "a=" yields one piece and "a=b=c"
            // yields three; both fail the length check below.
            String parts[] = paramStr.split("=");

            try {
                if (parts.length != 2) {
                    throw new RuntimeException("illegal parameter format");
                }
                String key = parts[0];
                String value = parts[1];
                if (TextUtils.isEmpty(key)
                        || TextUtils.isEmpty(value)) {
                    throw new RuntimeException("illegal parameter format: key value pair");
                }
                // Only pageId is stored as an int, because jumpTo reads it with getInt; a
                // non-numeric value throws NumberFormatException, which the catch below prints,
                // and pageId stays unset.
                if ("pageId".equals(key)) {
                    bundle.putInt(key, Integer.valueOf(value));
                } else {
                    bundle.putString(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过pageId从pageIdh5-module配置文件获取页面路径
     *
     * @param pageId
     * @return
     */
    public String getUrlbyPageid(String pageId) {
        Context context = activity.getApplicationContext();
        PbFileService fs = new PbFileService(context);
        // The config file is read from disk on every call; a missing or empty file gives null.
        String pageIdH5ModuleContrastInfo = fs.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbPageIdH5ModuleContrast.cfg"));
        if (pageIdH5ModuleContrastInfo == null
                || pageIdH5ModuleContrastInfo.isEmpty()) {
            return null;
        }
        try {
            // The file must hold one JSON object keyed by page-id strings; a parse result that is
            // null or not an object throws, is caught here, and the method returns null.
            JSONObject jsonObject = (JSONObject) JSONValue.parse(pageIdH5ModuleContrastInfo);
            if (jsonObject.containsKey(pageId)) {
                return jsonObject.getAsString(pageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据PageId跳转到对应的行情交易功能页面。
     *
     * @param pageId  页面Id
     * @param context 跳转上下文。不再兼容ApplicationContext。
     */
    public void jumpNavItemByPageId(int pageId, Activity context) {
        // -1 means no page, and a null activity cannot start one, so both end the call before any
        // command is built.
        if (-1 == pageId) {
            return;
        }

        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent = getJumpIntent(pageId, intent);
        PbUICommand command = new PbUICommand(pageId, context, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * 根据参数字符串跳转
     * 参数说明：key-value 对
     * 必须参数 pageId
     * jsonStr 例如  pageId=902002&way=pb_index&value=2
     */
    @JavascriptInterface
    public void jumpTo(String jsonStr) {
        Bundle bundle = new Bundle();
        try {
            parseParams(jsonStr, bundle);
            // A missing pageId reads as 0 from the Bundle and then takes the non-native lookup
            // path.
            int pageId = bundle.getInt("pageId");
            if (PbUIPageDef.PBPAGE_ID_OPEN_ACC == pageId) {
                PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(activity));
            } else if (PbUIPageDef.PBPAGE_ID_AUTH_RESTART == pageId) {
                //注销登录
                PbRegisterManager.getInstance().logoutRegister();
            } else if (PbUIPageDef.PBPAGE_ID_CUSTOM_OPEN_ACC == pageId) {//豁免视频开户
                String yyb = bundle.getString("yyb");
                String qdh = bundle.getString("qdh");
                String phoneNum = bundle.getString("phoneNum");
                PbOpenAccountUtil.procFutureOpenAccountWithParams(activity, yyb, qdh, phoneNum);
            } else {
                //如果是配置表里面的pageid则跳转到对应页面，否则判断在web上是否有对应的h5页面
                if (!nativePageIds.contains(pageId)) {
                    // The id is looked up as its decimal string, matching the keys of the config
                    // file.
                    String url = getUrlbyPageid(PbSTD.IntToString(pageId));
                    if (null == url || url.isEmpty()) {
                        // Thrown only to leave the try block; the catch below prints it, so an id
                        // with no native page and no URL opens nothing.
                        throw new NoPageIdFoundException();
                    }
                    // The request is rewritten to the generic H5 page with the URL found, and the
                    // other parsed parameters stay in the bundle.
                    bundle.putInt("pageId", PbUIPageDef.PBPAGE_ID_H5);
                    bundle.putString("url", url);
                    pageId = PbUIPageDef.PBPAGE_ID_H5;
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                PbUICommand command = new PbUICommand(pageId, activity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 获取客户端负责处理的界面与点击事件，优先级最高。
     *
     * @param listener
     */
    public void setOnNavItemClickListener(OnNavItemClickListener listener) {

        // The listener is stored on a singleton, so it applies to all navigators rather than only
        // to this instance.
        PbMainNavgatorManager.getInstance().setOnNavItemClickListener(listener);
    }

    /**
     * Raised inside jumpTo when a page id has neither a native page nor a configured URL.
     */
    public static class NoPageIdFoundException extends Exception {
        public NoPageIdFoundException() {
            super("No pageId Found");
        }
    }
}
