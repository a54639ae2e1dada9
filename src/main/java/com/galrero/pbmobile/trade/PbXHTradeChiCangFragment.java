/*
 * Shows a second local web page with the same bridge setup, delayed load and lifecycle as
 * PbXHTradeCJFragment, and handles more native message codes. handleMessage forwards code 1000
 * responses to the page's callback as JSON built from a fixed set of keys. It answers code 504
 * with an alert that opens the trade login page, and it passes selected code 1002 messages on
 * through PbJSUtils.setCallbackDataToJs. On code 5000 it reads a market and contract code sent by
 * the page and, when hosted in PbTradeDetailActivity, makes them the current option and switches
 * to order page 0.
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
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbXHTradeChiCangFragment extends PbBaseWebViewFragment{

    public PbModuleObject moduleObject;
    /**
     * The first time the page becomes visible it skips doReload, because initData has just queued
     * the page load.
     */
    public boolean firstShow = true;

    @Override
    public View initView()
    {
        View pbViewTradeChicang =  LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
        mPbWebView = (PbWebView) pbViewTradeChicang.findViewById(R.id.pbwv);

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC;
        mBaseHandler = mHandler;

        return pbViewTradeChicang;
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC;

        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine,"pbE");

        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));

        String targetUrl = "web0/modules/spot/view/spot-po.html";
        String url = mPbEngine.parseUrl(targetUrl);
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

                    // Bundle getters return 0 for absent keys, so a missing requestNO, errorCode
                    // or isLastPack reaches the page as 0, while a missing jData is put as null.
                    int requestNO = bundle.getInt("requestNO");
                    long errorCode = bundle.getLong("errorCode");

                    int isLastPack = bundle.getInt("isLastPack");

                    // Only these eight keys are sent. Any other bundle key is dropped, whereas
                    // PbXHTradeCJFragment copies every key.
                    JSONObject resJson = new JSONObject();
                    resJson.put("moduleId", moduleId);
                    resJson.put("reservId", reservId);
                    resJson.put("requestNO", requestNO);
                    resJson.put("functionNO", functionNO);
                    resJson.put("errorCode", errorCode);
                    resJson.put("isLastPack", isLastPack);
                    resJson.put("size", size);
                    resJson.put("jData", jData);
                    String resData = resJson.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", resData);

                break;
            }
            case 504://在线超时，需要重新登录
            {
                // The alert is built not cancelable. Its one button runs a PbUICommand for the
                // trade login page with an empty Intent.
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("在线时间超时，请重新登录")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, mActivity, intent, true);
                                PbUIManager.getInstance().execUICommand(uiCommand);
                            }
                        }).show();
                break;
            }
            case 1002:
            {
                // Only moduleId 90000 with functionNO 10, or moduleId 90002 with any functionNO,
                // reaches the page. For example, 90000 with functionNO 11 is dropped.
                if (moduleId == 90000) {
                    if (functionNO == 10)
                    {
                        PbJSUtils.setCallbackDataToJs(bundle, mPbWebView);
                    }
                }else if(moduleId == 90002){
                    PbJSUtils.setCallbackDataToJs(bundle, mPbWebView);
                }
                break;
            }
            case 5000:
            {
                Bundle current = msg.getData();
                // The page's selection arrives as a JSON string under Pbkey_H5_Position_XD_Data,
                // and its code and market fields are read from it.
                JSONObject res = (JSONObject) JSONValue.parse(current.getString("Pbkey_H5_Position_XD_Data"));

                String strCode  = res.getAsString("code");
                // The parsed value is narrowed to int and then to short, so a market value outside
                // the short range wraps.
                short  iMarket  =  (short) (int) PbSTD.StringToValue(res.getAsString("market"));

                // All conditions must hold: a market that is not 0, a non-empty code, and a
                // PbTradeDetailActivity host. Example: a market that parses to 0 leaves the
                // current option and page unchanged.
                if( iMarket!= (short)0 && strCode != null && !strCode.isEmpty() && mActivity instanceof PbTradeDetailActivity)
                {
                    PbCodeInfo codeInfor = new PbCodeInfo();
                    codeInfor.MarketID = iMarket;
                    codeInfor.ContractID = strCode;

                    // The global current option is set before setOrderPageChecked(0) runs.
                    PbGlobalData.getInstance().setCurrentOption(codeInfor);
                    ((PbTradeDetailActivity) mActivity).setOrderPageChecked(0);
                }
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
            // Runs after super.onDestroy, and only when the web view was created.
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
        // Engine ids are restored on every resume, whether or not the fragment is hidden.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);

        if (!this.isHidden())//fragment可见
        {
            mPbWebView.onPageShow();

            if(firstShow)
                firstShow = false;
            else
                mPbWebView.doReload();

            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only calls onPageHide. Showing again reloads the page after the first show and
        // takes back PbJYDataManager's handler.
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
        // Null-guarded so a caller can use it before the web view exists.
        if(mPbWebView != null)
            mPbWebView.doRefresh();
    }
}
