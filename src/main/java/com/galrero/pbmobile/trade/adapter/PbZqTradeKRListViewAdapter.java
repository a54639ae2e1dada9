/*
 * Shows a JSON array of records as rows of four text cells, each read from its record by a numeric
 * string key, with a missing value shown as empty text. A row's views are inflated once and then
 * reused through a ViewHolder kept in the view's tag. Clicking a row's layout toggles checkedIndex
 * between that position and -1, redraws the list and posts MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK with
 * the position if a handler exists. setDatas swaps the array without redrawing.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZqTradeKRListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Must be non-null and hold only JSONObject entries, because getCount reads its size and
     * getView casts each element.
     */
    public JSONArray mDatas;
    public Handler handler;
    public class ViewHolder{
        public PbAutoScaleTextView exchange;
        public PbAutoScaleTextView code;
        public TextView name;
        public PbAutoScaleTextView availableQty;
        public View layout;
        public View lineBottom;
    }

    public PbZqTradeKRListViewAdapter(Context context, JSONArray datas, Handler mHandler){
        this.mContext = context;
        this.mDatas = datas;
        this.handler = mHandler;
    }

    @Override
    public int getCount() {
        return  mDatas.size();
    }

    /**
     * Returns the live array, not a copy.
     */
    public JSONArray getDatas() {
        return mDatas;
    }

    @Override
    public Object getItem(int i) {
        return   mDatas.get(i);
    }

    @Override
    public long  getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View resultView = view;
        // A null view means nothing to recycle: inflate the row and tag it with a new holder;
        // otherwise reuse the tagged holder.
        if (view == null) {
            synchronized (this) {

                holder = new ViewHolder();
                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                resultView = li.inflate(R.layout.pb_zq_trade_kr_listview_item, null);
                holder.exchange = (PbAutoScaleTextView) resultView.findViewById(R.id.tv_zq_jysc);
                holder.name = (PbAutoScaleTextView) resultView.findViewById(R.id.tv_zq_zqmc);
                holder.code = (PbAutoScaleTextView) resultView.findViewById(R.id.tv_zq_zqdm);
                holder.availableQty = (PbAutoScaleTextView) resultView.findViewById(R.id.tv_zq_kysl);
                holder.layout = resultView.findViewById(R.id.zq_trade_fz_layout);
                holder.lineBottom = resultView.findViewById(R.id.line_bottom);
                resultView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) resultView.getTag();
        }
        // getAsString yields null for a missing key, and each null is turned into an empty string
        // below before setText.
        JSONObject item = (JSONObject) mDatas.get(i);
        String exchange = item.getAsString("55");
        String code = item.getAsString("512");
        String name = item.getAsString("513");
        String availableQty = item.getAsString("137");
        holder.exchange.setText(exchange == null ? "":exchange);
        holder.code.setText(code == null ? "":code);
        holder.name.setText(name == null ? "":name);
        holder.availableQty.setText(availableQty == null ? "":availableQty);
        // A fresh listener per bind captures this position, so a recycled row reports the row it
        // currently shows.
        holder.layout.setOnClickListener(new CCOnClickListener(i));
        // All four text cells share the c_1_6 theme colour, which is read again on each bind.
        String itemTextColor = "c_1_6";

        holder.exchange.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
        holder.code.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
        holder.name.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
        holder.availableQty.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
        itemTextColor = "c_4_12";
        holder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById(itemTextColor));

        String colorId = "c_4_1";
        resultView.setBackgroundColor(PbThemeManager.getInstance().getColorById(colorId));
        return resultView;
    }

    public class CCOnClickListener implements View.OnClickListener {
        public int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // clicking the checked item again clears the selection
            if(checkedIndex != -1 && checkedIndex == this.position){
                checkedIndex = -1;
            }else{
                setCheckedIndex(this.position);
            }
            PbZqTradeKRListViewAdapter.this.notifyDataSetChanged();
            // The message is sent whether the click selected or cleared, with arg1 set to the
            // clicked position.
            if(handler != null){
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK;
                msg.arg1 = this.position;
                handler.sendMessage(msg);
            }
        }
    }

    public void  setCheckedIndex(int checkIndex){
        this.checkedIndex = checkIndex;
    }
    public int getCheckedIndex(){
        return checkedIndex;
    }

    /**
     * Only swaps the reference; callers call notifyDataSetChanged for the rows to redraw, and
     * checkedIndex is left unchanged.
     */
    public void setDatas(JSONArray datas) {
        this.mDatas = datas;
    }

    /**
     * Index of the selected row, or -1 when none is selected.
     */
    public int checkedIndex =-1;

}
