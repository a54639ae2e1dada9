/*
 * A news list tab backed by a web view with a JavaScript bridge. initView binds the view and
 * handler, and initData builds the engine and loads either jumpUrl or the default list page
 * through parseUrl. Visibility changes from tab switching and from pause or resume pause the page
 * and then show and reload it again. The firstResume flag holds off reloading until the fragment
 * has been shown again once after being hidden.
 */
package com.galrero.pbmobile.news;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.platform.PbPlatMainController;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;

public class PbNewsListFragment extends PbBaseWebViewFragment
{
	public View rootView;
	public String jumpUrl;

	public PbModuleObject moduleObject;

	/**
	 * Cleared only when the fragment is shown through onHiddenChanged. For example, going to the
	 * other tab and back does not reload, because firstResume is still true. Later returns, and
	 * onResume calls after that, reload the page.
	 */
	public boolean firstResume = true;

	@Override
	public View initView()
	{
		rootView = LayoutInflater.from(mActivity).inflate(
				R.layout.pb_public_webview_activity, null);
		mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv);
		mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
		// The base class gets the same handler the engine reports to, so engine replies reach
		// handleMessage.
		mBaseHandler = mHandler;
		return rootView;
	}

	@Override
	public void initData()
	{
		mOwner = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
		mReceiver = PbUIPageDef.PBPAGE_ID_NEWS_LIST;
		moduleObject = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule(
				"PbModuleInformation", 0, moduleObject);

		mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
		mPbWebView.addJsBridge(mPbEngine, "pbE");
		// The url must be set through setJumpUrl before this runs. Both branches go through
		// parseUrl before loading.
		if (jumpUrl != null && !jumpUrl.isEmpty())
		{
			String url = mPbEngine.parseUrl(jumpUrl);
			mPbWebView.loadUrl(url);
		}
		else 
		{
			String url = mPbEngine.parseUrl("web1/modules/info/index.html");
			mPbWebView.loadUrl(url);
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		Bundle bData = msg.getData();
		int reservId = bData.getInt("reservId");
		int functionNo = bData.getInt("functionNO");
		JSONObject jData = (JSONObject) bData.getSerializable("jData");
		// Only message 1000 is acted on; it passes the callback data back to the page's
		// JavaScript.
		if (msg.what == 1000)
		{
			PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);
		}
	}

	public void setJumpUrl(String url)
    {
        jumpUrl = url;
    }

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (hidden)
		{
			mPbWebView.onPageHide();
		}
		else
		{
			// The first show after being hidden only clears the flag; after that, every show
			// notifies the page and reloads it.
			if (!firstResume)
			{
				mPbWebView.onPageShow();
				mPbWebView.doReload();
			}
			firstResume = false;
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
		// Before any re-show through onHiddenChanged, resuming does not reload the page.
		if (!firstResume)
		{
			mPbWebView.doReload();
			mPbWebView.onPageShow();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The web view is torn down along with the fragment, so the visibility callbacks above
		// must not reach it after this.
		if (mPbWebView != null)
		{
			mPbWebView.removeAllViews();
			mPbWebView.destroy();
		}
	}
}
