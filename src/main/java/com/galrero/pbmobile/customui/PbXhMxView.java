/*
 * Shows a list of PbCJListData records in a ListView backed by PbQHTradeCJListViewAdapter. One of
 * two layouts is used, chosen by the boolean passed to the constructor. initView creates the
 * records list and hands it to the adapter. updateData replaces the list's contents with those of
 * the given list and then notifies the adapter.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQHTradeCJListViewAdapter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbXhMxView extends LinearLayout {

    /**
     * Must be set before initView runs: true inflates pb_jy_qh_mx_view and false inflates
     * pb_jy_qh_xd_mx_view. Both layouts must contain pb_qh_trade_cj_listview.
     */
    public boolean isFuturesDetail = false;
    public Handler uiHandler;
    public Context mContext;
    public DisplayMetrics screenMetrics;

    public View contentView;
    public ListView listView;

    public ArrayList<PbCJListData> records;

    public PbQHTradeCJListViewAdapter adapter;

    public PbXhMxView(Context context, boolean isFutures) {
        super(context);
        mContext = context;
        isFuturesDetail = isFutures;

        initScreenMetrics();
        initView(context);
    }

    public final void initScreenMetrics() {
        screenMetrics = PbViewTools.getScreenSize(this.mContext);
    }

    /**
     * Empties and refills the list given to the adapter instead of replacing it. records exists
     * only after initView has run. A null tRecords makes addAll throw NullPointerException after
     * the list has already been cleared.
     */
    public final void setRecords(ArrayList<PbCJListData> tRecords)
    {
        records.clear();
        records.addAll(tRecords);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isFuturesDetail) {
            contentView = inflater
                    .inflate(R.layout.pb_jy_qh_mx_view, null);
        }else {
            contentView = inflater
                    .inflate(R.layout.pb_jy_qh_xd_mx_view, null);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);

        setFocusable(true);
        setFocusableInTouchMode(true);

        if (null == listView) {
            listView = (ListView) contentView.findViewById(R.id.pb_qh_trade_cj_listview);
            records = new ArrayList<>();
            adapter = new PbQHTradeCJListViewAdapter(mContext, records);
            listView.setAdapter(adapter);
        }
        //添加view
        addView(contentView);
        this.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The contents change first, then the adapter is notified so it redraws from them.
     */
    public final void refreshRecords(ArrayList<PbCJListData> tRecords) {
        setRecords(tRecords);
        adapter.notifyDataSetChanged();
    }

    public void updateData(ArrayList<PbCJListData> tRecords) {
        refreshRecords(tRecords);
    }
}
