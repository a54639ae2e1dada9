package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	public char mHQBuySellFlag;
	public char mHQOpenCloseFlag;
	public ArrayList<PbStockSearchDataItem> mSearchDataList;
	public ArrayList<PbDealRecord> mDealRecordList;
	public ViewFlipper mViewFlipper;
	public int mCurrentIndex;
	public int[] mRequestCodes;
	public PbModuleObject mModuleObject;
	public int mOwnerId;
	public EditText mWTCountEdit;
	public int mReceiverId;
	public JSONObject holdStockData2;
	public PbAutoScaleTextView mBuyPriceText;
	public TextView mAvgPriceTextView;
	public TextView mAbleBuySellTextView;
	public PbAutoScaleTextView autoScaleText;
	public View mHeadView;
	public TextView mAvailableVolumeView;
	public PbTradeLocalRecord mTradeRecordZDWT;
	public PbTradeLocalRecord mTradeRecordZDWTPC;
	public PbTradeLocalRecord mTradeRecordZDWTPJ;
	public ArrayList<Integer> mWTRequestCodeArray;
	public Dialog m_statusDialog;
	public String mHQPrice;
	public int futuresTypeCode = 1000;
	public int stockTypeCode = 1001;
	public int mCurrentMode = 1000;
	public int mDefaultMode = 1;
	public PbCodeInfo mCodeInfo;
	public PbStockRecord mStockRecord;
	public int mSelectedIndex;
	public boolean isInitLayout;
	public int mTickCount;
	public boolean mNeedRefresh;

	/**
	 * 按持仓把委托拆分为平今、平仓和剩余部分
	 */
	public final void splitCloseRecords(PbTradeLocalRecord record) {
		this.mTradeRecordZDWTPC.clear();
		this.mTradeRecordZDWTPJ.clear();
		this.mTradeRecordZDWT.clear();
		this.mTradeRecordZDWTPC.mWTSL = "0";
		this.mTradeRecordZDWTPJ.mWTSL = "0";
		this.mTradeRecordZDWT.mWTSL = "0";
		HashMap holdData = getHoldStockData();
		int closeTodayVolume;
		int closeVolume;
		if (holdData != null) {
			ArrayList holdList = (JSONArray) holdData.get("data");
			if (holdList == null) {
				// Without a hold list the whole order is copied into the remainder record, and
				// this returns before the volume split, so that record keeps the order's own
				// volume.
				PbTradeLocalRecord mTradeRecordZDWT = this.mTradeRecordZDWT;
				mTradeRecordZDWT.mStockCode = record.mStockCode;
				mTradeRecordZDWT.mMarketCode = record.mMarketCode;
				mTradeRecordZDWT.mWTPrice = record.mWTPrice;
				mTradeRecordZDWT.mKPBZ = record.mKPBZ;
				mTradeRecordZDWT.mMMLB = record.mMMLB;
				mTradeRecordZDWT.mGDZH = record.mGDZH;
				mTradeRecordZDWT.mXWH = record.mXWH;
				mTradeRecordZDWT.mSJType = record.mSJType;
				mTradeRecordZDWT.mWTSL = record.mWTSL;
				return;
			}
			int matched = 0;
			closeVolume = 0;
			closeTodayVolume = 0;
			for (int index = 0; index < holdList.size(); index++) {
				JSONObject holdItem = (JSONObject) holdList.get(index);
				String stockCode = holdItem.getAsString("63");
				String marketCode = holdItem.getAsString("54");
				String direction = holdItem.getAsString("112");
				// 买入平的是卖持仓，卖出平的是买持仓
				int holdDirection = record.mMMLB == '1' ? 48 : 49;
				if (record.mStockCode.equalsIgnoreCase(stockCode) && record.mMarketCode.equalsIgnoreCase(marketCode)
						&& holdDirection == direction.charAt(0)) {
					PbTradeLocalRecord mTradeRecordZDWTPJ = this.mTradeRecordZDWTPJ;
					mTradeRecordZDWTPJ.mStockCode = stockCode;
					mTradeRecordZDWTPJ.mMarketCode = marketCode;
					PbTradeLocalRecord mTradeRecordZDWTPC = this.mTradeRecordZDWTPC;
					mTradeRecordZDWTPC.mStockCode = stockCode;
					mTradeRecordZDWTPC.mMarketCode = marketCode;
					PbTradeLocalRecord mTradeRecordZDWT = this.mTradeRecordZDWT;
					mTradeRecordZDWT.mStockCode = stockCode;
					mTradeRecordZDWT.mMarketCode = marketCode;
					if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)) {
						String todayFlagText = holdItem.getAsString("742");
						char todayFlag;
						if (todayFlagText != null) {
							todayFlag = todayFlagText.charAt(0);
						} else {
							todayFlag = '2';
						}
						// The close-today branch is taken only when the flag is exactly '2'; a
						// missing flag also counts as '2', while '1' or any other value goes to
						// the plain close record.
						if ((todayFlag == '1' || todayFlag != '2' ? 0 : 1) != 0) {
							boolean isBuy = PbSTD.StringToValue(holdItem.getAsString("112")) == 0.0F;
							this.mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
							this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;
							String availableText = holdItem.getAsString("137");
							// "-99999999" in field "137" marks the available volume as not
							// supplied, so it is rebuilt as held volume ("135") minus the frozen
							// volume, floored at zero.
							if (availableText.equalsIgnoreCase("-99999999")) {
								int frozenVolume = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0);
								int availableVolume = Integer.valueOf(holdItem.getAsString("135")).intValue() - frozenVolume;
								if (availableVolume < 0) {
									availableVolume = 0;
								}
								availableText = PbSTD.IntToString(availableVolume);
							}
							// Each matching hold row overwrites this value rather than adding to
							// it, so with several matching rows only the last one counts.
							closeTodayVolume = Integer.valueOf(availableText);
							PbTradeLocalRecord mTradeRecordZDWTPJ1 = this.mTradeRecordZDWTPJ;
							mTradeRecordZDWTPJ1.mKPBZ = '2';
							mTradeRecordZDWTPJ1.mMMLB = record.mMMLB;
							PbTradeLocalRecord mTradeRecordZDWT1 = this.mTradeRecordZDWT;
							mTradeRecordZDWT1.mKPBZ = record.mKPBZ;
							mTradeRecordZDWT1.mMMLB = record.mMMLB;
							mTradeRecordZDWTPJ1.mGDZH = record.mGDZH;
							mTradeRecordZDWTPJ1.mXWH = record.mXWH;
							mTradeRecordZDWTPJ1.mSJType = record.mSJType;
							mTradeRecordZDWT1.mGDZH = record.mGDZH;
							mTradeRecordZDWT1.mXWH = record.mXWH;
							mTradeRecordZDWT1.mSJType = record.mSJType;
						} else {
							boolean isBuy = PbSTD.StringToValue(holdItem.getAsString("112")) == 0.0F;
							this.mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
							this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;
							String availableText = holdItem.getAsString("137");
							if (availableText.equalsIgnoreCase("-99999999")) {
								int frozenVolume = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0);
								int availableVolume = Integer.valueOf(holdItem.getAsString("135")).intValue() - frozenVolume;
								if (availableVolume < 0) {
									availableVolume = 0;
								}
								availableText = PbSTD.IntToString(availableVolume);
							}
							closeVolume = Integer.valueOf(availableText);
							PbTradeLocalRecord mTradeRecordZDWTPC1 = this.mTradeRecordZDWTPC;
							mTradeRecordZDWTPC1.mKPBZ = '1';
							mTradeRecordZDWTPC1.mMMLB = record.mMMLB;
							PbTradeLocalRecord mTradeRecordZDWT1 = this.mTradeRecordZDWT;
							mTradeRecordZDWT1.mKPBZ = record.mKPBZ;
							mTradeRecordZDWT1.mMMLB = record.mMMLB;
							mTradeRecordZDWTPC1.mGDZH = record.mGDZH;
							mTradeRecordZDWTPC1.mXWH = record.mXWH;
							mTradeRecordZDWTPC1.mSJType = record.mSJType;
							mTradeRecordZDWT1.mGDZH = record.mGDZH;
							mTradeRecordZDWT1.mXWH = record.mXWH;
							mTradeRecordZDWT1.mSJType = record.mSJType;
						}
						matched = 1;
					} else {
						boolean isBuy = PbSTD.StringToValue(holdItem.getAsString("112")) == 0.0F;
						this.mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
						this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;
						String availableText = holdItem.getAsString("137");
						if (availableText.equalsIgnoreCase("-99999999")) {
							int frozenVolume = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0);
							int availableVolume = Integer.valueOf(holdItem.getAsString("135")).intValue() - frozenVolume;
							if (availableVolume < 0) {
								availableVolume = 0;
							}
							availableText = PbSTD.IntToString(availableVolume);
						}
						closeVolume = Integer.valueOf(availableText);
						PbTradeLocalRecord mTradeRecordZDWTPC1 = this.mTradeRecordZDWTPC;
						mTradeRecordZDWTPC1.mKPBZ = '1';
						mTradeRecordZDWTPC1.mMMLB = record.mMMLB;
						PbTradeLocalRecord mTradeRecordZDWT1 = this.mTradeRecordZDWT;
						mTradeRecordZDWT1.mKPBZ = record.mKPBZ;
						mTradeRecordZDWT1.mMMLB = record.mMMLB;
						mTradeRecordZDWTPC1.mGDZH = record.mGDZH;
						mTradeRecordZDWTPC1.mXWH = record.mXWH;
						mTradeRecordZDWTPC1.mSJType = record.mSJType;
						mTradeRecordZDWT1.mGDZH = record.mGDZH;
						mTradeRecordZDWT1.mXWH = record.mXWH;
						mTradeRecordZDWT1.mSJType = record.mSJType;
						matched = 1;
					}
				}
			}
			// With no matching holding the remainder record carries the whole order; the split
			// below then yields 0/0/total.
			if (matched == 0) {
				PbTradeLocalRecord mTradeRecordZDWT = this.mTradeRecordZDWT;
				mTradeRecordZDWT.mStockCode = record.mStockCode;
				mTradeRecordZDWT.mMarketCode = record.mMarketCode;
				mTradeRecordZDWT.mWTSL = record.mWTSL;
				mTradeRecordZDWT.mWTPrice = record.mWTPrice;
				mTradeRecordZDWT.mKPBZ = record.mKPBZ;
				mTradeRecordZDWT.mMMLB = record.mMMLB;
				mTradeRecordZDWT.mGDZH = record.mGDZH;
				mTradeRecordZDWT.mXWH = record.mXWH;
				mTradeRecordZDWT.mSJType = record.mSJType;
			}
		} else {
			// No hold data means nothing is closable, so the whole volume falls into the remainder
			// record, whose other fields stay cleared.
			closeVolume = 0;
			closeTodayVolume = 0;
		}
		// Worked example of the clamp below: 10 ordered with 3 close-today and 5 close available
		// gives 3/5/2; 6 ordered gives 3/3/0; 2 ordered gives 2/0/0.
		int totalVolume = Integer.valueOf(record.mWTSL);
		// When the order is smaller than everything closable, the close-today part is filled first
		// and the plain close part takes only what remains, so the three parts always add up to
		// the ordered volume.
		if (totalVolume < closeTodayVolume + closeVolume) {
			if (totalVolume > closeTodayVolume) {
				closeVolume = totalVolume - closeTodayVolume;
			} else {
				closeTodayVolume = totalVolume;
				closeVolume = 0;
			}
		}
		int restVolume = totalVolume - closeTodayVolume - closeVolume;
		this.mTradeRecordZDWTPJ.mWTSL = String.valueOf(closeTodayVolume);
		this.mTradeRecordZDWTPC.mWTSL = String.valueOf(closeVolume);
		this.mTradeRecordZDWT.mWTSL = String.valueOf(restVolume);
	}

	/**
	 * Asks for the mTickCount most recent ticks of the current contract; the reply code is kept in
	 * slot 3.
	 */
	public final void requestTick() {
		PbJSONObject object = new PbJSONObject();
		object.put("4", "-1", false);
		object.put("5", String.valueOf(mTickCount), false);
		object.put("6", "1", false);
		String param = object.getString();
		Object mModuleObj = mModuleObject.mModuleObj;
		if (mModuleObj != null) {
			PbStockRecord record = mStockRecord;
			if (record != null) {
				mRequestCodes[3] = ((PbHQService) mModuleObj).HQQueryTick(mOwnerId, mReceiverId, record.MarketID, record.ContractID, param);
			}
		}
	}

	/**
	 * 订阅当前合约、持仓合约和自选现货合约的行情
	 */
	public final void subscribeHQ(PbCodeInfo info, ArrayList<PbCodeInfo> codeList) {
		// A null list is replaced, and a non-null list is appended to in place, so the caller sees
		// every added entry.
		if (codeList == null) {
			codeList = new ArrayList<>();
		}
		if (info != null) {
			mCodeInfo = info;
			codeList.add(info);
		}
		JSONObject holdData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
		holdStockData2 = holdData;
		if (holdData != null) {
			ArrayList holdList = (JSONArray) holdData.get("data");
			if (holdList != null) {
				int addedCount = 0;
				for (int index = 0; index < holdList.size(); index++) {
					JSONObject holdItem = (JSONObject) holdList.get(index);
					String marketCode = holdItem.getAsString("54");
					String stockCode = holdItem.getAsString("63");
					StringBuffer hqCode = new StringBuffer();
					int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, hqCode, new StringBuffer());
					int pos = 0;
					int isNew;
					while (true) {
						// Only entries added from holdings are searched, not entries that were
						// already in the list, so a held contract can repeat one of the caller's
						// entries.
						if (pos >= addedCount) {
							isNew = 1;
							break;
						}
						if (hqMarket == codeList.get(pos).MarketID && hqCode.toString().equalsIgnoreCase(codeList.get(pos).ContractID)) {
							isNew = 0;
							break;
						}
						pos++;
					}
					if (isNew != 0) {
						codeList.add(new PbCodeInfo((short) hqMarket, hqCode.toString()));
						addedCount++;
					}
				}
			}
		}
		ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
		if (selfStockList != null) {
			for (int index = 0; index < selfStockList.size(); index++) {
				PbCodeInfo selfInfo = selfStockList.get(index);
				String contractId = selfInfo.ContractID;
				short marketId = selfInfo.MarketID;
				if (PbDataTools.isStockXH(marketId, selfInfo.GroupFlag)) {
					int pos = 0;
					while (true) {
						int notFound;
						// Self-selected contracts are checked against the full list, including the
						// held contracts just added, and are added only when not already present.
						if (pos < codeList.size()) {
							if (marketId != codeList.get(pos).MarketID || !contractId.equalsIgnoreCase(codeList.get(pos).ContractID)) {
								pos++;
								continue;
							}
							notFound = 0;
						} else {
							notFound = 1;
						}
						if (notFound != 0) {
							codeList.add(selfInfo);
						}
						break;
					}
				}
			}
		}
		PbJSONArray array = new PbJSONArray();
		for (int index = 0; index < codeList.size(); index++) {
			PbCodeInfo codeInfo = codeList.get(index);
			PbJSONObject item = new PbJSONObject();
			item.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
			item.put("3", codeInfo.ContractID, false);
			array.add(item.getString());
		}
		PbJSONObject request = new PbJSONObject();
		request.put("1", array.getString(), true);
		String param = request.toJSONString();
		Object mModuleObj = mModuleObject.mModuleObj;
		if (mModuleObj != null) {
			// The request code is stored in slot 1 so replies can be matched to this subscription.
			mRequestCodes[1] = ((PbHQService) mModuleObj).HQSubscribe(mOwnerId, mReceiverId, 0, param);
		}
	}

	/**
	 * Writes the dealt volume ("244") of the first matching deal into each hold row, keyed by code
	 * and market.
	 */
	public void detailHoldListJustMSSL() {
		ArrayList dealList = new JSONArray();
		ArrayList dealedData = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList()
				.get("data");
		if (dealedData == null) {
			return;
		}
		if (dealedData.size() > 0) {
			dealList.addAll(dealedData);
		}
		// Reads the holdings cached by subscribeHQ, so that must have run with non-null hold data
		// before this is called.
		ArrayList holdList = (JSONArray) holdStockData2.get("data");
		if (holdList != null && holdList.size() > 0) {
			holdList.size();
			// The volume is not reset for each row, so a row with no matching deal gets the value
			// from the previous row.
			int dealVolume = 0;
			for (int index = 0; index < holdList.size(); index++) {
				JSONObject holdItem = (JSONObject) holdList.get(index);
				String stockCode = holdItem.getAsString("63");
				String marketCode = holdItem.getAsString("54");
				int dealCount = dealList.size();
				if (dealCount > 0) {
					for (int dealIndex = 0; dealIndex < dealCount; dealIndex++) {
						JSONObject dealItem = (JSONObject) dealList.get(dealIndex);
						String dealMarket = dealItem.getAsString("54");
						if (dealItem.getAsString("63").equalsIgnoreCase(stockCode) && dealMarket.equalsIgnoreCase(marketCode)) {
							dealVolume = (int) PbSTD.StringToValue(dealItem.getAsString("244"));
							PbSTD.StringToValue(dealItem.getAsString("245"));
							break;
						}
					}
					holdItem.put("244", String.valueOf(dealVolume));
				}
			}
		}
	}

	public void detailHoldListWithDRCJ() {
		PbJYDataManager.getInstance().detailHoldListWithDRCJ();
	}

	/**
	 * Cancels and dismisses the dialog only while it is showing, then drops the reference.
	 */
	public void dissmissProgress() {
		Dialog m_statusDialog = this.m_statusDialog;
		if (m_statusDialog != null && m_statusDialog.isShowing()) {
			this.m_statusDialog.cancel();
			this.m_statusDialog.dismiss();
			this.m_statusDialog = null;
		}
	}

	/**
	 * Asks for the current contract's trend data, all parameters zero; the reply code is kept in
	 * slot 0.
	 */
	public final void requestTrend() {
		JSONObject object = new JSONObject();
		Integer zero = 0;
		object.put("4", zero);
		object.put("5", zero);
		object.put("6", zero);
		object.put("7", zero);
		String param = object.toJSONString();
		Object mModuleObj = mModuleObject.mModuleObj;
		if (mModuleObj != null) {
			PbStockRecord record = mStockRecord;
			if (record != null) {
				mRequestCodes[0] = ((PbHQService) mModuleObj).HQQueryTrend(mOwnerId, mReceiverId, record.MarketID, record.ContractID, param);
			}
		}
	}

	/**
	 * Only one child stays in the flipper: the new view is added, shown, and the old first child
	 * removed; asking for the current index does nothing.
	 */
	public final void switchView(int index, View view) {
		if (index == mCurrentIndex) {
			return;
		}
		mViewFlipper.addView(view);
		mCurrentIndex = index;
		mViewFlipper.showNext();
		mViewFlipper.removeViewAt(0);
	}

	/**
	 * 按界面输入下委托，超过拆单数量时分批发送
	 */
	public final void sendEntrust() {
		PbStockRecord record = mStockRecord;
		if (record == null) {
			return;
		}
		String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupOffset);
		String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
		String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
		PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		PbStockRecord stockRecord = mStockRecord;
		String tradeCode = currentTradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID,
				stockRecord.MarketID);
		// A split size of 0, the default, turns splitting off; splitting happens only when the
		// volume is larger than the split size.
		int splitVolume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
		int remainVolume = PbSTD.StringToInt(mWTCountEdit.getText().toString());
		if (splitVolume > 0 && splitVolume < remainVolume) {
			if (mWTRequestCodeArray == null) {
				mWTRequestCodeArray = new ArrayList<>();
			}
			mWTRequestCodeArray.clear();
			// Example: 25 with a split of 10 sends 10, 10 and then 5.
			while (remainVolume > 0) {
				int volume;
				if (remainVolume > splitVolume) {
					volume = splitVolume;
				} else {
					volume = remainVolume;
				}
				remainVolume -= volume;
				String volumeText = PbSTD.IntToString(volume);
				int requestCode = PbJYDataManager.getInstance()
						.Request_WT(-1, mOwnerId, mReceiverId, tradeMarket, tradeCode, mHQBuySellFlag, mHQOpenCloseFlag, volumeText, mHQPrice, gdzh, xwh, 0, getSJType(), "1");
				mWTRequestCodeArray.add(Integer.valueOf(requestCode));
				try {
					// Sleeps between batches for the configured interval; this blocks the calling
					// thread for every batch.
					Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			showProgress();
		} else {
			// A single order's request code goes into slot 5, while split orders keep their codes
			// in mWTRequestCodeArray instead.
			mRequestCodes[5] = PbJYDataManager.getInstance()
					.Request_WT(-1, mOwnerId, mReceiverId, tradeMarket, tradeCode, mHQBuySellFlag, mHQOpenCloseFlag, mWTCountEdit.getText().toString(), mHQPrice, gdzh, xwh, 0, getSJType(), "1");
			showProgress();
		}
	}

	public final void updateModeByMarket(int marketId, int groupFlag) {
		// Market 0 leaves the mode unchanged, and so does a market that is neither futures cash
		// nor stock cash.
		if (marketId != 0) {
			if (PbDataTools.isStockCash_QH(marketId, groupFlag)) {
				mCurrentMode = futuresTypeCode;
			} else if (PbDataTools.isStockCash_GuPiao(marketId)) {
				mCurrentMode = stockTypeCode;
			}
		}
	}

	/**
	 * 按委托记录下委托，超过拆单数量时分批发送
	 */
	public final void sendEntrustRecord(PbTradeLocalRecord record) {
		int splitVolume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
		int remainVolume = PbSTD.StringToInt(record.mWTSL);
		if (splitVolume > 0 && splitVolume < remainVolume) {
			if (mWTRequestCodeArray == null) {
				mWTRequestCodeArray = new ArrayList<>();
			}
			mWTRequestCodeArray.clear();
			while (remainVolume > 0) {
				int volume;
				if (remainVolume > splitVolume) {
					volume = splitVolume;
				} else {
					volume = remainVolume;
				}
				remainVolume -= volume;
				String volumeText = PbSTD.IntToString(volume);
				int requestCode = PbJYDataManager.getInstance()
						.Request_WT(-1, mOwnerId, mReceiverId, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, volumeText,
						record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
				mWTRequestCodeArray.add(Integer.valueOf(requestCode));
				try {
					Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			showProgress();
		} else {
			mRequestCodes[5] = PbJYDataManager.getInstance()
					.Request_WT(-1, mOwnerId, mReceiverId, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ,
					record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
			showProgress();
		}
	}
}
