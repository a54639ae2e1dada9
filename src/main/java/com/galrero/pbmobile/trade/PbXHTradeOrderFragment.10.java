package com.galrero.pbmobile.trade;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public final int requestCodeCancel;
    public final int buyTabCode;

    public final int defaultLimitIndex;
    //合约名称、价格、手数
    public PbAutoCompleteTextView contractInput;
    public EditText priceEdit;
    public EditText countEdit;
    public TextView addNumAltText;
    public TextView addNumText;
    //开平方向
    public char openCloseFlag;
    public char buySellFlag;
    public TextView amountLabel;
    public TextView availableLabel;
    public TextView[] labelViews;
    public TextView[] labelTextViews;

    public PbStockRecord stockRecord;
    public int defaultMode = 1;
    public int activeIndex;
    public boolean chaoYiEnabled;
    public JSONObject holdStockData;
    public ArrayList<PbTradeZJRecord> zjRecordList;
    public TextView bidPriceText;//买价
    public TextView askPriceText;//卖价

    //持仓信息
    public JSONObject holdStockData2;
    public PbXhCCView ccView;
    //金额明细
    public PbGoldMxView goldMxView;
    public ArrayList<PbDealRecord> dealRecords;
    public ArrayList<PbCJListData> cjListData;
    //走势图
    public PbTrendLineFrame trendLineFrame;
    public ArrayList<PbTrendRecord> trendRecords;

    public float priceStep;
    public PbAutoScaleTextView autoScaleTextView;
    public TextView availableTextView;
    public TextView maxVolumeView;
    public TextView availableVolumeView;

    public Timer refreshTimer;
    public boolean autoRefresh;
    public View footerView;
    public Timer holdStockTimer;
    public PbHandler handler;
    public Dialog dialog;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * 默认的价格和手数
     */
    public final void setInitPriceAndVolume() {
        activeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderMode_XH", 0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_XH", false);
        addNumText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_XH", 1)));
        addNumAltText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_XH", 1)));
        // activeIndex comes straight from preferences and indexes the preset table. A stored value
        // outside the table's range throws here. setPriceEditContent then overwrites activeIndex
        // with the mapped mode.
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[activeIndex]);
        updateOrderPriceBtn();

        int count = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);
        countEdit.setText(String.valueOf(count));
    }

    public void setPriceEditContent(String text) {
        String content = text;

        String[] priceModes = PbQqSJPopWindow.sKjbjTypesSH;
        int index = PbSTD.IsHave(priceModes, text);
        if (!content.isEmpty() && index >= 0) {
            // activeIndex takes the mode mapped to the matched label, not the label's array
            // position. The two tables must stay aligned entry for entry.
            activeIndex = PbQqSJPopWindow.sKjbjModeSH[index];
        } else {
            // Text matching no preset, or empty text, counts as a custom price.
            // updateOrderPriceBtn then shows the entered price on both sides.
            activeIndex = -1;
        }

        // a custom price has no preset mode to append the suffix to
        if (chaoYiEnabled && activeIndex >= 0) {
            content = priceModes[activeIndex];
            // Swaps the last character of the preset label for "超一", so a preset must be at least
            // one character long.
            content = content.substring(0, content.length() - 1) + "超一";
        }

        priceEdit.setText(content);
    }

    public void showProgress() {
        // Clears any dialog still showing before showing it again, so repeated sends reuse one
        // dialog.
        dissmissProgress();
        autoRefresh = false;

        if (dialog == null) {
            dialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            dialog.setContentView(R.layout.pb_send_loading);
            dialog.setCancelable(false);
        }
        dialog.show();

        // Cancels the previous timeout before starting a new one, so only the latest send can fire
        // the timeout path.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        refreshTimer = new Timer();
        // Fires after getWtTimeout() seconds. For example, a timeout of 10 fires at 10000 ms, and
        // the handler then waits a further 500 ms before acting.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {

                        @TargetApi(17)
                        @Override
                        public void run() {
                            // The task runs off the UI thread and may fire after the screen is
                            // gone. It only touches the dialog while the activity is alive.
                            // isDestroyed needs API 17.
                            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                // Dispatches the -2000 message only when the fragment is not busy,
                                // so a reply that already arrived suppresses it.
                                if (!PbXHTradeOrderFragment.isBusyFlag(PbXHTradeOrderFragment.this)) {
                                    handler.dispatchNetMsg(-2000,
                                            PbXHTradeOrderFragment.getTradeTabMode(PbXHTradeOrderFragment.this),
                                            PbXHTradeOrderFragment.getSecondaryTabMode(PbXHTradeOrderFragment.this),
                                            PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500L);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    public final void updateZJDetailViews() {
        if (holdStockData == null) {
            return;
        }
        JSONArray jArr = (JSONArray) holdStockData.get("data");
        if (jArr != null) {
            int count = jArr.size();
            // Each row of "data" rewrites the same labels, so the last row's values are the ones
            // that stay on screen.
            for (int i = 0; i < count; i++) {
                JSONObject json = (JSONObject) jArr.get(i);
                // zjRecordList is walked against labelViews and labelTextViews by the same index.
                // Both arrays need at least as many entries as the list.
                for (int j = 0; j < zjRecordList.size(); j++) {
                    PbTradeZJRecord record = zjRecordList.get(j);
                    TextView labelView = labelViews[j];
                    TextView labelTV = labelTextViews[j];
                    labelView.setText(record.mTitle + ":");
                    // Reads the field named by the first step value, with the second as fallback.
                    // An empty or missing result shows "--".
                    String value = PbTradeData.GetFieldValueStringWithBackup(record.mStepVaules[0], record.mStepVaules[1], json);
                    if (value == null || value.isEmpty()) {
                        labelTV.setText("--");
                    } else {
                        labelTV.setText(value);
                    }
                }

            }
        } else {
            amountLabel.setText("--");
            availableLabel.setText("--");
        }

    }

    public void updateChiCang(boolean refreshHQ) {
        if (ccView != null) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }

            if (refreshHQ) {
                // Holdings are reloaded only when refreshHQ is true. Otherwise the view just
                // redraws the data it already holds.
                holdStockData2 = tradeData.GetHoldStock();
                if (holdStockData2 == null) {
                    return;
                }
                detailHoldListJustMSSL();
                // Passes a clone, so the view's copy and holdStockData2 can change independently.
                ccView.updateData((JSONObject) holdStockData2.clone());
                requestMoney();

                subscribeHq(null, null);
            } else {
                ccView.notifyDataSet();
            }
        }
    }

    /**
     * 请求切换期权数据
     */
    public void updateDataOfCurrentOption(boolean isClearData, PbCodeInfo newCode) {
        //初始化选中的委托价格
        if (!isClearData) {
            int currentVal = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "DefaultOrderMode_XH", 0);
            activeIndex = currentVal;
            chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "DefaultOrderMode_CHAOYI_XH", false);
            // Same preference lookup as setInitPriceAndVolume. The stored value must be a valid
            // index into sKjbjTypesSH.
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[currentVal]);
        }
        if (newCode != null) {
            PbStockRecord hqData = new PbStockRecord();
            // Prefers the quote cache. On a cache miss, loadStockRecord fills stockRecord instead.
            if (PbHQDataManager.getInstance().getHQData_Other().getData(hqData,
                    newCode.MarketID, newCode.ContractID, false)) {
                this.stockRecord = hqData;
            } else {
                loadStockRecord(newCode);
            }
            if (!isClearData) {
                // stockRecord can still be null if loading failed. In that case no ticks, trend or
                // subscription are requested.
                if (this.stockRecord != null) {
                    String TypeName = this.stockRecord.ContractName;
                    contractInput.setText(TypeName, 0.0);
                    requestTick();
                    requestTrend();
                    subscribeHq(newCode, null);
                }
                startRequestKMSLTimer(100L);
            }
        }
    }

    public void updateOrderPriceBtn() {
        if (stockRecord == null) {
            bidPriceText.setText("----");
            askPriceText.setText("----");
            return;
        }
        String mPriceBuyStart = "";
        String mPriceSellStart = "";
        // Without 超一, mode 0 shows field 73 as bid and 72 as ask, mode 2 swaps them, and mode 1
        // uses field 5 on both sides.
        if (!chaoYiEnabled) {
            if (activeIndex == 0) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 73);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 72);
                bidPriceText.setText(mPriceBuyStart);
                askPriceText.setText(mPriceSellStart);
            } else if (activeIndex == 1) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 5);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 5);
                bidPriceText.setText(mPriceBuyStart);
                askPriceText.setText(mPriceSellStart);
            } else if (activeIndex == 2) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 72);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 73);
                bidPriceText.setText(mPriceBuyStart);
                askPriceText.setText(mPriceSellStart);
            } else if (activeIndex == -1) {
                //客户输入的金额
                String orderPrice = getOrderPrice(buySellFlag);
                if (TextUtils.isEmpty(orderPrice)) {
                    orderPrice = getResources().getString(R.string.IDS_Null);
                }
                bidPriceText.setText(orderPrice);
                askPriceText.setText(orderPrice);
            }
        } else {
            if (activeIndex == 0) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 73);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 72);
            } else if (activeIndex == 1) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 5);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 5);
            } else if (activeIndex == 2) {
                mPriceBuyStart = PbViewTools.getStringByFieldID(stockRecord, 72);
                mPriceSellStart = PbViewTools.getStringByFieldID(stockRecord, 73);
            }
            // An empty price shows "--". The "----" placeholder is passed through without
            // adjustment so it is never treated as a number.
            if (mPriceBuyStart.isEmpty()) {
                mPriceBuyStart = "--";
            } else if (!mPriceBuyStart.equalsIgnoreCase("----")) {
                // The buy side is shifted by one priceStep in the true direction, and the sell
                // side in the false direction, rounded to PriceDecimal.
                mPriceBuyStart = PbViewTools.getPriceByStep(mPriceBuyStart, priceStep, true, stockRecord.PriceDecimal);
            }
            if (mPriceSellStart.isEmpty()) {
                mPriceSellStart = "--";
            } else if (!mPriceSellStart.equalsIgnoreCase("----")) {
                mPriceSellStart = PbViewTools.getPriceByStep(mPriceSellStart, priceStep, false, stockRecord.PriceDecimal);
            }

            bidPriceText.setText(mPriceBuyStart);
            askPriceText.setText(mPriceSellStart);
        }
        refreshOrderLimits();
    }


    public final void updateZJData() {
        if (holdStockData == null) {
            holdStockData = new JSONObject();
        }
        // The preceding empty object is always replaced by GetMoney(), so holdStockData may end up
        // null. updateZJDetailViews handles that case.
        holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * Both lists must be non-null before this is called.
     */
    public final void clearDealList() {
        dealRecords.clear();
        cjListData.clear();
        if (goldMxView != null) {
            goldMxView.updateData(cjListData);
        }
    }

    public final void clearTrendList() {
        trendRecords.clear();
        if (trendLineFrame != null) {
            trendLineFrame.updateAllView();
        }
    }

    public void updateKMSLView(int[] kmslResult) {

    }

    public final void stopRequestKMSLTimer() {

    }

    @Deprecated
    public final void startRequestKMSLTimer(long delay) {

    }

    @Deprecated
    public final void refreshOrderLimits() {

    }

    @Deprecated
    @Nullable
    public final String getAvailableVolume(PbCodeInfo codeInfo, JSONArray holdStock) {
        if (holdStock == null || codeInfo == null) {
            return null;
        }
        String cid;
        String mid;
        String availVolume = "0";
        for (int index = 0; index < holdStock.size(); index++) {
            JSONObject specHoldStock = (JSONObject) holdStock.get(index);

            cid = specHoldStock.k("63");
            mid = specHoldStock.k("54");
            // Matches a holding on contract ID (field 63) and market ID (field 54). If several
            // rows match, the last match wins.
            if (cid.equalsIgnoreCase(codeInfo.ContractID) &&
                    mid.equalsIgnoreCase(String.valueOf(codeInfo.MarketID))) {
                availVolume = specHoldStock.k("137");

                String jsPriceStr = specHoldStock.k("112");
                float jsPrice = PbSTD.StringToValue(jsPriceStr);
                // A settlement price of 0 is treated as a market order when counting frozen
                // volume.
                boolean isMarketOrder = jsPrice == 0;
                String directionStr = specHoldStock.k("742");
                // A missing direction field defaults to '2', which takes the sell path.
                char direction = directionStr != null ? directionStr.charAt(0) : '2';
                boolean isSell = direction == '2';
                // The sentinel -99999999 means the available volume is computed instead: field 135
                // minus the frozen count, clamped at 0. For example, 135 = 5 with 7 frozen gives
                // 0.
                if (availVolume.equalsIgnoreCase("-99999999")) {
                    int djslCount;
                    if (!isSell) {
                        djslCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(cid,
                                mid, isMarketOrder, 0);
                    } else {
                        djslCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(cid,
                                mid, isMarketOrder, 0);
                    }
                    String applyingStr = specHoldStock.k("135");
                    // Throws if field 135 is missing or not an integer.
                    int applying = Integer.valueOf(applyingStr);
                    applying = applying - djslCount;
                    applying = applying < 0 ? 0 : applying;
                    availVolume = PbSTD.IntToString(applying);
                }
            }
        }
        // A zero volume is returned as an empty string, so callers show a blank field rather than
        // "0".
        if (availVolume.equalsIgnoreCase("0")) {
            availVolume = "";
        }
        return availVolume;
    }

    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView valueText;

        public TradeTextWatcher(EditText editText, TextView textView) {
            this.editText = editText;
            this.valueText = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Keeps the cursor at the end after every edit.
            int position = editText.getText().length();
            editText.setSelection(position);
        }
    }

    public class OptionTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView valueText;
        public String origString;

        public OptionTextWatcher(EditText editText, TextView textView) {
            this.editText = editText;
            this.valueText = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the pre-edit text so afterTextChanged can tell whether the current contract's
            // name was altered.
            origString = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                PbXHTradeOrderFragment.getStatusImage(PbXHTradeOrderFragment.this).setVisibility(View.VISIBLE);
            } else {
                PbXHTradeOrderFragment.getStatusImage(PbXHTradeOrderFragment.this).setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

            int position = editText.getText().length();
            editText.setSelection(position);
            // the contract name was edited away from the current record: drop the current selection
            if (origString != null && !origString.isEmpty() &&
                    origString.length() != editText.length()
                    && PbXHTradeOrderFragment.getCurrentCode(PbXHTradeOrderFragment.this) != null
                    && PbXHTradeOrderFragment.getCurrentRecord(PbXHTradeOrderFragment.this) != null
                    && PbXHTradeOrderFragment.getCurrentRecord(PbXHTradeOrderFragment.this).ContractName.equals(origString)) {
                PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                PbXHTradeOrderFragment.setSelectedCode(fragment, PbXHTradeOrderFragment.getCurrentCode(fragment));
                PbXHTradeOrderFragment.setCurrentCode(PbXHTradeOrderFragment.this, null);
                PbXHTradeOrderFragment.setCurrentRecord(PbXHTradeOrderFragment.this, null);
                PbXHTradeOrderFragment.this.resetHQViews();
            }
        }

    }
}
