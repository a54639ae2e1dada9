/*
 * Shows one text label per string item in a single column and highlights the row whose index
 * equals position. The highlighted row gets a themed rounded background and its own text color;
 * every other row gets the plain background color and a second text color.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTOfferMiddleListAdapter extends BaseAdapter {

    public ArrayList<String> items;
    public LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until setPosition is called.
     */
    public int position;

    public PbTOfferMiddleListAdapter(Context context, ArrayList<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_hq_qq_t_our_listview_middle, null);
                holder.label = (TextView) convertView.findViewById(R.id.leftTv1);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Out-of-range positions return the view unchanged. Both branches set the background and
        // text color again, so a recycled view never keeps the highlight of another row.
        if (position >= 0 && position < items.size()) {
            if (position == getPosition()) {
                convertView.setBackground(PbThemeManager.getInstance().
                        createBackgroundRectShape(2, "c_4_11", "c_4_16"));
                holder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
                holder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            // The layout params are replaced on every bind so each row fills its parent.
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            holder.label.setText((String) items.get(position));
        }
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Only stores the index; rows show the new highlight the next time getView runs for them.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public class ViewHolder {
        public TextView label;
    }

}
