/*
 * Runs a quick-order panel for one contract. builder() inflates a full-screen dialog with a price
 * field, a volume field and a custom price keyboard. The setters fill in the quote record, the
 * account data and the direction, and show() registers mHandler and asks for the account's
 * holdings. A confirmed form goes through showOrderConfirm or onCheckFinished into submitOrder,
 * which calls requestQQWT, requestQHWT or requestGJSWT by login type and may split large orders by
 * limits kept in static preference maps. requestZDWTDirecty and requestSpotZDWTDirecty skip the
 * form: they split a default order against holdings into close-today, close and open parts,
 * confirm them in showZDWTConfirm and send them through submitLocalRecord, while replies come back
 * to mHandler matched by stored request codes.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements View.OnClickListener for its own widgets and ProfitCheckManager.AfterCheck so
 * requestWTDirecty can pass itself to startPriceCheck. All fields are public. Most state belongs
 * to one instance, but the five preference-backed maps are static and shared by every instance.
 */
public class PbQuickTradeDialog implements View.OnClickListener, ProfitCheckManager.AfterCheck {
    /**
     * Button codes passed to showOrderConfirm, which turns them into (mMMLB, mKPBZ) pairs: BuyOpen
     * gives ('0','0'), SellOpen ('1','0'), SellClose ('1','1') and BuyClose ('0','1').
     */
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellOpen = 101;
    public static final int Btn_WT_SellClose = 102;
    public static final int Btn_WT_BuyClose = 103;

    /**
     * Message code that mHandler answers by calling showSoftInputMethod on the price field.
     */
    public static final int MSG_SHOW_INPUT = 10001;
    //价格类型名称及对应的取值
    public static final String[] PRICE_TYPE_NAMES = {"对手价", "最新价", "挂单价"};
    /**
     * Index-aligned with PRICE_TYPE_NAMES. setPriceEditContent finds a name's index and stores the
     * value at the same index in mPriceType, and setInitPriceAndVolume maps back the other way, so
     * both arrays must keep the same order and length.
     */
    public static final int[] PRICE_TYPE_VALUES = {0, 1, 2};

    //各交易类型的自动撤单时间
    public static HashMap<String, Integer> sZDCDTimeMap;
    //各交易类型的拆单数量
    public static HashMap<String, Integer> sChaiDanNumMap;
    //各交易类型的默认委托数量
    public static HashMap<String, Integer> sDefaultVolumeMap;
    //各交易类型的默认价格类型及是否超价
    public static HashMap<String, Integer> sDefaultPriceModeMap;
    /**
     * Per login type, whether the opposite-side price is moved one step. The direct-order paths
     * read it through getPriceByType, while getWTPrice reads the preference itself on each call,
     * so a settings change reaches the form at once but reaches these paths only after initConfig
     * runs again.
     */
    public static HashMap<String, Boolean> sDefaultChaoYiMap;
    public static Runnable sDelayRunnable;

    public Context context;
    /**
     * Default display of the window manager; builder() sizes the root layout to its full width and
     * height.
     */
    public Display display;
    public View rootView;
    public Dialog dialog;
    public int moduleId;
    public int pageId;
    /**
     * Filled in the constructor by queryModule with the module registered as "PbModuleHQ".
     */
    public PbModuleObject moduleObject;

    //控件
    public LinearLayout mParentLayout;
    public TextView mContractText;
    public TextView mBuyPriceText;
    public TextView mSellPriceText;
    public ImageView mCloseImage;
    public ImageView mRefreshImage;
    public EditText mPriceEdit;//委托的价格
    public EditText mAmountEdit;//委托的数量
    public ImageView mFokImage;
    public ImageView mPriceAddImage;
    public ImageView mPriceDelImage;
    public ImageView mAmountAddImage;
    public ImageView mAmountDelImage;
    public Button mOrderButton;
    public TextView mLongNumText;
    public TextView mShortNumText;
    public TextView mLongPriceText;
    public TextView mShortPriceText;
    public Button mCloseLongButton;
    public Button mCloseShortButton;
    public PbQQCodePriceKeyBoard mPriceKeyBoard;

    /**
     * When false, setMMLB, setStockData, refreshHQView, updateHQData and refreshHoldView leave the
     * widgets alone. Those calls can then run on an instance whose builder() has never inflated
     * views.
     */
    public boolean mShowView = true;
    //合约的代码等
    public PbStockRecord mStockRecord = null;
    //所使用的交易账户
    public String mLoginType;
    //买还是卖
    public boolean mIsBuy = true;
    /**
     * -1 means the price field holds a typed number. 0 to 2 are PRICE_TYPE_VALUES entries that
     * getWTPrice resolves to a quote field at order time. This class only ever assigns -1, 0, 1 or
     * 2, so the other codes tested in getOptionOrderPriceType and showOrderConfirm never come from
     * it.
     */
    public int mPriceType;
    //是否限价FOK
    public boolean mIsFok = false;
    /**
     * Side and open/close flags sent with the order. mMMLB is '0' for the buy buttons and '1' for
     * the sell ones. mKPBZ is '0' to open, '1' to close, and the split methods use '2' on the
     * close-today part.
     */
    public char mMMLB;
    public char mKPBZ;
    /**
     * Sent as the bdFlag of option orders (1 when true, 0 otherwise) and copied into the
     * profit-check trade info.
     */
    public boolean mBDFlag = false;
    /**
     * Price and volume of the order being confirmed. The confirm and direct-order paths set them,
     * and the request builders read them after the user presses confirm, so they must be set
     * before submitOrder runs.
     */
    public String mWTPrice;
    public String mWTVolume;
    /**
     * Per-unit margin and price step for the contract, filled by updateMarginAndPriceStep. The
     * step feeds getPriceByStep both when the plus and minus buttons are pressed and when a price
     * is over-priced.
     */
    public float mMargin;
    public float mPriceStep = 0.0001F;
    /**
     * Decimals used when stepping prices, taken from the record's PriceDecimal in setStockData.
     */
    public int mPriceDecimal = 4;
    /**
     * Amount added or removed by each press of the volume buttons.
     */
    public int mVolumeStep = 1;
    /**
     * One confirmation dialog reused across orders. Each confirm path dismisses it if it exists or
     * builds it if not, then clears it before filling it again.
     */
    public PbAlertDialog mAlertDialog;
    /**
     * Slot 1 holds the code of the latest unsplit order request and slot 2 that of the latest
     * holdings query. mHandler compares incoming reply codes against them.
     */
    public int[] mRequestCodes;
    /**
     * Account data whose cid addresses the trade session. requestHoldStock, requestXunJia and
     * updateMarginAndPriceStep read mTradeData.cid directly, so it must be set before show() and
     * before the direct-order paths run.
     */
    public PbTradeData mTradeData = null;
    /**
     * Latest holdings snapshot for the account, loaded by refreshHoldView and scanned by
     * getLongHoldPrice.
     */
    public JSONObject mHoldStockData;
    public PbUIListener mUIListener;
    /**
     * Holdings snapshot taken at the start of each direct order and read by the split methods.
     */
    public JSONObject mZDWTHoldStock;
    public DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Trade code and the GDZH and XWH values of the last direct order. refreshPCRecordStatus
     * matches today's orders only against this trade code.
     */
    public String mZDWTTradeCode;
    public String mZDWTGDZH;
    public String mZDWTXWH;
    public boolean mZDCDState = false;

    /**
     * The three parts a direct order is split into: close-today (mKPBZ '2'), close (mKPBZ '1') and
     * the rest, which keeps the caller's mKPBZ. Every split call clears and refills them. The
     * three-part confirmation submits these objects themselves, while the one- and two-part
     * confirmations submit copies.
     */
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public PbTradeLocalRecord mTradeRecordZDWT;
    /**
     * Codes of the slices sent by a split requestQQWT or requestGJSWT; mHandler removes each code
     * as its 6021 reply arrives. mWTNCDRequestCodeArray is checked in the same handler and also
     * loses one code per matched reply.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<Integer> mWTNCDRequestCodeArray;

    /**
     * Builds no views, so builder() must run before show() or any setter that touches widgets. The
     * constructor fixes both the module ID and the page ID to the quick-trade page (setRecePageId
     * can change them later). It also allocates the split records and request lists, then reloads
     * the static preference maps for every supported login type.
     */
    public PbQuickTradeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mRequestCodes = new int[4];
        moduleId = PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE;
        pageId = PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE;
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);

        if (mTradeRecordZDWTPC == null)
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        if (mTradeRecordZDWTPJ == null)
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        if (mTradeRecordZDWT == null)
            mTradeRecordZDWT = new PbTradeLocalRecord();

        if (mWTRequestCodeArray == null) {
            mWTRequestCodeArray = new ArrayList<>();
        }
        if (mWTNCDRequestCodeArray == null) {
            mWTNCDRequestCodeArray = new ArrayList<>();
        }

        mZDWTHoldStock = new JSONObject();
        // Runs on every construction, so a preference changed in settings takes effect the next
        // time a dialog is created.
        initConfig();
    }

    /**
     * Fills the four groups of static maps. An entry exists only for a login type that
     * PbGlobalData reports as supported. The direct-order paths unbox these entries, so the
     * current contract's login type must be among them.
     */
    public final void initConfig() {
        initZDCDTimeConfig();
        initChaiDanNumConfig();
        initDefaultVolumeConfig();
        initDefaultPriceModeConfig();
    }

    /**
     * 根据登录交易账户设置自动撤单时间
     */
    public static void initZDCDTimeConfig() {
        // Static, unlike its siblings, so it can be called without an instance. Key "8" defaults
        // to 0 when the preference is absent and the other keys default to 10. showZDWTConfirm and
        // onCheckFinished show the reminder only when the value is above 0.
        if (sZDCDTimeMap == null) {
            sZDCDTimeMap = new HashMap<String, Integer>();
        }

        // Each block stores one preference under its login-type key. A later call overwrites the
        // entry. Nothing is ever removed, so a type that stops being supported keeps its old
        // entry.
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
            sZDCDTimeMap.put("8", value);
        }

        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", 10);
            sZDCDTimeMap.put("7", value);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", 10);
            sZDCDTimeMap.put("6", value);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_XH", 10);
            sZDCDTimeMap.put("10", value);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_WP", 10);
            sZDCDTimeMap.put("9", value);
        }
    }

    /**
     * 根据登录交易账户设置拆单数量
     */
    public final void initChaiDanNumConfig() {
        // Split sizes per login type, defaulting to 0. submitLocalRecord, requestQQWT and
        // requestGJSWT split only when the size is above 0 and below the order volume, so 0 turns
        // splitting off.
        if (sChaiDanNumMap == null) {
            sChaiDanNumMap = new HashMap<String, Integer>();
        }
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
            sChaiDanNumMap.put("8", value);
        }
        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
            sChaiDanNumMap.put("7", value);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_XJ", 0);
            sChaiDanNumMap.put("6", value);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);

            sChaiDanNumMap.put("10", value);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
            sChaiDanNumMap.put("9", value);
        }
    }

    /**
     * 根据登录交易账户设置默认委托数量
     */
    public final void initDefaultVolumeConfig() {
        // Default order volume per login type, defaulting to 1. The direct-order paths fall back
        // to "1" when the login type or its entry is missing.
        if (sDefaultVolumeMap == null) {
            sDefaultVolumeMap = new HashMap<String, Integer>();
        }
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
            sDefaultVolumeMap.put("8", value);
        }

        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_GJS", 1);
            sDefaultVolumeMap.put("7", value);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QQ", 1);
            sDefaultVolumeMap.put("6", value);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_XH", 1);
            sDefaultVolumeMap.put("10", value);
        }

        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_WP", 1);
            sDefaultVolumeMap.put("9", value);
        }
    }

    /**
     * 根据登录交易账户设置默认价格类型及是否超价
     */
    public final void initDefaultPriceModeConfig() {
        // Stores the default price type and the over-price flag side by side under the same keys.
        // getPriceByType handles only 0 to 2, so any other stored value yields an empty price
        // there.
        if (sDefaultPriceModeMap == null) {
            sDefaultPriceModeMap = new HashMap<String, Integer>();
        }

        if (sDefaultChaoYiMap == null) {
            sDefaultChaoYiMap = new HashMap<String, Boolean>();
        }

        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
            sDefaultPriceModeMap.put("8", value);
            boolean boValue = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);
            sDefaultChaoYiMap.put("8", boValue);
        }

        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_GJS", 0);
            sDefaultPriceModeMap.put("7", value);
            boolean boValue = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_GJS", false);
            sDefaultChaoYiMap.put("7", boValue);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0);
            sDefaultPriceModeMap.put("6", value);
            boolean boValue = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);
            sDefaultChaoYiMap.put("6", boValue);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_XH", 0);
            sDefaultPriceModeMap.put("10", value);
            boolean boValue = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_XH", false);
            sDefaultChaoYiMap.put("10", boValue);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_WP", 0);
            sDefaultPriceModeMap.put("9", value);
            boolean boValue = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP", false);
            sDefaultChaoYiMap.put("9", boValue);
        }
    }

    /**
     * Call this before the other setters: they check mShowView to decide whether to touch widgets.
     */
    public PbQuickTradeDialog setViewDisplay(boolean display) {
        mShowView = display;
        return this;
    }


    /**
     * Records the side used by the order button and by the direct-order paths. With views on it
     * also restyles the order button, which requires builder() to have run.
     */
    public PbQuickTradeDialog setMMLB(boolean isBuy) {
        mIsBuy = isBuy;
        if (mShowView) {
            if (isBuy) {
                mOrderButton.setBackgroundResource(R.drawable.pb_quick_trade_buy_btn);
                mOrderButton.setText(context.getResources().getString(R.string.IDS_MaiRu));
            } else {
                mOrderButton.setBackgroundResource(R.drawable.pb_quick_trade_sell);
                mOrderButton.setText(context.getResources().getString(R.string.IDS_MaiChu));
            }
        }

        return this;
    }

    public PbQuickTradeDialog setLoginType(String strType) {
        mLoginType = strType;
        return this;
    }

    /**
     * Also copies the record's price decimals. With views on it redraws the quote, the holdings
     * and the default price and volume. Holdings show "--" until the next refresh if setTradeData
     * has not been called yet.
     */
    public PbQuickTradeDialog setStockData(PbStockRecord recStock) {
        mStockRecord = recStock;
        if (recStock != null) {
            mPriceDecimal = recStock.PriceDecimal;
        }
        if (mShowView) {
            refreshDialog();
        }
        return this;
    }

    public PbQuickTradeDialog setTradeData(PbTradeData tradeData) {
        mTradeData = tradeData;
        return this;
    }

    public PbQuickTradeDialog setEdit(String sDefVol) {
        return this;
    }

    /**
     * Both setters pass straight through to the Dialog, so builder() must have created it first.
     */
    public PbQuickTradeDialog setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    public PbQuickTradeDialog setCanceledOnTouchOutside(boolean isCancel) {
        dialog.setCanceledOnTouchOutside(isCancel);

        return this;
    }

    /**
     * Inflates the layout, wires every clickable widget to onClick, wraps the root view in a
     * Dialog and sizes the parent layout to the whole display. Must run before show(),
     * setCancelable and any setter with views on. The price field is hooked to the custom keyboard
     * last, through initPriceEdit.
     */
    public PbQuickTradeDialog builder() {
        // 获取Dialog布局
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_quick_trade_dialog, null);

        mParentLayout = (LinearLayout) rootView.findViewById(R.id.llayout_parent);
        //控件初始化
        mContractText = (TextView) rootView.findViewById(R.id.tv_contract);
        mBuyPriceText = (TextView) rootView.findViewById(R.id.tv_buyprice);
        mSellPriceText = (TextView) rootView.findViewById(R.id.tv_sellprice);
        mCloseImage = (ImageView) rootView.findViewById(R.id.img_close);
        mCloseImage.setOnClickListener(this);
        mRefreshImage = (ImageView) rootView.findViewById(R.id.img_refresh);
        mRefreshImage.setOnClickListener(this);

        mFokImage = (ImageView) rootView.findViewById(R.id.pb_order_fok);

        mPriceAddImage = (ImageView) rootView.findViewById(R.id.img_price_add);
        mPriceAddImage.setOnClickListener(this);
        mPriceDelImage = (ImageView) rootView.findViewById(R.id.img_price_del);
        mPriceDelImage.setOnClickListener(this);
        mAmountAddImage = (ImageView) rootView.findViewById(R.id.img_amount_add);
        mAmountAddImage.setOnClickListener(this);
        mAmountDelImage = (ImageView) rootView.findViewById(R.id.img_amount_del);
        mAmountDelImage.setOnClickListener(this);
        mOrderButton = (Button) rootView.findViewById(R.id.btn_xiadan);
        mOrderButton.setOnClickListener(this);
        mLongNumText = (TextView) rootView.findViewById(R.id.tv_duocang_num);
        mShortNumText = (TextView) rootView.findViewById(R.id.tv_kongcang_num);
        mLongPriceText = (TextView) rootView.findViewById(R.id.tv_duocang_junjia);
        mShortPriceText = (TextView) rootView.findViewById(R.id.tv_kongcang_junjia);
        mCloseLongButton = (Button) rootView.findViewById(R.id.btn_pingduocang);
        mCloseLongButton.setOnClickListener(this);
        mCloseShortButton = (Button) rootView.findViewById(R.id.btn_pingkongcang);
        mCloseShortButton.setOnClickListener(this);
        mPriceEdit = (EditText) rootView.findViewById(R.id.edit_price);
        mAmountEdit = (EditText) rootView.findViewById(R.id.edit_amount);
        // 定义Dialog布局和参数
        dialog = new Dialog(context,
                R.style.AlertDialogStyle);
        dialog.setContentView(rootView);
        // If the custom price keyboard is showing, the back key closes it and consumes the event,
        // so only a second press reaches the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mPriceKeyBoard != null && mPriceKeyBoard.isShowing()) { // 监听到返回按钮点击事件
                    mPriceKeyBoard.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 调整dialog背景大小
        mParentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth() * 1,
                display.getHeight() * 1));
        // Starts empty, so getLongHoldPrice finds no "data" array and returns "" until
        // refreshHoldView loads a real snapshot.
        mHoldStockData = new JSONObject();
        initPriceEdit();
        return this;
    }

    /**
     * Handles the custom price keyboard. Digit and point keys append only while the field holds a
     * typed number (mPriceType -1); on a named price they replace it, so with "对手价" shown,
     * pressing 3 then 5 gives "3" then "35". Every editing key leaves mPriceType at -1, and the
     * named-price keys set it again through setPriceEditContent.
     */
    public View.OnClickListener mKeyBoardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_price_0 || v.getId() == R.id.btn_price_1 ||
                    v.getId() == R.id.btn_price_2 || v.getId() == R.id.btn_price_3 ||
                    v.getId() == R.id.btn_price_4 || v.getId() == R.id.btn_price_5 ||
                    v.getId() == R.id.btn_price_6 || v.getId() == R.id.btn_price_7 ||
                    v.getId() == R.id.btn_price_8 || v.getId() == R.id.btn_price_9) {
                String str = ((Button) v).getText().toString();
                if (mPriceEdit.getText().length() != 0 && mPriceType == -1) {
                    if (str != null) {
                        String value = mPriceEdit.getText().toString() + str;
                        mPriceEdit.setText(value);
                    }
                } else {
                    mPriceEdit.setText(str);
                }
                mPriceType = -1;
            } else if (v.getId() == R.id.btn_price_point) {
                String str = ((Button) v).getText().toString();
                if (mPriceEdit.getText().length() != 0 && mPriceType == -1) {
                    if (str != null) {
                        String value = mPriceEdit.getText().toString() + str;
                        mPriceEdit.setText(value);
                    }
                } else {
                    mPriceEdit.setText(str);
                }
                mPriceType = -1;
            } else if (v.getId() == R.id.btn_price_clear) {
                mPriceEdit.setText("");
                mPriceType = -1;
            } else if (v.getId() == R.id.btn_price_del) {
                // Delete clears a named price completely instead of cutting one character from its
                // name. On a typed "35.2" it leaves "35.".
                if (mPriceType != -1) {
                    mPriceEdit.setText("");
                } else {
                    if (mPriceEdit.getText().length() > 0) {
                        String value = mPriceEdit.getText().toString();
                        value = value.substring(0, value.length() - 1);
                        mPriceEdit.setText(value);
                    }
                }
                mPriceType = -1;
            } else if (v.getId() == R.id.btn_price_wc) {
                // Closes the keyboard without changing the price or the price type.
                mPriceKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_price_duishoujia) {
                setPriceEditContent(PRICE_TYPE_NAMES[0]);
            } else if (v.getId() == R.id.btn_price_zuixinjia) {
                setPriceEditContent(PRICE_TYPE_NAMES[1]);
            } else if (v.getId() == R.id.btn_price_guadanjia) {
                setPriceEditContent(PRICE_TYPE_NAMES[2]);
            } else if (v.getId() == R.id.btn_price_chaojia) {
                // Only the opposite-side price is raised a step, by the market's over-price
                // setting (see getWTPrice), so this key picks that price type.
                setPriceEditContent(PRICE_TYPE_NAMES[0]);
            } else if (v.getId() == R.id.pb_key_fok) {
                // Toggles FOK. The flag turns the limit branch of getOptionOrderPriceType into 'q'
                // and makes requestQHWT send the IOC and CV conditions.
                if (mIsFok) {
                    mIsFok = false;
                } else {
                    mIsFok = true;
                }
                updateFokView(mIsFok);
            }
        }
    };

    /**
     * Maps mPriceType to the option price code used by requestQQWT and by onCheckFinished's split
     * hint. Any value not listed, including -1 and 0 to 2, takes the limit branch: 'q' with FOK on
     * and '0' otherwise.
     */
    public final char getOptionOrderPriceType() {
        char cOrderPriceType = '0';
        if (mPriceType == 5) { // 市价剩余转限价
            cOrderPriceType = 'o';
        } else if (mPriceType == 6) { // 市价剩余撤销
            cOrderPriceType = 'p';
        } else if (mPriceType == 7) { // 全额成交或撤销
            cOrderPriceType = 'r';
        } else if (mPriceType == 15) { // 对手方最优
            cOrderPriceType = 's';
        } else if (mPriceType == 16) { // 本方最优
            cOrderPriceType = 't';
        } else if (mPriceType == 17) { // 即时成交剩余撤销
            cOrderPriceType = 'u';
        } else if (mPriceType == 18) { // 最优五档即时成交剩余撤销
            cOrderPriceType = 'v';
        } else if (mPriceType == 19) { // 全额成交或撤销
            cOrderPriceType = 'w';
        } else {
            // 限价
            if (mIsFok) {
                cOrderPriceType = 'q';
            } else {
                cOrderPriceType = '0';
            }
        }
        return cOrderPriceType;
    }

    /**
     * Only mPriceType 9 gives '1'. This class never assigns 9, so requestQHWT sends '0' unless
     * mPriceType has been set to 9 directly.
     */
    public final char getQHOrderPriceType() {
        char cOrderPriceType = '0';
        if (mPriceType == 9) {
            cOrderPriceType = '1';
        }
        return cOrderPriceType;
    }

    /**
     * Same rule as getQHOrderPriceType, used by requestGJSWT.
     */
    public final char getGJSOrderPriceType() {
        char cOrderPriceType = '0';
        if (mPriceType == 9) {
            cOrderPriceType = '1';
        }
        return cOrderPriceType;
    }


    /**
     * 根据所选价格类型和买卖方向返回委托价格
     *
     * @param buttonType '1' 卖出，其他为买入
     */
    public final String getWTPrice(char buttonType) {
        if (mStockRecord == null)
            return "";
        String strText = "";
        boolean isAdd = false;
        // Reads the over-price preference on every call, choosing it by the record's market class.
        // The first matching test wins, so a contract that passes isStockQH or isStockQHQiQuan
        // uses the _QH setting even if a later test would also match. Markets matching none of the
        // tests leave over-pricing off.
        if (PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag))
            isAdd = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);
        else if (PbDataTools.isStockQiQuan(mStockRecord.MarketID))
            isAdd = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);
        else if (PbDataTools.isWPMarket(mStockRecord.MarketID))
            isAdd = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP", false);

        switch (mPriceType) {
            // Opposite-side price. A sell ('1') takes field 72, the value refreshHQView shows in
            // mBuyPriceText, and a buy takes field 73, shown in mSellPriceText. With over-pricing
            // on, the sell price goes to getPriceByStep with false, as the minus button does, and
            // the buy price with true, as the plus button does.
            case 0:
                if (buttonType == '1') {
                    strText = PbViewTools.getStringByFieldID(mStockRecord, 72);
                    if (isAdd)
                        strText = PbViewTools.getPriceByStep(strText, mPriceStep, false, mPriceDecimal);
                } else {
                    strText = PbViewTools.getStringByFieldID(mStockRecord, 73);
                    if (isAdd)
                        strText = PbViewTools.getPriceByStep(strText, mPriceStep, true, mPriceDecimal);
                }

                break;
            // Field 5, the same for both sides.
            case 1:
                strText = PbViewTools.getStringByFieldID(mStockRecord, 5);
                break;
            // The queued price reverses case 0: a sell takes field 73 and a buy takes field 72,
            // and no over-price step is applied.
            case 2:
                if (buttonType == '1')
                    strText = PbViewTools.getStringByFieldID(mStockRecord, 73);
                else
                    strText = PbViewTools.getStringByFieldID(mStockRecord, 72);
                break;
            // Cases 3 and 4 read fields 70 and 71. PRICE_TYPE_VALUES never produces them, so they
            // apply only when mPriceType is set to 3 or 4 directly.
            case 3:
                strText = PbViewTools.getStringByFieldID(mStockRecord, 70);
                break;
            case 4:
                strText = PbViewTools.getStringByFieldID(mStockRecord, 71);
                break;
            // A typed price is returned exactly as entered, without parsing. Any other code gives
            // "".
            case -1:
                strText = mPriceEdit.getText().toString();
                break;
            default:
                break;
        }
        return strText;
    }

    /**
     * Keeps the cursor at the end of the field after every change and clears the optional hint
     * view when the field becomes empty. setSelection only moves the cursor, so it does not fire
     * the watcher again.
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
            int numSize = editText.getText().length();
            editText.setSelection(numSize);

            if (numSize == 0) {
                if (hintView != null) {
                    hintView.setText("");
                }
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * Detaches mHandler from the quick-trade page listener before closing, so later replies no
     * longer reach this instance. The isShowing check leaves the dialog untouched when it is not
     * on screen.
     */
    public void dismiss() {
        mUIListener = PbUIManager.getInstance().getUIListener(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE);
        if (mUIListener != null)
            mUIListener.unRegHandler();

        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();

        }
    }

    /**
     * Registers the handler before showing and before requestHoldStock, so the holdings reply
     * (function 6014 with the code stored in mRequestCodes[2]) has a receiver. builder() and
     * setTradeData must have run.
     */
    public void show() {
        registerUIListener();

        dialog.show();
        requestHoldStock(null, null);
    }

    /**
     * Order matters: quote first, then holdings, then the default price and volume. The last step
     * needs mStockRecord to be non-null.
     */
    public final void refreshDialog() {
        refreshHQView();
        refreshHoldView();
        setInitPriceAndVolume();
    }

    /**
     * Routes every widget click. The order button opens a position in the current direction, the
     * close-long button sells to close and the close-short button buys to close; each goes through
     * showOrderConfirm.
     */
    @Override
    public void onClick(View v) {
        if (v == mCloseImage) {
            dismiss();
        } else if (v == mRefreshImage) {
            requestHoldStock(null, null);
        } else if (v == mOrderButton) {
            if (mIsBuy) {
                showOrderConfirm(Btn_WT_BuyOpen);
            } else {
                showOrderConfirm(Btn_WT_SellOpen);
            }
        } else if (v == mCloseLongButton) {
            showOrderConfirm(Btn_WT_SellClose);
        } else if (v == mCloseShortButton) {
            showOrderConfirm(Btn_WT_BuyClose);
        } else if (v == mPriceAddImage) {
            String priceValue;
            if (mStockRecord == null) {
                return;
            }
            // Stepping from a named price first resolves it to the buy-side number with
            // getWTPrice('0'), and does nothing if that comes back empty. The stepped number then
            // replaces the name and mPriceType becomes -1, so later presses step from the number
            // shown.
            if (mPriceType != -1) {
                priceValue = getWTPrice('0');
                if (priceValue.length() <= 0) {
                    return;
                }
            } else {
                priceValue = mPriceEdit.getText().toString();
            }
            priceValue = PbViewTools.getPriceByStep(priceValue, mPriceStep, true, mPriceDecimal);
            mPriceEdit.setText(priceValue);
            mPriceType = -1;
        } else if (v == mPriceDelImage) {
            String priceValue;
            if (mStockRecord == null) {
                return;
            }
            if (mPriceType != -1) {
                priceValue = getWTPrice('0');
                if (priceValue.length() <= 0) {
                    return;
                }
            } else {
                priceValue = mPriceEdit.getText().toString();
            }
            priceValue = PbViewTools.getPriceByStep(priceValue, mPriceStep, false, mPriceDecimal);
            mPriceEdit.setText(priceValue);
            mPriceType = -1;
        } else if (v == mAmountAddImage) {
            if (mStockRecord == null)
                return;
            // Volume is parsed as an int, with a truncated double as fallback: "2.7" becomes 2,
            // then 3 after adding mVolumeStep. An empty field is left as it is.
            String strAmount = mAmountEdit.getText().toString();
            if (strAmount.length() > 0) {
                int amount;
                try {
                    amount = Integer.parseInt(strAmount);
                } catch (Exception e) {
                    amount = (int) Double.parseDouble(strAmount);
                }
                amount = amount + mVolumeStep;
                strAmount = String.valueOf(amount);
                mAmountEdit.setText(strAmount);
            }
        } else if (v == mAmountDelImage) {
            if (mStockRecord == null)
                return;
            String strAmount = mAmountEdit.getText().toString();
            if (strAmount.length() > 0) {
                int amount;
                try {
                    amount = Integer.parseInt(strAmount);
                } catch (Exception e) {
                    amount = (int) Double.parseDouble(strAmount);
                }
                // A negative volume resets to "0". Otherwise the step is subtracted with a floor
                // of 0, so "1" becomes "0" and "0" stays "0".
                if (amount < 0) {
                    strAmount = "0";
                    mAmountEdit.setText(strAmount);
                    return;
                }
                amount = amount - mVolumeStep;
                if (amount >= 0) {
                    strAmount = String.valueOf(amount);
                } else {
                    strAmount = "0";
                }
                mAmountEdit.setText(strAmount);
            }
        }
    }

    /**
     * Shows or hides the FOK mark and mirrors the state on the keyboard. mPriceKeyBoard must
     * exist, which holds when this is called from the keyboard's own listener.
     */
    public final void updateFokView(boolean selected) {
        if (selected) {
            mFokImage.setVisibility(View.VISIBLE);
        } else {
            mFokImage.setVisibility(View.GONE);
        }

        mPriceKeyBoard.setFokSelected(selected);
    }

    /**
     * Checks the form and shows the confirmation for one button code. An empty price or volume
     * raises an alert and stops. For the two close buttons, the volume is replaced by the whole
     * holding count shown in mLongNumText or mShortNumText, not taken from the volume field.
     */
    public final void showOrderConfirm(int iBuySell) {
        if (mStockRecord == null)
            return;

        String strPrice = mPriceEdit.getText().toString();
        if (strPrice.isEmpty()) {
            PbAlertDialog alertDialog = new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alertDialog.show();
            return;
        }

        String strVolume = mAmountEdit.getText().toString();
        if (strVolume.isEmpty()) {
            PbAlertDialog alertDialog = new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg("请输入委托数量")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alertDialog.show();
            return;
        }

        String strAlertMsgTitle = "";
        if (iBuySell == Btn_WT_BuyOpen) {
            mMMLB = '0';
            mKPBZ = '0';
            strAlertMsgTitle = "确认买入开仓";
        } else if (iBuySell == Btn_WT_SellClose) {
            mMMLB = '1';
            mKPBZ = '1';
            strVolume = mLongNumText.getText().toString();
            strAlertMsgTitle = "确认卖出平仓";
        } else if (iBuySell == Btn_WT_SellOpen) {
            mMMLB = '1';
            mKPBZ = '0';
            strAlertMsgTitle = "确认卖出开仓";
        } else if (iBuySell == Btn_WT_BuyClose) {
            mMMLB = '0';
            mKPBZ = '1';
            strVolume = mShortNumText.getText().toString();
            strAlertMsgTitle = "确认买入平仓";
        }
        mWTVolume = strVolume;
        // Resolves the price with mMMLB, so buys and sells read opposite quote fields. A named
        // price is shown in the dialog as the number it resolved to, for example "限价3.45".
        String str = getWTPrice(mMMLB);

        mWTPrice = str;

        String priceType = "";
        // 获取用户所选的价格类型
        if (mPriceType == 5) {
            priceType = "市价剩余转限价";
        } else if (mPriceType == 6) {
            priceType = "市价剩余撤销";
        } else if (mPriceType == 7) {
            priceType = "全额成交或撤销";
        } else if (mPriceType == 15) {
            priceType = "对手方最优";
        } else if (mPriceType == 16) {
            priceType = "本方最优";
        } else if (mPriceType == 17) {
            priceType = "即时成交剩余撤销";
        } else if (mPriceType == 18) {
            priceType = "最优五档即时成交剩余撤销";
        } else if (mPriceType == 19) {
            priceType = "全额成交或撤销";
        } else {
            if (mIsFok) {
                priceType = String.format("限价%s FOK", str);
            } else {
                priceType = String.format("限价%s", str);
            }
        }

        String bzjValue = null;
        // Margin is shown only for sell-to-open orders: the per-unit margin times the volume,
        // formatted to two decimals, so 1234.5 and a volume of "2" give "2469.00".
        if (iBuySell == Btn_WT_SellOpen) {
            updateMarginAndPriceStep();
            bzjValue = String.format("%.2f", mMargin * PbSTD.StringToValue(strVolume));
        }

        // Here the dismiss listener is attached only when the dialog is first built, whereas the
        // direct-order paths attach it on every call.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        } else {
            mAlertDialog = new PbAlertDialog(context).builder();
            mAlertDialog.setOnDismissListener(mOnDismissListener);
        }
        mAlertDialog.clear();
        //委托确认界面

        String strContract = mStockRecord.ContractID;
        // Login type "8" shows the exchange contract ID instead of ContractID.
        if (TextUtils.equals("8", mLoginType)) {
            strContract = mStockRecord.ExchContractID;
        }

        String JYLX = "";
        if (iBuySell == Btn_WT_BuyOpen) {
            JYLX = "买开";
        } else if (iBuySell == Btn_WT_SellOpen) {
            JYLX = "卖开";
        }

        // Only the positive button acts. It calls submitOrder, which sends the mWTPrice and
        // mWTVolume set above.
        mAlertDialog.setTitle("委托确认")
                .setOptionInfo(mStockRecord.ContractName, strContract, priceType, strVolume, JYLX)
                .setOptionBZJ(bzjValue)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(strAlertMsgTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitOrder();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    public void clear() {
    }

    public String getEditText() {
        return "";
    }

    /**
     * Looks the contract up again in the store that matches its market class, then copies the
     * result into mStockRecord in place, so every holder of that reference sees the new quote.
     * mHandler calls this on quote pushes.
     */
    public final void updateHQData() {
        if (mStockRecord != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            if (PbDataTools.isStockQiQuan(mStockRecord.MarketID)) {
                PbHQDataManager.getInstance().getHQData_QQ()
                        .search(stockRecord, mStockRecord.MarketID, mStockRecord.ContractID);
            } else if (PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                PbHQDataManager.getInstance().getHQData_QHQQ()
                        .search(stockRecord, mStockRecord.MarketID, mStockRecord.ContractID);
            } else {
                PbHQDataManager.getInstance().getHQData_Other()
                        .search(stockRecord, mStockRecord.MarketID, mStockRecord.ContractID);
            }

            mStockRecord.copyData(stockRecord);
            if (mShowView) {
                refreshHQView();
            }
        }
    }

    /**
     * Shows contract field 22 and price fields 72 and 73 with their colours, or "--" for all three
     * when there is no record. Does nothing when views are off.
     */
    public final void refreshHQView() {
        if (!mShowView) {
            return;
        }
        if (mStockRecord != null) {
            mContractText.setText(PbViewTools.getStringByFieldID(mStockRecord, 22));
            mBuyPriceText.setText(PbViewTools.getStringByFieldID(mStockRecord, 72));
            mBuyPriceText.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 72));
            mSellPriceText.setText(PbViewTools.getStringByFieldID(mStockRecord, 73));
            mSellPriceText.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 73));
        } else {
            mContractText.setText("--");
            mBuyPriceText.setText("--");
            mSellPriceText.setText("--");
        }
    }

    /**
     * Chooses the default price type and volume from preferences by market class, with the same
     * precedence as getWTPrice. Dereferences mStockRecord without a check, so it must be set.
     */
    public void setInitPriceAndVolume() {
        int nPriceType = PRICE_TYPE_VALUES[0];
        if (PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            nPriceType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
        } else if (PbDataTools.isStockQiQuan(mStockRecord.MarketID)) {
            nPriceType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0);
        } else if (PbDataTools.isWPMarket(mStockRecord.MarketID)) {
            nPriceType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_WP", 0);
        }

        String priceName = PRICE_TYPE_NAMES[0];//默认是对手价
        // A stored type with no matching value keeps "对手价". A stored 5 shows "对手价" with mPriceType
        // 0, and a stored 2 shows "挂单价" with mPriceType 2.
        for (int i = 0; i < PRICE_TYPE_VALUES.length; i++) {
            if (nPriceType == PRICE_TYPE_VALUES[i]) {
                priceName = PRICE_TYPE_NAMES[i];
                break;
            }
        }

        setPriceEditContent(priceName);

        int nDefaultVolume = 1;
        if (PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            nDefaultVolume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
        } else if (PbDataTools.isStockQiQuan(mStockRecord.MarketID)) {
            nDefaultVolume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QQ", 1);
        } else if (PbDataTools.isWPMarket(mStockRecord.MarketID)) {
            nDefaultVolume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_WP", 1);
        }
        // Markets matching none of the tests get a volume of 1.
        mAmountEdit.setText(String.valueOf(nDefaultVolume));
    }

    /**
     * Scans the account's holdings for rows that map back to this contract and shows the long and
     * short volume and field 136 for each side. A row whose key 112 equals 0 counts as long and
     * any other row as short. Each matching row overwrites its side, so the last row per side
     * wins. Without trade data or a record, all four values show "--".
     */
    public final void refreshHoldView() {
        String duoCangNum = "--";
        String duoCangPrice = "--";
        String kongCangNum = "--";
        String kongCangPrice = "--";
        if (mTradeData != null && mStockRecord != null) {
            mHoldStockData = PbJYDataManager.getInstance().getCurrentTradeData(mTradeData.cid).GetHoldStock();
            if (mHoldStockData != null) {
                JSONArray holdArray = (JSONArray) mHoldStockData.get("data");
                int nArraySize = holdArray.size();

                for (int i = 0; i < nArraySize; i++) {
                    JSONObject object = (JSONObject) holdArray.get(i);
                    if (object == null)
                        continue;
                    String tradeCode = object.getAsString("63");
                    String tradeMarket = object.getAsString("54");
                    StringBuffer sb = new StringBuffer();
                    // The row's trade market and code are converted to an HQ market and code; rows
                    // whose result differs from this record's MarketID or ContractID are skipped.
                    if (PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, sb, new StringBuffer()) != mStockRecord.MarketID
                            || !sb.toString().equals(mStockRecord.ContractID))
                        continue;

                    boolean isDuoCang = false;
                    float fValue = PbSTD.StringToValue(object.getAsString("112"));
                    if (fValue == 0) {
                        isDuoCang = true;
                    }
                    if (isDuoCang) {
                        //多仓
                        String wtfs = object.getAsString("137");
                        // A volume of "-99999999" is computed instead: key 135 minus the frozen
                        // count from GetDJSL, floored at 0. So 10 and 3 give "7", while 10 and 12
                        // give "0".
                        if (wtfs.equalsIgnoreCase("-99999999")) {
                            // 搜索该合约对应的冻结数量
                            int iStartDay = PbSTD.StringToInt(object.getAsString("125"));
                            int djsl = mTradeData.GetDJSL(tradeCode, tradeMarket, isDuoCang, iStartDay);
                            int kyl = PbSTD.StringToInt(object.getAsString("135")) - djsl;
                            if (kyl < 0) {
                                kyl = 0;
                            }
                            wtfs = PbSTD.IntToString(kyl);
                        }
                        duoCangNum = wtfs;
                        duoCangPrice = object.getAsString("136");
                    } else {
                        //空仓
                        String wtfs = object.getAsString("137");
                        if (wtfs.equalsIgnoreCase("-99999999")) {
                            // 搜索该合约对应的冻结数量
                            int iStartDay = PbSTD.StringToInt(object.getAsString("125"));
                            int djsl = mTradeData.GetDJSL(tradeCode, tradeMarket, isDuoCang, iStartDay);
                            int kyl = PbSTD.StringToInt(object.getAsString("135")) - djsl;
                            if (kyl < 0) {
                                kyl = 0;
                            }
                            wtfs = PbSTD.IntToString(kyl);

                        }
                        kongCangNum = wtfs;
                        kongCangPrice = object.getAsString("136");
                    }
                }
            }
        }
        if (mShowView) {
            mLongNumText.setText(duoCangNum);
            mShortNumText.setText(kongCangNum);

            mLongPriceText.setText(duoCangPrice);
            mShortPriceText.setText(kongCangPrice);
        }
    }

    /**
     * Puts the given string in the field and derives mPriceType from it. One of PRICE_TYPE_NAMES
     * selects its matching value, while anything else, including "", marks a typed price (-1). The
     * name itself stays in the field until getWTPrice resolves it at order time.
     */
    public void setPriceEditContent(String content) {
        int nIndex = PbSTD.IsHave(PRICE_TYPE_NAMES, content);
        if (content.isEmpty() || nIndex < 0) {
            mPriceType = -1;
        } else {
            mPriceType = PRICE_TYPE_VALUES[nIndex];
        }
        mPriceEdit.setText(content);
    }

    /**
     * Order requests carry these IDs, so changing them changes which page the replies are
     * addressed to. Both IDs are set to the same value.
     */
    public void setRecePageId(int pageId) {
        this.pageId = pageId;
        this.moduleId = pageId;
    }

    /**
     * Makes the quick-trade page the top UI receiver and attaches mHandler to its listener.
     * dismiss() detaches it again.
     */
    public void registerUIListener() {
        PbUIManager.getInstance().registerTop(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE);
        mUIListener = PbUIManager.getInstance().getUIListener(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE);
        if (null != mUIListener) {
            mUIListener.regHandler(mHandler);
        }

    }

    public boolean getZDCDState() {
        return mZDCDState;
    }

    public void setZDCDState(boolean state) {
        mZDCDState = state;
    }

    @Override
    public void onProfitChecking() {

    }


    /**
     * Receives messages for the quick-trade page. A message without a data bundle returns before
     * super.handleMessage. Code 1000 is matched against stored request codes, 1002 refreshes the
     * quote or the auto-cancel state, and MSG_SHOW_INPUT opens the soft keyboard.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            if (null == b) {
                return;
            }
            int msgModuleId = b.getInt("moduleId");
            int requestCode = b.getInt("requestNO");
            int functionID = b.getInt("functionNO");

            switch (msg.what) {
                case 1000: {
                    JSONObject jData = (JSONObject) b.getSerializable("jData");
                    // Key "1" of the payload is read as an int, and a negative value selects the
                    // failure branches below.
                    int nRet = PbSTD.StringToInt(jData.getAsString("1"));

                    // A 6014 reply with the code from requestHoldStock redraws holdings.
                    // refreshHoldView reads them from the trade data store, not from this message.
                    if (mRequestCodes[2] == requestCode && functionID == 6014) {
                        refreshHoldView();
                    } else {
                        String wtbh = "";
                        // Matches a 6021 reply to the last unsplit order or to a code in
                        // mWTNCDRequestCodeArray. The matched code is consumed; mRequestCodes[1]
                        // is reset to -1, so a repeated reply with the same code falls through to
                        // the next branch.
                        if (functionID == 6021
                                && (requestCode == mRequestCodes[1] || (mWTNCDRequestCodeArray.size() > 0 && mWTNCDRequestCodeArray.contains(requestCode)))) {
                            if ((mWTNCDRequestCodeArray.size() > 0 && mWTNCDRequestCodeArray.contains(requestCode))) {
                                mWTNCDRequestCodeArray.remove(Integer.valueOf(requestCode));
                            } else {
                                if (requestCode != mRequestCodes[1]) {
                                    dismiss();
                                    return;
                                }
                                mRequestCodes[1] = -1;
                            }
                            // On failure, shows key "2" of the reply. On success, reads the order
                            // number from key 65 of the first data row, shows it in a toast, and
                            // queues it with time 0 for auto-cancel under this dialog's module and
                            // page IDs.
                            if (nRet < 0) {
                                String msgInfo = jData.getAsString("2");
                                PbAlertDialog alertDialog = new PbAlertDialog(context).builder()
                                        .setTitle("委托")
                                        .setMsg(msgInfo)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                alertDialog.show();
                            } else {
                                JSONArray array = (JSONArray) jData.get("data");
                                if (array != null && array.size() > 0) {
                                    JSONObject object = (JSONObject) array.get(0);
                                    if (object != null) {
                                        wtbh = object.getAsString("65");
                                    }
                                }
                                String msgText = String.format("委托编号：%s", wtbh);
                                Toast.makeText(context, msgText, Toast.LENGTH_SHORT).show();
                                PbEntrustNum entrustNum = new PbEntrustNum();
                                entrustNum.wtbh = wtbh;
                                entrustNum.time = 0;
                                entrustNum.loginType = mLoginType;
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(moduleId, pageId);
                                PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                            }
                        } else if (functionID == 6021) {
                            if (mWTRequestCodeArray.size() <= 0 || !mWTRequestCodeArray.contains(requestCode)) {
                                dismiss();
                                return;
                            }
                            mWTRequestCodeArray.remove(Integer.valueOf(requestCode));
                            if (nRet < 0) {
                                PbAlertDialog alertDialog = new PbAlertDialog(context).builder()
                                        .setTitle("委托")
                                        .setMsg("委托失败")
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                alertDialog.show();
                            } else {
                                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(mTradeData.cid);
                                JSONArray array = (JSONArray) tradeData.GetWT().get("data");
                                if (array != null && array.size() > 0) {
                                    JSONObject object = (JSONObject) array.get(0);
                                    if (object != null) {
                                        wtbh = object.getAsString("65");
                                    }
                                }

                                String p = String.format("委托编号：%s", wtbh);

                                Toast.makeText(context, p, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }
                case 1002:
                    // A push from module 90000 refreshes the quote; functions 56005 and 56006
                    // recheck the auto-cancel list.
                    if (msgModuleId == 90000) {
                        // 行情模块推送，刷新行情
                        updateHQData();
                    } else if (functionID == 56005 || functionID == 56006) {
                        refreshPCRecordStatus();
                    }
                    break;
                case MSG_SHOW_INPUT:
                    showSoftInputMethod(mPriceEdit);

                    break;
                default:
                    break;
            }
            // Reached only when no branch above returned early.
            super.handleMessage(msg);
        }
    };

    /**
     * Redraws the quote and holdings but, unlike refreshDialog, leaves the price and volume fields
     * as they are.
     */
    public final void reloadQuote() {
        refreshHQView();
        refreshHoldView();
    }

    /**
     * For each of today's orders, finds the first auto-cancel entry with the same order number,
     * provided the order's trade code equals mZDWTTradeCode. A status accepted by isTradeSucceed
     * clears that entry's isZDCD flag. The method returns true only when the shared list is empty
     * at that moment. It returns false for an empty list, missing data or no match.
     */
    public boolean refreshPCRecordStatus() {
        if (PbQuickTradeManager.getInstance().mZDCDArrays.size() == 0) {
            return false;
        }
        HashMap drwtData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        if (drwtData == null) {
            return false;
        }
        JSONArray drwtArray = (JSONArray) drwtData.get("data");
        if (drwtArray == null) {
            return false;
        }
        for (int i = 0; i < drwtArray.size(); i++) {
            JSONObject object = (JSONObject) drwtArray.get(i);
            String wtbh = object.getAsString("65");
            String tradeCode = object.getAsString("63");
            ListIterator<PbEntrustNum> iterator = PbQuickTradeManager.getInstance().mZDCDArrays.listIterator();
            while (iterator.hasNext()) {
                PbEntrustNum entrustNum = iterator.next();
                if (!wtbh.equals(entrustNum.wtbh) || !tradeCode.equals(mZDWTTradeCode)) {
                    continue;
                }
                String status = object.getAsString("156");
                if (PbDataTools.isTradeSucceed(status)) {
                    entrustNum.isZDCD = false;
                    if (PbQuickTradeManager.getInstance().mZDCDArrays.size() == 0) {
                        return true;
                    }
                } else {
                    PbDataTools.isCDStatusEnabled(status);
                }
                break;
            }
        }
        return false;
    }

    /**
     * Direct order for contracts checked with isXHMarketSuppportJZ. It snapshots holdings and
     * takes the default volume and price for the login type. A price that parses to 0 stops it.
     * Otherwise it splits the order against holdings and opens showZDWTConfirm. mIsBuy chooses
     * buy-to-open or sell-to-open.
     */
    public void requestSpotZDWTDirecty() {
        if (mStockRecord == null)
            return;
        //从交易实时中获取持仓信息
        mZDWTHoldStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();

        int iBuySell = 0;
        if (mIsBuy) {
            iBuySell = Btn_WT_BuyOpen;
        } else {
            iBuySell = Btn_WT_SellOpen;
        }

        // Refreshes mPriceStep before getPriceByType, which uses the step when over-pricing.
        updateMarginAndPriceStep();
        String defVol = "1";
        String tradeLoginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
        if (tradeLoginType != null) {
            Integer num = sDefaultVolumeMap.get(tradeLoginType);
            if (num != null) {
                defVol = PbSTD.IntToString(num);
            }
        }
        if (iBuySell == Btn_WT_BuyOpen) {
            mMMLB = '0';
            mKPBZ = '0';
        } else if (iBuySell == Btn_WT_SellOpen) {
            mMMLB = '1';
            mKPBZ = '0';
        }
        mWTVolume = defVol;
        // Both entries are unboxed, so they must exist for this login type;
        // initDefaultPriceModeConfig stores them only for supported types.
        int iPriceType = sDefaultPriceModeMap.get(tradeLoginType).intValue();
        boolean isAmend = sDefaultChaoYiMap.get(tradeLoginType).booleanValue();
        String str = getPriceByType(iPriceType, mStockRecord, mMMLB, isAmend);

        float fPrice = PbSTD.StringToValue(str);
        // A price that parses to 0 shows an alert and stops before anything is split.
        if (fPrice == 0) {
            PbAlertDialog alertDialog = new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg("无法获取正确的价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alertDialog.show();
            return;
        }
        mWTPrice = str;
        // Local record handed to the split. It carries the resolved default price and volume, and
        // the GDZH, XWH and trade code looked up from the current trade session by trade market.
        PbTradeLocalRecord mZDWT = new PbTradeLocalRecord();
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mStockRecord.MarketID, mStockRecord.GroupOffset);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mStockRecord.ContractID, mStockRecord.ExchContractID, mStockRecord.MarketID);
        mZDWT.mMarketCode = tradeMarket;
        mZDWT.mStockCode = tradeCode;
        mZDWT.mMMLB = mMMLB;
        mZDWT.mKPBZ = mKPBZ;
        mZDWT.mWTSL = mWTVolume;
        mZDWT.mWTPrice = mWTPrice;
        mZDWT.mGDZH = gdzh;
        mZDWT.mXWH = xwh;
        mZDWTGDZH = gdzh;
        mZDWTXWH = xwh;
        mZDWTTradeCode = tradeCode;
        splitSpotZDWTRecord(mZDWT);
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        } else {
            mAlertDialog = new PbAlertDialog(context).builder();
        }
        // The dismiss listener is set on every call here; the cleared dialog is then filled by
        // showZDWTConfirm.
        mAlertDialog.setOnDismissListener(mOnDismissListener);
        mAlertDialog.clear();

        showZDWTConfirm(mZDWT, tradeLoginType);
    }

    /**
     * Option quick order that runs a profit check first. It stops when checkCallAuction shows its
     * alert. Otherwise it fills a trade info from the defaults and the option price code, looks up
     * the underlying quote, and passes both to ProfitCheckManager with this dialog as the
     * AfterCheck whose onCheckFinished builds the confirmation.
     */
    public void requestWTDirecty() {
        if (mStockRecord == null) {
            return;
        }
        if (checkCallAuction()) {
            return;
        }

        int iBuySell = 0;
        if (mIsBuy) {
            iBuySell = Btn_WT_BuyOpen;
        } else {
            iBuySell = Btn_WT_SellOpen;
        }

        String defVol = "1";
        String tradeLoginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
        if (tradeLoginType != null) {
            Integer num = sDefaultVolumeMap.get(tradeLoginType);
            if (num != null) {
                defVol = PbSTD.IntToString(num);
            }
        }
        if (iBuySell == Btn_WT_BuyOpen) {
            mMMLB = '0';
            mKPBZ = '0';
        } else if (iBuySell == Btn_WT_SellClose) {
            mMMLB = '1';
            mKPBZ = '1';
        } else if (iBuySell == Btn_WT_SellOpen) {
            mMMLB = '1';
            mKPBZ = '0';
        } else if (iBuySell == Btn_WT_BuyClose) {
            mMMLB = '0';
            mKPBZ = '1';
        }
        mWTVolume = defVol;
        updateMarginAndPriceStep();
        if (iBuySell == Btn_WT_SellOpen) {
            String.format("%.2f", mMargin * PbSTD.StringToValue(defVol));
        }
        int iPriceType = sDefaultPriceModeMap.get(tradeLoginType).intValue();
        boolean isAmend = sDefaultChaoYiMap.get(tradeLoginType).booleanValue();
        mWTPrice = getPriceByType(iPriceType, mStockRecord, mMMLB, isAmend);

        // The trade info carries volume, price, the BD flag, side, open/close flag and the option
        // price code.
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = defVol;
        tradeInfo.wtPrice = mWTPrice;
        tradeInfo.BDFlag = mBDFlag ? 1 : 0;
        tradeInfo.KPBZ = mKPBZ;
        tradeInfo.MMLB = mMMLB;
        tradeInfo.sjType = getOptionOrderPriceType();

        // 查询标的行情用于盈亏检查
        PbStockRecord underlyingRecord = new PbStockRecord();
        PbHQDataQiQuan hqDataQQ = PbHQDataManager.getInstance().getHQData_QQ();
        PbOptionRecord optionRecord = mStockRecord.OptionRecord;
        // Fills underlyingRecord from the option quote store using the underlying market and code
        // in mStockRecord.OptionRecord, which therefore must be set.
        hqDataQQ.searchBiaoDi(underlyingRecord, optionRecord.StockMarket, optionRecord.StockCode);
        ProfitCheckManager.getInstance().startPriceCheck(pageId, this, mStockRecord, underlyingRecord, tradeInfo);
    }

    /**
     * Direct order with a holdings split. It works like requestSpotZDWTDirecty, except that
     * close-today holdings are found through key 503 on markets where IsTradeMarketSupportPingJin
     * holds.
     */
    public void requestZDWTDirecty() {
        if (mStockRecord == null) {
            return;
        }

        //从交易实时中获取持仓信息
        mZDWTHoldStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();

        float fPrice = 0.0f;
        int iBuySell = 0;
        if (mIsBuy) {
            iBuySell = Btn_WT_BuyOpen;
        } else {
            iBuySell = Btn_WT_SellOpen;
        }

        // Refreshes mPriceStep before the price is resolved, since over-pricing steps by it.
        updateMarginAndPriceStep();
        String defVol = "1";
        String tradeLoginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
        if (tradeLoginType != null) {
            Integer num = sDefaultVolumeMap.get(tradeLoginType);
            if (num != null) {
                defVol = PbSTD.IntToString(num);
            }
        }
        if (iBuySell == Btn_WT_BuyOpen) {
            mMMLB = '0';
            mKPBZ = '0';
        } else if (iBuySell == Btn_WT_SellOpen) {
            mMMLB = '1';
            mKPBZ = '0';
        }
        mWTVolume = defVol;
        int iPriceType = sDefaultPriceModeMap.get(tradeLoginType).intValue();
        boolean isAmend = sDefaultChaoYiMap.get(tradeLoginType).booleanValue();
        String str = getPriceByType(iPriceType, mStockRecord, mMMLB, isAmend);

        fPrice = PbSTD.StringToValue(str);
        if (fPrice == 0) {
            PbAlertDialog alertDialog = new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg("无法获取正确的价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alertDialog.show();
            return;
        }
        mWTPrice = str;
        PbTradeLocalRecord mZDWT = new PbTradeLocalRecord();
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mStockRecord.MarketID, mStockRecord.GroupOffset);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mStockRecord.ContractID, mStockRecord.ExchContractID, mStockRecord.MarketID);
        mZDWT.mMarketCode = tradeMarket;
        mZDWT.mStockCode = tradeCode;
        mZDWT.mMMLB = mMMLB;
        mZDWT.mKPBZ = mKPBZ;
        mZDWT.mWTSL = mWTVolume;
        mZDWT.mWTPrice = mWTPrice;
        mZDWT.mGDZH = gdzh;
        mZDWT.mXWH = xwh;
        mZDWTGDZH = gdzh;
        mZDWTXWH = xwh;
        mZDWTTradeCode = tradeCode;
        // Fills the three member records from the snapshot in mZDWTHoldStock taken at the top of
        // this method.
        splitZDWTRecord(mZDWT);
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        } else {
            mAlertDialog = new PbAlertDialog(context).builder();
        }
        mAlertDialog.setOnDismissListener(mOnDismissListener);
        mAlertDialog.clear();

        showZDWTConfirm(mZDWT, tradeLoginType);
    }

    /**
     * 按持仓把委托拆成平今、平仓和开仓三部分（现货按是否支持交收区分平今）
     */
    public final void splitSpotZDWTRecord(PbTradeLocalRecord record) {
        // Splits the record against holding rows of the opposite direction: a sell closes rows
        // whose key 112 starts with '0', and a buy closes rows starting with '1'. All three parts
        // are cleared and set to "0" first, so parts the split never reaches stay empty.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        int pcVolume = 0;
        int closeVolume;
        int closeTodayVolume;
        if (mZDWTHoldStock != null) {
            JSONArray holdArray = (JSONArray) mZDWTHoldStock.get("data");
            // A snapshot with no "data" array makes the whole order the open part.
            if (holdArray == null) {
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
            boolean found = false;
            closeVolume = 0;
            closeTodayVolume = 0;
            for (int i = 0; i < holdArray.size(); i++) {
                JSONObject object = (JSONObject) holdArray.get(i);
                String tradeCode = object.getAsString("63");
                String tradeMarket = object.getAsString("54");
                String holdMMLB = object.getAsString("112");
                // 卖出对应多仓，买入对应空仓
                int holdDirection = record.mMMLB == '1' ? '0' : '1';
                // A row must match the trade code and market, ignoring case, and the opposite
                // direction. Each matching row sets the codes on all three parts.
                if (record.mStockCode.equalsIgnoreCase(tradeCode) && record.mMarketCode.equalsIgnoreCase(tradeMarket)
                        && holdDirection == holdMMLB.charAt(0)) {
                    mTradeRecordZDWTPJ.mStockCode = tradeCode;
                    mTradeRecordZDWTPJ.mMarketCode = tradeMarket;
                    mTradeRecordZDWTPC.mStockCode = tradeCode;
                    mTradeRecordZDWTPC.mMarketCode = tradeMarket;
                    mTradeRecordZDWT.mStockCode = tradeCode;
                    mTradeRecordZDWT.mMarketCode = tradeMarket;
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, new StringBuffer(),
                            new StringBuffer());
                    // On markets that pass this check, key 1007 decides: '1' marks a close-today
                    // row, and anything else, including a missing key (treated as '2'), marks a
                    // close row. On other markets every matching row counts as close.
                    if (PbGlobalData.getInstance().isXHMarketSuppportJZ(hqMarket)) {
                        String jzFlag = object.getAsString("1007");
                        char flag;
                        if (jzFlag != null) {
                            flag = jzFlag.charAt(0);
                        } else {
                            flag = '2';
                        }
                        if (flag == '1') {
                            boolean isDuoCang = PbSTD.StringToValue(object.getAsString("112")) == 0.0F;
                            mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                            String available = object.getAsString("137");
                            // An available volume of "-99999999" is replaced by key 135 minus the
                            // frozen count, floored at 0.
                            if (available.equalsIgnoreCase("-99999999")) {
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeCode, tradeMarket, isDuoCang, 0);
                                int kyl = (int) PbSTD.StringToValue(object.getAsString("135")) - djsl;
                                if (kyl < 0) {
                                    kyl = 0;
                                }
                                available = PbSTD.IntToString(kyl);
                            }
                            // The volume is assigned, not added, so with several matching
                            // close-today rows the last one sets it. Close rows behave the same
                            // way.
                            closeTodayVolume = (int) PbSTD.StringToValue(available);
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
                        } else {
                            boolean isDuoCang = PbSTD.StringToValue(object.getAsString("112")) == 0.0F;
                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                            String available = object.getAsString("137");
                            if (available.equalsIgnoreCase("-99999999")) {
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeCode, tradeMarket, isDuoCang, 0);
                                int kyl = (int) PbSTD.StringToValue(object.getAsString("135")) - djsl;
                                if (kyl < 0) {
                                    kyl = 0;
                                }
                                available = PbSTD.IntToString(kyl);
                            }
                            closeVolume = (int) PbSTD.StringToValue(available);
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
                    } else {
                        boolean isDuoCang = PbSTD.StringToValue(object.getAsString("112")) == 0.0F;
                        mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                        String available = object.getAsString("137");
                        if (available.equalsIgnoreCase("-99999999")) {
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeCode, tradeMarket, isDuoCang, 0);
                            int kyl = (int) PbSTD.StringToValue(object.getAsString("135")) - djsl;
                            if (kyl < 0) {
                                kyl = 0;
                            }
                            available = PbSTD.IntToString(kyl);
                        }
                        closeVolume = (int) PbSTD.StringToValue(available);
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
                    found = true;
                }
            }
            // With no matching row, the whole order becomes the open part with the caller's side
            // and flag.
            if (!found) {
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
        // 先平今、再平仓，剩余部分开仓
        int totalVolume = (int) PbSTD.StringToValue(record.mWTSL);
        // Close-today is filled first, then close, and the remainder opens. With 3 held today and
        // 4 older, an order of 10 splits 3, 4, 3; an order of 5 splits 3, 2, 0; an order of 2
        // splits 2, 0, 0.
        if (totalVolume >= closeTodayVolume + closeVolume) {
            pcVolume = closeVolume;
        } else if (totalVolume > closeTodayVolume) {
            pcVolume = totalVolume - closeTodayVolume;
        } else {
            closeTodayVolume = totalVolume;
        }
        int openVolume = totalVolume - closeTodayVolume - pcVolume;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(closeTodayVolume);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pcVolume);
        mTradeRecordZDWT.mWTSL = String.valueOf(openVolume);
    }

    /**
     * 按持仓把委托拆成平今、平仓和开仓三部分（按市场是否支持平今区分）
     */
    public final void splitZDWTRecord(PbTradeLocalRecord record) {
        // Same split as splitSpotZDWTRecord, except for how close-today rows are found: when
        // IsTradeMarketSupportPingJin holds for the order's market, key 503 decides.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        int pcVolume = 0;
        int closeVolume;
        int closeTodayVolume;
        if (mZDWTHoldStock != null) {
            JSONArray holdArray = (JSONArray) mZDWTHoldStock.get("data");
            if (holdArray == null) {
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
            boolean found = false;
            closeVolume = 0;
            closeTodayVolume = 0;
            for (int i = 0; i < holdArray.size(); i++) {
                JSONObject object = (JSONObject) holdArray.get(i);
                String tradeCode = object.getAsString("63");
                String tradeMarket = object.getAsString("54");
                String holdMMLB = object.getAsString("112");
                // 卖出对应多仓，买入对应空仓
                int holdDirection = record.mMMLB == '1' ? '0' : '1';
                if (record.mStockCode.equalsIgnoreCase(tradeCode) && record.mMarketCode.equalsIgnoreCase(tradeMarket)
                        && holdDirection == holdMMLB.charAt(0)) {
                    mTradeRecordZDWTPJ.mStockCode = tradeCode;
                    mTradeRecordZDWTPJ.mMarketCode = tradeMarket;
                    mTradeRecordZDWTPC.mStockCode = tradeCode;
                    mTradeRecordZDWTPC.mMarketCode = tradeMarket;
                    mTradeRecordZDWT.mStockCode = tradeCode;
                    mTradeRecordZDWT.mMarketCode = tradeMarket;
                    // Support is checked on the order's market code. It equals the row's market
                    // here, because the row had to match it.
                    if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)) {
                        String pjFlag = object.getAsString("503");
                        char flag;
                        if (pjFlag != null) {
                            flag = pjFlag.charAt(0);
                        } else {
                            flag = '2';
                        }
                        if (flag == '1') {
                            boolean isDuoCang = PbSTD.StringToValue(object.getAsString("112")) == 0.0F;
                            mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                            String available = object.getAsString("137");
                            if (available.equalsIgnoreCase("-99999999")) {
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeCode, tradeMarket, isDuoCang, 0);
                                int kyl = (int) PbSTD.StringToValue(object.getAsString("135")) - djsl;
                                if (kyl < 0) {
                                    kyl = 0;
                                }
                                available = PbSTD.IntToString(kyl);
                            }
                            closeTodayVolume = (int) PbSTD.StringToValue(available);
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
                        } else {
                            boolean isDuoCang = PbSTD.StringToValue(object.getAsString("112")) == 0.0F;
                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                            String available = object.getAsString("137");
                            if (available.equalsIgnoreCase("-99999999")) {
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeCode, tradeMarket, isDuoCang, 0);
                                int kyl = (int) PbSTD.StringToValue(object.getAsString("135")) - djsl;
                                if (kyl < 0) {
                                    kyl = 0;
                                }
                                available = PbSTD.IntToString(kyl);
                            }
                            closeVolume = (int) PbSTD.StringToValue(available);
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
                    } else {
                        boolean isDuoCang = PbSTD.StringToValue(object.getAsString("112")) == 0.0F;
                        mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                        String available = object.getAsString("137");
                        if (available.equalsIgnoreCase("-99999999")) {
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeCode, tradeMarket, isDuoCang, 0);
                            int kyl = (int) PbSTD.StringToValue(object.getAsString("135")) - djsl;
                            if (kyl < 0) {
                                kyl = 0;
                            }
                            available = PbSTD.IntToString(kyl);
                        }
                        closeVolume = (int) PbSTD.StringToValue(available);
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
                    found = true;
                }
            }
            if (!found) {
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
        // 先平今、再平仓，剩余部分开仓
        int totalVolume = (int) PbSTD.StringToValue(record.mWTSL);
        // Same arithmetic as in the spot split: an order of 10 against 3 held today and 4 older
        // gives parts of 3, 4 and 3.
        if (totalVolume >= closeTodayVolume + closeVolume) {
            pcVolume = closeVolume;
        } else if (totalVolume > closeTodayVolume) {
            pcVolume = totalVolume - closeTodayVolume;
        } else {
            closeTodayVolume = totalVolume;
        }
        int openVolume = totalVolume - closeTodayVolume - pcVolume;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(closeTodayVolume);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pcVolume);
        mTradeRecordZDWT.mWTSL = String.valueOf(openVolume);
    }

    /**
     * Sends one split part. The slice size comes from sChaiDanNumMap for the contract's login type
     * and must exist there. Requests go out with account id -1. Each request code is registered
     * with PbQuickTradeManager and none is stored in this dialog's arrays.
     */
    public final void submitLocalRecord(PbTradeLocalRecord element) {
        String tradeLoginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
        int zdcd = sChaiDanNumMap.get(tradeLoginType).intValue();
        int wtNum = PbSTD.StringToInt(element.mWTSL);
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mStockRecord.MarketID, mStockRecord.GroupOffset);
        String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mStockRecord.ContractID, mStockRecord.ExchContractID, mStockRecord.MarketID);
        // A contract without a trade code shows an alert on the current activity and sends
        // nothing.
        if (TextUtils.isEmpty(tradeCode)) {
            PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alertDialog.show();

            return;
        }
        char tc = PbJYDefine.POBO_TRADE_TC_GFD;
        char vc = PbJYDefine.POBO_TRADE_VC_AV;

        // Splits only when the size is above 0 and below the volume. A size of 3 and a volume of
        // 10 send slices of 3, 3, 3 and 1, each at mWTPrice, with a pause of the session's
        // m_wtIntervalTime on the calling thread after every slice, including the last.
        if (zdcd > 0 && zdcd < wtNum) {
            //需要拆单
            while (wtNum > 0) {
                int waitingNum = 0;
                if (wtNum > zdcd) {
                    waitingNum = zdcd;
                } else {
                    waitingNum = wtNum;
                }
                wtNum = wtNum - waitingNum;

                String volume = PbSTD.IntToString(waitingNum);
                int requestId = PbJYDataManager.getInstance().Request_WT(-1, moduleId, pageId,
                        tradeMarket, tradeCode, element.mMMLB, element.mKPBZ, volume,
                        mWTPrice, element.mGDZH, element.mXWH, element.mBDFlag, element.mSJType, '2', tc, vc, '1', "0", "4");

                PbRequestItem tempItem = new PbRequestItem(requestId, tradeLoginType);

                PbQuickTradeManager.getInstance().addReqItem(tempItem);

                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            int requestId = PbJYDataManager.getInstance().Request_WT(-1, moduleId, pageId,
                    tradeMarket, tradeCode, element.mMMLB, element.mKPBZ, element.mWTSL,
                    element.mWTPrice, element.mGDZH, element.mXWH, element.mBDFlag, element.mSJType, '2', tc, vc, '1', "0", "4");
            PbRequestItem tempItem = new PbRequestItem(requestId, tradeLoginType);
            PbQuickTradeManager.getInstance().addReqItem(tempItem);
        }
    }

    /**
     * Needs a live trade connection; without one it shows a toast and returns. Login type "6"
     * sends through requestQQWT, "8" through requestQHWT and "7" through requestGJSWT; any other
     * type sends nothing.
     */
    public final void submitOrder() {
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(),
                    "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.equals("6", mLoginType)) {
            requestQQWT();
        } else if (TextUtils.equals("8", mLoginType)) {
            requestQHWT();
        } else if (TextUtils.equals("7", mLoginType)) {
            requestGJSWT();
        }
    }

    /**
     * Sends mWTVolume at mWTPrice with getGJSOrderPriceType, using ContractID as the code. Needs
     * mTradeData and mStockRecord.
     */
    public final void requestGJSWT() {
        if (mTradeData == null) {
            return;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mStockRecord.MarketID, mStockRecord.GroupOffset);
        String gdzh = mTradeData.GetGDZHFromMarket(tradeMarket, "");
        String xwh = mTradeData.GetXWHFromMarket(tradeMarket);
        int zdcd = sChaiDanNumMap.get("7").intValue();
        int wtNum = PbSTD.StringToInt(mWTVolume);
        // GJS orders are split by the limit under key "7". Slice request codes are stored in
        // mWTRequestCodeArray, which is cleared first. Only the unsplit branch records its
        // request code in mRequestCodes[1].
        if (zdcd > 0 && zdcd < wtNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            //需要拆单
            while (wtNum > 0) {
                int waitingNum;
                if (wtNum > zdcd) {
                    waitingNum = zdcd;
                } else {
                    waitingNum = wtNum;
                }
                // With a split size of 4 and a volume of 10 the loop sends 4, 4 and 2, keeping
                // each code for mHandler.
                wtNum = wtNum - waitingNum;
                String volume = PbSTD.IntToString(waitingNum);
                int requestId = PbJYDataManager.getInstance().Request_WT(mTradeData.cid, moduleId, pageId,
                        tradeMarket, mStockRecord.ContractID, mMMLB, mKPBZ, volume, mWTPrice, gdzh, xwh, 0, getGJSOrderPriceType(), "4");
                mWTRequestCodeArray.add(requestId);
                String tradeLoginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
                PbRequestItem tempItem = new PbRequestItem(requestId, tradeLoginType);
                PbQuickTradeManager.getInstance().addReqItem(tempItem);
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(mTradeData.cid).m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mRequestCodes[1] = PbJYDataManager.getInstance().Request_WT(mTradeData.cid, moduleId, pageId,
                    tradeMarket, mStockRecord.ContractID, mMMLB, mKPBZ, mWTVolume, mWTPrice, gdzh, xwh, 0, getGJSOrderPriceType(), "4");
            String tradeLoginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
            PbRequestItem tempItem = new PbRequestItem(mRequestCodes[1], tradeLoginType);
            PbQuickTradeManager.getInstance().addReqItem(tempItem);
        }
    }

    /**
     * Sends the whole volume in one request after converting the HQ code to a trade code; an empty
     * trade code gets an alert instead. The code is stored only in mRequestCodes[1] and is not
     * registered with PbQuickTradeManager.
     */
    public final void requestQHWT() {
        if (mTradeData == null) {
            return;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mStockRecord.MarketID, mStockRecord.GroupOffset);
        String gdzh = mTradeData.GetGDZHFromMarket(tradeMarket, "");
        String xwh = mTradeData.GetXWHFromMarket(tradeMarket);
        String tradeCode = mTradeData.GetTradeCodeFromHQCode(mStockRecord.ContractID, mStockRecord.ExchContractID, mStockRecord.MarketID);
        if (TextUtils.isEmpty(tradeCode)) {
            PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alertDialog.show();
            return;
        }
        char tc = PbJYDefine.POBO_TRADE_TC_GFD;
        char vc = PbJYDefine.POBO_TRADE_VC_AV;
        // FOK replaces the GFD and AV conditions with IOC and CV.
        if (mIsFok) {
            tc = PbJYDefine.POBO_TRADE_TC_IOC;
            vc = PbJYDefine.POBO_TRADE_VC_CV;
        }
        mRequestCodes[1] = PbJYDataManager.getInstance().Request_WT(mTradeData.cid, moduleId, pageId,
                tradeMarket, tradeCode, mMMLB, mKPBZ, mWTVolume, mWTPrice, gdzh, xwh, 0, getQHOrderPriceType(), '2', tc, vc, '1', "0", "4");
    }

    /**
     * Option order. bdFlag is 1 when mBDFlag is set, and the price code comes from
     * getOptionOrderPriceType.
     */
    public final void requestQQWT() {
        if (mTradeData == null) {
            return;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mStockRecord.MarketID, mStockRecord.GroupOffset);
        String gdzh = mTradeData.GetGDZHFromMarket(tradeMarket, "");
        String xwh = mTradeData.GetXWHFromMarket(tradeMarket);
        int bdFlag = mBDFlag ? 1 : 0;
        int zdcd = sChaiDanNumMap.get("6").intValue();
        int wtNum = PbSTD.StringToInt(mWTVolume);
        // Splits by the size stored under key "6". Slice codes go into mWTRequestCodeArray, which
        // is cleared first, and each one is registered with PbQuickTradeManager. An unsplit order
        // keeps its code in mRequestCodes[1] instead.
        if (zdcd > 0 && zdcd < wtNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();
            //需要拆单
            while (wtNum > 0) {
                int waitingNum;
                if (wtNum > zdcd) {
                    waitingNum = zdcd;
                } else {
                    waitingNum = wtNum;
                }
                wtNum = wtNum - waitingNum;
                String volume = PbSTD.IntToString(waitingNum);
                int requestId = PbJYDataManager.getInstance().Request_WT(mTradeData.cid, moduleId, pageId,
                        tradeMarket, mStockRecord.ContractID, mMMLB, mKPBZ, volume, mWTPrice, gdzh, xwh, bdFlag, getOptionOrderPriceType(), "4");
                mWTRequestCodeArray.add(requestId);
                String tradeLoginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
                PbRequestItem tempItem = new PbRequestItem(requestId, tradeLoginType);
                PbQuickTradeManager.getInstance().addReqItem(tempItem);
                try {
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData(mTradeData.cid).m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mRequestCodes[1] = PbJYDataManager.getInstance().Request_WT(mTradeData.cid, moduleId, pageId,
                    tradeMarket, mStockRecord.ContractID, mMMLB, mKPBZ, mWTVolume, mWTPrice, gdzh, xwh, bdFlag, getOptionOrderPriceType(), "4");
            String tradeLoginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
            PbRequestItem tempItem = new PbRequestItem(mRequestCodes[1], tradeLoginType);
            PbQuickTradeManager.getInstance().addReqItem(tempItem);
        }
    }

    /**
     * Sends Request_XunJia for this contract with the account's GDZH and XWH. moduleId fills both
     * the module and page arguments.
     */
    public void requestXunJia() {
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mStockRecord.MarketID, mStockRecord.GroupOffset);
        String gdzh = mTradeData.GetGDZHFromMarket(tradeMarket, "");
        String xwh = mTradeData.GetXWHFromMarket(tradeMarket);
        String tradeCode = mTradeData.GetTradeCodeFromHQCode(mStockRecord.ContractID, mStockRecord.ExchContractID, mStockRecord.MarketID);
        PbJYDataManager.getInstance().Request_XunJia(mTradeData.cid, moduleId, moduleId,
                tradeMarket, tradeCode, gdzh, xwh);
    }

    /**
     * 集合竞价期间提示跳转到交易主页面
     */
    public final boolean checkCallAuction() {
        // Shows an alert and returns true when the quote's TradingStatus is 'C', 'M' or 'U';
        // callers stop on true. Confirming the alert sets the current option code and jumps to the
        // option order page. With no record or no HQRecord it returns false.
        boolean bRet = false;
        if (mStockRecord != null && mStockRecord.HQRecord != null) {

            // The status char is formatted into a one-character string for the comparisons.
            String strState = String.format("%c", mStockRecord.HQRecord.TradingStatus);
            if ("C".equals(strState) || "M".equals(strState) || "U".equals(strState)) {

                PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setTitle("提示")
                        .setMsg("集合竞价期间,快买快卖功能无法使用,请至交易主页面操作。")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbGlobalData.getInstance().setCurrentCodeinfoForOption(new PbCodeInfo(mStockRecord.MarketID, mStockRecord.ContractID));
                                PbQuickTradeManager.getInstance().quickJumpTrade(true, mStockRecord, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD);
                            }
                        });
                alertDialog.show();
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Asks for the account's holdings and keeps the request code in mRequestCodes[2], which
     * mHandler matches against function 6014 to call refreshHoldView.
     */
    public void requestHoldStock(String mKong, String mDuo) {
        mRequestCodes[2] = PbJYDataManager.getInstance().Request_HoldStock(mTradeData.cid, moduleId, pageId, null, null);
    }

    /**
     * 获取多仓持仓价格
     */
    public final String getLongHoldPrice(PbStockRecord record) {
        // Returns field 136 of the first long row (key 112 equal to 0) whose converted market and
        // code match the record's HQRecord, or "" if none matches.
        String holdPrice = "";
        if (mHoldStockData != null && record != null) {
            JSONArray holdArray = (JSONArray) mHoldStockData.get("data");
            if (holdArray == null) {
                return "";
            }
            for (int i = 0; i < holdArray.size(); i++) {
                JSONObject object = (JSONObject) holdArray.get(i);
                String tradeMarket = object.getAsString("54");
                String tradeCode = object.getAsString("63");
                StringBuffer sb = new StringBuffer();
                // The conversion writes the HQ code into sb and returns the market, which is cast
                // to short for the comparison.
                short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, sb, null);
                String hqCode = sb.toString();
                PbHQRecord hqRecord = record.HQRecord;
                if (hqRecord != null && hqRecord.MarketID == marketID && hqRecord.ContractID.equalsIgnoreCase(hqCode)) {
                    float fValue = PbSTD.StringToValue(object.getAsString("112"));
                    PbSTD.StringToValue(object.getAsString("125"));
                    if (fValue == 0.0F) {
                        PbStockRecord optionRecord = new PbStockRecord();
                        int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, tradeCode);
                        PbHQDataManager.getInstance().getHQData_QQ().getData(optionRecord, (short) hqMarket, tradeCode, false);
                        holdPrice = object.getAsString("136");
                        short decimal = optionRecord.PriceDecimal;
                        // A non-zero PriceDecimal from the option store reformats the value with
                        // one more decimal: 3 decimals turn "12.5" into "12.5000". With 0 decimals
                        // the raw string is returned.
                        if (decimal != 0) {
                            holdPrice = String.format(String.format("%%.%df", decimal + 1),
                                    PbSTD.StringToValue(holdPrice));
                        }
                        return holdPrice;
                    }
                }
            }
        }
        return holdPrice;
    }

    /**
     * Fills the reused mAlertDialog with the non-empty split parts and submits them on confirm.
     * The auto-cancel reminder uses sZDCDTimeMap for the login type, defaults to 10, and is shown
     * only when above 0.
     */
    public final void showZDWTConfirm(PbTradeLocalRecord mZDWT, String tradeLoginType) {
        int waitTime = 10;
        if (tradeLoginType != null) {
            Integer timeSet = sZDCDTimeMap.get(tradeLoginType);
            if (timeSet != null) {
                waitTime = timeSet;
            }
        }
        final PbTradeLocalRecord firstRecord = new PbTradeLocalRecord();
        final PbTradeLocalRecord secondRecord = new PbTradeLocalRecord();

        // 按位记录需要委托的部分：4 平今，2 平仓，1 开仓
        int recordFlags;
        int count;
        // Bits 4, 2 and 1 mark non-empty close-today, close and open parts. For example 0, 4 and 3
        // give flags 3 and count 2, so the two-part view shows close, then open.
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) > 0) {
            recordFlags = 4;
            count = 1;
        } else {
            recordFlags = 0;
            count = 0;
        }
        if ((int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) > 0) {
            count++;
            recordFlags |= 2;
        }
        if ((int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL) > 0) {
            count++;
            recordFlags |= 1;
        }
        String tmpZSTitle = "";
        String tmpZSTitle1;
        if (count == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                tmpZSTitle = "买入平今";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                tmpZSTitle = "卖出平今";
            } else {
                tmpZSTitle = "";
            }
            if (mTradeRecordZDWTPC.mMMLB == '0') {
                tmpZSTitle1 = "买入平仓(自动)";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                tmpZSTitle1 = "卖出平仓(自动)";
            } else {
                tmpZSTitle1 = "";
            }
            String tmpZSTitle2;
            if (mTradeRecordZDWT.mMMLB == '0') {
                tmpZSTitle2 = "买入开仓(自动)";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                tmpZSTitle2 = "卖出开仓(自动)";
            } else {
                tmpZSTitle2 = "";
            }

            if (waitTime > 0) {
                mAlertDialog.setTimeReminder(PbSTD.IntToString(waitTime));
            }
            // On WP login the parts collapse to one line showing the summed volume, the
            // close-today price and the title cut to two characters ("卖出平今" becomes "卖出"). Confirm
            // still submits each part separately.
            if (PbGlobalData.getInstance().isWPLogin()) {
                tmpZSTitle = tmpZSTitle.substring(0, 2);
                mAlertDialog.setTitle("委托确认")
                        .setOptionInfo(mStockRecord.ContractName, mStockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice,
                                PbSTD.IntToString(PbSTD.StringToInt(mTradeRecordZDWT.mWTSL) + PbSTD.StringToInt(mTradeRecordZDWTPC.mWTSL) + PbSTD.StringToInt(mTradeRecordZDWTPJ.mWTSL)), null)
                        .setOptionJYLX(tmpZSTitle)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submits the member records themselves in order: close-today,
                                // close, then open.
                                submitLocalRecord(mTradeRecordZDWTPJ);
                                submitLocalRecord(mTradeRecordZDWTPC);
                                submitLocalRecord(mTradeRecordZDWT);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            } else {
                mAlertDialog.setTitle("委托确认")
                        .setOptionInfo(mStockRecord.ContractName, mStockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null)
                        .setOptionJYLX(tmpZSTitle)
                        .setKJFS()
                        .setOptionInfo_fs(mStockRecord.ContractName, mStockRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
                        .setOptionJYLX_fs(tmpZSTitle1)
                        .setKJZD()
                        .setOptionInfo_zd(mStockRecord.ContractName, mStockRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
                        .setOptionJYLX_zd(tmpZSTitle2)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitLocalRecord(mTradeRecordZDWTPJ);
                                submitLocalRecord(mTradeRecordZDWTPC);
                                submitLocalRecord(mTradeRecordZDWT);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        } else {
            tmpZSTitle1 = "";
        }
        // Two parts are copied into final locals, so the click handler submits what was shown.
        // Flags 6, 5 and 3 each choose a pair in the same close-today, close, open order.
        if (count == 2) {
            firstRecord.clear();
            secondRecord.clear();
            if (recordFlags == 6) {
                //平今 平仓
                firstRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    tmpZSTitle = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    tmpZSTitle = "卖出平今";
                }

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    tmpZSTitle1 = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    tmpZSTitle1 = "卖出平仓(自动)";
                }
            } else if (recordFlags == 5) {
                //平今 开仓
                firstRecord.copy(mTradeRecordZDWTPJ);
                secondRecord.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    tmpZSTitle = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    tmpZSTitle = "卖出平今";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    tmpZSTitle1 = "买入开仓(自动)";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    tmpZSTitle1 = "卖出开仓(自动)";
                }

            } else if (recordFlags == 3) {
                //平仓 开仓
                firstRecord.copy(mTradeRecordZDWTPC);
                secondRecord.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    tmpZSTitle = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    tmpZSTitle = "卖出平仓(自动)";
                }

                if (mTradeRecordZDWT.mMMLB == '0') {
                    tmpZSTitle1 = "买入开仓(自动)";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    tmpZSTitle1 = "卖出开仓(自动)";
                }
            }

            if (waitTime > 0) {
                mAlertDialog.setTimeReminder(PbSTD.IntToString(waitTime));
            }
            if (PbGlobalData.getInstance().isWPLogin()) {
                tmpZSTitle = tmpZSTitle.substring(0, 2);
                mAlertDialog.setTitle("委托确认")
                        .setOptionInfo(mStockRecord.ContractName, mStockRecord.ExchContractID, firstRecord.mWTPrice,
                                PbSTD.IntToString(PbSTD.StringToInt(firstRecord.mWTSL) + PbSTD.StringToInt(secondRecord.mWTSL)), null)
                        .setOptionJYLX(tmpZSTitle)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitLocalRecord(firstRecord);
                                submitLocalRecord(secondRecord);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            } else {
                mAlertDialog.setTitle("委托确认")
                        .setOptionInfo(mStockRecord.ContractName, mStockRecord.ExchContractID, firstRecord.mWTPrice, firstRecord.mWTSL, null)
                        .setOptionJYLX(tmpZSTitle)
                        .setKJFS()
                        .setOptionInfo_fs(mStockRecord.ContractName, mStockRecord.ExchContractID, secondRecord.mWTPrice, secondRecord.mWTSL)
                        .setOptionJYLX_fs(tmpZSTitle1)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitLocalRecord(firstRecord);
                                submitLocalRecord(secondRecord);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        }

        // A single part is chosen by flags 4, 2 or 1. With count 0 no dialog is shown at all.
        if (count == 1) {
            firstRecord.clear();
            if (recordFlags == 4) {
                firstRecord.copy(mTradeRecordZDWTPJ);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    tmpZSTitle = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    tmpZSTitle = "卖出平今";
                }
            } else if (recordFlags == 2) {
                firstRecord.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    tmpZSTitle = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    tmpZSTitle = "卖出平仓(自动)";
                }
            } else if (recordFlags == 1) {
                firstRecord.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWT.mMMLB == '0') {
                    tmpZSTitle = "买入开仓(自动)";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    tmpZSTitle = "卖出开仓(自动)";
                }
            }

            // The two-character cut on WP login applies to the title of the single part too.
            if (PbGlobalData.getInstance().isWPLogin()) {
                tmpZSTitle = tmpZSTitle.substring(0, 2);
            }
            if (waitTime > 0) {
                mAlertDialog.setTimeReminder(PbSTD.IntToString(waitTime));
            }
            mAlertDialog.setTitle("委托确认")
                    .setOptionInfo(mStockRecord.ContractName, mStockRecord.ExchContractID, firstRecord.mWTPrice, firstRecord.mWTSL, null)
                    .setOptionJYLX(tmpZSTitle)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitLocalRecord(firstRecord);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * Builds the option confirmation after the profit check. It recomputes side, default volume
     * and price as requestWTDirecty did and shows margin only for sell-to-open. Confirming runs
     * submitOrder, which sends the mWTPrice and mWTVolume set here.
     */
    @Override
    public void onCheckFinished() {
        if (mStockRecord == null)
            return;

        PbThemeManager.getInstance().getColorById("c_1_6");
        int tmpColor;
        int iBuySell;
        // The colour and the button code both follow mIsBuy.
        if (mIsBuy) {
            tmpColor = PbThemeManager.getInstance().getColorById("c_1_2");
            iBuySell = Btn_WT_BuyOpen;
        } else {
            tmpColor = PbThemeManager.getInstance().getColorById("c_1_3");
            iBuySell = Btn_WT_SellOpen;
        }
        String defVol = "1";
        String tradeLoginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
        if (tradeLoginType != null) {
            Integer num = sDefaultVolumeMap.get(tradeLoginType);
            if (num != null) {
                defVol = PbSTD.IntToString(num);
            }
        }
        String tradeTypeText = "卖出开仓";
        String BSORKP;
        if (iBuySell == Btn_WT_BuyOpen) {
            mMMLB = '0';
            mKPBZ = '0';
            tradeTypeText = "买入开仓";
            BSORKP = "确认";
        } else if (iBuySell == Btn_WT_SellClose) {
            mMMLB = '1';
            mKPBZ = '1';
            BSORKP = "确认";
        } else if (iBuySell == Btn_WT_SellOpen) {
            mMMLB = '1';
            mKPBZ = '0';
            BSORKP = "确认";
        } else if (iBuySell == Btn_WT_BuyClose) {
            mMMLB = '0';
            mKPBZ = '1';
            tradeTypeText = "买入平仓";
            BSORKP = "确认";
        } else {
            tradeTypeText = "";
            BSORKP = "";
        }
        mWTVolume = defVol;
        updateMarginAndPriceStep();
        String bzjValue = null;
        if (iBuySell == Btn_WT_SellOpen) {
            bzjValue = String.format("%.2f", mMargin * PbSTD.StringToValue(defVol));
        }
        // Same requirement as the direct paths: entries for tradeLoginType must exist in both
        // maps.
        int iPriceType = sDefaultPriceModeMap.get(tradeLoginType).intValue();
        boolean isAmend = sDefaultChaoYiMap.get(tradeLoginType).booleanValue();

        String orderPrice = getPriceByType(iPriceType, mStockRecord, mMMLB, isAmend);

        mWTPrice = orderPrice;

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        } else {
            mAlertDialog = new PbAlertDialog(context).builder();
        }
        mAlertDialog.clear();
        //委托确认界面

        String strContract = mStockRecord.ContractID;
        if (TextUtils.equals("8", mLoginType)) {
            strContract = mStockRecord.ExchContractID;
        }

        int nZDCDTime = 10;

        if (tradeLoginType != null) {
            Integer zdcdTime = sZDCDTimeMap.get(tradeLoginType);
            if (zdcdTime != null) {
                nZDCDTime = zdcdTime;
            }
        }

        // Option markets skip the reminder even when the time is positive.
        if (nZDCDTime > 0 && !PbDataTools.isStockQiQuan(mStockRecord.MarketID)) { //期权不显示自动撤单时间
            mAlertDialog.setTimeReminder(PbSTD.IntToString(nZDCDTime));
        }

        String JYLX = "";
        if (iBuySell == Btn_WT_BuyOpen) {
            JYLX = "买开";
        } else if (iBuySell == Btn_WT_SellOpen) {
            JYLX = "卖开";
        }

        // Days to the option's strike date are checked against a preference window that defaults
        // to 7. With 3 days left and a window of 7 the red line "该合约剩余3天到期！" is added. A negative
        // count or one above the window adds nothing.
        int iBDDay = PbViewTools.getDaysDruationFromToday(mStockRecord.OptionRecord.StrikeDate);
        int iNumber = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pref_key_qq_near_deadline", 7);
        // 临近到期时额外提示剩余天数
        if (iBDDay >= 0 && iBDDay <= iNumber) {
            mAlertDialog.setTitle("委托确认")
                    .setCDHint(PbOptionTradeUtils.getWTChaiDanHintMsg(defVol, getOptionOrderPriceType()))
                    .setMsg1(String.format("该合约剩余%d天到期！", iBDDay), 0xFFD42626)
                    .setOptionInfo(mStockRecord.ContractName, strContract, orderPrice + "(限价)", defVol, JYLX, tmpColor)
                    .setOptionBZJ(bzjValue)
                    .setOptionJYLX(tradeTypeText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(BSORKP, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitOrder();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            mAlertDialog.setTitle("委托确认")
                    .setCDHint(PbOptionTradeUtils.getWTChaiDanHintMsg(defVol, getOptionOrderPriceType()))
                    .setOptionInfo(mStockRecord.ContractName, strContract, orderPrice + "(限价)", defVol, JYLX, tmpColor)
                    .setOptionBZJ(bzjValue)
                    .setOptionJYLX(tradeTypeText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(BSORKP, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitOrder();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * Replaces the system keyboard on the price field with PbQQCodePriceKeyBoard. On each touch
     * release it sets the input type to TYPE_NULL and hides the soft keyboard. It builds the
     * custom keyboard once, resets it to this field on later touches, and shows it at the bottom
     * of the parent layout. Returning false lets the EditText still handle the touch.
     */
    public final void initPriceEdit() {
        mPriceEdit.addTextChangedListener(new TradeTextWatcher(mPriceEdit, null));


        mPriceEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPriceEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(mPriceEdit);
                    if (mPriceKeyBoard == null) {
                        mPriceKeyBoard = new PbQQCodePriceKeyBoard(context, false, mKeyBoardListener, mPriceEdit);
                    } else {
                        mPriceKeyBoard.ResetKeyboard(mPriceEdit);
                    }
                    mPriceKeyBoard.setOutsideTouchable(true);
                    mPriceKeyBoard.setFocusable(false);
                    mPriceKeyBoard.showAtLocation(mParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    /**
     * Hides the soft keyboard only when the input method manager reports itself active.
     */
    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 调起系统软键盘
     *
     * @param mEditText
     */
    public void showSoftInputMethod(EditText mEditText) {
        // Undoes the TYPE_NULL set by the touch listener so the field accepts text again. Then it
        // moves the cursor to the end, requests focus and forces the soft keyboard open. The
        // ResultReceiver delivers its results through mHandler.
        mEditText.setSelection(mEditText.getText().length()); // 设置光标位置到文本末尾
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);// 这样设置EditText类型,就能弹出文本键盘
        InputMethodManager inputMethodManager = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText.requestFocus();
        inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED,
                new ResultReceiver(mHandler));
    }

    /**
     * 从已成交期权列表中取保证金和最小变动价位
     */
    public final void updateMarginAndPriceStep() {
        // Resets the margin to 0 and the step to 0.0001 first, so a contract missing from the list
        // never keeps the previous contract's values. Needs mTradeData set.
        mMargin = 0;
        mPriceStep = 0.0001f;
        if (mStockRecord == null)
            return;

        String Bourse = PbTradeData.GetTradeMarketFromHQMarket(mStockRecord.MarketID, mStockRecord.GroupOffset);

        JSONArray pArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData(mTradeData.cid).GetStepOptionDealedList().get("data");

        if (pArray != null) {
            for (int index = 0, count = pArray.size(); index < count; index++) {
                JSONObject item = (JSONObject) pArray.get(index);
                String BoursInArray = item.getAsString("54");
                String tmpItemString = item.getAsString("1001");

                // Takes keys 280 and 245 from the first row whose key 54 equals the trade market
                // and whose key 1001 equals ContractID or ExchContractID, ignoring case; later
                // rows are not read.
                if (tmpItemString != null && BoursInArray != null &&
                        (tmpItemString.equalsIgnoreCase(mStockRecord.ContractID) && BoursInArray.equalsIgnoreCase(Bourse) ||
                                tmpItemString.equalsIgnoreCase(mStockRecord.ExchContractID) && BoursInArray.equalsIgnoreCase(Bourse))) {
                    mMargin = PbSTD.StringToValue(item.getAsString("280"));
                    mPriceStep = PbSTD.StringToValue(item.getAsString("245"));
                    return;
                }
            }
        }
    }

    /**
     * Resolves a default price type for one side without the form. It reads the same fields and
     * applies the same over-price step as cases 0 to 2 of getWTPrice, with isAmend passed in. A
     * null record gives "----" and any other type gives "".
     */
    public final String getPriceByType(int iPriceType, PbStockRecord stock, char cMMLB, boolean isAmend) {
        String strRet = "";

        if (stock == null)
            return "----";

        switch (iPriceType) {
            case 0:
                if (cMMLB == '1') {
                    strRet = PbViewTools.getStringByFieldID(stock, 72);
                    if (isAmend) {
                        strRet = PbViewTools.getPriceByStep(strRet, mPriceStep, false, mPriceDecimal);
                    }
                } else {
                    strRet = PbViewTools.getStringByFieldID(stock, 73);
                    if (isAmend) {
                        strRet = PbViewTools.getPriceByStep(strRet, mPriceStep, true, mPriceDecimal);
                    }
                }
                break;
            case 1:
                strRet = PbViewTools.getStringByFieldID(stock, 5);
                break;
            case 2:
                if (cMMLB == '1') {
                    strRet = PbViewTools.getStringByFieldID(stock, 73);
                } else {
                    strRet = PbViewTools.getStringByFieldID(stock, 72);
                }
                break;

            default:
                break;
        }

        return strRet;
    }

}
