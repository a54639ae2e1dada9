package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter,
		PbOnThemeChangedListener
{

	public RelativeLayout chooseAccountLayout;
	public TextView availableText;
	public PbZqGdPopWindow gdPopWindow;
	public int selectedGdzhIndex;
	public LinearLayout bottomPanel;
	public RadioButton limitOrderRadio;
	public LinearLayout buyPanel;
	public RelativeLayout accountLayout;
	public PbAutoCompleteTextView autoCompleteCodeInput;
	public TextView availableFundView;
	public ImageView arrowIcon;
	public TextView gudongTextView;
	public TextView commissionText;
	public TextView changeRateView;
	public TextView changeRateLabel;
	public TextView bidLabel;
	public PbAutoScaleTextView autoScaleText1;
	public PbZqFZView fzView;
	public PbAutoScaleTextView autoScaleText2;
	public PbAutoScaleTextView autoScaleText3;
	public PbAutoScaleTextView autoScaleText5;
	public View priceBox;
	public TextView buyButtonText;
	public View cancelDivider;
	public View addPriceView;
	public TextView holdingsText;
	public TextView orderStatusText;
	public ArrayList<PbGdzhData> gdzhList;
	public View addAmountView;
	public TextView buyPriceLabel;
	public TextView downMinText;
	public EditText priceEdit;
	public LinearLayout amountRowLayout;
	public PbStockDigitKeyBoard digitKeyBoard;
	public ArrayList<Integer> mWTRequestCodeArray;
	public TextView downMin2Text;
	public PbAlertDialog confirmDialog;
	public TextView amountText;
	public TextView[] assetValues;
	public int mViewSwitcherIndex = 0;

	public PbHandler mHandler = new PbHandler() {

		@Override
		public void handleMessage(Message msg) {
			// preHandleMessage decides whether this fragment should handle the message at all.
			// When it returns false, nothing below runs.
			if (!preHandleMessage(msg)) {
				return;
			}
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}

			int moduleID = bundle.getInt("moduleId");
			int reservId = bundle.getInt("reservId");
			int requestNo = bundle.getInt("requestNO");    // 发送时序列号
			int functionId = bundle.getInt("functionNO");

			// Replies for module 90002 whose reservId differs from the current account's cid are
			// dropped, so that with several accounts logged in one account's shareholder replies
			// never update another account's screen.
			if (moduleID == 90002
					&& reservId != PbJYDataManager.getInstance().getCurrentCid()) {
				// 防止多账户登录。股东账户互相影响
				return;
			}

			PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
			String weituoCode = "";

			switch (msg.what) {
			// A price picked elsewhere is written into the price box. Setting the count index and
			// the price type to -1 marks the price as entered by hand, not chosen from the preset
			// price types.
			case 1: {
				String text = (String) msg.obj;
				if (PbZQTradeBuyFragment.getStockRecord(fragment) != null && !TextUtils.isEmpty(text)) {
					PbZQTradeBuyFragment.getPriceEdit(fragment).setText(text);
					fragment.updateBuySellButton(PbZQTradeBuyFragment.getPriceEdit(fragment).getText().toString());
					PbZQTradeBuyFragment.setCountIndex(fragment, -1);
					PbZQTradeBuyFragment.setPriceType(fragment, -1);
					PbZQTradeBuyFragment.onPriceInputChanged(fragment);
					PbZQTradeBuyFragment.scheduleRefresh(fragment, 100L);
				}
				break;
			}
			// The dialog cannot be cancelled or closed by tapping outside it. The only way out is
			// confirm, which opens page 802002 (the login page).
			case 504: // 交易紧急下线提示弹框
				new PbAlertDialog(PbZQTradeBuyFragment.getDialogActivity(fragment)).builder()
						.setTitle("提示")
						.setMsg("在线时间超时，请重新登录")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("pageId", 802002);
						PbUICommand cmd = new PbUICommand(802002,
								PbZQTradeBuyFragment.getLoginCommandActivity(PbZQTradeBuyFragment.this), intent, true);
						PbUIManager.getInstance().execUICommand(cmd);
					}
				}).show();
				break;
			case 1000: {
				JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
				if (jsonObject == null) {
					return;
				}
				// Field "1" holds the result code, and a negative value means failure. Field "2"
				// holds the message shown for errors.
				int result = PbSTD.StringToInt(jsonObject.k("1"));
				// A trend reply (function 11) counts only if it answers the request in slot 0, and
				// the stored records are replaced only when parsing returns a list. The chart is
				// redrawn only while tab 3 is showing.
				if (PbZQTradeBuyFragment.getQuoteIndexes(fragment)[0] == requestNo && functionId == 11) {
					// 分时数据返回
					ArrayList<PbTrendRecord> trendRecords = PbHQDataManager.getInstance()
							.parseHQTrendData(jsonObject, PbZQTradeBuyFragment.getStockRecord(fragment));
					if (trendRecords != null) {
						PbZQTradeBuyFragment.getTrendRecords(fragment).clear();
						PbZQTradeBuyFragment.getTrendRecords(fragment).addAll(trendRecords);
					}
					if (PbZQTradeBuyFragment.getCurrentTab(fragment) == 3) {
						PbZQTradeBuyFragment.getTrendLineFrame(fragment).updateAllView();
					}
					break;
				}
				// A position reply (function 6014) is used only when it matches the request in
				// slot 2.
				if (PbZQTradeBuyFragment.getQuoteIndexes(fragment)[2] == requestNo && functionId == 6014) {
					// 持仓数据返回
					fragment.updateChiCang(true);
					break;
				}
				// Fund replies (function 6012) are accepted whatever their requestNo.
				if (functionId == 6012) {
					// 资金数据返回
					PbZQTradeBuyFragment.updateZjDataBridge(fragment);
					PbZQTradeBuyFragment.refreshZjView(fragment);
					break;
				}
				if (functionId == 6044) {
					// 可买卖数量返回
					if (result >= 0) {
						JSONArray dataJArray = (JSONArray) jsonObject.get("data");
						if (dataJArray != null && dataJArray.size() > 0) {
							JSONObject jdata = (JSONObject) dataJArray.get(0);
							// The same function 6044 answers two requests. The reply to slot 6
							// sets priceIndexes[0] from field 250 and, unless mViewSwitcherIndex
							// is 6, also refills [1]. The reply to slot 7 sets only [1]. A missing
							// field 250 in the slot 7 reply counts as 0.
							if (PbZQTradeBuyFragment.getQuoteIndexes(fragment)[6] == requestNo) {
								float keyingshouliang = PbSTD.StringToValue(jdata.k("250"));
								// The float is truncated toward zero, so a quantity of 1500.9 is
								// stored as 1500.
								PbZQTradeBuyFragment.getPriceIndexes(fragment)[0] = (int) keyingshouliang;
								if (fragment.mViewSwitcherIndex != 6) {
									PbZQTradeBuyFragment.getPriceIndexes(fragment)[1] =
											PbZQTradeBuyFragment.getExtraSellableCount(fragment);
								}
							} else if (PbZQTradeBuyFragment.getQuoteIndexes(fragment)[7] == requestNo) {
								float keyingshouliang = PbSTD.StringToValue(jdata.k("250") == null ? "0" : jdata.k("250"));
								PbZQTradeBuyFragment.getPriceIndexes(fragment)[1] = (int) keyingshouliang;
							}
							fragment.updateKMSLView(PbZQTradeBuyFragment.getPriceIndexes(fragment));
						}
					}
					break;
				}
				// Any reply that is not 6021 and not 9124 answering slots 5, 10 or 11 is routed
				// through this block; a 6021 reply never reaches it, so the 6021 checks inside are
				// never true. Every order reply (6021, and 9124 for slots 5, 10, 11) falls through
				// to the shared order-reply code after the block.
				if (functionId != 6021 && (functionId != 9124
						|| requestNo != PbZQTradeBuyFragment.getQuoteIndexes(fragment)[5]
						&& requestNo != PbZQTradeBuyFragment.getQuoteIndexes(fragment)[10]
						&& requestNo != PbZQTradeBuyFragment.getQuoteIndexes(fragment)[11])) {
					if (functionId == 6021 && requestNo == PbZQTradeBuyFragment.getQuoteIndexes(fragment)[14]) {
						PbZQTradeBuyFragment.setAutoRefresh(fragment, true);
						fragment.dissmissProgress();
						if (result < 0) {
							String msg1 = jsonObject.k("2");
							PbZQTradeBuyFragment.showErrorMessage(fragment, msg1);
							break;
						}
						fragment.requestHoldKR();
						break;
					}
					if (functionId == 6021) {
						// A reply whose requestNo was recorded in mWTRequestCodeArray takes its
						// code out, and auto refresh resumes only once the last outstanding code
						// has been removed.
						if (fragment.mWTRequestCodeArray.size() > 0
								&& fragment.mWTRequestCodeArray.contains(requestNo)) {
							PbZQTradeBuyFragment.onBatchOrderReply(fragment);
							fragment.mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
							if (fragment.mWTRequestCodeArray.size() == 0) {
								PbZQTradeBuyFragment.setAutoRefresh(fragment, true);
							}
							fragment.dissmissProgress();
						}
						if (result < 0) {
							PbZQTradeBuyFragment.setAutoRefresh(fragment, true);
							fragment.dissmissProgress();
							String msg1 = jsonObject.k("2");
							PbZQTradeBuyFragment.showErrorMessage(fragment, msg1);
							break;
						}
						fragment.requestDRWT();
						JSONArray dataJArray = (JSONArray) jsonObject.get("data");
						if (dataJArray != null && dataJArray.size() > 0) {
							JSONObject jdata = (JSONObject) dataJArray.get(0);
							if (jdata != null) {
								weituoCode = jdata.k("65");
							}
						}
						String msg1 = String.format("委托编号：%s", weituoCode);
						Toast.makeText(PbZQTradeBuyFragment.getOrderToastActivity(fragment), msg1,
								Toast.LENGTH_SHORT).show();
						break;
					}
					if (functionId == 6019) {
						// 委托查询
						PbZQTradeBuyFragment.setAutoRefresh(fragment, true);
						fragment.dissmissProgress();
						if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
							PbZQTradeBuyFragment.setJsonArray(fragment,
									PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
							if (PbZQTradeBuyFragment.getCurrentTab(fragment) == 2) {
								PbZQTradeBuyFragment.updateCancelView(fragment);
							}
							PbZQTradeBuyFragment.updateOrderView(fragment);
							fragment.requestHoldStock(null, null); // 更新可卖股份
						}
						break;
					}
					if (functionId == 6022) {
						// 撤单请求
						PbZQTradeBuyFragment.setAutoRefresh(fragment, true);
						fragment.dissmissProgress();
						String msg1 = jsonObject.k("2");
						if (result < 0) {
							Toast.makeText(PbZQTradeBuyFragment.getCancelErrorActivity(fragment), msg1,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PbZQTradeBuyFragment.getCancelSuccessActivity(fragment),
									"撤单请求已发送成功", Toast.LENGTH_SHORT).show();
						}
						// This sleep runs on the thread this handler is bound to; with the main
						// looper it blocks the UI for 1.5 s before the order list is queried again
						// after a cancel request.
						try {
							Thread.sleep(1500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						fragment.requestDRWT();
						break;
					}
					if (functionId == 7006) {
						String errorInfo = jsonObject.k("2");
						if (result < 0) {
							Toast.makeText(PbZQTradeBuyFragment.getTransferErrorActivity(fragment), errorInfo,
									Toast.LENGTH_SHORT).show();
							// An error here returns at once and never reaches the final break.
							// Either way, no further code in this handler runs after it.
							return;
						}
						if (PbZQTradeBuyFragment.getFzView(fragment) != null) {
							JSONArray jArray = (JSONArray) jsonObject.get("data");
							// A deep copy of the whole reply is stored, while the view is given
							// the live "data" array.
							PbZQTradeBuyFragment.setFzData(fragment, PbTradeData.deepCopy(jsonObject));
							PbZQTradeBuyFragment.getFzView(fragment).updateData(jArray);
						}
						break;
					}
					if (functionId == 7106) {
						String errorInfo = jsonObject.k("2");
						if (result < 0) {
							Toast.makeText(PbZQTradeBuyFragment.getDetailErrorActivity(fragment), errorInfo,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (PbZQTradeBuyFragment.getKyView(fragment) != null) {
							JSONArray jArray = (JSONArray) jsonObject.get("data");
							PbZQTradeBuyFragment.setKyData(fragment, PbTradeData.deepCopy(jsonObject));
							PbZQTradeBuyFragment.getKyView(fragment).updateData(jArray);
						}
						break;
					}
					if (functionId == 9133) {
						JSONArray jArray = (JSONArray) jsonObject.get("data");
						if (jArray != null && jArray.size() > 0) {
							JSONObject codeObj = (JSONObject) jArray.get(0);
							// The pledge count comes from field 915 of the first row and is
							// applied only for the request in slot 18.
							if (PbZQTradeBuyFragment.getQuoteIndexes(fragment)[18] == requestNo) {
								int pledgeNum = PbSTD.StringToInt(codeObj.k("915"));
								PbZQTradeBuyFragment.updatePledgeNum(fragment, pledgeNum);
							}
						}
						break;
					}
					if (functionId == 9124 && requestNo == PbZQTradeBuyFragment.getQuoteIndexes(fragment)[5]) {
						PbZQTradeBuyFragment.setAutoRefresh(fragment, true);
						fragment.dissmissProgress();
						if (result < 0) {
							String msg1 = jsonObject.k("2");
							PbZQTradeBuyFragment.showErrorMessage(fragment, msg1);
							break;
						}
						fragment.requestDRWT();
						break;
					}
					// Only the reply to the request stored in slot 19 is handled. Every path that
					// does not show a non-empty field 7143 tip, including an error result, an
					// empty "data" array or a null first row, goes on to requestWTClick(0).
					if (PbZQTradeBuyFragment.getQuoteIndexes(fragment)[19] == requestNo && functionId == 9137) {
						if (result < 0) {
							jsonObject.k("2");
							fragment.requestWTClick(0);
							break;
						}
						JSONArray jArray = (JSONArray) jsonObject.get("data");
						if (jArray != null) {
							if (jArray.size() > 0) {
								JSONObject codeObj = (JSONObject) jArray.get(0);
								if (codeObj != null) {
									String tipsInfo = codeObj.k("7143");
									if (!TextUtils.isEmpty(tipsInfo)) {
										PbZQTradeBuyFragment.showTipsInfo(fragment, tipsInfo);
										break;
									}
									fragment.requestWTClick(0);
									break;
								}
								fragment.requestWTClick(0);
								break;
							}
							fragment.requestWTClick(0);
							break;
						}
						fragment.requestWTClick(0);
					}
					break;
				}
				// 委托回报
				PbZQTradeBuyFragment.setAutoRefresh(fragment, true);
				fragment.dissmissProgress();
				if (result < 0) {
					String msg1 = jsonObject.k("2");
					PbZQTradeBuyFragment.showErrorMessage(fragment, msg1);
					break;
				}
				// 刷新持仓和委托列表
				fragment.requestDRWT();
				JSONArray dataJArray = (JSONArray) jsonObject.get("data");
				if (dataJArray != null && dataJArray.size() > 0) {
					JSONObject jdata = (JSONObject) dataJArray.get(0);
					if (jdata != null) {
						weituoCode = jdata.k("65");
					}
				}
				String msg1 = String.format("委托编号：%s", weituoCode);
				Toast.makeText(PbZQTradeBuyFragment.getToastActivity(fragment), msg1,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 1002:
				// Pushed data is ignored until trade data exists for the current account.
				if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
					return;
				}
				if (moduleID == 90000) {
					if (PbZQTradeBuyFragment.getCurrentTab(fragment) == 4
							&& PbZQTradeBuyFragment.getSelfView(fragment) != null) {
						PbZQTradeBuyFragment.getSelfView(fragment).updateData();
					}
					if (PbZQTradeBuyFragment.getCurrentTab(fragment) == 1) {
						fragment.updateChiCang(false);
					}

					// 同步行情
					PbStockRecord stockRecord = new PbStockRecord();
					// The quote view is refreshed only when a code is selected and the
					// other-market quote cache returns data for it.
					if (PbZQTradeBuyFragment.getCodeInfo(fragment) != null
							&& PbHQDataManager.getInstance().getHQData_Other()
							.getData(stockRecord, PbZQTradeBuyFragment.getCodeInfo(fragment).MarketID,
									PbZQTradeBuyFragment.getCodeInfo(fragment).ContractID, false)) {
						PbZQTradeBuyFragment.setStockRecord(fragment, stockRecord);
						if (PbZQTradeBuyFragment.getCurrentTab(fragment) == 3
								&& PbZQTradeBuyFragment.getTrendLineFrame(fragment) != null) {
							PbZQTradeBuyFragment.getTrendLineFrame(fragment)
									.updateData(PbZQTradeBuyFragment.getStockRecord(fragment), null);
							PbZQTradeBuyFragment.getTrendLineFrame(fragment).updateAllView();
						}
						PbZQTradeBuyFragment.scheduleRefresh(fragment, 0L);
						fragment.updateHQView("", false, true);
						PbZQTradeBuyFragment.refreshAfterQuote(fragment);
					}

					PbStockRecord wtStockRecord = new PbStockRecord();
					ArrayList weituoStocks = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
					// With no order list, the handler returns before the pending-order scan.
					if (weituoStocks == null) {
						return;
					}
					// Only the first order whose quote has bNewUpdated set and whose computed
					// delay is above zero starts the timer; the break stops the scan there. A zero
					// or negative delay leaves the timer alone and moves on to the next order.
					for (int i = 0; i < weituoStocks.size(); i++) {
						JSONObject wtObj = (JSONObject) weituoStocks.get(i);
						String tradeMarket = wtObj.k("54");
						String tradeCode = wtObj.k("63");
						StringBuffer hqCode = new StringBuffer();
						int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
								tradeMarket, tradeCode, hqCode, new StringBuffer());

						if (PbHQDataManager.getInstance().getHQData_Other()
								.getData(wtStockRecord, (short) marketID, hqCode.toString(), true)
								&& wtStockRecord.HQRecord.bNewUpdated) {
							long futureTime = PbZQTradeBuyFragment.computeRequestDelay(fragment, wtObj, wtStockRecord);
							if (futureTime > 0L) {
								PbZQTradeBuyFragment.setKmslTimerStart(fragment, futureTime);
								PbZQTradeBuyFragment.startKmslTimer(fragment);
								break;
							}
						}
					}
				}
				break;
			case 1003: // 关闭弹框
				fragment.dissmissProgress();
				break;
			case 100000: {
				int arg1 = msg.arg1;
				PbZQTradeBuyFragment.onZjFromVc(fragment, arg1);
				break;
			}
			case 100003: {
				int arg1 = msg.arg1;
				PbZQTradeBuyFragment.onWtCcCountFromVc(fragment, arg1);
				break;
			}
			case 100004: {
				int arg1 = msg.arg1;
				PbZQTradeBuyFragment.onCdCountFromVc(fragment, arg1);
				break;
			}
			case 100010: {
				PbZQTradeBuyFragment.setPriceType(fragment, -1);
				String sjlx = msg.getData().getString("sjlx");
				// An empty sjlx means no price type was passed in. The mode saved under
				// DefaultOrderMode_ZQ is restored instead, and the price box gets the matching
				// label from sKjbjTypesSH. getString returns null when the key is absent, so a
				// sender must always put "sjlx".
				if (sjlx.isEmpty()) {
					// 使用配置的类型
					PbZQTradeBuyFragment.setCountIndex(fragment,
							PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0));
					PbZQTradeBuyFragment.setKeyboardPending(fragment,
							PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false));
					PbZQTradeBuyFragment.setPriceEditBridge(fragment,
							PbQqSJPopWindow.sKjbjTypesSH[PbZQTradeBuyFragment.getPriceTypeIndex(fragment)]);
				} else {
					PbZQTradeBuyFragment.setPriceEditBridge(fragment, sjlx);
				}
				PbZQTradeBuyFragment.onPriceInputChanged(fragment);
				PbZQTradeBuyFragment.scheduleRefresh(fragment, 100L);
				break;
			}
			case 100011: {
				int arg1 = msg.arg1;
				PbZQTradeBuyFragment.onCheckNetFromVc(fragment, arg1);
				break;
			}
			case 100020: {
				int arg1 = msg.arg1;
				PbZQTradeBuyFragment.onRefreshKmsl(fragment, arg1);
				break;
			}
			default:
				break;
			}
		}
	};
}
