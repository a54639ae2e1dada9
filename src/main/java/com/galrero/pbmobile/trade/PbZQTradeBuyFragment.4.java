package com.galrero.pbmobile.trade;
import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    public RadioButton radioButton1;
    public RelativeLayout accountLayout;
    public RadioButton radioButton2;
    public TextView accountText;
    public RadioButton radioButton3;
    public PbZqGdPopWindow gdPopWindow;
    public RadioButton radioButton4;
    public int accountIndex;
    public RadioButton radioButton5;
    public int[] levelIds;
    public LinearLayout codeLayout;
    public RadioButton radioButton6;
    public ArrayList<PbTrendRecord> trendRecords;
    public LinearLayout priceLayout;
    public RadioButton radioButton7;
    public RelativeLayout stockInfoLayout;
    public RadioButton radioButton8;
    public PbAlertDialog alertDialog;
    public PbAutoCompleteTextView codeInput;
    public RadioButton radioButton9;
    public ImageView clearCodeImage;
    public RadioButton radioButton10;
    public int[] viewIds;
    public TextView stockNameText;
    public RadioButton radioButton11;
    public ImageView dropDownImage;
    public PbViewFlipper viewFlipper;
    public TextView lastPriceText;
    public TextView changeText;
    public PbQqSJPopWindow sjPopWindow;
    public TextView changeRateText;
    public PbTrendLineFrame trendLineFrame;
    public Dialog progressDialog;
    public TextView upLimitText;
    public PbZqTrendFiveView trendFiveView;
    public TextView downLimitText;
    public PbZqCCView ccView;
    public PbAutoScaleTextView availableFundsText;
    public PbZqFZView fzView;
    public PbAutoScaleTextView maxAmountText;
    public PbZqKCView kcView;
    public PbAutoScaleTextView totalAssetsText;
    public PbZqSelfView selfView;
    public PbAutoScaleTextView marketValueText;
    public PbZqKYView kyView;
    public PbAutoScaleTextView profitText;
    public boolean active;
    public View fundsDivider;
    public JSONObject tradeJson;
    public TextView buyableAmountText;
    public JSONObject hqJson;
    public View priceMinusView;
    public JSONObject entrustJson;
    public View pricePlusView;
    public JSONObject fundsJson;
    public TextView priceUnitText;
    public JSONObject accountJson;
    public TextView amountUnitText;
    public JSONArray recordArray;
    public View amountMinusView;
    public ArrayList<PbGdzhData> gdzhList;
    public View amountPlusView;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView priceHintText;
    public TextView amountHintText;
    public EditText priceEdit;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public EditText amountEdit;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public LinearLayout quickAmountLayout;
    public PbStockDigitKeyBoard digitKeyBoard;
    public TextView allAmountText;
    public PbStockZMKeyBoard letterKeyBoard;
    public PopupWindow popupWindow;
    public ListView searchListView;
    public TextView halfAmountText;
    public ListView historyListView;
    public TextView thirdAmountText;
    public View mView;
    public TextView quarterAmountText;
    public PbZQTradeSearchAdapter searchAdapter;
    public TextView fifthAmountText;
    public PbZQTradeSearchAdapter historyAdapter;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public ArrayList<PbStockSearchDataItem> historyItems;
    public TextView buyPriceText;
    public ArrayList<PbStockSearchDataItem> searchItems;
    public TextView sellPriceText;
    public TextView highPriceText;
    public PbAlertDialog confirmDialog;
    public TextView lowPriceText;
    public TextView[] buyPriceTexts;
    public TextView[] buyVolumeTexts;
    public Button buyButton;
    public float touchDownX;
    public Button resetButton;
    public double priceValue;
    public GestureDetector gestureDetector;
    public RadioGroup tabGroup;
    public int flipperIndex = 0;
    public boolean viewsReady = false;
    public PbCodeInfo currentCodeInfo = null;
    public PbStockRecord currentStockRecord = null;
    public float priceStep = 0.01F;
    public int priceDecimals = 2;
    public long requestDelay = 0L;
    public int lastRequestId = -1;
    public boolean priceTypeFlag = false;
    public boolean firstShow = true;

    public static void callResetViews(PbZQTradeBuyFragment fragment) {
        fragment.resetViews();
    }

    public static Activity accessActivity1(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void callRequestHq(PbZQTradeBuyFragment fragment) {
        fragment.requestHq();
    }

    public static JSONArray setRecordArray(PbZQTradeBuyFragment fragment, JSONArray recordArray) {
        fragment.recordArray = recordArray;
        return recordArray;
    }

    public static ArrayList getHistoryItems(PbZQTradeBuyFragment fragment) {
        return fragment.historyItems;
    }

    public static void callSendEntrust(PbZQTradeBuyFragment fragment) {
        fragment.sendEntrust();
    }

    public static void callShowSearchList(PbZQTradeBuyFragment fragment) {
        fragment.showSearchList();
    }

    public static void callRequestKMSL(PbZQTradeBuyFragment fragment) {
        fragment.requestKMSL();
    }

    public static void callHideSearchList(PbZQTradeBuyFragment fragment) {
        fragment.hideSearchList();
    }

    public static Activity accessActivity2(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void callSetPriceLimitType(PbZQTradeBuyFragment fragment, int i) {
        fragment.setPriceLimitType(i);
    }

    public static Activity accessActivity3(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static char callGetPriceType(PbZQTradeBuyFragment fragment) {
        return fragment.getPriceType();
    }

    public static Activity accessActivity4(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static PbAlertDialog getAlertDialog(PbZQTradeBuyFragment fragment) {
        return fragment.alertDialog;
    }

    public static PbZqFZView getFzView(PbZQTradeBuyFragment fragment) {
        return fragment.fzView;
    }

    public static void callRequestZJ(PbZQTradeBuyFragment fragment) {
        fragment.requestZJ();
    }

    public static void callSearchCode(PbZQTradeBuyFragment fragment, String s) {
        fragment.searchCode(s);
    }

    public static void callShowAccountPopWindow(PbZQTradeBuyFragment fragment) {
        fragment.showAccountPopWindow();
    }

    public static JSONObject setEntrustJson(PbZQTradeBuyFragment fragment, JSONObject object) {
        fragment.entrustJson = object;
        return object;
    }

    public static PbStockZMKeyBoard getLetterKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.letterKeyBoard;
    }

    public static Activity accessActivity5(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static PbStockZMKeyBoard setLetterKeyBoard(PbZQTradeBuyFragment fragment, PbStockZMKeyBoard letterKeyBoard) {
        fragment.letterKeyBoard = letterKeyBoard;
        return letterKeyBoard;
    }

    public static PbZqKYView getKyView(PbZQTradeBuyFragment fragment) {
        return fragment.kyView;
    }

    public static Activity accessActivity6(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Custom price keypad shown on the touch-up event only (action 1 is ACTION_UP). Returning
     * false leaves the touch to the EditText as well, so focus and cursor handling still happen.
     */
    private boolean onPriceKeyTouch(View v, MotionEvent event) {
        if(event.getAction()==1) {
            // With TYPE_NULL the system soft keyboard does not open for this field, so only the
            // custom keypad appears over it.
            priceEdit.setInputType(InputType.TYPE_NULL);
            hideSoftInputMethod(priceEdit);
            // The keypad is built once and then only rebound to priceEdit, so repeated taps reuse
            // one popup and do not stack new ones.
            if (priceKeyBoard == null)
            {
                priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, itemsOnClick, priceEdit);
                priceKeyBoard.hideToolBar();
            } else {
                priceKeyBoard.ResetKeyboard(priceEdit);
            }
            //显示委托价格类别
            if(lastRequestId>=0&&lastRequestId<=2){
                boolean savedFlag=priceTypeFlag;
                setPriceLimitType(lastRequestId);
                priceTypeFlag=savedFlag;
            }
            // The popup is not focusable, so priceEdit keeps input focus while the keypad is open.
            // Outside touches can still dismiss the popup.
            priceKeyBoard.setOutsideTouchable(true);
            priceKeyBoard.setFocusable(false);
            priceKeyBoard.showAtLocation(mView.findViewById(R.id.zq_jy_frame),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
       return false;
    }

    public static JSONObject setFundsJson(PbZQTradeBuyFragment fragment, JSONObject object) {
        fragment.fundsJson = object;
        return object;
    }

    public static Activity accessActivity7(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Same pattern as the price keypad, but for the order quantity field: acts only on touch-up,
     * keeps the system keyboard closed, and reuses a single keypad instance.
     */
    private boolean onCountKeyTouch(View v, MotionEvent event) {
        if(event.getAction()==1) {
            amountEdit.setInputType(InputType.TYPE_NULL);
            hideSoftInputMethod(amountEdit);
            if (orderCountKeyBoard == null)
            {
                orderCountKeyBoard = new PbZqOrderCountKeyBoard(mActivity, itemsOnClick, amountEdit);
            }else {
                orderCountKeyBoard.ResetKeyboard(amountEdit);
            }
            orderCountKeyBoard.setOutsideTouchable(true);
            orderCountKeyBoard.setFocusable(false);
            orderCountKeyBoard.showAtLocation(mView.findViewById(R.id.zq_jy_frame),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return false;
    }

    public static void callSetFlipperPage(PbZQTradeBuyFragment fragment, int i) {
        fragment.setFlipperPage(i);
    }

    public static Activity accessActivity8(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * submitButton is not used here. Submitting only opens the confirmation dialog, and the order
     * is sent from that dialog.
     */
    private void onSubmitClick(String priceStr,String orderCount
            ,String code, String name, View submitButton) {
            showEntrustConfirmDialog(priceStr,orderCount,code,name);
    }

    public static void callShowAlert(PbZQTradeBuyFragment fragment, String s) {
        fragment.showAlert(s);
    }

    public static TextView getBuyableAmountText(PbZQTradeBuyFragment fragment) {
        return fragment.buyableAmountText;
    }

    public static PbZqSelfView getSelfView(PbZQTradeBuyFragment fragment) {
        return fragment.selfView;
    }

    public static PbQqSJPopWindow getSjPopWindow(PbZQTradeBuyFragment fragment) {
        return fragment.sjPopWindow;
    }

    public static void callUpdateHqView(PbZQTradeBuyFragment fragment) {
        fragment.updateHqView();
    }

    public static void callRefreshAccountView(PbZQTradeBuyFragment fragment) {
        fragment.refreshAccountView();
    }

    public static long callComputeRequestDelay(PbZQTradeBuyFragment fragment, JSONObject object, PbStockRecord record) {
        return fragment.computeRequestDelay(object, record);
    }

    public static View getPricePlusView(PbZQTradeBuyFragment fragment) {
        return fragment.pricePlusView;
    }

    public static long setRequestDelay(PbZQTradeBuyFragment fragment, long l) {
        fragment.requestDelay = l;
        return l;
    }

    public static View getPriceMinusView(PbZQTradeBuyFragment fragment) {
        return fragment.priceMinusView;
    }

    public static void callSetSelectedTab(PbZQTradeBuyFragment fragment, int i) {
        fragment.setSelectedTab(i);
    }

    public static EditText getAmountEdit(PbZQTradeBuyFragment fragment) {
        return fragment.amountEdit;
    }

    public static void callUpdateBuyAmount(PbZQTradeBuyFragment fragment) {
        fragment.updateBuyAmount();
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static void callOnAmountShortcut(PbZQTradeBuyFragment fragment, int i) {
        fragment.onAmountShortcut(i);
    }

    public static PbZqOrderCountKeyBoard getOrderCountKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.orderCountKeyBoard;
    }

    public static void callOnTabSelected(PbZQTradeBuyFragment fragment, int i) {
        fragment.onTabSelected(i);
    }

    public static PopupWindow getPopupWindow(PbZQTradeBuyFragment fragment) {
        return fragment.popupWindow;
    }

    public static void callOnListItemSelected(PbZQTradeBuyFragment fragment, int i) {
        fragment.onListItemSelected(i);
    }

    public static Activity accessActivity9(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void callOnAccountSelected(PbZQTradeBuyFragment fragment, int i) {
        fragment.onAccountSelected(i);
    }

    public static RadioButton getRadioButton1(PbZQTradeBuyFragment fragment) {
        return fragment.radioButton1;
    }

    public static Activity accessActivity10(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static RadioButton getRadioButton5(PbZQTradeBuyFragment fragment) {
        return fragment.radioButton5;
    }

    public static Activity accessActivity11(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static RadioButton getRadioButton2(PbZQTradeBuyFragment fragment) {
        return fragment.radioButton2;
    }

    public static boolean getPriceTypeFlag(PbZQTradeBuyFragment fragment) {
        return fragment.priceTypeFlag;
    }

    public static void callStartRequestKMSLTimer(PbZQTradeBuyFragment fragment, long l) {
        fragment.startRequestKMSLTimer(l);
    }

    public static boolean setPriceTypeFlag(PbZQTradeBuyFragment fragment, boolean z) {
        fragment.priceTypeFlag = z;
        return z;
    }

    public static RadioButton getRadioButton3(PbZQTradeBuyFragment fragment) {
        return fragment.radioButton3;
    }

    // 根据委托价与最新价、均价的差距决定请求延迟（毫秒）
    private long computeRequestDelay(JSONObject requestJson, PbStockRecord stockRecord)
    {
        // Defaults to the character '0', so an absent or empty "127" is handled like '0'.
        int Journey_Type = '0';
        String DETAIL_JOURNEYTYPE = requestJson.k("127");
        if (DETAIL_JOURNEYTYPE != null && DETAIL_JOURNEYTYPE.length() > 0) {
            Journey_Type = DETAIL_JOURNEYTYPE.charAt(0);
        }

        // The char '0' and the numeric value 0 are both treated as the zero case, so either form
        // falls through to the price checks.
        if ((Journey_Type != '0') && (Journey_Type != 0)) {
            return 2000;
        }

        // Field "117" equal to 0 is handled as a buy. Any other value, including one that does not
        // parse, takes the sell branch.
        boolean isBuy = PbSTD.StringToValue(requestJson.k("117")) == 0.0F;

        float orderPrice = PbSTD.StringToValue(requestJson.k("129"));
        float currentPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
        // An average price of 0 means no average is available, so every average-based comparison
        // below is guarded by currentPrice_Ava != 0.
        float currentPrice_Ava = (float)stockRecord.HQRecord.currentCJAveragePrice;

        if (isBuy)
        {
            // If the best ask (sellPrice[0]) is below 1, there is no usable ask, and no delay is
            // used.
            if(stockRecord.HQRecord.sellPrice[0]<1)
            {
                return 0;
            }
            float diffOrder = orderPrice - currentPrice;
            float diffAva = orderPrice - currentPrice_Ava;
            // 0.00009 is a float tolerance. Example: order 10.01 against last 10.00 gives a diff
            // of 0.01, which is above 0.00009, so the result is 1000.
            if (diffOrder > 0.00009f || (diffAva > 0.00009f && currentPrice_Ava != 0.00f))
            {
                return 1000;
            }
            else if((diffOrder <= 0.00009f && diffOrder > -0.00009f) ||
                    (diffAva <= 0.00009f && diffAva > -0.00009f && currentPrice_Ava != 0.00f))
            {
                if(stockRecord.HQRecord.currentCJ>0)
                {
                    return 1000;
                }
                else
                {
                    return 0;
                }
            }
        }
        else
        {
            // Sell side: if the best bid (buyPrice[0]) is below 1, there is no usable bid, and no
            // delay is used.
            if(stockRecord.HQRecord.buyPrice[0]<1)
            {
                return 0;
            }
            // Differences are flipped for sells, so a sell priced at or below the market triggers
            // the delay. Example: last 10.00 against order 9.98 gives 0.02, so the result is 1000.
            float diffOrder =  currentPrice - orderPrice;
            float diffAva = currentPrice_Ava - orderPrice;
            if (diffOrder > 0.00009f || (diffAva > 0.00009f && currentPrice_Ava != 0.00f))
            {
                return 1000;
            }
            else if((diffOrder <= 0.00009f && diffOrder > -0.00009f) ||
                    (diffAva <= 0.00009f && diffAva > -0.00009f && currentPrice_Ava != 0.00f))
            {
                if(stockRecord.HQRecord.currentCJ>0)
                {
                    return 1000;
                }
                else
                {
                    return 0;
                }
            }
        }
        // Reached when the order price is on the far side of both the latest and average prices,
        // beyond the tolerance. No delay in that case.
        return 0;
    }

    public static void callSetPriceEditContent(PbZQTradeBuyFragment fragment, String s) {
        fragment.setPriceEditContent(s);
    }

    public static RadioButton getRadioButton4(PbZQTradeBuyFragment fragment) {
        return fragment.radioButton4;
    }

    public static void callOnPriceTypeSelected(PbZQTradeBuyFragment fragment, int i) {
        fragment.onPriceTypeSelected(i);
    }

    public static EditText getPriceEdit(PbZQTradeBuyFragment fragment) {
        return fragment.priceEdit;
    }

    public static PbZqGdPopWindow getGdPopWindow(PbZQTradeBuyFragment fragment) {
        return fragment.gdPopWindow;
    }

    public static PbZqGdPopWindow setGdPopWindow(PbZQTradeBuyFragment fragment, PbZqGdPopWindow window) {
        fragment.gdPopWindow = window;
        return window;
    }

    public static PbCodeInfo getCurrentCodeInfo(PbZQTradeBuyFragment fragment) {
        return fragment.currentCodeInfo;
    }

    public static Activity accessActivity12(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static PbCodeInfo setCurrentCodeInfo(PbZQTradeBuyFragment fragment, PbCodeInfo currentCodeInfo) {
        fragment.currentCodeInfo = currentCodeInfo;
        return currentCodeInfo;
    }

    public static ArrayList getGdzhList(PbZQTradeBuyFragment fragment) {
        return fragment.gdzhList;
    }

    public static PbStockRecord getCurrentStockRecord(PbZQTradeBuyFragment fragment) {
        return fragment.currentStockRecord;
    }

    public static TextView getAccountText(PbZQTradeBuyFragment fragment) {
        return fragment.accountText;
    }

    public static int[] getLevelIds(PbZQTradeBuyFragment fragment) {
        return fragment.levelIds;
    }

    public static void callUpdateSelectView(PbZQTradeBuyFragment fragment, int i) {
        fragment.updateSelectView(i);
    }

    public static PbStockRecord setCurrentStockRecord(PbZQTradeBuyFragment fragment, PbStockRecord currentStockRecord) {
        fragment.currentStockRecord = currentStockRecord;
        return currentStockRecord;
    }

    public static void callClearInput(PbZQTradeBuyFragment fragment, boolean z) {
        fragment.clearInput(z);
    }

    public static ArrayList getTrendRecords(PbZQTradeBuyFragment fragment) {
        return fragment.trendRecords;
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static int getFlipperIndex(PbZQTradeBuyFragment fragment) {
        return fragment.flipperIndex;
    }

    public static PbStockDigitKeyBoard setDigitKeyBoard(PbZQTradeBuyFragment fragment, PbStockDigitKeyBoard digitKeyBoard) {
        fragment.digitKeyBoard = digitKeyBoard;
        return digitKeyBoard;
    }

    public static PbTrendLineFrame getTrendLineFrame(PbZQTradeBuyFragment fragment) {
        return fragment.trendLineFrame;
    }

    public static PbAutoCompleteTextView getCodeInput(PbZQTradeBuyFragment fragment) {
        return fragment.codeInput;
    }

    public static void callUpdateZJData(PbZQTradeBuyFragment fragment) {
        fragment.updateZJData();
    }

    public static void callHideSoftInputMethod(PbZQTradeBuyFragment fragment, EditText text) {
        fragment.hideSoftInputMethod(text);
    }

    public static void callUpdateTrendView(PbZQTradeBuyFragment fragment) {
        fragment.updateTrendView();
    }

    public static Activity accessActivity13(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static int[] getViewIds(PbZQTradeBuyFragment fragment) {
        return fragment.viewIds;
    }

    public static int getLastRequestId(PbZQTradeBuyFragment fragment) {
        return fragment.lastRequestId;
    }

    public static int callGetSelectedAccountIndex(PbZQTradeBuyFragment fragment) {
        return fragment.getSelectedAccountIndex();
    }

    public static View.OnClickListener getSjClickListener(PbZQTradeBuyFragment fragment) {
        return fragment.sjClickListener;
    }

    public static boolean isFirstShow(PbZQTradeBuyFragment fragment) {
        return fragment.firstShow;
    }

    public static int setLastRequestId(PbZQTradeBuyFragment fragment, int i) {
        fragment.lastRequestId = i;
        return i;
    }

    public static boolean setFirstShow(PbZQTradeBuyFragment fragment, boolean z) {
        fragment.firstShow = z;
        return z;
    }

    public static PbZQTradeSearchAdapter getSearchAdapter(PbZQTradeBuyFragment fragment) {
        return fragment.searchAdapter;
    }

    public static void callShowMessage(PbZQTradeBuyFragment fragment, String s) {
        fragment.showMessage(s);
    }

    public static PbZQTradeSearchAdapter getHistoryAdapter(PbZQTradeBuyFragment fragment) {
        return fragment.historyAdapter;
    }

    public static ImageView getClearCodeImage(PbZQTradeBuyFragment fragment) {
        return fragment.clearCodeImage;
    }

    public static ArrayList getSearchItems(PbZQTradeBuyFragment fragment) {
        return fragment.searchItems;
    }

    public static Activity accessActivity14(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void callSelectCode(PbZQTradeBuyFragment fragment, PbCodeInfo info) {
        fragment.selectCode(info);
    }

    /**
     * 加载搜索历史记录
     * @return
     */

    public final int loadSearchHistory()
    {
        if (historyItems == null)
        {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        // The list is cleared every time, so calling this again replaces the earlier contents
        // instead of appending.
        historyItems.clear();

        PbFileService systemService = new PbFileService(mActivity.getApplicationContext());
        // The buffer is one byte larger than the file size, so it is never zero-length, even for
        // an empty or missing file.
        byte[] byteDatas = new byte[systemService.getFileSize("pb_zq_searchhistory.dat") + 1];
        int iReadRet = systemService.readFile("pb_zq_searchhistory.dat", byteDatas);
        if (iReadRet == -1)
        {
            // The null end element is added on failure too, so callers always find at least one
            // element.
            historyItems.add(null);
            return -1;
        }
        PbStockSearchDataItem stockSearchDataItem = null;
        int byteOffset = 0;
        // File layout: a 2-byte count, then for each record: market (short), code, extcode and
        // name (each a short length followed by that many bytes), then groupFlag (short).
        short dataCount = PbByteBuffer.getShort(byteDatas, byteOffset);
        byteOffset += 2;
        // Each record is read to the end even when it is filtered out, because byteOffset has to
        // move past it to reach the next record.
        for ( int i = 0; i < dataCount; i++){
            stockSearchDataItem = new PbStockSearchDataItem();
            short market = PbByteBuffer.getShort(byteDatas, byteOffset);
            stockSearchDataItem.market = market;
            byteOffset += 2;

            // codeSize is reused as the length of each string in turn (code, extcode, then name).
            // It must be read again before each string.
            short codeSize = PbByteBuffer.getShort(byteDatas, byteOffset);
            byteOffset += 2;
            byte[] nameBytes = new byte[codeSize];
            PbByteBuffer.getBytes(byteDatas, byteOffset, nameBytes, 0, codeSize);
            stockSearchDataItem.code = decodeUtf8(nameBytes);
            byteOffset += codeSize;

            codeSize = PbByteBuffer.getShort(byteDatas, byteOffset);
            byteOffset += 2;
            byte[] extCodeBytes = new byte[codeSize];
            PbByteBuffer.getBytes(byteDatas, byteOffset, extCodeBytes, 0, codeSize);
            stockSearchDataItem.extcode = decodeUtf8(extCodeBytes);
            byteOffset += codeSize;

            codeSize = PbByteBuffer.getShort(byteDatas, byteOffset);
            byteOffset += 2;
            byte[] nameBytes_utf8 = new byte[codeSize];
            PbByteBuffer.getBytes(byteDatas, byteOffset, nameBytes_utf8, 0, codeSize);
            stockSearchDataItem.name =  decodeUtf8(nameBytes_utf8);
            byteOffset += codeSize;

            short groupFlag = PbByteBuffer.getShort(byteDatas, byteOffset);
            stockSearchDataItem.groupFlag = groupFlag;
            byteOffset += 2;

            // Records that do not pass isStockZQ are skipped, and their bytes are still consumed.
            if (PbDataTools.isStockZQ(market,  groupFlag) == true)
            {
                historyItems.add(stockSearchDataItem);
            }
        }
        // A null element marks the end of the list, and callers must allow for it.
        historyItems.add(null);
        return 0;
    }

}
