/*
 * Shows the cloud trade account binding progress layout and, while the screen is resumed, sends
 * messages for its page id to messageHandler. messageHandler drops any message without a data
 * bundle and passes the rest to preHandleMessage. onPreCreated sets mPagerId and mBaseHandler,
 * which onResume then uses to register with PbUIManager and onPause uses to unregister. A true
 * "dismissProgress" extra, in the launching intent or a later one, closes the screen.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 显示云交易账户绑定进度的界面
 */
public class PbCloudBindProgressActivity extends PbBaseActivity {

	public Handler mBaseHandler = null;
	public PbUIListener uiListener;
	public int mPagerId;

	/**
	 * 处理注册到本页面的消息
	 */
	public PbHandler messageHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData() == null) {
				return;
			}
			preHandleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets the getIntent() call below read the extras of the new
		// intent instead of the old one.
		setIntent(intent);
		// 某些情况下我们需要强关闭这个界面
		if (getIntent().getBooleanExtra("dismissProgress", false)) {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The listener is looked up again rather than taken from the one cached in onResume, so
		// the handler is detached from whatever listener is current for this page id.
		uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if (uiListener != null) {
			uiListener.unRegHandler();
		}
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();

		// 某些情况下我们需要强关闭这个界面
		if (getIntent().getBooleanExtra("dismissProgress", false)) {
			finish();
			// Returning here skips setContentView and leaves mPagerId and mBaseHandler unset, so
			// the screen closes without ever being set up.
			return;
		}

		setContentView(R.layout.pb_cloud_trade_binding_progress);

		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_PROGRESS;
		mBaseHandler = messageHandler;
	}

	@Override
	public void onResume() {
		super.onResume();

		// 注册消息
		PbUIManager.getInstance().registerTop(mPagerId);
		uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if (uiListener != null) {
			uiListener.regHandler(mBaseHandler);
		}
	}
}
