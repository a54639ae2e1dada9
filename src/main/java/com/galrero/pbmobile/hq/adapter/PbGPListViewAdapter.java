/*
 * Binds a flat, non-clickable list of ranking entries into the same child-row layout that the
 * expandable adapter uses. For each row it looks up the entry's name, price decimals and price
 * rate in that market's name table, then formats the entry's own last price and sort value; no
 * live quote record is read. The price and change colours come from the sign of nLastPrice minus
 * nLastClear, or minus nLastClose when nLastClear is 0.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 排名列表的适配器
 *
 */
public class PbGPListViewAdapter extends BaseAdapter {

    /**
     * items is used without a null check, so it must not be null; getCount and getView read it
     * directly.
     */
    public ArrayList<PbTopRankData> items;
    public Context mContext;

    public PbGPListViewAdapter( Context context, ArrayList<PbTopRankData> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem( int position) {
        return items.get(position);
    }

    @Override
    public long getItemId( int position) {
        return position;
    }

    @Override
    public boolean isEnabled( int position) {
        // Returning false makes every row non-clickable and non-selectable in the list.
        return false;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The row views are inflated once and cached in a tagged ViewHolder, and recycled rows
        // reuse that holder.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_hq_expand_child_item,null);

            /** 股票名字 */
            holder.nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_child_name);
            /** 股票代码 */
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_child_code);
            /** 现价 */
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_child_price);
            /** 涨跌幅 */
            holder.changeView = (TextView) convertView.findViewById(R.id.tv_child_zdf);
            holder.lineView = convertView.findViewById(R.id.line_item);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        PbTopRankData item = items.get(position);
        if (null != item) {
            short marketId = item.market;
            String strContractId = item.code;
            float fPercent = item.fSortValue;

            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
            PbNameTableItem nameTableItem = new PbNameTableItem();
            nameTable.getItemData(nameTableItem, marketId, strContractId);

            String contractName = nameTableItem.ContractName;
            int nPriceDecimal = nameTableItem.PriceDecimal;
            int dpriceRate = nameTableItem.PriceRate;
            int nLastPrice = item.nLastPrice;
            // The raw integer price is formatted using the name table's decimal count and price
            // rate for this contract.
            String strLastPrice = PbViewTools.getStringByPrice(nLastPrice, nLastPrice, nPriceDecimal, dpriceRate);

            /** 股票姓名 */
            holder.nameView.setText(contractName);
            /** 股票代码 */
            holder.codeView.setText(item.code);
            /** 股票现价 */
            holder.priceView.setText(strLastPrice);
            // For example, with nLastClear 0, nLastPrice 1050 and nLastClose 1000, both columns
            // are coloured by getColor(50).
            if (item.nLastClear != 0) {
                holder.priceView.setTextColor(PbViewTools.getColor(item.nLastPrice - item.nLastClear));
                holder.changeView.setTextColor(PbViewTools.getColor(item.nLastPrice - item.nLastClear));
            } else {
                holder.priceView.setTextColor(PbViewTools.getColor(item.nLastPrice - item.nLastClose));
                holder.changeView.setTextColor(PbViewTools.getColor(item.nLastPrice - item.nLastClose));
            }
            /** 股票涨跌幅 */

            String strChange = PbViewTools.getStringByFloatPrice(fPercent, 0, nPriceDecimal);
            // Both branches append the same "%", so the text is always the formatted sort value
            // followed by "%", whatever its sign.
            if (fPercent > 0) {
                strChange = strChange + "%";
            } else {
                strChange = strChange + "%";
            }
            holder.changeView.setText(strChange);
        }
        /** 皮肤设置 */
        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public class ViewHolder {
        public TextView nameView;
        public TextView codeView;
        public TextView priceView;
        public TextView changeView;
        public View lineView;
    }
}
