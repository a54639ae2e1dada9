/*
 * Hosts a web page inside a WebView and bridges it to the native trade layer through a PbEngine
 * registered under the script name "pbE". initView inflates the layout and sets mPbWebView and
 * mBaseHandler; initData relies on that view, then builds the engine and loads the local page
 * after a short delay. Replies reaching handleMessage with what 1000 are packed into JSON and
 * handed to the page's "callback" function, while 5001 opens or closes a blocking progress dialog
 * guarded by a 10 second timer. Visibility changes pause or resume the page, reload it on every
 * show after the first, and make PbJYDataManager deliver to this fragment's handler.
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
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbXHTradeWTFragment extends PbBaseWebViewFragment {

    /**
     * Filled in by queryModule in initData with the module registered as "PbModuleTrade".
     */
    public PbModuleObject tradeModule;

    /**
     * Lets the first show skip doReload, because initData has just started loading the page;
     * onHiddenChanged and onResume share it, so whichever shows the page first consumes it.
     */
    public boolean firstShow = true;

    /**
     * Built lazily in showCircleProgress and set back to null by closeCircleProgress, so each show
     * after a close creates a new Dialog.
     */
    public Dialog circleProgressDialog;
    public Timer circleTimer;
    // true once the progress circle has been closed without waiting for a timeout
    public boolean circleDismissed;
    @Override
    public void initData() {
        // Owner and receiver are the same page id; they go to the engine and are echoed back when
        // the progress timer fires.
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT;

        tradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);

        // The engine gets mHandler, so its replies arrive in handleMessage.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler,getActivity());
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));

        String filePath = "web0/modules/spot/view/spot-en.html";
        final String url = mPbEngine.parseUrl(filePath);

        // The load is queued on the view with a 75 ms delay instead of running inside initData.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }

    @Override
    public View initView() {
        View mRootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = mRootView.findViewById(R.id.pbwv);

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT;
        mBaseHandler = mHandler;

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            mPbWebView.onPageShow();
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            mPbWebView.onPageShow();
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        bundle.getInt("moduleId");
        bundle.getInt("reservId");
        bundle.getInt("functionNO");
        bundle.getInt("size");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");

        switch (msg.what) {

            // Copies every bundle entry into one JSON object; jData is added only when non-null,
            // so it is left out instead of written as null. Example: {functionNO=9112,
            // jData={...}} becomes {"functionNO":9112,"jData":{...}}.
            case 1000:
                Bundle bundleCall = msg.getData();
                JSONObject callBack = new JSONObject();
                Iterator<String> it = bundleCall.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if ("jData".equals(key)) {
                        if (bundleCall.get(key) != null) {
                            JSONObject it2 = (JSONObject) bundleCall.get(key);
                            callBack.put(key, it2);
                        }
                    } else {
                        callBack.put(key, bundleCall.get(key));
                    }
                }
                String msgJson = callBack.toJSONString();
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", msgJson);
                break;

            // A non-empty "Pbkey_Trade_WT_Circle" string opens the dialog with the id read from
            // "Pbkey_Circle_CID"; an empty or missing string, or any exception while parsing it,
            // marks the dialog dismissed, cancels the timer and closes it.
            case 5001:
                Bundle bundleCircle = msg.getData();
                String circleJsonstr = bundleCircle.getString("Pbkey_Trade_WT_Circle");
                if (!TextUtils.isEmpty(circleJsonstr)) {
                    try {
                        JSONObject circleJSON = (JSONObject) JSONValue.parse(circleJsonstr);
                        int circleId = PbSTD.StringToInt(circleJSON.getAsString("Pbkey_Circle_CID"));
                        // Cleared before showing so the timer treats this dialog as still pending.
                        circleDismissed = false;
                        showCircleProgress(mOwner, mReceiver, circleId);
                    } catch (Exception e) {
                        circleDismissed = true;
                        if (circleTimer != null)
                            circleTimer.cancel();
                        closeCircleProgress();
                    }
                } else {
                    circleDismissed = true;
                    closeCircleProgress();
                    if (circleTimer != null)
                        circleTimer.cancel();
                }
                break;
        }
    }

    /**
     * Closes any visible dialog, shows a non-cancelable one on the current activity, then arms a
     * 10,000 ms timer. The timer thread posts to mHandler so the dialog is touched on the
     * handler's thread; if nothing marked it dismissed by then, it closes the dialog and
     * dispatches a net message with -1 and the same owner, receiver and netId.
     */
    public void showCircleProgress(final int owner, final int recviver, final int netId) {
        closeCircleProgress();
        if (circleProgressDialog == null) {
            circleProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            circleProgressDialog.setContentView(R.layout.pb_send_loading);
            circleProgressDialog.setCancelable(false);
        }
        circleProgressDialog.show();

        // A new Timer replaces the field after cancelling the previous one. The timeout callback
        // cancels whichever timer the field holds when it runs.
        if (circleTimer != null)
            circleTimer.cancel();
        circleTimer = new Timer();
        circleTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!circleDismissed) {
                            closeCircleProgress();
                            mHandler.dispatchNetMsg(-1, owner, recviver, netId);
                            circleTimer.cancel();
                        } else {
                            closeCircleProgress();
                            circleTimer.cancel();
                        }
                    }
                });
            }
        }, 1000 * 10);
    }


    /**
     * Only acts on a dialog that is showing; a dialog that exists but is not showing keeps its
     * reference.
     */
    public void closeCircleProgress(){
        if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
            circleProgressDialog.cancel();
            circleProgressDialog.dismiss();
            circleProgressDialog = null;
        }
    }

    /**
     * Does nothing until initView has set the WebView.
     */
    public void selfUpdate() {
        if(mPbWebView != null) {
            mPbWebView.doRefresh();
        }
    }

}
