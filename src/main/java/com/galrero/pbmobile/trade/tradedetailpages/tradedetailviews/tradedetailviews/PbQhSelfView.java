/*
 * Shows the user's saved contracts (自选) as a list. refreshData asks PbSelfStockManager for the
 * saved codes and resolves each one through its market's name table into a PbNameTableItem. It
 * keeps only WP-market items when a WP login is active, and only futures or futures-option items
 * otherwise. The result is handed to the adapter through
 * ExpandingUtils.notifyDataChangedIfNotExpanding. The Handler given to the constructor goes to the
 * adapter, and setupLayoutListener makes the adapter redraw after the parent layout expands or
 * collapses.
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

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 行情自选view
 *
 */
public class PbQhSelfView extends LinearLayout implements AdapterView.OnItemClickListener {
    public Context mContext;
    public Handler handler;
    public View contentView;
    public ListView listView;
    /**
     * Set by buildStockList to the number of saved codes before filtering, so it can be larger
     * than the number of rows shown.
     */
    public int stockCount = 0;
    /**
     * Reused between builds; it is created on first use and cleared on every later build, then
     * refilled from the manager.
     */
    public ArrayList<PbCodeInfo> selfStockList;

    public PbQhSelfListViewAdapter adapter;
    public IExpandingListLayout expandingLayout;
    public DisplayMetrics screenMetrics;

    /**
     * handler must be stored before initView, because initView passes it to the adapter's
     * constructor.
     */
    public PbQhSelfView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.handler = handler;

        initScreenSize();
        initView(context);
    }

    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * 生成自选商品数据列表
     */
    public final ArrayList<PbNameTableItem> buildStockList(){
        // Example: with three saved codes, where one market has no name table and one item is a
        // stock outside the futures groups, stockCount becomes 3 but only one item is returned.
        ArrayList<PbNameTableItem> stockList = new ArrayList<PbNameTableItem>();
        PbNameTable nameTable = null;

        // Creating the list once and then clearing it means selfStockList always mirrors the
        // latest manager snapshot rather than adding to earlier ones.
        if (selfStockList == null){
            selfStockList = new ArrayList<PbCodeInfo>();
        }else {
            selfStockList.clear();
        }

        ArrayList<PbCodeInfo> tmpList = PbSelfStockManager.getInstance().getSelfStockList();
        // When the manager returns null or an empty list, stockCount is 0 and an empty list is
        // returned.
        if (tmpList != null && tmpList.size() > 0) {
            selfStockList.addAll(tmpList);
        }

        stockCount = selfStockList.size();
        for (int i = 0; i < stockCount; i++) {
            PbCodeInfo selfstockText = selfStockList.get(i);
            // Each code is resolved through the name table of its own MarketID. Codes whose market
            // has no loaded table are skipped entirely.
            nameTable = PbHQDataManager.getInstance().getNameTable(selfstockText.MarketID);
            if (nameTable != null) {
                PbNameTableItem item = new PbNameTableItem();
                // getItemData fills the new item for this market and contract, and the filters
                // below test the item's MarketID and GroupFlag as filled in, not the PbCodeInfo
                // fields.
                nameTable.getItemData(item, selfstockText.MarketID, selfstockText.ContractID);
                // While logged in to WP, only WP-market items are kept. Otherwise an item passes
                // if either the futures test or the futures-option test accepts its market and
                // group flag.
                if (PbGlobalData.getInstance().isWPLogin()) {
                    if (PbDataTools.isWPMarket(item.MarketID)) {
                        stockList.add(item);
                    }
                } else if (PbDataTools.isStockQH(item.MarketID, item.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag))
                {
                    stockList.add(item);
                }
            }
        }
        return stockList;
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_qh_self_view, null);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // The adapter is built with the context and handler and given an empty list, so the list
        // stays blank until refreshData runs.
        if (listView == null) {
            listView = contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PbQhSelfListViewAdapter(mContext, handler);
            adapter.setDatas(new ArrayList<>());
            listView.setAdapter(adapter);
        }

        initViewColors();

        this.addView(contentView);

        // Besides contentView, this view's own layout params are also set to fill its parent.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(param);
    }

    private void setAdapterDatas(ArrayList<PbNameTableItem> list){
        adapter.setDatas(list);
    }

    public final void refreshData() {

        // The list is built at once on the calling thread; only the hand-over to the adapter goes
        // through ExpandingUtils.
        ArrayList<PbNameTableItem> arrayList = buildStockList();

        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(),()->{
            setAdapterDatas(arrayList);
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Theme colours are looked up by id inside contentView, so this must run after inflation. The
     * divider is coloured c_4_12.
     */
    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView,R.id.rl_qh_self_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView,R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,R.id.tv_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,R.id.tv_zd, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView,R.id.tv_ccl, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView, R.id.divider, "c_4_12");
    }

    public void setupLayoutListener() {
        // The delegate is kept in expandingLayout. If none is found for this context, the method
        // returns and the list is not redrawn after expand or collapse.
        expandingLayout = ExpandingUtils.getParentDelegate(getContext());
        if (expandingLayout == null) return;
        expandingLayout.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
            @Override
            public void onExpandingStart() {

            }

            @Override
            public void onExpandingEnd() {
                // Redraws the current rows without rebuilding them from the manager; a new
                // watchlist appears only when refreshData runs.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCollapseStart() {

            }

            @Override
            public void onCollapseEnd() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*************行情部分**************/
    public void updateData() {
        // Entry point for quote mode; it rebuilds the list from the saved codes through
        // refreshData.
        refreshData();
    }
}
