/*
 * A list adapter for stock search results that can end with a clear-history row. getView inflates
 * or recycles one of two row layouts by view type and adds a category suffix to each result's
 * name, chosen from its market and group flag. It picks which code to display and shows either the
 * add or the delete button, depending on whether PbSelfStockManager already holds the stock. Every
 * bound row gets fresh AddOrDeleteListener instances, which call that manager, flip the buttons on
 * success and show a short toast. Theme colors are applied again on every bind.
 */
package com.galrero.pbmobile.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbStockSearchAdapter extends BaseAdapter implements Filterable {

    /**
     * VIEW_TYPE_ITEM is 0, the same value BaseAdapter returns from getItemViewType, so without the
     * clear row every position binds as a result item.
     */
    public final static int VIEW_TYPE_ITEM = 0;        //  条目
    public final static int VIEW_TYPE_CLEAR = 1;// 清空条目
    public final static int VIEW_TYPE_COUNT = 2;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Kept by reference, not copied, so changes the caller makes show after notifyDataSetChanged.
     */
    public ArrayList<PbStockSearchDataItem> items;
    /**
     * When true, the last entry of items is drawn as the clear-history row instead of a result.
     */
    public boolean showClearRow = false;
    public boolean hideTypeSuffix = false;

    public PbStockSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> items, boolean addClearRow) {
        // Type suffixes are shown by default.
        this(context, items, addClearRow, false);
    }

    public PbStockSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> items, boolean addClearRow, boolean hideTypeSuffix) {
        super();
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.showClearRow = addClearRow;
        this.hideTypeSuffix = hideTypeSuffix;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public int getCount() {
        // Counts every entry of items, including the last one when it serves as the clear row.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with showClearRow set and 5 entries, positions 0 to 3 give VIEW_TYPE_ITEM and
        // position 4 gives VIEW_TYPE_CLEAR.
        if (showClearRow) {
            if ((position + 1) == getCount()) {
                return VIEW_TYPE_CLEAR;
            } else {
                return VIEW_TYPE_ITEM;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHoler_QingKong holdQingKong = null;

        int type = getItemViewType(position);

        // A new view is inflated for its type, and its holder is stored as the view's tag so later
        // binds can reuse it. The lock is held on the adapter itself.
        if (convertView == null) {
            synchronized (this) {
                switch (type) {
                    case VIEW_TYPE_ITEM:
                        holder = new ViewHolder();
                        convertView = inflater.inflate(R.layout.pb_stocksearch_listview_item, null);
                        holder.addButton = (ImageView) convertView.findViewById(R.id.img_btn_item_add_minus);
                        holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_btn_item_add_minus_del);
                        holder.nameText = (TextView) convertView.findViewById(R.id.tv_fast_search_item_name);
                        holder.codeText = (TextView) convertView.findViewById(R.id.tv_fast_search_item_code);
                        holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                        convertView.setTag(holder);
                        break;
                    case VIEW_TYPE_CLEAR://  清空搜索记录
                        holdQingKong = new ViewHoler_QingKong();
                        convertView = inflater.inflate(R.layout.pb_stocksearch_item_qingkongjl,
                                null);
                        holdQingKong.clearHistoryText = (TextView) convertView.findViewById(R.id.tv_clear_history);
                        convertView.setTag(holdQingKong);
                        break;
                }

            }
        } else {

            // The list only hands back a recycled view of the same type, as declared by
            // getItemViewType and getViewTypeCount, so the cast of the tag matches.
            switch (type) {
                case VIEW_TYPE_ITEM:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_CLEAR://  清空搜索记录
                    holdQingKong = (ViewHoler_QingKong) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case VIEW_TYPE_ITEM:
                PbStockSearchDataItem item = this.items.get(position);
                StringBuilder nameBuilder = new StringBuilder(item.name);
                // Categories are checked in this fixed order and the first match wins. A result
                // that matches none gets no suffix.
                if (!hideTypeSuffix) {
                    if (PbDataTools.isStockQiQuan(item.market)) {
                        nameBuilder.append("（期权）");
                    } else if (PbDataTools.isStockZQ(item.market, item.groupFlag)) {
                        nameBuilder.append("（个股）");
                    } else if (PbDataTools.isStockBKIndex(item.market, item.groupFlag)) {
                        nameBuilder.append("（板块）");
                    } else if (PbDataTools.isStockIndex(item.market, item.groupFlag)) {
                        nameBuilder.append("（指数）");
                    } else if (PbDataTools.isStockQH(item.market, item.groupFlag)) {
                        nameBuilder.append("（期货）");
                    } else if (PbDataTools.isStockXH(item.market, item.groupFlag)) {
                        nameBuilder.append("（现货）");
                    }
                }
                holder.nameText.setText(nameBuilder.toString());

                String displayCode;

                // For these four categories the plain code is shown. For any other, extcode is
                // preferred when it is non-empty. Example: code X with extcode Y shows Y, and with
                // an empty or null extcode it shows X.
                if (PbDataTools.isStockQiQuan(item.market)
                        || PbDataTools.isStockZQ(item.market, item.groupFlag)
                        || PbDataTools.isStockBKIndex(item.market, item.groupFlag)
                        || PbDataTools.isStockIndex(item.market, item.groupFlag)) {
                    displayCode = item.code;
                } else {
                    if (item.extcode != null && !item.extcode.isEmpty()) {
                        displayCode = item.extcode;
                    } else {
                        displayCode = item.code;
                    }
                }
                holder.codeText.setText(displayCode);

                // Exactly one of the two buttons is visible. INVISIBLE, unlike GONE, keeps the
                // button's space, so the row layout does not shift.
                if (!PbSelfStockManager.getInstance().isStockExist(item.code, item.market)) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }

                // New listeners are made on every bind, so the buttons of a recycled view act on
                // the current position and holder.
                holder.addButton.setOnClickListener(new AddOrDeleteListener(position, holder));
                holder.deleteButton.setOnClickListener(new AddOrDeleteListener(position, holder));
                break;
            case VIEW_TYPE_CLEAR://  清空搜索记录
                break;
        }

        // Colors are set again on each bind, so a theme change shows as soon as rows are rebound.
        if (type == VIEW_TYPE_CLEAR) {
            holdQingKong.clearHistoryText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        } else if (type == VIEW_TYPE_ITEM) {
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types only when the clear row is on; otherwise BaseAdapter's single
        // type applies.
        if (showClearRow) {
            return VIEW_TYPE_COUNT;
        } else {
            return super.getViewTypeCount();
        }
    }

    @Override
    public void notifyDataSetChanged() {

        // Any exception thrown while notifying is printed instead of being passed to the caller.
        try {
            super.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches one result row's widgets and is stored as that row's tag.
     */
    public class ViewHolder {
        public TextView nameText;
        public TextView codeText;
        public ImageView addButton;
        public ImageView deleteButton;
        public View bottomLine;
    }

    public class ViewHoler_QingKong {
        public TextView clearHistoryText;

    }

    /**
     * Holds one row's position and holder. onClick tells add from delete by comparing the clicked
     * view with the holder's two buttons.
     */
    public class AddOrDeleteListener implements View.OnClickListener {
        public int position;
        public ViewHolder holder;

        public AddOrDeleteListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.addButton) {
                // Builds a one-element list from the item's market, code, group offset, name and
                // group flag.
                PbCodeInfo code = new PbCodeInfo(items.get(position).market,
                        items.get(position).code, items.get(position).groupOffset, items.get(position).name, items.get(position).groupFlag);
                ArrayList<PbCodeInfo> selfItemArray = new ArrayList<PbCodeInfo>(1);
                selfItemArray.add(code);

                // A result of 0 or more means the stock was added, so the buttons flip. -1 and -2
                // each show their own toast, and any other negative value shows nothing.
                int ret = PbSelfStockManager.getInstance().addSelfStock(-1, -1, "3",
                        selfItemArray);
                if (ret >= 0) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    PbSingleToast.makeText(context, "添加到自选", Toast.LENGTH_SHORT).show();
                } else if (ret == -1) {
                    PbSingleToast.makeText(context, "自选已存在！", Toast.LENGTH_SHORT).show();
                } else if (ret == -2) {
                    PbSingleToast.makeText(context, "自选超过最大限制！", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (v == holder.deleteButton) {
                // The manager deletes by PbCodeInfo, so the matching entry is found by a linear
                // scan. The code is compared ignoring case and the market exactly, and the first
                // match wins; index starts at -1.
                int index = -1;
                int selfItemNum = PbSelfStockManager.getInstance()
                        .getSelfStockNum();
                for (int i = 0; i < selfItemNum; i++) {
                    PbCodeInfo code = PbSelfStockManager.getInstance()
                            .getSelfStockByIndex(i);
                    if (code != null) {
                        if (items.get(position).code
                                .equalsIgnoreCase(code.ContractID)
                                && items
                                .get(position).market == code.MarketID) {
                            index = i;
                            break;
                        }
                    }
                }
                PbCodeInfo code = PbSelfStockManager.getInstance()
                        .getSelfStockByIndex(index);
                int ret = PbSelfStockManager.getInstance().delSelfStock(-1, -1, "3",
                        code);
                // Only a non-negative result flips the buttons back and shows the toast; any other
                // result shows nothing.
                if (ret >= 0) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    PbSingleToast.makeText(context, "该自选已删除！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
