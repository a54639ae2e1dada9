/*
 * Shows one row per JSONObject in a JSONArray, combining values from the record with quote data
 * read from the shared PbHQDataManager. For each row, getView turns the record's trade market and
 * contract code into a quote market ID and code. It fills a PbStockRecord from the option store or
 * the general store, depending on that market, and looks up the contract's name and code in the
 * market's name table. updateData only asks for a redraw, so new quote values appear only if the
 * stores were updated before it is called. checkedIndex is kept for callers and is not read while
 * rows are bound.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbRzrqXQHQListViewAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Holds the caller's array by reference, and getCount dereferences it, so it must be non-null
     * before the list asks for rows.
     */
    public JSONArray dataArray = null;
    /**
     * -1 means no row is checked.
     */
    public int checkedIndex = -1;

    public PbRzrqXQHQListViewAdapter(Context context, JSONArray array) {
        dataArray = array;
        mContext = context;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_zq_rzrq_xqhq_listview_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_zq_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_zq_code);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_zxj);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_yh_amount);
            holder.lineBottom = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every entry is cast to JSONObject, so the array must hold only objects. A missing key
        // yields null text in the view.
        JSONObject json = (JSONObject) dataArray.get(position);
        String tradeMarket = json.getAsString("54");
        String contractCode = json.getAsString("512");

        // Output buffers that the conversion call below fills with the quote-side code and market.
        // The call also returns the market ID used from here on.
        StringBuffer hqContractCode = new StringBuffer();
        StringBuffer hqMarketCode = new StringBuffer();

        int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, contractCode, hqContractCode, hqMarketCode);
        // The market ID is narrowed to short to fit PbCodeInfo.
        PbCodeInfo pbCodeInfo = new PbCodeInfo((short) marketID, hqContractCode.toString());

        PbStockRecord pbStockRecord = new PbStockRecord();
        // Option markets and other markets are read from different stores. The matching store
        // fills pbStockRecord in place.
        if (PbDataTools.isStockQiQuan(pbCodeInfo.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(pbStockRecord, pbCodeInfo.MarketID, pbCodeInfo.ContractID, false);
        } else {
            PbHQDataManager.getInstance().getHQData_Other().getData(pbStockRecord, pbCodeInfo.MarketID, pbCodeInfo.ContractID, false);
        }

        PbNameTable table = PbHQDataManager.getInstance().getNameTable(pbCodeInfo.MarketID);
        // With no name table for the market the item stays empty, but name and code are still set.
        PbNameTableItem item = new PbNameTableItem();
        if (table != null) {
            table.getItemData(item, pbCodeInfo.MarketID, pbCodeInfo.ContractID);
        }
        // The name and code shown come from the name table item, not from the JSON record.
        holder.nameText.setText(item.ContractName);
        holder.codeText.setText(item.ContractID);
        // field 5: latest price
        holder.priceText.setText(PbViewTools.getStringByFieldID(pbStockRecord, 5));
        // The price color is derived from the same record as the price text, so the two always
        // describe the same quote.
        holder.priceText.setTextColor(PbViewTools.getColorByFieldID(pbStockRecord, 5));

        // The amount comes straight from the JSON record as text, with no number parsing.
        String count = json.getAsString("602");
        holder.amountText.setText(count);

        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.amountText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // A new state-list drawable is created on every bind, so each row gets its own background
        // instance rather than sharing one drawable's state.
        convertView.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        return convertView;
    }

    /**
     * Only requests a redraw. Callers change dataArray's contents, or reassign the field, before
     * calling it.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView nameText;
        public TextView codeText;
        public TextView priceText;
        public TextView amountText;
        public View extraView;
        public View lineBottom;
    }
}
