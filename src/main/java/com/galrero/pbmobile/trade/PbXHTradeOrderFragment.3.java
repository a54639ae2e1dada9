package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhFiveView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public RadioGroup viewChooseGroup;
    public char buySellFlag;
    public RadioGroup buySellGroup;
    public char openCloseFlag;
    public ArrayList<PbStockSearchDataItem> searchResultList;
    public ArrayList<PbStockSearchDataItem> searchHistory;
    public ArrayList<PbTrendRecord> trendRecords;
    public PbAutoCompleteTextView contractInput;
    public ArrayList<PbDealRecord> dealRecords;
    public ImageView arrowImageView;
    public ArrayList<PbCJListData> cjListData;
    public PbQHOrderCountKeyBoard countKeyBoard;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public ArrayList<RadioButton> radioButtonList;
    public PbStockDigitKeyBoard digitKeyBoard;
    public PbStockZMKeyBoard zmKeyBoard;
    public int currentViewIndex;
    public JSONObject holdStockData;
    public int[] fieldIndexes;
    public ArrayList<PbTradeZJRecord> zjRecordList;
    public TextView tokenLabel;
    public TextView accountLabel;
    public PbCodeInfo selectedCodeInfo;
    public TextView directionLabel;
    public PbAlertDialog alertDialog;
    public TextView amountLabel;
    public TextView[] labelViews;
    public PbModuleObject moduleObject;
    public TextView[] labelTextViews;
    public PbTradeRequestService tradeRequestService;
    public EditText priceEdit;
    public int hqRequestCode;
    public EditText countEdit;
    public int tradeRequestCode;
    public PbXhCCView ccView;
    public int[] segmentCounters;
    public PbXhKCView kcView;
    public JSONArray payloadArray;
    public PbGoldMxView goldMxView;
    public JSONObject positionData;
    public PbTrendLineFrame trendLineFrame;
    public PbXhSelfView selfView;
    public PbXhFiveView fiveView;
    public TextView availableLabel;
    public TextView averagePriceLabel;
    public TextView maxVolumeLabel;
    public TextView buySellTag;
    public TextView contractNameLabel;
    public PbAutoScaleTextView buyPriceTextView;
    public View quickPanel;
    public View innerTab;
    public View buyPanel;
    public View bottomPanel;
    public PbAutoScaleTextView sellPriceTextView;
    public RadioGroup orderTypeGroup;
    public RadioGroup klineSegmentGroup;
    public RadioButton firstTabButton;
    public RadioButton secondTabButton;
    public RadioButton thirdTabButton;
    public PbAlertDialog confirmDialog;
    public View countSection;
    public Dialog dialog;
    public View estimatePriceContainer;
    public int futuresTypeCode = 1000;
    public int cancelRequestCode = 1001;
    public int currentMode = 1000;
    public int decimalPlaces = 2;
    public int defaultMode = 1;
    public int queryRequestCode = 200;
    public int errorCode = 204;
    public final int modeOne;
    public final int modeTwo;
    public final int closeTabCode;
    public PbCodeInfo codeInfo;
    public PbStockRecord stockRecord;
    /*
     * step=0价格不按步长调整
     * step!=0价格按步长调整
     **/
    public float priceStep;
    public int priceType;
    public boolean chaoYiEnabled;
    public int queryCount;
    public boolean autoRefresh;
    public View.OnClickListener zmKeyBoardClickListener;
    public View.OnClickListener priceKeyBoardClickListener;

    /**
     * The static accessors below let callers outside this class reach its fields and methods
     * through a fragment reference. Each one reads, writes or calls exactly one member and adds no
     * checks of its own.
     */
    public static void callCloseDialog(PbXHTradeOrderFragment fragment) {
        fragment.closeDialog();
    }

    public static void callOnBuyLevelClick(PbXHTradeOrderFragment fragment, int index) {
        fragment.onBuyLevelClick(index);
    }

    public static void callOnSellLevelClick(PbXHTradeOrderFragment fragment, int index) {
        fragment.onSellLevelClick(index);
    }

    public static void callOnHoldItemClick(PbXHTradeOrderFragment fragment, int index) {
        fragment.onHoldItemClick(index);
    }

    public static void callOnEntrustItemClick(PbXHTradeOrderFragment fragment, int index) {
        fragment.onEntrustItemClick(index);
    }

    public static void callOnDealItemClick(PbXHTradeOrderFragment fragment, int index) {
        fragment.onDealItemClick(index);
    }

    public static ImageView arrowImageViewOf(PbXHTradeOrderFragment fragment) {
        return fragment.arrowImageView;
    }

    public static PbAutoCompleteTextView contractInputOf(PbXHTradeOrderFragment fragment) {
        return fragment.contractInput;
    }

    public static PbXhSelfView selfViewOf(PbXHTradeOrderFragment fragment) {
        return fragment.selfView;
    }

    public static void callShowZmKeyBoard(PbXHTradeOrderFragment fragment) {
        fragment.showZmKeyBoard();
    }

    public static PbStockZMKeyBoard zmKeyBoardOf(PbXHTradeOrderFragment fragment) {
        return fragment.zmKeyBoard;
    }

    public static PbStockZMKeyBoard assignZmKeyBoard(PbXHTradeOrderFragment fragment, PbStockZMKeyBoard board) {
        fragment.zmKeyBoard = board;
        return board;
    }

    public static Activity zmKeyBoardActivityOf(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static View.OnClickListener zmKeyBoardClickListenerOf(PbXHTradeOrderFragment fragment) {
        return fragment.zmKeyBoardClickListener;
    }

    public static void callDismissPopups(PbXHTradeOrderFragment fragment) {
        fragment.dismissPopups();
    }

    public static EditText priceEditOf(PbXHTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    public static PbQQCodePriceKeyBoard priceKeyBoardOf(PbXHTradeOrderFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static PbQQCodePriceKeyBoard assignPriceKeyBoard(PbXHTradeOrderFragment fragment, PbQQCodePriceKeyBoard board) {
        fragment.priceKeyBoard = board;
        return board;
    }

    public static Activity priceKeyBoardActivityOf(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static String callGetOrderString(PbXHTradeOrderFragment fragment, JSONObject object) {
        return fragment.getOrderString(object);
    }

    public static View.OnClickListener priceKeyBoardClickListenerOf(PbXHTradeOrderFragment fragment) {
        return fragment.priceKeyBoardClickListener;
    }

    public static int priceTypeOf(PbXHTradeOrderFragment fragment) {
        return fragment.priceType;
    }

    public static int assignPriceType(PbXHTradeOrderFragment fragment, int priceType) {
        fragment.priceType = priceType;
        return priceType;
    }

    public static boolean chaoYiEnabledOf(PbXHTradeOrderFragment fragment) {
        return fragment.chaoYiEnabled;
    }

    public static boolean assignChaoYiEnabled(PbXHTradeOrderFragment fragment, boolean chaoYiEnabled) {
        fragment.chaoYiEnabled = chaoYiEnabled;
        return chaoYiEnabled;
    }

    public static void callSetPriceType(PbXHTradeOrderFragment fragment, int priceType) {
        fragment.setPriceType(priceType);
    }

    public static EditText countEditOf(PbXHTradeOrderFragment fragment) {
        return fragment.countEdit;
    }

    public static PbQHOrderCountKeyBoard countKeyBoardOf(PbXHTradeOrderFragment fragment) {
        return fragment.countKeyBoard;
    }

    public static PbQHOrderCountKeyBoard assignCountKeyBoard(PbXHTradeOrderFragment fragment, PbQHOrderCountKeyBoard board) {
        fragment.countKeyBoard = board;
        return board;
    }

    public static Activity countKeyBoardActivityOf(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /*
     * 返回再次查询该委托前的等待时间（毫秒）
     * */
    private long getRetryDelay(JSONObject order,
                               PbStockRecord stockRecord) {

        String cjStateStr = order.k("127");
        char cjState;

        if (null != cjStateStr && cjStateStr.length() > 0) {
            cjState = cjStateStr.charAt(0);
        } else {
            // A missing or empty state field is treated as state '0', so such an order goes on to
            // the price checks below.
            cjState = '0';
        }

        // A non-empty state field whose first character is neither '0' nor NUL means the order
        // already has some fill state, so it is always retried after 3000 ms without looking at
        // prices.
        if ('0' != cjState && cjState != '\0') {
            return 3 * 1000;
        }

        // The order's direction is read from field "117": 0 counts as a buy, any other value as a
        // sell.
        boolean buy = PbSTD.StringToValue(order.k("117")) == 0;
        float actionPrice = PbSTD.StringToValue(order.k("129"));
        float nowPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float avgPrice = (float) stockRecord.HQRecord.currentCJAveragePrice;
        if (buy) {
            // A best ask below 1 ends the buy check with no delay, before any price is compared.
            if (stockRecord.HQRecord.sellPrice[0] < 1) {
                return 0;
            }
            // Prices are floats, so equality is tested within a tolerance of 0.00009 on either
            // side. For example, a buy at 10.00 against a last price of 9.99 differs by 0.01,
            // which is above the tolerance, so the order is retried after 3000 ms.
            if (actionPrice - nowPrice > 0.00009f
                    || (actionPrice - avgPrice > 0.00009f && avgPrice != 0)) {
                return 3 * 1000;
            } else if ((actionPrice - nowPrice <= 0.00009f
                    && actionPrice - nowPrice > -0.00009f)
                    || ((actionPrice - avgPrice <= 0.00009f && actionPrice
                    - avgPrice > -0.00009f) && avgPrice != 0)) {
                // When the buy price equals the last or average price within tolerance, a retry is
                // scheduled only if the current trade volume is positive. Otherwise the method
                // falls through and returns 0.
                if (stockRecord.HQRecord.currentCJ > 0) {
                    return 3 * 1000;
                }

            }

        } else {

            // For a sell, the best bid is the gate instead: a bid below 1 returns 0 at once.
            if (stockRecord.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            // This mirrors the buy case with the difference reversed, so a sell priced at least
            // 0.00009 below the last or average price is retried after 3000 ms.
            if (nowPrice - actionPrice > 0.00009f
                    || (avgPrice - actionPrice > 0.00009f && avgPrice != 0)) {
                return 3 * 1000;
            } else if ((nowPrice - actionPrice <= 0.00009f
                    && nowPrice - actionPrice > -0.00009f)
                    || ((avgPrice - actionPrice <= 0.00009f && avgPrice
                    - actionPrice > -0.00009f) && avgPrice != 0)) {
                if (stockRecord.HQRecord.currentCJ > 0) {
                    return 3 * 1000;
                }

            }

        }
        // Zero is returned for every order that matched no retry rule, whether by price or by
        // volume.
        return 0;

    }

    public static void callOnContractSelected(PbXHTradeOrderFragment fragment, PbNameTableItem item) {
        fragment.onContractSelected(item);
    }

    public static PbAlertDialog alertDialogOf(PbXHTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    public static int hqRequestCodeOf(PbXHTradeOrderFragment fragment) {
        return fragment.hqRequestCode;
    }

    public static PbCodeInfo codeInfoOf(PbXHTradeOrderFragment fragment) {
        return fragment.codeInfo;
    }

    public static void callShowTipDialog(PbXHTradeOrderFragment fragment, String title, String message) {
        fragment.showTipDialog(title, message);
    }

    public static PbCodeInfo assignCodeInfo(PbXHTradeOrderFragment fragment, PbCodeInfo info) {
        fragment.codeInfo = info;
        return info;
    }

    public static int tradeRequestCodeOf(PbXHTradeOrderFragment fragment) {
        return fragment.tradeRequestCode;
    }

    public static PbStockRecord stockRecordOf(PbXHTradeOrderFragment fragment) {
        return fragment.stockRecord;
    }

    public static void callRefreshOrderView(PbXHTradeOrderFragment fragment) {
        fragment.refreshOrderView();
    }

    public static PbXhKCView kcViewOf(PbXHTradeOrderFragment fragment) {
        return fragment.kcView;
    }

    public static void callOnLocalRecordSelected(PbXHTradeOrderFragment fragment, PbTradeLocalRecord record) {
        fragment.onLocalRecordSelected(record);
    }

    public static PbStockRecord assignStockRecord(PbXHTradeOrderFragment fragment, PbStockRecord record) {
        fragment.stockRecord = record;
        return record;
    }

    public static void callUpdateOrderButtons(PbXHTradeOrderFragment fragment) {
        fragment.updateOrderButtons();
    }

    public static Activity hostActivityOf(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbStockDigitKeyBoard digitKeyBoardOf(PbXHTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static Activity ownerActivityOf(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbStockDigitKeyBoard assignDigitKeyBoard(PbXHTradeOrderFragment fragment, PbStockDigitKeyBoard board) {
        fragment.digitKeyBoard = board;
        return board;
    }

    public static void callRefreshView(PbXHTradeOrderFragment fragment) {
        fragment.refreshView();
    }

    public static Activity digitKeyBoardActivityOf(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void callSwitchView(PbXHTradeOrderFragment fragment, int first, int second) {
        fragment.switchView(first, second);
    }

    public static Activity parentActivityOf(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static ArrayList dealRecordsOf(PbXHTradeOrderFragment fragment) {
        return fragment.dealRecords;
    }

    public static void callReloadTradeData(PbXHTradeOrderFragment fragment) {
        fragment.reloadTradeData();
    }

    public static int currentModeOf(PbXHTradeOrderFragment fragment) {
        return fragment.currentMode;
    }

    public static void callStartRequestKMSLTimer(PbXHTradeOrderFragment fragment, long delay) {
        fragment.startRequestKMSLTimer(delay);
    }

    public static int futuresTypeCodeOf(PbXHTradeOrderFragment fragment) {
        return fragment.futuresTypeCode;
    }

    public static boolean autoRefreshOf(PbXHTradeOrderFragment fragment) {
        return fragment.autoRefresh;
    }

    public static ArrayList cjListDataOf(PbXHTradeOrderFragment fragment) {
        return fragment.cjListData;
    }

    public static boolean assignAutoRefresh(PbXHTradeOrderFragment fragment, boolean autoRefresh) {
        fragment.autoRefresh = autoRefresh;
        return autoRefresh;
    }

    public static int cancelRequestCodeOf(PbXHTradeOrderFragment fragment) {
        return fragment.cancelRequestCode;
    }

    public static int[] fieldIndexesOf(PbXHTradeOrderFragment fragment) {
        return fragment.fieldIndexes;
    }

    public static PbGoldMxView goldMxViewOf(PbXHTradeOrderFragment fragment) {
        return fragment.goldMxView;
    }

    public static JSONArray assignPayloadArray(PbXHTradeOrderFragment fragment, JSONArray array) {
        fragment.payloadArray = array;
        return array;
    }

    public static PbCodeInfo assignSelectedCodeInfo(PbXHTradeOrderFragment fragment, PbCodeInfo info) {
        fragment.selectedCodeInfo = info;
        return info;
    }

    public static int currentViewIndexOf(PbXHTradeOrderFragment fragment) {
        return fragment.currentViewIndex;
    }

    public static ArrayList trendRecordsOf(PbXHTradeOrderFragment fragment) {
        return fragment.trendRecords;
    }

    public static PbTrendLineFrame trendLineFrameOf(PbXHTradeOrderFragment fragment) {
        return fragment.trendLineFrame;
    }

    public static int[] segmentCountersOf(PbXHTradeOrderFragment fragment) {
        return fragment.segmentCounters;
    }

    public final void dismissPopups() {
        // The keyboards are checked as PopupWindows, so only those currently showing are
        // dismissed; a null keyboard is skipped.
        PopupWindow zmWindow = zmKeyBoard;
        if (null != zmWindow && zmWindow.isShowing()) {
            zmKeyBoard.dismiss();
        }
        PopupWindow digitWindow = digitKeyBoard;
        if (null != digitWindow && digitWindow.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    /*
     * 取持仓数据中指定位置的一项，越界时返回null
     * */
    public final JSONObject getHoldStockItem(int index) {
        HashMap holdStock = getHoldStock();
        ArrayList dataList;
        if (null != holdStock) {
            // The "data" entry of the holdings map is expected to be a JSONArray, and the cast
            // fails if it holds any other type.
            dataList = (JSONArray) holdStock.get("data");
        } else {
            dataList = null;
        }
        // The upper bound is checked but a negative index is not, so callers must pass a value of
        // 0 or more. With a null list, or an index at or past the end, the method returns null.
        if (null != dataList && index <= dataList.size() - 1) {
            return (JSONObject) dataList.get(index);
        }
        return null;
    }

    /*
     * 按当前价格类型取委托价格，超一时按步长调整一档
     * */
    public final String getOrderPrice(char bsFlag) {
        // With no quote record loaded, every price type returns the empty string, including the
        // typed-price case.
        PbStockRecord record = stockRecord;
        String price = "";
        if (null == record) {
            return "";
        }
        int priceType = this.priceType;
        // A price type of -1 with the extra-tick option off uses the price the user typed. Types 0
        // to 4 read a quote field, and any other type falls back to the market-order label text.
        if (priceType != -1 && !chaoYiEnabled) {
            switch (priceType) {
                case 0:
                    // The flag '1' selects field 72 and any other flag selects 73. Type 2 below
                    // uses the same two fields the other way round.
                    price = bsFlag == '1' ? PbViewTools.getStringByFieldID(record, 72) : PbViewTools.getStringByFieldID(record, 73);
                    break;
                case 1:
                    price = PbViewTools.getStringByFieldID(record, 5);
                    break;
                case 2:
                    price = bsFlag == '1' ? PbViewTools.getStringByFieldID(record, 73) : PbViewTools.getStringByFieldID(record, 72);
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(record, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(record, 71);
                    break;
                default:
                    price = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        } else if (chaoYiEnabled) {
            int fieldId;
            if (priceType == 0) {
                fieldId = bsFlag == '1' ? 72 : 73;
            } else if (priceType == 1) {
                fieldId = 5;
            } else if (priceType == 2) {
                fieldId = bsFlag == '1' ? 73 : 72;
            } else {
                return price;
            }
            String basePrice = PbViewTools.getStringByFieldID(record, fieldId);
            // A missing quote, or the "----" placeholder, yields "0" rather than an empty string,
            // so callers always get a number back from this branch.
            if (null == basePrice || basePrice.isEmpty() || basePrice.equalsIgnoreCase("----")) {
                return "0";
            }
            // The step is applied in one direction when the flag is '1' and the opposite way
            // otherwise. A step of 0 leaves the price unchanged, as the field comment above notes.
            price = PbViewTools.getPriceByStep(basePrice, priceStep, bsFlag != '1', stockRecord.PriceDecimal);
        } else {
            price = priceEdit.getText().toString();
        }
        return price;
    }

    /*
     * 按当前价格类型取行情价格，取不到时改用另一侧的价格
     * */
    public final String getQuotePrice(char bsFlag, Boolean direction) {
        PbStockRecord record = stockRecord;
        String price = "";
        if (null == record) {
            return "";
        }
        int priceType = this.priceType;
        // Type 0 falls through to the same field choice as type 2, so the two are priced alike
        // here, unlike in getOrderPrice. Types other than 0, 1 and 2 return the empty string.
        if (priceType != -1 && !chaoYiEnabled) {
            if (priceType != 0) {
                if (priceType == 1) {
                    price = PbViewTools.getStringByFieldID(record, 5);
                    // When field 5 is empty, field 73 is used instead, so a record with no last
                    // price can still be priced.
                    if (price.isEmpty()) {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    return price;
                }
                if (priceType != 2) {
                    return price;
                }
            }
            // When direction is true, field 73 is read first and field 72 is the fallback; when it
            // is false, the order is reversed. If both fields are empty, the result stays empty.
            if (direction) {
                price = PbViewTools.getStringByFieldID(stockRecord, 73);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 72);
                }
            } else {
                price = PbViewTools.getStringByFieldID(stockRecord, 72);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
            }
        } else if (chaoYiEnabled) {
            // In the extra-tick branch, a type other than 0, 1 or 2 leaves the price empty. For
            // every other type, the step direction comes from direction, not from bsFlag.
            if (priceType != 0 && priceType != 2) {
                if (priceType == 1) {
                    String basePrice = PbViewTools.getStringByFieldID(record, 5);
                    if (basePrice.isEmpty()) {
                        basePrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    if (direction) {
                        price = PbViewTools.getPriceByStep(basePrice, priceStep, true, stockRecord.PriceDecimal);
                    } else {
                        price = PbViewTools.getPriceByStep(basePrice, priceStep, false, stockRecord.PriceDecimal);
                    }
                }
            } else if (direction) {
                String basePrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                // The step is applied to whichever field is non-empty after the fallback. If both
                // fields are empty, an empty string is what gets passed to getPriceByStep.
                price = PbViewTools.getPriceByStep(basePrice.isEmpty() ? PbViewTools.getStringByFieldID(stockRecord, 72)
                        : basePrice, priceStep, true, stockRecord.PriceDecimal);
            } else {
                String basePrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                price = PbViewTools.getPriceByStep(basePrice.isEmpty() ? PbViewTools.getStringByFieldID(stockRecord, 73)
                        : basePrice, priceStep, false, stockRecord.PriceDecimal);
            }
        } else {
            price = priceEdit.getText().toString();
        }
        return price;
    }

    public final JSONObject getHoldStock() {
        // The holdings are read fresh from the shared trade data manager on every call, so the
        // result follows the account that is current at that moment.
        return PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
    }
}
