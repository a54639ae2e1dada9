/*
 * Shows the entries of a JSON array as list view rows, reusing row views through a ViewHolder tag.
 * getView reads string fields by numeric key, converts the trade market and code into a display
 * code through PbTradeData, and fills the type, quantity, state, time and remark views.
 * checkedIndex marks the one expanded row: tapping a row's layout toggles it and redraws, and
 * getView opens the menu and flips the arrow only for that row. Tapping the state image, visible
 * only when key 7024 holds "1", sends a message carrying the row position to the handler given to
 * the constructor.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQHQQZdcCDListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Backing array shared with the caller; entries are cast to JSONObject in getView, so each
     * entry is expected to be one.
     */
    public JSONArray mDatas;

    /**
     * -1 means no row is expanded; otherwise it holds the position whose menu layout is shown.
     */
    public int checkedIndex = -1;

    /**
     * May be null, in which case state image taps are dropped by BtnZhanKaiListener.
     */
    public Handler handler;

    public PbQHQQZdcCDListViewAdapter(Context mContext, JSONArray arr, final Handler handler) {
        this.mContext = mContext;
        this.mDatas = arr;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    // 必须实现的方法
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 每个子项被显示都是通过这个方法，convertView是从上到下剩余的子项试图的句柄，后面项不够后面项使用
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // 如果没有被使用的试图够，就初始化试图的句柄
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.pb_trade_qhqq_zdccd_listview_item, null);
                viewHolder.optionName = (TextView) convertView.findViewById(R.id.tv_zdccd_optionname);
                viewHolder.num = (TextView) convertView.findViewById(R.id.tv_zdccd_num);
                viewHolder.type = (TextView) convertView.findViewById(R.id.tv_zdccd_type);
                viewHolder.state = (TextView) convertView.findViewById(R.id.tv_zdccd_state1);
                viewHolder.stateImage = (ImageView) convertView.findViewById(R.id.iv_zdccd_state2);
                viewHolder.dropdownImage = (ImageView) convertView.findViewById(R.id.iv_qhqq_xiala);
                viewHolder.menuLayout = (LinearLayout) convertView.findViewById(R.id.rlayout_kc_list_menu);
                viewHolder.remark = (TextView) convertView.findViewById(R.id.tv_qhqq_beizhu);
                viewHolder.layout = convertView.findViewById(R.id.qhqq_trade_kc_layout);
                viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (PbQHQQZdcCDListViewAdapter.ViewHolder) convertView.getTag();
        }

        // When position is not below getCount, the row keeps its recycled content and only the
        // theme colours below are applied.
        if (position < getCount()) {
            JSONObject item = (JSONObject) mDatas.get(position);
            String paperType = item.getAsString("981");
            // Only "1" and "3" set the type text; for any other value the text is left as it was,
            // so a recycled row keeps its earlier text.
            if ("1".equalsIgnoreCase(paperType))
                viewHolder.type.setText("期权");
            else if ("3".equalsIgnoreCase(paperType))
                viewHolder.type.setText("期货");
            StringBuffer market = new StringBuffer();

            String code = item.getAsString("63");
            String jyCode = item.getAsString("54");
            StringBuffer hqCode = new StringBuffer();
            // Fills the market and hqCode buffers from the trade market and code read above.
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jyCode, code, market, hqCode);
            String name = hqCode.toString();

            // Display code fallback order: the converted code first, then the value under key 64,
            // and last the raw value under key 63.
            if(TextUtils.isEmpty(name)) {
                name = item.getAsString("64");
            }
            if(!TextUtils.isEmpty(name)) {
                code = name;
            }
            ArrayList<String> arrayList = new ArrayList<>();
            // Splits the code into two lines when the helper succeeds, the same way the name is
            // handled in the other adapter.
            if(PbDataTools.separateStringByGouGuorCP(code, arrayList)) {
                code = arrayList.get(0)+"\n"+arrayList.get(1);
                viewHolder.optionName.setText(code);
            }
            else {
                viewHolder.optionName.setText(code);
            }

            String mipStr = item.getAsString("130");
            // Parsing and casting to int drops any fractional part, so a parsed value of 12.7 is
            // shown as 12.
            int lqmip = (int) PbSTD.StringToValue(mipStr);
            mipStr = PbSTD.IntToString(lqmip);
            viewHolder.num.setText(mipStr);

            String status = item.getAsString("7024");
            // Only "1" counts as set; any other value, including a missing key, since
            // "1".equalsIgnoreCase(null) is false, shows as cancelled.
            if ("1".equalsIgnoreCase(status)) {
                status = "已设置";
            } else {
                status = "已取消";
            }
            viewHolder.state.setText(status);

            int color = PbThemeManager.getInstance().getGeneralTextColor();
            // Set entries use the general text colour; every other state uses the theme's down
            // colour.
            if (!"1".equalsIgnoreCase(item.getAsString("7024"))) {
                color = PbThemeManager.getInstance().getDownColor();
            }
            viewHolder.state.setTextColor(color);
            //除了状态为已设置的委托，其他无撤单入口。
            if ("1".equalsIgnoreCase(item.getAsString("7024"))) {
                viewHolder.stateImage.setVisibility(View.VISIBLE);
            }else {
                viewHolder.stateImage.setVisibility(View.GONE);
            }

            // The listener captures this bind's position and holder, so a recycled row sends its
            // current position.
            viewHolder.stateImage.setOnClickListener(new BtnZhanKaiListener(position, viewHolder));
            String ps = "委托时间："+item.getAsString("159")+"\n";
            ps = ps+"备注："+item.getAsString("163");

            viewHolder.remark.setText(ps);

            // Tapping the row body toggles which row is expanded; see CCOnClickListener.
            viewHolder.layout.setOnClickListener(new CCOnClickListener(position));

            // Only the row equal to checkedIndex is expanded, so at most one menu is open at a
            // time.
            if(checkedIndex == position) {
                viewHolder.menuLayout.setVisibility(View.VISIBLE);
                viewHolder.dropdownImage.setImageResource(R.drawable.pb_qhqq_xq_xiala_up);
            }
            else {
                viewHolder.menuLayout.setVisibility(View.GONE);
                viewHolder.dropdownImage.setImageResource(R.drawable.pb_qhqq_xq_xiala);
            }
        }

        // Theme colours are applied outside the position check, so they are set on every bind.
        viewHolder.layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        viewHolder.optionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.num.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.type.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.menuLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        viewHolder.remark.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        return convertView;
    }

    public static class ViewHolder {
        public TextView optionName;
        public TextView num;
        public TextView type;
        public TextView state;
        public ImageView stateImage;

        public ImageView dropdownImage;
        public LinearLayout menuLayout;
        public TextView remark;
        public View layout;
        public View bottomLine;
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    public void setDatas(JSONArray mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * Posts a click on a row's state image to the adapter's handler, carrying the row position in
     * arg1.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        public int position;
        public ViewHolder holder;

        public BtnZhanKaiListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        public void onClick(View v) {
            // Acts only when the clicked view is this holder's state image, which is the view the
            // listener is attached to.
            if (v == holder.stateImage) {
                if (handler == null) {
                    return;
                }
                // obtainMessage returns a message already targeted at this handler, and
                // sendMessage queues it for the handler's thread.
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Toggles the expanded row. Example: with checkedIndex -1, tapping row 2 sets it to 2, tapping
     * row 2 again resets it to -1, and tapping row 4 while row 2 is open sets it to 4.
     */
    public class CCOnClickListener implements View.OnClickListener {
        public int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            if (checkedIndex == -1 || checkedIndex!= position) {
                setCheckedIndex(position);
            }
            else {
                checkedIndex = -1;
            }
            // Makes the list view call getView again, which is where the new expanded state is
            // applied to each row.
            notifyDataSetChanged();
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Only stores the index; the rows change only after notifyDataSetChanged, as CCOnClickListener
     * does.
     */
    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }
}
