/*
 * Renders each JSON record of a list as one row with five text columns, and recycles row views
 * through a ViewHolder stored in the view tag. getView reads the record at the position and puts
 * field 513 in the name column, 512 in the code column, 508 in the price column, 487 in the volume
 * column and field 133 in the last column. When 133 is absent, that last value is computed from
 * 508 and 487. Colors come from PbThemeManager on every bind, so a theme change shows once the
 * list redraws.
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

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgZqListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Backing records, read by index. Each element is cast to JSONObject in getView, so the array
     * must hold only objects.
     */
    public JSONArray mDataArray;
    public Handler mHandler;

    public PbXgsgZqListViewAdapter(Context c, JSONArray array, Handler handler) {
        mContext = c;
        mDataArray = array;
        mHandler = handler;
    }

    @Override
    public int getCount() {

        return mDataArray.size();
    }

    @Override
    public Object getItem(int position) {

        return mDataArray.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row inflates the layout and looks up its views. A recycled row reuses the
        // holder from its tag, so setTag must run before the view is returned.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_gg_xgsg_zq_listview_item, null);
            viewHolder.nameView = convertView.findViewById(R.id.tv_xgsg_zq_name);
            viewHolder.codeView = convertView.findViewById(R.id.tv_qh_cj_code);
            viewHolder.priceView = convertView.findViewById(R.id.tv_qh_cj_price);
            viewHolder.volumeView = convertView.findViewById(R.id.tv_qh_xs);
            viewHolder.openPriceView = convertView.findViewById(R.id.tv_qh_kp);
            viewHolder.bottomLineView = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        JSONObject obj = (JSONObject) mDataArray.get(position);
        String val = obj.getAsString("133");
        if (val == null || val.isEmpty()) {
            // 无该字段时按 508 与 487 的乘积计算，保留两位小数
            if (obj.getAsString("508") != null && obj.getAsString("487") != null) {
                // ROUND_DOWN truncates toward zero rather than rounding: 508 = 12.345 and 487 =
                // 100 give 1234.500, shown as 1234.50. Both strings must parse as decimals, or the
                // BigDecimal constructor throws NumberFormatException.
                val = (new BigDecimal(obj.getAsString("508")).multiply(new BigDecimal(obj.getAsString("487")))).setScale(2, BigDecimal.ROUND_DOWN).toString();
            }
        }
        viewHolder.nameView.setText(PbViewTools.getBigValue(obj.getAsString("513"), 0, false));
        viewHolder.codeView.setText(PbViewTools.getBigValue(obj.getAsString("512"), 0, false));
        viewHolder.priceView.setText(PbViewTools.getBigValue(obj.getAsString("508"), 0, true));
        viewHolder.volumeView.setText(PbViewTools.getBigValue(obj.getAsString("487"), 3, true));
        // val can still be null or empty here when field 133 and either operand are missing.
        viewHolder.openPriceView.setText(PbViewTools.getBigValue(val, 0, true));

        viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        viewHolder.volumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.openPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.bottomLineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    /**
     * Caches the row's views so that getView skips findViewById on recycled rows.
     */
    public class ViewHolder {
        public TextView nameView;//名称
        public TextView codeView;//代码
        public TextView priceView;
        public TextView volumeView;
        public TextView openPriceView;
        public PbAutoScaleTextView scaleTextView;
        public View unusedView;
        public View bottomLineView;

    }
}
