package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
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
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.app.Activity;
import android.widget.Button;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import com.galrero.hqunit.PbNameTableItem;
import android.view.ViewGroup;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import android.view.inputmethod.InputMethodManager;
import java.util.HashMap;
import com.galrero.hqunit.PbNameTable;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.data.PbSelfStockManager;
import android.view.LayoutInflater;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbJYDefine;
import android.content.Context;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.InputType;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbMarketInfo;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.TimerTask;

/**
 * 贵金属
 * 功    能：金属交易主界面
 * Trade order screen: the fragment itself receives clicks, radio-group changes, list item clicks
 * and touches, so one handler per listener type must tell its sources apart by view id.
 * Order-entry fragment that dispatches every asynchronous quote and trade reply through mHandler.
 * Replies are matched to the request they answer by function number and by the request numbers in
 * getRequestCodes.
 * Order entry page with custom price, count and code keyboards. Price entry tracks whether the
 * field holds a typed number or a quick-price label through the selected key index, the price type
 * and the lock flag.
 * Order-entry fragment for gold-exchange contracts. Each row of holdStockCopy "data" is a
 * position; every read in this file uses field "63" as the contract code, "54" as the market,
 * "135" as the quantity and "137" as the value that gets replaced with quantity minus frozen
 * quantity when it is the sentinel "-99999999".
 * @Description 贵金属交易下单主页面
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener,
        View.OnTouchListener {

    public static final int ALL_IN_CC = 3;
    public static final int BUY_IN_CC = 1;

    /**
     * Button codes that onClick passes to requestWTClick: 100 from the buy view and 101 from the
     * sell view. requestWTClick sets buySellFlag '0' for 100 and '1' for 101; any other code
     * leaves both flags as they were and the dialog texts empty.
     */
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellOpen = 101;
    /**
     * Choice codes. The spot radios store 200 to 202 in marketPageId, and the deferred radios
     * store 203 to 205 in drwtRequestType. In requestWTClick, 203 (auto) routes the order through
     * the position-aware split in distributeRecords, 204 sends an open and 205 sends a close.
     */
    public static final int Check_XHBuy = 201;
    public static final int Check_XHSell = 202;
    public static final int Check_XHZd = 200;
    public static final int Check_YQKC = 204;
    public static final int Check_YQPC = 205;
    public static final int Check_YQZD = 203;

    public static final int KP_KC = 0x00;
    public static final int KP_PC = 0x00;
    public static final int KP_PJ = 0x00;

    public static final int NO_IN_CC = 0;

    public static final int PC_BUY = 1;
    public static final int PC_SELL = 2;
    public static final int PC_SUOCANG = 3;
    public static final int PC_WUCANGWEI = 0;

    /**
     * These match the three quick-price keys of priceKeyListener, which store 0, 1 and 2 in
     * mPriceTypeIndex before setPriceEditContent maps the chosen label back to priceMode.
     * getOrderPrice then reads field 72 or 73 by side for 0, field 5 for 1, and the other side's
     * field for 2.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;

    public static final int SEARCH_POP_SCREEN_ITEM_COUNT = 5;
    public static final int SELL_IN_CC = 2;
    public static final String TAG = "PbGJSTradeOrderFragment";
    public static final int TodayPast_IN_CC = 12;
    public static final String CHAO_YI = "\u8d85\u4e00";

    /**
     * View indexes that switchToView takes and that showView stores in viewMode. The handler tests
     * viewMode 2 for the order list, 3 for the trend line and 4 for the self list before
     * refreshing them. initView starts on index 1 by adding ccView.
     */
    public static final int VIEW_CC = 1;
    public static final int VIEW_KC = 2;
    public static final int VIEW_WD = 0;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;

    public static final int MASK_BIT_LOW = 0x01;
    public static final int MASK_BIT_MID = 0x02;
    public static final int MASK_BIT_HIGH = 0x04;
    public static final int MASK_ALL = 0x07;
    public static final int FLAG_EXTRA_LOW = 0x0A;
    public static final int FLAG_EXTRA_HIGH = 0x0B;

    public TextView limitDownText;//卖出文字标签
    /**
     * updateZJData replaces this with the money reply of the current trade data.
     * refreshFloatProfit reads the first row of its "data" array, and updateHoldInfo fills the
     * fund labels from its rows.
     */
    public JSONObject dealedData = null; // 交易得到的成交数据原始数据
    public PbAutoScaleTextView autoScaleLabel; // 自动缩放的标签
    /**
     * Today's orders, reloaded from the trade data when a 6019 reply arrives and again in
     * detailHoldListWithDRCJ.
     */
    public JSONObject drwtData = null;
    public ImageView clearOptionView; // 清除代码的按钮
    public JSONObject drcjData = null;
    public TextView lowPriceText;
    /**
     * Set from the trade data on a 6014 reply and in detailHoldListWithZJSL.
     * detailHoldListJustMSSL writes field 244 into the rows of this object.
     */
    public JSONObject holdStock = null; // 保存收到的持仓信息原始数据
    public TextView stopPriceText;
    /**
     * Cancelable orders (GetDRWT_CD), reloaded on each 6019 reply. initData starts it as an empty
     * array.
     */
    public JSONArray dataArray = null;
    public View arrowImage;
    public TextView buyOpenView;
    /**
     * initData starts this as an empty object, so its "data" array is null until
     * detailHoldListWithZJSL stores a deep copy of the positions here. refreshHoldCounts,
     * selectOrderRow, selectSelfStock and distributeRecords read it, and the copy can hold extra
     * split rows that holdStock does not have.
     */
    public JSONObject holdStockCopy = null; // 保存收到的持仓信息的备份数据
    public TextView availableCashTextView;

    //----------------------
    public ArrayList<PbTradeZJRecord> zjRecords = null;
    public TextView floatProfitView;
    public TextView buyCloseCountView;
    public TextView buyOpenCountView;
    public TextView buyEnableView; // 买入文字标签
    public TextView buyPingEnableView;
    public TextView limitLabel;
    public TextView stopLabel;
    public TextView buyPriceText;
    public TextView priceTypeText;         //价格类型TextView
    /**
     * Two-element arrays built in initView that pair each fund title view with its value view by
     * position.
     */
    public TextView[] labelViews;
    public TextView clearHintView;
    public TextView[] textViews;

    /**控件**/
    public TextView contractCodeView;
    public double currentPrice;
    public Dialog progressDialog;
    public TextView buyAddNumText;
    public TextView countStatus;
    /**
     * requestWTClick fills this from getOrderPrice just before an order goes out, swapping a
     * market-price label for marketPriceText. submitOrderBatch sends this text as the order price.
     */
    public String orderPrice;//委托价格
    public View openPriceView;
    // 键盘
    public PbQHOrderCountKeyBoard orderCountKeyboard;
    public PbAlertDialog alertDialog;
    /**
     * Holds either a typed number or a quick-price label written by setPriceEditContent. priceMode
     * tells which, so code that needs a number calls getOrderPrice instead of reading the text.
     */
    public EditText priceEdit;
    public PbQQCodePriceKeyBoard priceKeyboard;
    public EditText amountEdit;
    public PbStockDigitKeyBoard digitKeyBoard;
    public EditText stopLossEdit;
    public PbStockZMKeyBoard zmKeyBoard;
    public EditText codeEdit;
    /**
     * '0' for buy and '1' for sell, as set by requestWTClick. startRequestKMSLTimer and
     * updateOrderPriceBtn read whatever value the last order click left here.
     */
    public char buySellFlag;
    public View addPriceView;
    /**
     * '0' for open and '1' for close, set by requestWTClick together with buySellFlag and sent
     * unchanged by submitOrderBatch.
     */
    public char openCloseFlag;
    public View addAmountView;
    public View buyInOpenView;
    /**
     * The last non-empty price-type text chosen in the price popup. When getOrderPrice yields the
     * literal "市价", requestWTClick sends this text instead.
     */
    public String marketPriceText;
    public View digitPad;
    public View bottomBarView;
    public RadioGroup orderModeGroup;


    //--------------逻辑数据
    public int selectedIndex = -1;//委托方式; 当前选取的条目
    public RadioButton modeButtonLeft;

    // 交易子页面ID
    /*! 现货交易类型 */
    /**
     * Spot trade type: Check_XHZd, Check_XHBuy or Check_XHSell, set by the spot radio buttons.
     */
    public int marketPageId = Check_XHBuy;
    public RadioButton modeButtonRight;
    public PbModuleObject moduleObject;
    public View optionsPanel;
    public PbModuleObject tradeModuleObject;
    public View buyPanelView;
    public TextView countLabel;
    public TextView buyPingView;
    public RadioGroup priceModeGroup;
    public RadioGroup viewModeGroup;
    /**
     * Request numbers by slot, written by the request methods and compared in messageHandler: 0
     * trend, 1 subscription, 2 positions, 3 tick detail, 5 single order, 6 and 8 quantity queries,
     * 10 close-all order, 12 cancel. initData makes mOptionIds refer to the same array.
     */
    public int[] optionIds;
    public RadioButton viewTabFirst;
    /**
     * The list object from PbGlobalData. Trend replies clear and refill it in place, and
     * setOptionDataForTLine appends to it, so every holder of the same reference sees the changes.
     */
    public ArrayList<PbTrendRecord> trendRecords;
    public RadioButton viewTabSecond;
    /**
     * The shared deal list from PbGlobalData. Tick replies replace its contents in place, and
     * setOptionDataForDeal extends it.
     */
    public ArrayList<PbDealRecord> dealRecords;
    public RadioButton viewTabThird;
    public ArrayList<PbCJListData> cjListRecords;

    /**
     * Reused records for quick reverse, where QBPC is the closing order and KJFS the opposite
     * opening order, and for close-all, which uses QBPC alone. Both are cleared before each use.
     */
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;    // 自动委托

    //自动拆单后的平今、平仓、开仓委托
    public PbTradeLocalRecord mTradeRecordZDWTPC;    // 自动委托平仓
    /**
     * distributeRecords fills the three split records so that their quantities add up to the order
     * amount: close-today (PJ) takes first, then close (PC), and the rest goes to the open order
     * (ZDWT).
     */
    public PbTradeLocalRecord mTradeRecordZDWTPJ;    // 自动委托平今
    // 委托协议号数组
    public ArrayList<String> mTradeWTBHArray;
    // ---- View绑定 ----
    public View mView;//总视图

    /*! 拆单委托的请求号数组 */
    public ArrayList<Integer> mWTRequestCodeArray;

    public ImageView switchArrowView;
    public LinearLayout contentLayout;
    public PbAlertDialog confirmDialog;

    public ViewFlipper viewFlipper;
    public ArrayList<PbStockSearchDataItem> searchItems; // StockList中搜索到的结果
    public ArrayList<PbStockSearchDataItem> searchResultItems;
    public PbQqSJPopWindow priceSetPopup;


    //------------加载贵金属合约列表
    public ArrayList<PbCodeInfo> codeInfoList;

    //黄金
    public PbGoldHYPopWindow goldPopWindow;
    public int selectedCodeIndex;
    public PbQhCCView ccView;
    public PbCodeInfo lastCodeInfo;
    public PbQhMxView detailView;
    //K线
    public PbGjsKCView kcView;
    public PbGJSTrendFiveView trendFiveView;  //五档
    public PbTrendLineFrame trendLineFrame;
    //自选股
    public PbGjsSelfView gjsSelfView;
    public int[] textViewIds;
    public ImageView indicatorImage;

    public int orderCountStep = 1;
    /**
     * Gate for the quantity and fund labels: updateKMSLView and updateHoldInfo return early while
     * it is false. initView and the order and cancel replies set it true, and the progress timeout
     * dispatches a -2000 message when it is still false.
     */
    public boolean autoRefresh = false;
    /**
     * Most assignments keep these equal to mCurrentCodeInfo and mCurrentRecord. Methods that read
     * quote fields return early, or show "----", while currentRecord is null.
     */
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentRecord = null;


    /** 是否为FOK/FAK订单 */
    public boolean mbFok = false;
    /**
     * The two flags exclude each other in priceKeyListener, and setPriceEditContent clears both
     * when the price type is not a limit price.
     */
    public boolean mbFak = false;
    /**
     * -1 means the field holds a typed limit price. 0, 1 and 2 take fields 72/73, 5 and 73/72 from
     * the quote, and 3 and 4 take fields 70 and 71. Any other value makes getOrderPrice return the
     * market-price string resource.
     */
    public int priceMode = -1;
    public int spotCheckType = Check_XHBuy;
    public int deferredCheckType = Check_YQZD;
    /**
     * refreshLatestPrice resets this to 0.0001 and then takes field 245 of the matching dealt-list
     * row. The step buttons and chaoYi prices move the price by this amount.
     */
    public float priceStep = (float) 0.0001;//最小变动价位
    public int flagMask = 4;
    public int flagBit = 1;
    public int lastSelectedPosition = -1;
    /**
     * Price decimals passed to getPriceByStep. updateHQView copies it from
     * currentRecord.PriceDecimal, and clearOptionViews sets it to 4.
     */
    public int decimalDigits = 2;
    /**
     * The index switchToView last handled, so asking again for the same index does nothing. The
     * start value 1 matches ccView, the first flipper child added in initView.
     */
    public int mViewSwitcherIndex = 1;
    public boolean chaoYiMode = false; //超一模式; 是否超一设置 T 是 F 否

    public Timer timer = null;
    public Timer kmslTimer = null;//定时更新可买可卖数量
    /**
     * Progress timeout timer, replaced on each showProgress call.
     */
    public Timer countdownTimer = null;
    public int countdownSeconds = 0;
    /**
     * Repeating position query started by startHoldStockTimer, with holdStockPeriod as both the
     * first delay and the period.
     */
    public Timer holdStockTimer = null;
    public long holdStockPeriod = 0L;

    public int pendingCount = 0;
    public int pageSize = 25;//买卖档数
    // Remaining-item threshold: page size minus five
    public int pageLoadThreshold = 25 - 5;
    public int pendingRequestCode = -1;
    public boolean loadingMore = false;
    public int amountStep = 1;
    public int minAmount = 1;
    public int listStartIndex = 0;
    public int listEndIndex = 0;
    public int visibleRowCount = 15;
    public int defaultViewIndex = 1;
    public boolean isSupportDFDS = true;

    /**
     * Index of the page currently shown. The handler itself branches on viewMode, not on this
     * field.
     */
    public int currentViewIndex = 1;
    public TextView tvBuyPrice;
    public PbAutoScaleTextView tvLastPrice;
    public ImageView ivArrow;
    public TextView tvVolume;
    public TextView tvAvailable;
    public JSONArray listDataJson;
    public TextView tvProfit;
    public TextView tvStopLoss;
    public TextView tvHighPrice;
    public TextView tvOpenPrice;
    public TextView tvBidLabel;
    public TextView tvAskLabel;
    public TextView tvBidPrices;
    public TextView[] tvAskPrices;
    public TextView tvBidVolumes;
    public TextView tvUnit;
    public TextView tvCodeName;
    public TextView tvCodeCode;
    public View layoutPriceRow;
    public EditText etPrice;
    public EditText etVolume;
    public EditText etStopPrice;
    public EditText etLimitPrice;
    public View layoutVolume;

    public View layoutStop;
    public View layoutFooter;
    public RadioGroup rgOrderType;
    public RadioButton rbSellOpen;
    public View layoutKline;
    public TextView tvSearchLabel;
    public RadioGroup rgViewSwitch;
    public RadioGroup rgPriceType;
    public RadioButton rbOpen;
    public RadioButton rbClose;
    public ImageView ivClose;
    public LinearLayout layoutPopup;
    public PbQhMxView mxView;

    /**
     * Single entry point for asynchronous replies. onResume and onHiddenChanged register it with
     * PbJYDataManager.setHandler, and child views and popups get it as their handler too.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            message.getData();
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            // When preHandleMessage returns false, the message is dropped before any bundle field
            // is read.
            if (!preHandleMessage(message)) {
                return;
            }
            // Each reply bundle carries the sending module, the connection id in reservId, the
            // request number and the function number. jData is the parsed reply body and may be
            // null.
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            // Ignore trade replies that belong to another connection
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            int what = message.what;
            String wtNumber = "";
            int index = 0;
            // what selects the kind of event: 1000 for request replies, 1002 for a refresh from
            // cached quote data, 1003 for time-outs, 1004 for status changes, 11 for a price
            // chosen elsewhere, 504 for the online time-out, and the PbLocalHandleMsg codes for
            // clicks inside child views and popups.
            switch (what) {
                case 10:
                    {
                        // Clears the refresh counter and rebuilds the position list with the field
                        // 244 merge.
                        refreshCount = 0;
                        PbGJSTradeOrderFragment.this.updateChiCang(true);
                    }
                case 1000:
                    {
                        data.getInt("isLastPack");
                        data.getInt("size");
                        // Every 1000 branch reads the payload, so a reply without one stops here.
                        if (jData == null) {
                            return;
                        }
                        // Field "1" carries the return code. The order branches below treat a
                        // negative value as failure and show field "2" through getEntrustMessage.
                        int retCode = PbSTD.StringToInt(jData.getAsString("1"));
                        // Trend reply for the request in slot 0. The shared list is cleared and
                        // refilled so every holder sees the new points, and the trend frame is
                        // redrawn only when it is the view on screen (viewMode 3).
                        if (optionIds[0] == requestNo && functionNo == 11) {
                            ArrayList<PbTrendRecord> list = PbHQDataManager.getInstance()
                                    .parseHQTrendData(jData,
                                    currentRecord);
                            if (list != null) {
                                trendRecords.clear();
                                trendRecords.addAll(list);
                            }
                            if (viewMode == 3) {
                                trendLineFrame.updateAllView();
                            }
                        } else if (optionIds[3] == requestNo && functionNo == 12) {
                            ArrayList<PbDealRecord> list = PbHQDataManager.getInstance().parseHQDetailData(jData);
                            if (list != null) {
                                dealRecords.clear();
                                dealRecords.addAll(list);
                            }
                        } else if (functionNo == 6012) {
                            PbGJSTradeOrderFragment.this.updateZJData();
                            refreshFloatProfit();
                        } else if (optionIds[2] == requestNo && functionNo == 6014) {
                            holdStock = mHoldStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
                            updateOptionData(true);
                            PbGJSTradeOrderFragment.this.updateChiCang(true);
                            updateZJData();
                            updateAllView();
                        } else if (functionNo == 6044) {
                            // Maximum orderable quantities, one request per order direction
                            ArrayList list = (JSONArray) jData.get("data");
                            if (list != null && list.size() > 0) {
                                JSONObject object = (JSONObject) list.get(0);
                                // Field "250" of the first row is the maximum quantity for the
                                // direction whose slot sent the query: slot 6 fills index 0, slot
                                // 7 index 1, slot 8 index 2 and slot 9 index 3. These match the
                                // buy-open, sell-close, sell-open and buy-close labels of
                                // updateKMSLView. The field must hold an integer string.
                                if (optionIds[6] == requestNo) {
                                    fiveLevelIds[0] = Integer.valueOf(object.getAsString("250"));
                                } else if (optionIds[7] == requestNo) {
                                    fiveLevelIds[1] = Integer.valueOf(object.getAsString("250"));
                                } else if (optionIds[8] == requestNo) {
                                    fiveLevelIds[2] = Integer.valueOf(object.getAsString("250"));
                                } else if (optionIds[9] == requestNo) {
                                    fiveLevelIds[3] = Integer.valueOf(object.getAsString("250"));
                                }
                                updateKMSLView(fiveLevelIds);
                                refreshHoldCounts();
                            }
                        } else if (functionNo == 6021 && (requestNo == optionIds[5]
                                || requestNo == optionIds[10]
                                || requestNo == optionIds[11])) {
                            autoRefresh = true;
                            PbGJSTradeOrderFragment.this.dissmissProgress();
                            if (retCode < 0) {
                                String errorMsg = getEntrustMessage(jData);
                                showOrderDialog("\u59d4\u6258", errorMsg);
                            } else {
                                PbGJSTradeOrderFragment.this.requestDRCJ();
                                PbGJSTradeOrderFragment.this.requestDRWT();
                                ArrayList list = (JSONArray) jData.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    if (object != null) {
                                        wtNumber = object.getAsString("65");
                                    }
                                }
                                String toastMsg = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", wtNumber);
                                Toast.makeText(mActivity, toastMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else if (functionNo == 6021) {
                            // Batched orders: a reply whose number is not in mWTRequestCodeArray
                            // is ignored. Each accepted reply is removed, and autoRefresh turns
                            // true only with the last one. For example, 25 lots in batches of 10
                            // leave three numbers, and the third reply empties the array.
                            if (PbGJSTradeOrderFragment.this.mWTRequestCodeArray.size() <= 0
                                    || !PbGJSTradeOrderFragment.this.mWTRequestCodeArray.contains(requestNo)) {
                                return;
                            }
                            PbGJSTradeOrderFragment.this.mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                            if (PbGJSTradeOrderFragment.this.mWTRequestCodeArray.size() == 0) {
                                autoRefresh = true;
                            }
                            PbGJSTradeOrderFragment.this.dissmissProgress();
                            if (retCode < 0) {
                                String errorMsg = getEntrustMessage(jData);
                                showOrderDialog("\u59d4\u6258", errorMsg);
                            } else {
                                PbGJSTradeOrderFragment.this.requestDRWT();
                                ArrayList list = (JSONArray) jData.get("data");
                                if (list != null && list.size() > 0) {
                                    String toastMsg = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s",
                                            ((JSONObject) list.get(0)).getAsString("65"));
                                    Toast.makeText(mActivity, toastMsg, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } else if (functionNo == 6019) {
                            autoRefresh = true;
                            PbGJSTradeOrderFragment.this.dissmissProgress();
                            dataArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                            drwtData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                            PbGJSTradeOrderFragment.this.requestHoldStock(null, null);
                            updateOrderPriceBtn();
                            if (viewMode == 2) {
                                refreshKCView();
                            }
                        } else if (functionNo == 6022) {
                            autoRefresh = true;
                            PbGJSTradeOrderFragment.this.dissmissProgress();
                            String errorMsg = getEntrustMessage(jData);
                            if (retCode < 0) {
                                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity,
                                        "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
                            }
                            try {
                                Thread.sleep(1500L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            PbGJSTradeOrderFragment.this.requestDRWT();
                        }
                        break;
                    }
                case 11:
                    {
                        // A price picked elsewhere arrives as the message object. Writing it and
                        // setting priceMode and mPriceTypeIndex to -1 makes getOrderPrice use the
                        // typed text, and the quantity query is scheduled 100 ms later.
                        String obj = (String) message.obj;
                        if (currentRecord != null && !TextUtils.isEmpty(obj)) {
                            priceEdit.setText(obj);
                            priceMode = -1;
                            mPriceTypeIndex = -1;
                            updateOrderPriceBtn();
                            startRequestKMSLTimer(100L);
                        }
                        break;
                    }
                case 504:
                    // The dialog can only be left through its button, which drops the cached
                    // popups and opens the trade login page through PbUIManager.
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            priceSetPopup = null;
                            stepPopWindow = null;
                            goldPopWindow = null;
                            contractPopWindow = null;
                            goldChooseWindowForHY = null;
                            // Back to the login page
                            Intent intent = new Intent();
                            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                                    mActivity, intent, true);
                            PbUIManager.getInstance().execUICommand(command);
                        }
                    }).show();
                    break;
                case 1002:
                    // Without current trade data nothing below can be read.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    // Only updates from module 90000 are handled. Other modules leave the page
                    // unchanged.
                    if (moduleId == 90000) {
                        if (viewMode == 4
                                && gjsSelfView != null) {
                            gjsSelfView.updateData();
                        }
                        // A fresh record is filled from the quote cache each time. On success it
                        // becomes currentRecord, its tick is appended to the trend and deal lists,
                        // and the code and name labels stay as they are because isnochange is
                        // true.
                        PbStockRecord record = new PbStockRecord();
                        if (currentCodeInfo != null) {
                            if (PbHQDataManager.getInstance().getHQData_Other()
                                    .getData(record, currentCodeInfo.MarketID,
                                    currentCodeInfo.ContractID, false)) {
                                currentRecord = mCurrentRecord = record;
                                refreshLatestPrice();
                                PbGJSTradeOrderFragment.this.setOptionDataForTLine(record, true);
                                PbGJSTradeOrderFragment.this.setOptionDataForDeal(record, true);
                                if (viewMode == 3
                                        && trendLineFrame != null) {
                                    trendLineFrame
                                            .updateData(currentRecord, null);
                                    trendLineFrame.updateAllView();
                                }
                                PbGJSTradeOrderFragment.this.updateHQView("", false, true);
                                updateOrderPriceBtn();
                                // Position rows are refreshed without the field 244 merge and
                                // without resubscribing.
                                PbGJSTradeOrderFragment.this.updateChiCang(false);
                            }
                        } else {
                            PbGJSTradeOrderFragment.this.updateChiCang(false);
                        }
                        updateZJData();
                        updateAllView();
                        // Check the cancelable orders against the fresh quotes
                        ArrayList list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                        if (list == null) {
                            return;
                        }
                        // For each cancelable order, the trade market and code are mapped to quote
                        // ones. The first order whose quote is freshly updated, and for which
                        // getDelayByPrice returns a positive delay, starts position polling with
                        // that period, and the loop stops there.
                        for (; index < list.size(); index++) {
                            JSONObject object = (JSONObject) list.get(index);
                            String tradeMarket = object.getAsString("54");
                            String tradeCode = object.getAsString("63");
                            StringBuffer buffer = new StringBuffer();
                            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, buffer, null);
                            PbStockRecord orderRecord = new PbStockRecord();
                            if (PbHQDataManager.getInstance().getHQData_Other()
                                    .getData(orderRecord, (short) hqMarket, buffer.toString(), true)
                                    && orderRecord.HQRecord.bNewUpdated) {
                                long triggerValue = getDelayByPrice(object, orderRecord);
                                if (triggerValue > 0L) {
                                    holdStockPeriod = triggerValue;
                                    startHoldStockTimer();
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 1003:
                    {
                        message.getData();
                        Bundle timeoutData = message.getData();
                        // Time-out: the text shown is field "2" of the reply when it is present
                        // and non-empty, otherwise defaultMsg.
                        String defaultMsg = "\u53d1\u9001\u6570\u636e\u8d85\u65f6";
                        if (timeoutData == null && moduleId == 90002) {
                            showOrderDialog("\u63d0\u793a", "\u53d1\u9001\u6570\u636e\u8d85\u65f6");
                            return;
                        }
                        JSONObject timeoutJData = (JSONObject) timeoutData.getSerializable("jData");
                        String errorMsg;
                        if (timeoutJData != null) {
                            errorMsg = timeoutJData.getAsString("2");
                        } else {
                            errorMsg = null;
                        }
                        String showMsg = errorMsg != null && !errorMsg.isEmpty() ? errorMsg : defaultMsg;
                        showOrderDialog("\u63d0\u793a", showMsg);
                        break;
                    }
                case 1004:
                    {
                        message.getData();
                        Bundle statusData = message.getData();
                        if (statusData == null) {
                            return;
                        }
                        // The status is read from the outer bundle. For module 90000, status 20
                        // reloads the contract, the trend and the subscription, and every other
                        // status from that module is ignored.
                        int status = data.getInt("status");
                        if (moduleId == 90000) {
                            if (status == 20) {
                                updateOptionData(true);
                                requestTrendData();
                                subscribeQuoteList(currentCodeInfo, null);
                            }
                            return;
                        }
                        // If there is no payload, there is no text to show, so the method returns
                        // before the alert below.
                        JSONObject statusJData = (JSONObject) statusData.getSerializable("jData");
                        if (statusJData == null) {
                            statusData.getInt("reservId", 0);
                            int connectStatus = statusData.getInt("status", 0);
                            if (statusData.getInt("moduleId", 0) != 90002) {
                                return;
                            }
                            if (connectStatus != -1 && connectStatus != -2) {
                                return;
                            }
                            if (alertDialog2 != null) {
                                return;
                            }
                            return;
                        }
                        // For other modules with a payload, field "2" is shown in the shared order
                        // dialog.
                        String errorMsg = statusJData.getAsString("2");
                        showOrderDialog("\u63d0\u793a", errorMsg);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
                    {
                        // arg1 is the row index in the position list; selectOrderRow loads that
                        // contract into the order form.
                        int arg1 = message.arg1;
                        selectOrderRow(arg1);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK:
                    // arg1 carries the position row. This message runs quickReverse, which builds
                    // a close order and an opposite open order for that row.
                    quickReverse(message);
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK:
                    // arg1 carries the position row. This message runs closeAllPositions, which
                    // builds one close order for the row's available quantity.
                    closeAllPositions(message);
                    break;
                case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE:
                    // A single search hit that matches the typed text is selected directly
                    if (PbGJSTradeOrderFragment.this.searchItems.size() == 1) {
                        PbStockSearchDataItem item = PbGJSTradeOrderFragment.this.searchItems.get(0);
                        String inputText = codeEdit.getText().toString();
                        if (!inputText.equalsIgnoreCase(item.name) && !inputText.equalsIgnoreCase(item.extcode)
                                && !inputText.equalsIgnoreCase(item.code) && !inputText.equalsIgnoreCase(item.jianpin)) {
                            break;
                        }
                        PbGJSTradeOrderFragment.this.procAutoSetSearchResult(item);
                    }
                    break;
                case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
                    {
                        mPriceTypeIndex = -1;
                        // The popup sends the chosen text under "sjlx". An empty text restores the
                        // stored default mode and chaoYi setting and writes the matching label.
                        // Any other text is written as it is and kept in marketPriceText for
                        // requestWTClick.
                        String priceType = message.getData().getString("sjlx");
                        if (priceType.isEmpty()) {
                            priceMode = PbPreferenceEngine.getInstance()
                                    .getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
                            chaoYiMode = PbPreferenceEngine.getInstance()
                                    .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
                            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
                        } else {
                            PbGJSTradeOrderFragment.this.setPriceEditContent(priceType);
                            marketPriceText = priceType;
                        }
                        PbGJSTradeOrderFragment.this.updateOrderPriceBtn();
                        updateOrderPriceBtn();
                        startRequestKMSLTimer(100L);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
                    {
                        int arg1 = message.arg1;
                        // arg1 is the row in the cancelable order list.
                        cancelOrder(arg1);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK:
                    {
                        int arg1 = message.arg1;
                        // arg1 is the row in the filtered self list that selectSelfStock builds.
                        selectSelfStock(arg1);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_GOLDHY_BUTTON_CLICK:
                    {
                        // The contract popup sends an index into codeInfoList under "pos".
                        int pos = data.getInt("pos");
                        selectOption(pos);
                        break;
                    }
                default:
                    break;
            }
        }
    };  //五档
    public View orderPanelView;

    /**
     * initData sets both to the same page id. They are passed in the owner and receiver positions
     * of Request_WTCD, Request_WT and Request_Money, where other requests pass mOwner and
     * mReceiver.
     */
    public int branchNo;
    public int accountNo;
    public ImageView statusIcon;
    public TextView buyInOpen, buyOpen, addAmount;         //价格类型TextView

    public RadioButton firstSideRadio;

    /**
     * Order confirmation dialog. requestWTClick creates it, or dismisses and clears the old one,
     * before filling it, and showConfirmDialog fills it for split orders.
     */
    public PbAlertDialog alertDialog2;
    /**
     * Index of the view shown in the flipper, written by showView. The start value 1 matches
     * ccView, the first child added in initView.
     */
    public int viewMode = 1;

    public RadioButton fakRadio;

    /**
     * Computed once from pageSize when the fragment is built; updateVisibleCount recomputes it.
     */
    public int listVisibleCount = pageSize - 5;

    /**
     * Shared by the price keyboard and the count keyboard, so one listener tells the keys apart by
     * id.
     */
    public View.OnClickListener priceKeyListener = new View.OnClickListener() {//委托价格键盘点击事件
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String keyValue;
            // A digit replaces the text when the field is empty, holds a quick-price label
            // (priceMode not -1) or is in chaoYi mode; otherwise it is appended. With "400" typed,
            // key 5 gives "4005", and with a label shown, key 4 gives "4".
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {//点击价格键盘事件：数字键
                keyValue = ((Button) v).getText().toString();
                if (priceEdit.getText().length() == 0
                        || priceMode != -1
                        || chaoYiMode) {
                    priceEdit.setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = priceEdit.getText().toString();
                        str += keyValue;
                        priceEdit.setText(str);
                    }
                }
                // Typing a digit returns the field to a typed limit price. The indexes and the
                // chaoYi flag are reset, the popup moves to its first entry, the price step
                // buttons are enabled again, the fund counters are cleared and the quantity query
                // is rescheduled.
                mPriceTypeIndex = -1;
                priceMode = -1;
                chaoYiMode = false;
                // 手动输入价格后切回限价委托
                priceTypeText.setText(mActivity
                        .getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
                if (priceSetPopup != null) {
                    priceSetPopup.setCurrentSelected(0);
                    if (priceSetPopup.isShowing()) {
                        priceSetPopup.dismiss();
                    }
                }
                addPriceView.setEnabled(true);
                openPriceView.setEnabled(true);
                updateOrderPriceBtn();
                resetZjViews();
                startRequestKMSLTimer(100L);
            } else if (id == R.id.btn_price_point) {
                // The decimal point follows the same replace-or-append rule. Unlike a digit, it
                // leaves chaoYiMode and the price-type label as they are.
                keyValue = ((Button) v).getText().toString();//小数点键
                if (priceEdit.getText().length() == 0
                        || priceMode != -1
                        || chaoYiMode) {
                    priceEdit.setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = priceEdit.getText().toString();
                        str += keyValue;
                        priceEdit.setText(str);
                    }
                }
                mPriceTypeIndex = -1;
                priceMode = -1;
                updateOrderPriceBtn();
                resetZjViews();
                startRequestKMSLTimer(100L);
            } else if (id == R.id.btn_price_clear) {//点击价格键盘事件：清空键
                // Clearing also returns to typed mode, so getOrderPrice reads the empty field
                // until a new price is entered.
                priceEdit.setText("");//将委托价文本框置为空
                priceMode = -1;
                mPriceTypeIndex = -1;
                updateOrderPriceBtn();
                resetZjViews();
                startRequestKMSLTimer(100L);
            } else if (id == R.id.btn_count_clear) {  //下单数量键盘：清空命令按键
                amountEdit.setText("");//将委托手数文本框置为空
            } else if (id == R.id.btn_price_del) {//点击价格键盘事件：删除键
                // In typed mode only the last character is removed. A quick-price or chaoYi label
                // is cleared whole.
                if (priceMode == -1
                        && !chaoYiMode) {
                    if (priceEdit.getText().length() > 0) {//委托价格输入框内容 长度大于0时
                        String str = priceEdit.getText().toString();
                        str = str.substring(0, str.length() - 1);         //除去最后一位字符
                        priceEdit.setText(str);                  //输入框重新输入剩余字符
                    }
                } else {
                    priceEdit.setText("");
                }
                mPriceTypeIndex = -1;
                priceMode = -1;
                updateOrderPriceBtn();
                resetZjViews();
                startRequestKMSLTimer(100L);
            } else if (id == R.id.btn_count_del) {//下单数量：删除
                if (amountEdit.getText().length() > 0) {
                    String str = amountEdit.getText().toString();
                    str = str.substring(0, str.length() - 1);
                    amountEdit.setText(str);
                }
            } else if (id == R.id.btn_price_wc) {//价格键盘：完成
                priceKeyboard.dismiss();
            } else if (id == R.id.btn_count_wc) {//下单数量键盘完成按键
                orderCountKeyboard.dismiss();
            } else if (id == R.id.btn_count_first) {//下单数量第一项
                // The preset counts come from the app preferences, with defaults 5, 10, 15 and 20
                // for the four keys, and replace the amount text.
                String str1st = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                        .getAppPreferenceName(), "set_count1_gjs", 5));
                if (str1st != null) {
                    amountEdit.setText(str1st);//将预存手数的第一项填入委托手数输入框
                }
            } else if (id == R.id.btn_count_second) {//输入预存委托手数的第二项
                String str2nd = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                        .getAppPreferenceName(), "set_count2_gjs", 10));
                if (str2nd != null) {
                    amountEdit.setText(str2nd);
                }
            } else if (id == R.id.btn_count_third) {//输入预存委托手数的第三项
                String str3rd = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                        .getAppPreferenceName(), "set_count3_gjs", 15));
                if (str3rd != null) {
                    amountEdit.setText(str3rd);
                }
            } else if (id == R.id.btn_count_fourth) {//输入预存委托手数的第四项
                String str4th = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                        .getAppPreferenceName(), "set_count4_gjs", 20));
                if (str4th != null) {
                    amountEdit.setText(str4th);
                }
            } else if (id == R.id.btn_count_0 || id == R.id.btn_count_1 || id == R.id.btn_count_2
                    || id == R.id.btn_count_3 || id == R.id.btn_count_4 || id == R.id.btn_count_5
                    || id == R.id.btn_count_6 || id == R.id.btn_count_7 || id == R.id.btn_count_8
                    || id == R.id.btn_count_9 || id == R.id.btn_count_00) {
                // Count digits, including "00", are appended, so "1" followed by "00" gives "100".
                String countValue = ((Button) v).getText().toString();
                if (countValue != null) {
                    String str = amountEdit.getText().toString();
                    str += countValue;
                    amountEdit.setText(str);
                }
            } else if (id == R.id.btn_price_duishoujia) {     //对手价按键
                // Each quick-price key stores its index and writes the label from sKjbjTypesSH at
                // 0, 1 or 2. setPriceEditContent maps that label back to priceMode for the current
                // market group.
                mPriceTypeIndex = 0;
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                resetZjViews();
                startRequestKMSLTimer(100L);
            } else if (id == R.id.btn_price_zuixinjia) {      //最新价按键
                mPriceTypeIndex = 1;
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                resetZjViews();
                startRequestKMSLTimer(100L);
            } else if (id == R.id.btn_price_guadanjia) {      //挂单价按键
                mPriceTypeIndex = 2;
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                resetZjViews();
                startRequestKMSLTimer(100L);
            } else if (id == R.id.btn_price_chaojia) {//超价按键
                // The chaoYi key works only when the keyboard allows it and a quick price is
                // active (priceMode 0 or more). It sets chaoYiMode and rewrites the same label,
                // which setPriceEditContent turns into the chaoYi form.
                if (priceKeyboard.getChaoYiEnable()
                        && priceMode >= 0) {
                    if (!chaoYiMode)
                        chaoYiMode = true;
                    String chaoJiaText = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
                    setPriceEditContent(chaoJiaText);
                    updateOrderPriceBtn();
                    resetZjViews();
                    startRequestKMSLTimer(100L);
                }
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK exclude each other: turning one on turns the other off, and pressing
                // an active key turns it off.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                    setFakState(false);
                }
                setFokState(mbFok);
            } else if (id == R.id.pb_key_fak) {
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                    setFokState(false);
                }
                setFakState(mbFak);
            }
        }
    };


    /**
     * Appends letters, digits and prefix keys to codeEdit. The empty-field case sets the same text
     * the append would.
     */
    public View.OnClickListener digitKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String keyValue;
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
                    || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
                    || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
                    || id == R.id.btn_digit_9) {
                keyValue = ((TextView) v).getText().toString();
                if (codeEdit.getText().length() == 0) {
                    codeEdit.setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = codeEdit.getText().toString();
                        str += keyValue;
                        codeEdit.setText(str);
                    }
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                keyValue = ((Button) v).getText().toString();
                if (codeEdit.getText().length() == 0) {
                    codeEdit.setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = codeEdit.getText().toString();
                        str += keyValue;
                        codeEdit.setText(str);
                    }
                }
            } else if (id == R.id.btn_digit_confirm) {//确定
                digitKeyBoard.dismiss();
            } else if (id == R.id.btn_digit_back) {
                // 退格键不做处理
            } else if (id == R.id.btn_digit_ABC) { //ABC
                digitKeyBoard.dismiss();
            } else if (id == R.id.btn_digit_clear) {//清空
                if (codeEdit.getText().length() > 0) {//输入框文本长度大于0
                    codeEdit.setText("");
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {
                keyValue = ((Button) v).getText().toString();
                if (codeEdit.getText().length() == 0) {
                    codeEdit.setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = codeEdit.getText().toString();
                        str += keyValue;
                        codeEdit.setText(str);
                    }
                }
            } else if (id == R.id.btn_zm_space) {//空格
                keyValue = ((Button) v).getText().toString();
                if (codeEdit.getText().length() == 0) {
                    codeEdit.setText(keyValue);
                } else {
                    if (keyValue != null) {
                        String str = codeEdit.getText().toString();
                        str += keyValue;
                        codeEdit.setText(str);
                    }
                }
            } else if (id == R.id.btn_zm_123) {
                zmKeyBoard.dismiss();
            } else if (id == R.id.btn_zm_confirm) {//确定
                zmKeyBoard.dismiss();
            }
        }
    };

    /**
     * One-line names that forward to the method doing the work. For example, getStepBasePrice
     * calls getOrderPriceWithDefault and onPriceChanged calls refreshHoldCounts.
     */
    public final void resubmitOrder(PbTradeLocalRecord record) { requestWTFromRecord(record); }
    public final void updateVisibleCount() { listVisibleCount = pageSize - 5; }
    public final void resetOrderViews() { resetDealView(); resetTrendLine(); }
    public final void refreshOrderButtons() { updateOrderPriceBtn(); }
    public final void refreshOrderViews() { refreshKCView(); }
    public final void requestAccountInfo() { requestFunds(); }
    public final void initOrderViews() { resetOrderCountKeyboard(); }
    public final void onDeferTradeTypeChanged() { refreshHoldCounts(); }
    public final String getStepBasePrice(char side, Boolean isBuy) { return getOrderPriceWithDefault(side, isBuy); }
    public final void onPriceChanged() { refreshHoldCounts(); }
    public final void refreshTradeAccount() { requestTradeData(); }
    public final void refreshListModeView() { refreshKCView(); }
    public final void updateStockRecord(PbStockRecord record) { applyRecordLayout(record); }
    public final void applyStockRecord(PbStockRecord record) { applyRecordLayout(record); }
    public final void setTradeCodeInfo(PbCodeInfo info) { findCodeIndex(info); }
    public final void refreshOptionsPanel() { refreshRecordFields(); }

    /*! 延期交易类型 */
    public int drwtRequestType = Check_YQZD;

    public EditText mStopPriceEditText, mStopLossEdit;

    public TextView currentPriceText, openPriceText, upMinView, downMinView, upMinView2, downMinView2;

    //委托控件
    public RadioButton buyRadio, chaoYiButton;
    //键盘
    public View chiCangPanelView, priceSetPopView, orderCountSetPopView, kcPanelView;
    public ImageView fokFakIcon;
    public RadioGroup radioGroup, orderTypeGroup;

    public TextView backTextView, stopTextView;
    public RadioButton radioFirst, ccRadio; // StockList中搜索到的结果
    public ArrayList<PbStockSearchDataItem> matchedSearchResults; // HoldStock中搜索到的结果
    public int[] fieldIdList;
    public int[] holdFieldIdList;
    public PbCodeInfo selectedCodeInfo;
    /**
     * Price-type table selector, set by setPriceEditContent from the market id. Markets not listed
     * there keep the last value, which starts at 2.
     */
    public int marketGroup = 2;
    public boolean autoPriceFlag = false;
    /**
     * Summary of the current contract's positions, built by updateOrderPriceBtn: 0 none, 1 when
     * the first matching row has field 112 equal to 0, 2 when it has another value, and 3 once
     * both kinds are seen. refreshHoldCounts chooses label visibility from the values 0 to 3.
     */
    public int pollCount = 0;
    public long kmslRequestTime = 0;
    public int kmslStep = 0;
    public int labelModeSelect = -1;
    public int orderCountUnit = 1;

    public int orderCountDefault = 0;
    public boolean progressIdle = true;//进度条是否已消失

    /**
     * Returns the position-polling period in milliseconds for one cancelable order. It is 2000
     * when status field 127 starts with anything but '0', and 1000 when the current or average
     * deal price has reached the order price (the equal case only counts when the current deal
     * volume is above 0). It is 0 otherwise, and also when the quote price checked first is below
     * 1.
     */
    private long getDelayByPrice(JSONObject stData, PbStockRecord record) {
        long ret = 0;
        // 状态字段非'0'时延迟2000ms
        String szStatus = stData.getAsString("127");
        char status;
        if (szStatus != null && szStatus.length() > 0) {
            status = szStatus.charAt(0);
        } else {
            status = '0';
        }
        if ('0' != status && status != '\0') {
            return 2000;
        }
        // Field 117 equal to 0 selects the first branch, which checks sellPrice[0] and counts the
        // order as reached when the order price is above the current or average price. The other
        // branch checks buyPrice[0] with the comparison reversed.
        int bElement = PbSTD.StringToValue(stData.getAsString("117")) == 0 ? 1 : 0;// 买卖标志
        float fEntrustPrice = PbSTD.StringToValue(stData.getAsString("129"));// 委托价格
        float fCurrentPrice = PbViewTools.getPriceByFieldNo(5, record);
        // A zero average deal price is left out of every comparison below.
        float fCostPrice = (float) record.HQRecord.currentCJAveragePrice;// 成交均价

        if (bElement == 1)
        {
            if (record.HQRecord.sellPrice[0] < 1) {
                ret = 0;
            }
            else
            {
                // 现价小于委托价
                if (fEntrustPrice - fCurrentPrice > 0.00009f
                        || (fEntrustPrice - fCostPrice > 0.00009f && fCostPrice != 0))
                {
                    ret = 1000;

                }
                // 现价等于委托价 并且最新成交>0
                else if (((fEntrustPrice - fCurrentPrice <= 0.00009f && fEntrustPrice - fCurrentPrice > -0.00009f)
                        || (fEntrustPrice - fCostPrice <= 0.00009f && fEntrustPrice - fCostPrice > -0.00009f && fCostPrice != 0)))
                {
                    if(record.HQRecord.currentCJ > 0)
                    {
                        ret = 1000;
                    }
                }
            }
        }
        else
        {
            if (record.HQRecord.buyPrice[0] < 1)
            {
                ret = 0;
            }
            else
            {
                // 现价大于委托价
                if (fCurrentPrice - fEntrustPrice > 0.00009f
                        || (fCostPrice - fEntrustPrice > 0.00009f && fCostPrice != 0))
                {
                    ret = 1000;
                }
                else if ((fCurrentPrice - fEntrustPrice <= 0.00009f && fCurrentPrice - fEntrustPrice > -0.00009f)
                        || (fCostPrice - fEntrustPrice <= 0.00009f && fCostPrice - fEntrustPrice > -0.00009f && fCostPrice != 0))
                {
                    // 现价等于委托价 并且最新成交>0
                    if(record.HQRecord.currentCJ > 0)
                    {
                        ret = 1000;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Cancels and drops the timer so a later start creates a new one, since a cancelled Timer
     * cannot be scheduled again.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }


    public final void stopHoldStockTimer() {
        if (holdStockTimer != null) {
            holdStockTimer.cancel();
        }
        holdStockTimer = null;
    }

    public final void refreshRecordFields() {
        if (currentRecord != null) {
            PbViewTools.getStringByFieldID(currentRecord, 5);
            PbViewTools.getStringByFieldID(currentRecord, 32);
        }
    }

    /**
     * Stores in pendingCount the index of the first contract with the same market and a
     * case-insensitively equal code. pendingCount stays unchanged when nothing matches, and
     * showChooseOptionPopupWindow preselects that index.
     */
    public final void findCodeIndex(PbCodeInfo codeInfo) {
        int codeCount = codeInfoList.size();
        for (int i = 0; i < codeCount; i++) {
            PbCodeInfo tmpInfo = codeInfoList.get(i);
            if (tmpInfo.MarketID == codeInfo.MarketID
                    && tmpInfo.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                pendingCount = i;
                break;
            }
        }
    }

    public final void refreshKCView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    /**
     * Sets the hold-count labels for the current contract. With no contract, all of them are
     * hidden. Otherwise the available quantities of the contract's position rows are summed by
     * direction and shown according to the spot or deferred type, drwtRequestType and pollCount.
     */
    public final void refreshHoldCounts(){

        if (currentRecord == null) {
            buyEnableView.setVisibility(View.INVISIBLE);
            limitLabel.setVisibility(View.INVISIBLE);

            buyPingEnableView.setVisibility(View.INVISIBLE);
            floatProfitView.setVisibility(View.INVISIBLE);

            openPriceText.setVisibility(View.INVISIBLE);
            stopLabel.setVisibility(View.INVISIBLE);

            buyOpenCountView.setVisibility(View.INVISIBLE);
            lowPriceText.setVisibility(View.INVISIBLE);

        }else{
            // holdStockCopy must be set. A missing "data" array leaves the labels as they were.
            JSONArray orderDatas = (JSONArray)holdStockCopy.get("data");
            int buyPingCount = 0, sellPingCount = 0, count = 0;
            if (orderDatas == null) {
                return;
            }
            // A shallow clone is walked; the row objects themselves are shared with holdStockCopy.
            JSONArray clone= (JSONArray) orderDatas.clone();

            for (int j = 0; j< clone.size(); ++j) {
                JSONObject stData = (JSONObject) clone.get(j);
                String szCode = stData.getAsString("63");
                String szExchangeID = stData.getAsString("54");
                stData.getAsString("112");
                StringBuffer stCode = new StringBuffer();
                // Position rows carry the trade market and code, so they are mapped to quote ones
                // before being compared with currentRecord.
                int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szExchangeID, szCode, stCode, null);

                if (currentRecord.ContractID.equalsIgnoreCase(stCode.toString()) && currentRecord.MarketID == marketID) {
            boolean isBuy;
                    // Field "112" equal to 0 sets isBuy to true. That is the direction
                    // passed to the frozen-quantity lookups and used to pick which total the row
                    // adds to.
                    if(PbSTD.StringToValue(stData.getAsString("112"))==0){
                       isBuy = true;
                    }else {
                        isBuy = false;
                    }

                    String szCount = stData.getAsString("137");
                    // On markets with close-today support, field 503 decides the frozen lookup: 1
                    // uses GetJCDJSL, and any other value uses GetDJSL. No field, or a market
                    // without support, counts as 2.
                    boolean tempBool = PbTradeData.IsTradeMarketSupportPingJin(szExchangeID);
                    int commodityStructure = 1;
                    if (tempBool) {
                        String positionDirection = stData.getAsString("503");
                        if (positionDirection != null) {
                            commodityStructure = Integer.valueOf(positionDirection);
                        } else {
                            commodityStructure = 2;
                        }
                    } else {
                        commodityStructure = 2;
                    }
                    if (commodityStructure != 1) {
                        tempBool = true;//净额
                    } else {
                        tempBool = false;//分仓
                    }

                    // Example: 137 is "-99999999", 135 is "8" and the lookup returns 3, so the row
                    // counts 5. A result below 0 counts as 0.
                    if (szCount != null && szCount.equalsIgnoreCase("-99999999")) {
                    int weiTuoSL = Integer.valueOf(stData.getAsString("135"));

                    int anSLTemp = 0;

                        //查询本地的委托冻结数量
                        if (tempBool) {
                            anSLTemp = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(szCode, szExchangeID, isBuy, 0);
                            count = weiTuoSL - anSLTemp;
                            if (count < 0) {
                                count = 0;
                            }
                        } else {
                            anSLTemp = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(szCode, szExchangeID, isBuy, 0);
                            count = weiTuoSL - anSLTemp;
                            if (count < 0) {
                                count = 0;
                            }
                        }

                        szCount = PbSTD.IntToString(count);
                }

            // A false isBuy adds to buyPingCount and a true one adds to sellPingCount.
            // szCount must be numeric here, or Integer.valueOf throws.
            if (!isBuy) {
                buyPingCount += Integer.valueOf(szCount);
            } else {
                sellPingCount += Integer.valueOf(szCount);
            }

        }
    }

            // Spot contracts show the open-side labels and hide both counts. Deferred contracts
            // choose their labels by drwtRequestType, and in auto mode by pollCount.
            boolean skipGJS = PbDataTools.isStockSHGoldXH(currentRecord.MarketID,
                        currentRecord.GroupFlag);

            if (skipGJS) {
                buyEnableView.setVisibility(View.VISIBLE);
                limitLabel.setVisibility(View.VISIBLE);
                buyPingEnableView.setVisibility(View.INVISIBLE);
                floatProfitView.setVisibility(View.INVISIBLE);

                openPriceText.setVisibility(View.VISIBLE);
                stopLabel.setVisibility(View.VISIBLE);

                buyOpenCountView.setVisibility(View.INVISIBLE);
                lowPriceText.setVisibility(View.INVISIBLE);
                buyOpenCountView.setText(""+buyPingCount);
                lowPriceText.setText(""+sellPingCount);
            } else {
                if (drwtRequestType == Check_YQPC) {
                    buyEnableView.setVisibility(View.INVISIBLE);
                    limitLabel.setVisibility(View.INVISIBLE);
                    buyPingEnableView.setVisibility(View.VISIBLE);
                    floatProfitView.setVisibility(View.VISIBLE);

                    openPriceText.setVisibility(View.INVISIBLE);
                    stopLabel.setVisibility(View.INVISIBLE);

                    buyOpenCountView.setVisibility(View.VISIBLE);
                    lowPriceText.setVisibility(View.VISIBLE);

                    buyOpenCountView.setText("" + buyPingCount);
                    lowPriceText.setText("" + sellPingCount);

                } else if (drwtRequestType == Check_YQKC) {
                    buyEnableView.setVisibility(View.VISIBLE);
                    limitLabel.setVisibility(View.VISIBLE);
                    buyPingEnableView.setVisibility(View.INVISIBLE);
                    floatProfitView.setVisibility(View.INVISIBLE);

                    openPriceText.setVisibility(View.VISIBLE);
                    stopLabel.setVisibility(View.VISIBLE);

                    buyOpenCountView.setVisibility(View.INVISIBLE);
                    lowPriceText.setVisibility(View.INVISIBLE);
                    buyOpenCountView.setText("" + buyPingCount);
                    lowPriceText.setText("" + sellPingCount);
                } else if (drwtRequestType == Check_YQZD) {
                    // In auto mode pollCount picks the layout: 0 shows the open labels only, 3 the
                    // close labels and both counts, and 1 and 2 mixed sets. Other values leave
                    // visibility unchanged.
                    if (pollCount == 0) {
                        buyEnableView.setVisibility(View.VISIBLE);
                        limitLabel.setVisibility(View.VISIBLE);
                        buyPingEnableView.setVisibility(View.INVISIBLE);
                        floatProfitView.setVisibility(View.INVISIBLE);

                        openPriceText.setVisibility(View.VISIBLE);
                        stopLabel.setVisibility(View.VISIBLE);

                        buyOpenCountView.setVisibility(View.INVISIBLE);
                        lowPriceText.setVisibility(View.INVISIBLE);

                        buyOpenCountView.setText("" + buyPingCount);
                        lowPriceText.setText("" + sellPingCount);
                    } else if (pollCount == 3) {
                        buyEnableView.setVisibility(View.INVISIBLE);
                        limitLabel.setVisibility(View.INVISIBLE);
                        buyPingEnableView.setVisibility(View.VISIBLE);
                        floatProfitView.setVisibility(View.VISIBLE);

                        openPriceText.setVisibility(View.INVISIBLE);
                        stopLabel.setVisibility(View.INVISIBLE);

                        buyOpenCountView.setVisibility(View.VISIBLE);
                        lowPriceText.setVisibility(View.VISIBLE);

                        buyOpenCountView.setText("" + buyPingCount);
                        lowPriceText.setText("" + sellPingCount);
                    } else if (pollCount == 1) {
                        buyEnableView.setVisibility(View.VISIBLE);
                        limitLabel.setVisibility(View.INVISIBLE);
                        buyPingEnableView.setVisibility(View.INVISIBLE);
                        floatProfitView.setVisibility(View.VISIBLE);

                        openPriceText.setVisibility(View.VISIBLE);
                        stopLabel.setVisibility(View.INVISIBLE);

                        buyOpenCountView.setVisibility(View.INVISIBLE);
                        lowPriceText.setVisibility(View.VISIBLE);

                        buyOpenCountView.setText("" + buyPingCount);
                        lowPriceText.setText("" + sellPingCount);
                    } else if (pollCount == 2) {
                        buyEnableView.setVisibility(View.INVISIBLE);
                        limitLabel.setVisibility(View.VISIBLE);
                        buyPingEnableView.setVisibility(View.VISIBLE);
                        floatProfitView.setVisibility(View.INVISIBLE);

                        openPriceText.setVisibility(View.INVISIBLE);
                        stopLabel.setVisibility(View.VISIBLE);

                        buyOpenCountView.setVisibility(View.VISIBLE);
                        lowPriceText.setVisibility(View.INVISIBLE);

                        buyOpenCountView.setText("" + buyPingCount);
                        lowPriceText.setText("" + sellPingCount);
                    }
                }
    }
}
    }


    /**
     * Spot contracts get the buy/sell radio group and updateDirectionTabs. Others get the deferred
     * group with both order buttons enabled, the open labels, the auto type and the auto radio
     * checked (fakRadio is bound to pb_gjs_yqzd_radio). Checking that radio also runs
     * onCheckedChanged when its state changes.
     */
    public final void applyRecordLayout(PbStockRecord record) {
        if (null == record) {
            return;
        }

        boolean isShontracting = PbDataTools.isStockSHGoldXH(record.MarketID,
                record.GroupFlag);
        if (isShontracting) {// 现货沪金
            radioGroup.setVisibility(View.VISIBLE);
            orderModeGroup.setVisibility(View.GONE);
            updateDirectionTabs();
        } else {
            radioGroup.setVisibility(View.GONE);
            orderModeGroup.setVisibility(View.VISIBLE);
            buyInOpenView.setEnabled(true);
            bottomBarView.setEnabled(true);
            buyEnableView.setText(getActivity().getResources().getString(R.string.IDS_GJS_BuyOpen));
            limitLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_SellOpen));
            drwtRequestType = Check_YQZD;
            fakRadio.setChecked(true);
        }
    }
    public int holdPosition;
    public int selectedHoldIndex = -1;
    public int orderCountMin = 1;
    public int refreshCount = 0;

    /**
     * Keeps the cursor at the end of the text after each change, so keypad input is appended at
     * the end.
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView hintView;

        public TradeTextWatcher(EditText editText, TextView hintView) {
            this.editText = editText;
            this.hintView = hintView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int index = editText.getText().length();
            editText.setSelection(index);
        }
    }


    /** 刷新浮动盈亏 */
    public final void refreshFloatProfit() {
        // Shows the money-side profit plus the profit of every position row. The first money row
        // gives field 98 when present, otherwise 93 + 94 + 152. Each position then adds (now -
        // cost) * field 244 * quantity for direction 0, and (cost - now) * 244 * quantity
        // otherwise.
        if (dealedData == null || holdStock == null)
            return;
        double MSSL = 0;
        double holdProfit = 0;
        ArrayList list = (JSONArray) dealedData.get("data");

        if (list != null) {
            JSONObject dealedDataJson = (JSONObject) list.get(0);
            String ldccfdyk = dealedDataJson.getAsString("98");
            double ccfdyk = PbSTD.StringToValue(dealedDataJson.getAsString("93"));
            double bccfdyk = PbSTD.StringToValue(dealedDataJson.getAsString("94"));
            double sccfdyk = PbSTD.StringToValue(dealedDataJson.getAsString("152"));
            if (ldccfdyk != null && !ldccfdyk.isEmpty()) {
                MSSL = PbSTD.StringToDouble(ldccfdyk);
            } else {
                MSSL = ccfdyk + bccfdyk + sccfdyk;
            }
        }
        // Field 244 must be on the position rows first, so it is copied from the dealt list before
        // the loop.
        detailHoldListJustMSSL();
        JSONArray holdFields = (JSONArray) holdStock.get("data");

        if (holdFields == null) {
            return;
        }
        ArrayList shuOfTableAfterSort = (JSONArray) holdFields.clone();
        for (int i = 0; i < shuOfTableAfterSort.size(); i++) {
            JSONObject rowMap = (JSONObject) shuOfTableAfterSort.get(i);
            String hyh = rowMap.getAsString("63");//合约号
            String scdm = rowMap.getAsString("54");//市场代码

            String jcf1 = rowMap.getAsString("112");
            double jcf = PbSTD.StringToValue(jcf1);
            // Field 112 equal to 0 makes jcflag 1, which selects the first profit formula below.
            int jcflag = jcf == 0 ? 1 : 0;

            PbStockRecord stockRecord = new PbStockRecord();
            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(
                    scdm, hyh);

            if (nameTableItem != null) {
                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
            }

            String chiCangNumbers;
            int pingJinMode = 0;
            if (PbTradeData.IsTradeMarketSupportPingJin(scdm))
            {
                String  pingjinModle = rowMap.getAsString("503");
                if (pingjinModle!=null)
                    pingJinMode = (int) PbSTD.StringToValue(pingjinModle);
                else
                    pingJinMode = 2;

                if (pingJinMode == 2)
                    pingJinMode = 2;
                else if (pingJinMode == 1)
                    pingJinMode = 1;

                else
                    pingJinMode = 0;
            }

            if (pingJinMode == 1)
            {
                chiCangNumbers = rowMap.getAsString("135");
            }
            else {
                chiCangNumbers = rowMap.getAsString("135");
            }

            int roundWT = (nameTableItem != null) ? stockRecord.PriceDecimal :0;

            try {
                String priceStr;
                if (pingJinMode == 1)
                {
                    priceStr = rowMap.getAsString("136");
                }
                else
                {
                    priceStr = rowMap.getAsString("136");
                }

                String priceFmt = String.format("%%.%df", roundWT + 1);

                float price = Float.valueOf(priceStr).floatValue();

                priceStr = String.format(priceFmt, price);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            String remainStr;
            if (pingJinMode == 1)
            {
                remainStr = rowMap.getAsString("137");
            }
            else
            {
                remainStr = rowMap.getAsString("137");
            }

            if (nameTableItem != null) {
                double dWTJ;
                if (pingJinMode == 1) {
                    dWTJ = PbSTD.StringToDouble(rowMap.getAsString("136")); // 浮盈：成本
                }
                else {
                    dWTJ = PbSTD.StringToDouble(rowMap.getAsString("136"));
                }
                // Example: cost 400.00 in field 136, last price 402.50, 244 = 1000 and 135 = 2 on
                // a direction-0 row adds 2.5 * 1000 * 2 = 5000. A row whose contract is not in the
                // name table adds nothing.
                int hyspValue = (int) PbSTD.StringToValue(chiCangNumbers);
                int hyCB = (int) PbSTD.StringToValue(rowMap.getAsString("244"));
                double dNowPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
                //计算浮盈
                if(jcflag==1)
                {
                    holdProfit+=(dNowPrice-dWTJ)*hyCB*hyspValue;
                }
                else
                {
                    holdProfit+=(dWTJ-dNowPrice)*hyCB*hyspValue;
                }

            }

        }

        // The total is formatted with two decimals, so a money value of 12.3 plus 5000 shows
        // "5012.30".
        String ffykweMsg=String.format("%.2f", MSSL + holdProfit);
        floatProfitView.setText(ffykweMsg);
    }

    /** 刷新五档 */
    public final void refreshTrendView() {
        if (trendFiveView != null)trendFiveView.updateData(currentRecord);       //五档更新数据
    }

    /** 更新买卖方向区域控件 */
    public final void updateDirectionTabs() {
        // Only the spot pages touch the radios. On the buy page only the buy view is enabled, on
        // the sell page only the sell view, and the labels are set in both cases.
        if (marketPageId == Check_XHBuy) {
            buyRadio.setChecked(true);
            buyInOpenView.setEnabled(true);
            bottomBarView.setEnabled(false);
        } else if (marketPageId == Check_XHSell) {
            chaoYiButton.setChecked(true);
            buyInOpenView.setEnabled(false);
            bottomBarView.setEnabled(true);
        }
        buyEnableView.setText(getActivity().getResources().getString(R.string.IDS_GJS_Buy));
        limitDownText.setText(getActivity().getResources().getString(R.string.IDS_GJS_Sell));
    }

    /** 刷新资金信息 */
    public final void updateHoldInfo() {
        // Fills the fund labels from the money reply once autoRefresh is on. Each row rewrites the
        // same views, so with several rows the last one is shown. A missing "data" array shows
        // "--" in the two value views.
        if (dealedData == null||!autoRefresh)
            return;
        JSONArray holdFields = (JSONArray) dealedData.get("data");

        if (holdFields != null) {
            int size = holdFields.size();
            for (int i = 0; i < size; i++)
            {
                JSONObject rowMap = (JSONObject) holdFields.get(i);

                for (int ii = 0;ii<zjRecords.size() ; ii++) {
                    PbTradeZJRecord record = zjRecords.get(ii);
                    labelViews[ii].setText(record.mTitle+":");

                    // The main field is tried first and the backup field second. An empty result
                    // shows "--".
                    String fieldValue = PbTradeData.GetFieldValueStringWithBackup(record.mStepVaules[0], record.mStepVaules[1], rowMap);
                    if (fieldValue == null || fieldValue.isEmpty()) {
                        textViews[ii].setText("--");
                    } else {
                        textViews[ii].setText(fieldValue);
                    }
                }
            }
        }
        else
        {
            lowPriceText.setText("--");
            floatProfitView.setText("--");
        }
    }

    /** 清空总成交 */
    public final void resetDealView() {
        // Clears both deal lists and hands the empty list to the detail view, if it exists.
        dealRecords.clear();
        cjListRecords.clear();
        if (detailView != null) {
            detailView.updateData(cjListRecords);
        }
    }

    public final void resetTrendLine() {
        trendRecords.clear();
        if (trendLineFrame != null) {
            trendLineFrame.updateAllView();
        }
    }

    /**隐藏键盘*/
    public final void dismissKeyboards()
    {
        // Closes the two code keyboards only when they are showing.
        if (zmKeyBoard != null && zmKeyBoard.isShowing())
            zmKeyBoard.dismiss();
        if (digitKeyBoard != null && digitKeyBoard.isShowing())
            digitKeyBoard.dismiss();
    }

    /**
     * Cuts everything after the second decimal without rounding: "400.567" becomes "400.56", while
     * "400.5" and "400" stay as they are. Null or empty input is returned as it is.
     */
    public final String truncateToTwoDecimals(String inputString){
        String result="";
        if(inputString!=null&&!inputString.isEmpty()){
            int length=inputString.length();
            int doc=inputString.indexOf(".");
            if(doc!=-1){
                if (length-doc>2){
                    doc=doc+3;
                    result=inputString.substring(0,doc);
                }else
                    result=inputString;
            }else
                result=inputString;
        }else
            result=inputString;
        return  result;
    }


    /** 按委托方式取委托价格 */
    public final String getPriceStringByType(int orderWayType, PbStockRecord priceRecord, char buySellFlag, boolean quanpingFlag) {
        String orderPrice = "";

        boolean useMinPrice;

        switch (orderWayType) {
            case 1:
                orderPrice = PbViewTools.getStringByFieldID(priceRecord, 5);
                break;
            case 0:

                // quanpingFlag chooses which setting switches on the step move: the close-all one
                // or the quick-reverse one.
                if (quanpingFlag) {
                    useMinPrice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
                } else {
                    useMinPrice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
                }

                if ('1' == buySellFlag) {
                    orderPrice = PbViewTools.getStringByFieldID(priceRecord, 72);
                    if (useMinPrice) {
                        orderPrice = PbViewTools.getPriceByStep(orderPrice, priceStep, false, decimalDigits);
                    }
                } else {
                    orderPrice = PbViewTools.getStringByFieldID(priceRecord, 73);
                    if (useMinPrice) {
                        orderPrice = PbViewTools.getPriceByStep(orderPrice, priceStep, true, decimalDigits);
                    }
                }
                break;
            case 2:
                if ('1' == buySellFlag) {
                    orderPrice = PbViewTools.getStringByFieldID(priceRecord, 73);
                } else {
                    orderPrice = PbViewTools.getStringByFieldID(priceRecord, 72);
                }
                break;
            case 3:
                orderPrice = PbViewTools.getStringByFieldID(priceRecord, 70);
                break;
            case 4:
                orderPrice = PbViewTools.getStringByFieldID(priceRecord, 71);
                break;
        }

        return orderPrice;
    }

    /**
     * 获取委托价格
     */
    public final String getOrderPrice(char side) {
        String price = "";
        if (currentRecord == null) {
            return price;
        }
        if (priceMode == -1 || chaoYiMode) {
            if (chaoYiMode) {
                // 无行情价格时返回"0"
                if (priceMode == 0) {
                    if ('1' == side) {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 72);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        // Example: side '1', priceMode 0 and field 72 "400.50" with priceStep 0.05
                        // go through getPriceByStep with false. Side '0' uses field 73 and true.
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, false, decimalDigits);
                    } else {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 73);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, true, decimalDigits);
                    }
                } else if (priceMode == 1) {
                    if ('1' == side) {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 5);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, false, decimalDigits);
                    } else {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 5);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, true, decimalDigits);
                    }
                } else if (priceMode == 2) {
                    if ('1' == side) {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 73);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, false, decimalDigits);
                    } else {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 72);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, true, decimalDigits);
                    }
                }
            } else {
                price = priceEdit.getText().toString();
            }
        } else if (priceMode == 0) {
            price = priceEdit.getText().toString();
            if ('1' == side) {
                price = PbViewTools.getStringByFieldID(currentRecord, 72);
            } else {
                price = PbViewTools.getStringByFieldID(currentRecord, 73);
            }
        } else if (priceMode == 1) {
            price = PbViewTools.getStringByFieldID(currentRecord, 5);
        } else if (priceMode == 2) {
            if ('1' == side) {
                price = PbViewTools.getStringByFieldID(currentRecord, 73);
            } else {
                price = PbViewTools.getStringByFieldID(currentRecord, 72);
            }
        } else if (priceMode == 3) {
            price = PbViewTools.getStringByFieldID(currentRecord, 70);
        } else if (priceMode == 4) {
            price = PbViewTools.getStringByFieldID(currentRecord, 71);
        } else {
            // requestWTClick compares a result of "市价" with that literal and swaps in
            // marketPriceText.
            price = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
        }

        return price;
    }


    /** 获取委托价格，首选价格为空时取另一侧价格 */
    public final String getOrderPriceWithDefault(char side, Boolean isBuy) {
        String price = "";
        if (currentRecord == null) {
            return price;
        }
        if (priceMode == -1 || chaoYiMode) {
            if (chaoYiMode) {
                if (priceMode == 0 || priceMode == 2) {
                    if (isBuy) {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 73);
                        price = PbViewTools.getPriceByStep(orderPriceOffer.isEmpty()
                                ? PbViewTools.getStringByFieldID(currentRecord, 72)
                                : orderPriceOffer, priceStep, true, decimalDigits);
                    } else {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 72);
                        price = PbViewTools.getPriceByStep(orderPriceOffer.isEmpty()
                                ? PbViewTools.getStringByFieldID(currentRecord, 73)
                                : orderPriceOffer, priceStep, false, decimalDigits);
                    }
                } else if (priceMode == 1) {
                    String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 5);
                    if (orderPriceOffer.isEmpty()) {
                        orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 73);
                    }
                    if (isBuy) {
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, true, decimalDigits);
                    } else {
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, false, decimalDigits);
                    }
                }
            } else {
                price = priceEdit.getText().toString();
            }
        } else if (priceMode == 1) {
            price = PbViewTools.getStringByFieldID(currentRecord, 5);
            if (price.isEmpty()) {
                price = PbViewTools.getStringByFieldID(currentRecord, 73);
            }
        } else if (priceMode == 0 || priceMode == 2) {
            priceEdit.getText().toString();
            if (isBuy) {
                price = PbViewTools.getStringByFieldID(currentRecord, 73);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(currentRecord, 72);
                }
            } else {
                price = PbViewTools.getStringByFieldID(currentRecord, 72);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(currentRecord, 73);
                }
            }
        } else if (priceMode == 3) {
            price = PbViewTools.getStringByFieldID(currentRecord, 70);
        } else if (priceMode == 4) {
            price = PbViewTools.getStringByFieldID(currentRecord, 71);
        }

        return price;
    }

    /**
     * '1' only when priceMode is 9, otherwise '0'. submitOrderBatch passes it to Request_WT in the
     * argument where requestWTFromRecord passes the record's mSJType.
     */
    public final char getSideFlag() {
        return priceMode == 9 ? '1' : '0';
    }
    
    /**
     * Field "2" of the reply, or the fixed failure text when the reply or the field is missing or
     * empty.
     */
    public final String getEntrustMessage(JSONObject result) {
        String msg = "委托失败";
        if (result != null) {
            msg = result.getAsString("2");
        }

        if (msg == null || msg.isEmpty())
            msg = "委托失败";

        return msg;
    }
    //------------通用方法 ---------------------------------------------------------------------
    /**
     * 绑定价格和数量输入框的键盘
     */
    public final void bindKeyboardListeners() {

        // Both fields open their custom keypads on ACTION_UP. Returning false lets the EditText
        // handle the touch as well.
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // TYPE_NULL and hiding the IME keep the system keyboard away so only the custom
                // keypad opens.
                if (event.getAction()== MotionEvent.ACTION_UP){
                    priceEdit.setInputType(InputType.TYPE_NULL);
                    priceEdit.setHorizontallyScrolling(false);
                    priceEdit.setMaxLines(5);
                    hideSoftInputMethod(priceEdit);
                    // The keyboard is built once and later rebound to the field with
                    // ResetKeyboard.
                    if (priceKeyboard==null) {
                        priceKeyboard = new PbQQCodePriceKeyBoard(mActivity, true, priceKeyListener, priceEdit);
                        priceKeyboard.hideToolBar();
                    } else {
                        priceKeyboard.ResetKeyboard(priceEdit);
                    }
                    // 重新应用委托方式时保留原标志
                    if (priceMode >= 0 && priceMode <= 2) {
                        // setPriceTypeIndex enables the chaoYi key for modes 0 to 2 but clears
                        // chaoYiMode, so the flag is saved before the call and restored after it.
                        boolean isJSCCEnable = chaoYiMode;
                        setPriceTypeIndex(priceMode);
                        chaoYiMode = isJSCCEnable;
                    }
                    priceKeyboard.setOutsideTouchable(true);
                    priceKeyboard.setFocusable(false);

                    priceKeyboard.showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });

        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    amountEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(amountEdit);
                    if (orderCountKeyboard == null) {
                        // The count keyboard shares priceKeyListener, whose count keys edit
                        // amountEdit; countKeyBoard keeps a second reference to it.
                        orderCountKeyboard = countKeyBoard = new PbQHOrderCountKeyBoard("7", mActivity, priceKeyListener, amountEdit);
                    } else {
                        orderCountKeyboard.ResetKeyboard(amountEdit);
                    }
                    orderCountKeyboard.setOutsideTouchable(true);
                    orderCountKeyboard.setFocusable(false);
                    orderCountKeyboard.showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }
    public final void loadGoldHYList() {
        codeInfoList = new ArrayList<>();
        codeInfoList.addAll(PbGlobalData.getInstance().getGoldHY());
    }
    public TextView priceStepView;
    public TextView priceStepHintView;
    public PbQqSJPopWindow stepPopWindow;

    //资金面板
    public int[] fiveLevelIds;

    /**
     * 功  能：重置资金面板显示
     * 传入值：
     * 返回值：
     **/
    public final void resetZjViews() {
        // Zeroes the four maximum quantities, because updateKMSLView only writes positive values
        // and would otherwise keep showing a stale count. The four count views show the null text.
        if (fiveLevelIds != null) {
            fiveLevelIds[0] = 0;
            fiveLevelIds[1] = 0;
            fiveLevelIds[2] = 0;
            fiveLevelIds[3] = 0;
        }

        buyOpenCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
        availableCashTextView.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyPriceText.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyCloseCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    /**
     * 功  能：获取资金显示项，配置中没有时使用总资产和可用资金
     * 传入值：
     * 返回值：
     **/
    public final void loadZjRecords() {
        // Prefers the fund items cached in the trade data. Otherwise it reads section
        // gold_money_wt from the qsconfig file, or from PbTradeConfig.ini when that file's size
        // reads negative. Each item is appended to m_ZJDataList, so the next call finds them
        // cached.
        zjRecords = new ArrayList<>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }

        String titleString = "";
        String strQsCode = String.format("qsconfig_%s.ini", titleString);
        int nFileSize = new PbFileService(mActivity.getApplicationContext()).getFileSize(strQsCode);
        boolean bHaveQSConfig = true;
        if (nFileSize < 0) {
            bHaveQSConfig = false;
        }

        PbIniFile pbIniFile = new PbIniFile();
        String szConfigPathAndFile = "";
        if (bHaveQSConfig) {
            szConfigPathAndFile = PbGlobalData.getInstance().getPbresConfPathWithFileName(strQsCode);
        } else {
            szConfigPathAndFile = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini");
        }
        pbIniFile.setFilePathAndName(mActivity, szConfigPathAndFile);

        int icount = pbIniFile.ReadInt("gold_money_wt", "icount", 0);
        for (int i = 0; i < icount; i++) {
            // Items run from item1 to item<icount>, each holding "title,field,backup". For
            // example, "Funds,93,94" gives the title Funds with fields 93 and 94. A missing second
            // or third part leaves that slot as the record built it, and an empty value or title
            // skips the item.
            String strItem = String.format("item%d", i + 1);
            String itemValue = pbIniFile.ReadString("gold_money_wt", strItem, "");

            if (itemValue.isEmpty()) {
                continue;
            }

            String szOption = PbSTD.GetValue(itemValue, 1, ',');
            if (szOption.isEmpty()) {
                continue;
            }

            PbTradeZJRecord item = new PbTradeZJRecord();
            item.mTitle = szOption;
            String szField = PbSTD.GetValue(itemValue, 2, ',');
            if (szField.isEmpty()) {
                tradeData.m_ZJDataList.add(item);
                continue;
            }

            item.mStepVaules[0] = PbSTD.StringToInt(szField);

            szField = PbSTD.GetValue(itemValue, 3, ',');
            if (szField.isEmpty()) {
                tradeData.m_ZJDataList.add(item);
                continue;
            }

            item.mStepVaules[1] = PbSTD.StringToInt(szField);
            tradeData.m_ZJDataList.add(item);
        }

        // With no configured item, two default items are added with fields 97 and 93 and backup
        // -1.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] itemTitles = {"总资产", "可用资金"};
            int[] itemStepFiled1 = {97, 93};
            int[] itemStepFiled2 = {-1, -1};
            for (int i = 0; i < itemTitles.length; i++) {
                String aszTitleList = itemTitles[i];
                PbTradeZJRecord item = new PbTradeZJRecord();
                item.mTitle = aszTitleList;
                item.mStepVaules[0] = itemStepFiled1[i];
                item.mStepVaules[1] = itemStepFiled2[i];
                tradeData.m_ZJDataList.add(item);
            }
        }
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    /**
     * 功  能：切换视图
     * 传入值：index-第几个视图，switchOrShow-是否切换到该视图显示
     * 返回值：
     **/
    public final void switchToView(int index, boolean switchOrShow) {
        // Builds each child view lazily and skips an index already handled. With switchOrShow
        // false, the view is prepared without flipping to it.
        switch (index) {
            case VIEW_WD:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbGJSTrendFiveView(mActivity, messageHandler);
                    }
                    View topView = mView.findViewById(R.id.fragment_up);
                    ViewGroup.LayoutParams fragmentUpLp = topView.getLayoutParams();
                    int topHeight = topView.getHeight();
                    int topdpHeight = PbViewTools.px2dip(mActivity, topHeight);
                    // The five-level view is set to 200dp, converted to pixels, only when the top
                    // area is at least 200dp tall.
                    if (topdpHeight >= 200) {
                        int dpHeight = PbViewTools.dip2px(mActivity, 200);
                        viewFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = dpHeight;
                    }
                    refreshTrendView();
                    if (switchOrShow) {
                        showView(index, trendFiveView);
                    }
                }
                break;
            case VIEW_CC:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbQhCCView(mActivity, messageHandler);
                    }
                    // Positions are requested so the list shows fresh data once the reply arrives.
                    requestHoldStock(null, null);

                    if (switchOrShow) {
                        showView(index, ccView);
                    }
                }
                break;
            case VIEW_KC:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbGjsKCView(mActivity, messageHandler);
                    }
                    kcView.updateData();
                    if (switchOrShow) {
                        showView(index, kcView);
                    }
                }
                break;
            case VIEW_ZS:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendLineFrame == null) {
                        trendLineFrame = new PbTrendLineFrame(mActivity, false, false, true, false);
                    }
                    // The text row is hidden and the current record drawn before trend data is
                    // requested.
                    trendLineFrame.layoutTrendText.setVisibility(View.GONE);
                    trendLineFrame.updateData(currentRecord, null);
                    if (switchOrShow) {
                        showView(index, trendLineFrame);
                    }
                    requestTrendData();
                }
                break;
            case VIEW_ZX:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (gjsSelfView == null) {
                        gjsSelfView = new PbGjsSelfView(mActivity, messageHandler);
                    }
                    gjsSelfView.updateData();
                    if (switchOrShow) {
                        showView(index, gjsSelfView);
                    }
                }
                break;
        }
    }

    /**
     * 功  能：清空合约相关的显示和状态
     * 传入值：
     * 返回值：
     **/
    public void clearOptionViews() {
        // Resets everything tied to the cleared contract: the quantity timer, counters, deal and
        // trend lists, the step values (back to 0.0001 with 4 decimals), the default price and
        // count, and the row selection.
        stopRequestKMSLTimer();
        resetZjViews();
        resetOrderViews();
        stepPopWindow = null;
        priceStep = 0.0001F;
        decimalDigits = 4;
        priceStepView.setText("0.0001");
        priceStepHintView.setText("0.0001");
        setInitPriceAndVolume();
        selectedIndex = -1;
        if (ccView != null) {
            ccView.resetCurrentIndex();
        }
        refreshOrderButtons();
        refreshOrderViews();
    }

    public final void requestTradeData() {
        requestAccountInfo();
        requestDRWT();
    }

    public void detailHoldListJustMSSL() {
        // Copies field 244 from the dealt list onto every holdStock row with the same code and
        // market, and unmatched rows get "0". Nothing changes when the dealt list is empty or
        // holdStock has no positions.
        JSONArray holdStockArray = new JSONArray();
        JSONObject dealedDataList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        JSONArray dealedDataArry = (JSONArray) dealedDataList.get("data");
        if (dealedDataArry == null) {
            return;
        }
        if (dealedDataArry.size() > 0) {
            holdStockArray.addAll(dealedDataArry);
        }
        JSONArray holdListArry = (JSONArray) holdStock.get("data");
        if (holdListArry == null || holdListArry.size() <= 0) {
            return;
        }
        int count = holdListArry.size();
        JSONObject tempDic = null;
        for (int i = 0; i < count; i++) {
            int tempstep = 0, tempSingle = 0;
            tempDic = (JSONObject) holdListArry.get(i);
            String code = tempDic.getAsString("63");
            String market = tempDic.getAsString("54");
            int count2 = holdStockArray.size();
            if (count2 > 0) {
                for (int j = 0; j < count2; j++) {
                    tempDic = (JSONObject) holdStockArray.get(j);
                    String iMarketId = tempDic.getAsString("54");
                    if (tempDic.getAsString("63").equalsIgnoreCase(code) && iMarketId.equalsIgnoreCase(market)) {
                        tempstep = (int) PbSTD.StringToValue(tempDic.getAsString("244"));
                        tempSingle = (int) PbSTD.StringToValue(tempDic.getAsString("245"));
                        break;
                    }
                }
                tempDic = (JSONObject) holdListArry.get(i);
                tempDic.put("244", String.valueOf(tempstep));
            }
        }
    }

    public void detailHoldListWithDRCJ() {
        // Splits positions in the copy list into an earlier part and today's part using today's
        // deals, marking field 1007 '1' for today's part and '2' otherwise, and copies field 244
        // from the dealt list. Without deal rows it only copies field 244.
        drcjData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
        drwtData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

        JSONArray holdListCopy = (JSONArray) holdStockCopy.get("data");
        JSONArray holdStockArray = new JSONArray();

        JSONObject dealedDataList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        JSONArray dealedDataArry = (JSONArray) dealedDataList.get("data");
        if (dealedDataArry == null) {
            return;
        }

        if (dealedDataArry.size() > 0) {
            holdStockArray.addAll(dealedDataArry);
        }

        JSONArray holdListArry = (JSONArray) holdStock.get("data");
        if (holdListArry == null || holdListArry.size() <= 0) {
            return;
        }

        JSONArray DRCJArray = (JSONArray) drcjData.get("data");

        if (DRCJArray != null && DRCJArray.size() > 0) {
            // j 为拷贝列表中的位置，拆分插入新记录后会比 i 多前进
            int j = 0;
            // j walks the copy list and runs one ahead of i after each inserted row, so the copy
            // must start as a row-for-row copy of holdStock.
            for (int i = 0; i < holdListArry.size() && j < holdListCopy.size(); i++, j++) {
                int tempstep = 0;
                float tempSingle = 0.0F;
                JSONObject tempDic = (JSONObject) holdListArry.get(i);
                String code = tempDic.getAsString("63");
                String market = tempDic.getAsString("54");
                String name = tempDic.getAsString("64");
                String item = tempDic.getAsString("112");               //买卖方向
                int directionValue;
                if (item != null) {
                    directionValue = Integer.valueOf(item);
                } else {
                    directionValue = 0;
                }
                boolean isPingTag;
                if (directionValue == 0) {
                    isPingTag = true;
                } else {
                    isPingTag = false;
                }

                boolean isPingJinType = PbTradeData.IsTradeMarketSupportPingJin(market);

                // The 244 and 245 values are taken from the first dealt record with the same code
                // and market. With no match they stay 0.
                int count = holdStockArray.size();
                if (count > 0) {
                    for (int k = 0; k < count; k++) {
                        JSONObject dealedDic = (JSONObject) holdStockArray.get(k);
                        String iMarketId = dealedDic.getAsString("54");
                        if (dealedDic.getAsString("63").equalsIgnoreCase(code) && iMarketId.equalsIgnoreCase(market)) {
                            tempstep = PbSTD.StringToInt(dealedDic.getAsString("244"));
                            tempSingle = PbSTD.StringToValue(dealedDic.getAsString("245"));
                            break;
                        }
                    }
                }

                float hsum;
                int hsums;
                if (isPingJinType) {
                    hsums = 0;
                    hsum = 0.0F;
                    float lsum = 0.0F;
                    int lsums = 0;
                    // Deals are matched by code only. Today's opens in the row's direction (117
                    // '0') add to hsum/hsums, and closes (117 '2') in the other direction add to
                    // lsum/lsums. The closes are subtracted only when they do not exceed the
                    // opens.
                    for (int t = 0; t < DRCJArray.size(); t++) {
                        JSONObject drcjDic = (JSONObject) DRCJArray.get(t);
                        String tempcode = drcjDic.getAsString("63");
                        String openPingTag = drcjDic.getAsString("117");        //开平标志
                        char openPingChar;
                        if (openPingTag != null && !openPingTag.isEmpty()) {
                            openPingChar = openPingTag.charAt(0);
                        } else {
                            openPingChar = ' ';
                        }
                        String dealDirection = drcjDic.getAsString("112");
                        int dealDirectionValue = dealDirection != null
                                ? Integer.valueOf(String.valueOf(dealDirection.charAt(0))).intValue() : 0;
                        int ddata = Integer.valueOf(drcjDic.getAsString("113"));
                        if (tempcode.equalsIgnoreCase(code)) {
                            //成交价
                            float fPrice = PbSTD.StringToValue(drcjDic.getAsString("114"));
                            if (directionValue == dealDirectionValue) {
                                if (openPingChar == '0') {
                                    hsum += ddata * fPrice;
                                    hsums += ddata;
                                }
                            } else if (openPingChar == '2') {
                                lsum += ddata * fPrice;
                                lsums += ddata;
                            }
                        }
                    }
                    if (hsums >= lsums) {
                        hsum -= lsum;
                        hsums -= lsums;
                    }
                } else {
                    hsums = 0;
                    hsum = 0.0F;
                }

                if (hsums > 0 && isPingJinType) {
                    int holdCount = Integer.valueOf(tempDic.getAsString("135"));        //持仓数量
                    // Example: 135 = 10 at an average of 400 (field 136), with 4 opened today at
                    // 402. pcount is 6 and zongjia is 4000 - 1608 = 2392, so the earlier part
                    // becomes 6 at 398.67, and an inserted row holds 4 at 402.00 when field 245 is
                    // 0.01.
                    if (holdCount >= hsums) {
                        // When the quantities are equal, the whole position was opened today, so
                        // the row is only marked '1'.
                        if (holdCount == hsums) {
                            JSONObject copyDic = (JSONObject) holdListCopy.get(j);
                            copyDic.put("1007", '1');
                            copyDic.put("244", String.valueOf(tempstep));
                        } else {
                            int pcount = holdCount - hsums;
                            float zongjia = PbSTD.StringToValue(tempDic.getAsString("136")) * holdCount - hsum;//总价
                            float openPrice = hsum / hsums;
                            float closePrice = zongjia / pcount;

                            // The available quantities subtract the frozen amounts, GetDJSL for
                            // the earlier part and GetJCDJSL for today's part, and are floored at
                            // 0.
                            int iOpen = pcount - PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, market, isPingTag, 0);
                            iOpen = (iOpen < 0) ? 0 : iOpen;
                            int iSellCount = hsums - PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, market, isPingTag, 0);
                            iSellCount = (iSellCount < 0) ? 0 : iSellCount;

                            // 价格小数位数取自 245 字段的小数位数
                            String str = String.valueOf(tempSingle);
                            // The number of decimals is the count of digits after the point in the
                            // text of field 245, so 0.05 gives 2 and 1.0 gives 1.
                            int nPos = str.indexOf(".");
                            int nCount = 0;
                            if (0 < nPos && nPos < (str.length() - 1)) {
                                nCount = str.substring(nPos + 1).length();
                            }
                            String format = String.format("%%.%df", nCount);
                            String closeString = String.format(format, closePrice);

                            JSONObject copyDic = (JSONObject) holdListCopy.get(j);
                            copyDic.put("135", String.valueOf(pcount));
                            copyDic.put("137", String.valueOf(iOpen));
                            copyDic.put("136", closeString);
                            copyDic.put("1007", '2');
                            copyDic.put("244", String.valueOf(tempstep));

                            //插入一条
                            JSONObject newDic = new JSONObject();
                            j++;
                            holdListCopy.add(j, newDic);

                            newDic.put("63", code); //  代码
                            newDic.put("64", name); //  名称
                            newDic.put("54", market); //  市场
                            newDic.put("141", "0");
                            newDic.put("136", String.format(format, openPrice));
                            newDic.put("137", String.valueOf(iSellCount));
                            newDic.put("112", String.valueOf(directionValue));
                            newDic.put("135", String.valueOf(hsums));
                            newDic.put("244", String.valueOf(tempstep));
                            newDic.put("1007", '1');
                        }
                    }
                } else {
                    JSONObject copyDic = (JSONObject) holdListCopy.get(j);
                    copyDic.put("244", String.valueOf(tempstep));
                    copyDic.put("1007", '2');
                }
            }
            return;
        }

        // When the copy list is walked here, tempstep stays 0 for a record with no match, as in
        // the loops above.
        for (int i = 0; i < holdListCopy.size(); i++) {
            int tempstep = 0;
            JSONObject tempDic = (JSONObject) holdListCopy.get(i);
            String code = tempDic.getAsString("63");
            String market = tempDic.getAsString("54");
            int count = holdStockArray.size();
            if (count > 0) {
                for (int j = 0; j < count; j++) {
                    JSONObject dealedDic = (JSONObject) holdStockArray.get(j);
                    String iMarketId = dealedDic.getAsString("54");
                    if (dealedDic.getAsString("63").equalsIgnoreCase(code) && iMarketId.equalsIgnoreCase(market)) {
                        tempstep = (int) PbSTD.StringToValue(dealedDic.getAsString("244"));
                        break;
                    }
                }
                tempDic.put("244", String.valueOf(tempstep));
            }
        }
    }

    /****
     * 支持平今的市场：1101 数量大于 0 且小于持仓数量时，在拷贝列表中拆出一条记录
     ****/
    public void detailHoldListWithZJSL() {
        // Reloads the positions, keeps a deep copy in holdStockCopy and copies field 244 onto the
        // copy. On close-today markets it also splits a row whose field 1101 lies strictly between
        // 0 and the quantity in 135.
        holdStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        holdStockCopy = PbTradeData.deepCopy(holdStock);

        JSONArray holdStockArray = new JSONArray();
        JSONObject dealedDataList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        JSONArray dealedDataArry = (JSONArray) dealedDataList.get("data");
        if (dealedDataArry == null) {
            return;
        }
        if (dealedDataArry.size() > 0) {
            holdStockArray.addAll(dealedDataArry);
        }

        JSONArray holdListArry = (JSONArray) holdStock.get("data");
        if (holdListArry == null || holdListArry.size() <= 0) {
            return;
        }

        JSONArray holdListCopy = (JSONArray) holdStockCopy.get("data");
        for (int i = 0; i < holdListCopy.size(); i++) {
            int tempstep = 0;
            JSONObject tempDic = (JSONObject) holdListCopy.get(i);
            String code = tempDic.getAsString("63");
            String market = tempDic.getAsString("54");

            int count = holdStockArray.size();
            if (count > 0) {
                for (int j = 0; j < count; j++) {
                    JSONObject dealedDic = (JSONObject) holdStockArray.get(j);
                    String iMarketId = dealedDic.getAsString("54");
                    if (dealedDic.getAsString("63").equalsIgnoreCase(code) && iMarketId.equalsIgnoreCase(market)) {
                        tempstep = (int) PbSTD.StringToValue(dealedDic.getAsString("244"));
                        break;
                    }
                }
                tempDic.put("244", String.valueOf(tempstep));
            }

            if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
                // Example: 135 "10", 1101 "4" and 1104 "1" give a duplicate row with 137 = 3 and
                // 1007 '1'. It is inserted right after the original, and the index steps over it.
                String splitCount = tempDic.getAsString("1101");
                String holdCount = tempDic.getAsString("135");
                boolean needSplit = false;
                if (splitCount != null && Integer.valueOf(splitCount).intValue() > 0
                        && Integer.valueOf(splitCount).intValue() < Integer.valueOf(holdCount).intValue()) {
                    needSplit = true;
                }
                if (needSplit) {
                    JSONObject newDic = new JSONObject();
                    for (String key : tempDic.keySet()) {
                        newDic.put(key, tempDic.get(key));
                    }
                    String deductCount = tempDic.getAsString("1104");
                    if (deductCount == null) {
                        newDic.put("1007", '2');
                    } else {
                        int deductValue = Integer.valueOf(deductCount);
                        newDic.put("137", String.valueOf(Integer.valueOf(splitCount).intValue() - deductValue));
                        newDic.put("1007", '1');
                        i++;
                        holdListCopy.add(i, newDic);
                    }
                } else {
                    // Without a split, a row lacking 1104 is marked '2'. A positive 1104 sets 137
                    // to 1101 minus 1104 and marks the row '1'.
                    String deductCount = tempDic.getAsString("1104");
                    if (deductCount == null) {
                        tempDic.put("1007", '2');
                    } else if (Integer.valueOf(deductCount).intValue() > 0) {
                        int deductValue = Integer.valueOf(deductCount);
                        tempDic.put("137", String.valueOf(Integer.valueOf(splitCount).intValue() - deductValue));
                        tempDic.put("1007", '1');
                    }
                }
            }
        }
    }

    /**
     * Only a dialog that is showing is cancelled and dropped. A hidden one keeps its reference.
     */
    public void dissmissProgress() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Positions outside the list are ignored. A valid one becomes the current option and is loaded
     * with an empty default count, then trend data is requested and quotes subscribed.
     */
    public final void selectOption(int pos) {
        if (pos >= 0 && pos < codeInfoList.size()) {
            PbCodeInfo selectedOption = codeInfoList.get(pos);
            PbGlobalData.getInstance().setCurrentOption(selectedOption);

            updateTradeOrderOptionData("");
            requestTrendData();

            subscribeQuoteList(selectedOption, null);
        }
    }

    /**
     * 功  能：在 viewFlipper 中切换到指定视图
     * 传入值：index-视图序号，tempView-要显示的视图
     * 返回值：
     **/
    public final void showView(int index, View tempView) {
        // The new view is added and shown, and the old first child removed, so the flipper holds
        // one child between switches. An index equal to viewMode returns at once.
        if (index == viewMode) {
            return;
        }
        viewFlipper.addView(tempView); //需要切换到的view
        viewMode = index;
        viewFlipper.showNext(); //切换viewFlipper对应显示的view
        viewFlipper.removeViewAt(0); // 移除原先显示的view
    }
    public JSONObject holdingDataJson;          //持仓列表json数据
    public JSONObject accountDataJson;
    public JSONObject orderDataJson;
    public PbQHOrderCountKeyBoard countKeyBoard;
    public View contentView;
    public PbGoldHYPopWindow contractPopWindow;

    // region 撤单
    public final void cancelOrder(int index) {
        // Builds a cancel record from row index of the cancelable list, ignoring rows past the
        // end. The cancel quantity is field 130 minus field 113, so 10 ordered with 3 dealt shows
        // 7.
        PbJYDataManager.getInstance().resetOnlineTime();
        final PbTradeLocalRecord record = new PbTradeLocalRecord();
        ArrayList list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (list == null) {
            return;
        }
        if (index > list.size() - 1) {
            return;
        }
        JSONObject object = (JSONObject) list.get(index);
        if (object == null) {
            return;
        }
        object.getAsString("65");
        String contractName = object.getAsString("64");
        record.mStockCode = object.getAsString("63");
        record.mWTBH = object.getAsString("65");
        record.mWTSHJ = object.getAsString("159");
        record.mGDZH = record.mGDZH;
        record.mMarketCode = object.getAsString("54");
        record.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
        record.mXDXW = object.getAsString("162");
        record.mWTZT = object.getAsString("156");
        record.mWTZTMC = object.getAsString("157");
        record.mBiaodiCode = object.getAsString("121");
        record.mBiaodiMC = object.getAsString("122");
        record.mWTPrice = object.getAsString("129");
        String totalCountStr = object.getAsString("130");
        String dealtCountStr = object.getAsString("113");
        //撤单数量 = 委托数量 - 成交数量
        record.mWTSL = String.valueOf((totalCountStr != null ? (int) PbSTD.StringToValue(totalCountStr) : 0)
                - (dealtCountStr != null ? (int) PbSTD.StringToValue(dealtCountStr) : 0));
        // Field 44 is passed unchanged as the last argument of Request_WTCD.
        final String cancelParam = object.getAsString("44");
        if (record.mGDZH == null) {
            record.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(record.mMarketCode, "");
        }
        // The shared alertDialog is reused: an existing one is dismissed and cleared rather than
        // built again.
        PbAlertDialog dialog = this.alertDialog;
        if (dialog != null) {
            dialog.dismiss();
        } else {
            this.alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        this.alertDialog.clear();
        //未开启下单撤单确认时直接撤单
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
            // The request number goes to slot 12 in both paths. With confirmation on, the same
            // call is made from the dialog's positive button.
            optionIds[12] = PbJYDataManager.getInstance()
                    .Request_WTCD(-1, branchNo, accountNo, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode,
                    record.mStockCode, record.mXWH, record.mXDXW, cancelParam);
            showProgress();
        } else {
            // infoList alternates label and value for the ten-line dialog.
            ArrayList<String> infoList = new ArrayList<>();
            infoList.add("\u59d4\u6258\u7f16\u53f7:");
            infoList.add(record.mWTBH);
            infoList.add("\u59d4\u6258\u65f6\u95f4:");
            infoList.add(record.mWTSHJ);
            infoList.add("\u59d4\u6258\u72b6\u6001:");
            infoList.add(record.mWTZTMC);
            infoList.add("\u5408\u7ea6\u540d\u79f0:");
            infoList.add(contractName);
            infoList.add("\u59d4\u6258\u4ef7\u683c:");
            infoList.add(record.mWTPrice);
            infoList.add("\u64a4\u5355\u6570\u91cf:");
            infoList.add(record.mWTSL);
            this.alertDialog.setTitle("\u64a4\u5355\u786e\u8ba4").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(infoList).setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int[] ids = optionIds;
                    PbJYDataManager manager = PbJYDataManager.getInstance();
                    int branch = branchNo;
                    int account = accountNo;
                    PbTradeLocalRecord cancelRecord = record;
                    ids[12] = manager.Request_WTCD(-1, branch, account, cancelRecord.mWTBH, cancelRecord.mWTSHJ,
                            cancelRecord.mGDZH, cancelRecord.mMarketCode, cancelRecord.mStockCode, cancelRecord.mXWH,
                            cancelRecord.mXDXW, cancelParam);
                    alertDialog.reSetSelfDefinedTenTxt();
                    PbGJSTradeOrderFragment.this.showProgress();
                }
            }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.reSetSelfDefinedTenTxt();
                }
            }).show();
        }
    }
    // endregion

    // region 快捷反手
    public final void quickReverse(Message message) {
        // Builds a close order for the position in row arg1 and an open order in the opposite
        // direction, both for the available quantity. PbGjsKJFSManager sends them, either at once
        // or after confirmation.
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = message.arg1;
        HashMap map = holdingDataJson;
        if (map != null) {
            ArrayList list = (JSONArray) map.get("data");
            if (list != null && position <= list.size() - 1) {
                JSONObject object = (JSONObject) list.get(position);
                if (position < list.size()) {
                    boolean isBuy;
                    // Field 112 equal to 0 gives the direction passed to the frozen-quantity
                    // lookups.
                    if (PbSTD.StringToValue(object.getAsString("112")) == 0.0F) {
                        isBuy = true;
                    } else {
                        isBuy = false;
                    }
                    String contractName = object.getAsString("64");
                    if (contractName == null || contractName.isEmpty()) {
                        contractName = object.getAsString("63");
                    }
                    object.getAsString("136");
                    String stockCode = object.getAsString("63");
                    String marketCode = object.getAsString("54");
                    String pingJinFlag;
                    char pingJinType;
                    if (PbTradeData.IsTradeMarketSupportPingJin(object.getAsString("54")) && (pingJinFlag = object.getAsString("503")) != null) {
                        pingJinType = pingJinFlag.charAt(0);
                    } else {
                        pingJinType = '2';
                    }
                    int isPingJin;
                    // Close-today applies only when the market supports it and field 503 starts
                    // with '1'. Its close uses open-close flag '2'; every other case uses '1'.
                    if (pingJinType == '2' || pingJinType != '1') {
                        isPingJin = 0;
                    } else {
                        isPingJin = 1;
                    }
                    String availableCount = object.getAsString("137");
                    //可用数量无效时用持仓数量减去冻结数量
                    if (availableCount.equalsIgnoreCase("-99999999")) {
                        // Example: available "-99999999", quantity 5 and 2 frozen give "3". A
                        // negative result gives "0".
                        int count = Integer.valueOf(object.getAsString("135")).intValue() - (isPingJin == 0
                                ? PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0)
                                : PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, isBuy, 0));
                        availableCount = PbSTD.IntToString(count < 0 ? 0 : count);
                    }
                    this.mTradeRecordQBPC.clear();
                    this.mTradeRecordKJFS.clear();
                    JSONObject holdingJson = (JSONObject) ((JSONArray) holdingDataJson.get("data")).get(position);
                    String holdingCode = holdingJson.getAsString("63");
                    String holdingMarket = holdingJson.getAsString("54");
                    PbTradeLocalRecord mTradeRecordQBPC = this.mTradeRecordQBPC;
                    PbTradeLocalRecord mTradeRecordKJFS = this.mTradeRecordKJFS;
                    mTradeRecordKJFS.mMarketCode = marketCode;
                    mTradeRecordQBPC.mMarketCode = marketCode;
                    mTradeRecordKJFS.mStockCode = stockCode;
                    mTradeRecordQBPC.mStockCode = stockCode;
                    String closeTypeName;
                    // A position with 112 '0' is closed with flag '1', and any other with '0'. The
                    // open record takes the same flag as the close, which opens the side opposite
                    // the position.
                    if (holdingJson.getAsString("112").charAt(0) == '0') {
                        this.mTradeRecordQBPC.mMMLB = '1';
                        closeTypeName = "\u5356\u51fa\u5e73\u4ed3";
                    } else {
                        this.mTradeRecordQBPC.mMMLB = '0';
                        closeTypeName = "\u4e70\u5165\u5e73\u4ed3";
                    }
                    char closeMMLB = this.mTradeRecordQBPC.mMMLB;
                    String openTypeName;
                    if (closeMMLB == '0') {
                        this.mTradeRecordKJFS.mMMLB = '0';
                        openTypeName = "\u4e70\u5165\u5f00\u4ed3";
                    } else if (closeMMLB == '1') {
                        this.mTradeRecordKJFS.mMMLB = '1';
                        openTypeName = "\u5356\u51fa\u5f00\u4ed3";
                    } else {
                        openTypeName = "";
                    }
                    StringBuffer buffer = new StringBuffer();
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(holdingMarket, holdingCode, buffer, null);
                    PbStockRecord stockRecord = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_Other()
                            .getData(stockRecord, (short) hqMarket, buffer.toString(), false);
                    // The quick-reverse price type comes from DefaultKJFSMode_GJS, with 0 as the
                    // default.
                    int tradeMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);
                    String closePrice = getPriceStringByType(tradeMode, stockRecord, this.mTradeRecordQBPC.mMMLB, false);
                    String openPrice = getPriceStringByType(tradeMode, stockRecord, this.mTradeRecordKJFS.mMMLB, false);
                    // Types 0 to 2 read quote fields, so a zero close or open price stops with a
                    // dialog before anything is sent.
                    if (tradeMode == 0 || tradeMode == 2 || tradeMode == 1) {
                        float closePriceValue = PbSTD.StringToValue(closePrice);
                        float openPriceValue = PbSTD.StringToValue(openPrice);
                        if (closePriceValue == 0.0F || openPriceValue == 0.0F) {
                            new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                                    .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c")
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {}
                            }).show();
                            return;
                        }
                    }
                    PbTradeLocalRecord mTradeRecordQBPC1 = this.mTradeRecordQBPC;
                    mTradeRecordQBPC1.mWTPrice = closePrice;
                    PbTradeLocalRecord mTradeRecordKJFS1 = this.mTradeRecordKJFS;
                    mTradeRecordKJFS1.mWTPrice = openPrice;
                    mTradeRecordQBPC1.mWTSL = availableCount;
                    mTradeRecordKJFS1.mWTSL = availableCount;
                    if (isPingJin != 0) {
                        mTradeRecordQBPC1.mKPBZ = '2';
                    } else {
                        mTradeRecordQBPC1.mKPBZ = '1';
                    }
                    mTradeRecordKJFS1.mKPBZ = '0';
                    String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(holdingMarket, "");
                    String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(holdingMarket);
                    PbTradeLocalRecord mTradeRecordQBPC2 = this.mTradeRecordQBPC;
                    mTradeRecordQBPC2.mGDZH = gdzh;
                    mTradeRecordQBPC2.mXWH = xwh;
                    mTradeRecordQBPC2.mSJType = '0';
                    PbTradeLocalRecord mTradeRecordKJFS2 = this.mTradeRecordKJFS;
                    mTradeRecordKJFS2.mGDZH = gdzh;
                    mTradeRecordKJFS2.mXWH = xwh;
                    mTradeRecordKJFS2.mSJType = '0';
                    PbAlertDialog dialog = this.alertDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    } else {
                        this.alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    this.alertDialog.clear();
                    // The connection id is read once here, so the request made from the dialog
                    // uses the id current when the dialog was built.
                    final int cid = PbJYDataManager.getInstance().getCurrentCid();
                    if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
                        PbGjsKJFSManager.getInstance().setQBFS(this.mTradeRecordQBPC, this.mTradeRecordKJFS);
                        PbGjsKJFSManager.getInstance().processKJFS(branchNo, accountNo, cid, messageHandler);
                    } else {
                        PbAlertDialog titledDialog = this.alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4");
                        PbTradeLocalRecord mTradeRecordQBPC3 = this.mTradeRecordQBPC;
                        PbAlertDialog infoDialog = titledDialog.setOptionInfo(contractName, mTradeRecordQBPC3.mStockCode,
                                mTradeRecordQBPC3.mWTPrice, mTradeRecordQBPC3.mWTSL, null).setOptionJYLX(closeTypeName).setKJFS();
                        PbTradeLocalRecord mTradeRecordKJFS3 = this.mTradeRecordKJFS;
                        infoDialog.setOptionInfo_fs(contractName, mTradeRecordKJFS3.mStockCode, mTradeRecordKJFS3.mWTPrice,
                                mTradeRecordKJFS3.mWTSL).setOptionJYLX_fs(openTypeName).setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4\u5feb\u6377\u53cd\u624b", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PbGjsKJFSManager manager = PbGjsKJFSManager.getInstance();
                                PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                                manager.setQBFS(fragment.mTradeRecordQBPC, fragment.mTradeRecordKJFS);
                                PbGjsKJFSManager.getInstance()
                                        .processKJFS(branchNo,
                                        accountNo, cid,
                                        PbGJSTradeOrderFragment.this.messageHandler);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {}
                        }).show();
                    }
                }
            }
        }
    }
    // endregion

    // region 全部平仓
    public final void closeAllPositions(Message message) {
        // Builds one close order for the available quantity of row arg1, priced by
        // DefaultQuanPingMode_GJS. requestWTWithFlag sends it with showFlag true, either at once
        // or after confirmation.
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = message.arg1;
        HashMap map = holdingDataJson;
        if (map != null) {
            ArrayList list = (JSONArray) map.get("data");
            if (list != null && position <= list.size() - 1) {
                JSONObject object = (JSONObject) list.get(position);
                if (position < list.size()) {
                    boolean isBuy;
                    if (PbSTD.StringToValue(object.getAsString("112")) == 0.0F) {
                        isBuy = true;
                    } else {
                        isBuy = false;
                    }
                    String pingJinFlag;
                    char pingJinType;
                    if (PbTradeData.IsTradeMarketSupportPingJin(object.getAsString("54")) && (pingJinFlag = object.getAsString("503")) != null) {
                        pingJinType = pingJinFlag.charAt(0);
                    } else {
                        pingJinType = '2';
                    }
                    int isPingJin;
                    if (pingJinType == '2' || pingJinType != '1') {
                        isPingJin = 0;
                    } else {
                        isPingJin = 1;
                    }
                    String name = object.getAsString("64");
                    String contractName = name == null || name.isEmpty() ? object.getAsString("63") : name;
                    object.getAsString("136");
                    String stockCode = object.getAsString("63");
                    String marketCode = object.getAsString("54");
                    String availableCount = object.getAsString("137");
                    //可用数量无效时用持仓数量减去冻结数量
                    if (availableCount.equalsIgnoreCase("-99999999")) {
                        int frozenCount = isPingJin == 0 ? PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0)
                                : PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, isBuy, 0);
                        int count = Integer.valueOf(object.getAsString("135")).intValue() - frozenCount;
                        availableCount = PbSTD.IntToString(count < 0 ? 0 : count);
                    }
                    this.mTradeRecordQBPC.clear();
                    JSONObject holdingJson = (JSONObject) ((JSONArray) holdingDataJson.get("data")).get(position);
                    String holdingCode = holdingJson.getAsString("63");
                    String holdingMarket = holdingJson.getAsString("54");
                    PbTradeLocalRecord mTradeRecordQBPC = this.mTradeRecordQBPC;
                    mTradeRecordQBPC.mMarketCode = holdingMarket;
                    mTradeRecordQBPC.mStockCode = holdingCode;
                    String closeTypeName;
                    if (holdingJson.getAsString("112").charAt(0) == '0') {
                        this.mTradeRecordQBPC.mMMLB = '1';
                        closeTypeName = "\u5356\u51fa\u5e73\u4ed3";
                    } else {
                        this.mTradeRecordQBPC.mMMLB = '0';
                        closeTypeName = "\u4e70\u5165\u5e73\u4ed3";
                    }
                    StringBuffer buffer = new StringBuffer();
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(holdingMarket, holdingCode, buffer, null);
                    PbStockRecord stockRecord = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData_Other()
                            .getData(stockRecord, (short) hqMarket, buffer.toString(), false);
                    int tradeMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
                    String closePrice = getPriceStringByType(tradeMode, stockRecord, this.mTradeRecordQBPC.mMMLB, true);
                    if ((tradeMode == 0 || tradeMode == 2 || tradeMode == 1) && PbSTD.StringToValue(closePrice) == 0.0F) {
                        new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
                                .setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c").setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {}
                        }).show();
                        return;
                    }
                    PbTradeLocalRecord mTradeRecordQBPC1 = this.mTradeRecordQBPC;
                    mTradeRecordQBPC1.mWTPrice = closePrice;
                    mTradeRecordQBPC1.mWTSL = availableCount;
                    if (isPingJin != 0) {
                        mTradeRecordQBPC1.mKPBZ = '2';
                    } else {
                        mTradeRecordQBPC1.mKPBZ = '1';
                    }
                    // The price shown in the dialog gets an extra marker when mBDFlag is 1; the
                    // order itself carries closePrice.
                    String priceText = mTradeRecordQBPC1.mBDFlag == 1 ? closePrice + " \u5907\u5151" : closePrice;
                    String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(holdingMarket, "");
                    String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(holdingMarket);
                    PbTradeLocalRecord mTradeRecordQBPC2 = this.mTradeRecordQBPC;
                    mTradeRecordQBPC2.mGDZH = gdzh;
                    mTradeRecordQBPC2.mXWH = xwh;
                    mTradeRecordQBPC2.mSJType = '0';
                    if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
                        requestWTWithFlag(this.mTradeRecordQBPC, true);
                    } else {
                        PbAlertDialog dialog = this.alertDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        } else {
                            this.alertDialog = new PbAlertDialog(getActivity()).builder();
                        }
                        this.alertDialog.clear();
                        PbAlertDialog titledDialog = this.alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4");
                        PbTradeLocalRecord mTradeRecordQBPC3 = this.mTradeRecordQBPC;
                        titledDialog.setOptionInfo(contractName, mTradeRecordQBPC3.mStockCode, priceText, mTradeRecordQBPC3.mWTSL, null)
                                .setOptionJYLX(closeTypeName).setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4\u5168\u90e8\u5e73\u4ed3", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                                fragment.requestWTWithFlag(fragment.mTradeRecordQBPC, true);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {}
                        }).show();
                    }
                }
            }
        }
    }
    // endregion

    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) mActivity
            .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The system keyboard is hidden only while the input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    } // 交易得到的成交数据原始数据
    public TextView canBuyLabel;
    public TextView canSellLabel;
    public TextView canBuyCloseLabel;
    public TextView canSellCloseLabel;
    public View priceTypeView;
    public EditText takeProfitEdit;
    public View priceTypeButton;
    public ArrayList<PbCodeInfo> mHoldStockCodeList;
    public PbGoldHYPopWindow goldChooseWindowForHY;
    public int priceBtnMode = 0;
    public int tradeSubPageId = 203;

    public final void selectOrderRow(int index) {
        // Loads position row index into the order form. The deal and trend lists are cleared and
        // the selection toggles. The contract becomes the current option, from the quote cache or
        // from the mapped code when it is not cached, and the form reloads with the default order
        // count.
        resetDealView();
        resetTrendLine();
        PbStockRecord record = new PbStockRecord();
        JSONArray dataList = (JSONArray) holdStockCopy.get("data");
        if (dataList == null) {
            return;
        }

        if (index > dataList.size() - 1) {
            return;
        }

        if (selectedIndex == index) {
            selectedIndex = -1;
        } else {
            selectedIndex = index;
        }
        JSONObject stockInfo = (JSONObject) dataList.get(index);
        String contractID = stockInfo.getAsString("63");
        String marketStr = stockInfo.getAsString("54");
        String csdm = stockInfo.getAsString("137"); // 磁石代码
        boolean isGalreRo = false;

        char positionType = '2';

        String kppclx = stockInfo.getAsString("112");
        if (PbSTD.StringToValue(kppclx) == 0) {
            isGalreRo = true;
        }
        if (PbTradeData.IsTradeMarketSupportPingJin(marketStr)) {
            String wtplx = stockInfo.getAsString("503");
            if (wtplx != null) {
                positionType = wtplx.charAt(0);
            }
        }

        if (csdm.equalsIgnoreCase("-99999999")) {
            int djsl;
            if (positionType == '1') {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractID, marketStr, isGalreRo, 0);
            } else {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketStr, isGalreRo, 0);
            }
            int sl = Integer.valueOf(stockInfo.getAsString("135")) - djsl;
            if (sl < 0) {
                sl = 0;
            }
            PbSTD.IntToString(sl);
        }

        // 组装历史成交的字段信息
        StringBuffer sbCodeBuffer = new StringBuffer();
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketStr, contractID, sbCodeBuffer, null);
        PbCodeInfo codeInfo = new PbCodeInfo();
        PbHQDataOther hqDataOther = PbHQDataManager.getInstance().getHQData_Other();
        short hqMarket = (short) hqMarketID;

        // Without a cached quote record, the mapped quote market and code are used directly.
        if (hqDataOther.getData(record, hqMarket, sbCodeBuffer.toString(), false)) {
            codeInfo.ContractID = record.ContractID;
            codeInfo.MarketID = record.MarketID;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        } else {
            codeInfo.ContractID = sbCodeBuffer.toString();
            codeInfo.MarketID = hqMarket;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        String orderCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DefaultOrderCount_GJS", 1));
        updateTradeOrderOptionData(orderCount);

        subscribeQuoteList(codeInfo, null);
    }

    @Override
    public void initData() {
        // Order matters. The arguments may set the current option and, for spot contracts, the buy
        // or sell page from "mmlb". Arrays and request records are created before loadZjRecords
        // and loadGoldHYList, and super.initData runs last.
        Bundle bundle = getArguments();
        if (bundle != null) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = bundle.getShort("STOCK_MARKET");
            codeInfo.ContractID = bundle.getString("STOCK_CODE");
            // A market of 0 or a missing code leaves the current option unchanged.
            if (codeInfo.MarketID != 0 && codeInfo.ContractID != null) {
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                boolean isSHGoldMM = bundle.getBoolean("mmlb", true);

                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                if (nameTable != null) {
                    PbNameTableItem item = new PbNameTableItem();
                    nameTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);
                    if (PbDataTools.isStockSHGoldXH(item.MarketID, item.GroupFlag)) {
                        marketPageId = isSHGoldMM ? Check_XHBuy : Check_XHSell;
                    }
                }
            }
        }

        // Twenty request slots, shared with mOptionIds; messageHandler uses slots up to 12.
        mOptionIds = optionIds = new int[20];

        mWTRequestCodeArray = new ArrayList<>();
        fiveLevelIds = new int[4];

        holdStock = new JSONObject();
        holdStockCopy = new JSONObject();
        dealedData = new JSONObject();
        dataArray = new JSONArray();
        branchNo = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        accountNo = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;

        // The quote and trade modules are looked up by name. Requests through mModuleObj check
        // mModuleObj.mModuleObj for null before use.
        mModuleObj = moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        tradeModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModuleObject);
        trendRecords = PbGlobalData.getInstance().getTrendDataArray();
        dealRecords = PbGlobalData.getInstance().getDealDataArray();
        // mOwner, mReceiver and mPagerId all take the page id that requests pass as owner and
        // receiver.
        mOwner = mReceiver = mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;

        // 资金信息
        if (null == mTradeRecordQBPC) {
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if (null == mTradeRecordKJFS) {
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        if (null == mTradeRecordZDWTPC) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if (null == mTradeRecordZDWTPJ) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if (null == mTradeRecordZDWT) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<String>();
        cjListRecords = new ArrayList<PbCJListData>();

        // Read from the same setting that setInitPriceAndVolume shows beside the amount keys.
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
        loadZjRecords();

        // 构建黄金合约信息
        loadGoldHYList();

        super.initData();
    }

    @Override
    public View initView() {
        // Inflates the layout and binds the views and listeners, then prepares the keyboards, the
        // initial price and count, and the colours. The views must be bound before
        // setInitPriceAndVolume, which writes to several of them.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_gjs_order_frag, null);

        // 设置合约信息
        contractCodeView = (TextView) mView.findViewById(R.id.gjs_jy_option_choose);
        contractCodeView.setOnClickListener(this);

        autoScaleLabel = (PbAutoScaleTextView) mView.findViewById(R.id.gjs_jy_tv_stock_name);

        // 委托方式选择
        orderTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_viewchoose);
        orderTypeGroup.setOnCheckedChangeListener(this);

        arrowImage = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        arrowImage.setOnClickListener(this);

        contentLayout = (LinearLayout) mView.findViewById(R.id.qq_jy_up);

        // 搜索结果数组
        searchItems = new ArrayList<PbStockSearchDataItem>();
        matchedSearchResults = new ArrayList<PbStockSearchDataItem>();

        // 获取证券 自选股 所有的搜索结果
        ArrayList<PbStockSearchDataItem> serchCode = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("8");

        // 获取持仓列表的所有值
        JSONObject stockOptionDealedList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        JSONArray stockOptionArray = (JSONArray) stockOptionDealedList.get("data");
        // Keeps, in search order and each once, the search results whose trade code and market
        // appear in the dealt list.
        if (stockOptionArray != null && !stockOptionArray.isEmpty()) {

            for (int i = 0; i < serchCode.size(); i++) {
                PbStockSearchDataItem item = serchCode.get(i);
                String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(item.code, item.extcode, item.market);
                String tradeMarket = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeMarketFromHQMarket(item.market, 0);
                for (int j = 0; j < stockOptionArray.size(); j++) {
                    JSONObject jsonObject = (JSONObject) stockOptionArray.get(j);
                    String holdMarket = jsonObject.getAsString("54");
                    String holdContractId = jsonObject.getAsString("63");
                    if (tradeCode.equalsIgnoreCase(holdContractId) && tradeMarket.equalsIgnoreCase(holdMarket)) {
                        matchedSearchResults.add(item);
                        break;
                    }
                }
            }
        }

        PbFastSearchAdapter fastSearchResultseListAdapter = new PbFastSearchAdapter(mActivity, searchItems, matchedSearchResults, messageHandler);
        // 内容区域高度

        int height = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);

        // 清除合约信息
        clearOptionView = (ImageView) mView.findViewById(R.id.gjs_option_clear);
        clearOptionView.setOnClickListener(this);

        // 价格减
        buyPanelView = mView.findViewById(R.id.qq_reduceprice);
        buyPanelView.setOnClickListener(this);

        // 价格增
        addPriceView = mView.findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);

        // 数量增
        addAmountView = mView.findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);

        // 数量减
        chiCangPanelView = mView.findViewById(R.id.qq_reduceamount);
        chiCangPanelView.setOnClickListener(this);

        countLabel = (TextView) mView.findViewById(R.id.zqdownmin);
        clearHintView = (TextView) mView.findViewById(R.id.zqupmin);
        priceTypeText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);

        mPriceEdit = priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        mAmountEdit = amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);

        // Several views also get a second field name (canBuyLabel, limitDownText and others), so
        // both names refer to the same view.
        buyEnableView = canBuyLabel = (TextView) mView.findViewById(R.id.pb_kbuy_tv);
        canSellLabel = (TextView) mView.findViewById(R.id.pb_ksell_tv);
        buyPingEnableView = canBuyCloseLabel = (TextView) mView.findViewById(R.id.pb_kbuyp_tv);
        canSellCloseLabel = (TextView) mView.findViewById(R.id.pb_ksellp_tv);

        // 可买入数量未平
        buyOpenCountView = (TextView) mView.findViewById(R.id.qh_jy_max_buy_amount);
        // 可卖出数量
        availableCashTextView = (TextView) mView.findViewById(R.id.qh_jy_max_sell_amount);
        // 可买入数量平仓
        buyPriceText = (TextView) mView.findViewById(R.id.qh_jy_max_buyping_amount);
        // 可卖出数量平仓
        buyCloseCountView = (TextView) mView.findViewById(R.id.qh_jy_max_sellping_amount);

        takeProfitEdit = (EditText) mView.findViewById(R.id.pb_zy);
        stopLossEdit = (EditText) mView.findViewById(R.id.pb_zs);

        // 买开、卖开
        mBuyView = buyInOpenView = mView.findViewById(R.id.order_buy_in_open);
        buyInOpenView.setOnClickListener(this);
        mSellView = bottomBarView = mView.findViewById(R.id.order_sell_in_open);
        bottomBarView.setOnClickListener(this);

        buyOpenView = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        countStatus = (TextView) mView.findViewById(R.id.tv_order_sell_open);

        buyAddNumText = upMinView2 = (TextView) mView.findViewById(R.id.zqupmin2);
        downMinView2 = (TextView) mView.findViewById(R.id.zqdownmin2);

        optionsPanel = mView.findViewById(R.id.jy_laybtn2);

        radioGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_xh_viewchoose);
        radioGroup.setOnCheckedChangeListener(this);
        buyRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmr_radio);
        chaoYiButton = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmc_radio);

        orderModeGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_yq_viewchoose);
        orderModeGroup.setOnCheckedChangeListener(this);
        // fakRadio is bound to pb_gjs_yqzd_radio, which applyRecordLayout checks to select auto
        // mode.
        fakRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_yqzd_radio);
        firstSideRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_wd_radio);
        ccRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_cc_radio);

        priceTypeButton = mView.findViewById(R.id.pb_jy_qq_price_type);
        priceTypeButton.setOnClickListener(this);

        fokFakIcon = (ImageView) mView.findViewById(R.id.pb_order_fok);

        priceTypeView = mView.findViewById(R.id.pb_jy_qq_price_type);

        // 屏蔽键盘和模拟键盘切换
        View button = mView.findViewById(R.id.img_choose_option);
        button.setVisibility(View.GONE);

        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);


        // ccView is the first flipper child, which matches the start values of viewMode and
        // mViewSwitcherIndex.
        if (ccView == null) {
            ccView = new PbQhCCView(mActivity, messageHandler);
        }
        viewFlipper.addView(ccView);

        limitDownText = limitLabel = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        floatProfitView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        stopLabel = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        lowPriceText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);
        // The title and value views pair by index for updateHoldInfo.
        labelViews = new TextView[]{limitLabel, stopLabel};
        textViews = new TextView[]{floatProfitView, lowPriceText};

        // 存储该页面
        mBaseHandler = messageHandler;
        onQuoteUpdate();
        bindKeyboardListeners();
        resetZjViews();
        initOrderViews();
        setInitPriceAndVolume();
        // autoRefresh becomes true only after the counters are reset, so quantity replies can
        // update the labels from here on.
        autoRefresh = true;
        initViewColors();
        return mView;
    }

    /**
     * The page's words in the theme's colours: labels and the price and amount steps in c_1_7,
     * values, choices and inputs in c_1_6.
     */
    public final void initViewColors() {
        PbThemeManager theme = PbThemeManager.getInstance();
        for (int id : new int[]{R.id.pb_kbuy_tv, R.id.pb_ksell_tv, R.id.pb_kbuyp_tv, R.id.pb_ksellp_tv, R.id.pb_jy_zq_zzc, R.id.pb_jy_zq_ky}) {
            theme.setTextColorByResIdWithPbColorId(mView, id, "c_1_7");
        }
        // Each child of the four step layouts is cast to TextView, so those layouts must contain
        // only text views.
        for (int id : new int[]{R.id.qq_reduceprice, R.id.qq_addprice, R.id.qq_reduceamount, R.id.qq_addamount}) {
            ViewGroup step = (ViewGroup) mView.findViewById(id);
            for (int i = 0; i < step.getChildCount(); i++) {
                theme.setTextColor((TextView) step.getChildAt(i), "c_1_7");
            }
        }
        for (int id : new int[]{R.id.gjs_jy_option_choose, R.id.gjs_jy_tv_stock_name, R.id.pb_gjs_xhmr_radio, R.id.pb_gjs_xhmc_radio,
                R.id.pb_gjs_yqzd_radio, R.id.pb_gjs_yqkc_radio, R.id.pb_gjs_yqpc_radio, R.id.pb_qq_price, R.id.pb_qq_amount,
                R.id.tv_pb_jy_type_choose, R.id.qh_jy_max_buy_amount, R.id.qh_jy_max_sell_amount, R.id.qh_jy_max_buyping_amount,
                R.id.qh_jy_max_sellping_amount, R.id.pb_jy_zq_zzc_amount, R.id.pb_jy_zq_ky_amount, R.id.pb_gjs_wd_radio,
                R.id.pb_gjs_cc_radio, R.id.pb_gjs_kc_radio, R.id.pb_gjs_zs_radio, R.id.pb_gjs_zx_radio}) {
            theme.setTextColorByResIdWithPbColorId(mView, id, "c_1_6");
            theme.setEditTextHintColorByResIdWithPbColorId(mView, id, "c_1_7");
        }
    }


    public final void selectSelfStock(int index) {
        resetDealView();
        resetTrendLine();
        // Row index counts in a list of the self-list contracts that also appear in
        // mHoldStockCodeList, so mHoldStockCodeList must be set. A code that matches two held
        // entries appears twice.
        ArrayList<PbCodeInfo> selfCodeList = PbSelfStockManager.getInstance().getSelfStockList();

        // 获得所有的持仓列表数据
        ArrayList<PbCodeInfo> holdStockCodeList = new ArrayList<PbCodeInfo>();
        for (int i = 0; i < selfCodeList.size(); i++) {
            PbCodeInfo codeInfo = selfCodeList.get(i);
            PbNameTable table = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (table != null) {
                PbNameTableItem item = new PbNameTableItem();
                table.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);

                for (PbCodeInfo holdCodeInfo : mHoldStockCodeList) {
                    if (item.MarketID == holdCodeInfo.MarketID && item.ContractID.equalsIgnoreCase(holdCodeInfo.ContractID)) {
                        holdStockCodeList.add(codeInfo);
                    }
                }

            }
        }
        if (index >= holdStockCodeList.size()) {
            // 超出数据列表，直接返回
            return;
        }
        PbCodeInfo codeInfo = holdStockCodeList.get(index);
        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        JSONArray dataList = (JSONArray) holdStockCopy.get("data");
        if (dataList == null) {
            return;
        }

        // The available quantity of the matching position row becomes the default count, resolved
        // through the frozen lookups when it is the sentinel. A result of "0" becomes empty, so
        // updateHQView falls back to the default order-count setting.
        String count = "0";
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject stockInfo = (JSONObject) dataList.get(i);
            String contractID = stockInfo.getAsString("63");
            String marketStr = stockInfo.getAsString("54");

            // The market is compared as the decimal text of MarketID.
            if (contractID.equalsIgnoreCase(codeInfo.ContractID) && marketStr.equalsIgnoreCase(String.valueOf(codeInfo.MarketID))) {
                count = stockInfo.getAsString("137");

                float kppclx = PbSTD.StringToValue(stockInfo.getAsString("112"));
                boolean isPb = false;
                if (kppclx == 0) {
                    isPb = true;
                }

                char positionType = '2';
                if (PbTradeData.IsTradeMarketSupportPingJin(marketStr)) {
                    String wtplx = stockInfo.getAsString("503");
                    if (wtplx != null) {
                        positionType = wtplx.charAt(0);
                    }
                }

                if (count.equalsIgnoreCase("-99999999")) {
                    int djsl_tmp;
                    if (positionType == '1') {
                        djsl_tmp = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractID, marketStr, isPb, 0);
                    } else {
                        djsl_tmp = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketStr, isPb, 0);
                    }

                    int bal = Integer.valueOf(stockInfo.getAsString("135")) - djsl_tmp;
                    if (bal < 0) {
                        bal = 0;
                    }
                    count = PbSTD.IntToString(bal);
                }

                PbSTD.StringToValue(count);
            }
        }
        if (count.equalsIgnoreCase("0")) {
            count = "";
        }

        updateTradeOrderOptionData(count);
        subscribeQuoteList(codeInfo, null);
    }

    public final void distributeRecords(PbTradeLocalRecord record)
    {
        // Splits an order against positions of the opposite direction: close-today takes first,
        // close next, and open gets the rest. Example: selling 10 against a row with 112 '0' and 6
        // available close-today lots gives 6, 0 and 4; selling 4 gives 4, 0 and 0.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        JSONArray data;
        boolean bJizhong = false;
        int iPCAmount = 0;
        int iPJAmount = 0;
        int iKCAmount;
        String stockCode;
        String marketCode;

        if(null != holdStockCopy)
        {
            data = (JSONArray) holdStockCopy.get("data");
            // With no position rows, the whole order goes into the open record.
            if(null == data)
            {
                //无持仓可平，全部为开仓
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
            else
            {
                //有持仓时，判断市场是否支持平今
                for( int i = 0; i < data.size(); i++ )
                {
                    //判断商品代码和市场代码
                    JSONObject rec = (JSONObject)data.get(i);
                    stockCode = rec.getAsString("63");
                    marketCode = rec.getAsString("54");
                    //判断买卖方向和开仓平仓
                    String strCategory = rec.getAsString("112");
                    // A sell ('1') order matches rows whose field 112 starts with '0', and a buy
                    // matches '1'.
                    int tradeCategoryTemp = record.mMMLB == '1' ? '0' : '1';

                    if (record.mStockCode.equalsIgnoreCase(stockCode)
                            && record.mMarketCode.equalsIgnoreCase(marketCode)
                            && (tradeCategoryTemp == strCategory.charAt(0)))
                    {
                        mTradeRecordZDWTPC.mStockCode = stockCode;
                        mTradeRecordZDWTPC.mMarketCode = marketCode;
                        mTradeRecordZDWTPJ.mStockCode = stockCode;
                        mTradeRecordZDWTPJ.mMarketCode = marketCode;
                        mTradeRecordZDWT.mStockCode = stockCode;
                        mTradeRecordZDWT.mMarketCode = marketCode;

                        // On close-today markets, field 503 starting with '1' makes the row
                        // close-today. Any other value, or no value, makes it a plain close.
                        if(PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode))
                        {
                            //判断是平仓还是平今
                            String strTemp = rec.getAsString("503");
                            int iTemp = '2';
                            if(strTemp != null)
                            {
                                iTemp = strTemp.charAt(0);
                            }

                            if (iTemp == '2' || iTemp != '1') {
                                //拆成平仓
                                boolean whetherPartCovering = PbSTD.StringToValue(rec.getAsString("112")) == 0 ? true : false;

                                mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                                String wtSl = rec.getAsString("137");
                                if (wtSl.equalsIgnoreCase("-99999999")){
                                    int DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,whetherPartCovering,0);
                                    int iCoveringMinCount = Integer.valueOf(rec.getAsString("135"))-DJSL;
                                    if (iCoveringMinCount < 0){
                                        iCoveringMinCount = 0;
                                    }
                                    wtSl = PbSTD.IntToString(iCoveringMinCount);
                                }
                                // A later matching row of the same kind replaces this amount
                                // rather than adding to it.
                                iPCAmount = Integer.valueOf(wtSl);

                                mTradeRecordZDWTPC.mKPBZ = '1';
                                mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                                mTradeRecordZDWT.mMMLB = record.mMMLB;

                                mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                                mTradeRecordZDWTPC.mXWH = record.mXWH;
                                mTradeRecordZDWTPC.mSJType = record.mSJType;

                                mTradeRecordZDWT.mGDZH = record.mGDZH;
                                mTradeRecordZDWT.mXWH = record.mXWH;
                                mTradeRecordZDWT.mSJType = record.mSJType;
                            } else {
                                //拆成平今

                                boolean whetherPartCovering = PbSTD.StringToValue(rec.getAsString("112")) == 0 ? true : false;

                                mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                                String wtSl = rec.getAsString("137");
                                if (wtSl.equalsIgnoreCase("-99999999")){
                                    int DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,whetherPartCovering,0);
                                    int iCoveringMinCount = Integer.valueOf(rec.getAsString("135"))-DJSL;
                                    if (iCoveringMinCount < 0){
                                        iCoveringMinCount = 0;
                                    }
                                    wtSl = PbSTD.IntToString(iCoveringMinCount);
                                }
                                iPJAmount = Integer.valueOf(wtSl);

                                mTradeRecordZDWTPJ.mKPBZ = '2';
                                mTradeRecordZDWTPJ.mMMLB = record.mMMLB;

                                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                                mTradeRecordZDWT.mMMLB = record.mMMLB;

                                mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                                mTradeRecordZDWTPJ.mXWH = record.mXWH;
                                mTradeRecordZDWTPJ.mSJType = record.mSJType;

                                mTradeRecordZDWT.mGDZH = record.mGDZH;
                                mTradeRecordZDWT.mXWH = record.mXWH;
                                mTradeRecordZDWT.mSJType = record.mSJType;
                            }
                        }
                        else
                        {
                            // 不支持平今的市场只区分平仓和开仓
                            boolean whetherPartCovering = PbSTD.StringToValue(rec.getAsString("112")) == 0 ? true : false;

                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                            String wtSl = rec.getAsString("137");
                            if (wtSl.equalsIgnoreCase("-99999999")){
                                int DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,whetherPartCovering,0);
                                int iCoveringMinCount = Integer.valueOf(rec.getAsString("135"))-DJSL;
                                if (iCoveringMinCount < 0){
                                    iCoveringMinCount = 0;
                                }
                                wtSl = PbSTD.IntToString(iCoveringMinCount);
                            }
                            iPCAmount = Integer.valueOf(wtSl);

                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPC.mXWH = record.mXWH;
                            mTradeRecordZDWTPC.mSJType = record.mSJType;

                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        }
                        bJizhong = true;
                    }
                }
                // When no row matched, the whole order goes into the open record.
                if(!bJizhong)
                {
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
            }
        }

        //-------------平仓平今拆单数据----------------
        int wtTotal = Integer.valueOf(record.mWTSL);

        // Caps the closes at the order amount. With 10 lots and 6 close-today plus 5 close
        // available, close-today keeps 6, close drops to 4 and open gets 0.
        if(wtTotal < iPJAmount + iPCAmount)
        {
            if( wtTotal <= iPJAmount)
            {
                iPJAmount = wtTotal;
                iPCAmount = 0;
            }
            else
            {
                iPCAmount = wtTotal - iPJAmount;
            }
        }

        iKCAmount = wtTotal - iPJAmount - iPCAmount;

        mTradeRecordZDWTPJ.mWTSL = String.valueOf(iPJAmount);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(iPCAmount);
        mTradeRecordZDWT.mWTSL = String.valueOf(iKCAmount);
    }


    public final void showConfirmDialog( PbTradeLocalRecord record) {
        // Shows the split orders in alertDialog2, which the caller must create and clear first.
        // pjType marks the non-zero parts with 4 for close-today, 2 for close and 1 for open, and
        // bigSmallCount counts them.
        final PbTradeLocalRecord mTradeRecordPJ = new PbTradeLocalRecord();
        final PbTradeLocalRecord mTradeRecordPC = new PbTradeLocalRecord();

        String jylx_pj = "";
        String jylx_zd = "";
        String jylx_pc = "";

        int pjType = 0; //4平今，2平仓，1开仓
        int bigSmallCount = 0; // 手数大于0的单数
        // Each mWTSL must be an integer string, as distributeRecords writes them.
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
            pjType |= 0x04;
            bigSmallCount++;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
            pjType |= 0x02;
            bigSmallCount++;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
            pjType |= 0x01;
            bigSmallCount++;
        }
        // 三个单都有
        if (bigSmallCount == 3) {
            if(mTradeRecordZDWTPJ.mMMLB == '0')
            {
                jylx_pj = "买入平今";
            }
            else if (mTradeRecordZDWTPJ.mMMLB == '1')
            {
                jylx_pj = "卖出平今";
            }

            if(mTradeRecordZDWTPC.mMMLB == '0')
            {
                jylx_pc = "买入平仓";
            }
            else if (mTradeRecordZDWTPC.mMMLB == '1')
            {
                jylx_pc = "卖出平仓";
            }

            if(mTradeRecordZDWT.mMMLB == '0')
            {
                jylx_zd = "买入开仓";

            }
            else if (mTradeRecordZDWT.mMMLB == '1')
            {
                jylx_zd = "卖出开仓";
            }

            // currentRecord supplies the name and exchange code for every section, so it must be
            // set.
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL,null)
                    .setOptionJYLX(jylx_pj).setKJFS()
                    .setOptionInfo_fs(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(jylx_pc).setKJZD()
                    .setOptionInfo_zd(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(jylx_zd)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming sends the three parts in the order close-today, close,
                            // open.
                            requestWTFromRecord(mTradeRecordZDWTPJ);
                            requestWTFromRecord(mTradeRecordZDWTPC);
                            requestWTFromRecord(mTradeRecordZDWT);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        }

        // 有两个单
        if (bigSmallCount == 2) {
            // With two parts, the lower-priority one goes to the second section: 6 shows
            // close-today and close, 5 close-today and open, 3 close and open.
            mTradeRecordPJ.clear();
            mTradeRecordPC.clear();
            if (pjType == 0x06) {
                mTradeRecordPJ.copy( mTradeRecordZDWTPJ );
                mTradeRecordPC.copy( mTradeRecordZDWTPC );

                if(mTradeRecordZDWTPJ.mMMLB == '0')
                {
                    jylx_pj = "买入平今";
                }
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                {
                    jylx_pj = "卖出平今";
                }

                if(mTradeRecordZDWTPC.mMMLB == '0')
                {
                    jylx_pc = "买入平仓";
                }
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                {
                    jylx_pc = "卖出平仓";
                }

            } else if (pjType == 0x05) {
                mTradeRecordPJ.copy( mTradeRecordZDWTPJ );
                mTradeRecordPC.copy( mTradeRecordZDWT );

                if(mTradeRecordZDWTPJ.mMMLB == '0')
                {
                    jylx_pj = "买入平今";
                }
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                {
                    jylx_pj = "卖出平今";
                }

                if(mTradeRecordZDWT.mMMLB == '0')
                {
                    jylx_pc = "买入开仓";
                }
                else if (mTradeRecordZDWT.mMMLB == '1')
                {
                    jylx_pc = "卖出开仓";
                }
            } else if (pjType == 0x03) {
                mTradeRecordPJ.copy( mTradeRecordZDWTPC );
                mTradeRecordPC.copy( mTradeRecordZDWT );

                if(mTradeRecordZDWTPC.mMMLB == '0')
                {
                    jylx_pj = "买入平仓";
                }
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                {
                    jylx_pj = "卖出平仓";
                }

                if(mTradeRecordZDWT.mMMLB == '0')
                {
                    jylx_pc = "买入开仓";
                }
                else if (mTradeRecordZDWT.mMMLB == '1')
                {
                    jylx_pc = "卖出开仓";
                }
            }

            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordPJ.mWTPrice, mTradeRecordPJ.mWTSL,null)
                    .setOptionJYLX(jylx_pj).setKJFS()
                    .setOptionInfo_fs(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordPC.mWTPrice, mTradeRecordPC.mWTSL)
                    .setOptionJYLX_fs(jylx_pc).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            requestWTFromRecord(mTradeRecordPJ);
                            requestWTFromRecord(mTradeRecordPC);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        }
        //只有一个
        if (bigSmallCount == 1) {
            // A single part is shown alone, and the confirm button sends that one record.
            mTradeRecordPJ.clear();
            if (pjType == 0x04) {
                mTradeRecordPJ.copy( mTradeRecordZDWTPJ );

                if(mTradeRecordZDWTPJ.mMMLB == '0')
                {
                    jylx_pj = "买入平今";
                }
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                {
                    jylx_pj = "卖出平今";
                }

            } else if (pjType == 0x02) {
                mTradeRecordPJ.copy( mTradeRecordZDWTPC );

                if(mTradeRecordZDWTPC.mMMLB == '0')
                {
                    jylx_pj = "买入平仓";
                }
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                {
                    jylx_pj = "卖出平仓";
                }

            } else if (pjType == 0x01) {
                mTradeRecordPJ.copy( mTradeRecordZDWT );

                if(mTradeRecordZDWT.mMMLB == '0')
                {
                    jylx_pj = "买入开仓";
                }
                else if (mTradeRecordZDWT.mMMLB == '1')
                {
                    jylx_pj = "卖出开仓";
                }

            }
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, mTradeRecordPJ.mWTPrice,  mTradeRecordPJ.mWTSL,null)
                    .setOptionJYLX(jylx_pj)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            requestWTFromRecord(mTradeRecordPJ);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }
    public final void refreshLatestPrice() {
        // Sets priceStep from field 245 of the dealt-list row that matches the current contract
        // and shows the trimmed value in the two step labels; for "0.0500", priceStep becomes
        // 0.05. priceStep stays 0.0001 when no row matches or no record is set.
        priceStep = 0.0001f;
        if (null == currentRecord) {
            return;
        }
        // The dealt list holds trade markets, so the current record's quote market is mapped
        // before comparing.
        String strTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, currentRecord.GroupOffset);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }

        // 在成交列表中查找当前合约，找到则更新价格显示
        JSONArray data = (JSONArray) tradeData.GetStepOptionDealedList().get("data");
        if (data == null) {
            return;
        } else {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                JSONObject rec = (JSONObject) data.get(i);
                String strMarketCode = rec.getAsString("54");
                String strcontractCode = rec.getAsString("63");

                StringBuffer strHQContractCode = new StringBuffer();
                PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketCode, strcontractCode, strHQContractCode, null);
                if (strHQContractCode.toString().equalsIgnoreCase(currentRecord.ContractID) && strMarketCode.equalsIgnoreCase(strTradeMarket)) {
                    rec.getAsString("280");
                    String tempLastPrice = rec.getAsString("245");
                    priceStep = PbSTD.StringToValue(tempLastPrice);
                    tempLastPrice = PbSTD.subZeroAndDot(tempLastPrice);

                    countLabel.setText(tempLastPrice);
                    clearHintView.setText(tempLastPrice);

                    break;
                }
            }
        }
    }
    /**
     * Mirror fields: initData and initView point mOptionIds, mPriceEdit and mAmountEdit at the
     * same objects as optionIds, priceEdit and amountEdit, and most record assignments set both
     * names.
     */
    public JSONObject mHoldStock;
    public View mRootView;
    public EditText mPriceEdit;
    public EditText mAmountEdit;
    public PbStockDigitKeyBoard mDigitKeyBoard;
    public PbStockZMKeyBoard mZmKeyBoard;
    /*! 定单的买卖方向 */
    public char mBuySellFlag;
    /*! 下单用的开平仓标志 */
    public char mOpenCloseFlag;
    /*! 定单的价格 */
    public String mOrderPrice;
    public int mOwner;
    public int mReceiver;
    public PbModuleObject mModuleObj;
    public View mBuyView;
    public View mSellView;
    /*! 各类请求返回的请求号 */
    public int[] mOptionIds;
    public ArrayList<PbCJListData> mCjListRecords;
    public PbAlertDialog mAlertDialog;
    public ArrayList<PbStockSearchDataItem> mMatchedSearchResults;
    public ArrayList<PbStockSearchDataItem> mSearchItems;
    public ArrayList<PbCodeInfo> mCodeInfoList;
    public PbGoldHYPopWindow mGoldPopWindow;
    public int mCurrentTabIndex;
    public PbCodeInfo mCurrentGlobalCodeInfo;
    public int mViewMode = 1;
    public PbCodeInfo mCurrentCodeInfo = null;
    public PbStockRecord mCurrentRecord = null;
    /*! 品种最小价格变动单位 */
    public float mPriceStep = 0.0001F;
    /*! 品种小数位数 */
    public int mDecimalDigits = 4;
    /*! 数量加减的步长 */
    public int mAmountStep = 1;
    public int mSelectedIndex = -1;
    public int mOrderMode = 2;
    public boolean mIsRequesting = false;
    /*! 逐笔查询条数 */
    public int mPageSize = 25, mListVisibleCount = mPageSize - 5;
    /**
     * Index of the quick-price key last used, or -1 when none. It is reset whenever the price is
     * typed or stepped.
     */
    public int mPriceTypeIndex = -1;

    public final void requestTickData()
    {
        // Requests tick detail for the current record, with the page size taken from mPageSize.
        // The request number goes to slot 3, whose function-12 reply refills dealRecords.
        PbJSONObject postTableKeys = new PbJSONObject();
        postTableKeys.put("4", "-1", false);
        postTableKeys.put("5", String.valueOf(mPageSize), false);
        postTableKeys.put("6", "1", false);
        String szParam = postTableKeys.getString();
        if (mModuleObj.mModuleObj != null)
        {
            if (mCurrentRecord != null)
                mOptionIds[3] = ((PbHQService) mModuleObj.mModuleObj).HQQueryTick(mOwner, mReceiver, mCurrentRecord.MarketID, mCurrentRecord.ContractID, szParam);
        }
    }

    public final void subscribeQuoteList(PbCodeInfo codeInfo, ArrayList<PbCodeInfo> codesList)
    {
        // Subscribes quotes for the given contract, every held contract and every self-list
        // contract, without removing duplicates; a list passed in is extended in place. Each code
        // becomes an object with key 2 for the market and key 3 for the code, and the array goes
        // under key 1.
        if (codesList == null)
            codesList = new ArrayList<>();
        if (codeInfo != null)
        {
            mCurrentCodeInfo = codeInfo;
            codesList.add(codeInfo);//添加查看的产品
        }

        mHoldStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();//持仓数据
        if (mHoldStock != null)
        {
            JSONArray data = (JSONArray) mHoldStock.get("data");
            if (data != null)
            {
                for (int i = 0; i < data.size(); i++)
                {
                    JSONObject jsonObject = (JSONObject) data.get(i);
                    String tradeMarket = jsonObject.getAsString("54");
                    String tradeCode = jsonObject.getAsString("63");
                    StringBuffer hqCode = new StringBuffer();
                    // Held positions carry trade codes, so each one is mapped to its quote market
                    // and code first.
                    short nMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
                    codesList.add(new PbCodeInfo(nMarket, hqCode.toString()));
                }
            }
        }
        ArrayList<PbCodeInfo> array = PbSelfStockManager.getInstance().getSelfStockList();
        codesList.addAll(array);//添加自选
        PbJSONArray codeArray = new PbJSONArray();
        for (int i = 0; i < codesList.size(); i++)
        {
            PbCodeInfo codeInfo1 = codesList.get(i);
            PbJSONObject codeObject = new PbJSONObject();
            codeObject.put("2", PbSTD.IntToString(codeInfo1.MarketID), false);
            codeObject.put("3", codeInfo1.ContractID, false);
            codeArray.add(codeObject.getString());
        }
        PbJSONObject mainObject = new PbJSONObject();
        mainObject.put("1", codeArray.getString(), true);
        String szParam = mainObject.toJSONString();

        if (mModuleObj.mModuleObj != null)
        {
            mOptionIds[1] = ((PbHQService) mModuleObj.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, szParam);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // One listener serves the spot, deferred and view-choice groups, so the checked id alone
        // decides the action.
        if (checkedId == R.id.pb_gjs_xhzd_radio)
        {
            marketPageId = Check_XHZd;
        }
        else if (checkedId == R.id.pb_gjs_xhmr_radio)
        {
            marketPageId = Check_XHBuy;
            mBuyView.setEnabled(true);
            mSellView.setEnabled(false);
        }
        else if (checkedId == R.id.pb_gjs_xhmc_radio)
        {
            marketPageId = Check_XHSell;
            mBuyView.setEnabled(false);
            mSellView.setEnabled(true);
        }
        else if (checkedId == R.id.pb_gjs_yqzd_radio)
        {
            drwtRequestType = Check_YQZD;
            onDeferTradeTypeChanged();
        }
        else if (checkedId == R.id.pb_gjs_yqkc_radio)
        {
            drwtRequestType = Check_YQKC;
            onDeferTradeTypeChanged();
        }
        else if (checkedId == R.id.pb_gjs_yqpc_radio)
        {
            drwtRequestType = Check_YQPC;
            onDeferTradeTypeChanged();
        }
        else if (checkedId == R.id.pb_gjs_wd_radio)
        {
            switchToView(VIEW_WD, true);
        }
        else if (checkedId == R.id.pb_gjs_cc_radio)
        {
            switchToView(VIEW_CC, true);
        }
        else if (checkedId == R.id.pb_gjs_kc_radio)
        {
            switchToView(VIEW_KC, true);
        }
        else if (checkedId == R.id.pb_gjs_zs_radio)
        {
            switchToView(VIEW_ZS, true);
        }
        else if (checkedId == R.id.pb_gjs_zx_radio)
        {
            switchToView(VIEW_ZX, true);
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.gjs_jy_option_choose)
        {
            showChooseOptionPopupWindow();
        }
        else if (id == R.id.pb_jy_qq_price_type)
        {
            // 价格类型按钮在此不做处理
        }
        else if (id == R.id.qq_reduceprice)
        {
            if (mCurrentRecord == null)
            {
                return;
            }
            String priceText;
            // The step buttons start from the typed text in typed mode, otherwise from the quote
            // price of the active mode. The stepped result is written as a typed price, and the
            // mode becomes -1.
            if (priceMode == -1 && !chaoYiMode)
            {
                priceText = mPriceEdit.getText().toString();
            }
            else
            {
                // Reduce asks for the sell-side base and add asks for the buy-side base, so in
                // mode 0 the two keys start from fields 72 and 73.
                priceText = getStepBasePrice('0', Boolean.FALSE);
                if (priceText.isEmpty())
                {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            mPriceEdit.setText(PbViewTools.getPriceByStep(priceText, priceStep, false, decimalDigits));
            mPriceTypeIndex = -1;
            setPriceTypeIndex(-1);
            updateOrderPriceBtn();
            onPriceChanged();
            startRequestKMSLTimer(100L);
        }
        else if (id == R.id.qq_addprice)
        {
            if (mCurrentRecord == null)
            {
                return;
            }
            String priceText;
            if (priceMode == -1 && !chaoYiMode)
            {
                priceText = mPriceEdit.getText().toString();
            }
            else
            {
                priceText = getStepBasePrice('1', Boolean.TRUE);
                if (priceText.isEmpty())
                {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            mPriceEdit.setText(PbViewTools.getPriceByStep(priceText, priceStep, true, decimalDigits));
            mPriceTypeIndex = -1;
            setPriceTypeIndex(-1);
            updateOrderPriceBtn();
            onPriceChanged();
            startRequestKMSLTimer(100L);
        }
        else if (id == R.id.qq_reduceamount)
        {
            if (mCurrentRecord == null)
            {
                return;
            }
            String amountText = mAmountEdit.getText().toString();
            if (amountText.length() > 0)
            {
                int amount;
                // Text that is not an integer is parsed as a double and truncated, so "2.7"
                // becomes 2. Reduce floors the result at 0, and empty text is left as it is.
                try
                {
                    amount = Integer.parseInt(amountText);
                }
                catch (Exception e)
                {
                    amount = (int) Double.parseDouble(amountText);
                }
                if (amount < 0)
                {
                    mAmountEdit.setText("0");
                    return;
                }
                int newAmount = amount - mAmountStep;
                if (newAmount < 0)
                {
                    newAmount = 0;
                }
                mAmountEdit.setText(String.valueOf(newAmount));
            }
        }
        else if (id == R.id.qq_addamount)
        {
            if (mCurrentRecord == null)
            {
                return;
            }
            String amountText = mAmountEdit.getText().toString();
            if (amountText.length() > 0)
            {
                int amount;
                try
                {
                    amount = Integer.parseInt(amountText);
                }
                catch (Exception e)
                {
                    amount = (int) Double.parseDouble(amountText);
                }
                int newAmount = amount + mAmountStep;
                mAmountEdit.setText(String.valueOf(newAmount));
            }
        }
        else if (id == R.id.order_buy_in_open)
        {
            requestWTClick(Btn_WT_BuyOpen);
        }
        else if (id == R.id.order_sell_in_open)
        {
            requestWTClick(Btn_WT_SellOpen);
        }
        else if (id == R.id.zq_jy_iv_hq_detail)
        {
            // Visitors without a token are sent to registration before the detail page opens.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                    && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false))
            {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
            PbCodeInfo codeInfo = mCurrentCodeInfo;
            if (codeInfo != null)
            {
                String contractId = codeInfo.ContractID;
                // A contract with an empty code or market 0 opens nothing.
                if (contractId != null && !contractId.isEmpty() && mCurrentCodeInfo.MarketID != 0)
                {
                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(mCurrentCodeInfo.MarketID);
                    if (nameTable != null)
                    {
                        PbNameTableItem item = new PbNameTableItem();
                        PbCodeInfo current = mCurrentCodeInfo;
                        nameTable.getItemData(item, current.MarketID, current.ContractID);
                        // 打开行情详情页
                        Intent intent = new Intent();
                        intent.putExtra("market", item.MarketID);
                        intent.putExtra("code", item.ContractID);
                        intent.putExtra("groupflag", item.GroupFlag);
                        intent.putExtra("hideflag", "1");
                        intent.putExtra("langflag", "1");
                        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
                        PbUIManager.getInstance().execUICommand(command);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        // Stops position polling and the quantity query and closes the progress dialog before the
        // fragment is destroyed.
        stopHoldStockTimer();
        stopRequestKMSLTimer();
        dissmissProgress();
        super.onDestroy();
    }

    /**
     * 当前fragment可见状态发生变化时会回调该方法
     *
     * @param hidden true 不在最前端界面，false 在最前端页面
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // When the page is shown again, it reloads its data and registers messageHandler with
        // PbJYDataManager so replies reach this page.
        if (!hidden)
        {
            updateAllData();
            refreshTradeAccount();
            updateAllView();
            if (mViewMode == 2)
                refreshListModeView();
            requestHoldStock(null, null);
            requestFunds();
            subscribeQuoteList(mCurrentCodeInfo, null);
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
    }

    @Override
    public void onResume()
    {
        // Data is reloaded only while the page is visible, but the handler is registered either
        // way.
        if (!isHidden())
        {
            updateAllData();
            refreshTradeAccount();
            updateAllView();
            updateStockRecord(mCurrentRecord);
            requestHoldStock(null, null);
            requestFunds();
            subscribeQuoteList(mCurrentCodeInfo, null);
            resetZjViews();
        }

        PbJYDataManager.getInstance().setHandler(messageHandler);
        hideSoftInputMethod(mPriceEdit);
        super.onResume();
    }

    public final void requestTrendData()
    {
        // Queries trend data for the current record; the request number goes to slot 0.
        JSONObject subscibeObj = new JSONObject();
        subscibeObj.put("4", 0);
        subscibeObj.put("5", 0);
        subscibeObj.put("6", 0);
        subscibeObj.put("7", 0);
        String szParam = subscibeObj.toJSONString();
        if (mModuleObj.mModuleObj != null && mCurrentRecord != null)
            mOptionIds[0] = ((PbHQService) mModuleObj.mModuleObj).HQQueryTrend(mOwner, mReceiver, mCurrentRecord.MarketID, mCurrentRecord.ContractID, szParam);
    }

    public void procAutoSetSearchResult(PbStockSearchDataItem theItem)
    {
        // A single search hit becomes the current option. The stored default price mode indexes
        // sKjbjTypesSH for the label, then quotes, tick and trend data are requested and the code
        // keyboards closed.
        PbCodeInfo theStock = new PbCodeInfo();
        theStock.ContractID = theItem.code;
        theStock.MarketID = theItem.market;
        theStock.GroupOffset = theItem.groupOffset;
        theStock.ContractName = theItem.name;
        mSelectedIndex = -1;
        PbGlobalData.getInstance().setCurrentOption(theStock);
        updateOptionData(false);
        mPriceTypeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
        chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_GJS", false);
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mPriceTypeIndex]);
        updateHQView("", false, false);
        subscribeQuoteList(mCurrentCodeInfo, null);
        requestTickData();//逐笔
        requestTrendData();//分时
        dismissKeyboards();
    }

    public final void submitOrderBatch()
    {
        // Sends the order prepared by requestWTClick from buySellFlag, openCloseFlag and
        // orderPrice. An amount above a positive DEFAULT_CHAIDAN_NUM_GJS goes out in batches whose
        // request numbers are kept for the handler.
        if (mCurrentRecord == null)
        {
            return;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mCurrentRecord.MarketID, mCurrentRecord.GroupOffset);
        String sGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String sXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mCurrentRecord.ContractID, mCurrentRecord.ExchContractID, mCurrentRecord.MarketID);

        int maxSize = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        int orderSize = PbSTD.StringToInt(mAmountEdit.getText().toString());
        // 委托数量超过拆单数量时分批委托
        if (maxSize > 0 && maxSize < orderSize)
        {
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
            int batchSize;
            // Example: 25 lots with a limit of 10 go out as 10, 10 and 5, with the calling thread
            // sleeping m_wtIntervalTime between requests.
            while (orderSize > 0)
            {
                if (orderSize > maxSize)
                {
                    batchSize = maxSize;
                }
                else
                {
                    batchSize = orderSize;
                }
                orderSize -= batchSize;
                String orderAmount = PbSTD.IntToString(batchSize);
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, tradeMarket, tradeCode,
                        buySellFlag, openCloseFlag, orderAmount, orderPrice, sGDZH, sXWH, 0, getSideFlag(), "1");
                mWTRequestCodeArray.add(requestCode);
                try
                {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            showProgress();
        }
        else
        {
            // A single order keeps its request number in slot 5 for the handler.
            mOptionIds[5] = PbJYDataManager.getInstance().
                    Request_WT(-1, mOwner,
                            mReceiver, tradeMarket, tradeCode, buySellFlag,
                            openCloseFlag, mAmountEdit.getText().toString(), orderPrice,
                            sGDZH,
                            sXWH, 0, getSideFlag(), "1");
            showProgress();
        }
    }

    public final void requestWTFromRecord(PbTradeLocalRecord record)
    {
        // Same batching as submitOrderBatch, with every order value taken from the record.
        int maxSize = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        int orderSize = PbSTD.StringToInt(record.mWTSL);
        // 委托数量超过拆单数量时分批委托
        if (maxSize > 0 && maxSize < orderSize)
        {
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
            int batchSize;
            while (orderSize > 0)
            {
                if (orderSize > maxSize)
                {
                    batchSize = maxSize;
                }
                else
                {
                    batchSize = orderSize;
                }
                orderSize -= batchSize;
                String orderAmount = PbSTD.IntToString(batchSize);
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, record.mMarketCode, record.mStockCode,
                        record.mMMLB, record.mKPBZ, orderAmount, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
                mWTRequestCodeArray.add(requestCode);
                try
                {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            showProgress();
        }
        else
        {
            mOptionIds[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, record.mMarketCode, record.mStockCode,
                    record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
            showProgress();
        }
    }

    public void requestDRWT()
    {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void requestHoldStock(String market, String gdzh)
    {
        mOptionIds[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }

    public void requestKMSL(String buyPrice, String sellPrice, PbStockRecord record, char flag)
    {
        // Queries maximum quantities only for a logged-in trade account: the buy side ('0') at
        // buyPrice into slot 6, and the sell side ('1') at sellPrice into slot 8. Each is skipped
        // when its price is "0" or "----" unless flag is '1'. mCurrentRecord must be set because
        // its exchange code is used.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag)
        {
            if (record == null)
            {
                return;
            }
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupOffset);
            String sGDZH = currentTradeData.GetGDZHFromMarket(tradeMarket, "");
            String sXWH = currentTradeData.GetXWHFromMarket(tradeMarket);
            String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData()
                    .GetTradeCodeFromHQCode(record.ContractID, mCurrentRecord.ExchContractID, record.MarketID);
            if ((!buyPrice.equalsIgnoreCase("0") && !buyPrice.equalsIgnoreCase("----")) || flag == '1')
            {
                mOptionIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, tradeCode, '0', '0', buyPrice, sGDZH, sXWH, 0, flag);
            }
            if ((!sellPrice.equalsIgnoreCase("0") && !sellPrice.equalsIgnoreCase("----")) || flag == '1')
            {
                mOptionIds[8] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, tradeCode, '1', '0', sellPrice, sGDZH, sXWH, 0, flag);
            }
        }
    }

    public void requestWTCD(PbTradeLocalRecord cdRecord, String wth)
    {
        // Looks up the order whose field 65 equals wth and sends a cancel only when
        // isCDStatusEnabled accepts its status. The request number goes to slot 12.
        ArrayList drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (drwt != null)
        {
            PbLog.d("WTCD", "drwt" + drwt.size());
            for (int i = 0; i < drwt.size(); i++)
            {
                JSONObject object = (JSONObject) drwt.get(i);//获取委托数组指定角标下的委托数据
                String tempWTBH = object.getAsString("65");
                // mStockCode is written from every row visited, so after a match it holds that
                // row's code.
                cdRecord.mStockCode = object.getAsString("63");
                String sXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(cdRecord.mMarketCode);
                if (tempWTBH.equalsIgnoreCase(wth))
                {
                    boolean needCD = PbDataTools.isCDStatusEnabled(object.getAsString("156"));
                    if (needCD)
                    {
                        cdRecord.mWTBH = object.getAsString("65");
                        cdRecord.mWTSHJ = object.getAsString("160");
                        cdRecord.mGDZH = cdRecord.mGDZH;
                        cdRecord.mMarketCode = object.getAsString("54");
                        cdRecord.mXWH = sXWH;
                        cdRecord.mXDXW = object.getAsString("162");
                        cdRecord.mWTZT = object.getAsString("156");
                        cdRecord.mWTZTMC = object.getAsString("157");
                        cdRecord.mBiaodiCode = object.getAsString("121");
                        cdRecord.mBiaodiMC = object.getAsString("122");
                        cdRecord.mWTPrice = object.getAsString("129");
                        cdRecord.mWTSL = object.getAsString("130");
                        String sjType = object.getAsString("44");
                        PbLog.d("WTCD", cdRecord.mWTBH);
                        mOptionIds[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, cdRecord.mWTBH, cdRecord.mWTSHJ, cdRecord.mGDZH, cdRecord.mMarketCode, cdRecord.mStockCode, cdRecord.mXWH, cdRecord.mXDXW, sjType);
                        return;
                    }
                    else
                    {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                        continue;
                    }
                }
            }
        }
    }
	public ImageView imageStockClear1;
	public PbStockRecord stockRecord = null;

	public final void requestWTClick(int i) {
		// Validates the price and amount and sets the direction and open-close flags from the
		// button and the contract type. It then either sends one order or, in auto mode, splits it
		// against the positions.
		if (currentRecord == null) {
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

		// Spot contracts use open flag '0' with buy '0' or sell '1'. Deferred contracts take their
		// flags from drwtRequestType, and auto mode sets addPosition so the split path below runs.
		if (i == Btn_WT_BuyOpen) {
			if (PbDataTools.isStockSHGoldXH(currentRecord.MarketID, currentRecord.GroupFlag))
			{
				buySellFlag = '0';
				openCloseFlag = '0';
				dealtypeTxt = "确认买入";
				lastText = "买入";
			}
			else
			{
				switch (drwtRequestType) {
					case Check_YQKC:
						buySellFlag = '0';
						openCloseFlag = '0';
						dealtypeTxt = "确认买入开仓";
						lastText = "买入开仓";
						break;
					case Check_YQPC:
						buySellFlag = '0';
						openCloseFlag = '1';
						dealtypeTxt = "确认买入平仓";
						lastText = "买入平仓";
						break;
					case Check_YQZD:
						buySellFlag = '0';
						openCloseFlag = '0';
						dealtypeTxt = "确认自动买入开仓";
						lastText = "买入开仓";
						addPosition = 1;
						break;
					default:
						dealtypeTxt = "";
						lastText = "";
						break;
				}
			}
		} else if (i == Btn_WT_SellOpen) {
			if (PbDataTools.isStockSHGoldXH(currentRecord.MarketID, currentRecord.GroupFlag))
			{
				buySellFlag = '1';
				openCloseFlag = '0';
				dealtypeTxt = "确认卖出";
				lastText = "卖出";
			}
			else
			{
				switch (drwtRequestType) {
					case Check_YQKC:
						buySellFlag = '1';
						openCloseFlag = '0';
						dealtypeTxt = "确认卖出开仓";
						break;
					case Check_YQPC:
						buySellFlag = '1';
						openCloseFlag = '1';
						dealtypeTxt = "确认卖出平仓";
						lastText = "卖出平仓";
						break;
					case Check_YQZD:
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

		if (addPosition == 0) {

			// 判断价格是否合理
			String priceText = getOrderPrice(buySellFlag);
			// Modes 0 to 2 read quote fields, so a zero price means there is no quote and stops
			// with a dialog.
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

			// When the price resolves to the literal "市价" and a popup text was chosen, that text
			// is sent instead.
			if (marketPriceText != null && !marketPriceText.isEmpty()) {
				if (orderPrice.equalsIgnoreCase("市价")) {
					orderPrice = marketPriceText;
				}
			}


			boolean openConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
					"Is_XDCDFS_Set_GJS", true);
			if (!openConfirm) {
				submitOrderBatch();
			} else {
				if (alertDialog2 != null) {
					alertDialog2.dismiss();
				} else {
					alertDialog2 = new PbAlertDialog(getActivity()).builder();
				}
				alertDialog2.clear();
				alertDialog2.setTitle("委托确认")
						.setOptionInfo(currentRecord.ContractName, currentRecord.ExchContractID, orderPrice, buttonText, null)
						.setOptionJYLX(lastText)
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton(dealtypeTxt, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								submitOrderBatch();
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


			// The split works on trade codes, so the record is built from the trade market, code,
			// account and seat of the current contract.
			PbTradeLocalRecord thisRecord = new PbTradeLocalRecord();

			PbStockRecord contractRecord = this.currentRecord;
			String marketCode = PbTradeData.GetTradeMarketFromHQMarket(contractRecord.MarketID, currentRecord.GroupOffset);
			String gddm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
			String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
			String stockCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(currentRecord.ContractID,currentRecord.ExchContractID,currentRecord.MarketID);
			thisRecord.mMarketCode = marketCode;
			thisRecord.mStockCode = stockCode;
			thisRecord.mMMLB = buySellFlag;
			thisRecord.mKPBZ = openCloseFlag;
			thisRecord.mWTSL = amountEdit.getText().toString();
			thisRecord.mWTPrice = orderPrice;
			thisRecord.mGDZH = gddm;
			thisRecord.mXWH = xwh;
			// The split runs before the dialog because showConfirmDialog reads the three split
			// records.
			distributeRecords(thisRecord);

			boolean openConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
					"Is_XDCDFS_Set_GJS", true);
			// Without confirmation, each non-zero part is sent. When all three are zero, the
			// unsplit record is sent.
			if (!openConfirm) {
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

	/**
	 * Sends an order with fixed extra flags (GFD, AV), in batches when the amount is above a
	 * positive DEFAULT_CHAIDAN_NUM_GJS. showFlag decides whether request numbers are kept for the
	 * handler: slot 10 for a single order, mWTRequestCodeArray for batches.
	 */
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


		if (mWTOnceCount <= 0 || mWTOnceCount >= mWTSNum) {

			if (showFlag) {
				optionIds[10] = PbJYDataManager.getInstance().Request_WT(-1, branchNo, accountNo,
						marketCode, stockCode, record.mMMLB, record.mKPBZ, record.mWTSL,
						record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag,
						record.mSJType, '2', PbJYDefine.POBO_TRADE_TC_GFD,
						PbJYDefine.POBO_TRADE_VC_AV, '1', "0", "2");
			}

			showProgress();
		} else {
			if (showFlag) {
				if (mWTRequestCodeArray == null) {
					mWTRequestCodeArray = new ArrayList<>();
				}
				mWTRequestCodeArray.clear();
			}

			// Example: 25 lots with a limit of 10 send 10, 10 and 5, sleeping m_wtIntervalTime
			// between requests.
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

		// Asks the trade module to resynchronise orders for the current connection, then requests
		// today's orders and shows progress.
		if (tradeModuleObject != null && tradeModuleObject.mModuleObj != null) {
			((PbTradeRequestService) (tradeModuleObject.mModuleObj)).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
		}

		requestDRWT();
		showProgress();
	}

	public void setInitPriceAndVolume() {
		// Resets the price and count to the stored defaults. The default mode is used as an index
		// into sKjbjTypesSH, and setPriceEditContent maps that label back to priceMode for the
		// market group.
		priceEdit.setText("");

		priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
				"DefaultOrderMode_GJS", 0);
		chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"DefaultOrderMode_CHAOYI_GJS", false);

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
            // Ticks are grouped by nUpdateTime / 100000, so 93015000 gives the key 930. A later
            // key appends a point unless the list already holds more than 1500; the same key adds
            // the tick volume to the last point and updates its price; an earlier key is ignored.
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
                data.volume += trendData.volume;
                data.time = trendData.time;
                data.now = trendData.now;
            }
		}
	}

	public void setOptionDataForDeal(PbStockRecord optionInfo, boolean reload) {

		if (reload) {
            PbDealRecord dealData = new PbDealRecord();
            // A deal is kept only if its time is not before the last one and the total volume rose
            // or the price changed. Its volume is the rise in the total, so a last total of 1200
            // and a new one of 1250 give 50. The first deal needs a non-zero total.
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
                        dealData.volume = dealData.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                        dealRecords.add(dealData);
                    }
                }
            }
		}
	}

	public void setPriceEditContent(String s) {
		// 按市场确定价格类型分组
		if (currentRecord != null) {
			short marketID = currentRecord.MarketID;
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

		// In chaoYi mode the label is rebuilt from the SH table at priceMode, with its last
		// character replaced by the literal suffix in the code.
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

    public JSONObject buyDataJson = null;
    public JSONObject sellDataJson = null;
    public void showChooseOptionPopupWindow() {
        // The popup is created once and preselects pendingCount, the index findCodeIndex last
        // found.
        if (goldPopWindow == null) {
            goldPopWindow = new PbGoldHYPopWindow(mActivity, this, messageHandler);
        }
        goldPopWindow.setSelection(pendingCount);
        goldPopWindow.changeBackground(true).showAsDropDown(contractCodeView, 0, 0);
    }

    /**
     * 进度框
     */
    public void showProgress() {
        // A showing dialog is closed first, so a new one is built; a hidden one is reused.
        dissmissProgress();
        progressIdle = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // 取消定时器
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
        // 启动定时器
        countdownTimer = new Timer();
        // After getWtTimeout seconds (for example 30, which is 30000 ms), the task posts a close
        // of the dialog to the handler 500 ms later. If autoRefresh is still false, a -2000
        // message is dispatched for the current connection. Below API 17 the activity check is
        // skipped, because isDestroyed is not available there.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                    return;
                                }
                            }
                            dissmissProgress();
                            if (!autoRefresh) {
                                messageHandler.dispatchNetMsg(-2000, branchNo,
                                        accountNo, PbJYDataManager.getInstance()
                                                .getCurrentTradeData().cid);
                            }
                        }
                    }, 500L);
                }
            }
        }, (PbGlobalData.getInstance().getWtTimeout()) * 1000);
    }

    /**
     * 显示输入键盘
     */
    public void showSoftInputMethod(EditText editText) {
        editText.setSelection(editText.getText().length());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        // Focus is requested first, and the cursor is moved to the end of the existing text.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED, new ResultReceiver(messageHandler));
    }

    /**
     * 启动定时器，延时后请求可开可卖的数量。
     *
     * @param delayTime 延时（毫秒）
     */
    public final void startRequestKMSLTimer(long delayTime) {
        // Replaces any pending query. Nothing is scheduled without a price text or a contract.
        stopRequestKMSLTimer();

        if (priceEdit.getText().length() <= 0) {
            return;
        }
        if (currentRecord == null || currentRecord.ContractID.isEmpty()) {
            return;
        }

        kmslTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread. When the flag is not '1' and both prices are
                // "0" or "----", it re-reads them every 500 ms up to 10 times (about 5 s) and then
                // gives up.
                char flag = buySellFlag;
                String nOpenPrice = getOrderPrice('0');
                String nClosePrice = getOrderPrice('1');
                // 等待价格数据刷新
                int wait = 0;
                while (true) {
                    if (flag == '1') {
                        break;
                    }

                    if ((nOpenPrice.equalsIgnoreCase("0") || nOpenPrice.equalsIgnoreCase("----")) && (nClosePrice.equalsIgnoreCase("0") || nClosePrice.equalsIgnoreCase("----"))) {
                        if (wait < 10) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            nOpenPrice = getOrderPrice('0');
                            nClosePrice = getOrderPrice('1');
                            wait++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                if (wait >= 10) {
                    return;
                }

                if (currentRecord == null) {
                    return;
                }

                requestKMSL(nOpenPrice, nClosePrice, currentRecord, flag);
            }
        };

        kmslTimer.schedule(task, delayTime);
    }

    /**
     * 停止定时器
     */
    public final void stopRequestKMSLTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    public final void resetOrderCountKeyboard() {
        if (orderCountKeyboard != null) {
            orderCountKeyboard.ResetKeyboard(amountEdit);
        }
    }

    public final void setPriceTypeIndex(int index) {
        // Modes 0 to 2 allow the chaoYi key. chaoYiMode is cleared in every case, so callers that
        // want to keep it must save and restore it.
        priceMode = index;
        if (priceMode > -1 && priceMode < 3) {
            if (priceKeyboard != null) {
                priceKeyboard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyboard != null) {
                priceKeyboard.setChaoYiEnable(false);
            }
        }
        chaoYiMode = false;
    }


    public void updateAllData() {
        // Reloads the contract and funds, and refreshes the positions or the trend only for the
        // view on screen.
        updateOptionDataForResume();
        updateZJData();
        if (viewMode == 1) {
            updateChiCang(true);
        }
        if (viewMode == 3) {
            if (trendLineFrame != null) {
                trendLineFrame.updateData(currentRecord, null);
                trendLineFrame.updateAllView();
                requestTrendData();
            }
        }
    }

    public void updateAllView() {
        updateHQView("", false, false);
        updateKMSLView(fiveLevelIds);
        updateHoldInfo();
    }

    public void updateChiCang(boolean just) {
        // Keeps the trade data's positions in sellDataJson and a shallow clone in buyDataJson for
        // the list view. With just true, field 244 is merged into holdStock first and quotes are
        // resubscribed for the positions.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }
        sellDataJson = tradeData.GetHoldStock();

        if (sellDataJson == null) {
            return;
        }

        buyDataJson = (JSONObject) sellDataJson.clone();
        if (just) {
            detailHoldListJustMSSL();
        }
        if (ccView != null) {
            if (just) {
                ccView.updateData(buyDataJson, true, false);
                subscribeQuoteList(null, null);
            } else {
                ccView.updateData(buyDataJson, false, false);
            }
        }
    }

    public void updateHQView(String count, boolean isModified, boolean isnochange) {
        // isnochange true leaves the code and name labels as they are. isModified true, for a new
        // contract, resets the count to the given text or the default, clears FOK, finds the
        // contract index, returns to the buy page and applies the record layout.
        if (currentRecord != null) {
            PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, 0);
            if (!isnochange) {
                contractCodeView.setText(currentRecord.ExchContractID);
                autoScaleLabel.setText(currentRecord.ContractName);
            }
        } else if (!isnochange) {
            contractCodeView.setText("");
        }

        if (currentRecord != null && isModified) {
            updateOrderPriceBtn();

            if (!count.isEmpty()) {
                amountEdit.setText(count);
            } else {
                int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
                amountEdit.setText(String.valueOf(defaultCount));
            }
            mbFok = false;
            setFokState(false);
            setTradeCodeInfo(new PbCodeInfo(currentRecord.MarketID, currentRecord.ContractID));
            marketPageId = Check_XHBuy;
            applyStockRecord(currentRecord);
        } else {
            updateOrderPriceBtn();
        }


        if (currentRecord != null) {
            decimalDigits = currentRecord.PriceDecimal;
        }
    }

    public void updateKMSLView(int[] countData) {
        // Only positive counts are written; a zero leaves the text set by resetZjViews or by an
        // earlier reply.
        if (!autoRefresh) {
            return;
        }
        String titles = "";
        if (countData[0] > 0) {//开多
            titles += String.format("买开：%d", countData[0]);
            buyOpenCountView.setText(String.valueOf(countData[0]));
        }
        if (countData[1] > 0) {//平空
            titles += String.format(" 卖平：%d", countData[1]);
            buyPriceText.setText(String.valueOf(countData[1]));
        }

        if (countData[2] > 0) {//开空
            titles += String.format(" 卖开：%d", countData[2]);
            availableCashTextView.setText(String.valueOf(countData[2]));
        }
        if (countData[3] > 0) {//平多
            titles += String.format(" 买平：%d", countData[3]);
            buyCloseCountView.setText(String.valueOf(countData[3]));
        }
    }

    public void updateOptionData(boolean isNeedAutoRefresh) {
        // false means a new contract was chosen: the price type and chaoYi return to the stored
        // defaults and the quantity query starts. true keeps the price state. The record comes
        // from the quote cache or, failing that, from the name table.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (isNeedAutoRefresh == false) {
            priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
            chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        }

        if (currentCodeInfo != null) {
            PbStockRecord record = new PbStockRecord();
            boolean isSuccess = PbHQDataManager.getInstance().getHQData_Other().getData(record, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false);
            if (isSuccess) {
                currentRecord = mCurrentRecord = record;
                subscribeQuoteList(currentCodeInfo, null);
                refreshLatestPrice();
                resetZjViews();
            } else {
                loadRecordFromNameTable(currentCodeInfo);
                refreshLatestPrice();
                resetZjViews();
            }
        }
        if (isNeedAutoRefresh == false) {
            startRequestKMSLTimer(100);
        }
    }

    public void updateOptionDataForResume() {
        // Same loading as updateOptionData(true), but the quantity query is scheduled every time.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (currentCodeInfo != null) {
            PbStockRecord record = new PbStockRecord();
            boolean isSuccess = PbHQDataManager.getInstance().getHQData_Other().getData(record, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false);
            if (isSuccess) {
                currentRecord = mCurrentRecord = record;
                subscribeQuoteList(currentCodeInfo, null);
                refreshLatestPrice();
                resetZjViews();
            } else {
                loadRecordFromNameTable(currentCodeInfo);
                refreshLatestPrice();
                resetZjViews();
            }
        }
        startRequestKMSLTimer(100);
    }

    public void updateOrderPriceBtn() {
        // Classifies the current contract's positions into pollCount, sets priceBtnMode (0 none, 2
        // only direction-0 rows, 1 only other rows, 3 both) and writes the two button prices.
        // buyDataJson must be set whenever currentRecord is.
        if (currentRecord == null) {
            buyOpenView.setText("----");
            countStatus.setText("----");
            return;
        }
        pollCount = 0;
        int index = -1;
        JSONArray jsonArray = (JSONArray) buyDataJson.get("data");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject dataJsonObject = (JSONObject) jsonArray.get(i);
                String code = dataJsonObject.getAsString("63");
                String marketStr = dataJsonObject.getAsString("54");
                StringBuffer marketcode = new StringBuffer();
                if (PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketStr, code, marketcode, null) == currentRecord.MarketID
                        && marketcode.toString().equalsIgnoreCase(currentRecord.ContractID)) {
                    float price_1 = PbSTD.StringToValue(dataJsonObject.getAsString("112"));
                    String autoStr;
                    char autoFlag;
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketStr) && (autoStr = dataJsonObject.getAsString("503")) != null) {
                        autoFlag = autoStr.charAt(0);
                    } else {
                        autoFlag = '2';
                    }
                    int tmpIndex;
                    if (price_1 == 0) {
                        tmpIndex = 1;
                    } else {
                        tmpIndex = 0;
                    }
                    // Example: rows for the contract with 112 "0" and then "1" take pollCount from
                    // 0 to 1 and then to 3, and the loop stops.
                    if (pollCount == 0) {
                        if (tmpIndex != 0) {
                            pollCount++;
                        } else {
                            pollCount += 2;
                        }

                        if (autoFlag == '1') {
                            index = 1;
                        } else {
                            index = 0;
                        }
                    } else {
                        if (pollCount == 2) {
                            if (tmpIndex != 0) {
                                pollCount += 1;
                            } else if (index == 0) {
                                if (autoFlag == '1') {
                                    index = 2;
                                }
                            } else if (index == 1) {
                                if (autoFlag == '2') {
                                    index = 2;
                                }
                            }
                        } else if (pollCount == 1) {
                            if (tmpIndex == 0) {
                                pollCount += 2;
                            } else if (index == 0) {
                                if (autoFlag == '1') {
                                    index = 2;
                                }
                            } else if (index == 1) {
                                if (autoFlag == '2') {
                                    index = 2;
                                }
                            }
                        }

                        if (pollCount == 3) {
                            break;
                        }
                    }
                }
            }
        }

        // Index 2 with one kind of row moves pollCount to 13 or 14, which matches none of the
        // checks below, so priceBtnMode keeps its previous value.
        if (index == 2) {
            if (pollCount == 1 || pollCount == 2) {
                pollCount += 12;
            }
        }

        if (pollCount == 0) {
            priceBtnMode = 0;
        } else if (pollCount == 1) {
            priceBtnMode = 2;
        } else if (pollCount == 2) {
            priceBtnMode = 1;
        } else if (pollCount == 3) {
            priceBtnMode = 3;
        }

        // A selected row overrides the mode: direction 0 gives 2 and any other direction gives 1.
        // Field 503 '1' on a close-today market sets autoPriceFlag.
        if (selectedIndex >= 0 && jsonArray != null && selectedIndex < jsonArray.size() && pollCount != 0) {
            JSONObject dataJsonObject = (JSONObject) jsonArray.get(selectedIndex);
            int tmpIndex = PbSTD.StringToValue(dataJsonObject.getAsString("112")) == 0 ? 1 : 0;
            String autoStr;
            char autoFlag;
            if (PbTradeData.IsTradeMarketSupportPingJin(dataJsonObject.getAsString("54")) && (autoStr = dataJsonObject.getAsString("503")) != null) {
                autoFlag = autoStr.charAt(0);
            } else {
                autoFlag = '2';
            }
            if (autoFlag == '2') {
                autoPriceFlag = false;
            } else if (autoFlag == '1') {
                autoPriceFlag = true;
            } else {
                autoPriceFlag = false;
            }
            if (tmpIndex != 0) {
                priceBtnMode = 2;
            } else {
                priceBtnMode = 1;
            }
        }

        if (pollCount == 0) {
            autoPriceFlag = false;
        }

        String priceString = getOrderPrice(buySellFlag);

        // Button texts for buy and sell: mode 0 shows fields 73 and 72, mode 1 shows field 5
        // twice, and mode 2 shows 72 and 73. chaoYi uses the same fields with "--" for an empty
        // one, and any other mode shows getOrderPrice on both.
        if (priceMode == 0 && !chaoYiMode) {
            String newPriceStr = PbViewTools.getStringByFieldID(currentRecord, 73);
            String closePriceStr = PbViewTools.getStringByFieldID(currentRecord, 72);
            buyOpenView.setText(newPriceStr);
            countStatus.setText(closePriceStr);
        } else if (priceMode == 1 && !chaoYiMode) {
            String upstr = PbViewTools.getStringByFieldID(currentRecord, 5);
            String newUpStr = PbViewTools.getStringByFieldID(currentRecord, 5);
            buyOpenView.setText(upstr);
            countStatus.setText(newUpStr);
        } else if (priceMode == 2 && !chaoYiMode) {
            String downStr = PbViewTools.getStringByFieldID(currentRecord, 72);
            String downStr2 = PbViewTools.getStringByFieldID(currentRecord, 73);
            buyOpenView.setText(downStr);
            countStatus.setText(downStr2);
        } else if (chaoYiMode) {//超一
            String openPrice = "";
            String closePrice = "";
            if (priceMode == 0) {
                openPrice = PbViewTools.getStringByFieldID(currentRecord, 73);
                closePrice = PbViewTools.getStringByFieldID(currentRecord, 72);
            } else if (priceMode == 1) {
                openPrice = PbViewTools.getStringByFieldID(currentRecord, 5);
                closePrice = PbViewTools.getStringByFieldID(currentRecord, 5);
            } else if (priceMode == 2) {
                openPrice = PbViewTools.getStringByFieldID(currentRecord, 72);
                closePrice = PbViewTools.getStringByFieldID(currentRecord, 73);
            }
            if (openPrice.isEmpty()) {
                openPrice = "--";
            }
            if (closePrice.isEmpty()) {
                closePrice = "--";
            }
            buyOpenView.setText(openPrice);
            countStatus.setText(closePrice);
        } else {
            if (priceString.isEmpty()) {
                priceString = "--";
            }
            buyOpenView.setText(priceString);
            countStatus.setText(priceString);
        }

        refreshOptionsPanel();
    }

    public void updateTradeOrderOptionData(String newDefaultCount) {
        // updateOptionData must run first, so updateHQView sees the new record.
        updateOptionData(false);
        updateHQView(newDefaultCount, true, false);
    }

    //获取资金
    public void updateZJData() {
        // The new object is replaced at once by the money data from the trade data.
        if (dealedData == null) {
            dealedData = new JSONObject();
        }
        dealedData = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * 加载本地数据
     *
     * @param codeInfo 合约代码信息
     */
    public final void loadRecordFromNameTable(PbCodeInfo codeInfo) {
        // Builds a minimal record from the name table when the quote cache has none, then adds the
        // market code and group info and stores the record in the cache, so later getData calls
        // find it.
        if (codeInfo == null) {
            return;
        }
        PbStockRecord record = new PbStockRecord();
        boolean isSuccess = PbHQDataManager.getInstance().getHQData_Other().getData(record, codeInfo.MarketID, codeInfo.ContractID, false);
        if (!isSuccess) {
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);

            if (nameTable != null) {
                for (int index = 0; index < nameTable.getNum(codeInfo.MarketID); index++) {
                    PbNameTableItem item = nameTable.getItemData(index);
                    if (item != null && (item.MarketID == codeInfo.MarketID) && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                        this.currentRecord = mCurrentRecord = record;


                        record.PriceDecimal = item.PriceDecimal;
                        record.PriceRate = item.PriceRate;
                        record.VolUnit = item.VolUnit;
                        record.ContractName = item.ContractName;
                        record.ContractID = item.ContractID;
                        record.MarketID = item.MarketID;
                        record.GroupCode = item.GroupCode;
                        record.GroupOffset = item.GroupOffset;
                        record.ExchContractID = item.ExchContractID;
                        record.GroupOffset = item.GroupOffset;
                        record.GroupFlag = item.GroupFlag;
                        break;
                    }
                }
            }

            if (this.currentRecord == null) {
                return;
            }

            PbMarketInfo marketInfo = PbHQDataManager.getInstance().getMarketInfo();
            PbMarketBasicInfo.PbMarketGroupInfo groupInfo = marketInfo.searchMarketGroupInfo(currentRecord.MarketID, null, currentRecord.GroupOffset);
            PbMarketBasicInfo markitem = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(currentRecord.MarketID);
            if (markitem != null) {
                currentRecord.MarketCode = markitem.Code;
            }
            if (groupInfo != null) {
                currentRecord.TradeFields = groupInfo.TradeFields;
                // Start and End each take 4 entries from the group info.
                PbSTD.memcpy(currentRecord.Start, groupInfo.Start, 4);
                PbSTD.memcpy(currentRecord.End, groupInfo.End, 4);
                currentRecord.GroupFlag = groupInfo.Flag;
            } else {
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + currentRecord.HQRecord.MarketID + ",code=" + currentRecord.HQRecord.ContractID);
            }
            PbHQDataManager.getInstance().getHQData_Other().addRecord(currentRecord, false);
        }

    }


    public final void showOrderDialog(String title, String info){
        // One dialog is reused, and while it is showing only its title and message are replaced.
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }

        if (alertDialog.isShowing()) {
            alertDialog.setTitle(title).setMsg(info);
        } else {
            alertDialog.setTitle("委托").setMsg(info).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     *  FOK和FAK
     */
    public final void setFakState(boolean state) {
        // Unlike setFokState, this does not check fokFakIcon for null, so it must only be called
        // after the view is bound.
        if(state){
            fokFakIcon.setImageResource(R.drawable.pb_order_fak);
            fokFakIcon.setVisibility(View.VISIBLE);
        }else {
            fokFakIcon.setVisibility(View.GONE);
        }
        if (priceKeyboard != null) {
            priceKeyboard.setFakSelected(state);
        }
    }

    /**
     * FOK and FAK share fokFakIcon, so setting either state replaces the icon of the other.
     */
    public final void setFokState(boolean state) {
        if (fokFakIcon != null) {
            if(state){
                fokFakIcon.setImageResource(R.drawable.pb_order_fok);
                fokFakIcon.setVisibility(View.VISIBLE);
            }else {
                fokFakIcon.setVisibility(View.GONE);
            }
        }
        if (priceKeyboard != null) {
            priceKeyboard.setFokSelected(state);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public final boolean isTradeErrorCode(short errorCode) {
        // True for the same seven market ids that setPriceEditContent puts in group 4.
        switch (errorCode) {
            case 2000:
            case 2001:
            case 2090:
            case 21001:
            case 21005:
            case 22001:
            case 2002:
                return true;
            default:
                return false;
        }
    }

    public void requestDRCJ() {
        PbJYDataManager.getInstance().Request_DRCJ(-1, mOwner, mReceiver);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the flipper's own handling.
        return false;
    }

    /**
     *  启动当前持仓的定时查询
     */
    public final void startHoldStockTimer() {
        // A period of 0 or less returns without stopping a running timer. Otherwise the old timer
        // is replaced, and positions are requested every holdStockPeriod ms on the timer thread
        // (1000 or 2000 when set from getDelayByPrice).
        if (holdStockPeriod <= 0) {
            return;
        }

        stopHoldStockTimer();

        holdStockTimer = new Timer();
        holdStockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestHoldStock(null, null);
                predictWtStatusChanged();
            }
        }, holdStockPeriod, holdStockPeriod);
    }

    public final void onQuoteUpdate() {
    }


    public TextView tvMarginLabel;

    /**
     * Watches the contract name field. The icon shows while the text is non-empty, and when an
     * edit changes the length of text that equalled the current contract's name, the contract is
     * cleared and clearOptionViews resets the form. statusIcon must be bound before any text
     * changes.
     */
    public class OptionTextWatcher implements TextWatcher {
        public String previousText;
        public EditText editText;
        public TextView hintView;

        public OptionTextWatcher(EditText et, TextView hint) {
            editText = et;
            hintView = hint;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The text before the change is kept so afterTextChanged can compare it with the
            // contract name.
            previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            editText.setSelection(editText.getText().length());
            // 合约名称被修改后，清除当前选中的期权合约
            if (previousText != null && !previousText.isEmpty() && previousText.length() != editText.length()) {
                if (null != currentCodeInfo
                        && currentRecord != null
                        && currentRecord.ContractName.equals(previousText)) {
                    lastCodeInfo = currentCodeInfo;
                    currentCodeInfo = null;
                    currentRecord = mCurrentRecord = null;
                    PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);
                    clearOptionViews();
                }
            }
        }
    }
}
