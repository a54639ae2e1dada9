/*
 * Binds each JSONObject row to an item showing a name, code, price, ratio and one more text value,
 * then applies theme colours to it. Null name, code, price and key 52 values show "--", while the
 * key 561 value goes through PbViewTools.getBigValue with 0 decimals. Nothing is written back to
 * the rows, and the stored handler is not used by the code here.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * datas is a public field read on every getCount, getItem and getView call, so the list reflects
 * whatever array it holds when rows are bound.
 */
public class PbXgsgPhListViewAdapter extends BaseAdapter {
    public Context context;
    public JSONArray datas;
    public Handler handler;
    public PbXgsgPhListViewAdapter(Context context, JSONArray datas, Handler xgsgSgHandler){
        this.context = context;
        this.datas = datas;
        this.handler = xgsgSgHandler;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A fresh row inflates the item layout and stores its views in a ViewHolder tag. Recycled rows
     * reuse that holder, and every text and colour is set again so nothing from the previous row
     * remains.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pb_gg_xgsg_zq_listview_item, null);
            holder.nameText = (TextView)view.findViewById(R.id.tv_xgsg_zq_name);
            holder.codeText = (TextView)view.findViewById(R.id.tv_qh_cj_code);
            holder.priceText = (TextView)view.findViewById(R.id.tv_qh_cj_price);
            holder.ratioText = (TextView)view.findViewById(R.id.tv_qh_xs);
            holder.openPriceText = (TextView)view.findViewById(R.id.tv_qh_kp);
            holder.bottomLine =  view.findViewById(R.id.line_bottom);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder) view.getTag();
        }

        JSONObject data = (JSONObject)datas.get(position);
        // Each getAsString is called twice, once to test for null and once to display. Only null
        // becomes "--"; an empty string is shown as it is.
        holder.nameText.setText(data.getAsString("513") == null ? "--" : data.getAsString("513"));
        holder.codeText.setText(data.getAsString("512") == null ? "--" : data.getAsString("512"));
        holder.priceText.setText(data.getAsString("560") == null ? "--" : data.getAsString("560"));
        // Unlike its neighbours, key 561 has no "--" fallback; whatever getBigValue returns for
        // its input is shown.
        holder.ratioText.setText(PbViewTools.getBigValue(data.getAsString("561"), 0, true));
        holder.openPriceText.setText(data.getAsString("52") == null ? "--" : data.getAsString("52"));

        // Names and values use c_1_6 and the code uses c_1_7; the divider and row background use
        // c_4_12 and c_4_1, looked up fresh on each bind.
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.ratioText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.openPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return view;
    }

    /**
     * Holds the views found once at inflation, reused whenever the row view is recycled.
     */
    public class ViewHolder
    {
        public TextView nameText;
        public TextView codeText;
        public TextView priceText;
        public TextView ratioText;
        public TextView openPriceText;
        public PbAutoScaleTextView subscribeQuantityText;
        public View zfcj_linear_item;
        public View bottomLine;
    }
}
