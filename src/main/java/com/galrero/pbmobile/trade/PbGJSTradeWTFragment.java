/*
 * Shows the gold order-entry page "gold-en.html" in a web view and shows a blocking busy dialog
 * while an order request is pending. The page sends code 5001. When it carries a
 * Pbkey_Trade_WT_Circle value, the request number is parsed, responded is cleared, the dialog
 * opens and a 10-second timer starts. When the value is empty or can't be parsed, responded is
 * set, the timer is cancelled and the dialog closes. If the timer fires while responded is still
 * false, it closes the dialog and dispatches a -1 network message for that request. Loading,
 * lifecycle and selfUpdate work as on the other gold trade pages.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbGJSTradeWTFragment extends PbBaseWebViewFragment {
    public PbModuleObject tradeModuleObject;
    public boolean firstLoad = true;
    /**
     * Cleared when the dialog is shown and set when the page ends the wait; the timer task reads
     * it to tell a timeout from a finished request.
     */
    public boolean responded;//响应消息
    /**
     * Created on demand and set back to null only after closing a dialog that was showing, so each
     * such close means a new dialog next time.
     */
    public Dialog circleProgressDialog;
    /**
     * A new Timer is created on each showCircleProgress; both the timeout task and the 5001 close
     * path cancel it.
     */
    public Timer timeoutTimer;
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                Bundle bundle = msg.getData();
                // A trade response bundle; it goes to the page's JavaScript as it is.
                PbJSUtils.setCallbackDataToJs(bundle, mPbWebView);
                break;
            case 5001:
                Bundle bundle2 = msg.getData();
                String strWebJson = bundle2.getString("Pbkey_Trade_WT_Circle");//带有circle键值时显示进度框，否则关闭
                if (!TextUtils.isEmpty(strWebJson)) {
                    try {
                        JSONObject jsonObject = (JSONObject) JSONValue.parse(strWebJson);
                        // The value of Pbkey_Circle_CID becomes the request number, which is sent
                        // again if the wait times out.
                        int requestNo = PbSTD.StringToInt(jsonObject.getAsString("Pbkey_Circle_CID"));
                        responded = false;
                        showCircleProgress(mOwner, mReceiver, requestNo);
                    } catch (Exception e) {
                        responded = true;
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }
                        closeCircleProgress();
                    }
                } else {
                    responded = true;
                    closeCircleProgress();
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                    }
                }
                break;
        }
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT;

        tradeModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModuleObject);
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        // The engine ids are set only here; unlike the other pages, onResume doesn't set them
        // again.
        mPbEngine.setOwnerAndReceiver(mOwner,mReceiver);
        //添加js桥
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        //设置webchromeclient
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));


        final String url = mPbEngine.parseUrl("web0/modules/gold/view/gold-en.html");

        // The load waits 75 ms on the view's queue, so it runs after initData has returned.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        },75);
    }


    @Override
    public View initView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View rootView = inflater.inflate(
                R.layout.pb_public_webview_activity, null);
        mPbWebView = rootView.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT;
        mBaseHandler = mHandler;
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPbWebView != null) {
            // 先清除子视图，再销毁资源
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }

    }

    /**
     * 同步刷新交易数据并刷新页面
     */
    public void selfUpdate() {
        if (tradeModuleObject != null && tradeModuleObject.mModuleObj != null) {
            PbTradeRequestService service = (PbTradeRequestService) tradeModuleObject.mModuleObj;
            service.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
        if (mPbWebView != null) {
            mPbWebView.doRefresh();
        }

    }

    /**
     * 显示加载进度条，10秒内未响应则发出超时消息
     */
    public void showCircleProgress(final int owner, final int receiver, final int requestNo){
        // Closes any dialog that is showing first, so at most one busy dialog is visible.
        closeCircleProgress();
        if (circleProgressDialog == null) {
            // The dialog is attached to the activity on top of PbActivityStack, which can differ
            // from mActivity.
            circleProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            circleProgressDialog.setContentView(R.layout.pb_send_loading);
            circleProgressDialog.setCancelable(false);
        }
        circleProgressDialog.show();
        // Timer tasks run on the timer's own thread; the body posts to mHandler, so the dialog
        // work and the dispatch run on the handler's thread.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After 10000 ms with no response, for example requestNo 7, this closes
                        // the dialog and calls dispatchNetMsg(-1, owner, receiver, 7). Either
                        // branch cancels the timer.
                        if (!responded) {
                            closeCircleProgress();
                            mHandler.dispatchNetMsg(-1, owner, receiver, requestNo);
                            timeoutTimer.cancel();
                        } else {
                            closeCircleProgress();
                            timeoutTimer.cancel();
                        }
                    }
                });
            }
        }, 10000);
    }

    /**
     * 取消加载进度条
     */
    public void closeCircleProgress() {
        // A dialog that exists but isn't showing is kept and shown again by showCircleProgress;
        // only a showing one is cancelled, dismissed and dropped.
        if (circleProgressDialog != null) {
            if (circleProgressDialog.isShowing()) {
                circleProgressDialog.cancel();
                circleProgressDialog.dismiss();
                circleProgressDialog = null;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //判断隐藏和显示时操作：
        if (hidden){
            //隐藏时所执行的操作
            mPbWebView.onPageHide();
        }else{

            //显示时所执行的操作
            mPbWebView.onPageShow();
            // Only the first showing skips doReload, because initData has just loaded the page.
            if(firstLoad){
                firstLoad = false;
            }else{
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);//重新设置handler
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the rest; onHiddenChanged(false) handles showing it again.
        if (!isHidden()){
            mPbWebView.onPageShow();
            if(firstLoad){
                firstLoad = false;
            }else{
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);//重新设置handler
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

}
