/*
 * Drives the spot trade order screen. The user picks a contract through custom code keyboards and
 * sets a price and a count through a price/count keyboard. The order price comes either from typed
 * text or from a preset quote mode, which can be moved one priceStep. Orders go out through
 * PbJYDataManager, either whole, in fixed-size batches, or split into close-today, close and
 * remaining parts against the holdings. The one PbHandler receives trade and quote replies, keyed
 * by functionNo and by the request codes kept in the shared fieldIndexes/mRequestCodes array, and
 * refreshes whichever lower panel (holdings, cancellable, deals, trend, watch list, five levels)
 * mViewSwitcherIndex names. initData reads views that initView finds, so the view must be built
 * before initData runs.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhFiveView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.tradeModule.PbTradeRequestService;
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
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import android.app.Activity;
import android.widget.PopupWindow;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.HashMap;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import android.content.Intent;
import com.galrero.hqunit.PbNameTable;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import android.view.inputmethod.InputMethodManager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbMarketInfo;
import java.util.TimerTask;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import android.annotation.TargetApi;
import android.support.annotation.Nullable;

/**
 * 交易
 * 下单界面
 * Trade order screen for spot instruments: builds the fund summary rows, switches the lower panel
 * between views and shows the cancel-order and quick-reverse confirmation dialogs.
 */
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        View.OnTouchListener {
    /**
     * The two order buttons pass these codes to requestWTClick, which uses them to choose the buy
     * or the sell branch.
     */
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellOpen = 101;
    public static final float defaultPrice = 0.0F;
    /**
     * Values 200-203 are the futures-style choices that onCheckedChanged stores in orderType.
     * Values 204 and 205 are the stock buy/sell choices stored in errorCode. requestWTClick reads
     * orderType only for markets that isStockCash_GuPiao rejects.
     */
    public static final int Check_GPMC          = 205;		//股票卖出
    public static final int Check_GPMR          = 204;		//股票买入
    public static final int Check_QHKC          = 201;		//开仓委托
    public static final int Check_QHPC          = 202;		//平仓委托
    public static final int Check_QHPJ          = 203;		//平今委托
    public static final int Check_QHZD          = 200;
    public static final String defaultLabel = "超一";
    /**
     * 价格类型
     * 0 对手价
     * 1 最新价
     * 2 挂单价
     */
    public static final int PRICE_MODE_DSJ = 0;
    /**
     * activeIndex uses these same numbers for the three preset quote modes and -1 for a typed
     * price. getOrderPrice also accepts 3 and 4, which read fields 70 and 71.
     */
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;
    /**
     * initView assigns this to the same RadioGroup as pageTabGroup, so both names refer to the tab
     * row that initPageTabs fills.
     */
    public RadioGroup orderTypeGroup;
    //买卖、开平的标识
    public char buySellFlag;

    /**
     * Found by the id pb_xh_xd_qh_viewchoose, which klineSegmentGroup also uses, so
     * updateSegmentTitles relabels these radios. It is shown for non-stock markets and hidden when
     * gpViewChooseGroup is shown.
     */
    public RadioGroup buyGroup;
    //开平方向
    public char openCloseFlag;

    //快速查找
    public ArrayList<PbStockSearchDataItem> searchResultList;
    public ArrayList<PbStockSearchDataItem> searchHistory;
    public ArrayList<PbTrendRecord> trendRecordList;
    public PbAutoCompleteTextView codeInputView;
    public ArrayList<PbDealRecord> dealRecordList;
    public ImageView arrowImageView;
    public ArrayList<PbCJListData> cjListData;
    /**
     * Created on the first ACTION_UP on countEdit and then reused through ResetKeyboard; its keys
     * go to priceKeyBoardListener.
     */
    public PbQHOrderCountKeyBoard countKeyBoard;
    /**
     * Created lazily by the price box's touch handler. setPriceType toggles its one-step
     * ("chaoyi") key, which priceKeyBoardListener honours only while a preset mode is active.
     */
    public PbQQCodePriceKeyBoard priceKeyBoard;
    /**
     * Holds the tab buttons in segmentTitleIds order; each button's id is its segment id, not an
     * R.id value.
     */
    public ArrayList<RadioButton> radioButtonList;
    /**
     * Numeric code keyboard. codeKeyBoardListener swaps between this and zmKeyBoard, and
     * dismissPopups closes whichever is showing.
     */
    public PbStockDigitKeyBoard digitKeyBoard;
    /**
     * Parsed in initView from a '|'-separated setting. Each value is at once a tab button id, an
     * index into tabTitles and a switchViewMode mode, so values must lie in 0-5.
     */
    public ArrayList<Integer> segmentTitleIds;
    /**
     * Letter keyboard, created on the first touch of contractInput or on the ABC key, and anchored
     * at the bottom of qq_jy_up.
     */
    public PbStockZMKeyBoard zmKeyBoard;

    /**
     * Same object as mViewFlipper. Only the first configured page is added at start; switchView
     * swaps in later pages and removes the old one, so the flipper holds one child.
     */
    public ViewFlipper viewFlipper;                                                                //动态加载的View容器
    public int currentQuantity;
    public JSONObject jsonData;
    /**
     * Same int[20] as mRequestCodes. Slot 0 holds the trend request code, slot 1 the subscription,
     * slot 3 the tick query, slot 5 a single sendEntrust order, slot 10 a requestWTWithFlag order
     * and slot 12 a cancel. The handler matches replies against slots 3, 5 and 10.
     */
    public int[] fieldIndexes;
    public ArrayList<PbTradeZJRecord> zjRecordList;
    public TextView bidPriceText;//买价
    public TextView askPriceText;//卖价
    /**
     * Contract chosen last: set from bundle arguments, search picks, holdings rows and the watch
     * list, and passed to onCurrentOptionChanged and subscribeHq.
     */
    public PbCodeInfo codeInfo;//当前合约代码
    public TextView amountLabel;
    /**
     * Built once by showEntrustDialog and reused for every later reply message.
     */
    public PbAlertDialog alertDialog;//委托弹窗
    public TextView firstLabel;
    public TextView[] labelTextViews;
    /**
     * Same object as mModuleObject. initData has PbPlatMainController fill it, and its mModuleObj
     * is cast to PbHQService for every quote request; while mModuleObj is null those requests are
     * skipped.
     */
    public PbModuleObject moduleObject;
    public TextView[] valueTextViews;
    /**
     * Looked up by name in initData; requestSyncFlash does nothing while it is null.
     */
    public PbTradeRequestService tradeRequestService;
    public EditText priceEdit;//价格editview
    /**
     * Set to the page id PBPAGE_ID_TRADE_CASH_XD in initData and passed with buyRequestCode as the
     * two routing ids of trade requests.
     */
    public int hqRequestFlag;

    public EditText countEdit;//数量
    /**
     * 25 - 5 gives 20, the row limit passed to both deal-list filters when a function 12 reply
     * arrives.
     */
    public int dealListLimit;
    public PbXhCCView ccView;                                                                      //持仓View
    public int[] positionInfo;
    public PbXhKCView kcView;                                                                      //可撤View
    /**
     * Replaced with GetDRWT_CD() after function 6019 replies and after push changes with flag 1.
     */
    public JSONArray payloadArray;
    //金额明细
    public PbGoldMxView goldMxView;           //委托View
    /**
     * Replaced by GetMoney() in updateZJData; updateZJDetailViews fills the fund rows from its
     * "data" array.
     */
    public JSONObject moneyData;
    //走势图
    public PbTrendLineFrame trendLineFrame; //分时View

    //持仓信息
    public JSONObject holdStockData;//持仓数据
    /**
     * Only initSelfView creates it, and switchViewMode(4) calls it without a null check, so a tab
     * with id 4 must be configured for mode 4 to run.
     */
    public PbXhSelfView selfView;                                                                  //自选View
    public PbXhFiveView fiveView;                                                                  //五档行情View

    /**
     * Both step labels show the DefaultOrderCount_AddNum_XH setting that setInitPriceAndVolume
     * reads; defaultMode holds the same value as the count step.
     */
    public TextView addNumText;
    public PbAutoScaleTextView autoScaleText;
    public TextView addNumAltText;
    /**
     * maxVolumeView and dirLabel both show the price step that updateLastDealPrice reads from
     * field 245; resetHQViews blanks them.
     */
    public TextView maxVolumeView;
    public TextView dirLabel;
    public TextView availableVolumeView;
    public TextView priceTypeView;
    public PbAutoScaleTextView buyPriceText;
    public View buyPanel;//价格减号按钮
    public PbAutoScaleTextView bottomPriceText;

    public View countSection;//卖出按钮
    public TextView availableTextView;
    public View quickPanel;//数量减号按钮
    public PbAutoScaleTextView availableFundsView;
    public View footerView;//价格加号按钮
    public PbAutoScaleTextView holdingValueView;
    /**
     * Shown instead of buyGroup when isStockCash_GuPiao accepts the market; its two radios set
     * errorCode.
     */
    public RadioGroup gpViewChooseGroup;
    public TextView avgPriceTextView;
    /**
     * Found by the same id as buyGroup, so updateSegmentTitles renames the open/close radios, not
     * a chart control.
     */
    public RadioGroup klineSegmentGroup;
    public TextView tradeMessageView;
    /**
     * KJFS and QBPC are filled by showOrderDialog and requestOrder; the three ZDWT records are
     * filled by splitCloseRecords. All five are created once in initData and cleared before each
     * reuse.
     */
    public PbTradeLocalRecord mTradeRecordKJFS;        //快捷反手记录
    public PbTradeLocalRecord mTradeRecordQBPC;        //全部平仓记录
    public PbTradeLocalRecord mTradeRecordZDWT; // 自动委托
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    /**
     * Root view inflated in initView; every findViewById in this class searches it.
     */
    public View mView;
    /**
     * Lower panel mode 0-5 now in use. switchViewMode returns early when asked for this value
     * again, and the handler redraws a panel only while its mode is current.
     */
    public int mViewSwitcherIndex;
    /**
     * Request codes of batched orders. The handler removes each code as its reply arrives and sets
     * autoRefresh once the list is empty.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    public RadioButton buyRadio;//买入radio
    public RadioButton sellRadio;//卖出radio
    public RadioButton limitRadio;
    /**
     * One shared confirmation dialog. Every caller dismisses it (or builds it the first time) and
     * calls clear() before filling new content.
     */
    public PbAlertDialog confirmDialog;
    public View bottomPanel;//买入按钮
    /**
     * Loading dialog built once by showProgress and reused; m_statusDialog points at it while it
     * is showing.
     */
    public Dialog dialog;
    public View addAmountBtn;//数量加号按钮
    /**
     * Set by requestWTClick just before sendEntrust or the confirmation dialog uses it, so
     * sendEntrust sends the price shown when the dialog was built.
     */
    public String orderPrice;
    public String tradeMessage;

    /**
     * 1000 marks futures-style cash markets and 1001 stock markets. cancelRequestCode also holds
     * 1001, so tests against it match stock mode set by updateModeByMarket through stockTypeCode.
     */
    public int futuresTypeCode = 1000;
    public int cancelRequestCode = 1001;
    /**
     * Starts in futures mode; updateModeByMarket changes it only for markets that one of its two
     * tests accepts.
     */
    public int currentMode = futuresTypeCode;
    public int decimalPlaces = 2;      // 默认小数点后两位
    // 数量加减按钮的步长
    public int defaultMode = 1;
    //前次选择委托
    public int orderType = Check_QHZD;
    public int stockOrderType = Check_GPMR;
    // indices of the detail tabs, in the order of tabTitles
    public final int modeOne;
    /**
     * With modeTwo, closeTabCode, buyTabCode and requestCodeCancel these are set once in the
     * constructor; sellTabCode and orderTabCode keep the default 0.
     */
    public final int modeTwo;
    public final int closeTabCode;
    public final int buyTabCode;
    public int sellTabCode;
    public int orderTabCode;
    /**
     * Indexed by segment id; the trailing spaces in two entries are kept as button text.
     */
    public String[] tabTitles;
    /**
     * Read by the push path to re-apply the contract and by OptionTextWatcher; that watcher is the
     * only shown writer and sets it to null, so while it is null both paths skip their work.
     */
    public PbCodeInfo currentCodeInfo;
    /**
     * Quote record of the current contract. Most price, order and request methods return at once
     * while it is null, and OptionTextWatcher or the clear button set it to null.
     */
    public PbStockRecord stockRecord;
    /*
     * step=0价格不按步长调整
     * step!=0价格按步长调整
     **/
    public float priceStep;        //加减价步长
    /**
     * Holds 4, the watch-list mode that the handler compares with mViewSwitcherIndex before
     * refreshing selfView.
     */
    public int defaultLimitIndex;
    /**
     * While true, each preset price is moved one priceStep away from its quote. setPriceType
     * always turns it off, and the chaojia key turns it on only when a preset mode is active.
     */
    public boolean chaoYiEnabled;
    public int mZJRequestCodeIndex;
    public int currentViewIndex;
    public Timer countdownTimer;

    /**
     * showProgress sets this to false; replies set it to true. When the timeout fires and it is
     * still false, a -2000 message is dispatched to the handler.
     */
    public boolean autoRefresh;
    /**
     * Timeout timer of showProgress; each call cancels the previous one before scheduling a new
     * one.
     */
    public Timer refreshTimer;
    /**
     * Milliseconds from getRetryDelay. startHoldStockTimer uses it as both the first delay and the
     * period, and does nothing when it is 0 or less.
     */
    public long lastRefreshTime;// 刷新间隔
    /**
     * Periodic timer built by startHoldStockTimer and stopped by cancelPendingTimer.
     */
    public Timer holdStockTimer;//持仓查询定时器
    /**
     * Becomes true after a reply with error -7 for login type "10"; from then on showEntrustDialog
     * shows nothing.
     */
    public boolean entrustDialogDisabled;
    /**
     * Receives trade replies (what 1000), pushes (1002) and adapter button clicks. initView also
     * stores it as mBaseHandler, and onHiddenChanged hands it to PbJYDataManager.
     */
    public PbHandler handler;
    public View.OnClickListener altClickListener;
    public View.OnClickListener digitClickListener;

    public RadioGroup buySellGroup;
    public RadioGroup priceModeGroup;
    public TextView[] tabTextViews;
    public View sellPanel;
    public TextView tipTextView;
    public RadioGroup tabGroup;
    public RadioButton firstTabButton;
    public RadioButton secondTabButton;
    public RadioButton thirdTabButton;
    public View priceArea;
    public View countArea;
    /**
     * Holds the stock buy/sell choice, Check_GPMR (204) or Check_GPMC (205), which
     * updateRadioChecked applies to the radios and buttons.
     */
    public int errorCode = Check_GPMR;//委托类型（Buy or Sell）
    public final int requestCodeCancel;
    public int selectedPosition;
    public boolean dataLoaded;
    public boolean orderEnabled;
    public Timer priceTimer;
    public long lastClickTime;
    public Timer countTimer;
    /**
     * Click handler for both code keyboards; every key edits contractInput.
     */
    public View.OnClickListener codeKeyBoardListener;
    /**
     * Click handler shared by the price keyboard and the count keyboard; ids decide whether
     * priceEdit or countEdit changes.
     */
    public View.OnClickListener priceKeyBoardListener;

    /**
     * Sets the fixed tab indexes and counters, then builds the message handler and the two
     * keyboard listeners, so they exist before initView wires them to views.
     */
    public PbXHTradeOrderFragment() {
        modeOne = 0;
        modeTwo = 1;
        requestCodeCancel = 2;
        buyTabCode = 3;
        defaultLimitIndex = 4;
        closeTabCode = 5;
        tabTitles = new String[]{"持仓", "可撤", "明细", "走势 ", "自选  ", "五档"};
        codeInfo = null;
        stockRecord = null;
        priceStep = 0.0f;
        // -1 means no holdings row is selected.
        selectedPosition = -1;
        dataLoaded = false;
        // dealListLimit is derived from this value, 25 - 5 = 20.
        currentQuantity = 25;
        dealListLimit = 25 - 5;
        refreshTimer = null;
        orderEnabled = true;
        priceTimer = null;
        lastClickTime = 0L;
        countTimer = null;
        entrustDialogDisabled = false;
        // Each message carries its fields in the Bundle; messages without data are dropped before
        // any field is read.
        handler = new PbHandler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }

                // preHandleMessage comes from the base class; a false result stops this handler.
                if (false == preHandleMessage(msg)) {
                    return;
                }

                int moduleId = data.getInt("moduleId");
                int reservId = data.getInt("reservId");
                int requestNo = data.getInt("requestNO");
                int functionNo = data.getInt("functionNO");
                // jData may be null; the what 1000 branch returns when it is.
                JSONObject jData = (JSONObject) data.getSerializable("jData");

                // Replies from module 90002 for another account cid are ignored, so a switched
                // account does not update this page.
                if (moduleId == 90002) {
                    if (reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                        return;
                    }
                }

                switch (msg.what) {
                    // Trade replies. The status check applies to every function, and the
                    // functionNo branches below run only when the status is 0 or above.
                    case 1000: {
                        if (jData == null) {
                            return;
                        }

                        // The cid is parsed here from the string form of reservId, separately from
                        // the int read above.
                        int cid = PbSTD.StringToInt(data.getString("reservId"));
                        String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
                        if (!TextUtils.isEmpty(loginType)) {
                            // Only login type "10" with error -7 turns the entrust dialog off for
                            // the rest of the fragment's life.
                            if (loginType.equalsIgnoreCase("10")) {
                                int errorCode = PbSTD.StringToInt(data.getString("errorCode"));
                                if (errorCode == -7) {
                                    PbXHTradeOrderFragment.this.entrustDialogDisabled = true;
                                    PbXHTradeOrderFragment.this.dissmissProgress();
                                }
                            }
                        }

                        // Field "1" carries the status of the reply. A negative value means
                        // failure, and the text from getOrderMessage is shown to the user.
                        int statusCode = PbSTD.StringToInt(jData.getAsString("1"));
                        if (statusCode < 0) {
                            String statusMessage = getOrderMessage(jData);
                            showEntrustDialog("委托", statusMessage);
                            PbXHTradeOrderFragment.this.dissmissProgress();

                            // On failure of these three functions autoRefresh is set, so the
                            // showProgress timeout does not also dispatch -2000.
                            if (functionNo == 6021 || functionNo == 6019 || functionNo == 6022) {
                                autoRefresh = true;
                            }
                        } else {
                            // A 6021 reply whose request number matches slot 5 (sendEntrust) or
                            // slot 10 (requestWTWithFlag) is a single order; batch replies fall to
                            // the next branch.
                            if (functionNo == 6021
                                    && (requestNo == fieldIndexes[5]
                                    || requestNo == fieldIndexes[10])) {
                                autoRefresh = true;
                                PbXHTradeOrderFragment.this.dissmissProgress();
                                PbXHTradeOrderFragment.this.requestDRWT();
                                JSONArray array = (JSONArray) jData.get("data");
                                // The number comes from field 65 of the first data row, which the
                                // toast text labels as the order number; it stays empty when there
                                // are no rows.
                                String orderNo = "";
                                if (array != null && array.size() > 0) {
                                    JSONObject object = (JSONObject) array.get(0);
                                    if (object != null) {
                                        orderNo = object.getAsString("65");
                                    }
                                }
                                String orderTip = String.format("委托已发送,委托编号：%s", orderNo);

                                // The toast is centred on the current activity from
                                // PbActivityStack, not on mActivity.
                                Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), orderTip, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);//居中显示
                                toast.show();

                                PbXHTradeOrderFragment.this.requestHoldStock();
                            } else if (functionNo == 6021) {
                                if (mWTRequestCodeArray == null) {
                                    return;
                                }
                                if (mWTRequestCodeArray.size() <= 0 || !mWTRequestCodeArray.contains(requestNo)) {
                                    return;
                                }
                                // The cast makes remove take an Object, so the matching code is
                                // removed and not the entry at index requestNo.
                                mWTRequestCodeArray.remove((Integer) requestNo);
                                // Only the last outstanding batch reply re-enables autoRefresh;
                                // earlier ones dismiss progress but leave it false.
                                if (mWTRequestCodeArray.size() == 0) {
                                    autoRefresh = true;
                                }
                                PbXHTradeOrderFragment.this.dissmissProgress();
                                if (statusCode < 0) {
                                    String statusMessage = getOrderMessage(jData);
                                    showEntrustDialog("委托", statusMessage);

                                } else {
                                    PbXHTradeOrderFragment.this.requestDRWT();
                                    JSONArray array = (JSONArray) jData.get("data");
                                    if (array != null && array.size() > 0) {
                                        String orderTip = String.format("委托已发送,委托编号：%s",
                                                ((JSONObject) array.get(0)).getAsString("65"));

                                        Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), orderTip, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);//居中显示
                                        toast.show();
                                    }

                                }

                            } else if (functionNo == 6019) {

                                autoRefresh = true;
                                PbXHTradeOrderFragment.this.dissmissProgress();
                                payloadArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                                PbXHTradeOrderFragment.this.requestHoldStock();
                                if (mViewSwitcherIndex == 1
                                        && kcView != null) {
                                    kcView.updateData();
                                }

                            } else if (functionNo == 6022) {
                                autoRefresh = true;
                                PbXHTradeOrderFragment.this.dissmissProgress();
                                String error = jData.getAsString("2");
                                if (statusCode < 0) {
                                    Toast.makeText(mActivity,
                                            error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mActivity,
                                            "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                                }
                                try {
                                    Thread.sleep(1500L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                PbXHTradeOrderFragment.this.requestDRWT();
                            } else if (functionNo == 6013) {
                                PbXHTradeOrderFragment.this.requestHoldStock();
                            } else if (functionNo == 6012) {
                                refreshZJ();
                            } else if (fieldIndexes[3] == requestNo
                                    && functionNo == 12) {

                                if (stockRecord == null) {
                                    break;
                                }
                                // The mode is refreshed first, since it picks which deal-list
                                // filter runs below.
                                updateModeByMarket(stockRecord.MarketID, stockRecord.GroupFlag);
                                ArrayList<PbDealRecord> dataList = PbHQDataManager.getInstance().parseHQDetailData(jData);
                                if (dataList != null) {
                                    // dealRecords is the list shared through PbGlobalData, so this
                                    // replaces the global deal data, not a private copy.
                                    dealRecords.clear();
                                    dealRecords.addAll(dataList);
                                }

                                if (mViewSwitcherIndex == 2) {

                                    // Futures mode uses getFilterDealList and stock mode
                                    // getGeguDealList; both cap the list at dealListLimit rows.
                                    if (currentMode
                                            == futuresTypeCode) {
                                        ArrayList<PbCJListData> list = PbHQDataManager.getInstance().getFilterDealList(
                                                stockRecord,
                                                dealRecords,
                                                dealListLimit);

                                        if (list != null) {
                                            cjListData.clear();
                                            cjListData.addAll(list);
                                        }
                                    } else if (currentMode
                                            == cancelRequestCode) {
                                        ArrayList<PbCJListData> list = PbHQDataManager.getInstance().getGeguDealList(
                                                stockRecord,
                                                dealRecords,
                                                dealListLimit);
                                        if (list != null) {
                                            cjListData.clear();
                                            cjListData.addAll(list);
                                        }
                                    }

                                    // 显示明细信息
                                    if (goldMxView != null) {
                                        goldMxView
                                                .updateData(cjListData);

                                    }
                                }

                            } else if (functionNo == 11) {
                                ArrayList<PbTrendRecord> dataList = PbHQDataManager.getInstance().parseHQTrendData(jData,
                                        stockRecord);
                                if (dataList != null) {
                                    trendRecords.clear();
                                    trendRecords.addAll(dataList);

                                }
                                if (mViewSwitcherIndex == 3) {
                                    if (trendLineFrame != null) {
                                        trendLineFrame
                                                .updateData(stockRecord, null);
                                    }

                                    trendLineFrame.updateAllView();

                                }

                            } else if (functionNo == 6014) {
                                PbXHTradeOrderFragment.this.updateChiCang(true);
                            } else if (functionNo == 6044) {
                                JSONArray array = (JSONArray) jData.get("data");
                                if (array != null && array.size() > 0) {
                                    JSONObject first = (JSONObject) array.get(0);
                                    // 更新可买卖数量
                                    PbXHTradeOrderFragment.this.updateKMSLView(
                                            segmentCounters);
                                    refreshOrderLimits();
                                }

                            }

                        }

                        break;
                    }

                    // Pushes are ignored until the trade data manager has a current trade data
                    // object.
                    case 1002: {
                        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                            return;
                        }

                        // From module 90000 the watch list redraws when mode 4 shows. functionNo 0
                        // stops there; otherwise the current contract is re-applied with
                        // needSetData true, the holdings list is re-notified and the price labels
                        // are redrawn.
                        if (moduleId == 90000) {
                            if (mViewSwitcherIndex == defaultLimitIndex
                                    && selfView != null) {
                                selfView.updateData();
                            }

                            if (functionNo == 0) {
                                return;
                            }

                            if (currentCodeInfo != null) {
                                PbXHTradeOrderFragment.this.onCurrentOptionChanged("", true,
                                        currentCodeInfo);
                            }
                            PbXHTradeOrderFragment.this.updateChiCang(false);
                            updateOrderPriceBtn();

                        } else if (moduleId == 90002 && functionNo == 56004) {
                            int changeFlag = PbSTD.StringToInt(jData.getAsString("223"));
                            if (1 == changeFlag) {
                                payloadArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                                if (mViewSwitcherIndex == 1
                                        && kcView != null) {
                                    kcView.updateData();
                                }
                            } else if (3 == changeFlag) {

                            } else if (5 == changeFlag) {
                                PbXHTradeOrderFragment.this.updateChiCang(true);
                            }
                        }
                        break;

                    }

                    // The list adapters send the tapped row position in arg1; the holdings buttons
                    // map to select, close all, quick reverse and detail page, and the cancellable
                    // button to the cancel dialog.
                    case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK: {
                        int position = msg.arg1;
                        selectOption(position);
                        break;
                    }

                    case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK: {
                        int position = msg.arg1;
                        showOrderDialog(position);
                        break;
                    }

                    case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK: {
                        int position = msg.arg1;
                        requestOrder(position);
                        break;
                    }

                    // One search result is taken automatically only when the typed text equals its
                    // name, extcode, code or jianpin, ignoring case.
                    case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE: {

                        if (searchResultList.size() == 1) {
                            PbStockSearchDataItem item = searchResultList
                                    .get(0);
                            String search = contractInput
                                    .getText().toString();

                            if (search.equalsIgnoreCase(item.name)
                                    || search.equalsIgnoreCase(item.extcode)
                                    || search.equalsIgnoreCase(item.code)
                                    || search.equalsIgnoreCase(item.jianpin)) {
                                PbXHTradeOrderFragment.this.procAutoSetSearchResult(item);
                            }

                        }
                        break;
                    }

                    case PbLocalHandleMsg.MSG_ADAPTER_CC_HANGQING_BUTTON_CLICK: {
                        // The position from arg1 goes to openStockDetail unchanged.
                        int position = msg.arg1;
                        openStockDetail(position);
                        break;
                    }

                    case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                        int position = msg.arg1;
                        showRevokeDialog(position);
                        break;
                    }

                    default:

                        break;
                }
            }
        };
        // 代码输入键盘（数字/字母）
        codeKeyBoardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Keys are told apart by nested "not equal" tests. Digit keys fall through to the
                // last else, the 600/601/000/002/300 keys to the one before, letter keys to the
                // one before that, and the remaining branches handle the control keys.
                if (id != R.id.btn_digit_0 && id != R.id.btn_digit_1 && id != R.id.btn_digit_2
                        && id != R.id.btn_digit_3 && id != R.id.btn_digit_4 && id != R.id.btn_digit_5
                        && id != R.id.btn_digit_6 && id != R.id.btn_digit_7 && id != R.id.btn_digit_8
                        && id != R.id.btn_digit_9) {
                    if (id != R.id.btn_digit_600 && id != R.id.btn_digit_601 && id != R.id.btn_digit_000
                            && id != R.id.btn_digit_002 && id != R.id.btn_digit_300) {
                        // Confirm only hides the digit keyboard and leaves contractInput as it is.
                        if (id == R.id.btn_digit_confirm) {
                            digitKeyBoard.dismiss();
                        } else if (id == R.id.btn_digit_ABC) {
                            digitKeyBoard.dismiss();
                            if (zmKeyBoard == null) {
                                zmKeyBoard = new PbStockZMKeyBoard(mActivity,
                                        codeKeyBoardListener,
                                        contractInput, false);
                                zmKeyBoard.setOutsideTouchable(true);
                                zmKeyBoard.setFocusable(false);
                                // The keyboard sits at the bottom centre of the window.
                                zmKeyBoard
                                        .showAtLocation((View) PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_up),
                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            } else {
                                zmKeyBoard
                                        .ResetKeyboard(contractInput);
                                zmKeyBoard.setOutsideTouchable(true);
                                zmKeyBoard.setFocusable(false);
                                zmKeyBoard
                                        .showAtLocation((View) PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_up),
                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        } else if (id == R.id.btn_digit_clear) {
                            if (contractInput.getText().length() > 0) {
                                contractInput.setText("");
                            }
                        } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                                && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                                && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                                && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                                && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                                && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                                && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                                && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                                && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                            // The space key appends its own label text, like a letter.
                            if (id == R.id.btn_zm_space) {
                                String text = ((Button) view).getText().toString();
                                if (contractInput.getText().length() == 0) {
                                    contractInput.setText(text);
                                } else if (text != null) {
                                    String newText = contractInput.getText()
                                            .toString() + text;
                                    contractInput.setText(newText);
                                }
                            } else if (id == R.id.btn_zm_123) {
                                zmKeyBoard.dismiss();
                                if (digitKeyBoard == null) {
                                    digitKeyBoard = new PbStockDigitKeyBoard(mActivity,
                                            codeKeyBoardListener,
                                            contractInput);
                                    digitKeyBoard.setOutsideTouchable(true);
                                    digitKeyBoard.setFocusable(false);
                                    digitKeyBoard
                                            .showAtLocation((View) PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_up),
                                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                } else {
                                    digitKeyBoard
                                            .ResetKeyboard(contractInput);
                                    digitKeyBoard.setOutsideTouchable(true);
                                    digitKeyBoard.setFocusable(false);
                                    digitKeyBoard
                                            .showAtLocation((View) PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_up),
                                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                }
                            } else if (id == R.id.btn_zm_confirm) {
                                zmKeyBoard.dismiss();
                            }
                        } else {
                            // Letter keys append their label to the contract text.
                            String text = ((Button) view).getText().toString();
                            if (contractInput.getText().length() == 0) {
                                contractInput.setText(text);
                            } else if (text != null) {
                                String newText = contractInput.getText().toString()
                                        + text;
                                contractInput.setText(newText);
                            }
                        }
                    } else {
                        // Prefix keys append their whole label, so one tap adds several
                        // characters.
                        String text = ((Button) view).getText().toString();
                        if (contractInput.getText().length() == 0) {
                            contractInput.setText(text);
                        } else if (text != null) {
                            String newText = contractInput.getText().toString() + text;
                            contractInput.setText(newText);
                        }
                    }
                } else {
                    // A digit key's label is appended, or becomes the text when the box is empty.
                    String text = ((TextView) view).getText().toString();
                    if (contractInput.getText().length() == 0) {
                        contractInput.setText(text);
                    } else if (text != null) {
                        String newText = contractInput.getText().toString() + text;
                        contractInput.setText(newText);
                    }
                }
            }
        };
        // 价格/数量输入键盘
        priceKeyBoardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Price digit keys fall through to the last else and count digit keys to the else
                // before it; the remaining tests are price and count control keys.
                if (id != R.id.btn_price_1 && id != R.id.btn_price_2 && id != R.id.btn_price_3
                        && id != R.id.btn_price_4 && id != R.id.btn_price_5 && id != R.id.btn_price_6
                        && id != R.id.btn_price_7 && id != R.id.btn_price_8 && id != R.id.btn_price_9
                        && id != R.id.btn_price_0) {
                    if (id != R.id.btn_count_1 && id != R.id.btn_count_2 && id != R.id.btn_count_3
                            && id != R.id.btn_count_4 && id != R.id.btn_count_5 && id != R.id.btn_count_6
                            && id != R.id.btn_count_7 && id != R.id.btn_count_8 && id != R.id.btn_count_9
                            && id != R.id.btn_count_0 && id != R.id.btn_count_00) {
                        // A point joins the typed price only while the user is typing one (mode
                        // -1, no one-step); over a preset label it replaces the text. Either way
                        // the price becomes a typed price.
                        if (id == R.id.btn_price_point) {
                            String text = ((Button) view).getText().toString();
                            if (priceEdit.getText().length() != 0
                                    && activeIndex == -1
                                    && !chaoYiEnabled) {
                                if (text != null) {
                                    String newText = priceEdit.getText()
                                            .toString() + text;
                                    priceEdit.setText(newText);
                                }
                            } else {
                                priceEdit.setText(text);
                            }
                            // Setting both indexes to -1 makes getOrderPrice read priceEdit
                            // instead of a quote, and updateOrderPriceBtn shows that typed price.
                            activeIndex = -1;
                            priceTypeIndex = -1;
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            refreshOrderLimits();
                            startRequestKMSLTimer(100L);
                        } else if (id == R.id.btn_price_clear) {
                            priceEdit.setText("");
                            priceTypeIndex = -1;
                            activeIndex = -1;
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            refreshOrderLimits();
                            startRequestKMSLTimer(100L);
                        } else if (id == R.id.btn_count_clear) {
                            countEdit.setText("");
                        } else if (id == R.id.btn_price_del) {
                            if (activeIndex == -1
                                    && !chaoYiEnabled) {
                                if (priceEdit.getText().length() > 0) {
                                    String text = priceEdit.getText()
                                            .toString();
                                    String newText = text.substring(0, text.length() - 1);
                                    priceEdit.setText(newText);
                                }
                            } else {
                                priceEdit.setText("");
                            }
                            activeIndex = -1;
                            priceTypeIndex = -1;
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            refreshOrderLimits();
                            startRequestKMSLTimer(100L);
                        } else if (id == R.id.btn_count_del) {
                            if (countEdit.getText().length() > 0) {
                                String text = countEdit.getText().toString();
                                String newText = text.substring(0, text.length() - 1);
                                countEdit.setText(newText);
                            }
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                        } else if (id == R.id.btn_price_wc) {
                            priceKeyBoard.dismiss();
                        } else if (id == R.id.btn_count_wc) {
                            countKeyBoard.dismiss();
                        } else if (id == R.id.btn_count_first) {
                            String text = String.valueOf(PbPreferenceEngine.getInstance()
                                    .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5));
                            if (text != null) {
                                countEdit.setText(text);
                            }
                        } else if (id == R.id.btn_count_second) {
                            String text = String.valueOf(PbPreferenceEngine.getInstance()
                                    .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10));
                            if (text != null) {
                                countEdit.setText(text);
                            }
                        } else if (id == R.id.btn_count_third) {
                            String text = String.valueOf(PbPreferenceEngine.getInstance()
                                    .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15));
                            if (text != null) {
                                countEdit.setText(text);
                            }
                        } else if (id == R.id.btn_count_fourth) {
                            String text = String.valueOf(PbPreferenceEngine.getInstance()
                                    .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20));
                            if (text != null) {
                                countEdit.setText(text);
                            }
                        } else if (id == R.id.btn_price_duishoujia) {
                            activeIndex = 0;
                            PbXHTradeOrderFragment.this.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            refreshOrderLimits();
                            startRequestKMSLTimer(100L);
                        } else if (id == R.id.btn_price_zuixinjia) {
                            activeIndex = 1;
                            PbXHTradeOrderFragment.this.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            refreshOrderLimits();
                            startRequestKMSLTimer(100L);
                        } else if (id == R.id.btn_price_guadanjia) {
                            activeIndex = 2;
                            PbXHTradeOrderFragment.this.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            refreshOrderLimits();
                            startRequestKMSLTimer(100L);
                        } else if (id == R.id.btn_price_chaojia
                                && priceKeyBoard.getChaoYiEnable()
                                && activeIndex >= 0) {
                            if (!chaoYiEnabled) {
                                chaoYiEnabled = true;
                            }
                            String text = PbQqSJPopWindow.sKjbjTypesSH[activeIndex];
                            PbXHTradeOrderFragment.this.setPriceEditContent(text);
                            PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                            refreshOrderLimits();
                            startRequestKMSLTimer(100L);
                        }
                    } else {
                        // Count digits are always appended, so the count has no typed-price mode
                        // to reset.
                        String text = ((Button) view).getText().toString();
                        if (text != null) {
                            String newText = countEdit.getText().toString() + text;
                            countEdit.setText(newText);
                        }
                        PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                    }
                } else {
                    // A price digit joins a typed price or replaces a preset label, then
                    // typed-price mode is set.
                    String text = ((Button) view).getText().toString();
                    if (priceEdit.getText().length() != 0
                            && activeIndex == -1
                            && !chaoYiEnabled) {
                        if (text != null) {
                            String newText = priceEdit.getText().toString() + text;
                            priceEdit.setText(newText);
                        }
                    } else {
                        priceEdit.setText(text);
                    }
                    activeIndex = -1;
                    priceTypeIndex = -1;
                    PbXHTradeOrderFragment.this.updateOrderPriceBtn();
                    refreshOrderLimits();
                    startRequestKMSLTimer(100L);
                }
            }
        };
    }

    public RadioGroup viewChooseGroup;
    /**
     * initData points this and dealRecords at the arrays shared through PbGlobalData, so clearing
     * them also clears the global data.
     */
    public ArrayList<PbTrendRecord> trendRecords;                                                  //当日分时数据; 走势记录; 分笔数据
    //合约名称、价格、手数
    public PbAutoCompleteTextView contractInput;
    public ArrayList<PbDealRecord> dealRecords;                                                    //成交流水所有数据; 逐笔数据
    public TextView tokenLabel;
    public TextView accountLabel;
    public PbCodeInfo selectedCodeInfo;
    public TextView directionLabel;
    public TextView[] labelViews;
    public int hqRequestCode;
    public int tradeRequestCode;
    /**
     * int[4] created in initData, zeroed by resetSegmentCounters and passed to updateKMSLView on
     * 6044 replies.
     */
    public int[] segmentCounters;
    public JSONObject positionData;
    public TextView availableLabel;
    public TextView averagePriceLabel;
    public TextView maxVolumeLabel;
    public TextView buySellTag;
    public TextView contractNameLabel;
    public PbAutoScaleTextView buyPriceTextView;
    public View innerTab;
    public PbAutoScaleTextView sellPriceTextView;
    public View estimatePriceContainer;
    public int queryRequestCode = 200;
    public int priceType;
    public int queryCount;
    public View.OnClickListener zmKeyBoardClickListener;
    public View.OnClickListener priceKeyBoardClickListener;

    /*
     * 返回再次查询该委托前的等待时间（毫秒）
     * */
    private long getRetryDelay(JSONObject order,
                               PbStockRecord stockRecord) {

        // Field 127 is reduced to its first character; a missing or empty value counts as '0'.
        String cjStateStr = order.getAsString("127");
        char cjState;

        if (null != cjStateStr && cjStateStr.length() > 0) {
            cjState = cjStateStr.charAt(0);
        } else {
            cjState = '0';
        }

        // Any first character other than '0' or '\0' asks for a retry after 3000 ms without
        // looking at prices.
        if ('0' != cjState && cjState != '\0') {
            return 3 * 1000;
        }

        // A field 117 value of 0 takes the first branch, which compares field 129 against field 5
        // and the average price from above.
        boolean buy = PbSTD.StringToValue(order.getAsString("117")) == 0;
        float actionPrice = PbSTD.StringToValue(order.getAsString("129"));
        float nowPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float avgPrice = (float) stockRecord.HQRecord.currentCJAveragePrice;
        if (buy) {
            // When the first entry of sellPrice is below 1, 0 is returned, meaning no timer.
            if (stockRecord.HQRecord.sellPrice[0] < 1) {
                return 0;
            }
            // The 0.00009 tolerance absorbs float error. Example: 10.50 against 10.40 differs by
            // 0.10 > 0.00009, giving 3000 ms; 10.40 against 10.40 gives a retry only when
            // currentCJ is above 0.
            if (actionPrice - nowPrice > 0.00009f
                    || (actionPrice - avgPrice > 0.00009f && avgPrice != 0)) {
                return 3 * 1000;
            } else if ((actionPrice - nowPrice <= 0.00009f
                    && actionPrice - nowPrice > -0.00009f)
                    || ((actionPrice - avgPrice <= 0.00009f && actionPrice
                    - avgPrice > -0.00009f) && avgPrice != 0)) {
                if (stockRecord.HQRecord.currentCJ > 0) {
                    return 3 * 1000;
                }

            }

        } else {

            // The other side mirrors this against the first entry of buyPrice, with the
            // differences reversed.
            if (stockRecord.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            if (nowPrice - actionPrice > 0.00009f
                    || (avgPrice - actionPrice > 0.00009f && avgPrice != 0)) {
                return 3 * 1000;
            } else if ((nowPrice - actionPrice <= 0.00009f
                    && nowPrice - actionPrice > -0.00009f)
                    || ((avgPrice - actionPrice <= 0.00009f && avgPrice
                    - actionPrice > -0.00009f) && avgPrice != 0)) {
                if (stockRecord.HQRecord.currentCJ > 0) {
                    return 3 * 1000;
                }

            }

        }
        // 0 tells refreshRecentRecord not to start the holdings timer for this order.
        return 0;

    }

    /**
     * These one-line methods are second names for the methods further down; either name gives the
     * same behaviour.
     */
    public final void setTradeTypeByMarket(short market, short group) { updateModeByMarket(market, group); }
    public final void subscribeHq(PbCodeInfo info, ArrayList<PbCodeInfo> codeList) { subscribeHQ(info, codeList); }
    public final JSONObject getOrderItem(int index) { return getHoldStockItem(index); }
    public final void clearGoldMxData() { clearDealList(); }
    public final void clearTrendData() { clearTrendList(); }
    public final HashMap<String, Object> getHoldStockData() { return getHoldStock(); }
    public final char getSJType() { return getBuySellFlag(); }
    public final void updateViewsForVersion() { bindZjViews(); loadZjRecords(); }
    public final void initOptionSearch() { initContractInput(); }
    public final void initPriceAndAmountInput() { initPriceAndCountInputs(); }
    public final void initSegmentButtons(Activity activity) { initPageTabs(activity); }
    /**
     * Checks the first tab button only when the list exists and is not empty.
     */
    public final void selectFirstSegment() { if (radioButtonList != null && !radioButtonList.isEmpty()) radioButtonList.get(0).setChecked(true); }
    public final void switchSegmentPage(int mode, boolean animation) { switchViewMode(mode, animation); }
    public final String getPriceOfCurrentType(char bsFlag, Boolean direction) { return getQuotePrice(bsFlag, direction); }
    public final void updateAvailableAmount() { refreshOrderLimits(); }
    public final void resetOrderCountKeyboard() { resetCountKeyboard(); }
    public final void requestSynFlash() { requestSyncFlash(); }
    public final void submitOrders() { sendEntrust(); }
    public final void fillTradeRecords(PbTradeLocalRecord record) { splitCloseRecords(record); }
    public final void showSplitConfirmDialog(PbTradeLocalRecord record) { showConfirmDialog(record); }
    public final void submitOrderRecord(PbTradeLocalRecord record) { sendEntrustRecord(record); }

    /**
     * Each keyboard is dismissed only when it exists and is showing.
     */
    public final void dismissPopups() {
        PopupWindow zmWindow = zmKeyBoard;
        if (null != zmWindow && zmWindow.isShowing()) {
            zmKeyBoard.dismiss();
        }
        PopupWindow digitWindow = digitKeyBoard;
        if (null != digitWindow && digitWindow.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    /*
     * 取持仓数据中指定位置的一项，越界时返回null
     * */
    public final JSONObject getHoldStockItem(int index) {
        // Returns null when there is no holdings object or no "data" list. Example: with 3 rows,
        // index 3 fails 3 <= 2 and gives null.
        HashMap holdStock = getHoldStock();
        ArrayList dataList;
        if (null != holdStock) {
            dataList = (JSONArray) holdStock.get("data");
        } else {
            dataList = null;
        }
        if (null != dataList && index <= dataList.size() - 1) {
            return (JSONObject) dataList.get(index);
        }
        return null;
    }

    /*
     * 按当前价格类型取委托价格，超一时按步长调整一档
     * */
    public final String getOrderPrice(char bsFlag) {
        // Returns "" with no quote record. A preset mode without the one-step reads a quote field;
        // with the one-step it moves that quote by priceStep; in typed mode it returns priceEdit's
        // text.
        PbStockRecord record = stockRecord;
        String price = "";
        if (null == record) {
            return "";
        }
        int priceType = activeIndex;
        if (priceType != -1 && !chaoYiEnabled) {
            switch (priceType) {
                case 0:
                    // Mode 0 reads field 72 when bsFlag is '1' and field 73 otherwise; mode 2
                    // reverses that pair.
                    price = bsFlag == '1' ? PbViewTools.getStringByFieldID(record, 72) : PbViewTools.getStringByFieldID(record, 73);
                    break;
                case 1:
                    price = PbViewTools.getStringByFieldID(record, 5);
                    break;
                case 2:
                    price = bsFlag == '1' ? PbViewTools.getStringByFieldID(record, 73) : PbViewTools.getStringByFieldID(record, 72);
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(record, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(record, 71);
                    break;
                // Modes outside 0-4 return the IDS_QHShiJiaWeitTuo string in place of a number.
                default:
                    price = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        } else if (chaoYiEnabled) {
            int fieldId;
            if (priceType == 0) {
                fieldId = bsFlag == '1' ? 72 : 73;
            } else if (priceType == 1) {
                fieldId = 5;
            } else if (priceType == 2) {
                fieldId = bsFlag == '1' ? 73 : 72;
            } else {
                return price;
            }
            String basePrice = PbViewTools.getStringByFieldID(record, fieldId);
            // A missing or "----" quote becomes "0", which requestWTClick rejects as a zero price
            // for modes 0-2.
            if (null == basePrice || basePrice.isEmpty() || basePrice.equalsIgnoreCase("----")) {
                return "0";
            }
            // bsFlag other than '1' moves the price up by one priceStep, '1' moves it down; with
            // priceStep 0 the quote keeps its value.
            price = PbViewTools.getPriceByStep(basePrice, priceStep, bsFlag != '1', stockRecord.PriceDecimal);
        } else {
            price = priceEdit.getText().toString();
        }
        return price;
    }

    /*
     * 按当前价格类型取行情价格，取不到时改用另一侧的价格
     * */
    public final String getQuotePrice(char bsFlag, Boolean direction) {
        // direction true looks at field 73 first and falls back to field 72, false does the
        // reverse; mode 1 reads field 5 with field 73 as fallback. The result is "" when no record
        // exists or the mode is 3 or 4.
        PbStockRecord record = stockRecord;
        String price = "";
        if (null == record) {
            return "";
        }
        int priceType = activeIndex;
        if (priceType != -1 && !chaoYiEnabled) {
            if (priceType != 0) {
                if (priceType == 1) {
                    price = PbViewTools.getStringByFieldID(record, 5);
                    if (price.isEmpty()) {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    // Mode 1 returns here; mode 0 and mode 2 share the direction lookup below.
                    return price;
                }
                if (priceType != 2) {
                    return price;
                }
            }
            if (direction) {
                price = PbViewTools.getStringByFieldID(stockRecord, 73);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 72);
                }
            } else {
                price = PbViewTools.getStringByFieldID(stockRecord, 72);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
            }
        } else if (chaoYiEnabled) {
            // With the one-step, mode 1 steps field 5 (or field 73) up when direction is true and
            // down when false.
            if (priceType != 0 && priceType != 2) {
                if (priceType == 1) {
                    String basePrice = PbViewTools.getStringByFieldID(record, 5);
                    if (basePrice.isEmpty()) {
                        basePrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    if (direction) {
                        price = PbViewTools.getPriceByStep(basePrice, priceStep, true, stockRecord.PriceDecimal);
                    } else {
                        price = PbViewTools.getPriceByStep(basePrice, priceStep, false, stockRecord.PriceDecimal);
                    }
                }
            } else if (direction) {
                String basePrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                price = PbViewTools.getPriceByStep(basePrice.isEmpty() ? PbViewTools.getStringByFieldID(stockRecord, 72)
                        : basePrice, priceStep, true, stockRecord.PriceDecimal);
            } else {
                String basePrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                price = PbViewTools.getPriceByStep(basePrice.isEmpty() ? PbViewTools.getStringByFieldID(stockRecord, 73)
                        : basePrice, priceStep, false, stockRecord.PriceDecimal);
            }
        } else {
            price = priceEdit.getText().toString();
        }
        return price;
    }

    /**
     * Assumes a current trade data object exists.
     */
    public final JSONObject getHoldStock() {
        return PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
    }
    /**
     * -1 means a typed price; 0-2 are the preset quote modes shown as labels.
     */
    public int activeIndex = 1;

    public RadioGroup pageTabGroup;
    public ImageView clearImageView;

    public int tradeType;
    public ArrayList<PbStockSearchDataItem> tradeStockList;

    /**
     * Prices the close-all (iQuanPing true) and quick-reverse records for mode i. Mode 0 reads
     * field 72 for cs '1' and field 73 otherwise, then steps it when the matching setting is on.
     * The null test and PriceDecimal come from the fragment's stockRecord, not recordTemp.
     */
    public final String getDisplayText(int i, PbStockRecord recordTemp, char cs, boolean iQuanPing){
        String strText = "";
        switch(i) {
            case 0:
                String key = iQuanPing?"DefaultQuanPingMode_CHAOYI_XH":"DefaultKJFSMode_CHAOYI_XH";
                boolean quoteOnly = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",key, false);
                if (stockRecord != null) {
                    if (cs == '1'){
                        strText = PbViewTools.getStringByFieldID(recordTemp,72);
                        if (quoteOnly) {
                            // With the one-step setting on, the field 72 price moves down one
                            // priceStep and the field 73 price moves up.
                            strText = PbViewTools.getPriceByStep(strText, priceStep, false, stockRecord.PriceDecimal);
                        }
                    }else {
                        strText = PbViewTools.getStringByFieldID(recordTemp,73);
                        if (quoteOnly) {
                            strText = PbViewTools.getPriceByStep(strText, priceStep, true, stockRecord.PriceDecimal);
                        }
                    }
                } else {
                    strText = "";
                }
                break;
            case 1:
                strText = PbViewTools.getStringByFieldID(recordTemp,5);
                break;
            case 2:
                if (cs == '1')
                    strText = PbViewTools.getStringByFieldID(recordTemp,73);
                else
                    strText = PbViewTools.getStringByFieldID(recordTemp,72);
                break;
            case 3:
                strText = PbViewTools.getStringByFieldID(recordTemp,70);
                break;
            case 4:
                strText = PbViewTools.getStringByFieldID(recordTemp,71);
                break;
            // Other modes return "", which callers check for zero only in modes 0-2.
            default:
                break;
        }
        return strText;
    }

    // 交易类型为9时返回'1'，否则返回'0'
    public final char getBuySellFlag() {
        return tradeType == 9 ? '1' : '0';
    }

    /**
     * Uses field "2" of the reply; null data or an empty field gives the fixed failure text.
     */
    public final String getOrderMessage(JSONObject data) {
        String strTitle = "委托失败";
        if (data != null) {
            //显示委托信息
            strTitle = data.getAsString("2");
        }
        if (TextUtils.isEmpty(strTitle)) {
            strTitle = "委托失败";
        }
        return strTitle;
    }

    //根据页签配置创建各子页面，第一个页面直接加入ViewFlipper
    public final void initViewSwitcherPages(Context context) {
        // One view is created per configured id, but only the view at position 0 goes into the
        // flipper; the others wait for switchView.
        for (int i = 0; i < segmentTitleIds.size(); i++) {
            switch (segmentTitleIds.get(i)) {
                case 0: //持仓
                    ccView = new PbXhCCView(mActivity, handler);
                    if (i == 0)
                        viewFlipper.addView(ccView);
                    break;
                case 1: //可撤
                    kcView = new PbXhKCView(mActivity, handler);
                    if (i == 0)
                        viewFlipper.addView(kcView);
                    break;
                case 2: //委托
                    goldMxView = new PbGoldMxView(mActivity, true, true,false);
                    if (i == 0) {
                        // The deal view's columns depend on currentMode at creation time, as in
                        // switchViewMode.
                        if (currentMode == futuresTypeCode) {
                            goldMxView.linearMx(true);
                            goldMxView.linearXhzc(true);
                        } else if (currentMode == cancelRequestCode) {
                            goldMxView.linearMx(false);
                        }
                        viewFlipper.addView(goldMxView);
                    }
                    break;
                case 3: //分时
                    trendLineFrame = new PbTrendLineFrame(mActivity, false, false, true, false);
                    if (i == 0) {
                        trendLineFrame.layoutTrendText.setVisibility(View.GONE);//隐藏分时的文本信息
                        viewFlipper.addView(trendLineFrame);
                    }
                    break;
                case 4: //自选
                    initSelfView(i);
                    break;
                case 5: //五档
                    fiveView = new PbXhFiveView(mActivity, handler);
                    if (i == 0)
                        viewFlipper.addView(fiveView);
                    break;
            }
        }
        // Taking the first id as current stops switchViewMode from rebuilding the page that is
        // already shown.
        if (segmentTitleIds.size() > 0) {
            mViewSwitcherIndex = segmentTitleIds.get(0);
            currentViewIndex = segmentTitleIds.get(0);
        }
    }

    public final void resetSegmentCounters() {
        if (segmentCounters != null) {
            segmentCounters[0] = 0;
            segmentCounters[1] = 0;
            segmentCounters[2] = 0;
            segmentCounters[3] = 0;
        }
    }

    /**
     * Titles come from a comma-separated setting. Example: "A,B" with four buttons relabels the
     * first two and leaves the other two as they are; extra titles are ignored.
     */
    public final void updateSegmentTitles() {
        String xhorderKP = PbGlobalData.getInstance().getXHOrderKPSegmentTitiles();
        String[] xhorderTitles = xhorderKP.split("\\" + ",");
        klineSegmentGroup.getChildCount();
        for (int i = 0; i < klineSegmentGroup.getChildCount(); i++) {
            View child = klineSegmentGroup.getChildAt(i);
            if (i < xhorderTitles.length) {
                ((RadioButton) child).setText(xhorderTitles[i]);
            }
        }
    }

    // 初始化价格、数量输入框及其键盘
    public final void initPriceAndCountInputs() {
        // The count box is also stored as mWTCountEdit, which sendEntrust reads.
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        mWTCountEdit = countEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        EditText priceText = priceEdit;
        // The watcher moves the cursor to the end after every change, including programmatic
        // setText calls.
        priceText.addTextChangedListener(new TradeTextWatcher(priceText, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_UP counts, so the keyboard opens once per tap, not on the down event
                // or on moves.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // TYPE_NULL together with hideSoftInputMethod keeps the system
                    // keyboard from covering the custom price keyboard.
                    priceEdit.setInputType(InputType.TYPE_NULL);
                    priceEdit.setHorizontallyScrolling(false);
                    priceEdit.setMaxLines(5);
                    hideSoftInputMethod(priceEdit);
                    if (priceKeyBoard == null) {
                        priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, true,
                                        priceKeyBoardListener,
                                        priceEdit);
                        priceKeyBoard.hideToolBar();
                    } else {
                        priceKeyBoard
                                .ResetKeyboard(priceEdit);
                    }
                    // setPriceType always clears chaoYiEnabled, so the flag is saved and restored
                    // around the call; the call only keeps the keyboard's one-step key in step
                    // with modes 0-2.
                    if (activeIndex >= 0
                            && activeIndex <= 2) {
                        boolean quote = chaoYiEnabled;
                        setPriceType(activeIndex);
                        chaoYiEnabled = quote;
                    }
                    priceKeyBoard.setOutsideTouchable(true);
                    priceKeyBoard.setFocusable(false);
                    // The keyboard sits at the bottom of the trade frame.
                    priceKeyBoard
                            .showAtLocation((View) PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the EditText run its own touch handling after the keyboard
                // is shown.
                return false;
            }
        });
        EditText countText = countEdit;
        countText.addTextChangedListener(new TradeTextWatcher(countText, null));
        countEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    countEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(countEdit);
                    if (countKeyBoard == null) {
                        countKeyBoard = new PbQHOrderCountKeyBoard("10", mActivity,
                                        priceKeyBoardListener,
                                        countEdit);
                    } else {
                        countKeyBoard
                                .ResetKeyboard(countEdit);
                    }
                    countKeyBoard.setOutsideTouchable(true);
                    countKeyBoard.setFocusable(false);
                    countKeyBoard
                            .showAtLocation((View) PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Same pattern as the price box, without the one-step handling since counts have
                // no quote mode.
                return false;
            }
        });
    }

    // 准备快速查找的合约列表，优先使用已缓存的可交易列表
    public final void initSearchStockList() {
        // Both lists are replaced on each call, so the search adapter must be built after this
        // runs.
        searchResultList = new ArrayList<>();
        tradeStockList = new ArrayList<>();
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        ArrayList<PbStockSearchDataItem> searchStockList = currentTradeData.getSearchStockList();
        // A search list cached in the trade data is reused as is. Otherwise the login type "10"
        // codes are kept only when the tradable list has the same hqCode with a matching trade
        // market, and each kept item is also cached.
        if (searchStockList != null && searchStockList.size() >= 1) {
            tradeStockList.clear();
            tradeStockList.addAll(searchStockList);
        } else {
            ArrayList<PbStockSearchDataItem> searchCodeArray = PbGlobalData.getInstance()
                    .getSearchCodeArrayByLoginType("10");
            ArrayList<PbTradeDataItem> canTradeOptionList = currentTradeData.getCanTradeOptionList();
            if (canTradeOptionList != null && canTradeOptionList.size() >= 1) {
                HashMap<String, String> marketMap = new HashMap<>();
                for (PbTradeDataItem tradeItem : canTradeOptionList) {
                    // Keyed by hqCode; if a code appears twice, the later market overrides the
                    // earlier one.
                    marketMap.put(tradeItem.hqCode, tradeItem.tradeMarket);
                }
                for (int i = 0; i < searchCodeArray.size(); i++) {
                    PbStockSearchDataItem item = searchCodeArray.get(i);
                    String tradeMarket = marketMap.get(item.code);
                    String hqTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(item.market, -1);
                    // Example: a search item whose quote market converts to the same trade market
                    // that the tradable list gives for its code is kept; a mismatch or missing
                    // code drops it.
                    if (tradeMarket != null && tradeMarket.equalsIgnoreCase(hqTradeMarket)) {
                        currentTradeData.addStockIntoSearchList(item);
                        tradeStockList.add(item);
                    }
                }
            }
        }
    }

    // 初始化合约输入框、字母键盘及查找结果
    public final void initContractInput() {
        View rootView = this.mView;
        int optionChooseId = R.id.xh_jy_option_choose;
        PbAutoCompleteTextView input = (PbAutoCompleteTextView) rootView.findViewById(optionChooseId);
        contractInput = input;
        input.addTextChangedListener(new OptionTextWatcher(input, input));
        contractInput.setDropDownAnchor(optionChooseId);
        contractInput.setPopOffsetTo0();
        // Suggestions start after one character.
        contractInput.setThreshold(1);
        // MATCH_PARENT makes the drop-down list as wide as its anchor.
        contractInput.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        contractInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    contractInput.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(contractInput);
                    if (zmKeyBoard == null) {
                        zmKeyBoard = new PbStockZMKeyBoard(mActivity,
                                        codeKeyBoardListener,
                                        contractInput, false);
                    } else {
                        zmKeyBoard
                                .ResetKeyboard(contractInput);
                    }
                    if (TextUtils.isEmpty(contractInput.getText())) {
                        contractInput
                                .setFilterText("Usless Text For All Result{");
                    }
                    zmKeyBoard.setOutsideTouchable(true);
                    zmKeyBoard.setFocusable(false);
                    zmKeyBoard
                            .showAtLocation((View) PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        // The drop-down shows up to five rows of the dimension height, so it is at most five row
        // heights tall.
        contractInput.setMaxShowCount(5);
        contractInput.setItemHeight(itemHeight);
        initSearchStockList();
        // The adapter gets the same searchResultList object that the item-click handler below
        // indexes by position.
        PbFastSearchAdapter adapter = new PbFastSearchAdapter(mActivity, searchResultList, tradeStockList, handler);
        contractInput.setAdapter(adapter);
        contractInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                PbStockSearchDataItem item = PbXHTradeOrderFragment.this.searchResultList.get(position);
                PbCodeInfo info = new PbCodeInfo();
                info.ContractID = item.code;
                info.MarketID = item.market;
                info.GroupOffset = item.groupOffset;
                info.ContractName = item.name;
                // Both codeInfo and mCodeInfo take the picked contract; the keyboards are
                // dismissed before the contract loads.
                codeInfo = mCodeInfo = info;
                dismissPopups();
                onCurrentOptionChanged(null, false, codeInfo);
            }
        });
        (clearImageView = (ImageView) this.mView.findViewById(R.id.xh_option_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing also drops the quote record, so price and order methods stop until a
                // new contract is chosen.
                contractInput.setText("");
                stockRecord = mStockRecord = null;
            }
        });
        // When a record already exists, currentMode is set from its market before any deal list is
        // filtered.
        PbStockRecord record = stockRecord;
        if (record != null) {
            setTradeTypeByMarket(record.MarketID, record.GroupFlag);
        }
    }

    // 根据页签配置动态创建页签按钮
    public final void initPageTabs(Context context) {
        // The list is reused and cleared, so calling this again does not keep old buttons in the
        // list.
        if (radioButtonList == null) {
            radioButtonList = new ArrayList<>();
        }
        radioButtonList.clear();
        // A width of 0 with weight 1 and a MATCH_PARENT height gives every tab an equal share of
        // the row.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1.0F;
        for (int i = 0; i < segmentTitleIds.size(); i++) {
            RadioButton button = new RadioButton(context);
            // Example for six tabs: button 0 gets the left background, 1-3 the middle one and 4-5
            // the right one.
            if (i == 0) {
                button.setChecked(true);
                button.setBackgroundResource(R.drawable.pb_jy_qh_xd_left_selector);
            } else if (i < 4) {
                button.setBackgroundResource(R.drawable.pb_jy_qh_xd_middle_selector);
            } else {
                button.setBackgroundResource(R.drawable.pb_jy_qh_xd_right_selector);
            }
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setTextColor(mActivity.getResources().getColorStateList(R.drawable.pb_jy_qh_xd_text_selector));
            // COMPLEX_UNIT_PX fits the pixel value returned by getDimension.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_font_25));
            // The id is the segment id, so onCheckedChanged receives 0-5 for tab taps.
            button.setId(segmentTitleIds.get(i).intValue());
            button.setText(tabTitles[segmentTitleIds.get(i).intValue()]);
            button.setGravity(Gravity.CENTER);
            pageTabGroup.addView(button, params);
            radioButtonList.add(button);
        }
        // The listener is set after the loop, so checking button 0 inside it does not call
        // onCheckedChanged.
        pageTabGroup.setOnCheckedChangeListener(this);
    }

    public final void initSelfView(int i) {
        // Built once; a tapped watch-list row becomes the current contract through
        // selectSearchItem.
        if (selfView == null) {
            (selfView = new PbXhSelfView(mActivity)).setOnItemClickListener(new PbXhSelfView.onSelfItemClickListenner() {
                @Override
                public void onItemClickListener(PbNameTableItem item, int position) {
                    selectSearchItem(item);
                }
            });
        }
        if (i == 0) {
            viewFlipper.addView(selfView);
        }
    }

    /**
     * Pins the cursor at the end of the text after each change; the two other callbacks do nothing
     * and textView is only stored.
     */
    public class TradeTextWatcher implements TextWatcher {

        public EditText editText;
        public TextView textView;

        public TradeTextWatcher(EditText editText, TextView textView) {
            this.editText = editText;
            this.textView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int maxLength = this.editText.getText().length();
            this.editText.setSelection(maxLength);
        }
    }
    public int buyRequestCode;



    /**
     * Fills zjRecordList with the fund rows. Rows cached in the trade data are reused; otherwise
     * they are read from an ini file and cached there, so the file is read once per trade data
     * object.
     */
    public final void loadZjRecords() {


        this.zjRecordList = new ArrayList<PbTradeZJRecord>();

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }

        if (pbTradeData.m_ZJDataList != null && pbTradeData.m_ZJDataList.size() > 0) {
            this.zjRecordList.addAll(pbTradeData.m_ZJDataList);
            return;
        }

        String fileName = String.format("qsconfig_%s.ini", "");
        boolean bExist = false;
        PbFileService fileService = new PbFileService(this.mActivity.getApplicationContext());
        // A size of 0 or more means the file exists; otherwise PbCashTradeConfig.ini is used.
        long fileSize = fileService.getFileSize(fileName);
        if (fileSize >= 0) {
            bExist = true;
        } else {
            bExist = false;
        }

        PbIniFile iniFile = new PbIniFile();
        if (bExist) {
            String filePathName = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);
            iniFile.setFilePathAndName(this.mActivity, filePathName);
        } else {
            String filePathName = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbCashTradeConfig.ini");
            iniFile.setFilePathAndName(this.mActivity, filePathName);
        }

        // Section cash_money_wt holds icount, then item1..itemN as "title,field,backup". Example:
        // "Funds,12,34" gives title "Funds" with step values 12 and 34.
        int itemCount = iniFile.ReadInt("cash_money_wt", "icount", 0);
        for (int i = 0; i < itemCount; i++) {
            String valueExtern = iniFile.ReadString("cash_money_wt", String.format("item%d", i + 1), "");
            if (valueExtern.isEmpty()) {
                continue;
            }
            String title = PbSTD.GetValue(valueExtern, 1, ',');
            // An entry with no title is skipped; one with no field or no backup keeps the record's
            // default step values for the missing parts.
            if (title.isEmpty()) {
                continue;
            }
            PbTradeZJRecord zjRecord = new PbTradeZJRecord();
            zjRecord.mTitle = title;

            String stepString = PbSTD.GetValue(valueExtern, 2, ',');
            if (stepString.isEmpty()) {
                pbTradeData.m_ZJDataList.add(zjRecord);
                continue;
            }

            zjRecord.mStepVaules[0] = PbSTD.StringToInt(stepString);

            stepString = PbSTD.GetValue(valueExtern, 3, ',');
            if (stepString.isEmpty()) {
                pbTradeData.m_ZJDataList.add(zjRecord);
                continue;
            }
            zjRecord.mStepVaules[1] = PbSTD.StringToInt(stepString);
            pbTradeData.m_ZJDataList.add(zjRecord);

        }

        // When no entry was usable, two built-in rows with fixed field numbers are added, so the
        // fund area is never empty.
        if (pbTradeData.m_ZJDataList.size() <= 0) {

            String[] titles = new String[]{"可用资金", "风险度"};
            int[] stepValues0 = new int[]{93, 345};
            int[] stepValues1 = new int[]{-1, 107};


            for (int i = 0; i < titles.length; i++) {
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = titles[i];
                zjRecord.mStepVaules[0] = stepValues0[i];
                zjRecord.mStepVaules[1] = stepValues1[i];
                pbTradeData.m_ZJDataList.add(zjRecord);
            }
        }

        this.zjRecordList.addAll(pbTradeData.m_ZJDataList);
    }


    /**
     * Labels and values pair by index with zjRecordList; updateZJDetailViews writes record j into
     * pair j, and only two pairs exist.
     */
    public final void bindZjViews() {
        this.firstLabel = (TextView) mView.findViewById(R.id.pb_jy_zj_text1);
        this.priceTypeView = (TextView) mView.findViewById(R.id.pb_jy_zj_text2);
        this.amountLabel = (TextView) mView.findViewById(R.id.pb_jy_zj_amount1);
        this.availableLabel = (TextView) mView.findViewById(R.id.pb_jy_zj_amount2);
        this.labelViews = new TextView[]{this.firstLabel, this.priceTypeView};
        this.labelTextViews = new TextView[]{this.amountLabel, this.availableLabel};
    }

    /**
     * Switches the lower panel to mode 0-5 and starts the data request that mode needs. Nothing
     * happens when the mode is already current, so repeated taps send no duplicate requests. Views
     * are created on first use and then reused. With animation false only the index, data refresh
     * and request change; the displayed view is not swapped.
     */
    public final void switchViewMode(int mode, boolean animation) {
        switch (mode){
            case 0: {
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;
                    if (this.ccView == null) {
                        this.ccView = new PbXhCCView(this.mActivity, this.handler);
                    }
                    if (animation) {
                        switchView(mode, this.ccView);
                    }

                    this.requestHoldStock();
                }
            }
                break;
            case 1: {
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;
                    if (this.kcView == null) {
                        this.kcView = new PbXhKCView(this.mActivity, this.handler);
                    }
                    // The cancellable list is refreshed before it is shown, so the first frame
                    // already has current data.
                    this.kcView.updateData();
                    if (animation) {
                        switchView(mode, this.kcView);
                    }

                }
            }
                break;
            case 2: {
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;
                    if (this.goldMxView == null) {
                        this.goldMxView = new PbGoldMxView(this.mActivity, true, true, false);
                    }

                    // Futures mode shows both column sets of the deal view; stock mode turns the
                    // first one off.
                    if (this.currentMode == futuresTypeCode) {
                        this.goldMxView.linearMx(true);
                        this.goldMxView.linearXhzc(true);
                    } else if (this.currentMode == cancelRequestCode) {
                        this.goldMxView.linearMx(false);
                    }
                    if (animation) {
                        switchView(mode, this.goldMxView);
                    }
                    // The tick reply (function 12, slot 3) fills the deal list that this view
                    // shows.
                    requestTick();
                }

            }
                break;
            case 3: {
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;
                    if (this.trendLineFrame == null) {
                        this.trendLineFrame = new PbTrendLineFrame(this.mActivity, false, false,
                                true, false);
                    }

                    if (animation) {
                        switchView(mode, trendLineFrame);
                    }

                    // The trend reply (function 11) fills trendRecords and redraws trendLineFrame
                    // while mode 3 is showing.
                    requestTrend();
                }

            }
                break;
            case 4: {
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;

                    this.selfView.updateData();
                    if (animation) {
                        switchView(mode, this.selfView);
                    }

                    // Passing no contract re-subscribes the holdings and the spot watch-list items
                    // only.
                    this.subscribeHq(null, null);
                }
            }
                break;
            case 5: {
                // The five-level view asks for no data here.
                if (mViewSwitcherIndex != mode) {
                    mViewSwitcherIndex = mode;
                    if (this.fiveView == null) {
                        this.fiveView = new PbXhFiveView(this.mActivity, this.handler);
                    }
                    if (animation) {
                        switchView(mode, this.fiveView);
                    }
                }
            }
                break;

        }
    }

    /**
     * Scans today's cancellable orders; the first order with a fresh cached quote and a positive
     * retry delay starts the holdings timer with that delay, and the scan stops there.
     */
    public final void refreshRecentRecord() {

        ArrayList cdList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (cdList == null) {
            return;
        }

        for (int index = 0; index < cdList.size(); index++) {
            JSONObject jsonObject = (JSONObject) cdList.get(index);

            String marketCode = jsonObject.getAsString("54");
            String stockCode = jsonObject.getAsString("63");

            StringBuffer stockCodeBuffer = new StringBuffer();
            StringBuffer stockNameBuffer = new StringBuffer();
            // Converts trade market and code into the quote market and code, so the quote cache
            // can be searched.
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, stockCodeBuffer, stockNameBuffer);
            PbStockRecord stockRecord = new PbStockRecord();
            boolean ret = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) market, stockCodeBuffer.toString(), true);
            if (ret && stockRecord.HQRecord.bNewUpdated) {
                long timestamp = this.getRetryDelay(jsonObject, stockRecord);
                if (timestamp > 0) {
                    this.lastRefreshTime = timestamp;
                    this.startHoldStockTimer();
                    break;
                }
            }
        }

    }

    /**
     * Builds a cancel record from row index of the cancellable list; an index beyond the list
     * returns without any dialog.
     */
    public final void showRevokeDialog(int index) {
        PbJYDataManager.getInstance().resetOnlineTime();

        PbTradeLocalRecord localRecord = new PbTradeLocalRecord();


        ArrayList cdList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (cdList == null) {
            return;
        }
        if (index > cdList.size() - 1) {
            return;
        }
        JSONObject jsonObject = (JSONObject) cdList.get(index);
        if (jsonObject == null) {
            return;
        }
        jsonObject.getAsString("65");
        String contractCode = jsonObject.getAsString("64");
        localRecord.mStockCode = jsonObject.getAsString("63");
        localRecord.mWTBH = jsonObject.getAsString("65");
        localRecord.mWTSHJ = jsonObject.getAsString("159");

        localRecord.mGDZH = localRecord.mGDZH;
        localRecord.mMarketCode = jsonObject.getAsString("54");
        localRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(localRecord.mMarketCode);
        localRecord.mXDXW = jsonObject.getAsString("162");
        localRecord.mWTZT = jsonObject.getAsString("156");
        localRecord.mWTZTMC = jsonObject.getAsString("157");
        localRecord.mBiaodiCode = jsonObject.getAsString("121");
        localRecord.mBiaodiMC = jsonObject.getAsString("122");
        localRecord.mWTPrice = jsonObject.getAsString("129");
        String volumeString = jsonObject.getAsString("130");
        String dealVolString = jsonObject.getAsString("113");
        // Example: field 130 "10" and field 113 "3" give "7" to cancel; empty fields count as 0.
        int dealCount = volumeString != null ? (int) PbSTD.StringToValue(volumeString.length() == 0 ? "0" : volumeString) : 0;
        int dealVol = dealVolString != null ? (int) PbSTD.StringToValue(dealVolString.length() == 0 ? "0" : dealVolString) : 0;
        localRecord.mWTSL = String.valueOf(dealCount - dealVol);
        String symbol = jsonObject.getAsString("44");
        // A shareholder account not yet set is looked up from the order's market.
        if (localRecord.mGDZH == null) {
            localRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(localRecord.mMarketCode, "");
        }

        // The shared dialog is closed and emptied first, so no content from another flow stays.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();


        // When the confirmation setting is off (its default is on), the cancel goes out at once,
        // its code is stored in slot 12 and the progress dialog shows.
        boolean bXDCDFS_Set_XH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
        if (!bXDCDFS_Set_XH) {
            this.fieldIndexes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, this.buyRequestCode, this.hqRequestFlag, localRecord.mWTBH,
                    localRecord.mWTSHJ,
                    localRecord.mGDZH,
                    localRecord.mMarketCode,
                    localRecord.mStockCode,
                    localRecord.mXWH,
                    localRecord.mXDXW,
                    symbol);
            this.showProgress();
        } else {
            ArrayList<String> list = new ArrayList<String>();
            list.add("委托编号:");
            list.add(localRecord.mWTBH);

            list.add("委托时间:");
            list.add(localRecord.mWTSHJ);

            list.add("委托状态:");
            list.add(localRecord.mWTZTMC);

            list.add("合约名称:");
            list.add(contractCode);

            list.add("委托价格:");
            list.add(localRecord.mWTPrice);

            list.add("撤单数量:");
            list.add(localRecord.mWTSL);

            this.confirmDialog.setTitle("撤单确认")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(list)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming sends the same cancel request; both buttons call
                            // reSetSelfDefinedTenTxt so the next dialog starts clean.
                            int[] fieldIndexes = PbXHTradeOrderFragment.this.fieldIndexes;
                            PbJYDataManager ins = PbJYDataManager.getInstance();
                            int requestCode = PbXHTradeOrderFragment.this.buyRequestCode;
                            int mdwCode = PbXHTradeOrderFragment.this.hqRequestFlag;
                            PbTradeLocalRecord record = localRecord;
                            fieldIndexes[12] = ins.Request_WTCD(
                                    -1,
                                    requestCode,
                                    mdwCode,
                                    record.mWTBH,
                                    record.mWTSHJ,
                                    record.mGDZH,
                                    record.mMarketCode,
                                    record.mStockCode,
                                    record.mXWH,
                                    record.mXDXW,
                                    symbol);
                            PbXHTradeOrderFragment.this.confirmDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PbXHTradeOrderFragment.this.confirmDialog.reSetSelfDefinedTenTxt();
                        }
                    }).show();
        }

    }

    /**
     * Quick reverse for holdings row index: fills QBPC with a close of the position and KJFS with
     * an open on the same side, then hands both to PbXhKJFSManager, after a confirmation when that
     * setting is on.
     */
    public final void showOrderDialog(int index) {
        PbJYDataManager.getInstance().resetOnlineTime();

        JSONObject jsonObject = this.getOrderItem(index);
        if (jsonObject == null) {
            return;
        }
        // A field 112 value of 0 is passed to the frozen-volume lookups as their boolean flag.
        float fillSize = PbSTD.StringToValue(jsonObject.getAsString("112"));
        boolean isLong = fillSize == 0.0 ? true : false;
        String stockName = jsonObject.getAsString("64");

        if (stockName == null || stockName.isEmpty()) {
            stockName = jsonObject.getAsString("63");
        }

        String stockCode = jsonObject.getAsString("63");
        String market = jsonObject.getAsString("54");
        String kpBZString = jsonObject.getAsString("742");
        // Field 742 defaults to '2'. '1' sets open to true and '2' to false; any other character
        // leaves open true.
        char cKPBZ = '2';
        if (kpBZString != null) {
            cKPBZ = kpBZString.charAt(0);
        }

        boolean open = true;
        switch (cKPBZ) {
            case '1':
                open = true;
                break;
            case '2':
                open = false;
                break;
        }
        String volume = jsonObject.getAsString("137");

        // 全部平仓
        if (volume.equalsIgnoreCase("-99999999")) {
            int v = 0;
            int keyongXH = Integer.valueOf(jsonObject.getAsString("135"));
            if (open) {
                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, market, isLong, 0);
                v = keyongXH - djsl;
            } else {
                int jcdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, market, isLong, 0);
                v = keyongXH - jcdjsl;
            }

            if (v < 0) {
                v = 0;
            }

            volume = PbSTD.IntToString(v);
        }


        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();

        mTradeRecordKJFS.mMarketCode = market;
        mTradeRecordQBPC.mMarketCode = market;

        mTradeRecordKJFS.mStockCode = stockCode;
        mTradeRecordQBPC.mStockCode = stockCode;

        String jylx_qbpc = "";
        String jylx_kjfs = "";

        // Field 112 '0' makes both records side '1'; any other value makes both '0'.
        char cWTFX = jsonObject.getAsString("112").charAt(0);
        if (cWTFX == '0') {
            mTradeRecordQBPC.mMMLB = '1';
            jylx_qbpc = "卖出平仓";
        } else {
            mTradeRecordQBPC.mMMLB = '0';
            jylx_qbpc = "买入平仓";
        }

        if (mTradeRecordQBPC.mMMLB == '0') {
            mTradeRecordKJFS.mMMLB = '0';
            jylx_kjfs = "买入开仓";
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            mTradeRecordKJFS.mMMLB = '1';
            jylx_kjfs = "卖出开仓";
        }


        StringBuffer stockCodeBuffer = new StringBuffer();
        StringBuffer stockNameBuffer = new StringBuffer();
        int nMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, stockCode, stockCodeBuffer, stockNameBuffer);

        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) nMarket, stockCodeBuffer.toString(), false);
        // Both prices use the DefaultKJFSMode_XH setting with iQuanPing false, so the
        // quick-reverse one-step key applies.
        int defaultKJFSMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_XH", 0);

        String wtPriceQBPC = this.getDisplayText(defaultKJFSMode, stockRecord, mTradeRecordQBPC.mMMLB, false);
        String wtPriceKJFS = this.getDisplayText(defaultKJFSMode, stockRecord, mTradeRecordKJFS.mMMLB, false);

        // In modes 0-2 a zero price for either record shows an alert and sends nothing.
        if (defaultKJFSMode == 0 || defaultKJFSMode == 2 || defaultKJFSMode == 1) {
            if (PbSTD.StringToValue(wtPriceQBPC) == 0 || PbSTD.StringToValue(wtPriceKJFS) == 0) {
                new PbAlertDialog(this.mActivity).builder().setTitle("提示").
                        setMsg("无法获取正确的价格").setCancelable(false).
                        setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                return;
            }
        }
        mTradeRecordQBPC.mWTPrice = wtPriceQBPC;
        mTradeRecordKJFS.mWTPrice = wtPriceKJFS;

        mTradeRecordQBPC.mWTSL = volume;
        mTradeRecordKJFS.mWTSL = volume;

        // The close record keeps the holdings flag ('1' when open, else '2'); the reverse record
        // always uses '0'.
        if (open) {
            mTradeRecordQBPC.mKPBZ = '1';
        } else {
            mTradeRecordQBPC.mKPBZ = '2';
        }

        mTradeRecordKJFS.mKPBZ = '0';

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';

        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();

        int cid = PbJYDataManager.getInstance().getCurrentCid();

        // With the confirmation setting off, both records go straight to PbXhKJFSManager with the
        // current account cid.
        boolean bXDCDFS_Set_XH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
        if (!bXDCDFS_Set_XH) {
            // 未开启下单确认，跳过确认界面
            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            PbXhKJFSManager.getInstance().processKJFS(this.buyRequestCode, this.hqRequestFlag, cid);
        } else {
            // The dialog shows the close part first and the reverse part second, each with its own
            // side text.
            this.confirmDialog.setTitle("委托确认")
                    .setOptionInfo(stockName, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice,
                            mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(jylx_qbpc)
                    .setKJFS()
                    .setOptionInfo_fs(stockName, mTradeRecordKJFS.mStockCode,
                            mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL
                    )
                    .setOptionJYLX_fs(jylx_kjfs)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                            PbXhKJFSManager.getInstance().processKJFS(PbXHTradeOrderFragment.this.buyRequestCode, PbXHTradeOrderFragment.this.hqRequestFlag, cid);

                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }
    public int maxOrderCount;


    /**
     * 下单委托
     */
    public final void requestOrder(int index)
    {
        // Close-all for holdings row index. The price comes from DefaultQuanPingMode_XH with
        // iQuanPing true, and the order goes through requestWTWithFlag.
        PbJYDataManager.getInstance().resetOnlineTime();
        JSONObject orderItem = getOrderItem(index);
        if(orderItem == null)
        {
            return;
        }

        boolean isHuangJinGuzhi = false;
        float fentanhangqing = PbSTD.StringToValue(orderItem.getAsString("112"));
        if (fentanhangqing == 0) {
            isHuangJinGuzhi = true;
        }

        // Field 742 defaults to '2'; '1' selects the GetDJSL lookup and '2' the GetJCDJSL lookup
        // for a sentinel volume.
        String orderKPBZ = orderItem.getAsString("742");
        char CHAR_KPBZ = '2';
        if (orderKPBZ != null && !orderKPBZ.isEmpty()) {
            CHAR_KPBZ = orderKPBZ.charAt(0);
        }

        boolean isBuy = true;
        if (CHAR_KPBZ == '1') {
            isBuy = true;
        } else if (CHAR_KPBZ == '2') {
            isBuy = false;
        }

        String MenuItemName = orderItem.getAsString("64");
        if (MenuItemName == null || MenuItemName.isEmpty()) {
            MenuItemName = orderItem.getAsString("63");
        }

        String orderJG = orderItem.getAsString("136");
        String orderHYDM = orderItem.getAsString("63");
        String orderHYSC = orderItem.getAsString("54");
        String orderSL = orderItem.getAsString("137");
        int currentZKSL = 0;
        // The same sentinel rule as in showOrderDialog turns field 135 minus frozen volume into
        // the count, floored at 0.
        if (orderSL.equalsIgnoreCase("-99999999")) {
            if (isBuy) {
                currentZKSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(orderHYDM, orderHYSC, isHuangJinGuzhi, 0);
            } else {
                currentZKSL = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(orderHYDM, orderHYSC, isHuangJinGuzhi, 0);
            }
            int orderHYSLMAX = Integer.valueOf(orderItem.getAsString("135"));
            int zksl = orderHYSLMAX - currentZKSL;
            zksl = zksl < 0 ? 0 : zksl;
            orderSL = PbSTD.IntToString(zksl);
        }

        String strOrderInfo = String.format("%s        均价：%s    %s张", MenuItemName, orderJG, orderSL);

        //全部平仓
        mTradeRecordQBPC.clear();
        mTradeRecordQBPC.mMarketCode = orderHYSC;
        mTradeRecordQBPC.mStockCode = orderHYDM;

        //判断买卖类别
        String jyType = "买入平仓";
        // Field 112 '0' makes the close side '1' with the sell-close text; anything else keeps
        // side '0' and the buy-close text.
        char orderMMLB = orderItem.getAsString("112").charAt(0);

        if (orderMMLB == '0') {
            mTradeRecordQBPC.mMMLB = '1';
            jyType = "卖出平仓";
        } else {
            mTradeRecordQBPC.mMMLB = '0';
        }

        StringBuffer HQCode = new StringBuffer();
        int iRet = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mTradeRecordQBPC.mMarketCode, mTradeRecordQBPC.mStockCode, HQCode, new StringBuffer());
        PbStockRecord pbStockRecord = new PbStockRecord();
        // 先获取当前行情
        PbHQDataOther pbHQDataOther = PbHQDataManager.getInstance().getHQData_Other();
        pbHQDataOther.getData(pbStockRecord, (short) iRet, HQCode.toString(), false);

        int kPTypeInt = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_XH", 0);
        String delegatePrice = getDisplayText(kPTypeInt, pbStockRecord, mTradeRecordQBPC.mMMLB, true);
        // A zero price in modes 0-2 shows an alert and sends nothing.
        if ((kPTypeInt == 0 || kPTypeInt == 2 || kPTypeInt == 1) && PbSTD.StringToValue(delegatePrice) == 0) {
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            return;
        }

        mTradeRecordQBPC.mWTPrice = delegatePrice;

        mTradeRecordQBPC.mWTSL = orderSL;
        // 开平类型
        if (CHAR_KPBZ == '2') {
            mTradeRecordQBPC.mKPBZ = '2';
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(orderHYSC, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(orderHYSC);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        //设置市价类型
        mTradeRecordQBPC.mSJType = '0';

        // requestWTWithFlag with true stores its code in slot 10, which the handler matches as a
        // single order.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
            requestWTWithFlag(mTradeRecordQBPC, true);
        } else {
            //确认对话框
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            } else {
                confirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            confirmDialog.clear();
            confirmDialog.setTitle("委托确认").setOptionInfo(MenuItemName, mTradeRecordQBPC.mStockCode, delegatePrice, mTradeRecordQBPC.mWTSL, null).setOptionJYLX(jyType).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认全部平仓", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestWTWithFlag(mTradeRecordQBPC, true);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * 重选合约
     */
    public final void selectOption(int position) {
        // Old deals and trend data are cleared before the new contract loads, so the views never
        // mix two contracts.
        this.clearGoldMxData();
        this.clearTrendData();

        JSONObject item = getOrderItem(position);
        if(item == null)
        {
            return;
        }
        String _ContractID = item.getAsString("63");
        String tradeMarket = item.getAsString("54");
        StringBuffer contractID = new StringBuffer();
        int iRet = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, _ContractID, contractID, new StringBuffer());
        PbStockRecord pbStockRecord = new PbStockRecord();
        PbCodeInfo codeInfo2 = new PbCodeInfo();
        PbHQDataOther pbHQDataOther = PbHQDataManager.getInstance().getHQData_Other();
        // When the quote cache knows the contract, its IDs are used; otherwise the converted code
        // and market are used as they are.
        if (pbHQDataOther.getData(pbStockRecord, (short) iRet, contractID.toString(), false)) {//如果查询到数据
            codeInfo2.ContractID = pbStockRecord.ContractID;
            codeInfo2.MarketID = pbStockRecord.MarketID;
            PbGlobalData.getInstance().setCurrentOption(codeInfo2);
            codeInfo = codeInfo2;
        } else {//没有查询到数据的时候
            codeInfo2.ContractID = contractID.toString();
            codeInfo2.MarketID = (short) iRet;
            PbGlobalData.getInstance().setCurrentOption(codeInfo2);
            codeInfo = codeInfo2;
        }
        PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);

        onCurrentOptionChanged(null, false, codeInfo);
    }

    /**
     * 跳转到走势图界面
     */
    public final void openStockDetail(int index) {
        // Opens the quote detail page for holdings row index, unless a visitor without a token
        // must first register.
        JSONObject item = getOrderItem(index);
        if(item == null)
        {
            return;
        }
        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        String marketSting = item.getAsString("54");
        String conIdString = item.getAsString("63");
        StringBuffer hqCode = new StringBuffer();
        // A market result of 0 means no conversion, and nothing opens.
        int iRet = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketSting, conIdString, hqCode, new StringBuffer());
        if (iRet != 0 && hqCode.toString() != null) {
            PbNameTableItem _item  = null;

            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) iRet);
            if (nameTable != null) {
                PbNameTableItem pbNameTableItem = new PbNameTableItem();
                nameTable.getItemData(pbNameTableItem, (short) iRet, hqCode.toString());
                _item = pbNameTableItem;
            }

            if (_item != null) {
                Intent intent = new Intent();
                // The page receives market, code and group flag from the name-table row, plus two
                // fixed flags.
                intent.putExtra("market", _item.MarketID);
                intent.putExtra("code", _item.ContractID);
                intent.putExtra("groupflag", _item.GroupFlag);
                intent.putExtra("hideflag", "1");
                intent.putExtra("langflag", "1");
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }
    }

    /**
     * 选定合约
     */
    public final void selectSearchItem(PbNameTableItem item) {
        // Takes a watch-list row as the new contract, clearing deal and trend data first, then
        // loads it with needSetData false.
        this.clearGoldMxData();
        this.clearTrendData();
        PbCodeInfo codeInfo2 = new PbCodeInfo();
        codeInfo2.MarketID = item.MarketID;
        codeInfo2.ContractID = item.ContractID;
        codeInfo2.GroupFlag = item.GroupFlag;
        codeInfo2.ContractName = item.ContractName;
        codeInfo2.GroupFlag = item.GroupFlag;
        codeInfo = codeInfo2;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        HashMap<String, Object> holdStockMap = getHoldStockData();
        if (holdStockMap != null) {
            JSONArray array = (JSONArray) holdStockMap.get("data");
        }
        onCurrentOptionChanged("", false, codeInfo);
    }

    /**
     * 自动净仓确认对话框
     */
    public final void showConfirmDialog(PbTradeLocalRecord pbTradeLocalRecord) {
        // Each part with a volume above 0 adds one to tradeSum and one bit to flagSum: 0x4
        // close-today, 0x2 close, 0x1 the rest. Example: 0, 3 and 2 lots give tradeSum 2 and
        // flagSum 0x3.
        String jyTypePJ = "", jyTypePC = "", jyType = "";
        PbTradeLocalRecord mtradeLocal = new PbTradeLocalRecord();
        PbTradeLocalRecord mtradeLocal1 = new PbTradeLocalRecord();
        PbTradeLocalRecord mtradeLocalFinal = new PbTradeLocalRecord();


        int tradeSum = 0;
        int flagSum = 0;
        // Integer.valueOf needs numeric text; splitCloseRecords always writes a number into all
        // three volumes.
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
            tradeSum += 1;
            flagSum |= 0x4;
        }

        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
            tradeSum += 1;
            flagSum |= 0x2;
        }

        if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
            tradeSum += 1;
            flagSum |= 0x1;
        }

        //三个合并
        if (tradeSum == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0')
                jyTypePJ = "买入平今";
            else if (mTradeRecordZDWTPJ.mMMLB == '1')
                jyTypePJ = "卖出平今";

            if (mTradeRecordZDWTPC.mMMLB == '0')
                jyTypePC = "买入平仓";
            else if (mTradeRecordZDWTPC.mMMLB == '1')
                jyTypePC = "卖出平仓";

            if (mTradeRecordZDWT.mMMLB == '0')
                jyType = "买入开仓";
            else if (mTradeRecordZDWT.mMMLB == '1')
                jyType = "卖出开仓";

            confirmDialog.setTitle("委托确认").setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null).setOptionJYLX(jyTypePJ)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL).setOptionJYLX_fs(jyTypePC)
                    .setKJZD()
                    .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL).setOptionJYLX_zd(jyType)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendEntrustRecord(mTradeRecordZDWTPJ);
                            sendEntrustRecord(mTradeRecordZDWTPC);
                            sendEntrustRecord(mTradeRecordZDWT);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }

        // With two parts, copies go into the local records, so confirming sends the values as they
        // were when the dialog was built.
        if (tradeSum == 2) {
            mtradeLocal.clear();
            mtradeLocal1.clear();
            if (flagSum == 0x6) {
                mtradeLocal.copy(mTradeRecordZDWTPJ);
                mtradeLocal1.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0')
                    jyTypePJ = "买入平今";
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                    jyTypePJ = "卖出平今";

                if (mTradeRecordZDWTPC.mMMLB == '0')
                    jyTypePC = "买入平仓";
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                    jyTypePC = "卖出平仓";
            } else if (flagSum == 0x5) {
                mtradeLocal.copy(mTradeRecordZDWTPJ);
                mtradeLocal1.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0')
                    jyTypePJ = "买入平今";
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                    jyTypePJ = "卖出平今";

                if (mTradeRecordZDWT.mMMLB == '0')
                    jyTypePC = "买入开仓";
                else if (mTradeRecordZDWT.mMMLB == '1')
                    jyTypePC = "卖出开仓";
            } else if (flagSum == 0x3) {
                mtradeLocal.copy(mTradeRecordZDWTPC);
                mtradeLocal1.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPC.mMMLB == '0')
                    jyTypePJ = "买入平仓";
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                    jyTypePJ = "卖出平仓";

                if (mTradeRecordZDWT.mMMLB == '0')
                    jyTypePC = "买入开仓";
                else if (mTradeRecordZDWT.mMMLB == '1')
                    jyTypePC = "卖出开仓";
            }

            confirmDialog.setTitle("委托确认").setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mtradeLocal.mWTPrice, mtradeLocal.mWTSL, null).setOptionJYLX(jyTypePJ).setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, mtradeLocal1.mWTPrice, mtradeLocal1.mWTSL).setOptionJYLX_fs(jyTypePC)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendEntrustRecord(mtradeLocal);
                            sendEntrustRecord(mtradeLocal1);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }

        // With one part only that record is shown and sent; with tradeSum 0 no dialog appears.
        if (tradeSum == 1) {
            mtradeLocal.clear();

            if (flagSum == 0x4) {
                mtradeLocal.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0')
                    jyTypePJ = "买入平今";
                else if (mTradeRecordZDWTPJ.mMMLB == '1')
                    jyTypePJ = "卖出平今";
            } else if (flagSum == 0x2) {
                mtradeLocal.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0')
                    jyTypePJ = "买入平仓";
                else if (mTradeRecordZDWTPC.mMMLB == '1')
                    jyTypePJ = "卖出平仓";
            } else if (flagSum == 0x1) {
                mtradeLocal.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0')
                    jyTypePJ = "买入开仓";
                else if (mTradeRecordZDWT.mMMLB == '1')
                    jyTypePJ = "卖出开仓";
            }

            confirmDialog.setTitle("委托确认").setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mtradeLocal.mWTPrice, mtradeLocal.mWTSL, null).setOptionJYLX(jyTypePJ)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendEntrustRecord(mtradeLocal);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }
	public char mHQBuySellFlag;
	public char mHQOpenCloseFlag;
	public ArrayList<PbStockSearchDataItem> mSearchDataList;
	public ArrayList<PbDealRecord> mDealRecordList;
	/**
	 * Same object as viewFlipper; switchView uses this name.
	 */
	public ViewFlipper mViewFlipper;
	/**
	 * Index that switchView last showed; a request for the same index is ignored.
	 */
	public int mCurrentIndex;
	/**
	 * Same array as fieldIndexes; see that field for the slot numbers.
	 */
	public int[] mRequestCodes;
	public PbModuleObject mModuleObject;
	/**
	 * mOwnerId and mReceiverId are set to the page id in initView and route quote and order
	 * replies back to this page.
	 */
	public int mOwnerId;
	/**
	 * Same EditText as countEdit; sendEntrust reads the volume through this name.
	 */
	public EditText mWTCountEdit;
	public int mReceiverId;
	public PbAutoScaleTextView mBuyPriceText;
	public TextView mAvgPriceTextView;
	public TextView mAbleBuySellTextView;
	public View mHeadView;
	public TextView mAvailableVolumeView;
	/**
	 * Points at the loading dialog while it shows; dissmissProgress sets it to null.
	 */
	public Dialog m_statusDialog;
	public String mHQPrice;
	/**
	 * Stock mode value, equal to cancelRequestCode.
	 */
	public int stockTypeCode = 1001;
	/**
	 * Mirrors currentMode; updateModeByMarket sets both together.
	 */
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
		// All three parts start at "0", so they stay numeric even when no holdings row matches.
		this.mTradeRecordZDWTPC.clear();
		this.mTradeRecordZDWTPJ.clear();
		this.mTradeRecordZDWT.clear();
		this.mTradeRecordZDWTPC.mWTSL = "0";
		this.mTradeRecordZDWTPJ.mWTSL = "0";
		this.mTradeRecordZDWT.mWTSL = "0";
		HashMap holdData = getHoldStockData();
		int closeTodayVolume;
		int closeVolume;
		// Without hold data both close volumes stay 0 and the whole volume goes to the remaining
		// part.
		if (holdData != null) {
			ArrayList holdList = (JSONArray) holdData.get("data");
			// With no "data" list, the remaining part copies the whole order and the method
			// returns before the volume split below.
			if (holdList == null) {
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
					// Only markets that support close-today split by field 742; others send all
					// matched volume to the close part.
					if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)) {
						String todayFlagText = holdItem.getAsString("742");
						char todayFlag;
						if (todayFlagText != null) {
							todayFlag = todayFlagText.charAt(0);
						} else {
							todayFlag = '2';
						}
						// This is non-zero only when the flag is '2', which fills the close-today
						// part with flag '2'. Example: a flag of '1' takes the close branch with
						// flag '1'.
						if ((todayFlag == '1' || todayFlag != '2' ? 0 : 1) != 0) {
							boolean isBuy = PbSTD.StringToValue(holdItem.getAsString("112")) == 0.0F;
							this.mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
							this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;
							String availableText = holdItem.getAsString("137");
							// The sentinel volume is computed as field 135 minus the frozen
							// volume, floored at 0.
							if (availableText.equalsIgnoreCase("-99999999")) {
								int frozenVolume = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isBuy, 0);
								int availableVolume = Integer.valueOf(holdItem.getAsString("135")).intValue() - frozenVolume;
								if (availableVolume < 0) {
									availableVolume = 0;
								}
								availableText = PbSTD.IntToString(availableVolume);
							}
							// A later matching row of the same kind replaces this volume rather
							// than adding to it.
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
			closeVolume = 0;
			closeTodayVolume = 0;
		}
		// Clips the close parts to the order size. Example: 10 lots with 4 close-today and 8 close
		// gives 4, 6 and 0 rest; 3 lots gives 3, 0 and 0; 15 lots gives 4, 8 and 3.
		int totalVolume = Integer.valueOf(record.mWTSL);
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
	 * Needs the quote module and a record. The returned code goes into slot 3, which the handler
	 * matches when a function 12 reply arrives.
	 */
	public final void requestTick() {
		PbJSONObject object = new PbJSONObject();
		object.put("4", "-1", false);
		object.put("5", String.valueOf(mTickCount), false);
		object.put("6", "1", false);
		String param = object.getString();
		Object mModuleObj = mModuleObject.mModuleObj;
		if (mModuleObj != null) {
			PbStockRecord record = stockRecord;
			if (record != null) {
				mRequestCodes[3] = ((PbHQService) mModuleObj).HQQueryTick(mOwnerId, mReceiverId, record.MarketID, record.ContractID, param);
			}
		}
	}

	/**
	 * 订阅当前合约、持仓合约和自选现货合约的行情
	 */
	public final void subscribeHQ(PbCodeInfo info, ArrayList<PbCodeInfo> codeList) {
		// Builds one subscription list: the given contract first, then holdings contracts, then
		// spot watch-list items, each checked against what is already listed. It also refreshes
		// holdStockData as it goes.
		if (codeList == null) {
			codeList = new ArrayList<>();
		}
		if (info != null) {
			mCodeInfo = info;
			codeList.add(info);
		}
		JSONObject holdData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
		holdStockData = holdData;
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
						// A holding is compared only with the first addedCount entries of
						// codeList; addedCount grows by one for each holding added.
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
				// Only watch-list items that isStockXH accepts are added, and each is compared
				// with the whole list.
				if (PbDataTools.isStockXH(marketId, selfInfo.GroupFlag)) {
					int pos = 0;
					while (true) {
						int notFound;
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
		// Each code becomes an object with market under "2" and code under "3"; the array goes
		// under "1", and the code returned is kept in slot 1.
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
			mRequestCodes[1] = ((PbHQService) mModuleObj).HQSubscribe(mOwnerId, mReceiverId, 0, param);
		}
	}

	/**
	 * Copies each holdings row's field 244 from the first deal row with the same code and market;
	 * rows with no match get "0". Nothing is written when there are no deals, and holdStockData
	 * must be non-null.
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
		ArrayList holdList = (JSONArray) holdStockData.get("data");
		if (holdList != null && holdList.size() > 0) {
			holdList.size();
			// The volume is reset for each row, so a row with no matching deal gets 0.
			int dealVolume = 0;
			for (int index = 0; index < holdList.size(); index++) {
				dealVolume = 0;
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
	 * Cancels and dismisses the loading dialog only while it shows, then drops the reference so
	 * the next showProgress starts fresh.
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
	 * Sends four zero parameters; the code goes into slot 0. Nothing is sent without the quote
	 * module or a record.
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
			PbStockRecord record = stockRecord;
			if (record != null) {
				mRequestCodes[0] = ((PbHQService) mModuleObj).HQQueryTrend(mOwnerId, mReceiverId, record.MarketID, record.ContractID, param);
			}
		}
	}

	/**
	 * Adding the new view, showing it and removing child 0 leaves the flipper with one child each
	 * time.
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
		// Sends the order from the screen inputs. Example: a split size of 30 and 100 lots gives
		// 30, 30, 30 and 10, with each code kept in mWTRequestCodeArray; a split size of 0, or one
		// of 100 or more, sends one order into slot 5.
		PbStockRecord record = stockRecord;
		if (record == null) {
			return;
		}
		// The trade market comes from the quote market and group offset; the shareholder account
		// and seat are looked up from it.
		String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupOffset);
		String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
		String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
		PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		PbStockRecord stockRecord = this.stockRecord;
		String tradeCode = currentTradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID,
				stockRecord.MarketID);
		int splitVolume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
		int remainVolume = PbSTD.StringToInt(mWTCountEdit.getText().toString());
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
						.Request_WT(-1, mOwnerId, mReceiverId, tradeMarket, tradeCode, buySellFlag, openCloseFlag, volumeText, orderPrice, gdzh, xwh, 0, getSJType(), "1");
				mWTRequestCodeArray.add(Integer.valueOf(requestCode));
				try {
					// The calling thread pauses m_wtIntervalTime ms after every batch, including
					// the last.
					Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			showProgress();
		} else {
			mRequestCodes[5] = PbJYDataManager.getInstance()
					.Request_WT(-1, mOwnerId, mReceiverId, tradeMarket, tradeCode, buySellFlag, openCloseFlag, mWTCountEdit.getText().toString(), orderPrice, gdzh, xwh, 0, getSJType(), "1");
			showProgress();
		}
	}

	/**
	 * Market 0 leaves the mode alone, as does a market that neither test accepts.
	 */
	public final void updateModeByMarket(int marketId, int groupFlag) {
		if (marketId != 0) {
			if (PbDataTools.isStockCash_QH(marketId, groupFlag)) {
				currentMode = mCurrentMode = futuresTypeCode;
			} else if (PbDataTools.isStockCash_GuPiao(marketId)) {
				currentMode = mCurrentMode = stockTypeCode;
			}
		}
	}

	/**
	 * 按委托记录下委托，超过拆单数量时分批发送
	 */
	public final void sendEntrustRecord(PbTradeLocalRecord record) {
		// Same batching as sendEntrust, but every order field comes from the record, including
		// mBDFlag and mSJType.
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

    // -1 表示使用输入框中的价格
    public int priceTypeIndex;

    /**
     * requestHoldStock delegates here, so a holdings refresh is the WTSynFlash call on the current
     * account.
     */
    public final void requestSyncFlash() {
        PbTradeRequestService service = tradeRequestService;
        if (service != null) {
            service.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    public void hideSoftInputMethod(EditText paramEditText) {
        // This reads the service without a null check. The keyboard is hidden only while an input
        // method is active.
        InputMethodManager manager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The hide call runs only while an input method is active.
        if (manager.isActive())
        {
            manager.hideSoftInputFromWindow(paramEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The reply (function 6012) makes the handler run refreshZJ.
     */
    public final void requestMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, buyRequestCode, hqRequestFlag);
    }

    @Override
    public void initData() {

        // A caller can preset the contract with STOCK_MARKET and STOCK_CODE; market 0 or an empty
        // code skips this, and the name-table item decides which radio group shows.
        Bundle bundle = getArguments();
        if (bundle != null) {
            short market = bundle.getShort("STOCK_MARKET");
            String code = bundle.getString("STOCK_CODE");
            if(market != 0
                    && !TextUtils.isEmpty(code)){
                codeInfo = new PbCodeInfo(market, code);
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                if(nameTable != null){
                    PbNameTableItem item = new PbNameTableItem();
                    nameTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);
                    if(PbDataTools.isStockCash_GuPiao(item.MarketID)){
                        gpViewChooseGroup.setVisibility(View.VISIBLE);
                        buyGroup.setVisibility(View.GONE);
                    }else {
                        gpViewChooseGroup.setVisibility(View.GONE);
                        buyGroup.setVisibility(View.VISIBLE);
                        bottomPanel.setEnabled(true);
                        countSection.setEnabled(true);
                    }
                }
            }
        }

        updateViewsForVersion();

        // These are created here rather than in the constructor, so initData must run before any
        // reply that uses them arrives.
        segmentCounters = new int[4];
        holdStockData = new JSONObject();
        buyRequestCode = PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD;
        hqRequestFlag = PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD;
        mModuleObject = moduleObject = new PbModuleObject();
        // queryModule fills moduleObject; until its mModuleObj is set, the tick, trend and
        // subscribe requests are skipped.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);

        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");

        // The shared global arrays are used, not new lists.
        trendRecords = PbGlobalData.getInstance().getTrendDataArray();
        dealRecords = PbGlobalData.getInstance().getDealDataArray();
        cjListData = new ArrayList<>();

        // One array under two names, sized for slots up to 19.
        mRequestCodes = fieldIndexes = new int[20];


        // The order records are created only once, so their contents carry over between calls
        // until each flow clears them.
        if (mTradeRecordQBPC == null) {
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordKJFS == null) {
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        // Step for the count plus and minus buttons.
        defaultMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1);

        // isClearData false loads the saved price mode, resolves the record and sends the tick,
        // trend and subscribe requests for codeInfo.
        updateDataOfCurrentOption(false,codeInfo);

    }

    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_xh_order_frag, null);

        autoScaleText = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_nowprice);
        availableTextView = (TextView) mView.findViewById(R.id.xh_jy_tv_nowzd);

        buyRadio = (RadioButton) mView.findViewById(R.id.pb_xh_gpmr_radio);
        sellRadio = (RadioButton) mView.findViewById(R.id.pb_xh_gpmc_radio);
        buyGroup = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);
        // The fragment handles both radio groups; onCheckedChanged tells them apart by the checked
        // id.
        buyGroup.setOnCheckedChangeListener(this);

        gpViewChooseGroup = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_gp_viewchoose);
        gpViewChooseGroup.setOnCheckedChangeListener(this);


        bottomPanel = mView.findViewById(R.id.order_buy_in_open);
        bottomPanel.setOnClickListener(this);
        countSection = mView.findViewById(R.id.order_sell_in_open);
        countSection.setOnClickListener(this);

        buyPanel = mView.findViewById(R.id.qq_reduceprice);
        buyPanel.setOnClickListener(this);
        footerView = mView.findViewById(R.id.qq_addprice);
        footerView.setOnClickListener(this);
        addAmountBtn = mView.findViewById(R.id.qq_addamount);
        addAmountBtn.setOnClickListener(this);
        quickPanel = mView.findViewById(R.id.qq_reduceamount);
        quickPanel.setOnClickListener(this);

        bidPriceText = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        askPriceText = (TextView) mView.findViewById(R.id.tv_order_sell_open);

        avgPriceTextView = (TextView) mView.findViewById(R.id.xh_jy_tv_buypricetext);
        buyPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_buyprice);

        availableFundsView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_buyamount);

        availableVolumeView = (TextView) mView.findViewById(R.id.xh_jy_tv_sellpricetext);
        holdingValueView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_sellprice_val);
        bottomPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_sellamount);
        addNumText = (TextView) mView.findViewById(R.id.zqupmin2);
        addNumAltText = (TextView) mView.findViewById(R.id.zqdownmin2);

        dirLabel = (TextView) mView.findViewById(R.id.zqdownmin);
        maxVolumeView = (TextView) mView.findViewById(R.id.zqupmin);

        initOptionSearch();

        initPriceAndAmountInput();

        // Same RadioGroup under both names; initPageTabs fills it.
        pageTabGroup = orderTypeGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_viewchoose);

        klineSegmentGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);

        mViewFlipper = viewFlipper = (ViewFlipper)mView.findViewById(R.id.pb_xh_xd_flipper);

        // onTouch returns false, so the flipper keeps its normal touch handling.
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        // Integer.parseInt throws on any entry that is not a number, so the setting must be digits
        // separated by '|'.
        String titleIds = PbGlobalData.getInstance().getXHOrderMenuSegmentTitiles();
        String[] segmentTitles = titleIds.split("\\|");
        segmentTitleIds = new ArrayList<>();
        for(String segmentTitid:segmentTitles){
            segmentTitleIds.add(Integer.parseInt(segmentTitid));
        }

        // Buttons come first, then pages, then titles, then the first tab check, since pages and
        // titles work on the buttons and ids already built.
        initSegmentButtons(mActivity);

        initViewSwitcherPages(mActivity);

        updateSegmentTitles();

        selectFirstSegment();

        // All five ids take the page id, so replies are addressed to this page; handler is also
        // stored as mBaseHandler.
        mOwner = mReceiver = mOwnerId = mReceiverId = mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD;
        mBaseHandler = handler;
        initViewColors();
        return mView;
    }

    /**
     * The page's words in the theme's colours: labels in c_1_7, values, choices and inputs in c_1_6.
     */
    public final void initViewColors() {
        PbThemeManager theme = PbThemeManager.getInstance();
        for (int id : new int[]{R.id.xh_jy_tv_buypricetext, R.id.xh_jy_tv_sellpricetext, R.id.pb_jy_zj_text1, R.id.pb_jy_zj_text2}) {
            theme.setTextColorByResIdWithPbColorId(mView, id, "c_1_7");
        }
        for (int id : new int[]{R.id.xh_jy_tv_buyprice, R.id.xh_jy_tv_buyamount, R.id.xh_jy_tv_sellprice_val, R.id.xh_jy_tv_sellamount,
                R.id.pb_jy_zj_amount1, R.id.pb_jy_zj_amount2, R.id.pb_xh_gpmr_radio, R.id.pb_xh_gpmc_radio, R.id.pb_xh_qhzd_radio,
                R.id.pb_xh_qhkc_radio, R.id.pb_xh_qhpc_radio, R.id.pb_xh_qhpj_radio, R.id.xh_jy_option_choose, R.id.pb_qq_price, R.id.pb_qq_amount}) {
            theme.setTextColorByResIdWithPbColorId(mView, id, "c_1_6");
        }
        // The three input boxes also get hint colours.
        for (int id : new int[]{R.id.xh_jy_option_choose, R.id.pb_qq_price, R.id.pb_qq_amount}) {
            theme.setEditTextHintColorByResIdWithPbColorId(mView, id, "c_1_7");
        }
    }

    /**
     * Re-binds the count keyboard to countEdit only when it exists.
     */
    public final void resetCountKeyboard() {
        PbQHOrderCountKeyBoard board = countKeyBoard;
        if (board != null) {
            board.ResetKeyboard(countEdit);
        }
    }

    /**
     * Always clears chaoYiEnabled; callers that must keep it save and restore it around the call.
     */
    public final void setPriceType(int priceTypeIndex) {
        this.priceTypeIndex = priceTypeIndex;
        // 仅前三种价格类型允许超一
        if (priceTypeIndex > -1 && priceTypeIndex < 3) {
            PbQQCodePriceKeyBoard board = priceKeyBoard;
            if (board != null) {
                board.setChaoYiEnable(true);
            }
        } else {
            PbQQCodePriceKeyBoard board = priceKeyBoard;
            if (board != null) {
                board.setChaoYiEnable(false);
            }
        }
        chaoYiEnabled = false;
    }

    public final void updateLastDealPrice() {
        // The step is reset first, so a contract with no matching row keeps step 0 and stepping
        // leaves prices unchanged.
        priceStep = 0.0F;
        if(stockRecord == null){
            return;
        }
        String tradeMarketId = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if(tradeData == null)
            return;

        JSONArray dataArry = (JSONArray)tradeData.GetStepOptionDealedList().get("data");
        if(dataArry !=null){
            int arrySize = dataArry.size();
            for(int i=0;i<arrySize;i++){
                JSONObject jsonObject = (JSONObject)dataArry.get(i);
                String market = jsonObject.getAsString("54");
                String optionCode = jsonObject.getAsString("63");
                StringBuffer hqMarket = new StringBuffer();
                PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, optionCode, hqMarket, new StringBuffer());

                // The converted buffer holds the quote code; a row matches on that code and the
                // trade market, and the first match wins.
                if(hqMarket.toString().equalsIgnoreCase(stockRecord.ContractID) && market.equalsIgnoreCase(tradeMarketId)){
                    String priceStepStr = jsonObject.getAsString("245");
                    // Field 245 becomes priceStep, and its shortened text goes into both step
                    // labels.
                    priceStep = PbSTD.StringToValue(priceStepStr);

                    String price = PbSTD.subZeroAndDot(priceStepStr);

                    dirLabel.setText(price);
                    maxVolumeView.setText(price);
                    return;
                }
            }
        }
    }

    /**
     * On a cache miss it builds the record from the name table and adds it to the quote cache; on
     * a hit it stores nothing, since updateDataOfCurrentOption calls it only after its own lookup
     * misses.
     */
    public final void loadStockRecord(PbCodeInfo info) {
        if (info == null) {
            return;
        }
        PbStockRecord record = new PbStockRecord();
        if (!PbHQDataManager.getInstance().getHQData_Other().getData(record, info.MarketID, info.ContractID, false)) {
            // 行情缓存中没有该合约，从码表中补齐基本信息
            stockRecord = null;
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(info.MarketID);
            if (nameTable != null) {
                for (int i = 0; i < nameTable.getNum(info.MarketID); i++) {
                    PbNameTableItem itemData = nameTable.getItemData(i);
                    // The search is linear over the market's table, and stockRecord is set only on
                    // a match.
                    if (itemData != null && itemData.MarketID == info.MarketID
                            && info.ContractID.equalsIgnoreCase(itemData.ContractID)) {
                        // `stockRecord` is cleared above and set only when a name-table row
                        // matches, so the null check below stops early when no row matches.
                        stockRecord = record;
                        record.PriceDecimal = itemData.PriceDecimal;
                        record.PriceRate = itemData.PriceRate;
                        record.VolUnit = itemData.VolUnit;
                        record.ContractName = itemData.ContractName;
                        record.ContractID = itemData.ContractID;
                        record.MarketID = itemData.MarketID;
                        record.GroupCode = itemData.GroupCode;
                        short groupOffset = record.GroupOffset = itemData.GroupOffset;
                        record.ExchContractID = itemData.ExchContractID;
                        record.GroupOffset = groupOffset;
                        record.GroupFlag = itemData.GroupFlag;
                        break;
                    }
                }
            }
            if (stockRecord == null) {
                return;
            }
            // Group info supplies the trade fields, the start and end (4 entries each) and the
            // group flag; when the lookup fails only a log line is written.
            PbMarketInfo marketInfo = PbHQDataManager.getInstance().getMarketInfo();
            PbMarketBasicInfo.PbMarketGroupInfo groupInfo = marketInfo.searchMarketGroupInfo(stockRecord.MarketID, null,
                    stockRecord.GroupOffset);
            PbMarketBasicInfo marketBasicInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);
            if (marketBasicInfo != null) {
                stockRecord.MarketCode = marketBasicInfo.Code;
            }
            if (groupInfo != null) {
                stockRecord.TradeFields = groupInfo.TradeFields;
                PbSTD.memcpy(stockRecord.Start, groupInfo.Start, 4);
                PbSTD.memcpy(stockRecord.End, groupInfo.End, 4);
                stockRecord.GroupFlag = groupInfo.Flag;
            } else {
                PbLog.e("MyApp",
                        "ERROR: MarketInfo.search failed,marketId=" + (int) stockRecord.HQRecord.MarketID + ",code="
                        + stockRecord.HQRecord.ContractID);
            }
            // Adding the record lets later getData calls find this contract.
            PbHQDataManager.getInstance().getHQData_Other().addRecord(stockRecord, false);
        }
    }

    /**
     * Does nothing once entrustDialogDisabled is set. An open dialog gets the new title and
     * message; a closed one is shown with a fixed title, so the title argument is used only while
     * it is open.
     */
    public final void showEntrustDialog(String title, String msg) {
        if (entrustDialogDisabled) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
        }
        if (alertDialog.isShowing()) {
            alertDialog.setTitle(title).setMsg(msg);
        } else {
            alertDialog.setTitle("\u59d4\u6258").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            }).show();
        }
    }

    /**
     * 持仓数据查询定时器
     */
    public final void startHoldStockTimer() {
        // A period of 0 or less does nothing; any old timer is cancelled first, so only one runs.
        if(lastRefreshTime <= 0L){
            return;
        }
        cancelPendingTimer();

        holdStockTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // java.util.Timer runs this on its own thread, every lastRefreshTime ms.
            @Override
            public void run() {
                predictWtStatusChanged();
                PbXHTradeOrderFragment.this.requestHoldStock();
            }
        };
        long refreshDelay = lastRefreshTime;
        holdStockTimer.schedule(timerTask, refreshDelay, refreshDelay);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Ids 0-5 come from the tab buttons and switch the panel; the other ids are radios that
        // set orderType or errorCode and recompute limits.
        if (id == 0) {
            switchSegmentPage(0, true);
        } else if (id == 1) {
            switchSegmentPage(1, true);
        } else if (id == 2) {
            switchSegmentPage(2, true);
        }else if (id == 3) {
            switchSegmentPage(3, true);
        }else if (id == 4) {
            switchSegmentPage(4, true);
        }else if (id == 5) {
            switchSegmentPage(5, true);
        }
        else if (id == R.id.pb_xh_qhzd_radio) {
            orderType = Check_QHZD;
            refreshOrderLimits();
        } else if (id == R.id.pb_xh_qhkc_radio) {
            orderType = Check_QHKC;
            refreshOrderLimits();
        } else if (id == R.id.pb_xh_qhpc_radio) {
            orderType = Check_QHPC;
            refreshOrderLimits();
        } else if (id == R.id.pb_xh_qhpj_radio) {
            orderType = Check_QHPJ;
            refreshOrderLimits();
        } else if (id == R.id.pb_xh_gpmr_radio) {//股票买入
            errorCode = Check_GPMR;
            refreshOrderLimits();
        } else if (id == R.id.pb_xh_gpmc_radio) {//股票卖出
            errorCode = Check_GPMC;
            refreshOrderLimits();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Price minus: a typed price starts from priceEdit, a preset mode from the quote via
        // getPriceOfCurrentType; the value moves down one priceStep and becomes a typed price. A
        // missing quote shows a toast and changes nothing.
        if (id == R.id.qq_reduceprice) {
            if (stockRecord == null) {
                return;
            }
            String price;
            // The test reads priceTypeIndex rather than activeIndex.
            if (priceTypeIndex == -1 && !chaoYiEnabled) {
                price = priceEdit.getText().toString();
            } else {
                price = getPriceOfCurrentType('0', Boolean.FALSE);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, false, stockRecord.PriceDecimal));
            priceTypeIndex = -1;
            activeIndex = -1;
            setPriceType(-1);
            updateOrderPriceBtn();
            updateAvailableAmount();
            startRequestKMSLTimer(100L);
        } else if (id == R.id.qq_addprice) {
            if (stockRecord == null) {
                return;
            }
            String price;
            if (priceTypeIndex == -1 && !chaoYiEnabled) {
                price = priceEdit.getText().toString();
            } else {
                price = getPriceOfCurrentType('1', Boolean.TRUE);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, true, stockRecord.PriceDecimal));
            priceTypeIndex = -1;
            activeIndex = -1;
            setPriceType(-1);
            updateOrderPriceBtn();
            updateAvailableAmount();
            updateOrderPriceBtn();
            startRequestKMSLTimer(100L);
        } else if (id == R.id.qq_reduceamount) {
            if (stockRecord == null) {
                return;
            }
            String countStr = countEdit.getText().toString();
            if (countStr.length() > 0) {
                int count;
                try {
                    count = Integer.parseInt(countStr);
                } catch (Exception e) {
                    count = (int) Double.parseDouble(countStr);
                }
                if (count < 0) {
                    countEdit.setText("0");
                    return;
                }
                int newCount = count - defaultMode;
                if (newCount < 0) {
                    newCount = 0;
                }
                countEdit.setText(String.valueOf(newCount));
            }
        } else if (id == R.id.qq_addamount) {
            if (stockRecord == null) {
                return;
            }
            String countStr = countEdit.getText().toString();
            if (countStr.length() > 0) {
                int count;
                try {
                    count = Integer.parseInt(countStr);
                } catch (Exception e) {
                    count = (int) Double.parseDouble(countStr);
                }
                int newCount = count + defaultMode;
                countEdit.setText(String.valueOf(newCount));
            }
        } else if (id == R.id.order_buy_in_open) {
            requestWTClick(Btn_WT_BuyOpen);
        } else if (id == R.id.order_sell_in_open) {
            requestWTClick(Btn_WT_SellOpen);
        }
    }
    public JSONObject tradeJson;
    public TextView extraInfoText;
    public TextView fundInfoText;
    public View orderPanel;
    public TextView hintText;
    public PbAlertDialog tipDialog;
    /**
     * When set, a computed order price equal to the market-price text is replaced by this value
     * before sending.
     */
    public String marketPrice;
    public int extraTabCode;

    /**
     * needSetData true (the push path) only refreshes the quote labels. false also resets the
     * contract text, price step, default price and count, and the radio group. A null record
     * blanks the screen through resetHQViews.
     */
    public void onCurrentOptionChanged(String curOption, boolean needSetData, PbCodeInfo codeInfo) {
        updateDataOfCurrentOption(needSetData, codeInfo);
        updateOrderPriceBtn();
        if (stockRecord == null) {
            contractInput.setText("");
            resetHQViews();
        } else {
            if (!needSetData) {
                contractInput.setText(stockRecord.ContractName, 0.0D);

                updateLastDealPrice();
                setInitPriceAndVolume();
                refreshOrderLimits();
                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                    gpViewChooseGroup.setVisibility(View.VISIBLE);
                    buyGroup.setVisibility(View.GONE);
                    updateRadioChecked();
                } else {
                    gpViewChooseGroup.setVisibility(View.GONE);
                    buyGroup.setVisibility(View.VISIBLE);
                    bottomPanel.setEnabled(true);
                    countSection.setEnabled(true);
                    errorCode = Check_GPMR;
                }
            }
            // The quote labels show fields 5, 17, 72, 60, 73 and 61, and the first two take their
            // field colours.
            String zxjText = PbViewTools.getStringByFieldID(stockRecord, 5);
            autoScaleText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            autoScaleText.setText(zxjText);

            String zxjZhangdieText = PbViewTools.getStringByFieldID(stockRecord, 17);
            availableTextView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
            availableTextView.setText(zxjZhangdieText);

            buyPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 72));

            availableFundsView.setText(PbViewTools.getStringByFieldID(stockRecord, 60));
            holdingValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 73));

            bottomPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 61));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (currentViewIndex == 1) {
                if (kcView != null) {
                    kcView.updateData();
                }
            } else if (currentViewIndex == 0) {
                requestHoldStock();
            }
            subscribeHq(codeInfo, null);
            PbJYDataManager.getInstance().setHandler(handler);
        }
    }

    /**
     * Data is reloaded before the views draw from it.
     */
    public final void refreshZJ() {
        updateZJData();
        updateZJDetailViews();
    }

    @Override
    public void onResume() {
        // While visible, it redoes the market-dependent layout and defaults, then asks for funds,
        // today's orders and holdings.
        if (!isHidden()) {
            hideSoftInputMethod(contractInput);

            if (stockRecord != null) {
                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                    gpViewChooseGroup.setVisibility(View.VISIBLE);
                    buyGroup.setVisibility(View.GONE);
                    updateRadioChecked();
                } else {
                    gpViewChooseGroup.setVisibility(View.GONE);
                    buyGroup.setVisibility(View.VISIBLE);
                    bottomPanel.setEnabled(true);
                    countSection.setEnabled(true);
                    errorCode = Check_GPMR;
                }
                updateLastDealPrice();
                setInitPriceAndVolume();
                updateOrderPriceBtn();
                refreshOrderLimits();
            }

            resetOrderCountKeyboard();

            requestMoney();
            requestDRWT();
            requestHoldStock();
        }

        super.onResume();

    }

    /**
     * The reference is dropped even when no timer exists, so startHoldStockTimer always builds a
     * new one.
     */
    public final void cancelPendingTimer() {
        if (holdStockTimer != null) {
            holdStockTimer.cancel();
        }
        holdStockTimer = null;
    }

    /**
     * Asks for holdings, deals, trend and today's orders, then shows the loading dialog.
     */
    public void selfUpdate() {
        requestHoldStock();

        requestTick();
        requestTrend();

        requestDRWT();
        showProgress();
    }

    /**
     * The search pick becomes the global current option; defaults are set, the record is loaded
     * and the keyboards close before the price step is read.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem stockItem) {
        PbCodeInfo tmpCodeInfo = new PbCodeInfo();
        tmpCodeInfo.ContractID = stockItem.code;
        tmpCodeInfo.MarketID = stockItem.market;
        tmpCodeInfo.GroupOffset = stockItem.groupOffset;
        tmpCodeInfo.ContractName = stockItem.name;
        codeInfo = tmpCodeInfo;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        setInitPriceAndVolume();
        updateDataOfCurrentOption(false, codeInfo);
        dismissPopups();

        updateLastDealPrice();
    }

    /**
     * errorCode 204 selects buy, which enables the bottom panel and disables the count section.
     * Otherwise only errorCode 205 selects sell and flips both. Any other value leaves the
     * radios untouched.
     */
    public final void updateRadioChecked() {
        if (errorCode == Check_GPMR) {
            buyRadio.setChecked(true);
            bottomPanel.setEnabled(true);
            countSection.setEnabled(false);
        } else {
            if (errorCode == Check_GPMC) {
                sellRadio.setChecked(true);
                bottomPanel.setEnabled(false);
                countSection.setEnabled(true);
            }
        }
    }

    public void requestDRCJ() {
        PbJYDataManager.getInstance().Request_DRCJ(-1, buyRequestCode, hqRequestFlag);
    }

    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, buyRequestCode, hqRequestFlag);
    }

    public void requestHoldStock() {
        requestSynFlash();
    }

    /**
     * Sends a cancel for the first order whose field 65 equals tempWTBH and whose status
     * isCDStatusEnabled accepts, storing the code in slot 12; an order with that number but
     * another status is skipped and the search goes on.
     */
    public void requestWTCD(PbTradeLocalRecord record, String tempWTBH) {
        ArrayList array = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (array != null) {
            PbLog.d("WTCD", "drwt" + array.size());
            for (int i = 0; i < array.size(); i++) {
                JSONObject js = (JSONObject) array.get(i);
                String wtbh = js.getAsString("65");
                record.mStockCode = js.getAsString("63");
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
                if (wtbh.equalsIgnoreCase(tempWTBH)) {
                    String wtzt = js.getAsString("156");
                    if (PbDataTools.isCDStatusEnabled(wtzt)) {
                        record.mWTBH = js.getAsString("65");
                        record.mWTSHJ = js.getAsString("160");
                        record.mGDZH = record.mGDZH;
                        record.mMarketCode = js.getAsString("54");
                        record.mXWH = xwh;
                        record.mXDXW = js.getAsString("162");
                        record.mWTZT = js.getAsString("156");
                        record.mWTZTMC = js.getAsString("157");
                        record.mBiaodiCode = js.getAsString("121");
                        record.mBiaodiMC = js.getAsString("122");
                        record.mWTPrice = js.getAsString("129");
                        record.mWTSL = js.getAsString("130");
                        String jyzh = js.getAsString("44");
                        PbLog.d("WTCD", record.mWTBH);
                        fieldIndexes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                                buyRequestCode,
                                hqRequestFlag,
                                record.mWTBH,
                                record.mWTSHJ,
                                record.mGDZH,
                                record.mMarketCode,
                                record.mStockCode,
                                record.mXWH,
                                record.mXDXW,
                                jyzh);
                        return;
                    } else {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                    }
                }
            }
        }
    }

    /**
     * Checks that price and count text are not empty. It then sets the side and open/close flags
     * from the market and orderType, and either confirms and sends one order or splits it against
     * the holdings. Nothing happens without a record.
     */
    public final void requestWTClick(int clickViewId) {
        if (stockRecord != null) {
            //更新时间
            PbJYDataManager.getInstance().resetOnlineTime();
            boolean chaidanFlag = false;//拆单标记

            String tabTitle = "";//tab标题
            String dialogTitle = "";//dialog标题
            if (priceEdit.getText().toString().isEmpty()) {
                new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
                return;
            }

            String wtsl = countEdit.getText().toString();

            if (wtsl.isEmpty()) {
                new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托数量").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
                return;
            }

            switch (clickViewId) {
                //买入
                case Btn_WT_BuyOpen:
                    // Stock markets always use flags '0'/'0' for buy and '1'/'0' for sell, and
                    // never split.
                    if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                        tabTitle = "买入";
                        dialogTitle = "确认买入";
                        buySellFlag = '0';
                        openCloseFlag = '0';
                        chaidanFlag = false;
                    } else {
                        // Only Check_QHZD sets chaidanFlag, sending the order through the holdings
                        // split. Example: orderType 200 on a buy gives flags '0' and '0' and the
                        // split path.
                        switch (orderType) {
                            case Check_QHZD:
                                //自动买入开仓
                                tabTitle = "买入开仓";
                                dialogTitle = "确认自动买入开仓";
                                buySellFlag = '0';
                                openCloseFlag = '0';
                                chaidanFlag = true;
                                break;
                            case Check_QHKC:
                                //买入开仓
                                tabTitle = "买入开仓";
                                dialogTitle = "确认买入开仓";
                                buySellFlag = '0';
                                openCloseFlag = '0';
                                chaidanFlag = false;
                                break;
                            case Check_QHPC:
                                //买入平仓
                                tabTitle = "买入平仓";
                                dialogTitle = "确认买入平仓";
                                buySellFlag = '0';
                                openCloseFlag = '1';
                                chaidanFlag = false;
                                break;
                            case Check_QHPJ:
                                //买入平今
                                tabTitle = "买入平今";
                                dialogTitle = "确认买入平今";
                                buySellFlag = '0';
                                openCloseFlag = '2';
                                chaidanFlag = false;
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                //卖出
                case Btn_WT_SellOpen:
                    if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                        tabTitle = "卖出";
                        dialogTitle = "确认卖出";
                        buySellFlag = '1';
                        openCloseFlag = '0';
                        chaidanFlag = false;
                    } else {
                        switch (orderType) {
                            case Check_QHZD:
                                //自动卖出开仓
                                tabTitle = "卖出开仓";
                                dialogTitle = "确认自动卖出开仓";
                                buySellFlag = '1';
                                openCloseFlag = '0';
                                chaidanFlag = true;
                                break;
                            case Check_QHKC:
                                //卖出开仓
                                tabTitle = "卖出开仓";
                                dialogTitle = "确认卖出开仓";
                                buySellFlag = '1';
                                openCloseFlag = '0';
                                chaidanFlag = false;
                                break;
                            case Check_QHPC:
                                //卖出平仓
                                tabTitle = "卖出平仓";
                                dialogTitle = "确认卖出平仓";
                                buySellFlag = '1';
                                openCloseFlag = '1';
                                chaidanFlag = false;
                                break;
                            case Check_QHPJ:
                                //卖出平今
                                tabTitle = "卖出平今";
                                dialogTitle = "确认卖出平今";
                                buySellFlag = '1';
                                openCloseFlag = '2';
                                chaidanFlag = false;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }


            // Single path: in modes 0-2 a price that parses to 0 shows an alert and nothing is
            // sent.
            if (!chaidanFlag) {
                //未拆单
                String price = getOrderPrice(buySellFlag);
                if (activeIndex == 0 || activeIndex == 2 || activeIndex == 1) {
                    //报价
                    float orderPriceValue = PbSTD.StringToValue(price);
                    if (orderPriceValue == 0) {
                        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                        return;
                    }
                }
                orderPrice = price;


                if (marketPrice != null && !marketPrice.isEmpty()) {
                    if (orderPrice.equalsIgnoreCase("市价")) {
                        orderPrice = marketPrice;
                    }
                }

                // With the confirmation setting on (the default) the order waits for the dialog
                // button; off, it goes out at once.
                boolean XH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);

                if (XH) {
                    //点击委托按钮，弹出委托确认框
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    } else {
                        confirmDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    confirmDialog.clear();

                    confirmDialog.setTitle("委托确认").setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, orderPrice, wtsl, null).setOptionJYLX(tabTitle).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(dialogTitle, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //点击委托确认框里的确认按钮
                            sendEntrust();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                } else {

                    submitOrders();
                }
            } else {
                //拆单
                String price = getOrderPrice(buySellFlag);
                if (activeIndex == 0 || activeIndex == 2 || activeIndex == 1) {
                    //报价
                    float orderPriceValue = PbSTD.StringToValue(price);
                    if (orderPriceValue == 0) {
                        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                        return;
                    }
                }
                orderPrice = price;


                if (marketPrice != null && !marketPrice.isEmpty()) {
                    if (orderPrice.equalsIgnoreCase("市价")) {
                        orderPrice = marketPrice;
                    }
                }

                // Split path: the record carries the trade market, trade code, flags, count,
                // price, shareholder account and seat, and is then split into close-today, close
                // and rest.
                PbTradeLocalRecord record = new PbTradeLocalRecord();
                String market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
                String gddm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, "");
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
                String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
                record.mMarketCode = market;
                record.mStockCode = tradeCode;
                record.mMMLB = buySellFlag;
                record.mKPBZ = openCloseFlag;
                record.mWTSL = countEdit.getText().toString();
                record.mWTPrice = orderPrice;
                record.mGDZH = gddm;
                record.mXWH = xwh;
                fillTradeRecords(record);
                boolean XH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
                if (XH) {
                    //组合拆单
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    } else {
                        confirmDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    confirmDialog.clear();
                    showSplitConfirmDialog(record);
                } else {
                    //循环拆单
                    if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
                        submitOrderRecord(mTradeRecordZDWTPJ);
                    }

                    if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
                        submitOrderRecord(mTradeRecordZDWTPC);
                    }

                    if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
                        submitOrderRecord(mTradeRecordZDWT);
                    }

                    if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) <= 0 && Integer.valueOf(mTradeRecordZDWTPC.mWTSL) <= 0 && Integer.valueOf(mTradeRecordZDWT.mWTSL) <= 0) {
                        submitOrderRecord(record);
                    }
                }
            }
        }
    }

    /**
     * A split size of 0 or below, or one at or above the volume, sends one order whose code goes
     * into slot 10. Otherwise it sends batches, e.g. size 5 and 12 lots give 5, 5 and 2, pausing
     * m_wtIntervalTime ms after each one.
     */
    public void requestWTWithFlag(PbTradeLocalRecord record, boolean needRecord) {

        int chaidan = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);

        String wtslInt = record.mWTSL;

        int wtsl = PbSTD.StringToInt(wtslInt);

        String marketCode = record.mMarketCode;
        String tradeCode = record.mStockCode;

        if (chaidan <= 0 || chaidan >= wtsl) {
            //无需拆单时，委托数量全部委托
            char marketOrderType = PbJYDefine.POBO_TRADE_TC_GFD;
            char volumOrderType = PbJYDefine.POBO_TRADE_VC_AV;
            if (needRecord) {
                fieldIndexes[10] = PbJYDataManager.getInstance().Request_WT(-1,
                        buyRequestCode,
                        hqRequestFlag,
                        marketCode,
                        tradeCode,
                        record.mMMLB,
                        record.mKPBZ,
                        record.mWTSL,
                        record.mWTPrice,
                        record.mGDZH,
                        record.mXWH,
                        record.mBDFlag,
                        record.mSJType,
                        '2',
                        marketOrderType,
                        volumOrderType,
                        '1',
                        "0",
                        record.mTBBZ,
                        "2");
            }
            showProgress();
            return;
        }

        int requestNum = 0;
        // Only with needRecord are the batch codes kept, so the handler can count their replies.
        if (needRecord) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
        }
        while (wtsl > 0) {
            char marketOrderType = PbJYDefine.POBO_TRADE_TC_GFD;
            char volumOrderType = PbJYDefine.POBO_TRADE_VC_AV;
            int wt_requestCode;
            if (wtsl > chaidan) {
                requestNum = chaidan;
            } else {
                requestNum = wtsl;
            }

            wtsl -= requestNum;

            wt_requestCode = PbJYDataManager.getInstance().Request_WT(-1,
                    buyRequestCode,
                    hqRequestFlag,
                    marketCode,
                    tradeCode,
                    record.mMMLB,
                    record.mKPBZ,
                    PbSTD.IntToString(requestNum),
                    record.mWTPrice,
                    record.mGDZH,
                    record.mXWH,
                    record.mBDFlag,
                    record.mSJType,
                    '2',
                    marketOrderType,
                    volumOrderType,
                    '1',
                    "0",
                    "2");
            if (needRecord) {
                mWTRequestCodeArray.add(wt_requestCode);
            }

            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        showProgress();
    }

    /**
     * Shows the empty-value text in all quote labels, zeroes counters and the price step, restores
     * the default price and count, and clears the holdings selection, deals and trend.
     */
    public void resetHQViews() {
        autoScaleText.setText(getResources().getString(R.string.IDS_QH_NULL));
        autoScaleText.setTextColor(PbViewTools.getColor(0));

        availableTextView.setText(getResources().getString(R.string.IDS_QH_NULL));
        availableTextView.setTextColor(PbViewTools.getColor(0));

        buyPriceText.setText(getResources().getString(R.string.IDS_QH_NULL));

        availableFundsView.setText(getResources().getString(R.string.IDS_QH_NULL));
        holdingValueView.setText(getResources().getString(R.string.IDS_QH_NULL));

        bottomPriceText.setText(getResources().getString(R.string.IDS_QH_NULL));

        stopRequestKMSLTimer();
        resetSegmentCounters();
        refreshOrderLimits();

        priceStep = 0;
        dirLabel.setText("");
        maxVolumeView.setText("");

        setInitPriceAndVolume();

        if (ccView != null) {
            ccView.resetCurrentIndex();
        }

        clearGoldMxData();
        clearTrendData();
    }
    public PbAutoScaleTextView autoScaleTextView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Returning false leaves the flipper's normal touch handling in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * 默认的价格和手数
     */
    public final void setInitPriceAndVolume() {
        // The saved mode indexes sKjbjTypesSH, so it must lie inside that array;
        // setPriceEditContent then maps the label back to a mode.
        activeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderMode_XH", 0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_XH", false);
        addNumText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_XH", 1)));
        addNumAltText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_XH", 1)));
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[activeIndex]);
        updateOrderPriceBtn();

        int count = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);
        countEdit.setText(String.valueOf(count));
    }

    /**
     * Finds text in sKjbjTypesSH. When found, activeIndex becomes the mode at that position in
     * sKjbjModeSH; empty or unknown text means a typed price (-1).
     */
    public void setPriceEditContent(String text) {
        String content = text;

        String[] priceModes = PbQqSJPopWindow.sKjbjTypesSH;
        int index = PbSTD.IsHave(priceModes, text);
        if (!content.isEmpty() && index >= 0) {
            activeIndex = PbQqSJPopWindow.sKjbjModeSH[index];
        } else {
            activeIndex = -1;
        }

        // a custom price has no preset mode to append the suffix to
        if (chaoYiEnabled && activeIndex >= 0) {
            content = priceModes[activeIndex];
            content = content.substring(0, content.length() - 1) + "超一";
        }

        priceEdit.setText(content);
    }

    /**
     * Closes any earlier dialog, clears autoRefresh, shows the loading dialog and starts a timeout
     * of getWtTimeout() seconds. Example: 30 gives 30000 ms, then a further 500 ms on the handler.
     */
    public void showProgress() {
        dissmissProgress();
        autoRefresh = false;

        if (dialog == null) {
            dialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            dialog.setContentView(R.layout.pb_send_loading);
            dialog.setCancelable(false);
        }
        m_statusDialog = dialog;
        dialog.show();

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {

                        // isDestroyed needs API 17, hence the annotation.
                        @TargetApi(17)
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                // Only when no reply has set autoRefresh by then is a -2000
                                // message dispatched for the current account.
                                if (!autoRefresh) {
                                    handler.dispatchNetMsg(-2000,
                                            mOwnerId,
                                            mReceiverId,
                                            PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500L);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Each data row rewrites the same label pairs, so the last row's values stay; a row with an
     * empty value shows "--".
     */
    public final void updateZJDetailViews() {
        if (moneyData == null) {
            return;
        }
        JSONArray jArr = (JSONArray) moneyData.get("data");
        if (jArr != null) {
            int count = jArr.size();
            for (int i = 0; i < count; i++) {
                JSONObject json = (JSONObject) jArr.get(i);
                for (int j = 0; j < zjRecordList.size(); j++) {
                    PbTradeZJRecord record = zjRecordList.get(j);
                    TextView labelView = labelViews[j];
                    TextView labelTV = labelTextViews[j];
                    labelView.setText(record.mTitle + ":");
                    // The first step value is the main field and the second the backup field.
                    String value = PbTradeData.GetFieldValueStringWithBackup(record.mStepVaules[0], record.mStepVaules[1], json);
                    if (value == null || value.isEmpty()) {
                        labelTV.setText("--");
                    } else {
                        labelTV.setText(value);
                    }
                }

            }
        } else {
            amountLabel.setText("--");
            availableLabel.setText("--");
        }

    }

    /**
     * true reloads holdings, adds deal volumes, gives ccView a clone, and asks for funds and a new
     * subscription; false only tells ccView to redraw. Without ccView nothing happens.
     */
    public void updateChiCang(boolean refreshHQ) {
        if (ccView != null) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }

            if (refreshHQ) {
                holdStockData = tradeData.GetHoldStock();
                if (holdStockData == null) {
                    return;
                }
                detailHoldListJustMSSL();
                // Passes a clone, so the view's copy and holdStockData can change independently.
                ccView.updateData((JSONObject) holdStockData.clone());
                requestMoney();

                subscribeHq(null, null);
            } else {
                ccView.notifyDataSet();
            }
        }
    }

    /**
     * 请求切换期权数据
     */
    public void updateDataOfCurrentOption(boolean isClearData, PbCodeInfo newCode) {
        //初始化选中的委托价格
        if (!isClearData) {
            // Unless clearing, the saved price mode and one-step setting are restored and the
            // matching label is shown.
            int currentVal = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "DefaultOrderMode_XH", 0);
            activeIndex = currentVal;
            chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "DefaultOrderMode_CHAOYI_XH", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[currentVal]);
        }
        if (newCode != null) {
            PbStockRecord hqData = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_Other().getData(hqData,
                    newCode.MarketID, newCode.ContractID, false)) {
                this.stockRecord = hqData;
            } else {
                // On a cache miss loadStockRecord first sets stockRecord to null, so a contract
                // found nowhere leaves it null.
                loadStockRecord(newCode);
            }
            // Requests go out only when a record was found, but the KMSL timer call runs either
            // way.
            if (!isClearData) {
                if (this.stockRecord != null) {
                    String TypeName = this.stockRecord.ContractName;
                    contractInput.setText(TypeName, 0.0);
                    requestTick();
                    requestTrend();
                    subscribeHq(newCode, null);
                }
                startRequestKMSLTimer(100L);
            }
        }
    }

    /**
     * Without a record both labels show "----". Mode 0 shows fields 73 and 72, mode 1 field 5
     * twice, mode 2 fields 72 and 73; a typed price shows the order price in both.
     */
    public void updateOrderPriceBtn() {
        if (stockRecord == null) {
            bidPriceText.setText("----");
            askPriceText.setText("----");
            return;
        }
        String mPriceBuyStart = "";
        String mPriceSellStart = "";
        if (!chaoYiEnabled) {
            if (activeIndex == 0) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 73);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 72);
                bidPriceText.setText(mPriceBuyStart);
                askPriceText.setText(mPriceSellStart);
            } else if (activeIndex == 1) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 5);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 5);
                bidPriceText.setText(mPriceBuyStart);
                askPriceText.setText(mPriceSellStart);
            } else if (activeIndex == 2) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 72);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 73);
                bidPriceText.setText(mPriceBuyStart);
                askPriceText.setText(mPriceSellStart);
            } else if (activeIndex == -1) {
                //客户输入的金额
                String orderPrice = getOrderPrice(buySellFlag);
                if (TextUtils.isEmpty(orderPrice)) {
                    orderPrice = getResources().getString(R.string.IDS_Null);
                }
                bidPriceText.setText(orderPrice);
                askPriceText.setText(orderPrice);
            }
        } else {
            // With the one-step, the first label moves up and the second down by priceStep; an
            // empty quote shows "--" and "----" stays as it is.
            if (activeIndex == 0) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 73);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 72);
            } else if (activeIndex == 1) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 5);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 5);
            } else if (activeIndex == 2) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 72);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 73);
            }
            if (mPriceBuyStart.isEmpty()) {
                mPriceBuyStart = "--";
            } else if (!mPriceBuyStart.equalsIgnoreCase("----")) {
                mPriceBuyStart = PbViewTools.getPriceByStep(mPriceBuyStart, priceStep, true, stockRecord.PriceDecimal);
            }
            if (mPriceSellStart.isEmpty()) {
                mPriceSellStart = "--";
            } else if (!mPriceSellStart.equalsIgnoreCase("----")) {
                mPriceSellStart = PbViewTools.getPriceByStep(mPriceSellStart, priceStep, false, stockRecord.PriceDecimal);
            }

            bidPriceText.setText(mPriceBuyStart);
            askPriceText.setText(mPriceSellStart);
        }
        refreshOrderLimits();
    }


    public final void updateZJData() {
        if (moneyData == null) {
            moneyData = new JSONObject();
        }
        // The preceding empty object is always replaced by GetMoney(), so moneyData may end up
        // null. updateZJDetailViews handles that case.
        moneyData = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * Clears the shared global deal list as well, then redraws the deal view with the empty list.
     */
    public final void clearDealList() {
        dealRecords.clear();
        cjListData.clear();
        if (goldMxView != null) {
            goldMxView.updateData(cjListData);
        }
    }

    /**
     * Clears the shared global trend list, then redraws the trend view.
     */
    public final void clearTrendList() {
        trendRecords.clear();
        if (trendLineFrame != null) {
            trendLineFrame.updateAllView();
        }
    }

    public void updateKMSLView(int[] kmslResult) {

    }

    public final void stopRequestKMSLTimer() {

    }

    @Deprecated
    public final void startRequestKMSLTimer(long delay) {

    }

    @Deprecated
    public final void refreshOrderLimits() {

    }

    @Deprecated
    @Nullable
    public final String getAvailableVolume(PbCodeInfo codeInfo, JSONArray holdStock) {
        // Returns null for null input. Each holdings row with the same code and a market text
        // equal to the numeric MarketID replaces the result, so the last match wins.
        if (holdStock == null || codeInfo == null) {
            return null;
        }
        String cid;
        String mid;
        String availVolume = "0";
        for (int index = 0; index < holdStock.size(); index++) {
            JSONObject specHoldStock = (JSONObject) holdStock.get(index);

            cid = specHoldStock.getAsString("63");
            mid = specHoldStock.getAsString("54");
            if (cid.equalsIgnoreCase(codeInfo.ContractID) &&
                    mid.equalsIgnoreCase(String.valueOf(codeInfo.MarketID))) {
                availVolume = specHoldStock.getAsString("137");

                String jsPriceStr = specHoldStock.getAsString("112");
                float jsPrice = PbSTD.StringToValue(jsPriceStr);
                boolean isMarketOrder = jsPrice == 0;
                String directionStr = specHoldStock.getAsString("742");
                char direction = directionStr != null ? directionStr.charAt(0) : '2';
                boolean isSell = direction == '2';
                // The sentinel is replaced by field 135 minus the frozen volume, floored at 0.
                // Example: 8 and 3 give "5".
                if (availVolume.equalsIgnoreCase("-99999999")) {
                    int djslCount;
                    if (!isSell) {
                        djslCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(cid,
                                mid, isMarketOrder, 0);
                    } else {
                        djslCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(cid,
                                mid, isMarketOrder, 0);
                    }
                    String applyingStr = specHoldStock.getAsString("135");
                    int applying = Integer.valueOf(applyingStr);
                    applying = applying - djslCount;
                    applying = applying < 0 ? 0 : applying;
                    availVolume = PbSTD.IntToString(applying);
                }
            }
        }
        // "0", including the no-match case, becomes "".
        if (availVolume.equalsIgnoreCase("0")) {
            availVolume = "";
        }
        return availVolume;
    }

    /**
     * Shows the clear icon while the contract box has text, keeps the cursor at the end, and drops
     * the current contract when its name is edited.
     */
    public class OptionTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView valueText;
        public String origString;

        public OptionTextWatcher(EditText editText, TextView textView) {
            this.editText = editText;
            this.valueText = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The text before the change is kept so afterTextChanged can tell whether the shown
            // name was edited.
            origString = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // INVISIBLE keeps the icon's space in the layout while hiding it.
            if (s.length() > 0) {
                clearImageView.setVisibility(View.VISIBLE);
            } else {
                clearImageView.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // The cursor moves to the end after each change.
            int position = editText.getText().length();
            editText.setSelection(position);
            // the contract name was edited away from the current record: drop the current selection
            if (origString != null && !origString.isEmpty() &&
                    origString.length() != editText.length()
                    && currentCodeInfo != null
                    && stockRecord != null
                    && stockRecord.ContractName.equals(origString)) {
                selectedCodeInfo = currentCodeInfo;
                currentCodeInfo = null;
                stockRecord = mStockRecord = null;
                PbXHTradeOrderFragment.this.resetHQViews();
            }
        }

    }
}
