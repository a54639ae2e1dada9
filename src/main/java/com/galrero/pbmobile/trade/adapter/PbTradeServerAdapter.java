/*
 * Feeds a list of server names into a ListView, one row per string. The row whose index equals the
 * stored selection gets a check icon and a highlight text color. Rows are recycled through a
 * ViewHolder kept as the view tag. Theme colors are fetched from PbThemeManager on every bind, so
 * a reused row never keeps another row's look. The selection is only a stored index:
 * setCurrentSelection does not redraw, so the list must be refreshed afterwards to show the
 * change.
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

/**
 * @brief 交易服务器列表适配器
 */
public class PbTradeServerAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<String> serverNames;
    /**
     * Defaults to 0, so the first row shows as selected until a position is set. A value outside
     * the list range leaves every row unselected.
     */
    public int currentSelection;

    public PbTradeServerAdapter(Context context, ArrayList<String> servers) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.serverNames = servers;
    }

    @Override
    public int getCount() {

        // Relies on serverNames being non-null; a null list passed to the constructor makes this
        // throw.
        return serverNames.size();
    }

    public class ViewHolder {
        public TextView serverName;
        public ImageView selectedIcon;
        public View bottomLine;
    }

    @Override
    public Object getItem(int position) {
        return serverNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setCurrentSelection(int position) {
        currentSelection = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View serverListItem = null;
        ViewHolder holder = null;
        // A fresh row is inflated only when the list has no view to recycle. The holder is stored
        // as the tag so the else branch can recover the child views without calling findViewById
        // again.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                serverListItem = inflater.inflate(
                        R.layout.pb_trade_login_jy_server_listview_item, null);
                holder.serverName = serverListItem.findViewById(R.id.tv_trade_server_name);
                holder.selectedIcon = serverListItem.findViewById(R.id.iv_trade_select_gou);
                holder.bottomLine = serverListItem.findViewById(R.id.line_bottom);
                serverListItem.setTag(holder);
            }
        } else {
            serverListItem = convertView;
            holder = (ViewHolder) serverListItem.getTag();
        }
        String serverName = serverNames.get(position);
        // Null and empty names both render as blank text, so a reused row never shows the previous
        // row's name.
        if (serverName == null || serverName.length() == 0) {
            holder.serverName.setText("");
        } else {
            holder.serverName.setText(serverName);
        }

        // Both branches set the text color and the icon visibility, which resets a recycled row
        // that was previously the selected one.
        if (currentSelection == position) {
            holder.serverName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.serverName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }

        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        serverListItem.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

        return serverListItem;
    }
}
