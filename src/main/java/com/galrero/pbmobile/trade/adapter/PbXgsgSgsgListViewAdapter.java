/*
 * Binds each JSONObject row to an item showing a name, a code, the key 562 value with 3 decimals
 * and the key 563 value with 0 decimals, each value next to a label view. The label views only
 * receive a colour here, and the rows are only read. The stored handler is not used by the code
 * here.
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
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * datas is a public field read on every count, item and bind call, so rows reflect the array it
 * holds when they are drawn.
 */
public class PbXgsgSgsgListViewAdapter extends BaseAdapter {
    public Context context;
    public JSONArray datas;
    public Handler handler;
    public PbXgsgSgsgListViewAdapter(Context context, JSONArray datas, Handler xgsgSgHandler){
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

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row inflates the layout and caches its six text views and divider in the tag;
        // recycled rows reuse them, and all texts and colours are set again.
        if(view == null){
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pb_gg_xgsg_sgsg_listview_item, null);
            holder.nameText = (TextView)view.findViewById(R.id.tv_xg_name);
            holder.codeText = (TextView)view.findViewById(R.id.tv_xg_code);
            holder.priceLabelText = (TextView)view.findViewById(R.id.tv_sg_price_field);
            holder.priceText = (TextView)view.findViewById(R.id.tv_sg_price);
            holder.subscribeLimitLabelText = (TextView)view.findViewById(R.id.tv_sgsx_field);
            holder.subscribeLimitText = (TextView)view.findViewById(R.id.tv_sgsx);
            holder.bottomLine =  view.findViewById(R.id.line_bottom);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder) view.getTag();
        }

        JSONObject data = (JSONObject)datas.get(position);
        // Name and code are passed straight from keys 513 and 512 to setText, with no "--"
        // fallback for null.
        holder.nameText.setText(data.getAsString("513"));
        holder.codeText.setText(data.getAsString("512"));
        // Both numbers go through PbViewTools.getBigValue with the trailing true, with 3 decimals
        // for key 562 and none for key 563.
        holder.priceText.setText(PbViewTools.getBigValue(data.getAsString("562"), 3, true));
        holder.subscribeLimitText.setText(PbViewTools.getBigValue(data.getAsString("563"), 0, true));

        // Labels and the code use c_1_7 and values use c_1_6, while the divider and background use
        // c_4_12 and c_4_1.
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.priceLabelText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.subscribeLimitLabelText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.subscribeLimitText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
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
        public TextView priceLabelText;
        public TextView priceText;
        public TextView subscribeLimitLabelText;
        public TextView subscribeLimitText;
        public View zfcj_linear_item;
        public View bottomLine;
    }
}
