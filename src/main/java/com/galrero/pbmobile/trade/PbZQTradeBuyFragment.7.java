package com.galrero.pbmobile.trade;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    public RadioButton entrustRadio;
    public RelativeLayout chooseAccountLayout;
    public TextView gudongTextView;
    public RadioButton buySellTypeRadio;
    public RadioButton kcRadio;
    public RadioButton radioOption4;
    public RadioButton radioOption5;
    public int[] requestIds;
    public LinearLayout bottomPanel;
    public RadioButton ptmrRadio;
    public ArrayList<PbTrendRecord> trendRecords;
    public LinearLayout buyPanel;
    public RadioButton radioBuyType;
    public RelativeLayout accountLayout;
    public RadioButton mqhqRadio;
    public PbAlertDialog alertDialog;
    public RadioButton ptmcRadio;
    public RadioButton rqmcRadio;
    public int[] amountPair;
    public TextView accountNameText;
    public RadioButton mqhkRadio;
    public ImageView imageLine;
    public PbViewFlipper viewFlipper;
    public TextView changeRateView;
    public TextView changeRateLabel;
    public TextView buyPriceLabel;
    public TextView holdingsPanel;
    public PbZqTrendFiveView trendFiveView;
    public TextView bidLabel;
    public PbZqCCView ccView;
    public PbAutoScaleTextView autoScaleText1;
    public PbAutoScaleTextView autoScaleText2;
    public PbAutoScaleTextView autoScaleText3;
    public PbAutoScaleTextView autoScaleText;
    public PbAutoScaleTextView autoScaleText5;
    public View priceBox;
    public JSONObject holdStockData;
    public TextView availableText;
    public JSONObject holdStockCopy;
    public View cancelDivider;
    public View addPriceView;
    public TextView downMinText;
    public JSONObject cacheJson;
    public TextView orderStatusText;
    public JSONArray jsonArray;
    public View buttonContainer;
    public View addAmountView;
    public TextView downMin2Text;
    public TextView commissionText;
    public EditText priceEdit;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public EditText amountEdit;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public LinearLayout amountRowLayout;
    public PbStockDigitKeyBoard digitKeyBoard;
    public TextView popupPriceText;
    public PopupWindow accountPopup;
    public TextView firstHintText;
    public TextView secondHintText;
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
    public TextView availableQuantityView;
    public TextView availableAmountView;
    public ArrayList<PbStockSearchDataItem> historyItems;
    public TextView feeText;
    public TextView priceHintView;
    public TextView amountText;
    public TextView availableFundView;
    public TextView[] assetLabels;
    public TextView[] assetValues;
    public Button buttonSubmit;
    public Button btnConfirm;
    public GestureDetector gestureDetector;
    public PbModuleObject hqModule;
    public RadioGroup radioGroupType;
    public PbModuleObject moduleObject;
    public boolean mIsBuyOrSellView = true;
    public int currentTab = 0;
    public boolean viewsInitialized = false;
    public PbStockRecord currentStockRecord = null;
    public int holdStockIndex = -1;
    public int amountDecimals = 2;
    public int mViewSwitcherIndex = 0;

    /**
     * Watches the price field and recomputes from the amount field's value whenever the trimmed
     * price text really changes.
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
            // The cursor goes to the end on every edit, and this change is made before the checks,
            // even when they return early.
            int len = editText.getText().length();
            editText.setSelection(len);
            if (len > 0) {
                // Without a current stock record there is nothing to compute against, so edits are
                // ignored.
                if (PbZQTradeBuyFragment.getStockRecord(PbZQTradeBuyFragment.this) == null) {
                    return;
                }
                String strT = editText.getText().toString().trim();
                // Returns without recomputing when the trimmed text equals the text before the
                // edit, ignoring case. This stops repeat work when the text is reset to the same
                // value.
                if (strT.equalsIgnoreCase(beforeText)) {
                    return;
                }
                // The current amount is read from the amount field. A price change recomputes from
                // price and amount together, while the amount watcher passes its own field.
                int fenzi = PbSTD.StringToInt(amountEditText.getText().toString().trim());
                PbZQTradeBuyFragment.applyConfirmedValue(PbZQTradeBuyFragment.this, fenzi);
            }
        }
    }

    /**
     * Watches the amount field and recomputes from its integer value on each non-empty edit.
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
                // Same guard as the price watcher: without a stock record, amount edits only move
                // the cursor.
                if (PbZQTradeBuyFragment.getStockRecord(PbZQTradeBuyFragment.this) == null) {
                    return;
                }
                // Unlike the price watcher, there is no check for unchanged text, so every edit of
                // the amount recomputes.
                int fenzi = PbSTD.StringToInt(editText.getText().toString().trim());
                PbZQTradeBuyFragment.applyConfirmedValue(PbZQTradeBuyFragment.this, fenzi);
            }
        }
    }

    public final void clearTrendFiveView() {
        if (trendFiveView != null) {
            trendFiveView.clearView();
        }
    }

    public final void resetOrderKeyboard() {
        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.ResetKeyboard(amountEdit);
        }
    }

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
                                // A null history list means there is nothing to clear, and the
                                // adapter is left untouched.
                                if (PbZQTradeBuyFragment.getSearchHistory(PbZQTradeBuyFragment.this) == null) {
                                    return;
                                }
                                PbZQTradeBuyFragment.getSearchHistory(PbZQTradeBuyFragment.this).clear();

                                // After a clear, the list holds one placeholder with market 0 and
                                // empty code and name. saveSearchHistory drops the last entry, so
                                // this placeholder is never written.
                                PbStockSearchDataItem item = new PbStockSearchDataItem();
                                item.market = 0;
                                item.code = "";
                                item.name = "";
                                PbZQTradeBuyFragment.getSearchHistory(PbZQTradeBuyFragment.this).add(item);
                                PbZQTradeBuyFragment.getHistoryAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                                PbZQTradeBuyFragment.onSearchHistoryCleared(PbZQTradeBuyFragment.this);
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
        // Sizing assumes each entry fits in 100 bytes: 2 for market, 2+code, 2+extcode, 2+name, 2
        // for groupFlag. With 10 written entries the buffer is 2 + 10*100 = 1002 bytes; a longer
        // name or code can run past the end.
        int maxSize = 2 + count * 100;
        byte[] buffer = new byte[maxSize];
        // The header holds the entry count as a short; with an empty list the count here is -1,
        // and the loop below writes nothing.
        PbByteBuffer.putShort(buffer, 0, (short) count);
        int pos = 2;
        // Null entries are skipped but still counted in the header, so a reader would expect more
        // records than were written.
        for (int i = 0; i < count; i++) {
            PbStockSearchDataItem it = historyItems.get(i);
            if (it != null) {
                PbByteBuffer.putShort(buffer, pos, it.market);
                pos += 2;

                // getBytes() uses the platform default charset, so the stored lengths are byte
                // counts in that encoding, not character counts.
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

                // groupFlag closes each record; a reader must take the fields in this same order:
                // market, code, extcode, name, groupFlag.
                PbByteBuffer.putShort(buffer, pos, it.groupFlag);
                pos += 2;
            }
        }

        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        try {
            // Only the first pos bytes are saved, so the unused tail of the worst-case buffer
            // never reaches the file.
            fileService.saveToFile("pb_zq_searchhistory.dat", buffer, pos);

            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    public final void hideSoftInputMethod(EditText ed) {
        InputMethodManager methodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is only hidden when the input method is active; HIDE_NOT_ALWAYS leaves
        // a keyboard that the user forced open.
        boolean isOpen = methodManager.isActive();
        if (isOpen) {
            methodManager.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void switchView(int flag, View view) {
        // Asking for the tab already shown does nothing, so the flipper never holds the same view
        // twice.
        if (flag == currentTab)
            return;
        // The new view is added before the old one is removed, so the flipper always has a child
        // to show next. After removeViewAt(0) only the new view is left.
        viewFlipper.addView(view);
        currentTab = flag;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    public final void clearSearchHistory() {
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        long fileLen = fileService.getFileSize("pb_zq_searchhistory.dat");
        // A negative size means there is no file, so nothing is deleted.
        if (fileLen < 0) {
            return;
        }
        fileService.deleteFile("pb_zq_searchhistory.dat");
    }

    public final void refreshBondsViews(boolean clearInput) {
        updateBondsReverseRepoView();

        refreshMaxAmount();
        // The maximum amount is refreshed before the default amount is filled in, so the default
        // can depend on the new maximum. The clearInput argument is not used.
        fillDefaultAmount();
    }

    public void initBuySellBtnView() {
        // The buy/sell category starts as 'g' for RZRQ accounts and '0' for all others.
        if (isRZRQAccount()) {
            mMMLB = 'g';
        } else {
            mMMLB = '0';
        }

        mIsBuyOrSellView = true;
        mRzRqBuyChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
        mRzRqSellChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);
        // Only RZRQ accounts show the buy-side choice group, and only that group gets the checked
        // listener. The sell-side group starts hidden for every account.
        if (isRZRQAccount()) {

            mRzRqBuyChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setVisibility(View.GONE);

            mRzRqBuyChoose.setOnCheckedChangeListener(this);

        } else {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        int sellBuyType = -1;

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = bundle.getShort("STOCK_MARKET");
            codeInfo.ContractID = bundle.getString("STOCK_CODE");
            // The current option changes only when both a nonzero market and a non-empty code are
            // passed. Otherwise the earlier selection stays.
            if (codeInfo.MarketID != 0 && (codeInfo.ContractID != null && !codeInfo.ContractID.isEmpty())) {
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
            }

            // PageId picks the RZRQ radio. When there are no arguments it stays -1.
            sellBuyType = bundle.getInt("PageId");
        }

        if (isRZRQAccount()) {
            updateRZRQRadioChecked(sellBuyType);
        }
        // The page ids must be set before the modules are queried and the data loads below run.
        initPageInfo();
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

        // Fixed slots for request ids, allocated fresh each time initData runs.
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

        // The base class runs last, after all fields and modules above are ready.
        super.initData();
    }

    public void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) mView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) mView.findViewById(R.id.tv_hq_connect_state);
    }

    public void initPageInfo() {
        // Owner, receiver and pager id share one value, so messages for this page go to this page.
        mOwner = 802101;
        mReceiver = 802101;
        mPagerId = 802101;
    }

    @Override
    public View initView() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        mView = inflater.inflate(R.layout.pb_jy_zq_buy_frag, null);
        gudongTextView = (TextView) mView.findViewById(R.id.tv_zq_chose_gudong);

        chooseAccountLayout = (RelativeLayout) mView.findViewById(R.id.zq_zh_choose_lay);
        chooseAccountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new popup is built on every tap and stored in place of the old one. Picking a
                // row selects that shareholder and then closes the popup.
                PbZQTradeBuyFragment.setGdPopWindow(PbZQTradeBuyFragment.this,
                        new PbZqGdPopWindow(PbZQTradeBuyFragment.getHostActivity(PbZQTradeBuyFragment.this),
                        PbZQTradeBuyFragment.getCodeInfoList(PbZQTradeBuyFragment.this),
                        PbZQTradeBuyFragment.getTextViewTitle(PbZQTradeBuyFragment.this), new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PbZQTradeBuyFragment.selectShareholder(PbZQTradeBuyFragment.this, position); //点击PopWindow，选取该项

                        if (PbZQTradeBuyFragment.getGdPopWindow(PbZQTradeBuyFragment.this) != null) {
                            PbZQTradeBuyFragment.getGdPopWindow(PbZQTradeBuyFragment.this).dismiss();
                        }
                    }
                }));

                PbZQTradeBuyFragment.getGdPopWindow(PbZQTradeBuyFragment.this)
                        .showAsDropDown(PbZQTradeBuyFragment.getTextViewTitle(PbZQTradeBuyFragment.this), 0,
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
                // Cancel resets the loaded flag and closes the digit keyboard if there is one.
                PbZQTradeBuyFragment.triggerZjLoaded(PbZQTradeBuyFragment.this, false);
                if (PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this) != null) {
                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                }
            }
        });

        // The input panel starts hidden and is shown only after a later action.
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

        downMinText = (TextView) mView.findViewById(R.id.zqdownmin);
        orderStatusText = (TextView) mView.findViewById(R.id.zqupmin);

        downMin2Text = (TextView) mView.findViewById(R.id.zqdownmin2);
        commissionText = (TextView) mView.findViewById(R.id.zqupmin2);

        priceEdit = (EditText) mView.findViewById(R.id.pb_zq_price);
        amountEdit = (EditText) mView.findViewById(R.id.pb_zq_amount);
        priceEdit.addTextChangedListener(new ZQPriceTextWatcher(priceEdit, amountEdit));
        amountEdit.addTextChangedListener(new ZQAmountTextWatcher(amountEdit));

        availableQuantityView = (TextView) mView.findViewById(R.id.jy_max_buy_amount);
        availableAmountView = (TextView) mView.findViewById(R.id.jy_max_sell_amount);

        mBtnBuySell = (TextView) mView.findViewById(R.id.btn_jy_zq_buy_sell);
        mBtnBuySellBtnPar = (LinearLayout) mView.findViewById(R.id.btn_jy_zq_buy_sell_ll);
        mPriceTextview = (PbAutoScaleTextView) mView.findViewById(R.id.tv_jy_zq_buy_sell_price);

        mBtnBuySellBtnPar.setOnClickListener(this);

        ptmrRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmr_radio);
        radioBuyType = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rzmr_radio);
        mqhqRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhq_radio);
        ptmcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmc_radio);
        rqmcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rqmc_radio);
        mqhkRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhk_radio);

        // Needs mView and must run after the RZRQ radios are found, because it wires the choice
        // groups.
        initBuySellBtnView();

        buttonSubmit = (Button) mView.findViewById(R.id.btn_jy_zq_reset);
        // Looks up the same view that was found above, so the field keeps the same value.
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

        // Labels and values are paired by index: feeText with priceHintView, amountText with
        // availableFundView.
        assetLabels = new TextView[]{
                feeText, amountText
        };

        assetValues = new TextView[]{
                priceHintView, availableFundView
        };
        // Must be set before the child views are built, since they are given messageHandler.
        mBaseHandler = messageHandler;
        // mViewSwitcherIndex picks the first page: 0 shows the five-level quote view, anything
        // else shows the holdings view. currentTab is set to match so that switchView skips a
        // repeated tab.
        if (mViewSwitcherIndex == 0) {
            entrustRadio.setChecked(true);

            // Child views are reused if they already exist, so calling initView again keeps the
            // same instance.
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

        gestureDetector = new GestureDetector(mActivity, new PbZqGestureListener());
        // Set only after every view is found and wired; code that checks this flag may use the
        // view fields after this point.
        viewsInitialized = true;

        initViewColors();
        return mView;
    }
}
