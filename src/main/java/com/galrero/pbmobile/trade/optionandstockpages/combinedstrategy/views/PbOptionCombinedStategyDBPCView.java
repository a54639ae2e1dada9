/*
 * Drives the form for a buy-to-close order on one leg of a combined option strategy position.
 * setViewsWithJData takes a position row as JSON and fills the account and strategy labels. It
 * lists the legs that qualify, selects the first one as currentRecord, subscribes to its quotes
 * and pre-fills the quantity. The user sets the price through a custom keypad, a price-mode popup
 * or step buttons, and these share priceMode, isChaoYiMode and mbFok. confirmOrder, optionally
 * after a confirmation dialog, leads to requestWT, which sends one request or several split
 * requests from a worker thread. onDataAllReturn matches the replies by request id to close the
 * progress dialog and report errors. getView must run before any other method, and setHandler
 * before the price popup is opened or a timeout is expected.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferenceMessageHelper;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeDBPCRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

/**
 * Acts both as the click listener for its own form controls and as the receiver of quote and trade
 * replies through ReferenceHandlerInterface.
 */
public class PbOptionCombinedStategyDBPCView implements View.OnClickListener, ReferenceHandlerInterface {

    /**
     * getOrderPrice returns this when over-price mode is on but the quote field it needs is null,
     * empty or "----".
     */
    public static final String DEFAULT_PRICE_STR = "0";
    /**
     * Only modes 0 to 2 allow over-price entry; -1 means a typed price, and the larger values that
     * come from the popup tables are market order types handled by getSubmitType.
     */
    public static final int PRICE_MODE_DSJ = 0; // 价格模式 对手价
    public static final int PRICE_MODE_ZXJ = 1; // 价格模式 最新价
    public static final int PRICE_MODE_GDJ = 2; // 价格模式 挂单价

    /**
     * Milliseconds the worker sleeps after each split request, also added once per chunk to the
     * progress timeout; for example 3 chunks extend the timeout by 600 ms.
     */
    public static final int CHAIDAN_INTERVAL = 200;

    public Activity activity;
    public Context context;
    public EditText priceEdit;
    public EditText quantityEdit;

    public View rootView;
    public TextView accountCodeView;
    public TextView strategyNameView; // 策略
    public TextView contractView; // 合约
    public TextView positionTypeView; // 持仓类别
    public TextView availableQtyView; // 可用数量
    public PopupWindow contractPopup; // ListView显示
    public ListView contractListView; // popup的ListView
    /**
     * Passed as the third argument to getHYName for both legs in setViewsWithJData.
     */
    public ArrayList nameList = new ArrayList();
    /**
     * Passed unchanged as the second and third arguments of every Request_WTDBPC call; nothing in
     * this class assigns either field.
     */
    public int wtGroup;
    public int wtSubGroup;

    /**
     * Set by confirmOrder through getOrderPrice('0') and read later by requestWT, so requestWT
     * depends on confirmOrder having run first.
     */
    public String orderPriceText;
    public String leftContractName;
    public String rightContractName;

    /**
     * Position row given to setViewsWithJData; getStep reads its keys, and the confirm button is
     * refused with a toast while this is null.
     */
    public JSONObject orderData;
    /**
     * Reset by confirmOrder to '0' before each order, with openCloseFlag set to '1'; both are
     * copied into every request.
     */
    public char buySellFlag;
    public char openCloseFlag; // 开仓标志
    /**
     * Legs that pass isContractYW, holding zero, one or two names; each adapter built by
     * createContractPopup keeps a reference to this same list.
     */
    public ArrayList<String> contractNames = new ArrayList<String>();

    public PbQqSJPopWindow priceModePopup; // 价格方式
    public PbQQCodePriceKeyBoard priceKeyBoard;

    /**
     * Quote record of the selected leg; price stepping, price lookup and confirmation all return
     * early when it is null.
     */
    public PbStockRecord currentRecord = null;
    public int quantityStep = 1;
    /**
     * One step at the fourth decimal, matching the 4 places returned by getDecimalDigits.
     */
    public float priceStep = 0.0001f;

    public PbOptionRequestUtils requestUtils;
    public RelativeLayout contractMoreLayout;
    public RelativeLayout priceMoreLayout;
    public Button confirmButton;

    public LinearLayout numberAddLayout;
    public LinearLayout numberSubtractLayout;
    public LinearLayout priceAddLayout;
    public LinearLayout priceSubtractLayout;
    public ImageView fokImage;

    /**
     * Request id of the most recent unsplit order, compared against replies in onDataAllReturn;
     * resetViews sets it to -1.
     */
    public int mRequestCode;

    public PbAlertDialog orderConfirmDialog;

    public PbAlertDialog messageDialog;

    public Handler handler = null;
    /**
     * -1 means the edit box holds a typed price; 0 to 2 derive the price from quote fields; other
     * values come from the popup mode tables.
     */
    public int priceMode = -1; // 价格模式
    /**
     * Chosen in setPriceEditContent: 3 for markets 1021 and 1091, 2 for any other market, and it
     * selects which label and mode tables are searched.
     */
    public int marketPriceType = 3;// 报价方式

    /**
     * setPriceMode always clears this flag, so callers that must keep it save it before the call
     * and restore it after.
     */
    public boolean isChaoYiMode = false; // 超价输入模式

    public boolean mbFok = false; // Fok选择状态

    /**
     * Ids of the split requests still waiting for a reply; the worker adds ids as it sends and
     * onDataAllReturn removes them as replies arrive.
     */
    public ArrayList<Integer> mWTRequestCodeArray = new ArrayList<>();// 委托时，委托请求序号

    /**
     * Checked before each chunk in sendSplitOrders; a failed split reply sets it to false so no
     * further chunks go out.
     */
    public boolean sendingEnabled = true;

    /**
     * False from showProgress until a final reply arrives; the timeout task sends a timeout
     * message only when this is still false.
     */
    public boolean orderIdle = true;

    /**
     * A single thread, so the chunks of one batch are sent one after another and a later batch
     * waits for the earlier loop to end.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    public Dialog progressDialog;

    public Timer progressTimer = null;

    /**
     * Builds the form once and caches it; later calls only refresh activity and context and reset
     * the texts, keeping listeners and the keypad bound to the first views.
     */
    public View getView(Context context) {
        this.activity = (Activity) context;
        this.context = context;

        // A cached view means a repeat open; resetViews puts placeholders back instead of
        // inflating a second layout.
        if (rootView != null) {
            resetViews();
            return rootView;
        }

        rootView = View.inflate(context, R.layout.pb_option_strategy_dbpc_view, null);

        accountCodeView = (TextView) rootView.findViewById(R.id.pb_option_combine_dbpc_zhbh);
        strategyNameView = (TextView) rootView.findViewById(R.id.pb_option_combine_dbpc_clmc);
        contractView = (TextView) rootView.findViewById(R.id.pb_option_combine_dbpc_contract);

        positionTypeView = (TextView) rootView.findViewById(R.id.pb_option_combine_dbpc_cclb);
        availableQtyView = (TextView) rootView.findViewById(R.id.pb_option_combine_dbpc_kysl);

        priceEdit = (EditText) rootView.findViewById(R.id.pb_option_combine_dbpc_price);
        quantityEdit = (EditText) rootView.findViewById(R.id.pb_option_combine_dbpc_num);

        contractMoreLayout = (RelativeLayout) rootView.findViewById(R.id.pb_option_combine_dbpc_contract_more);
        priceMoreLayout = (RelativeLayout) rootView.findViewById(R.id.pb_option_combine_dbpc_price_more);

        confirmButton = (Button) rootView.findViewById(R.id.pb_option_combine_dbpc_btn);
        confirmButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));

        numberAddLayout = (LinearLayout) rootView.findViewById(R.id.number_add);
        numberSubtractLayout = (LinearLayout) rootView.findViewById(R.id.number_subtract);
        priceAddLayout = (LinearLayout) rootView.findViewById(R.id.price_add);
        priceSubtractLayout = (LinearLayout) rootView.findViewById(R.id.price_subtract);

        fokImage = (ImageView) rootView.findViewById(R.id.pb_dbpc_order_fok);

        // Needed later by requestHqPush to subscribe quotes for the selected leg.
        requestUtils = PbOptionRequestUtils.createWith(activity);

        // These run after every findViewById above because each of them dereferences the views
        // found there.
        initColors();
        bindClickListeners();
        setupPriceInput();

        return rootView;
    }

    /**
     * Replaces the system keyboard with the custom price keypad, which is created once and reused
     * on each tap of the price box.
     */
    public final void setupPriceInput() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        if (priceKeyBoard == null)
            priceKeyBoard = new PbQQCodePriceKeyBoard(activity, false, mClickListener, priceEdit);
        // Returning false lets the EditText still handle the touch itself, so focus and the cursor
        // behave normally under the custom keypad.
        priceEdit.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // TYPE_NULL stops the system soft keyboard from opening over the custom keypad.
                priceEdit.setInputType(InputType.TYPE_NULL);
                hideSoftInputMethod(priceEdit);
                priceKeyBoard.ResetKeyboard(priceEdit);
                // 解决ResetKeyboard 会重置priceMode的问题
                if (priceMode >= 0 && priceMode <= 2) {
                    // setPriceMode clears isChaoYiMode, so the flag is saved and put back to keep
                    // an active over-price choice across the keypad reset.
                    boolean tmpIsChaoYi = isChaoYiMode;
                    setPriceMode(priceMode);
                    isChaoYiMode = tmpIsChaoYi;
                }
                priceKeyBoard.setOutsideTouchable(true);
                priceKeyBoard.setFocusable(false);
                priceKeyBoard.showAtLocation((View) rootView.findViewById(R.id.pb_option_combine_dbpc_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
            return false;
        });
    }

    /**
     * Builds a new popup on each call, as wide as the screen, listing contractNames; with an empty
     * list no adapter is set and the list shows nothing.
     */
    public final void createContractPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager wm = activity.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        contractPopup = new PopupWindow(contentView, point.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        contractPopup.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_7_1")));
        contractPopup.setFocusable(true);

        contractListView = (ListView) contentView.findViewById(R.id.lv_trade_login_popwindow);
        if (contractNames != null && contractNames.size() > 0) {
            PbOptionCombinedStategyDBPCView.AccountNameAdapter adapter = new PbOptionCombinedStategyDBPCView.AccountNameAdapter(activity, contractNames);
            contractListView.setAdapter(adapter);
        }
        contractListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedContract = contractNames.get(position);
                contractView.setText(selectedContract);
                // Reloads the default price mode before currentRecord is switched to the chosen
                // leg.
                initPriceAndVolume();
                if (orderData != null) {
                    // Picks leg 0 or leg 1 by matching the chosen name; when both legs have the
                    // same name, leg 0 is taken.
                    if (TextUtils.equals(selectedContract, leftContractName)) {
                        currentRecord = PbOptionCombinedStrategyUtils.getHYStockRecord(orderData, 0);
                    } else if (TextUtils.equals(selectedContract, rightContractName)) {
                        currentRecord = PbOptionCombinedStrategyUtils.getHYStockRecord(orderData, 1);
                    }
                    // Subscribes quotes for the chosen leg so the quote fields used for pricing
                    // come from that leg.
                    requestHqPush();
                }

                if (contractPopup != null)
                    contractPopup.dismiss();
            }
        });
    }

    /**
     * All seven controls share onClick, which dispatches on the view id.
     */
    public final void bindClickListeners() {
        contractMoreLayout.setOnClickListener(this);
        priceMoreLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        numberAddLayout.setOnClickListener(this);
        numberSubtractLayout.setOnClickListener(this);
        priceAddLayout.setOnClickListener(this);
        priceSubtractLayout.setOnClickListener(this);
    }

    /**
     * Applies theme colors to the root, the labels, the two inputs and the four step buttons,
     * which are drawn as rounded rectangles.
     */
    public final void initColors() {

        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        applyTextColor(accountCodeView, strategyNameView,
                contractView, availableQtyView);


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_option_combine_dbpc_cclb, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_option_combine_dbpc_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_option_combine_dbpc_price, "c_1_6");
        numberAddLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        numberSubtractLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        priceAddLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        priceSubtractLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.pb_option_combine_dbpc_contract_more) {
            // While the list is showing a second tap is ignored; otherwise the popup is rebuilt so
            // it reflects the current contractNames.
            if (contractPopup != null && contractPopup.isShowing())
                return;
            createContractPopup();
            contractPopup.showAsDropDown(contractView);
        } else if (id == R.id.pb_option_combine_dbpc_price_more) {

            // The popup keeps the handler it was created with, so a handler set later through
            // setHandler does not reach an existing popup.
            if (priceModePopup == null) priceModePopup = new PbQqSJPopWindow(activity, this, 1021, handler, true);
            priceModePopup.setOutsideTouchable(true);
            priceModePopup.setFocusable(false);
            priceModePopup.resetMarket(1021);
            priceModePopup.showAsDropDown(priceMoreLayout, 0, 0);


        } else if (id == R.id.pb_option_combine_dbpc_btn) {

            // Without a position row there is no leg to close, so the order is refused before
            // confirmOrder runs.
            if(orderData == null)
            {
                Toast.makeText(context,"参数有误",Toast.LENGTH_SHORT).show();
                return;
            }

            confirmOrder();


        }else if (id == R.id.number_add) {
            // With no eligible leg the step buttons do nothing; an empty box is also left
            // unchanged because the update sits inside the length check.
            if (contractNames.size() == 0) return;

            String qtyText = quantityEdit.getText().toString();
            int quantity = 0;
            if (qtyText.length() > 0) {
                try {
                    quantity = Integer.parseInt(qtyText);
                } catch (Exception e) {
                    // If the text is not an int, it is parsed as a double and truncated. If it is
                    // neither, for example "--" after resetViews, it counts as 0.
                    try {
                        double v = Double.parseDouble(qtyText);
                        quantity = (int) v;
                    } catch (Exception e2) {
                        quantity = 0;
                    }
                }

                // Guards against int overflow: counts at or above Integer.MAX_VALUE minus the step
                // wrap to 0 instead. For example, "12" becomes 13 and "12.7" becomes 13 after
                // truncation.
                if (quantity < Integer.MAX_VALUE - quantityStep)
                    quantity += quantityStep;
                else
                    quantity = 0;

                quantityEdit.setText(String.valueOf(quantity));
            }
        } else if (id == R.id.number_subtract) {
            if (contractNames.size() == 0) return;

            String qtyText = quantityEdit.getText().toString();
            int quantity = 0;
            if (qtyText.length() > 0) {
                try {
                    quantity = Integer.parseInt(qtyText);
                } catch (Exception e) {
                    try {
                        double v = Double.parseDouble(qtyText);
                        quantity = (int) v;
                    } catch (Exception e2) {
                        quantity = 0;
                    }
                }

                // A negative count is forced to "0"; otherwise the step is subtracted and the
                // result clamped at zero, so "3" becomes 2 and "0" stays 0.
                if (quantity < 0)
                    quantityEdit.setText("0");
                else {
                    quantity -= quantityStep;
                    if (quantity < 0)
                        quantity = 0;
                    quantityEdit.setText(String.valueOf(quantity));
                }
            }
        } else if (id == R.id.price_subtract) {
            // In a quote-based or over-price mode the base price comes from getAdjustedPrice;
            // getAdjustedPrice ignores its first argument, and isAdd sets the direction.
            if (currentRecord == null) return;

            String priceText;
            if (priceMode != -1 || isChaoYiMode) {
                priceText = getAdjustedPrice('0', false);
                // An empty base means the quote fields were empty, or the mode is a market type
                // that getAdjustedPrice leaves blank.
                if (priceText.isEmpty()) {
                    Toast.makeText(activity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                priceText = priceEdit.getText().toString();
            }

            // Moves the base by priceStep downward and formats it to getDecimalDigits places.
            priceText = PbViewTools.getPriceByStep(priceText, priceStep, false, getDecimalDigits());
            priceEdit.setText(priceText);

            // 超价加减视为用户自定义行为，价格模式置为不定价
            priceMode = -1;
            // Setting -1 also clears over-price mode, so from now on the stepped number is treated
            // as a typed price.
            setPriceMode(priceMode);

            updateOrderPriceBtn();
        } else if (id == R.id.price_add) {
            if (currentRecord == null) return;

            String priceText;
            if (priceMode != -1 || isChaoYiMode) {
                // Mirror of the subtract branch with isAdd true, so the base is taken from field
                // 73 first instead of field 72.
                priceText = getAdjustedPrice('1', true);
                if (priceText.isEmpty()) {
                    Toast.makeText(activity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                priceText = priceEdit.getText().toString();
            }

            priceText = PbViewTools.getPriceByStep(priceText, priceStep, true, getDecimalDigits());
            priceEdit.setText(priceText);

            // 超价加减视为用户自定义行为，价格模式置为不定价
            priceMode = -1;
            setPriceMode(priceMode);
        }
    }

    /**
     * True for a typed price, the three quote-based modes or over-price mode, and false for any
     * market order type.
     */
    public final boolean isPriceEditable() {
        return (priceMode == -1 || priceMode == PRICE_MODE_DSJ || priceMode == PRICE_MODE_ZXJ || priceMode == PRICE_MODE_GDJ || isChaoYiMode);
    }

    /**
     * Checks the record and the trade connection, fixes the flags, derives the price and then
     * either sends at once or asks for confirmation, depending on a user setting.
     */
    public final void confirmOrder() {
        if(currentRecord == null || currentRecord.OptionRecord == null){
            return;
        }

        if (PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false) == false) {
            Toast.makeText(activity, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        String quantityText = quantityEdit.getText().toString();
        String priceText = priceEdit.getText().toString();

        buySellFlag = '0';
        openCloseFlag = '1';

        // With argument '0', opponent mode reads field 73, hanging mode reads field 72, and
        // over-price mode moves those values one step up.
        orderPriceText = getOrderPrice('0');

        String orderType = "";
        // Builds only the order-type text shown in the dialog; the matching submit code is derived
        // separately by getSubmitType.
        switch (priceMode)
        {
            case 5:
                orderType = "市价剩余转限价(市价)";
                break;
            case 6:
                orderType = "市价剩余撤销(市价)";
                break;
            case 7:
                orderType = "全额成交或撤销(市价)";
                break;
            case 15:
                orderType = "对手方最优(市价)";
                break;
            case 16:
                orderType = "本方最优(市价)";
                break;
            case 17:
                orderType = "即时成交剩余撤销(市价)";
                break;
            case 18:
                orderType = "最优五档即时成交剩余撤销(市价)";
                break;
            case 19:
                orderType = "全额成交或撤销(市价)";
                break;
            default:
                if (mbFok) {
                    orderType = String.format("%s FOK(限价)", orderPriceText);
                }else {
                    orderType = orderPriceText + "(限价)";
                }
                break;
        }

        // When the confirm-before-order setting is off (it defaults to on), the order is sent
        // without a dialog.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            requestWT();
        } else {

            // One dialog is created lazily and reused; clear() drops the previous contents before
            // they are filled again.
            if (orderConfirmDialog == null)
                orderConfirmDialog = new PbAlertDialog(activity).builder();
            orderConfirmDialog.clear();
            orderConfirmDialog.setTitle("委托确认")
                    .setOptionInfo(currentRecord.ContractName, currentRecord.OptionRecord.ContractID, orderType, quantityText, "买入平仓")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认买入平仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestWT();
                        }
                    })
                    .setNegativeButton("取消",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();

        }
    }

    /**
     * Maps market order modes to the submit-type code; FOK is applied only when no market mode
     * matched, and '0' stands for a plain limit order.
     */
    public final char getSubmitType() {
        char sjlx = '0';
        if (priceMode == 5)
            sjlx = 'o';// 市价剩余转限价
        else if (priceMode == 6)
            sjlx = 'p';// 市价剩余撤销
        else if (priceMode == 7)
            sjlx = 'r';// 市价全额成交或撤销
        else if (priceMode == 15)
            sjlx = 's';// 市价对手方最优
        else if (priceMode == 16)
            sjlx = 't';// 市价本方最优
        else if (priceMode == 17)
            sjlx = 'u';// 市价即时成交剩余撤销
        else if (priceMode == 18)
            sjlx = 'v';// 市价最优五档即时成交剩余撤销
        else if (priceMode == 19)
            sjlx = 'w';// 市价全额成交或撤销
        else if (mbFok)
            sjlx = 'q';// 限价FOK
        return sjlx;
    }

    /**
     * Translates the quote market to the trade market, looks up the account and seat for it and
     * takes the strategy code from key "781" before sending.
     */
    public void requestWT() {
        PbStockRecord stockRecord = currentRecord;
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);

        String gddm = "";
        String Xwh = "";
        gddm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        Xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);

        String zhbh = getStep("781");
        String quantityText = quantityEdit.getText().toString();
        int quantity = PbSTD.StringToInt(quantityText);

        char sjlx = getSubmitType();
        // A positive split size smaller than the quantity turns the order into a batch; for
        // example size 10 and quantity 25 give chunks of 10, 10 and 5.
        int cdNum = PbOptionTradeUtils.getCdNum(sjlx);
        if (cdNum > 0 && cdNum < quantity) {
            if(mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<>();
            }

            // Emptied so onWtRequestsFinished counts only the replies of this batch.
            mWTRequestCodeArray.clear();

            // Captures every order field on the calling thread, so the worker loop reads only this
            // record plus the two group fields.
            PbTradeDBPCRecord tradeDBPCRecord = new PbTradeDBPCRecord();
            tradeDBPCRecord.mMarketCode = tradeMarket;
            tradeDBPCRecord.mStockCode = currentRecord.ContractID;
            tradeDBPCRecord.mMMLB = buySellFlag;
            tradeDBPCRecord.mKPBZ = openCloseFlag;
            tradeDBPCRecord.mWTPrice = orderPriceText;
            tradeDBPCRecord.mGDZH = gddm;
            tradeDBPCRecord.mXWH = Xwh;
            tradeDBPCRecord.mBDFlag = 0;
            tradeDBPCRecord.mSJType = sjlx;
            tradeDBPCRecord.mTBBZ = "1";
            tradeDBPCRecord.ZHBH = zhbh;

            // Integer division gives 2 for the 25-by-10 example, and showProgress uses it to
            // lengthen the timeout.
            int count = quantity / cdNum;
            showProgress(count, false);
            startSendingOrders(mWTRequestCodeArray, quantity , cdNum, tradeDBPCRecord);
            return;
        }

        // Single request path: the returned id is kept so that onDataAllReturn can recognise its
        // reply in the first branch.
        mRequestCode = PbJYDataManager.getInstance().Request_WTDBPC

                (-1
                        , wtGroup
                        , wtSubGroup
                        , tradeMarket
                        , currentRecord.ContractID
                        , buySellFlag
                        , openCloseFlag
                        , quantityText
                        , orderPriceText
                        , gddm
                        , Xwh
                        , 0
                        , sjlx
                        , ""       // 备注信息
                        , "1"        // 投保标志
                        , zhbh);    // 组合编号

        // A count of 0 means the timeout is the configured trade timeout alone.
        showProgress(0,false);
    }

    /**
     * Puts placeholders back when the cached view is reopened; the "--" quantity counts as 0 for
     * the step buttons.
     */
    public final void resetViews() {
        positionTypeView.setText("--");
        accountCodeView.setText("--");
        strategyNameView.setText("--");
        contractView.setText("--");
        availableQtyView.setText("--");
        quantityEdit.setText("--");
        priceEdit.setText("对手价");

        // Clearing the id stops a reply to an earlier single order from matching the first branch
        // of onDataAllReturn.
        mRequestCode = -1;
    }

    public final void applyTextColor(TextView... views) {
        for (TextView view : views) {
            view.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    /**
     * Used by the price popup created later, by the progress timeout and by the delayed sync after
     * split orders.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Closes the price keypad and the price-mode popup if they are showing.
     */
    public void setPopWindowDiss() {
        if (priceKeyBoard != null && priceKeyBoard.isShowing())
            priceKeyBoard.dismiss();

        if (priceModePopup != null && priceModePopup.isShowing())
            priceModePopup.dismiss();
    }

    /**
     * 设定市价方式
     *
     * @param mode 市价方式
     */
    public final void setPriceMode(int mode) {
        this.priceMode = mode;
        if (mode > -1 && mode < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        isChaoYiMode = false;
    }

    /**
     * 设置报价文本，模式
     *
     * @param strType 报价方式
     */
    public void setPriceEditContent(String strType) {
        if (currentRecord != null) {
            // With no record selected, marketPriceType keeps its previous value, which is 3 at the
            // start.
            switch (currentRecord.MarketID) {
                case 1021:
                case 1091:
                    marketPriceType = 3;
                    break;
                default:
                    marketPriceType = 2;
                    break;
            }
        }

        if (marketPriceType == 3) {
            int tmpIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, strType);
            if (strType.isEmpty() || tmpIndex < 0) {
                priceMode = -1;
            } else {
                priceMode = PbQqSJPopWindow.sKjbjModeSZ[tmpIndex];
            }
        } else {
            int tmpIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, strType);
            if (strType.isEmpty() || tmpIndex < 0) {
                priceMode = -1;
            } else {
                priceMode = PbQqSJPopWindow.sKjbjModeSH[tmpIndex];
            }
        }

        // In over-price mode the label is always taken from the SH table at priceMode, and its
        // last character is replaced with the over-price suffix.
        if (isChaoYiMode) {
            strType = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
            strType = strType.substring(0, strType.length() - 1) + activity.getResources().getString(R.string.IDS_ChaoYi);
        }
        priceEdit.setText(strType);
        // 市价隐藏Fok选择
        if (priceMode != -1 && priceMode != PRICE_MODE_DSJ && priceMode != PRICE_MODE_ZXJ
                && priceMode != PRICE_MODE_GDJ && !isChaoYiMode) {
            mbFok = false;
            updateFokState(mbFok);

            if (priceKeyBoard != null) priceKeyBoard.setFoKEnabled(false);

            priceAddLayout.setEnabled(false);
            priceSubtractLayout.setEnabled(false);
        } else {
            if (priceModePopup != null) {
                priceModePopup.setCurrentSelected(0);
                if (priceModePopup.isShowing())
                    priceModePopup.dismiss();
            }
            if (priceKeyBoard != null) priceKeyBoard.setFoKEnabled(true);

            priceAddLayout.setEnabled(true);
            priceSubtractLayout.setEnabled(true);
        }
    }

    /**
     * Keeps the cursor at the end after every change and empties the optional clear label once the
     * text is empty; setupPriceInput passes null for that label.
     */
    public class TradeTextWatcher implements TextWatcher {
        public EditText editText;
        public TextView clearText;

        public TradeTextWatcher(EditText editText, TextView clear) {
            this.editText = editText;
            clearText = clear;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            editText.setSelection(len);
            if (len == 0) {
                if (clearText != null)
                    clearText.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * 获取委托价格
     *
     * @param tradeLongShort 委托多空 0多 1空
     * @return 委托价格
     */
    public final String getOrderPrice(char tradeLongShort) {
        if (currentRecord == null) return "";

        String price = "";
        if (priceMode != -1 || isChaoYiMode) {
            // Over-price mode takes the side's quote, moves it one step down for '1' and up
            // otherwise, and returns "0" when the field is null, empty or "----".
            if (isChaoYiMode) {
                switch (priceMode) {
                    case PRICE_MODE_DSJ:
                        if (tradeLongShort == '1') {
                            price = PbViewTools.getStringByFieldID(currentRecord, 72);
                            if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                                return DEFAULT_PRICE_STR;

                            price = PbViewTools.getPriceByStep(price, priceStep, false, getDecimalDigits());
                        } else {
                            price = PbViewTools.getStringByFieldID(currentRecord, 73);
                            if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                                return DEFAULT_PRICE_STR;

                            price = PbViewTools.getPriceByStep(price, priceStep, true, getDecimalDigits());
                        }
                        break;
                    case PRICE_MODE_ZXJ:
                        if (tradeLongShort == '1') {
                            price = PbViewTools.getStringByFieldID(currentRecord, 5);
                            if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                                return DEFAULT_PRICE_STR;

                            price = PbViewTools.getPriceByStep(price, priceStep, false, getDecimalDigits());
                        } else {
                            price = PbViewTools.getStringByFieldID(currentRecord, 5);
                            if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                                return DEFAULT_PRICE_STR;

                            price = PbViewTools.getPriceByStep(price, priceStep, true, getDecimalDigits());
                        }
                        break;
                    case PRICE_MODE_GDJ:
                        if (tradeLongShort == '1') {
                            price = PbViewTools.getStringByFieldID(currentRecord, 73);
                            if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                                return DEFAULT_PRICE_STR;

                            price = PbViewTools.getPriceByStep(price, priceStep, false, getDecimalDigits());
                        } else {
                            price = PbViewTools.getStringByFieldID(currentRecord, 72);
                            if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                                return DEFAULT_PRICE_STR;

                            price = PbViewTools.getPriceByStep(price, priceStep, true, getDecimalDigits());
                        }
                        break;
                }
            } else {
                // Plain quote modes return the field as read, with no step and no fallback; modes
                // 3 and 4 read fields 70 and 71.
                switch (priceMode) {
                    case PRICE_MODE_DSJ:
                        if (tradeLongShort == '1') {
                            price = PbViewTools.getStringByFieldID(currentRecord, 72);
                        } else {
                            price = PbViewTools.getStringByFieldID(currentRecord, 73);
                        }
                        break;
                    case PRICE_MODE_ZXJ:
                        price = PbViewTools.getStringByFieldID(currentRecord, 5);
                        break;
                    case PRICE_MODE_GDJ:
                        if (tradeLongShort == '1') {
                            price = PbViewTools.getStringByFieldID(currentRecord, 73);
                        } else {
                            price = PbViewTools.getStringByFieldID(currentRecord, 72);
                        }
                        break;
                    case 3:
                        price = PbViewTools.getStringByFieldID(currentRecord, 70);
                        break;
                    case 4:
                        price = PbViewTools.getStringByFieldID(currentRecord, 71);
                        break;
                    default:
                        price = activity.getApplicationContext().getResources().getString(R.string.IDS_QQ_ShiJia);
                        break;
                }
            }
        } else {
            price = priceEdit.getText().toString();
        }

        return price;
    }

    /**
     * 获取加减好的报价文本
     *
     * @param tradeLongShort 委托多空
     * @param isAdd          是否是增加
     * @return 加减后的报价文本
     */
    public final String getAdjustedPrice(char tradeLongShort, Boolean isAdd) {
        if (currentRecord == null) return "";

        String price = "";
        if (priceMode != -1 || isChaoYiMode) {
            // In over-price mode the quote has already moved one step here, and the caller steps
            // once more, so the shown price ends two steps from the quote.
            if (isChaoYiMode) {
                switch (priceMode) {
                    case PRICE_MODE_DSJ:
                        if (isAdd) {
                            price = PbViewTools.getStringByFieldID(currentRecord, 73);
                            if (price.isEmpty()) {
                                price = PbViewTools.getStringByFieldID(currentRecord, 72);
                            }
                            price = PbViewTools.getPriceByStep(price, priceStep, true, getDecimalDigits());
                        } else {
                            price = PbViewTools.getStringByFieldID(currentRecord, 72);
                            if (price.isEmpty()) {
                                price = PbViewTools.getStringByFieldID(currentRecord, 73);
                            }
                            price = PbViewTools.getPriceByStep(price, priceStep, false, getDecimalDigits());
                        }
                        break;
                    case PRICE_MODE_ZXJ:
                        price = PbViewTools.getStringByFieldID(currentRecord, 5);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(currentRecord, 73);
                        }
                        if (isAdd) {
                            price = PbViewTools.getPriceByStep(price, priceStep, true, getDecimalDigits());
                        } else {
                            price = PbViewTools.getPriceByStep(price, priceStep, false, getDecimalDigits());
                        }
                        break;
                    case PRICE_MODE_GDJ:
                        if (isAdd) {
                            price = PbViewTools.getStringByFieldID(currentRecord, 73);
                            if (price.isEmpty()) {
                                price = PbViewTools.getStringByFieldID(currentRecord, 72);
                            }
                            price = PbViewTools.getPriceByStep(price, priceStep, true, getDecimalDigits());
                        } else {
                            price = PbViewTools.getStringByFieldID(currentRecord, 72);
                            if (price.isEmpty()) {
                                price = PbViewTools.getStringByFieldID(currentRecord, 73);
                            }
                            price = PbViewTools.getPriceByStep(price, priceStep, false, getDecimalDigits());
                        }
                        break;
                }
            } else {
                // Plain modes return the raw field, and the caller applies the single step; market
                // modes other than 3 and 4 leave the result empty.
                switch (priceMode) {
                    case PRICE_MODE_DSJ:
                        priceEdit.getText().toString();
                        if (isAdd) {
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
                        break;
                    case PRICE_MODE_ZXJ:
                        price = PbViewTools.getStringByFieldID(currentRecord, 5);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(currentRecord, 73);
                        }
                        break;
                    case PRICE_MODE_GDJ:
                        priceEdit.getText().toString();
                        if (isAdd) {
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
                        break;
                    case 3:
                        price = PbViewTools.getStringByFieldID(currentRecord, 70);
                        break;
                    case 4:
                        price = PbViewTools.getStringByFieldID(currentRecord, 71);
                        break;
                }
            }
        } else {
            price = priceEdit.getText().toString();
        }

        return price;
    }

    /**
     * A fixed four decimal places, used in every step and format call and consistent with
     * priceStep.
     */
    public final short getDecimalDigits() {
        return 4;
    }


    /**
     * Reads a key from orderData as a trimmed string, or "" when the key is absent; it requires
     * orderData to be set.
     */
    public String getStep(String key) {
        String dw = orderData.getAsString(key);
        if (dw != null) {
            return dw.trim();
        }
        return "";
    }

    /**
     * Restores the saved default price mode and over-price flag; the saved mode is used as an
     * index into the label table, so it must be valid there.
     */
    public void initPriceAndVolume() {

        priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", PRICE_MODE_DSJ);
        isChaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        updateOrderPriceBtn();

    }

    /**
     * A leg qualifies when key "125" is "1"; otherwise its side key ("766" left, "770" right),
     * filled from getEmptyStepFromQDList when empty, must not be "0".
     */
    public boolean isContractYW(JSONObject cdlb, boolean isLeft) {

        boolean isBDZ = "1".equals(cdlb.getAsString("125"));
        String qd = "";
        if(isLeft){
            qd = cdlb.getAsString("766");
        } else {
            qd = cdlb.getAsString("770");
        }
        if(TextUtils.isEmpty(qd)){
            qd = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList(isLeft ? "766" : "770", cdlb.getAsString("757"));
        }
        if(isBDZ){
            return true;
        }
        if (TextUtils.equals(qd, "0")) {
            return false;
        }
        return true;

    }

    /**
     * Uses the same inputs as isContractYW to label a leg covered, right or obligation, returning
     * "" for any other value.
     */
    public String getCCType(JSONObject cdlb, boolean isLeft) {
        String cclx = "";

        boolean isBDZ = "1".equals(cdlb.getAsString("125"));
        String qd = "";
        if (isLeft) {
            qd = cdlb.getAsString("766");
        } else {
            qd = cdlb.getAsString("770");
        }
        if (TextUtils.isEmpty(qd)) {
            qd = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList(isLeft ? "766" : "770", cdlb.getAsString("757"));
        }
        if (isBDZ) {
            return "备兑仓";
        }
        if (TextUtils.equals(qd, "0")) {
            return "权利仓";
        } else if (TextUtils.equals(qd, "1")) {
            return "义务仓";
        }

        return cclx;
    }

    /**
     * Main entry point: it stores the row, resolves the leg names, builds the eligible leg list,
     * selects the first leg and fills the labels, quantity and price mode.
     */
    public void setViewsWithJData(JSONObject cdlb) {
        this.orderData = cdlb;

        if (orderData == null) return;

        String marketID = orderData.getAsString("54");
        String contractID = orderData.getAsString("786");

        // 根据委托数据查行情
        StringBuffer hqContractID = new StringBuffer();

        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, contractID, hqContractID, new StringBuffer());
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) hqMarket, String.valueOf(hqContractID), false);

        leftContractName = PbOptionCombinedStrategyUtils.getHYName(orderData, 0, nameList);
        rightContractName = PbOptionCombinedStrategyUtils.getHYName(orderData, 1, nameList);
        // Newlines are stripped so these names compare equal to the entries in contractNames and
        // to the selected text.
        leftContractName = leftContractName.replace("\n", "");
        rightContractName = rightContractName.replace("\n", "");

        accountCodeView.setText(getStep("781"));
        strategyNameView.setText(getStep("758"));

        // Rebuilt on every call, so a row whose legs all fail the check leaves an empty list and
        // the step buttons inert.
        contractNames.clear();

        if (isContractYW(cdlb, true)) {
            contractNames.add(leftContractName);
        }
        if (isContractYW(cdlb, false)) {
            contractNames.add(rightContractName);
        }

        if (contractNames != null && contractNames.size() > 0) {
            contractView.setText(contractNames.get(0));
            // When no leg qualifies, currentRecord keeps whatever record it held before this call.
            if (TextUtils.equals(contractNames.get(0), leftContractName)) {
                currentRecord = PbOptionCombinedStrategyUtils.getHYStockRecord(orderData, 0);
            } else if (TextUtils.equals(contractNames.get(0), rightContractName)) {
                currentRecord = PbOptionCombinedStrategyUtils.getHYStockRecord(orderData, 1);
            }
            requestHqPush();
        }
        createContractPopup();

        if(contractNames != null && contractNames.size() > 0){
            // Any qualifying leg is labelled as an obligation position here; the label stays "--"
            // when none qualifies.
            positionTypeView.setText("义务仓");
        }

        String availableQty = getStep("137");
        availableQtyView.setText(availableQty);

        // Pre-fills the order quantity with the available quantity from key "137", so the default
        // is to close the whole position.
        quantityEdit.setText(availableQty);

        initPriceAndVolume();

    }

    /**
     * Hides the system keyboard for the given field, but only when the input method manager
     * reports that it is active.
     */
    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager inputManger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManger.isActive()) {
            inputManger.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Adapter for the leg list; it shares the caller's list by reference and inflates a new themed
     * row for each position.
     */
    public class AccountNameAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<String> names;

        public TextView nameView;

        public AccountNameAdapter(Context context, ArrayList<String> names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getCount() {
            if (names == null) return 0;
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            if (names == null) return null;
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.pb_option_dbpc_popwindow_item, null);

            nameView = (TextView) view.findViewById(R.id.tv_login_pop_item_name);
            nameView.setText(names.get(position));

            nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            view.findViewById(R.id.line_pop_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));


            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
            return view;
        }
    }

    /**
     * Its only effect is to reset the price popup to its first item when over-price is off and the
     * mode is limit-like or the price box is empty.
     */
    public void updateOrderPriceBtn() {
        if (currentRecord == null) return;

        if (!isChaoYiMode) {
            if (priceMode == PRICE_MODE_DSJ
                    || priceMode == PRICE_MODE_ZXJ
                    || priceMode == PRICE_MODE_GDJ
                    || priceMode == -1
                    || TextUtils.isEmpty(priceEdit.getText())) {
                if (priceModePopup != null) priceModePopup.setCurrentSelected(0);
            }
        }
    }

    /**
     * Requires getView to have created requestUtils, and does nothing when no leg is selected.
     */
    public void requestHqPush() {
        if(currentRecord == null) return;
        requestUtils.hqSubscribe(currentRecord, 0);
    }

    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageHelper.forwardOriginalMessage(this, msg);
    }

    @Override
    public void onOtherMessage(int category, Bundle msg) {

    }

    @Override
    public void onDataCurStatus(int dataSource, int requestID, int functionID, long errCode, int nMarketID, JSONObject pData) {

    }

    @Override
    public void onDataPush(int dataSource, int requestID, int functionID, long errCode, int nMarketID, JSONObject pData) {

    }

    /**
     * Handles only function 6021 replies; the first branch matches the unsplit order, and any
     * other 6021 reply is treated as one chunk of a split batch.
     */
    @Override
    public void onDataAllReturn(int dataSource, int requestID, int functionID, long errCode, int nMarketID, JSONObject pData) {
        if (pData == null) return;

        JSONObject jsonResult = pData;
        if (functionID == 6021
                && requestID == mRequestCode) {
            orderIdle = true;
            dissmissProgress();
            // On failure, the text under key "2" of the reply is shown in the message dialog.
            if (errCode < 0) {
                String strMsg = jsonResult.getAsString("2");
                showMessageDialog(strMsg);


            }
        } else if (functionID == 6021) {

            // The result is false for an id that is not in the current batch, and
            // onWtRequestsFinished then does nothing.
            boolean ret = mWTRequestCodeArray.remove(Integer.valueOf(requestID));
            PbLog.e("!!!","拆： " + mWTRequestCodeArray.size() + "   " + ret);
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(16, () -> {

                onWtRequestsFinished(ret, requestID, errCode);

            }, 600));
            if (errCode < 0) {
                String strMsg = jsonResult.getAsString("2");
                if (strMsg == null || strMsg.isEmpty())
                    strMsg = "委托失败";

                orderIdle = true;
                // Stops the worker from sending any chunks still waiting after a chunk has failed.
                sendingEnabled = false;
                dissmissProgress();
                showMessageDialog(strMsg);
            }
        }
    }

    /**
     * One message dialog is reused; if it is already open only its text is replaced, so several
     * failed chunks leave one dialog showing the latest message.
     */
    public final void showMessageDialog(String msg) {
        if (messageDialog == null) {
            messageDialog = new PbAlertDialog(activity)
                    .builder()
                    .setShowBackDialog(false)
                    .setCanceledOnTouchOutside(false);
        }
        if (messageDialog.isShowing()) {
            messageDialog.setMsg(msg);
        } else {
            messageDialog.setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    public static void syncTradeFlash() {
        PbJYDataManager.getInstance().wtSynFlash();
    }

    /**
     * Shows the FOK mark on the form and mirrors the same state on the keypad.
     */
    public final void updateFokState(boolean isSelected) {
        if (fokImage != null) {
            if (isSelected) {
                fokImage.setVisibility(View.VISIBLE);
            } else {
                fokImage.setVisibility(View.GONE);
            }
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.setFokSelected(isSelected);
        }
    }

    /**
     * Handles every key of the custom keypad; price keys switch the form to a typed price, and
     * quantity keys only edit the quantity text.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            //数字键盘
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2 ||
                    id == R.id.btn_price_3 || id == R.id.btn_price_4 || id == R.id.btn_price_5 ||
                    id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8 ||
                    id == R.id.btn_price_9) {
                Button btn = (Button) v;
                String content = btn.getText().toString();
                // 如果当前输入框的是类型，则覆盖显示
                if (priceEdit.getText().length() == 0 || priceMode != -1) {
                    if (content != null) {
                        priceEdit.setText(content);
                    }
                } else {
                    if (content != null) {
                        String oldContent = priceEdit.getText().toString();
                        content = oldContent + content;
                        priceEdit.setText(content);
                    }
                }
                // Switches to a typed price, which also turns off over-price mode and disables the
                // over-price key.
                setPriceMode(-1);
                priceMode = -1;
                if (priceModePopup != null) {
                    priceModePopup.setCurrentSelected(0);
                    if (priceModePopup.isShowing())
                        priceModePopup.dismiss();
                }
                priceAddLayout.setEnabled(true);
                priceSubtractLayout.setEnabled(true);
                updateOrderPriceBtn();
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3 ||
                    id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6 ||
                    id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9 ||
                    id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                Button btn = (Button) v;
                String content = btn.getText().toString();

                if (content != null) {
                    String oldContent = quantityEdit.getText().toString();
                    content = oldContent + content;
                    quantityEdit.setText(content);
                }
            } else if (id == R.id.btn_price_clear) {
                //清空数字键盘
                priceEdit.setText("");
                setPriceMode(-1);
                priceMode = -1;
                updateOrderPriceBtn();
            } else if (id == R.id.btn_count_clear) {
                //清空数字键盘
                quantityEdit.setText("");
            } else if (id == R.id.btn_price_del) {
                // While a mode label is shown, delete clears the whole box; for a typed price it
                // removes only the last character.
                if (priceMode != -1) {
                    priceEdit.setText("");
                } else {
                    if (priceEdit.getText().length() > 0) {
                        String content = priceEdit.getText().toString();
                        content = content.substring(0, content.length() - 1);
                        priceEdit.setText(content);
                    }
                }
                setPriceMode(-1);
                priceMode = -1;
                updateOrderPriceBtn();
            } else if (id == R.id.btn_count_del) {
                if (quantityEdit.getText().length() > 0) {
                    String content = quantityEdit.getText().toString();
                    content = content.substring(0, content.length() - 1);
                    quantityEdit.setText(content);
                }
            } else if (id == R.id.btn_price_wc) {
                // 隐藏键盘
                priceKeyBoard.dismiss();
            } else if (id == R.id.btn_count_wc) {
            } else if (id == R.id.btn_count_first) {
                // Preset quantities are read from the app preference file, defaulting to 5, 10, 15
                // and 20 for the four buttons.
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5));
                if (count != null) {
                    quantityEdit.setText(count);
                }
            } else if (id == R.id.btn_count_second) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10));
                if (count != null) {
                    quantityEdit.setText(count);
                }
            } else if (id == R.id.btn_count_third) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15));
                if (count != null) {
                    quantityEdit.setText(count);
                }
            } else if (id == R.id.btn_count_fourth) {
                String count = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20));
                if (count != null) {
                    quantityEdit.setText(count);
                }
            } else if (id == R.id.btn_price_point) {
                Button btn = (Button) v;
                String content = btn.getText().toString();
                // 如果当前输入框的是类型，则覆盖显示
                if (priceEdit.getText().length() == 0 || priceMode != -1) {
                    if (content != null) {
                        priceEdit.setText(content);
                    }
                } else {
                    if (content != null) {
                        String oldContent = priceEdit.getText().toString();
                        content = oldContent + content;
                        priceEdit.setText(content);
                    }
                }
                setPriceMode(-1);
                priceMode = -1;
                updateOrderPriceBtn();
            } else if (id == R.id.btn_price_duishoujia) {
                // setPriceMode clears over-price first, and the label lookup then sets the mode
                // again from the table.
                setPriceMode(PRICE_MODE_DSJ);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
            } else if (id == R.id.btn_price_zuixinjia) {
                setPriceMode(PRICE_MODE_ZXJ);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
            } else if (id == R.id.btn_price_guadanjia) {
                setPriceMode(PRICE_MODE_GDJ);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
            } else if (id == R.id.btn_price_chaojia) {
                // 获取该按钮是否点亮，如果没点亮直接return
                if (!priceKeyBoard.getChaoYiEnable()) {
                    return;
                }

                if(!isChaoYiMode){
                    isChaoYiMode = true;
                }

                // 按当前价格模式显示超价
                String modeStr = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
                setPriceEditContent(modeStr);
                updateOrderPriceBtn();
            } else if (id == R.id.pb_key_fok) {
                // Toggles FOK; setPriceEditContent has already forced it off for market modes.
                mbFok = !mbFok;
                updateFokState(mbFok);
            }
        }
    };

    /**
     * Re-arms sending before queuing the batch on the single worker thread.
     */
    public final void startSendingOrders(ArrayList<Integer> mWTRequestCodeArray, int quantity, int number, PbTradeDBPCRecord tradeDBPCRecord) {

        sendingEnabled = true;
        workerThread.execute(() -> sendSplitOrders(quantity,number,tradeDBPCRecord,mWTRequestCodeArray));

    }

    /**
     * Sends chunks of at most number lots until the quantity is used up or sendingEnabled is
     * cleared, recording each returned id and pausing after each chunk.
     */
    private void sendSplitOrders(int quantity, int number, PbTradeDBPCRecord tradeDBPCRecord, ArrayList<Integer> mWTRequestCodeWaitArray) {
        while (quantity > 0 && sendingEnabled) {

            // The last chunk takes the remainder: 25 lots in chunks of 10 go out as 10, 10 and 5.
            int sendNum = quantity > number ? number : quantity;
            quantity -= sendNum;

            String strWTGS = PbSTD.IntToString(sendNum);

            int reqNum = PbJYDataManager.getInstance().Request_WTDBPC

                    (-1
                            , wtGroup
                            , wtSubGroup
                            , tradeDBPCRecord.mMarketCode
                            , tradeDBPCRecord.mStockCode
                            , tradeDBPCRecord.mMMLB
                            , tradeDBPCRecord.mKPBZ
                            , strWTGS
                            , tradeDBPCRecord.mWTPrice
                            , tradeDBPCRecord.mGDZH
                            , tradeDBPCRecord.mXWH
                            , tradeDBPCRecord.mBDFlag
                            , tradeDBPCRecord.mSJType
                            , ""       // 备注信息
                            , tradeDBPCRecord.mTBBZ        // 投保标志
                            , tradeDBPCRecord.ZHBH);

            mWTRequestCodeWaitArray.add(reqNum);

            try {
                //子线程休眠200ms
                Thread.sleep(CHAIDAN_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when the batch list is empty and the last reply's id was found in it; it then
     * clears the busy state and, on success, refreshes orders by the user's sync flag.
     */
    private void onWtRequestsFinished(boolean ret, int nReqNO, long errCode) {
        if(mWTRequestCodeArray.size() == 0 && ret) {
            PbLog.d("CDLOG", " cd request return. nReqNO:" + nReqNO);
            if (mWTRequestCodeArray.size() == 0) {
                orderIdle = true;
                ToastUtils.showToast("委托已发送");
                dissmissProgress();
                if (errCode >= 0) {
                    String wtSynFlag = null;
                    PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                    if (null != user) {
                        wtSynFlag = user.getIncreQueryFlag();
                        // Flag "1" runs an incremental order query, and flag "2" schedules a full
                        // sync 600 ms later through the handler.
                        if ("1".equals(wtSynFlag)) {
                            wtIncreQuery();
                        } else if ("2".equals(wtSynFlag)) {
                            if (null != handler) {
                                handler.postDelayed(() -> PbOptionCombinedStategyDBPCView.this.syncTradeFlash(), 600);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @Function 委托增量查询
     */
    public void wtIncreQuery() {
        JSONObject infoObj = new JSONObject();
        infoObj.put("3", 6020); // 功能号
        PbJYDataManager.getInstance().tradeIncreaseQuery(infoObj.toJSONString());
        PbLog.d("调用增量查询==");
    }

    /**
     * Can be called repeatedly; it cancels the timeout and drops the dialog, so the next
     * showProgress builds a new one.
     */
    public void dissmissProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Applies the price-type label carried under "sjlx", or falls back to the saved default mode
     * when it is missing or empty.
     */
    public void updateonOriginalMsg(Message msg) {

        if (msg == null) return;

        Bundle bundle = msg.getData();
        int selectKey = bundle.getInt("moduleId");
        setPriceMode(-1);
        String type = bundle.getString("sjlx");
        if (type != null && !type.isEmpty()) setPriceEditContent(type);
        else {
            priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", PRICE_MODE_DSJ);
            isChaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        }
        updateOrderPriceBtn();

    }
    /**
     * Shows a blocking progress dialog on the top activity and arms a timeout of getWtTimeout()
     * seconds plus 200 ms per chunk; for example 30 s and 2 chunks give 30400 ms.
     */
    public void showProgress(int count, boolean isType) {
        dissmissProgress();
        orderIdle = false;
        // Always true here because dissmissProgress has just nulled the dialog, so isType picks
        // the layout of each new dialog.
        if (progressDialog == null) {
            PbActivityStack pbActivityStack = PbActivityStack.getInstance();
            Activity activity = pbActivityStack.currentActivity();
            progressDialog = new Dialog(activity, R.style.AlertDialogStyle);
            if (isType) {
                progressDialog.setContentView(R.layout.pb_sending_request);
            } else {
                progressDialog.setContentView(R.layout.pb_send_loading);
            }
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread does nothing without a handler; with one, the check runs on the
                // handler 500 ms later.
                if (handler != null) {
                    handler.postDelayed(() -> {
                        // This activity is the view's field, since the local one declared above is
                        // out of scope here; a finishing or destroyed activity skips the timeout.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            dissmissProgress();
                            if (!orderIdle) {
                                PbOptionTradeUtils.sendWTTimeoutMsg();
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000 + count * CHAIDAN_INTERVAL);
    }

}
