package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    public RadioButton entrustRadio;

    public RadioButton secondRadio;

    public JSONObject  holdStockCopy;

    public TextView gudongTextView;

    public int[] requestIds;

    public TextView availableText;

    public Dialog loadingDialog;

    public JSONObject holdStockData;

    public PbAlertDialog alertDialog;
    public PbAlertDialog hintDialog;
    public RelativeLayout chooseAccountLayout;
    public LinearLayout buyPanel;
    public RelativeLayout accountLayout;
    public LinearLayout bottomPanel;
    public TextView downMinText;
    public TextView orderStatusText;
    public PbAutoCompleteTextView autoCompleteCodeInput;
    public ArrayList<PbGdzhData> gdzhList;
    public ArrayList<PbCodeInfo> codeInfoList;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public EditText priceEdit;
    public EditText amountEdit;
    public JSONObject quoteListData;
    public boolean shftbFlag = false;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public LinearLayout amountRowLayout;
    public boolean bondsReverseRepoMode;
    public JSONObject buyableStockData;
    public PbModuleObject hqModule;
    public PbStockDigitKeyBoard digitKeyBoard;
    public PbStockZMKeyBoard zmKeyBoard;
    public PopupWindow accountPopup;
    public PbZQTradeSearchAdapter searchAdapter;
    public ArrayList<PbStockSearchDataItem> historyItems;
    public Button btnConfirm;
    public boolean mIsBuyOrSellView = true;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public int selectedGdzhIndex;
    public float priceStep = 0.01F;
    public int priceDecimals = 2;
    public char mMMLB;
    public char orderFlag;
    public int holdStockIndex = -1;
    public String buySellText;

    public int mOwner;
    public int mReceiver;
    public PbAutoScaleTextView mPriceTextview;
    public Timer progressTimer = null;
    public TextView amountText;
    public String currentThemeId;
    public PbQqSJPopWindow priceTypePopWindow;
    public float priceValue;

    /**
     * Fills the amount box from one of the four preset count buttons. When the keyboard unit is 万股
     * the preset is scaled by 10000, so a preset of 2 becomes 20000. An index outside 0..3 writes
     * 0.
     */
    public final void fillFixCount(int buttonIndex) {
        String fixCountUnitText = orderCountKeyBoard.getFixCountUnit();
        int multiplier = 1;
        if (fixCountUnitText.equalsIgnoreCase("万股")) {
            multiplier = 10000;
        }
        int value = 0;
        int countValue = 0;
        int[] fixCountList = orderCountKeyBoard.getFixCountList();
        switch (buttonIndex) {
            case 0:
                countValue = fixCountList[0];
                value = countValue * multiplier;
                break;
            case 1:
                countValue = fixCountList[1];
                value = countValue * multiplier;
                break;
            case 2:
                countValue = fixCountList[2];
                value = countValue * multiplier;
                break;
            case 3:
                countValue = fixCountList[3];
                value = countValue * multiplier;
                break;
            default:
                break;
        }
        amountEdit.setText(PbSTD.IntToString(value));
    }

    /**
     * Fills the amount box from one of the four preset money buttons, turning a money sum into a
     * share count at the order price. An index outside 0..3 writes 0.
     */
    public final void fillFixMoney(int buttonIndex) {
        // A market order has no typed price, so the amount is sized from the quote field 5 value
        // of the current record instead of the price box.
        String priceStr = getOrderPrice(mMMLB);
        float price = 0;
        if ("市价".equalsIgnoreCase(priceStr)) {
            price = PbViewTools.getFloatPriceByFieldID(currentStockRecord, 5);
        } else {
            price = (float) PbSTD.StringToValue(priceStr);
        }
        String fixMoneyUnitText = orderCountKeyBoard.getFixMoneyUnit();
        float multiplier = 1;
        int value = 0;
        int countValue = 0;
        int[] fixMoneyList = orderCountKeyBoard.getFixMoneyList();
        // The 万元 unit scales the preset sum by 10000 before dividing by the price.
        if ("万元".equalsIgnoreCase(fixMoneyUnitText)) {
            multiplier = 10000;
        }
        switch (buttonIndex) {
            case 0:
                // Rounds down to a whole lot of 100 shares: 1万元 at price 12.5 gives 10000/12.5 =
                // 800, then 800/100 = 8 lots, so 800 shares. A sum below one lot's cost gives 0.
                countValue = (int) (fixMoneyList[0] * multiplier / price) / 100;
                value = countValue * 100;
                break;
            case 1:
                countValue = (int) (fixMoneyList[1] * multiplier / price) / 100;
                value = countValue * 100;
                break;
            case 2:
                countValue = (int) (fixMoneyList[2] * multiplier / price) / 100;
                value = countValue * 100;
                break;
            case 3:
                countValue = (int) (fixMoneyList[3] * multiplier / price) / 100;
                value = countValue * 100;
                break;
            default:
                break;
        }
        amountEdit.setText(PbSTD.IntToString(value));
    }

    /**
     * Asks the user to confirm cancelling the pending order at the given index in the
     * cancellable-order list. It does nothing while the trade channel is down or when that entry
     * is null.
     */
    public final void showCancelOrderDialog(int index) {

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        final PbTradeLocalRecord record = new PbTradeLocalRecord();

        JSONObject iData = (JSONObject) PbJYDataManager.getInstance()
                .getCurrentTradeData().GetDRWT_CD().get(index);
        if (iData == null) {
            return;
        }

        String stockCode = iData.k("63");
        String exchangeCode = iData.k("54");
        PbNameTableItem nameTableItem = PbTradeData
                .GetNameTableItemFromTradeMarketAndCode(exchangeCode, stockCode);
        // When no name-table entry exists, an empty item stands in so the name falls back to the
        // order's own field 64.
        if (nameTableItem == null) {
            nameTableItem = new PbNameTableItem();
        }
        String stockName = nameTableItem.ContractName;
        if (TextUtils.isEmpty(stockName)) {
            stockName = iData.k("64");
        }

        record.mStockCode = stockCode;
        record.mWTBH = iData.k("65");
        record.mWTSHJ = iData.k("160");
        record.mGDZH = iData.k("52");
        record.mMarketCode = exchangeCode;
        record.mXWH = iData.k("161");
        record.mXDXW = iData.k("162");
        record.mWTZT = iData.k("156");
        record.mWTZTMC = iData.k("157");
        record.mBiaodiCode = iData.k("121");
        record.mBiaodiMC = iData.k("122");
        record.mWTPrice = iData.k("129");
        String wtsl = iData.k("130");
        // A missing or empty quantity counts as 0, so the cancellable amount below is never
        // computed from a null string.
        int intWTSL = wtsl != null ? (wtsl.length() == 0 ? 0 : (int) PbSTD.StringToValue(wtsl)) : 0;
        String cjsl = iData.k("113");
        int intCJSL = cjsl != null ? (cjsl.length() == 0 ? 0 : (int) PbSTD.StringToValue(cjsl)) : 0;
        // Only the unfilled part can be cancelled: 1000 ordered and 300 filled gives 700 shown as
        // the cancel quantity.
        int keCDSL = intWTSL - intCJSL;
        record.mWTSL = String.valueOf(keCDSL);

        // The dialog is reused across calls, so any one still showing is dismissed and its content
        // cleared before it is refilled.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        ArrayList<String> contentList = new ArrayList<String>();
        contentList.add("委托编号:");
        contentList.add(record.mWTBH);
        contentList.add("委托时间:");
        contentList.add(record.mWTSHJ);
        contentList.add("委托状态:");
        contentList.add(record.mWTZTMC);
        contentList.add("股票名称:");
        contentList.add(stockName);
        contentList.add("委托价格:");
        contentList.add(record.mWTPrice);
        contentList.add("撤单数量:");
        contentList.add(record.mWTSL);
        alertDialog.setTitle("撤单确认")
                .setSelfDefinedTenTxt(contentList)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] indexes = getQuoteIndexes(PbZQTradeBuyFragment.this);
                        // 撤单
                        indexes[12] = PbJYDataManager.getInstance()
                                .Request_WTCD(-1, mOwner, mReceiver, record.mWTBH,
                                        record.mWTSHJ, record.mGDZH,
                                        record.mMarketCode,
                                        record.mStockCode, record.mXWH,
                                        record.mXDXW, null);
                        PbZQTradeBuyFragment.getAlertDialog(PbZQTradeBuyFragment.this).reSetSelfDefinedTenTxt();
                        showProgress();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    public final void selectHoldStockOption(int index) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetAmountView();
        holdStockIndex = -1;
        clearTrendFiveView();
        clearTrendRecords();

        // This reads the copy taken in subscribeQuotes, so indexes match the list that was last
        // subscribed, not the live hold data.
        JSONArray holdArray = (JSONArray) holdStockCopy.get("data");
        if (holdArray == null) {
            return;
        }
        // An index past the end of the hold list is ignored. The state reset above has already run
        // by then.
        if (index > (holdArray.size() - 1)) {
            return;
        }
        if (holdStockIndex != index) {
            holdStockIndex = index;
        }
        JSONObject iData = (JSONObject) holdArray.get(index);
        String stockCode = iData.k("63");
        String exchangeCode = iData.k("54");
        StringBuffer hqCode = new StringBuffer();
        int hqSource = PbTradeData
                .GetHQMarketAndCodeFromTradeMarketAndCode(exchangeCode,
                        stockCode, hqCode, new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) hqSource;
        codeInfo.ContractID = hqCode.toString();

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        int orderCount = getDefaultOrderCount();
        // A buy view defaults to the standard order count, while a sell view defaults to the whole
        // held volume.
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? orderCount
                : getHoldStockVolume()));
        subscribeQuotes(codeInfo, null);
    }

    /**
     * Unlike the hold-list path, the index is not range-checked here, so it must lie inside the
     * buyable list.
     */
    public final void selectBuyableStockOption(int index) {
        resetAmountView();
        JSONArray buyableArray = (JSONArray) buyableStockData.get("data");
        JSONObject iData = (JSONObject) buyableArray.get(index);
        String stockCode = iData.k("512");
        String exchangeCode = iData.k("54");
        StringBuffer hqCode = new StringBuffer();
        int hqSource = PbTradeData
                .GetHQMarketAndCodeFromTradeMarketAndCode(exchangeCode,
                        stockCode, hqCode, new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) hqSource;
        codeInfo.ContractID = hqCode.toString();

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        int orderCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(orderCount));
        subscribeQuotes(codeInfo, null);
    }

    public final void selectQuoteListOption(int index) {
        resetAmountView();
        JSONArray zArray = (JSONArray) quoteListData.get("data");
        JSONObject iData = (JSONObject) zArray.get(index);
        String stockCode = iData.k("512");
        String exchangeCode = iData.k("54");
        StringBuffer hqCode = new StringBuffer();
        int hqSource = PbTradeData
                .GetHQMarketAndCodeFromTradeMarketAndCode(exchangeCode, stockCode, hqCode, new StringBuffer());
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) hqSource;
        codeInfo.ContractID = hqCode.toString();

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        // A quote-list pick leaves the amount box empty instead of filling a default count.
        updateTradeOrderOptionData("");
        subscribeQuotes(codeInfo, null);
    }

    public final void selectOption(PbCodeInfo option) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetAmountView();
        holdStockIndex = -1;
        clearTrendFiveView();
        clearTrendRecords();

        PbGlobalData.getInstance().setCurrentOption(option);
        currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        int orderCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? orderCount
                : getHoldStockVolume()));
        subscribeQuotes(option, null);
    }

    public final void selectSearchCodeOption(int index) {
        currentCodeInfo = null;
        currentStockRecord = null;
        resetAmountView();
        holdStockIndex = -1;
        clearTrendFiveView();
        clearTrendRecords();
        if (codeInfoList == null || codeInfoList.size() <= 0) {
            return;
        }
        if (index > (codeInfoList.size() - 1)) {
            return;
        }
        PbCodeInfo codeInfo = codeInfoList.get(index);

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        int orderCount = getDefaultOrderCount();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? orderCount
                : getHoldStockVolume()));
        subscribeQuotes(codeInfo, null);
    }

    public final void hideAllPopups() {
        setInputPanelVisible(false);
        cancelTimeoutCallback();
        cancelScheduleTimer();
        stopRequestKMSLTimer();
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (zmKeyBoard != null) {
            zmKeyBoard.dismiss();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.dismiss();
        }
        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.dismiss();
        }
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

    /**
     * 发送行情订阅命令（附加持仓数据对应的行情）
     */
    public final void subscribeQuotes(PbCodeInfo codeInfo,
                                 ArrayList<PbCodeInfo> existedSymbols) {
        // Builds a de-duplicated symbol list: the current code first, then every held stock, then
        // every searched code. All of them go out in one subscribe request.
        if (existedSymbols == null) {
            existedSymbols = new ArrayList<PbCodeInfo>();
        }
        if (codeInfo != null) {
            currentCodeInfo = codeInfo;
        }
        if (currentCodeInfo != null && !existedSymbols.contains(currentCodeInfo)) {
            existedSymbols.add(currentCodeInfo);
        }
        int symbolCount = existedSymbols.size();

        holdStockData = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetHoldStock();
        // A deep copy is kept so later hold-list taps index the same rows that were subscribed
        // here, even if the live data changes.
        holdStockCopy = PbTradeData.deepCopy(holdStockData);
        ArrayList<Object> array = null;
        if (holdStockCopy != null
                && ((array = (JSONArray) holdStockCopy.get("data")) != null)) {
            for (int i = 0; i < array.size(); ++i) {
                JSONObject iData = (JSONObject) array.get(i);
                StringBuffer hqCode = new StringBuffer();
                int hqMarketInt = PbTradeData
                        .GetHQMarketAndCodeFromTradeMarketAndCode(
                                iData.k("54"),
                                iData.k("63"),
                                hqCode, new StringBuffer());
                boolean isExisted = false;
                // Matching is by market id plus a case-insensitive code, and symbolCount grows
                // with each added symbol so later rows are checked against earlier additions too.
                for (int j = 0; j < symbolCount; ++j) {
                    if ((hqMarketInt == existedSymbols.get(j).MarketID)
                            && (hqCode.toString()
                            .equalsIgnoreCase(existedSymbols.get(j).ContractID))) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    PbCodeInfo codeInfo2 = new PbCodeInfo((short) hqMarketInt,
                            hqCode.toString());
                    existedSymbols.add(codeInfo2);
                    symbolCount += 1;
                }
            }
        }
        if ((codeInfoList != null) && (codeInfoList.size() > 0)) {
            for (int i = 0; i < codeInfoList.size(); ++i) {
                PbCodeInfo iSymbol = codeInfoList.get(i);
                boolean isExisted = false;
                for (int j = 0; j < symbolCount; ++j) {
                    if ((iSymbol.MarketID == existedSymbols.get(j).MarketID)
                            && (iSymbol.ContractID
                            .equalsIgnoreCase(existedSymbols.get(j).ContractID))) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    existedSymbols.add(iSymbol);
                    symbolCount += 1;
                }
            }
        }

        PbJSONArray hqArray = new PbJSONArray();
        for (int i = 0; i < existedSymbols.size(); ++i) {
            PbCodeInfo iSymbol = existedSymbols.get(i);
            PbJSONObject iJsonObject = new PbJSONObject();
            iJsonObject.put("2",
                    PbSTD.IntToString(iSymbol.MarketID), false);
            iJsonObject.put("3", iSymbol.ContractID,
                    false);
            hqArray.add(iJsonObject.getString());
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", hqArray.getString(), true);
        String formatedJsonStr = jsonObject.toJSONString();
        if (null != hqModule.mModuleObj) {
            // Slot 1 of the request-id table holds the subscribe id. Nothing is sent while the
            // quote module is not loaded.
            requestIds[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(mOwner, mReceiver,
                    0, formatedJsonStr);
        }
    }

    /**
     * Asks for the maximum tradeable quantity of a stock in the given direction. It is skipped
     * when the stock is null or the trade account is not logged in.
     */
    public final void queryMaxTradeQty(PbCodeInfo stock, char direction) {
        if (stock == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        String gdzh;
        String venue = PbTradeData
                .GetTradeMarketFromHQMarket(stock.MarketID, stock.GroupFlag);
        gdzh = tradeData.GetGDZHFromMarket(venue, "");
        String xwh = tradeData.GetXWHFromMarket(venue);
        requestIds[18] = PbJYDataManager.getInstance().Request_SJZYTS(-1,
                mOwner, mReceiver, venue, stock.ContractID, gdzh, xwh,
                direction);
    }

    public void addToHistory(PbStockSearchDataItem searchItem) {
        if(historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        // The last entry is a null placeholder and is not compared
        boolean isExisted = true;
        // The loop flag is inverted: isExisted stays true when the code is new and turns false on
        // a match, so only new codes are added.
        for(int i = 0; i < (historyItems.size() - 1); ++i) {
            if(searchItem.code.equalsIgnoreCase(historyItems.get(i).code) && (searchItem.market == historyItems.get(i).market)) {
                isExisted = false;
                break;
            }
        }
        if(isExisted) {
            int preLength = historyItems.size();
            if(preLength > 0) {
                // New items go just before the trailing null placeholder, so the placeholder stays
                // last. An empty list gets the item followed by a new placeholder.
                historyItems.add(preLength - 1, searchItem);
            } else {
                historyItems.add(searchItem);
                historyItems.add(null);
            }
        }
        saveSearchHistory();
    }

    /**
     * With no current code this falls back to requestWTClick(0) instead of asking for stock info.
     */
    public final void requestStockInfo() {
        if(currentCodeInfo != null) {
            String gdzh = PbTradeData.GetTradeMarketFromHQMarket(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag);
            requestIds[19] = PbJYDataManager.getInstance().Request_STINFO(-1, mOwner, mReceiver, gdzh, currentCodeInfo.ContractID);
        } else {
            requestWTClick(0);
        }
    }

    /**
     * 请求分时行情
     */
    public final void requestTrend() {
        // Fields 4 to 7 are all set to 0 in the trend request.
        JSONObject iJsonObj = new JSONObject();
        iJsonObj.put("4", 0);
        iJsonObj.put("5", 0);
        iJsonObj.put("6", 0);
        iJsonObj.put("7", 0);
        String fidStr = iJsonObj.h();
        if (null != hqModule.mModuleObj && null != currentCodeInfo) {
            requestIds[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                    mOwner, mReceiver, currentCodeInfo.MarketID,
                    currentCodeInfo.ContractID, fidStr);
        }
    }

    /**
     * Needs currentStockRecord to be set before it is called. An out-of-range account index sends
     * an empty account string.
     */
    public final void submitOrder() {
        String gdzh;
        String venue = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        if ((gdzhList != null) && (selectedGdzhIndex < gdzhList.size())) {
            gdzh = gdzhList.get(selectedGdzhIndex).mGdzh;
        } else {
            gdzh = "";
        }
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetXWHFromMarket(venue);
        int shftb = (shftbFlag ? 1 : 0);
        String byqs = "1";
        // Reverse-repo mode sends the GZWT request, with 'C' on page 802101 and 'D' on every other
        // page. Otherwise a normal order goes out with the typed amount text.
        if (bondsReverseRepoMode) {
            char dtype;
            if (mPagerId == 802101) {
                dtype = 'C';
            } else {
                dtype = 'D';
            }
            requestIds[5] = PbJYDataManager.getInstance().Request_GZWT(-1,
                    mOwner, mReceiver, venue, currentStockRecord.ContractID,
                    dtype, getInputVolume(), buySellText, gdzh, xwh, '0');
        } else {
            requestIds[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner,
                    mReceiver, venue, currentStockRecord.ContractID,
                    mMMLB, orderFlag, amountEdit.getText().toString(),
                    buySellText, gdzh, xwh, shftb, getPriceTypeCode(), byqs);
        }
        showProgress();
    }

    public void dissmissProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Dialog fields are nulled after dismissal so a later showProgress builds a fresh dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void dissmissProgressAndShowTimeoutHint() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // The timeout toast shows only when a dialog was actually still open, so a reply that
        // already closed it gives no false hint.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
            ToastUtils.showToast("委托响应超时，请稍后查看委托");
        }
    }

    /**
     * 查询账户资金
     */
    public final void queryAccountMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
    }

    /**
     * The input panel and the account and order panels take turns: showing one set hides the
     * other.
     */
    public final void setInputPanelVisible(boolean visible) {
        if (!visible) {
            chooseAccountLayout.setVisibility(View.VISIBLE);
            buyPanel.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
        } else {
            chooseAccountLayout.setVisibility(View.GONE);
            buyPanel.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
        }
    }

    public final void resetOrderForm() {
        currentCodeInfo = null;
        currentStockRecord = null;
        bondsReverseRepoMode = false;
        updateBondsReverseRepoView();

        // Passing the now-null code also clears the globally selected option.
        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);
        gudongTextView.setText("");
        autoCompleteCodeInput.setText("");
        availableText.setText("----");
        priceStep = 0.01f;
        priceDecimals = 2;
        downMinText.setText("0.01");
        orderStatusText.setText("0.01");
        priceTypePopWindow = null;
        setInitPriceAndVolume();
        stopRequestKMSLTimer();
        resetAmountView();
        clearTrendFiveView();
        clearTrendRecords();
        // Clicking the entrust radio brings the tab back to its first state. The placeholders set
        // afterward overwrite whatever that click fills in.
        entrustRadio.performClick();
        priceEdit.setText("--");
        amountEdit.setText("--");
        mPriceTextview.setText("--");
    }
}
