/*
 * Lists option contracts from an ArrayList of PbNameTableItem with a live quote for each. getView
 * fills a fresh PbStockRecord from the QQ source for options found by isStockQiQuan, and from the
 * general source for everything else. It shows the name split onto two lines when possible, plus
 * price and change. The change colour comes from the last price minus a base price. Row taps flip
 * checkedIndex between that row and -1, redraw the list, and post the position to the handler when
 * one is set.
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
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQqSelfListViewAdapter extends BaseAdapter {
    public ArrayList<PbNameTableItem> datas;
    public Context mContext;
    public Handler handler;
    public int checkedIndex = -1;

    public class ViewHolder {
        public View bottomLine;
        public TextView changeView;
        public View layout;
        public TextView nameView;
        public TextView priceView;
    }

    /**
     * The adapter keeps the caller's list itself. getCount, getItem and getView index it without a
     * null check.
     */
    public PbQqSelfListViewAdapter(Context context, ArrayList<PbNameTableItem> datas, Handler handler) {
        this.datas = datas;
        this.mContext = context;
        this.handler = handler;
    }

    public int getCount() {
        return this.datas.size();
    }

    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    public int getCheckedIndex() {
        return this.checkedIndex;
    }

    public Object getItem(int position) {
        return this.datas.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Binds one row, reusing the recycled view's ViewHolder stored in its tag.
     */
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.pb_qq_xd_self_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfname);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfxj);
            viewHolder.changeView = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfzdf);
            viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PbNameTableItem item = this.datas.get(position);

        PbStockRecord hqRecord = new PbStockRecord();
        // Only two quote sources are used here: the QQ source when isStockQiQuan matches, and the
        // general source otherwise.
        if (PbDataTools.isStockQiQuan(item.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(hqRecord, item.MarketID, item.ContractID, false);
        } else {
            PbHQDataManager.getInstance().getHQData_Other().getData(hqRecord, item.MarketID, item.ContractID, false);
        }
        String displayString = item.ContractName;
        StringBuilder builder = new StringBuilder();
        ArrayList<String> outList = new ArrayList<>();
        // A true result puts the first two parts on separate lines. Otherwise the full name is
        // shown unchanged.
        if (PbDataTools.separateStringByGouGuorCP(item.ContractName, outList)) {
            displayString = builder.append(outList.get(0)).append("\n").append(outList.get(1)).toString();
        }
        viewHolder.nameView.setText(displayString);
        viewHolder.priceView.setText(PbViewTools.getStringByFieldID(hqRecord, 5));
        viewHolder.priceView.setTextColor(PbViewTools.getColorByFieldID(hqRecord, 5));
        viewHolder.changeView.setText(PbViewTools.getStringByFieldID(hqRecord, 17));
        // The layout is looked up on every bind rather than when the holder is built. It must be
        // set before the listener and background lines below use it.
        viewHolder.layout = convertView.findViewById(R.id.qq_trade_self_layout);
        // A zero last price is overwritten with the base, but only in this fresh record, so the
        // difference becomes 0. For example, last 0 with base 1200 gives 0, and last 1250 gives
        // 50. With no HQRecord, the change colour keeps whatever the recycled view had.
        int basePrice = PbDataTools.getLastBasePrice(hqRecord);
        if (hqRecord.HQRecord != null) {
            if (hqRecord.HQRecord.nLastPrice == 0) {
                hqRecord.HQRecord.nLastPrice = basePrice;
            }
            int deltPrice = hqRecord.HQRecord.nLastPrice - basePrice;
            viewHolder.changeView.setTextColor(PbViewTools.getColor(deltPrice));
        }
        // Created on each bind so a recycled row reports its current position.
        viewHolder.layout.setOnClickListener(new CCOnClickListener(position));

        viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        viewHolder.layout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public class CCOnClickListener implements View.OnClickListener {
        public int position;

        public CCOnClickListener(int pos) {
            this.position = pos;
        }

        public void onClick(View v) {
            // Clicking the selected row sets -1, and any other row becomes the selection. With 2
            // checked, clicking 2 gives -1 and clicking 4 gives 4.
            if (PbQqSelfListViewAdapter.this.checkedIndex == -1 || PbQqSelfListViewAdapter.this.checkedIndex != this.position) {
                PbQqSelfListViewAdapter.this.setCheckedIndex(this.position);
            } else {
                PbQqSelfListViewAdapter.this.checkedIndex = -1;
            }
            PbQqSelfListViewAdapter.this.notifyDataSetChanged();
            // Sent after the redraw on both select and deselect, with the position in arg1, and
            // only when a handler was given.
            if (PbQqSelfListViewAdapter.this.handler != null) {
                Message msg = PbQqSelfListViewAdapter.this.handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
                msg.arg1 = this.position;
                PbQqSelfListViewAdapter.this.handler.sendMessage(msg);
            }
        }
    }
}
