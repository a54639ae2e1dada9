/*
 * Shows the contracts of market 21009 in two lists and keeps their quotes live. The market's name
 * table is turned into PbStockRecord objects that both adapters use. requestHqPush subscribes to
 * quotes for these records, and onDataPush copies the pushed data into the same records and
 * refreshes the right-hand list. A broadcast receiver reloads the table when that market's name
 * table changes; it is registered only while the fragment is visible. Tapping a row opens the
 * market detail page for that contract and publishes the whole list as the current stock array.
 */
package com.galrero.pbmobile.fenxi.vix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.fenxi.vix.adapter.PbVIXLeftListAdapter;
import com.galrero.pbmobile.fenxi.vix.adapter.PbVIXRightListAdapter;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.option.QQHqUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbMyBaseFragment;
import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbVIXFragment extends PbMyBaseFragment implements PbAutoRefreshHqWithNetworkInter, ReferenceHandlerInterface, PbOnThemeChangedListener, AdapterView.OnItemClickListener {
    public static final String TAG = "PbVIXFragment";

    public View rootView;

    public ListView rightListView;
    public PbVIXRightListAdapter rightAdapter;

    public ListView leftListView;
    public PbVIXLeftListAdapter leftAdapter;

    public ArrayList<PbStockRecord> stockRecords;

    public PbOptionRequestUtils requestUtils;

    public BroadcastReceiver nameTableReceiver;
    public PbModuleObject moduleObject;

    public int[] mRequestCode;

    @Override
    public View onCreateViewPrepare(Context context) {
        requestUtils = PbOptionRequestUtils.createWith(getActivity());

        rootView = View.inflate(context, R.layout.pb_vix_fragment, null);
        rightListView = (ListView) rootView.findViewById(R.id.hlv_listview);
        leftListView = (ListView) rootView.findViewById(R.id.list_name);
        rightListView.setOnItemClickListener(this);
        leftListView.setOnItemClickListener(this);
        initViewColors();
        loadNameTable();
        // The receiver is only created here. onHiddenChanged registers it when the fragment
        // becomes visible and unregisters it when hidden, and onDestroyView unregisters it.
        nameTableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a change that includes market 21009, the market loadNameTable reads,
                // triggers a reload. One match is enough, hence the break.
                ArrayList<Integer> receiveMarkets = intent.getIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS");
                for (Integer marketID : receiveMarkets) {
                    if (marketID == 21009) {
                        loadNameTable();
                        break;
                    }
                }
            }
        };
        return rootView;
    }
    public final void initViewColors() {
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        rightListView.setDivider(new ColorDrawable(getColor("c_4_12")));
        rightListView.setDividerHeight(1);
        leftListView.setDivider(new ColorDrawable(getColor("c_4_12")));
        leftListView.setDividerHeight(1);
    }
    /**
     * Rebuilds stockRecords from the name table, copying the market, contract, group flag and name
     * of each entry, and then rebinds both adapters. If the table is missing or empty, the
     * previous records and adapters are kept. requestHqPush runs either way, and it does nothing
     * while there are no records.
     */
    public final void loadNameTable() {
        PbNameTable nameTable = PbHQDataManager.getInstance().
                getNameTable((short) 21009);
        if (nameTable != null) {
            if (nameTable.mCodeTableList != null && nameTable.mCodeTableList.size() > 0) {
                stockRecords = new ArrayList<>();
                for (int i = 0; i < nameTable.mCodeTableList.size(); i++) {
                    PbStockRecord stockRecord = new PbStockRecord();
                    PbNameTableItem item = nameTable.mCodeTableList.get(i);
                    stockRecord.MarketID = item.MarketID;
                    stockRecord.ContractID = item.ContractID;
                    stockRecord.GroupFlag = item.GroupFlag;
                    stockRecord.ContractName = item.ContractName;
                    stockRecords.add(stockRecord);
                }
                bindAdapters();
                leftAdapter.notifyDataSetChanged();
            }
        }
        requestHqPush();
    }
    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }
    public final void bindAdapters() {
        // The right adapter shares the stockRecords list itself, so quote data that onDataPush
        // writes into these records shows on the next notify. The left adapter gets a new list
        // holding the same record objects.
        rightAdapter = new PbVIXRightListAdapter(stockRecords);
        rightListView.setAdapter(rightAdapter);
        leftAdapter = new PbVIXLeftListAdapter(new ArrayList<PbStockRecord>(stockRecords));
        leftListView.setAdapter(leftAdapter);
    }
    @Override
    public void onDataPush(int msgID, int packetType, int msgFlag, long transcationID, int count, JSONObject netData) {
        // Only push messages with ID 90000 are handled. Each record is refreshed in place through
        // the HQ data manager, and then the right list is redrawn once rather than once per
        // record.
        if (stockRecords != null && msgID == 90000) {
            if (stockRecords.size() > 0) {
                for (PbStockRecord stockRecord : stockRecords) {
                    PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, stockRecord.MarketID, stockRecord.ContractID, true);
                }
                if (rightAdapter != null) {
                    rightAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void onDataAllReturn(int msgID, int packetType, int msgFlag, long transcationID, int count, JSONObject netData) {

    }

    @Override
    public void onDataCurStatus(int msgID, int packetType, int msgFlag, long transcationID, int count, JSONObject netData) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible with no records yet, the name table is loaded again, which also
        // subscribes. Otherwise only the quote subscription is renewed.
        if (!hidden) {
            if (stockRecords == null || stockRecords.size() < 1) {
                loadNameTable();
            } else {
                requestHqPush();
            }
            QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), nameTableReceiver);
        } else {
            QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableReceiver, getContext());
        }
    }

    @Override
    public void onDestroyView() {
        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableReceiver, getContext());
        super.onDestroyView();
    }

    @Override
    public void requestHqPush() {
        if (stockRecords != null && stockRecords.size() > 0) {
            // Subscribes the current records for quote pushes, which later arrive in onDataPush.
            requestUtils.hqSubscribe(stockRecords, 0);
        }
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
        // Adapters are rebuilt only if they were already bound. This way a theme change before the
        // name table loads does not create adapters over a null list.
        if (rightAdapter != null) {
            bindAdapters();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        initViewColors();
        if (rightAdapter != null) {
            bindAdapters();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is not a record. Position 1 maps to record 0, and position 0 becomes -1,
        // which openStockDetail rejects.
        openStockDetail(position - 1);
    }
    public final void openStockDetail(int position) {
        // Only indexes from 0 to size minus one are opened.
        if (position >= 0 && position <= stockRecords.size() - 1) {
            Intent intent = new Intent(getActivity(), PbMarketDetailActivity.class);
            intent.putExtra("code", stockRecords.get(position).ContractID);
            intent.putExtra("market", stockRecords.get(position).MarketID);
            intent.putExtra("groupflag", stockRecords.get(position).GroupFlag);
            intent.putExtra("stockindex", position);
            // The global current stock array is cleared and refilled with every record in the same
            // order, so the stockindex extra points at the tapped contract in that list.
            ArrayList listItems = PbGlobalData.getInstance().mCurrentStockArray;
            listItems.clear();
            ArrayList<PbNameTableItem> itemList = new ArrayList<>();
            for (int i = 0; i < stockRecords.size(); i++) {
                PbStockRecord StockRecord = stockRecords.get(i);
                PbNameTableItem itemRecord = new PbNameTableItem();
                itemRecord.MarketID = StockRecord.MarketID;
                itemRecord.ContractID = StockRecord.ContractID;
                itemRecord.GroupFlag = StockRecord.GroupFlag;
                itemList.add(itemRecord);
            }
            listItems.addAll(itemList);
            // The intent is handed to the UI manager as a command for the PBPAGE_ID_ANALYSE_VIX
            // page.
            PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, getActivity(), intent, false);
            PbUIManager.getInstance().execUICommand(uiCommand);
        }
    }
}
