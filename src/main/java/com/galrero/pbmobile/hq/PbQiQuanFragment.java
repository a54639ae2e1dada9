/*
 * Shows an option chain for one underlying and one expiry month at a time: calls in the left list,
 * strikes in the middle and puts on the right, all three indexed by the same row. loadBiaoDi fills
 * the underlyings and selectBiaoDi builds the month tabs. selectMonth then runs loadOptions,
 * recolors the tabs and subscribes the quotes of every row. Pushes from the quote module refresh
 * each record from the cached data and redraw the adapters, which hold these same lists and the
 * same baseRecord, so those are always refilled in place rather than replaced. onScroll keeps the
 * three lists aligned, a tap opens the contract's detail page, and subclasses change the page id,
 * the adapter mode and the data source.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.pbmobile.hq.adapter.PbTOfferListAdapter2;
import com.galrero.pbmobile.hq.adapter.PbTOfferMiddleListAdapter;
import com.galrero.pbmobile.hq.views.tlist.PbTListLinearLayout;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.TreeMap;

import net.minidev.json.JSONObject;

/**
 * 股票期权 T型报价: for the chosen underlying and expiry month the calls (left), the strikes
 * (middle) and the puts (right), one row per strike, with the underlying's quote on top. Quotes
 * are subscribed for every row and redrawn on each push; a row opens the contract's detail.
 */
public class PbQiQuanFragment extends PbHQBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, ReferenceHandlerInterface,
        PbAutoRefreshHqWithNetworkInter {

    /**
     * T_QUOTE lays the three columns side by side; LIST stacks them vertically, each at full
     * width.
     */
    public enum ViewType {
        T_QUOTE, LIST
    }

    /**
     * A list that knows whether it is being scrolled: taps are ignored while mbNegation is set.
     */
    public static class TListView extends ListView {
        /**
         * Set by onScrollStateChanged while the list is moving, so that onItemClick ignores taps
         * during a scroll.
         */
        public boolean mbNegation;

        public TListView(Context context) {
            super(context);
        }
    }

    /**
     * Read only in addChildView, so it must be set before the view is built.
     */
    public ViewType viewType = ViewType.T_QUOTE;
    public boolean fromMyHQ;

    public TListView mListViewLeft;
    public TListView mListViewRight;
    public ListView mListViewMiddle;
    public PbTListLinearLayout tListLayout;
    public LinearLayout headLayout;
    public LinearLayout monthLayout;
    public TextView biaoDiNameView;
    public TextView biaoDiPriceView;
    public TextView strikeTitle;

    /**
     * selectedBiaoDi indexes this list and is 0 when the list is empty.
     */
    public ArrayList<PbCodeInfo> biaoDiList = new ArrayList<>();
    public ArrayList<String> monthList = new ArrayList<>();
    public int selectedBiaoDi;
    /**
     * A 1-based index into monthList, as used by getDateArray; 0 means every month.
     */
    public int selectedMonth;
    /**
     * Handed to both side adapters when they are built, so loadOptions and onDataPush refill this
     * one object instead of assigning a new one.
     */
    public PbStockRecord baseRecord = new PbStockRecord();

    /**
     * These five lists run in parallel: entry i of each belongs to the i-th strike row. A side
     * without a contract at that strike holds a record whose ContractID is empty.
     */
    public ArrayList<PbCodeInfo> mUpOptionList = new ArrayList<>();
    public ArrayList<PbCodeInfo> mDownOptionList = new ArrayList<>();
    public ArrayList<PbStockRecord> mUpDatas = new ArrayList<>();
    public ArrayList<PbStockRecord> mDownDatas = new ArrayList<>();
    public ArrayList<String> strikeList = new ArrayList<>();

    public PbTOfferListAdapter2 leftAdapter;
    public PbTOfferListAdapter2 rightAdapter;
    public PbTOfferMiddleListAdapter middleAdapter;
    /**
     * Holds the quote module once requestHqPush has found it.
     */
    public PbModuleObject moduleObject;

    /**
     * Becomes mPagerId, mOwner and mReceiver in initData; requestHqPush does nothing while
     * mPagerId is 0 or less.
     */
    public int getHQPagerId() {
        return PbUIPageDef.PBPAGE_ID_HQ;
    }

    /**
     * Passed to both side adapters when they are created.
     */
    public boolean isQQMode() {
        return true;
    }

    /**
     * The single source in this class for underlyings, months, option lists and cached quotes.
     */
    public PbHQDataQiQuan getHQData() {
        return PbHQDataManager.getInstance().getHQData_QQ();
    }

    public void setFromMyHQ(boolean fromMyHQ) {
        this.fromMyHQ = fromMyHQ;
    }

    public void setViewType(ViewType type) {
        viewType = type;
    }

    @Override
    public void addChildView() {
        Context context = mActivity;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        headLayout = new LinearLayout(context);
        headLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout biaoDiRow = new LinearLayout(context);
        biaoDiRow.setGravity(Gravity.CENTER_VERTICAL);
        int pad = PbViewTools.dip2px(context, 8);
        biaoDiRow.setPadding(pad, pad, pad, pad);
        biaoDiNameView = newText(context, 15);
        biaoDiPriceView = newText(context, 15);
        biaoDiRow.addView(biaoDiNameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        biaoDiRow.addView(biaoDiPriceView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Each tap moves to the next underlying and wraps around: with three, index 2 goes to
        // (2+1)%3=0. Math.max keeps the modulo off zero when there are none.
        biaoDiRow.setOnClickListener(v -> selectBiaoDi((selectedBiaoDi + 1) % Math.max(1, biaoDiList.size())));
        headLayout.addView(biaoDiRow);
        HorizontalScrollView monthScroll = new HorizontalScrollView(context);
        monthLayout = new LinearLayout(context);
        monthScroll.addView(monthLayout);
        headLayout.addView(monthScroll);
        root.addView(headLayout);

        tListLayout = new PbTListLinearLayout(context);
        tListLayout.setOrientation(viewType == ViewType.LIST ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mListViewLeft = new TListView(context);
        mListViewMiddle = new ListView(context);
        mListViewRight = new TListView(context);
        // Passed to both side adapters as the width they lay their rows in: two fifths of the
        // screen width.
        int sideWidth = PbViewTools.getScreenSize(context).widthPixels * 2 / 5;
        leftAdapter = new PbTOfferListAdapter2(context, sideWidth, mUpDatas, true, 3, isQQMode(), baseRecord, tListLayout);
        rightAdapter = new PbTOfferListAdapter2(context, sideWidth, mDownDatas, false, 3, isQQMode(), baseRecord, tListLayout);
        // In T mode the columns get width 0 and weights 2, 1 and 2, so on a 1080 px row each side
        // takes 432 px and the strikes take 216 px. In LIST mode each column gets full width and a
        // weighted share of the height instead.
        int sideWeight = viewType == ViewType.LIST ? 0 : 2;
        tListLayout.addView(titledSide(context, mListViewLeft, leftAdapter), new LinearLayout.LayoutParams(sideWeight == 0 ? LinearLayout.LayoutParams.MATCH_PARENT : 0, sideWeight == 0 ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, 2));
        strikeTitle = newText(context, 12);
        strikeTitle.setText("行权价");
        strikeTitle.setGravity(Gravity.CENTER);
        tListLayout.addView(titled(context, mListViewMiddle, strikeTitle, LinearLayout.LayoutParams.MATCH_PARENT), new LinearLayout.LayoutParams(sideWeight == 0 ? LinearLayout.LayoutParams.MATCH_PARENT : 0, sideWeight == 0 ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tListLayout.addView(titledSide(context, mListViewRight, rightAdapter), new LinearLayout.LayoutParams(sideWeight == 0 ? LinearLayout.LayoutParams.MATCH_PARENT : 0, sideWeight == 0 ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, 2));
        root.addView(tListLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        leftAdapter.initListener();
        middleAdapter = new PbTOfferMiddleListAdapter(context, strikeList);
        mListViewLeft.setAdapter(leftAdapter);
        mListViewMiddle.setAdapter(middleAdapter);
        mListViewRight.setAdapter(rightAdapter);
        // The fragment handles clicks, long clicks and scrolls for all three lists, which is what
        // lets onScroll align them.
        for (ListView list : new ListView[]{mListViewLeft, mListViewMiddle, mListViewRight}) {
            list.setOnItemClickListener(this);
            list.setOnItemLongClickListener(this);
            list.setOnScrollListener(this);
        }
        mflContent.addView(root);
        // Colors the views just built; initViewColors returns early until headLayout exists.
        initViewColors();
    }

    /**
     * A list under its title row (the strike column's 行权价 or a side's column titles).
     */
    public final LinearLayout titled(Context context, ListView list, View titles, int width) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // The title row is a fixed 30 dp tall, and the list takes the rest of the height through
        // its weight.
        column.addView(titles, new LinearLayout.LayoutParams(width, PbViewTools.dip2px(context, 30)));
        column.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return column;
    }

    /**
     * A side of the T quote: its column titles over its list in a horizontal scroller, the call
     * side (laid from the right) scrolled to its end so that its first fields sit beside the strike.
     */
    public final HorizontalScrollView titledSide(Context context, ListView list, PbTOfferListAdapter2 adapter) {
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        // Titles are built with the adapter's own addCells, so their cells get the same widths as
        // the row cells beneath them.
        PbTOfferListAdapter2.ViewHolder titles = adapter.new ViewHolder();
        titles.cells = new LinearLayout(context);
        adapter.addCells(adapter.fieldCount, titles);
        // With reverseOrder the titles fill the cells from the far end: with three fields, title 0
        // lands in cell 2 and title 2 in cell 0.
        for (int i = 0; i < adapter.fieldCount; i++) {
            ((MySimpleTextView) titles.cells.getChildAt(adapter.reverseOrder ? adapter.fieldCount - 1 - i : i)).updateText(adapter.titleSettings.get(i).name);
        }
        scroller.addView(titled(context, list, titles.cells, LinearLayout.LayoutParams.WRAP_CONTENT), new HorizontalScrollView.LayoutParams(HorizontalScrollView.LayoutParams.WRAP_CONTENT, HorizontalScrollView.LayoutParams.MATCH_PARENT));
        if (adapter.reverseOrder) {
            // The scroller's width is only known after layout, so the jump to the end runs from a
            // layout listener. It runs only when the width changes, so a later relayout at the
            // same size does not undo the user's own scrolling. HorizontalScrollView clamps the
            // scroll, so the child's full width reaches the last column.
            scroller.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                if (r - l != or - ol) {
                    scroller.scrollTo(scroller.getChildAt(0).getWidth(), 0);
                }
            });
        }
        return scroller;
    }

    public final TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setSingleLine(true);
        return tv;
    }

    @Override
    public void initData() {
        super.initData();
        // The page id doubles as the owner and receiver for the quote subscription in
        // requestHqPush.
        mPagerId = getHQPagerId();
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new ReferencePbHandler(this);
        // loadBiaoDi ends in selectBiaoDi, which rebuilds monthLayout, so the views from
        // addChildView must already exist here.
        loadBiaoDi();
    }

    public ArrayList<PbCodeInfo> getBiaoDiListWithDeal() {
        return getHQData().getBiaoDiListWithDeal();
    }

    public ArrayList<PbCodeInfo> getOptionList(byte opType, String codeTable, short codeMarket, int mothwhere) {
        // Takes the same arguments as the data call but in another order: opType moves to the end.
        return getHQData().getOptionList(codeTable, codeMarket, mothwhere, opType);
    }

    public final void loadBiaoDi() {
        biaoDiList.clear();
        ArrayList<PbCodeInfo> list = getBiaoDiListWithDeal();
        if (list != null) {
            biaoDiList.addAll(list);
        }
        // Keeps the previous choice while it is still in range: index 5 with three underlyings
        // becomes min(5, 2)=2, and an empty list gives 0.
        selectBiaoDi(Math.min(selectedBiaoDi, Math.max(0, biaoDiList.size() - 1)));
    }

    public final void selectBiaoDi(int index) {
        selectedBiaoDi = index;
        monthList.clear();
        // An index at or past the end, as when there are no underlyings, leaves monthList empty
        // and shows no tabs.
        if (index < biaoDiList.size()) {
            PbCodeInfo biaoDi = biaoDiList.get(index);
            ArrayList<String> months = getHQData().getDateArray(biaoDi.ContractID, biaoDi.MarketID);
            if (months != null) {
                monthList.addAll(months);
            }
        }
        monthLayout.removeAllViews();
        for (int i = 0; i < monthList.size(); i++) {
            TextView tab = newText(mActivity, 14);
            int pad = PbViewTools.dip2px(mActivity, 10);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setText(monthList.get(i));
            // Tab i selects month i+1, matching the 1-based month of getDateArray and the
            // highlight test in initViewColors.
            final int month = i + 1;
            tab.setOnClickListener(v -> selectMonth(month));
            monthLayout.addView(tab);
        }
        // Every change of underlying starts on its first month, or on 0 (every month) when it has
        // none.
        selectMonth(monthList.isEmpty() ? 0 : 1);
    }

    /**
     * month counts from 1 as in getDateArray; 0 takes every month.
     */
    public final void selectMonth(int month) {
        selectedMonth = month;
        // The rows must be loaded before their quotes are subscribed, and initViewColors moves the
        // highlight to the new tab in between.
        loadOptions();
        initViewColors();
        requestHqPush();
    }

    public final PbStockRecord loadRecord(PbCodeInfo info) {
        PbStockRecord record = new PbStockRecord();
        record.MarketID = info.MarketID;
        record.ContractID = info.ContractID;
        record.GroupFlag = info.GroupFlag;
        record.ContractName = info.ContractName;
        // Fills the new record from the quote data held by getHQData, so before any push its
        // fields are whatever that data already has.
        getHQData().getData(record, info.MarketID, info.ContractID, false);
        return record;
    }

    /**
     * Pairs the calls and puts of the chosen underlying and month by strike, in rising strikes; a
     * side without a contract at a strike gets an empty row.
     */
    public final void loadOptions() {
        mUpOptionList.clear();
        mDownOptionList.clear();
        mUpDatas.clear();
        mDownDatas.clear();
        strikeList.clear();
        // Cleared in place because the adapters hold this same object; with no underlying it stays
        // empty, and requestHqPush skips it.
        baseRecord.ContractID = "";
        baseRecord.HQRecord = null;
        if (selectedBiaoDi < biaoDiList.size()) {
            PbCodeInfo biaoDi = biaoDiList.get(selectedBiaoDi);
            getHQData().searchBiaoDi(baseRecord, biaoDi.MarketID, biaoDi.ContractID);
            ArrayList<PbCodeInfo> calls = getOptionList((byte) 0, biaoDi.ContractID, biaoDi.MarketID, selectedMonth);
            ArrayList<PbCodeInfo> puts = getOptionList((byte) 1, biaoDi.ContractID, biaoDi.MarketID, selectedMonth);
            // Keyed by strike so that rows come out in rising strike order and a call and a put
            // with the same strike share one row. For example, calls at 2.5 and 3.0 with puts at
            // 3.0 and 3.5 give rows 2.5 (call only), 3.0 (both) and 3.5 (put only).
            TreeMap<Float, PbStockRecord[]> rows = new TreeMap<>();
            for (int side = 0; side < 2; side++) {
                ArrayList<PbCodeInfo> list = side == 0 ? calls : puts;
                for (int i = 0; list != null && i < list.size(); i++) {
                    PbStockRecord record = loadRecord(list.get(i));
                    // A contract without option data falls back to its position in its own list as
                    // the key.
                    float strike = record.OptionRecord != null ? record.OptionRecord.StrikePrice : i;
                    PbStockRecord[] row = rows.get(strike);
                    if (row == null) {
                        row = new PbStockRecord[2];
                        rows.put(strike, row);
                    }
                    row[side] = record;
                }
            }
            for (Float strike : rows.keySet()) {
                PbStockRecord[] row = rows.get(strike);
                for (int side = 0; side < 2; side++) {
                    PbStockRecord record = row[side];
                    // The empty side gets a fresh record with an empty ContractID, which
                    // requestHqPush, refreshRecord and onItemClick treat as no contract.
                    if (record == null) {
                        record = new PbStockRecord();
                        record.ContractID = "";
                    }
                    PbCodeInfo info = new PbCodeInfo(record.MarketID, record.ContractID, record.GroupFlag);
                    info.ContractName = record.ContractName;
                    (side == 0 ? mUpOptionList : mDownOptionList).add(info);
                    (side == 0 ? mUpDatas : mDownDatas).add(record);
                }
                // The strike text comes from field 307 of the call when there is one, otherwise
                // from the put, with baseRecord passed alongside.
                strikeList.add(PbViewTools.getStringByFieldID(row[0] != null ? row[0] : row[1], 307, baseRecord));
            }
            biaoDiNameView.setText(biaoDi.ContractName);
        }
        // Runs even with no underlying, so the lists redraw empty.
        updateView();
    }

    public void updateView() {
        // Before addChildView the adapters and text views do not exist, so there is nothing to
        // redraw.
        if (leftAdapter == null) {
            return;
        }
        // Shows fields 5 and 24 of the underlying, colored by field 5.
        biaoDiPriceView.setText(PbViewTools.getStringByFieldID(baseRecord, 5) + "  " + PbViewTools.getStringByFieldID(baseRecord, 24));
        biaoDiPriceView.setTextColor(PbViewTools.getColorByFieldID(baseRecord, 5));
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
        middleAdapter.notifyDataSetChanged();
    }

    public final void initViewColors() {
        // Returns until addChildView has built the views.
        if (headLayout == null) {
            return;
        }
        headLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        tListLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        biaoDiNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        strikeTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Only the tab whose 1-based position equals selectedMonth gets the highlight color, so
        // with month 0 no tab is highlighted.
        for (int i = 0; i < monthLayout.getChildCount(); i++) {
            ((TextView) monthLayout.getChildAt(i)).setTextColor(PbThemeManager.getInstance().getColorById(i + 1 == selectedMonth ? "c_22_1" : "c_1_6"));
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initBaseViewColors();
        initViewColors();
        updateView();
    }

    /**
     * Subscribes the quotes of the underlying and of every option shown.
     */
    @Override
    public void requestHqPush() {
        // The module is looked up on first use, and again on each call until it is found. Without
        // it, or before initData has set mPagerId, nothing is subscribed.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null || mPagerId <= 0) {
            return;
        }
        PbJSONArray contracts = new PbJSONArray();
        // Both sides and the underlying go into one request; placeholder rows and an unset
        // underlying are skipped by their empty ContractID.
        ArrayList<PbStockRecord> records = new ArrayList<>(mUpDatas);
        records.addAll(mDownDatas);
        records.add(baseRecord);
        for (PbStockRecord record : records) {
            if (record.ContractID != null && !record.ContractID.isEmpty()) {
                PbJSONObject item = new PbJSONObject();
                // Each entry carries the market id as a string under key 2 and the contract under
                // key 3, and the whole array goes under key 1.
                item.put("2", PbSTD.IntToString(record.MarketID), false);
                item.put("3", record.ContractID, false);
                contracts.add(item.getString());
            }
        }
        PbJSONObject request = new PbJSONObject();
        request.put("1", contracts.getString(), true);
        ((PbHQService) moduleObject.mModuleObj).HQSubscribe(mOwner, mReceiver, 0, request.toJSONString());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page shows again, it reloads the underlyings if none were loaded yet; otherwise
        // it only subscribes the current rows again.
        if (!hidden) {
            if (biaoDiList.isEmpty()) {
                loadBiaoDi();
            } else {
                requestHqPush();
            }
        }
    }

    public void setWDHQHead(boolean show) {
        // headLayout comes from addChildView, so this is only valid after it.
        headLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setHeadBarVisbile(boolean visible) {
        incl_head_titlebar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the row whose strike is nearest the underlying's last price in the middle.
     */
    public void scrollListToCenter() {
        // Example: strikes 2.5, 3.0 and 3.5 with a last price of 3.2 differ by 0.7, 0.2 and 0.3,
        // so row 1 wins. On a tie the earlier row stays, because the test is strict.
        float price = PbViewTools.getPriceByFieldNo(5, baseRecord);
        int best = 0;
        for (int i = 0; i < strikeList.size(); i++) {
            if (Math.abs(PbSTD.StringToValue(strikeList.get(i)) - price) < Math.abs(PbSTD.StringToValue(strikeList.get(best)) - price)) {
                best = i;
            }
        }
        middleAdapter.setPosition(best);
        // Puts the chosen row's top at half the middle list's height, in all three lists at once
        // so that they stay aligned.
        int offset = mListViewMiddle.getHeight() / 2;
        for (ListView list : new ListView[]{mListViewLeft, mListViewMiddle, mListViewRight}) {
            list.setSelectionFromTop(best, offset);
        }
    }

    public void resetPos() {
        // All three lists go back to the first row together.
        for (ListView list : new ListView[]{mListViewLeft, mListViewMiddle, mListViewRight}) {
            list.setSelection(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps in the middle column fall to the call side and to the left list's scroll flag.
        ArrayList<PbStockRecord> records = parent == mListViewRight ? mDownDatas : mUpDatas;
        TListView list = parent == mListViewRight ? mListViewRight : mListViewLeft;
        // Taps made while that list is scrolling, out of range or on an empty placeholder row do
        // nothing.
        if (list.mbNegation || position < 0 || position >= records.size() || records.get(position).ContractID.isEmpty()) {
            return;
        }
        // The current stock array is replaced with the contracts of the tapped side only, skipping
        // placeholder rows.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        int stockIndex = 0;
        for (int i = 0; i < records.size(); i++) {
            PbStockRecord record = records.get(i);
            if (!record.ContractID.isEmpty()) {
                // stockIndex counts the real contracts above the tap, which is the tapped
                // contract's index in that array: rows A, empty, B, C tapped at 2 give the array
                // A, B, C and stockIndex 1.
                stockIndex += i < position ? 1 : 0;
                PbNameTableItem item = new PbNameTableItem();
                item.MarketID = record.MarketID;
                item.ContractID = record.ContractID;
                item.GroupFlag = record.GroupFlag;
                PbGlobalData.getInstance().mCurrentStockArray.add(item);
            }
        }
        PbStockRecord record = records.get(position);
        Intent intent = new Intent();
        intent.putExtra("market", record.MarketID);
        intent.putExtra("code", record.ContractID);
        intent.putExtra("groupflag", record.GroupFlag);
        intent.putExtra("stockindex", stockIndex);
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long clicks unhandled.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the side lists carry the flag; the middle list is not tracked.
        if (view instanceof TListView) {
            ((TListView) view).mbNegation = scrollState != SCROLL_STATE_IDLE;
        }
    }

    /**
     * The three columns scroll as one.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list has no row to align to.
        if (view.getChildCount() == 0) {
            return;
        }
        int top = view.getChildAt(0).getTop();
        for (ListView list : new ListView[]{mListViewLeft, mListViewMiddle, mListViewRight}) {
            // Only lists that differ are moved. setSelectionFromTop fires onScroll for the list it
            // moves, and this check stops the three lists from moving each other again once they
            // are aligned.
            if (list != view && list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() != firstVisibleItem || list.getChildAt(0).getTop() != top)) {
                list.setSelectionFromTop(firstVisibleItem, top);
            }
        }
    }

    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Pushes from any other module id are ignored.
        if (moduleId != 90000) {
            return;
        }
        // Every row is reread from the cached data rather than from jData.
        for (PbStockRecord record : mUpDatas) {
            refreshRecord(record);
        }
        for (PbStockRecord record : mDownDatas) {
            refreshRecord(record);
        }
        // The underlying is refreshed only once loadOptions has set it.
        if (baseRecord.ContractID != null && !baseRecord.ContractID.isEmpty()) {
            getHQData().searchBiaoDi(baseRecord, baseRecord.MarketID, baseRecord.ContractID);
        }
        updateView();
    }

    public final void refreshRecord(PbStockRecord record) {
        // Placeholder rows have no contract to look up.
        if (!record.ContractID.isEmpty()) {
            getHQData().getData(record, record.MarketID, record.ContractID, false);
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Passes the message on to ReferenceMessageHelper.
        ReferenceMessageHelper.forwardOriginalMessage(this, msg);
    }
}
