/*
 * Feeds a list whose first row is a fixed title and whose other rows each show one record's
 * contract name. Position n above zero maps to records index n-1, so getCount, getItem and
 * getItemViewType must keep that one-row offset in step.
 */
package com.galrero.pbmobile.fenxi.vix.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbVIXLeftListAdapter extends BaseAdapter {
    public ArrayList<PbStockRecord> records = null;
    /**
     * Read once here, so a later theme change does not reach rows this adapter draws.
     */
    public int textColor;
    
    public PbVIXLeftListAdapter(ArrayList<PbStockRecord> record) {
        super();
        records = record;
        textColor = PbThemeManager.getInstance().getGeneralTextColor();
    }

    @Override
    public int getCount() {
        // Plus one for the title row; an empty list still shows the title, and a null list throws.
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
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.pb_vix_list_item_left, null);
                // Set only on inflation; recycled rows keep it, since view types keep title and
                // record views apart.
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            }

            PbStockRecord record = getItem(position);

            TextView tv = (TextView) convertView.findViewById(R.id.pb_vix_name);
            tv.setTextColor(this.textColor);
            String text = splitContractName(record);
            tv.setText(text);

        } else {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.pb_vix_list_title_left, null);
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
            }
        }

        return convertView;
    }

    /**
     * Cuts at the first marker, trying one marker then the other: ABC, marker, D becomes ABC,
     * CRLF, marker, dropping D. Null, empty or marker-free names come back unchanged.
     */
    public final String splitContractName(PbStockRecord record) {
        String text = record.ContractName;
        if (!TextUtils.isEmpty(text)) {
            int index = text.indexOf("波指");
            if (index != -1) {
                return text.substring(0, index).concat("\r\n").concat("波指");
            }

            index = text.indexOf("加权");
            if (index != -1) {
                return text.substring(0, index).concat("\r\n").concat("加权");
            }
        }

        return record.ContractName;
    }
}
