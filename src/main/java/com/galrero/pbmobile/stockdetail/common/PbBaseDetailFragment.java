/*
 * Builds a detail screen around one contract and keeps it fed from the quote service. initView
 * creates a price row or the subclass title, the cycle tabs and a frame holding a trend box and a
 * K-line box, only one visible at a time; initData sets the page ids and sends the first requests.
 * Each request stores its number in requestIds, so onDataAllReturn accepts only the latest reply
 * of each kind, while pushes read the record again from the quote cache. The trend list and
 * kLineBean are shared by reference with the chart views, so they are refilled in place and
 * redrawn through updateView, which also notices a change of contract and requests again.
 */
package com.galrero.pbmobile.stockdetail.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.indexgraph.PbIndexLineView;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferenceMessageHelper;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.view.KLineViewForMultiColumn;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.common.inter.PbOnStockDetailFragmentListener;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.stockdetail.common.utils.PbAnimateUtils;
import com.galrero.pbmobile.stockdetail.common.views.PbBaseTitle;
import com.galrero.pbmobile.stockdetail.option.PbQQMoreDetailDialog;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.TradeDataFrom;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;

import net.minidev.json.JSONObject;

/**
 * What every contract-detail screen of PbMarketDetailActivity does: it subscribes the contract's
 * quote, asks for its trend (分时) and the K line of the chosen cycle (PbCycleManager's common
 * cycles as tabs, the others under 更多), draws the selected main indicators of PbIndexManager
 * over the K line and the selected sub indicator under it, opens the ticks (明细) dialog, shows the
 * last price and change in its title and hands each pushed record back to the activity. The
 * subclasses name the page id, the title view and the drawer menu of their contract class.
 */
public abstract class PbBaseDetailFragment extends PbBaseFragment implements ReferenceHandlerInterface,
        PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, PbOnDrawerListener, TradeDataFrom,
        PbMarketDetailActivity.TitleBarIconClick, PbMarketDetailActivity.OnCycleSettingListener {

    /**
     * Bars asked for per K-line request (field 9); derived cycles show fewer after grouping.
     */
    public static final int REQUEST_KLINE_NUM = 120;
    /**
     * Slots of requestIds, one per kind of request.
     */
    public static final int REQ_SUBSCRIBE = 0;
    public static final int REQ_TREND = 1;
    public static final int REQ_KLINE = 2;
    public static final int REQ_TICK = 3;
    /**
     * Result code of PbIndicatorSettingActivity.
     */
    public static final int RESULT_INDICATOR = 200;

    /**
     * Set through updateStockData; most requests and handlers return early while it is null.
     */
    public PbStockRecord mStockRecord;
    public PbStockRecord mBiaoDiRecord;
    /**
     * Handed to trendLineFrame in initView and afterwards only cleared and refilled, so the frame
     * keeps drawing this same list.
     */
    public ArrayList<PbTrendRecord> trendRecords = new ArrayList<>();
    /**
     * Handed to kLineView in initView; its kLineRecords list is refilled in place for the same
     * reason.
     */
    public KLineDataBean kLineBean = new KLineDataBean();
    /**
     * Each slot holds the request number of the latest request of its kind, or -1 before one is
     * sent. A reply whose number no longer matches, such as one for an earlier cycle, is ignored.
     */
    public int[] requestIds = {-1, -1, -1, -1};
    /**
     * Market and code of the contract whose data was last asked for.
     */
    public String requestedContract;
    /**
     * Filled lazily by getHQService.
     */
    public PbModuleObject hqModule;

    public LinearLayout rootView;
    public PbBaseTitle titleView;
    public TextView tvPrice;
    public TextView tvChange;
    public TextView tvChangeRate;
    public LinearLayout tabs;
    public ArrayList<TextView> cycleTabs = new ArrayList<>();
    public TextView tabMore;
    public TextView tabDetail;
    public PbTrendLineFrame trendLineFrame;
    public PbZqTrendFiveView fiveView;
    public LinearLayout trendBox;
    public LinearLayout kLineBox;
    public KLineViewForMultiColumn kLineView;
    public PbIndexLineView indexView;
    /**
     * True while the K-line box is visible; initViewColors also uses it to decide whether 更多 is
     * highlighted.
     */
    public boolean showKLine;
    /**
     * Created the first time the drawer asks for its view.
     */
    public PbBaseMenuViewHolder menuViewHolder;

    public PbCycleManager cycleManager = new PbCycleManager();
    /**
     * The shown cycle, a PbCycleBean type (21 分时, 3 日K, 4 周K, 6 1分钟 ...).
     */
    public int cycleType = PbViewTools.VIEW_TRENDLINE_DAY;
    /**
     * The period last asked of the quote server: 0 day, 1 one minute, 2 five minutes, 5 sixty
     * minutes, 6 week, 7 month.
     */
    public int requestedPeriod = -1;
    public ArrayList<PbIndexBean> subIndexes = new ArrayList<>();
    /**
     * Index into subIndexes of the shown sub indicator; loadIndicators and nextSubIndex keep it in
     * range while the list is not empty.
     */
    public int subIndexPos;
    /**
     * Ticks from the latest 明细 reply, handed to the dialog.
     */
    public ArrayList<PbDealRecord> dealRecords = new ArrayList<>();
    /**
     * Created on the first showMoreDetail and reused afterwards.
     */
    public PbQQMoreDetailDialog moreDetailDialog;

    /**
     * 页面id, registered for PbMarketDetailActivity in PbGlobal.
     */
    public abstract int getDetailPagerId();

    /**
     * The quote block of the screen, or null for the plain price/change row.
     */
    public PbBaseTitle createTitleView(Context context) {
        // Returning null makes initView build the plain price row with tvPrice, tvChange and
        // tvChangeRate; when a title view is given, those fields stay null.
        return null;
    }

    public abstract PbBaseMenuViewHolder createMenuViewHolder(Context context);

    /**
     * The five levels beside the trend line, or null where the contract class has none.
     */
    public PbZqTrendFiveView createFiveView(Context context) {
        return null;
    }

    /**
     * The ticks (明细) dialog of the contract class.
     */
    public PbQQMoreDetailDialog createMoreDetailDialog(Context context) {
        return new PbQQMoreDetailDialog(context);
    }

    /**
     * A view under the charts (news, quick trade), or null.
     */
    public View createBottomView(Context context) {
        return null;
    }

    /**
     * Only stores the record and hands it to the K-line bean and the menu; nothing is redrawn or
     * requested here. The next updateView compares it with requestedContract and fetches again
     * when the contract has changed.
     */
    public void updateStockData(PbStockRecord record) {
        mStockRecord = record;
        kLineBean.stockRecord = record;
        if (menuViewHolder != null) {
            menuViewHolder.setStockRecord(record);
        }
    }

    @Override
    public View initView() {
        Context context = getActivity();
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        titleView = createTitleView(context);
        if (titleView != null) {
            rootView.addView(titleView);
        } else {
            LinearLayout priceRow = new LinearLayout(context);
            priceRow.setGravity(Gravity.CENTER_VERTICAL);
            int pad = PbViewTools.dip2px(context, 12);
            priceRow.setPadding(pad, pad, pad, pad);
            tvPrice = newText(context, 26);
            tvChange = newText(context, 14);
            tvChangeRate = newText(context, 14);
            // The price takes half the row; change and change rate take a quarter each.
            priceRow.addView(tvPrice, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            priceRow.addView(tvChange, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            priceRow.addView(tvChangeRate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            rootView.addView(priceRow);
        }
        tabs = new LinearLayout(context);
        rootView.addView(tabs);
        // 更多 and 明细 are built before initCycleTabs, which appends them after the common-cycle
        // tabs.
        tabMore = newTab(context, "更多");
        tabMore.setOnClickListener(v -> showMoreCycles());
        tabDetail = newTab(context, "明细");
        tabDetail.setOnClickListener(v -> requestTicks());
        initCycleTabs();

        FrameLayout charts = new FrameLayout(context);
        trendBox = new LinearLayout(context);
        // The trend frame draws the shared trendRecords list.
        trendLineFrame = new PbTrendLineFrame(context, true, false, true, false);
        trendLineFrame.setTrendLineData(trendRecords);
        // Trend and five levels split the width 3:2; without a five view the frame takes it all.
        trendBox.addView(trendLineFrame, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
        mBaseHandler = new ReferencePbHandler(this);
        fiveView = createFiveView(context);
        if (fiveView != null) {
            trendBox.addView(fiveView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
        }
        kLineBox = new LinearLayout(context);
        kLineBox.setOrientation(LinearLayout.VERTICAL);
        kLineView = new KLineViewForMultiColumn(context);
        // The K-line view reads kLineBean's records on every draw.
        kLineView.setKLineData(0, kLineBean);
        indexView = new PbIndexLineView(context);
        indexView.setOnClickListener(v -> nextSubIndex());
        // Candles take three quarters of the height and the sub indicator a quarter.
        kLineBox.addView(kLineView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));
        kLineBox.addView(indexView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Both boxes share one FrameLayout; showChart makes exactly one of them visible.
        charts.addView(trendBox);
        charts.addView(kLineBox);
        rootView.addView(charts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        View bottom = createBottomView(context);
        if (bottom != null) {
            rootView.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Needs kLineView and indexView, so it comes after they are built.
        loadIndicators();

        Bundle args = getArguments();
        // goToKLine opens on the day K line instead of the default trend.
        if (args != null && args.getBoolean("goToKLine", false)) {
            cycleType = PbViewTools.VIEW_KLINE_DAY;
        }
        // Also sets the 更多 label and the tab and background colours for the starting cycle.
        showChart(!PbCycleBean.isQHTrendView(cycleType));
        return rootView;
    }

    public final TextView newTab(Context context, String text) {
        TextView tab = newText(context, 14);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        return tab;
    }

    /**
     * One tab for each of the user's common cycles, then 更多 and 明细.
     */
    public final void initCycleTabs() {
        Context context = getActivity();
        // Can run again after the cycle settings change, so old tabs are removed first.
        tabs.removeAllViews();
        cycleTabs.clear();
        for (PbCycleBean bean : cycleManager.getCommonCycles()) {
            TextView tab = newTab(context, bean.viewTypeString);
            // The tag carries the cycle type. 更多 and 明细 have none, which isCommonCycle and
            // initViewColors use to tell them apart.
            tab.setTag(bean.viewType);
            tab.setOnClickListener(v -> selectCycle((Integer) v.getTag()));
            cycleTabs.add(tab);
        }
        cycleTabs.add(tabMore);
        cycleTabs.add(tabDetail);
        for (TextView tab : cycleTabs) {
            // All tabs share the width equally at 36dp high; three common cycles make five tabs of
            // a fifth each.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, PbViewTools.dip2px(context, 36), 1));
        }
    }

    /**
     * The cycles of PbCycleManager's "more" list in a pop-up under the 更多 tab; its last row opens
     * the cycle settings (PbQhCycleSettingActivity), whose result comes back as onCycleSetting.
     */
    public void showMoreCycles() {
        ArrayList<PbCycleBean> more = cycleManager.getMoreCycles();
        // One extra slot holds the 周期设置 row, always last.
        String[] names = new String[more.size() + 1];
        PbKLinePopWindowAdapter adapter = new PbKLinePopWindowAdapter(getActivity(), names);
        for (int i = 0; i < more.size(); i++) {
            names[i] = more.get(i).viewTypeString;
            // The current cycle is highlighted only when it is one of the more cycles.
            if (more.get(i).viewType == cycleType) {
                adapter.setSelection(i);
            }
        }
        names[more.size()] = "周期设置";
        PbMoreKLinePopWindow popWindow = new PbMoreKLinePopWindow(getActivity(), tabMore, false);
        popWindow.setContent(adapter);
        popWindow.setPopWindowCallback(position -> {
            // Positions below more.size() are cycles; the last position is the settings row.
            if (position < more.size()) {
                selectCycle(more.get(position).viewType);
            } else {
                // Started from the activity with GO_CYCLE_SETTING, so the result arrives at the
                // activity rather than at this fragment's onActivityResult.
                getActivity().startActivityForResult(new Intent(getActivity(), PbQhCycleSettingActivity.class), PbMarketDetailActivity.GO_CYCLE_SETTING);
            }
        });
    }

    /**
     * Shows the trend or asks for the K line of the cycle.
     */
    public void selectCycle(int type) {
        // Choosing the shown cycle again sends no request.
        if (cycleType == type) {
            return;
        }
        cycleType = type;
        boolean kLine = !PbCycleBean.isQHTrendView(type);
        if (kLine) {
            // Old bars are dropped before asking, so the previous cycle's bars are not drawn under
            // the new tab while the reply is pending. Trend cycles send nothing and reuse the
            // trend from requestHqPush.
            kLineBean.kLineRecords.clear();
            requestKLine();
        }
        // Visibility and tab colours are set first, then everything is redrawn.
        showChart(kLine);
        updateView();
    }

    /**
     * The server period a cycle is built from: 0 day, 1 one minute, 2 five minutes, 5 sixty
     * minutes, 6 week, 7 month (the quote server's 3 and 4, fifteen and thirty minutes, are not
     * base periods here). The 3/10/15/30/120/240 minute cycles group the bars of their base
     * period (PbContractDetailUtil.processHistoryMinutesKLine), season and year the months.
     */
    public static int getRequestPeriod(int type) {
        // VIEW_KLINE_10M asks for five-minute bars (2), which toCycleBars groups into ten-minute
        // ones; trend and day types fall through to 0.
        switch (type) {
            case PbViewTools.VIEW_KLINE_1M:
            case PbViewTools.VIEW_KLINE_3M:
                return 1;
            case PbViewTools.VIEW_KLINE_5M:
            case PbViewTools.VIEW_KLINE_10M:
            case PbViewTools.VIEW_KLINE_15M:
            case PbViewTools.VIEW_KLINE_30M:
                return 2;
            case PbViewTools.VIEW_KLINE_60M:
            case PbViewTools.VIEW_KLINE_120M:
            case PbViewTools.VIEW_KLINE_240M:
                return 5;
            case PbViewTools.VIEW_KLINE_WEEK:
                return 6;
            case PbViewTools.VIEW_KLINE_MONTH:
            case PbViewTools.VIEW_KLINE_SEASON:
            case PbViewTools.VIEW_KLINE_YEAR:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * The bars of the shown cycle from the bars of its server period.
     */
    public final ArrayList<PbKLineRecord> toCycleBars(ArrayList<PbKLineRecord> records) {
        if (cycleType == PbViewTools.VIEW_KLINE_SEASON || cycleType == PbViewTools.VIEW_KLINE_YEAR) {
            ArrayList<PbKLineRecord> bars = new ArrayList<>();
            PbKLineRecord bar = null;
            int key = -1;
            for (PbKLineRecord r : records) {
                // Dates are read as yyyymmdd, so date / 100 % 100 is the month.
                int month = r.date / 100 % 100;
                // The year key is the year; the season key is year × 10 plus the quarter. Months
                // 1–3 give quarter 0, and month 5 gives (5 − 1) / 3 = 1.
                int k = cycleType == PbViewTools.VIEW_KLINE_YEAR ? r.date / 10000 : r.date / 10000 * 10 + (month - 1) / 3;
                // A new key copies its first month whole, which fixes the bar's open. Records must
                // come in date order, because a key seen again later starts another bar.
                if (bar == null || k != key) {
                    key = k;
                    bar = new PbKLineRecord();
                    bar.Copy(r);
                    bars.add(bar);
                } else {
                    // Later months move date, close and the high/low range, and add volume and
                    // amount.
                    bar.date = r.date;
                    bar.high = Math.max(bar.high, r.high);
                    bar.low = Math.min(bar.low, r.low);
                    bar.close = r.close;
                    bar.volume += r.volume;
                    bar.amount += r.amount;
                }
            }
            return bars;
        }
        // Other derived cycles built on a minute base period (below 6) are grouped by
        // processHistoryMinutesKLine, and the server bars are shown unchanged when it returns
        // null. Week, month and non-derived cycles pass through.
        if (PbViewTools.isKLineViewType(cycleType) && PbViewTools.isDerivedKLineType(cycleType) && getRequestPeriod(cycleType) < 6) {
            ArrayList<PbKLineRecord> bars = PbContractDetailUtil.processHistoryMinutesKLine(records, cycleType, mStockRecord);
            return bars == null ? records : bars;
        }
        return records;
    }

    /**
     * Draws the selected main indicators of PbIndexManager over the K line (MA with the periods of
     * 自定义均线, set_ma) and its selected sub indicators under it, read again from the saved
     * settings; the shown sub indicator stays while it is still selected, else the first is shown.
     */
    public final void loadIndicators() {
        // The shown sub indicator is taken before the settings are read again, so it can be found
        // in the new list.
        PbIndexBean shown = getShownSubIndex();
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(getActivity());
        kLineView.mainIndexes = PbIndexManager.getInstance().getSelectedMainIndexs();
        // MA is replaced by a bean carrying the user's periods; the default 5,10,20,40,60 gives
        // five moving averages.
        int ma = kLineView.mainIndexes.indexOf(PbIndexManager.getInstance().getIndexByID("MA"));
        if (ma >= 0) {
            PbIndexBean bean = new PbIndexBean();
            bean.setIndexId("MA");
            bean.setUserParams(Arrays.asList(PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_ma", "5,10,20,40,60").split(",")));
            kLineView.mainIndexes.set(ma, bean);
        }
        kLineView.updateAllView();
        subIndexes = PbIndexManager.getInstance().getSelectedSubIndex();
        // indexOf gives -1 when the indicator is no longer selected, and Math.max turns that into
        // 0. If it was third and is now second, position 1 is shown.
        subIndexPos = Math.max(0, shown == null ? 0 : subIndexes.indexOf(shown));
        updateIndexView();
    }

    public final PbIndexBean getShownSubIndex() {
        // Relies on subIndexPos being in range, which loadIndicators and nextSubIndex keep.
        return subIndexes.isEmpty() ? null : subIndexes.get(subIndexPos);
    }

    /**
     * A tap on the sub chart shows the next selected indicator unless the drawer menu's
     * "单击屏幕切换指标" is off.
     */
    public void nextSubIndex() {
        // The switch counts as on when it was never saved.
        if (subIndexes.isEmpty() || !PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true)) {
            return;
        }
        // Wraps around: with three indicators, position 2 goes to 0.
        subIndexPos = (subIndexPos + 1) % subIndexes.size();
        updateIndexView();
    }

    public final void updateIndexView() {
        if (indexView != null) {
            // Reads the current K-line list, so it is called after each K-line reply and after
            // clearing.
            indexView.setIndexData(getShownSubIndex(), kLineBean.kLineRecords, mStockRecord);
        }
    }

    /**
     * Asks for the day's ticks; the reply opens the 明细 dialog.
     */
    public void requestTicks() {
        PbHQService hqService = getHQService();
        if (mStockRecord == null || hqService == null) {
            return;
        }
        PbJSONObject tick = new PbJSONObject();
        tick.put("4", "0", false);
        tick.put("5", "0", false);
        // The request number goes to REQ_TICK; onDataAllReturn then fills dealRecords from the
        // reply and opens the dialog.
        requestIds[REQ_TICK] = hqService.HQQueryTick(mOwner, mReceiver, mStockRecord.MarketID, mStockRecord.ContractID, tick.toJSONString());
    }

    public final void showMoreDetail() {
        if (moreDetailDialog == null) {
            moreDetailDialog = createMoreDetailDialog(getActivity());
        }
        // A dialog already open is refreshed in place instead of being shown again.
        if (moreDetailDialog.isShowing()) {
            moreDetailDialog.refreshWithHQ(mStockRecord, dealRecords, 0);
        } else {
            moreDetailDialog.showWithData(mStockRecord, dealRecords, 0);
        }
    }

    public final TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setSingleLine(true);
        return tv;
    }

    public void showChart(boolean kLine) {
        showKLine = kLine;
        trendBox.setVisibility(kLine ? View.GONE : View.VISIBLE);
        kLineBox.setVisibility(kLine ? View.VISIBLE : View.GONE);
        // While a non-common cycle is shown, 更多 carries that cycle's name; for a common cycle or a
        // type without a name it reads 更多.
        tabMore.setText(isCommonCycle(cycleType) || new PbCycleBean(cycleType).viewTypeString == null ? "更多" : new PbCycleBean(cycleType).viewTypeString);
        // Re-highlights the tabs for the new state.
        initViewColors();
    }

    public final boolean isCommonCycle(int type) {
        for (TextView tab : cycleTabs) {
            // The untagged tabs, 更多 and 明细, never match.
            if (tab.getTag() != null && (Integer) tab.getTag() == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initData() {
        // The page id serves as owner and receiver of every quote request this fragment sends.
        mPagerId = getDetailPagerId();
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new ReferencePbHandler(this);
        // Draws what is already held, then asks for fresh data.
        updateView();
        requestHqPush();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Renews the subscription and data whenever the fragment is shown again.
        if (!hidden) {
            requestHqPush();
        }
    }

    public final PbHQService getHQService() {
        // The module is looked up once and cached. While queryModule leaves mModuleObj null, this
        // returns null, callers skip their request, and the lookup is tried again on the next
        // call.
        if (hqModule == null) {
            hqModule = new PbModuleObject();
        }
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        }
        return (PbHQService) hqModule.mModuleObj;
    }

    /** A request naming this contract alone: {listKey: [{marketKey: market, codeKey: code}]}. */
    public final String contractRequest(String listKey, String marketKey, String codeKey) {
        // Key names differ by request: the subscription passes 1, 2, 3 and the base-data query 2,
        // 3, 4.
        PbJSONObject item = new PbJSONObject();
        item.put(marketKey, PbSTD.IntToString(mStockRecord.MarketID), false);
        item.put(codeKey, mStockRecord.ContractID, false);
        PbJSONArray contracts = new PbJSONArray();
        contracts.add(item.getString());
        PbJSONObject request = new PbJSONObject();
        request.put(listKey, contracts.getString(), true);
        return request.toJSONString();
    }

    /**
     * Subscribes the contract's quote and asks again for its trend and the shown cycle's K line.
     */
    @Override
    public void requestHqPush() {
        PbHQService hqService = getHQService();
        // Nothing is sent without a record or a service, or while mPagerId is not positive
        // (initData sets it).
        if (mStockRecord == null || hqService == null || mPagerId <= 0) {
            return;
        }
        // Recorded before sending, so updateView can tell when mStockRecord later names another
        // contract.
        requestedContract = mStockRecord.MarketID + "|" + mStockRecord.ContractID;
        requestIds[REQ_SUBSCRIBE] = hqService.HQSubscribe(mOwner, mReceiver, 0, contractRequest("1", "2", "3"));
        // share capital (2), which the title's 换手率 needs, whether or not a list asked for it
        hqService.HQQueryBaseData(mOwner, mReceiver, 2, contractRequest("2", "3", "4"));

        PbJSONObject trend = new PbJSONObject();
        trend.put("4", "0", false);
        trend.put("5", "0", false);
        // Only the latest trend request number is kept, so earlier trend replies are ignored.
        requestIds[REQ_TREND] = hqService.HQQueryTrend(mOwner, mReceiver, mStockRecord.MarketID, mStockRecord.ContractID, trend.toJSONString());

        // The K line is requested together with the trend; while the trend is shown it is the day
        // K line.
        requestKLine();
    }

    public void requestKLine() {
        PbHQService hqService = getHQService();
        if (mStockRecord == null || hqService == null) {
            return;
        }
        PbJSONObject kLine = new PbJSONObject();
        kLine.put("5", "0", false);
        kLine.put("6", "0", false);
        kLine.put("7", "0", false);
        kLine.put("8", "0", false);
        kLine.put("9", PbSTD.IntToString(REQUEST_KLINE_NUM), false);
        kLine.put("10", "0", false);
        // Trend cycles ask for day bars (0). The three-minute cycle asks for one-minute bars (1),
        // which toCycleBars then groups.
        requestedPeriod = getRequestPeriod(PbCycleBean.isQHTrendView(cycleType) ? PbViewTools.VIEW_KLINE_DAY : cycleType);
        requestIds[REQ_KLINE] = hqService.HQQueryHistory(mOwner, mReceiver, mStockRecord.MarketID, mStockRecord.ContractID, requestedPeriod, kLine.toJSONString());
    }

    /**
     * Reads the latest quote of the shown contract from the cache its class lives in.
     */
    public final boolean loadRecord(PbStockRecord record) {
        // Stock options, futures options and everything else live in separate caches. false means
        // the contract is not in its cache, and the push is then ignored.
        if (PbDataTools.isStockQiQuan(mStockRecord.MarketID)) {
            return PbHQDataManager.getInstance().getHQData_QQ().getData(record, mStockRecord.MarketID, mStockRecord.ContractID, false);
        } else if (PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            return PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, mStockRecord.MarketID, mStockRecord.ContractID, false);
        }
        return PbHQDataManager.getInstance().getHQData_Other().getData(record, mStockRecord.MarketID, mStockRecord.ContractID, false);
    }

    @Override
    public void updateView() {
        if (rootView == null) {
            return;
        }
        // When mStockRecord names a different contract from the last request, the old data is
        // cleared and the new contract requested. requestHqPush updates requestedContract, so this
        // happens once per switch; nothing is compared before the first request.
        if (mStockRecord != null && requestedContract != null && !requestedContract.equals(mStockRecord.MarketID + "|" + mStockRecord.ContractID)) {
            clearDetailData();
            requestHqPush();
        }
        if (titleView != null) {
            titleView.setViewWithData(mStockRecord, mBiaoDiRecord);
        } else if (mStockRecord != null) {
            tvPrice.setText(PbViewTools.getStringByFieldID(mStockRecord, 5));
            tvChange.setText(PbViewTools.getStringByFieldID(mStockRecord, 32));
            tvChangeRate.setText(PbViewTools.getStringByFieldID(mStockRecord, 24));
            // Price, change and change rate share the price field's colour.
            int color = PbViewTools.getColorByFieldID(mStockRecord, 5);
            tvPrice.setTextColor(color);
            tvChange.setTextColor(color);
            tvChangeRate.setTextColor(color);
        }
        // The trend frame and K-line view redraw from the shared lists on every call.
        trendLineFrame.updateData(mStockRecord, mBiaoDiRecord);
        trendLineFrame.updateAllView();
        kLineView.updateData(mStockRecord);
        kLineView.updateAllView();
        // The five levels need the quote part of the record.
        if (fiveView != null && mStockRecord != null && mStockRecord.HQRecord != null) {
            fiveView.updateData(mStockRecord);
        }
    }

    public void clearDetailScreen() {
        clearDetailScreen(true);
    }

    /**
     * Empties the charts before another contract of the same class is shown; with bRequest the
     * new contract's data is asked for at once.
     */
    public void clearDetailScreen(boolean bRequest) {
        clearDetailData();
        // The price row exists only when no title view was created.
        if (tvPrice != null) {
            tvPrice.setText("");
            tvChange.setText("");
            tvChangeRate.setText("");
        }
        // The views exist only after initView; before it, only the data is cleared.
        if (trendLineFrame != null) {
            trendLineFrame.updateAllView();
            kLineView.updateAllView();
            updateIndexView();
            if (fiveView != null) {
                fiveView.clearView();
            }
        }
        if (bRequest) {
            requestHqPush();
        }
    }

    public void clearDetailData() {
        // Lists are emptied in place, so the chart views keep the same lists and draw nothing on
        // the next redraw.
        trendRecords.clear();
        kLineBean.kLineRecords.clear();
        dealRecords.clear();
    }

    public void clearAllDetailScreen(boolean bRequest) {
        // Does the same as clearDetailScreen here.
        clearDetailScreen(bRequest);
    }

    public void resetBottomViewsData() {
        // A hidden fragment waits; onHiddenChanged requests when it is shown.
        if (!isHidden()) {
            requestHqPush();
        }
    }

    public void animateWhenSwitchOption(PbAnimateUtils animateUtils, PbAnimateUtils.AnimateDirect direction) {
        animateUtils.animateSwitch(rootView, direction);
    }

    @Override
    public View getDrawerMenuView() {
        // The menu is built once; each opening refreshes it with the current record and data.
        if (menuViewHolder == null) {
            menuViewHolder = createMenuViewHolder(getActivity());
            // the menu takes the theme's background and colours before it is first shown
            menuViewHolder.onThemeChanged();
        }
        menuViewHolder.setStockRecord(mStockRecord);
        menuViewHolder.updateMenuData();
        return menuViewHolder.getRootView();
    }

    public View getDrawerView() {
        return getDrawerMenuView();
    }

    public void initViewColors() {
        if (rootView == null) {
            return;
        }
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        int normal = PbThemeManager.getInstance().getColorById("c_1_6");
        int selected = PbThemeManager.getInstance().getColorById("c_22_1");
        for (TextView tab : cycleTabs) {
            // A tagged tab is on when its cycle is shown. Of the untagged tabs, only 更多 can be on,
            // and only while a K line of a non-common cycle is shown, so 明细 never is.
            boolean on = tab.getTag() != null ? (Integer) tab.getTag() == cycleType : tab == tabMore && showKLine && !isCommonCycle(cycleType);
            tab.setTextColor(on ? selected : normal);
        }
        trendLineFrame.initViewColors();
        if (fiveView != null) {
            fiveView.initViewColors();
        }
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
        if (titleView != null) {
            titleView.onThemeChanged();
        }
        if (menuViewHolder != null) {
            menuViewHolder.onThemeChanged();
        }
        // Redraws the price texts in the new theme's colours.
        updateView();
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Only replies from module 90000 that carry data are handled, and only while a record is
        // set.
        if (jData == null || mStockRecord == null || moduleId != 90000) {
            return;
        }
        // Replies are matched against the latest request of each kind, so a late reply to an
        // earlier request is dropped.
        if (requestNo == requestIds[REQ_TREND]) {
            ArrayList<PbTrendRecord> records = PbHQDataManager.getInstance().parseHQTrendData(jData, mStockRecord);
            if (records != null) {
                // Times are converted to the contract's zone before they replace the list; a
                // failed parse keeps the old trend.
                PbContractDetailUtil.changeTrendTimeZone(mStockRecord, records);
                trendRecords.clear();
                trendRecords.addAll(records);
            }
            updateView();
        } else if (requestNo == requestIds[REQ_KLINE]) {
            ArrayList<PbKLineRecord> records = PbHQDataManager.getInstance().parseHQKLineData(jData);
            if (records != null) {
                PbContractDetailUtil.changeKLineTimeZone(mStockRecord, records);
                kLineBean.kLineRecords.clear();
                // Server bars are converted, then grouped to the shown cycle, before they replace
                // the old ones.
                kLineBean.kLineRecords.addAll(toCycleBars(records));
            }
            // The sub chart reads the new bars too.
            updateIndexView();
            updateView();
        } else if (requestNo == requestIds[REQ_TICK]) {
            dealRecords.clear();
            dealRecords.addAll(PbHQDataManager.getInstance().parseHQDetailData(jData));
            showMoreDetail();
        }
    }

    /**
     * A quote push (module 90000) refreshes the record, which goes to the hosting activity too.
     */
    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        if (moduleId != 90000 || mStockRecord == null) {
            return;
        }
        // The push data itself is not parsed here; the latest record is read from the quote cache
        // into a new object.
        PbStockRecord record = new PbStockRecord();
        if (!loadRecord(record)) {
            return;
        }
        Activity activity = getActivity();
        // An activity implementing the listener receives the record. Otherwise the record is
        // copied into mStockRecord in place, so views holding that record see the new values.
        if (activity instanceof PbOnStockDetailFragmentListener) {
            ((PbOnStockDetailFragmentListener) activity).updateStockData(record);
        } else {
            mStockRecord.copyData(record);
        }
        updateView();
    }

    /**
     * The indicator settings (opened from the drawer menu) may have changed the indicators.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; the result code alone marks a return from the indicator
        // settings.
        if (resultCode == RESULT_INDICATOR) {
            loadIndicators();
        }
    }

    /**
     * The cycle settings may have changed the common cycles.
     */
    @Override
    public void onCycleSetting() {
        initCycleTabs();
        // Reapplies the current view so the 更多 label and the highlight follow the new common
        // cycles.
        showChart(showKLine);
    }

    /**
     * The back icon and key close the screen.
     */
    @Override
    public void onIconClick(int id, boolean isTitleIcon) {
        // Only the back icon is handled.
        if (id == R.id.img_public_head_left_back && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open 明细 dialog and is consumed; otherwise it passes on.
        if (moreDetailDialog != null && moreDetailDialog.isShowing()) {
            moreDetailDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onVolumeKeyDown(boolean isIncrease) {
        // Volume keys are never consumed.
        return false;
    }

    @Override
    public void onTradeLoginCallback(int requestCode) {
    }

    @Override
    public void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Raw messages are passed to the shared helper.
        ReferenceMessageHelper.forwardOriginalMessage(this, msg);
    }
}
