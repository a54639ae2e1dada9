/*
 * Shows a list of records held as JSON objects, one row per element of a JSONArray, each with a
 * time, an option name, a quantity and two status labels. For each row, getView reads fields by
 * numeric string keys and resolves the contract code through PbTradeData. It splits the code onto
 * two lines when PbDataTools can separate it, and maps the status value to text, color and
 * visibility through PbViewTools and PbDataTools. Rows are recycled with a ViewHolder tag, and
 * theme colors come from PbThemeManager on every bind. setDatas only swaps the array reference, so
 * the list still needs a refresh to show new data.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeXQCDListViewAdapter extends BaseAdapter {

    public Context mContext = null;
    /**
     * Starts at -1, which lies outside every valid row index, so no row counts as checked until
     * one is set.
     */
    public int checkedIndex = -1;
    /**
     * 数据源
     */
    public JSONArray mDatas;

    public PbTradeXQCDListViewAdapter(Context context, JSONArray datas) {
        mContext = context;
        mDatas = datas;
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    public void setDatas(JSONArray datas) {
        mDatas = datas;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    @Override
    public int getCount() {
        // Relies on mDatas being non-null; a null array given to the constructor or to setDatas
        // makes this throw.
        return mDatas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mDatas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * ViewHolder类
     */
    public static class ViewHolder {
        public TextView time;
        public TextView optionName;

        public TextView num;// 委托数量
        public TextView state1; // 委托状态
        public TextView state2; // 报单状态

        public View bottomLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        View cellView = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();

                LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                cellView = mInflater.inflate(R.layout.pb_trade_xqcd_listview_item,
                        null);
                holder.time = (TextView) cellView.findViewById(R.id.tv_xqcd_time);
                holder.optionName = (TextView) cellView.findViewById(R.id.tv_xqcd_optionname);
                holder.num = (TextView) cellView.findViewById(R.id.tv_xqcd_num);
                holder.state1 = (TextView) cellView.findViewById(R.id.tv_xqcd_state1);
                holder.state2 = (TextView) cellView.findViewById(R.id.tv_xqcd_state2);

                holder.bottomLine = cellView.findViewById(R.id.line_bottom);

                // Devices on API 26 or later allow two lines for the option name; older ones allow
                // three.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    holder.optionName.setMaxLines(2);
                } else {
                    holder.optionName.setMaxLines(3);
                }

                cellView.setTag(holder);
            }
        } else {
            cellView = convertView;
            holder = (ViewHolder) cellView.getTag();
        }

        // Only rows within the data are filled. Any other position gets just the divider and
        // background colors below.
        if (position < getCount()) {
            JSONObject dic = (JSONObject) mDatas.get(position);
            String dateTime = dic.getAsString("159");
            holder.time.setText(dateTime);

            String contractCode = dic.getAsString("63");
            String tradeCode = dic.getAsString("54");

            StringBuffer stockBuffer = new StringBuffer();
            StringBuffer codeBuffer = new StringBuffer();

            // 获取行情合约编号
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeCode, contractCode, stockBuffer, codeBuffer);
            // The trade market and code are converted into a quote-side code written into
            // codeBuffer. When that comes back empty, the value under key "64" is tried. The raw
            // "63" code stays in use only if both are empty.
            String strOptionCode = codeBuffer.toString();
            if (TextUtils.isEmpty(strOptionCode)) {
                strOptionCode = dic.getAsString("64");
            }

            if (!TextUtils.isEmpty(strOptionCode)) {
                contractCode = strOptionCode;
            }

            ArrayList<String> values = new ArrayList<String>();
            String optionName = "";
            // When the code can be split, the first two parts go on separate lines, for example
            // parts "A" and "B" become "A\nB"; otherwise the whole code is shown on one line.
            if (PbDataTools.separateStringByGouGuorCP(contractCode,
                    values)) {
                StringBuilder sb = new StringBuilder();
                sb.append(values.get(0)).append("\n").append(values.get(1));
                optionName = sb.toString();
            } else {
                optionName = contractCode;
            }

            holder.optionName.setText(optionName);

            // 设置委托 数量
            String entrustWeight = dic.getAsString("130");
            // The quantity is parsed as a float and cast to int, which truncates toward zero:
            // "10.0" shows as 10 and "3.9" as 3.
            float floatEntrustWeight = PbSTD.StringToValue(entrustWeight);
            int intNum = (int) floatEntrustWeight;
            String strEntrustWeight = PbSTD.IntToString(intNum);
            holder.num.setText(strEntrustWeight);

            // 设置委托状态
            String status = dic.getAsString("156");
            // One status value drives three things: its display name, its text color, and whether
            // the second status label is visible.
            String showStatus = PbViewTools.getWtztName(status);
            holder.state1.setText(showStatus);

            // 设置委托状态颜色
            int color = PbViewTools.getWtztColor(status);
            holder.state1.setTextColor(color);

            // 报单状态
            boolean bBD = PbDataTools.isCDStatusEnabled(status);
            // GONE rather than INVISIBLE lets the row close up the space when the second label is
            // hidden.
            if (bBD) {
                holder.state2.setVisibility(View.VISIBLE);
            } else {
                holder.state2.setVisibility(View.GONE);
            }

            // Theme colors are reapplied on every bind so recycled rows follow the current theme.
            // state1 is left out because its color was set above from the status.
            holder.optionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.time.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.num.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.state2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }

        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        cellView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return cellView;
    }
}
