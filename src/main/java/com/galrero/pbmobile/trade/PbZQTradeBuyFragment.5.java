package com.galrero.pbmobile.trade;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {

    public View mView;
    public int mViewSwitcherIndex = 0;
    public boolean bondsReverseRepoMode;

    public Button buttonSubmit;
    public EditText amountEdit;

    public TextView[] assetLabels;
    public TextView[] assetValues;
    public TextView availableFundView;

    public PbZQTradeSearchAdapter searchAdapter;
    public PbZQTradeSearchAdapter historyAdapter;

    public ArrayList<PbStockSearchDataItem> searchResults;
    public ArrayList<PbStockSearchDataItem> allStockItems;
    public ArrayList<PbStockSearchDataItem> historyItems;

    public ImageView clearButton;

    public TextView priceHintView;
    public TextView amountText;
    public TextView feeText;

    public ArrayList<PbGdzhData> gdzhList;
    public RadioGroup radioGroupType;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public PbAlertDialog alertDialog;
    public PbAlertDialog confirmDialog;

    public RadioButton entrustRadio;
    public RadioButton buySellTypeRadio;
    public Button btnConfirm;
    public RadioButton radioOption4;
    public RadioButton kcRadio;

    public boolean zjInfoEnabled = false;
    public GestureDetector gestureDetector;
    public boolean mIsBuyOrSellView = true;
    public TextView firstPriceStepView;
    public TextView secondPriceStepView;
    public TextView availableQuantityView;
    public TextView availableAmountView;
    public PbAutoCompleteTextView autoCompleteCodeInput;

    public PbTrendLineFrame trendLineFrame;
    public ArrayList<PbTrendRecord> trendRecords;

    public LinearLayout amountRowLayout;
    public ListView fastSearchListView;
    public TextView historyTitleView;
    public ListView historyListView;

    public JSONObject cacheJson;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public ArrayList<PbCodeInfo> codeInfoList;

    public float priceStep = 0.01f;
    public int priceDecimals = 2;
    public int[] amountPair;
    public int[] valueArray;
    public int amountStep = 100;

    public int holdStockIndex = -1;
    public int defaultMode = 2;


    public TextView changeRateLabel;
    public TextView buyPriceLabel;
    public PbZqKYView kyView;
    public PbZqTrendFiveView trendFiveView;
    public PbZqKCView kcView;
    public PbZqCCView ccView;
    public PbZqFZView fzView;
    public PbZqSelfView selfView;


    public TextView changeRateView;

    public PbAutoScaleTextView autoScaleText1;
    public PbAutoScaleTextView autoScaleText2;
    public PbAutoScaleTextView autoScaleText3;
    public PbAutoScaleTextView autoScaleText;
    public PbAutoScaleTextView autoScaleText5;

    public Timer refreshTimer = null;
    public boolean isFirstShow = true;


    /**
     * Derives the price step and its display format from the contract's decimal count. Does
     * nothing when no contract is selected, the market has no name table, or the contract is not
     * found in it, so the previous step and labels stay.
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

                // The doubled percent sign survives as a literal, so 2 decimals yields the pattern
                // "%.2f".
                String format = String.format("%%.%df", priceDecimals);
                // priceStep is 1 / 10^decimals, e.g. 3 decimals gives 0.001, shown as "0.001".
                // BigDecimal with HALF_UP keeps the quotient exact before it is narrowed to float.
                priceStep = new BigDecimal("1")
                        .divide(new BigDecimal(Math.pow(10, priceDecimals)), priceDecimals, BigDecimal.ROUND_HALF_UP)
                        .floatValue();

                firstPriceStepView.setText(String.format(format, priceStep));
                secondPriceStepView.setText(String.format(format, priceStep));
            }
        }
    }

    /**
     * Clears the stored amount pair and shows the null placeholder for both the available quantity
     * and the available amount.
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
     * Skipped when no stock record is loaded, so the views keep their previous values.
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

    public final void initSearchLists() {
        allStockItems = new ArrayList<>();
        allStockItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("0");
        searchResults = new ArrayList<>();

        loadSearchHistory();
    }

    /**
     * Picks the shareholder account whose trade market matches the current option's market. The
     * first match wins. With no current option, the order form is reset instead.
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
     * Search lists must be built before the chooser, because the list adapters wrap the lists
     * created here.
     */
    public final void reloadSearchData() {
        initSearchLists();
        initOptionChooser();
    }

    public final void updateTrendFiveView() {
        if (trendFiveView != null) {
            trendFiveView.updateData(currentStockRecord);
        }
    }

    public final void initSearchListViews() {
        // The list views and adapters are set up only once. Later calls only show the history
        // title again.
        if (fastSearchListView == null) {
            fastSearchListView = (ListView) mView.findViewById(R.id.fast_search_lv);
            searchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), searchResults, false);
            fastSearchListView.setAdapter(searchAdapter);
            fastSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    PbStockSearchDataItem item = (PbStockSearchDataItem) PbZQTradeBuyFragment.getSearchResults(PbZQTradeBuyFragment.this).get(i);
                    addToHistory(item);

                    PbZQTradeBuyFragment.showSearchView(PbZQTradeBuyFragment.this, false);
                    PbZQTradeBuyFragment.selectCodeInfo(PbZQTradeBuyFragment.this, new PbCodeInfo(item.market, item.code));
                    PbZQTradeBuyFragment.dismissSearchKeyboard(PbZQTradeBuyFragment.this);
                    // Index 3 is the trend frame, so a new code has to re-request its data there.
                    if (3 == mViewSwitcherIndex) {
                        PbZQTradeBuyFragment.refreshTrendView(PbZQTradeBuyFragment.this);
                    }
                }
            });
            fastSearchListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PbZQTradeBuyFragment.dismissSearchKeyboard(PbZQTradeBuyFragment.this);
                    // Returning false lets the list still scroll and handle clicks after the
                    // keyboard is hidden.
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
                    if (i == PbZQTradeBuyFragment.getHistoryItems(PbZQTradeBuyFragment.this).size() - 1) {
                        PbZQTradeBuyFragment.clearSearchHistory(PbZQTradeBuyFragment.this);
                    } else {
                        PbStockSearchDataItem item = (PbStockSearchDataItem) PbZQTradeBuyFragment.getHistoryItems(PbZQTradeBuyFragment.this).get(i);
                        if (item != null) {
                            PbZQTradeBuyFragment.showSearchView(PbZQTradeBuyFragment.this, false);
                            PbZQTradeBuyFragment.selectCodeInfo(PbZQTradeBuyFragment.this, new PbCodeInfo(item.market, item.code));
                        }
                    }
                    PbZQTradeBuyFragment.dismissSearchKeyboard(PbZQTradeBuyFragment.this);
                    if (3 == mViewSwitcherIndex) {
                        PbZQTradeBuyFragment.refreshTrendView(PbZQTradeBuyFragment.this);
                    }
                }
            });
            historyListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PbZQTradeBuyFragment.dismissSearchKeyboard(PbZQTradeBuyFragment.this);
                    return false;
                }
            });
        }
        historyTitleView = (TextView) mView.findViewById(R.id.tv_history);
        historyTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Prefills the order quantity only when a code is selected and quantity is not locked. The buy
     * view uses the default order count; the sell view uses the held volume.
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

    public final void initOptionChooser() {
        autoCompleteCodeInput = (PbAutoCompleteTextView) mView.findViewById(R.id.zq_jy_option_choose);
        autoCompleteCodeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reacts only on finger-up so a drag over the field does not open the keyboard.
                // TYPE_NULL stops the system keyboard so the custom digit keyboard is the only
                // input.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    PbZQTradeBuyFragment.getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setText("");
                    PbZQTradeBuyFragment.getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                    PbZQTradeBuyFragment.hideSoftInput(PbZQTradeBuyFragment.this, PbZQTradeBuyFragment.getAutoCompleteCodeInput(PbZQTradeBuyFragment.this));
                    // The digit keyboard is created once and reused afterwards. ResetKeyboard
                    // rebinds it to the field.
                    if (PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        PbZQTradeBuyFragment.setDigitKeyBoard(PbZQTradeBuyFragment.this,
                                new PbStockDigitKeyBoard(PbZQTradeBuyFragment.getHostActivity(PbZQTradeBuyFragment.this),
                                        PbZQTradeBuyFragment.getKeyboardListener(PbZQTradeBuyFragment.this),
                                        PbZQTradeBuyFragment.getAutoCompleteCodeInput(PbZQTradeBuyFragment.this)));
                    } else {
                        PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(PbZQTradeBuyFragment.getAutoCompleteCodeInput(PbZQTradeBuyFragment.this));
                    }
                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    PbZQTradeBuyFragment.showSearchView(PbZQTradeBuyFragment.this, true);

                    if (PbZQTradeBuyFragment.getAutoCompleteCodeInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                        if (PbZQTradeBuyFragment.getSearchAdapter(PbZQTradeBuyFragment.this) != null) {
                            PbZQTradeBuyFragment.getSearchAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                        }
                    } else {
                        if (PbZQTradeBuyFragment.getHistoryAdapter(PbZQTradeBuyFragment.this) != null) {
                            PbZQTradeBuyFragment.getHistoryAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                        }
                    }
                }
                // Returning false keeps the field's normal touch handling after the keyboard is
                // shown.
                return false;
            }
        });
        autoCompleteCodeInput.addTextChangedListener(new OptionTextWatcher(autoCompleteCodeInput, autoCompleteCodeInput));
        clearButton = (ImageView) mView.findViewById(R.id.zq_option_clear);
        clearButton.setOnClickListener(this);
        initSearchListViews();
    }

    /**
     * Fills label/value pairs from the cached "data" array. assetLabels and assetValues must hold
     * at least zjRecords.size() entries. Each object in the array overwrites the same views, so
     * the last object wins.
     */
    public final void updateZjInfoViews() {//资金信息
        if (cacheJson == null || !zjInfoEnabled) {
            return;
        }
        JSONArray jsonArray = (JSONArray) cacheJson.get("data");
        if (jsonArray != null) {
            int arraySize = jsonArray.size();
            for (int i = 0; i < arraySize; i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                for (int j = 0; j < zjRecords.size(); j++) {
                    PbTradeZJRecord record = zjRecords.get(j);
                    assetLabels[j].setText(record.mTitle + ":");
                    // Looks the value up by the record's two step values. A null result is shown
                    // as "--".
                    String value = PbTradeData.GetFieldValueStringWithBackup(
                            record.mStepVaules[0],
                            record.mStepVaules[1],
                            object);
                    if (value != null) {
                        assetValues[j].setText(value);
                    } else {
                        assetValues[j].setText("--");
                    }
                    syncExpendableFundView();
                }
            }
        } else {
            availableFundView.setText("--");
            priceHintView.setTag("--");
        }
    }

    /**
     * Rebuilds codeInfoList from the self-stock list, keeping only codes that
     * PbDataTools.isStockZQ accepts. Entries whose market has no name table are logged and
     * skipped. An empty self-stock list leaves codeInfoList empty.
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
            // The lookup result is not checked. A code missing from the table is judged on the
            // fields of a fresh item.
            nameTable.getItemData(itemData, codeInfo.MarketID, codeInfo.ContractID);

            if (PbDataTools.isStockZQ(itemData.MarketID, itemData.GroupFlag)) {
                codeInfoList.add(codeInfo);
            }
        }
    }

    /**
     * Builds the fund rows shown in the asset area. The list on the current trade data acts as a
     * cache: once filled, later calls copy it and return without reading any ini file.
     */
    public final void loadZjRecords() {
        zjRecords = new ArrayList<>();

        PbJYDataManager manager = PbJYDataManager.getInstance();
        PbTradeData tradeData = manager.getCurrentTradeData();
        // With no current trade data, zjRecords stays empty and no rows are shown.
        if (tradeData == null) {
            return;
        }
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }

        // A negative size means the file is absent, so the general PbTradeConfig.ini is read
        // instead.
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
        // Each itemN is "title,step1,step2". A blank item or blank title is skipped. A missing
        // step keeps the record with whatever default mStepVaules holds, so a title-only row still
        // appears.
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

        // If the config yields no rows, two built-in rows are used. They are stored on the trade
        // data like configured ones, so the fallback is also cached.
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

        // zjRecords is a copy of the shared list. Edits to zjRecords do not change the cache.
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    /**
     * All three locks follow bondsReverseRepoMode. In that mode amount, quantity and price are not
     * prefilled or edited here.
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
     * Shows the sub-view at index 0..6. Selecting the index that is already current does nothing,
     * including no data refresh. Each view is created on first use and kept for later switches.
     * With bTitle false, only the index and data change; the displayed view is not swapped.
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
                        kcView = new PbZqKCView(mActivity, messageHandler);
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
                    // The trend frame gets fresh data and a new trend request on every switch into
                    // it. The other views only refresh their own data.
                    if (trendLineFrame == null) {
                        trendLineFrame = new PbTrendLineFrame(mActivity, false, false, true, false);
                    }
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


    public Timer kmslTimer = null;

}
