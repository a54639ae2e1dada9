/*
 * Hosts a web page inside a fragment and keeps it in step with the fragment's visibility. initView
 * inflates the layout and finds the web view. initData then wires a PbEngine to it and loads
 * either the URL given through setJumpUrl or the engine's information page, so setJumpUrl only
 * takes effect if called before initData. Messages from the engine arrive in handleMessage and are
 * passed to JavaScript, while mIsFirstShow keeps the first appearance from reloading the page.
 */
package com.galrero.pbmobile.home;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;

public class PbFaxianFragment extends PbBaseWebViewFragment{
    public View mRootView;
    public PbModuleObject mModuleObject;
    public TextView mMiddleNameText;
    /**
     * Cleared on the first unhide. Until then onResume and onHiddenChanged skip reloading.
     */
    public boolean mIsFirstShow = true;
    public String mJumpUrl;

    //消息回调
    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int reservId = bundle.getInt("reservId");
        int functionNo = bundle.getInt("functionNO");
        JSONObject jData = (JSONObject)bundle.getSerializable("jData");
        switch (msg.what)
        {
            // Message 1000 forwards the whole bundle to the page's JavaScript callback. Other
            // message codes are ignored.
            case 1000:
            {
                PbJSUtils.setCallbackDataToJs(msg.getData(),mPbWebView);
                break;
            }

        }
    }
    public final void initChildView() {

        mMiddleNameText = mRootView.findViewById(R.id.tv_public_head_middle_name);
        mPbWebView = mRootView.findViewById(R.id.pbwv_setting);
        // Overwrites the title that initNewsTitle set on the same view, since initView calls
        // initChildView after it.
        mMiddleNameText.setText(R.string.IDS_FaXian);
        mMiddleNameText.setVisibility(View.VISIBLE);
        ImageView imageView= mRootView.findViewById(R.id.im_setting);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        mOwner = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        mReceiver = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        mModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleInformation",0, mModuleObject);
        // The engine posts its results to mHandler, which is where handleMessage receives them.
        mPbEngine = new PbEngine(mOwner,mReceiver,mHandler,getActivity());
        mPbEngine.injectJsInterface(mPbWebView);
        // initData uses mPbWebView, so it depends on initView having already run.
        if(!TextUtils.isEmpty(mJumpUrl)) {
            mPbWebView.loadUrl(mJumpUrl);
        }
        else {
            mPbWebView.loadUrl(mPbEngine.parseUrl("web1/modules/info/index.html"));
        }
    }

    @Override
    public View initView() {
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment,null);
        mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
        mBaseHandler = mHandler;
        initNewsTitle(mRootView);
        initChildView();
        return mRootView;
    }


    public final void initNewsTitle(View rootView) {
        TextView textView = rootView.findViewById(R.id.tv_public_head_middle_name);
        textView.setText(R.string.IDS_XinWen);
        textView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView found the web view.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            //第一次进入不用调doReload
            if (!mIsFirstShow) {
                mPbWebView.onPageShow();
                mPbWebView.doReload();
            }
            // Set on every unhide, so only the first unhide skips the reload.
            mIsFirstShow = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if(!mIsFirstShow){
            mPbWebView.doReload();
            mPbWebView.onPageShow();
        }
        // Runs on every resume, pointing the engine back at this page's owner and receiver ids.
        mPbEngine.setOwnerAndReceiver(mOwner,mReceiver);
    }

    public void setJumpUrl(String url)
    {
        mJumpUrl = url;
    }
}
