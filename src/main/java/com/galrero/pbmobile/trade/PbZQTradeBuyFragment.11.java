package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    public TextView shGdzhTextView;// 股东账户
    public int selectedGdzhIndex;
    // 代码输入框
    public PbAutoCompleteTextView autoCompleteCodeInput;
    public ImageView clearImageView;
    public PbQqSJPopWindow priceTypePopWindow;// 报价方式
    public PbZqKCView zqKCView; // 可撤窗口
    public PbAutoScaleTextView autoScaleTextView;
    public JSONObject buyableStockData;
    public JSONObject stockDataJson;
    public JSONObject cacheJson;
    public JSONArray jsonArray;
    public ArrayList<PbGdzhData> listGDZH;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView downMin2Text;
    public TextView commissionText;
    public EditText priceEditText;// 价格
    public EditText countEditText;// 股票数量
    public LinearLayout editPriceLayout;
    public TextView accountNameText;
    public char mMMLB;
    public TextView maxBuyCountTextView;
    public TextView avlCountTextView;
    public PbZQTradeSearchAdapter searchAdapter;
    public ArrayList<PbStockSearchDataItem> items;
    public ArrayList<PbStockSearchDataItem> historyItems;
    public TextView nameTextView;
    public String buySellText;
    public float normalOrderPrice;
    public double amountValue;
    public PbModuleObject moduleObject;
    public PbModuleObject hqModule;
    public boolean viewReady = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public float priceStep = 0.01F;   // 价格最小变动单位
    public int priceDecimals = 2;     // 价格小数位数
    public int amountStep = 100;      // 数量最低委托单位
    public Timer mRequestKMSLTimer = null;
    public long mRequestKMSLTimerStart = 0L;
    public int curPriceType = -1;      // 当前价格类型
    public boolean useStepPrice = false;

    public void updateHQView(String contractID, boolean fillDefaultCount, boolean bReset) {
        // bReset skips refilling the code box and name, leaving the user's input untouched.
        if (currentCodeInfo != null && !bReset) {
            autoCompleteCodeInput.setText(currentCodeInfo.ContractID);
            loadContractName();
        }
        if (currentCodeInfo != null && fillDefaultCount == true) {

            if (priceTypePopWindow != null) {
                priceTypePopWindow.initSelected();
            }
            // 加载对应股东账号
            for (int i = 0; i < listGDZH.size(); i++) {
                if (listGDZH.get(i).mTradeMarket.equalsIgnoreCase(PbTradeData.GetTradeMarketFromHQMarket(currentCodeInfo.MarketID, currentCodeInfo.GroupFlag))) {
                    updateShareholderLabel(i);
                    break;
                }
            }
            setInitPriceAndVolume();

            // contractID is used as the default quantity text, unless it is empty or the amount is
            // locked. In that case the default order count is filled in instead.
            if (!contractID.isEmpty() && !isAmountLocked()) {
                countEditText.setText(contractID);
            } else {
                int buy_count = getDefaultOrderCount();
                countEditText.setText(String.valueOf(buy_count));
            }
        }
        if (currentStockRecord != null) {
            updateStockPriceViews();
        }

        // The buy/sell button price is refreshed only after a price type has been chosen.
        if (curPriceType != -1){
            updateBuySellButton(getOrderPrice(mMMLB));
        }
    }

    /**
     * kmsl[0] is the maximum buyable count and kmsl[1] the available count. The array must hold at
     * least two entries once the view is ready.
     */
    public void updateKMSLView(int[] kmsl) {
        if (!viewReady){
            return;
        }
        String s1 = String.valueOf(kmsl[0]);
        maxBuyCountTextView.setText(s1);
        String s2 = String.valueOf(kmsl[1]);
        avlCountTextView.setText(s2);
    }

    public void updateOptionData(boolean bIgnoreStockRecord)
    {
        // A stock-specific code, once read, is cleared from the global state, so it is consumed
        // only once. Later calls fall back to the current option.
        currentCodeInfo = PbGlobalData.getInstance().getCurrentCodeInfoForStock();
        if (currentCodeInfo == null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }else{
            PbGlobalData.getInstance().setCurrentCodeInfoForStock(null);
        }

        if (currentCodeInfo != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            // When a quote record is already cached, the next quantity query fires after 100 ms.
            // Otherwise it waits 1000 ms, which gives the quote time to arrive. bIgnoreStockRecord
            // suppresses both.
            if (PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false)) {
                currentStockRecord = stockRecord;
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.MarketID = currentStockRecord.MarketID;
                codeInfo.ContractID = currentStockRecord.ContractID;
                codeInfo.GroupFlag = currentStockRecord.GroupFlag;
                // Rewrites the global current option from the record's own ids, so later reads see
                // the market and group of the resolved record.
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                if (!bIgnoreStockRecord){
                    startRequestKMSLTimer(100);
                }
            }else{
                if (!bIgnoreStockRecord){
                    startRequestKMSLTimer(1000);
                }
            }
            updatePriceUnitLabels();
        }
    }

    public void updateTradeOrderOptionData(String optionKey)
    {
        updateOptionData(false);
        updateHQView(optionKey, true, false);
    }


    // 查询资金
    public final void updateZJData() {
        // The freshly created object is overwritten by the next assignment, so cacheJson ends up
        // as whatever GetMoney returns, including null.
        if (cacheJson == null) {
            cacheJson = new JSONObject();
        }
        cacheJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    public class ZQPriceTextWatcher implements TextWatcher {
        public EditText priceEdit;
        public EditText countEdit;
        public String lastString;

        public ZQPriceTextWatcher(EditText editText, EditText countText) {
            priceEdit = editText;
            countEdit = countText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end after every edit.
            int editEnd = priceEdit.getText().length(); // 光标所在的位置
            priceEdit.setSelection(editEnd);

            if (editEnd > 0 && getStockRecord(PbZQTradeBuyFragment.this) != null) {
                String currentPrice = priceEdit.getText().toString().trim();
                // Recomputes only when the trimmed price differs from the text before the edit, so
                // re-setting the same text does not trigger it.
                if (!currentPrice.equalsIgnoreCase(lastString)) {
                    int currentCount = PbSTD.StringToInt(countEdit.getText().toString().trim());
                    applyConfirmedValue(PbZQTradeBuyFragment.this, currentCount);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastString = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    public class ZQAmountTextWatcher implements TextWatcher {
        public EditText countEdit;
        public String lastString;

        public ZQAmountTextWatcher(EditText countText) {
            countEdit = countText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int editEnd = countEdit.getText().length(); // 光标所在的位置
            countEdit.setSelection(editEnd);

            // Unlike the price watcher, this recomputes on every non-empty edit, even when the
            // text is unchanged.
            if (editEnd > 0 && getStockRecord(PbZQTradeBuyFragment.this) != null) {
                    int currentCount = PbSTD.StringToInt(countEdit.getText().toString().trim());
                    applyConfirmedValue(PbZQTradeBuyFragment.this, currentCount);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastString = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    public class OptionTextWatcher implements TextWatcher {
        public TextView nameTextView;
        public EditText editText;
        public String lastString;

        public OptionTextWatcher(EditText editText, TextView nameTextView) {
            this.editText = editText;
            this.nameTextView = nameTextView;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            editText.setSelection(length);

            // When the code text shrinks or grows away from a non-empty previous value that equals
            // the selected contract's name, the selection is dropped. The global option is then
            // set to the now-null code info.
            if (lastString != null && !lastString.isEmpty() && lastString.length() != editText.length()) {
                if (getCodeInfo(PbZQTradeBuyFragment.this) != null && getStockRecord(PbZQTradeBuyFragment.this) != null &&
                        getStockRecord(PbZQTradeBuyFragment.this).ContractName.equals(lastString)) {
                    // 重置标的的相关信息
                    setCodeInfo(PbZQTradeBuyFragment.this, null);
                    setStockRecord(PbZQTradeBuyFragment.this, null);
                    PbGlobalData.getInstance().setCurrentOption(getCodeInfo(PbZQTradeBuyFragment.this));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastString = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                getImageViewArrow(PbZQTradeBuyFragment.this).setVisibility(View.VISIBLE);
            } else {
                getImageViewArrow(PbZQTradeBuyFragment.this).setVisibility(View.GONE);
            }
            // Each keystroke feeds the whole current text to the search, not only the change.
            triggerL2(PbZQTradeBuyFragment.this, editText.getText().toString());
        }
    }

    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView relatedTextView;

        public TradeTextWatcher(EditText editText, TextView relatedTextView) {
            this.editText = editText;
            this.relatedTextView = relatedTextView;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            editText.setSelection(length);

            // 输入清空时同步清空关联文本
            if (length == 0) {
                if (relatedTextView != null) {
                    relatedTextView.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    public class PbZqGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Consumes scrolls so that only flings drive tab changes.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            final float distanceX = (e1.getX() - e2.getX());
            final float distanceY = (e1.getY() - e2.getY());
            int x = PbViewTools.px2dip(getHostActivity(PbZQTradeBuyFragment.this), Math.abs(distanceX));
            // Only a mostly horizontal fling longer than 100 dp switches tabs. Vertical or short
            // flings are consumed without effect.
            if (Math.abs(distanceY) < Math.abs(distanceX) && x > 100) {//左右滑动
                PbLog.d("FILL:", velocityY + ":" + velocityX);
                // A right-to-left swipe (positive distanceX) moves back through tabs 0→4→3→2→1→0.
                // A left-to-right swipe moves forward 0→1→2→3→4→0. Tabs 5 and 6 are treated like
                // tab 1.
                if (distanceX > 0.0f) {
                    if (getCurrentTab(PbZQTradeBuyFragment.this) == 0) {
                        getRadioOption1(PbZQTradeBuyFragment.this).setChecked(false);
                        getRadioOption5(PbZQTradeBuyFragment.this).setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_zx_radio);
                    } else if (getCurrentTab(PbZQTradeBuyFragment.this) == 1 || getCurrentTab(PbZQTradeBuyFragment.this) == 5 || getCurrentTab(PbZQTradeBuyFragment.this) == 6) {
                        getRadioOption2(PbZQTradeBuyFragment.this).setChecked(false);
                        getRadioOption1(PbZQTradeBuyFragment.this).setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_wd_radio);
                    } else if (getCurrentTab(PbZQTradeBuyFragment.this) == 2) {
                        getRadioOption3(PbZQTradeBuyFragment.this).setChecked(false);
                        getRadioOption2(PbZQTradeBuyFragment.this).setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_cc_radio);
                    } else if (getCurrentTab(PbZQTradeBuyFragment.this) == 3) {
                        getRadioOption4(PbZQTradeBuyFragment.this).setChecked(false);
                        getRadioOption3(PbZQTradeBuyFragment.this).setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_kc_radio);
                    } else if (getCurrentTab(PbZQTradeBuyFragment.this) == 4) {
                        getRadioOption5(PbZQTradeBuyFragment.this).setChecked(false);
                        getRadioOption4(PbZQTradeBuyFragment.this).setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_zs_radio);
                    }
                } else {
                    if (getCurrentTab(PbZQTradeBuyFragment.this) == 0) {
                        getRadioOption1(PbZQTradeBuyFragment.this).setChecked(false);
                        getRadioOption2(PbZQTradeBuyFragment.this).setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_cc_radio);
                    } else if (getCurrentTab(PbZQTradeBuyFragment.this) == 1 || getCurrentTab(PbZQTradeBuyFragment.this) == 5 || getCurrentTab(PbZQTradeBuyFragment.this) == 6) {
                        getRadioOption2(PbZQTradeBuyFragment.this).setChecked(false);
                        getRadioOption3(PbZQTradeBuyFragment.this).setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_kc_radio);
                    } else if (getCurrentTab(PbZQTradeBuyFragment.this) == 2) {
                        getRadioOption3(PbZQTradeBuyFragment.this).setChecked(false);
                        getRadioOption4(PbZQTradeBuyFragment.this).setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_zs_radio);
                    } else if (getCurrentTab(PbZQTradeBuyFragment.this) == 3) {
                        getRadioOption4(PbZQTradeBuyFragment.this).setChecked(false);
                        getRadioOption5(PbZQTradeBuyFragment.this).setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_zx_radio);
                    } else if (getCurrentTab(PbZQTradeBuyFragment.this) == 4) {
                        getRadioOption5(PbZQTradeBuyFragment.this).setChecked(false);
                        getRadioOption1(PbZQTradeBuyFragment.this).setChecked(true);
                        onCheckedChanged(null, R.id.pb_zq_wd_radio);
                    }
                }
            }
            return true;

        }
    }

    // 根据当前价格类型和买卖方向取委托价格
    public final String getOrderPrice(char isBuyide){
        if (currentStockRecord == null){
            return  "";
        }

        String price = "";
        // Order price rules. With no price type selected (-1) and step pricing off, the price is
        // the raw text of the price box. With step pricing on, a quote field is moved by one
        // priceStep and formatted to priceDecimals places. A missing quote ("", null or "----")
        // yields "0". Otherwise the quote field is returned as it stands, and any type other than
        // 0, 1 or 2 yields the market-price label string.
        if (curPriceType == -1 || useStepPrice){
            if (useStepPrice){
                if (curPriceType == 0){
                    if (isBuySide(isBuyide)){
                        // Step pricing, type 0 (counterparty price): a buy starts from field 72
                        // and a sell from field 73. The step is taken upward for a buy (false) and
                        // downward for a sell (true), so the order crosses the book.
                        String current_sell1 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if ((current_sell1 == null || current_sell1.isEmpty() || current_sell1.equalsIgnoreCase("----"))) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(current_sell1, priceStep, false, priceDecimals);
                    }else{
                        String current_buy1 = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if ((current_buy1 == null || current_buy1.isEmpty() || current_buy1.equalsIgnoreCase("----"))) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(current_buy1, priceStep, true, priceDecimals);
                    }
                }else if (curPriceType == 1){
                    // String.valueOf never returns null here, so only the "----" and empty checks
                    // can match for this field.
                    String current_price =  String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
                    if ((current_price == null || current_price.isEmpty() || current_price.equalsIgnoreCase("----"))) {
                        return "0";
                    }
                    if (isBuySide(isBuyide)){
                        price = PbViewTools.getPriceByStep(current_price, priceStep, false, priceDecimals);
                    }else{
                        price = PbViewTools.getPriceByStep(current_price, priceStep, true, priceDecimals);
                    }
                }else if (curPriceType == 2){
                    if (isBuySide(isBuyide)){
                        String current_buy1 = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                        if ((current_buy1 == null || current_buy1.isEmpty() || current_buy1.equalsIgnoreCase("----"))) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(current_buy1, priceStep, false, priceDecimals);
                    }else{
                        String current_sell1 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                        if ((current_sell1 == null || current_sell1.isEmpty() || current_sell1.equalsIgnoreCase("----"))) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(current_sell1, priceStep, true, priceDecimals);
                    }

                }

            }else{
                price = priceEditText.getText().toString();
            }

        }else{
            if (curPriceType == 0){
                if (isBuySide(isBuyide)){
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                }else{
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                }
            }else if (curPriceType == 1){
                price = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
            }else if (curPriceType == 2){
                if (isBuySide(isBuyide)){
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                }else{
                    price = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                }
            }else{
                price = getResources().getString(R.string.IDS_QQ_ShiJia);
            }
        }

        return price;
    }

    // 数量文本可见时显示数量
    public final void setQuantityText(int number) {
        // Shows the number only when the label exists and is visible. A hidden label keeps its old
        // text.
        if (accountNameText != null&& accountNameText.getVisibility() == View.VISIBLE) {
            accountNameText.setText(String.valueOf(number));
        }
    }

    /**
     * Maps price types 15 to 21 onto a one-char order code. Both 18 and 20 share 'a'. Any other
     * type, including -1 and 0 to 2, falls back to '0'.
     */
    public final char getPriceTypeCode(){
        char typeCode = '0';
        switch (curPriceType) {
            case 18:
            case 20:
                typeCode = 'a';
                break;
            case 21:
                typeCode = 'b';
                break;
            case 17:
                typeCode = 'c';
                break;
            case 19:
                typeCode = 'd';
                break;
            case 15:
                typeCode = 'e';
                break;
            case 16:
                typeCode = 'f';
                break;
        }
        return typeCode;
    }

    /**
     * The order step must be refreshed before the count text is read, since both labels show the
     * same value.
     */
    public final void refreshMaxAmount() {
        amountStep = getOrderAddCount();
        String order_count = getOrderCountText();
        commissionText.setText(order_count);
        downMin2Text.setText(order_count);
    }

    /**
     * Malformed bytes are replaced by the decoder rather than thrown. Only a missing charset
     * returns "", which UTF-8 always has.
     */
    public final String decodeUtf8(byte[] bys) {
        try {
            return new String(bys, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public final void fillDefaultAmount() {
        int buy_count = getDefaultOrderCount();
        countEditText.setText(PbSTD.IntToString(buy_count));
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindTextWatchers() {
        // Passing null as the related view means that clearing these boxes only resets the cursor
        // and touches no other label.
        priceEditText.addTextChangedListener(new TradeTextWatcher(priceEditText, null));
        priceEditText.setOnTouchListener((view, event) -> onPriceKeyTouch(view, event));
        countEditText.addTextChangedListener(new TradeTextWatcher(countEditText, null));
        countEditText.setOnTouchListener((view, event) -> onCountKeyTouch(view, event));
    }

    public final void updateShareholderLabel(int index) {
        PbGdzhData gdzh = listGDZH.get(index);
        StringBuilder builder = new StringBuilder();
        String market = gdzh.mTradeMarket;
        // Strings are compared with == here, so the prefix is added only when mTradeMarket refers
        // to the same String instance as the literal. Any other market leaves the label empty
        // while still recording the index.
        if (market == "SHSE-A") { // sh
            builder.append("沪A-");
            builder.append(gdzh.mGdzh);
        } else if (market == "SZSE-A") { // sz
            builder.append("深A-");
            builder.append(gdzh.mGdzh);
        }
        shGdzhTextView.setText(builder.toString());

        selectedGdzhIndex = index;
    }

    public final void loadShareholderList() {
        listGDZH = new ArrayList<PbGdzhData>();
        PbTradeData myTrade = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade data the list stays empty, so the lookup loop in updateHQView
        // finds nothing and the label is left unchanged.
        if (myTrade == null) {
            return;
        }

        // sh stock
        ArrayList<String> shList = myTrade.GetStockGDZHFromMarket("SHSE-A");
        // sz stock
        ArrayList<String> szList = myTrade.GetStockGDZHFromMarket("SZSE-A");

        // listGDZH was just replaced by a new empty list, so this early return never fires.
        // Shanghai accounts are always listed before Shenzhen ones.
        if (listGDZH.size() > 0) {
            return;
        }

        // 沪A
        if (shList.size() > 0) {
            for (int i = 0; i < shList.size(); i++) {
                PbGdzhData data = new PbGdzhData("SHSE-A", shList.get(i));
                listGDZH.add(data);
            }
        }
        // 深A
        if (szList.size() > 0) {
            for (int i = 0; i < szList.size(); i++) {
                PbGdzhData data = new PbGdzhData("SZSE-A", szList.get(i));
                listGDZH.add(data);
            }

        }
    }

    public final void refreshKcView() {// 刷新可撤窗口
        if (zqKCView != null) {
            zqKCView.updateData();
        }
    }

    /**
     * Order-side codes '1', 'h', 'b', 'd' and 'D' count as buy. Every other char, including '0',
     * counts as sell for pricing.
     */
    public final boolean isBuySide(char isBuyide){
        return (isBuyide == '1' || isBuyide == 'h'
                || isBuyide == 'b' ||  isBuyide == 'd' || isBuyide == 'D');
    }
}
