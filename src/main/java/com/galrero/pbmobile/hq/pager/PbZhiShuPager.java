/*
 * Builds a plain ListView in code inside the base pager's content frame and fills it from records,
 * which updateView rebuilds from the fragment's index codes and the quote cache. initData must run
 * first because it creates listView and adapter; an updateView call before that only fills
 * records. A tap copies the whole index list, in order, into the global current stock array and
 * opens the detail page with stockindex set to the tapped position.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

/**
 * 指数 page of the stock tab: one row per index of the fragment's index list with its name, last
 * price, change and change rate, redrawn on every quote push; a row opens the index detail.
 */
public class PbZhiShuPager extends PbBasePager implements AdapterView.OnItemClickListener {

    public PbGuPiaoFragment fragment;
    public ListView listView;
    public ZhiShuAdapter adapter;
    public ArrayList<PbStockRecord> records = new ArrayList<>();

    public PbZhiShuPager(Activity activity, PbGuPiaoFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void initData() {
        listView = new ListView(mActivity);
        adapter = new ZhiShuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mflContent.addView(listView);
        // Colours the new list first, then fills it for the first time.
        onThemeChanged();
        updateView();
    }

    public final ArrayList<PbCodeInfo> getZhiShuList() {
        // Falls back to an empty list, so callers can loop without a null check and the page
        // simply shows no rows.
        return fragment.allZhiShuList != null ? fragment.allZhiShuList : new ArrayList<PbCodeInfo>();
    }

    @Override
    public void updateView() {
        // Rebuilt from scratch on each call, so row i always matches entry i of getZhiShuList at
        // the time of the call.
        records.clear();
        for (PbCodeInfo info : getZhiShuList()) {
            PbStockRecord record = new PbStockRecord();
            // Copies the cached quote fields for this market and contract into the fresh record.
            PbHQDataManager.getInstance().getHQData_Other().getData(record, info.MarketID, info.ContractID, false);
            // A record with no cached name takes the name from the code list, so a code without
            // cached data still shows a label.
            if (record.ContractName == null || record.ContractName.isEmpty()) {
                record.ContractName = info.ContractName;
            }
            records.add(record);
        }
        // adapter is null until initData runs, so an earlier call only fills records.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onThemeChanged() {
        if (listView != null) {
            listView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<PbCodeInfo> list = getZhiShuList();
        // Guards against taps beyond the current code list, which may have changed since records
        // were last rebuilt.
        if (position < 0 || position >= list.size()) {
            return;
        }
        // The global array is replaced by every index in list order, so stockindex points at the
        // tapped entry in that array.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        for (PbCodeInfo info : list) {
            PbNameTableItem item = new PbNameTableItem();
            item.MarketID = info.MarketID;
            item.ContractID = info.ContractID;
            item.GroupFlag = info.GroupFlag;
            PbGlobalData.getInstance().mCurrentStockArray.add(item);
        }
        PbCodeInfo info = list.get(position);
        Intent intent = new Intent();
        intent.putExtra("market", info.MarketID);
        intent.putExtra("code", info.ContractID);
        intent.putExtra("groupflag", info.GroupFlag);
        intent.putExtra("stockindex", position);
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false));
    }

    public class ZhiShuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built in code once and then reused; a recycled convertView already holds
            // its four TextViews.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(mActivity);
                int pad = PbViewTools.dip2px(mActivity, 12);
                row.setPadding(pad, pad, pad, pad);
                // Column 0 holds the name, aligned to the start, with weight 1.5; columns 1 to 3
                // have weight 1 and align to the end. With zero widths, the name gets 1.5 of 4.5,
                // which is a third of the row.
                for (int i = 0; i < 4; i++) {
                    TextView tv = new TextView(mActivity);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv.setGravity(i == 0 ? Gravity.START : Gravity.END);
                    tv.setSingleLine(true);
                    row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 1.5f : 1f));
                }
            }
            PbStockRecord record = records.get(position);
            // All three value columns take the colour derived from field 5, which is also the
            // field shown in the first value column.
            int color = PbViewTools.getColorByFieldID(record, 5);
            ((TextView) row.getChildAt(0)).setText(record.ContractName);
            ((TextView) row.getChildAt(0)).setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            // Field ids for columns 1 to 3 in display order; getChildAt(i + 1) skips over the name
            // column.
            int[] fields = {5, 32, 24};
            for (int i = 0; i < fields.length; i++) {
                TextView tv = (TextView) row.getChildAt(i + 1);
                tv.setText(PbViewTools.getStringByFieldID(record, fields[i]));
                tv.setTextColor(color);
            }
            return row;
        }
    }
}
