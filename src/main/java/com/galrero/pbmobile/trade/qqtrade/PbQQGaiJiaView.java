/*
 * Drives a bottom popup for changing the price of an existing option order. setWTInfo must run
 * first: it reads the order JSON into this object's fields and loads the option and underlying
 * quote records, and GaiDanView.initViews then reads those fields to build the popup. The popup's
 * keypad and quick-price keys update priceEdit, priceMode and chaoYiMode. Confirming sends a
 * cancel request for the original order through PbQQGaijiaUtils. onCheDanResponse then hands the
 * order, FOK flag, mode and the price resolved by getPriceEditContent back to the utils, resets
 * the state and closes the popup. onHQPush refreshes the quotes while the popup is open.
 */
package com.galrero.pbmobile.trade.qqtrade;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQGaiJiaView implements PbOnThemeChangedListener {

    /**
     * Indices into PbQqSJPopWindow.sKjbjTypesSH used by the three quick-price keys; the same
     * values are priceMode cases 0 to 2 in getPriceEditContent.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    /**
     * -1 means the edit box holds a typed price that is sent as is. Other values name a
     * quote-based price that getPriceEditContent resolves from stockRecord when the order is sent.
     * Any digit, point, clear or delete key sets it back to -1.
     */
    public int priceMode = -1;//0：对手价，1：最新价，2：挂单价
    /**
     * When true with priceMode 0 to 2, getPriceEditContent moves the quote price by one priceStep;
     * setChaoYiBtn always resets it to false.
     */
    public boolean chaoYiMode = false;

    /**
     * 3 selects the SZ label and mode tables in setPriceEditContent, any other value the SH
     * tables; it is recomputed from stockRecord.MarketID on each call when a record exists.
     */
    public int sKjbjMarketType = 2;
    //------------------------------------------------------------
    public TextView cancelButton;
    public TextView confirmButton;

    public View rootView;
    public TextView contractNameView;
    public EditText priceEdit;
    public ImageView fokImage;

    public GaiDanView gaiDanView;
    public JSONObject wtJson;
    public String stockCode;
    public String tradeCode;
    public String marketCode;
    public PbCodeInfo codeInfo;
    public PbStockRecord stockRecord;
    public PbStockRecord optionHQRecord = null;

    /**
     * Set in setWTInfo to '1' when order field "112" is "1", else '0', and passed as the direction
     * to getPriceEditContent in onCheDanResponse; sellPriceFlag follows field "117" the same way.
     */
    public char buyPriceFlag = '0';
    public char sellPriceFlag = '0';

    //------------------------------------------------------------
    public Activity activity;
    public TextView directionView;
    public String tradeDirection;
    public boolean isBuyFlag;
    public String originalPrice;
    public TextView volumeView;
    public int wtVolume;
    public PbQQGaijiaUtils utils;
    public PopupWindow popupWindow;
    public PbQuickTradeMiniPankou miniPankou;

    public GaidunConfirmInterface confirmListener;
    public static final int GAI_JIA_OWENER = 6666;
    /**
     * -1 while no cancel request is pending; onConfirmClick stores the code returned by
     * utils.requestWTCD, and setWTInfo and onWtResponse reset it.
     */
    public int chedanRequestCode;
    /**
     * Cleared before each utils.onCheDanResponse call and passed to it; callers read it through
     * getGaiJiaWtRequestcodeArr.
     */
    public ArrayList<Integer> gaiJiaRequestCodes = new ArrayList<>();
    /**
     * True when the original price contains "FOK" or the FOK key toggles it on; onWtResponse
     * resets it, and setPriceEditContent forces it false for price modes outside -1 to 2 unless
     * chaoYiMode is set.
     */
    public boolean mbFok = false;

    public PbQQPriceKeyView priceKeyView;
    public TextView priceTipView;
    public float priceStep; //期权单合约最小变动价位

    public static final String DEFAULT_PRICE_STR="----";

    public interface GaidunConfirmInterface {
        void onConfirm(JSONObject itemData, String newPrice, int mbFok);

        void onCancel();
    }

    /**
     * Keeps the caret at the end of the price box after every change, so text built by the custom
     * keypad always shows the cursor after the last character.
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;

        public TradeTextWatcher(EditText editText, TextView tipTv) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // setSelection moves only the cursor and leaves the text as it is, so this call does
            // not fire the watcher again.
            int length = editText.getText().length();
            editText.setSelection(length);
        }
    }

    public PbQQGaiJiaView(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Handles every key of the custom price keypad. Digit and point keys replace the box content
     * when it is empty or shows a price-mode label (priceMode != -1); otherwise they append. For
     * example, with "0.12" and mode -1, pressing 5 gives "0.125". With a mode label shown,
     * pressing 5 gives "5".
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3 || id == R.id.btn_price_4
                    || id == R.id.btn_price_5 || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                    || id == R.id.btn_price_9) {

                String editPrice = ((Button) v).getText().toString();
                if (priceEdit.getText().length() == 0 || priceMode != -1) {
                    priceEdit.setText(editPrice);
                } else {
                    if (editPrice != null) {
                        editPrice = priceEdit.getText().toString() + editPrice;
                        priceEdit.setText(editPrice);
                    }
                }
                // Typing a number leaves quote mode: setChaoYiBtn(-1) disables the chaoyi key and
                // clears chaoYiMode, and priceMode -1 makes getPriceEditContent return the typed
                // text.
                setChaoYiBtn(-1);
                priceMode = -1;
            } else if (id == R.id.btn_price_point) {
                String editPrice = ((Button) v).getText().toString();
                if (priceEdit.getText().length() == 0 || priceMode != -1) {
                    priceEdit.setText(editPrice);
                } else {
                    if (editPrice != null) {
                        editPrice = priceEdit.getText().toString() + editPrice;
                        priceEdit.setText(editPrice);
                    }
                }
                setChaoYiBtn(-1);
                priceMode = -1;
            } else if (id == R.id.btn_price_clear) {
                priceEdit.setText("");
                setChaoYiBtn(-1);
                priceMode = -1;
            } else if (id == R.id.btn_price_del) {
                // A mode label is cleared as a whole instead of losing one character, because it
                // is not a number that can be edited.
                if (priceMode != -1) {
                    priceEdit.setText("");
                } else if (priceEdit.getText().length() > 0) {
                    String price = priceEdit.getText().toString();
                    price = price.substring(0, price.length() - 1);
                    priceEdit.setText(price);
                }
                setChaoYiBtn(-1);
                priceMode = -1;
            } else if (id == R.id.btn_price_wc) {
                // Only hides the keypad; the price text and priceMode stay as they are.
                priceKeyView.setVisibility(View.GONE);
            } else if (id == R.id.btn_price_duishoujia) {
                // setChaoYiBtn sets priceMode and enables the chaoyi key, and setPriceEditContent
                // shows the matching label and maps that label back to priceMode through the
                // market's tables.
                setChaoYiBtn(PRICE_MODE_DSJ);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[PRICE_MODE_DSJ]);
            } else if (id == R.id.btn_price_zuixinjia) {
                setChaoYiBtn(PRICE_MODE_ZXJ);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[PRICE_MODE_ZXJ]);
            } else if (id == R.id.btn_price_guadanjia) {
                setChaoYiBtn(PRICE_MODE_GDJ);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[PRICE_MODE_GDJ]);
            } else if (id == R.id.btn_price_chaojia) {
                //超一模式
                if (priceKeyView.getChaoYiEnable()) {
                    if (!chaoYiMode) {
                        chaoYiMode = true;
                    }
                    // The current priceMode indexes the SH label table. setChaoYiBtn enables this
                    // key only for modes 0 to 2. Since chaoYiMode is now true, setPriceEditContent
                    // rewrites the label with the chaoyi suffix.
                    String defaultTypeStr = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
                    setPriceEditContent(defaultTypeStr);
                }
            } else if (id == R.id.pb_key_fok) {
                // Flips the FOK choice and shows it on the keypad; the flag is only sent later, in
                // onCheDanResponse.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                }
                showFOK(mbFok);
            }
        }
    };


    public final int getZeroLimit() {
        return 0;
    }

    public final int getZeroOffset() {
        return 0;
    }

    /**
     * Must run after priceEdit, priceKeyView and originalPrice are set, which is why initViews
     * calls it last. Routes keypad keys to itemsOnClick, preselects FOK when the original price
     * carries "FOK", and sends picks from the price-type list to setPriceFromSj.
     */
    public void initCodeKeyBoard() {
        if (priceKeyView != null) {
            priceKeyView.setShowFak(false);
            priceKeyView.setEditText(priceEdit);
            priceKeyView.setListener(itemsOnClick);//设置按钮监听
            priceKeyView.initLisetener();
            priceKeyView.setFokSelected(originalPrice.contains("FOK"));
            priceKeyView.setSJEnable(true, (type_index, type) -> setPriceFromSj(type_index ,type));
        }

        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        // Touching the box swaps the system keyboard for the custom keypad; see onPriceEditTouch.
        priceEdit.setOnTouchListener(this::onPriceEditTouch);
    }

    /**
     * setChaoYiBtn clears chaoYiMode first. For an empty type, the saved default mode (0 if unset)
     * and the saved chaoyi flag are applied after that call. Setting the flag only at that point
     * lets setPriceEditContent add the chaoyi suffix to the label.
     */
    private void setPriceFromSj( int typeIndex,String type) {
        setChaoYiBtn(typeIndex);
        if (TextUtils.isEmpty(type)) {
            priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ",
                    0);
            chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "DefaultOrderMode_CHAOYI_QQ", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        }else{
            setPriceEditContent(type);
        }
    }

    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the soft keyboard only when the input method manager reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs as the popup's dismiss listener. Clearing gaiDanView makes isPriceLayoutShowing false,
     * so onHQPush stops updating the view. The 1f alpha undoes the 0.7f dimming set in showWindow.
     */
    private void resetWindowRefs() {
        gaiDanView = null;
        popupWindow = null;
        setBackgroundAlpha(1f);
    }


    public void showPriceLayout() {
        if (priceKeyView != null) {
            priceKeyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the popup content view, not the keypad, so it stays true while the keypad is hidden.
     */
    public final boolean isPriceLayoutShowing() {
        return gaiDanView != null && gaiDanView.getVisibility() == View.VISIBLE;
    }

    /**
     * An inner class, so it reads and writes the outer fields. It can only be constructed after
     * setWTInfo, because initViews reads stockRecord.ContractName, tradeDirection, wtVolume and a
     * non-null originalPrice.
     */
    public class GaiDanView extends FrameLayout implements PbOnThemeChangedListener {
        public GaiDanView(Context context) {
            this(context, null);
        }

        public GaiDanView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        public void updateHQData(PbStockRecord newStockRecord, PbStockRecord optionHQRecord) {
            if (miniPankou != null) {
                miniPankou.setHQData(newStockRecord, optionHQRecord);
            }
        }

        /**
         * Inflates the layout into this view and stores the widgets in the outer fields that the
         * keypad handlers and getPriceEditContent use later.
         */
        public void initViews(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.pb_gaidan_view, this);
            contractNameView = findViewById(R.id.pb_gaidan_contract_name);
            contractNameView.setText(stockRecord.ContractName);

            directionView = findViewById(R.id.pb_gaidan_direction);
            directionView.setText(tradeDirection);
            // Buy orders get colour "c_1_2" and others "c_1_3", both taken from the theme.
            if (isBuyFlag){
                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.pb_gaidan_direction,"c_1_2");
            }else{
                PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.pb_gaidan_direction,"c_1_3");
            }

            volumeView = findViewById(R.id.pb_gaidan_wtsl);
            volumeView.setText(wtVolume + "");

            // The mini order book hides its top background and the two sections, and starts from
            // the records loaded by setWTInfo.
            miniPankou = findViewById(R.id.pb_gaidan_mini_pankou);
            miniPankou.initWindow(getContext());
            miniPankou.hideGrayTopBG();
            miniPankou.hideKCView();
            miniPankou.hideKMSLView();
            miniPankou.setHQData(stockRecord, optionHQRecord);

            priceEdit = (EditText) findViewById(R.id.pb_gaidan_price);
            fokImage = (ImageView) rootView.findViewById(R.id.pb_order_fok);
            fokImage.setVisibility(View.GONE);
            cancelButton = (TextView) findViewById(R.id.pb_gaidan_cancel_bt);
            confirmButton = (TextView) findViewById(R.id.pb_gaidan_confirm_bt);

            priceKeyView = (PbQQPriceKeyView)findViewById(R.id.pb_gaidan_price_keyboard);
            findViewById(R.id.pb_gaidan_price_rl).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(getContext(), 0.5f), "c_24_6", "c_21_2"));

            // A FOK suffix moves to the flag and the box keeps only the number: "0.1230 FOK"
            // becomes "0.1230" with mbFok true. The tip below still shows the full original text.
            if (originalPrice.contains("FOK")) {
                mbFok = true;
                priceEdit.setText(originalPrice.replaceAll(" ", "").replace("FOK", ""));
            } else {
                priceEdit.setText(originalPrice);
            }

            // The text watcher is added after the initial setText, so the prefill does not trigger
            // it.
            initCodeKeyBoard();

            priceTipView = (TextView) findViewById(R.id.pb_gaidan_price_tip);
            priceTipView.setText("原委托价格: " + originalPrice);
            cancelButton.setOnClickListener(this::onCancelClick);
            confirmButton.setOnClickListener(this::onConfirmClick);
        }

        /**
         * Dismissing first fires resetWindowRefs, so the listener sees the popup already closed.
         */
        private void onCancelClick(View v) {
            dismissWindow();
            if (confirmListener != null) {
                confirmListener.onCancel();
            }
        }

        /**
         * Does not place the new order or close the popup. It only asks utils to cancel the
         * original order and keeps the request code. The new price is sent in onCheDanResponse
         * once the cancel reply arrives. Needs wtJson from setWTInfo and utils from showWindow.
         */
        private void onConfirmClick(View v) {
            if (!TextUtils.isEmpty(priceEdit.getText()) && wtJson != null) {
                chedanRequestCode = utils.requestWTCD(wtJson);
            } else {
                ToastUtils.showToast("委托价格不能为空");
            }
        }

        @Override
        public void onThemeChanged() {
            priceKeyView.onThemeChanged();
        }
    }

    /**
     * Forwards theme changes to the popup only while one exists.
     */
    @Override
    public void onThemeChanged() {
        if (gaiDanView != null) {
            gaiDanView.onThemeChanged();
        }
    }

    /**
     * Does nothing unless setWTInfo produced a codeInfo. A failed lookup keeps the previous
     * record. The underlying record is fetched only when the option record names one, and the
     * popup is updated only while it is open.
     */
    public void onHQPush() {
        PbStockRecord newStockRecord = new PbStockRecord();
        if (codeInfo != null) {
            if (codeInfo != null) {
                newStockRecord = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData_QQ().getData(newStockRecord, codeInfo.MarketID, codeInfo.ContractID, false)) {
                    stockRecord = newStockRecord;
                }
            }
            if (stockRecord != null) {
                if (stockRecord.OptionRecord != null) {
                    PbStockRecord newOptionRecord = new PbStockRecord();
                    if (stockRecord != null && stockRecord.OptionRecord != null) {
                        if (PbHQDataManager.getInstance().getHQData_Other().getData(newOptionRecord,
                                stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, true)) {
                            optionHQRecord = newOptionRecord;
                        }
                    }
                }
                if (stockRecord != null) {
                    if (optionHQRecord != null) {
                        if (isPriceLayoutShowing()) {
                            gaiDanView.updateHQData(stockRecord, optionHQRecord);

                        }
                        PbLog.d("PbQuickTrade", " new coming hq push");
                    }
                }
            }
        }
    }

    /**
     * Loads one order into this object. Fields "54" and "63" are converted to a quote market and
     * code, which are used to look up the option quote and build codeInfo. The full stockRecord
     * and the underlying quote are then loaded. Call it before showWindow each time the order
     * changes.
     */
    public void setWTInfo(JSONObject wtJson) {
        this.wtJson = wtJson;
        // Starts with an empty record so initViews and getPriceEditContent have one even when
        // every quote lookup fails.
        if (stockRecord == null) {
            stockRecord = new PbStockRecord();
        }
        chedanRequestCode = -1;
        marketCode = wtJson.getAsString("54");
        stockCode = wtJson.getAsString("63");
        StringBuffer hqCodeSb = new StringBuffer();
        StringBuffer tradeCodeSb = new StringBuffer();
        short hqMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, hqCodeSb, null);
        String hqCode = hqCodeSb.toString();
        PbStockRecord newContractName = new PbStockRecord();
        // When this lookup fails, codeInfo keeps whatever it held before, and the next block uses
        // that value.
        if (PbHQDataManager.getInstance().getHQData_QQ().getData(newContractName, hqMarket, hqCode, false)) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractID = newContractName.ContractID;
            codeInfo.MarketID = newContractName.MarketID;
            codeInfo.GroupFlag = newContractName.GroupFlag;
            codeInfo.ContractName = newContractName.ContractName;
            this.codeInfo = codeInfo;
        }
        if (codeInfo != null) {
            PbStockRecord newStockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_QQ().getData(newStockRecord, codeInfo.MarketID, codeInfo.ContractID, false)) {
                stockRecord = newStockRecord;
            }
        }
        //更新行情
        if (stockRecord != null) {
            if (stockRecord.OptionRecord != null) {
                PbStockRecord newOptionRecord = new PbStockRecord();
                if (stockRecord != null && stockRecord.OptionRecord != null) {
                    if (PbHQDataManager.getInstance().getHQData_Other().getData(newOptionRecord,
                            stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, true)) {
                        optionHQRecord = newOptionRecord;
                    }
                }
            }
        }
        tradeCode = "";
        if (!TextUtils.isEmpty(tradeCodeSb)) {
            tradeCode = tradeCodeSb.toString();
        }
        // tradeCode falls back to field "64" and then to field "63" when the earlier source is
        // empty.
        if (TextUtils.isEmpty(tradeCode)) {
            tradeCode = wtJson.getAsString("64");
        }
        if (TextUtils.isEmpty(tradeCode)) {
            tradeCode = wtJson.getAsString("63");
        }

        String SideShort = wtJson.getAsString("112");
        String SideCover = wtJson.getAsString("117");

        // These flags are set from the current order on every call, so a reused instance
        // keeps no earlier values.
        if ("1".equals(SideShort)) {
            buyPriceFlag = '1';
        } else {
            buyPriceFlag = '0';
        }
        if ("1".equals(SideCover)) {
            sellPriceFlag = '1';
        } else {
            sellPriceFlag = '0';
        }

        tradeDirection = PbTradeDetailUtils.getTradeDirection(wtJson);

        // Only an exact "0" in field "112" marks a buy; a missing field gives false, because
        // equalsIgnoreCase(null) returns false.
        if (String.valueOf('0').equalsIgnoreCase(SideShort)) {
            isBuyFlag = true;
        } else {
            isBuyFlag = false;
        }
        // The text may end in "FOK"; initViews and initCodeKeyBoard split that suffix off.
        originalPrice = OptionStockUtils.getPrice(wtJson).toString();

        String wtsl = wtJson.getAsString("130");
        String Zswtsl = wtJson.getAsString("113");
        // Field "130" minus field "113", truncated to int: "10" and "3" give 7.
        wtVolume = (int) (PbSTD.StringToValue(wtsl) - PbSTD.StringToValue(Zswtsl));
        PbSTD.StringToValue(wtJson.getAsString("125"));

        //期权单合约最小变动价位
        HashMap<String,String> hashMap = PbJYDataManager.getInstance().getCurrentTradeData().getOptionMap();
        priceStep = 0.0001F;
        // The minimum price step is looked up by marketCode joined directly to stockCode;
        // getPriceEditContent uses it for the one-step chaoyi shift.
        priceStep = PbSTD.StringToValue(hashMap.get(marketCode + stockCode));
    }

    /**
     * Builds a new popup view and a new PbQQGaijiaUtils on every call, so cancel state and the
     * wait flag belong to that window. A transparent background drawable together with
     * setOutsideTouchable lets a tap outside dismiss the popup. The activity window stays dimmed
     * until the dismiss listener restores it.
     */
    public void showWindow(Context context, View view) {
        gaiDanView = new GaiDanView(context);
        utils = new PbQQGaijiaUtils();
        popupWindow = new PopupWindow(gaiDanView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        setBackgroundAlpha(0.7f);
        popupWindow.setOnDismissListener(this::resetWindowRefs);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.7f while the popup is open, 1f after
        // it is dismissed.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void setConfirmListener(GaidunConfirmInterface listener) {
        confirmListener = listener;
    }

    public String getNewPrice() {
        return priceEdit.getText().toString();
    }

    /**
     * Returns -1 until showWindow has created utils, whatever chedanRequestCode holds.
     */
    public int getChedanRequestCode() {
        int tmpRequestCode = -1;
        if (utils != null) {
            tmpRequestCode = chedanRequestCode;
        }
        return tmpRequestCode;
    }

    public ArrayList<Integer> getGaiJiaWtRequestcodeArr() {
        return gaiJiaRequestCodes;
    }


    public PbCodeInfo getHqSubsribeContract() {
        return codeInfo;
    }

    public boolean getWaitForCDState() {
        if (utils != null) {
            return utils.mbNeedWaitForCDState;
        } else {
            return false;
        }
    }

    /**
     * Writes to the utils object created by showWindow, so showWindow must have run first.
     */
    public void setWaitForCDState(boolean mbNeedWaitForCDState) {
        utils.mbNeedWaitForCDState = mbNeedWaitForCDState;
    }

    /**
     * The argument is compared, ignoring case, with the order number utils is cancelling. It then
     * counts as cancelled only if the day's order list shows that order in state '4'.
     */
    public boolean isCDSuccess(String stockCode, String errorText) {
        if (utils != null) {
            String currentCD_WTBH = utils.getCurrentCD_WTBH();
            if (!TextUtils.isEmpty(currentCD_WTBH)
                    && !TextUtils.isEmpty(stockCode)
                    && (stockCode.compareToIgnoreCase(currentCD_WTBH) == 0)) {
                if (isOrderCancelled(stockCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在当日委托列表中查找该委托编号，找到且状态为'4'时返回true
     *
     * @param wtbh
     * @return
     */
    public final boolean isOrderCancelled(String wtbh) {
        // Returns false when the trade data, the order map or its "data" array is missing, or when
        // no entry matches. Only the first entry with a matching number is checked.
        PbTradeData localTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (localTradeData == null) {
            return false;
        }
        HashMap<String, Object> DRWT_Data = localTradeData.GetDRWT_ORIGNAL_DATA();
        if (DRWT_Data == null) {
            return false;
        }
        JSONArray allJSONArray = (JSONArray) DRWT_Data.get("data");
        if (allJSONArray == null) {
            return false;
        }
        for (int i = 0; i < allJSONArray.size(); i++) {
            JSONObject wtJsonData = (JSONObject) allJSONArray.get(i);
            String wtbhLocal = wtJsonData.getAsString("65");
            String type = wtJsonData.getAsString("156");
            if (TextUtils.equals(wtbhLocal, wtbh)) {
                return type.equals(String.format("%c", '4'));
            }
        }
        return false;
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     * Dismissing fires resetWindowRefs, which clears gaiDanView and popupWindow and removes the
     * dimming.
     */
    public void dismissWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showFOK(boolean isFok) {
        if (priceKeyView != null) {
            priceKeyView.setFokSelected(isFok);
        }
    }

    /**
     * The new price is resolved with buyPriceFlag before onWtResponse resets priceMode and
     * chaoYiMode; swapping these calls would lose a quote-based price. The reset, dismissal and
     * wait-flag clear happen whether or not the cancel failed.
     */
    public void onCheDanResponse(boolean isError) {
        if (!isError && utils != null && wtJson != null) {
            gaiJiaRequestCodes.clear();
            utils.onCheDanResponse(wtJson, stockRecord, mbFok, priceMode, gaiJiaRequestCodes, getPriceEditContent(buyPriceFlag));
        }
        onWtResponse();
        dismissWindow();
        setWaitForCDState(false);
    }

    /**
     * Does nothing while utils is null, that is, before showWindow. Otherwise it returns the FOK,
     * mode and chaoyi state to their defaults and refreshes the FOK key.
     */
    public void onWtResponse() {
        if (utils != null) {
            chedanRequestCode = -1;
            utils.onWtResponse();
            mbFok = false;
            priceMode = -1;
            chaoYiMode = false;
            showFOK(mbFok);
        }
    }

    /**
     * Resolves the price to send. Mode -1 without chaoyi returns the typed text. Modes 0 to 2 pick
     * a quote field by direction; the raw value is returned, or, with chaoyi, "----" for a missing
     * value and otherwise the value moved one priceStep. A null stockRecord, or chaoyi with any
     * other mode, gives "".
     */
    public String getPriceEditContent(char direction) {
        String priceStr = "";
        if (stockRecord == null) {
            return priceStr;
        }
        if(priceMode == -1 || chaoYiMode) {
            if (chaoYiMode) {
                if (priceMode == 0) {
                    if (direction == '1') {
                        priceStr = PbViewTools.getStringByFieldID(stockRecord, 72);
                        // A missing value is returned as the placeholder itself instead of being
                        // stepped from "----".
                        if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase(DEFAULT_PRICE_STR)){
                            return DEFAULT_PRICE_STR;
                        }
                        // Direction '1' passes false to getPriceByStep and other directions pass
                        // true; modes 0 and 2 also swap fields 72 and 73 by direction.
                        priceStr = PbViewTools.getPriceByStep(priceStr,priceStep,false,getPriceDecimal());
                    } else {
                        priceStr = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase(DEFAULT_PRICE_STR)){
                            return DEFAULT_PRICE_STR;
                        }
                        priceStr = PbViewTools.getPriceByStep(priceStr,priceStep,true,getPriceDecimal());
                    }
                } else if (priceMode == 1) {
                    if (direction == '1') {
                        priceStr = PbViewTools.getStringByFieldID(stockRecord, 5);
                        if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase(DEFAULT_PRICE_STR)){
                            return DEFAULT_PRICE_STR;
                        }
                        priceStr = PbViewTools.getPriceByStep(priceStr,priceStep,false,getPriceDecimal());
                    } else {
                        priceStr = PbViewTools.getStringByFieldID(stockRecord, 5);
                        if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase(DEFAULT_PRICE_STR)){
                            return DEFAULT_PRICE_STR;
                        }
                        priceStr = PbViewTools.getPriceByStep(priceStr,priceStep,true,getPriceDecimal());
                    }

                } else if (priceMode == 2) {
                    if (direction == '1') {
                        priceStr = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase(DEFAULT_PRICE_STR)){
                            return DEFAULT_PRICE_STR;
                        }
                        priceStr = PbViewTools.getPriceByStep(priceStr,priceStep,false,getPriceDecimal());
                    } else {
                        priceStr = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (priceStr == null || priceStr.isEmpty() || priceStr.equalsIgnoreCase(DEFAULT_PRICE_STR)){
                            return DEFAULT_PRICE_STR;
                        }
                        priceStr = PbViewTools.getPriceByStep(priceStr,priceStep,true,getPriceDecimal());
                    }

                }
            } else {
                priceStr = priceEdit.getText().toString();
            }
        } else {
            // Without chaoyi, fields are returned unchanged. For example, mode 2 with direction
            // '0' returns field 72. Modes 3 and 4 read fields 70 and 71, and any other mode gives
            // the market-price label.
            switch (priceMode) {
                case 0:
                    if (direction == '1') {
                        priceStr = PbViewTools.getStringByFieldID(stockRecord, 72);
                    } else {
                        priceStr = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    break;
                case 1:
                    priceStr = PbViewTools.getStringByFieldID(stockRecord, 5);
                    break;
                case 2:
                    if (direction == '1') {
                        priceStr = PbViewTools.getStringByFieldID(stockRecord, 73);
                    } else {
                        priceStr = PbViewTools.getStringByFieldID(stockRecord, 72);
                    }
                    break;
                case 3:
                    priceStr = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    priceStr = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    priceStr = "市价";
                    break;
            }
        }
        return priceStr;
    }

    public int getSellpriceMode() {
        return priceMode;
    }

    public void setSellpriceMode(int mode) {
        priceMode = mode;
    }

    /**
     * On finger up, the system keyboard is suppressed (TYPE_NULL input plus hide) and the custom
     * keypad is shown. For modes 0 to 2, setChaoYiBtn re-enables the chaoyi key, and chaoYiMode is
     * saved and restored because that call clears it. Returning false lets the EditText still
     * handle the touch.
     */
    private boolean onPriceEditTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            priceEdit.setInputType(InputType.TYPE_NULL);
            hideSoftInputMethod(priceEdit);
            priceKeyView.ResetKeyboard(priceEdit);
            int iType = priceMode;
            if ((priceMode >= 0) && (priceMode <= 2)) {
                boolean use = chaoYiMode;
                setChaoYiBtn(iType);
                chaoYiMode = use;
            }

            priceKeyView.refreshSJType(stockRecord);//设置输入键盘上的选项色
            showPriceLayout();
        }
        return false;
    }

    public short getPriceDecimal() {
        // Falls back to 4 decimals when no quote record is loaded.
        if (stockRecord == null) return 4;
        return stockRecord.PriceDecimal;
    }

    public void setChaoYiUsed(boolean use) {
        chaoYiMode = use;
    }

    public boolean getChaoYiUsed() {
        return chaoYiMode;
    }

    /**
     * Looks up the label in the SZ or SH table chosen by market. A hit sets priceMode from the
     * parallel mode table at the same index; an empty or unknown label gives -1. With chaoyi on,
     * the shown label is rebuilt from the SH table by dropping its last character and appending
     * the chaoyi suffix.
     */
    public void setPriceEditContent(String priceType) {

        if (stockRecord != null) {
            short marketID = stockRecord.MarketID;
            if (marketID == 1021 || marketID == 1091) {
                sKjbjMarketType = 3;
            } else {
                sKjbjMarketType = 2;
            }
        }

        if (sKjbjMarketType == 3) {
            int iPrice = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceType);
            if (priceType.isEmpty() || iPrice < 0) {
                priceMode = -1;
            } else {
                priceMode = PbQqSJPopWindow.sKjbjModeSZ[iPrice];
            }
        } else {
            int iPrice = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceType);
            if (priceType.isEmpty() || iPrice < 0) {
                priceMode = -1;
            } else {
                priceMode = PbQqSJPopWindow.sKjbjModeSH[iPrice];
            }
        }

        if (chaoYiMode) {
            String typeString = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
            typeString = typeString.substring(0, typeString.length() - 1);
            typeString += "超一";
            priceType = typeString;
        }
        priceEdit.setText(priceType);

        // FOK stays available for typed prices, modes 0 to 2 and chaoyi. Any other mode clears
        // mbFok and disables the FOK key.
        if ((priceMode == -1) || (priceMode == 0) || (priceMode == 1) || (priceMode == 2) || (chaoYiMode)) {
            if (priceKeyView != null) {
                if (!priceKeyView.isFokSeleced()) {
                    priceKeyView.setFoKEnabled(true);
                }
            }
        } else {
            mbFok = false;
            showFOK(mbFok);

            if (priceKeyView != null) {
                if (priceKeyView.isFokSeleced()) {
                    priceKeyView.setFoKEnabled(false);
                }
            }
        }
    }

    /**
     * The header depends on whether the new price equals the original text. The price is coloured
     * "c_21_6". The second span starts 7 characters after the price, skipping ", 请确认?" and its
     * first newline. For a changed price "0.1234", the header is 10 characters, span1 covers 10 to
     * 16 and span2 runs from 23 to the end.
     */
    public SpannableStringBuilder getAlertMsgString(String newPrice) {
        String header = newPrice.equals(originalPrice) ? "新挂单价与原委托价同为"
                : "将委托单的挂单价改为";
        String footer = ", 请确认?\n\n将撤销原委托重新挂单!\n";
        String text = header + newPrice + footer;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span1 = new ForegroundColorSpan(
                PbThemeManager.getInstance().getColorById("c_21_6"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(
                PbThemeManager.getInstance().getColorById("c_21_4"));
        builder.setSpan(span1,
                header.length(),
                header.length() + newPrice.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2,
                header.length() + newPrice.length() + 7,
                text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Enables the chaoyi key only for modes 0 to 2 and always clears chaoYiMode. Callers that must
     * keep the flag save it before the call and restore it afterwards, as onPriceEditTouch does.
     */
    public void setChaoYiBtn(int iType) {
        priceMode = iType;
        if ((iType > -1) && (iType < 3)) {
            if (priceKeyView != null) priceKeyView.setChaoYiEnable(true);
        } else {
            if (priceKeyView != null) priceKeyView.setChaoYiEnable(false);
        }
        chaoYiMode = false;
    }
}
