/*
 * Shows a JSON array of records as rows of text cells, reading each cell from its record by a
 * numeric string key. A row's views are inflated once and then reused through a ViewHolder kept in
 * the view's tag. Clicking a row's layout toggles checkedIndex between that position and -1,
 * redraws the list and posts MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK with the position if a handler was
 * given. setDatas swaps the array without redrawing, so callers follow it with
 * notifyDataSetChanged.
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

public class PbZqTradeFZListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Must be non-null and hold only JSONObject entries, because getCount reads its size and
     * getView casts each element.
     */
    public JSONArray mDatas;
    public Handler handler;
    public class ViewHolder{
        public  PbAutoScaleTextView name;
        public  PbAutoScaleTextView code;
        public TextView positionQty;
        public TextView fzValue;
        public PbAutoScaleTextView confirmedQty;
        public PbAutoScaleTextView averageCost;
        public View layout;
        public View lineBottom;
    }

    public PbZqTradeFZListViewAdapter(Context context, JSONArray datas, Handler mHandler){
        this.mContext = context;
        this.mDatas = datas;
        this.handler = mHandler;
    }

    @Override
    public int getCount() {
        return  mDatas.size();
    }

    /**
     * Returns the live array, so edits made by the caller change what the list shows once it
     * redraws.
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
        // Ids are plain positions and shift when records are added or removed.
        return position;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View resultView = view;
        // Only a fresh row builds and tags a holder; a recycled view already carries one set in
        // this branch.
        if (view == null) {
            synchronized (this) {

                holder = new ViewHolder();
                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                resultView = li.inflate(R.layout.pb_zq_trade_fz_listview_item, null);
                holder.name = (PbAutoScaleTextView) resultView.findViewById(R.id.tv_zq_name);
                holder.code = (PbAutoScaleTextView) resultView.findViewById(R.id.tv_zq_code);
                holder.positionQty = (TextView) resultView.findViewById(R.id.tv_zq_cc);
                holder.fzValue = (TextView) resultView.findViewById(R.id.tv_zq_fz);
                holder.confirmedQty = (PbAutoScaleTextView) resultView.findViewById(R.id.tv_dqr);
                holder.averageCost = (PbAutoScaleTextView) resultView.findViewById(R.id.tv_average);
                holder.layout = resultView.findViewById(R.id.zq_trade_fz_layout);
                holder.lineBottom = resultView.findViewById(R.id.line_bottom);
                resultView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) resultView.getTag();
        }
        // Each value is read with getAsString under its numeric key and handed to setText
        // unchanged; an absent key yields null.
        JSONObject item = (JSONObject) mDatas.get(i);
        String code = item.getAsString("512");
        String exchange = item.getAsString("54");
        holder.code.setText(code);
        String name = item.getAsString("513");
        holder.name.setText(name);
        String positionQty = item.getAsString("591");
        holder.positionQty.setText(positionQty);
        String fzValue = item.getAsString("602");
        holder.fzValue.setText(fzValue);
        String confirmedQty = item.getAsString("610");
        holder.confirmedQty.setText(confirmedQty);
        String averageCost = item.getAsString("129");
        holder.averageCost.setText(averageCost);
        // A listener is created on every bind so that it holds the position this recycled row now
        // shows.
        holder.layout.setOnClickListener(new CCOnClickListener(i));
        // Colours come from the theme on each bind. The key c_1_6 is shared by the name and the
        // three quantity cells below.
        String itemTextColor = "c_1_6";

        holder.name.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
        itemTextColor = "c_1_7";
        holder.code.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
        itemTextColor = "c_1_10";
        holder.fzValue.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));

        itemTextColor = "c_1_6";
        holder.positionQty.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
        holder.confirmedQty.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
        holder.averageCost.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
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
            PbZqTradeFZListViewAdapter.this.notifyDataSetChanged();
            // The message is sent for both select and clear, with arg1 set to the clicked
            // position.
            if(handler != null){
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK;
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
     * Replaces the backing array without notifying the list, and leaves checkedIndex at its old
     * value.
     */
    public void setDatas(JSONArray datas) {
        this.mDatas = datas;
    }

    /**
     * Index of the selected row, -1 when none; it changes only through clicks and setCheckedIndex.
     */
    public int checkedIndex =-1;

}
