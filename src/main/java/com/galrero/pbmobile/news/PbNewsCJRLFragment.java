/*
 * A web fragment that loads either a url handed in through setJumpUrl or the configured default
 * page. initView inflates the shared web view layout and sets the page id, then initData chooses
 * the url. setJumpUrl must be called before initData runs for the handed-in url to take effect.
 */
package com.galrero.pbmobile.news;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbNewsCJRLFragment extends PbBaseWebViewFragment {

	public View rootView;
	public String jumpUrl;

	@Override
	public View initView() {
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_public_webview_activity, null);
		mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv);
		mPagerId = PbUIPageDef.PBPAGE_ID_NEWS_CJRL;
		return rootView;
	}

	@Override
	public void initData() 
	{
		if (jumpUrl != null && !jumpUrl.isEmpty())
		{
			// If loading the handed-in url throws, the configured default url is loaded instead,
			// after passing through getValidUrl.
			try
            {
				mPbWebView.loadUrl(jumpUrl);
            }
            catch (Exception e)
            {
            	mPbWebView.loadUrl(PbConfManager.getInstance().getValidUrl(PbGlobalData.getInstance().getNewsCJRLUrl()));
            }
		}
		else
		{
			mPbWebView.loadUrl(PbConfManager.getInstance().getValidUrl(PbGlobalData.getInstance().getNewsCJRLUrl()));
		}
	}

	@Override
	public void handleMessage(Message msg) {
		int msgType = msg.what;
	}

	public void setJumpUrl(String url) {
		jumpUrl = url;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is torn down along with the fragment, so it must not be used after
		// onDestroy.
		if (mPbWebView != null) {
			mPbWebView.removeAllViews();
			mPbWebView.destroy();
		}
	}
}
