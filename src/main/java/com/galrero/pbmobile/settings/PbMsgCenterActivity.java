/*
 * Hosts a message-centre web page inside a PbWebView, with a PbEngine bridged to page script under
 * the name "pbE". Engine replies posted as message 1000 are repacked into one JSON string and
 * passed to the page's "callback" function. The page is reloaded on every resume except the first,
 * and the back key walks back through the web history before leaving the activity.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.PbJYDataManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;

public class PbMsgCenterActivity extends PbHybridBaseActivity {
	public String url;
	public boolean firstResume = true;
	
	public boolean canGoBack() {
		return mPbWebView != null && mPbWebView.canGoBack();
	}

	public void goBack() {
		if (mPbWebView != null)
			mPbWebView.goBack();
	}

	/**
	 * Copies each bundle field under the same key into one JSON object, so the page gets a single
	 * argument holding moduleId, reservId, requestNO, functionNO, errorCode, isLastPack, size and
	 * jData. Other message codes are ignored.
	 */
	@Override
	public void handleMessage(Message msg) {		
    	Bundle bundle = msg.getData();
    	int nModuleID = bundle.getInt("moduleId");
		int nReserve = bundle.getInt("reservId");
		int nFunctionno = bundle.getInt("functionNO");
		int nBlockSize = bundle.getInt("size");
		JSONObject jsonData = (JSONObject)bundle.getSerializable("jData");
		if (msg.what == 1000)
		{
			int nRequestNo = bundle.getInt("requestNO");
			long lErrorNo = bundle.getLong("errorCode");
			int nIsLast = bundle.getInt("isLastPack");
			JSONObject nvToJson = new JSONObject();
			nvToJson.put("moduleId", nModuleID);
			nvToJson.put("reservId", nReserve);
			nvToJson.put("requestNO", nRequestNo);
			nvToJson.put("functionNO", nFunctionno);
			nvToJson.put("errorCode", lErrorNo);
			nvToJson.put("isLastPack", nIsLast);
			nvToJson.put("size", nBlockSize);
			nvToJson.put("jData", jsonData);
			String nvToJsonstr = nvToJson.toJSONString();
			PbJSUtils.callJsOnUiThread(mPbWebView, "callback", nvToJsonstr);
		}
	}
    
	/**
	 * initView must run first, since the bridge and the chrome client attach to mPbWebView.
	 */
	public final void initData() {
		mOwner = PbUIPageDef.PBPAGE_ID_MSG_CENTER;
		mReceiver = PbUIPageDef.PBPAGE_ID_MSG_CENTER;
		mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
		
		mPbWebView.addJsBridge(mPbEngine, "pbE");
		mPbWebView.setWebChromeClient(new PbWebChromeClient(this));
		
		loadInitialUrl();
	}

	public final void initView() {
		mPbWebView = (PbWebView) findViewById(R.id.pbwv);
		mPagerId = PbUIPageDef.PBPAGE_ID_MSG_CENTER;
		mBaseHandler = mHandler;
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_public_webview_activity);
		initView();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPbWebView != null) {
			mPbWebView.removeAllViews();
			mPbWebView.destroy();
		}
	}

	/**
	 * The first resume follows onPreCreated, which has just loaded the page, so reloading then
	 * would load it twice; later resumes show and refresh it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!firstResume) {
			mPbWebView.onPageShow();
			mPbWebView.doReload();
		}
		firstResume = false;
	}

	@Override
	public void onPause() {
		// Clearing the PbJYDataManager handler on pause means it holds no handler for this page
		// until one is set again.
		super.onPause();
		mPbWebView.onPageHide();
		PbJYDataManager.getInstance().setHandler(null);
	}

	/**
	 * Back returns to the previous web page when there is one; only with no history does it fall
	 * through to the default behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (canGoBack()) {
				goBack(); // goBack()表示返回WebView的上一页面
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public final void loadInitialUrl()
	{
		url = getIntent().getStringExtra("url");
		mPbWebView.loadUrl(mPbEngine.parseUrl(url));
	}
}
