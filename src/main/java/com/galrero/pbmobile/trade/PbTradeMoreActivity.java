/*
 * Hosts a web page for trade features, gives it a native bridge to trade data, and shows a banner
 * when the trade connection is down. onPreCreated sets the layout, then initView finds the web
 * view and banner views, then initData builds the engine, registers it as the page's "pbE" bridge
 * and schedules loading the "url" extra. While the activity is in front, this activity's handler
 * is registered with PbJYDataManager, and onPause clears it. handleMessage turns selected trade
 * messages into JSON and passes them to the page's "callback" function. The reconnect callbacks
 * and readJYConnectState keep the banner text and visibility in step.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

public class PbTradeMoreActivity extends PbHybridBaseActivity {
    public String tradeUrl;
    public RelativeLayout mConnectStateLayout;
    public TextView mConnectStateText;
    /**
     * True until the first onResume finishes, so that resume does not reload the page whose first
     * load initData has just scheduled.
     */
    public boolean mFirstResume = true;

    /**
     * Needs initView to have run first, because it uses mPbWebView; onPreCreated keeps that order.
     */
    public final void initData() {
        // Owner and receiver are both this page's id; they go to the engine here and are set on it
        // again in every onResume.
        mOwner = mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        // The page's script reaches the engine through the name "pbE"; the bridge is added before
        // loadInitialUrl schedules the load.
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(this));
        loadInitialUrl();
    }

    /**
     * 解析网页地址并加载
     */
    public final void loadInitialUrl() {
        tradeUrl = getIntent().getStringExtra("url");

        String parsedUrl = mPbEngine.parseUrl(tradeUrl);
        // The load is posted to the web view's queue with a 50 ms delay, so it runs after the
        // current creation call returns rather than inside it.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(parsedUrl);
            }
        }, 50);
    }

    public final void initView() {
        initNetWorkStateLayout();

        mPbWebView = findViewById(R.id.pbwv);
        mPbWebView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        // mPagerId and mBaseHandler are base-class fields; they are filled here so the base class
        // sees this page's id and handler.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE;
        mBaseHandler = mHandler;

    }

    public void initNetWorkStateLayout() {
        mConnectStateLayout = findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = findViewById(R.id.tv_hq_connect_state);
    }

    /**
     * False when the web view was never found or has no history; onKeyDown uses this to decide
     * whether the back key stays inside the page.
     */
    public boolean canGoBack() {
        return mPbWebView != null && mPbWebView.canGoBack();
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view's child views are removed before it is destroyed; the null check covers a
        // web view that was never found.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the engine back at this page's owner and receiver on every resume.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        mPbWebView.onPageShow();
        // Later resumes call doReload, so the page is rebuilt each time the user comes back; the
        // first resume skips it because the first load is already scheduled.
        if (!mFirstResume) {
            mPbWebView.doReload();
        }
        mFirstResume = false;

        // The banner is read from the reconnect manager before the handler is registered, so it is
        // current before new messages arrive here.
        readJYConnectState();
        PbJYDataManager.getInstance().setHandler(mHandler);

        applyNavColor();
    }

    /**
     * 设置交易连接状态的文字描述
     */
    @Override
    public void readJYConnectState() {
        // An empty message means the status is not one of the disconnected or reconnecting codes,
        // so the banner is hidden.
        String connectMessage = getConnectStateMessage();

        if (TextUtils.isEmpty(connectMessage)) {
            //连接正常
            showConnectionStateTip(true);
        } else {
            if (mConnectStateText != null) {
                mConnectStateText.setText(connectMessage);
            }
            showConnectionStateTip(false);
        }
    }

    /**
     * 获得当前的连接状态描述
     */
    private String getConnectStateMessage() {
        String ret = "";
        // Example: status 1707 for the current cid gives the trade-disconnected text and the
        // banner shows; any status not listed in the switch leaves ret as "".
        int status = PbTradeReconnectManager.getInstance().getCurrentStatus(PbJYDataManager.getInstance().getCurrentCid());
        switch (status) {
            case 1706://状态：交易断开,网络不通
                ret = getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString();
                break;
            case 1707://交易断开，网络正常
                ret = getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString();
                break;
            case 1708:
                ret = getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString();
                break;
            case 1710://状态：等待重连
                ret = getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString();
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the handler stops PbJYDataManager from sending messages here while the page is
        // hidden; onResume registers it again.
        mPbWebView.onPageHide();
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);
        initView();
        initData();
    }

    @Override
    public void handleMessage(Message msg) {
        // Common fields are read before the switch; Bundle.getInt gives 0 for a missing key, and
        // jData is null when absent.
        Bundle bundle = msg.getData();
        int moduleID = bundle.getInt("moduleId");
        int reservID = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            // A 504 message opens a dialog that cannot be dismissed by back or by an outside
            // touch. On confirm, the "app_style_bocai" preference (default false) chooses between
            // closing this activity and opening the trade login page.
            case 504:
                PbAlertDialog alertDialog = new PbAlertDialog(this);
                alertDialog.builder().setTitle("提示").setMsg("在线时间超时，请重新登录").setCancelable(false).
                        setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "app_style_bocai", false)) {
                            finish();
                        } else {
                            Intent intent = new Intent();
                            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbTradeMoreActivity.this, intent, true);
                            PbUIManager.getInstance().execUICommand(command);
                        }
                    }
                }).show();
                break;
            // A 1002 message is passed on only for module 90000 with function 10, or for module
            // 90002 with function 56004, 56005, 56006 or 56014; any other pair is dropped.
            case 1002: {
                if (moduleID == 90000) {
                    if (functionNO == 10) {
                        JSONObject json = new JSONObject();
                        json.put("moduleId", moduleID);
                        json.put("reservId", reservID);
                        json.put("functionNO", functionNO);
                        json.put("size", size);
                        json.put("jData", jData);
                        String jsStr = json.toJSONString();
                        // Calls the page's "callback" function on the UI thread with the JSON
                        // text.
                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsStr);
                    }
                } else if (moduleID == 90002 && (functionNO == 56004 || functionNO == 56005
                        || functionNO == 56006 || functionNO == 56014)) {
                    JSONObject json = new JSONObject();
                    json.put("moduleId", moduleID);
                    json.put("reservId", reservID);
                    json.put("functionNO", functionNO);
                    json.put("size", size);
                    json.put("jData", jData);
                    String jsStr = json.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsStr);
                }
            }
            break;
            // A 1000 message is always passed on and adds requestNO, errorCode (read as a long)
            // and isLastPack to the common fields.
            case 1000: {
                int requestNo = bundle.getInt("requestNO");
                long errorNo = bundle.getLong("errorCode");
                int isLastPack = bundle.getInt("isLastPack");
                JSONObject json = new JSONObject();
                json.put("moduleId", moduleID);
                json.put("reservId", reservID);
                json.put("requestNO", requestNo);
                json.put("functionNO", functionNO);
                json.put("errorCode", errorNo);
                json.put("isLastPack", isLastPack);
                json.put("size", size);
                json.put("jData", jData);
                String jsStr = json.toJSONString();
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsStr);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onJYConnected() {
        showConnectionStateTip(true);
    }

    /**
     * 设置交易连接状态显示文字
     */
    @Override
    public void showConnectionStateTip(boolean bShow) {
        // The argument means the connection is fine: true hides the banner and false shows it,
        // which is how every caller in this class uses it.
        if (mConnectStateLayout != null) {
            if (bShow) {
                mConnectStateLayout.setVisibility(View.GONE);
            } else {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onJYConnecting() {
        // Shows the same connecting text that status 1708 gives in getConnectStateMessage.
        showConnectionStateTip(false);
        if (mConnectStateText != null) {
            mConnectStateText.setText(getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING));
        }
    }

    @Override
    public void onJyReconnectWait() {
        showConnectionStateTip(false);
        if (mConnectStateText != null) {
            mConnectStateText.setText(getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT));
        }
    }

    @Override
    public void onJYDisConnected(boolean bNetOff) {
        showConnectionStateTip(false);
        if (mConnectStateText != null) {
            if (bNetOff) {
                mConnectStateText.setText(getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK));
            } else {
                mConnectStateText.setText(getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key moves back through web history first; only when there is none does the
        // activity's default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按当前用户的设置修改状态栏颜色
     */
    public final void applyNavColor() {
        // With no current user nothing changes; here only the status bar is recolored, and only
        // when the user's needChangeNavColor is true.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        if (currentUser.needChangeNavColor()) {


            int color = currentUser.getNodeNavColor();
            setStatusBarColor(color);
        }
    }
}
