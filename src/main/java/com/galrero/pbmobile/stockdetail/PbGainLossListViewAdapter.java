/*
 * Serves profit records as rows of four equal-width, centred columns: underlying price,
 * probability, profit and profit rate. Rows are built in code on first use and reused through
 * convertView. Colours are read from the theme on every bind, so a theme change shows once the
 * list redraws.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.PbProfitRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

/**
 * 损益分析列表: one row per price of the underlying with its probability, profit and profit rate;
 * profit and rate are drawn in the rise or fall colour of their sign.
 */
public class PbGainLossListViewAdapter extends BaseAdapter {
    public Context mContext;
    public List<PbProfitRecord> mLists;

    public PbGainLossListViewAdapter(Context context, List<PbProfitRecord> lists) {
        mContext = context;
        mLists = lists;
    }

    /**
     * Only swaps the list; the ListView shows it once the adapter is notified.
     */
    public void setLists(List<PbProfitRecord> lists) {
        mLists = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter returns only such rows, so a recycled view always
        // has its four TextViews.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setMinimumHeight(PbViewTools.dip2px(mContext, 30));
            row.setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < 4; i++) {
                TextView tv = new TextView(mContext);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv.setGravity(Gravity.CENTER);
                row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        PbProfitRecord record = mLists.get(position);
        // A rate of 0.1234 shows as 12.34%, and a price of 3.1 as 3.100.
        String[] texts = {String.format("%.3f", record.price), String.format("%.2f%%", record.rate * 100),
                String.format("%.2f", record.sy), String.format("%.2f%%", record.syl * 100)};
        int normal = PbThemeManager.getInstance().getColorById("c_21_1");
        // Both profit columns take the colour of the profit's sign, so the rate is coloured by sy,
        // not by syl.
        int signColor = PbViewTools.getColor((float) record.sy);
        for (int i = 0; i < texts.length; i++) {
            TextView tv = (TextView) row.getChildAt(i);
            tv.setText(texts[i]);
            tv.setTextColor(i < 2 ? normal : signColor);
        }
        return row;
    }
}
