/*
 * Shows the trade statement as a web page that is logged into with credentials fetched from the
 * trade module. initData wires a JS bridge and a chrome client into the PbWebView, starts a
 * 30-second timer and sends the login-info request (function 6026). handleMessage matches the
 * reply by requestNo and builds a URL-encoded form body from the reply's first data row.
 * loadLoginPage then posts that body to the configured address, or to DEFAULT_URL when none is
 * set. A finished page enables the close button. Load errors, empty replies and the timeout show a
 * dialog whose OK button finishes the page, and back moves through the web history.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeJSDWebActivity
        extends PbHybridBaseActivity
        implements View.OnClickListener
{
    public TextView titleView;
    public Button confirmButton;

    public PbModuleObject moduleObject;
    public int requestNo;
    public byte []postData;

    public Dialog loadingDialog;
    public PbAlertDialog alertDialog;

    /**
     * Receives the messages of mHandler, which initData installs as mBaseHandler; only what,
     * functionNO, requestNO and jData affect the outcome.
     */
    @Override
    public void handleMessage(Message msg)
    {
        Bundle b = msg.getData();
        int size = b.getInt("size");
        long errorCode = b.getLong("errorCode");
        int isLastPack = b.getInt("isLastPack");
        int moduleId = b.getInt("moduleId");
        int functionNo = b.getInt("functionNO");
        int reservId = b.getInt("reservId");
        int requestNo = b.getInt("requestNO");
        JSONObject jData = (JSONObject) b.getSerializable("jData");

        switch (msg.what)
        {
            // The timer expired before the login-info reply arrived.
            case MSG_LOAD_FAILED:
            {
                closeProgress();
                showErrorDialog("加载失败，请稍后查询！");
                break;
            }
            // request reply
            case 1000:
            {
                switch (functionNo)
                {
                    // login info query
                    case 6026:
                    {
                        // Replies whose number differs from the stored requestNo are ignored,
                        // leaving the timer running.
                        if (PbTradeJSDWebActivity.this.requestNo != requestNo)
                            return;

                        cancelTimeout();

                        closeProgress();
                        // Enabled as soon as the matching reply arrives, before any page loads.
                        confirmButton.setEnabled(true);

                        String error = (String) jData.get("1");
                        // A negative numeric string in field "1" means failure, and field "2"
                        // supplies the message when it is non-empty.
                        if (error != null && PbSTD.StringToInt(error) < 0)
                        {
                            String errorMsg = (String) jData.get("2");
                            if (errorMsg == null || errorMsg.isEmpty())
                                errorMsg = "加载失败，请稍后查询！";
                            showErrorDialog(errorMsg);
                        }
                        else
                        {
                            // Only the first row of the "data" array is used; a missing or empty
                            // array is treated as a load failure.
                            JSONArray arr = (JSONArray) jData.get("data");
                            if (arr == null || arr.size() <= 0)
                            {
                                closeProgress();
                                showErrorDialog("加载失败，请稍后查询！");
                            }
                            else
                            {
                                JSONObject item = (JSONObject) arr.get(0);
                                if (item != null)
                                {
                                    // Fields 444, 490, 491 and 492 become companyID, userid, keyid
                                    // and passwd. Each is encoded, so a value "a&b" becomes
                                    // "a%26b" and cannot split the form, and a missing field is
                                    // sent as "null". The fixed trailing parameters are appended
                                    // without encoding.
                                    String params = "companyID=" + encodeParam((String) item.get("444")) + "&userid=" + encodeParam((String) item.get("490"))
                                            + "&keyid=" + encodeParam((String) item.get("491")) + "&passwd=" + encodeParam((String) item.get("492"))
                                            + "&pcompinfo=PB&productinfo=SDS&productversion=V1.1.1";

                                    postData = null;
                                    // The encoded string is pure ASCII, so the default charset
                                    // used by getBytes does not change the bytes.
                                    postData = params.getBytes();

                                    loadLoginPage();
                                }
                                else
                                {
                                    closeProgress();
                                    showErrorDialog("加载失败，请稍后查询！");
                                }
                            }
                        }

                        break;
                    }
                }

                break;
            }
        }
    }

    /**
     * String.valueOf turns null into "null" before encoding. UTF-8 is always supported, so the
     * catch branch returning the raw value is not reached in practice.
     */
    private static String encodeParam(String value)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return String.valueOf(value);
        }
    }

    public final void initData()
    {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDWEB;

        // mBaseHandler must be set before PbEngine is built, because the engine is handed that
        // handler; the bridge is exposed to page scripts as "pbE".
        mBaseHandler = mHandler;

        mPbEngine = new PbEngine(mOwner, mReceiver, (PbHandler)mBaseHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        mPbWebView.setWebChromeClient(new MyWebChromeClient(this));

        // The timer covers only the login-info query: the reply cancels it. The page load that
        // follows relies on onReceivedError instead.
        startTimeout();

        requestLoginInfo();
    }

    public final void initView()
    {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getApplicationContext().getString(R.string.IDS_JiaoYiJieSuanDan));
        titleView.setVisibility(View.VISIBLE);

        mPbWebView = (PbWebView)findViewById(R.id.pbwv_trade_jsd);

        confirmButton = (Button)findViewById(R.id.btn_trade_jyjsd);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
    }

    public final void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jsdweb, "c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_trade_jyjsd, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_trade_jyjsd, "c_6_3");
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_jsdweb_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // initView assigns mPbWebView before initData uses it, and the progress dialog opens
        // before the request is sent.
        initView();

        showProgress();

        initData();

        initViewColors();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_trade_jyjsd:
            {
                // Closes without reporting any confirmation.
                finish();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Child views are removed and the WebView is destroyed to release it with the page.
        if (mPbWebView != null)
        {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        switch (paramInt)
        {
            case KeyEvent.KEYCODE_BACK:
                // Goes back in the web history when possible; either way back is consumed, so this
                // key never closes the page.
                if (canGoBack())
                {
                    goBack();
                }
                return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    public static final int MSG_LOAD_FAILED = -1;
    public Timer timeoutTimer;

    /**
     * Same one-shot scheme with a 30 000 ms delay; the task runs on the Timer thread and only
     * posts to mHandler.
     */
    public final void startTimeout()
    {
        cancelTimeout();

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeoutTimer.cancel();
                Message msg = new Message();
                msg.what = MSG_LOAD_FAILED;
                mHandler.sendMessage(msg);
            }
        }, 30 * 1000);
    }

    public final void cancelTimeout()
    {
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    @Override
    public void showProgress()
    {
        closeProgress();

        if (loadingDialog == null)
        {
            loadingDialog = new Dialog(this, R.style.ProgressDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
            // Unlike the error dialog, this one can be dismissed with back.
            loadingDialog.setCancelable(true);
        }

        loadingDialog.show();
    }

    @Override
    public void closeProgress()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Reuses one PbAlertDialog. It is dismissed and cleared before refilling, and OK always
     * finishes the page.
     */
    public void showErrorDialog(String strMsg) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(this).builder();
        }
        alertDialog.clear();

        alertDialog.setTitle("提示")
                .setMsg(strMsg)
                .setCancelable(false).setCanceledOnTouchOutside(false);

        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    public final void requestLoginInfo()
    {
        // With no current user, nothing is sent and only the timer ends the wait.
        if (PbJYDataManager.getInstance().getCurrentUser() != null)
        {
            int currentAccountIndex = PbJYDataManager.getInstance().getCurrentUser().getCid();

            //获取指定模块对象
            moduleObject = new PbModuleObject();
            // queryModule fills moduleObject, whose mModuleObj is cast to PbTradeRequestService.
            // The page id is passed twice, with the user's cid as account index and an empty extra
            // string.
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
            PbTradeRequestService requestService = (PbTradeRequestService) moduleObject.mModuleObj;
            requestNo = requestService.WTRequest(mPagerId, mPagerId, currentAccountIndex, 6026, "");
        }
    }

    public static final String DEFAULT_URL = "https://investorservice.cfmmc.com/loginByKey.do";

    public final void loadLoginPage()
    {
        // The reply handler closed the first dialog, so a new one covers the page load.
        showProgress();
        // The client is set before postUrl so its callbacks apply to this load.
        mPbWebView.setWebViewClient(new WebViewClient() {

            //WebView 开始加载页面时回调，一次Frame加载对应一次回调
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // This runs for every finished page, including ones reached by later navigation.
                // Each time it closes any progress dialog and enables the button.
                super.onPageFinished(view, url);

                closeProgress();
                confirmButton.setEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);

                closeProgress();
                showErrorDialog("加载失败，请稍后查询！");

            }
        });

        // An empty or null configured address falls back to DEFAULT_URL.
        String url = PbGlobalData.getInstance().getTradeJSDURL();
        if (url == null || url.isEmpty())
        {
            url = DEFAULT_URL;
        }

        mPbWebView.postUrl(url, postData);

        // Zoom settings are applied after postUrl has been called.
        WebSettings webSettings = mPbWebView.getSettings();
        webSettings.setSupportZoom(true);//可变焦
        webSettings.setBuiltInZoomControls(true);

    }

    /**
     * Replaces the script alert and confirm boxes with PbAlertDialog. Returning true tells the
     * WebView the dialog is handled, so the page waits until result.confirm or result.cancel is
     * called. The dialogs cannot be dismissed otherwise, so one of their buttons must be pressed.
     */
    public class MyWebChromeClient
            extends WebChromeClient
    {
        public Context context;

        public MyWebChromeClient(Context context)
        {
            super();
            this.context = context;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    }).show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
        {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            result.cancel();
                        }
                    })
                    .show();
            return true;
        }
    }

    public boolean canGoBack()
    {
        // Null-safe so onKeyDown works even if the WebView was not found.
        if(mPbWebView != null && mPbWebView.canGoBack())
        {
            return true;
        }
        return false;
    }

    public void goBack()
    {
        if(mPbWebView != null)
        {
            mPbWebView.goBack();
        }
    }
}
