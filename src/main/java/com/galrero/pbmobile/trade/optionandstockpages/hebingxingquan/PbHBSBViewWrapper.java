/*
 * Runs a screen for declaring a combined exercise of two held long option legs: a call as the
 * first leg and a put as the second, both on the same underlying, with the put's strike above the
 * call's. getView builds the layout once and wires the two leg pickers, the holdings list and the
 * confirm button to this object. updateXQCCList calls loadHoldStock, which fills allOptions,
 * callOptions and putOptions from the current trade data and the quote cache. Choosing a leg
 * narrows the other leg's candidates, and once both legs pass checkSameTarget and checkStrikeOrder
 * a quantity query (6126) is sent. Confirming validates again and, after a dialog, sends the
 * declaration (6122); refreshXQListView and requestHQPushData keep the quotes current.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbDrawableRadioButton;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter.PbHBXQSimpleAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.adapters.PbOptionAutoExerciseHoldingAdapter;
import com.galrero.pbmobile.trade.threev.Pb3vBottomListPop;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Registered in getView as the click listener for both leg buttons and the confirm button; onClick
 * tells them apart by view id.
 */
public class PbHBSBViewWrapper implements View.OnClickListener
{
    /**
     * Created in getView over allOptions; updateXQCCList hands it the reloaded list and notifies
     * it.
     */
    public PbOptionAutoExerciseHoldingAdapter holdingAdapter;
    /**
     * Each prompt is shown in a dialog by onClick; promptTextM and promptTextL are also written
     * into alertView by the two check methods.
     */
    public static final String promptTextO = "请选择完要申报的合约";
    public static final String promptTextN = "请输入正确委托数量";
    public static final String promptTextM = "认沽合约行权价需高于认购期权";
    public  static final String promptTextL = "请选择同一标的合约";
    public static final String NO_RESULT_HINT = "当前无符合申报规则的认沽合约，请重新选择";

    public View rootView;
    public ListView holdingListView;
    public TextView maxNumView;
    public TextView alertView;

    public PbDrawableRadioButton firstSelectButton;
    public PbDrawableRadioButton secondSelectButton;
    public EditText quantityInput;

    /**
     * simpleAdapter is built over callOptions and holdingAdapter over allOptions, so loadHoldStock
     * clears and refills these same list objects. callOptions and putOptions are the subsets of
     * allOptions whose OptionCP is 0 and 1.
     */
    public List<PbOption> allOptions = new ArrayList<>();
    public List<PbOption> callOptions = new ArrayList<>();
    public List<PbOption> putOptions = new ArrayList<>();

    /**
     * secondCandidates holds puts that share firstOption's underlying and have a higher strike.
     * firstCandidates holds calls that share secondOption's underlying. Both stay empty until a
     * leg is chosen, are seeded with the full list by onClick when no first leg exists, and are
     * cleared by resetSelectedView.
     */
    public List<PbOption> secondCandidates = new ArrayList<>();
    public List<PbOption> firstCandidates = new ArrayList<>();

    public PbHBXQSimpleAdapter simpleAdapter;
    public Pb3vBottomListPop bottomListPop;

    /**
     * Set by onClick before the popup opens, so onOptionPicked knows which leg the picked row
     * fills.
     */
    public boolean selectingFirstLeg;
    public PbOption firstOption;
    public PbOption secondOption;


    /**
     * Quote module looked up in getView; requestHQPushData sends no subscription while it is null.
     */
    public PbHQService hqService;


    /**
     * Inflates once and caches rootView, so later calls return the same view whatever context or
     * baseUI they pass. The popup adapter starts on callOptions, but onClick swaps in a candidate
     * list with setDatas before each show.
     */
    public View getView(Context context, PbHandler baseUI) {
        if (rootView != null) {
            return rootView;
        }
        rootView = View.inflate(context, R.layout.pb_hbxq_hbsb_view, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        PbModuleObject hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        hqService = (PbHQService) hqModule.mModuleObj;

        TextView hintText = rootView.findViewById(R.id.pb_hbxq_hint);
        String hint = PbGlobalData.getInstance().getHBXQHintText();
        hintText.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_9"));
        // A null or empty global hint hides the hint row entirely.
        if (TextUtils.isEmpty(hint)) {
            hintText.setVisibility(View.GONE);
        } else {
            hintText.setText(hint);
        }

        alertView = rootView.findViewById(R.id.pb_hbxq_alert);

        firstSelectButton = rootView.findViewById(R.id.pb_hbxq_select0);
        firstSelectButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        firstSelectButton.setOnClickListener(this);

        secondSelectButton = rootView.findViewById(R.id.pb_hbxq_select1);
        secondSelectButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        secondSelectButton.setOnClickListener(this);

        quantityInput = rootView.findViewById(R.id.pb_hbxq_num);
        quantityInput.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        maxNumView = rootView.findViewById(R.id.pb_hbxq_maxnum);

        LinearLayout header = rootView.findViewById(R.id.llayout_xqcc_header);
        header.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

        holdingListView = rootView.findViewById(R.id.lv_xqcc);

        Button confirmBtn = rootView.findViewById(R.id.pb_hbxq_btn);
        confirmBtn.setOnClickListener(this);
        confirmBtn.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));

        bottomListPop = new Pb3vBottomListPop(context);
        // The popup reports only a row index; onOptionPicked resolves it against whichever list
        // simpleAdapter holds at that moment.
        bottomListPop.setDialogCallback(position -> onOptionPicked(position));

        simpleAdapter = new PbHBXQSimpleAdapter(context, callOptions);
        bottomListPop.setContent(simpleAdapter, null);

        holdingAdapter = new PbOptionAutoExerciseHoldingAdapter(context, allOptions, baseUI,false);
        holdingListView.setAdapter(holdingAdapter);
        holdingListView.setOnItemClickListener((parent, view, position, id) ->
                onListItemClick(parent, view, position, id));
        return rootView;
    }

    /**
     * Tapping a holding row fills the leg that matches its OptionCP. 0 sets the first leg and
     * narrows the put candidates; 1 sets the second leg and narrows the call candidates. Any other
     * value changes no leg but still runs the quantity check.
     */
    private void onListItemClick(AdapterView parent, View view, int position, long id) {
        if (allOptions==null||allOptions.size()<=0) return;
        PbOption option = allOptions.get(position);
        if (option.optionCp == 0) {
            firstOption = option;
            firstSelectButton.setText(option.getMname().toString().replace("\n", ""));
            filterSecondCandidates(firstOption);
        } else if (option.optionCp == 1) {
            secondOption = option;
            secondSelectButton.setText(option.getMname().toString().replace("\n", ""));
            filterFirstCandidates(secondOption);
        }
        checkTwoOptionAndRequestMaxNum();
    }

    /**
     * Reads the row from simpleAdapter.getDatas() rather than from a candidate list, because the
     * adapter holds whichever list onClick last passed to it.
     */
    private void onOptionPicked(int position) {
        PbOption option = simpleAdapter.getDatas().get(position);

        if (selectingFirstLeg) {
            firstOption = option;
            firstSelectButton.setText(option.getMname().toString().replace("\n", ""));

            filterSecondCandidates(firstOption);
        } else {
            secondOption = option;
            secondSelectButton.setText(option.getMname().toString().replace("\n", ""));

            filterFirstCandidates(secondOption);
        }
        checkTwoOptionAndRequestMaxNum();
    }


    /**
     * Reached only from the confirm dialog that onClick opens after all four validations pass.
     */
    private void onConfirmClicked(View view) {
        requestSBWT();
    }

    /**
     * Needs both legs to be non-null, which onClick checks before calling it. The quantity goes in
     * as the raw input text.
     */
    public final SpannableStringBuilder buildConfirmContent() {
        return PbOptionCombinedStrategyUtils.getConfirmDialogContent(firstOption.getMname().toString(),
                secondOption.getMname().toString(),
                quantityInput.getText().toString(),
                "申报数量:");
    }

    /**
     * Returns the number of positions kept, which is also the size of allOptions afterwards. If
     * the trade data or its hold map is null it returns 0 and leaves the lists as they were. An
     * entry is kept only when it is long, the quote cache holds its option record, its strike date
     * falls in the current month and its holding is above zero.
     */
    public final int loadHoldStock() {

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();// 获取期权仓位信息
        if (tradeData == null)
            return 0;

        HashMap<String, Object> map = tradeData.GetHoldStock();
        if (map == null)
            return 0;

        // The call and put lists are cleared together with allOptions so the three stay consistent
        // after a reload.
        if (allOptions != null) {
            allOptions.clear();
            callOptions.clear();
            putOptions.clear();
        }
        int holderCount = 0;

        JSONArray positions = (JSONArray) map.get("data");
        if (positions != null) {
            int len = positions.size();

            for (int i = 0; i < len; i++) {
                PbOption option = new PbOption();
                JSONObject holdObj = (JSONObject) positions.get(i);
                // An entry is treated as long only when this field parses to 0; every other entry
                // is skipped without being read further.
                boolean bBuy = PbSTD.StringToValue(holdObj.getAsString("112")) == 0 ? true : false;
                if (bBuy) {
                    option.setMMBZ(bBuy);
                    String strHolder = holdObj.getAsString("135");
                    // The cast to int drops any fractional part of the holding before it is
                    // formatted back into a string.
                    option.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(strHolder)));

                    float fHolder = PbSTD.StringToValue(strHolder);
                    PbStockRecord tradeRecord = new PbStockRecord();
                    String strCode = holdObj.getAsString("63");
                    String strTradeMarket = holdObj.getAsString("54");

                    option.tradeMarket = strTradeMarket;
                    option.treadeCode = strCode;

                    StringBuffer sb1 = new StringBuffer();
                    StringBuffer sb2 = new StringBuffer();

                    // Converts the trade market and code into quote market and code. sb1 receives
                    // the quote code, and sb2 is passed on to the name builder.
                    int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strCode, sb1, sb2);
                    String hqCode = sb1.toString();
                    option.setMname(PbDataTools.getOptionNameForTrade(holdObj, sb2));
                    option.hqMarket = (short) hqMarketID;
                    option.hqCode = hqCode;

                    // The rest of the fields are filled only when the cache returns the record
                    // with an OptionRecord. Because the add into allOptions sits inside this
                    // branch, positions without quote data never appear.
                    if (PbHQDataManager.getInstance().getHQData_QQ().getData(tradeRecord, (short) hqMarketID, hqCode, false)
                            && tradeRecord.OptionRecord != null) {
                        // 持仓均价
                        String strValue = holdObj.getAsString("136");
                        if (tradeRecord.PriceDecimal != 0) {
                            // Builds the format string from the decimals: PriceDecimal 3 gives
                            // "%.3f", so 1.23456 becomes "1.235". When PriceDecimal is 0, the raw
                            // string is kept unchanged.
                            strValue = String.format(String.format("%%.%df", tradeRecord.PriceDecimal), PbSTD.StringToValue(strValue));
                        }
                        option.setAverateprice(strValue);

                        // 最新价
                        strValue = String.format("%." + tradeRecord.PriceDecimal + "f", PbViewTools.getPriceByFieldNo(5, tradeRecord));
                        option.setMlatestprice(strValue);

                        //相关的标的信息
                        PbStockRecord stockRecord = new PbStockRecord();
                        // The underlying is looked up by the option record's stock market and
                        // code. If it is not found, targetHqMarket and targetHqCode keep their
                        // defaults, and both filter methods skip options whose target code is
                        // empty.
                        if (PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(stockRecord, tradeRecord.OptionRecord.StockMarket, tradeRecord.OptionRecord.StockCode)) {
                            option.targetHqMarket = stockRecord.MarketID;
                            option.targetHqCode = stockRecord.ContractID;
                        }
                        //相关的标的最新价
                        float fTargetPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);

                        //行权价格
                        float fStrikePrice = tradeRecord.OptionRecord.StrikePrice;
                        option.setMxingquan(String.valueOf(fStrikePrice));

                        //浮动盈亏
                        strValue = PbDataTools.getXQJZ(fTargetPrice, fStrikePrice, tradeRecord.OptionRecord.StrikeUnit, fHolder, tradeRecord.OptionRecord.OptionCP);
                        option.setFudongyk(strValue);
                        // optionCp decides which leg onListItemClick fills when this row is
                        // tapped.
                        option.optionCp = tradeRecord.OptionRecord.OptionCP;
                        option.setmDueTime(tradeRecord.OptionRecord != null ? PbViewTools.getStringByFieldID(tradeRecord, 308) : "");

                        // 仓差数量
                        strValue = holdObj.getAsString("137");
                        // When the field holds this sentinel string, the quantity is recomputed as
                        // holding minus pending close minus pending exercise, floored at 0. For
                        // example, a holding of 10 with 3 closing and 9 exercising gives -2, which
                        // becomes 0.
                        if (strValue.equalsIgnoreCase("-99999999")) {
                            // 平仓申报数量
                            int pingDjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(strCode, strTradeMarket, bBuy);
                            // 行权申报数量
                            int xqDjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(strCode, strTradeMarket);
                            int cangcha = (int) PbSTD.StringToValue(holdObj.getAsString("135")) - pingDjsl - xqDjsl;
                            if (cangcha < 0) {
                                cangcha = 0;
                            }
                            strValue = PbSTD.IntToString(cangcha);
                        }
                        // Both branches go through the same parse and cast, so the stored value is
                        // always an integer string.
                        option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(strValue)));

                        //合约剩余时间，权利时间查询
                        int remainDays = -1;
                        if (tradeRecord.OptionRecord != null) {
                            remainDays = PbViewTools.getDaysDruationFromToday(tradeRecord.OptionRecord.StrikeDate);
                        }
                        option.setDays(remainDays);
                        // A positive count shows the remaining days. Zero shows a message that
                        // depends on bBuy. Negative values, including the -1 kept when there is no
                        // option record, leave the label blank.
                        if (remainDays > 0) {
                            option.setMoldtime(String.format("剩余%d天", remainDays));
                        } else if (remainDays == 0) {
                            if (bBuy) {
                                option.setMoldtime("剩余0天");
                            } else {
                                option.setMoldtime("等待权利方行权");
                            }

                        } else {
                            option.setMoldtime("");
                        }

                        boolean bMonthOption = PbViewTools.isStrikeDateInMonth(tradeRecord.OptionRecord.StrikeDate);
                        // 放入当月的期权持仓
                        if (bBuy && bMonthOption && fHolder > 0) {
                            holderCount++;
                            allOptions.add(option);

                            // 仅对可操作的合约分类归档
                            if (tradeRecord.OptionRecord.OptionCP == 0) {
                                callOptions.add(option);
                            } else if (tradeRecord.OptionRecord.OptionCP == 1) {
                                putOptions.add(option);
                            }
                        }
                    }
                }
            }
        }
        return holderCount;
    }

    /**
     * 筛选与首腿合约相关的认沽合约，并且行权价大于首腿认购合约的行权价
     */
    public final void filterSecondCandidates(PbOption srcOption) {
        // A null source returns early and keeps the previous candidates. Strikes compare as
        // doubles and must be strictly greater: with a call strike of 2.5, a put at 2.6 is kept,
        // while puts at 2.5 and 2.4 are dropped.
        if (srcOption==null) return;
        secondCandidates.clear();
        double src_xquan = PbSTD.StringToDouble(srcOption.getMxingquan().toString());
        for (int i = 0; i < putOptions.size(); i++) {
            PbOption dstOption = putOptions.get(i);
            // Puts with an empty underlying code never match, even when the source's code is also
            // empty.
            if (!TextUtils.isEmpty(dstOption.targetHqCode)&&dstOption.targetHqCode.equals(srcOption.targetHqCode)) {
                if (PbSTD.StringToDouble(dstOption.getMxingquan().toString()) > src_xquan) {
                    secondCandidates.add(dstOption);
                }
            }
        }
    }
    /**
     * 筛选与末腿合约相关的认购合约
     */
    public final void filterFirstCandidates(PbOption srcOption) {
        // A null source keeps the previous list. No strike condition is applied here, so every
        // call on the same underlying is offered; the order of strikes is enforced later by
        // checkStrikeOrder.
        if (srcOption==null) return;
        firstCandidates.clear();
        for (int i = 0; i < callOptions.size(); i++) {
            PbOption dstOption = callOptions.get(i);
            if (!TextUtils.isEmpty(dstOption.targetHqCode)&&dstOption.targetHqCode.equals(srcOption.targetHqCode)) {
                firstCandidates.add(dstOption);
            }
        }
    }

    /**
     * For either leg button, a toast stops the click when the matching position list is empty.
     * Otherwise the popup opens over the current candidates.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pb_hbxq_select0) {
            if (callOptions.size() < 1) {
                ToastUtils.showToast("无可用持仓");
                return;
            }
            // The popup opens when candidates exist or no first leg has been chosen. When both
            // conditions hold together (no candidates and no first leg), the list is first seeded
            // with every call.
            if (firstCandidates.size()>0 || firstOption == null) {
                if (firstCandidates.size()<=0&&firstOption==null){
                    firstCandidates.addAll(callOptions);
                }
                selectingFirstLeg = true;
                simpleAdapter.setDatas(firstCandidates);
                bottomListPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            } else{
                ToastUtils.showToast(NO_RESULT_HINT);
            }
        } else if (v.getId() == R.id.pb_hbxq_select1) {
            if (putOptions.size() < 1) {
                ToastUtils.showToast("无可用持仓");
                return;
            }
            // This branch tests firstOption, not secondOption. Before a call is picked, every put
            // is offered; once a call is picked, only the filtered puts are offered, and an empty
            // filter result gives the no-result toast.
            if (secondCandidates.size() > 0 || firstOption == null) {
                if (secondCandidates.size()<=0&&firstOption==null){
                    secondCandidates.addAll(putOptions);
                }
                selectingFirstLeg = false;
                simpleAdapter.setDatas(secondCandidates);
                bottomListPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }else{
                ToastUtils.showToast(NO_RESULT_HINT);
            }

        } else if (v.getId()==R.id.pb_hbxq_btn){
            // The checks run in this order: both legs, same underlying, strike order, quantity of
            // at least 1. The first failure shows its prompt and stops.
            if (secondOption==null||firstOption==null){
                showDialog(v,promptTextO);
                return;
            }
            if (!checkSameTarget()){
                showDialog(v,promptTextL);
                return;
            }
            if (!checkStrikeOrder()){
                showDialog(v,promptTextM);
                return;
            }
            if (TextUtils.isEmpty(quantityInput.getText())||PbSTD.StringToInt(quantityInput.getText().toString())<1){
                showDialog(v,promptTextN);
                return;
            }

            // Nothing is sent until the positive button is pressed; the negative button only
            // closes the dialog.
            new PbAlertDialog(v.getContext())
                    .builder()
                    .setTitle("合并行权申报")
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", v1 -> onConfirmClicked(v1))
                    .setNegativeButton("取消", null)
                    .setContentGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER)
                    .setMsg(buildConfirmContent())
                    .show();
        }
    }
    /**
     * The parameter shadows the field of the same name and is used only for its context.
     */
    public void showDialog(View rootView,String msg){
        new PbAlertDialog(rootView.getContext())
                .builder()
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", null)
                .setMsg(msg)
                .show();
    }
    /**
     * Both checks update alertView and maxNumView as side effects. Because of short-circuiting,
     * checkStrikeOrder runs only after checkSameTarget passes, so the underlying message takes
     * precedence. The query carries the market, both leg codes, the account and the seat for the
     * first leg's market, but no quantity.
     */
    public void checkTwoOptionAndRequestMaxNum(){
        if (firstOption!=null&&secondOption!=null&&checkSameTarget()&&checkStrikeOrder()) {
            JSONObject reqData = new JSONObject();
            reqData.put("54", firstOption.tradeMarket);
            reqData.put("786", firstOption.treadeCode);
            reqData.put("787", secondOption.treadeCode);
            reqData.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(firstOption.tradeMarket, ""));
            reqData.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(firstOption.tradeMarket));
            PbLog.d("申报==>",reqData.toJSONString());
            PbOptionCombinedStrategyUtils.requestWT(6126, reqData.toJSONString());
        }
    }
    /**
     * Passes and hides the alert when either leg is missing or either target code is null.
     * Otherwise the call's strike must be strictly lower: 2.5 against 2.5 fails, resets the
     * quantity label to "--" and shows promptTextM.
     */
    public final boolean checkStrikeOrder() {
        if (secondOption==null||firstOption==null){
            alertView.setVisibility(View.GONE);
            return true;
        }
        if (firstOption.targetHqCode != null && secondOption.targetHqCode != null) {
            if (PbSTD.StringToDouble(String.valueOf(firstOption.mxingquan)) < PbSTD.StringToDouble(String.valueOf(secondOption.mxingquan))) {
                alertView.setVisibility(View.GONE);
                return true;
            } else {
                maxNumView.setText("可报数量:--");
                alertView.setText(promptTextM);
                alertView.setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            return true;
        }
    }
    /**
     * Passes under the same missing-leg and null-code conditions as checkStrikeOrder. Otherwise it
     * requires equal underlying codes, and a mismatch resets the quantity label and shows
     * promptTextL.
     */
    public final boolean checkSameTarget() {
        if (secondOption==null||firstOption==null){
            alertView.setVisibility(View.GONE);
            return true;
        }
        if (firstOption.targetHqCode != null && secondOption.targetHqCode != null) {
            if (firstOption.targetHqCode.equals(secondOption.targetHqCode)) {
                alertView.setVisibility(View.GONE);
                return true;
            } else {
                maxNumView.setText("可报数量:--");
                alertView.setText(promptTextL);
                alertView.setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Clears both legs, the candidate lists, the quantity input and the alert. The loaded holding
     * lists are left untouched.
     */
    public void resetSelectedView() {
        maxNumView.setText("可报数量--");
        firstSelectButton.setText("");
        secondSelectButton.setText("");
        firstOption = null;
        secondOption = null;
        quantityInput.setText("");
        firstCandidates.clear();
        secondCandidates.clear();
        alertView.setVisibility(View.GONE);
    }

    /**
     * true reloads the positions from the trade data and resets the list adapter. false only
     * refreshes prices and values on the rows already loaded.
     */
    public void updateXQCCList(boolean bWeituo){
        if (bWeituo){
            loadHoldStock();
            if (allOptions == null) {
                allOptions = new ArrayList<>();
            }
            holdingAdapter.setDatas(allOptions);
            holdingAdapter.notifyDataSetChanged();
        }else{
            refreshXQListView();
        }
    }

    /**
     * 刷新持仓列表的最新价和行权价值
     */
    public void refreshXQListView(){
        // Holds the underlying records already fetched in this pass, so options that share an
        // underlying reuse a single lookup.
        List<PbStockRecord> StockRecords = new ArrayList<>();
        if (allOptions==null||allOptions.isEmpty()){
            return;
        }
        int optionCount = allOptions.size();
        for (int index = 0; index < optionCount; index++) {
            PbOption option = allOptions.get(index);
            if (option==null){
                continue;
            }
            PbStockRecord quoteRecordLocal = new PbStockRecord();
            PbStockRecord quoteRecordTarget = new PbStockRecord();
            // Options without a cached quote are skipped and keep their old values.
            if (!PbHQDataManager.getInstance().getHQData_QQ().getData(quoteRecordLocal, option.hqMarket , option.hqCode, true)) {
                continue;
            }
            // The row is recomputed only when the option or its underlying reports a new update.
            boolean dataUpdatedLocal = quoteRecordLocal.HQRecord.isbNewUpdated();
            PbStockRecord quoteRecordTargetTemp = null;
            boolean isPrintHQRecord = false;
            int quoteRecordTargetcount = StockRecords.size();
            for (int i = 0; i < quoteRecordTargetcount; i++)
            {
                PbStockRecord tempStockRecord = StockRecords.get(i);
                if(tempStockRecord.MarketID == option.targetHqMarket && tempStockRecord.ContractID.equalsIgnoreCase(option.targetHqCode)){
                    quoteRecordTargetTemp  = tempStockRecord;
                    isPrintHQRecord = true;
                    break;
                }
            }
            boolean dataUpdatedTarget = false;
            if (isPrintHQRecord&&quoteRecordTargetTemp!=null){
                dataUpdatedTarget = quoteRecordTargetTemp.HQRecord.isbNewUpdated();
            }else{
                // If the underlying lookup fails, the row is skipped. Only records that carry an
                // HQRecord are cached, so the others are fetched again for the next option that
                // shares them.
                if (!PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(quoteRecordTarget, option.targetHqMarket, option.targetHqCode, true)) {
                    continue;
                }else {
                    if (quoteRecordTarget.HQRecord!=null){
                        dataUpdatedTarget =  quoteRecordTarget.HQRecord.isbNewUpdated();
                        quoteRecordTargetTemp = quoteRecordTarget;
                        StockRecords.add(quoteRecordTarget);
                    } else {
                        quoteRecordTargetTemp = quoteRecordTarget;
                    }
                }
            }

            if (!dataUpdatedLocal&&!dataUpdatedTarget) {
                continue;
            }


            //最新价
            String strValue = "";
            float fValue = PbViewTools.getPriceByFieldNo(5, quoteRecordLocal);
            strValue = String.format("%." + quoteRecordLocal.PriceDecimal + "f", fValue);
            option.setMlatestprice(strValue);

            //相关的标的最新价
            float fTargetPrice = PbViewTools.getPriceByFieldNo(5, quoteRecordTargetTemp);
            //浮动盈亏
            strValue = PbDataTools.getXQJZ(fTargetPrice, quoteRecordLocal.OptionRecord.StrikePrice, quoteRecordLocal.OptionRecord.StrikeUnit, PbSTD.StringToInt(option.getMchicang().toString()), quoteRecordLocal.OptionRecord.OptionCP);
            option.setFudongyk(strValue);


            // Redraws only this row rather than notifying the whole adapter.
            PbHBSBViewWrapper.this.refreshItemContent(holdingListView, index);
        }
    }

    /**
     * Maps the adapter index to a child index by subtracting the first visible position.
     * getChildAt returns null for rows that are off screen, so the adapter then receives a null
     * convert view.
     */
    private void refreshItemContent(ListView lv, int index) {
        // 用可见的item的view刷新该行内容
        View view = lv.getChildAt(index - lv.getFirstVisiblePosition());
        holdingAdapter.getView(index, view, lv);
    }




    /**
     * 批量订阅行情数据
     */
    public void  requestHQPushData(){
        // Collects unique market/code pairs, with codes compared case-insensitively, for each held
        // option and its underlying. It sends them as an array under key "1", each element holding
        // "2" for the market and "3" for the code, subscribed under the page id. An option's own
        // code is added even without a quote record, but its underlying is added only when the
        // record and the underlying search both succeed. isInvalidCode stays true when the pair is
        // not yet in the list.
        int holdCount = allOptions != null ? allOptions.size() : 0;
        ArrayList<PbCodeInfo> subCodes = new ArrayList<>();
        for(int i =0;i<holdCount;i++){
            PbOption pbPosition = allOptions.get(i);
            short market = pbPosition.hqMarket;
            String code = pbPosition.hqCode;
            boolean isInvalidCode = true;
            for (int k = 0; k < subCodes.size(); k++) {
                if (market == subCodes.get(k).MarketID
                        && code.equalsIgnoreCase(subCodes.get(k).ContractID)) {
                    isInvalidCode = false;
                    break;
                }
            }
            if (isInvalidCode) {
                subCodes.add(new PbCodeInfo(market, code));
            }
            PbStockRecord quoteRecord = new PbStockRecord();
            if (!PbHQDataManager.getInstance().getHQData_QQ().getData(quoteRecord, market , code, false)) {
                continue;
            }
            PbStockRecord targetQuoteRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(targetQuoteRecord, quoteRecord.OptionRecord.StockMarket, quoteRecord.OptionRecord.StockCode)) {
                isInvalidCode = true;
                for (int k = 0; k < subCodes.size(); k++) {
                    if (targetQuoteRecord.MarketID == subCodes.get(k).MarketID
                            && targetQuoteRecord.ContractID.equalsIgnoreCase(subCodes.get(k).ContractID)) {
                        isInvalidCode = false;
                        break;
                    }
                }
                if (isInvalidCode) {
                    subCodes.add(new PbCodeInfo(targetQuoteRecord.MarketID, targetQuoteRecord.ContractID));
                }
            }

        }
        JSONArray jsonArray = new JSONArray();
        JSONObject object;
        for (int i=0;i<subCodes.size();i++){
            PbCodeInfo codeInfo = subCodes.get(i);
            object = new JSONObject();
            object.put("2", PbSTD.IntToString(codeInfo.MarketID));
            object.put("3", codeInfo.ContractID);
            jsonArray.add(object);
        }
        JSONObject obj = new JSONObject();
        obj.put("1", jsonArray);
        String msgContent = obj.toJSONString();
        if (hqService!=null){
            hqService.HQSubscribe(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ, 0, msgContent);
        }
    }


    /*************************************************申报start************************************************/
    public void requestSBWT() {
        // Assumes both legs are set; it is reached only through the confirm dialog after
        // validation. Unlike the 6126 query, it adds the raw quantity text under "230".
        JSONObject reqData = new JSONObject();
        reqData.put("54", firstOption.tradeMarket);
        reqData.put("786", firstOption.treadeCode);
        reqData.put("787", secondOption.treadeCode);
        reqData.put("230", quantityInput.getText().toString());
        reqData.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(firstOption.tradeMarket, ""));
        reqData.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(firstOption.tradeMarket));

        PbOptionCombinedStrategyUtils.requestWT(6122, reqData.toJSONString());
    }


    /**
     * The null check allows calls before getView has run. A value of 20 shows as "可报数量:20".
     */
    public void setMaxNum(int num) {
        if (maxNumView!=null){
            maxNumView.setText("可报数量:" + num);
        }
    }

    /*************************************************申报end************************************************/
}
