/*
 * Shows the gold trade page "gold-dl.html" in a web view and passes native trade responses into
 * its JavaScript. initData uses the web view that initView binds, so initView must run first.
 * initData then sets the page ids, looks up the trade module, attaches a PbEngine as the "pbE"
 * bridge and loads the page after 75 ms. The lifecycle hooks tell the page when it is shown or
 * hidden, reload it on each showing after the first, and register this handler with the shared
 * trade data manager again.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbGJSTradeCJFragment extends PbBaseWebViewFragment {
    /**
     * Filled by queryModule in initData; selfUpdate only uses mModuleObj when that lookup left it
     * non-null.
     */
    public PbModuleObject tradeModuleObject;
    /**
     * Shared by onHiddenChanged and onResume, so only the first showing skips doReload, because
     * initData has just loaded the page.
     */
    public boolean firstLoad = true;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // A trade response bundle; it goes to the page's JavaScript as it is.
            case 1000:
                Bundle bundle = msg.getData();
                PbJSUtils.setCallbackDataToJs(bundle, mPbWebView);
                break;
        }
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ;

        tradeModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModuleObject);
        // The engine gets this fragment's handler, so replies for the bridge come back through
        // handleMessage.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        //添加js桥
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        //设置webchromeclient
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));

        final String url = mPbEngine.parseUrl("web0/modules/gold/view/gold-dl.html");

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
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ;
        // The base class gets the same handler that the engine and the data manager use.
        mBaseHandler= mHandler;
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
        // When the module lookup found nothing, the sync request is skipped, but the page is still
        // refreshed below.
        if (tradeModuleObject != null && tradeModuleObject.mModuleObj != null) {
            PbTradeRequestService service = (PbTradeRequestService) tradeModuleObject.mModuleObj;
            service.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
        if (mPbWebView != null) {
            mPbWebView.doRefresh();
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
        // Puts this page's ids back on the engine each time the fragment resumes.
        mPbEngine.setOwnerAndReceiver(mOwner,mReceiver);
        // A hidden fragment does nothing more here; onHiddenChanged(false) shows it later.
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
