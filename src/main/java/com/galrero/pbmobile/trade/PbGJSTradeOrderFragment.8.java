package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.trade.adapter.PbFastSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment for gold-exchange contracts. Each row of holdStockCopy "data" is a
 * position; every read in this file uses field "63" as the contract code, "54" as the market,
 * "135" as the quantity and "137" as the value that gets replaced with quantity minus frozen
 * quantity when it is the sentinel "-99999999".
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {
    public TextView contractCodeView;
    public JSONObject holdStockCopy; // 保存收到的持仓信息的备份数据
    public PbAutoScaleTextView autoScaleLabel; // 自动缩放的标签
    public JSONObject holdStock; // 保存收到的持仓信息原始数据
    public ImageView clearOptionView; // 清除代码的按钮
    public TextView priceTypeText;
    public TextView countLabel;
    public JSONArray dataArray;
    public View optionsPanel;
    public TextView clearHintView;
    public JSONObject dealedData; // 交易得到的成交数据原始数据
    public TextView canBuyLabel;
    public TextView canSellLabel;
    public TextView limitLabel;
    public TextView canBuyCloseLabel;
    public TextView floatProfitView;
    public TextView canSellCloseLabel;
    public TextView stopLabel;
    public TextView buyOpenCountView;
    public TextView lowPriceText;
    public TextView availableCashTextView;
    public TextView[] labelViews;
    public TextView buyPriceText;
    public TextView[] textViews;
    public TextView buyCloseCountView;
    public double currentPrice;
    public TextView upMinView2;
    public TextView downMinView2;
    public View priceTypeView;
    public EditText priceEdit;
    public EditText amountEdit;
    public EditText takeProfitEdit;
    public EditText stopLossEdit;
    public View buyPanelView;
    public char openCloseFlag;
    public View addPriceView;
    public View addAmountView;
    public String orderPrice;
    public View chiCangPanelView;
    public View priceTypeButton;
    public RadioGroup orderTypeGroup;
    public int branchNo;
    public RadioButton firstSideRadio;
    public int accountNo;
    public RadioButton ccRadio;
    public PbModuleObject moduleObject;
    public View buyInOpenView;
    public PbModuleObject moduleObject2;
    public View bottomBarView;
    public TextView buyOpenView;
    public TextView countStatus;
    public RadioGroup radioGroup;
    public RadioGroup orderModeGroup;
    public int[] optionIds;
    public RadioButton buyRadio;
    public ArrayList<PbTrendRecord> trendRecords;
    public RadioButton chaoYiButton;
    public ArrayList<PbDealRecord> dealRecords;
    public RadioButton fakRadio;
    public ArrayList<PbCJListData> cjListRecords;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    // 委托协议号数组
    public ArrayList<String> mTradeWTBHArray;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;
    public ImageView arrowImage;
    public LinearLayout contentLayout;
    public PbAlertDialog alertDialog2;
    public ViewFlipper viewFlipper;
    public ArrayList<PbStockSearchDataItem> searchItems; // StockList中搜索到的结果
    public ArrayList<PbStockSearchDataItem> matchedSearchResults; // HoldStock中搜索到的结果
    public ArrayList<PbCodeInfo> mHoldStockCodeList;
    public PbGoldHYPopWindow goldChooseWindowForHY;
    public int pendingCount;
    public PbQhCCView ccView;
    public int[] fiveLevelIds;
    public ImageView arrowImage2;
    public boolean autoRefresh = false;
    public int priceBtnMode = 0;
    // 交易子页面ID
    public int marketPageId = 201;
    public int tradeSubPageId = 203;
    public int amountStep = 1;
    public int selectedIndex = -1; // 当前选取的条目

    /**
     * Selects the position row at index from holdStockCopy, makes its contract the current option,
     * refreshes the order fields with the default count and subscribes quotes for it. Dealt-record
     * and trend views are reset before any check, so they are cleared even when the method returns
     * early.
     */
    public final void selectOrderRow(int index) {
        resetDealView();
        resetTrendLine();
        PbStockRecord record = new PbStockRecord();
        // A missing "data" array means no position snapshot has arrived yet; the method returns
        // with nothing selected.
        JSONArray dataList = (JSONArray) holdStockCopy.get("data");
        if (dataList == null) {
            return;
        }

        // An index past the last row is ignored. A negative index is not checked here and would
        // fail in dataList.get.
        if (index > dataList.size() - 1) {
            return;
        }

        // Selecting the same row twice clears selectedIndex to -1, but the rest of the method
        // still runs and still makes that row's contract current.
        if (selectedIndex == index) {
            selectedIndex = -1;
        } else {
            selectedIndex = index;
        }
        JSONObject stockInfo = (JSONObject) dataList.get(index);
        String contractID = stockInfo.k("63");
        String marketStr = stockInfo.k("54");
        String csdm = stockInfo.k("137"); // 磁石代码
        boolean isGalreRo = false;

        // '2' is the default position type. It is replaced only when the market supports
        // close-today and the row carries field "503", whose first character is then used.
        char positionType = '2';

        String kppclx = stockInfo.k("112");
        // A field "112" that parses to 0 sets the flag passed to the frozen-quantity lookups
        // below.
        if (PbSTD.StringToValue(kppclx) == 0) {
            isGalreRo = true;
        }
        if (PbTradeData.IsTradeMarketSupportPingJin(marketStr)) {
            String wtplx = stockInfo.k("503");
            if (wtplx != null) {
                positionType = wtplx.charAt(0);
            }
        }

        // The sentinel "-99999999" means the row needs its quantity derived. Here, when csdm is
        // null, equalsIgnoreCase throws before anything below runs.
        if (csdm.equalsIgnoreCase("-99999999")) {
            int djsl;
            // Type '1' takes the frozen count from GetJCDJSL, any other type from GetDJSL.
            if (positionType == '1') {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractID, marketStr, isGalreRo, 0);
            } else {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketStr, isGalreRo, 0);
            }
            // Available = "135" minus frozen, clamped at zero. For example, 10 held with 4 frozen
            // gives 6, and 3 held with 5 frozen gives 0. A non-numeric "135" throws
            // NumberFormatException.
            int sl = Integer.valueOf(stockInfo.k("135")) - djsl;
            if (sl < 0) {
                sl = 0;
            }
            PbSTD.IntToString(sl);
        }

        // 组装历史成交的字段信息
        StringBuffer sbCodeBuffer = new StringBuffer();
        // Maps the trade market and code to the quote market and code. The quote code is written
        // into sbCodeBuffer and the quote market ID is returned, then narrowed to short.
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketStr, contractID, sbCodeBuffer, null);
        PbCodeInfo codeInfo = new PbCodeInfo();
        PbHQDataOther hqDataOther = PbHQDataManager.getInstance().getHQData_Other();
        short hqMarket = (short) hqMarketID;

        // When quote data exists for the contract, its own ID and market are used. Otherwise the
        // mapped code and market are used directly, so a current option is set in either case.
        if (hqDataOther.getData(record, hqMarket, sbCodeBuffer.toString(), false)) {
            codeInfo.ContractID = record.ContractID;
            codeInfo.MarketID = record.MarketID;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        } else {
            codeInfo.ContractID = sbCodeBuffer.toString();
            codeInfo.MarketID = hqMarket;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        // The order quantity comes from the user setting DefaultOrderCount_GJS and is 1 when the
        // setting is absent.
        String orderCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DefaultOrderCount_GJS", 1));
        updateTradeOrderOptionData(orderCount);

        subscribeQuoteList(codeInfo, null);
    }

    @Override
    public void initData() {
        // Reads the caller's market and code arguments. The current option is set only when both
        // are present and the market is nonzero.
        Bundle bundle = getArguments();
        if (bundle != null) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = bundle.getShort("STOCK_MARKET");
            codeInfo.ContractID = bundle.getString("STOCK_CODE");
            if (codeInfo.MarketID != 0 && codeInfo.ContractID != null) {
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                // "mmlb" defaults to true. For Shanghai gold spot contracts this picks page 201
                // when the flag is true and 202 otherwise. For any other contract, or when there
                // is no name table, marketPageId keeps its value.
                boolean isSHGoldMM = bundle.getBoolean("mmlb", true);

                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                if (nameTable != null) {
                    PbNameTableItem item = new PbNameTableItem();
                    nameTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);
                    if (PbDataTools.isStockSHGoldXH(item.MarketID, item.GroupFlag)) {
                        marketPageId = isSHGoldMM ? 201 : 202;
                    }
                }
            }
        }

        optionIds = new int[20];

        mWTRequestCodeArray = new ArrayList<>();
        fiveLevelIds = new int[4];

        // Starts with empty holding, copy and dealt containers, so holdStockCopy.get("data")
        // returns null rather than failing until data arrives.
        holdStock = new JSONObject();
        holdStockCopy = new JSONObject();
        dealedData = new JSONObject();
        dataArray = new JSONArray();
        branchNo = 802201;
        accountNo = 802201;

        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        moduleObject2 = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject2);
        trendRecords = PbGlobalData.getInstance().getTrendDataArray();
        dealRecords = PbGlobalData.getInstance().getDealDataArray();
        mPagerId = 802201;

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

        // The step used by the amount plus/minus buttons, read from settings and defaulting to 1.
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
        loadZjRecords();

        // 构建黄金合约信息
        loadGoldHYList();

        // Called last, so every field set above is ready before the base class continues
        // initialisation.
        super.initData();
    }

    @Override
    public View initView() {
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
        if (stockOptionArray != null && !stockOptionArray.isEmpty()) {

            for (int i = 0; i < serchCode.size(); i++) {
                PbStockSearchDataItem item = serchCode.get(i);
                String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(item.code, item.extcode, item.market);
                String tradeMarket = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeMarketFromHQMarket(item.market, 0);
                for (int j = 0; j < stockOptionArray.size(); j++) {
                    JSONObject jsonObject = (JSONObject) stockOptionArray.get(j);
                    String holdMarket = jsonObject.k("54");
                    String holdContractId = jsonObject.k("63");
                    // tradeCode and tradeMarket are used as the receivers, so a null code or
                    // market mapping would throw here.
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

        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);

        canBuyLabel = (TextView) mView.findViewById(R.id.pb_kbuy_tv);
        canSellLabel = (TextView) mView.findViewById(R.id.pb_ksell_tv);
        canBuyCloseLabel = (TextView) mView.findViewById(R.id.pb_kbuyp_tv);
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
        buyInOpenView = mView.findViewById(R.id.order_buy_in_open);
        buyInOpenView.setOnClickListener(this);
        bottomBarView = mView.findViewById(R.id.order_sell_in_open);
        bottomBarView.setOnClickListener(this);

        buyOpenView = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        countStatus = (TextView) mView.findViewById(R.id.tv_order_sell_open);

        upMinView2 = (TextView) mView.findViewById(R.id.zqupmin2);
        downMinView2 = (TextView) mView.findViewById(R.id.zqdownmin2);

        optionsPanel = mView.findViewById(R.id.jy_laybtn2);

        radioGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_xh_viewchoose);
        radioGroup.setOnCheckedChangeListener(this);
        buyRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmr_radio);
        chaoYiButton = (RadioButton) mView.findViewById(R.id.pb_gjs_xhmc_radio);

        orderModeGroup = (RadioGroup) mView.findViewById(R.id.pb_gjs_xd_yq_viewchoose);
        orderModeGroup.setOnCheckedChangeListener(this);
        fakRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_yqzd_radio);
        firstSideRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_wd_radio);
        ccRadio = (RadioButton) mView.findViewById(R.id.pb_gjs_cc_radio);

        priceTypeButton = mView.findViewById(R.id.pb_jy_qq_price_type);
        priceTypeButton.setOnClickListener(this);

        arrowImage2 = (ImageView) mView.findViewById(R.id.pb_order_fok);

        priceTypeView = mView.findViewById(R.id.pb_jy_qq_price_type);

        // 屏蔽键盘和模拟键盘切换
        View button = mView.findViewById(R.id.img_choose_option);
        button.setVisibility(View.GONE);

        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);


        // ccView is reused when it already exists, but it is added to the flipper on every
        // initView call.
        if (ccView == null) {
            ccView = new PbQhCCView(mActivity, messageHandler);
        }
        viewFlipper.addView(ccView);

        limitLabel = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        floatProfitView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        stopLabel = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        lowPriceText = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);
        labelViews = new TextView[]{limitLabel, stopLabel};
        textViews = new TextView[]{floatProfitView, lowPriceText};

        // 存储该页面
        mBaseHandler = messageHandler;
        onQuoteUpdate();
        bindKeyboardListeners();
        resetZjViews();
        initOrderViews();
        setInitPriceAndVolume();
        // Set after the initial price and volume are filled in, so this flag is false while that
        // first setup runs.
        autoRefresh = true;
        return mView;
    }


    /**
     * Selects the index-th self-selected contract that is also held and then fills the count from
     * its position row. The index counts only within that filtered list, kept in self-list order.
     */
    public final void selectSelfStock(int index) {
        resetDealView();
        resetTrendLine();
        ArrayList<PbCodeInfo> selfCodeList = PbSelfStockManager.getInstance().getSelfStockList();

        // 获得所有的持仓列表数据
        ArrayList<PbCodeInfo> holdStockCodeList = new ArrayList<PbCodeInfo>();
        for (int i = 0; i < selfCodeList.size(); i++) {
            PbCodeInfo codeInfo = selfCodeList.get(i);
            PbNameTable table = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (table != null) {
                PbNameTableItem item = new PbNameTableItem();
                table.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);

                // mHoldStockCodeList must be non-null here. A self-list entry that matches several
                // held codes is added once per match, which shifts the positions of later entries.
                for (PbCodeInfo codeInfo1 : mHoldStockCodeList) {
                    if (item.MarketID == codeInfo1.MarketID && item.ContractID.equalsIgnoreCase(codeInfo1.ContractID)) {
                        holdStockCodeList.add(codeInfo);
                    }
                }

            }
        }
        // An index past the filtered list returns after the views have been reset but before any
        // current option is set.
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

        String count = "0";
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject stockInfo = (JSONObject) dataList.get(i);
            String contractID = stockInfo.k("63");
            String marketStr = stockInfo.k("54");

            // The row's market string is compared with the decimal form of the quote MarketID, for
            // example "5" for MarketID 5. When several rows match, the last one wins.
            if (contractID.equalsIgnoreCase(codeInfo.ContractID) && marketStr.equalsIgnoreCase(String.valueOf(codeInfo.MarketID))) {
                count = stockInfo.k("137");

                float kppclx2 = PbSTD.StringToValue(stockInfo.k("112"));
                boolean isPb2 = false;
                if (kppclx2 == 0) {
                    isPb2 = true;
                }

                char positionType = '2';
                if (PbTradeData.IsTradeMarketSupportPingJin(marketStr)) {
                    String wtplx = stockInfo.k("503");
                    if (wtplx != null) {
                        positionType = wtplx.charAt(0);
                    }
                }

                // The sentinel is handled as in selectOrderRow, with available = "135" minus
                // frozen, clamped at 0, and the result here is stored in count.
                if (count.equalsIgnoreCase("-99999999")) {
                    int djsl_tmp;
                    if (positionType == '1') {
                        djsl_tmp = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractID, marketStr, isPb2, 0);
                    } else {
                        djsl_tmp = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractID, marketStr, isPb2, 0);
                    }

                    int bal = Integer.valueOf(stockInfo.k("135")) - djsl_tmp;
                    if (bal < 0) {
                        bal = 0;
                    }
                    count = PbSTD.IntToString(bal);
                }

                PbSTD.StringToValue(count);
            }
        }
        // A zero count is shown as an empty field instead of "0".
        if (count.equalsIgnoreCase("0")) {
            count = "";
        }

        updateTradeOrderOptionData(count);
        subscribeQuoteList(codeInfo, null);
    }

}
