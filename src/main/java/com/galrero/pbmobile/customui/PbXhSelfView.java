/*
 * Builds the user's self-selected contract list and keeps only entries that also appear in the
 * search code array for login type "10". The result is shown in a ListView through
 * PbQhSelfListViewAdapter. The constructor runs loadSelfStocks before initView, but the adapter
 * starts with null data and gets items only when updateData reloads and calls setDatas. A row tap
 * passes the PbNameTableItem at that position to the registered onSelfItemClickListenner.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;

public class PbXhSelfView extends LinearLayout {

    public Context mContext;

    /**
     * codeInfos copies the self stock list, and items holds the name table entries built from it.
     * A position in items therefore need not match the same position in codeInfos.
     */
    public ArrayList<PbCodeInfo> codeInfos;
    public ArrayList<PbNameTableItem> items;

    public View contentView;
    public ListView listView;


    public PbQhSelfListViewAdapter adapter;

    /**
     * Holds the size of codeInfos after the last load, not the size of items.
     */
    public int itemCount = 0;

    public PbXhSelfView(Context context) {
        super(context);
        mContext = context;
        loadSelfStocks();
        initView(mContext);
    }

    /**
     * Both lists are created once and cleared on each later call, so every load rebuilds them from
     * scratch.
     */
    public final void loadSelfStocks()
    {
        if (null == items) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        if (null == codeInfos) {
            codeInfos = new ArrayList<>();
        }
        codeInfos.clear();

        ArrayList<PbCodeInfo> tempItems = PbSelfStockManager.getInstance().getSelfStockList();

        if (null != tempItems && tempItems.size() > 0) {
            codeInfos.addAll(tempItems);
        }
        itemCount = codeInfos.size();

        ArrayList<PbStockSearchDataItem> dataItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("10") ;

        PbNameTable nameTable = null;
        // Each code looks up the name table of its market. Codes whose market has no table are
        // skipped.
        for (int i = 0; i < itemCount; i++) {
            PbCodeInfo tCodeInfo = codeInfos.get(i);
            nameTable = PbHQDataManager.getInstance().getNameTable(tCodeInfo.MarketID);
            if (nameTable != null ) {
                PbNameTableItem tItem = new PbNameTableItem();
                nameTable.getItemData(tItem, tCodeInfo.MarketID, tCodeInfo.ContractID);

                // An item is added once for each matching search entry, where the market is equal
                // and the code matches ignoring case. No match drops the item, and two matching
                // entries add it twice.
                for (PbStockSearchDataItem searchDataItem : dataItems) {
                    if (tItem.MarketID == searchDataItem.market && tItem.ContractID.equalsIgnoreCase(searchDataItem.code)) {
                        items.add(tItem);
                    }
                }
            }
        }
    }

    public final void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater
                .inflate(R.layout.pb_jy_qh_self_view, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);

        setFocusable(true);
        setFocusableInTouchMode(true);

        if (null == listView) {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            // Starts with null data; updateData supplies items later.
            adapter = new PbQhSelfListViewAdapter(mContext, null);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The size check keeps a tap from indexing past the end of items. A tap before
                    // setOnItemClickListener is called does nothing.
                    if (listView != null && itemClickListener != null && items != null && position < items.size()) {
                        itemClickListener.onItemClickListener(items.get(position), position);
                    }
                }
            });
        }

        //添加view
        addView(contentView);
        this.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface onSelfItemClickListenner {
        void onItemClickListener(PbNameTableItem item, int pos);
    }

    public onSelfItemClickListenner itemClickListener;

    public void setOnItemClickListener(@NonNull onSelfItemClickListenner listener) {
        itemClickListener = listener;
    }

    /**
     * Reloads first, then passes items to the adapter. This is the only place the list reaches the
     * adapter.
     */
    public void updateData() {
        loadSelfStocks();
        adapter.setDatas(items);
    }
}
