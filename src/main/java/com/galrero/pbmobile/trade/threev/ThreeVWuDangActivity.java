/*
 * Shows two selectable five-level order books for one or two option contracts named in the launch
 * Intent, and returns the chosen prices to the caller. onPreCreated sets the layout, installs
 * mHandler as the base handler and runs initViews, which looks up the contracts into mLeftRecord
 * and mRightRecord. onResume paints every panel and subscribes to quote pushes. Each push refills
 * the records in place and repaints the matching side. Pressing confirm puts each side's selected
 * price into the result Intent under "left" or "right" and finishes with result code 12345.
 */
package com.galrero.pbmobile.trade.threev;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.Pb_Ctrl_Trend_FivePrice;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class ThreeVWuDangActivity extends PbBaseActivity implements View.OnClickListener {
	/**
	 * Private copies of the looked-up contracts; either stays null when the Intent omits it or the
	 * lookup fails, and the push handler refills them in place.
	 */
	public PbStockRecord mLeftRecord, mRightRecord;
	/**
	 * Built lazily; closeProgress sets it back to null, so the next showProgress builds a fresh
	 * dialog.
	 */
	public Dialog mProgress;
	public Pb_Ctrl_Trend_FivePrice mLeftPriceView;
	public Pb_Ctrl_Trend_FivePrice mRightPriceView;
	public Button mConfirmButton;
	public PbModuleObject mModuleObject;
	public TextView option1Name1Text;
	public TextView option1Name2Text;
	public TextView option2Name1Text;
	public TextView option2Name2Text;
	/**
	 * Raw "mmlb1"/"mmlb2" extras; "0" is shown as 买, "1" as 卖, and any other value or null as
	 * "--".
	 */
	public String mMmlb1;
	public String mMmlb2;

	/**
	 * Extra keys in the result Intent; a key is absent when its side had no contract.
	 */
	public static final String RESULT_CODE_LEFT = "left";
	public static final String RESULT_CODE_RIGHT = "right";
	public static final int RESULT_CODE_WUDANG = 12345;

	/**
	 * Selects what refreshViews repaints; ALL matches every branch.
	 */
	public static enum ViewType {
		LEFT, // 左五档刷新
		RIGHT, // 右五档刷新
		ALL, // 全部刷新
		TOP_LEFT, // 期权代码合约刷新
		TOP_RIGHT, // 3v合约刷新
	};

	public PbHandler mHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// When the base class rejects the message, nothing below runs.
			if (!preHandleMessage(msg)) {
				return;
			}
			Bundle bundle = msg.getData();

			if (null == bundle) {
				return;
			}
			// Bundle.getInt yields 0 for a missing key, so such messages skip the connection
			// check.
			int nModuleId = bundle.getInt("moduleId");
			int nReservId = bundle.getInt("reservId");
			// 交易模块的消息只处理当前连接的
			if (nModuleId == 90002) {
				if (nReservId != PbJYDataManager.getInstance()
						.getCurrentCid()) {
					return;
				}
			}

			switch (msg.what) {
			// getData refills each record in place; a side repaints only when its contract is
			// found, and the two sides are checked independently.
			case 1002: { // 行情推送
				if (getLeftRecord() != null) {
					boolean bFind = PbHQDataManager.getInstance().getHQData_QQ().getData(getLeftRecord(), getLeftRecord().MarketID, getLeftRecord().ContractID,false);
					if (bFind) {
						PbLog.d("3vWudang == receive hq push1");
						refreshViews(ViewType.LEFT);
						updateTopLeftTitle(getLeftRecord());
					}
				}
				if (getRightRecord() != null) {
					boolean bFind = PbHQDataManager.getInstance().getHQData_QQ().getData(getRightRecord(), getRightRecord().MarketID, getRightRecord().ContractID,false);
					if (bFind) {
						PbLog.d("3vWudang == receive hq push2");
						refreshViews(ViewType.RIGHT);
						updateTopRightTitle(getRightRecord());
					}
				}
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds the second left label from the call/put prefix plus the field text, e.g. OptionCP 0
	 * and "2.500" give "购2.500"; an unknown OptionCP keeps the "--" prefix. A null record resets
	 * both left labels, while a non-null one leaves the first label as initViews set it.
	 */
	public final void updateTopLeftText(PbStockRecord record) {
		if (record != null) {
			String optionPCString = "--";
			if (record.OptionRecord.OptionCP == (byte) 0) {
				optionPCString = "购";
			} else if (record.OptionRecord.OptionCP == (byte) 1) {
				optionPCString = "沽";
			}
			// 307: 行权价
			optionPCString += PbViewTools.getStringByFieldID(record, 307);
			option1Name2Text.setText(!optionPCString.isEmpty() ? optionPCString : "--");
		} else {
			option1Name1Text.setText("--");
			option1Name2Text.setText("--");
		}
	}

	/**
	 * Mirror of updateTopLeftText for the right-hand labels.
	 */
	public final void updateTopRightText(PbStockRecord record) {
		if (record != null) {
			String optionPCString = "--";
			if (record.OptionRecord.OptionCP == (byte) 0) {
				optionPCString = "购";
			} else if (record.OptionRecord.OptionCP == (byte) 1) {
				optionPCString = "沽";
			}
			// 307: 行权价
			optionPCString += PbViewTools.getStringByFieldID(record, 307);
			option2Name2Text.setText(!optionPCString.isEmpty() ? optionPCString : "--");
		} else {
			option2Name1Text.setText("--");
			option2Name2Text.setText("--");
		}
	}

	/**
	 * Each matching branch runs, so ALL repaints both order books and both title labels.
	 */
	public final void refreshViews(ViewType type) {
		if (ViewType.LEFT == type || ViewType.ALL == type) {
			updateLeftData(mLeftRecord);
		}
		if (ViewType.RIGHT == type || ViewType.ALL == type) {
			updateRightData(mRightRecord);
		}
		if (ViewType.TOP_LEFT == type || ViewType.ALL == type) {
			updateTopLeftText(mLeftRecord);
		}
		if (ViewType.TOP_RIGHT == type || ViewType.ALL == type) {
			updateTopRightText(mRightRecord);
		}
	}

	/**
	 * Returns early without a record or its quote part, so the panel keeps its previous content.
	 */
	public final void updateLeftData(PbStockRecord record) {
		if (record == null) {
			return;
		}
		if (record.HQRecord == null) {
			return;
		}
		mLeftPriceView.updateData(record);
	}

	/**
	 * Same guards as updateLeftData, applied to the right panel.
	 */
	public final void updateRightData(PbStockRecord record) {
		if (record == null) {
			return;
		}
		if (record.HQRecord == null) {
			return;
		}
		mRightPriceView.updateData(record);
	}

	/**
	 * closeProgress first discards a dialog that is showing, so only a dialog that exists but is
	 * hidden gets reused.
	 */
	public void showProgress() {
		closeProgress();
		if (null == mProgress) {
			mProgress = new Dialog(this, R.style.AlertDialogStyle);
			mProgress.setContentView(R.layout.pb_send_loading);
			TextView loadingText = (TextView) mProgress.findViewById(R.id.loading_text);
			loadingText.setText("请求中，请稍后......");
			mProgress.setCancelable(true);
		}
		mProgress.show();
	}

	/**
	 * Acts only when the dialog is showing; a hidden dialog is kept and not nulled.
	 */
	public void closeProgress() {
		if (null != mProgress && mProgress.isShowing()) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/**
	 * Only the confirm button is handled; a side's price is added only when both its record and
	 * its view exist.
	 */
	@Override
	public void onClick(View v) {

		if (v == mConfirmButton) {
			Intent intent = new Intent();
			if (mLeftRecord != null && mLeftPriceView!=null) {
				intent.putExtra(RESULT_CODE_LEFT, mLeftPriceView.getSelectePrice());
			}
			if (mRightRecord != null && mRightPriceView!=null) {
				intent.putExtra(RESULT_CODE_RIGHT, mRightPriceView.getSelectePrice());
			}
			ThreeVWuDangActivity.this.setResult(RESULT_CODE_WUDANG, intent);
			ThreeVWuDangActivity.this.finish();
		}
	}

	/**
	 * setContentView must come first, since initViews and the connection-state lookup below find
	 * views in that layout.
	 */
	@Override
	public void onPreCreated() {
		setContentView(R.layout.pb_3v_wudang_activity);
		setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
		this.mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_WuDang;
		this.mBaseHandler = mHandler;
		initViews();

		RelativeLayout rl = findViewById(R.id.rl_hq_connect_state);
		TextView tv = (TextView) rl.findViewById(R.id.tv_hq_connect_state);
		setJYConnectView(rl, tv);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paints the initial state after initViews has loaded the records and found the price
		// views.
		refreshViews(ViewType.ALL);
		if (mRightRecord == null) {
			// 没有右侧合约时用空记录清空右五档
			PbStockRecord emptyRecord = new PbStockRecord();
			emptyRecord.HQRecord = new PbHQRecord();
			updateRightData(emptyRecord);
		}
		// Subscribes with the module object filled in initViews; either record may be null here.
		Pb3vUtils.requestHqPushData(mModuleObject, mPagerId, mPagerId, mLeftRecord, mRightRecord);
	}

	/**
	 * queryModule fills mModuleObject for the later push request. optionNum 1 loads only the left
	 * contract with search; 2 loads both with getData; any other value, including the default 0,
	 * leaves both records null.
	 */
	public final void initViews() {

		mModuleObject = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, mModuleObject);
		findViewById(R.id.pb_3v_wudang_root).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		findViewById(R.id.rl_title).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
		findViewById(R.id.pb_3v_wudang_back).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

		mConfirmButton = findViewById(R.id.btn_queding);
		mConfirmButton.setOnClickListener(this);
		option1Name1Text = (TextView) findViewById(R.id.tv_option1_name1);
		option1Name2Text = (TextView) findViewById(R.id.tv_option1_name2);
		option2Name1Text = (TextView) findViewById(R.id.tv_option2_name1);
		option2Name2Text = (TextView) findViewById(R.id.tv_option2_name2);
		PbThemeManager.getInstance().setTextColor(option1Name1Text, "c_1_15");
		PbThemeManager.getInstance().setTextColor(option1Name2Text, "c_1_15");
		PbThemeManager.getInstance().setTextColor(option2Name1Text, "c_1_15");
		PbThemeManager.getInstance().setTextColor(option2Name2Text, "c_1_15");
		PbThemeManager.getInstance().setBackgroundColor(option1Name1Text, "c_4_4");
		PbThemeManager.getInstance().setBackgroundColor(option1Name2Text, "c_4_4");
		PbThemeManager.getInstance().setBackgroundColor(option2Name1Text, "c_4_4");
		PbThemeManager.getInstance().setBackgroundColor(option2Name2Text, "c_4_4");

		Intent intent = getIntent();
		int optionNum = intent.getIntExtra("optionNum", 0);
		if (optionNum == 1) {
			short market1 = intent.getShortExtra("market1", (short) 0);
			String code1 = intent.getStringExtra("code1");
			// A lookup is attempted only for a positive market and a non-empty code.
			if (market1 > 0 && code1 != null && !code1.isEmpty()) {
				PbStockRecord stockRecord = new PbStockRecord();
				boolean isFind = PbHQDataManager.getInstance().getHQData_QQ().search(stockRecord, market1, code1);
				if (isFind) {
					// Copied into a new record so that later getData calls refill this instance
					// rather than the lookup buffer.
					mLeftRecord = new PbStockRecord();
					mLeftRecord.copyData(stockRecord);
				}
			}
			mMmlb1 = intent.getStringExtra("mmlb1");
			String strMmlb = "--";
			if (mMmlb1 != null && mMmlb1.equals("0")) {
				strMmlb = "买";
			} else {
				if (mMmlb1 != null && mMmlb1.equals("1")) {
					strMmlb = "卖";
				}
			}
			// The first label joins side and date; when the contract is missing it shows only the
			// side, e.g. "买".
			String strDate = mLeftRecord != null ? PbSTD.IntToString(mLeftRecord.OptionRecord.StrikeDateNoDay) : "";
			option1Name1Text.setText(strMmlb + strDate);
		} else if (optionNum == 2) {
			short market1 = intent.getShortExtra("market1", (short) 0);
			String code1 = intent.getStringExtra("code1");
			if (market1 > 0 && code1 != null && !code1.isEmpty()) {
				PbStockRecord stockRecord = new PbStockRecord();
				boolean isFind = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, market1, code1,false);
				if (isFind) {
					mLeftRecord = new PbStockRecord();
					mLeftRecord.copyData(stockRecord);
				}
			}
			mMmlb1 = intent.getStringExtra("mmlb1");
			String strMmlb = "--";
			if (mMmlb1 != null && mMmlb1.equals("0")) {
				strMmlb = "买";
			} else {
				if (mMmlb1 != null && mMmlb1.equals("1")) {
					strMmlb = "卖";
				}
			}
			String strDate = mLeftRecord != null ? PbSTD.IntToString(mLeftRecord.OptionRecord.StrikeDateNoDay) : "";
			option1Name1Text.setText(strMmlb + strDate);
			// The second contract uses the same checks and labels, applied to the right-hand
			// fields.
			short market2 = intent.getShortExtra("market2", (short) 0);
			String code2 = intent.getStringExtra("code2");
			if (market2 > 0 && code2 != null && !code2.isEmpty()) {
				PbStockRecord stockRecord = new PbStockRecord();
				boolean isFind = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, market2, code2, false);
				if (isFind) {
					mRightRecord = new PbStockRecord();
					mRightRecord.copyData(stockRecord);
				}
			}
			mMmlb2 = intent.getStringExtra("mmlb2");
			strMmlb = "--";
			if (mMmlb2 != null && mMmlb2.equals("0")) {
				strMmlb = "买";
			} else {
				if (mMmlb2 != null && mMmlb2.equals("1")) {
					strMmlb = "卖";
				}
			}
			strDate = mRightRecord != null ? PbSTD.IntToString(mRightRecord.OptionRecord.StrikeDateNoDay) : "";
			option2Name1Text.setText(strMmlb + strDate);
		}

		// Both price views enable row selection, which supplies the prices read by onClick.
		mLeftPriceView = (Pb_Ctrl_Trend_FivePrice) findViewById(R.id.pb_wudang_left_parent);
		PbThemeManager.getInstance().setBackgroundColor(mLeftPriceView, "c_4_1");
		mLeftPriceView.setSelectedEnable(true);

		mRightPriceView = (Pb_Ctrl_Trend_FivePrice) findViewById(R.id.pb_wudang_right_parent);
		PbThemeManager.getInstance().setBackgroundColor(mRightPriceView, "c_4_1");
		mRightPriceView.setSelectedEnable(true);
	}

	/**
	 * Accessors used by the push handler.
	 */
	private PbStockRecord getLeftRecord() {
		return mLeftRecord;
	}

	private PbStockRecord getRightRecord() {
		return mRightRecord;
	}

	/**
	 * Wrappers used by the push handler to repaint the title labels.
	 */
	private void updateTopLeftTitle(PbStockRecord stockRecord) {
		updateTopLeftText(stockRecord);
	}

	private void updateTopRightTitle(PbStockRecord stockRecord) {
		updateTopRightText(stockRecord);
	}
}
