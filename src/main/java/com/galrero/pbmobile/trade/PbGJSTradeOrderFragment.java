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

/**
 * Trade order screen: the fragment itself receives clicks, radio-group changes, list item clicks
 * and touches, so one handler per listener type must tell its sources apart by view id.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {

    /**
     * Position-state codes: NO_IN_CC is 0, buy is 1, sell is 2 and both is 3, so ALL_IN_CC equals
     * BUY_IN_CC plus SELL_IN_CC.
     */
    public static final int ALL_IN_CC = 3;
    public static final int BUY_IN_CC = 1;

    /**
     * Order button ids sit at 100 and up and check types at 200 and up, so a single integer can
     * name either without clashing.
     */
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellOpen = 101;
    /**
     * Check_XHZd (200) and Check_YQZD (203) each come just before their own buy/sell or open/close
     * pair; keep each group contiguous if values are added.
     */
    public static final int Check_XHBuy = 201;
    public static final int Check_XHSell = 202;
    public static final int Check_XHZd = 200;
    public static final int Check_YQKC = 204;
    public static final int Check_YQPC = 205;
    public static final int Check_YQZD = 203;

    /**
     * All three open/close constants are 0x00, so comparing against them cannot tell open, close
     * and close-today apart.
     */
    public static final int KP_KC = 0x00;
    public static final int KP_PC = 0x00;
    public static final int KP_PJ = 0x00;

    public static final int NO_IN_CC = 0;

    /**
     * PC_WUCANGWEI (0) is the no-position case; 1 and 2 are one-sided and 3 covers holdings on
     * both sides.
     */
    public static final int PC_BUY = 1;
    public static final int PC_SELL = 2;
    public static final int PC_SUOCANG = 3;
    public static final int PC_WUCANGWEI = 0;

    /**
     * Price modes are 0, 1 and 2, matching priceMode, which starts at 0.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;

    public static final int SEARCH_POP_SCREEN_ITEM_COUNT = 5;
    public static final int SELL_IN_CC = 2;
    public static final String TAG = "PbGJSTradeOrderFragment";
    public static final int TodayPast_IN_CC = 12;
    public static final String CHAO_YI = "\u8d85\u4e00";

    public static final int VIEW_CC = 1;
    public static final int VIEW_KC = 2;
    public static final int VIEW_WD = 0;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;

    /**
     * Single-bit masks: MASK_ALL is 0x01 | 0x02 | 0x04 = 0x07, so every bit test against MASK_ALL
     * matches any of the three.
     */
    public static final int MASK_BIT_LOW = 0x01;
    public static final int MASK_BIT_MID = 0x02;
    public static final int MASK_BIT_HIGH = 0x04;
    public static final int MASK_ALL = 0x07;
    /**
     * 0x0A and 0x0B both lie above MASK_ALL, so these flags never overlap the low three bits.
     */
    public static final int FLAG_EXTRA_LOW = 0x0A;
    public static final int FLAG_EXTRA_HIGH = 0x0B;

    public TextView limitDownText;
    public JSONObject dealedData;
    public PbAutoScaleTextView autoScaleLabel;
    public JSONObject drwtData;
    public ImageView clearOptionView;
    public JSONObject drcjData;
    public TextView lowPriceText;
    public JSONObject holdStock;
    public TextView stopPriceText;
    public JSONArray dataArray;
    public View arrowImage;
    public TextView buyOpenView;
    public JSONObject holdStockCopy;
    public TextView availableCashTextView;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView floatProfitView;
    public TextView buyCloseCountView;
    public TextView buyOpenCountView;
    public TextView buyEnableView;
    public TextView buyPingEnableView;
    public TextView limitLabel;
    public TextView stopLabel;
    public TextView buyPriceText;
    public TextView priceTypeText;
    public TextView[] labelViews;
    public TextView clearHintView;
    public TextView[] textViews;
    public TextView contractCodeView;
    public double currentPrice;
    public Dialog progressDialog;
    public TextView buyAddNumText;
    public TextView countStatus;
    public String orderPrice;
    public View openPriceView;
    public PbQHOrderCountKeyBoard orderCountKeyboard;
    public PbAlertDialog alertDialog;
    public EditText priceEdit;
    public PbQQCodePriceKeyBoard priceKeyboard;
    public EditText amountEdit;
    public PbStockDigitKeyBoard digitKeyBoard;
    public EditText stopLossEdit;
    public PbStockZMKeyBoard zmKeyBoard;
    public EditText codeEdit;
    /**
     * Held as chars rather than ints, so these compare against character codes.
     */
    public char buySellFlag;
    public View addPriceView;
    public char openCloseFlag;
    public View addAmountView;
    public View buyInOpenView;
    public String marketPriceText;
    public View digitPad;
    public View bottomBarView;
    public RadioGroup orderModeGroup;
    public int selectedIndex;
    public RadioButton modeButtonLeft;
    public int marketPageId;
    public RadioButton modeButtonRight;
    public PbModuleObject moduleObject;
    public View optionsPanel;
    public PbModuleObject moduleObject2;
    public View buyPanelView;
    public TextView countLabel;
    public TextView buyPingView;
    public RadioGroup priceModeGroup;
    public RadioGroup viewModeGroup;
    public int[] optionIds;
    public RadioButton viewTabFirst;
    public ArrayList<PbTrendRecord> trendRecords;
    public RadioButton viewTabSecond;
    public ArrayList<PbDealRecord> dealRecords;
    public RadioButton viewTabThird;
    public ArrayList<PbCJListData> cjListRecords;

    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;

    public ImageView switchArrowView;
    public LinearLayout contentLayout;
    public PbAlertDialog confirmDialog;
    public ViewFlipper viewFlipper;
    public ArrayList<PbStockSearchDataItem> searchItems;
    public ArrayList<PbStockSearchDataItem> searchResultItems;
    public PbQqSJPopWindow priceSetPopup;
    public ArrayList<PbCodeInfo> codeInfoList;
    public PbGoldHYPopWindow goldPopWindow;
    public int selectedCodeIndex;
    public PbQhCCView ccView;
    public PbCodeInfo lastCodeInfo;
    public PbQhMxView detailView;
    public PbGjsKCView kcView;
    public PbGJSTrendFiveView trendFiveView;
    public PbTrendLineFrame trendLineFrame;
    public PbGjsSelfView gjsSelfView;
    public int[] textViewIds;
    public ImageView indicatorImage;

    /**
     * Both count step and lower bound start at one, so a quantity never steps below one unit.
     */
    public int orderCountStep = 1;
    public boolean autoRefresh = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentRecord = null;
    public boolean mbFok = false;
    public boolean mbFak = false;
    public int priceMode = 0;
    public int spotCheckType = Check_XHBuy;
    public int deferredCheckType = Check_YQZD;
    /**
     * 0.0001 is a float, which cannot represent it exactly; repeated addition of this step drifts,
     * so round to decimalDigits (2 by default) when displaying.
     */
    public float priceStep = 0.0001f;
    /**
     * Starts as MASK_BIT_HIGH (4) and MASK_BIT_LOW (1) respectively.
     */
    public int flagMask = 4;
    public int flagBit = 1;
    /**
     * -1 means no list row has been selected yet.
     */
    public int lastSelectedPosition = -1;
    public int decimalDigits = 2;
    /**
     * Starts on the second flipper page (index 1), the same as defaultViewIndex.
     */
    public int mViewSwitcherIndex = 1;
    public boolean chaoYiMode = false;

    /**
     * Timers start null; each must be cancelled and nulled when its screen stops, or its task
     * keeps running after the fragment is gone.
     */
    public Timer timer = null;
    public Timer kmslTimer = null;
    public Timer countdownTimer = null;
    public int countdownSeconds = 0;
    public Timer holdStockTimer = null;
    public long holdStockPeriod = 0L;

    public int pendingCount = 0;
    public int pageSize = 25;
    // Remaining-item threshold: page size minus five
    public int pageLoadThreshold = 25 - 5;
    /**
     * -1 marks that no request is outstanding.
     */
    public int pendingRequestCode = -1;
    /**
     * Stays true while a further page is being fetched, so scrolling cannot start a second fetch
     * for the same page.
     */
    public boolean loadingMore = false;
    public int amountStep = 1;
    public int minAmount = 1;
    /**
     * Start and end indexes of the rows currently shown; both are 0 when the list is empty.
     */
    public int listStartIndex = 0;
    public int listEndIndex = 0;
    public int visibleRowCount = 15;
    public int defaultViewIndex = 1;
    public boolean isSupportDFDS = true;

}
