package com.galrero.pbmobile.trade;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/*
 * 贵金属
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    // ---- View绑定 ----
    public View mView;

    public TextView buyOpenView;
    public ImageView arrowImage;
    public ImageView arrowImage2;
    public PbQQCodePriceKeyBoard priceKeyboard;
    public PbQqSJPopWindow priceSetPopup;
    public PbGoldHYPopWindow goldPopWindow;
    public PbQHOrderCountKeyBoard orderCountKeyboard;
    public PbStockDigitKeyBoard digitKeyBoard;
    public PbStockZMKeyBoard zmKeyBoard;
    public EditText priceEdit;
    public EditText amountEdit;
    public PbTrendLineFrame trendLineFrame;
    public PbQhMxView detailView;
    public PbQhCCView ccView;
    public PbGjsKCView kcView;
    public PbGJSTrendFiveView trendFiveView;  //五档
    public View orderPanelView;
    public RadioGroup radioGroup;
    public RadioButton buyRadio;
    public RadioButton chaoYiButton;
    public RadioButton firstSideRadio;
    public RadioButton ccRadio;
    public RadioButton fakRadio;
    public RadioGroup orderTypeGroup;
    public TextView limitDownText;//卖出文字标签
    public TextView buyEnableView; // 买入文字标签
    public View digitPad;
    public View buyInOpenView;
    public View bottomBarView;
    public TextView[] labelViews;
    public TextView[] textViews;
    public TextView lowPriceText;
    public TextView floatProfitView;

    //----------------------
    public ArrayList<PbTradeZJRecord> zjRecords;
    public JSONObject dealedData;
    public JSONObject holdStock;
    public ArrayList<PbTrendRecord> trendRecords;
    public ArrayList<PbDealRecord> dealRecords;
    public ArrayList<PbCJListData> cjListRecords;


    //--------------逻辑数据
    public int selectedIndex = -1;//委托方式
    public boolean chaoYiMode = false; //超一模式
    public char buySellFlag;
    public char openCloseFlag;
    public double currentPrice;
    public String orderPrice;//委托价格
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentRecord = null;
    public int marketPageId = 201;
    public float priceStep = 0.0001F;
    public int decimalDigits = 4;
    public boolean autoRefresh = false;
    public int holdPosition;
    public int selectedHoldIndex = -1;
    public int orderCountStep = 1;
    public int orderCountMin = 1;
    public int refreshCount = 0;

    public PbModuleObject moduleObject;

    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView hintView;

        public TradeTextWatcher(EditText editText, TextView hintView) {
            this.editText = editText;
            this.hintView = hintView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int index = editText.getText().length();
            editText.setSelection(index);
        }
    }


    /** 刷新浮动盈亏 */
    public final void refreshFloatProfit() {
        // Both the fund snapshot and the position list are needed; without either the previous
        // profit text stays on screen.
        if (dealedData == null || holdStock == null)
            return;
        // Total shown is this fund-level amount plus the per-position profit summed below, printed
        // with two decimals.
        double MSSL = 0;
        double holdProfit = 0;
        ArrayList list = (JSONArray) dealedData.get("data");

        if (list != null) {
            // Only the first row of the fund reply is read.
            JSONObject dealedDataJson = (JSONObject) list.get(0);
            String ldccfdyk = dealedDataJson.k("98");
            double ccfdyk = PbSTD.StringToValue(dealedDataJson.k("93"));
            double bccfdyk = PbSTD.StringToValue(dealedDataJson.k("94"));
            double sccfdyk = PbSTD.StringToValue(dealedDataJson.k("152"));
            // A non-empty field "98" is used as given; otherwise the amount is the sum of fields
            // "93", "94" and "152".
            if (ldccfdyk != null && !ldccfdyk.isEmpty()) {
                MSSL = PbSTD.StringToDouble(ldccfdyk);
            } else {
                MSSL = ccfdyk + bccfdyk + sccfdyk;
            }
        }
        detailHoldListJustMSSL();
        JSONArray holdFields = (JSONArray) holdStock.get("data");

        if (holdFields == null) {
            return;
        }
        // The loop walks a clone of the position rows rather than the list held in holdStock.
        ArrayList shuOfTableAfterSort = (JSONArray) holdFields.clone();
        for (int i = 0; i < shuOfTableAfterSort.size(); i++) {
            JSONObject rowMap = (JSONObject) shuOfTableAfterSort.get(i);
            String hyh = rowMap.k("63");//合约号
            String scdm = rowMap.k("54");//市场代码

            String jcf1 = rowMap.k("112");
            double jcf = PbSTD.StringToValue(jcf1);
            // A field "112" that parses to zero sets jcflag to 1, which picks the (now - cost)
            // sign below; any other value uses (cost - now).
            int jcflag = jcf == 0 ? 1 : 0;

            PbStockRecord stockRecord = new PbStockRecord();
            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(
                    scdm, hyh);

            // Without a name-table match the quote record stays empty, and the row adds nothing to
            // the profit.
            if (nameTableItem != null) {
                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
            }

            String chiCangNumbers;
            int pingJinMode = 0;
            // The mode is only read for markets that support it; elsewhere it stays 0. A missing
            // field "503" counts as mode 2, and any value other than 1 or 2 becomes 0.
            if (PbTradeData.IsTradeMarketSupportPingJin(scdm))
            {
                String  pingjinModle = rowMap.k("503");
                if (pingjinModle!=null)
                    pingJinMode = (int) PbSTD.StringToValue(pingjinModle);
                else
                    pingJinMode = 2;

                if (pingJinMode == 2)
                    pingJinMode = 2;
                else if (pingJinMode == 1)
                    pingJinMode = 1;

                else
                    pingJinMode = 0;
            }

            if (pingJinMode == 1)
            {
                chiCangNumbers = rowMap.k("135");
            }
            else {
                chiCangNumbers = rowMap.k("135");
            }

            int roundWT = (nameTableItem != null) ? stockRecord.PriceDecimal :0;

            try {
                String priceStr;
                if (pingJinMode == 1)
                {
                    priceStr = rowMap.k("136");
                }
                else
                {
                    priceStr = rowMap.k("136");
                }

                String priceFmt = String.format("%%.%df", roundWT + 1);

                float price = Float.valueOf(priceStr).floatValue();

                priceStr = String.format(priceFmt, price);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            String remainStr;
            if (pingJinMode == 1)
            {
                remainStr = rowMap.k("137");
            }
            else
            {
                remainStr = rowMap.k("137");
            }

            // Positions whose contract is not in the name table are skipped entirely.
            if (nameTableItem != null) {
                double dWTJ;
                if (pingJinMode == 1) {
                    dWTJ = PbSTD.StringToDouble(rowMap.k("136")); // 浮盈：成本
                }
                else {
                    dWTJ = PbSTD.StringToDouble(rowMap.k("136"));
                }
                // Quantity and multiplier are truncated to int before multiplying.
                int hyspValue = (int) PbSTD.StringToValue(chiCangNumbers);
                int hyCB = (int) PbSTD.StringToValue(rowMap.k("244"));
                // Field 5 of the quote record is used as the current price.
                double dNowPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
                //计算浮盈
                if(jcflag==1)
                {
                    holdProfit+=(dNowPrice-dWTJ)*hyCB*hyspValue;
                }
                else
                {
                    holdProfit+=(dWTJ-dNowPrice)*hyCB*hyspValue;
                }

            }

        }

        // Example: fund amount 120.5 and position profit 10000 show as "10120.50".
        String ffykweMsg=String.format("%.2f", MSSL + holdProfit);
        floatProfitView.setText(ffykweMsg);
    }

    /** 刷新五档 */
    public final void refreshTrendView() {
        if (trendFiveView != null)trendFiveView.updateData(currentRecord);       //五档更新数据
    }

    /** 更新买卖方向区域控件 */
    public final void updateDirectionTabs() {
        // Page 201 checks buyRadio and enables the buy/open area; page 202 checks chaoYiButton and
        // enables the bottom bar instead. Any other id leaves both as they are.
        if (marketPageId == 201) {
            buyRadio.setChecked(true);
            buyInOpenView.setEnabled(true);
            bottomBarView.setEnabled(false);
        } else if (marketPageId == 202) {
            chaoYiButton.setChecked(true);
            buyInOpenView.setEnabled(false);
            bottomBarView.setEnabled(true);
        }
        // The buy and sell labels are reset on every call, whatever the page id.
        buyEnableView.setText(getActivity().getResources().getString(R.string.IDS_GJS_Buy));
        limitDownText.setText(getActivity().getResources().getString(R.string.IDS_GJS_Sell));
    }

    /** 刷新资金信息 */
    public final void updateHoldInfo() {
        // Nothing is refreshed unless autoRefresh is on, so a stale display stays until it is
        // turned on again.
        if (dealedData == null||!autoRefresh)
            return;
        JSONArray holdFields = (JSONArray) dealedData.get("data");

        if (holdFields != null) {
            int size = holdFields.size();
            for (int i = 0; i < size; i++)
            {
                JSONObject rowMap = (JSONObject) holdFields.get(i);

                // labelViews and textViews must hold at least zjRecords.size() entries. With
                // several rows, each row overwrites the same views, so the last row is what shows.
                for (int ii = 0;ii<zjRecords.size() ; ii++) {
                    PbTradeZJRecord record = zjRecords.get(ii);
                    labelViews[ii].setText(record.mTitle+":");

                    String fieldValue = PbTradeData.GetFieldValueStringWithBackup(record.mStepVaules[0], record.mStepVaules[1], rowMap);
                    // Null or empty field values show as "--".
                    if (fieldValue == null || fieldValue.isEmpty()) {
                        textViews[ii].setText("--");
                    } else {
                        textViews[ii].setText(fieldValue);
                    }
                }
            }
        }
        else
        {
            // With no rows only these two texts are reset; the per-record values keep their old
            // text.
            lowPriceText.setText("--");
            floatProfitView.setText("--");
        }
    }

    /** 清空总成交 */
    public final void resetDealView() {
        // Both lists are cleared before the detail view is redrawn, so it shows an empty list
        // rather than old trades.
        dealRecords.clear();
        cjListRecords.clear();
        if (detailView != null) {
            detailView.updateData(cjListRecords);
        }
    }

    public final void resetTrendLine() {
        trendRecords.clear();
        if (trendLineFrame != null) {
            trendLineFrame.updateAllView();
        }
    }

    /**隐藏键盘*/
    public final void dismissKeyboards()
    {
        if (zmKeyBoard != null && zmKeyBoard.isShowing())
            zmKeyBoard.dismiss();
        if (digitKeyBoard != null && digitKeyBoard.isShowing())
            digitKeyBoard.dismiss();
    }

    /**
     * Cuts, without rounding, to at most two digits after the first '.'. Example: "12.3456"
     * becomes "12.34", while "12.3" and "12" are returned unchanged. Null or empty input is
     * returned as is.
     */
    public final String truncateToTwoDecimals(String inputString){
        String result="";
        if(inputString!=null&&!inputString.isEmpty()){
            int length=inputString.length();
            int doc=inputString.indexOf(".");
            if(doc!=-1){
                if (length-doc>2){
                    doc=doc+3;
                    result=inputString.substring(0,doc);
                }else
                    result=inputString;
            }else
                result=inputString;
        }else
            result=inputString;
        return  result;
    }


    /** 按委托方式取委托价格 */
    public final String getPriceStringByType(int orderWayType, PbStockRecord priceRecord, char buySellFlag, boolean quanpingFlag) {
        String orderPrice = "";

        boolean useMinPrice;

        // Type 1 uses field 5. Types 0 and 2 read fields 72 and 73 in opposite order for the same
        // side. Types 3 and 4 use fields 70 and 71. Any other type returns "".
        switch (orderWayType) {
            case 1:
                orderPrice = PbViewTools.getStringByFieldID(priceRecord, 5);
                break;
            case 0:

                // Whether the quote is moved by one price step comes from a stored setting; the
                // key depends on quanpingFlag, and it defaults to false.
                if (quanpingFlag) {
                    useMinPrice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
                } else {
                    useMinPrice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
                }

                if ('1' == buySellFlag) {
                    orderPrice = PbViewTools.getStringByFieldID(priceRecord, 72);
                    if (useMinPrice) {
                        // Buy moves the price with direction flag false and sell with true, using
                        // priceStep and decimalDigits.
                        orderPrice = PbViewTools.getPriceByStep(orderPrice, priceStep, false, decimalDigits);
                    }
                } else {
                    orderPrice = PbViewTools.getStringByFieldID(priceRecord, 73);
                    if (useMinPrice) {
                        orderPrice = PbViewTools.getPriceByStep(orderPrice, priceStep, true, decimalDigits);
                    }
                }
                break;
            case 2:
                if ('1' == buySellFlag) {
                    orderPrice = PbViewTools.getStringByFieldID(priceRecord, 73);
                } else {
                    orderPrice = PbViewTools.getStringByFieldID(priceRecord, 72);
                }
                break;
            case 3:
                orderPrice = PbViewTools.getStringByFieldID(priceRecord, 70);
                break;
            case 4:
                orderPrice = PbViewTools.getStringByFieldID(priceRecord, 71);
                break;
        }

        return orderPrice;
    }

    /**
     * 获取委托价格
     */
    public final String getOrderPrice(char side) {
        String price = "";
        // An empty string means there is no quote record yet; callers must tell this apart from
        // "0".
        if (currentRecord == null) {
            return price;
        }
        // In chaoYi mode the price always comes from the quote moved by one step. With no order
        // way selected (-1), the typed price is used instead.
        if (selectedIndex == -1 || chaoYiMode) {
            if (chaoYiMode) {
                // 无行情价格时返回"0"
                if (selectedIndex == 0) {
                    if ('1' == side) {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 72);
                        // A missing, empty or "----" quote gives "0" instead of a stepped price.
                        // In chaoYi mode an index outside 0-2 returns "".
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, false, decimalDigits);
                    } else {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 73);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, true, decimalDigits);
                    }
                } else if (selectedIndex == 1) {
                    if ('1' == side) {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 5);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, false, decimalDigits);
                    } else {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 5);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, true, decimalDigits);
                    }
                } else if (selectedIndex == 2) {
                    if ('1' == side) {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 73);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, false, decimalDigits);
                    } else {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 72);
                        if (orderPriceOffer == null || orderPriceOffer.isEmpty()
                                || orderPriceOffer.equalsIgnoreCase("----")) {
                            return "0";
                        }
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, true, decimalDigits);
                    }
                }
            } else {
                price = priceEdit.getText().toString();
            }
        } else if (selectedIndex == 0) {
            // In normal mode the quote replaces the text read from priceEdit here, so typed input
            // is not used for index 0.
            price = priceEdit.getText().toString();
            if ('1' == side) {
                price = PbViewTools.getStringByFieldID(currentRecord, 72);
            } else {
                price = PbViewTools.getStringByFieldID(currentRecord, 73);
            }
        } else if (selectedIndex == 1) {
            price = PbViewTools.getStringByFieldID(currentRecord, 5);
        } else if (selectedIndex == 2) {
            if ('1' == side) {
                price = PbViewTools.getStringByFieldID(currentRecord, 73);
            } else {
                price = PbViewTools.getStringByFieldID(currentRecord, 72);
            }
        } else if (selectedIndex == 3) {
            price = PbViewTools.getStringByFieldID(currentRecord, 70);
        } else if (selectedIndex == 4) {
            price = PbViewTools.getStringByFieldID(currentRecord, 71);
        } else {
            // Any index outside -1..4 returns the market-order label text rather than a number.
            price = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
        }

        return price;
    }


    /** 获取委托价格，首选价格为空时取另一侧价格 */
    public final String getOrderPriceWithDefault(char side, Boolean isBuy) {
        String price = "";
        if (currentRecord == null) {
            return price;
        }
        if (selectedIndex == -1 || chaoYiMode) {
            if (chaoYiMode) {
                if (selectedIndex == 0 || selectedIndex == 2) {
                    if (isBuy) {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 73);
                        // Buy starts from field 73 (falling back to 72) and sell from field 72
                        // (falling back to 73). The step directions here are the reverse of
                        // getOrderPrice.
                        price = PbViewTools.getPriceByStep(orderPriceOffer.isEmpty()
                                ? PbViewTools.getStringByFieldID(currentRecord, 72)
                                : orderPriceOffer, priceStep, true, decimalDigits);
                    } else {
                        String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 72);
                        price = PbViewTools.getPriceByStep(orderPriceOffer.isEmpty()
                                ? PbViewTools.getStringByFieldID(currentRecord, 73)
                                : orderPriceOffer, priceStep, false, decimalDigits);
                    }
                } else if (selectedIndex == 1) {
                    // An empty field 5 falls back to field 73 for both sides.
                    String orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 5);
                    if (orderPriceOffer.isEmpty()) {
                        orderPriceOffer = PbViewTools.getStringByFieldID(currentRecord, 73);
                    }
                    if (isBuy) {
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, true, decimalDigits);
                    } else {
                        price = PbViewTools.getPriceByStep(orderPriceOffer, priceStep, false, decimalDigits);
                    }
                }
            } else {
                price = priceEdit.getText().toString();
            }
        } else if (selectedIndex == 1) {
            price = PbViewTools.getStringByFieldID(currentRecord, 5);
            if (price.isEmpty()) {
                price = PbViewTools.getStringByFieldID(currentRecord, 73);
            }
        } else if (selectedIndex == 0 || selectedIndex == 2) {
            priceEdit.getText().toString();
            if (isBuy) {
                price = PbViewTools.getStringByFieldID(currentRecord, 73);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(currentRecord, 72);
                }
            } else {
                price = PbViewTools.getStringByFieldID(currentRecord, 72);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(currentRecord, 73);
                }
            }
        } else if (selectedIndex == 3) {
            // Indexes 3 and 4 take fields 70 and 71 with no fallback; any other index returns "".
            price = PbViewTools.getStringByFieldID(currentRecord, 70);
        } else if (selectedIndex == 4) {
            price = PbViewTools.getStringByFieldID(currentRecord, 71);
        }

        return price;
    }

    public final char getSideFlag() {
        // Only order way 9 maps to '1'; every other value, including -1, gives '0'.
        return selectedIndex == 9 ? '1' : '0';
    }
    
    public final String getEntrustMessage(JSONObject result) {
        // Field "2" of the reply is shown. A null reply, or a missing or empty field, gives the
        // fixed failure text.
        String msg = "委托失败";
        if (result != null) {
            msg = result.k("2");
        }

        if (msg == null || msg.isEmpty())
            msg = "委托失败";

        return msg;
    }
    //------------通用方法 ---------------------------------------------------------------------
    /**
     * 绑定价格和数量输入框的键盘
     */
    public final void bindKeyboardListeners() {

        // The watcher keeps the caret at the end of the text after every change; the hint view
        // passed is null.
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Input type 0 and hiding the IME keep the system keyboard away so only the custom
                // keypad opens.
                if (event.getAction()== MotionEvent.ACTION_UP){
                    accessPriceEdit(PbGJSTradeOrderFragment.this).setInputType(0);
                    accessPriceEdit(PbGJSTradeOrderFragment.this).setHorizontallyScrolling(false);
                    accessPriceEdit(PbGJSTradeOrderFragment.this).setMaxLines(5);
                    hideSoftInputMethod(accessPriceEdit(PbGJSTradeOrderFragment.this));
                    // The keypad is built once on the first touch and then only re-bound to the
                    // field.
                    if (accessPriceKeyboard(PbGJSTradeOrderFragment.this)==null) {
                        assignPriceKeyboard(PbGJSTradeOrderFragment.this,new PbQQCodePriceKeyBoard(accessActivity(PbGJSTradeOrderFragment.this), true, accessClickListener(PbGJSTradeOrderFragment.this), accessPriceEdit(PbGJSTradeOrderFragment.this)));
                        accessPriceKeyboard(PbGJSTradeOrderFragment.this).hideToolBar();
                    } else {
                        accessPriceKeyboard(PbGJSTradeOrderFragment.this).ResetKeyboard(accessPriceEdit(PbGJSTradeOrderFragment.this));
                    }
                    // 重新应用委托方式时保留原标志
                    if (accessOrderType(PbGJSTradeOrderFragment.this) >= 0 && accessOrderType(PbGJSTradeOrderFragment.this) <= 2) {
                        boolean isJSCCEnable = accessOrderFlag(PbGJSTradeOrderFragment.this);
                        applyOrderType(PbGJSTradeOrderFragment.this,accessOrderType(PbGJSTradeOrderFragment.this));
                        assignOrderFlag(PbGJSTradeOrderFragment.this,isJSCCEnable);
                    }
                    accessPriceKeyboard(PbGJSTradeOrderFragment.this).setOutsideTouchable(true);
                    // A non-focusable popup leaves focus and the caret in the edit field.
                    accessPriceKeyboard(PbGJSTradeOrderFragment.this).setFocusable(false);

                    accessPriceKeyboard(PbGJSTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the EditText handle the touch as well, so the caret still
                // moves.
                return false;
            }
        });

        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    accessAmountEdit(PbGJSTradeOrderFragment.this).setInputType(0);
                    hideSoftInputMethod(accessAmountEdit(PbGJSTradeOrderFragment.this));
                    if (accessCountKeyboard(PbGJSTradeOrderFragment.this) == null) {
                        // Built lazily like the price keypad and reused on later touches.
                        assignCountKeyboard(PbGJSTradeOrderFragment.this,new PbQHOrderCountKeyBoard("7", accessHostActivity(PbGJSTradeOrderFragment.this), accessClickListener(PbGJSTradeOrderFragment.this), accessAmountEdit(PbGJSTradeOrderFragment.this)));
                    } else {
                        accessCountKeyboard(PbGJSTradeOrderFragment.this).ResetKeyboard(accessAmountEdit(PbGJSTradeOrderFragment.this));
                    }
                    accessCountKeyboard(PbGJSTradeOrderFragment.this).setOutsideTouchable(true);
                    accessCountKeyboard(PbGJSTradeOrderFragment.this).setFocusable(false);
                    accessCountKeyboard(PbGJSTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }


    //------------加载贵金属合约列表
    public ArrayList<PbCodeInfo> codeInfoList;
    public final void loadGoldHYList() {
        // A new list replaces the old one on every call, so entries are never duplicated across
        // reloads.
        codeInfoList = new ArrayList<>();
        codeInfoList.addAll(PbGlobalData.getInstance().getGoldHY());
    }
}
