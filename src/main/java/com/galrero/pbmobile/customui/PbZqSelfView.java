/*
 * Lists the user's self-selected codes that pass the PbDataTools.isStockZQ check, in a ListView
 * driven by PbZqSelfListViewAdapter. The constructor records the screen size, inflates the layout,
 * creates the codes list that backs the adapter and applies theme colors. refreshData, also
 * reached through updateData, rebuilds codes from PbSelfStockManager and the per-market name
 * tables, then notifies the adapter. Because codes is created in initView, loading can only happen
 * after construction.
 */
package com.galrero.pbmobile.customui;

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
import com.galrero.pbmobile.trade.adapter.PbZqSelfListViewAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbZqSelfView extends LinearLayout implements AdapterView.OnItemClickListener {
    public View contentView;

    public PbZqSelfListViewAdapter mAdapter;
    public ArrayList<PbCodeInfo> selfCodes;
    public ArrayList<PbNameTableItem> codes;

    public ListView mListView;
    public Context mContext;
    public DisplayMetrics mScreenSize;
    /**
     * Number of self-selected codes read on the last load, counted before filtering, so it can
     * exceed the number of rows in codes.
     */
    public int mnStockCount = 0;

    public Handler mViewHandler;

    public PbZqSelfView(Context context, Handler viewHandler) {
        super(context);
        this.mContext = context;
        mViewHandler = viewHandler;

        initScreenSize();
        initView(context);
    }

    public final void initScreenSize() {
        mScreenSize = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Rebuilds both lists in place: selfCodes gets a fresh copy of the manager's list, and codes
     * gets one name-table item per code that resolves and passes the filter. For example, five
     * self codes of which two pass leave mnStockCount at 5 and codes with 2 entries. Codes whose
     * market has no name table are dropped without notice.
     */
    public final void loadSelfStocks()
    {
        // codes is the list the adapter was built over, so it is cleared rather than replaced; a
        // new list would leave the adapter holding the old one.
        codes.clear();

        if (selfCodes == null) {
            selfCodes = new ArrayList<PbCodeInfo>();
        }
        selfCodes.clear();

        ArrayList<PbCodeInfo> stockList = PbSelfStockManager.getInstance().getSelfStockList();
        if (null != stockList && stockList.size() > 0) {
            selfCodes.addAll(stockList);
        }
        this.mnStockCount = selfCodes.size();

        for (int i = 0; i < this.mnStockCount; i++) {
            PbCodeInfo codeInfo = selfCodes.get(i);
            PbNameTable localTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (localTable != null) {
                PbNameTableItem item = new PbNameTableItem();
                // Fills the fresh item from the market's name table. The filter below then reads
                // the MarketID and GroupFlag that this lookup set.
                localTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);

                if (!PbDataTools.isStockZQ(item.MarketID, item.GroupFlag))
                    continue;

                codes.add(item);
            }
        }
    }

    /**
     * 初始化界面元素
     */
    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_zq_self_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);//动态加载(在父View中叠加)

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        if(mListView == null)
        {
            mListView = (ListView) contentView.findViewById(R.id.pb_zq_trade_self_listview);
            mListView.setOnItemClickListener(this);

            // Created here and only here; loadSelfStocks clears it without a null check.
            codes = new ArrayList<PbNameTableItem>();
            mAdapter = new PbZqSelfListViewAdapter(mContext, codes, mViewHandler);
            mListView.setAdapter(mAdapter);
        }

        //初始化颜色
        initViewColors();

        addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The list must be rebuilt before the adapter is told to redraw, otherwise the redraw shows
     * stale rows.
     */
    public final void refreshData() {
        loadSelfStocks();
        notifydatasetchanged();
    }

    public ListView getListView() {
        return mListView;
    }

    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_zq_self_section_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_stock_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zdf, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_zq_trade_self_listview, "c_4_2");
    }

    public void notifydatasetchanged() {
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Takes no data; it re-reads the self-stock list from PbSelfStockManager and redraws.
     */
    public void updateData(){
        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
