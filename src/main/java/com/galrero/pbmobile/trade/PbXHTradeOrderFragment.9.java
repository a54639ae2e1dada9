package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhFiveView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        View.OnTouchListener {
    public char buySellFlag;
    public char openCloseFlag;
    public PbAutoCompleteTextView contractInput;
    public ArrayList<RadioButton> radioButtonList;
    public int currentViewIndex;
    public int[] fieldIndexes;
    public PbAlertDialog confirmDialog;
    public EditText priceEdit;
    public int buyRequestCode;
    public EditText countEdit;
    public int hqRequestFlag;
    public PbXhCCView ccView;
    public PbXhKCView kcView;
    public JSONObject tradeJson;
    public PbXhFiveView fiveView;
    public PbAutoScaleTextView autoScaleText;
    public TextView availableTextView;
    public TextView dirLabel;
    public TextView extraInfoText;
    public TextView maxVolumeView;
    public PbAutoScaleTextView buyPriceText;
    public PbAutoScaleTextView availableFundsView;
    public TextView fundInfoText;
    public View orderPanel;
    public PbAutoScaleTextView holdingValueView;
    public PbAutoScaleTextView bottomPriceText;
    public RadioGroup buyGroup;
    public TextView hintText;
    public RadioGroup gpViewChooseGroup;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<Integer> mWTRequestCodeArray;
    public RadioButton buyRadio;
    public RadioButton sellRadio;
    public PbAlertDialog tipDialog;
    public View bottomPanel;
    public Dialog dialog;
    public View countSection;
    public String marketPrice;
    public String orderPrice;
    public int defaultMode = 1;
    public int orderType = 200;
    public int errorCode = 204;//委托类型（Buy or Sell）
    public final int buyTabCode;
    public final int closeTabCode;
    public final int extraTabCode;
    public PbCodeInfo codeInfo;
    public PbStockRecord stockRecord;
    public float priceStep;
    public int activeIndex;
    public boolean chaoYiEnabled;
    public Timer refreshTimer;
    public boolean autoRefresh;
    public Timer holdStockTimer;
    public PbHandler handler;

    /**
     * With no stock record, the input and quote views are reset. With needSetData false, the
     * contract name, price, volume and limits are refreshed as well. The quote fields are redrawn
     * whenever a record exists.
     */
    public void onCurrentOptionChanged(String curOption, boolean needSetData, PbCodeInfo codeInfo) {
        updateDataOfCurrentOption(needSetData, codeInfo);
        updateOrderPriceBtn();
        if (stockRecord == null) {
            contractInput.setText("");
            resetHQViews();
        } else {
            if (!needSetData) {
                contractInput.setText(stockRecord.ContractName, 0.0D);

                updateLastDealPrice();
                setInitPriceAndVolume();
                refreshOrderLimits();
                // Stock-cash markets use the buy/sell radio group. Other markets show the
                // order-type group, re-enable both panels and set errorCode back to 204.
                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                    gpViewChooseGroup.setVisibility(View.VISIBLE);
                    buyGroup.setVisibility(View.GONE);
                    updateRadioChecked();
                } else {
                    gpViewChooseGroup.setVisibility(View.GONE);
                    buyGroup.setVisibility(View.VISIBLE);
                    bottomPanel.setEnabled(true);
                    countSection.setEnabled(true);
                    errorCode = 204;
                }
            }
            // These are quote field IDs 5 and 17, which take their color from the record, plus 72,
            // 60, 73 and 61, which are shown as plain text.
            String zxjText = PbViewTools.getStringByFieldID(stockRecord, 5);
            autoScaleText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            autoScaleText.setText(zxjText);

            String zxjZhangdieText = PbViewTools.getStringByFieldID(stockRecord, 17);
            availableTextView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
            availableTextView.setText(zxjZhangdieText);

            buyPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 72));

            availableFundsView.setText(PbViewTools.getStringByFieldID(stockRecord, 60));
            holdingValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 73));

            bottomPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 61));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible again, only the active sub-view is refreshed: index 1 is the KC view
        // and index 0 requests holdings. After that the quote subscription and the trade data
        // handler are re-established.
        if (!hidden) {
            if (currentViewIndex == 1) {
                if (kcView != null) {
                    kcView.updateData();
                }
            } else if (currentViewIndex == 0) {
                requestHoldStock();
            }
            subscribeHq(codeInfo, null);
            // The handler is re-registered so trade responses reach this fragment and not another
            // screen that took the handler while this one was hidden.
            PbJYDataManager.getInstance().setHandler(handler);
        }
    }

    public final void refreshZJ() {
        updateZJData();
        updateZJDetailViews();
    }

    @Override
    public void onResume() {
        // All refresh work is skipped while the fragment is hidden, and only super.onResume still
        // runs.
        if (!isHidden()) {
            hideSoftInputMethod(contractInput);

            if (stockRecord != null) {
                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                    gpViewChooseGroup.setVisibility(View.VISIBLE);
                    buyGroup.setVisibility(View.GONE);
                    updateRadioChecked();
                } else {
                    gpViewChooseGroup.setVisibility(View.GONE);
                    buyGroup.setVisibility(View.VISIBLE);
                    bottomPanel.setEnabled(true);
                    countSection.setEnabled(true);
                    errorCode = 204;
                }
                updateLastDealPrice();
                setInitPriceAndVolume();
                updateOrderPriceBtn();
                refreshOrderLimits();
            }

            resetOrderCountKeyboard();

            requestMoney();
            requestDRWT();
            requestHoldStock();
        }

        super.onResume();

    }

    /**
     * The timer is cancelled and the reference cleared, so calling this again or with no timer is
     * harmless.
     */
    public final void cancelPendingTimer() {
        if (holdStockTimer != null) {
            holdStockTimer.cancel();
        }
        holdStockTimer = null;
    }

    public void selfUpdate() {
        requestHoldStock();

        requestTick();
        requestTrend();

        requestDRWT();
        showProgress();
    }

    /**
     * A new code info is built from the search result and published as the global current option
     * before the views are updated from it.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem stockItem) {
        PbCodeInfo tmpCodeInfo = new PbCodeInfo();
        tmpCodeInfo.ContractID = stockItem.code;
        tmpCodeInfo.MarketID = stockItem.market;
        tmpCodeInfo.GroupOffset = stockItem.groupOffset;
        tmpCodeInfo.ContractName = stockItem.name;
        codeInfo = tmpCodeInfo;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        // The initial price and volume are set before the option data is updated and again through
        // updateLastDealPrice afterwards.
        setInitPriceAndVolume();
        updateDataOfCurrentOption(false, codeInfo);
        dismissPopups();

        updateLastDealPrice();
    }

    /**
     * orderType 204 selects buy, which enables the bottom panel and disables the count section.
     * Otherwise only errorCode 205 selects sell and flips both. Any other combination leaves the
     * radios untouched.
     */
    public final void updateRadioChecked() {
        if (orderType == 204) {
            buyRadio.setChecked(true);
            bottomPanel.setEnabled(true);
            countSection.setEnabled(false);
        } else {
            if (errorCode == 205) {
                sellRadio.setChecked(true);
                bottomPanel.setEnabled(false);
                countSection.setEnabled(true);
            }
        }
    }

    public void requestDRCJ() {
        PbJYDataManager.getInstance().Request_DRCJ(-1, buyRequestCode, hqRequestFlag);
    }

    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, buyRequestCode, hqRequestFlag);
    }

    public void requestHoldStock() {
        requestSynFlash();
    }

    public void requestWTCD(PbTradeLocalRecord record, String tempWTBH) {
        ArrayList array = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (array != null) {
            PbLog.d("WTCD", "drwt" + array.size());
            for (int i = 0; i < array.size(); i++) {
                JSONObject js = (JSONObject) array.get(i);
                String wtbh = js.getAsString("65");
                // mStockCode is overwritten on every entry scanned, not only the matching one. The
                // seat number is looked up with the market code currently held by the record,
                // before that code is replaced by the entry's value.
                record.mStockCode = js.getAsString("63");
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
                // The record is only filled and a cancel request sent for the first matching order
                // number whose status allows cancellation. Matching entries that cannot be
                // cancelled are skipped and the search continues.
                if (wtbh.equalsIgnoreCase(tempWTBH)) {
                    String wtzt = js.getAsString("156");
                    if (PbDataTools.isCDStatusEnabled(wtzt)) {
                        record.mWTBH = js.getAsString("65");
                        record.mWTSHJ = js.getAsString("160");
                        record.mGDZH = record.mGDZH;
                        record.mMarketCode = js.getAsString("54");
                        record.mXWH = xwh;
                        record.mXDXW = js.getAsString("162");
                        record.mWTZT = js.getAsString("156");
                        record.mWTZTMC = js.getAsString("157");
                        record.mBiaodiCode = js.getAsString("121");
                        record.mBiaodiMC = js.getAsString("122");
                        record.mWTPrice = js.getAsString("129");
                        record.mWTSL = js.getAsString("130");
                        String jyzh = js.getAsString("44");
                        PbLog.d("WTCD", record.mWTBH);
                        // The cancel request code is kept in slot 12 so the response can be
                        // matched to this request.
                        fieldIndexes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                                buyRequestCode,
                                hqRequestFlag,
                                record.mWTBH,
                                record.mWTSHJ,
                                record.mGDZH,
                                record.mMarketCode,
                                record.mStockCode,
                                record.mXWH,
                                record.mXDXW,
                                jyzh);
                        return;
                    } else {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                    }
                }
            }
        }
    }

    public final void requestWTClick(int clickViewId) {
        if (stockRecord != null) {
            //更新时间
            PbJYDataManager.getInstance().resetOnlineTime();
            boolean chaidanFlag = false;//拆单标记

            String tabTitle = "";//tab标题
            String dialogTitle = "";//dialog标题
            // Empty price and empty quantity are checked before the direction is resolved. Each
            // shows a blocking prompt and returns without sending.
            if (priceEdit.getText().toString().isEmpty()) {
                new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
                return;
            }

            String wtsl = countEdit.getText().toString();

            if (wtsl.isEmpty()) {
                new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托数量").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
                return;
            }

            // 100 is the buy button and 101 is the sell button. buySellFlag is '0' for buy and '1'
            // for sell. openCloseFlag is '0' to open, '1' to close and '2' to close today's
            // position.
            switch (clickViewId) {
                //买入
                case 100:
                    if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                        tabTitle = "买入";
                        dialogTitle = "确认买入";
                        buySellFlag = '0';
                        openCloseFlag = '0';
                        chaidanFlag = false;
                    } else {
                        // For non-stock markets, orderType selects 200 auto-open (split), 201
                        // open, 202 close or 203 close-today. Any other value leaves the titles
                        // empty and the flags unchanged from the previous order.
                        switch (orderType) {
                            case 200:
                                //自动买入开仓
                                tabTitle = "买入开仓";
                                dialogTitle = "确认自动买入开仓";
                                buySellFlag = '0';
                                openCloseFlag = '0';
                                chaidanFlag = true;
                                break;
                            case 201:
                                //买入开仓
                                tabTitle = "买入开仓";
                                dialogTitle = "确认买入开仓";
                                buySellFlag = '0';
                                openCloseFlag = '0';
                                chaidanFlag = false;
                                break;
                            case 202:
                                //买入平仓
                                tabTitle = "买入平仓";
                                dialogTitle = "确认买入平仓";
                                buySellFlag = '0';
                                openCloseFlag = '1';
                                chaidanFlag = false;
                                break;
                            case 203:
                                //买入平今
                                tabTitle = "买入平今";
                                dialogTitle = "确认买入平今";
                                buySellFlag = '0';
                                openCloseFlag = '2';
                                chaidanFlag = false;
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                //卖出
                case 101:
                    if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                        tabTitle = "卖出";
                        dialogTitle = "确认卖出";
                        buySellFlag = '1';
                        openCloseFlag = '0';
                        chaidanFlag = false;
                    } else {
                        switch (orderType) {
                            case 200:
                                //自动卖出开仓
                                tabTitle = "卖出开仓";
                                dialogTitle = "确认自动卖出开仓";
                                buySellFlag = '1';
                                openCloseFlag = '0';
                                chaidanFlag = true;
                                break;
                            case 201:
                                //卖出开仓
                                tabTitle = "卖出开仓";
                                dialogTitle = "确认卖出开仓";
                                buySellFlag = '1';
                                openCloseFlag = '0';
                                chaidanFlag = false;
                                break;
                            case 202:
                                //卖出平仓
                                tabTitle = "卖出平仓";
                                dialogTitle = "确认卖出平仓";
                                buySellFlag = '1';
                                openCloseFlag = '1';
                                chaidanFlag = false;
                                break;
                            case 203:
                                //卖出平今
                                tabTitle = "卖出平今";
                                dialogTitle = "确认卖出平今";
                                buySellFlag = '1';
                                openCloseFlag = '2';
                                chaidanFlag = false;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }


            // The non-split path covers stock-cash markets and every orderType except 200. Only
            // the "automatic" open orders (200) take the split path.
            if (!chaidanFlag) {
                //未拆单
                String price = getOrderPrice(buySellFlag);
                // activeIndex values 0, 1 and 2 use a priced order, so a price that parses to 0 is
                // rejected before anything is sent.
                if (activeIndex == 0 || activeIndex == 2 || activeIndex == 1) {
                    //报价
                    float orderPriceValue = PbSTD.StringToValue(price);
                    if (orderPriceValue == 0) {
                        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                        return;
                    }
                }
                orderPrice = price;


                // A price of "市价" is replaced with marketPrice only when one is available.
                // Otherwise the literal text is passed on as the order price.
                if (marketPrice != null && !marketPrice.isEmpty()) {
                    if (orderPrice.equalsIgnoreCase("市价")) {
                        orderPrice = marketPrice;
                    }
                }

                boolean XH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);

                // The confirmation dialog is reused like in the split path. Its positive button
                // leads on to the actual submission, so nothing is sent until the user confirms.
                if (XH) {
                    //点击委托按钮，弹出委托确认框
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    } else {
                        confirmDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    confirmDialog.clear();

                    confirmDialog.setTitle("委托确认").setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, orderPrice, wtsl, null).setOptionJYLX(tabTitle).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(dialogTitle, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //点击委托确认框里的确认按钮
                            refreshHeader(PbXHTradeOrderFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                } else {

                    submitOrders();
                }
            } else {
                //拆单
                String price = getOrderPrice(buySellFlag);
                if (activeIndex == 0 || activeIndex == 2 || activeIndex == 1) {
                    //报价
                    float orderPriceValue = PbSTD.StringToValue(price);
                    if (orderPriceValue == 0) {
                        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                        return;
                    }
                }
                orderPrice = price;


                if (marketPrice != null && !marketPrice.isEmpty()) {
                    if (orderPrice.equalsIgnoreCase("市价")) {
                        orderPrice = marketPrice;
                    }
                }

                // Market, shareholder account, seat number and trade code are all derived from the
                // quote-side market and contract. This converts them into trade-side identifiers.
                PbTradeLocalRecord record = new PbTradeLocalRecord();
                String market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
                String gddm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, "");
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
                String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
                record.mMarketCode = market;
                record.mStockCode = tradeCode;
                record.mMMLB = buySellFlag;
                record.mKPBZ = openCloseFlag;
                record.mWTSL = countEdit.getText().toString();
                record.mWTPrice = orderPrice;
                record.mGDZH = gddm;
                record.mXWH = xwh;
                fillTradeRecords(record);
                // The same preference as the unsplit path decides between showing a confirmation
                // dialog and submitting directly. It defaults to true, so confirmation is on
                // unless disabled.
                boolean XH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true);
                if (XH) {
                    //组合拆单
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    } else {
                        confirmDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    confirmDialog.clear();
                    showSplitConfirmDialog(record);
                } else {
                    //循环拆单
                    if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
                        submitOrderRecord(mTradeRecordZDWTPJ);
                    }

                    if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
                        submitOrderRecord(mTradeRecordZDWTPC);
                    }

                    if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
                        submitOrderRecord(mTradeRecordZDWT);
                    }

                    // When none of the three split records has a positive quantity, the unsplit
                    // record is sent so the click still produces an order.
                    if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) <= 0 && Integer.valueOf(mTradeRecordZDWTPC.mWTSL) <= 0 && Integer.valueOf(mTradeRecordZDWT.mWTSL) <= 0) {
                        submitOrderRecord(record);
                    }
                }
            }
        }
    }

    public void requestWTWithFlag(PbTradeLocalRecord record, boolean needRecord) {

        int chaidan = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);

        String wtslInt = record.mWTSL;

        int wtsl = PbSTD.StringToInt(wtslInt);

        String marketCode = record.mMarketCode;
        String tradeCode = record.mStockCode;

        // Splitting only happens when the configured chunk size is positive and smaller than the
        // total quantity. A setting of 0 or less, or a chunk of at least the whole volume, sends
        // one order with the full quantity.
        if (chaidan <= 0 || chaidan >= wtsl) {
            //无需拆单时，委托数量全部委托
            char marketOrderType = PbJYDefine.POBO_TRADE_TC_GFD;
            char volumOrderType = PbJYDefine.POBO_TRADE_VC_AV;
            // In the unsplit path the request is only sent when needRecord is true. With
            // needRecord false this branch only shows progress.
            if (needRecord) {
                fieldIndexes[10] = PbJYDataManager.getInstance().Request_WT(-1,
                        buyRequestCode,
                        hqRequestFlag,
                        marketCode,
                        tradeCode,
                        record.mMMLB,
                        record.mKPBZ,
                        record.mWTSL,
                        record.mWTPrice,
                        record.mGDZH,
                        record.mXWH,
                        record.mBDFlag,
                        record.mSJType,
                        '2',
                        marketOrderType,
                        volumOrderType,
                        '1',
                        "0",
                        record.mTBBZ,
                        "2");
            }
            showProgress();
            return;
        }

        int requestNum = 0;
        // With needRecord, the request codes of this split replace any earlier batch. Without it,
        // no codes are kept, but the chunks are still sent.
        if (needRecord) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
        }
        while (wtsl > 0) {
            char marketOrderType = PbJYDefine.POBO_TRADE_TC_GFD;
            char volumOrderType = PbJYDefine.POBO_TRADE_VC_AV;
            int wt_requestCode;
            // Each pass sends at most chaidan units, and the last pass sends the remainder. For
            // example, wtsl 250 with chaidan 100 sends 100, 100, then 50.
            if (wtsl > chaidan) {
                requestNum = chaidan;
            } else {
                requestNum = wtsl;
            }

            // wtsl is reduced before the request is sent, so the loop always ends, because
            // requestNum is at least 1 here. chaidan is positive and wtsl is positive inside the
            // loop.
            wtsl -= requestNum;

            wt_requestCode = PbJYDataManager.getInstance().Request_WT(-1,
                    buyRequestCode,
                    hqRequestFlag,
                    marketCode,
                    tradeCode,
                    record.mMMLB,
                    record.mKPBZ,
                    PbSTD.IntToString(requestNum),
                    record.mWTPrice,
                    record.mGDZH,
                    record.mXWH,
                    record.mBDFlag,
                    record.mSJType,
                    '2',
                    marketOrderType,
                    volumOrderType,
                    '1',
                    "0",
                    "2");
            if (needRecord) {
                mWTRequestCodeArray.add(wt_requestCode);
            }

            // Sleeps between chunk requests for the trade data's interval time. This blocks the
            // calling thread once per chunk, so a large split on the UI thread stalls the screen
            // for chunks × interval.
            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        showProgress();
    }

    /**
     * Every quote text is replaced with the placeholder string and a neutral color. The
     * quantity-limit timer is stopped, and counters, limits, price step and detail views are
     * cleared.
     */
    public void resetHQViews() {
        autoScaleText.setText(getResources().getString(R.string.IDS_QH_NULL));
        autoScaleText.setTextColor(PbViewTools.getColor(0));

        availableTextView.setText(getResources().getString(R.string.IDS_QH_NULL));
        availableTextView.setTextColor(PbViewTools.getColor(0));

        buyPriceText.setText(getResources().getString(R.string.IDS_QH_NULL));

        availableFundsView.setText(getResources().getString(R.string.IDS_QH_NULL));
        holdingValueView.setText(getResources().getString(R.string.IDS_QH_NULL));

        bottomPriceText.setText(getResources().getString(R.string.IDS_QH_NULL));

        stopRequestKMSLTimer();
        resetSegmentCounters();
        refreshOrderLimits();

        // A price step of 0 marks that no contract is loaded.
        priceStep = 0;
        dirLabel.setText("");
        maxVolumeView.setText("");

        setInitPriceAndVolume();

        if (ccView != null) {
            ccView.resetCurrentIndex();
        }

        clearGoldMxData();
        clearTrendData();
    }

}
