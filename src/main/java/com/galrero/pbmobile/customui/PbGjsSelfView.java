/*
 * Lists the user's self-selected contracts that also appear in PbGlobalData's getGoldHY list.
 * loadSelfStocks copies the self-selected list from PbSelfStockManager and reads each entry's
 * name-table item by market ID and contract ID. It keeps an item when its market ID matches a gold
 * entry and its contract ID matches ignoring case. refresh then passes the kept items to the
 * adapter with setDatas. nameTableItems is created in initView, so loadSelfStocks works only after
 * construction has run initView.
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
import com.galrero.pbmobile.trade.adapter.PbQhSelfListViewAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbGjsSelfView extends LinearLayout implements AdapterView.OnItemClickListener{
    public Context mContext;

    public DisplayMetrics screenSize;

    /**
     * Working copy of the self-selected list, created on first load and cleared and refilled on
     * each later one.
     */
    public ArrayList<PbCodeInfo> selfStockList;
    public ArrayList<PbCodeInfo> codeList;
    public ArrayList<PbNameTableItem> nameTableItems;
    /**
     * Replaced on each load by PbGlobalData's getGoldHY list, which is the filter that name-table
     * items are checked against.
     */
    public ArrayList<PbCodeInfo> goldHYList;

    public Handler handler;

    public View rootView;
    public int count = 0;

    public ListView listView;
    public PbQhSelfListViewAdapter adapter;

    public PbGjsSelfView(Context context,Handler pHandler) {
        super(context);
        this.mContext = context;
        handler=pHandler;

        initFields();
        initView(context);



    }

    public final void initFields(){
        screenSize = PbViewTools.getScreenSize(mContext);
    }

    public final void loadSelfStocks() {
        // Items are appended below, so the list is emptied first; it must already exist, having
        // been created in initView.
        nameTableItems.clear();
        ArrayList<PbCodeInfo> datas=null;
        if (selfStockList == null) {
            selfStockList = new ArrayList<>();
        }
        selfStockList.clear();

        datas = PbSelfStockManager.getInstance().getSelfStockList();
        // A null or empty source leaves selfStockList empty and count at zero, so the loop below
        // adds nothing.
        if (datas != null&&datas.size()>0) {
            selfStockList.addAll(datas);
        }

        count = selfStockList.size();
        goldHYList = PbGlobalData.getInstance().getGoldHY();

        // keep only self-selected contracts that are gold contracts
        for (int n = 0; n < count; n++) {
            PbCodeInfo codeInfo = selfStockList.get(n);
            // An entry whose market has no name table is skipped.
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if(nameTable!=null){
                PbNameTableItem pbNameTableItem = new PbNameTableItem();
                // A fresh item for each entry. The match below compares the MarketID and
                // ContractID that getItemData writes into it.
                nameTable.getItemData(pbNameTableItem, codeInfo.MarketID, codeInfo.ContractID);
                for (PbCodeInfo codeInfo1 : goldHYList) {
                    // Contract IDs are compared ignoring case: an item with ContractID "AB1"
                    // matches a gold entry with the same MarketID and ContractID "ab1".
                    if(pbNameTableItem.MarketID == codeInfo1.MarketID && pbNameTableItem.ContractID.equalsIgnoreCase(codeInfo1.ContractID)){
                        nameTableItems.add(pbNameTableItem);
                    }
                }
            }
        }

    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_qh_self_view, null);

        android.widget.LinearLayout.LayoutParams rootLayoutParems = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootLayoutParems);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // On the first build, nameTableItems is created in the same one-time branch as the
        // adapter, before the adapter receives any data.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            nameTableItems = new ArrayList<>();
            adapter = new PbQhSelfListViewAdapter(mContext,handler);
            listView.setAdapter(adapter);
        }


        addView(rootView);
        android.widget.LinearLayout.LayoutParams vparems = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(vparems);
    }



    /**
     * Rebuilds nameTableItems, then passes the same list instance to the adapter on every call.
     */
    public final void refresh() {

        loadSelfStocks();

        adapter.setDatas(nameTableItems);
    }


    public void updateData() {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
