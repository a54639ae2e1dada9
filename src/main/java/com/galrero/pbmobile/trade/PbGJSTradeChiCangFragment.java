/*
 * Shows the gold position page "gold-po.html" in the same web view setup, and turns native
 * messages into page updates or UI actions. handleMessage handles four codes. 1000 packs a trade
 * response into JSON for the page's callback. 504 asks the user to log in again. 1002 forwards one
 * kind of pushed data. 5000 takes a contract that the page selected and switches the hosting
 * detail activity to its order page. initData, the lifecycle hooks and selfUpdate work as on the
 * other gold trade pages: a delayed load, a reload on each showing after the first, and the
 * handler registered again with the shared trade data manager.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbGJSTradeChiCangFragment extends PbBaseWebViewFragment {
    /**
     * Filled by queryModule in initData; selfUpdate checks both it and mModuleObj before casting
     * to PbTradeRequestService.
     */
    public PbModuleObject tradeModuleObject;
    /**
     * Lets the first showing skip doReload, because initData has just loaded the page; each later
     * showing reloads it.
     */
    public boolean firstLoad = true;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                Bundle bundle2 = msg.getData();
                // Bundle.getInt returns 0 for a missing key, so an absent field reaches the page
                // as 0, not as an error.
                int moduleID = bundle2.getInt("moduleId");
                int reservID = bundle2.getInt("reservId");
                int requestNO = bundle2.getInt("requestNO");
                int functionNO = bundle2.getInt("functionNO");
                long errorCode = bundle2.getLong("errorCode");
                int isLastPack = bundle2.getInt("isLastPack");
                int size = bundle2.getInt("size");

                // A missing key gives null here, which the cast allows, so the page then receives
                // jData as null.
                JSONObject jData = (JSONObject) bundle2.getSerializable("jData");

                // Flattens the bundle into one object, e.g.
                // {"moduleId":…,"requestNO":…,"errorCode":…,"jData":{…}}, so the page's callback
                // gets every field in one string.
                JSONObject jResult = new JSONObject();
                jResult.put("moduleId", moduleID);
                jResult.put("reservId", reservID);
                jResult.put("requestNO", requestNO);
                jResult.put("functionNO", functionNO);
                jResult.put("errorCode", errorCode);
                jResult.put("isLastPack", isLastPack);
                jResult.put("size", size);
                jResult.put("jData", jData);
                String str = jResult.toJSONString();
                // Calls the page's JavaScript function named "callback" with the JSON text.
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", str);
                break;
            // The dialog can't be cancelled or closed by an outside touch, so confirming is the
            // only way out of it, and confirming opens the trade login page.
            case 504:
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("提示")
                        .setMsg("在线时间超时，请重新登录")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final int uiid = PbUIPageDef.PBPAGE_ID_TRADE_LOGIN;
                                final Intent intent = new Intent();
                                // An empty Intent is enough; the page id alone picks the login
                                // screen for PbUIManager.
                                PbUICommand command = new PbUICommand(uiid, mActivity, intent, true);
                                PbUIManager.getInstance().execUICommand(command);
                            }
                        }).show();
                break;
            case 1002:
                Bundle bundleSub = msg.getData();
                int moduleIdSub = bundleSub.getInt("moduleId");
                int reservIdSub = bundleSub.getInt("reservId");
                int functionNOSub = bundleSub.getInt("functionNO");
                int sizeSub = bundleSub.getInt("size");

                JSONObject jDataSub = (JSONObject) bundleSub.getSerializable("jData");
                // Only pushes with module 90000 and function 10 reach the page; others are
                // dropped. Unlike case 1000, no requestNO, errorCode or isLastPack is sent.
                if (moduleIdSub == 90000 && functionNOSub == 10) {
                    JSONObject jResultSub = new JSONObject();
                    jResultSub.put("moduleId", moduleIdSub);
                    jResultSub.put("reservId", reservIdSub);
                    jResultSub.put("functionNO", functionNOSub);
                    jResultSub.put("size", sizeSub);
                    jResultSub.put("jData", jDataSub);
                    String strSub = jResultSub.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", strSub);
                }
                break;
            case 5000://持仓页面选中当前选项
                Bundle bundle3 = msg.getData();
                // The page sends the chosen position as JSON with "market" and "code" fields.
                String strWebJson = bundle3.getString("Pbkey_H5_Position_XD_Data");
                PbCodeInfo codeInfoOption = null;
                JSONObject jsonObject = (JSONObject) JSONValue.parse(strWebJson);
                // The market string becomes a number, cast to short; 0 is read as no market.
                short mkid = (short) PbSTD.StringToValue(jsonObject.getAsString("market"));
                String cid = jsonObject.getAsString("code");
                // Both parts are needed: for example a market of "0" or an empty code means
                // nothing is selected and the page stays as it is.
                if (mkid != 0 && cid != null && !cid.isEmpty()) {
                    // The switch only happens when the host is a PbTradeDetailActivity; on any
                    // other host the message is ignored.
                    if (mActivity instanceof PbTradeDetailActivity) {
                        codeInfoOption = new PbCodeInfo();
                        codeInfoOption.MarketID = mkid;
                        codeInfoOption.ContractID = cid;
                        // Stores the chosen contract as the global current option before the page
                        // switch.
                        PbGlobalData.getInstance().setCurrentOption(codeInfoOption);
                        ((PbTradeDetailActivity) mActivity).setOrderPageChecked(0);//选中第0页
                    }
                }
                break;
        }
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC;

        tradeModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModuleObject);
        // The engine sends bridge replies to mHandler, so they come back through handleMessage
        // above.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        //添加js桥
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        //设置webchromeclient
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));

        final String url = mPbEngine.parseUrl("web0/modules/gold/view/gold-po.html");

        // The load waits 75 ms on the view's queue, so it runs after initData has returned.
        mPbWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbWebView.loadUrl(url);
            }
        }, 75);
    }


    @Override
    public View initView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View rootView = inflater.inflate(
                R.layout.pb_public_webview_activity, null);
        mPbWebView = rootView.findViewById(R.id.pbwv);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC;
        // The base class gets the same handler that the engine and the data manager use.
        mBaseHandler= mHandler;
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Child views are removed before destroy, as the existing comment says; the null check
        // covers the case where initView never bound the view.
        if (mPbWebView != null) {
            // 先清除子视图，再销毁资源
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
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
            // Sets this handler on the data manager again each time the page is shown, so its
            // trade messages reach this page.
            PbJYDataManager.getInstance().setHandler(mHandler);//重新设置handler
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts this page's ids back on the engine on each resume.
        mPbEngine.setOwnerAndReceiver(mOwner,mReceiver);
        // A hidden fragment skips the rest; onHiddenChanged(false) handles it when it is shown.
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

    /**
     * 同步刷新交易数据并刷新页面
     */
    public void selfUpdate() {
        // A failed module lookup skips the sync, but the page is still refreshed below.
        if (tradeModuleObject != null && tradeModuleObject.mModuleObj != null) {
            PbTradeRequestService service = (PbTradeRequestService) tradeModuleObject.mModuleObj;
            service.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
        if (mPbWebView != null) {
            mPbWebView.doRefresh();
        }

    }
}
