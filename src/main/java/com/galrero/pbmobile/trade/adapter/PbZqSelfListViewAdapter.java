/*
 * Binds a list of PbNameTableItem contracts to rows showing name, exchange code, latest price and
 * change, and fetches each row's quote from PbHQDataManager when the row is bound. A row's views
 * are built once and then reused through a ViewHolder stored in the view's tag. Each bind attaches
 * a click listener tied to that row's position. A click toggles checkedIndex, asks the list to
 * redraw and posts MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK with the position to the optional handler,
 * so the receiver reads getCheckedIndex to tell a selection from a clear.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbZqSelfListViewAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; positions index straight into it, and changes to it
     * appear after notifyDataSetChanged.
     */
    public ArrayList<PbNameTableItem> items;
    public Context mContext;
    public Handler handler;
    /**
     * Cached child views of one row, kept in the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder{
        public PbAutoScaleTextView name;
        public PbAutoScaleTextView code;
        public TextView price;
        public TextView changePercent;
        public View lineBottom;
        public View layout;
    }
    public PbZqSelfListViewAdapter(Context context, ArrayList<PbNameTableItem> items, Handler mHandler){
        this.items = items;
        this.mContext = context;
        this.handler = mHandler;
    }
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its children
        // cached; otherwise the holder comes back from the tag set here.
        if (resultView == null) {
            resultView = View.inflate(mContext, R.layout.pb_zq_xd_self_listview_item, null);
            holder = new ViewHolder();
            holder.name = (PbAutoScaleTextView)resultView.findViewById(R.id.pb_tv_qh_selfname);
            holder.code = (PbAutoScaleTextView)resultView.findViewById(R.id.pb_tv_qh_selfcode);
            holder.price = (TextView) resultView.findViewById(R.id.pb_tv_qh_selfxj);
            holder.changePercent = (TextView) resultView.findViewById(R.id.pb_tv_qh_selfzdf);
            holder.lineBottom = resultView.findViewById(R.id.line_bottom);
            resultView.setTag(holder);
        }else{
            holder = (ViewHolder) resultView.getTag();
        }

        PbNameTableItem OptionItem = items.get(position);
        // A fresh record is filled on every bind. Option markets read from the QQ quote store and
        // all other markets from the general store.
        PbStockRecord stockRecord = new PbStockRecord();
        if (PbDataTools.isStockQiQuan(OptionItem.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, OptionItem.MarketID, OptionItem.ContractID,false);
        } else {
            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, OptionItem.MarketID, OptionItem.ContractID,false);
        }
        holder.name.setText(OptionItem.ContractName);
        holder.code.setText(OptionItem.ExchContractID);
        // field 5: last price, field 23: change
        holder.price.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        holder.price.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        holder.changePercent.setText(PbViewTools.getStringByFieldID(stockRecord, 23));
        // Looked up on every bind rather than only at creation, so both new and recycled rows have
        // it set before the listener is attached below.
        holder.layout = resultView.findViewById(R.id.qq_trade_self_layout);
        int iLastBasePrice = PbDataTools.getLastBasePrice(stockRecord);
        // With no trade yet the last price is 0, and substituting the base price makes the gain 0
        // rather than minus the whole base. Example: base 1000 and last 0 give gain 0, while base
        // 1000 and last 1050 give gain 50. Only this local record is changed.
        if (stockRecord.HQRecord.nLastPrice == 0) {
            stockRecord.HQRecord.nLastPrice = iLastBasePrice;
        }
        int nGain = stockRecord.HQRecord.nLastPrice - iLastBasePrice;
        holder.changePercent.setTextColor(PbViewTools.getColor(nGain));
        // A new listener on each bind captures the current position, so a recycled row reports the
        // row it now shows.
        holder.layout.setOnClickListener(new CCOnClickListener(position));

        // Theme colours are read again on every bind instead of being cached in the holder.
        String itemTextColor = "c_1_6";
        holder.name.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
        itemTextColor = "c_1_7";
        holder.code.setTextColor(PbThemeManager.getInstance().getColorById(itemTextColor));
        itemTextColor = "c_4_12";
        holder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById(itemTextColor));

        holder.layout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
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
            PbZqSelfListViewAdapter.this.notifyDataSetChanged();
            // The message is sent for both selecting and clearing, and arg1 carries the clicked
            // position, not the new checkedIndex.
            if(handler != null){
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
                msg.arg1 = this.position;
                handler.sendMessage(msg);
            }
        }
    }

    public void setCheckedIndex(int checkIndex){
        this.checkedIndex = checkIndex;
    }

    public int getCheckedIndex(){
        return checkedIndex;
    }

    /**
     * Index of the selected row, or -1 when none is selected.
     */
    public int checkedIndex =-1;

}
