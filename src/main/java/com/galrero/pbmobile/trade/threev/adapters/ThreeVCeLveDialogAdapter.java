/*
 * Shows a list of ThreeVCeLveData entries by their mTitle, using the same row layout as the
 * contract dialog. No holder is kept: every getView call looks up the TextView again and sets the
 * theme background and text color again, then the title.
 */
package com.galrero.pbmobile.trade.threev.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.threev.data.ThreeVCeLveData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class ThreeVCeLveDialogAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<ThreeVCeLveData> strategies;

    public ThreeVCeLveDialogAdapter(Context context,ArrayList<ThreeVCeLveData> list) {
        this.context = context;
        this.strategies = list;
    }

    @Override
    public int getCount() {
        return strategies.size();
    }

    public ArrayList<ThreeVCeLveData> getDatas() {
        return strategies;
    }

    /**
     * Replaces the reference without refreshing; the caller triggers notifyDataSetChanged so the
     * list redraws.
     */
    public void setDatas(ArrayList<ThreeVCeLveData> list) {
        this.strategies = list;
    }

    @Override
    public Object getItem(int position) {
        return strategies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflation runs only for a new row; a recycled convertView already holds the layout.
            convertView = View.inflate(parent.getContext(), R.layout.pb_3v_dialog_list_item, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
        ThreeVCeLveData strategy = strategies.get(position);

        // A new state-list drawable is created on every bind, even for recycled rows.
        nameView.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        nameView.setText(strategy.mTitle);

        return convertView;
    }
}
