package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbStockSigningListReader;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 描述 债券交易买卖页面
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener,
        PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener {
    public EditText amountEdit;
    /**
     * 价格编辑框
     */
    public EditText priceEdit;
    public PbAutoScaleTextView mPriceTextview;
    public View cancelDivider;

    public View addPriceView;

    public TextView accountAnchorText;
    public TextView accountNameText;

    public TextView mBtnBuySell;

    /**
     * 买入单选按钮
     */
    public RadioButton radioBuyType;

    public PbQqSJPopWindow priceTypePopWindow;
    public Dialog loadingDialog;

    public LinearLayout amountRowLayout;

    public PbZqCCView ccView;
    public JSONObject holdStockCopy;
    public JSONObject holdStockData;

    public TextView amountText;
    public TextView availableFundView;

    public TextView bidLabel;

    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public PbAlertDialog confirmDialog;
    public PbStockDigitKeyBoard digitKeyBoard;
    public boolean bondsReverseRepoMode;
    public String currentThemeId;

    // 买入(true)卖出(false)
    public boolean mIsBuyOrSellView = true;
    // 当前股票
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public boolean skipAmountCalc = false;
    // 当前合约在持仓列表中的位置
    public int holdStockIndex = -1;
    public float priceFactor;
    public int amountDecimals = 2;
    // 买卖方向：'0' 买入，'1' 卖出
    public char buySellFlag;
    public char mMMLB;
    public String buySellText;
    public Timer kmslTimer = null;
    public Timer kmslTimer2 = null;
    public int lastRequestId = -1;
    public boolean chaoYiMode = false;

    // 融资融券买卖类别
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    public int mCurrentRZRQBuyType = ZQRQ_PTMR;
    public int mCurrentRZRQSellType = ZQRQ_PTMC;

    public int mOwner;
    public int mReceiver;

    public View mView;

    public boolean autoRefresh = true;
    public Timer kmslTimer3 = null;
    public int[] requestIds;

    public void requestKMSL(PbStockRecord stockRecord, char wtPrice) {
        if (stockRecord == null) {
            return;
        }
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null || !pbTradeData.mTradeLoginFlag) {
            return;
        }
        String nStkMarketID = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        String strGDZH = pbTradeData.GetGDZHFromMarket(nStkMarketID, "");
        String strXWH = pbTradeData.GetXWHFromMarket(nStkMarketID);
        String mPrice = getOrderPrice('0');

        // Which KMSL category is sent depends on the view direction (buy or sell) together with
        // the margin-trading sub-type. Every branch writes its result to requestIds[6], so
        // requestIds must be allocated before this runs.
        if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_RZMR) {
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, 'a', '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, 'c', '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_PTMR) {
            // For a margin-trading account the ordinary buy or sell is queried as 'g'; otherwise
            // it is queried as '0'.
            int priceType = isRZRQAccount() ? 'g' : '0';
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, (char) priceType, '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC) {
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, 'g', '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_MQHK) {
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, 'g', '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_PTMC) {
            int priceType = isRZRQAccount() ? 'g' : '0';
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, (char) priceType, '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        } else {
            int priceType = isRZRQAccount() ? 'g' : '0';
            requestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, (char) priceType, '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        }
        // A securities-lending sell makes a second query with category 'b' and stores its id in
        // requestIds[7], so two results arrive for that one view.
        if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC) {
            requestIds[7] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, nStkMarketID, stockRecord.ContractID, 'b', '0', mPrice, strGDZH, strXWH, 0, wtPrice);
        }
    }

    /**
     * 点击委托(买入、卖出)
     */
    public void requestWTClick(final int nType) {
        if (currentStockRecord == null) {
            return;
        }
        boolean canWt = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
        if (!canWt) {
            Toast.makeText(getActivity(), "\u4ea4\u6613\u901a\u9053\u65ad\u5f00\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_SHORT).show();
            return;
        }
        // 获取输入价格
        String price = priceEdit.getText().toString();
        // 获取输入的数量
        String amount = amountEdit.getText().toString();
        // 首先判断价格是否为空
        if (price.isEmpty()) {
        }
        if (amount.isEmpty()) {
        }
        String entrustText = "";
        // For a margin-trading account, a nType and sub-type pair that matches no branch leaves
        // mMMLB and buySellFlag as they were before and entrustText empty.
        if (isRZRQAccount()) {
            if (nType == 0 && mCurrentRZRQBuyType == ZQRQ_PTMR) {
                mMMLB = 'g';
                buySellFlag = '0';
                entrustText = "\u786e\u8ba4\u4e70\u5165";
            } else if (nType == 1 && mCurrentRZRQSellType == ZQRQ_PTMC) {
                mMMLB = 'h';
                buySellFlag = '1';
                entrustText = "\u786e\u8ba4\u5356\u51fa";
            } else if (nType == 0 && mCurrentRZRQBuyType == ZQRQ_RZMR) {
                mMMLB = 'a';
                buySellFlag = '0';
                entrustText = "\u786e\u8ba4\u878d\u8d44\u4e70\u5165";
            } else if (nType == 0 && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                mMMLB = 'c';
                buySellFlag = '0';
                entrustText = "\u786e\u8ba4\u4e70\u5238\u8fd8\u5238";
            } else if (nType == 1 && mCurrentRZRQSellType == ZQRQ_RQMC) {
                mMMLB = 'b';
                buySellFlag = '1';
                entrustText = "\u786e\u8ba4\u878d\u5238\u5356\u51fa";
            } else if (nType == 1 && mCurrentRZRQSellType == ZQRQ_MQHK) {
                mMMLB = 'd';
                buySellFlag = '1';
                entrustText = "\u786e\u8ba4\u5356\u5238\u8fd8\u6b3e";
            }
        } else {
            if (nType == 0) {
                mMMLB = '0';
                buySellFlag = '0';
                entrustText = "\u786e\u8ba4\u4e70\u5165";
            } else if (nType == 1) {
                mMMLB = '1';
                buySellFlag = '1';
                entrustText = "\u786e\u8ba4\u5356\u51fa";
            }
        }
        // 委托价格
        String wtPrice = getOrderPrice(mMMLB);
        buySellText = wtPrice;
        // For market-style price modes, the price shown on the confirmation is replaced with that
        // mode's label instead of a numeric price. Modes 18 and 20 produce the same label.
        switch (lastRequestId) {
            case 20://五档即成剩撤
                wtPrice = "\u4e94\u6863\u5373\u6210\u5269\u64a4";
                buySellText = wtPrice;
                break;
            case 21://五档即成转限
                wtPrice = "\u4e94\u6863\u5373\u6210\u8f6c\u9650";
                buySellText = wtPrice;
                break;
            case 15://对手方最优
                wtPrice = "\u5bf9\u624b\u65b9\u6700\u4f18";
                buySellText = wtPrice;
                break;
            case 16://本方最优
                wtPrice = "\u672c\u65b9\u6700\u4f18";
                buySellText = wtPrice;
                break;
            case 17://即时成交剩撤
                wtPrice = "\u5373\u65f6\u6210\u4ea4\u5269\u64a4";
                buySellText = wtPrice;
                break;
            case 18:
                wtPrice = "\u4e94\u6863\u5373\u6210\u5269\u64a4";
                buySellText = wtPrice;
                break;
            case 19://全额成交或撤
                wtPrice = "\u5168\u989d\u6210\u4ea4\u6216\u64a4";
                buySellText = wtPrice;
                break;
        }

        if (nType == 102 && !skipAmountCalc) {
            String.format("%.2f", priceFactor * PbSTD.StringToValue(amount));
        }

        String prefix = "";
        if (nType == 0) {
            prefix = "\u4e70\u5165";
        } else if (nType == 1) {
            prefix = "\u5356\u51fa";
        }
        // A risk-notice dialog is only considered for ordinary buys ('0' or 'g'), and only when
        // the signing-rule map holds a non-empty message for this contract code. Confirming that
        // notice goes straight to onSubmitClick.
        if (mMMLB == '0' || mMMLB == 'g') {
            ArrayMap<String, PbStockSigningListReader.ConfigBean> mapRuls = PbStockSigningListReader.getInstance().getMapRuls();
            PbStockSigningListReader.ConfigBean config = null;
            if (null != mapRuls) {
                config = mapRuls.get(currentStockRecord.ContractID);
            }
            if (null != config && !TextUtils.isEmpty(config.msgContent)) {
                // These are copied into final locals because the lambda can only capture
                // effectively final values, and wtPrice, entrustText and prefix are all reassigned
                // above.
                final String confirmPrice = wtPrice;
                final String confirmText = entrustText;
                final String confirmPrefix = prefix;
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setMsg(config.msgContent)
                        .setPositiveButton("\u786e\u8ba4", v -> onSubmitClick(confirmPrice, amount, confirmText, confirmPrefix, v)).show();
            } else {
                showEntrustConfirmDialog(wtPrice, amount, entrustText, prefix);
            }
        } else {
            showEntrustConfirmDialog(wtPrice, amount, entrustText, prefix);
        }
    }

    /**
     * 启动委托超时定时器
     */
    public final void resetWTTimer() {
        // The old timer is cancelled before a new one is made so that only one submit timeout is
        // ever pending.
        if (kmslTimer3 != null) {
            kmslTimer3.cancel();
        }
        kmslTimer3 = null;
        kmslTimer3 = new Timer();
        kmslTimer3.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    // The timeout work is handed to messageHandler with a further 500 ms delay.
                    // The activity's state is checked there before the dialog or any views are
                    // touched.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
                            // The -2000 timeout message is only sent when auto-refresh is off,
                            // which showProgress sets before starting this timer.
                            if (!isAutoRefresh(PbZQTradeBuyFragment.this)) {
                                messageHandler.dispatchNetMsg(-2000, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 获取当前合约的持仓数量
     */
    public final int getHoldStockVolume() {
        int holdStockVol = 0;
        // An empty holdings copy (size 0) is reloaded from the current trade data, but a null copy
        // is left alone. With a null copy the method returns 0.
        if (holdStockCopy != null && holdStockCopy.size() == 0) {
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }
        if (holdStockCopy != null) {
            JSONArray arry = (JSONArray) holdStockCopy.get("data");
            if (arry == null) {
                return 0;
            }
            // 匹配一次
            if (holdStockIndex == -1) {
                if (currentCodeInfo != null) {
                    int size1 = arry.size();
                    if (size1 > 0) {
                        for (int i = 0; i < arry.size(); i++) {
                            JSONObject item = (JSONObject) arry.get(i);
                            String code = item.getAsString("63");
                            String marketStr = item.getAsString("54");
                            StringBuffer retCode = new StringBuffer();
                            StringBuffer retMarketID = new StringBuffer();
                            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketStr, code,
                                    retCode, retMarketID);
                            // A holding row matches only when both the market and the code agree
                            // after converting the trade-side market and code to quote-side ones.
                            // The code comparison ignores case.
                            if (currentCodeInfo.MarketID == market && currentCodeInfo.ContractID.equalsIgnoreCase(retCode.toString())) {
                                holdStockIndex = i;
                                break;
                            }
                        }
                    }
                }
            }
            // A cached index can be past the end once the list shrinks, so it is bounds-checked
            // before use. When the check fails, the volume stays 0 and no new search is made.
            if (holdStockIndex != -1 && holdStockIndex <= arry.size() - 1) {
                JSONObject jsonObject = (JSONObject) arry.get(holdStockIndex);
                // The volume string is parsed as a double and then cast to int, so any fractional
                // part is dropped; for example "150.7" gives 150.
                holdStockVol = (int) PbSTD.StringToDouble(jsonObject.getAsString("137"));
            }
        }
        return holdStockVol;
    }

    /**
     * 取消超时
     */
    public final void cancelTimeoutCallback() {
        messageHandler.removeCallbacks(dismissPopupTask);
    }

    @Override
    public void selfUpdate() {
        requestDRWT();
        showProgress();
    }

    public void setFixAmountContent(int type) {
        if (orderCountKeyBoard == null) {
            return;
        }
        switch (orderCountKeyBoard.getCurrentInputType()) {
            case 0:
                procTypeInput(type);
                break;
            case 1:
                fillFixMoney(type);
                break;
            case 2:
                fillFixCount(type);
                break;
        }
    }

    public final void setInitPriceAndVolume() {
        chaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        lastRequestId = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        // The saved mode index is used directly as the index into sKjbjTypesSH, so it must lie
        // inside that array.
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[lastRequestId]);
        refreshMaxAmount();
        fillDefaultAmount();
    }

    public final void setPriceEditContent(String price) {
        int iPos = 0;
        if (currentStockRecord != null) {
            // Market 1001 selects the SZZQ price-type tables (marked by amountDecimals == 9); any
            // other market uses the SHZQ tables (8).
            if (currentStockRecord.MarketID == 1001) {
                amountDecimals = 9;
            } else {
                amountDecimals = 8;
            }
        }

        if (amountDecimals == 9) {
            iPos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZZQ, price);
            // If the price text matches none of the known price-type labels, it is treated as a
            // limit price (lastRequestId = -1).
            if (price.isEmpty() || iPos < 0) {
                lastRequestId = -1;
            } else {
                lastRequestId = PbQqSJPopWindow.sKjbjModeSZZQ[iPos];
            }
        } else {
            iPos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHZQ, price);
            if (price.isEmpty() || iPos < 0) {
                lastRequestId = -1;
            } else {
                lastRequestId = PbQqSJPopWindow.sKjbjModeSHZQ[iPos];
            }
        }
        // In chaoYi mode the label is rebuilt from sKjbjTypesSH indexed by lastRequestId, which
        // must be at least 0 here. The label's last character is then swapped for the IDS_ChaoYi
        // suffix.
        if (chaoYiMode == true) {
            price = PbQqSJPopWindow.sKjbjTypesSH[lastRequestId];
            price = price.substring(0, price.length() - 1) + getResources().getString(R.string.IDS_ChaoYi);
        }
        priceEdit.setText(price);
        // 给button赋值
        String priceBtn = getOrderPrice(mMMLB);
        updateBuySellButton(priceBtn);

        // Modes -1 through 4 count as limit-price modes. These keep the price-adjust controls
        // enabled and reset the pop-up to its first entry; every other mode is treated as a market
        // price.
        if (lastRequestId == -1 || lastRequestId == 0 || lastRequestId == 1 || lastRequestId == 2 || lastRequestId == 3
                || lastRequestId == 4) {
            bidLabel.setText(mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
            if (priceTypePopWindow != null) {
                priceTypePopWindow.setCurrentSelected(0);
                if (priceTypePopWindow.isShowing()) {
                    priceTypePopWindow.dismiss();
                }
            }
            addPriceView.setEnabled(true);
            cancelDivider.setEnabled(true);
        } else {
            bidLabel.setText(mActivity.getResources().getString(R.string.IDS_ZQ_ShiJia));

            addPriceView.setEnabled(false);
            cancelDivider.setEnabled(false);
        }
    }

    public void showProgress() {
        // Any dialog already showing is closed first. If the trade link is down, only a toast
        // appears and no timeout is started.
        dissmissProgress();
        boolean canWt = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
        if (!canWt) {
            Toast.makeText(getActivity(), "\u4ea4\u6613\u901a\u9053\u65ad\u5f00\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_SHORT).show();
            return;
        }
        autoRefresh = false;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        resetWTTimer();
    }

    /**
     * 启动请求可买可卖定时器
     */
    public final void startRequestKMSLTimer(long timeDelay) {
        stopRequestKMSLTimer();
        String priceStr = priceEdit.getText().toString();
        // Nothing is scheduled while the price field is empty, so an empty price never triggers a
        // KMSL request.
        if (priceStr.length() > 0) {
            kmslTimer = new Timer();
            kmslTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task reads the current record and price type when it fires rather than
                    // when it is scheduled, so changes made during the delay are picked up.
                    char wtPrice = getPriceSeparator(PbZQTradeBuyFragment.this);
                    if (getStockRecord(PbZQTradeBuyFragment.this) == null) {
                        return;
                    }
                    if (getStockRecord(PbZQTradeBuyFragment.this).ContractID.isEmpty()) {
                        return;
                    }
                    requestKMSL(getStockRecord(PbZQTradeBuyFragment.this), wtPrice);
                }
            }, timeDelay);
        }
    }

    /**
     * 停止请求可买可卖定时器
     */
    public final void stopRequestKMSLTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    public final PbNameTableItem getNameTableItem() {
        PbNameTableItem item = new PbNameTableItem();
        // currentCodeInfo must not be null here. If the name table is missing, an empty item is
        // returned.
        short market = currentCodeInfo.MarketID;
        String code = currentCodeInfo.ContractID;
        PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable(market);
        if (pbNameTable != null) {
            pbNameTable.getItemData(item, market, code);
        }
        return item;
    }

    public final void cancelScheduleTimer() {
        if (kmslTimer2 != null) {
            kmslTimer2.cancel();
        }
        kmslTimer2 = null;
    }

    /**
     * This truncates the string rather than rounding it; for example, "3.14159" becomes "3.14" and
     * "2.5" stays as it is. Null and empty input are returned unchanged.
     */
    public final String truncateToTwoDecimals(String input) {
        if (input == null || input.isEmpty()) {
            return input; // 如果输入为空或null，直接返回
        }
        int length = input.length();
        int dotIndex = input.indexOf(".");
        if (dotIndex != -1 && length - dotIndex > 2) {
            return input.substring(0, dotIndex + 3); // 截取到小数点后两位
        }
        return input; // 不需要处理，直接返回原字符串
    }

    /**
     * 可见时同步可用资金显示
     */
    public final void syncExpendableFundView() {
        // The fund text is only copied while the anchor view is visible, so a hidden anchor can
        // hold an out-of-date value.
        if (accountAnchorText != null && accountAnchorText.getVisibility() == View.VISIBLE) {
            accountAnchorText.setText(availableFundView.getText());
        }
    }

    /**
     * 全部数据更新
     */
    public void updateAllData() {
        updateOptionData(false);
        updateZJData();
        updateChiCang(false);
        selectCurrentOptionTab();
    }

    public void updateAllView() {
        updateHQView("", false, false);
        updateZjInfoViews();
    }

    public void updateBondsReverseRepoView() {
        if (bondsReverseRepoMode) {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.GONE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.VISIBLE);
            // The reverse-repo views are looked up once on first use and kept in these fields for
            // later calls.
            if (accountAnchorText == null) {
                accountAnchorText = mView.findViewById(R.id.bonds_expendable_fund_value);
            }
            syncExpendableFundView();
            if (accountNameText == null) {
                accountNameText = mView.findViewById(R.id.bonds_occupancy_days_value);
            }
            accountNameText.setText(getResources().getString(R.string.IDS_Null));
            queryMaxTradeQty(currentCodeInfo, getPriceTypeCode());
        } else {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.GONE);
        }
    }

    public void updateBuySellButton(String text) {
        // The price text reads "--" when the text is empty or when the buy/sell button has not
        // been bound, even if a price exists.
        if (TextUtils.isEmpty(text) || mBtnBuySell == null) {
            mPriceTextview.setText("--");
        } else {
            mPriceTextview.setText(text);
        }
    }

    public void updateChiCang(boolean querryHold) {
        // Only a refresh with querryHold reloads and deep-copies the holdings and subscribes to
        // quotes. Otherwise the list is just redrawn from the data it already has.
        if (querryHold) {
            // 获取交易数据
            if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                return;
            }
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }

        if (ccView != null) {
            if (querryHold) {
                ccView.updateData(holdStockCopy);
                subscribeQuotes(null, null);
            } else {
                ccView.notifyDataSet();
            }
        }
    }
}
