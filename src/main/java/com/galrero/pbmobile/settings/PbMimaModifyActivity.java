/*
 * Shows a password-change web page, whose address comes from the intent, inside a PbWebView wired
 * to a PbEngine. onPreCreated sets the layout and keyboard mode, then initView finds the web view
 * before initData builds the engine, injects its JS interface and loads the page. Page alerts and
 * confirms appear as app dialogs, and when the engine posts message 5000 with new auth data the
 * token is stored and the activity closes once the user acknowledges.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbMimaModifyActivity extends PbHybridBaseActivity{
	
	public String url;

    /**
     * Only message 5000 is acted on: its auth string is parsed and saved as the cloud token before
     * the success dialog shows. A missing or empty string, or one that parses to null, changes
     * nothing and shows nothing.
     */
    @Override
	public void handleMessage(Message msg) {
    	Bundle bundle = msg.getData();
		int nReserve = bundle.getInt("reservId");
		int nFunctionno = bundle.getInt("functionNO");
		JSONObject jsonData = (JSONObject)bundle.getSerializable("jData");
		if(msg.what == 5000)		//云端更新登录信息
		{
			String jsonStr = bundle.getString("PbKey_H5_Home_Auth_Data");
			if(jsonStr != null && !jsonStr.isEmpty())
			{
				JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonStr);
				if(jsonObject != null)
				{
					PbGlobalData.getInstance().setCloudCertifyTokenInfo(jsonObject);
					new PbAlertDialog(this).builder().setMsg("修改密码成功").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v)
                        {
							// Finishing only on the tap keeps the user on the page until the
							// result has been read.
							finish();
						}
					}).show();
				}
			}
		}
	}
    
	/**
	 * Owner and receiver are both this page's id, so engine replies come back to this activity's
	 * handler; mPbWebView must already be set by initView.
	 */
	public final void initData() {
		mOwner = mPagerId;
		mReceiver = mPagerId;
		mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
		
		mPbWebView.setWebChromeClient(new MyWebChromeClient(this));
		mPbEngine.injectJsInterface(mPbWebView);
		loadInitialUrl();
	}

	public final void initView() {
		mPbWebView = (PbWebView) findViewById(R.id.pbwv);
	}
	
	public class MyWebChromeClient extends WebChromeClient
	{
		public Context context;    	

		public MyWebChromeClient(Context context)
		{
			this.context = context;
		}
		
		/**
		 * Returning true tells the WebView the alert is handled here; the page waits until
		 * result.confirm is called, which the non-cancelable dialog guarantees through its only
		 * button.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{		
			new PbAlertDialog(context).builder().setTitle("提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认",new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					result.confirm();
				}
			}).show();
			return true;
		}

		/**
		 * Works like onJsAlert, but the two buttons map to confirm and cancel, which the page
		 * receives as true and false.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url,
				String message, final JsResult result)
		{
			new PbAlertDialog(context).builder().setTitle("提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							result.confirm();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							result.cancel();
						}
					}).show();
			return true;
		}
	}
	
	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_public_webview_activity);		
		// The keyboard starts hidden and the window resizes around it so page inputs stay visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mPagerId = PbUIPageDef.PBPAGE_ID_CHANGE_PWD;
		mBaseHandler = mHandler;
		initView();
		initData();
	}	
	
	/**
	 * parseUrl runs on the engine, so this needs the engine created in initData.
	 */
	public final void loadInitialUrl()
	{
		url = getIntent().getStringExtra("url");
		mPbWebView.loadUrl(mPbEngine.parseUrl(url));
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Children are removed before destroy so the web view is released when the activity goes
		// away.
		if (mPbWebView != null)
		{
			mPbWebView.removeAllViews();
			mPbWebView.destroy();
		}
	}
}
