package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {

	public int conditionAlertOffsetX = 0;
	public TradeOrderManager tradeOrderManager;
	public PbAlertDialog alertDialog;

	public boolean hasLoaded;
	public int cacheIndex;
	public WeakReference<Context> contextRef;

	public PbQhContactNameSearchAdapter contactNameSearchAdapter;
	public ViewPager.OnPageChangeListener pageChangeListener;
	public TabLayout.OnTabSelectedListener tabSelectedListener;
	public PbTradeOrderPagerAdapter pagerAdapter;
	public LinkedList<Object> itemList;

	/**
	 * Builds a cancel request for the order at index request_code. With isXWH the list comes from
	 * GetDRWT_CD(), otherwise from the "data" entry of GetDRWT(). It returns silently when the
	 * list or the entry is missing.
	 */
	public final void showCancelOrderDialog(int request_code, boolean isXWH) {
		PbJYDataManager.getInstance().resetOnlineTime();

		PbTradeLocalRecord localRecord = new PbTradeLocalRecord();
		ArrayList jsonArray = null;

		if (isXWH) {
			PbTradeData tmpTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			jsonArray = tmpTradeData.GetDRWT_CD();
		} else {
			HashMap hashMap = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
			if (hashMap != null) {
				jsonArray = (JSONArray) hashMap.get("data");
			}
		}
		if (jsonArray == null) {
			return;
		}
		// Guards the index before the get below; a request_code equal to size() or larger returns
		// with no dialog. A negative code is not caught here.
		if (request_code > jsonArray.size() - 1) {
			return;
		}
		JSONObject jsonObj = (JSONObject) jsonArray.get(request_code);
		if (jsonObj == null) {
			return;
		}

		//提取委托信息
		localRecord.mStockCode = jsonObj.k("63");
		localRecord.mStockMC = jsonObj.k("64");
		localRecord.mWTBH = jsonObj.k("65");
		localRecord.mWTSHJ = jsonObj.k("160");
		localRecord.mMarketCode = jsonObj.k("54");
		localRecord.mXWH = PbTradeData.getXWH(localRecord.mMarketCode, jsonObj.k("161"));
		localRecord.mXDXW = jsonObj.k("162");
		localRecord.mWTZT = jsonObj.k("156");
		localRecord.mWTZTMC = jsonObj.k("157");

		StringBuffer uiTradeMarketCodeResult = new StringBuffer();
		StringBuffer secTradeCodeResult = new StringBuffer();
		short uiHQMARKET = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(localRecord.mMarketCode, localRecord.mStockCode, uiTradeMarketCodeResult, secTradeCodeResult);
		String glStockCode = uiTradeMarketCodeResult.toString();
		PbNameTable hqNameTable = PbHQDataManager.getInstance().getNameTable(uiHQMARKET);
		PbNameTableItem hqNameTableItem = null;
		boolean bIsQH = false;
		// Without a name table the name from field "64" stays and bIsQH stays false, so the dialog
		// shows the name followed by the code in brackets.
		if (hqNameTable != null) {
			hqNameTableItem = new PbNameTableItem();
			hqNameTable.getItemData(hqNameTableItem, uiHQMARKET, glStockCode);

			if (PbDataTools.isStockQHQiQuan(hqNameTableItem.MarketID, hqNameTableItem.GroupFlag)) {
				bIsQH = true;
			} else {
				bIsQH = false;
			}
			localRecord.mStockMC = hqNameTableItem.ContractName;
		}

		localRecord.mWTPrice = jsonObj.k("129");
		localRecord.mWTSL = jsonObj.k("130");
		String strWTCJSL = jsonObj.k("113");
		int cdslValue = 0;
		int wtsl = 0;
		int cjsl = 0;
		if (localRecord.mWTSL != null) {
			if (localRecord.mWTSL.length() == 0) {
				localRecord.mWTSL = "0";
			}

			wtsl = (int) PbSTD.StringToValue(localRecord.mWTSL);
		}
		if (strWTCJSL != null) {
			if (strWTCJSL.length() == 0) {
				strWTCJSL = "0";
			}
			cjsl = (int) PbSTD.StringToValue(strWTCJSL);
		}
		// Quantity left to cancel is the ordered amount minus the filled amount; for example, 10
		// ordered with 3 filled gives 7. A missing or empty field counts as 0.
		cdslValue = wtsl - cjsl;

		String cdsl = PbSTD.IntToString(cdslValue);
		String tbbz = jsonObj.k("44");

		if (TextUtils.isEmpty(localRecord.mGDZH))
			localRecord.mGDZH = PbTradeData.getGDZH(localRecord.mMarketCode, localRecord.mTBBZ, jsonObj.k("52"));

		// One dialog instance is reused: a dialog still showing is dismissed and its content
		// cleared before it is refilled, so two confirmations never stack.
		if (alertDialog != null) {
			alertDialog.dismiss();
		} else {
			alertDialog = new PbAlertDialog(getActivity()).builder();
		}

		alertDialog.clear();

		// When the confirm-before-cancel setting is off, the cancel request goes out at once with
		// no dialog; the default is to confirm.
		boolean bUserCDInnerSetting = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
		if (!bUserCDInnerSetting) {
			tradeOrderManager.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, localRecord.mWTBH
					, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode, localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, tbbz);
		} else {
			ArrayList optioninfos = new ArrayList<>();

			optioninfos.add("委托编号:");
			optioninfos.add(localRecord.mWTBH);
			optioninfos.add("委托日期:");
			optioninfos.add(localRecord.mWTSHJ);
			optioninfos.add("委托状态:");
			optioninfos.add(localRecord.mWTZTMC);
			optioninfos.add("合约名称:");
			optioninfos.add(bIsQH ? localRecord.mStockMC : localRecord.mStockMC + " (" + localRecord.mStockCode + ")");
			optioninfos.add("委托价格:");
			optioninfos.add(localRecord.mWTPrice);
			optioninfos.add("撤单数量:");
			optioninfos.add(cdsl);

			alertDialog
					.setTitle("撤单确认")
					.setSelfDefinedTenTxt(optioninfos)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The request id is kept in slot 12 so the reply can be matched to
							// this cancel. mIsWTCDSucess is reset before the progress indicator
							// starts waiting for that reply.
							accessTradeOrderManager(PbNewTradeOrderFragment.this).mRequestCode[12] = PbJYDataManager.getInstance()
									.Request_WTCD(-1, accessOwner(PbNewTradeOrderFragment.this), accessReceiver(PbNewTradeOrderFragment.this),
											localRecord.mWTBH, localRecord.mWTSHJ, localRecord.mGDZH, localRecord.mMarketCode,
											localRecord.mStockCode, localRecord.mXWH, localRecord.mXDXW, tbbz);
							accessAlertDialog(PbNewTradeOrderFragment.this).reSetSelfDefinedTenTxt();
							accessTradeOrderManager(PbNewTradeOrderFragment.this).mIsWTCDSucess = false;
							showCircleProgress(accessOwnerKind(PbNewTradeOrderFragment.this), accessReceiverKind(PbNewTradeOrderFragment.this),
									PbJYDataManager.getInstance().getCurrentCid());
						}

					}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accessAlertDialog(PbNewTradeOrderFragment.this).reSetSelfDefinedTenTxt();
				}
			}).show();
		}
	}

	/**
	 * Quick reverse on the position at index msg.arg1. One close order (mTradeRecordQBPC) and one
	 * open order (mTradeRecordKJFS) in the opposite direction are prepared with the same quantity,
	 * and only the close order is sent from here.
	 */
	public final void handleQuickReverseMessage(Message msg) {
		int reverse_request_code = 0;
		double reverseCCZL = 0;
		String reverse_stock_mc = "";
		String reverse_mm_str = "";
		String reverse_stock_code = "0";
		String reverse_market_code = "0";
		String reverse_wt_sl = "0";

		//快捷反手正在运行中,直接返回
		if (tradeOrderManager.mbKJFSRuning) {
			Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
			return;
		}

		PbJYDataManager.getInstance().resetOnlineTime();
		String optionName = "";
		Bundle bundle = msg.getData();
		if (bundle != null) {
			optionName = msg.getData().getString("cc_click_bundle_name", "");
		}
		reverse_request_code = msg.arg1;

		if (tradeOrderManager.mListData_CC == null)
			return;

		JSONArray jsonArray = (JSONArray) tradeOrderManager.mListData_CC.get("data");

		if (jsonArray == null || reverse_request_code > jsonArray.size() - 1)
			return;
		JSONObject jsonObj = (JSONObject) jsonArray.get(reverse_request_code);

		// This check can never be true, because the guard above already returned for any index
		// past the end.
		if (reverse_request_code >= jsonArray.size()) {
			return;
		}

		boolean isKP = false;
		reverseCCZL = PbSTD.StringToValue(jsonObj.k("112"));
		// A direction value of 0 (long) sets isKP, which selects which frozen quantity is looked
		// up below.
		if (reverseCCZL == 0)
			isKP = true;

		if (TextUtils.isEmpty(optionName)) {
			optionName = jsonObj.k("64");
		}
		if (TextUtils.isEmpty(optionName)) {
			optionName = jsonObj.k("63");
		}

		reverse_stock_mc = jsonObj.k("136");
		reverse_stock_code = jsonObj.k("63");
		reverse_market_code = jsonObj.k("54");

		//交易所是否支持平今
		boolean isMarketSupportPJ = PbTradeData.IsTradeMarketSupportPingJin(jsonObj.k("54"));
		//是否支持平今
		boolean isSupportPJ = false;
		String tmpPjbz = "";
		if (isMarketSupportPJ) {
			tmpPjbz = jsonObj.k("503");
			if (tmpPjbz != null) {
				// Close-today is used only when the exchange supports it and field "503" begins
				// with '1'. An empty "503" string would throw here.
				if (tmpPjbz.charAt(0) == '1')
					isSupportPJ = true;
				else
					isSupportPJ = false;
			}
		}

		reverse_wt_sl = jsonObj.k("137");
		// The marker value -99999999 means no usable quantity was sent. Usable is then the held
		// quantity minus the frozen quantity, floored at 0; for example, 5 held with 7 frozen
		// gives 0.
		if (reverse_wt_sl.equalsIgnoreCase("-99999999")) {
			// 按持仓数量减冻结数量计算可用数量
			int firstGD_HUSL = 0; //可用数量
			int CC_SL = 0; //总的持仓数量

			int djsl = 0; //冻结数量
			CC_SL = (int) PbSTD.StringToValue(jsonObj.k("135"));

			if (isSupportPJ) {
				djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(reverse_stock_code, reverse_market_code, isKP, 0);
			} else {
				djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(reverse_stock_code, reverse_market_code, isKP, 0);
			}
			firstGD_HUSL = CC_SL - djsl;
			if (firstGD_HUSL < 0)
				firstGD_HUSL = 0;
			reverse_wt_sl = PbSTD.IntToString(firstGD_HUSL);
		}

		// A usable quantity of zero stops the reverse with a notice, so no zero-quantity orders
		// are sent.
		if (PbSTD.StringToInt(reverse_wt_sl) == 0) {
			new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg("可用数量为零").setNegativeButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
			return;
		}

		String confirmStr = String.format("%s        均价：%s    %s张", optionName, reverse_stock_mc, reverse_wt_sl);

		tradeOrderManager.mTradeRecordQBPC.clear();
		tradeOrderManager.mTradeRecordKJFS.clear();

		JSONObject optionsData = (JSONObject) ((JSONArray) tradeOrderManager.mListData_CC.get("data")).get(reverse_request_code);
		String stockCodeForPJ = optionsData.k("63");
		String marketCodeForPJ = optionsData.k("54");
		String tbbzForPJ = optionsData.k("119");
		//(1)QBPC
		tradeOrderManager.mTradeRecordKJFS.mMarketCode = reverse_market_code;
		tradeOrderManager.mTradeRecordQBPC.mMarketCode = reverse_market_code;

		tradeOrderManager.mTradeRecordKJFS.mStockCode = reverse_stock_code;
		tradeOrderManager.mTradeRecordQBPC.mStockCode = reverse_stock_code;

		tradeOrderManager.mTradeRecordQBPC.mTBBZ = tbbzForPJ;

		String reverse_jylx_str = "";
		//"112" 买卖标志
		String jylx_str = optionsData.k("112");
		// A direction of '0' is a long position, so both orders sell: one closes the long and one
		// opens a short. Any other value buys.
		if (jylx_str.charAt(0) == '0') // 多仓 卖出反手
		{
			tradeOrderManager.mTradeRecordQBPC.mMMLB = '1';
			reverse_mm_str = "卖出";
			tradeOrderManager.mTradeRecordKJFS.mMMLB = '1';
			reverse_jylx_str = "卖出开仓";
		} else { // 空仓 买入反手
			tradeOrderManager.mTradeRecordQBPC.mMMLB = '0';
			reverse_mm_str = "买入";
			tradeOrderManager.mTradeRecordKJFS.mMMLB = '0';
			reverse_jylx_str = "买入开仓";
		}

		StringBuffer uiTradeMarketCodeResult = new StringBuffer();
		int uiHQMARKET = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCodeForPJ, stockCodeForPJ, uiTradeMarketCodeResult, null);
		String glStockCode = uiTradeMarketCodeResult.toString();

		PbStockRecord stockRecord = new PbStockRecord();
		tradeOrderManager.getQHStockHQData(stockRecord, (short) uiHQMARKET, glStockCode, false);

		int defaultKJFS = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
		String strInputPrice = tradeOrderManager.getPriceBySettings(defaultKJFS, stockRecord, tradeOrderManager.mTradeRecordQBPC.mMMLB, false);
		String strInputPrice_fs = tradeOrderManager.getPriceBySettings(defaultKJFS, stockRecord, tradeOrderManager.mTradeRecordKJFS.mMMLB, false);

		//判断委托价格是否有效, 不是有效数字返回
		if (defaultKJFS == 0 || defaultKJFS == 2 || defaultKJFS == 1) {
			float s_wtprice = PbSTD.StringToValue(strInputPrice);
			float s_wtprice_fs = PbSTD.StringToValue(strInputPrice_fs);
			if (s_wtprice == 0 || s_wtprice_fs == 0) {
				new PbAlertDialog(mActivity).builder()
						.setTitle("提示").setMsg("无法获取正确的价格")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				return;
			}
		}

		tradeOrderManager.mTradeRecordQBPC.mWTPrice = strInputPrice;
		tradeOrderManager.mTradeRecordKJFS.mWTPrice = strInputPrice_fs;
		tradeOrderManager.mTradeRecordQBPC.mWTSL = reverse_wt_sl;
		tradeOrderManager.mTradeRecordKJFS.mWTSL = reverse_wt_sl;

		//标志买卖 平仓
		String reverse_close_str;
		// The close order uses KPBZ '2' (close today) when supported, otherwise '1' (close). The
		// reverse order always uses '0' (open).
		if (isSupportPJ) {
			tradeOrderManager.mTradeRecordQBPC.mKPBZ = '2';
			reverse_close_str = reverse_mm_str + "平今";
		} else {
			//默认都是平仓
			tradeOrderManager.mTradeRecordQBPC.mKPBZ = '1';
			reverse_close_str = reverse_mm_str + "平仓";
		}
		tradeOrderManager.mTradeRecordKJFS.mKPBZ = '0';

		String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCodeForPJ, tradeOrderManager.mTradeRecordQBPC.mTBBZ);
		String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCodeForPJ);


		tradeOrderManager.mTradeRecordQBPC.mGDZH = gdzh;
		tradeOrderManager.mTradeRecordQBPC.mXWH = xwh;
		tradeOrderManager.mTradeRecordQBPC.mSJType = '0';

		tradeOrderManager.mTradeRecordKJFS.mGDZH = gdzh;
		tradeOrderManager.mTradeRecordKJFS.mXWH = xwh;
		tradeOrderManager.mTradeRecordKJFS.mSJType = '0';
		tradeOrderManager.mTradeRecordKJFS.mTBBZ = tbbzForPJ;

		// The countdown shown in the dialog defaults to 10.
		int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
		if (alertDialog != null) {
			alertDialog.dismiss();
		} else {
			alertDialog = new PbAlertDialog(getActivity()).builder();
		}

		alertDialog.clear();

		boolean bUserCDInnerSetting = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
		// When confirmation is turned off, the close order is sent at once. mTradeWTBHArray is
		// cleared first on both paths so that only the order numbers from this reverse are
		// collected.
		if (!bUserCDInnerSetting) {
			tradeOrderManager.mTradeWTBHArray.clear();
			tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, false, true, this);
		} else {
			alertDialog.setTitle("委托确认")
					.setOptionInfo(optionName, tradeOrderManager.mTradeRecordQBPC.mStockCode, tradeOrderManager.mTradeRecordQBPC.mWTPrice, tradeOrderManager.mTradeRecordQBPC.mWTSL, null)
					.setOptionJYLX(reverse_close_str)
					.setKJFS()
					.setOptionInfo_fs(optionName, tradeOrderManager.mTradeRecordKJFS.mStockCode, tradeOrderManager.mTradeRecordKJFS.mWTPrice, tradeOrderManager.mTradeRecordKJFS.mWTSL)
					.setOptionJYLX_fs(reverse_jylx_str)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					// 显示提醒时间
					.setTimeReminder(PbSTD.IntToString(time))
					.setPositiveButton("确认快捷反手", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							accessTradeOrderManager(PbNewTradeOrderFragment.this).mTradeWTBHArray.clear();
							accessTradeOrderManager(PbNewTradeOrderFragment.this).requestWTWithFlag(
									accessTradeOrderManager(PbNewTradeOrderFragment.this).mTradeRecordQBPC, false, true, PbNewTradeOrderFragment.this);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	}

}
