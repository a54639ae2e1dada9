package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbMarketInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener, View.OnTouchListener {

    public View mView;
    public PbAutoScaleTextView autoScaleText;
    public TextView availableTextView;

    public RadioButton buyRadio;//买入radio
    public RadioButton sellRadio;//卖出radio

    public RadioGroup buyGroup;
    public RadioGroup gpViewChooseGroup;

    public View bottomPanel;//买入按钮
    public TextView bidPriceText;
    public TextView askPriceText;
    public TextView dirLabel;
    public TextView maxVolumeView;

    public View buyPanel;//价格减号按钮

    public EditText countEdit;//数量
    public View addAmountBtn;//数量加号按钮

    public View countSection;//卖出按钮
    public PbAutoScaleTextView bottomPriceText;
    public View quickPanel;//数量减号按钮
    public TextView addNumText;
    public TextView addNumAltText;
    public TextView avgPriceTextView;
    public View footerView;//价格加号按钮

    public ArrayList<PbStockSearchDataItem> searchResultList;

    public ArrayList<PbTrendRecord> trendRecords;//分笔数据
    public ArrayList<PbDealRecord> dealRecords;//逐笔数据
    public ArrayList<PbCJListData> cjListData;

    public EditText priceEdit;//价格editview
    public String[] tabTitles;

    public Timer holdStockTimer;//持仓查询定时器

    public ViewFlipper viewFlipper;

    public PbStockRecord stockRecord;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public PbTradeLocalRecord mTradeRecordZDWT;

    // -1 表示使用输入框中的价格
    public int priceTypeIndex;
    public boolean chaoYiEnabled;

    public PbQHOrderCountKeyBoard countKeyBoard;
    public PbQQCodePriceKeyBoard priceKeyBoard;

    public PbHandler handler;

    public PbCodeInfo codeInfo;//当前合约代码
    public PbCodeInfo selectedCodeInfo;

    // 数量加减按钮的步长
    public int defaultMode = 1;
    public int orderType = 200;
    public int errorCode = 204;
    public int buyRequestCode;
    public int hqRequestFlag;
    public PbModuleObject moduleObject;
    public PbTradeRequestService tradeRequestService;
    public int[] fieldIndexes;

    public int dealListLimit;
    public int currentQuantity;

    public Dialog dialog;
    public TextView availableVolumeView;
    public RadioGroup orderTypeGroup;
    public RadioGroup klineSegmentGroup;
    public ArrayList<RadioButton> radioButtonList;
    public ArrayList<Integer> segmentTitleIds;
    public int[] segmentCounters;
    public JSONObject holdStockData2;//持仓数据
    public PbAlertDialog confirmDialog;

    public float priceStep;
    public PbAlertDialog alertDialog;//委托弹窗

    public boolean autoRefresh;
    public long lastRefreshTime;// 刷新间隔
    public PbAutoScaleTextView holdingValueView;
    public PbAutoScaleTextView availableFundsView;

    public PbAutoScaleTextView buyPriceText;

    public boolean entrustDialogDisabled;

    public final void requestSyncFlash() {
        PbTradeRequestService service = tradeRequestService;
        if (service != null) {
            // Sync-flash is sent for the current trade account, with 0 and an empty string as the
            // remaining arguments. Nothing happens if the trade module was not found.
            service.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    public void hideSoftInputMethod(EditText paramEditText) {
        // This reads the service without a null check. The keyboard is hidden only while an input
        // method is active. Flag 2 is `InputMethodManager.HIDE_NOT_ALWAYS`.
        InputMethodManager manager = (InputMethodManager)mActivity.getSystemService("input_method");

        if (manager.isActive())
        {
            manager.hideSoftInputFromWindow(paramEditText.getWindowToken(), 2);
        }
    }

    public final void requestMoney() {
        // -1 is passed as the first argument of `Request_Money`.
        PbJYDataManager.getInstance().Request_Money(-1, buyRequestCode, hqRequestFlag);
    }

    @Override
    public void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            short market = bundle.getShort("STOCK_MARKET");
            String code = bundle.getString("STOCK_CODE");
            // Market 0 or an empty code leaves `codeInfo` unset. The contract is still passed on
            // as null below.
            if(market != 0
                    && !TextUtils.isEmpty(code)){
                codeInfo = new PbCodeInfo(market, code);
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
                if(nameTable != null){
                    PbNameTableItem item = new PbNameTableItem();
                    nameTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);
                    // Stock markets show the stock buy/sell group. Other markets show the futures
                    // group and enable both order buttons.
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

        segmentCounters = new int[4];
        holdStockData2 = new JSONObject();
        // The same id is used as the request code, as the flag for money queries, and as
        // `mPagerId` in `initView`.
        buyRequestCode = 802701;
        hqRequestFlag = 802701;
        moduleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);

        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");

        trendRecords = PbGlobalData.getInstance().getTrendDataArray();
        dealRecords = PbGlobalData.getInstance().getDealDataArray();
        cjListData = new ArrayList<>();

        fieldIndexes = new int[20];


        // Each record is created only once, so records already present survive a second call.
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
        // Stored per user setting. Both +/- amount buttons use it as their step.
        defaultMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1);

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

        orderTypeGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_viewchoose);

        // This is the same view as `buyGroup`, which is also found through
        // `pb_xh_xd_qh_viewchoose`.
        klineSegmentGroup = (RadioGroup)mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);

        viewFlipper = (ViewFlipper)mView.findViewById(R.id.pb_xh_xd_flipper);

        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        String titleIds = PbGlobalData.getInstance().getXHOrderMenuSegmentTitiles();
        // Every title id in the configured string, which is separated by '|', must be an integer.
        // One non-numeric entry makes `parseInt` throw and aborts view creation.
        String[] segmentTitles = titleIds.split("\\|");
        segmentTitleIds = new ArrayList<>();
        for(String segmentTitid:segmentTitles){
            segmentTitleIds.add(Integer.parseInt(segmentTitid));
        }

        initSegmentButtons(mActivity);

        initViewSwitcherPages(mActivity);

        updateSegmentTitles();

        selectFirstSegment();

        mPagerId = 802701;
        // `handler` is not assigned anywhere in `initView`, so the base handler gets whatever the
        // field holds at this point, possibly null.
        mBaseHandler = handler;
        return mView;
    }

    public final void resetCountKeyboard() {
        PbQHOrderCountKeyBoard board = countKeyBoard;
        if (board != null) {
            board.ResetKeyboard(countEdit);
        }
    }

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
        // The step is reset before any early return, so a missing record or missing trade data
        // leaves a step of 0 and never the previous contract's step.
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
                String market = jsonObject.k("54");
                String optionCode = jsonObject.k("63");
                StringBuffer hqMarket = new StringBuffer();
                PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, optionCode, hqMarket, new StringBuffer());

                if(hqMarket.toString().equalsIgnoreCase(stockRecord.ContractID) && market.equalsIgnoreCase(tradeMarketId)){
                    String priceStepStr = jsonObject.k("245");
                    priceStep = PbSTD.StringToValue(priceStepStr);

                    String price = PbSTD.subZeroAndDot(priceStepStr);

                    dirLabel.setText(price);
                    maxVolumeView.setText(price);
                    return;
                }
            }
        }
    }

    public final void loadStockRecord(PbCodeInfo info) {
        if (info == null) {
            return;
        }
        PbStockRecord record = new PbStockRecord();
        // The quote cache is tried first. On a hit, `record` is filled but never stored, and the
        // rest of the method is skipped.
        if (!PbHQDataManager.getInstance().getHQData_Other().getData(record, info.MarketID, info.ContractID, false)) {
            // 行情缓存中没有该合约，从码表中补齐基本信息
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(info.MarketID);
            if (nameTable != null) {
                for (int i = 0; i < nameTable.getNum(info.MarketID); i++) {
                    PbNameTableItem itemData = nameTable.getItemData(i);
                    if (itemData != null && itemData.MarketID == info.MarketID
                            && info.ContractID.equalsIgnoreCase(itemData.ContractID)) {
                        // `stockRecord` is set only when a name-table row matches, so a stale
                        // record from an earlier contract can still pass the null check below.
                        // That check stops early only if no record was ever loaded.
                        stockRecord = record;
                        record.PriceDecimal = itemData.PriceDecimal;
                        record.PriceRate = itemData.PriceRate;
                        record.VolUnit = itemData.VolUnit;
                        record.ContractName = itemData.ContractName;
                        record.ContractID = itemData.ContractID;
                        record.MarketID = itemData.MarketID;
                        record.GroupCode = itemData.GroupCode;
                        // `GroupOffset` is assigned here and again two lines down with the same
                        // value; the second assignment changes nothing.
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
            PbMarketInfo marketInfo = PbHQDataManager.getInstance().getMarketInfo();
            PbMarketBasicInfo.PbMarketGroupInfo groupInfo = marketInfo.searchMarketGroupInfo(stockRecord.MarketID, null,
                    stockRecord.GroupOffset);
            PbMarketBasicInfo marketBasicInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);
            if (marketBasicInfo != null) {
                stockRecord.MarketCode = marketBasicInfo.Code;
            }
            if (groupInfo != null) {
                stockRecord.TradeFields = groupInfo.TradeFields;
                // `Start` and `End` copy 4 elements each from the group info, so both arrays must
                // hold at least 4 entries.
                PbSTD.memcpy(stockRecord.Start, groupInfo.Start, 4);
                PbSTD.memcpy(stockRecord.End, groupInfo.End, 4);
                stockRecord.GroupFlag = groupInfo.Flag;
            } else {
                PbLog.e("MyApp",
                        "ERROR: MarketInfo.search failed,marketId=" + (int) stockRecord.HQRecord.MarketID + ",code="
                        + stockRecord.HQRecord.ContractID);
            }
            // Only a record built from the name table is added to the quote cache. When the cache
            // already holds the contract, this method leaves `stockRecord` untouched.
            PbHQDataManager.getInstance().getHQData_Other().addRecord(stockRecord, false);
        }
    }

    public final void showEntrustDialog(String title, String msg) {
        // While this flag is set, every entrust message is dropped.
        if (entrustDialogDisabled) {
            return;
        }
        // The dialog is built once and then reused. While it is showing, only its title and
        // message are replaced, so repeated calls never stack dialogs. A fresh show always uses
        // the fixed title and ignores `title`.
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
        // A non-positive interval disables polling entirely. Any earlier timer is cancelled first,
        // so only one polling timer runs at a time.
        if(lastRefreshTime <= 0L){
            return;
        }
        cancelPendingTimer();

        holdStockTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                PbXHTradeOrderFragment.sendTimerMessage(PbXHTradeOrderFragment.this);
                PbXHTradeOrderFragment.this.requestHoldStock();
            }
        };
        long refreshDelay = lastRefreshTime;
        // The first run happens after one full interval, not immediately. For example, 3000 means
        // the first run is at 3 s, then every 3 s after that. The task runs on the timer thread.
        holdStockTimer.schedule(timerTask, refreshDelay, refreshDelay);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Ids 0 to 5 are the segment buttons' ids and switch pages. The named radio ids set the
        // futures order type (200 to 203) or the stock direction (204 buy, 205 sell), and then
        // refresh the limits.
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
            orderType = 200;
            refreshOrderLimits();
        } else if (id == R.id.pb_xh_qhkc_radio) {
            orderType = 201;
            refreshOrderLimits();
        } else if (id == R.id.pb_xh_qhpc_radio) {
            orderType = 202;
            refreshOrderLimits();
        } else if (id == R.id.pb_xh_qhpj_radio) {
            orderType = 203;
            refreshOrderLimits();
        } else if (id == R.id.pb_xh_gpmr_radio) {//股票买入
            errorCode = 204;
            refreshOrderLimits();
        } else if (id == R.id.pb_xh_gpmc_radio) {//股票卖出
            errorCode = 205;
            refreshOrderLimits();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.qq_reduceprice) {
            if (stockRecord == null) {
                return;
            }
            String price;
            // The typed text is used only when the manual price type is active and chao-yi is off.
            // Otherwise the price for the current type is fetched, and an empty result stops the
            // step with a toast.
            if (priceTypeIndex == -1 && !chaoYiEnabled) {
                price = priceEdit.getText().toString();
            } else {
                price = getPriceOfCurrentType('0', Boolean.FALSE);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // After a manual step the type falls back to -1, so the next step starts from the
            // edited text. `setPriceType` also reassigns the field and clears chao-yi.
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, false, stockRecord.PriceDecimal));
            priceTypeIndex = -1;
            setPriceType(-1);
            updateOrderPriceBtn();
            updateAvailableAmount();
            // Fills the price of the current type with direction '0' and false, matching the
            // decrement. The increment uses '1' and true.
            startRequestKMSLTimer(100L);
        } else if (id == R.id.qq_addprice) {
            if (stockRecord == null) {
                return;
            }
            String price;
            if (priceTypeIndex == -1 && !chaoYiEnabled) {
                price = priceEdit.getText().toString();
            } else {
                // Same flow as the decrement, with the opposite direction flag and step sign.
                price = getPriceOfCurrentType('1', Boolean.TRUE);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, true, stockRecord.PriceDecimal));
            priceTypeIndex = -1;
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
                    // Falls back to a decimal parse and truncates, so "12.7" gives 12. Text that
                    // is not a number at all makes the fallback throw as well.
                    count = Integer.parseInt(countStr);
                } catch (Exception e) {
                    count = (int) Double.parseDouble(countStr);
                }
                // A negative count is reset to 0 rather than stepped.
                if (count < 0) {
                    countEdit.setText("0");
                    return;
                }
                // The step is `defaultMode`, read from settings with 1 as the default. For
                // example, 5 minus a step of 10 is clamped to 0.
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
                // There is no upper bound here, and an empty field is left unchanged by both
                // buttons.
                int newCount = count + defaultMode;
                countEdit.setText(String.valueOf(newCount));
            }
        } else if (id == R.id.order_buy_in_open) {
            requestWTClick(100);
        } else if (id == R.id.order_sell_in_open) {
            requestWTClick(101);
        }
    }
}
