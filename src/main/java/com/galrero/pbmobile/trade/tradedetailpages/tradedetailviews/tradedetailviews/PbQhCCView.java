/*
 * Shows the futures position list: updateData or reloadData passes a JSON reply to refreshList,
 * and buildPositionList turns each entry under "data" into a PbFutureOption with name, quantities,
 * icons, average price and floating gain. The new list is kept in latestResultList and handed to
 * the adapter through ExpandingUtils.notifyDataChangedIfNotExpanding. setupExpansionLayoutListener
 * reapplies that list when an expand or collapse ends, but the constructor does not call it, so
 * the owner must. Between full rebuilds, refreshVisibleProfit recomputes floating gain only for
 * on-screen rows from current quote data. It does nothing until buildPositionList has filled
 * dataArray.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.adapter.PbQHQQTradePositionListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQhCCView extends LinearLayout implements AdapterView.OnItemClickListener {

    public Context mContext;

    public Handler handler;
    public View rootView;

    public PbQHQQTradePositionListViewAdapter adapter;
    public ListView listView;
    public DisplayMetrics screenMetrics;

    /**
     * Raw entries from the last reply's "data" array; cleared and refilled on each build, and its
     * being non-null is what lets refreshVisibleProfit run.
     */
    public JSONArray dataArray;

    /**
     * Last list built by refreshList; the expansion listener reapplies it in case the immediate
     * update was not applied.
     */
    private ArrayList<PbFutureOption> latestResultList;

    /**
     * The constructor fully builds the view, so listView and adapter are non-null once it returns.
     */
    public PbQhCCView(Context context, Handler taskHandler) {
        super(context);
        mContext = context;
        handler = taskHandler;

        initScreenSize();
        initView(context);
    }

    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    public final void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_jy_qh_cc_view, null);
        // INVISIBLE rather than GONE keeps the qh_jy_ky header's space, so header columns stay
        // aligned with the row layout.
        if (PbGlobalData.getInstance().isWPLogin()) {
            View hrjyky = rootView.findViewById(R.id.qh_jy_ky);
            hrjyky.setVisibility(View.INVISIBLE);
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(param);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // initView runs only from the constructor, so this guard always passes and the adapter
        // starts with an empty list.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);

            adapter = new PbQHQQTradePositionListViewAdapter(mContext, new ArrayList<PbFutureOption>(), handler);
            listView.setAdapter(adapter);
        }

        initViewColors();
        addView(rootView);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the list at once but applies it through a callback; latestResultList is set first so
     * the listener can apply the same list later.
     */
    public final void refreshList(JSONObject jsonObject) {
        final ArrayList<PbFutureOption> resultList = buildPositionList(jsonObject);
        latestResultList = resultList;
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), () ->
                updateAdapterData(resultList));
    }

    /**
     * Updates the gain in place for visible rows without rebuilding the list, using each option's
     * unformatted average price, position count and MSSL.
     */
    public final void refreshVisibleProfit() {
        if (dataArray == null || adapter == null || listView == null) {
            return;
        }

        ArrayList<PbFutureOption> options = adapter.getDatas();

        if (adapter == null) {
            return;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int firstIndex = Math.max(firstVisiblePosition, 0);

        // One row past the visible children is included, capped at the list size. Example: first
        // visible 4, 6 children, 8 items gives min(11, 8) = 8, so rows 4 to 7 are updated.
        int lastIndex = Math.min(firstIndex + listView.getChildCount() + 1, options.size());

        for (int i = firstIndex; i < lastIndex; ++i) {
            PbFutureOption tempOption = options.get(i);
            boolean isStockOptions = tempOption.isQHQQ();
            boolean isRights = tempOption.getMMBZ();
            short hqMarket = tempOption.getHqMarket();
            String hqCode = tempOption.getHqCode();
            CharSequence avePriceSeq = tempOption.getOriginalAveragePrice();
            // A missing average price or position count is treated as "0" before being passed to
            // calFloatingGain.
            String strAvePrice = "0";
            if (avePriceSeq != null) {
                strAvePrice = avePriceSeq.toString();
            }
            CharSequence positionSeq = tempOption.getCcNum();
            String strCc = "0";
            if (positionSeq != null) {
                strCc = positionSeq.toString();
            }
            int mssl = tempOption.getMSSL();

            PbStockRecord stockRecord = new PbStockRecord();
            // Options read quotes from the QHQQ store and get "----" when the record has no
            // OptionRecord; other contracts use the Other store. When no quote is found, the old
            // gain is kept.
            if (isStockOptions) {
                if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, hqMarket, hqCode, true)) {
                    String priceStr = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
                    String floatingGain = stockRecord.OptionRecord != null ?
                            PbTradeDetailUtils.calFloatingGain(isRights, priceStr, strAvePrice, String.valueOf(mssl), strCc)
                            : "----";
                    tempOption.setFDYK(PbTradeDetailUtils.formatWithDigits(floatingGain, 2));
                }
            } else {
                if (PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, hqMarket, hqCode, true)) {
                    String priceStr = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
                    String floatingGain = PbTradeDetailUtils.calFloatingGain(isRights, priceStr, strAvePrice, String.valueOf(mssl), strCc);
                    tempOption.setFDYK(PbTradeDetailUtils.formatWithDigits(floatingGain, 2));
                }
            }

            // Rebinds only the row's existing view through getView instead of notifying the whole
            // list; rows with no view, such as the extra one past the last child, keep only the
            // updated data.
            View childView = listView.getChildAt(i - listView.getFirstVisiblePosition());
            if (childView != null) {
                adapter.getView(i, childView, listView);
            }
        }
    }

    /**
     * Returns an empty list when the reply has no "data" array; otherwise returns one option per
     * entry, in reply order.
     */
    public final ArrayList<PbFutureOption> buildPositionList(JSONObject jsonObject) {
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        dataArray.clear();

        ArrayList<PbFutureOption> resultMap = new ArrayList<>();

        JSONArray dataArrayTmp = (JSONArray) jsonObject.get("data");
        if (dataArrayTmp != null) {
            dataArray.addAll(dataArrayTmp);
            int numData = dataArray.size();
            for (int i = 0; i < numData; ++i) {

                PbFutureOption option = new PbFutureOption();

                JSONObject positionJson = (JSONObject) dataArray.get(i);
                // The count of entries under "1008" is kept as zszyCount; with no such array it
                // stays at its default.
                JSONArray zhszyArray = (JSONArray) positionJson.get("1008");
                if (zhszyArray != null) {
                    option.zszyCount = zhszyArray.size();
                }

                String contractId = positionJson.getAsString("63");
                String tradeMarket = positionJson.getAsString("54");
                option.setTradeCode(contractId);
                option.setTradeMarket(tradeMarket);

                StringBuffer sub_hq_code = new StringBuffer();
                StringBuffer sub_name = new StringBuffer();
                // Fills sub_hq_code and sub_name with the quote code and name for this trade
                // market and code; the returned int is the quote market.
                int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, contractId, sub_hq_code, sub_name);

                // group stays 0 when the market has no name table, and that value then decides
                // isStockQHQiQuan below.
                short group = 0;
                String hqCode = sub_hq_code.toString();
                String name = sub_name.toString();
                short hqMarket = (short) market;
                option.setHqMarket(hqMarket);
                option.setHqCode(hqCode);

                PbNameTable nameTableData = PbHQDataManager.getInstance().getNameTable(hqMarket);
                if (nameTableData != null) {
                    PbNameTableItem nameItem = new PbNameTableItem();
                    nameTableData.getItemData(nameItem, market, hqCode);
                    group = nameItem.GroupFlag;
                    option.setGroupFlag(group);
                }

                String msslString = positionJson.getAsString("244");
                int mssl = PbSTD.StringToInt(msslString);
                option.setMSSL(mssl);

                boolean isStockOptions = PbDataTools.isStockQHQiQuan(market, group);
                option.setQHQQ(isStockOptions);

                String tbbzString = positionJson.getAsString("119");
                if (tbbzString != null && !tbbzString.isEmpty()) {
                    option.setTBBZ(tbbzString);
                }

                // Name fallback order is the quote-side name, then the value under "64", then the
                // value under "63".
                if (name == null || name.isEmpty()) {
                    name = "";
                }

                if (name.isEmpty()) {
                    name = positionJson.getAsString("64");
                }

                if (name == null || name.isEmpty()) {
                    name = positionJson.getAsString("63");
                }

                // For options whose name separateStringByGouGuorCP can split, the two parts are
                // shown on two lines.
                if (isStockOptions) {
                    StringBuilder builder = new StringBuilder();
                    ArrayList<String> nameList = new ArrayList<>();
                    boolean separateResult = PbDataTools.separateStringByGouGuorCP(name, nameList);
                    if (separateResult) {
                        builder.append(nameList.get(0)).append("\n").append(nameList.get(1));
                        name = builder.toString();
                    }
                }

                option.setHyName(name);

                String strSdbz = positionJson.getAsString("112");
                float dSdbz = PbSTD.StringToValue(strSdbz);
                boolean isMMBZ = false;
                // MMBZ is true only when the value under "112" parses to 0; it is later passed as
                // isRights to the icon and gain code.
                if (dSdbz == 0) {
                    isMMBZ = true;
                }
                option.setMMBZ(isMMBZ);

                String strCC = positionJson.getAsString("135");
                // Counts are parsed as numbers and truncated to int before going back to text, so
                // "10.0" is shown as "10".
                int num = (int) PbSTD.StringToValue(strCC);
                option.setCcNum(PbSTD.IntToString(num));

                String strKy = positionJson.getAsString("137");
                int ky = (int) PbSTD.StringToValue(strKy);
                option.setKyNum(PbSTD.IntToString(ky));

                boolean hadStockDetails = false;

                PbStockRecord pbStockRecord = new PbStockRecord();
                if (isStockOptions) {
                    // The bao icon is added only for options whose MMBZ is false.
                    if (!isMMBZ) {
                        option.setImage_three(PbContractDetailUtil.getBaoIconResId());
                    }
                    hadStockDetails = PbHQDataManager.getInstance().getHQData_QHQQ().getData(pbStockRecord,
                            hqMarket, hqCode, false);
                    if (hadStockDetails) {
                        option.setImage_two(PbContractDetailUtil.getQiIconResId());
                        String dueDate = pbStockRecord.OptionRecord != null ? PbViewTools.getStringByFieldID(pbStockRecord, 308) : "";
                        option.setDueDate(dueDate);
                        // Without an OptionRecord, days is 0, so the text follows the zero-day
                        // branch.
                        int days = pbStockRecord.OptionRecord != null ? PbViewTools.getDaysDruationFromToday(pbStockRecord.OptionRecord.StrikeDate) : 0;
                        option.setDays(days);
                        String strDays = "";
                        // Example: 3 days gives "剩余3天"; 0 days gives "剩余0天" when MMBZ is true and
                        // "等待权利方行权" otherwise; negative days leave the text empty.
                        if (days > 0) {
                            strDays = String.format("剩余%d天", days);
                        } else if (days == 0) {
                            if (isMMBZ) {
                                strDays = "剩余0天";
                            } else {
                                strDays = "等待权利方行权";
                            }
                        }

                        option.setDueDays(strDays);

                        String strMoneyPosition = positionJson.getAsString("152");
                        float dMoneyPosition = PbSTD.StringToValue(strMoneyPosition);
                        // The value under "152" is always shown with two decimals, for example
                        // "1500" becomes "1500.00".
                        String baoZJ = String.format("%.2f", dMoneyPosition);
                        option.setBaoZJ(baoZJ);
                    }
                } else {
                    hadStockDetails = PbHQDataManager.getInstance().getHQData_Other().getData(pbStockRecord,
                            hqMarket, hqCode, false);
                }

                int icon = getPositionIcon(isStockOptions, isMMBZ, tradeMarket, positionJson);
                option.setImage_one(icon);

                String average_price = positionJson.getAsString("136");
                String strAveragePrice = "";
                // The average price uses one more decimal than the quote's PriceDecimal, or 1
                // decimal when no quote was found. Example: PriceDecimal 2 and "3512.5" give
                // "%.3f", which shows "3512.500".
                int decimal = (hadStockDetails == true ? pbStockRecord.PriceDecimal : 0);
                try {
                    float dPrice = PbSTD.StringToValue(average_price);
                    String strFormat = String.format("%%.%df", decimal + 1);
                    strAveragePrice = String.format(strFormat, dPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                option.setAveragePrice(strAveragePrice);

                // The unformatted string is kept separately because refreshVisibleProfit computes
                // gain from it, not from the display text.
                String originalAveragePrice = average_price;
                option.setOriginalAveragePrice(originalAveragePrice);

                // Gain stays "----" when no quote record was found for the contract.
                String strYingKui = "----";

                if (hadStockDetails) {
                    strYingKui = PbTradeDetailUtils.calFloatingGain(isMMBZ,
                            PbViewTools.getStrPriceByFieldNo(5, pbStockRecord),
                            average_price, msslString, strCC);
                    strYingKui = PbTradeDetailUtils.formatWithDigits(strYingKui, 2);
                }
                option.setFDYK(strYingKui);

                resultMap.add(option);
            }
        }

        return resultMap;
    }

    /**
     * Picks a row icon from the option type, the isRights flag and the ppFlag. Futures pick the
     * duo or kong variant by isRights, and options pick the quanli or yiwu set.
     */
    public final int getPositionIcon(boolean isStockOptions, boolean isRights, String tradeMarket, JSONObject positionJson) {
        int imageId;

        // 1 = close-today flag, 2 = close-yesterday flag, 0 = none
        int ppFlag = 0;
        if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
            String strPPFlag = positionJson.getAsString("503");
            // A missing field counts as flag 2; any parsed value other than 1 or 2 becomes 0, and
            // markets without PingJin support always use 0.
            ppFlag = strPPFlag != null ? PbSTD.StringToInt(strPPFlag) : 2;
            if (ppFlag != 1 && ppFlag != 2) {
                ppFlag = 0;
            }
        }

        if (isStockOptions) {
            if (isRights) {
                switch (ppFlag) {
                    case 1:
                        imageId = R.drawable.pb_position_quanli_jin;
                        break;
                    case 2:
                        imageId = R.drawable.pb_position_quanli_zuo;
                        break;
                    default:
                        imageId = R.drawable.pb_position_quanli;
                        break;
                }
            } else {
                switch (ppFlag) {
                    case 1:
                        imageId = R.drawable.pb_position_yiwu_jin;
                        break;
                    case 2:
                        imageId = R.drawable.pb_position_yiwu_zuo;
                        break;
                    default:
                        imageId = R.drawable.pb_position_yiwu;
                        break;
                }
            }

        } else {

            switch (ppFlag) {
                case 1:
                    imageId = isRights ? R.drawable.pb_duojin_qh : R.drawable.pb_kongjin_qh;
                    break;
                case 2:
                    imageId = isRights ? R.drawable.pb_duozuo_qh : R.drawable.pb_kongzuo_qh;
                    break;
                default:
                    imageId = isRights ? R.drawable.pb_duocang_qh : R.drawable.pb_kongcang_qh;
                    break;
            }

        }


        return imageId;
    }

    /**
     * -1 clears the checked row, and the notify redraws every row to show that.
     */
    public void resetCurrentIndex() {
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }

    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Either position flag triggers a full rebuild from resultObject, and a null object is
     * ignored; otherwise only visible gains are refreshed from quotes.
     */
    public void updateData(JSONObject resultObject, boolean position, boolean positionList) {
        if (position || positionList) {
            if (resultObject == null) {
                return;
            }

            //转换数据到仓位列表的格式，并通知界面更新
            refreshList(resultObject);
        } else {
            refreshVisibleProfit();
        }
    }


    private void updateAdapterData(ArrayList internalData) {
        adapter.setDatas(internalData);
    }

    public void updateListView() {
        //刷新可见项的浮动盈亏
        refreshVisibleProfit();
    }

    public void initViewColors() {
        // 背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cc_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");

        // 字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_kcky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_average_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_fudongyingku, "c_1_7");

        // 分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards a row tap to that row's qq_trade_cc_layout, so the click is handled by that
        // view's own listener; rows without it ignore the tap.
        View clickView = view.findViewById(R.id.qq_trade_cc_layout);
        if (clickView != null) {
            clickView.performClick();
        }
    }

    public void reloadData(JSONObject cc) {
        if (cc == null) {
            return;
        }
        refreshList(cc);
    }

    public void setupExpansionLayoutListener() {
        IExpandingListLayout parent = ExpandingUtils.getParentDelegate(getContext());
        if (parent != null) {
            parent.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onCollapseStart() {

                }

                @Override
                public void onCollapseEnd() {
                    // Both end callbacks reapply the last built list and notify, so data that
                    // arrived during the animation is shown once it finishes.
                    if (latestResultList != null) {
                        updateAdapterData(latestResultList);
                    }
                    notifyDataSet();
                }

                @Override
                public void onExpandingStart() {

                }

                @Override
                public void onExpandingEnd() {
                    if (latestResultList != null) {
                        updateAdapterData(latestResultList);
                    }
                    notifyDataSet();
                }
            });
        }
    }

}
