/*
 * Shows an H5 page in a web view without a native title bar. The base class calls initViewCtrl,
 * which inflates the layout, binds the web view and the video container, hands the base class this
 * handler, and marks the page with the plain H5 page id. The back key can finish the activity
 * before the base class handles it.
 */
package com.galrero.pbmobile.home;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbWebViewNoNativeTitleActivity extends PbWebViewBaseActivity {

	public PbWebViewNoNativeTitleActivity() {
		super();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initViewCtrl() {
		setContentView(R.layout.pb_public_webview_activity);
		// Resize mode shrinks the web content to fit above the soft keyboard, and the keyboard
		// starts out hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mPbWebView = (PbWebView) findViewById(R.id.pbwv);
		mVedioView = (FrameLayout) findViewById(R.id.video_view);
		mBaseHandler = mHandler;
		mPagerId = PbUIPageDef.PBPAGE_ID_H5;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When mbBackInfo is false and the web view's static mShouldFinish flag is set, the
		// activity finishes. In both branches the key is still passed to the base class.
		if (!mbBackInfo && PbWebView.mShouldFinish) {
			finish();
			return super.onKeyDown(keyCode, event);
		}
		
        return super.onKeyDown(keyCode, event);
    }
}
