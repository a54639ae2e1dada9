/*
 * Shows futures and futures-option positions as a themed list inside a LinearLayout; the
 * constructor inflates the layout, creates the list adapter and applies the theme colours.
 * Position JSON arrives through updateData or updateDataZDC and goes into parsePositionData, which
 * rebuilds dataArray and futureOptions from numeric-keyed fields and quote lookups and then gives
 * futureOptions to the adapter through ExpandingUtils. When no body is parsed,
 * updateFloatingProfit recomputes profit for the existing entries from cached quotes and redraws
 * only the visible rows. futureOptions is the state shared by parsing, the adapter and the profit
 * update, so its indices are the adapter's row positions.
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
import com.galrero.pbmobile.trade.adapter.PbQHQQZdcPositionListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易详情持仓数据展示自定义视图
 * 功能：展示持仓数据，支持数据刷新、浮动盈亏更新
 */
public class PbQhZdcCCView extends LinearLayout implements AdapterView.OnItemClickListener {
    // 核心展示组件
    public ListView listView;                          // 持仓列表视图
    public PbQHQQZdcPositionListViewAdapter adapter;   // 持仓列表适配器
    public View rootView;                              // 根布局视图
    public Context mContext;                           // 上下文引用
    public Handler handler;                            // 消息处理器

    // 数据模型
    public JSONArray dataArray;                        // 原始持仓数据数组
    /**
     * Allocated in initScreenMetrics and rebuilt on every parse; updateFloatingProfit treats index
     * i here as list row i, so entries must stay in the order given to the adapter.
     */
    public ArrayList<PbFutureOption> futureOptions;    // 结构化持仓数据集合
    public DisplayMetrics screenMetrics;               // 屏幕尺寸信息

    /**
     * 构造函数
     * @param context 上下文环境
     * @param handler 消息处理器，传给列表适配器
     */
    public PbQhZdcCCView(Context context, Handler handler) {
        super(context);
        // Context and handler are stored before the init calls because initScreenMetrics reads
        // mContext and initView passes both to the adapter.
        this.mContext = context;
        this.handler = handler;
        // Must run before any parse, since it is where futureOptions is first allocated.
        initScreenMetrics();
        initView(context);
    }

    /**
     * 将持仓数据设置到适配器
     */
    private void refreshAdapterData() {
        adapter.setDatas(futureOptions);
    }

    /**
     * 将持仓数据设置到适配器
     */
    private void reloadAdapterData() {
        adapter.setDatas(futureOptions);
    }

    /**
     * 获取持仓图标（多空/权利义务/平今昨状态）
     */
    public final int getPositionIconResId(boolean isOption, boolean isLong, String market, JSONObject data) {
        // Stays 0 for markets without the open-today/yesterday split, which selects the plain
        // icon.
        int pingState = 0; // 0-普通, 1-今, 2-昨

        // 平今昨状态处理
        if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
            String pingJinValue = data.getAsString("503");
            // A missing "503" field defaults to 2, so such positions get the yesterday icon; for
            // example "1" gives state 1 and "0" or "3" give state 0.
            int pingJinInt = (pingJinValue != null) ? PbSTD.StringToInt(pingJinValue) : 2;
            pingState = (pingJinInt == 2) ? 2 : (pingJinInt == 1) ? 1 : 0;
        }

        // 选择合适图标资源
        int iconResId;
        // Picks one of six drawables per kind from long/short and pingState; for example an
        // option, short, state 1 gives pb_position_yiwu_jin.
        if (isOption) {
            iconResId = isLong ? (pingState == 1 ? R.drawable.pb_position_quanli_jin
                    : pingState == 2 ? R.drawable.pb_position_quanli_zuo
                    : R.drawable.pb_position_quanli)
                    : (pingState == 1 ? R.drawable.pb_position_yiwu_jin
                    : pingState == 2 ? R.drawable.pb_position_yiwu_zuo
                    : R.drawable.pb_position_yiwu);
        } else {
            iconResId = isLong ? (pingState == 1 ? R.drawable.pb_duojin_qh
                    : pingState == 2 ? R.drawable.pb_duozuo_qh
                    : R.drawable.pb_duocang_qh)
                    : (pingState == 1 ? R.drawable.pb_kongjin_qh
                    : pingState == 2 ? R.drawable.pb_kongzuo_qh
                    : R.drawable.pb_kongcang_qh);
        }
        return iconResId;
    }

    /**
     * 初始化屏幕尺寸参数和持仓数据集合
     */
    public final void initScreenMetrics() {
        // Allocating the list here lets the adapter and parsePositionData use it from construction
        // on, even before any data arrives.
        screenMetrics = PbViewTools.getScreenSize(mContext);
        futureOptions = new ArrayList<>();
    }

    /**
     * 持仓数据解析方法
     */
    public final void parsePositionData(JSONObject data, boolean skipFloatingProfit) {
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        // Both collections are cleared before the "data" lookup, so a body without that array
        // leaves the list empty rather than stale.
        dataArray.clear();
        futureOptions.clear();

        JSONArray positionArray = (JSONArray) data.get("data");
        if (positionArray == null) {
            return;
        }

        // dataArray keeps every raw item, but skipped items never reach futureOptions, so in skip
        // mode indices in the two collections do not line up.
        dataArray.addAll(positionArray);
        int count = dataArray.size();

        for (int i = 0; i < count; i++) {
            PbFutureOption option = new PbFutureOption();
            JSONObject item = (JSONObject) dataArray.get(i);

            // 提取基础持仓数据
            JSONArray zszyArray = (JSONArray) item.get("1008");
            if (zszyArray != null) {
                option.zszyCount = zszyArray.size();
            }

            // 市场代码转换
            String tradeContract = item.getAsString("63");
            String tradeMarket = item.getAsString("54");
            option.setTradeCode(tradeContract);
            option.setTradeMarket(tradeMarket);

            StringBuffer codeBuffer = new StringBuffer();
            StringBuffer nameBuffer = new StringBuffer();
            // The trade market and code are converted to the quote market id, with the quote code
            // and name written into the two buffers as out-parameters.
            int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                    tradeMarket, tradeContract, codeBuffer, nameBuffer);
            String hqContract = codeBuffer.toString();
            String contractName = nameBuffer.toString();
            short hqMarket = (short) hqMarketId;
            option.setHqMarket(hqMarket);
            option.setHqCode(hqContract);

            // 市场基础信息
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(hqMarket);
            // Defaults to 0 when the market has no name table; the value feeds the option test
            // below.
            short groupFlag = 0;
            if (nameTable != null) {
                PbNameTableItem item1 = new PbNameTableItem();
                nameTable.getItemData(item1, hqMarketId, hqContract);
                groupFlag = item1.GroupFlag;
                option.setGroupFlag(groupFlag);
            }

            // 持仓核心参数
            String ccNumStr = item.getAsString("244");
            option.setMSSL(PbSTD.StringToInt(ccNumStr));
            // Option versus futures decides the quote source, the icons, the skip rules and the
            // due-date fields used further down.
            boolean isOption = PbDataTools.isStockQHQiQuan(hqMarketId, groupFlag);
            option.setQHQQ(isOption);

            // 投保标志
            String tbbzValue = item.getAsString("119");
            if (tbbzValue != null && !tbbzValue.isEmpty()) {
                option.setTBBZ(tbbzValue);
            }

            // 行情名称处理
            String hyName = "";
            // Name fallback order: the quote name, then field "64", then the trade contract code
            // from "63".
            if (contractName != null && !contractName.isEmpty()) {
                hyName = contractName;
            }
            if (hyName.isEmpty()) {
                hyName = item.getAsString("64");
            }
            if (hyName == null || hyName.isEmpty()) {
                hyName = item.getAsString("63");
            }

            // 期权名称特殊处理
            if (isOption) {
                StringBuilder builder = new StringBuilder();
                ArrayList<String> nameParts = new ArrayList<>();
                // When the name splits into two parts, they are joined with a newline so the row
                // shows them on two lines.
                if (PbDataTools.separateStringByGouGuorCP(hyName, nameParts)) {
                    hyName = builder.append(nameParts.get(0)).append("\n").append(nameParts.get(1)).toString();
                }
            }
            option.setHyName(hyName);

            // 持仓状态
            String initDynaMargin = item.getAsString("112");
            // The position counts as long only when field "112" parses to exactly 0; any other
            // value marks it short.
            boolean isLongPosition = PbSTD.StringToValue(initDynaMargin) == 0.0f;
            option.setMMBZ(isLongPosition);

            // 数量信息
            String ccNum = item.getAsString("135");
            String ccAvgPrice = item.getAsString("136");
            String kyNum = item.getAsString("137");
            PbStockRecord record = new PbStockRecord();

            // 差异化数据处理
            boolean hasRecord;
            if (isOption) {
                // In skip mode short option positions are dropped; otherwise they get the extra
                // icon set on the next branch.
                if (!isLongPosition && skipFloatingProfit) {
                    continue; // 跳过空头持仓
                } else if (!isLongPosition) {
                    option.setImage_three(PbContractDetailUtil.getBaoIconResId());
                }
                // When no quote record exists, the due date, days and margin fields are left
                // unset, and the profit below becomes "----".
                hasRecord = PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, hqMarket, hqContract, false);
                if (hasRecord) {
                    option.setImage_two(PbContractDetailUtil.getQiIconResId());

                    // 到期日
                    option.setDueDate(record.OptionRecord != null
                            ? PbViewTools.getStringByFieldID(record, 308) : "");

                    // 到期时间计算
                    PbOptionRecord optionRecord = record.OptionRecord;
                    // Days are counted from today to StrikeDate, falling back to 0 when the record
                    // has no option part.
                    int days = (optionRecord != null)
                            ? PbViewTools.getDaysDruationFromToday(optionRecord.StrikeDate) : 0;
                    option.setDays(days);

                    // 到期状态文本
                    String dueDays = "";
                    // A positive count such as 5 yields "剩余5天"; 0 gives the long or short text; a
                    // negative count leaves the string empty.
                    if (days > 0) {
                        dueDays = String.format("剩余%d天", days);
                    } else if (days == 0) {
                        dueDays = isLongPosition ? "剩余0天" : "等待权利方行权";
                    }
                    option.setDueDays(dueDays);

                    // 保证金计算
                    String baoZJ = String.format("%.2f", PbSTD.StringToValue(item.getAsString("152")));
                    option.setBaoZJ(baoZJ);
                }
            } else {
                // In skip mode every futures position is dropped, so refreshPositionsSkipExpanded
                // lists only long options.
                if (skipFloatingProfit) {
                    continue; // 跳过期货数据
                }
                hasRecord = PbHQDataManager.getInstance().getHQData_Other().getData(record, hqMarket, hqContract, false);
                // 平今昨状态处理
                if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                    String pingJinValue = item.getAsString("503");
                    int pingJinInt = (pingJinValue != null) ? PbSTD.StringToInt(pingJinValue) : 2;

                }
            }

            // 持仓类型图标
            int imageOne = getPositionIconResId(isOption, isLongPosition, tradeMarket, item);
            option.setImage_one(imageOne);

            // 持仓数量
            option.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(ccNum)));
            option.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(kyNum)));

            // 均价处理
            short priceDecimal = hasRecord ? record.PriceDecimal : 0;
            String priceStr = "";
            try {
                float price = PbSTD.StringToValue(ccAvgPrice);
                // The inner format builds the pattern from the decimals: PriceDecimal 2 gives
                // "%.3f", so 3500.5 prints as "3500.500".
                priceStr = String.format(String.format("%%.%df", priceDecimal + 1), price);
            } catch (Exception e) {
                e.printStackTrace();
            }
            option.setAveragePrice(priceStr);
            // The raw field is kept so updateFloatingProfit can recompute profit without parsing
            // the formatted text.
            option.setOriginalAveragePrice(ccAvgPrice);

            // 浮动盈亏计算
            String floatingProfit = hasRecord ? PbTradeDetailUtils.formatWithDigits(
                    PbTradeDetailUtils.calFloatingGain(isLongPosition,
                            PbViewTools.getStrPriceByFieldNo(5, record),
                            ccAvgPrice, ccNumStr, ccNum), 2) : "----";
            option.setFDYK(floatingProfit);

            futureOptions.add(option);
        }
    }

    /**
     * 初始化布局视图（加载布局+绑定事件+主题配置）
     */
    public final void initView(Context context) {

        // Inflated with no parent, so layout params are set by hand on the next lines.
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_jy_qh_cc_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Creates the list and adapter only once, so a second initView call reuses the existing
        // adapter.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PbQHQQZdcPositionListViewAdapter(mContext, handler);
            listView.setAdapter(adapter);
        }

        // Colours are applied to views found in rootView, so this must follow inflation.
        initViewColors();
        addView(rootView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 刷新持仓数据（全量更新）
     */
    public final void refreshPositions(JSONObject data) {
        parsePositionData(data, false);
        // parsePositionData has already replaced futureOptions; the adapter refresh is passed to
        // ExpandingUtils as a callback instead of being called directly.
        ExpandingUtils.notifyDataChangedIfNotExpanding(this.getContext(), this::refreshAdapterData);
    }

    /**
     * 主题配色初始化（统一管理界面颜色）
     */
    public void initViewColors() {
        PbThemeManager theme = PbThemeManager.getInstance();
        // 容器背景色
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cc_tab, "c_4_2");

        // 列表头样式
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_kcky, "c_1_10");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_ky, "c_1_7");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_average_price, "c_1_7");
        theme.setTextColorByResIdWithPbColorId(rootView, R.id.tv_fudongyingku, "c_1_7");
        theme.setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");
    }

    /**
     * 刷新持仓数据（跳过期货持仓和期权空头持仓）
     */
    public final void refreshPositionsSkipExpanded(JSONObject data) {
        // Passing true keeps only long option positions in futureOptions.
        parsePositionData(data, true);
        ExpandingUtils.notifyDataChangedIfNotExpanding(this.getContext(), this::reloadAdapterData);
    }

    /**
     * 调用适配器数据刷新方法
     */
    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新浮动盈亏数据
     */
    public final void updateFloatingProfit() {
        // Returns at once until the view and adapter exist and at least one parse has created
        // dataArray.
        if (futureOptions == null || dataArray == null || adapter == null || listView == null) {
            return;
        }
        // Holds records newly updated during this pass, so later positions on the same contract
        // are still recomputed after the first one takes the update.
        ArrayList<PbStockRecord> updatedRecords = new ArrayList<>();
        for (int i = 0, size = futureOptions.size(); i < size; i++) {
            PbFutureOption option = futureOptions.get(i);
            boolean isOption = option.isQHQQ();
            boolean isLong = option.getMMBZ();
            short hqMarket = option.getHqMarket();
            String hqCode = option.getHqCode();
            // Falls back to "0" for either string when the stored value is null.
            String originalPrice = option.getOriginalAveragePrice() != null ?
                    option.getOriginalAveragePrice().toString() : "0";
            String ccNum = option.getCcNum() != null ?
                    option.getCcNum().toString() : "0";
            int mssl = option.getMSSL();

            if (isOption) {
                // 期权浮动盈亏更新
                PbStockRecord record = new PbStockRecord();
                // A position is recomputed only when its quote is newly updated or a record with
                // the same market and contract (compared ignoring case) was already collected in
                // this pass; otherwise it is skipped and keeps its old profit.
                if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, hqMarket, hqCode, true)) {
                    // 数据去重逻辑
                    if (!record.HQRecord.isbNewUpdated()) {
                        boolean exists = false;
                        for (PbStockRecord r : updatedRecords) {
                            if (r.MarketID == record.MarketID &&
                                    r.ContractID.equalsIgnoreCase(record.ContractID)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            continue;
                        }
                    } else {
                        updatedRecords.add(record);
                    }

                    String price = PbViewTools.getStrPriceByFieldNo(5, record);
                    // Without an option part in the record, "----" is passed to formatWithDigits
                    // in place of a computed gain.
                    option.setFDYK(PbTradeDetailUtils.formatWithDigits(
                            record.OptionRecord != null ?
                                    PbTradeDetailUtils.calFloatingGain(isLong, price, originalPrice,
                                            String.valueOf(mssl), ccNum) : "----", 2));
                }
            } else {
                // 期货浮动盈亏更新
                PbStockRecord record = new PbStockRecord();
                // A futures position whose quote cannot be read is skipped and keeps its previous
                // profit text.
                if (!PbHQDataManager.getInstance().getHQData_Other().getData(record, hqMarket, hqCode, true)) {
                    continue;
                }
                // 数据去重逻辑
                if (!record.HQRecord.isbNewUpdated()) {
                    boolean exists = false;
                    for (PbStockRecord r : updatedRecords) {
                        if (r.MarketID == record.MarketID &&
                                r.ContractID.equalsIgnoreCase(record.ContractID)) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        continue;
                    }
                } else {
                    updatedRecords.add(record);
                }
                // Recomputed with the same inputs as in parsePositionData, with MSSL standing in
                // for the "244" string.
                String zxjStr = PbViewTools.getStrPriceByFieldNo(5, record);
                option.setFDYK(PbTradeDetailUtils.formatWithDigits(
                        PbTradeDetailUtils.calFloatingGain(isLong, zxjStr,
                                originalPrice, String.valueOf(mssl), ccNum), 2));
            }

            // 更新单个Item的View
            int firstPos = listView.getFirstVisiblePosition();
            // Maps a data index to an on-screen child; for example first visible 3 and i = 5 gives
            // child 2, and rows off screen give null.
            int childIndex = i - firstPos;
            View convertView = listView.getChildAt(childIndex);

            // 只更新可见范围内的Item
            if (convertView != null) {
                // 通过Adapter的getView方法进行更新，保证逻辑一致性
                adapter.getView(i, convertView, listView);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the list row is passed on to the row's inner layout, so that layout's own click
        // handling runs.
        View contentView = view.findViewById(R.id.qq_trade_cc_layout);
        if (contentView != null) {
            contentView.performClick();
        }
    }

    public void resetCurrentIndex() {
        // Index -1 leaves no row checked; the notify then redraws every row.
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置折叠布局监听器
     */
    public void setupExpansionLayoutListener() {
        // With no parent delegate, no listener is set and nothing renotifies the adapter after
        // expand or collapse.
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getContext());
        if (delegate != null) {
            delegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onCollapseStart() {
                }

                @Override
                public void onExpandingStart() {
                }

                @Override
                public void onCollapseEnd() {
                    // Renotifies the adapter at the end of each collapse and of each expansion, so
                    // the list redraws once the animation has finished.
                    notifyDataSet();
                }

                @Override
                public void onExpandingEnd() {
                    notifyDataSet();
                }
            });
        }
    }

    /**
     * 统一数据更新入口方法
     */
    public void updateData(JSONObject body, boolean isTimer, boolean isQH) {
        // A timer tick or the futures flag with a body triggers a full re-parse; the same flags
        // with a null body do nothing.
        if (isTimer || isQH) {
            if (body != null) {
                refreshPositions(body);
            }
        } else {
            // Any other call only recomputes profit from cached quotes for positions that were
            // already parsed.
            updateFloatingProfit();
        }
    }

    /**
     * 自动刷新期权持仓数据
     */
    public void updateDataZDC(JSONObject body, boolean isTimer) {
        // Same split as updateData, but timer refreshes go through the skip mode, which keeps only
        // long options.
        if (isTimer) {
            if (body != null) {
                refreshPositionsSkipExpanded(body);
            }
        } else {
            updateFloatingProfit();
        }
    }
}
