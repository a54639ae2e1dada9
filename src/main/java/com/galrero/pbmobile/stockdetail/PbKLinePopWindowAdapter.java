/*
 * Serves the pop-up's string array as centred, padded TextViews and colours the row at mSelection
 * with the highlight theme colour.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * One text row per name for the K-line cycle and setting pop-up lists; the selected row is drawn
 * in the highlight colour.
 */
public class PbKLinePopWindowAdapter extends BaseAdapter {
    public Context mContext;
    public String[] mNames;
    /**
     * -1 leaves every row in the normal colour.
     */
    public int mSelection = -1;

    public PbKLinePopWindowAdapter(Context context, String[] names) {
        mContext = context;
        mNames = names;
    }

    /**
     * Only stores the index; rows already shown change after the next bind.
     */
    public void setSelection(int position) {
        mSelection = position;
    }

    @Override
    public int getCount() {
        return mNames == null ? 0 : mNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled TextViews are reused. Padding, size, text and colour are all set again, because
        // a recycled view may have been the highlighted row.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int pad = PbViewTools.dip2px(mContext, 10);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setText(mNames[position]);
        tv.setTextColor(PbThemeManager.getInstance().getColorById(position == mSelection ? "c_22_1" : "c_21_1"));
        return tv;
    }
}
