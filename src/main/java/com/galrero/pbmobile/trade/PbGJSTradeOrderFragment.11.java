package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;

import java.util.ArrayList;
import java.util.Timer;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, View.OnTouchListener
{
	public TextView priceTypeText;
	public TextView buyAddNumText;
	public TextView downMinView2;
	public String marketPriceText;
	public EditText priceEdit;
	public PbQQCodePriceKeyBoard priceKeyboard;
	public EditText amountEdit;
	public char buySellFlag;
	public View buyPanelView;
	public char openCloseFlag;
	public View addPriceView;
	public String orderPrice;
	public int branchNo;
	public RadioButton firstSideRadio;
	public int accountNo;
	public PbModuleObject moduleObject2;
	public int[] optionIds;
	public ArrayList<PbTrendRecord> trendRecords;
	public ArrayList<PbDealRecord> dealRecords;
	public PbTradeLocalRecord mTradeRecordZDWT;
	public PbTradeLocalRecord mTradeRecordZDWTPC;
	public PbTradeLocalRecord mTradeRecordZDWTPJ;
	public ArrayList<Integer> mWTRequestCodeArray;
	public PbAlertDialog alertDialog2;
	public ArrayList<PbStockSearchDataItem> matchedSearchResults;
	public PbQqSJPopWindow priceSetPopup;
	public ArrayList<PbCodeInfo> codeInfoList;
	public PbGoldHYPopWindow goldPopWindow;
	public int pendingCount;
	public int[] fiveLevelIds;
	public ImageView imageStockClear1;
	public PbStockRecord stockRecord = null;
	public boolean mbFok = false;
	public boolean mbFak = false;
	public int drwtRequestType = 203;
	public int selectedIndex = -1;
	public int marketGroup = 2;
	public Timer countdownTimer = null;
	public int priceMode = -1;
	public boolean chaoYiMode = false;

	public final void requestWTClick(int i) {
		// Nothing is sent until a contract is loaded. Price and quantity must both be non-empty
		// before any flags are computed.
		if (stockRecord == null) {
			return;
		}
		PbJYDataManager.getInstance().resetOnlineTime();

		String priceStr = priceEdit.getText().toString();

		if (priceStr.isEmpty()) {
			new PbAlertDialog(mActivity).builder().setTitle("提示")
					.setMsg("请输入委托价格")
					.setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			return;
		}

		String dealtypeTxt = "";
		int addPosition = 0;
		String lastText = "卖出开仓";
		String buttonText = amountEdit.getText().toString();
		if (buttonText.isEmpty()) {
			new PbAlertDialog(mActivity).builder().setTitle("提示")
					.setMsg("请输入委托数量")
					.setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			return;
		}

		// 100 is buy and 101 is sell. Shanghai gold spot contracts ignore drwtRequestType and
		// always use open flag '0'. For other contracts, request types 204/205/203 choose open,
		// close, or automatic open/close.
		if (i == 100) {
			if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag))
			{
				buySellFlag = '0';
				openCloseFlag = '0';
				dealtypeTxt = "确认买入";
				lastText = "买入";
			}
			else
			{
				switch (drwtRequestType) {
					case 204:
						buySellFlag = '0';
						openCloseFlag = '0';
						dealtypeTxt = "确认买入开仓";
						lastText = "买入开仓";
						break;
					case 205:
						buySellFlag = '0';
						openCloseFlag = '1';
						dealtypeTxt = "确认买入平仓";
						lastText = "买入平仓";
						break;
					case 203:
						buySellFlag = '0';
						openCloseFlag = '0';
						dealtypeTxt = "确认自动买入开仓";
						lastText = "买入开仓";
						addPosition = 1;
						break;
					// An unknown request type leaves buySellFlag and openCloseFlag unchanged from
					// the previous order.
					default:
						dealtypeTxt = "";
						lastText = "";
						break;
				}
			}
		} else if (i == 101) {
			if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag))
			{
				buySellFlag = '1';
				openCloseFlag = '0';
				dealtypeTxt = "确认卖出";
				lastText = "卖出";
			}
			else
			{
				switch (drwtRequestType) {
					// This case leaves lastText at its initial "卖出开仓".
					case 204:
						buySellFlag = '1';
						openCloseFlag = '0';
						dealtypeTxt = "确认卖出开仓";
						break;
					case 205:
						buySellFlag = '1';
						openCloseFlag = '1';
						dealtypeTxt = "确认卖出平仓";
						lastText = "卖出平仓";
						break;
					case 203:
						buySellFlag = '1';
						openCloseFlag = '0';
						dealtypeTxt = "确认自动卖出开仓";
						lastText = "卖出开仓";
						addPosition = 1;
						break;
					default:
						dealtypeTxt = "";
						lastText = "";
						break;
				}
			}
		} else {
			dealtypeTxt = "";
			lastText = "";
		}

		// addPosition is 1 only for request type 203 on non-Shanghai-gold-spot contracts, which
		// takes the automatic open/close branch below. Every other case places a single order
		// directly.
		if (addPosition == 0) {

			// 判断价格是否合理
			String priceText = getOrderPrice(buySellFlag);
			// Price modes 0, 1 and 2 must yield a nonzero numeric price, so an unparsable or zero
			// price stops the order here.
			if (priceMode == 0 ||
					priceMode == 2 ||
					priceMode == 1) {
				float lPrice= PbSTD.StringToValue(priceText);
				if (lPrice == 0.0) {
					new PbAlertDialog(mActivity).builder().setTitle("提示")
							.setMsg("无法获取正确的价格")
							.setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
					return;
				}
			}

			orderPrice = priceText;

			// A "市价" price is replaced by marketPriceText only when that text is set. Otherwise
			// the literal label is sent as the price.
			if (marketPriceText != null && !marketPriceText.isEmpty()) {
				if (orderPrice.equalsIgnoreCase("市价")) {
					orderPrice = marketPriceText;
				}
			}


			// Confirmation defaults to on. Turning it off submits immediately without any dialog.
			boolean openConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
					"Is_XDCDFS_Set_GJS", true);
			if (!openConfirm) {
				submitOrderBatch();
			} else {
				// The one dialog instance is reused: it is dismissed and cleared before its
				// content is rebuilt, so repeated clicks never stack dialogs.
				if (alertDialog2 != null) {
					alertDialog2.dismiss();
				} else {
					alertDialog2 = new PbAlertDialog(getActivity()).builder();
				}
				alertDialog2.clear();
				alertDialog2.setTitle("委托确认")
						.setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, orderPrice, buttonText, null)
						.setOptionJYLX(lastText)
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton(dealtypeTxt, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ivSwitch(PbGJSTradeOrderFragment.this);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
			}

		} else {
			// 自动开平
			String priceText = getOrderPrice(buySellFlag);
			if (priceMode == 0 ||
					priceMode == 2 ||
					priceMode == 1) {
				float lPrice= PbSTD.StringToValue(priceText);
				if (lPrice == 0.0) {
					new PbAlertDialog(mActivity).builder().setTitle("提示")
							.setMsg("无法获取正确的价格")
							.setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
					return;
				}
			}

			orderPrice = priceText;

			if (marketPriceText != null && !marketPriceText.isEmpty()) {
				if (orderPrice.equalsIgnoreCase("市价")) {
					orderPrice = marketPriceText;
				}
			}


			PbTradeLocalRecord thisRecord = new PbTradeLocalRecord();

			PbStockRecord contractRecord = this.stockRecord;
			String marketCode = PbTradeData.GetTradeMarketFromHQMarket(contractRecord.MarketID, stockRecord.GroupOffset);
			String gddm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
			String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
			String stockCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID,stockRecord.ExchContractID,stockRecord.MarketID);
			thisRecord.mMarketCode = marketCode;
			thisRecord.mStockCode = stockCode;
			thisRecord.mMMLB = buySellFlag;
			thisRecord.mKPBZ = openCloseFlag;
			thisRecord.mWTSL = amountEdit.getText().toString();
			thisRecord.mWTPrice = orderPrice;
			thisRecord.mGDZH = gddm;
			thisRecord.mXWH = xwh;
			distributeRecords(thisRecord);

			boolean openConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
					"Is_XDCDFS_Set_GJS", true);
			if (!openConfirm) {
				// Without confirmation, each non-empty split record is sent in the order PJ, PC,
				// then ZDWT. The unsplit record goes out only when all three split quantities are
				// 0 or less. Integer.valueOf throws if any mWTSL is empty or not an integer.
				if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() > 0) {
					resubmitOrder(mTradeRecordZDWTPJ);
				}
				if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() > 0) {
					resubmitOrder(mTradeRecordZDWTPC);
				}
				if (Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() > 0) {
					resubmitOrder(mTradeRecordZDWT);
				}
				if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() <= 0 &&
						Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() <= 0 &&
						Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() <= 0) {
					resubmitOrder(thisRecord);
				}
			} else {
				if (alertDialog2 != null) {
					alertDialog2.dismiss();
				} else {
					alertDialog2 = new PbAlertDialog(getActivity()).builder();
				}
				alertDialog2.clear();
				showConfirmDialog(thisRecord);
			}
		}
	}

	public void requestWTWithFlag(PbTradeLocalRecord record, boolean showFlag) {
		/**
		 *委托请求，判定是否启用拆单；
		 *未启用状态的判定：小于1合约则没有拆单设置，否则就表示启用了拆单功能
		 */
		int mWTOnceCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DEFAULT_CHAIDAN_NUM_GJS", 0);

		int mWTSNum = PbSTD.StringToInt(record.mWTSL);

		String marketCode = record.mMarketCode;
		String stockCode = record.mStockCode;


		// A split size of 0 or less means splitting is off, and a size at or above the total also
		// sends one order. Otherwise the loop sends chunks of mWTOnceCount and a remainder, e.g.
		// total 25 with size 10 sends 10, 10, 5.
		if (mWTOnceCount <= 0 || mWTOnceCount >= mWTSNum) {

			// When showFlag is false the single-order path sends no request but still shows
			// progress, while the split path still sends every chunk and only skips recording the
			// request codes.
			if (showFlag) {
				optionIds[10] = PbJYDataManager.getInstance().Request_WT(-1, branchNo, accountNo,
						marketCode, stockCode, record.mMMLB, record.mKPBZ, record.mWTSL,
						record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag,
						record.mSJType, '2', PbJYDefine.POBO_TRADE_TC_GFD,
						PbJYDefine.POBO_TRADE_VC_AV, '1', "0", "2");
			}

			showProgress();
		} else {
			// The code list is reset only when showFlag is set, so it holds just the chunk codes
			// of the latest split order.
			if (showFlag) {
				if (mWTRequestCodeArray == null) {
					mWTRequestCodeArray = new ArrayList<>();
				}
				mWTRequestCodeArray.clear();
			}

			// Each chunk pauses for m_wtIntervalTime milliseconds on the calling thread, so a
			// large split blocks that thread for roughly (chunks × interval).
			while (mWTSNum > 0) {
				int sNum = mWTOnceCount;
				if (mWTSNum > mWTOnceCount) {
					mWTSNum -= mWTOnceCount;
				} else {
					sNum = mWTSNum;
					mWTSNum = 0;
				}
				String sNumStr = PbSTD.IntToString(sNum);
				int wtCode = PbJYDataManager.getInstance().Request_WT(-1, branchNo, accountNo,
						marketCode, stockCode, record.mMMLB, record.mKPBZ, sNumStr,
						record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag,
						record.mSJType, '2', PbJYDefine.POBO_TRADE_TC_GFD,
						PbJYDefine.POBO_TRADE_VC_AV, '1', "0", "2");
				if (showFlag) {
					mWTRequestCodeArray.add(wtCode);
				}
				try {
					Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			showProgress();
		}
	}

	public final void requestFunds() {
		PbJYDataManager.getInstance().Request_Money(-1, branchNo, accountNo);
	}

	public void selfUpdate() {

		if (moduleObject2 != null && moduleObject2.mModuleObj != null) {
			((PbTradeRequestService) (moduleObject2.mModuleObj)).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
		}

		requestDRWT();
		showProgress();
	}

	public void setInitPriceAndVolume() {
		priceEdit.setText("");

		// The stored default mode indexes the SH label table directly, so it must be a valid index
		// into it.
		priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderMode_GJS", 0);
		chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"DefaultOrderMode_CHAOYI_GJS", false);

		// Both step fields are filled from the same stored add-number setting.
		buyAddNumText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_AddNum_GJS", 1)));
		downMinView2.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_AddNum_GJS", 1)));
		setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);

		updateOrderPriceBtn();
		int orderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderCount_GJS", 1);
		amountEdit.setText(String.valueOf(orderCount));
	}

	public void setOptionDataForTLine(PbStockRecord optionInfo, boolean reload) {

		if (reload) {

            PbTrendRecord trendData = new PbTrendRecord();
            // The time is the update time divided by 100000, and ticks that fall into the same
            // bucket as the last record are merged into it. Ticks older than the last record are
            // dropped, and no new bucket is added once 1500 records exist.
            trendData.time = optionInfo.HQRecord.nUpdateTime / 100000;
            trendData.volume = optionInfo.HQRecord.currentCJ;
            trendData.now = optionInfo.HQRecord.nLastPrice;

            int count = trendRecords.size();

            if (count != 0 && trendData.time < trendRecords.get(count - 1).time) {
                return;
            }

            if (count == 0 || trendData.time > trendRecords.get(count - 1).time) {
                if (count > 1500) {
                    return;
                }
                trendRecords.add(trendData);
            } else {
                PbTrendRecord data = trendRecords.get(count - 1);
                // A merged tick adds its volume and takes over the latest time and price.
                data.volume += trendData.volume;
                data.time = trendData.time;
                data.now = trendData.now;
            }
		}
	}

	public void setOptionDataForDeal(PbStockRecord optionInfo, boolean reload) {

		if (reload) {
            PbDealRecord dealData = new PbDealRecord();
            // Deal time is the update time divided by 1000. The first record is added only when
            // the total volume is nonzero, and it uses currentCJ as its volume.
            dealData.time = optionInfo.HQRecord.nUpdateTime / 1000;
            dealData.now = optionInfo.HQRecord.nLastPrice;
            dealData.totalVolume = optionInfo.HQRecord.volume;
            dealData.ccl = optionInfo.HQRecord.dOpenInterest;
            dealData.inoutflag = (byte) optionInfo.HQRecord.nTradeDirect;

            //只追加时间不早于末条、且总量增加或价格变化的成交
            if (dealRecords.size() == 0) {
                if (optionInfo.HQRecord.volume != 0) {
                    dealData.volume = optionInfo.HQRecord.currentCJ;
                    dealRecords.add(dealData);
                }
            } else {
                if (dealData.time < dealRecords.get(dealRecords.size() - 1).time) {
                    return;
                } else {
                    if (dealData.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume || dealData.now != dealRecords.get(dealRecords.size() - 1).now) {
                        // Volume is the difference between cumulative totals, e.g. 1200 after 1150
                        // gives 50. A price-only change with an unchanged total adds a record with
                        // volume 0.
                        dealData.volume = dealData.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                        dealRecords.add(dealData);
                    }
                }
            }
		}
	}

	public void setPriceEditContent(String s) {
		// 按市场确定价格类型分组
		if (stockRecord != null) {
			// The market ID picks which price-type table is used. Unlisted markets keep the
			// previous marketGroup, which starts at 2.
			short marketID = stockRecord.MarketID;
			switch (marketID) {
				case 1021: {
					marketGroup = 3;
				}
				break;

				case 1091: {
					marketGroup = 3;
				}
				break;
				case 1020:
				case 1090:
					marketGroup = 2;
					break;
				case 2000:
				case 2001:
				case 2090:
				case 21001:
				case 21005:
				case 22001:
				case 2002:
					marketGroup = 4;
					break;
				case 2100:
				case 2190:
				case 2101:
				case 2102:
				case 21002:
				case 21006:
					marketGroup = 5;
					break;
				case 2200:
				case 2201:
				case 2290:
				case 21003:
				case 21007:
				case 2202: {
					marketGroup = 6;
				}
					break;
				case 2300:
				case 2390:
				case 21004: {
					marketGroup = 7;
				}
					break;
			}
		}

		if (marketGroup == 3) {
			int n = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, s);
			// An empty or unknown price label sets priceMode to -1, which is treated as a limit
			// price below.
			if (s.isEmpty() || n < 0) {
				priceMode = -1;
			} else {
				priceMode = PbQqSJPopWindow.sKjbjModeSZ[n];
			}
		} else if (marketGroup == 2) {
			int n = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, s);
			if (s.isEmpty() || n < 0) {
				priceMode = -1;
			} else {
				priceMode = PbQqSJPopWindow.sKjbjModeSH[n];
			}
		} else if (marketGroup == 4) {
			int n = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, s);
			if (s.isEmpty() || n < 0) {
				priceMode = -1;
			} else {
				priceMode = PbQqSJPopWindow.sKjbjModeSHQH[n];
			}
		} else if (marketGroup == 5) {
			int n = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, s);
			if (s.isEmpty() || n < 0) {
				priceMode = -1;
			} else {
				priceMode = PbQqSJPopWindow.sKjbjModeDLQH[n];
			}

		} else if (marketGroup == 6) {
			int n = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, s);
			if (s.isEmpty() || n < 0) {
				priceMode = -1;
			} else {
				priceMode = PbQqSJPopWindow.sKjbjModeZZQH[n];
			}

		} else if (marketGroup == 7) {
			int n = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, s);
			if (s.isEmpty() || n < 0) {
				priceMode = -1;
			} else {
				priceMode = PbQqSJPopWindow.sKjbjModeZJQH[n];
			}

		}

		// The over-one label always comes from the SH table indexed by priceMode: the last
		// character is swapped for "超一". A priceMode of -1 would index out of range.
		if (chaoYiMode) {
			String basicName = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
			s = basicName.substring(0, basicName.length() - 1) + "超一";
		}

		priceEdit.setText(s);
		// 根据不同的价格模式设置价格显示值
		if (priceMode == -1 ||
				priceMode == 0 ||
				priceMode == 1 ||
				priceMode == 2 ||
				chaoYiMode) {
			priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
			if (priceSetPopup != null) {
				priceSetPopup.setCurrentSelected(0);
				if (priceSetPopup.isShowing()) {
					priceSetPopup.dismiss();
				}
			}

			if (priceKeyboard != null) {
				priceKeyboard.setFoKEnabled(true);
				priceKeyboard.setFaKEnabled(true);
			}

			buyPanelView.setEnabled(true);
			addPriceView.setEnabled(true);

		} else {
			priceTypeText.setText(mActivity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));

			// 非限价状态下FOK和FAK不可用
			mbFok = false;
			mbFak = false;
			setFokState(mbFok);
			setFakState(mbFak);

			if (priceKeyboard != null) {
				priceKeyboard.setFoKEnabled(false);
				priceKeyboard.setFaKEnabled(false);
			}

			buyPanelView.setEnabled(false);
			addPriceView.setEnabled(false);
		}
	}

}
