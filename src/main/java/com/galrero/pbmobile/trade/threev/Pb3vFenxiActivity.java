/*
 * Shows a profit-and-loss analysis for one or two option legs plus their underlying. onPreCreated
 * reads each leg's market, code and direction from the launching intent and looks up quote
 * records; it then finds the underlying from leg 1 and builds the views, so the chart is created
 * with whatever records were found. onResume subscribes to quote pushes for those records through
 * Pb3vUtils. On each push the handler refreshes the records and, if any changed, redraws the
 * ThreeVGainLossView chart and rewrites the leg labels and value rows.
 */
package com.galrero.pbmobile.trade.threev;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.threev.data.PbThreeVManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class Pb3vFenxiActivity extends PbBaseActivity {
    public static final String TAG = "Pb3vFenxiActivity";
    /**
     * Quote records for leg 1, leg 2 and the underlying; each stays null when the intent lacks it
     * or the quote lookup fails, and every reader checks for null first.
     */
    public PbStockRecord stockRecord1;
    public PbStockRecord stockRecord2;
    public PbStockRecord underlyingRecord;

    public FrameLayout gainViewContainer;
    public ThreeVGainLossView gainLossView;
    public int[] buffer;

    public PbModuleObject moduleObject;

    /**
     * Leg direction codes from the extras "mmlb1"/"mmlb2". updateOptionTexts shows "0" as buy and
     * anything else as sell, while getDealProfitText counts a leg only when its code is "1".
     */
    public String direction1;
    public String direction2;

    public Dialog mProgress;

    public PbThreeVManager threeVManager = PbThreeVManager.getInstance();
    //leg1 与leg2 的买卖方向与行权价
    public TextView tvOption1;
    public TextView tvOption2;
    //到期获取
    public TextView tvFloatProfitValue;
    //最大收益
    public TextView tvMaxGainValue;
    //最大亏损
    public TextView tvMaxLossValue;
    //权力金
    public TextView tvPremiumValue;
    //保证金
    public TextView tvMarginValue;
    /**
     * Handles quote-push messages for this page. Only message 1002 does work: it refreshes every
     * non-null record in place and redraws only if at least one lookup reported new data.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The base class decides first; a false result stops handling here.
            if (!preHandleMessage(message)) return;
            Bundle bundle = message.getData();
            if (bundle == null) return;
            int moduleID = bundle.getInt("moduleId");
            int reserved = bundle.getInt("reservId");

            // 非当前交易连接的消息不处理
            if (moduleID == 90002) {
                if (reserved != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }
            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
            switch (message.what) {
                case 1002: {
                    // 任一合约行情有更新时刷新界面
                    boolean updata = false;
                    if (stockRecord1 != null) {
                        updata = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord1, stockRecord1.MarketID, stockRecord1.ContractID, false);
                    }
                    if (stockRecord2 != null) {
                        // Both lookups run before their results are combined, so leg 2 is
                        // refreshed even when leg 1 already reported an update.
                        boolean updata2 = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord2, stockRecord2.MarketID, stockRecord2.ContractID, false);
                        updata = updata || updata2;
                    }
                    if (underlyingRecord != null) {
                        // The underlying is refreshed through searchBiaoDi, the same lookup
                        // onPreCreated uses to find it, instead of the option getData call.
                        boolean updata3 = PbHQDataManager.getInstance().getHQData_QQ().
                                searchBiaoDi(underlyingRecord, underlyingRecord.MarketID, underlyingRecord.ContractID);
                        updata = updata || updata3;
                    }
                    if (updata) {
                        PbLog.d("3vFenxiAct == receive hq push");
                        // The chart recomputes first, because updateGainLossTexts reads its target
                        // prices and max gain and loss.
                        gainLossView.updateAllData();
                        updateGainLossTexts();
                        updateOptionTexts();
                    }

                    break;
                }
            }
        }
    };

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onPreCreated() {
        // Page id and handler are set before the layout loads, so base-class message routing
        // reaches this page's handler.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
        mBaseHandler = handler;
        setContentView(R.layout.pb_3v_fenxi_activity);
        buffer = new int[4];

        moduleObject = new PbModuleObject();
        // Fills moduleObject with the HQ module. requestHqPush depends on it, and the subscription
        // is skipped with -1 when no module is found.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);

        Intent options = getIntent();
        // "optionNum" picks one or two legs. Any other value leaves every record and both
        // directions null.
        int leg = options.getIntExtra("optionNum", 0);
        if (leg == 1) {
            short market1 = options.getShortExtra("market1", (short) 0);
            String code1 = options.getStringExtra("code1");
            // A missing market extra (default 0) or an empty code leaves stockRecord1 null instead
            // of querying.
            if (market1 > 0 && code1 != null && !code1.isEmpty()) {
                PbStockRecord hqStkRecord = new PbStockRecord();
                // The record is created only when the quote cache has the contract; otherwise the
                // leg stays null.
                if (PbHQDataManager.getInstance().getHQData_QQ().getData(hqStkRecord, market1, code1, false)) {
                    stockRecord1 = new PbStockRecord();
                    stockRecord1.copyData(hqStkRecord);
                }
            }
            direction1 = options.getStringExtra("mmlb1");
            // An empty string rather than null lets the later equals checks on direction2 run with
            // a single leg.
            direction2 = "";
        } else if (leg == 2) {
            short market1 = options.getShortExtra("market1", (short) 0);
            String code1 = options.getStringExtra("code1");
            if (market1 > 0 && code1 != null && !code1.isEmpty()) {
                PbStockRecord hqStkRecord = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData_QQ().getData(hqStkRecord, market1, code1, false)) {
                    stockRecord1 = new PbStockRecord();
                    stockRecord1.copyData(hqStkRecord);
                }
            }
            direction1 = options.getStringExtra("mmlb1");

            short market2 = options.getShortExtra("market2", (short) 0);
            String code2 = options.getStringExtra("code2");
            if (market2 > 0 && code2 != null && !code2.isEmpty()) {
                PbStockRecord hqStkRecord = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData_QQ().getData(hqStkRecord, market2, code2, false)) {
                    stockRecord2 = new PbStockRecord();
                    stockRecord2.copyData(hqStkRecord);
                }
            }
            direction2 = options.getStringExtra("mmlb2");
        }

        // The underlying is located from leg 1's option record alone. Without leg 1 there is no
        // underlying, and the chart gets null for it.
        if (stockRecord1 != null) {
            PbStockRecord stkRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_QQ().
                    searchBiaoDi(stkRecord, stockRecord1.OptionRecord.StockMarket, stockRecord1.OptionRecord.StockCode)) {
                underlyingRecord = new PbStockRecord();
                underlyingRecord.copyData(stkRecord);
            }
        }

        // Views are built after the records because ThreeVGainLossView takes them in its
        // constructor.
        initViews();
        setJYConnectView((RelativeLayout) findViewById(R.id.rl_hq_connect_state),
                (TextView) findViewById(R.id.rl_hq_connect_state).findViewById(R.id.tv_hq_connect_state));
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Binds the value rows and themes them, then adds the chart to its frame. The chart is built
     * with the record references it keeps for later redraws.
     */
    public final void initViews() {
        mBaseHandler = handler;
        findViewById(R.id.pb_ib_back_my_eligibility_test).
                setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.pb_ll_3v_fenxi).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));
        tvOption1 = (TextView) findViewById(R.id.tv_option1);
        PbThemeManager.getInstance().setTextColor(tvOption1, "c_1_7");

        tvOption2 = (TextView) findViewById(R.id.tv_option2);
        PbThemeManager.getInstance().setTextColor(tvOption2, "c_1_7");

        tvFloatProfitValue = (TextView) findViewById(R.id.tv_dqyk_value);
        PbThemeManager.getInstance().setTextColor(tvFloatProfitValue, "c_1_7");

        tvMaxGainValue = (TextView) findViewById(R.id.tv_zdsy_value);
        PbThemeManager.getInstance().setTextColor(tvMaxGainValue, "c_1_7");

        tvMaxLossValue = (TextView) findViewById(R.id.tv_zdks_value);
        PbThemeManager.getInstance().setTextColor(tvMaxLossValue, "c_1_7");

        tvPremiumValue = (TextView) findViewById(R.id.tv_qlj_value);
        PbThemeManager.getInstance().setTextColor(tvPremiumValue, "c_1_7");

        tvMarginValue = (TextView) findViewById(R.id.tv_bzj_value);
        PbThemeManager.getInstance().setTextColor(tvMarginValue, "c_1_7");


        // This listener replaces the one set on the same button above; both end the activity.
        findViewById(R.id.pb_ib_back_my_eligibility_test).
                setOnClickListener(v -> onCloseClick(v));
        findViewById(R.id.rlayout_three2v_fenxi_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));

        TextView titleTextview = (TextView) findViewById(R.id.pb_3v_fenxi_title0);
        titleTextview.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        titleTextview.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        titleTextview = (TextView) findViewById(R.id.pb_3v_fenxi_title1);
        titleTextview.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        titleTextview.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        titleTextview = (TextView) findViewById(R.id.pb_3v_tv_gainloss);
        titleTextview.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        titleTextview = (TextView) findViewById(R.id.pb_3v_fenxi_gain);
        titleTextview.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        gainViewContainer = (FrameLayout) findViewById(R.id.flayout_gainview);
        // The handler updates these same record objects in place, and updateAllData then
        // recomputes the chart from them.
        gainLossView = new ThreeVGainLossView(this, stockRecord1, stockRecord2, underlyingRecord, direction1, direction2);
        gainViewContainer.addView(gainLossView);

        setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
    }

    public final void requestHqPush() {
        // mOwner and mReceiver are passed as the module id and reserve; onResume sets both to this
        // page's id just before. Null records, such as a missing second leg, are skipped inside.
        Pb3vUtils.requestHqPushData(moduleObject, mOwner,
                mReceiver, stockRecord1, stockRecord2, underlyingRecord);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
        // Only the leg labels are filled here. The gain, loss, premium and margin rows are first
        // written when a quote push arrives.
        updateOptionTexts();
        requestHqPush();
    }


    /**
     * Nothing is written without leg 1. Otherwise the expiry row lists each positive chart target
     * price at leg 1's price precision, joined by a space. One price leaves a trailing space, and
     * none gives "--". The premium and margin rows are filled even when there is no chart.
     */
    public final void updateGainLossTexts() {
        if (stockRecord1 == null) return;

        //到期获取：盈利点1,盈利点2
        if (gainLossView != null) {
            float targetPrice1 = gainLossView.getTargetPrice1();

            float targetPrice2 = gainLossView.getTargetPrice2();

            String txt = "";
            if (targetPrice1 > 0) {
                txt = txt + PbViewTools.getStringByFloatPrice(targetPrice1,
                        0, stockRecord1.PriceDecimal) + " ";
            }
            if (targetPrice2 > 0) {
                txt = txt + PbViewTools.getStringByFloatPrice(targetPrice2,
                        0, stockRecord1.PriceDecimal);
            }

            if (!txt.isEmpty()) {
                tvFloatProfitValue.setText(txt);
            } else {
                tvFloatProfitValue.setText("--");
            }


            //最大收益  最大亏损
            txt = gainLossView.getMaxGain();
            tvMaxGainValue.setText(txt);
            txt = gainLossView.getMaxLoss();
            tvMaxLossValue.setText(txt);
        } else {
            tvFloatProfitValue.setText("--");
            tvMaxGainValue.setText("--");
            tvMaxLossValue.setText("--");
        }


        // The premium row shows the signed last-price total and the margin row shows the
        // dealt-list value; the two getters are independent of the chart.
        String txt = getFloatProfitText();
        tvPremiumValue.setText(txt);

        txt = getDealProfitText();
        tvMarginValue.setText(txt);

    }

    /**
     * Builds each leg label from the direction ("买" for "0", otherwise "卖"), the IntToString of
     * StrikeDateNoDay, "购" for OptionCP 0 or "沽" for 1 (a space otherwise), and the text of field
     * 307. For example, direction "1" with OptionCP 1 gives "卖", the number, "沽", then the field
     * text.
     */
    public final void updateOptionTexts() {
        String notice = "";
        String desc = "";
        String orderdirString = "买";
        if (stockRecord1 != null) {
            String dir1 = direction1;
            if (dir1 != null && dir1.equals("0")) {
                orderdirString = "买";
            } else {
                orderdirString = "卖";
            }
            desc = PbSTD.IntToString(stockRecord1.OptionRecord.StrikeDateNoDay);
            if (stockRecord1.OptionRecord.OptionCP == 0) {
                desc += "购";
            } else if (stockRecord1.OptionRecord.OptionCP == 1) {
                desc += "沽";
            } else {
                desc += " ";
            }
            desc = desc + PbViewTools.getStringByFieldID(stockRecord1, 307);

            orderdirString = orderdirString + desc;
            if (orderdirString.isEmpty()) {
                notice = "--";
            } else {
                notice = orderdirString;
            }
            tvOption1.setText(notice);
        } else {
            tvOption1.setText("--");
        }

        // With a single leg the second label is hidden rather than showing "--", unlike the first
        // label.
        if (stockRecord2 != null) {
            tvOption2.setVisibility(View.VISIBLE);
            String dir2 = direction2;
            if (dir2 != null && dir2.equals("0")) {
                orderdirString = "买";
            } else {
                orderdirString = "卖";
            }
            desc = PbSTD.IntToString(stockRecord2.OptionRecord.StrikeDateNoDay);
            if (stockRecord2.OptionRecord.OptionCP == 0) {
                desc += "购";
            } else if (stockRecord2.OptionRecord.OptionCP == 1) {
                desc += "沽";
            } else {
                desc += " ";
            }
            desc = desc + PbViewTools.getStringByFieldID(stockRecord2, 307);

            orderdirString = orderdirString + desc;
            if (orderdirString.isEmpty()) {
                notice = "--";
            } else {
                notice = orderdirString;
            }
            tvOption2.setText(notice);
        } else {
            tvOption2.setVisibility(View.GONE);
        }
    }



    /**
     * Any dialog that is showing is closed, and with it mProgress is cleared, so a fresh
     * non-cancelable dialog is built whenever the previous one was visible.
     */
    public void showProgress() {
        closeProgress();
        if (mProgress == null) {
            mProgress = new Dialog(this, R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            TextView txtView = (TextView) (mProgress.findViewById(R.id.loading_text));
            txtView.setText("请求中，请稍后......");
            mProgress.setCancelable(false);
        }
        mProgress.show();
    }

    public void closeProgress() {
        // Only a visible dialog is torn down and cleared; a dialog that was created but not
        // showing is kept for reuse.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Adds up each leg's field-5 price times its Multiplier: negative for a buy ("0"), positive
     * for any other code. Example: buying at 0.05 and selling at 0.02, both with multiplier 10000,
     * gives -500 + 200 = "-300.00". Two decimals are always used, and no legs gives "0.00".
     */
    public final String getFloatProfitText() {
        String txt;
        float floatProitf = (float) 0.0;
        if (stockRecord1 != null) {
            if (direction1.equals("0")) {
                floatProitf = floatProitf + -PbViewTools.getFloatPriceByFieldID(stockRecord1, 5) * stockRecord1.Multiplier;
            } else {
                floatProitf = floatProitf + PbViewTools.getFloatPriceByFieldID(stockRecord1, 5) * stockRecord1.Multiplier;
            }
        }
        if (stockRecord2 != null) {
            if (direction2.equals("0")) {
                floatProitf = floatProitf + -PbViewTools.getFloatPriceByFieldID(stockRecord2, 5) * stockRecord2.Multiplier;
            } else {
                floatProitf = floatProitf + PbViewTools.getFloatPriceByFieldID(stockRecord2, 5) * stockRecord2.Multiplier;
            }
        }
        txt = String.format("%.2f", floatProitf);
        if (txt == null || txt.isEmpty()) {
            txt = "--";
        }
        return txt;
    }

    public final String getDealProfitText() {
        String txt;
        // "--" unless at least one leg is a "1" leg, since only those legs add to the total below.
        if (!direction1.equals("1") && !direction2.equals("1")) {
            return "--";
        }
        float delprofit = (float) 0.0;
        String leg1market = "";
        String leg2market = "";
        // Trade-side market codes for each leg, converted from the option's HQ market, are matched
        // against the deal rows' "54" field.
        if (stockRecord1 != null)
            leg1market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord1.OptionRecord.MarketID, -1);
        if (stockRecord2 != null)
            leg2market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord2.OptionRecord.MarketID, -1);

        JSONArray delList = null;
        JSONObject delProfit;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            JSONObject deallist = tradeData.GetStepOptionDealedList();
            delList = (JSONArray) deallist.get("data");
        } else {
            // Without current trade data an empty list is used, and the result becomes "0.00".
            delList = new JSONArray();
        }
        int dallycount = delList.size();
        if (dallycount > 0) {
            boolean leg1found = false;
            boolean leg2found = false;
            float leg1Profit = 0;
            float leg2Profit = 0;
            for (int n = 0; n < dallycount; n++) {
                delProfit = (JSONObject) delList.get(n);
                String market = delProfit.getAsString("54");
                String code = delProfit.getAsString("63");
                // A row matches a leg when its "63" code and "54" market equal the leg's, ignoring
                // case. The leg's found flag keeps only the first match, whose "280" value is
                // taken.
                if (!leg1found && stockRecord1 != null && code.equalsIgnoreCase(stockRecord1.ContractID) && market.equalsIgnoreCase(leg1market)) {
                    leg1Profit = PbSTD.StringToValue(delProfit.getAsString("280"));
                    leg1found = true;
                }
                if (!leg2found && stockRecord2 != null && code.equalsIgnoreCase(stockRecord2.ContractID) && market.equalsIgnoreCase(leg2market)) {
                    leg2Profit = PbSTD.StringToValue(delProfit.getAsString("280"));
                    leg2found = true;
                }

                // Scanning stops once every present leg has a match; a missing leg counts as
                // matched.
                if ((leg1found || stockRecord1 == null) && (leg2found || stockRecord2 == null)) {
                    break;
                }
            }

            // Legs whose code is not "1" are looked up but not added. A "1" leg with no matching
            // row adds 0.
            if (direction1.equals("1")) {
                delprofit += leg1Profit;
            }

            if (direction2.equals("1")) {
                delprofit += leg2Profit;
            }
        }

        txt = String.format("%.2f", delprofit);
        if (txt == null || txt.isEmpty()) {
            txt = "--";
        }
        return txt;
    }
}
