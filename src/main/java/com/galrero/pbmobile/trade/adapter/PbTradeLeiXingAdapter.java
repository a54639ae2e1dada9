/*
 * Lists strings and shows a check image on the row whose position equals selection, taking text,
 * divider and background colors from the theme. Row views are inflated once and reused through a
 * ViewHolder tag. setSelection only stores the index, so the list must be redrawn for the check to
 * move.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTradeLeiXingAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> items;
    /**
     * Defaults to 0, so the first row shows the check until setSelection is called. A value
     * outside the list checks no row.
     */
    public int selection;
    public LayoutInflater inflater;

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public PbTradeLeiXingAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                v = inflater.inflate(R.layout.pb_trade_login_jy_type_listview_item, null);
                viewHolder.nameText = (TextView) v.findViewById(R.id.tv_trade_type_name);
                viewHolder.checkImage = (ImageView) v.findViewById(R.id.iv_trade_select_gou);
                viewHolder.lineBottom = v.findViewById(R.id.line_bottom);
                v.setTag(viewHolder);
            }
        } else {
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        }
        String data = items.get(position);
        // A null or empty entry is shown as empty text, which clears any text left in a recycled
        // row.
        if ((data != null) && (data.length() != 0)) {
            viewHolder.nameText.setText(data);
        } else {
            viewHolder.nameText.setText("");
        }
        // Both branches set the image visibility, so a recycled row that was checked is reset.
        // INVISIBLE keeps the image's space, so names line up on every row.
        if (this.selection == position) {
            viewHolder.checkImage.setVisibility(View.VISIBLE);
            viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        } else {
            viewHolder.checkImage.setVisibility(View.INVISIBLE);
            viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        // Colors are applied on every bind, so theme changes appear when rows redraw.
        viewHolder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        v.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
        return v;
    }

    /**
     * Stores the index only. Callers must notify the adapter for the check to move.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView checkImage;
        public View     lineBottom;
    }
}
