/*
 * Shows strings as rows and gives the row at selectPosition a darker fixed background than the
 * others. Row views are inflated once and reused through a ViewHolder tag. setSelectPosition only
 * stores the index, so the caller must redraw the list to see the change.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;

public class PbTradeKeyboardShijiaAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> items;

    /**
     * -1 highlights no row, since no position can equal it.
     */
    public int selectPosition = -1;
    public LayoutInflater inflater;

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public PbTradeKeyboardShijiaAdapter(Context mContext, ArrayList<String> list) {
        this.inflater = LayoutInflater.from(mContext);
        this.context = mContext;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder;
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_trade_sj_list_item, null);
                viewHolder.itemText = (TextView) view.findViewById(R.id.zq_sj);
                viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.tv_qq_sj);
                view.setTag(viewHolder);
            }
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both branches set a color, so a recycled row that was highlighted is reset. For example,
        // with selectPosition 2, only row 2 gets rgb(230,230,236) and every other row gets
        // rgb(247,247,250). These colors are fixed values and do not follow the theme.
        if (this.selectPosition == position) {
            viewHolder.itemLayout.setBackgroundColor(Color.rgb(230, 230, 236));
        } else {
            viewHolder.itemLayout.setBackgroundColor(Color.rgb(247, 247, 250));
        }

        String name = items.get(position);
        viewHolder.itemText.setText(name);

        return view;
    }

    /**
     * Performs no bounds check. An index outside the list simply highlights nothing.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    public class ViewHolder {
        public TextView itemText;
        public LinearLayout itemLayout;
    }
}
