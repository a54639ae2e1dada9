/*
 * Shows a list of contracts, each with a live quote. For every row, getView picks one of three
 * quote sources by market type and fills a fresh PbStockRecord from it. The row shows the name,
 * price, change and hold amount from that record. Option rows recognised by
 * isStockQiQuan/isQHQiQuan get a taller layout and may show their name on two lines. A tap on a
 * row flips checkedIndex between that row and -1, redraws the list and posts the row position to
 * the handler.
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

public class PbQhSelfListViewAdapter extends BaseAdapter {
    public ArrayList<PbNameTableItem> datas;
    public Context mContext;
    /**
     * Row heights in whole pixels, read once in the constructor. The double height is used for
     * rows whose name may be split onto two lines.
     */
    public int doubleLineHeight;
    public Handler handler;
    /**
     * The selected row, or -1 for none. Only the click listener changes it: clicking the selected
     * row again resets it to -1.
     */
    public int checkedIndex = -1;
    public int singleLineHeight;

    public class ViewHolder {
        public View bottomLine;
        public TextView changeView;
        public TextView holdAmountView;
        public View layout;
        public PbAutoScaleTextView nameView;
        public TextView priceView;
        public PbAutoScaleTextView qqNameView;
    }

    public PbQhSelfListViewAdapter(Context mContext, Handler handler) {
        this.mContext = mContext;
        this.handler = handler;
        // getDimension returns a float in pixels, and the cast truncates it, so 48.75 becomes 48.
        this.singleLineHeight = (int) mContext.getResources().getDimension(R.dimen.pb_newtrade_singleline_list_height);
        this.doubleLineHeight = (int) mContext.getResources().getDimension(R.dimen.pb_newtrade_doubleline_list_height);
    }

    /**
     * The adapter keeps the caller's list itself and then redraws. Passing null makes getCount
     * return 0 and getItem return null.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    public int getCheckedIndex() {
        return this.checkedIndex;
    }

    public int getCount() {
        return this.datas == null ? 0 : this.datas.size();
    }

    public Object getItem(int position) {
        // Returns null instead of indexing when no list is set. getView checks for that null.
        return this.datas == null ? null : this.datas.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Binds one row. Recycled views are reused through the ViewHolder stored in their tag, and
     * every field is rewritten on each call so nothing is left over from an earlier row.
     */
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The holder is only built for a newly inflated view. setTag must follow, or the getTag
        // cast on reuse would give null.
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.pb_qh_xd_self_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_tv_qh_selfname);
            viewHolder.qqNameView = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_tv_zx_list_qhqq_name);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfxj);
            viewHolder.changeView = (TextView) convertView.findViewById(R.id.pb_tv_qh_selfzd);
            viewHolder.holdAmountView = (TextView) convertView.findViewById(R.id.pb_tv_qh_hold_amount);
            viewHolder.layout = convertView.findViewById(R.id.qq_trade_self_layout);
            viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PbNameTableItem item = (PbNameTableItem) getItem(position);
        if (item == null) {
            // A null item leaves the view exactly as it was inflated or last bound.
            return convertView;
        }
        // isStockQiQuan is tested first. An item that matches both checks therefore reads from the
        // QQ source, while isQHQiQuan alone still decides the two-line layout below.
        PbStockRecord hqRecord = new PbStockRecord();
        boolean isQHQiQuan = PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag);
        if (PbDataTools.isStockQiQuan(item.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(hqRecord, item.MarketID, item.ContractID, false);
        } else if (isQHQiQuan) {
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(hqRecord, item.MarketID, item.ContractID, false);
        } else {
            PbHQDataManager.getInstance().getHQData_Other().getData(hqRecord, item.MarketID, item.ContractID, false);
        }
        if (isQHQiQuan) {
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.qqNameView.setVisibility(View.VISIBLE);
            String displayString = item.ContractName;
            StringBuilder builder = new StringBuilder();
            ArrayList<String> outList = new ArrayList<>();
            // When the split helper returns true, its first two parts are joined with a newline.
            // Otherwise the whole name stays on one line.
            if (PbDataTools.separateStringByGouGuorCP(item.ContractName, outList)) {
                displayString = builder.append(outList.get(0)).append("\n").append(outList.get(1)).toString();
            }
            viewHolder.qqNameView.setText(displayString);
            // The height is set on every bind because a recycled row may still carry the other
            // height.
            ViewGroup.LayoutParams viewGroupLayout = viewHolder.layout.getLayoutParams();
            viewGroupLayout.height = this.doubleLineHeight;
            viewHolder.layout.setLayoutParams(viewGroupLayout);
        } else {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.qqNameView.setVisibility(View.GONE);
            viewHolder.nameView.setText(item.ContractName);
            ViewGroup.LayoutParams viewGroupLayout = viewHolder.layout.getLayoutParams();
            viewGroupLayout.height = this.singleLineHeight;
            viewHolder.layout.setLayoutParams(viewGroupLayout);
        }
        // Field IDs 5 and 17 give both the text and its colour. Field 305 gives text only; its
        // colour comes from the theme below.
        viewHolder.priceView.setText(PbViewTools.getStringByFieldID(hqRecord, 5));
        viewHolder.priceView.setTextColor(PbViewTools.getColorByFieldID(hqRecord, 5));
        viewHolder.changeView.setText(PbViewTools.getStringByFieldID(hqRecord, 17));
        viewHolder.changeView.setTextColor(PbViewTools.getColorByFieldID(hqRecord, 17));
        viewHolder.holdAmountView.setText(PbViewTools.getStringByFieldID(hqRecord, 305));
        if (this.handler != null) {
            // A new listener is created each bind, so a recycled view reports its current
            // position. With no handler, no listener is set at all.
            viewHolder.layout.setOnClickListener(new CCOnClickListener(position));
        }

        // Theme colours and the state-list background are reapplied on every bind, so a theme
        // change shows at the next redraw.
        viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.qqNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.holdAmountView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.layout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        return convertView;
    }

    public class CCOnClickListener implements View.OnClickListener {
        public int position;

        public CCOnClickListener(int pos) {
            this.position = pos;
        }

        public void onClick(View v) {
            // Clicking the selected row clears the selection, and any other row becomes selected.
            // For example, with 3 checked, clicking 3 gives -1 and clicking 5 gives 5.
            if (PbQhSelfListViewAdapter.this.checkedIndex == -1 || PbQhSelfListViewAdapter.this.checkedIndex != this.position) {
                PbQhSelfListViewAdapter.this.setCheckedIndex(this.position);
            } else {
                PbQhSelfListViewAdapter.this.checkedIndex = -1;
            }
            PbQhSelfListViewAdapter.this.notifyDataSetChanged();
            // The message goes out on both select and deselect, with the row position in arg1.
            if (PbQhSelfListViewAdapter.this.handler != null) {
                Message msg = PbQhSelfListViewAdapter.this.handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK;
                msg.arg1 = this.position;
                PbQhSelfListViewAdapter.this.handler.sendMessage(msg);
            }
        }
    }
}
