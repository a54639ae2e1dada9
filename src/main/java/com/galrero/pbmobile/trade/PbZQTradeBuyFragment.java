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

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener, View.OnTouchListener,PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener
{
    public static final String TAG = "PbGPTradeBuyFragment";

    public static final String FILENAME_ZQ_SEARCH_HISTORY = "pb_zq_searchhistory.dat";
    /**
     * The upper limit on how many search result entries are kept.
     */
    public static final int MAX_COUNT_SEARCH_RESULT = 100;

    /**
     * Each view constant has its own value from 0 to 6, so any one of them picks out a single
     * view.
     */
    public static final int VIEW_WD = 0;
    public static final int VIEW_CC = 1;
    public static final int VIEW_KC = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;
    public static final int VIEW_FZ = 5;
    public static final int VIEW_KR = 6;

    /**
     * The plain buy/sell codes 0 and 1 sit apart from the 100-based open/close codes, so one int
     * can carry either kind without a clash.
     */
    public static final int Btn_WT_Buy = 0; //委托买入
    public static final int Btn_WT_Sell = 1; //委托卖出

    public static final int Btn_WT_BuyOpen = 100; //委托买入开仓
    public static final int Btn_WT_SellClose = 101; //委托卖出平仓
    public static final int Btn_WT_SellOpen = 102; //委托卖出开仓
    public static final int Btn_WT_BuyClose = 103; //委托买入平仓
    /**
     * Shares the value 104 with Btn_WT_Buy2Open, so Java will not accept both as case labels in
     * one switch, and a value of 104 cannot tell them apart.
     */
    public static final int Btn_WT_All = 104;
    /**
     * Same value as Btn_WT_All. The open/close codes run from 100 to 105, clear of the plain
     * buy/sell codes 0 and 1.
     */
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
    public int[] requestIds;
    public LinearLayout priceRowLayout;
    public RadioButton radio5;
    public ArrayList<PbTrendRecord> trendRecords;
    public LinearLayout amountRowLayout;
    public RadioButton radioOption0;
    public RelativeLayout chooseAccountLayout;
    public RadioButton radioOption1;
    public PbAlertDialog alertDialog;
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
    public PbQqSJPopWindow priceTypePopWindow;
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
    public JSONObject buyableStockData;
    public TextView changeRateView;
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
    public ArrayList<PbGdzhData> gdzhList;
    public View profit_bar;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView labelTotalAssets;
    public TextView valueTotalAssets;
    public EditText priceEdit;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public EditText amountEdit;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public LinearLayout buttonContainer;
    public PbStockDigitKeyBoard digitKeyBoard;
    public TextView historyTitleView;
    public PbStockZMKeyBoard zmKeyBoard;
    public PopupWindow accountPopup;
    public ListView fastSearchListView;
    public TextView popTv;
    public ListView historyListView;
    public TextView labelBalance;
    public TextView mQuiteCodeTopPrice;
    public TextView mBtnBuySell;
    public LinearLayout mBtnBuySellBtnPar;
    public char mMMLB;
    public int mOwner;
    public PbAutoScaleTextView mPriceTextview;
    public int mReceiver;
    public RadioGroup mRzRqBuyChoose;
    public RadioGroup mRzRqSellChoose;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;
    public TextView balance;
    public PbZQTradeSearchAdapter searchAdapter;
    public TextView cashDeposit;
    public PbZQTradeSearchAdapter historyAdapter;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public ArrayList<PbStockSearchDataItem> allStockItems;
    public TextView withdrawCash;
    public ArrayList<PbStockSearchDataItem> searchResults;
    public TextView netAssetValue;
    public ArrayList<PbStockSearchDataItem> historyItems;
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
    public boolean mIsBuyOrSellView = true;
    public int pageIndex = 0;
    public boolean dataLoaded = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public boolean searchActive = false;
    /**
     * Kept in step with priceDecimals. A step of 0.01 has two decimal places, so both must change
     * together; for example, 0.001 would need 3.
     */
    public float priceStep = 0.01f;
    public int priceDecimals = 2;
    /**
     * Starts at 100, so a quantity such as 350 is not a whole multiple of it (3 × 100 + 50).
     */
    public int volumeUnit = 100;
    /**
     * Starts at -1, which is below every list index, so no row counts as chosen at the start.
     */
    public int selectedIndex = -1;
    /**
     * Starts as 2, the value of PRICE_MODE_GDJ. It must stay within the PRICE_MODE_* values 0 to
     * 2.
     */
    public int priceMode = 2;
    public int mViewSwitcherIndex = 0;
    /**
     * The Timer fields start as null, meaning no timer is running yet. Check for null before
     * cancelling one.
     */
    public Timer refreshTimer = null;
    public Timer countdownTimer = null;
    public long lastRefreshTime = 0;
    /**
     * Starts at -1 for the same reason as selectedIndex: no position is chosen at the start.
     */
    public int selectedPosition = -1;
    public boolean needRefreshBuySell = false;
    /**
     * The buy kinds are 0 to 2 and the sell kinds are 3 to 5, so a single number shows both the
     * kind and its side.
     */
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    /**
     * Starts at 0, the same as ZQRQ_PTMR. It should only hold one of the buy kinds, 0 to 2.
     */
    public int mCurrentRZRQBuyType = 0;
    /**
     * Starts at 3, the same as ZQRQ_PTMC. It should only hold one of the sell kinds, 3 to 5.
     */
    public int mCurrentRZRQSellType = 3;
    public boolean firstLoad = true;
    public Timer estimateTimer = null;
}
