/*
 * Feeds a list with a fixed title row at position 0, then one row per record showing six fields.
 * Each field's text view gets both its text and its color from PbViewTools using the same field
 * ID, so value and color stay paired. Positions map to records index minus one, the same offset
 * the left-hand adapter uses.
 */
package com.galrero.pbmobile.fenxi.vix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbVIXRightListAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor; it must be non-null, as getCount reads its size.
     */
    public ArrayList<PbStockRecord> records = null;
    
    public PbVIXRightListAdapter(ArrayList<PbStockRecord> record) {
        super();
        records = record;
    }

    /**
     * Guards a null record with an empty string; otherwise the text comes from PbViewTools for the
     * given field ID.
     */
    public final String getFieldText(PbStockRecord record, int fieldID) {
        if (null == record)
            return "";

        return PbViewTools.getStringByFieldID(record, fieldID);
    }

    @Override
    public int getCount() {
        // Adds the title row; with three records, positions 0 to 3 exist and position 3 reads
        // records index 2.
        return records.size() + 1;
    }

    @Override
    public PbStockRecord getItem(int position) {
        if (position > 0) {
            return records.get(position - 1);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 1 is any position above zero, so getItem here returns a record, not the null
        // reserved for the title.
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.pb_vix_list_item, null);
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            }

            PbStockRecord record = getItem(position);

            PbAutoScaleTextView tv = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_now);
            // Each of the six cells takes text and color for one field ID; changing an ID means
            // changing both calls in its pair of lines.
            tv.setTextColor(PbViewTools.getColorByFieldID(record, 5));
            tv.setText(getFieldText(record, 5));

            tv = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_zd);
            tv.setTextColor(PbViewTools.getColorByFieldID(record, 17));
            tv.setText(getFieldText(record, 17));

            tv = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_zdf);
            tv.setTextColor(PbViewTools.getColorByFieldID(record, 23));
            tv.setText(getFieldText(record, 23));

            tv = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_jinkai);
            tv.setTextColor(PbViewTools.getColorByFieldID(record, 2));
            tv.setText(getFieldText(record, 2));

            tv = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_zuigao);
            tv.setTextColor(PbViewTools.getColorByFieldID(record, 3));
            tv.setText(getFieldText(record, 3));

            tv = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_vix_zuidi);
            tv.setTextColor(PbViewTools.getColorByFieldID(record, 4));
            tv.setText(getFieldText(record, 4));

        } else {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.pb_vix_list_title, null);
                // The title row needs no data binding, so it is only inflated and colored when no
                // recycled view is given.
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
            }
        }

        return convertView;
    }
}
