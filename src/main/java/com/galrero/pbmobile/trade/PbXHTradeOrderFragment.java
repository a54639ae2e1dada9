package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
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

public class PbXHTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * These button codes (100, 101) sit below the 200-range check codes, so the two sets cannot
     * collide.
     */
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellOpen = 101;
    /**
     * The float literal is 0.0F, so comparisons against it use float, not double, precision.
     */
    public static final float defaultPrice = 0.0F;
    public static final int Check_GPMC          = 205;		//股票卖出
    public static final int Check_GPMR          = 204;		//股票买入
    public static final int Check_QHKC          = 201;		//开仓委托
    public static final int Check_QHPC          = 202;		//平仓委托
    public static final int Check_QHPJ          = 203;		//平今委托
    /**
     * The futures order codes run 200–203 and the stock codes 204–205. Keep new codes outside both
     * ranges so a value still shows which side it belongs to.
     */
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
     * The numeric order here differs from the list above: DSJ=0, ZXJ=1, GDJ=2. Code that compares
     * or stores the mode uses these numbers, not the order of the declarations.
     */
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;
    public RadioGroup orderTypeGroup;
    //买卖、开平的标识
    public char buySellFlag;
    public RadioGroup buyGroup;
    public char openCloseFlag;
    public ArrayList<PbStockSearchDataItem> searchResultList;
    public ArrayList<PbStockSearchDataItem> searchHistory;
    public ArrayList<PbTrendRecord> trendRecordList;
    public PbAutoCompleteTextView codeInputView;
    public ArrayList<PbDealRecord> dealRecordList;
    public ImageView arrowImageView;
    public ArrayList<PbCJListData> cjListData;
    public PbQHOrderCountKeyBoard countKeyBoard;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public ArrayList<RadioButton> radioButtonList;
    public PbStockDigitKeyBoard digitKeyBoard;
    public ArrayList<Integer> segmentTitleIds;
    public PbStockZMKeyBoard zmKeyBoard;
    public ViewFlipper viewFlipper;
    public int currentQuantity;
    public JSONObject jsonData;
    public int[] fieldIndexes;
    public ArrayList<PbTradeZJRecord> zjRecordList;
    public TextView bidPriceText;
    public TextView askPriceText;
    public PbCodeInfo codeInfo;
    public TextView amountLabel;
    public PbAlertDialog alertDialog;
    public TextView firstLabel;
    public TextView[] labelTextViews;
    public PbModuleObject moduleObject;
    public TextView[] valueTextViews;
    public PbTradeRequestService tradeRequestService;
    public EditText priceEdit;
    public int hqRequestFlag;
    public EditText countEdit;
    public int dealListLimit;
    public PbXhCCView ccView;
    public int[] positionInfo;
    public PbXhKCView kcView;
    public JSONArray payloadArray;
    public PbGoldMxView goldMxView;
    public JSONObject holdStockData;
    public PbTrendLineFrame trendLineFrame;
    public JSONObject holdStockData2;
    public PbXhSelfView selfView;
    public PbXhFiveView fiveView;
    public TextView addNumText;
    public PbAutoScaleTextView autoScaleText;
    public TextView addNumAltText;
    public TextView maxVolumeView;
    public TextView dirLabel;
    public TextView availableVolumeView;
    public TextView priceTypeView;
    public PbAutoScaleTextView buyPriceText;
    public View buyPanel;
    public PbAutoScaleTextView bottomPriceText;
    public View countSection;
    public TextView availableTextView;
    public View quickPanel;
    public PbAutoScaleTextView availableFundsView;
    public View footerView;
    public PbAutoScaleTextView holdingValueView;
    public RadioGroup gpViewChooseGroup;
    public TextView avgPriceTextView;
    public RadioGroup klineSegmentGroup;
    public TextView tradeMessageView;
    public PbTradeLocalRecord mTradeRecordKJFS;        //快捷反手记录
    public PbTradeLocalRecord mTradeRecordQBPC;        //全部平仓记录
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public View mView;
    public int mViewSwitcherIndex;
    public ArrayList<Integer> mWTRequestCodeArray;
    public RadioButton buyRadio;
    public RadioButton sellRadio;
    public RadioButton limitRadio;
    public PbAlertDialog confirmDialog;
    public View bottomPanel;
    public Dialog dialog;
    public View addAmountBtn;
    public String orderPrice;
    public String tradeMessage;
    public int futuresTypeCode = 1000;
    /**
     * This is 1001, one above futuresTypeCode, so the two codes stay distinct when both are
     * compared against the same value.
     */
    public int cancelRequestCode = 1001;
    /**
     * This starts equal to futuresTypeCode (both 1000), so a new fragment begins in that mode
     * until something reassigns it.
     */
    public int currentMode = 1000;
    /**
     * This is the default precision (two places) until something assigns another value.
     */
    public int decimalPlaces = 2;      // 默认小数点后两位
    public int defaultMode = 1;
    //前次选择委托
    public int orderType = Check_QHZD;
    /**
     * The stock-side default is the buy code (204). Stock codes sit at 204–205, above the futures
     * codes at 200–203, so one int can tell the two sides apart.
     */
    public int stockOrderType = Check_GPMR;
    /**
     * These final fields have no initializer, so every constructor must assign each of them
     * exactly once, or the class will not compile.
     */
    public final int modeOne;
    public final int modeTwo;
    public final int closeTabCode;
    public final int buyTabCode;
    public final int sellTabCode;
    public final int orderTabCode;
    public String[] tabTitles;
    public PbCodeInfo currentCodeInfo;
    public PbStockRecord stockRecord;
    public float priceStep;
    public int defaultLimitIndex;
    public boolean chaoYiEnabled;
    public int mZJRequestCodeIndex;
    public int currentViewIndex;
    public Timer countdownTimer;
    public boolean autoRefresh;
    public Timer refreshTimer;
    public long lastRefreshTime;
    public Timer holdStockTimer;
    public boolean entrustDialogDisabled;
    public PbHandler handler;
    public View.OnClickListener altClickListener;
    public View.OnClickListener digitClickListener;
}
