/*
 * Shows a local web page in a PbWebView and relays native trade responses to its JavaScript.
 * initData sets the page ids, builds a PbEngine bridge exposed to the page as pbE, and loads the
 * path resolved by parseUrl after a 75 ms delay. handleMessage turns a code 1000 response bundle
 * into JSON and passes it to the page's callback function. The lifecycle methods pair onPageShow
 * and onPageHide with visibility, reload the page on every show after the first, and give
 * PbJYDataManager this fragment's handler while it is visible.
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
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

import java.util.Set;

public class PbXHTradeCJFragment extends PbBaseWebViewFragment{

    public PbModuleObject moduleObject;
    /**
     * Shared by onResume and onHiddenChanged. The first time the page becomes visible it is not
     * reloaded, since initData has just queued its load; every later show calls doReload.
     */
    public boolean firstShow = true;

    @Override
    public View initView()
    {
        View pbViewTradeCJ =  LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView) pbViewTradeCJ.findViewById(R.id.pbwv);

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ;
        mBaseHandler = mHandler;

        return pbViewTradeCJ;
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ;

        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

        // The engine receives this fragment's handler, so native replies to calls the page makes
        // through pbE come back to handleMessage.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine,"pbE");

        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));

        String targetUrl = "web0/modules/spot/view/spot-dl.html";
        String url = mPbEngine.parseUrl(targetUrl);
        // The load is posted to the web view's queue and runs 75 ms later, not inside initData.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        int size = bundle.getInt("size");

        JSONObject jData = (JSONObject) bundle.getSerializable("jData");//数据块

        switch (msg.what)
        {
            case 1000: {//请求码的正确回调

                    Bundle bundleRespLlhq = msg.getData();
                    JSONObject resData = new JSONObject();
                    Set<String> keyset = bundleRespLlhq.keySet();
                    // Every bundle key is copied under its own name, except jData, which is added
                    // only when it is non-null. Example: a bundle with functionNO 10, size 0 and
                    // no jData becomes a JSON object with those two keys and no jData key.
                    for (String key : keyset) {
                        if ("jData".equals(key)) {
                            if (bundleRespLlhq.get(key) != null) {
                                resData.put(key, (JSONObject) bundleRespLlhq.get(key));
                            }
                        } else {
                            resData.put(key, bundleRespLlhq.get(key));
                        }
                    }
                    String resJson = resData.toJSONString();
                    // Sends the JSON text as the single argument of the page's JavaScript function
                    // named callback.
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", resJson);

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if (mPbWebView != null)
        {
            // The null check covers a fragment whose web view was never created.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-applies this page's owner and receiver ids to the engine on every resume, even while
        // the fragment is hidden.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);

        if (!this.isHidden())//fragment可见
        {
            mPbWebView.onPageShow();

            if(firstShow)
                firstShow = false;
            else
                mPbWebView.doReload();

            // PbJYDataManager keeps one handler, and the page that becomes visible last takes it
            // over.
            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden)//fragment隐藏
        {
            mPbWebView.onPageHide();
        }
        else//fragment显示
        {
            mPbWebView.onPageShow();

            if(firstShow)
                firstShow = false;
            else
                mPbWebView.doReload();

            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    public void selfUpdate()
    {
        // Null-guarded so it can be called before initView has created the web view.
        if(mPbWebView != null)
            mPbWebView.doRefresh();
    }
}
