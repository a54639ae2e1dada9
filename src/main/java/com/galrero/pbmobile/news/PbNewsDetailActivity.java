/*
 * Shows a single news item in a full-screen web view that has a JavaScript bridge. initView binds
 * the web view and handler, and initData builds a PbEngine, registers it on the view and calls
 * loadPageUrl. loadPageUrl takes the "url" extra, or builds a local detail path from the news
 * extras, and resolves it through the engine. The back key walks the web history before leaving
 * the activity. Engine replies come back through handleMessage.
 */
package com.galrero.pbmobile.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;

public class PbNewsDetailActivity extends PbHybridBaseActivity
{
	public int owner;
	public int receiver;

	public PbModuleObject moduleObject;

	// resolved url path
	public String resolvedUrl;

	@Override
	public void onPreCreated()
	{
		setContentView(R.layout.pb_public_webview_activity);
		initView();
		initData();
	}

	public boolean canGoBack()
	{
		// Returns false rather than failing when the web view is not bound yet.
		return mPbWebView != null && mPbWebView.canGoBack();
	}

	public void goBack()
	{
		if (mPbWebView != null)
		{
			mPbWebView.goBack();
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// Back first moves through the web page history; the activity's own back handling runs
		// only when there is no history left.
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack())
		{
			goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public final void initView()
	{
		mPbWebView = (PbWebView) findViewById(R.id.pbwv);
		mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_DETAIL;

		// The base class gets the same handler that is passed to the engine, so engine replies
		// arrive in handleMessage.
		mBaseHandler = mHandler;
	}

	public final void initData()
	{
		owner = PbUIPageDef.PBPAGE_ID_NEWS_DETAIL;
		receiver = PbUIPageDef.PBPAGE_ID_NEWS_DETAIL;
		moduleObject = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule(
				"PbModuleInformation", 0, moduleObject);

		// Needs mPbWebView from initView for the bridge, and must exist before loadPageUrl, which
		// calls parseUrl; onPreCreated keeps that order.
		mPbEngine = new PbEngine(owner, receiver, mHandler, this);
		mPbEngine.setOwnerAndReceiver(owner, receiver);
		mPbWebView.addJsBridge(mPbEngine, "pbE");

		loadPageUrl();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mPbWebView != null)
		{
			mPbWebView.removeAllViews();
			mPbWebView.destroy();
		}
	}

	public final void loadPageUrl()
	{
		Intent intent = getIntent();
		resolvedUrl = intent.getStringExtra("url");
		// 资讯列表打开时只带资讯号、类别和标题，由此拼出本地详情页
		if (TextUtils.isEmpty(resolvedUrl) && intent.getExtras() != null && intent.hasExtra("news_id")) {
			Bundle extras = intent.getExtras();
			// This only runs when the "url" extra is null or empty and "news_id" is present. The
			// id and title are URI-encoded, and typeid is appended as given. For example, an id of
			// "12 3" becomes "12%203", and a missing title gives an empty news_title.
			resolvedUrl = "web1/modules/info/detail.html?news_id=" + Uri.encode(extras.getString("news_id"))
					+ "&typeid=" + extras.get("typeid")
					+ "&news_title=" + Uri.encode(extras.getString("news_title", ""));
		}
		resolvedUrl = mPbEngine.parseUrl(resolvedUrl);
		mPbWebView.loadUrl(resolvedUrl);
	}

	@Override
	public void handleMessage(Message msg)
	{
		Bundle bData = msg.getData();
		// These fields are read for every message, but only the 1002 branch uses them.
		int reservId = bData.getInt("reservId");
		int functionNo = bData.getInt("functionNO");
		JSONObject jData = (JSONObject) bData.getSerializable("jData");
		switch (msg.what)
		{
		case 1000:
		{
			PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);
		}
			break;
		case 1002:
		{
			// Under 1002, only functionNo 56005 opens the pop window, using the reply's jData and
			// reservId.
			if (functionNo == 56005)
			{
				processPopWindow(jData, reservId);
			}
		}
			break;
		default:
			break;
		}
	}
}
