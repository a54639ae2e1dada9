/*
 * Feeds a two-level expandable stock list in which each group is a PbTopRankData from groups and
 * its children are the list stored in childrenMap under that group's id. A group row shows the
 * group name, an expanded or closed arrow, and a more button whose MoreClickListener opens a full
 * list page for that group. A child row looks up its entry's market and code in that market's name
 * table, then reads a quote record and a base-info record from the HQ data manager to fill in
 * name, code, price and change. Every lookup goes through getGroup and getChild, which return null
 * for out-of-range positions so that the rows can show "--" instead.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.HashMap;

public class PbExpandableListAdapter extends BaseExpandableListAdapter {

    /** 上下文 */
    public Context context;
    /** 最上层列表 */
    public ArrayList<PbTopRankData> groups;
    /** 第二层列表 */
    public HashMap<Short, ArrayList<PbTopRankData>> childrenMap;

    /** 股票数据 */
    public PbNameTableItem nameTableItem;
    /**
     * Together with nameTableItem above, this is replaced on every getChildView call, so after a
     * layout pass it holds the data of whichever child row was bound last.
     */
    public PbStockRecord stockRecord;

    /** 父View */
    public ImageView moreImage;
    /**
     * moreImage and titleView are reassigned each time a group row is built, so they point at the
     * views of the most recently built group row.
     */
    public TextView titleView;

    public PbHandler handler;

    public PbExpandableListAdapter( Context context, ArrayList<PbTopRankData> groups, HashMap<Short, ArrayList<PbTopRankData>> childrenMap, PbHandler handler) {
        // The list and map are stored by reference, so the caller's later edits to them appear
        // once the adapter is notified of a change.
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
        this.handler = handler;
    }

    @Override
    public int getGroupCount() {
        // With no group list the adapter reports zero groups, and every other lookup then falls
        // through to 0 or null.
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public int getChildrenCount( int groupPosition) {
        /** 防止数组越界：groups null getGroupCount */
        if (groups == null || getGroupCount() <= 0) {
            return 0;
        }
        if (getGroup(groupPosition) == null) {
            return 0;
        }
        // Children are keyed by the group's id, not by its position; the short is boxed to Short
        // for the lookup, so the map's keys must be Short values for any match.
        short id = getGroup(groupPosition).id;
        if (childrenMap.get(id) == null) {
            return 0;
        }
        return childrenMap.get(id).size();
    }

    @Override
    public PbTopRankData getGroup( int groupPosition) {
        // For example, with 3 groups, positions -1 and 3 both return null, and callers treat null
        // as an empty or "--" group.
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return null;
        }
        return groups.get(groupPosition);
    }

    @Override
    public PbTopRankData getChild( int groupPosition, int childPosition) {
        if (getGroup(groupPosition) == null) {
            return null;
        }
        short id = getGroup(groupPosition).id;
        /** 二维数组childrenMap防止数组越界：子编号在数值范围内 */
        if ((null == childrenMap.get(id)) || (childPosition < 0) || (childPosition >= getChildrenCount(groupPosition))) {
            return null;
        }
        return childrenMap.get(id).get(childPosition);
    }

    @Override
    public long getGroupId( int groupPosition) {

        // Ids are positions only, so a child's id is its index within its own group, and children
        // at the same index in different groups share an id.
        return groupPosition;
    }

    @Override
    public long getChildId( int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public View getGroupView( final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not read, so the arrow, title and
        // click listener are always set on a fresh view.
        convertView = View.inflate(context, R.layout.pb_hq_expand_group_item, null);
        moreImage = (ImageView) convertView.findViewById(R.id.group_more);
        View img = convertView.findViewById(R.id.img);

        /** 查看更多 */
        moreImage.setOnClickListener(new MoreClickListener(groupPosition));

        titleView = (TextView) convertView.findViewById(R.id.group_title);
        if (isExpanded) {
            img.setBackgroundResource(R.drawable.pb_expanded);
        } else {
            img.setBackgroundResource(R.drawable.pb_close);
        }
        // A null group can only come from an out-of-range position or a null entry in groups; it
        // shows "--" rather than failing.
        if (getGroup(groupPosition) == null) {
            titleView.setText("--");
        } else {
            titleView.setText(getGroup(groupPosition).name);
        }
        /** 皮肤设置 */
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        titleView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        convertView.findViewById(R.id.line_itme).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        return convertView;
    }

    @Override
    public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row views are looked up once and cached in a ViewHolder tag, and a recycled row
        // takes its holder back from that tag; this depends on child rows always coming from this
        // adapter.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.pb_hq_expand_child_item, null);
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
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /** 从数据源中获取数据 */
        PbTopRankData item = getChild(groupPosition, childPosition);
        // A null item means the position is out of range or the map holds a null entry, and all
        // four columns then show "--".
        if (null != item) {
            short marketId = item.market;
            String strContractId = item.code;

            // The name table resolves the entry's market and code into a name-table item, and the
            // quote and base-info lookups below use that item's MarketID and ContractID rather
            // than the raw fields of the entry.
            stockRecord = new PbStockRecord();
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
            nameTableItem = new PbNameTableItem();
            nameTable.getItemData(nameTableItem, marketId, strContractId);
            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);

            PbStockBaseInfoRecord sbir = new PbStockBaseInfoRecord();
            PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(sbir, nameTableItem.MarketID, nameTableItem.ContractID);

            String name;
            String price;

            // When the quote record has no contract name, the name from the name table is shown
            // instead.
            name = TextUtils.isEmpty(stockRecord.ContractName) ? nameTableItem.ContractName : stockRecord.ContractName;
            price = PbViewTools.getStringByFieldID(stockRecord, 5);
            /** UI */
            /** 股票姓名 */
            holder.nameView.setText(name);
            /** 股票代码 */
            holder.codeView.setText(stockRecord.ContractID);
            /** 股票现价 */
            holder.priceView.setText(price);
            holder.priceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            /** 股票涨跌幅 */
            String change = PbViewTools.getStringByFieldID(stockRecord, 24);
            holder.changeView.setText(change);
            // The change column depends on the group id: for id 6 it shows field 15 formatted with
            // the base info and for id 3 it shows field 25 through the all-market formatter, both
            // in colour c_1_6, replacing the text set just above; any other group keeps field 24,
            // coloured by field 23.
            if (getGroup(groupPosition).id == 6) {
                String hgt = PbViewTools.getStringByFieldID(stockRecord, sbir, 15);
                holder.changeView.setText(hgt);
                holder.changeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            } else if (getGroup(groupPosition).id == 3) {
                String usaChange = PbViewTools.getStringByFieldIDAllMarket(stockRecord, 25, null, sbir);
                holder.changeView.setText(usaChange);
                holder.changeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            } else {
                holder.changeView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
            }
        } else {
            /** 股票姓名 */
            holder.nameView.setText("--");
            /** 股票代码 */
            holder.codeView.setText("--");
            /** 股票现价 */
            holder.priceView.setText("--");
            /** 股票涨跌幅 */
            holder.changeView.setText("--");
        }
        /** 皮肤设置 */
        convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
        // These theme colours are applied after both branches, so every row, including recycled
        // rows and rows filled with "--", gets the current skin.
        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        return convertView;
    }

    @Override
    public boolean isChildSelectable( int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The listener captures the group position when the row is built, and onClick reads the group
     * again at click time, so it sees the groups list as it is then.
     */
    public class MoreClickListener implements View.OnClickListener {
        public int groupIndex;

        public MoreClickListener( int groupIndex) {
            this.groupIndex = groupIndex;
        }

        @Override
        public void onClick(View view) {

            PbTopRankData element = getGroup(groupIndex);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The group's id, name and sort field go under fixed keys in a bundle, which travels
            // as the STOCKBUNDLE extra of the intent.
            bundle.putInt("KEY",8);
            bundle.putShort("TOP_FIELD_ID",element.id);
            bundle.putString("TOP_FIELD_NAME",element.name);
            bundle.putShort("TOP_FIELD_SORTFIELED",element.sortField);
            intent.putExtra("STOCKBUNDLE",bundle);
            // The adapter's context is cast to Activity here, so the adapter has to be built with
            // an Activity for this click to work.
            PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, (Activity) context,intent,false);
            PbUIManager.getInstance().execUICommand(cmd);
        }
    }

    public class ViewHolder {
        public TextView nameView;
        public TextView codeView;
        public TextView priceView;
        public TextView changeView;
        public View lineView;

    }

}
