package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public int defaultViewIndex = 1;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentRecord = null;

    public int drwtRequestType = 203;

    public float priceStep = (float) 0.0001;
    public int decimalDigits = 4;
    public int amountStep = 1;

    public EditText priceEdit,
            amountEdit,mStopPriceEditText,mStopLossEdit;

    public TextView currentPriceText,buyPriceText,limitDownText,
            buyEnableView,limitLabel,buyPingEnableView,floatProfitView,
            openPriceText,stopLabel,buyOpenCountView,lowPriceText,
            upMinView,downMinView,upMinView2,downMinView2;
    public TextView[] labelViews;

    //委托控件
    public RadioButton buyRadio,fakRadio,chaoYiButton;

    public ArrayList<PbTradeZJRecord> zjRecords;
    //键盘
    public View orderPanelView,buyPanelView,chiCangPanelView,
        priceSetPopView,orderCountSetPopView,optionsPanel,
        kcPanelView;

    public PbStockDigitKeyBoard digitKeyBoard;
    public PbStockZMKeyBoard zmKeyBoard;
    public PbQQCodePriceKeyBoard priceKeyboard;
    public PbQHOrderCountKeyBoard orderCountKeyboard;

    public ViewFlipper viewFlipper;

    public char buySellFlag;

    public View buyInOpenView,bottomBarView;
    public ImageView arrowImage,arrowImage2;
    public RadioGroup radioGroup,orderTypeGroup,orderModeGroup;
    public LinearLayout contentLayout;
    public PbAlertDialog alertDialog2;

    public TextView backTextView, stopTextView;
    public RadioButton radioFirst, ccRadio;
    public ArrayList<PbStockSearchDataItem> searchItems;
    public ArrayList<PbStockSearchDataItem> matchedSearchResults;
    //自选股
    public PbGjsSelfView gjsSelfView;
    //K线
    public PbGjsKCView kcView;
    public PbGJSTrendFiveView trendFiveView;
    public PbTrendLineFrame trendLineFrame;
    public PbQhCCView ccView;
    public PbQhMxView detailView;

    public ArrayList<PbTrendRecord> trendRecords;
    public ArrayList<PbDealRecord> dealRecords;
    public int[] fieldIdList;
    public int[] holdFieldIdList;

    //黄金
    public PbGoldHYPopWindow goldPopWindow;
    public PbQqSJPopWindow priceSetPopup;
    public ArrayList<PbCodeInfo> codeInfoList;
    public PbCodeInfo selectedCodeInfo;
    public int selectedIndex = -1;
    public int marketGroup = 2;
    public boolean autoPriceFlag = false;

    public Timer timer = null;
    public Timer kmslTimer = null;
    public Timer countdownTimer = null;
    public int pollCount = 0;
    public Timer holdStockTimer = null;
    public long kmslRequestTime = 0;
    public int kmslStep = 0;

    public JSONObject holdStockCopy,holdStock;
    public int labelModeSelect = -1;

    public int pendingCount;
    public boolean chaoYiMode = false;

    public int pageSize = 25;//买卖档数
    public int listVisibleCount = pageSize - 5;
    public int orderCountStep = 1;
    public int orderCountUnit = 1;
    public int orderCountDefault = 0;
    public PbModuleObject moduleObject;
    public PbModuleObject moduleObject2;

    public String marketPriceText;
    public boolean progressIdle = true;//进度条是否已消失

    /**
     * Returns how long to wait before the next refresh of an order: 2000 ms when the status field
     * "127" is set, 1000 ms when the order price has been reached or passed by the last or average
     * price, otherwise 0.
     */
    private long getDelayByPrice(JSONObject stData, PbStockRecord record) {
        long ret = 0;
        // 状态字段非'0'时延迟2000ms
        String szStatus = stData.k("127");
        char status;
        if (szStatus != null && szStatus.length() > 0) {
            status = szStatus.charAt(0);
        } else {
            status = '0';
        }
        if ('0' != status && status != '\0') {
            return 2000;
        }
        // Field "117" equal to 0 gives bElement 1, which picks the branch that compares against
        // the sell side; any other value picks the buy-side branch.
        int bElement = PbSTD.StringToValue(stData.k("117")) == 0 ? 1 : 0;// 买卖标志
        float fEntrustPrice = PbSTD.StringToValue(stData.k("129"));// 委托价格
        float fCurrentPrice = PbViewTools.getPriceByFieldNo(5, record);
        float fCostPrice = (float) record.HQRecord.currentCJAveragePrice;// 成交均价

        // The tolerance 0.00009 is just under the default price step of 0.0001, so two prices one
        // step apart never count as equal. For example, an order at 10.0001 against a last price
        // of 10.0000 differs by 0.0001 and takes the first branch.
        if (bElement == 1)
        {
            // A best sell price below 1 is treated as no quote, and the delay stays 0 whatever the
            // order price is.
            if (record.HQRecord.sellPrice[0] < 1) {
                ret = 0;
            }
            else
            {
                // 现价小于委托价
                if (fEntrustPrice - fCurrentPrice > 0.00009f
                        || (fEntrustPrice - fCostPrice > 0.00009f && fCostPrice != 0))
                {
                    ret = 1000;

                }
                // 现价等于委托价 并且最新成交>0
                else if (((fEntrustPrice - fCurrentPrice <= 0.00009f && fEntrustPrice - fCurrentPrice > -0.00009f)
                        || (fEntrustPrice - fCostPrice <= 0.00009f && fEntrustPrice - fCostPrice > -0.00009f && fCostPrice != 0)))
                {
                    // When the prices are equal, the 1000 ms delay applies only if the latest
                    // trade volume is positive. With no volume the delay stays 0.
                    if(record.HQRecord.currentCJ > 0)
                    {
                        ret = 1000;
                    }
                }
            }
        }
        else
        {
            // This mirrors the branch above. A best buy price below 1 means no quote, and the
            // price differences run the other way.
            if (record.HQRecord.buyPrice[0] < 1)
            {
                ret = 0;
            }
            else
            {
                // 现价大于委托价
                if (fCurrentPrice - fEntrustPrice > 0.00009f
                        || (fCostPrice - fEntrustPrice > 0.00009f && fCostPrice != 0))
                {
                    ret = 1000;
                }
                else if ((fCurrentPrice - fEntrustPrice <= 0.00009f && fCurrentPrice - fEntrustPrice > -0.00009f)
                        || (fCostPrice - fEntrustPrice <= 0.00009f && fCostPrice - fEntrustPrice > -0.00009f && fCostPrice != 0))
                {
                    // 现价等于委托价 并且最新成交>0
                    if(record.HQRecord.currentCJ > 0)
                    {
                        ret = 1000;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * The timer is set to null even if it was already null, so calling this twice is harmless and
     * a later start can test for null.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }


    public final void stopHoldStockTimer() {
        if (holdStockTimer != null) {
            holdStockTimer.cancel();
        }
        holdStockTimer = null;
    }

    public final void refreshRecordFields() {
        if (currentRecord != null) {
            PbViewTools.getStringByFieldID(currentRecord, 5);
            PbViewTools.getStringByFieldID(currentRecord, 32);
        }
    }

    /**
     * Sets pendingCount to the index of the first entry with the same market and a contract ID
     * that matches without regard to case. If nothing matches, pendingCount keeps its old value.
     */
    public final void findCodeIndex(PbCodeInfo codeInfo) {
        int codeCount = codeInfoList.size();
        for (int i = 0; i < codeCount; i++) {
            PbCodeInfo tmpInfo = codeInfoList.get(i);
            if (tmpInfo.MarketID == codeInfo.MarketID
                    && tmpInfo.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                pendingCount = i;
                break;
            }
        }
    }

    public final void refreshKCView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    /**
     * Recomputes the long and short closable counts for currentRecord from the held-position data,
     * then shows the labels that fit the market and request type. With no record, every count
     * label is hidden.
     */
    public final void refreshHoldCounts(){

        if (currentRecord == null) {
            buyEnableView.setVisibility(View.INVISIBLE);
            limitLabel.setVisibility(View.INVISIBLE);

            buyPingEnableView.setVisibility(View.INVISIBLE);
            floatProfitView.setVisibility(View.INVISIBLE);

            openPriceText.setVisibility(View.INVISIBLE);
            stopLabel.setVisibility(View.INVISIBLE);

            buyOpenCountView.setVisibility(View.INVISIBLE);
            lowPriceText.setVisibility(View.INVISIBLE);

        }else{
            // This reads holdStockCopy, not holdStock. If there is no "data" array, the method
            // returns before any visibility change.
            JSONArray orderDatas = (JSONArray)holdStockCopy.get("data");
            int buyPingCount = 0, sellPingCount = 0, count = 0;
            if (orderDatas == null) {
                return;
            }
            // The loop walks over a clone of the array, so changes made to holdStockCopy during
            // the loop do not change the number of iterations.
            JSONArray clone= (JSONArray) orderDatas.clone();

            for (int j = 0; j< clone.size(); ++j) {
                JSONObject stData = (JSONObject) clone.get(j);
                String szCode = stData.k("63");
                String szExchangeID = stData.k("54");
                stData.k("112");
                StringBuffer stCode = new StringBuffer();
                // Trade exchange and code are mapped to the quote market ID and contract code
                // before comparing with currentRecord. The code is written into stCode.
                int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szExchangeID, szCode, stCode, null);

                if (currentRecord.ContractID.equalsIgnoreCase(stCode.toString()) && currentRecord.MarketID == marketID) {
            boolean buySellFlag2;
                    // Field "112" equal to 0 sets buySellFlag2 to true. That is the direction
                    // passed to the frozen-quantity lookups and used to pick which total the row
                    // adds to.
                    if(PbSTD.StringToValue(stData.k("112"))==0){
                       buySellFlag2 = true;
                    }else {
                        buySellFlag2 = false;
                    }

                    String szCount = stData.k("137");
                    // Only markets that support closing can be split (分仓), and only when field
                    // "503" equals 1. A missing "503", or a market without closing support, is
                    // treated as net (净额).
                    boolean tempBool = PbTradeData.IsTradeMarketSupportPingJin(szExchangeID);
                    int commodityStructure = 1;
                    if (tempBool) {
                        String positionDirection = stData.k("503");
                        if (positionDirection != null) {
                            // Integer.valueOf throws on a non-numeric "503" value.
                            commodityStructure = Integer.valueOf(positionDirection);
                        } else {
                            commodityStructure = 2;
                        }
                    } else {
                        commodityStructure = 2;
                    }
                    if (commodityStructure != 1) {
                        tempBool = true;//净额
                    } else {
                        tempBool = false;//分仓
                    }

                    // A count of "-99999999" means the quantity is not given directly. It is
                    // rebuilt as field "135" minus the locally frozen quantity, with a floor of 0.
                    // For example, 10 with 4 frozen gives 6, and 3 with 5 frozen gives 0.
                    if (szCount != null && szCount.equalsIgnoreCase("-99999999")) {
                    int weiTuoSL = Integer.valueOf(stData.k("135"));

                    int anSLTemp = 0;

                        //查询本地的委托冻结数量
                        if (tempBool) {
                            // Net positions use the frozen quantity from GetDJSL, and split
                            // positions use GetJCDJSL.
                            anSLTemp = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(szCode, szExchangeID, buySellFlag2, 0);
                            count = weiTuoSL - anSLTemp;
                            if (count < 0) {
                                count = 0;
                            }
                        } else {
                            anSLTemp = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(szCode, szExchangeID, buySellFlag2, 0);
                            count = weiTuoSL - anSLTemp;
                            if (count < 0) {
                                count = 0;
                            }
                        }

                        szCount = PbSTD.IntToString(count);
                }

            // A false buySellFlag2 adds to buyPingCount and a true one adds to sellPingCount.
            // szCount must be numeric here, or Integer.valueOf throws.
            if (!buySellFlag2) {
                buyPingCount += Integer.valueOf(szCount);
            } else {
                sellPingCount += Integer.valueOf(szCount);
            }

        }
    }

            // Spot Shanghai gold always uses the open-order layout, whatever drwtRequestType and
            // pollCount are.
            boolean skipGJS = PbDataTools.isStockSHGoldXH(currentRecord.MarketID,
                        currentRecord.GroupFlag);

            if (skipGJS) {
                buyEnableView.setVisibility(View.VISIBLE);
                limitLabel.setVisibility(View.VISIBLE);
                buyPingEnableView.setVisibility(View.INVISIBLE);
                floatProfitView.setVisibility(View.INVISIBLE);

                openPriceText.setVisibility(View.VISIBLE);
                stopLabel.setVisibility(View.VISIBLE);

                // The count views are hidden in this layout but still get their text, so the
                // values are already current when another layout shows them.
                buyOpenCountView.setVisibility(View.INVISIBLE);
                lowPriceText.setVisibility(View.INVISIBLE);
                buyOpenCountView.setText(""+buyPingCount);
                lowPriceText.setText(""+sellPingCount);
            } else {
                // 205 shows the close-position layout and 204 shows the open-position layout.
                if (drwtRequestType == 205) {
                    buyEnableView.setVisibility(View.INVISIBLE);
                    limitLabel.setVisibility(View.INVISIBLE);
                    buyPingEnableView.setVisibility(View.VISIBLE);
                    floatProfitView.setVisibility(View.VISIBLE);

                    openPriceText.setVisibility(View.INVISIBLE);
                    stopLabel.setVisibility(View.INVISIBLE);

                    buyOpenCountView.setVisibility(View.VISIBLE);
                    lowPriceText.setVisibility(View.VISIBLE);

                    buyOpenCountView.setText("" + buyPingCount);
                    lowPriceText.setText("" + sellPingCount);

                } else if (drwtRequestType == 204) {
                    buyEnableView.setVisibility(View.VISIBLE);
                    limitLabel.setVisibility(View.VISIBLE);
                    buyPingEnableView.setVisibility(View.INVISIBLE);
                    floatProfitView.setVisibility(View.INVISIBLE);

                    openPriceText.setVisibility(View.VISIBLE);
                    stopLabel.setVisibility(View.VISIBLE);

                    buyOpenCountView.setVisibility(View.INVISIBLE);
                    lowPriceText.setVisibility(View.INVISIBLE);
                    buyOpenCountView.setText("" + buyPingCount);
                    lowPriceText.setText("" + sellPingCount);
                } else if (drwtRequestType == 203) {
                    if (pollCount == 0) {
                        buyEnableView.setVisibility(View.VISIBLE);
                        limitLabel.setVisibility(View.VISIBLE);
                        buyPingEnableView.setVisibility(View.INVISIBLE);
                        floatProfitView.setVisibility(View.INVISIBLE);

                        openPriceText.setVisibility(View.VISIBLE);
                        stopLabel.setVisibility(View.VISIBLE);

                        buyOpenCountView.setVisibility(View.INVISIBLE);
                        lowPriceText.setVisibility(View.INVISIBLE);

                        buyOpenCountView.setText("" + buyPingCount);
                        lowPriceText.setText("" + sellPingCount);
                    } else if (pollCount == 3) {
                        buyEnableView.setVisibility(View.INVISIBLE);
                        limitLabel.setVisibility(View.INVISIBLE);
                        buyPingEnableView.setVisibility(View.VISIBLE);
                        floatProfitView.setVisibility(View.VISIBLE);

                        openPriceText.setVisibility(View.INVISIBLE);
                        stopLabel.setVisibility(View.INVISIBLE);

                        buyOpenCountView.setVisibility(View.VISIBLE);
                        lowPriceText.setVisibility(View.VISIBLE);

                        buyOpenCountView.setText("" + buyPingCount);
                        lowPriceText.setText("" + sellPingCount);
                    } else if (pollCount == 1) {
                        buyEnableView.setVisibility(View.VISIBLE);
                        limitLabel.setVisibility(View.INVISIBLE);
                        buyPingEnableView.setVisibility(View.INVISIBLE);
                        floatProfitView.setVisibility(View.VISIBLE);

                        openPriceText.setVisibility(View.VISIBLE);
                        stopLabel.setVisibility(View.INVISIBLE);

                        buyOpenCountView.setVisibility(View.INVISIBLE);
                        lowPriceText.setVisibility(View.VISIBLE);

                        buyOpenCountView.setText("" + buyPingCount);
                        lowPriceText.setText("" + sellPingCount);
                    } else if (pollCount == 2) {
                        buyEnableView.setVisibility(View.INVISIBLE);
                        limitLabel.setVisibility(View.VISIBLE);
                        buyPingEnableView.setVisibility(View.VISIBLE);
                        floatProfitView.setVisibility(View.INVISIBLE);

                        openPriceText.setVisibility(View.INVISIBLE);
                        stopLabel.setVisibility(View.VISIBLE);

                        buyOpenCountView.setVisibility(View.VISIBLE);
                        lowPriceText.setVisibility(View.INVISIBLE);

                        buyOpenCountView.setText("" + buyPingCount);
                        lowPriceText.setText("" + sellPingCount);
                    }
                }
    }
}
    }


    /**
     * For spot Shanghai gold, this shows the direction tabs and hides the order-mode group. For
     * any other market, it does the reverse and also resets the request type to 203 with FAK
     * checked. A null record changes nothing.
     */
    public final void applyRecordLayout(PbStockRecord record) {
        if (null == record) {
            return;
        }

        boolean isShontracting = PbDataTools.isStockSHGoldXH(record.MarketID,
                record.GroupFlag);
        if (isShontracting) {// 现货沪金
            radioGroup.setVisibility(View.VISIBLE);
            orderModeGroup.setVisibility(View.GONE);
            updateDirectionTabs();
        } else {
            radioGroup.setVisibility(View.GONE);
            orderModeGroup.setVisibility(View.VISIBLE);
            buyInOpenView.setEnabled(true);
            bottomBarView.setEnabled(true);
            // The buy and sell labels are set to the open texts here because the 203 reset below
            // selects the open layout.
            buyEnableView.setText(getActivity().getResources().getString(R.string.IDS_GJS_BuyOpen));
            limitLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_SellOpen));
            drwtRequestType = 203;
            fakRadio.setChecked(true);
        }
    }
}
