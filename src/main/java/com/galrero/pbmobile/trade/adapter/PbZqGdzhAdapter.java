/*
 * Lists shareholder accounts as single-line rows, each labeled with its market prefix and account
 * number, with colors taken from the theme on every bind.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 股东账户选择适配器
 */
public class PbZqGdzhAdapter extends BaseAdapter {

    /**
     * Row data. getCount, getItem and getView all index into it, so it must not be null.
     */
    public ArrayList<PbGdzhData> mGdzhList;
    public Context mContext;

    public PbZqGdzhAdapter(Context c, ArrayList<PbGdzhData> list) {
        this.mContext = c;
        this.mGdzhList = list;
    }

    @Override
    public int getCount() {
        return mGdzhList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGdzhList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Fresh rows inflate the layout and store a holder in the tag. Recycled rows read the
        // holder back instead of searching the views again.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_zq_gdzh_list_item, null);
                holder.gdzhView = (TextView) convertView.findViewById(R.id.zq_gdzh);
                holder.bottomLineView = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PbGdzhData data = mGdzhList.get(position);
        StringBuilder builder = new StringBuilder();
        // Only the markets SHSE-A and SZSE-A produce text: an account X1 in SHSE-A shows as 沪A-X1.
        // Any other market leaves the builder empty, so the row shows blank text.
        if ("SHSE-A".equals(data.mTradeMarket)) {
            builder.append("沪A-");
            builder.append(data.mGdzh);
        } else if ("SZSE-A".equals(data.mTradeMarket)) {
            builder.append("深A-");
            builder.append(data.mGdzh);
        }
        holder.gdzhView.setText(builder.toString());
        // Colors are set on each bind so that reused rows follow the current theme.
        holder.gdzhView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        return convertView;
    }

    public class ViewHolder {
        public TextView gdzhView;
        public View bottomLineView;
    }
}
