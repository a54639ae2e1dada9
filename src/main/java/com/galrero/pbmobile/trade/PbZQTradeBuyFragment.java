/*
 * Runs one order-entry screen: a code is picked through custom keyboards and a search list, price
 * and quantity are set on custom keypads, and a PbViewFlipper shows one of seven sub-pages chosen
 * by radios or flings. Requests carry mOwner and mReceiver, and their numbers go into requestIds
 * slots that messageHandler compares with each reply's function and request number before updating
 * views. The selection lives in currentCodeInfo and currentStockRecord, mirrored in PbGlobalData,
 * and the price box is read through lastRequestId and curPriceType. An order runs requestStockInfo
 * when needed, requestWTClick, a confirmation, submitOrder and showProgress with its timeout.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.view.Gravity;
import com.galrero.pbmobile.R;
import android.text.InputType;
import android.view.MotionEvent;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.widget.AdapterView;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;
import java.math.BigDecimal;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import com.galrero.platform.PbPlatMainController;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.fingerprint.PbUiFingerPrintController;
import java.text.DecimalFormat;
import java.util.TimerTask;
import android.util.ArrayMap;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.utils.PbStockSigningListReader;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import android.annotation.SuppressLint;
import java.io.UnsupportedEncodingException;

/**
 * 描述 债券交易买卖页面
 * Buy screen for securities trading. It takes the stock code, the price and the quantity from
 * custom pop-up keyboards instead of the system keyboard, and it implements the refresh and theme
 * callbacks it is registered for.
 * Buy/sell order screen for securities trading. One view serves both directions: mIsBuyOrSellView
 * decides whether the buy-side or sell-side margin order type is tracked.
 * Securities buy/sell order screen. Buy and sell share this fragment: mIsBuyOrSellView selects
 * which side the order button, amount shortcuts and ratio logic act on.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener,
        PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener {
    public static final String TAG = "PbGPTradeBuyFragment";

    /**
     * Same name as the literal that loadSearchHistory, saveSearchHistory and clearSearchHistory
     * use for the history file.
     */
    public static final String FILENAME_ZQ_SEARCH_HISTORY = "pb_zq_searchhistory.dat";
    public static final int MAX_COUNT_SEARCH_RESULT = 100;

    /**
     * Page numbers that match the indexes switchSubView takes and the values currentTab holds; the
     * methods in this class use literals of the same values.
     */
    public static final int VIEW_WD = 0;
    public static final int VIEW_CC = 1;
    public static final int VIEW_KC = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    public static final int VIEW_FZ = 5;
    public static final int VIEW_KR = 6;

    /**
     * nType values for requestWTClick; onClick passes Btn_WT_Buy from the buy view and Btn_WT_Sell
     * from the sell view, and the margin mapping there only checks these two.
     */
    public static final int Btn_WT_Buy = 0; //委托买入
    public static final int Btn_WT_Sell = 1; //委托卖出

    public static final int Btn_WT_BuyOpen = 100; //委托买入开仓
    public static final int Btn_WT_SellClose = 101; //委托卖出平仓
    public static final int Btn_WT_SellOpen = 102; //委托卖出开仓
    public static final int Btn_WT_BuyClose = 103; //委托买入平仓
    public static final int Btn_WT_All = 104;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_Sell2Ping = 105;

    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;

    public RadioButton radio0;
    public RelativeLayout accountLayout;
    public RadioButton radio1;
    public TextView gudongTextView;
    public RadioButton radio2;
    public PbZqGdPopWindow gdPopWindow;
    public RadioButton radio3;
    public int selectedGdIndex;
    public RadioButton radio4;
    /**
     * Request numbers by slot, sized to 20 in initData: 0 trend, 1 quote subscription, 2 holdings,
     * 5 order, 6 and 7 buyable counts, 12 cancel, 13 and 14 the two list queries, 18
     * Request_SJZYTS, 19 Request_STINFO. A reply is tied to its request by comparing its requestNO
     * with a slot, so initData must have run before any request or reply.
     */
    public int[] requestIds;
    public LinearLayout priceRowLayout;
    public RadioButton radio5;
    /**
     * Trend points taken from PbGlobalData in initData, refilled in place by the function 11 reply
     * and emptied by clearTrendRecords.
     */
    public ArrayList<PbTrendRecord> trendRecords;
    public LinearLayout amountRowLayout;
    public RadioButton radioOption0;
    public RelativeLayout chooseAccountLayout;
    public RadioButton radioOption1;
    public PbAlertDialog alertDialog;
    // 代码输入框
    public PbAutoCompleteTextView autoCompleteCodeInput;
    public RadioButton radioOption2;
    public ImageView arrowIcon;
    public RadioButton radioOption3;
    public int[] requestCodes;
    public TextView clearButtonLabel;
    public RadioButton buySellTypeRadio;
    public ImageView clearButton;
    public PbViewFlipper viewFlipper;
    public TextView accountNameText;
    public TextView accountAnchorText;
    public TextView occupancyDaysText;
    public PbQqSJPopWindow priceTypePopWindow;// 报价方式
    public TextView orderStatusText;
    public PbTrendLineFrame mVTrendLine;
    public Dialog progressDialog;
    public TextView priceHintView;
    public PbZqTrendFiveView trendFiveView;
    public TextView pricetitle;
    public PbZqCCView ccView;
    public PbAutoScaleTextView autoScaleText1;
    public PbZqFZView fzView;
    public String curThemeId;
    public PbAutoScaleTextView autoScaleText2;
    public PbZqKCView kcView;
    public PbAutoScaleTextView autoScaleText3;
    public PbZqSelfView mZqSelfView;
    public PbAutoScaleTextView autoScaleText4;
    public PbZqKYView kyView;
    public PbAutoScaleTextView autoScaleText5;
    public boolean refreshFlag;
    public View priceBox;
    /**
     * Deep copy of the last 7006 list reply; selectBuyableStockOption indexes its data array by
     * the row the fzView adapter reports.
     */
    public JSONObject buyableStockData;
    public TextView changeRateView;
    /**
     * Holdings as GetHoldStock returns them; holdStockCopy is the deep copy that holdStockIndex
     * and the holdings row clicks refer to.
     */
    public JSONObject holdStockData;
    public View addPriceView;
    public JSONObject holdStockCopy;
    public View addAmountView;
    public JSONObject jsonDataNew;
    public TextView popupPriceText;
    public JSONObject jsonDataCode;
    public TextView bidLabel;
    public JSONArray jsonArray;
    public View assets_bar;
    /**
     * Same list object as listGDZH once loadShareholderList has run; selectedGdzhIndex indexes it.
     */
    public ArrayList<PbGdzhData> gdzhList;
    public View profit_bar;
    /**
     * Self-list codes that pass the bond check in loadSelfStockCodes; subscribeQuotes adds them to
     * the subscription and selectSearchCodeOption indexes them.
     */
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView labelTotalAssets;
    public TextView valueTotalAssets;
    /**
     * 价格编辑框
     */
    public EditText priceEdit;
    public PbQQCodePriceKeyBoard priceKeyBoard;    //自定义键盘
    public EditText amountEdit;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public LinearLayout buttonContainer;
    public PbStockDigitKeyBoard digitKeyBoard;  //自定义键盘
    public TextView historyTitleView;
    public PbStockZMKeyBoard zmKeyBoard;  //自定义键盘
    public PopupWindow accountPopup;
    public ListView fastSearchListView;
    public TextView popTv;
    public ListView historyListView;
    public TextView labelBalance;
    public TextView mQuiteCodeTopPrice;
    public TextView mBtnBuySell;
    public LinearLayout mBtnBuySellBtnPar;
    /**
     * Order category character, set by initBuySellBtnView and requestWTClick and read by
     * submitOrder, fillFixMoney and the getOrderPrice calls that pass it.
     */
    public char mMMLB;
    /**
     * Sender tag passed with every request; initPageInfo sets it and mReceiver to the stock buy
     * page id.
     */
    public int mOwner;
    public PbAutoScaleTextView mPriceTextview;
    public int mReceiver;
    public RadioGroup mRzRqBuyChoose;
    public RadioGroup mRzRqSellChoose;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;
    public TextView balance;
    public PbZQTradeSearchAdapter searchAdapter;  //搜索数据适配器
    public TextView cashDeposit;
    public PbZQTradeSearchAdapter historyAdapter; //历史记录数据适配器
    /**
     * Labels for the funds area in display order, filled by loadZjRecords; updateZjInfoViews pairs
     * them by position with assetLabels and assetValues.
     */
    public ArrayList<PbTradeZJRecord> zjRecords;

    public ArrayList<PbStockSearchDataItem> allStockItems; // 所有股票代码
    public TextView withdrawCash;
    public ArrayList<PbStockSearchDataItem> searchResults; //搜索结果
    public TextView netAssetValue;
    public ArrayList<PbStockSearchDataItem> historyItems; //查询历史
    public TextView labelTotalMarketVal;
    public PbAlertDialog confirmDialog;
    public TextView totalMarketVal;
    public char orderTypeChar;
    public TextView[] assetLabels;
    public TextView[] assetValues;
    public String inputCode;
    public Button buttonSubmit;
    public float currentPrice;
    public Button btn_confirm;
    public double amountValue;
    public GestureDetector gestureDetector;
    public PbModuleObject hqModule;
    public RadioGroup radioGroup;
    public PbModuleObject tradeModule;

    // 买入(true)卖出(false)
    public boolean mIsBuyOrSellView = true;
    public int pageIndex = 0;
    public boolean dataLoaded = false;
    // 当前股票
    public PbCodeInfo currentCodeInfo = null;
    /**
     * Quote record for currentCodeInfo taken from the quote cache; it is null while nothing is
     * selected or before the cache holds the contract, and most price and order actions return
     * early while it is null.
     */
    public PbStockRecord currentStockRecord = null;
    public boolean searchActive = false;
    public float priceStep = 0.01f;   // 价格最小变动单位
    public int priceDecimals = 2;     // 价格小数位数
    public int volumeUnit = 100;
    public int selectedIndex = -1;
    /**
     * Starts as PRICE_MODE_GDJ. It must stay within the PRICE_MODE_* values 0 to 2.
     */
    public int priceMode = PRICE_MODE_GDJ;
    /**
     * Page index switchSubView last selected; it can differ from currentTab, because switchSubView
     * with bTitle false changes it without switching the flipper.
     */
    public int mViewSwitcherIndex = 0;
    public Timer refreshTimer = null;
    public Timer countdownTimer = null;
    public long lastRefreshTime = 0;
    public int selectedPosition = -1;
    public boolean needRefreshBuySell = false;
    // 融资融券买卖类别
    public int ZQRQ_PTMR = 0;  // 普通买入
    public int ZQRQ_RZMR = 1;  // 融资买入
    public int ZQRQ_MQHQ = 2;  // 买券还券
    public int ZQRQ_PTMC = 3;  // 普通卖出
    public int ZQRQ_RQMC = 4;  // 融券卖出
    public int ZQRQ_MQHK = 5;  // 卖券还款
    /**
     * Starts at 0, the same as ZQRQ_PTMR. It should only hold one of the buy kinds, 0 to 2.
     * Buy and sell order types are stored separately, so switching direction keeps the last choice
     * made on each side.
     */
    public int mCurrentRZRQBuyType = ZQRQ_PTMR; // 当前融资融券买入方式
    public int mCurrentRZRQSellType = ZQRQ_PTMC; // 当前融资融券卖出方式
    public boolean firstLoad = true;
    public Timer estimateTimer = null;
	public TextView availableText;
    /**
     * Position in gdzhList of the account chosen through updateShareholderLabel; submitOrder sends
     * an empty account when it is out of range.
     */
    public int selectedGdzhIndex;
	public LinearLayout bottomPanel;
	public RadioButton limitOrderRadio;
	public LinearLayout buyPanel;
	public TextView availableFundView;
	public TextView commissionText;
	public TextView changeRateLabel;
	public TextView buyButtonText;
	public View cancelDivider;
	public TextView holdingsText;
	public TextView buyPriceLabel;
	public TextView downMinText;
	public TextView downMin2Text;
	public TextView amountText;

	/**
	 * Receives replies and pushes once onResume or onHiddenChanged has registered it with
	 * PbJYDataManager, and initView also hands it to the base class as mBaseHandler. what 1000
	 * carries a JSON reply under jData, 1002 a notification, and the PbLocalHandleMsg codes carry
	 * row clicks from the sub-page adapters with the row index in arg1.
	 */
	public PbHandler messageHandler = new PbHandler() {

		@Override
		public void handleMessage(Message msg) {
			// preHandleMessage comes from the base class; a false result drops the message before
			// anything here runs.
			if (!preHandleMessage(msg)) {
				return;
			}
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}

			// requestNO is the number an earlier Request_* call returned and a requestIds slot
			// holds, so comparing the two ties a reply to its request.
			int moduleID = bundle.getInt("moduleId");
			int reservId = bundle.getInt("reservId");
			int requestNo = bundle.getInt("requestNO");    // 发送时序列号
			int functionId = bundle.getInt("functionNO");

			// Only module 90002 is filtered by account: its messages whose reservId differs from
			// the current cid are dropped, while other modules pass whatever their reservId.
			if (moduleID == 90002
					&& reservId != PbJYDataManager.getInstance().getCurrentCid()) {
				// 防止多账户登录。股东账户互相影响
				return;
			}

			PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
			// Stays empty when an order reply has no usable first row, so the toast then shows its
			// label with nothing after it.
			String weituoCode = "";

			switch (msg.what) {
			// A price string chosen elsewhere arrives in msg.obj and is applied only while a
			// record is loaded. Setting lastRequestId and curPriceType to -1 marks the box as a
			// typed price, so getOrderPrice reads the box instead of a quote field, and the
			// buyable request is sent 100 ms later.
			case 1: {
				String text = (String) msg.obj;
				if (fragment.currentStockRecord != null && !TextUtils.isEmpty(text)) {
					fragment.priceEdit.setText(text);
					fragment.updateBuySellButton(fragment.priceEdit.getText().toString());
					fragment.lastRequestId = -1;
					fragment.curPriceType = -1;
					fragment.refreshMaxAmount();
					fragment.startRequestKMSLTimer(100L);
				}
				break;
			}
			// The dialog cannot be cancelled or closed by touching outside, so its button is the
			// way out, and that button opens the trade login page through PbUICommand.
			case 504: // 交易紧急下线提示弹框
				new PbAlertDialog(fragment.mActivity).builder()
						.setTitle("提示")
						.setMsg("在线时间超时，请重新登录")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
						PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
								mActivity, intent, true);
						PbUIManager.getInstance().execUICommand(cmd);
					}
				}).show();
				break;
			// JSON reply. The checks below compare functionId and, where needed, requestNo with a
			// requestIds slot, and the first match breaks out, so a new case must sit before any
			// broader check that would take its function number. Field 1 is the result code; the
			// branches that look at it treat a negative value as an error.
			case 1000: {
				JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
				if (jsonObject == null) {
					return;
				}
				int result = PbSTD.StringToInt(jsonObject.getAsString("1"));
				// Trend reply for the request requestTrend stored in slot 0. The shared
				// trendRecords list is refilled in place, and the chart is redrawn only while
				// currentTab is the trend page, 3.
				if (fragment.requestIds[0] == requestNo && functionId == 11) {
					// 分时数据返回
					ArrayList<PbTrendRecord> trendRecords = PbHQDataManager.getInstance()
							.parseHQTrendData(jsonObject, fragment.currentStockRecord);
					if (trendRecords != null) {
						fragment.trendRecords.clear();
						fragment.trendRecords.addAll(trendRecords);
					}
					if (fragment.currentTab == 3) {
						fragment.trendLineFrame.updateAllView();
					}
					break;
				}
				// Holdings reply matched on slot 2, which requestHoldStock fills.
				// updateChiCang(true) reads the holdings again from the trade data instead of this
				// JSON, then refreshes the holdings page and resubscribes quotes.
				if (fragment.requestIds[2] == requestNo && functionId == 6014) {
					// 持仓数据返回
					fragment.updateChiCang(true);
					break;
				}
				// Funds reply, taken whatever its requestNo. updateZJData copies the funds into
				// cacheJson before updateZjInfoViews redraws from it, and the buyable request is
				// sent with no delay.
				if (functionId == 6012) {
					// 资金数据返回; 可买 is asked again on the funds it follows
					fragment.updateZJData();
					fragment.updateZjInfoViews();
					fragment.startRequestKMSLTimer(0L);
					break;
				}
				// Buyable quantity reply. Field 250 of the first row is cut to int, so 1250.7
				// gives 1250. A reply to slot 6 sets amountPair[0] and, unless page 6 is active,
				// fills amountPair[1] from the holdings; on page 6 the second value comes from the
				// slot 7 reply that requestKMSL sends for the RQMC sell type. Negative results and
				// empty data leave the views as they are.
				if (functionId == 6044) {
					// 可买卖数量返回
					if (result >= 0) {
						JSONArray dataJArray = (JSONArray) jsonObject.get("data");
						if (dataJArray != null && dataJArray.size() > 0) {
							JSONObject jdata = (JSONObject) dataJArray.get(0);
							if (fragment.requestIds[6] == requestNo) {
								float keyingshouliang = PbSTD.StringToValue(jdata.getAsString("250"));
								fragment.amountPair[0] = (int) keyingshouliang;
								if (fragment.mViewSwitcherIndex != 6) {
									fragment.amountPair[1] =
											fragment.getHoldStockVolume();
								}
							} else if (fragment.requestIds[7] == requestNo) {
								float keyingshouliang = PbSTD.StringToValue(jdata.getAsString("250") == null ? "0" : jdata.getAsString("250"));
								fragment.amountPair[1] = (int) keyingshouliang;
							}
							fragment.updateKMSLView(fragment.amountPair);
						}
					}
					break;
				}
				// Because && binds tighter than ||, this block takes every function number except
				// 6021 and except a 9124 reply whose requestNo is in slot 5, 10 or 11; those two
				// kinds skip it and are handled as order replies after it. A reply that matches
				// none of the checks inside just breaks.
				if (functionId != 6021 && (functionId != 9124
						|| requestNo != fragment.requestIds[5]
						&& requestNo != fragment.requestIds[10]
						&& requestNo != fragment.requestIds[11])) {
					if (functionId == 6021 && requestNo == fragment.requestIds[14]) {
						fragment.autoRefresh = true;
						fragment.dissmissProgress();
						if (result < 0) {
							String msg1 = jsonObject.getAsString("2");
							fragment.showMessageDialog(msg1);
							break;
						}
						fragment.requestHoldKR();
						break;
					}
					if (functionId == 6021) {
						if (fragment.mWTRequestCodeArray.size() > 0
								&& fragment.mWTRequestCodeArray.contains(requestNo)) {
							fragment.resetWTTimer();
							fragment.mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
							if (fragment.mWTRequestCodeArray.size() == 0) {
								fragment.autoRefresh = true;
							}
							fragment.dissmissProgress();
						}
						if (result < 0) {
							fragment.autoRefresh = true;
							fragment.dissmissProgress();
							String msg1 = jsonObject.getAsString("2");
							fragment.showMessageDialog(msg1);
							break;
						}
						fragment.requestDRWT();
						JSONArray dataJArray = (JSONArray) jsonObject.get("data");
						if (dataJArray != null && dataJArray.size() > 0) {
							JSONObject jdata = (JSONObject) dataJArray.get(0);
							if (jdata != null) {
								weituoCode = jdata.getAsString("65");
							}
						}
						String msg1 = String.format("委托编号：%s", weituoCode);
						Toast.makeText(fragment.mActivity, msg1,
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Order-list reply. It ends the pending state that showProgress set
					// (autoRefresh and the loading dialog), copies the cached order list into
					// jsonArray, refreshes the cancel page only while tab 2 shows it, redraws the
					// header and funds, and asks for holdings again.
					if (functionId == 6019) {
						// 委托查询
						fragment.autoRefresh = true;
						fragment.dissmissProgress();
						if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
							fragment.jsonArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
							if (fragment.currentTab == 2) {
								fragment.refreshKcView();
							}
							fragment.updateAllView();
							fragment.requestHoldStock(null, null); // 更新可卖股份
						}
						break;
					}
					// Cancel reply, handled whatever its requestNo. The toast shows the server
					// text on error and a fixed text otherwise; the thread handling this message
					// then sleeps 1.5 seconds before requestDRWT asks for the order list again.
					if (functionId == 6022) {
						// 撤单请求
						fragment.autoRefresh = true;
						fragment.dissmissProgress();
						String msg1 = jsonObject.getAsString("2");
						if (result < 0) {
							Toast.makeText(fragment.mActivity, msg1,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(fragment.mActivity,
									"撤单请求已发送成功", Toast.LENGTH_SHORT).show();
						}
						try {
							Thread.sleep(1500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						fragment.requestDRWT();
						break;
					}
					// Reply to requestHoldFZ. An error shows a toast and returns. The whole reply
					// is deep-copied into buyableStockData only while fzView exists, and
					// selectBuyableStockOption later reads that copy by the row index the fzView
					// adapter sends, so the copy and the page hold the same rows.
					if (functionId == 7006) {
						String errorInfo = jsonObject.getAsString("2");
						if (result < 0) {
							Toast.makeText(fragment.mActivity, errorInfo,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (fragment.fzView != null) {
							JSONArray jArray = (JSONArray) jsonObject.get("data");
							fragment.buyableStockData = PbTradeData.deepCopy(jsonObject);
							fragment.fzView.updateData(jArray);
						}
						break;
					}
					// Same handling as the 7006 branch for requestHoldKR and kyView; the copy goes
					// to quoteListData, which selectQuoteListOption indexes by row.
					if (functionId == 7106) {
						String errorInfo = jsonObject.getAsString("2");
						if (result < 0) {
							Toast.makeText(fragment.mActivity, errorInfo,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (fragment.kyView != null) {
							JSONArray jArray = (JSONArray) jsonObject.get("data");
							fragment.quoteListData = PbTradeData.deepCopy(jsonObject);
							fragment.kyView.updateData(jArray);
						}
						break;
					}
					// Reply to queryMaxTradeQty, matched on slot 18. Field 915 of the first row
					// goes to setQuantityText, which writes it only while occupancyDaysText is
					// visible.
					if (functionId == 9133) {
						JSONArray jArray = (JSONArray) jsonObject.get("data");
						if (jArray != null && jArray.size() > 0) {
							JSONObject codeObj = (JSONObject) jArray.get(0);
							if (fragment.requestIds[18] == requestNo) {
								int pledgeNum = PbSTD.StringToInt(codeObj.getAsString("915"));
								fragment.setQuantityText(pledgeNum);
							}
						}
						break;
					}
					if (functionId == 9124 && requestNo == fragment.requestIds[5]) {
						fragment.autoRefresh = true;
						fragment.dissmissProgress();
						if (result < 0) {
							String msg1 = jsonObject.getAsString("2");
							fragment.showMessageDialog(msg1);
							break;
						}
						fragment.requestDRWT();
						break;
					}
					// Only the reply to the request stored in slot 19 is handled. An error result
					// shows its message; every path that does not show a non-empty field 7143 tip,
					// including an error result, an empty "data" array or a null first row, goes on
					// to requestWTClick(0).
					if (fragment.requestIds[19] == requestNo && functionId == 9137) {
						if (result < 0) {
							fragment.showMessageDialog(jsonObject.getAsString("2"));
							fragment.requestWTClick(Btn_WT_Buy);
							break;
						}
						JSONArray jArray = (JSONArray) jsonObject.get("data");
						if (jArray != null) {
							if (jArray.size() > 0) {
								JSONObject codeObj = (JSONObject) jArray.get(0);
								if (codeObj != null) {
									String tipsInfo = codeObj.getAsString("7143");
									if (!TextUtils.isEmpty(tipsInfo)) {
										// With a tip the order waits for the user: the confirm
										// button of showConfirmDialog calls
										// requestWTClick(Btn_WT_Buy), and its cancel button does
										// nothing.
										fragment.showConfirmDialog(tipsInfo);
										break;
									}
									fragment.requestWTClick(Btn_WT_Buy);
									break;
								}
								fragment.requestWTClick(Btn_WT_Buy);
								break;
							}
							fragment.requestWTClick(Btn_WT_Buy);
							break;
						}
						fragment.requestWTClick(Btn_WT_Buy);
					}
					break;
				}
				// 委托回报
				fragment.autoRefresh = true;
				fragment.dissmissProgress();
				if (result < 0) {
					String msg1 = jsonObject.getAsString("2");
					fragment.showMessageDialog(msg1);
					break;
				}
				// 刷新持仓和委托列表
				fragment.requestDRWT();
				JSONArray dataJArray = (JSONArray) jsonObject.get("data");
				if (dataJArray != null && dataJArray.size() > 0) {
					JSONObject jdata = (JSONObject) dataJArray.get(0);
					if (jdata != null) {
						weituoCode = jdata.getAsString("65");
					}
				}
				String msg1 = String.format("委托编号：%s", weituoCode);
				Toast.makeText(fragment.mActivity, msg1,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Notification; it returns at once while there is no current trade data. Module 90002
			// with function 56006 triggers a funds query, and module 90000 refreshes the
			// quote-driven parts of the page.
			case 1002:
				if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
					return;
				}
				// 成交回报：重新查询资金
				if (moduleID == 90002 && functionId == 56006) {
					fragment.queryAccountMoney();
				}
				// Quote push. The self list and the holdings page redraw only while their tab
				// shows. The current contract's record is read back from the quote cache, and when
				// present it replaces currentStockRecord; updateHQView gets bReset true, so the
				// code box and name are not rewritten.
				if (moduleID == 90000) {
					if (fragment.currentTab == 4
							&& fragment.selfView != null) {
						fragment.selfView.updateData();
					}
					if (fragment.currentTab == 1) {
						fragment.updateChiCang(false);
					}

					// 同步行情
					PbStockRecord stockRecord = new PbStockRecord();
					if (fragment.currentCodeInfo != null
							&& PbHQDataManager.getInstance().getHQData_Other()
							.getData(stockRecord, fragment.currentCodeInfo.MarketID,
									fragment.currentCodeInfo.ContractID, false)) {
						fragment.currentStockRecord = stockRecord;
						if (fragment.currentTab == 3
								&& fragment.trendLineFrame != null) {
							fragment.trendLineFrame
									.updateData(fragment.currentStockRecord, null);
							fragment.trendLineFrame.updateAllView();
						}
						fragment.startRequestKMSLTimer(0L);
						fragment.updateHQView("", false, true);
						fragment.updateTrendFiveView();
					}

					// Maps each cached order row's trade market and code to a quote market and
					// code. For the first row whose cached record was just updated and whose
					// computeRequestDelay is positive, that delay becomes both the first delay and
					// the period of the repeating order-list timer, and later rows are not
					// checked.
					PbStockRecord wtStockRecord = new PbStockRecord();
					ArrayList weituoStocks = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
					if (weituoStocks == null) {
						return;
					}
					for (int i = 0; i < weituoStocks.size(); i++) {
						JSONObject wtObj = (JSONObject) weituoStocks.get(i);
						String tradeMarket = wtObj.getAsString("54");
						String tradeCode = wtObj.getAsString("63");
						StringBuffer hqCode = new StringBuffer();
						int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
								tradeMarket, tradeCode, hqCode, new StringBuffer());

						if (PbHQDataManager.getInstance().getHQData_Other()
								.getData(wtStockRecord, (short) marketID, hqCode.toString(), true)
								&& wtStockRecord.HQRecord.bNewUpdated) {
							long futureTime = fragment.computeRequestDelay(wtObj, wtStockRecord);
							if (futureTime > 0L) {
								fragment.kmslTimerStart = futureTime;
								fragment.startRefreshTimer();
								break;
							}
						}
					}
				}
				break;
			case 1003: // 关闭弹框
				fragment.dissmissProgress();
				break;
			// The three adapter cases below carry the clicked row in arg1, counted in the data the
			// page was built from: holdStockCopy for holdings, buyableStockData for the 7006 list
			// and quoteListData for the 7106 list.
			case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK: {
				int arg1 = msg.arg1;
				fragment.selectHoldStockOption(arg1);
				break;
			}
			case PbLocalHandleMsg.MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK: {
				int arg1 = msg.arg1;
				fragment.selectBuyableStockOption(arg1);
				break;
			}
			case PbLocalHandleMsg.MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK: {
				int arg1 = msg.arg1;
				fragment.selectQuoteListOption(arg1);
				break;
			}
			// Price type picked in the price-type pop window; curPriceType is cleared first. An
			// empty sjlx falls back to the saved DefaultOrderMode_ZQ mode, which indexes
			// sKjbjTypesSH for its label, and reloads the DefaultOrderMode_CHAOYI_ZQ flag. Either
			// way setPriceEditContent then looks the label up and sets lastRequestId and
			// curPriceType from the table it matches, replacing the value taken from preferences.
			case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE: {
				fragment.curPriceType = -1;
				String sjlx = msg.getData().getString("sjlx");
				if (sjlx.isEmpty()) {
					// 使用配置的类型
					fragment.lastRequestId = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
					fragment.chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
					fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[fragment.lastRequestId]);
				} else {
					fragment.setPriceEditContent(sjlx);
				}
				fragment.refreshMaxAmount();
				fragment.startRequestKMSLTimer(100L);
				break;
			}
			// Cancel button on a cancel-page row; arg1 indexes the cached order list that
			// showCancelOrderDialog reads.
			case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
				int arg1 = msg.arg1;
				fragment.showCancelOrderDialog(arg1);
				break;
			}
			// Row on the self-list page; arg1 indexes codeInfoList.
			case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK: {
				int arg1 = msg.arg1;
				fragment.selectSearchCodeOption(arg1);
				break;
			}
			default:
				break;
			}
		}
	};

    // Shared by the stock code digit keyboard and letter keyboard
    public View.OnClickListener digitKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both code keyboards are built with this listener, so the key ids of both layouts
            // share one switch. Character keys append their text to the code box; the empty-box
            // branch and the append branch end with the same text, '60' plus key '1' giving '601'.
            // Each setText fires OptionTextWatcher, which refilters the search list.
            switch (view.getId()) {
                case R.id.btn_digit_0:
                case R.id.btn_digit_1:
                case R.id.btn_digit_2:
                case R.id.btn_digit_3:
                case R.id.btn_digit_4:
                case R.id.btn_digit_5:
                case R.id.btn_digit_6:
                case R.id.btn_digit_7:
                case R.id.btn_digit_8:
                case R.id.btn_digit_9: {
                    String str = ((TextView) view).getText().toString();
                    if (autoCompleteCodeInput.getText().length() == 0) {
                        autoCompleteCodeInput.setText(str);
                    } else {
                        if (str != null) {
                            str = autoCompleteCodeInput.getText().toString() + str;
                            autoCompleteCodeInput.setText(str);
                        }
                    }
                }
                break;
                // These prefix keys append their whole button text in one step.
                case R.id.btn_digit_600:
                case R.id.btn_digit_601:
                case R.id.btn_digit_000:
                case R.id.btn_digit_002:
                case R.id.btn_digit_300: {
                    String str = ((Button) view).getText().toString();
                    if (autoCompleteCodeInput.getText().length() == 0) {
                        autoCompleteCodeInput.setText(str);
                    } else {
                        if (str != null) {
                            str = autoCompleteCodeInput.getText().toString() + str;
                            autoCompleteCodeInput.setText(str);
                        }
                    }
                }
                break;
                // Confirm on the digit keyboard only closes it; the search panel stays open,
                // unlike btn_zm_confirm.
                case R.id.btn_digit_confirm: {
                    digitKeyBoard.dismiss();
                }
                break;
                case R.id.btn_digit_back: {
                }
                break;
                // Swaps to the letter keyboard: it is built on first use and otherwise rebound to
                // the code box with ResetKeyboard, then shown at the bottom of buyPanel, not
                // focusable and not outside-touchable, like the digit keyboard.
                case R.id.btn_digit_ABC: {
                    digitKeyBoard.dismiss();

                    if (zmKeyBoard == null) {
                        zmKeyBoard = new PbStockZMKeyBoard(mActivity, digitKeyListener, autoCompleteCodeInput, false);
                        zmKeyBoard.setOutsideTouchable(false);
                        zmKeyBoard.setFocusable(false);
                        zmKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        zmKeyBoard.ResetKeyboard(autoCompleteCodeInput);
                        zmKeyBoard.setOutsideTouchable(false);
                        zmKeyBoard.setFocusable(false);
                        zmKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
                // setText runs only when there is text, so clearing an empty box does not refire
                // the text watcher and the filter.
                case R.id.btn_digit_clear: {
                    if (autoCompleteCodeInput.getText().length() > 0) {
                        autoCompleteCodeInput.setText("");
                    }
                }
                break;
                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z: {
                    String str = ((Button) view).getText().toString();
                    if (autoCompleteCodeInput.getText().length() == 0) {
                        autoCompleteCodeInput.setText(str);
                    } else {
                        if (str != null) {
                            str = autoCompleteCodeInput.getText().toString() + str;
                            autoCompleteCodeInput.setText(str);
                        }
                    }
                }
                break;
                // Space is appended like a letter key.
                case R.id.btn_zm_space: {
                    String str = ((Button) view).getText().toString();
                    if (autoCompleteCodeInput.getText().length() == 0) {
                        autoCompleteCodeInput.setText(str);
                    } else {
                        if (str != null) {
                            str = autoCompleteCodeInput.getText().toString() + str;
                            autoCompleteCodeInput.setText(str);
                        }
                    }
                }
                break;
                // Swaps back to the digit keyboard, built or rebound the same way as the letter
                // keyboard.
                case R.id.btn_zm_123: {
                    zmKeyBoard.dismiss();

                    if (digitKeyBoard == null) {
                        digitKeyBoard = new PbStockDigitKeyBoard(mActivity, digitKeyListener, autoCompleteCodeInput);
                        digitKeyBoard.setOutsideTouchable(false);
                        digitKeyBoard.setFocusable(false);
                        digitKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        digitKeyBoard.ResetKeyboard(autoCompleteCodeInput);
                        digitKeyBoard.setOutsideTouchable(false);
                        digitKeyBoard.setFocusable(false);
                        digitKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
                // Letter-keyboard confirm closes the keyboard and also hides the search panel,
                // returning to the order form.
                case R.id.btn_zm_confirm: {
                    zmKeyBoard.dismiss();
                    setInputPanelVisible(false);
                }
                break;
                default:
                    break;
            }

        }
    };

    /**
     * Listener for both the price keypad and the quantity keypad; each is built with it, and the
     * btn_price_* and btn_count_* cases handle the two layouts.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_price_0:
                case R.id.btn_price_1:
                case R.id.btn_price_2:
                case R.id.btn_price_3:
                case R.id.btn_price_4:
                case R.id.btn_price_5:
                case R.id.btn_price_6:
                case R.id.btn_price_7:
                case R.id.btn_price_8:
                case R.id.btn_price_9: {
                    // While a preset type is active (lastRequestId not -1) the box holds a label,
                    // so the first digit replaces it: a label plus key 5 gives '5', while '10.1'
                    // plus key 5 gives '10.15'. Afterwards the price counts as typed: both markers
                    // go to -1, the limit label returns, the pop window goes back to its first
                    // entry and closes, the step buttons are enabled and the buyable request
                    // follows in 100 ms.
                    String str = ((Button) v).getText().toString();
                    if (priceEdit.getText().length() == 0
                            || lastRequestId != -1) {
                        priceEdit.setText(str);
                    } else {
                        if (str != null) {
                            str = priceEdit.getText().toString() + str;
                            priceEdit.setText(str);
                        }
                    }
                    updateBuySellButton(priceEdit.getText().toString());
                    curPriceType = -1;
                    lastRequestId = -1;
                    bidLabel.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
                    if (priceTypePopWindow != null) {
                        priceTypePopWindow.setCurrentSelected(0);
                        if (priceTypePopWindow.isShowing()) {
                            priceTypePopWindow.dismiss();
                        }
                    }
                    addPriceView.setEnabled(true);
                    cancelDivider.setEnabled(true);
                    startRequestKMSLTimer(100L);
                }
                break;
                case R.id.btn_price_point: {
                    // The point follows the same replace-or-append rule, so '10' becomes '10.';
                    // unlike a digit it leaves the label, pop window and step buttons as they
                    // were.
                    String str = ((Button) v).getText().toString();
                    if (priceEdit.getText().length() == 0
                            || lastRequestId != -1) {
                        priceEdit.setText(str);
                    } else {
                        if (str != null) {
                            str = priceEdit.getText().toString() + str;
                            priceEdit.setText(str);
                        }
                    }
                    updateBuySellButton(priceEdit.getText().toString());
                    curPriceType = -1;
                    lastRequestId = -1;
                    startRequestKMSLTimer(100L);
                }
                break;
                case R.id.btn_price_clear: {
                    priceEdit.setText("");
                    updateBuySellButton(priceEdit.getText().toString());
                    curPriceType = -1;
                    lastRequestId = -1;
                    startRequestKMSLTimer(100L);
                }
                break;
                case R.id.btn_price_del: {
                    // Delete clears the whole box while a preset type is active and otherwise
                    // drops the last character, '10.15' becoming '10.1'; either way the price then
                    // counts as typed.
                    if (lastRequestId != -1) {
                        priceEdit.setText("");
                    } else {
                        if (priceEdit.getText().length() > 0) {
                            String str = priceEdit.getText().toString();
                            str = str.substring(0, str.length() - 1);
                            priceEdit.setText(str);
                        }
                    }
                    updateBuySellButton(priceEdit.getText().toString());
                    curPriceType = -1;
                    lastRequestId = -1;
                    startRequestKMSLTimer(100L);
                }
                break;
                case R.id.btn_price_wc: {
                    // Done on the price keypad closes it and shows the estimate popup for the
                    // current quantity and price.
                    priceKeyBoard.dismiss();
                    int countOld = PbSTD.StringToInt(amountEdit.getText().toString());
                    showPricePopup(countOld, PbSTD.StringToValue(priceEdit.getText().toString()));
                }
                break;
                case R.id.btn_price_duishoujia: {
                    // The preset keys set curPriceType, then setPriceEditContent puts the
                    // sKjbjTypesSH label in the box and sets lastRequestId and curPriceType again
                    // from its table lookup; the buyable request follows in 100 ms.
                    curPriceType = 0;
                    setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                    startRequestKMSLTimer(100L);
                }
                break;
                case R.id.btn_price_zuixinjia: {
                    curPriceType = 1;
                    setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                    startRequestKMSLTimer(100L);
                }
                break;
                case R.id.btn_price_guadanjia: {
                    curPriceType = 2;
                    setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                    startRequestKMSLTimer(100L);
                }
                break;
                case R.id.btn_price_chaojia: {
                    // This key does nothing unless the keyboard reports it as enabled and a preset
                    // price type is active.
                    if(priceKeyBoard.getChaoYiEnable()
                            && lastRequestId >= 0) {
                        // chaoYiMode is switched on here and reloaded from preferences by
                        // setInitPriceAndVolume and by the empty-sjlx pop-window path. Reapplying
                        // the current preset's label makes setPriceEditContent swap its last
                        // character for the IDS_ChaoYi text.
                        if(!chaoYiMode) {
                            chaoYiMode = true;
                        }
                        String price = PbQqSJPopWindow.sKjbjTypesSH[lastRequestId];
                        setPriceEditContent(price);
                        startRequestKMSLTimer(100L);
                    }
                }
                break;
                case R.id.btn_count_first: {
                    // The four quick buttons pass 0 to 3 to setFixAmountContent, which reads them
                    // as a fraction, a money amount or a fixed count depending on the keypad's
                    // input type.
                    setFixAmountContent(0);
                }
                break;

                case R.id.btn_count_second: {
                    setFixAmountContent(1);
                }
                break;

                case R.id.btn_count_third: {
                    setFixAmountContent(2);
                }
                break;

                case R.id.btn_count_fourth: {
                    setFixAmountContent(3);
                }
                break;

                case R.id.btn_count_1:
                case R.id.btn_count_2:
                case R.id.btn_count_3:
                case R.id.btn_count_4:
                case R.id.btn_count_5:
                case R.id.btn_count_6:
                case R.id.btn_count_7:
                case R.id.btn_count_8:
                case R.id.btn_count_9:
                case R.id.btn_count_0:
                case R.id.btn_count_00: {
                    // Digit keys append to the quantity, except that an empty box or the '--'
                    // placeholder from resetOrderForm is replaced: '--' plus '5' gives '5', and
                    // '5' plus '00' gives '500'.
                    String str = ((Button) v).getText().toString();
                    if (amountEdit.getText().length() == 0 || amountEdit.getText().toString().equals("--")) {
                        amountEdit.setText(str);
                    } else {
                        str = amountEdit.getText().toString() + str;
                        amountEdit.setText(str);
                    }
                }
                break;
                case R.id.btn_count_clear: {
                    amountEdit.setText("");
                }
                break;
                case R.id.btn_count_del: {
                    // Delete drops the last character, '500' becoming '50'; an empty box is left
                    // as is.
                    if (amountEdit.getText().length() > 0) {
                        String str = amountEdit.getText().toString();
                        str = str.substring(0, str.length() - 1);
                        amountEdit.setText(str);
                    }
                }
                break;
                case R.id.btn_count_wc: {
                    // Done closes the quantity keypad and shows the estimate popup, like the price
                    // keypad's done key.
                    orderCountKeyBoard.dismiss();
                    int countOld = PbSTD.StringToInt(amountEdit.getText().toString());
                    showPricePopup(countOld, PbSTD.StringToValue(priceEdit.getText().toString()));
                }
                break;
                default:
                    break;
            }
        }
    };

    public RadioButton firstRadioButton;
    public RadioButton secondRadioButton;
    public PbQqSJPopWindow sjPopWindow;
    public PbTrendLineFrame trendLineFrame;
    public PbZqSelfView selfView;
    public PbAutoScaleTextView autoScaleText;
    public View upperView;
    public View lowerView;
    public TextView nameTextView;
    public EditText inputEdit;
    public TextView codeTextView;
    public TextView marketTextView;
    public TextView priceTextView;
    public TextView amountTextView;
    public TextView tipTextView;
    public TextView[] priceTextViews;
    public TextView[] volumeTextViews;
    public int currentIndex = 0;
    public boolean flagEnabled = false;

    /**
     * Closes the estimate popup unless the activity is finishing or destroyed. applyPositionRatio
     * posts it on messageHandler with a 3 second delay after removing any earlier post through
     * cancelTimeoutCallback, so an older post cannot close a newer popup early.
     */
    public Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                if (accountPopup != null && accountPopup.isShowing()) {
                    accountPopup.dismiss();
                }
            }
        }
    };

    public RadioButton radioButton1;
    public RadioButton radioButton2;
    public TextView accountText;
    public RadioButton radioButton3;
    public RadioButton radioButton4;
    public int accountIndex;
    public RadioButton radioButton5;
    public int[] levelIds;
    public LinearLayout codeLayout;
    public RadioButton radioButton6;
    public LinearLayout priceLayout;
    public RadioButton radioButton7;
    public RelativeLayout stockInfoLayout;
    public RadioButton radioButton8;
    public PbAutoCompleteTextView codeInput;
    public RadioButton radioButton9;
    public ImageView clearCodeImage;
    public RadioButton radioButton10;
    public int[] viewIds;
    public TextView stockNameText;
    public RadioButton radioButton11;
    public ImageView dropDownImage;
    public TextView lastPriceText;
    public TextView changeText;
    public TextView changeRateText;
    public TextView upLimitText;
    public TextView downLimitText;
    public PbAutoScaleTextView availableFundsText;
    public PbAutoScaleTextView maxAmountText;
    public PbAutoScaleTextView totalAssetsText;
    public PbAutoScaleTextView marketValueText;
    public PbAutoScaleTextView profitText;
    public boolean active;
    public View fundsDivider;
    public JSONObject tradeJson;
    public TextView buyableAmountText;
    public JSONObject hqJson;
    public View priceMinusView;
    public JSONObject entrustJson;
    public View pricePlusView;
    public JSONObject fundsJson;
    public TextView priceUnitText;
    public JSONObject accountJson;
    public TextView amountUnitText;
    public JSONArray recordArray;
    public View amountMinusView;
    public View amountPlusView;
    public TextView priceHintText;
    public TextView amountHintText;
    public LinearLayout quickAmountLayout;
    public TextView allAmountText;
    public PbStockZMKeyBoard letterKeyBoard;
    public PopupWindow popupWindow;
    public ListView searchListView;
    public TextView halfAmountText;
    public TextView thirdAmountText;
    public TextView quarterAmountText;
    public TextView fifthAmountText;
    public TextView buyPriceText;
    public ArrayList<PbStockSearchDataItem> searchItems;
    public TextView sellPriceText;
    public TextView highPriceText;
    public TextView lowPriceText;
    public TextView[] buyPriceTexts;
    public TextView[] buyVolumeTexts;
    public Button buyButton;
    public float touchDownX;
    public Button resetButton;
    public double priceValue;
    public RadioGroup tabGroup;
    public int flipperIndex = 0;
    public boolean viewsReady = false;
    public long requestDelay = 0L;
    /**
     * Price mode of the box: -1 for a typed price, otherwise the mode setPriceEditContent found
     * for the label in the box. While it is not -1, digit keys replace the label and the step
     * buttons start from the quote-derived price.
     */
    public int lastRequestId = -1;
    public boolean priceTypeFlag = false;
    public boolean firstShow = true;

    /**
     * Custom price keypad shown on the touch-up event (ACTION_UP) only. Returning
     * false leaves the touch to the EditText as well, so focus and cursor handling still happen.
     */
    private boolean onPriceKeyTouch(View v, MotionEvent event) {
        // TYPE_NULL keeps the system keyboard from opening for this box and hideSoftInputMethod
        // closes one already open. The keypad is built once and rebound with ResetKeyboard
        // afterwards.
        if(event.getAction()==MotionEvent.ACTION_UP) {
            priceEdit.setInputType(InputType.TYPE_NULL);
            hideSoftInputMethod(priceEdit);
            if (priceKeyBoard == null)
            {
                priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, itemsOnClick, priceEdit);
                priceKeyBoard.hideToolBar();
            } else {
                priceKeyBoard.ResetKeyboard(priceEdit);
            }
            //显示委托价格类别
            if(lastRequestId>=0&&lastRequestId<=2){
                // setPriceLimitType re-enables the ChaoYi key for presets 0 to 2 but also clears
                // priceTypeFlag, so the flag is saved around the call and restored.
                boolean savedFlag=priceTypeFlag;
                setPriceLimitType(lastRequestId);
                priceTypeFlag=savedFlag;
            }
            priceKeyBoard.setOutsideTouchable(true);
            priceKeyBoard.setFocusable(false);
            priceKeyBoard.showAtLocation((View) mView.findViewById(R.id.zq_jy_frame),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
       return false;
    }

    /**
     * Same touch-up handling as onPriceKeyTouch for the quantity box, using the
     * PbZqOrderCountKeyBoard and the same itemsOnClick listener; false is returned so the box
     * still gets the touch.
     */
    private boolean onCountKeyTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_UP) {
            amountEdit.setInputType(InputType.TYPE_NULL);
            hideSoftInputMethod(amountEdit);
            if (orderCountKeyBoard == null)
            {
                orderCountKeyBoard = new PbZqOrderCountKeyBoard(mActivity, itemsOnClick, amountEdit);
            }else {
                orderCountKeyBoard.ResetKeyboard(amountEdit);
            }
            orderCountKeyBoard.setOutsideTouchable(true);
            orderCountKeyBoard.setFocusable(false);
            orderCountKeyBoard.showAtLocation((View) mView.findViewById(R.id.zq_jy_frame),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return false;
    }

    /**
     * Passes its four strings unchanged and in order to showEntrustConfirmDialog, which uses them
     * as the price text, the quantity, the confirm button label and the prefix. requestWTClick
     * calls it from the signing-rule prompt.
     */
    private void onSubmitClick(String priceStr,String orderCount
            ,String code, String name, View submitButton) {
            showEntrustConfirmDialog(priceStr,orderCount,code,name);
    }

    // 根据委托价与最新价、均价的差距决定请求延迟（毫秒）
    private long computeRequestDelay(JSONObject requestJson, PbStockRecord stockRecord)
    {
        // Gives the period in milliseconds for re-asking the order list after a quote update on
        // this order's contract. A first character of field 127 that is neither '0' nor NUL
        // returns 2000 at once; an absent or empty field keeps the '0' default. Field 117 selects
        // the buy rules when it parses to exactly 0 and the sell rules otherwise.
        int Journey_Type = '0';
        String DETAIL_JOURNEYTYPE = requestJson.getAsString("127");
        if (DETAIL_JOURNEYTYPE != null && DETAIL_JOURNEYTYPE.length() > 0) {
            Journey_Type = DETAIL_JOURNEYTYPE.charAt(0);
        }

        if ((Journey_Type != '0') && (Journey_Type != 0)) {
            return 2000;
        }

        boolean isBuy = PbSTD.StringToValue(requestJson.getAsString("117")) == 0.0F;

        float orderPrice = PbSTD.StringToValue(requestJson.getAsString("129"));
        float currentPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float currentPrice_Ava = (float)stockRecord.HQRecord.currentCJAveragePrice;

        // Buy rules with a tolerance of 0.00009. A first sell price below 1 gives 0. An order
        // price above the latest price, or above a non-zero average, gives 1000: 10.05 against a
        // latest 10.00. A price equal to either within the tolerance gives 1000 when currentCJ is
        // positive and 0 otherwise. A price below both, such as 9.90 against latest 10.00 and
        // average 9.98, gives 0.
        if (isBuy)
        {
            if(stockRecord.HQRecord.sellPrice[0]<1)
            {
                return 0;
            }
            float diffOrder = orderPrice - currentPrice;
            float diffAva = orderPrice - currentPrice_Ava;
            if (diffOrder > 0.00009f || (diffAva > 0.00009f && currentPrice_Ava != 0.00f))
            {
                return 1000;
            }
            else if((diffOrder <= 0.00009f && diffOrder > -0.00009f) ||
                    (diffAva <= 0.00009f && diffAva > -0.00009f && currentPrice_Ava != 0.00f))
            {
                if(stockRecord.HQRecord.currentCJ>0)
                {
                    return 1000;
                }
                else
                {
                    return 0;
                }
            }
        }
        else
        {
            // Sell rules mirror the buy rules with the differences reversed: a first buy price
            // below 1 gives 0, and an order price under the latest price or the non-zero average
            // by more than the tolerance gives 1000, for example 9.95 against a latest 10.00.
            if(stockRecord.HQRecord.buyPrice[0]<1)
            {
                return 0;
            }
            float diffOrder =  currentPrice - orderPrice;
            float diffAva = currentPrice_Ava - orderPrice;
            if (diffOrder > 0.00009f || (diffAva > 0.00009f && currentPrice_Ava != 0.00f))
            {
                return 1000;
            }
            else if((diffOrder <= 0.00009f && diffOrder > -0.00009f) ||
                    (diffAva <= 0.00009f && diffAva > -0.00009f && currentPrice_Ava != 0.00f))
            {
                if(stockRecord.HQRecord.currentCJ>0)
                {
                    return 1000;
                }
                else
                {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * 加载搜索历史记录
     * @return
     */

    public final int loadSearchHistory()
    {
        // Reads the history file: a short record count, then per record a short market, three
        // length-prefixed byte strings decoded as UTF-8 into code, extcode and name, and a short
        // groupFlag. A record with a 6-byte code, empty extcode and 12-byte name takes
        // 2+2+6+2+0+2+12+2 = 28 bytes. Only records PbDataTools.isStockZQ accepts are kept, and a
        // null closes the list, shown by the history list as its clear row.
        if (historyItems == null)
        {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        historyItems.clear();

        PbFileService systemService = new PbFileService(mActivity.getApplicationContext());
        byte[] byteDatas = new byte[systemService.getFileSize("pb_zq_searchhistory.dat") + 1];
        int iReadRet = systemService.readFile("pb_zq_searchhistory.dat", byteDatas);
        if (iReadRet == -1)
        {
            // An unreadable file leaves the list holding only the closing null and returns -1.
            historyItems.add(null);
            return -1;
        }
        PbStockSearchDataItem stockSearchDataItem = null;
        int byteOffset = 0;
        short dataCount = PbByteBuffer.getShort(byteDatas, byteOffset);
        byteOffset += 2;
        for ( int i = 0; i < dataCount; i++){
            stockSearchDataItem = new PbStockSearchDataItem();
            short market = PbByteBuffer.getShort(byteDatas, byteOffset);
            stockSearchDataItem.market = market;
            byteOffset += 2;

            short codeSize = PbByteBuffer.getShort(byteDatas, byteOffset);
            byteOffset += 2;
            byte[] nameBytes = new byte[codeSize];
            PbByteBuffer.getBytes(byteDatas, byteOffset, nameBytes, 0, codeSize);
            stockSearchDataItem.code = decodeUtf8(nameBytes);
            byteOffset += codeSize;

            codeSize = PbByteBuffer.getShort(byteDatas, byteOffset);
            byteOffset += 2;
            byte[] extCodeBytes = new byte[codeSize];
            PbByteBuffer.getBytes(byteDatas, byteOffset, extCodeBytes, 0, codeSize);
            stockSearchDataItem.extcode = decodeUtf8(extCodeBytes);
            byteOffset += codeSize;

            codeSize = PbByteBuffer.getShort(byteDatas, byteOffset);
            byteOffset += 2;
            byte[] nameBytes_utf8 = new byte[codeSize];
            PbByteBuffer.getBytes(byteDatas, byteOffset, nameBytes_utf8, 0, codeSize);
            stockSearchDataItem.name =  decodeUtf8(nameBytes_utf8);
            byteOffset += codeSize;

            short groupFlag = PbByteBuffer.getShort(byteDatas, byteOffset);
            stockSearchDataItem.groupFlag = groupFlag;
            byteOffset += 2;

            if (PbDataTools.isStockZQ(market,  groupFlag) == true)
            {
                historyItems.add(stockSearchDataItem);
            }
        }
        historyItems.add(null);
        return 0;
    }
    /**
     * Set by loadContractName for each contract; it switches the quantity block layout, the order
     * request used by submitOrder and the three lock checks.
     */
    public boolean bondsReverseRepoMode;   // 是否是债券逆回购
    public TextView feeText;
    public RadioGroup radioGroupType;

    public RadioButton entrustRadio;
    public Button btnConfirm;
    public RadioButton radioOption4;
    public RadioButton kcRadio;

    public boolean zjInfoEnabled = false;
    public TextView firstPriceStepView;
    public TextView secondPriceStepView;
    public TextView availableQuantityView;
    public TextView availableAmountView;

    /**
     * Funds reply copied by updateZJData; its data array fills the funds labels.
     */
    public JSONObject cacheJson;
    /**
     * [0] is the buyable count from the slot 6 reply, the base of the buy-side fraction buttons;
     * [1] the second count, from holdings or the slot 7 reply. updateKMSLView shows both and
     * resetAmountView zeroes them.
     */
    public int[] amountPair;
    public int[] valueArray;
    /**
     * Set from getOrderAddCount by refreshMaxAmount; the quantity +/- buttons move by it.
     */
    public int amountStep = 100;      // 数量最低委托单位
    // 当前合约在持仓列表中的位置
    public int holdStockIndex = -1;
    public int defaultMode = 2;
    public boolean isFirstShow = true;


    /**
     * Derives the price step from the contract's PriceDecimal: with 3 decimals the step is 1 /
     * 10^3 rounded half-up to 3 places, 0.001, and the format built is '%.3f', so both step labels
     * show '0.001'. Without a current code, a name table for its market or an entry for the code,
     * the previous step and decimals remain.
     */
    public final void updatePriceUnitLabels() {
        if (currentCodeInfo != null) {
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(currentCodeInfo.MarketID);
            if (nameTable == null) {
                return;
            }
            PbNameTableItem itemData = new PbNameTableItem();
            if (nameTable.getItemData(itemData, currentCodeInfo.MarketID, currentCodeInfo.ContractID)) {
                priceDecimals = (int) itemData.PriceDecimal;

                String format = String.format("%%.%df", priceDecimals);
                priceStep = new BigDecimal("1")
                        .divide(new BigDecimal(Math.pow(10, priceDecimals)), priceDecimals, BigDecimal.ROUND_HALF_UP)
                        .floatValue();

                firstPriceStepView.setText(String.format(format, priceStep));
                secondPriceStepView.setText(String.format(format, priceStep));
            }
        }
    }

    /**
     * Zeroes both buyable counts and shows IDS_Null in their two views; the contract selections,
     * the form reset and the price step buttons call it before new counts are requested.
     */
    public final void resetAmountView() {
        if (amountPair != null) {
            amountPair[0] = 0;
            amountPair[1] = 0;
        }

        availableQuantityView.setText(getResources().getString(R.string.IDS_Null));
        availableAmountView.setText(getResources().getString(R.string.IDS_Null));
    }

    /**
     * Writes quote fields of currentStockRecord into the header, each with the color PbViewTools
     * gives that field; changeRateLabel and buyPriceLabel only take the colors of fields 73 and
     * 72. Nothing happens without a record.
     */
    public final void updateStockPriceViews() {
        if (currentStockRecord != null) {
            autoScaleText1.setText(PbViewTools.getStringByFieldID(currentStockRecord, 5));
            autoScaleText1.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 5));
            changeRateView.setText(PbViewTools.getStringByFieldID(currentStockRecord, 24));
            changeRateView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 24));
            changeRateLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));

            autoScaleText2.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            autoScaleText2.setText(PbViewTools.getStringByFieldID(currentStockRecord, 73));

            buyPriceLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 72));
            autoScaleText3.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 72));
            autoScaleText3.setText(PbViewTools.getStringByFieldID(currentStockRecord, 72));

            autoScaleText.setText(PbViewTools.getStringByFieldID(currentStockRecord, 70));
            autoScaleText5.setText(PbViewTools.getStringByFieldID(currentStockRecord, 71));

        }
    }

    /**
     * Loads the search source for login type "0" from PbGlobalData, starts an empty result list
     * and rereads the history file into historyItems.
     */
    public final void initSearchLists() {
        allStockItems = new ArrayList<>();
        allStockItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("0");
        searchResults = new ArrayList<>();

        loadSearchHistory();
    }

    /**
     * With a global current option, labels the first shareholder account whose trade market
     * matches the option's market and group flag; with none, resetOrderForm clears the whole form,
     * including codes, timers and the price box.
     */
    public final void selectCurrentOptionTab() {
        PbCodeInfo codeInfo = PbGlobalData.getInstance().getCurrentOption();
        if (codeInfo != null) {
            for (int i = 0; i < gdzhList.size(); i++) {
                PbGdzhData item = gdzhList.get(i);
                if (item.mTradeMarket.equalsIgnoreCase(
                        PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag))) {
                    updateShareholderLabel(i);
                    break;
                }
            }
        } else {
            resetOrderForm();
        }
    }

    /**
     * Search data is loaded before initOptionChooser builds the list views, because their adapters
     * are created around searchResults and historyItems.
     */
    public final void reloadSearchData() {
        initSearchLists();
        initOptionChooser();
    }

    /**
     * Passes the current record, which may be null right after a selection reset, to the
     * five-level page when that page exists.
     */
    public final void updateTrendFiveView() {
        if (trendFiveView != null) {
            trendFiveView.updateData(currentStockRecord);
        }
    }

    public final void initSearchListViews() {
        // Both list views and their adapters are built once, guarded by null checks. Touching
        // either list closes the code keyboards and returns false, so the list still handles the
        // touch.
        if (fastSearchListView == null) {
            fastSearchListView = (ListView) mView.findViewById(R.id.fast_search_lv);
            searchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), searchResults, false);
            fastSearchListView.setAdapter(searchAdapter);
            fastSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A picked result is saved to history first, then the panel closes and the
                    // contract is selected. On page 3 the trend is requested here, because
                    // switchSubView only requests it when the page changes.
                    PbStockSearchDataItem item = (PbStockSearchDataItem) searchResults.get(i);
                    addToHistory(item);

                    setInputPanelVisible(false);
                    selectOption(new PbCodeInfo(item.market, item.code));
                    dismissKeyBoards();
                    if (3 == mViewSwitcherIndex) {
                        requestTrend();
                    }
                }
            });
            fastSearchListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismissKeyBoards();
                    return false;
                }
            });
        }

        if (historyListView == null) {
            historyListView = (ListView) mView.findViewById(R.id.lv_fast_search_history);
            historyAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), historyItems, true);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // the last row of the history list clears it
                    if (i == historyItems.size() - 1) {
                        clearSearchHistory();
                    } else {
                        PbStockSearchDataItem item = (PbStockSearchDataItem) historyItems.get(i);
                        if (item != null) {
                            setInputPanelVisible(false);
                            selectOption(new PbCodeInfo(item.market, item.code));
                        }
                    }
                    dismissKeyBoards();
                    if (3 == mViewSwitcherIndex) {
                        requestTrend();
                    }
                }
            });
            historyListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismissKeyBoards();
                    return false;
                }
            });
        }
        // The history title is shown each time this runs; filterSearchResults hides it while a
        // filter is typed.
        historyTitleView = (TextView) mView.findViewById(R.id.tv_history);
        historyTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Refills the quantity for the global current option: the default count on the buy view and
     * the held volume on the sell view. In reverse-repo mode isQuantityLocked leaves the box
     * untouched, and with no option nothing changes.
     */
    public final void updateQuantityInput() {
        PbCodeInfo codeInfo = PbGlobalData.getInstance().getCurrentOption();
        if (codeInfo == null) {
            return;
        }
        if (!isQuantityLocked()) {
            int defaultOrderCount = getDefaultOrderCount();
            if (!mIsBuyOrSellView) {
                defaultOrderCount = getHoldStockVolume();
            }
            amountEdit.setText(String.valueOf(defaultOrderCount));
        }
    }

    /**
     * Wires the code box: a touch-up empties it, blocks the system keyboard, shows the digit
     * keyboard at the bottom of buyPanel and switches to the search panel. OptionTextWatcher
     * refilters on each change, and clearButton, routed through onClick, resets the whole form.
     */
    public final void initOptionChooser() {
        autoCompleteCodeInput = (PbAutoCompleteTextView) mView.findViewById(R.id.zq_jy_option_choose);
        autoCompleteCodeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    autoCompleteCodeInput.setText("");
                    autoCompleteCodeInput.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(autoCompleteCodeInput);
                    if (digitKeyBoard == null) {
                        digitKeyBoard = new PbStockDigitKeyBoard(mActivity,
                                        digitKeyListener,
                                        autoCompleteCodeInput);
                    } else {
                        digitKeyBoard.ResetKeyboard(autoCompleteCodeInput);
                    }
                    digitKeyBoard.setOutsideTouchable(false);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    setInputPanelVisible(true);

                    if (autoCompleteCodeInput.getText().length() > 0) {
                        if (searchAdapter != null) {
                            searchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (historyAdapter != null) {
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                }
                return false;
            }
        });
        // The watcher gets the code box as both its EditText and its name view.
        autoCompleteCodeInput.addTextChangedListener(new OptionTextWatcher(autoCompleteCodeInput, autoCompleteCodeInput));
        clearButton = (ImageView) mView.findViewById(R.id.zq_option_clear);
        clearButton.setOnClickListener(this);
        initSearchListViews();
    }

    /**
     * Fills label/value pairs from the cached "data" array. Records beyond the length of
     * assetLabels and assetValues are not shown. Each object in the array overwrites the same views, so
     * the last object wins.
     */
    public final void updateZjInfoViews() {//资金信息
        // cacheJson holds the funds reply that updateZJData stored, so this shows fresh values
        // only after that call. Each value is looked up in the row with the record's two numbers
        // and shown as '--' when the lookup returns null.
        if (cacheJson == null || !viewsInitialized) {
            return;
        }
        JSONArray jsonArray = (JSONArray) cacheJson.get("data");
        if (jsonArray != null) {
            int arraySize = jsonArray.size();
            for (int i = 0; i < arraySize; i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                for (int j = 0; j < zjRecords.size() && j < assetLabels.length && j < assetValues.length; j++) {
                    PbTradeZJRecord record = zjRecords.get(j);
                    assetLabels[j].setText(record.mTitle + ":");
                    String value = PbTradeData.GetFieldValueStringWithBackup(
                            record.mStepVaules[0],
                            record.mStepVaules[1],
                            object);
                    if (value != null) {
                        assetValues[j].setText(value);
                    } else {
                        assetValues[j].setText("--");
                    }
                    // Runs after each pair so the reverse-repo fund view repeats
                    // availableFundView, the second value view.
                    syncExpendableFundView();
                }
            }
        } else {
            // Without a data array only the available-fund view shows '--'; priceHintView keeps
            // its text and only its tag changes.
            availableFundView.setText("--");
            priceHintView.setTag("--");
        }
    }

    /**
     * Rebuilds codeInfoList from the self-selected list, keeping codes that PbDataTools.isStockZQ
     * accepts by the market and group flag from the name table. Markets without a name table are
     * logged and skipped.
     */
    public final void loadSelfStockCodes() {
        if (codeInfoList == null) {
            codeInfoList = new ArrayList<PbCodeInfo>();
        }
        codeInfoList.clear();
        PbSelfStockManager stockManager = PbSelfStockManager.getInstance();
        ArrayList<PbCodeInfo> stockList = stockManager.getSelfStockList();

        if (stockList == null || stockList.size() <= 0) {
            return;
        }
        for (int i = 0; i < stockList.size(); i++) {
            PbCodeInfo codeInfo = stockList.get(i);
            PbHQDataManager hqDataManager = PbHQDataManager.getInstance();
            PbNameTable nameTable = hqDataManager.getNameTable(codeInfo.MarketID);
            if (nameTable == null) {
                PbLog.e("index " + i + ":" + (int) codeInfo.MarketID + ":" + codeInfo.ContractID);
                continue;
            }
            PbNameTableItem itemData = new PbNameTableItem();
            nameTable.getItemData(itemData, codeInfo.MarketID, codeInfo.ContractID);

            if (PbDataTools.isStockZQ(itemData.MarketID, itemData.GroupFlag)) {
                codeInfoList.add(codeInfo);
            }
        }
    }

    /**
     * Fills zjRecords from the first source with entries: the list cached on the current trade
     * data, then section stock_money_wt of qsconfig_.ini when that file exists or of
     * PbTradeConfig.ini otherwise, then two built-in records. Entries read here are stored on the
     * trade data, so later calls take the cached path.
     */
    public final void loadZjRecords() {
        zjRecords = new ArrayList<>();

        PbJYDataManager manager = PbJYDataManager.getInstance();
        PbTradeData tradeData = manager.getCurrentTradeData();
        // Without trade data zjRecords stays empty and updateZjInfoViews fills no label.
        if (tradeData == null) {
            return;
        }
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }

        boolean isLocalFileExist = true;
        String fileName;
        fileName = String.format("qsconfig_%s.ini", "");
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        if (fileService.getFileSize(fileName) < 0) {
            isLocalFileExist = false;
        }

        PbIniFile iniFile = new PbIniFile();
        if (isLocalFileExist) {
            PbGlobalData globalData = PbGlobalData.getInstance();
            String confFilePath = globalData.getPbresConfPathWithFileName(fileName);
            iniFile.setFilePathAndName(mActivity, confFilePath);
        } else {
            PbGlobalData globalData = PbGlobalData.getInstance();
            String confFilePath = globalData.getPbresConfPathWithFileName("PbTradeConfig.ini");
            iniFile.setFilePathAndName(mActivity, confFilePath);
        }
        // Items item1 to item<icount> are split on commas: 'Title,12,34' gives title 'Title' and
        // step values 12 and 34, 'Title,12' keeps the record's default second value, and an empty
        // item or title is skipped.
        int nCount = iniFile.ReadInt("stock_money_wt", "icount", 0);
        for (int i = 0; i < nCount; i++) {
            String tempValue = String.format("item%d", i + 1);
            String valueString = iniFile.ReadString("stock_money_wt", tempValue, "");
            if (valueString.isEmpty()) {
                continue;
            }
            String title = PbSTD.GetValue(valueString, 1, ',');
            if (title.isEmpty()) {
                continue;
            }
            PbTradeZJRecord record = new PbTradeZJRecord();
            record.mTitle = title;
            String value1String = PbSTD.GetValue(valueString, 2, ',');
            if (value1String.isEmpty()) {
                tradeData.m_ZJDataList.add(record);
                continue;
            }
            record.mStepVaules[0] = PbSTD.StringToInt(value1String);
            String value2String = PbSTD.GetValue(valueString, 3, ',');
            if (value2String.isEmpty()) {
                tradeData.m_ZJDataList.add(record);
                continue;
            }
            record.mStepVaules[1] = PbSTD.StringToInt(value2String);
            tradeData.m_ZJDataList.add(record);
        }

        // When the file gave nothing, two records with fixed titles and field numbers are added,
        // each with -1 as its second value.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String titleArray[] = {"总资产", "可用资金"};
            int value1Array[] = {97, 93};
            int value2Array[] = {-1, -1};

            for (int i = 0; i < titleArray.length; i++) {
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = titleArray[i];
                record.mStepVaules[0] = value1Array[i];
                record.mStepVaules[1] = value2Array[i];
                tradeData.m_ZJDataList.add(record);
            }
        }

        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    /**
     * All three lock checks return bondsReverseRepoMode. In that mode isAmountLocked makes
     * updateHQView write the default count instead of its argument and makes the estimate use
     * VolUnit as price, and isQuantityLocked stops updateQuantityInput from writing the box.
     */
    public final boolean isAmountLocked() {
        return bondsReverseRepoMode;
    }

    public final boolean isQuantityLocked() {
        return bondsReverseRepoMode;
    }

    public final boolean isPriceLocked() {
        return bondsReverseRepoMode;
    }

    /**
     * Makes page index current: 0 PbZqTrendFiveView, 1 PbZqCCView, 2 PbZqKCView, 3
     * PbTrendLineFrame, 4 PbZqSelfView, 5 PbZqFZView, 6 PbZqKYView. Each page is built on first
     * use with messageHandler and refreshed; an index equal to mViewSwitcherIndex does nothing.
     * With bTitle false only mViewSwitcherIndex and the data change, and the flipper and
     * currentTab keep the old page.
     */
    public final void switchSubView(int index, boolean bTitle) {
        switch (index) {
            case 0: {
                if (this.mViewSwitcherIndex != index) {
                    this.mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
                    }
                    updateTrendFiveView();
                    if (bTitle) {
                        switchView(index, trendFiveView);
                    }
                }
            }
            break;
            case 1: {
                if (this.mViewSwitcherIndex != index) {
                    this.mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbZqCCView(mActivity, messageHandler);
                    }

                    if (bTitle) {
                        switchView(index, ccView);
                    }
                }
            }
            break;
            case 2: {
                if (this.mViewSwitcherIndex != index) {
                    this.mViewSwitcherIndex = index;
                    if (kcView == null) {
                        // The cancel page is also stored in zqKCView, which refreshKcView uses.
                        zqKCView = kcView = new PbZqKCView(mActivity, messageHandler);
                    }
                    if (bTitle) {
                        switchView(index, kcView);
                    }
                }
            }
            break;
            case 3: {
                if (this.mViewSwitcherIndex != index) {
                    this.mViewSwitcherIndex = index;
                    if (trendLineFrame == null) {
                        trendLineFrame = new PbTrendLineFrame(mActivity, false, false, true, false);
                    }
                    // The trend frame gets the current record each time the page opens, and
                    // requestTrend asks for points that the function 11 reply puts into
                    // trendRecords.
                    trendLineFrame.setShowCJE(true);
                    trendLineFrame.updateData(currentStockRecord, null);
                    trendLineFrame.layoutTrendText.setVisibility(View.GONE);

                    if (bTitle) {
                        switchView(index, trendLineFrame);
                    }
                    requestTrend();
                }
            }
            break;
            case 4: {
                if (this.mViewSwitcherIndex != index) {
                    this.mViewSwitcherIndex = index;
                    if (selfView == null) {
                        selfView = new PbZqSelfView(mActivity, messageHandler);
                    }
                    selfView.updateData();
                    if (bTitle) {
                        switchView(index, selfView);
                    }
                }
            }
            break;
            case 5: {
                if (this.mViewSwitcherIndex != index) {
                    this.mViewSwitcherIndex = index;
                    if (fzView == null) {
                        fzView = new PbZqFZView(mActivity, messageHandler);
                    }
                    fzView.updateData();
                    if (bTitle) {
                        switchView(index, fzView);
                    }
                }
            }
            break;
            case 6: {
                if (this.mViewSwitcherIndex != index) {
                    this.mViewSwitcherIndex = index;
                    if (kyView == null) {
                        kyView = new PbZqKYView(mActivity, messageHandler);
                    }
                    kyView.updateData();
                    if (bTitle) {
                        switchView(index, kyView);
                    }
                }
            }
            break;

        }
    }


    /**
     * Pending one-shot buyable request; startRequestKMSLTimer replaces it and stopRequestKMSLTimer
     * cancels it.
     */
    public Timer kmslTimer = null;

    public RadioButton secondRadio;

    public Dialog loadingDialog;
    public PbAlertDialog hintDialog;
    /**
     * Deep copy of the last 7106 list reply, read by selectQuoteListOption.
     */
    public JSONObject quoteListData;
    /**
     * Sent to Request_WT as 1 when true and 0 otherwise.
     */
    public boolean shftbFlag = false;
    public char orderFlag;
    public String buySellText;
    public Timer progressTimer = null;
    public String currentThemeId;

    /**
     * Quick count button: the keyboard's fixed count for buttonIndex, times 10000 when the unit
     * text is '万股' and times 1 otherwise. With counts {1, 2, 5, 10} in that unit, index 2 writes
     * 50000. An index outside 0 to 3 writes 0.
     */
    public final void fillFixCount(int buttonIndex) {
        String fixCountUnitText = orderCountKeyBoard.getFixCountUnit();
        int multiplier = 1;
        if (fixCountUnitText.equalsIgnoreCase("万股")) {
            multiplier = 10000;
        }
        int value = 0;
        int countValue = 0;
        int[] fixCountList = orderCountKeyBoard.getFixCountList();
        switch (buttonIndex) {
            case 0:
                countValue = fixCountList[0];
                value = countValue * multiplier;
                break;
            case 1:
                countValue = fixCountList[1];
                value = countValue * multiplier;
                break;
            case 2:
                countValue = fixCountList[2];
                value = countValue * multiplier;
                break;
            case 3:
                countValue = fixCountList[3];
                value = countValue * multiplier;
                break;
            default:
                break;
        }
        amountEdit.setText(PbSTD.IntToString(value));
    }

    /**
     * Quick money button: turns the keyboard's fixed amount for buttonIndex, times 10000 when the
     * unit text is '万元', into a quantity rounded down to a multiple of 100 at the order price.
     * 10000 at 99.5 gives 100.5, cut to 100, so 100 is written; 5 in '万元' at 100 gives 500. When
     * getOrderPrice returns the '市价' literal, the latest price is used.
     */
    public final void fillFixMoney(int buttonIndex) {
        String priceStr = getOrderPrice(mMMLB);
        float price = 0;
        if ("市价".equalsIgnoreCase(priceStr)) {
            price = PbViewTools.getFloatPriceByFieldID(currentStockRecord, 5);
        } else {
            price = PbSTD.StringToValue(priceStr);
        }
        String fixMoneyUnitText = orderCountKeyBoard.getFixMoneyUnit();
        float multiplier = 1;
        int value = 0;
        int countValue = 0;
        int[] fixMoneyList = orderCountKeyBoard.getFixMoneyList();
        if ("万元".equalsIgnoreCase(fixMoneyUnitText)) {
            multiplier = 10000;
        }
        switch (buttonIndex) {
            case 0:
                countValue = (int) (fixMoneyList[0] * multiplier / price) / 100;
                value = countValue * 100;
                break;
            case 1:
                countValue = (int) (fixMoneyList[1] * multiplier / price) / 100;
                value = countValue * 100;
                break;
            case 2:
                countValue = (int) (fixMoneyList[2] * multiplier / price) / 100;
                value = countValue * 100;
                break;
            case 3:
                countValue = (int) (fixMoneyList[3] * multiplier / price) / 100;
                value = countValue * 100;
                break;
            default:
                break;
        }
        amountEdit.setText(PbSTD.IntToString(value));
    }

    /**
     * Builds a cancel confirmation for row index of the cached order list; nothing is shown while
     * the trade connection check fails. The name comes from the name table, or field 64 when that
     * is empty. The quantity shown is field 130 minus field 113, each null or empty value counting
     * as 0, so 1000 and 300 give 700. Confirm sends Request_WTCD, keeps its number in slot 12 and
     * shows the progress dialog.
     */
    public final void showCancelOrderDialog(int index) {

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        final PbTradeLocalRecord record = new PbTradeLocalRecord();

        JSONObject iData = (JSONObject) PbJYDataManager.getInstance()
                .getCurrentTradeData().GetDRWT_CD().get(index);
        if (iData == null) {
            return;
        }

        String stockCode = iData.getAsString("63");
        String exchangeCode = iData.getAsString("54");
        PbNameTableItem nameTableItem = PbTradeData
                .GetNameTableItemFromTradeMarketAndCode(exchangeCode, stockCode);
        if (nameTableItem == null) {
            nameTableItem = new PbNameTableItem();
        }
        String stockName = nameTableItem.ContractName;
        if (TextUtils.isEmpty(stockName)) {
            stockName = iData.getAsString("64");
        }

        record.mStockCode = stockCode;
        record.mWTBH = iData.getAsString("65");
        record.mWTSHJ = iData.getAsString("160");
        record.mGDZH = iData.getAsString("52");
        record.mMarketCode = exchangeCode;
        record.mXWH = iData.getAsString("161");
        record.mXDXW = iData.getAsString("162");
        record.mWTZT = iData.getAsString("156");
        record.mWTZTMC = iData.getAsString("157");
        record.mBiaodiCode = iData.getAsString("121");
        record.mBiaodiMC = iData.getAsString("122");
        record.mWTPrice = iData.getAsString("129");
        String wtsl = iData.getAsString("130");
        int intWTSL = wtsl != null ? (wtsl.length() == 0 ? 0 : (int) PbSTD.StringToValue(wtsl)) : 0;
        String cjsl = iData.getAsString("113");
        int intCJSL = cjsl != null ? (cjsl.length() == 0 ? 0 : (int) PbSTD.StringToValue(cjsl)) : 0;
        int keCDSL = intWTSL - intCJSL;
        record.mWTSL = String.valueOf(keCDSL);

        // alertDialog is shared with showEntrustConfirmDialog: an existing one is dismissed and
        // cleared before being reused.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        ArrayList<String> contentList = new ArrayList<String>();
        contentList.add("委托编号:");
        contentList.add(record.mWTBH);
        contentList.add("委托时间:");
        contentList.add(record.mWTSHJ);
        contentList.add("委托状态:");
        contentList.add(record.mWTZTMC);
        contentList.add("股票名称:");
        contentList.add(stockName);
        contentList.add("委托价格:");
        contentList.add(record.mWTPrice);
        contentList.add("撤单数量:");
        contentList.add(record.mWTSL);
        alertDialog.setTitle("撤单确认")
                .setSelfDefinedTenTxt(contentList)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] indexes = requestIds;
                        // 撤单
                        indexes[12] = PbJYDataManager.getInstance()
                                .Request_WTCD(-1, mOwner, mReceiver, record.mWTBH,
                                        record.mWTSHJ, record.mGDZH,
                                        record.mMarketCode,
                                        record.mStockCode, record.mXWH,
                                        record.mXDXW, null);
                        alertDialog.reSetSelfDefinedTenTxt();
                        showProgress();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Selects the contract in row index of holdStockCopy. The previous selection and its views are
     * cleared first, and an index past the end or a missing data array leaves the form empty.
     * holdStockIndex is set before the quantity is computed, so getHoldStockVolume reads this row
     * without searching; the sell view gets the held volume and the buy view the default count.
     */
    public final void selectHoldStockOption(int index) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetAmountView();
        holdStockIndex = -1;
        clearTrendFiveView();
        clearTrendRecords();

        JSONArray holdArray = (JSONArray) holdStockCopy.get("data");
        if (holdArray == null) {
            return;
        }
        if (index > (holdArray.size() - 1)) {
            return;
        }
        if (holdStockIndex != index) {
            holdStockIndex = index;
        }
        JSONObject iData = (JSONObject) holdArray.get(index);
        String stockCode = iData.getAsString("63");
        String exchangeCode = iData.getAsString("54");
        StringBuffer hqCode = new StringBuffer();
        int hqSource = PbTradeData
                .GetHQMarketAndCodeFromTradeMarketAndCode(exchangeCode,
                        stockCode, hqCode, new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) hqSource;
        codeInfo.ContractID = hqCode.toString();

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        int orderCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? orderCount
                : getHoldStockVolume()));
        subscribeQuotes(codeInfo, null);
    }

    /**
     * Selects the contract in row index of buyableStockData, the last 7006 reply, with the code
     * from field 512. Unlike the holdings path it does not clear the current selection and trend
     * first, and the quantity argument is the default count.
     */
    public final void selectBuyableStockOption(int index) {
        resetAmountView();
        JSONArray buyableArray = (JSONArray) buyableStockData.get("data");
        JSONObject iData = (JSONObject) buyableArray.get(index);
        String stockCode = iData.getAsString("512");
        String exchangeCode = iData.getAsString("54");
        StringBuffer hqCode = new StringBuffer();
        int hqSource = PbTradeData
                .GetHQMarketAndCodeFromTradeMarketAndCode(exchangeCode,
                        stockCode, hqCode, new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) hqSource;
        codeInfo.ContractID = hqCode.toString();

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        int orderCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(orderCount));
        subscribeQuotes(codeInfo, null);
    }

    /**
     * Same as selectBuyableStockOption for quoteListData, the last 7106 reply, but with an empty
     * quantity argument, so updateHQView writes the default count itself.
     */
    public final void selectQuoteListOption(int index) {
        resetAmountView();
        JSONArray zArray = (JSONArray) quoteListData.get("data");
        JSONObject iData = (JSONObject) zArray.get(index);
        String stockCode = iData.getAsString("512");
        String exchangeCode = iData.getAsString("54");
        StringBuffer hqCode = new StringBuffer();
        int hqSource = PbTradeData
                .GetHQMarketAndCodeFromTradeMarketAndCode(exchangeCode, stockCode, hqCode, new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) hqSource;
        codeInfo.ContractID = hqCode.toString();

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        updateTradeOrderOptionData("");
        subscribeQuotes(codeInfo, null);
    }

    /**
     * Selection path for search and history picks: clears the previous contract, its buyable
     * counts, cached holdings row and trend data, stores option as the global current option and
     * reads it back, then refills the form and subscribes quotes for it.
     */
    public final void selectOption(PbCodeInfo option) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetAmountView();
        holdStockIndex = -1;
        clearTrendFiveView();
        clearTrendRecords();

        PbGlobalData.getInstance().setCurrentOption(option);
        currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        int orderCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? orderCount
                : getHoldStockVolume()));
        subscribeQuotes(option, null);
    }

    /**
     * Selection from the self-list page by index into codeInfoList; an empty list or an index past
     * its end leaves the form cleared.
     */
    public final void selectSearchCodeOption(int index) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetAmountView();
        holdStockIndex = -1;
        clearTrendFiveView();
        clearTrendRecords();
        if (codeInfoList == null || codeInfoList.size() <= 0) {
            return;
        }
        if (index > (codeInfoList.size() - 1)) {
            return;
        }
        PbCodeInfo codeInfo = codeInfoList.get(index);

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        int orderCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? orderCount
                : getHoldStockVolume()));
        subscribeQuotes(codeInfo, null);
    }

    /**
     * Called when the page is hidden or destroyed: cancels the pending popup close, the repeating
     * order-list timer and the pending buyable request, closes all four keypads and the estimate
     * popup, and leaves the search panel hidden.
     */
    public final void hideAllPopups() {
        setInputPanelVisible(false);
        cancelTimeoutCallback();
        cancelScheduleTimer();
        stopRequestKMSLTimer();
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (zmKeyBoard != null) {
            zmKeyBoard.dismiss();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.dismiss();
        }
        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.dismiss();
        }
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

    /**
     * 发送行情订阅命令（附加持仓数据对应的行情）
     */
    public final void subscribeQuotes(PbCodeInfo codeInfo,
                                 ArrayList<PbCodeInfo> existedSymbols) {
        // Builds one subscription list: the current code first, then each held contract, then each
        // self-list code, skipping a code already present by market and case-insensitive code;
        // symbolCount follows the list length so later checks see what was just added. Current X,
        // holdings X and Y and self list Y and Z give X, Y, Z.
        if (existedSymbols == null) {
            existedSymbols = new ArrayList<PbCodeInfo>();
        }
        if (codeInfo != null) {
            currentCodeInfo = codeInfo;
        }
        if (currentCodeInfo != null && !existedSymbols.contains(currentCodeInfo)) {
            existedSymbols.add(currentCodeInfo);
        }
        int symbolCount = existedSymbols.size();

        // holdStockData and holdStockCopy are replaced here on every subscription, and
        // holdStockCopy is what holdings row clicks and getHoldStockVolume index.
        holdStockData = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetHoldStock();
        holdStockCopy = PbTradeData.deepCopy(holdStockData);
        ArrayList<Object> array = null;
        if (holdStockCopy != null
                && ((array = (JSONArray) holdStockCopy.get("data")) != null)) {
            for (int i = 0; i < array.size(); ++i) {
                JSONObject iData = (JSONObject) array.get(i);
                StringBuffer hqCode = new StringBuffer();
                int hqMarketInt = PbTradeData
                        .GetHQMarketAndCodeFromTradeMarketAndCode(
                                iData.getAsString("54"),
                                iData.getAsString("63"),
                                hqCode, new StringBuffer());
                boolean isExisted = false;
                for (int j = 0; j < symbolCount; ++j) {
                    if ((hqMarketInt == existedSymbols.get(j).MarketID)
                            && (hqCode.toString()
                            .equalsIgnoreCase(existedSymbols.get(j).ContractID))) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    PbCodeInfo codeInfo2 = new PbCodeInfo((short) hqMarketInt,
                            hqCode.toString());
                    existedSymbols.add(codeInfo2);
                    symbolCount += 1;
                }
            }
        }
        if ((codeInfoList != null) && (codeInfoList.size() > 0)) {
            for (int i = 0; i < codeInfoList.size(); ++i) {
                PbCodeInfo iSymbol = codeInfoList.get(i);
                boolean isExisted = false;
                for (int j = 0; j < symbolCount; ++j) {
                    if ((iSymbol.MarketID == existedSymbols.get(j).MarketID)
                            && (iSymbol.ContractID
                            .equalsIgnoreCase(existedSymbols.get(j).ContractID))) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    existedSymbols.add(iSymbol);
                    symbolCount += 1;
                }
            }
        }

        // Each entry becomes an object with key 2 for the market and key 3 for the code, and the
        // array string goes under key 1. The request number lands in slot 1; without a quote
        // module nothing is sent.
        PbJSONArray hqArray = new PbJSONArray();
        for (int i = 0; i < existedSymbols.size(); ++i) {
            PbCodeInfo iSymbol = existedSymbols.get(i);
            PbJSONObject iJsonObject = new PbJSONObject();
            iJsonObject.put("2",
                    PbSTD.IntToString(iSymbol.MarketID), false);
            iJsonObject.put("3", iSymbol.ContractID,
                    false);
            hqArray.add(iJsonObject.getString());
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", hqArray.getString(), true);
        String formatedJsonStr = jsonObject.toJSONString();
        if (null != hqModule.mModuleObj) {
            requestIds[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(mOwner, mReceiver,
                    0, formatedJsonStr);
        }
    }

    /**
     * Sends Request_SJZYTS for stock, with the values GetGDZHFromMarket and GetXWHFromMarket give
     * for its trade market, only while logged in, and keeps the number in slot 18 so the 9133
     * reply can be matched.
     */
    public final void queryMaxTradeQty(PbCodeInfo stock, char direction) {
        if (stock == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        String gdzh;
        String venue = PbTradeData
                .GetTradeMarketFromHQMarket(stock.MarketID, stock.GroupFlag);
        gdzh = tradeData.GetGDZHFromMarket(venue, "");
        String xwh = tradeData.GetXWHFromMarket(venue);
        requestIds[18] = PbJYDataManager.getInstance().Request_SJZYTS(-1,
                mOwner, mReceiver, venue, stock.ContractID, gdzh, xwh,
                direction);
    }

    /**
     * Adds searchItem unless an entry other than the last already has the same code, compared
     * case-insensitively, and market; isExisted stays true when no such entry is found. New items
     * go just before the last entry, so [A, B, null] plus C gives [A, B, C, null], and an empty
     * list becomes [C, null]. The file is rewritten even when nothing was added.
     */
    public void addToHistory(PbStockSearchDataItem searchItem) {
        if(historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        // The last entry is a null placeholder and is not compared
        boolean isExisted = true;
        for(int i = 0; i < (historyItems.size() - 1); ++i) {
            if(searchItem.code.equalsIgnoreCase(historyItems.get(i).code) && (searchItem.market == historyItems.get(i).market)) {
                isExisted = false;
                break;
            }
        }
        if(isExisted) {
            int preLength = historyItems.size();
            if(preLength > 0) {
                historyItems.add(preLength - 1, searchItem);
            } else {
                historyItems.add(searchItem);
                historyItems.add(null);
            }
        }
        saveSearchHistory();
    }

    /**
     * First step of a buy order: asks for contract information with the current code's trade
     * market and keeps the number in slot 19, whose 9137 reply may show a tip before
     * requestWTClick(Btn_WT_Buy). Without a current code it goes to requestWTClick directly.
     */
    public final void requestStockInfo() {
        if(currentCodeInfo != null) {
            String gdzh = PbTradeData.GetTradeMarketFromHQMarket(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag);
            requestIds[19] = PbJYDataManager.getInstance().Request_STINFO(-1, mOwner, mReceiver, gdzh, currentCodeInfo.ContractID);
        } else {
            requestWTClick(Btn_WT_Buy);
        }
    }

    /**
     * 请求分时行情
     */
    public final void requestTrend() {
        // Fields 4 to 7 are all sent as 0. The request needs the quote module and a current code;
        // its number in slot 0 is matched with the function 11 reply.
        JSONObject iJsonObj = new JSONObject();
        iJsonObj.put("4", 0);
        iJsonObj.put("5", 0);
        iJsonObj.put("6", 0);
        iJsonObj.put("7", 0);
        String fidStr = iJsonObj.toJSONString();
        if (null != hqModule.mModuleObj && null != currentCodeInfo) {
            requestIds[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                    mOwner, mReceiver, currentCodeInfo.MarketID,
                    currentCodeInfo.ContractID, fidStr);
        }
    }

    /**
     * Sends the order requestWTClick prepared, using the mMMLB, buySellFlag and buySellText it
     * set; currentStockRecord must be loaded. The account is the selected gdzhList entry, or empty
     * when the index is out of range. Both branches keep the request number in slot 5, then
     * showProgress starts the timeout.
     */
    public final void submitOrder() {
        String gdzh;
        String venue = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        if ((gdzhList != null) && (selectedGdzhIndex < gdzhList.size())) {
            gdzh = gdzhList.get(selectedGdzhIndex).mGdzh;
        } else {
            gdzh = "";
        }
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetXWHFromMarket(venue);
        int shftb = (shftbFlag ? 1 : 0);
        String byqs = "1";
        // Reverse-repo orders use Request_GZWT with 'C' on the stock buy page id and 'D'
        // otherwise, and the quantity from getInputVolume; other orders send the quantity text as
        // typed, the price text in buySellText and the code from getPriceTypeCode.
        if (bondsReverseRepoMode) {
            char dtype;
            if (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY) {
                dtype = 'C';
            } else {
                dtype = 'D';
            }
            requestIds[5] = PbJYDataManager.getInstance().Request_GZWT(-1,
                    mOwner, mReceiver, venue, currentStockRecord.ContractID,
                    dtype, getInputVolume(), buySellText, gdzh, xwh, '0');
        } else {
            requestIds[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner,
                    mReceiver, venue, currentStockRecord.ContractID,
                    mMMLB, buySellFlag, amountEdit.getText().toString(),
                    buySellText, gdzh, xwh, shftb, getPriceTypeCode(), byqs);
        }
        showProgress();
    }

    /**
     * Closes and drops the loading dialog so showProgress builds a new one; with no dialog showing
     * it only cancels progressTimer.
     */
    public void dissmissProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Like dissmissProgress, but the timeout toast appears only when a dialog was actually
     * showing.
     */
    public void dissmissProgressAndShowTimeoutHint() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
            ToastUtils.showToast("委托响应超时，请稍后查看委托");
        }
    }

    /**
     * 查询账户资金
     */
    public final void queryAccountMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
    }

    /**
     * true hides chooseAccountLayout, buyPanel and accountLayout and shows bottomPanel and
     * btnConfirm; false does the opposite.
     */
    public final void setInputPanelVisible(boolean visible) {
        if (!visible) {
            chooseAccountLayout.setVisibility(View.VISIBLE);
            buyPanel.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
        } else {
            chooseAccountLayout.setVisibility(View.GONE);
            buyPanel.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the selected contract here and in PbGlobalData and returns every input to its empty
     * state. The price step goes back to 0.01 with 2 decimals, the price pop window is dropped so
     * it is rebuilt for the next market, and the entrust radio click brings back page 0.
     * setInitPriceAndVolume writes the preference defaults, then the '--' placeholders replace
     * them; the price watcher ignores them because no record is set.
     */
    public final void resetOrderForm() {
        currentCodeInfo = null;
        currentStockRecord = null;
        bondsReverseRepoMode = false;
        updateBondsReverseRepoView();

        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);
        gudongTextView.setText("");
        autoCompleteCodeInput.setText("");
        availableText.setText("----");
        priceStep = 0.01f;
        priceDecimals = 2;
        downMinText.setText("0.01");
        orderStatusText.setText("0.01");
        priceTypePopWindow = null;
        setInitPriceAndVolume();
        stopRequestKMSLTimer();
        resetAmountView();
        clearTrendFiveView();
        clearTrendRecords();
        entrustRadio.performClick();
        priceEdit.setText("--");
        amountEdit.setText("--");
        mPriceTextview.setText("--");
    }
    public RadioButton radioOption5;
    public RadioButton ptmrRadio;

    /**
     * 买入单选按钮
     */
    public RadioButton radioBuyType;
    public RadioButton mqhqRadio;
    public RadioButton ptmcRadio;
    public RadioButton rqmcRadio;
    public RadioButton mqhkRadio;
    public ImageView imageLine;
    public TextView holdingsPanel;
    public TextView firstHintText;
    public TextView secondHintText;
    public PbModuleObject moduleObject;
    /**
     * Page the flipper shows, set by switchView and initView; the handler redraws a sub-page only
     * while this equals its number.
     */
    public int currentTab = 0;
    /**
     * Set at the end of initView; updateZjInfoViews and updateKMSLView return while it is false.
     */
    public boolean viewsInitialized = false;
    /**
     * setPriceEditContent sets it to 9 or 8 by market and uses it to choose the price label
     * tables.
     */
    public int amountDecimals = 2;

    /**
     * Shows the estimate after a price change, using the quantity box as count. It moves the
     * cursor to the end and does nothing while no record is loaded or when the trimmed text equals
     * the text before the change.
     */
    public class ZQPriceTextWatcher implements TextWatcher {
        public String beforeText;

        public EditText editText;

        public EditText amountEditText;

        public ZQPriceTextWatcher(EditText editText, EditText amountEditText) {
            this.editText = editText;
            this.amountEditText = amountEditText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = String.valueOf(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            editText.setSelection(len);
            if (len > 0) {
                if (currentStockRecord == null) {
                    return;
                }
                String strT = editText.getText().toString().trim();
                if (strT.equalsIgnoreCase(beforeText)) {
                    return;
                }
                int fenzi = PbSTD.StringToInt(amountEditText.getText().toString().trim());
                showPricePopup(fenzi, PbSTD.StringToValue(priceEdit.getText().toString()));
            }
        }
    }

    /**
     * Same as ZQPriceTextWatcher for the quantity box, without the unchanged-text check, so every
     * change to a non-empty box redraws the estimate.
     */
    public class ZQAmountTextWatcher implements TextWatcher {
        public String beforeText;

        public EditText editText;

        public ZQAmountTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = String.valueOf(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            editText.setSelection(len);
            if (len > 0) {
                if (currentStockRecord == null) {
                    return;
                }
                int fenzi = PbSTD.StringToInt(editText.getText().toString().trim());
                showPricePopup(fenzi, PbSTD.StringToValue(priceEdit.getText().toString()));
            }
        }
    }

    public final void clearTrendFiveView() {
        if (trendFiveView != null) {
            trendFiveView.clearView();
        }
    }

    /**
     * Rebinds an existing quantity keypad to amountEdit; onResume calls it.
     */
    public final void resetOrderKeyboard() {
        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.ResetKeyboard(amountEdit);
        }
    }

    /**
     * On confirm the history becomes a single blank item, unlike the closing null
     * clearSearchHistory uses; being the last entry, it is not written, so saveSearchHistory
     * stores a count of 0.
     */
    public final void showClearHistoryDialog() {
        new PbAlertDialog(mActivity)
                .builder()
                .setMsg(mActivity.getResources().getString(R.string.IDS_QingChuSouSuoJiLu))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(mActivity.getResources().getString(R.string.IDS_QueRenQingChu),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (historyItems == null) {
                                    return;
                                }
                                historyItems.clear();

                                PbStockSearchDataItem item = new PbStockSearchDataItem();
                                item.market = 0;
                                item.code = "";
                                item.name = "";
                                historyItems.add(item);
                                historyAdapter.notifyDataSetChanged();
                                saveSearchHistory();
                            }
                        }).setNegativeButton(mActivity.getResources().getString(R.string.IDS_QuXiao),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    public final void saveSearchHistory() {
        // the last entry is not written
        int count = historyItems.size() - 1;
        // Room is reserved at 100 bytes per record after the 2-byte count; each record uses 8
        // bytes for its shorts plus its three strings. Only the pos bytes actually filled are
        // saved, so two records of 20 and 30 bytes make a 52-byte file.
        int maxSize = 2 + count * 100;
        byte[] buffer = new byte[maxSize];
        PbByteBuffer.putShort(buffer, 0, (short) count);
        int pos = 2;
        for (int i = 0; i < count; i++) {
            PbStockSearchDataItem it = historyItems.get(i);
            if (it != null) {
                PbByteBuffer.putShort(buffer, pos, it.market);
                pos += 2;

                // getBytes uses the platform default charset, which is UTF-8 on Android, matching
                // the UTF-8 decoding in loadSearchHistory.
                byte[] bytes = it.code.getBytes();
                int len = bytes.length;
                PbByteBuffer.putShort(buffer, pos, (short) len);
                pos += 2;
                PbByteBuffer.putBytes(buffer, pos, bytes, 0, len);
                pos += len;

                bytes = it.extcode.getBytes();
                len = bytes.length;
                PbByteBuffer.putShort(buffer, pos, (short) len);
                pos += 2;
                PbByteBuffer.putBytes(buffer, pos, bytes, 0, len);
                pos += len;

                bytes = it.name.getBytes();
                len = bytes.length;
                PbByteBuffer.putShort(buffer, pos, (short) len);
                pos += 2;
                PbByteBuffer.putBytes(buffer, pos, bytes, 0, len);
                pos += len;

                PbByteBuffer.putShort(buffer, pos, it.groupFlag);
                pos += 2;
            }
        }

        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        try {
            fileService.saveToFile("pb_zq_searchhistory.dat", buffer, pos);

            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    /**
     * Hides the system keyboard for ed's window only when the input method manager reports itself
     * active.
     */
    public final void hideSoftInputMethod(EditText ed) {
        InputMethodManager methodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = methodManager.isActive();
        if (isOpen) {
            methodManager.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Adds view, shows it and removes the first child, so the flipper keeps one child:
     * [trendFiveView] becomes [trendFiveView, ccView] and then [ccView]. A flag equal to
     * currentTab does nothing, which is why currentTab must match the child actually shown.
     */
    public final void switchView(int flag, View view) {
        if (flag == currentTab)
            return;
        viewFlipper.addView(view);
        currentTab = flag;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    /**
     * Resets the history to only the closing null and deletes the file when it exists.
     */
    public final void clearSearchHistory() {
        historyItems.clear();
        historyItems.add(null);
        historyAdapter.notifyDataSetChanged();
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        long fileLen = fileService.getFileSize("pb_zq_searchhistory.dat");
        if (fileLen < 0) {
            return;
        }
        fileService.deleteFile("pb_zq_searchhistory.dat");
    }

    /**
     * Applies reverse-repo state: updates the layouts, then sets amountStep and its labels and
     * writes the default quantity.
     */
    public final void refreshBondsViews(boolean clearInput) {
        updateBondsReverseRepoView();

        refreshMaxAmount();
        fillDefaultAmount();
    }

    /**
     * Margin accounts start with category 'g' and others with '0', and the page starts as a buy
     * view. Margin accounts see the buy-type radio group, which reports to onCheckedChanged; the
     * sell-type group stays hidden here.
     */
    public void initBuySellBtnView() {
        if (isRZRQAccount()) {
            mMMLB = 'g';
        } else {
            mMMLB = '0';
        }

        mIsBuyOrSellView = true;
        mRzRqBuyChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
        mRzRqSellChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);
        if (isRZRQAccount()) {

            mRzRqBuyChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setVisibility(View.GONE);

            mRzRqBuyChoose.setOnCheckedChangeListener(this);

        } else {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the global current option from STOCK_MARKET and STOCK_CODE only when both are present,
     * and uses PageId to check a margin radio for margin accounts. It then finds the quote and
     * trade modules, allocates the 20 request slots and the JSON holders the handler and requests
     * use, and loads the self list, accounts and funds labels before the base class runs.
     */
    @Override
    public void initData() {
        int sellBuyType = -1;

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = bundle.getShort("STOCK_MARKET");
            codeInfo.ContractID = bundle.getString("STOCK_CODE");
            if (codeInfo.MarketID != 0 && (codeInfo.ContractID != null && !codeInfo.ContractID.isEmpty())) {
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
            }

            sellBuyType = bundle.getInt("PageId");
        }

        if (isRZRQAccount()) {
            updateRZRQRadioChecked(sellBuyType);
        }
        initPageInfo();
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

        requestIds = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mTradeWTBHArray = new ArrayList<>();

        amountPair = new int[2];
        holdStockData = new JSONObject();
        holdStockCopy = new JSONObject();
        cacheJson = new JSONObject();

        jsonArray = new JSONArray();
        trendRecords = PbGlobalData.getInstance().getTrendDataArray();
        loadSelfStockCodes();
        loadShareholderList();
        loadZjRecords();

        super.initData();
    }

    /**
     * Finds the connection-state views, held in fields declared outside this class.
     */
    public void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) mView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) mView.findViewById(R.id.tv_hq_connect_state);
    }

    /**
     * Owner, receiver and page id are all the stock buy page id; owner and receiver go with every
     * request, and submitOrder compares the page id to pick the reverse-repo direction.
     */
    public void initPageInfo() {
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
    }

    /**
     * Inflates the layout and binds the views. Several views are held under two fields, such as
     * gudongTextView and shGdzhTextView, priceEdit and priceEditText, amountEdit and
     * countEditText, and the step and count labels, so either name reaches the same view.
     * viewsInitialized is set once the views are bound, which updateZjInfoViews and updateKMSLView
     * wait for.
     */
    @Override
    public View initView() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        mView = inflater.inflate(R.layout.pb_jy_zq_buy_frag, null);
        shGdzhTextView = gudongTextView = (TextView) mView.findViewById(R.id.tv_zq_chose_gudong);

        chooseAccountLayout = (RelativeLayout) mView.findViewById(R.id.zq_zh_choose_lay);
        chooseAccountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The account pop window is rebuilt on every click with the current listGDZH;
                // picking a row labels it and records it in selectedGdzhIndex.
                gdPopWindow = new PbZqGdPopWindow(mActivity,
                        listGDZH,
                        gudongTextView, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        updateShareholderLabel(position); //点击PopWindow，选取该项

                        if (gdPopWindow != null) {
                            gdPopWindow.dismiss();
                        }
                    }
                });

                gdPopWindow
                        .showAsDropDown(gudongTextView, 0,
                        0);
            }
        });

        bottomPanel = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_stock_info);
        buyPanel = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down);
        accountLayout = (RelativeLayout) mView.findViewById(R.id.llayout_zq_jy_order_view);

        btnConfirm = (Button) mView.findViewById(R.id.zq_search_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setInputPanelVisible(false);
                if (digitKeyBoard != null) {
                    digitKeyBoard.dismiss();
                }
            }
        });

        setInputPanelVisible(false);

        reloadSearchData();

        accountNameText = (TextView) mView.findViewById(R.id.zq_jy_tv_stock_name);
        imageLine = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        imageLine.setOnClickListener(this);
        loadContractName();
        autoScaleText1 = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_nowprice);

        changeRateView = (TextView) mView.findViewById(R.id.zq_jy_tv_nowzd);

        changeRateLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_sellpricetext);
        autoScaleText2 = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_sellprice);
        buyPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_buypricetext);
        autoScaleText3 = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_buyprice);

        holdingsPanel = (TextView) mView.findViewById(R.id.zq_jy_tv_ztpricetext);
        autoScaleText = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_ztprice);

        bidLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_dtpricetext);
        autoScaleText5 = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_dtprice);


        priceBox = mView.findViewById(R.id.pb_jy_zq_price_type);
        priceBox.setOnClickListener(this);
        availableText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);

        cancelDivider = mView.findViewById(R.id.zq_reduceprice);
        cancelDivider.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.zq_addprice);
        addPriceView.setOnClickListener(this);
        buttonContainer = mView.findViewById(R.id.zq_reduceamount);
        buttonContainer.setOnClickListener(this);
        addAmountView = mView.findViewById(R.id.zq_addamount);
        addAmountView.setOnClickListener(this);

        firstPriceStepView = downMinText = (TextView) mView.findViewById(R.id.zqdownmin);
        secondPriceStepView = orderStatusText = (TextView) mView.findViewById(R.id.zqupmin);

        downMin2Text = (TextView) mView.findViewById(R.id.zqdownmin2);
        commissionText = (TextView) mView.findViewById(R.id.zqupmin2);

        priceEditText = priceEdit = (EditText) mView.findViewById(R.id.pb_zq_price);
        countEditText = amountEdit = (EditText) mView.findViewById(R.id.pb_zq_amount);
        // Each edit box gets two watchers, these and a TradeTextWatcher from bindTextWatchers, and
        // both run on every change.
        priceEdit.addTextChangedListener(new ZQPriceTextWatcher(priceEdit, amountEdit));
        amountEdit.addTextChangedListener(new ZQAmountTextWatcher(amountEdit));

        maxBuyCountTextView = availableQuantityView = (TextView) mView.findViewById(R.id.jy_max_buy_amount);
        avlCountTextView = availableAmountView = (TextView) mView.findViewById(R.id.jy_max_sell_amount);

        mBtnBuySell = (TextView) mView.findViewById(R.id.btn_jy_zq_buy_sell);
        mBtnBuySellBtnPar = (LinearLayout) mView.findViewById(R.id.btn_jy_zq_buy_sell_ll);
        mPriceTextview = (PbAutoScaleTextView) mView.findViewById(R.id.tv_jy_zq_buy_sell_price);

        mBtnBuySellBtnPar.setOnClickListener(this);

        ptmrRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmr_radio);
        rzmrRadio = radioBuyType = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rzmr_radio);
        mqhqRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhq_radio);
        ptmcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmc_radio);
        rqmcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rqmc_radio);
        mqhkRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhk_radio);

        initBuySellBtnView();

        buttonSubmit = (Button) mView.findViewById(R.id.btn_jy_zq_reset);
        mPriceTextview = (PbAutoScaleTextView) mView.findViewById(R.id.tv_jy_zq_buy_sell_price);

        buttonSubmit.setOnClickListener(this);

        radioGroupType = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_viewchoose);
        radioGroupType.setOnCheckedChangeListener(this);
        entrustRadio = (RadioButton) mView.findViewById(R.id.pb_zq_wd_radio);
        buySellTypeRadio = (RadioButton) mView.findViewById(R.id.pb_zq_cc_radio);
        kcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_kc_radio);
        radioOption4 = (RadioButton) mView.findViewById(R.id.pb_zq_zs_radio);
        radioOption5 = (RadioButton) mView.findViewById(R.id.pb_zq_zx_radio);

        viewFlipper = (PbViewFlipper) mView.findViewById(R.id.pb_zq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        feeText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        priceHintView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);

        amountText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        availableFundView = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);

        // The two arrays pair by position: zjRecords[0] goes to feeText and priceHintView,
        // zjRecords[1] to amountText and availableFundView.
        assetLabels = new TextView[]{
                feeText, amountText
        };

        assetValues = new TextView[]{
                priceHintView, availableFundView
        };
        mBaseHandler = messageHandler;
        // mViewSwitcherIndex is 0 on a new fragment, so the five-level page is added to the
        // flipper directly instead of through switchView, and currentTab is set to match it.
        if (mViewSwitcherIndex == 0) {
            entrustRadio.setChecked(true);

            if (trendFiveView == null) {
                trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
            }
            currentTab = 0;

            viewFlipper.addView(trendFiveView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            buySellTypeRadio.setChecked(true);

            if (ccView == null) {
                ccView = new PbZqCCView(mActivity, messageHandler);
            }
            currentTab = 1;

            viewFlipper.addView(ccView);
        }

        bindTextWatchers();
        setInitPriceAndVolume();
        initNetWorkStateLayout();

        // The detector only sees events that onTouch, the flipper's touch listener, passes to it.
        gestureDetector = new GestureDetector(mActivity, new PbZqGestureListener());
        viewsInitialized = true;

        initViewColors();
        return mView;
    }
    public RadioButton rzmrRadio;
    public char keyChar;

    // 更新主题颜色
    public final void initViewColors() {
        // Applies theme colors by PbThemeManager color id; onThemeChanged calls it again after a
        // theme switch, while the sub-pages color themselves through their own initViewColors.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.zq_jy_frame, "c_6_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_gudong, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_zq_chose_gudong, "c_1_7");

        mView.findViewById(R.id.rl_zq_search_board).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zq_jy_option_choose, "c_1_15");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView, R.id.zq_jy_option_choose, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zq_jy_tv_stock_name, "c_1_6");

        Button cancel = (Button) mView.findViewById(R.id.zq_search_cancel);
        cancel.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_1"));
        cancel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        buttonSubmit.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_1"));
        buttonSubmit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.llayout_zq_jy_order_serach_view_down, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_top, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_history, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.line_bottom, "c_3_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell_amount, "c_1_3");

        mView.findViewById(R.id.pb_jy_zq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_pb_jy_type_choose, "c_1_6");
        TextView zq_chose_gudong2 = (TextView) mView.findViewById(R.id.zq_chose_gudong2);
        zq_chose_gudong2.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        zq_chose_gudong2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mView.findViewById(R.id.ll_zq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.ll_zq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.zq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.zq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin2, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_zq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_zq_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.btn_jy_zq_buy_sell, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_jy_zq_buy_sell_price, "c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_expendable_fund, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_expendable_fund_value, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_occupancy_days, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.bonds_occupancy_days_value, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ll_zq_money, "c_6_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_zzc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_zzc_amount, "c_1_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_ky, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_zq_ky_amount, "c_1_1");

        for (int id : new int[]{R.id.zq_jy_tv_sellpricetext, R.id.zq_jy_tv_buypricetext, R.id.zq_jy_tv_ztpricetext, R.id.zq_jy_tv_dtpricetext}) {
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, id, "c_1_7");
        }
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zq_jy_tv_ztprice, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zq_jy_tv_dtprice, "c_1_3");
        for (int id : new int[]{R.id.pb_zq_wd_radio, R.id.pb_zq_cc_radio, R.id.pb_zq_kc_radio, R.id.pb_zq_zs_radio, R.id.pb_zq_zx_radio,
                R.id.pb_zq_rzrq_ptmr_radio, R.id.pb_zq_rzrq_rzmr_radio, R.id.pb_zq_rzrq_mqhq_radio, R.id.pb_zq_rzrq_ptmc_radio,
                R.id.pb_zq_rzrq_rqmc_radio, R.id.pb_zq_rzrq_mqhk_radio}) {
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, id, "c_1_6");
        }
    }

    /**
     * Margin account test: login type "5", compared case-insensitively; the current user must
     * exist.
     */
    public boolean isRZRQAccount() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        return (user.getLoginType() != null) && (user.getLoginType().equalsIgnoreCase("5"));
    }

    /**
     * Empties trendRecords and redraws the trend frame when it exists.
     */
    public final void clearTrendRecords() {
        trendRecords.clear();
        if (trendLineFrame != null) {
            trendLineFrame.updateAllView();
        }
    }

    /**
     * Sets both price markers to requestId. On an existing keypad the ChaoYi key is enabled only
     * for presets 0 to 2, and -1, which the step buttons pass, disables it; priceTypeFlag is
     * cleared.
     */
    public final void setPriceLimitType(int requestId) {
        lastRequestId = requestId;
        curPriceType = requestId;
        if (priceKeyBoard != null) {
            if (requestId >= 0 && requestId <= 2) {
                priceKeyBoard.setChaoYiEnable(true);
            } else {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        priceTypeFlag = false;
    }

    /**
     * Closes only the two code keyboards; the price and quantity keypads stay.
     */
    public final void dismissKeyBoards() {
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (zmKeyBoard != null) {
            zmKeyBoard.dismiss();
        }
    }

    /**
     * Checks one of the six margin radios for a page id and records the matching type. On the buy
     * view only the three buy ids act and on the sell view only the three sell ids; any other id
     * leaves radios and types as they were.
     */
    public final void updateRZRQRadioChecked(int id) {
        if (mIsBuyOrSellView) {
            switch (id) {
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY:
                    mCurrentRZRQBuyType = ZQRQ_PTMR;
                    ptmrRadio.setChecked(true);
                    rzmrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadio.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR:
                    mCurrentRZRQBuyType = ZQRQ_RZMR;
                    ptmrRadio.setChecked(false);
                    rzmrRadio.setChecked(true);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadio.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ:
                    mCurrentRZRQBuyType = ZQRQ_MQHQ;
                    ptmrRadio.setChecked(false);
                    rzmrRadio.setChecked(false);
                    mqhqRadio.setChecked(true);
                    ptmcRadio.setChecked(false);
                    rqmcRadio.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;
            }
        } else {
            switch (id) {
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL:
                    mCurrentRZRQSellType = ZQRQ_PTMC;
                    ptmrRadio.setChecked(false);
                    rzmrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(true);
                    rqmcRadio.setChecked(false);
                    mqhkRadio.setChecked(false);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC:
                    mCurrentRZRQSellType = ZQRQ_RQMC;
                    ptmrRadio.setChecked(false);
                    rzmrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadio.setChecked(true);
                    mqhkRadio.setChecked(false);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK:
                    mCurrentRZRQSellType = ZQRQ_MQHK;
                    ptmrRadio.setChecked(false);
                    rzmrRadio.setChecked(false);
                    mqhqRadio.setChecked(false);
                    ptmcRadio.setChecked(false);
                    rqmcRadio.setChecked(false);
                    mqhkRadio.setChecked(true);
                    break;
            }
        }
    }

    // 根据搜索匹配股票
    public final void filterSearchResults(String filter) {
        // An empty filter empties the results and shows the history again. Otherwise the history
        // hides and the first character picks the rule: a letter matches the upper-cased filter at
        // the start or end of code or extcode, or anywhere in jianpin; a digit matches the start
        // or end of code exactly; anything else matches anywhere in name. '60' matches '600000'
        // and '000060'.
        searchResults.clear();
        PbStockSearchDataItem stockItem;

        if (filter.length() == 0) {
            // 判断是否有历史
            if (historyItems.size() > 0) {
                historyListView.setVisibility(View.VISIBLE);
                historyTitleView.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }
            searchAdapter.notifyDataSetChanged();
            return;
        }
        historyListView.setVisibility(View.GONE);
        historyTitleView.setVisibility(View.GONE);

        if (allStockItems == null) {
            return;
        }

        for (int i = 0; i < allStockItems.size(); i++) {
            stockItem = allStockItems.get(i);
            char first = filter.charAt(0);
            String firstString = filter.toUpperCase();
            if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {

                String szCodeStr = stockItem.code;
                if (szCodeStr.toUpperCase().startsWith(firstString) || szCodeStr.toUpperCase().endsWith(firstString)) {
                    searchResults.add(stockItem);
                    continue;
                }

                String szExtCodeStr = stockItem.extcode;
                if (szExtCodeStr.toUpperCase().startsWith(firstString) || szExtCodeStr.toUpperCase().endsWith(firstString)) {
                    searchResults.add(stockItem);
                    continue;
                }

                String szJianpin = stockItem.jianpin;
                if (szJianpin.toUpperCase().contains(firstString)) {
                    searchResults.add(stockItem);
                }

            } else if (first >= '0' && first <= '9') {
                String szCodeStr = stockItem.code;
                if (szCodeStr.startsWith(filter) || szCodeStr.endsWith(filter)) {
                    searchResults.add(stockItem);
                }
            } else {
                String szNameStr = stockItem.name;
                if (szNameStr.contains(filter)) {
                    searchResults.add(stockItem);
                }
            }

            if (searchResults.size() >= 100) { // 限制最多显示100个
                break;
            }
        }

        searchAdapter.notifyDataSetChanged();
    }

    // 获取当前合约名称
    public final void loadContractName() {
        // Resets reverse-repo mode, then looks the current code up in its market's name table to
        // show the name and copy GroupFlag and GroupOffset into currentCodeInfo, which later
        // trade-market lookups use. A reverse-repo contract turns the mode on and refreshes its
        // views. Without a usable code the name shows '----'.
        bondsReverseRepoMode = false;
        if (currentCodeInfo == null || currentCodeInfo.ContractID == null || currentCodeInfo.ContractID.isEmpty() || currentCodeInfo.MarketID == 0) {
            accountNameText.setText("----");
            return;
        }

        short nMarket = currentCodeInfo.MarketID;
        String szContractCode = currentCodeInfo.ContractID;

        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(nMarket);
        if (nameTable != null) {
            PbNameTableItem item = new PbNameTableItem();
            nameTable.getItemData(item, nMarket, szContractCode);
            accountNameText.setText(item.ContractName);

            currentCodeInfo.GroupFlag = item.GroupFlag;
            currentCodeInfo.GroupOffset = item.GroupOffset;

            if (PbDataTools.isBondsBackReverse(item)) {
                // 债券逆回购
                bondsReverseRepoMode = true;
                refreshBondsViews(true);
            }

            updateBondsReverseRepoView();
        }
    }

    // 调整五档行情高度
    public final void adjustTrendFiveHeight() {
        // When the upper area is at least 200 dp tall, the five-level page height is set to 200 dp
        // in pixels and the flipper measures all children.
        View fragmentUp = mView.findViewById(R.id.fragment_up);
        int fragmentUpHeight = fragmentUp.getHeight();
        if (PbViewTools.px2dip(mActivity, fragmentUpHeight) >= 200) {
            int trendFiveHeight = PbViewTools.dip2px(mActivity, 200.0F);
            viewFlipper.setMeasureAllChildren(true);
            ViewGroup.LayoutParams lp = trendFiveView.getLayoutParams();
            lp.height = trendFiveHeight;
        }
    }

    /**
     * Shows the order confirmation with the record's name and code, the price text, the quantity
     * and the prefix; the positive button is labelled typeValue and calls submitOrder, and the
     * dialog closes only through its buttons.
     */
    public final void showEntrustConfirmDialog(String buyStr, String amountStr, String typeValue, String price) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();

        // 显示对话框
        alertDialog.setTitle("委托确认")
                .setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ContractID, buyStr, amountStr, price)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(typeValue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //确认
                        submitOrder();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Quantity text passed through PbSTD.StringToInt and back to a string; the reverse-repo
     * request uses it, while Request_WT sends the box text as typed.
     */
    @NonNull
    public final String getInputVolume() {
        int amount = PbSTD.StringToInt(amountEdit.getText().toString());
        return String.valueOf(amount);
    }

    /**
     * confirmDialog is shared with showConfirmDialog. When it is already showing only the message
     * is replaced, so a second message overwrites the first and the existing buttons stay.
     */
    public final void showMessageDialog(String message) {
        if (confirmDialog == null) {
            confirmDialog = new PbAlertDialog(mActivity).builder();
        }
        if (confirmDialog.isShowing()) {
            confirmDialog.setMsg(message);
        } else {
            // 显示对话框
            confirmDialog.setTitle("委托")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Step for the quantity +/- buttons. For a contract PbDataTools.isSHBondsReverseRepo matches
     * it is 100000 / VolUnit, 100000 / 100 = 1000; for isSZBondsReverseRepo it is 1000 / VolUnit,
     * 1000 / 10 = 100. A VolUnit of 0, or any other contract, uses DefaultOrderCount_AddNum_ZQ
     * from preferences, 100 when unset.
     */
    public final int getOrderAddCount() {
        if (currentCodeInfo != null && currentCodeInfo.ContractID != null) {
            // 交易所逆回购
            boolean flag = PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, currentCodeInfo.ContractID);
            if (flag) {
                short volUnit = getNameTableItem().VolUnit;

                if (volUnit != 0) {
                    return 100000 / volUnit;
                }
            } else {
                flag = PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag);
                if (flag) {
                    short volUnit = getNameTableItem().VolUnit;
                    if (volUnit != 0) {
                        return 1000 / volUnit;
                    }
                }
            }
        }

        PbPreferenceEngine pe = PbPreferenceEngine.getInstance();

        // 加减数量
        return pe.getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    /**
     * Shows the estimate for num at price under the quantity box, but only while the activity
     * window has focus. The layout and popup are built once; a popup already showing is closed
     * first and shown again with the new text.
     */
    public final void showPricePopup(int num, float price) {
        if (!(getActivity() != null && getActivity().hasWindowFocus())) {
            return;
        }
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }

        if (null == amountRowLayout || popupPriceText == null) {
            amountRowLayout = new LinearLayout(mActivity);
            amountRowLayout.setBackground(getResources().getDrawable(R.drawable.pb_jy_zq_order_price_pop));
            amountRowLayout.setGravity(Gravity.CENTER);
            popupPriceText = new TextView(mActivity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupPriceText.setLayoutParams(layoutParams);
            popupPriceText.setTextColor(Color.WHITE);
            popupPriceText.setGravity(Gravity.CENTER);
            amountRowLayout.addView(popupPriceText);
        }

        String estimatedAmount = getEstimatedAmountText(num, price);

        popupPriceText.setText(estimatedAmount);

        if (accountPopup == null) {
            accountPopup = new PopupWindow(amountRowLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            accountPopup.setFocusable(false);
            // 设置点击窗口外边窗口消失
            accountPopup.setOutsideTouchable(true);
            // 设置背景后点击外部才能消失
            accountPopup.setBackgroundDrawable(new BitmapDrawable());
            accountPopup.showAsDropDown(amountEdit);
        } else if (!accountPopup.isShowing()) {
            accountPopup.showAsDropDown(amountEdit);
        }
    }
    /**
     * Repeating order-list timer from startRefreshTimer, cancelled by cancelScheduleTimer.
     */
    public Timer scheduleTimer = null;
    /**
     * Delay and period in ms of the repeating order-list timer, taken from computeRequestDelay
     * during quote pushes.
     */
    public long kmslTimerStart = 0L;
    public RadioButton mainRadioButton;
    public char orderCategory;
    /**
     * When true, the price step buttons start from the quote-derived price even while the box
     * holds a typed price.
     */
    public boolean useQuotePrice = false;

    /**
     * Handles page radios and margin type radios. The holdings radio opens page 5 with its 7006
     * request for the MQHQ buy type, else page 6 with its 7106 request for the RQMC sell type,
     * else page 1 with a holdings request. The other page radios call switchSubView with bTitle
     * true.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.pb_zq_cc_radio) {
            if (mCurrentRZRQBuyType == ZQRQ_MQHQ || mCurrentRZRQSellType ==  ZQRQ_RQMC) {
                if (mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                    switchSubView(5, true);
                    requestHoldFZ();
                } else {
                    switchSubView(6, true);
                    requestHoldKR();
                }
            } else {
                switchSubView(1, true);
                requestHoldStock(null, null);
            }
        } else if (i == R.id.pb_zq_kc_radio) {
            switchSubView(2, true);
            requestDRWT();
        } else if (i == R.id.pb_zq_wd_radio) {
            switchSubView(0, true);
        } else if (i == R.id.pb_zq_zs_radio) {
            switchSubView(3, true);
        } else if (i == R.id.pb_zq_zx_radio) {
            switchSubView(4, true);
        } else if (i == R.id.pb_zq_rzrq_ptmr_radio) {
            // A margin type radio records the type, relabels the holdings radio and switches
            // between the holdings page and the matching list page only when the other one is
            // showing; the buyable request is resent in 100 ms because requestKMSL picks its
            // category by type.
            mCurrentRZRQBuyType = ZQRQ_PTMR;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 5) {
                switchSubView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (i == R.id.pb_zq_rzrq_rzmr_radio) {
            mCurrentRZRQBuyType = ZQRQ_RZMR;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 5) {
                switchSubView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (i == R.id.pb_zq_rzrq_mqhq_radio) {
            mCurrentRZRQBuyType = ZQRQ_MQHQ;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_FZ));
            if (mViewSwitcherIndex == 1) {
                switchSubView(5, true);
                requestHoldFZ();
            }
            startRequestKMSLTimer(100);
        } else if (i == R.id.pb_zq_rzrq_ptmc_radio) {
            mCurrentRZRQSellType = ZQRQ_PTMC;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 6) {
                switchSubView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        } else if (i == R.id.pb_zq_rzrq_rqmc_radio) {
            mCurrentRZRQSellType = ZQRQ_RQMC;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_KR));
            if (mViewSwitcherIndex == 1) {
                switchSubView(6, true);
                requestHoldKR();
            }
            startRequestKMSLTimer(100);
        } else if (i == R.id.pb_zq_rzrq_mqhk_radio) {
            mCurrentRZRQSellType = ZQRQ_MQHK;
            buySellTypeRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 6) {
                switchSubView(1, true);
                requestHoldStock(null, null);
            }
            startRequestKMSLTimer(100);
        }
    }

    @Override
    public void onClick(View view) {
        int clickId = view.getId();
        // Plain buys and margin PTMR buys go through requestStockInfo, so the 9137 reply can show
        // a tip first; other margin buy types and every sell go straight to requestWTClick.
        if (clickId == R.id.btn_jy_zq_buy_sell_ll) {
            if (mIsBuyOrSellView) {
                if (isRZRQAccount()) {
                    if (mCurrentRZRQBuyType == ZQRQ_PTMR) {
                        requestStockInfo();
                    } else {
                        requestWTClick(Btn_WT_Buy);
                    }
                } else {
                    requestStockInfo();
                }
            } else {
                requestWTClick(Btn_WT_Sell);
            }

        } else if (clickId == R.id.btn_jy_zq_reset) {
            resetOrderForm();
        } else if (clickId == R.id.zq_option_clear) {
            resetOrderForm();
        } else if (clickId == R.id.zq_jy_iv_hq_detail) {
            // 未登录或者试用页面 在登录信息未完善，不跳转
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                boolean bRequireRegLogin = PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false);
                if (bRequireRegLogin) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
            }
            // The detail page opens only for a non-empty code with a non-zero market, and hideflag
            // and langflag are both sent as "1".
            if (currentCodeInfo != null && !currentCodeInfo.ContractID.isEmpty() && currentCodeInfo.MarketID != 0) {
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(currentCodeInfo.MarketID);
                if (nameTable != null) {
                    PbNameTableItem item = new PbNameTableItem();
                    nameTable.getItemData(item, currentCodeInfo.MarketID, currentCodeInfo.ContractID);
                    Intent intent = new Intent();
                    intent.putExtra("market", item.MarketID);
                    intent.putExtra("code", item.ContractID);
                    intent.putExtra("groupflag", item.GroupFlag);
                    intent.putExtra("hideflag", "1");
                    intent.putExtra("langflag", "1");

                    PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
                    PbUIManager.getInstance().execUICommand(uiCommand);
                }
            }
        } else if (clickId == R.id.pb_jy_zq_price_type) {
            // The price-type pop window is built once with this fragment and messageHandler, using
            // market 1020 while no record is loaded, and gets the current market, or 0, before
            // each show.
            if (priceTypePopWindow == null) {
                short lMarket = 1020;
                if (currentStockRecord != null) {
                    lMarket = currentStockRecord.MarketID;
                }
                priceTypePopWindow = new PbQqSJPopWindow(mActivity, this, lMarket, messageHandler);
            }
            priceTypePopWindow.setOutsideTouchable(true);
            priceTypePopWindow.setFocusable(false);
            priceEdit.getText().toString();
            if (currentStockRecord != null) {
                priceTypePopWindow.resetMarket(currentStockRecord.MarketID);
            } else {
                priceTypePopWindow.resetMarket(0);
            }
            priceTypePopWindow.showAsDropDown(priceBox, 0, 0);

        } else if (clickId == R.id.zq_reduceamount) {
            // Quantity minus: integer text parses directly and decimal text through parseDouble,
            // so '150.0' counts as 150. A negative value becomes '0'; otherwise amountStep is
            // subtracted with a floor of 0, so 150 with step 100 gives 50 and then 0. An empty box
            // stays empty.
            if (currentStockRecord == null) {
                return;
            }

            String str = amountEdit.getText().toString();
            if (str.length() > 0) {
                int var = 0;
                try {
                    var = Integer.parseInt(str);
                } catch (Exception e) {
                    double varD = Double.parseDouble(str);
                    var = (int) varD;
                }
                if (var < 0) {
                    amountEdit.setText("0");
                    return;
                }
                var = var - amountStep;

                if (var < 0) {
                    var = 0;
                }
                String instrString = String.valueOf(var);
                amountEdit.setText(instrString);
            }
        }
            else if (clickId == R.id.zq_addamount) {
            // Quantity plus adds amountStep with no upper limit: 500 with step 100 gives 600.
            if (currentStockRecord == null) {
                return;
            }
            String str = amountEdit.getText().toString();
            if (str.length() > 0) {
                int var = 0;
                try {
                    var = Integer.parseInt(str);
                } catch (Exception e) {
                    double varD = Double.parseDouble(str);
                    var = (int) varD;
                }
                var = var + amountStep;

                String instrString = String.valueOf(var);
                amountEdit.setText(instrString);
            }
        }
            else if (clickId == R.id.zq_reduceprice) {
            // Price minus starts from the quote-derived order price while a preset type is active
            // or useQuotePrice is set, and from the box text otherwise. getPriceByStep applies
            // priceStep with direction flag false at priceDecimals places; the price then counts
            // as typed, and the buyable counts are cleared and asked for again in 100 ms.
            if (currentStockRecord == null) {
                return;
            }

            String str = null;
            if (lastRequestId != -1 || useQuotePrice) {
                str = getOrderPrice(mMMLB);
                if (str.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                str = priceEdit.getText().toString();
            }
            lastRequestId = -1;
            String reducePrice = PbViewTools.getPriceByStep(str, priceStep, false, priceDecimals);
            priceEdit.setText(reducePrice);
            updateBuySellButton(priceEdit.getText().toString());
            setPriceLimitType(-1);
            resetAmountView();
            startRequestKMSLTimer(100);

        } else if (clickId == R.id.zq_addprice) {
            // Price plus mirrors price minus with the direction flag true.
            if (currentStockRecord == null) {
                return;
            }

            String str = null;
            if (lastRequestId != -1 || useQuotePrice) {
                str = getOrderPrice(mMMLB);
                if (str.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                str = priceEdit.getText().toString();
            }
            lastRequestId = -1;
            String addPrice = PbViewTools.getPriceByStep(str, priceStep, true, priceDecimals);
            priceEdit.setText(addPrice);
            updateBuySellButton(priceEdit.getText().toString());
            setPriceLimitType(-1);
            resetAmountView();
            startRequestKMSLTimer(100);
        }
    }

    /**
     * Tip dialog for the 9137 reply: confirm continues with requestWTClick(Btn_WT_Buy) and cancel
     * drops the order. It shares confirmDialog with showMessageDialog, so when that dialog is
     * already open only its message changes and its existing buttons remain.
     */
    public final void showConfirmDialog(String msg) {
        if (confirmDialog == null) {
            confirmDialog = new PbAlertDialog(mActivity).builder();
        }
        if (confirmDialog.isShowing()) {
            confirmDialog.setMsg(msg);
        } else {
            confirmDialog.setTitle("提示")
                    .setMsg(msg).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton(
                            "取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }).setPositiveButton(
                    "确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            requestWTClick(Btn_WT_Buy);
                        }
                    }).show();
        }

    }

    /**
     * Records the theme id so onHiddenChanged can tell whether the theme changed while the page
     * was hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    /**
     * Cancels the buyable and order-list timers and the pending popup close, and closes the
     * keypads and popups.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideAllPopups();
    }


    /**
     * On showing: a changed global option drops the cached holdings row, a changed theme reapplies
     * colors, then defaults, accounts, data and views reload, funds, holdings and orders are
     * queried, quotes resubscribed and messageHandler registered again with PbJYDataManager so
     * trade replies reach this page. On hiding, popups and timers stop.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
            if (currentOption != null && currentCodeInfo != null) {
                if (!(currentOption.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID) && currentOption.MarketID == currentCodeInfo.MarketID)) {
                    holdStockIndex = -1;//切换了全局合约，需要重新制定索引
                }
            }
            String currentTheme = PbThemeManager.getInstance().getCurrentThemeId();
            if (!currentTheme.equals(currentThemeId)) {
                currentThemeId = currentTheme;
                onThemeChanged();
            }

            setInitPriceAndVolume();
            loadShareholderList();
            updateAllData();
            updateAllView();
            queryAccountMoney();

            requestHoldStock(null, null);
            requestDRWT();
            subscribeQuotes(currentCodeInfo, null);
            PbJYDataManager.getInstance().setHandler(messageHandler);
            updateQuantityInput();
        }else {
            hideAllPopups();
        }
    }
    /**
     * When not hidden, runs the same reload as the showing path of onHiddenChanged without
     * setInitPriceAndVolume and the theme check, and also rebinds the quantity keypad, requests
     * the trend on page 3 and notifies the fingerprint controller.
     */
    @Override
    public void onResume() {
        if (!isHidden()) {

            PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
            if (currentOption != null && currentCodeInfo != null) {
                if (!(currentOption.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID) && currentOption.MarketID == currentCodeInfo.MarketID)) {
                    holdStockIndex = -1;//切换了全局合约，需要重新制定索引
                }
            }
            loadShareholderList();
            updateAllData();
            updateAllView();
            queryAccountMoney();
            requestHoldStock(null, null);
            requestDRWT();
            subscribeQuotes(currentCodeInfo, null);
            resetOrderKeyboard();
            PbJYDataManager.getInstance().setHandler(messageHandler);
            updateQuantityInput();
            if (3 == mViewSwitcherIndex) {
                requestTrend();
            }
            PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();
        }
        super.onResume();
    }

    /**
     * Recolors the form and each sub-page already built, then redraws each of those pages.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
        if(trendFiveView!=null){
            trendFiveView.initViewColors();
        }
        if (ccView != null) {
            ccView.initViewColors();
            ccView.notifyDataSet();
        }
        if (kcView != null) {
            kcView.initViewColors();
            kcView.notifydatasetchanged();
        }
        if(trendLineFrame!=null){
            trendLineFrame.initViewColors();
            trendLineFrame.updateAllView();
        }
        if (selfView != null) {
            selfView.initViewColors();
            selfView.notifydatasetchanged();
        }
        if(fzView!=null){
            fzView.initViewColors();
            fzView.updateData();
        }
        if(kyView!=null){
            kyView.initViewColors();
            kyView.updateData();
        }
    }

    /**
     * Touch listener of the flipper: the gesture detector sees every event for fling detection,
     * the event is passed to the page shown, and false leaves it to the flipper as well.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        final View view = viewFlipper.getChildAt(0);
        if (view != null) {
            view.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Estimate text for count at price; in reverse-repo mode VolUnit replaces the price.
     * DecimalFormat '#,###.00' gives '1,050.00' for 100 × 10.5 and '.50' for 0.5, which gets a
     * leading '0'; a zero amount gives '0.00'.
     */
    public final String getEstimatedAmountText(int count, float price) {
        float finalPrice = price;
        if (isAmountLocked()) {
            finalPrice = 1.0f * getNameTableItem().VolUnit;
        }
        double requiredAmount = count * finalPrice;
        String formatAmount = "0.00";
        if (requiredAmount != 0) {
            DecimalFormat fnum = new DecimalFormat("#,###.00");
            formatAmount = fnum.format(requiredAmount);
            if (requiredAmount < 1) {
                formatAmount = "0" + formatAmount;
            }
        }
        return "预估：" + formatAmount + "元";
    }


    public final String getOrderCountText() {
        int count = getOrderAddCount();
        return PbSTD.IntToString(count);
    }

    /**
     * Shows the estimate for rate at the order price and closes it after 3 seconds, removing any
     * earlier pending close first; a '市价' order price shows nothing.
     */
    public final void applyPositionRatio(int rate) {
        if (currentCodeInfo == null) {
            return;
        }
        cancelTimeoutCallback();
        String finalPrice = getOrderPrice(mMMLB);
        if (!"市价".equalsIgnoreCase(finalPrice)) {
            float ftPrice = PbSTD.StringToValue(finalPrice);
            showPricePopup(rate, ftPrice);
            //3秒后隐藏弹窗
            messageHandler.postDelayed(dismissPopupTask, 3 * 1000);
        }
    }

    /**
     * Default quantity: the same reverse-repo rules as getOrderAddCount, 100000 / VolUnit or 1000
     * / VolUnit, otherwise DefaultOrderCount_ZQ from preferences, 100 when unset.
     */
    public final int getDefaultOrderCount() {
        if (currentCodeInfo != null && currentCodeInfo.ContractID != null) {
            if (PbDataTools.isSHBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag, currentCodeInfo.ContractID)) {
                short volUnit = getNameTableItem().VolUnit;
                if (volUnit != 0) {
                    return 100000 / volUnit;
                }
            } else if (PbDataTools.isSZBondsReverseRepo(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag)) {
                short volUnit = getNameTableItem().VolUnit;
                if (volUnit != 0) {
                    return 1000 / volUnit;
                }
            }
        }
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    /**
     * Starts a repeating timer that first fires after kmslTimerStart ms and then every
     * kmslTimerStart ms, calling predictWtStatusChanged and requestDRWT on the timer thread. A
     * value of 0 or less starts nothing, and a running timer is replaced.
     */
    public final void startRefreshTimer() {
        if (kmslTimerStart <= 0) {
            return;
        }
        cancelScheduleTimer();
        scheduleTimer = new Timer();
        scheduleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                predictWtStatusChanged();
                requestDRWT();
            }
        }, kmslTimerStart, kmslTimerStart);
    }

    /**
     * Order-list request; no slot is kept for it.
     */
    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    /**
     * 7006 list query, numbered in slot 13.
     */
    public void requestHoldFZ() {
        requestIds[13] = PbJYDataManager.getInstance().Request_ListQuery(7006, mOwner, mReceiver, -1, null);
    }

    /**
     * 7106 list query, numbered in slot 14.
     */
    public void requestHoldKR() {
        requestIds[14] = PbJYDataManager.getInstance().Request_ListQuery(7106, mOwner, mReceiver, -1, null);
    }

    @Override
    public void requestHqPush() {
        PbCodeInfo codeInfo = PbGlobalData.getInstance().getCurrentOption();
        subscribeQuotes(codeInfo, null);
    }
    /**
     * Holdings query numbered in slot 2; a 6014 reply carrying that number refreshes the holdings
     * page.
     */
    public void requestHoldStock(String market, String code) {
        requestIds[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }
    /**
     * Fraction buttons on the buy view take 1/4, 1/3, 1/2 or, for any other type, all of
     * amountPair[0], rounded down to a multiple of 100: 1250 gives 300, 400, 600 and 1200. A zero
     * base writes '0'.
     */
    public void procTypeInput(int type) {
        int iAmount = 0;
        if (mIsBuyOrSellView) {
            int amount = amountPair[0];
            if (amount == 0) {
                amountEdit.setText("0");
                return;
            }
            if (type == 0) {// 1/4
                amount = amount / 4;
                iAmount = amount / 100 * 100;
            } else if (type == 1) {// 1/3
                amount = amount / 3;
                iAmount = amount / 100 * 100;
            } else if (type == 2) {// 1/2
                amount = amount / 2;
                iAmount = amount / 100 * 100;
            } else {// 全仓
                amount = amount / 1;
                iAmount = amount / 100 * 100;
            }

        } else {
            // On the sell view the base is the held volume: types 0 to 2 round the same way, type
            // 3 takes the whole volume unrounded, 1250 staying 1250, and any other type writes 0.
            int amount = getHoldStockVolume();
            if (amount == 0) {
                amountEdit.setText("0");
                return;
            }
            if (type == 0) {// 1/4
                amount = amount / 4;
                iAmount = amount / 100 * 100;
            } else if (type == 1) {// 1/3
                amount = amount / 3;
                iAmount = amount / 100 * 100;

            } else if (type == 2) {// 1/2
                amount = amount / 2;
                iAmount = amount / 100 * 100;
            } else if (type == 3) {// 全仓
                iAmount = amount / 1;
            }

        }

        amountEdit.setText(PbSTD.IntToString(iAmount));
    }
    public boolean skipAmountCalc = false;
    public float priceFactor;
    // 买卖方向：'0' 买入，'1' 卖出
    public char buySellFlag;
    /**
     * When true, setPriceEditContent shows preset labels in their ChaoYi form; loaded from
     * DefaultOrderMode_CHAOYI_ZQ.
     */
    public boolean chaoYiMode = false;

    /**
     * False from showProgress until a reply closes the dialog; resetWTTimer dispatches its -2000
     * message only while it is still false.
     */
    public boolean autoRefresh = true;
    /**
     * One-shot order timeout timer; resetWTTimer cancels and replaces it.
     */
    public Timer wtTimer = null;

    /**
     * Asks for the buyable quantity at the order price while logged in, numbered in slot 6, with a
     * category by view and margin type: 'a' for RZMR, 'c' for MQHQ, 'g' for RQMC and MQHK, and 'g'
     * or '0' by isRZRQAccount for PTMR, PTMC and the fallback. RQMC also sends a 'b' request in
     * slot 7, whose reply fills amountPair[1]. It runs on the timer thread of
     * startRequestKMSLTimer.
     */
    public void requestKMSL(PbStockRecord stockRecord, char wtPrice) {
        if (stockRecord == null) {
            return;
        }
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null || !pbTradeData.mTradeLoginFlag) {
            return;
        }
        String nStkMarketID = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        String strGDZH = pbTradeData.GetGDZHFromMarket(nStkMarketID, "");
        String strXWH = pbTradeData.GetXWHFromMarket(nStkMarketID);
        // '0' is passed as the side, for which isBuySide is false, so getOrderPrice takes its
        // non-isBuySide branches whatever the view direction.
        String mPrice = getOrderPrice('0');

        if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_RZMR) {
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, 'a', '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, 'c', '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_PTMR) {
            int priceType = isRZRQAccount() ? 'g' : '0';
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, (char) priceType, '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC) {
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, 'g', '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_MQHK) {
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, 'g', '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_PTMC) {
            int priceType = isRZRQAccount() ? 'g' : '0';
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, (char) priceType, '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else {
            int priceType = isRZRQAccount() ? 'g' : '0';
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, (char) priceType, '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        }
        if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC) {
            requestIds[7] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, 'b', '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        }
    }

    /**
     * 点击委托(买入、卖出)
     */
    public void requestWTClick(final int nType) {
        // Validates and prepares an order, then opens a confirmation. It needs a loaded record, a
        // working trade connection and non-empty price and quantity text; the escaped strings go
        // into entrustText, later the confirm button label, and into prefix.
        if (currentStockRecord == null) {
            return;
        }
        boolean canWt = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
        if (!canWt) {
            Toast.makeText(getActivity(), "\u4ea4\u6613\u901a\u9053\u65ad\u5f00\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_SHORT).show();
            return;
        }
        // 获取输入价格
        String price = priceEdit.getText().toString();
        // 获取输入的数量
        String amount = amountEdit.getText().toString();
        // 首先判断价格是否为空
        if (price.isEmpty()) {
            showMessageDialog("请输入委托价格");
            return;
        }
        if (amount.isEmpty()) {
            showMessageDialog("请输入委托数量");
            return;
        }
        String entrustText = "";
        // For margin accounts nType and the stored type give 'g' and 'h' for plain buy and sell,
        // 'a' and 'c' for the other buys and 'b' and 'd' for the other sells, with buySellFlag '0'
        // for buys and '1' for sells; other accounts use '0' and '1'.
        if (isRZRQAccount()) {
            if (nType == Btn_WT_Buy && mCurrentRZRQBuyType == ZQRQ_PTMR) {
                mMMLB = 'g';
                buySellFlag = '0';
                entrustText = "\u786e\u8ba4\u4e70\u5165";
            } else if (nType == Btn_WT_Sell && mCurrentRZRQSellType == ZQRQ_PTMC) {
                mMMLB = 'h';
                buySellFlag = '1';
                entrustText = "\u786e\u8ba4\u5356\u51fa";
            } else if (nType == Btn_WT_Buy && mCurrentRZRQBuyType == ZQRQ_RZMR) {
                mMMLB = 'a';
                buySellFlag = '0';
                entrustText = "\u786e\u8ba4\u878d\u8d44\u4e70\u5165";
            } else if (nType == Btn_WT_Buy && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                mMMLB = 'c';
                buySellFlag = '0';
                entrustText = "\u786e\u8ba4\u4e70\u5238\u8fd8\u5238";
            } else if (nType == Btn_WT_Sell && mCurrentRZRQSellType == ZQRQ_RQMC) {
                mMMLB = 'b';
                buySellFlag = '1';
                entrustText = "\u786e\u8ba4\u878d\u5238\u5356\u51fa";
            } else if (nType == Btn_WT_Sell && mCurrentRZRQSellType == ZQRQ_MQHK) {
                mMMLB = 'd';
                buySellFlag = '1';
                entrustText = "\u786e\u8ba4\u5356\u5238\u8fd8\u6b3e";
            }
        } else {
            if (nType == Btn_WT_Buy) {
                mMMLB = '0';
                buySellFlag = '0';
                entrustText = "\u786e\u8ba4\u4e70\u5165";
            } else if (nType == Btn_WT_Sell) {
                mMMLB = '1';
                buySellFlag = '1';
                entrustText = "\u786e\u8ba4\u5356\u51fa";
            }
        }
        // 委托价格
        String wtPrice = getOrderPrice(mMMLB);
        buySellText = wtPrice;
        // For modes 15 to 21 the price text sent and shown is replaced by a fixed label; other
        // modes keep the typed or quote-derived price from getOrderPrice.
        switch (lastRequestId) {
            case 20://五档即成剩撤
                wtPrice = "\u4e94\u6863\u5373\u6210\u5269\u64a4";
                buySellText = wtPrice;
                break;
            case 21://五档即成转限
                wtPrice = "\u4e94\u6863\u5373\u6210\u8f6c\u9650";
                buySellText = wtPrice;
                break;
            case 15://对手方最优
                wtPrice = "\u5bf9\u624b\u65b9\u6700\u4f18";
                buySellText = wtPrice;
                break;
            case 16://本方最优
                wtPrice = "\u672c\u65b9\u6700\u4f18";
                buySellText = wtPrice;
                break;
            case 17://即时成交剩撤
                wtPrice = "\u5373\u65f6\u6210\u4ea4\u5269\u64a4";
                buySellText = wtPrice;
                break;
            case 18:
                wtPrice = "\u4e94\u6863\u5373\u6210\u5269\u64a4";
                buySellText = wtPrice;
                break;
            case 19://全额成交或撤
                wtPrice = "\u5168\u989d\u6210\u4ea4\u6216\u64a4";
                buySellText = wtPrice;
                break;
        }

        if (nType == Btn_WT_SellOpen && !skipAmountCalc) {
            String.format("%.2f", priceFactor * PbSTD.StringToValue(amount));
        }

        String prefix = "";
        if (nType == Btn_WT_Buy) {
            prefix = "\u4e70\u5165";
        } else if (nType == Btn_WT_Sell) {
            prefix = "\u5356\u51fa";
        }
        // Buy categories '0' and 'g' look the contract up in the PbStockSigningListReader map; a
        // rule with message text shows it first, and its confirm button reaches the normal
        // confirmation through onSubmitClick. Other categories, and contracts without such a rule,
        // go straight to the confirmation.
        if (mMMLB == '0' || mMMLB == 'g') {
            ArrayMap<String, PbStockSigningListReader.ConfigBean> mapRuls = PbStockSigningListReader.getInstance().getMapRuls();
            PbStockSigningListReader.ConfigBean config = null;
            if (null != mapRuls) {
                config = mapRuls.get(currentStockRecord.ContractID);
            }
            if (null != config && !TextUtils.isEmpty(config.msgContent)) {
                final String confirmPrice = wtPrice;
                final String confirmText = entrustText;
                final String confirmPrefix = prefix;
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setMsg(config.msgContent)
                        .setPositiveButton("\u786e\u8ba4", v -> onSubmitClick(confirmPrice, amount, confirmText, confirmPrefix, v)).show();
            } else {
                showEntrustConfirmDialog(wtPrice, amount, entrustText, prefix);
            }
        } else {
            showEntrustConfirmDialog(wtPrice, amount, entrustText, prefix);
        }
    }

    /**
     * 启动委托超时定时器
     */
    public final void resetWTTimer() {
        // Replaces any running order timeout with a one-shot timer of getWtTimeout() × 1000 ms, so
        // 30 gives 30000 ms, and its posted runnable waits 500 ms more. It then closes the
        // progress dialog and, when autoRefresh is still false because no reply has reset it,
        // dispatches a -2000 message for the current trade cid.
        if (wtTimer != null) {
            wtTimer.cancel();
        }
        wtTimer = null;
        wtTimer = new Timer();
        wtTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
                            if (!autoRefresh) {
                                messageHandler.dispatchNetMsg(-2000, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 获取当前合约的持仓数量
     */
    public final int getHoldStockVolume() {
        // Held volume of the current contract from field 137. A holdings copy with no keys is
        // reloaded first. With holdStockIndex at -1 each row's trade market and code are mapped to
        // quote values and compared with currentCodeInfo, and the first match is cached; a cached
        // index is used as is while inside the list. No data array or no match gives 0.
        int holdStockVol = 0;
        if (holdStockCopy != null && holdStockCopy.size() == 0) {
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }
        if (holdStockCopy != null) {
            JSONArray arry = (JSONArray) holdStockCopy.get("data");
            if (arry == null) {
                return 0;
            }
            // 匹配一次
            if (holdStockIndex == -1) {
                if (currentCodeInfo != null) {
                    int size1 = arry.size();
                    if (size1 > 0) {
                        for (int i = 0; i < arry.size(); i++) {
                            JSONObject item = (JSONObject) arry.get(i);
                            String code = item.getAsString("63");
                            String marketStr = item.getAsString("54");
                            StringBuffer retCode = new StringBuffer();
                            StringBuffer retMarketID = new StringBuffer();
                            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketStr, code,
                                    retCode, retMarketID);
                            if (currentCodeInfo.MarketID == market && currentCodeInfo.ContractID.equalsIgnoreCase(retCode.toString())) {
                                holdStockIndex = i;
                                break;
                            }
                        }
                    }
                }
            }
            if (holdStockIndex != -1 && holdStockIndex <= arry.size() - 1) {
                JSONObject jsonObject = (JSONObject) arry.get(holdStockIndex);
                holdStockVol = (int) PbSTD.StringToDouble(jsonObject.getAsString("137"));
            }
        }
        return holdStockVol;
    }

    /**
     * 取消超时
     */
    public final void cancelTimeoutCallback() {
        // Removes a pending estimate-popup close posted by applyPositionRatio.
        messageHandler.removeCallbacks(dismissPopupTask);
    }

    public void selfUpdate() {
        // Queries funds and orders and shows the progress dialog, which restarts the order
        // timeout.
        queryAccountMoney();
        requestDRWT();
        showProgress();
    }

    /**
     * Routes a quick button by the quantity keypad's input type: 0 fraction through procTypeInput,
     * 1 money through fillFixMoney, 2 fixed count through fillFixCount; other types, or no keypad
     * yet, do nothing.
     */
    public void setFixAmountContent(int type) {
        if (orderCountKeyBoard == null) {
            return;
        }
        switch (orderCountKeyBoard.getCurrentInputType()) {
            case 0:
                procTypeInput(type);
                break;
            case 1:
                fillFixMoney(type);
                break;
            case 2:
                fillFixCount(type);
                break;
        }
    }

    /**
     * Restores saved price defaults: DefaultOrderMode_ZQ, 0 when unset, picks the sKjbjTypesSH
     * label put in the box, and DefaultOrderMode_CHAOYI_ZQ sets chaoYiMode; then amountStep and
     * the default quantity are refreshed.
     */
    public final void setInitPriceAndVolume() {
        chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        lastRequestId = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[lastRequestId]);
        refreshMaxAmount();
        fillDefaultAmount();
    }

    /**
     * Puts a price or preset label in the box and derives the mode from it. amountDecimals works
     * as a table switch: 9 for market 1001 picks the SZZQ tables, 8 for other markets the SHZQ
     * tables, and without a record the previous value stays, starting at 2, which also means SHZQ.
     * A label found gives the mode at the same index; empty or unknown text gives -1.
     */
    public final void setPriceEditContent(String price) {
        int iPos = 0;
        if (currentStockRecord != null) {
            if (currentStockRecord.MarketID == 1001) {
                amountDecimals = 9;
            } else {
                amountDecimals = 8;
            }
        }

        if (amountDecimals == 9) {
            iPos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZZQ, price);
            if (price.isEmpty() || iPos < 0) {
                lastRequestId = -1;
            } else {
                lastRequestId = PbQqSJPopWindow.sKjbjModeSZZQ[iPos];
            }
        } else {
            iPos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHZQ, price);
            if (price.isEmpty() || iPos < 0) {
                lastRequestId = -1;
            } else {
                lastRequestId = PbQqSJPopWindow.sKjbjModeSHZQ[iPos];
            }
        }
        // the price the page sends (getOrderPrice) follows the type of the label put in the box
        curPriceType = lastRequestId;
        // In ChaoYi mode the box shows the sKjbjTypesSH label for the mode with its last character
        // replaced by the IDS_ChaoYi text.
        if (chaoYiMode == true) {
            price = PbQqSJPopWindow.sKjbjTypesSH[lastRequestId];
            price = price.substring(0, price.length() - 1) + getResources().getString(R.string.IDS_ChaoYi);
        }
        priceEdit.setText(price);
        // 给button赋值
        String priceBtn = getOrderPrice(mMMLB);
        updateBuySellButton(priceBtn);

        // Modes -1 to 4 count as limit prices: the limit label shows, the pop window returns to
        // its first entry and the step buttons are enabled; other modes show the market label and
        // disable the step buttons.
        if (lastRequestId == -1 || lastRequestId == 0 || lastRequestId == 1 || lastRequestId == 2 || lastRequestId == 3
                || lastRequestId == 4) {
            bidLabel.setText(mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
            if (priceTypePopWindow != null) {
                priceTypePopWindow.setCurrentSelected(0);
                if (priceTypePopWindow.isShowing()) {
                    priceTypePopWindow.dismiss();
                }
            }
            addPriceView.setEnabled(true);
            cancelDivider.setEnabled(true);
        } else {
            bidLabel.setText(mActivity.getResources().getString(R.string.IDS_ZQ_ShiJia));

            addPriceView.setEnabled(false);
            cancelDivider.setEnabled(false);
        }
    }

    /**
     * Shows the sending dialog and starts the order timeout, closing an old dialog first; with the
     * trade connection down it only toasts. autoRefresh goes false here and back to true in the
     * replies that close the dialog, which is what resetWTTimer checks on timeout.
     */
    public void showProgress() {
        dissmissProgress();
        boolean canWt = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
        if (!canWt) {
            Toast.makeText(getActivity(), "\u4ea4\u6613\u901a\u9053\u65ad\u5f00\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_SHORT).show();
            return;
        }
        autoRefresh = false;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        resetWTTimer();
    }

    /**
     * 启动请求可买可卖定时器
     */
    public final void startRequestKMSLTimer(long timeDelay) {
        // Debounces the buyable request: each call cancels the pending one, so calls closer
        // together than the delay send one request. Nothing is scheduled while the price box is
        // empty; the task runs on a timer thread and skips a missing record or empty code.
        stopRequestKMSLTimer();
        String priceStr = priceEdit.getText().toString();
        if (priceStr.length() > 0) {
            kmslTimer = new Timer();
            kmslTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    char wtPrice = getPriceTypeCode();
                    if (currentStockRecord == null) {
                        return;
                    }
                    if (currentStockRecord.ContractID.isEmpty()) {
                        return;
                    }
                    requestKMSL(currentStockRecord, wtPrice);
                }
            }, timeDelay);
        }
    }

    /**
     * 停止请求可买可卖定时器
     */
    public final void stopRequestKMSLTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    /**
     * Name-table entry for currentCodeInfo, which must be set; a market without a name table
     * returns a new item with its default fields.
     */
    public final PbNameTableItem getNameTableItem() {
        PbNameTableItem item = new PbNameTableItem();
        short market = currentCodeInfo.MarketID;
        String code = currentCodeInfo.ContractID;
        PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable(market);
        if (pbNameTable != null) {
            pbNameTable.getItemData(item, market, code);
        }
        return item;
    }

    public final void cancelScheduleTimer() {
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
        }
        scheduleTimer = null;
    }

    /**
     * Cuts text after the second decimal digit without rounding: '12.3456' gives '12.34', while
     * '12.3', '12', empty text and null come back unchanged.
     */
    public final String truncateToTwoDecimals(String input) {
        if (input == null || input.isEmpty()) {
            return input; // 如果输入为空或null，直接返回
        }
        int length = input.length();
        int dotIndex = input.indexOf(".");
        if (dotIndex != -1 && length - dotIndex > 2) {
            return input.substring(0, dotIndex + 3); // 截取到小数点后两位
        }
        return input; // 不需要处理，直接返回原字符串
    }

    /**
     * 可见时同步可用资金显示
     */
    public final void syncExpendableFundView() {
        // Copies availableFundView's text into the reverse-repo fund view while that view exists
        // and is visible.
        if (accountAnchorText != null && accountAnchorText.getVisibility() == View.VISIBLE) {
            accountAnchorText.setText(availableFundView.getText());
        }
    }

    /**
     * 全部数据更新
     */
    public void updateAllData() {
        // Reloads the current contract with its buyable request, the funds cache and the holdings
        // page, then labels the account for the contract or resets the form when there is none.
        updateOptionData(false);
        updateZJData();
        updateChiCang(false);
        selectCurrentOptionTab();
    }

    public void updateAllView() {
        // Redraws the code box, name and quote header, then the funds labels.
        updateHQView("", false, false);
        updateZjInfoViews();
    }

    /**
     * Swaps between the normal quantity block and the reverse-repo block. In reverse-repo mode the
     * two value views are found on first use, the fund view is synced, the days view is reset to
     * IDS_Null and queryMaxTradeQty asks for the number the 9133 reply writes back into it.
     */
    public void updateBondsReverseRepoView() {
        if (bondsReverseRepoMode) {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.GONE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.VISIBLE);
            if (accountAnchorText == null) {
                accountAnchorText = mView.findViewById(R.id.bonds_expendable_fund_value);
            }
            syncExpendableFundView();
            if (occupancyDaysText == null) {
                occupancyDaysText = mView.findViewById(R.id.bonds_occupancy_days_value);
            }
            occupancyDaysText.setText(getResources().getString(R.string.IDS_Null));
            queryMaxTradeQty(currentCodeInfo, getPriceTypeCode());
        } else {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Shows text as the price on the order button, or '--' when the text is empty or mBtnBuySell
     * was not found.
     */
    public void updateBuySellButton(String text) {
        if (TextUtils.isEmpty(text) || mBtnBuySell == null) {
            mPriceTextview.setText("--");
        } else {
            mPriceTextview.setText(text);
        }
    }

    /**
     * With querryHold the holdings are read again into holdStockData and a deep copy, the holdings
     * page gets the copy and quotes are resubscribed; without it the page only redraws its current
     * data.
     */
    public void updateChiCang(boolean querryHold) {
        if (querryHold) {
            // 获取交易数据
            if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                return;
            }
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }

        if (ccView != null) {
            if (querryHold) {
                ccView.updateData(holdStockCopy);
                subscribeQuotes(null, null);
            } else {
                ccView.notifyDataSet();
            }
        }
    }
    /**
     * Same view as gudongTextView, bound in initView; updateShareholderLabel writes the account
     * label through it.
     */
    public TextView shGdzhTextView;// 股东账户
    public ImageView clearImageView;
    public PbZqKCView zqKCView; // 可撤窗口
    public PbAutoScaleTextView autoScaleTextView;
    public JSONObject stockDataJson;
    public ArrayList<PbGdzhData> listGDZH;
    public EditText priceEditText;// 价格
    public EditText countEditText;// 股票数量
    public LinearLayout editPriceLayout;
    public TextView maxBuyCountTextView;
    public TextView avlCountTextView;
    public ArrayList<PbStockSearchDataItem> items;
    public float normalOrderPrice;
    public boolean viewReady = false;
    public Timer mRequestKMSLTimer = null;
    public long mRequestKMSLTimerStart = 0L;
    public int curPriceType = -1;      // 当前价格类型
    /**
     * When true, getOrderPrice moves the preset quote price by priceStep instead of using it
     * directly.
     */
    public boolean useStepPrice = false;

    /**
     * Refreshes the code box and name, skipped when bReset is true as for quote pushes, and the
     * quote header. With fillDefaultCount it also resets the price type, labels the account for
     * the contract's market and writes the quantity: a non-empty contractID outside reverse-repo
     * mode goes into the box as is, so updateTradeOrderOptionData("300") gives 300 and "" gives
     * the default count.
     */
    public void updateHQView(String contractID, boolean fillDefaultCount, boolean bReset) {
        if (currentCodeInfo != null && !bReset) {
            autoCompleteCodeInput.setText(currentCodeInfo.ContractID);
            loadContractName();
        }
        if (currentCodeInfo != null && fillDefaultCount == true) {

            if (priceTypePopWindow != null) {
                priceTypePopWindow.initSelected();
            }
            // 加载对应股东账号
            for (int i = 0; i < listGDZH.size(); i++) {
                if (listGDZH.get(i).mTradeMarket.equalsIgnoreCase(PbTradeData.GetTradeMarketFromHQMarket(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag))) {
                    updateShareholderLabel(i);
                    break;
                }
            }
            setInitPriceAndVolume();

            if (!contractID.isEmpty() && !isAmountLocked()) {
                countEditText.setText(contractID);
            } else {
                int buy_count = getDefaultOrderCount();
                countEditText.setText(String.valueOf(buy_count));
            }
        }
        if (currentStockRecord != null) {
            updateStockPriceViews();
        }

        // With a preset type, the order button shows its current quote-derived price.
        if (curPriceType != -1){
            updateBuySellButton(getOrderPrice(mMMLB));
        }
    }

    /**
     * Writes the two counts into their views once initView has bound them.
     */
    public void updateKMSLView(int[] kmsl) {
        if (!viewsInitialized){
            return;
        }
        String s1 = String.valueOf(kmsl[0]);
        maxBuyCountTextView.setText(s1);
        String s2 = String.valueOf(kmsl[1]);
        avlCountTextView.setText(s2);
    }

    /**
     * Resolves the current contract: a one-shot code from getCurrentCodeInfoForStock wins and is
     * cleared after use, else the global current option. When the quote cache holds its record,
     * that becomes currentStockRecord, the global option is rebuilt with its group flag and a
     * buyable request follows in 100 ms; otherwise one is scheduled after 1000 ms.
     * bIgnoreStockRecord true skips both requests.
     */
    public void updateOptionData(boolean bIgnoreStockRecord)
    {
        currentCodeInfo = PbGlobalData.getInstance().getCurrentCodeInfoForStock();
        if (currentCodeInfo == null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }else{
            PbGlobalData.getInstance().setCurrentCodeInfoForStock(null);
        }

        if (currentCodeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false)) {
                currentStockRecord = stockRecord;
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.MarketID = currentStockRecord.MarketID;
                codeInfo.ContractID = currentStockRecord.ContractID;
                codeInfo.GroupFlag = currentStockRecord.GroupFlag;
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                if (!bIgnoreStockRecord){
                    startRequestKMSLTimer(100);
                }
            }else{
                if (!bIgnoreStockRecord){
                    startRequestKMSLTimer(1000);
                }
            }
            updatePriceUnitLabels();
        }
    }

    public void updateTradeOrderOptionData(String optionKey)
    {
        updateOptionData(false);
        updateHQView(optionKey, true, false);
    }


    // 查询资金
    public final void updateZJData() {
        // Takes the funds reply cached on the current trade data as cacheJson, which
        // updateZjInfoViews reads.
        if (cacheJson == null) {
            cacheJson = new JSONObject();
        }
        cacheJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * Watcher on the code box; onTextChanged shows the clear button for non-empty text and
     * refilters the search list on every change.
     */
    public class OptionTextWatcher implements TextWatcher {
        public TextView nameTextView;
        public EditText editText;
        public String lastString;

        public OptionTextWatcher(EditText editText, TextView nameTextView) {
            this.editText = editText;
            this.nameTextView = nameTextView;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            editText.setSelection(length);

            // When the length changed and the text before the change equaled the current record's
            // contract name, the selection is dropped here and in PbGlobalData, so editing the box
            // ends that selection.
            if (lastString != null && !lastString.isEmpty() && lastString.length() != editText.length()) {
                if (currentCodeInfo != null && currentStockRecord != null &&
                        currentStockRecord.ContractName.equals(lastString)) {
                    // 重置标的的相关信息
                    currentCodeInfo = null;
                    currentStockRecord = null;
                    PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastString = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            filterSearchResults(editText.getText().toString());
        }
    }

    /**
     * Keeps the cursor at the end and clears relatedTextView when the box becomes empty;
     * bindTextWatchers passes null for both boxes.
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView relatedTextView;

        public TradeTextWatcher(EditText editText, TextView relatedTextView) {
            this.editText = editText;
            this.relatedTextView = relatedTextView;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            editText.setSelection(length);

            // 输入清空时同步清空关联文本
            if (length == 0) {
                if (relatedTextView != null) {
                    relatedTextView.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Fling handler for the flipper; onScroll consumes every scroll.
     */
    public class PbZqGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // A fling counts when it moves more sideways than vertically and over 100 dp sideways.
            // distanceX is start minus end, so a leftward drag is positive and steps tab 0 to 4,
            // then 3, 2, 1 and back to 0, while a rightward drag steps 0, 1, 2, 3, 4, 0; tabs 5
            // and 6 move like tab 1.
            final float distanceX = (e1.getX() - e2.getX());
            final float distanceY = (e1.getY() - e2.getY());
            int x = PbViewTools.px2dip(mActivity, Math.abs(distanceX));
            if (Math.abs(distanceY) < Math.abs(distanceX) && x > 100) {//左右滑动
                PbLog.d("FILL:", velocityY + ":" + velocityX);
                if (distanceX > 0.0f) {
                    if (currentTab == 0) {
                        // Each move unchecks the old radio, checks the new one and calls
                        // onCheckedChanged directly with a null group.
                        entrustRadio.setChecked(false);
                        radioOption5.setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_zx_radio);
                    } else if (currentTab == 1 || currentTab == 5 || currentTab == 6) {
                        buySellTypeRadio.setChecked(false);
                        entrustRadio.setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_wd_radio);
                    } else if (currentTab == 2) {
                        kcRadio.setChecked(false);
                        buySellTypeRadio.setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_cc_radio);
                    } else if (currentTab == 3) {
                        radioOption4.setChecked(false);
                        kcRadio.setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_kc_radio);
                    } else if (currentTab == 4) {
                        radioOption5.setChecked(false);
                        radioOption4.setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_zs_radio);
                    }
                } else {
                    if (currentTab == 0) {
                        entrustRadio.setChecked(false);
                        buySellTypeRadio.setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_cc_radio);
                    } else if (currentTab == 1 || currentTab == 5 || currentTab == 6) {
                        buySellTypeRadio.setChecked(false);
                        kcRadio.setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_kc_radio);
                    } else if (currentTab == 2) {
                        kcRadio.setChecked(false);
                        radioOption4.setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_zs_radio);
                    } else if (currentTab == 3) {
                        radioOption4.setChecked(false);
                        radioOption5.setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_zx_radio);
                    } else if (currentTab == 4) {
                        radioOption5.setChecked(false);
                        entrustRadio.setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_wd_radio);
                    }
                }
            }
            return true;

        }
    }

    // 根据当前价格类型和买卖方向取委托价格
    public final String getOrderPrice(char isBuyide){
        // Order price text for category isBuyide: empty without a record, and the box text while
        // curPriceType is -1 and useStepPrice is off. Preset 0 reads quote field 72 when isBuySide
        // is true and 73 otherwise, preset 2 the reverse, preset 1 the latest price, and any other
        // preset the IDS_QQ_ShiJia text.
        if (currentStockRecord == null){
            return  "";
        }

        String price = "";
        if (curPriceType == -1 || useStepPrice){
            // With useStepPrice the same quote fields pass through getPriceByStep with priceStep,
            // and an empty or '----' quote gives "0".
            if (useStepPrice){
                if (curPriceType == 0){
                    if (isBuySide(isBuyide)){
                        String current_sell1 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if ((current_sell1 == null || current_sell1.isEmpty() || current_sell1.equalsIgnoreCase("----"))) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(current_sell1, priceStep, false, priceDecimals);
                    }else{
                        String current_buy1 = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if ((current_buy1 == null || current_buy1.isEmpty() || current_buy1.equalsIgnoreCase("----"))) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(current_buy1, priceStep, true, priceDecimals);
                    }
                }else if (curPriceType == 1){
                    String current_price =  String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
                    if ((current_price == null || current_price.isEmpty() || current_price.equalsIgnoreCase("----"))) {
                        return "0";
                    }
                    if (isBuySide(isBuyide)){
                        price = PbViewTools.getPriceByStep(current_price, priceStep, false, priceDecimals);
                    }else{
                        price = PbViewTools.getPriceByStep(current_price, priceStep, true, priceDecimals);
                    }
                }else if (curPriceType == 2){
                    if (isBuySide(isBuyide)){
                        String current_buy1 = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if ((current_buy1 == null || current_buy1.isEmpty() || current_buy1.equalsIgnoreCase("----"))) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(current_buy1, priceStep, false, priceDecimals);
                    }else{
                        String current_sell1 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if ((current_sell1 == null || current_sell1.isEmpty() || current_sell1.equalsIgnoreCase("----"))) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(current_sell1, priceStep, true, priceDecimals);
                    }

                }

            }else{
                price = priceEditText.getText().toString();
            }

        }else{
            if (curPriceType == 0){
                if (isBuySide(isBuyide)){
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                }else{
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                }
            }else if (curPriceType == 1){
                price = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
            }else if (curPriceType == 2){
                if (isBuySide(isBuyide)){
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                }else{
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                }
            }else{
                price = getResources().getString(R.string.IDS_QQ_ShiJia);
            }
        }

        return price;
    }

    // 数量文本可见时显示数量
    public final void setQuantityText(int number) {
        // Writes number only while occupancyDaysText exists and is visible.
        if (occupancyDaysText != null&& occupancyDaysText.getVisibility() == View.VISIBLE) {
            occupancyDaysText.setText(String.valueOf(number));
        }
    }

    /**
     * Maps curPriceType to the code sent with orders and buyable requests: 18 and 20 give 'a', 21
     * 'b', 17 'c', 19 'd', 15 'e', 16 'f', and every other value, -1 included, '0'.
     */
    public final char getPriceTypeCode(){
        char typeCode = '0';
        switch (curPriceType) {
            case 18:
            case 20:
                typeCode = 'a';
                break;
            case 21:
                typeCode = 'b';
                break;
            case 17:
                typeCode = 'c';
                break;
            case 19:
                typeCode = 'd';
                break;
            case 15:
                typeCode = 'e';
                break;
            case 16:
                typeCode = 'f';
                break;
        }
        return typeCode;
    }

    /**
     * Sets amountStep from getOrderAddCount and shows that step on the two quantity step labels.
     */
    public final void refreshMaxAmount() {
        amountStep = getOrderAddCount();
        String order_count = getOrderCountText();
        commissionText.setText(order_count);
        downMin2Text.setText(order_count);
    }

    /**
     * UTF-8 decoding for history strings; an unsupported-encoding error gives an empty string.
     */
    public final String decodeUtf8(byte[] bys) {
        try {
            return new String(bys, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the default quantity into the box, which fires both quantity watchers.
     */
    public final void fillDefaultAmount() {
        int buy_count = getDefaultOrderCount();
        countEditText.setText(PbSTD.IntToString(buy_count));
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindTextWatchers() {
        priceEditText.addTextChangedListener(new TradeTextWatcher(priceEditText, null));
        priceEditText.setOnTouchListener((view, event) -> onPriceKeyTouch(view, event));
        countEditText.addTextChangedListener(new TradeTextWatcher(countEditText, null));
        countEditText.setOnTouchListener((view, event) -> onCountKeyTouch(view, event));
    }

    /**
     * Labels the account at index with a market prefix and records index in selectedGdzhIndex,
     * which submitOrder reads. Prefixes exist for the two market strings loadShareholderList
     * assigns; another market gives an empty label but still selects the index.
     */
    public final void updateShareholderLabel(int index) {
        PbGdzhData gdzh = listGDZH.get(index);
        StringBuilder builder = new StringBuilder();
        String market = gdzh.mTradeMarket;
        if (market == "SHSE-A") { // sh
            builder.append("沪A-");
            builder.append(gdzh.mGdzh);
        } else if (market == "SZSE-A") { // sz
            builder.append("深A-");
            builder.append(gdzh.mGdzh);
        }
        shGdzhTextView.setText(builder.toString());

        selectedGdzhIndex = index;
    }

    /**
     * Rebuilds the account list, shared by listGDZH and gdzhList, with every SHSE-A account first
     * and then every SZSE-A account, so indexes count through the SHSE-A accounts before the
     * SZSE-A ones. Without trade data the list stays empty.
     */
    public final void loadShareholderList() {
        listGDZH = gdzhList = new ArrayList<PbGdzhData>();
        PbTradeData myTrade = PbJYDataManager.getInstance().getCurrentTradeData();
        if (myTrade == null) {
            return;
        }

        // sh stock
        ArrayList<String> shList = myTrade.GetStockGDZHFromMarket("SHSE-A");
        // sz stock
        ArrayList<String> szList = myTrade.GetStockGDZHFromMarket("SZSE-A");

        if (listGDZH.size() > 0) {
            return;
        }

        // 沪A
        if (shList.size() > 0) {
            for (int i = 0; i < shList.size(); i++) {
                PbGdzhData data = new PbGdzhData("SHSE-A", shList.get(i));
                listGDZH.add(data);
            }
        }
        // 深A
        if (szList.size() > 0) {
            for (int i = 0; i < szList.size(); i++) {
                PbGdzhData data = new PbGdzhData("SZSE-A", szList.get(i));
                listGDZH.add(data);
            }

        }
    }

    /**
     * Redraws the cancel page through zqKCView, which switchSubView sets when it builds that page.
     */
    public final void refreshKcView() {// 刷新可撤窗口
        if (zqKCView != null) {
            zqKCView.updateData();
        }
    }

    /**
     * True for '1', 'h', 'b', 'd' and 'D', the categories requestWTClick assigns for sells plus
     * the dtype submitOrder uses off the buy page; buy categories such as '0', 'g', 'a' and 'c'
     * give false.
     */
    public final boolean isBuySide(char isBuyide){
        return (isBuyide == '1' || isBuyide == 'h'
                || isBuyide == 'b' ||  isBuyide == 'd' || isBuyide == 'D');
    }
}
