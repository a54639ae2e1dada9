package com.galrero.pbmobile.trade;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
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
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {
    public int[] fieldIndexes;

    public int futuresTypeCode = 1000;
    public int cancelRequestCode = 1001;
    public int currentMode = 1000;

    public int defaultMode = 2;
    public int activeIndex = 1;

    public final int defaultLimitIndex;

    public View mView;
    public PbHandler handler;

    public String[] tabTitles;

    public int[] segmentCounters;

    public ArrayList<Integer> segmentTitleIds;

    public RadioGroup pageTabGroup;
    public RadioGroup klineSegmentGroup;
    public ArrayList<RadioButton> radioButtonList;
    public View footerView;

    public PbAutoCompleteTextView contractInput;
    public ImageView clearImageView;

    public PbCodeInfo codeInfo;
    public PbStockRecord stockRecord;
    public EditText priceEdit;
    public EditText countEdit;
    public ViewFlipper viewFlipper;                                                                //动态加载的View容器
    public PbXhCCView ccView;                                                                      //持仓View
    public PbXhKCView kcView;                                                                      //可撤View
    public PbGoldMxView goldMxView;           //委托View
    public PbTrendLineFrame trendLineFrame; //分时View
    public PbXhSelfView selfView;                                                                  //自选View
    public PbXhFiveView fiveView;                                                                  //五档行情View

    public TextView addNumText;
    public TextView addNumAltText;
    public TextView firstLabel;
    public TextView priceTypeView;
    public TextView availableLabel;
    public TextView amountLabel;
    public float priceStep;        //加减价步长

    public int tradeType;

    public ArrayList<PbTradeZJRecord> zjRecordList;
    public TextView[] labelTextViews;

    public int currentViewIndex;
    public int mViewSwitcherIndex;

    public PbStockDigitKeyBoard digitKeyBoard;
    public PbStockZMKeyBoard zmKeyBoard;

    public ArrayList<PbCJListData> cjListData;
    public JSONObject holdStockData;
    public ArrayList<PbDealRecord> dealRecords;                                                    //成交流水所有数据
    public ArrayList<PbTrendRecord> trendRecords;                                                  //当日分时数据

    //快速查找
    public ArrayList<PbStockSearchDataItem> searchResultList;
    public ArrayList<PbStockSearchDataItem> tradeStockList;

    /**
     * Returns the text for display slot i of recordTemp. Slot 0 gives an empty string whenever
     * stockRecord is null, even if recordTemp is not null.
     */
    public final String getDisplayText(int i, PbStockRecord recordTemp, char cs, boolean iQuanPing){
        String strText = "";
        switch(i) {
            case 0:
                // The preference key depends on whether the full-screen layout is in use, so each
                // layout keeps its own setting.
                String key = iQuanPing?"DefaultQuanPingMode_CHAOYI_XH":"DefaultKJFSMode_CHAOYI_XH";
                boolean quoteOnly = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",key, false);
                if (stockRecord != null) {
                    // A flag of '1' reads field 72 and steps that price by priceStep with false;
                    // any other flag reads field 73 and steps with true.
                    if (cs == '1'){
                        strText = PbViewTools.getStringByFieldID(recordTemp,72);
                        if (quoteOnly) {
                            // Rounds to stockRecord.PriceDecimal, so stockRecord must be the same
                            // contract as recordTemp or the decimals will not match.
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
                // Slot 2 reads the opposite field from slot 0 for the same flag.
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
            default:
                break;
        }
        return strText;
    }

    // 交易类型为9时返回'1'，否则返回'0'
    public final char getBuySellFlag() {
        // Only tradeType 9 gives '1'. Every other value, including the default 0, gives '0'.
        return tradeType == 9 ? '1' : '0';
    }

    /**
     * Uses field "2" of the reply as the message. It falls back to the fixed failure text when
     * data is null or the field is missing or empty, so the result is never empty.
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
        // Builds a page for every configured tab id, but only the page at position 0 goes into the
        // ViewFlipper here. The other pages are created and kept in their fields so they can be
        // added on a later tab switch.
        for (int i = 0; i < segmentTitleIds.size(); i++) {
            // Ids outside 0 to 5 match no case and are skipped without any error.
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
                        // The details and spot-asset sections are shown only in futuresTypeCode
                        // mode. cancelRequestCode hides the details. Any other mode keeps the
                        // view's defaults.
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
                        // The text block above the trend line is hidden only when this page is the
                        // first one shown.
                        trendLineFrame.layoutTrendText.setVisibility(View.GONE);//隐藏分时的文本信息
                        viewFlipper.addView(trendLineFrame);
                    }
                    break;
                case 4: //自选
                    // initSelfView reuses an existing selfView, so the watch-list page is built
                    // only once.
                    initSelfView(i);
                    break;
                case 5: //五档
                    fiveView = new PbXhFiveView(mActivity, handler);
                    if (i == 0)
                        viewFlipper.addView(fiveView);
                    break;
            }
        }
        // Both indexes store the tab id, not the position. With an empty config they keep their
        // previous values.
        if (segmentTitleIds.size() > 0) {
            mViewSwitcherIndex = segmentTitleIds.get(0);
            currentViewIndex = segmentTitleIds.get(0);
        }
    }

    public final void resetSegmentCounters() {
        // Assumes segmentCounters has at least four entries, otherwise it throws
        // ArrayIndexOutOfBoundsException.
        if (segmentCounters != null) {
            segmentCounters[0] = 0;
            segmentCounters[1] = 0;
            segmentCounters[2] = 0;
            segmentCounters[3] = 0;
        }
    }

    public final void updateSegmentTitles() {
        String xhorderKP = PbGlobalData.getInstance().getXHOrderKPSegmentTitiles();
        // The comma is escaped because split takes a regex. With the input "a,b" this gives two
        // titles.
        String[] xhorderTitles = xhorderKP.split("\\" + ",");
        klineSegmentGroup.getChildCount();
        // Buttons beyond the number of titles keep their current text. Every child is cast to
        // RadioButton, so the group must hold only RadioButtons.
        for (int i = 0; i < klineSegmentGroup.getChildCount(); i++) {
            View child = klineSegmentGroup.getChildAt(i);
            if (i < xhorderTitles.length) {
                ((RadioButton) child).setText(xhorderTitles[i]);
            }
        }
    }

    // 初始化价格、数量输入框及其键盘
    public final void initPriceAndCountInputs() {
        // Both fields must be set before the touch listeners below run, because the listeners read
        // them through the accessors.
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        countEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        EditText priceText = priceEdit;
        // The watcher keeps the caret at the end of the text after every change.
        priceText.addTextChangedListener(new TradeTextWatcher(priceText, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 1 is MotionEvent.ACTION_UP, so the keyboard opens once per tap, not on the down
                // event or on moves.
                if (event.getAction() == 1) {
                    // Input type 0 (TYPE_NULL) together with hideSoftInputMethod keeps the system
                    // keyboard from covering the custom price keyboard.
                    PbXHTradeOrderFragment.accessPriceEdit(PbXHTradeOrderFragment.this).setInputType(0);
                    PbXHTradeOrderFragment.accessPriceEdit(PbXHTradeOrderFragment.this).setHorizontallyScrolling(false);
                    PbXHTradeOrderFragment.accessPriceEdit(PbXHTradeOrderFragment.this).setMaxLines(5);
                    PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                    fragment.hideSoftInputMethod(PbXHTradeOrderFragment.accessPriceEdit(fragment));
                    // The price keyboard is created lazily on the first tap. After that the same
                    // instance is only re-bound to the field.
                    if (PbXHTradeOrderFragment.accessPriceKeyBoard(PbXHTradeOrderFragment.this) == null) {
                        PbXHTradeOrderFragment.accessSetPriceKeyBoard(PbXHTradeOrderFragment.this,
                                new PbQQCodePriceKeyBoard(PbXHTradeOrderFragment.accessPriceKeyBoardActivity(PbXHTradeOrderFragment.this), true,
                                        PbXHTradeOrderFragment.accessKeyBoardListener(PbXHTradeOrderFragment.this),
                                        PbXHTradeOrderFragment.accessPriceEdit(PbXHTradeOrderFragment.this)));
                        PbXHTradeOrderFragment.accessPriceKeyBoard(PbXHTradeOrderFragment.this).hideToolBar();
                    } else {
                        PbXHTradeOrderFragment.accessPriceKeyBoard(PbXHTradeOrderFragment.this)
                                .ResetKeyboard(PbXHTradeOrderFragment.accessPriceEdit(PbXHTradeOrderFragment.this));
                    }
                    // The price mode is reapplied only for modes 0 to 2. The quote flag is saved
                    // first and restored afterwards because applying the mode may change it.
                    if (PbXHTradeOrderFragment.accessPriceMode(PbXHTradeOrderFragment.this) >= 0
                            && PbXHTradeOrderFragment.accessPriceMode(PbXHTradeOrderFragment.this) <= 2) {
                        boolean quote = PbXHTradeOrderFragment.accessQuoteMode(PbXHTradeOrderFragment.this);
                        PbXHTradeOrderFragment modeFragment = PbXHTradeOrderFragment.this;
                        PbXHTradeOrderFragment.accessApplyPriceMode(modeFragment, PbXHTradeOrderFragment.accessPriceMode(modeFragment));
                        PbXHTradeOrderFragment.accessSetQuoteMode(PbXHTradeOrderFragment.this, quote);
                    }
                    PbXHTradeOrderFragment.accessPriceKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    // A keyboard that cannot take focus leaves the focus in the EditText, and
                    // outside touches can dismiss it.
                    PbXHTradeOrderFragment.accessPriceKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL, so the keyboard sits at the bottom
                    // of the trade frame.
                    PbXHTradeOrderFragment.accessPriceKeyBoard(PbXHTradeOrderFragment.this)
                            .showAtLocation(PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_frame), 81, 0, 0);
                }
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the caret.
                return false;
            }
        });
        EditText countText = countEdit;
        countText.addTextChangedListener(new TradeTextWatcher(countText, null));
        countEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == 1) {
                    PbXHTradeOrderFragment.accessCountEdit(PbXHTradeOrderFragment.this).setInputType(0);
                    PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                    fragment.hideSoftInputMethod(PbXHTradeOrderFragment.accessCountEdit(fragment));
                    if (PbXHTradeOrderFragment.accessCountKeyBoard(PbXHTradeOrderFragment.this) == null) {
                        // The count keyboard gets "10" as its first argument and is also created
                        // only once.
                        PbXHTradeOrderFragment.accessSetCountKeyBoard(PbXHTradeOrderFragment.this,
                                new PbQHOrderCountKeyBoard("10", PbXHTradeOrderFragment.accessCountKeyBoardActivity(PbXHTradeOrderFragment.this),
                                        PbXHTradeOrderFragment.accessKeyBoardListener(PbXHTradeOrderFragment.this),
                                        PbXHTradeOrderFragment.accessCountEdit(PbXHTradeOrderFragment.this)));
                    } else {
                        PbXHTradeOrderFragment.accessCountKeyBoard(PbXHTradeOrderFragment.this)
                                .ResetKeyboard(PbXHTradeOrderFragment.accessCountEdit(PbXHTradeOrderFragment.this));
                    }
                    PbXHTradeOrderFragment.accessCountKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    PbXHTradeOrderFragment.accessCountKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    PbXHTradeOrderFragment.accessCountKeyBoard(PbXHTradeOrderFragment.this)
                            .showAtLocation(PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_frame), 81, 0, 0);
                }
                return false;
            }
        });
    }

    // 准备快速查找的合约列表，优先使用已缓存的可交易列表
    public final void initSearchStockList() {
        // New lists are created on every call. The adapter built afterwards must therefore use
        // these instances, not earlier ones.
        searchResultList = new ArrayList<>();
        tradeStockList = new ArrayList<>();
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade data both lists stay empty, and the search shows nothing.
        if (currentTradeData == null) {
            return;
        }
        ArrayList<PbStockSearchDataItem> searchStockList = currentTradeData.getSearchStockList();
        // A cached search list is used as it is. It is rebuilt below only when the cache is empty.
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
                    // Maps the quote code to the trade market. When codes repeat, the last item
                    // wins.
                    marketMap.put(tradeItem.hqCode, tradeItem.tradeMarket);
                }
                // A contract is kept only if it can be traded and its quote market, converted to a
                // trade market, matches ignoring case. Matches are also added to the cache, so
                // later calls take the fast path.
                for (int i = 0; i < searchCodeArray.size(); i++) {
                    PbStockSearchDataItem item = searchCodeArray.get(i);
                    String tradeMarket = marketMap.get(item.code);
                    String hqTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(item.market, -1);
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
        // A threshold of 1 starts suggestions from the first typed character.
        contractInput.setThreshold(1);
        // -1 is MATCH_PARENT, so the drop-down list is as wide as its anchor.
        contractInput.setDropDownWidth(-1);
        contractInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == 1) {
                    PbXHTradeOrderFragment.accessContractInput(PbXHTradeOrderFragment.this).setInputType(0);
                    PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                    fragment.hideSoftInputMethod(PbXHTradeOrderFragment.accessContractInput(fragment));
                    if (PbXHTradeOrderFragment.accessZmKeyBoard(PbXHTradeOrderFragment.this) == null) {
                        PbXHTradeOrderFragment.accessSetZmKeyBoard(PbXHTradeOrderFragment.this,
                                new PbStockZMKeyBoard(PbXHTradeOrderFragment.accessZmKeyBoardActivity(PbXHTradeOrderFragment.this),
                                        PbXHTradeOrderFragment.accessZmKeyBoardListener(PbXHTradeOrderFragment.this),
                                        PbXHTradeOrderFragment.accessContractInput(PbXHTradeOrderFragment.this), false));
                    } else {
                        PbXHTradeOrderFragment.accessZmKeyBoard(PbXHTradeOrderFragment.this)
                                .ResetKeyboard(PbXHTradeOrderFragment.accessContractInput(PbXHTradeOrderFragment.this));
                    }
                    // With an empty field, a non-empty filter text makes the adapter's filter
                    // still run when the keyboard opens.
                    if (TextUtils.isEmpty(PbXHTradeOrderFragment.accessContractInput(PbXHTradeOrderFragment.this).getText())) {
                        PbXHTradeOrderFragment.accessContractInput(PbXHTradeOrderFragment.this)
                                .setFilterText("Usless Text For All Result{");
                    }
                    PbXHTradeOrderFragment.accessZmKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    PbXHTradeOrderFragment.accessZmKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    PbXHTradeOrderFragment.accessZmKeyBoard(PbXHTradeOrderFragment.this)
                            .showAtLocation(PbXHTradeOrderFragment.this.mView.findViewById(R.id.qq_jy_up), 81, 0, 0);
                }
                return false;
            }
        });
        // At most five result rows are shown, and the row height here must match the adapter's row
        // layout.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        contractInput.setMaxShowCount(5);
        contractInput.setItemHeight(itemHeight);
        // Must run before the adapter is built, because the adapter receives the two list
        // instances created there.
        initSearchStockList();
        PbFastSearchAdapter adapter = new PbFastSearchAdapter(mActivity, searchResultList, tradeStockList, handler);
        contractInput.setAdapter(adapter);
        contractInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position indexes searchResultList, so the adapter must fill that same list
                // instance.
                PbStockSearchDataItem item = PbXHTradeOrderFragment.this.searchResultList.get(position);
                PbCodeInfo info = new PbCodeInfo();
                info.ContractID = item.code;
                info.MarketID = item.market;
                info.GroupOffset = item.groupOffset;
                info.ContractName = item.name;
                PbXHTradeOrderFragment.accessSetCodeInfo(PbXHTradeOrderFragment.this, info);
                PbXHTradeOrderFragment.accessOnContractSelected(PbXHTradeOrderFragment.this);
                PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                // The code info is stored and the selection handler runs before the
                // contract-change notification reads it back.
                fragment.onCurrentOptionChanged(null, false, PbXHTradeOrderFragment.accessCodeInfo(fragment));
            }
        });
        (clearImageView = (ImageView) this.mView.findViewById(R.id.xh_option_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PbXHTradeOrderFragment.accessContractInput(PbXHTradeOrderFragment.this).setText("");
                // Clearing the text also drops the current record. Code that reads stockRecord
                // afterwards must handle null.
                PbXHTradeOrderFragment.accessSetStockRecord(PbXHTradeOrderFragment.this, null);
            }
        });
        PbStockRecord record = stockRecord;
        // The trade type is derived from the market only when a record already exists when this
        // runs.
        if (record != null) {
            setTradeTypeByMarket(record.MarketID, record.GroupFlag);
        }
    }

    // 根据页签配置动态创建页签按钮
    public final void initPageTabs(Context context) {
        if (radioButtonList == null) {
            radioButtonList = new ArrayList<>();
        }
        // The button list is cleared, but buttons already in pageTabGroup are not removed. Calling
        // this twice would add the tabs again.
        radioButtonList.clear();
        // A width of 0 with weight 1 and a height of -1 (MATCH_PARENT) gives every tab an equal
        // share of the row.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, -1);
        params.weight = 1.0F;
        for (int i = 0; i < segmentTitleIds.size(); i++) {
            RadioButton button = new RadioButton(context);
            // The first tab is checked and gets the left-edge background. Positions 1 to 3 get the
            // middle background and positions 4 and above get the right-edge background.
            if (i == 0) {
                button.setChecked(true);
                button.setBackgroundResource(R.drawable.pb_jy_qh_xd_left_selector);
            } else if (i < 4) {
                button.setBackgroundResource(R.drawable.pb_jy_qh_xd_middle_selector);
            } else {
                button.setBackgroundResource(R.drawable.pb_jy_qh_xd_right_selector);
            }
            // A transparent drawable hides the radio circle, so only the background selector shows
            // the state.
            button.setButtonDrawable(new ColorDrawable(0));
            button.setTextColor(mActivity.getResources().getColorStateList(R.drawable.pb_jy_qh_xd_text_selector));
            // Unit 0 is COMPLEX_UNIT_PX, which fits the pixel value returned by getDimension.
            button.setTextSize(0, mActivity.getResources().getDimension(R.dimen.pb_font_25));
            // The view id is the tab id, so the checked-change callback receives the tab id.
            // tabTitles must have an entry for every configured id.
            button.setId(segmentTitleIds.get(i).intValue());
            button.setText(tabTitles[segmentTitleIds.get(i).intValue()]);
            // 17 is Gravity.CENTER.
            button.setGravity(17);
            pageTabGroup.addView(button, params);
            radioButtonList.add(button);
        }
        // The listener is attached after the first tab is checked, so building the tabs does not
        // fire a change event.
        pageTabGroup.setOnCheckedChangeListener(this);
    }

    public final void initSelfView(int i) {
        if (selfView == null) {
            (selfView = new PbXhSelfView(mActivity)).setOnItemClickListener(new PbXhSelfView.onSelfItemClickListenner() {
                @Override
                public void onItemClickListener(PbNameTableItem item, int position) {
                    PbXHTradeOrderFragment.accessOnSelfItemClick(PbXHTradeOrderFragment.this, item);
                }
            });
        }
        // The view is added to the flipper only as the first page. Otherwise it waits until its
        // tab is chosen.
        if (i == 0) {
            viewFlipper.addView(selfView);
        }
    }

    /**
     * Keeps the caret at the end of editText after every edit. The textView argument is stored but
     * not read in the methods shown.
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
            // Calling setSelection inside afterTextChanged does not change the text, so it does
            // not cause the watcher to run again.
            this.editText.setSelection(maxLength);
        }
    }

}
