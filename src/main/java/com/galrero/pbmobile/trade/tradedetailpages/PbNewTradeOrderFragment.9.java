package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaiJiaDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
		implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

	public PbGaiJiaDialog gaiJiaDialog;

	public boolean isDataLoaded = false;
	public boolean fastSearchPending = false;

	public int currentTabIndex = -1;
	public int mViewDefaultSwitcherIndex = -1;

	public PbTradeOrderCountKeyBoard countKeyBoard;
	public PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;

	public PbQhCCView ccView;
	public PbQhKCView kcView;
	public PbQHTradeEntrustFragment entrustFragment;
	public PbQHTradeDealingsFragment dealingsFragment;
	public PbQhSelfView selfView;
	public PbQhMxView mxView;
	public PbQhTrendLineView trendLineView;

	public PbAlertDialog alertDialog;
	public PbZSZYAlertDialog zszyAlertDialog;

	public TradeOrderManager tradeOrderManager;

	public boolean isRefreshing = false;

	// set once the condition-order (TJD) count has been received
	public boolean tjdNumLoaded = false;
	// set once the stop-profit/stop-loss (ZSZY) count has been received
	public boolean isKeyBoardHidden = false;

	public int conditionAlertOffsetX = 0;
	public int conditionAlertOffsetY = 0;

	public UpdateDRWTRunnable drwtRunnable;

	public PbThemeChangeReceiver themeChangeReceiver;

	@Override
	public void onDataPush(JSONObject jsonObject, int responseTag, int responseNo, int msg, int requestNo,
						   int errorNo, int dataIndex) {
		// Pushes are dropped while no trade account data is loaded, since most branches below read
		// from it.
		if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
			return;
		}

		// Tag 90000 is a quote push; the other branches are keyed on msg instead.
		if (responseTag == 90000) {
			// msg 17 asks for a clear. It only takes effect when no quote record can be built for
			// the current contract.
			boolean needClearData = (msg == 17);
			// Tab 4 shows the self view and tab 0 the positions; other tabs are refreshed further
			// down, after the quote record is read.
			if (currentTabIndex == 4) {
				if (selfView != null) {
					selfView.updateData();
				}
			} else if (currentTabIndex == 0) {
				updatePositionPush();
			}

			if (gaiJiaDialog != null && gaiJiaDialog.isShowing()) {
				gaiJiaDialog.onHqPush();
			}

			PbStockRecord record = new PbStockRecord();
			// Without a selected contract there is nothing to redraw, so the dialog refresh above
			// is the only work done.
			if (tradeOrderManager.mOptionCodeInfo == null) {
				return;
			}
			boolean ret = tradeOrderManager.getQHStockHQData(record, tradeOrderManager.mOptionCodeInfo, false);
			if (ret) {
				tradeOrderManager.mOptionData = record;
				tradeOrderManager.setOptionDataForTLine(record, true);
				tradeOrderManager.setOptionDataForDeal(record, true);
				if (currentTabIndex == 6) {
					if (trendLineView != null) {
						trendLineView.updateData(tradeOrderManager.mOptionData, null);
						trendLineView.updateAllView();
					}
				} else if (currentTabIndex == 5) {
					if (mxView != null) {
						// The filter runs only with more than one deal record. Otherwise the view
						// is redrawn with the current mCJDataArray unchanged.
						if (tradeOrderManager.mDealDataArray.size() > 1) {
							ArrayList<PbCJListData> cjDataList = PbHQDataManager.getInstance().getFilterDealList(tradeOrderManager.mOptionData, tradeOrderManager.mDealDataArray, tradeOrderManager.mDealShowMax);
							if (cjDataList != null) {
								tradeOrderManager.mCJDataArray.clear();
								tradeOrderManager.mCJDataArray.addAll(cjDataList);
							}
						}
						mxView.updateData(tradeOrderManager.mCJDataArray);
					}
				}
				viewHolder.updateHQView(isRefreshing, "", true, codePriceKeyBoard);
			} else if (needClearData) {
				viewHolder.clearPrices();
				clearDealData();
				clearTrendData();
			}
		} else if (responseTag == 90007) {
			if (isPushMatchingType(jsonObject)) {
				queryYunConditionsType2();
			}
		} else if (msg == 6012) {
			tradeOrderManager.updateZJData();
			viewHolder.updateZJView();
		} else if (msg == 56006) {
			PbLog.d("PbNewTradeOrderFragment", "Func_Push_CJHB:" + jsonObject.toString());
			PbBaseActivity activity = (PbBaseActivity) this.mActivity;
			updatePositionList();
			viewHolder.updateOrderPriceBtn(false);
			startRequestKMSLTimer(100);
			tradeOrderManager.updateZJData();
			viewHolder.updateZJView();
		} else if (msg == 56005) {
			PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jsonObject.toString());
			scheduleDRWTUpdate(jsonObject, responseNo);
			// When the price-change dialog is waiting on a cancel, each order push is checked
			// against it by result field "65" and order id "156".
			if (gaiJiaDialog != null && gaiJiaDialog.getWaitForCDState()) {
				String result = jsonObject.k("65");
				String orderID = jsonObject.k("156");
				if (gaiJiaDialog.isCDSuccess(result, orderID)) {
					gaiJiaDialog.onCheDanResponse(false);
				}
			}
		} else if (msg == 56014) {
			PbLog.d("PbNewTradeOrderFragment", "Func_Push_CCGX:" + jsonObject.toString());
			updatePositionList();
			viewHolder.updateOrderPriceBtn(false);
			startRequestKMSLTimer(100);
			tradeOrderManager.updateZJData();
			viewHolder.updateZJView();
		} else if (msg == 56019) {
			updatePositionList();
			viewHolder.updateOrderPriceBtn(false);
			tradeOrderManager.updateZJData();
			viewHolder.updateZJView();
		} else if (msg == 56004) {
			int type = PbSTD.StringToInt(jsonObject.k("223"));
			if (type == 1) {
				// Both order lists are reloaded before requestBackhandOpenIfReady, so that step
				// sees the orders from this push.
				tradeOrderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
				tradeOrderManager.mDRWTList =  PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
				requestBackhandOpenIfReady();
				if (currentTabIndex == 1) {
					updateKCView();
				}
				tradeOrderManager.updateZJData();
				viewHolder.updateZJView();
			} else if (type == 3) {
				PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jsonObject.toString());
				updatePositionList();
				tradeOrderManager.updateZJData();
				viewHolder.updateZJView();
			} else if (type == 5) {
				updatePositionList();
				tradeOrderManager.updateZJData();
				viewHolder.updateZJView();
			}
			// The red-spot refresh is sent for every 56004 push, including types other than 1, 3
			// and 5.
			sendRedSpotMessage("funcNO:" + 56004 + " type:" + type);
		}
	}

	@Override
	public void onDataTimeOut(JSONObject jsonObject, int msgTag, int isLast, int requestNo, int moduleID, int errorNo,
							  int msgIndex) {
		String errMsg = null;
		if (jsonObject != null) {
			errMsg = jsonObject.k("2");
		}
		// Used when the timeout carries no payload or no field "2".
		if (errMsg == null) {
			errMsg = "发送数据超时";
		}
		new PbAlertDialog(this.mActivity).builder()
				.setTitle("提示")
				.setMsg(errMsg)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onDestroy() {
		// Progress is dismissed and timers cancelled before super.onDestroy, so no timer tick
		// fires into a destroyed fragment.
		dissmissProgress();
		cancelTimers();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		unregisterThemeReceiver();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.b(getActivity().getApplicationContext())
				.f(themeChangeReceiver);
		// Cleared after unregistering so the receiver is not unregistered a second time.
		themeChangeReceiver = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Coming back into view repeats the resume refresh, because onResume returns early while
		// the fragment is hidden.
		if (!hidden) {
			tradeOrderManager.getTradeSettings();
			viewHolder.invalidateByCurrentKeysMode();
			resetFokFakStatus();
			updateAllData();
			updateAllView();
			// 开始查询可买可卖量
			startRequestKMSLTimer(100);
			requestBackhandOpenIfReady();
			// 开平明细
			if (currentTabIndex == 1) {
				updateKCView();
			}

			// The handler is claimed again so trade callbacks reach this fragment and not
			// whichever page was shown last.
			PbJYDataManager.getInstance().setHandler(mBaseHandler);
			if (countKeyBoard != null) {
				countKeyBoard.initFixCountKeys();
			}
		}
	}

	@Override
	public void onModuleCurrentStatus(Bundle currentStatus, JSONObject jsonObject, int errorNo, int serviceID,
									  int msgWhat, int requestNo, int result, int msgIndex) {
		if (currentStatus == null) {
			return;
		}
		int status = currentStatus.getInt("status", 0);

		// For service 90000 only status 0x14 matters: the quote push, detail and trend-line
		// requests are sent again. Every other status is ignored without a dialog.
		if (errorNo == 90000) {
			if (status == 0x14) {
				tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null);
				tradeOrderManager.requestDetail();
				tradeOrderManager.requestTrendLine();
			}
			return;
		}

		// Any other module status shows field "2" of the payload as the message.
		if (jsonObject == null) {
			return;
		}
		String errMsg = jsonObject.k("2");
		new PbAlertDialog(this.mActivity).builder()
				.setTitle("提示")
				.setMsg(errMsg)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onOtherMsgReceived(Message msg, JSONObject jsonObject, int requestNo, int requestNo2, int id,
								   int errorNo, int dataIndex, int msgIndex) {
		int category = msg.what;
		int position = msg.arg1;
		switch (category) {
			case 5001:
				if (id == PbSTD.StringToInt("1005")) {
					int type = msg.arg1;
					if (type == 2) {
						// The two condition counts (type 2 and type 1) can arrive in either order.
						// The alarm is shown once, when the second of the two arrives. A repeat of
						// the same type does not show it again because its flag is already set.
						conditionAlertOffsetY = tradeOrderManager.getYunTradeZszyNum();
						if (!isKeyBoardHidden && tjdNumLoaded) {
							showConditionAlarm();
						}
						isKeyBoardHidden = true;
						if (currentTabIndex == 0) {
							updatePositionZSZY();
						}
					} else if (type == 1) {
						conditionAlertOffsetX = tradeOrderManager.getYunTradeTjdNum();
						if (isKeyBoardHidden && !tjdNumLoaded) {
							showConditionAlarm();
						}
						tjdNumLoaded = true;
					}
				}
				break;
			case 100000:
				selectCCPosition(position);
				break;
			case 100001:
				handleCCOrderClick(msg);
				break;
			case 100002:
				handleQuickReverseMessage(msg);
				break;
			case 100003:
				// The search is auto-applied only when exactly one result is left and the typed
				// text equals its name, extcode, code or jianpin, ignoring case.
				if (tradeOrderManager.mSearchResultList.size() == 1) {
					PbStockSearchDataItem itemPrev = tradeOrderManager.mSearchResultList.get(0);
					String input = viewHolder.getContractName().getText().toString();
					if (itemPrev != null && (input.equalsIgnoreCase(itemPrev.name) || input.equalsIgnoreCase(itemPrev.extcode) || input
							.equalsIgnoreCase(itemPrev.code) || input.equalsIgnoreCase(itemPrev.jianpin))) {
						procAutoSetSearchResult(itemPrev);
					}
				}
				break;
			case 100006:
				checkConditionAndHandle(msg);
				break;
			case 100007: {
				// arg1 indexes mJZSZYArray. The edit page opens only when the entry has a
				// conditionID, and the dialog is dismissed only in that case.
				JSONObject zszyObject = (JSONObject) tradeOrderManager.mJZSZYArray.get(msg.arg1);
				if (zszyObject != null) {
					String conditionID = zszyObject.k("conditionID");
					if (conditionID != null) {
						PbYTZUtils.startEditZSZYPage(mActivity, conditionID);
						if (zszyAlertDialog != null) {
							zszyAlertDialog.dismiss();
						}
					}
				}
				break;
			}
			case 100008:
				collapseContent();
				selectCCPosition(position);
				break;
			case 100020:
				int code = msg.arg1;
				collapseContent();
				selectSelfStock(code);
				break;
			case 100010:
				// The mode is reset before the new price type is applied.
				applySellPriceMode(-1);
				Bundle data = msg.getData();
				String typeName = data.getString("sjlx");
				// An empty type falls back to the saved default order mode. That mode, default 0,
				// is used as an index into sKjbjTypesSH.
				if (typeName.isEmpty()) {
					tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
					tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
					tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
				} else {
					tradeOrderManager.setPriceEditContent(typeName, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
					// Only an explicit type is remembered in mSJPrice.
					tradeOrderManager.mSJPrice = typeName;
				}
				viewHolder.updateOrderPriceBtn(false);
				requestKMSLAmount();
				break;
			case 100011:
				showCancelOrderDialog(msg.arg1, true);
				break;
			case 100012:
				showCancelOrderDialog(msg.arg1, false);
				break;
			case 1000040:
				showRedSpot(msg.arg1);
				break;
			case 100013:
				showGaiJiaDialog((JSONObject) msg.obj);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isHidden()) {
			return;
		}

		// Forces the amount input to be set up again for this visit.
		tradeOrderManager.mbInitInputAmount = false;
		resetCountKeyboard();
		resetFokFakStatus();
		PbJYDataManager.getInstance().setHandler(mBaseHandler);

		tradeOrderManager.getTradeSettings();
		viewHolder.invalidateByCurrentKeysMode();
		prepareOnResume();

		// A requested default tab (0, 1, 2, 3 or 6) is used once and then reset to -1. Otherwise
		// tab 0 is picked only on the first resume, when no tab is selected yet.
		if (mViewDefaultSwitcherIndex == 0 || mViewDefaultSwitcherIndex == 1 || mViewDefaultSwitcherIndex == 2
				|| mViewDefaultSwitcherIndex == 3 || mViewDefaultSwitcherIndex == 6) {
			selectTabByTag(mViewDefaultSwitcherIndex);
			mViewDefaultSwitcherIndex = -1;
		} else {
			if (currentTabIndex == -1) {
				selectTabByTag(0);
			}
		}
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user != null) {
			viewHolder.setCurrentUser(user.getAccount() + "(期货)");
		}

		updateAllData();
		updateAllView();
		startRequestKMSLTimer(100);
		PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();

		// 条件单
		if (!PbJYDataManager.getInstance().getCurrentTradeData().hasShownConditionAlarm) {
			queryYunConditionsType2();
			queryYunConditionsType1();
		}
		sendRedSpotMessage("on resume");

		PbTradeJSDManager.getInstance().checkMissingJSD(null);
	}

	@Override
	public void onThemeChanged() {
		PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();
		int color = PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor();
		activity.setStatusBarColor(color);

		viewHolder.onThemeChanged();

		if (ccView != null) {
			ccView.initViewColors();
			ccView.notifyDataSet();
		}
		if (kcView != null) {
			kcView.initViewColors();
			kcView.notifyDataSet();
		}
		if (entrustFragment != null) {
			// Child holders are recoloured only while their fragment is attached.
			EntrustViewHolder viewHolder = entrustFragment.getCurrentHolder();
			if (viewHolder != null && entrustFragment.getActivity() != null) {
				viewHolder.initViewColors();
				viewHolder.notifyDataSetChanged();
			}
		}
		if (dealingsFragment != null) {
			DealingsViewHolder viewHolder = dealingsFragment.getCurrentHolder();
			if (viewHolder != null && dealingsFragment.getActivity() != null) {
				viewHolder.initViewColors();
				viewHolder.notifyDataSetChanged();
			}
		}
		if (selfView != null) {
			selfView.initViewColors();
			selfView.updateData();
		}
		if (mxView != null) {
			mxView.initJyMxViewColors();
			mxView.notifyDataChanged();
		}
		if (trendLineView != null) {
			trendLineView.initViewColors();
			trendLineView.updateAllView();
		}
		if (alertDialog != null) {
			alertDialog.initViewColors();
		}
		if (viewHolder.getConditionAlertView().getVisibility() == View.VISIBLE) {
			viewHolder.setConditionAlertTheme();
		}
		viewHolder.getTabLayout().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
		viewHolder.getViewPager().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
		// The selected tab title takes c_1_1 and the others c_1_6.
		for (int index = 0; index < viewHolder.getTabLayout().getTabCount(); index++) {
			TabLayout.Tab tab = viewHolder.getTabLayout().getTabAt(index);
			TextView title = (TextView) tab.d().findViewById(R.id.tab_text);
			if (tab.i())
				title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
			else
				title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
	}

	/**
	 * Clears the stored trend points and redraws the trend view if it exists.
	 */
	public final void clearTrendData() {
		tradeOrderManager.mTrendDataArray.clear();
		if (trendLineView != null) {
			trendLineView.updateAllView();
		}
	}

	public final void updateKCView() {
		if (kcView != null) {
			kcView.updateData();
		}
	}
	
	/**
	 * Switches the order page to the searched contract. Does nothing for a null item.
	 */
	public void procAutoSetSearchResult(PbStockSearchDataItem item) {
		if (item == null) {
			return;
		}
		PbCodeInfo codeInfo = new PbCodeInfo();
		codeInfo.ContractID = item.code;
		codeInfo.MarketID = item.market;
		codeInfo.GroupOffset = item.groupOffset;
		codeInfo.ContractName = item.name;
		// Clears the selected position so it no longer drives the order fields for the new
		// contract.
		tradeOrderManager.mCCSelectedIndex = -1;
		// The trade type is reset to 201 only when the contract actually changes.
		if (isOptionChanged(codeInfo)) {
			viewHolder.setTransTypeChecked(201);
		}
		PbGlobalData.getInstance().setCurrentOption(codeInfo);
		resetFokFakStatus();
		onQuickSearchChanged();
		// The threshold is raised to 100, presumably so the dropdown stays closed after a pick;
		// the code shows only the value being set.
		viewHolder.getContractName().setThreshold(100);
		// The price mode goes back to the saved default for the new contract before the quote view
		// is drawn.
		tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
		tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
		tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
		viewHolder.updateHQView(isRefreshing, "", false, codePriceKeyBoard);
		// Quote push, detail and trend data are requested for the new contract before the view
		// switches to tab 6.
		tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null);
		tradeOrderManager.requestDetail();
		tradeOrderManager.requestTrendLine();
		hideContractPanel();
		selectTabByTag(6);
	}
}
