/*
 * Lists JSON records in rows of up to five text cells, using one of two layouts chosen by the flag
 * passed to the constructor. In order mode, four cells are filled from one set of keys and the
 * fifth is hidden. Otherwise all five cells show, and the status cell falls back to a label
 * derived from an operation field when the status is absent. Counts are parsed as double and
 * truncated to int before display. Row views are cached through a ViewHolder tag and recolored
 * from the theme on every bind.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbTradeBDListViewAdapter extends BaseAdapter {
    /**
     * Shares the caller's list by reference, so its size and contents must not change while the
     * list is laying out rows without the adapter being notified.
     */
    public ArrayList<JSONObject> dataList;
    public Context context;
    /**
     * Chooses which keys are read and which cells show. If the field is changed after
     * construction, the list must be redrawn so rows switch layout.
     */
    public boolean isOrderMode = false;
    public PbTradeBDListViewAdapter(Context mContext, ArrayList<JSONObject> list, boolean flag) {
        this.context = mContext;
        this.dataList = list;
        isOrderMode = flag;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.pb_lv_bdsd_item_data, null);
                viewHolder.text1 = (TextView) view.findViewById(R.id.tv_bd_item1);
                viewHolder.text2 = (TextView) view.findViewById(R.id.tv_bd_item2);
                viewHolder.text3 = (TextView) view.findViewById(R.id.tv_bd_item3);
                viewHolder.text4 = (TextView) view.findViewById(R.id.tv_bd_item4);
                viewHolder.text5 = (TextView) view.findViewById(R.id.tv_bd_item5);
                viewHolder.lineBottom = view.findViewById(R.id.line_bottom);
                view.setTag(viewHolder);
            }
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Guards against a position past the end of the list. Such a row keeps whatever text its
        // recycled view had, but still receives the theme colors below.
        if (position < getCount()) {
            JSONObject item = dataList.get(position);
            String strMarket = item.getAsString("63");
            String strType = "";
            String strCount = "";
            if (isOrderMode) {
                // GONE removes the fifth cell from the layout so the other four take its room. The
                // other branch sets it VISIBLE again because a recycled row may have been hidden
                // here.
                viewHolder.text5.setVisibility(View.GONE);

                strType = item.getAsString("64");
                String strOrder = item.getAsString("267");
                String strBid = item.getAsString("268");

                viewHolder.text1.setText(strMarket);
                viewHolder.text2.setText(strType);
                // Casting to int drops the fraction, so "12.8" shows as 12. By Java's narrowing
                // rules, values beyond int range clamp to its limits.
                viewHolder.text3.setText(String.valueOf((int) PbSTD.StringToDouble(strOrder)));
                viewHolder.text4.setText(String.valueOf((int) PbSTD.StringToDouble(strBid)));
            } else {
                String strStatus = "";
                strType = item.getAsString("159");
                String Operation = item.getAsString("261");
                strStatus = item.getAsString("264");
                // Only a null or empty status is replaced. A non-empty status is shown exactly as
                // received.
                if (strStatus == null || strStatus.isEmpty()) {
                    // Operation is compared with a one-character string; a null operation with an
                    // empty status leaves the status empty.
                    if (String.format("%c",'3').equals(Operation)) {
                        strStatus = "锁定";
                    } else if (String.format("%c",'4').equals(Operation)) {
                        strStatus = "解锁";
                    } else {
                        strStatus = "";
                    }
                }

                strCount = item.getAsString("130");
                String strTax = item.getAsString("157");
                viewHolder.text1.setText(strType);
                viewHolder.text2.setText(strMarket);
                viewHolder.text3.setText(strStatus);
                // Truncated the same way as the order-mode counts, so "300.0" shows as 300.
                viewHolder.text4.setText(String.valueOf((int) PbSTD.StringToDouble(strCount)));
                // The fifth cell shows its value as given, without numeric parsing.
                viewHolder.text5.setText(strTax);
                viewHolder.text5.setVisibility(View.VISIBLE);
            }
        }
        // Colors are applied on every bind, not only at inflation, so a theme change shows as soon
        // as rows redraw.
        viewHolder.text1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.text2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.text3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.text4.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.text5.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }

    public static class ViewHolder {
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public TextView text5;
        public View     lineBottom;
    }
}
