package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbMarketInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * @Description 贵金属交易下单主页面
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener
{
    public View optionsPanel;

    public int viewMode = 1;

    /**控件**/
    public TextView contractCodeView;
    public EditText amountEdit;
    public EditText priceEdit;
    public PbAutoScaleTextView autoScaleLabel;

    public TextView buyOpenView;
    public TextView countStatus;
    public TextView availableCashTextView;
    public TextView buyPriceText;
    public TextView buyCloseCountView;
    public TextView buyOpenCountView;

    public boolean autoRefresh = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentRecord = null;
    public char buySellFlag;
    public boolean mbFok = false;
    public int priceBtnMode = 0;
    public int marketPageId = 201;
    public int decimalDigits = 4;
    public int selectedIndex = -1;
    public boolean autoPriceFlag = false;
    public int[] fiveLevelIds;
    public Timer timer = null;
    public Timer kmslTimer = null;//定时更新可买可卖数量
    public Timer countdownTimer = null;
    public int pollCount = 0;

    public JSONObject buyDataJson = null;
    public JSONObject sellDataJson = null;
    public JSONObject dealedData = null;
    public ArrayList<PbStockSearchDataItem> searchItems;
    public ArrayList<PbCJListData> cjListRecords;
    public int pageSize = 25;
    public int priceMode = -1;
    public boolean chaoYiMode = false;// 是否超一设置 T 是 F 否

    public int orderCountDefault = 0;
    public RadioGroup radioGroup;
    // 键盘
    public PbQHOrderCountKeyBoard orderCountKeyboard;
    public PbQQCodePriceKeyBoard priceKeyboard;
    public boolean progressIdle = true;
    public Dialog progressDialog;

    public PbGoldHYPopWindow goldPopWindow;
    public int pendingCount;
    public PbTrendLineFrame trendLineFrame;
    public PbAlertDialog alertDialog2;
    public PbGjsSelfView gjsSelfView;
    public PbQhCCView ccView;
    public PbCodeInfo lastCodeInfo;
    /**
     * The pop window is created once and reused. Each time it opens, the selection is restored
     * from pendingCount and it is anchored under the contract code label.
     */
    public void showChooseOptionPopupWindow() {
        if (goldPopWindow == null) {
            goldPopWindow = new PbGoldHYPopWindow(mActivity, this, messageHandler);
        }
        goldPopWindow.setSelection(pendingCount);
        goldPopWindow.changeBackground(true).showAsDropDown(contractCodeView, 0, 0);
    }

    /**
     * 进度框
     */
    public void showProgress() {
        // Any dialog already showing is closed before this one is shown. The dialog itself is
        // built once, on the activity current at that time, and reused afterwards.
        dissmissProgress();
        progressIdle = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // 取消定时器
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
        // 启动定时器
        countdownTimer = new Timer();
        // The dialog is dismissed after the order-timeout setting (in seconds, converted to ms)
        // plus a further 500 ms posted to messageHandler. The -2000 message is dispatched only if
        // no reply came in by then.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Activity.isDestroyed exists only from API 17. Below that only the
                            // dismiss and reply check run.
                            if (Build.VERSION.SDK_INT >= 17) {
                                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                    return;
                                }
                            }
                            dissmissProgress();
                            if (!isReplyReceived(PbGJSTradeOrderFragment.this)) {
                                messageHandler.dispatchNetMsg(-2000, getPriceKeyIndex(PbGJSTradeOrderFragment.this),
                                        getCountKeyIndex(PbGJSTradeOrderFragment.this), PbJYDataManager.getInstance()
                                                .getCurrentTradeData().cid);
                            }
                        }
                    }, 500L);
                }
            }
        }, (PbGlobalData.getInstance().getWtTimeout()) * 1000);
    }

    /**
     * 显示输入键盘
     */
    public void showSoftInputMethod(EditText editText) {
        editText.setSelection(editText.getText().length());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        // Flag value 2 is InputMethodManager.SHOW_FORCED. Focus is requested first, and the cursor
        // is moved to the end of the existing text.
        imm.showSoftInput(editText, 2, new ResultReceiver(messageHandler));
    }

    /**
     * 启动定时器，延时后请求可开可卖的数量。
     *
     * @param delayTime 延时（毫秒）
     */
    public final void startRequestKMSLTimer(long delayTime) {
        stopRequestKMSLTimer();

        // No query is scheduled while the price box is empty or no contract is loaded. Any earlier
        // timer has already been cancelled, so a call with nothing to price leaves no pending
        // request.
        if (priceEdit.getText().length() <= 0) {
            return;
        }
        if (currentRecord == null || currentRecord.ContractID.isEmpty()) {
            return;
        }

        kmslTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. Flag and both prices are read once at fire time, and
                // the prices are re-read only while waiting below.
                char flag = getBuySellFlagOf(PbGJSTradeOrderFragment.this);
                String nOpenPrice = getPriceTextOf(PbGJSTradeOrderFragment.this, '0');
                String nClosePrice = getPriceTextOf(PbGJSTradeOrderFragment.this, '1');
                // 等待价格数据刷新
                int wait = 0;
                // When the flag is '1' the request goes out at once. Otherwise, while both prices
                // still show "0" or "----", the thread waits in 500 ms steps, at most 10 times
                // (about 5 s), for quotes to arrive.
                while (true) {
                    if (flag == '1') {
                        break;
                    }

                    if ((nOpenPrice.equalsIgnoreCase("0") || nOpenPrice.equalsIgnoreCase("----")) && (nClosePrice.equalsIgnoreCase("0") || nClosePrice.equalsIgnoreCase("----"))) {
                        if (wait < 10) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            nOpenPrice = getPriceTextOf(PbGJSTradeOrderFragment.this, '0');
                            nClosePrice = getPriceTextOf(PbGJSTradeOrderFragment.this, '1');
                            wait++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                // wait reaches 10 only when the prices never left their placeholders. In that case
                // no request is sent rather than one with empty prices.
                if (wait >= 10) {
                    return;
                }

                if (getStockRecordOf(PbGJSTradeOrderFragment.this) == null) {
                    return;
                }

                requestKMSL(nOpenPrice, nClosePrice, getStockRecordOf(PbGJSTradeOrderFragment.this), flag);
            }
        };

        kmslTimer.schedule(task, delayTime);
    }

    /**
     * 停止定时器
     */
    public final void stopRequestKMSLTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    public final void resetOrderCountKeyboard() {
        if (orderCountKeyboard != null) {
            orderCountKeyboard.ResetKeyboard(amountEdit);
        }
    }

    public final void setPriceTypeIndex(int index) {
        priceMode = index;
        // Only price-type indices 0, 1 and 2 allow the chaoyi option on the keyboard. Every call
        // also clears chaoYiMode, so it must be set again afterwards if wanted.
        if (priceMode > -1 && priceMode < 3) {
            if (priceKeyboard != null) {
                priceKeyboard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyboard != null) {
                priceKeyboard.setChaoYiEnable(false);
            }
        }
        chaoYiMode = false;
    }


    public void updateAllData() {
        updateOptionDataForResume();
        updateZJData();
        // viewMode 1 refreshes holdings, and viewMode 3 refreshes the trend line and requests
        // trend data. Other modes refresh only the option and fund data.
        if (viewMode == 1) {
            updateChiCang(true);
        }
        if (viewMode == 3) {
            if (trendLineFrame != null) {
                trendLineFrame.updateData(currentRecord, null);
                trendLineFrame.updateAllView();
                requestTrendData();
            }
        }
    }

    public void updateAllView() {
        updateHQView("", false, false);
        updateKMSLView(fiveLevelIds);
        updateHoldInfo();
    }

    public void updateChiCang(boolean just) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }
        sellDataJson = tradeData.GetHoldStock();

        if (sellDataJson == null) {
            return;
        }

        // JSONObject here is a HashMap, so clone copies the top-level map only. The nested "data"
        // array is shared between buyDataJson and sellDataJson.
        buyDataJson = (JSONObject) sellDataJson.clone();
        // Passing true trims the hold list through detailHoldListJustMSSL and resubscribes quotes.
        // Passing false only redraws the holding view.
        if (just) {
            detailHoldListJustMSSL();
        }
        if (ccView != null) {
            if (just) {
                ccView.updateData(buyDataJson, true, false);
                subscribeQuoteList(null, null);
            } else {
                ccView.updateData(buyDataJson, false, false);
            }
        }
    }

    public void updateHQView(String count, boolean isModified, boolean isnochange) {
        if (currentRecord != null) {
            PbTradeData.GetTradeMarketFromHQMarket(currentRecord.MarketID, 0);
            // isnochange keeps the current code and name labels as they are. Otherwise the code
            // label is cleared when there is no record.
            if (!isnochange) {
                contractCodeView.setText(currentRecord.ExchContractID);
                autoScaleLabel.setText(currentRecord.ContractName);
            }
        } else if (!isnochange) {
            contractCodeView.setText("");
        }

        // A modified contract resets the order state. The count becomes the given value or the
        // saved default (1 if unset), FOK is cleared, and marketPageId returns to 201.
        if (currentRecord != null && isModified) {
            updateOrderPriceBtn();

            if (!count.isEmpty()) {
                amountEdit.setText(count);
            } else {
                int defaultCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
                amountEdit.setText(String.valueOf(defaultCount));
            }
            mbFok = false;
            setFokState(false);
            setTradeCodeInfo(new PbCodeInfo(currentRecord.MarketID, currentRecord.ContractID));
            marketPageId = 201;
            applyStockRecord(currentRecord);
        } else {
            updateOrderPriceBtn();
        }


        // The decimal count follows the current record and keeps its old value when there is none.
        if (currentRecord != null) {
            decimalDigits = currentRecord.PriceDecimal;
        }
    }

    public void updateKMSLView(int[] countData) {
        if (!autoRefresh) {
            return;
        }
        String titles = "";
        // A slot of zero or below leaves its label unchanged rather than clearing it. The array
        // must hold at least 4 counts, in the order buy-open, sell-close, sell-open, buy-close.
        if (countData[0] > 0) {//开多
            titles += String.format("买开：%d", countData[0]);
            buyOpenCountView.setText(String.valueOf(countData[0]));
        }
        if (countData[1] > 0) {//平空
            titles += String.format(" 卖平：%d", countData[1]);
            buyPriceText.setText(String.valueOf(countData[1]));
        }

        if (countData[2] > 0) {//开空
            titles += String.format(" 卖开：%d", countData[2]);
            availableCashTextView.setText(String.valueOf(countData[2]));
        }
        if (countData[3] > 0) {//平多
            titles += String.format(" 买平：%d", countData[3]);
            buyCloseCountView.setText(String.valueOf(countData[3]));
        }
    }

    public void updateOptionData(boolean isNeedAutoRefresh) {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        // Only a non-refresh update reloads the saved price mode and chaoyi setting. The saved
        // mode must be a valid index into sKjbjTypesSH.
        if (isNeedAutoRefresh == false) {
            priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
            chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        }

        // If the quote cache has no data, the record is built from the name table instead. The
        // latest price and fund views are refreshed either way.
        if (currentCodeInfo != null) {
            PbStockRecord record = new PbStockRecord();
            boolean isSuccess = PbHQDataManager.getInstance().getHQData_Other().getData(record, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false);
            if (isSuccess) {
                currentRecord = record;
                subscribeQuoteList(currentCodeInfo, null);
                refreshLatestPrice();
                resetZjViews();
            } else {
                loadRecordFromNameTable(currentCodeInfo);
                refreshLatestPrice();
                resetZjViews();
            }
        }
        // The count query is scheduled 100 ms later, and only for the non-refresh path. The resume
        // path always schedules it.
        if (isNeedAutoRefresh == false) {
            startRequestKMSLTimer(100);
        }
    }

    public void updateOptionDataForResume() {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (currentCodeInfo != null) {
            PbStockRecord record = new PbStockRecord();
            boolean isSuccess = PbHQDataManager.getInstance().getHQData_Other().getData(record, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false);
            if (isSuccess) {
                currentRecord = record;
                subscribeQuoteList(currentCodeInfo, null);
                refreshLatestPrice();
                resetZjViews();
            } else {
                loadRecordFromNameTable(currentCodeInfo);
                refreshLatestPrice();
                resetZjViews();
            }
        }
        startRequestKMSLTimer(100);
    }

    public void updateOrderPriceBtn() {
        if (currentRecord == null) {
            buyOpenView.setText("----");
            countStatus.setText("----");
            return;
        }
        // pollCount collects what the matching holdings show. It adds 1 once an entry whose 112
        // value is zero is seen and 2 once a non-zero one is seen, so 3 means both kinds were
        // found.
        pollCount = 0;
        int index = -1;
        // buyDataJson must already be set, normally by updateChiCang, before this runs, because it
        // is dereferenced without a null check.
        JSONArray jsonArray = (JSONArray) buyDataJson.get("data");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject dataJsonObject = (JSONObject) jsonArray.get(i);
                String code = dataJsonObject.k("63");
                String marketStr = dataJsonObject.k("54");
                StringBuffer marketcode = new StringBuffer();
                if (PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketStr, code, marketcode, null) == currentRecord.MarketID
                        && marketcode.toString().equalsIgnoreCase(currentRecord.ContractID)) {
                    float price_1 = PbSTD.StringToValue(dataJsonObject.k("112"));
                    String autoStr;
                    char autoFlag;
                    // The 503 flag is read only for markets that support PingJin and only when
                    // present. Otherwise '2' is assumed.
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketStr) && (autoStr = dataJsonObject.k("503")) != null) {
                        autoFlag = autoStr.charAt(0);
                    } else {
                        autoFlag = '2';
                    }
                    int tmpIndex;
                    if (price_1 == 0) {
                        tmpIndex = 1;
                    } else {
                        tmpIndex = 0;
                    }
                    // The first match fixes index from its 503 flag: 1 for '1', otherwise 0. Later
                    // matches of the same kind set index to 2 when their flag disagrees with the
                    // first.
                    if (pollCount == 0) {
                        if (tmpIndex != 0) {
                            pollCount++;
                        } else {
                            pollCount += 2;
                        }

                        if (autoFlag == '1') {
                            index = 1;
                        } else {
                            index = 0;
                        }
                    } else {
                        if (pollCount == 2) {
                            if (tmpIndex != 0) {
                                pollCount += 1;
                            } else if (index == 0) {
                                if (autoFlag == '1') {
                                    index = 2;
                                }
                            } else if (index == 1) {
                                if (autoFlag == '2') {
                                    index = 2;
                                }
                            }
                        } else if (pollCount == 1) {
                            if (tmpIndex == 0) {
                                pollCount += 2;
                            } else if (index == 0) {
                                if (autoFlag == '1') {
                                    index = 2;
                                }
                            } else if (index == 1) {
                                if (autoFlag == '2') {
                                    index = 2;
                                }
                            }
                        }

                        // Once both kinds have been seen the scan stops early, because no later
                        // entry can change the result.
                        if (pollCount == 3) {
                            break;
                        }
                    }
                }
            }
        }

        // A flag conflict lifts pollCount 1 or 2 to 13 or 14. Neither value matches a branch
        // below, so priceBtnMode keeps its previous value. Example: two non-zero entries with
        // flags '1' and '2' give pollCount 2, index 2, then 14.
        if (index == 2) {
            if (pollCount == 1 || pollCount == 2) {
                pollCount += 12;
            }
        }

        // Mapping used: 0 to mode 0, 1 (only zero-valued entries) to mode 2, 2 (only non-zero
        // entries) to mode 1, 3 (both) to mode 3.
        if (pollCount == 0) {
            priceBtnMode = 0;
        } else if (pollCount == 1) {
            priceBtnMode = 2;
        } else if (pollCount == 2) {
            priceBtnMode = 1;
        } else if (pollCount == 3) {
            priceBtnMode = 3;
        }

        // A valid selected holding row overrides the aggregate. Its own 112 value picks mode 2 or
        // 1, and its 503 flag sets autoPriceFlag. This is skipped when no holding matched the
        // current contract.
        if (selectedIndex >= 0 && jsonArray != null && selectedIndex < jsonArray.size() && pollCount != 0) {
            JSONObject dataJsonObject = (JSONObject) jsonArray.get(selectedIndex);
            int tmpIndex = PbSTD.StringToValue(dataJsonObject.k("112")) == 0 ? 1 : 0;
            String autoStr;
            char autoFlag;
            if (PbTradeData.IsTradeMarketSupportPingJin(dataJsonObject.k("54")) && (autoStr = dataJsonObject.k("503")) != null) {
                autoFlag = autoStr.charAt(0);
            } else {
                autoFlag = '2';
            }
            if (autoFlag == '2') {
                autoPriceFlag = false;
            } else if (autoFlag == '1') {
                autoPriceFlag = true;
            } else {
                autoPriceFlag = false;
            }
            if (tmpIndex != 0) {
                priceBtnMode = 2;
            } else {
                priceBtnMode = 1;
            }
        }

        if (pollCount == 0) {
            autoPriceFlag = false;
        }

        String priceString = getOrderPrice(buySellFlag);

        // Price modes 0 to 2 read fixed record fields for the two labels. Chaoyi mode reads the
        // same fields but shows "--" for empty strings. Any other mode shows the computed order
        // price on both labels.
        if (priceMode == 0 && !chaoYiMode) {
            String newPriceStr = PbViewTools.getStringByFieldID(currentRecord, 73);
            String closePriceStr = PbViewTools.getStringByFieldID(currentRecord, 72);
            buyOpenView.setText(newPriceStr);
            countStatus.setText(closePriceStr);
        } else if (priceMode == 1 && !chaoYiMode) {
            String upstr = PbViewTools.getStringByFieldID(currentRecord, 5);
            String newUpStr = PbViewTools.getStringByFieldID(currentRecord, 5);
            buyOpenView.setText(upstr);
            countStatus.setText(newUpStr);
        } else if (priceMode == 2 && !chaoYiMode) {
            String downStr = PbViewTools.getStringByFieldID(currentRecord, 72);
            String downStr2 = PbViewTools.getStringByFieldID(currentRecord, 73);
            buyOpenView.setText(downStr);
            countStatus.setText(downStr2);
        } else if (chaoYiMode) {//超一
            String openPrice = "";
            String closePrice = "";
            if (priceMode == 0) {
                openPrice = PbViewTools.getStringByFieldID(currentRecord, 73);
                closePrice = PbViewTools.getStringByFieldID(currentRecord, 72);
            } else if (priceMode == 1) {
                openPrice = PbViewTools.getStringByFieldID(currentRecord, 5);
                closePrice = PbViewTools.getStringByFieldID(currentRecord, 5);
            } else if (priceMode == 2) {
                openPrice = PbViewTools.getStringByFieldID(currentRecord, 72);
                closePrice = PbViewTools.getStringByFieldID(currentRecord, 73);
            }
            if (openPrice.isEmpty()) {
                openPrice = "--";
            }
            if (closePrice.isEmpty()) {
                closePrice = "--";
            }
            buyOpenView.setText(openPrice);
            countStatus.setText(closePrice);
        } else {
            if (priceString.isEmpty()) {
                priceString = "--";
            }
            buyOpenView.setText(priceString);
            countStatus.setText(priceString);
        }

        refreshOptionsPanel();
    }

    public void updateTradeOrderOptionData(String newDefaultCount) {
        updateOptionData(false);
        updateHQView(newDefaultCount, true, false);
    }

    //获取资金
    public void updateZJData() {
        if (dealedData == null) {
            dealedData = new JSONObject();
        }
        dealedData = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * 加载本地数据
     *
     * @param codeInfo 合约代码信息
     */
    public final void loadRecordFromNameTable(PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return;
        }
        PbStockRecord record = new PbStockRecord();
        // Name-table lookup is only a fallback for contracts whose quotes are not cached yet.
        boolean isSuccess = PbHQDataManager.getInstance().getHQData_Other().getData(record, codeInfo.MarketID, codeInfo.ContractID, false);
        if (!isSuccess) {
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);

            if (nameTable != null) {
                for (int index = 0; index < nameTable.getNum(codeInfo.MarketID); index++) {
                    PbNameTableItem item = nameTable.getItemData(index);
                    // currentRecord is replaced only when an item matches on both market ID and
                    // contract ID, the contract compared without case. The first match wins.
                    if (item != null && (item.MarketID == codeInfo.MarketID) && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                        this.currentRecord = record;


                        record.PriceDecimal = item.PriceDecimal;
                        record.PriceRate = item.PriceRate;
                        record.VolUnit = item.VolUnit;
                        record.ContractName = item.ContractName;
                        record.ContractID = item.ContractID;
                        record.MarketID = item.MarketID;
                        record.GroupCode = item.GroupCode;
                        record.GroupOffset = item.GroupOffset;
                        record.ExchContractID = item.ExchContractID;
                        record.GroupOffset = item.GroupOffset;
                        record.GroupFlag = item.GroupFlag;
                        break;
                    }
                }
            }

            // Without a resolved record there is nothing to fill in from the market info, so the
            // method stops here.
            if (this.currentRecord == null) {
                return;
            }

            PbMarketInfo marketInfo = PbHQDataManager.getInstance().getMarketInfo();
            PbMarketBasicInfo.PbMarketGroupInfo groupInfo = marketInfo.searchMarketGroupInfo(currentRecord.MarketID, null, currentRecord.GroupOffset);
            PbMarketBasicInfo markitem = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(currentRecord.MarketID);
            if (markitem != null) {
                currentRecord.MarketCode = markitem.Code;
            }
            if (groupInfo != null) {
                currentRecord.TradeFields = groupInfo.TradeFields;
                // Start and End each receive 4 entries from the group info. A missing group leaves
                // the trading fields unset and logs an error.
                PbSTD.memcpy(currentRecord.Start, groupInfo.Start, 4);
                PbSTD.memcpy(currentRecord.End, groupInfo.End, 4);
                currentRecord.GroupFlag = groupInfo.Flag;
            } else {
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + currentRecord.HQRecord.MarketID + ",code=" + currentRecord.HQRecord.ContractID);
            }
            // The filled record is added to the quote data store.
            PbHQDataManager.getInstance().getHQData_Other().addRecord(currentRecord, false);
        }

    }

}
