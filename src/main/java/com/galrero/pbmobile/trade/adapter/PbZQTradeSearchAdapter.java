/*
 * Supplies rows for a stock search list, with an optional final row that offers to clear the
 * search history. When mShowClearHistory is set, the adapter reports two view types and the last
 * position becomes the clear row. Otherwise every row uses the default single type, which equals
 * VIEW_TYPE_ITEM. getView inflates or reuses a holder of the matching type, fills stock rows with
 * a name and a chosen code, then applies theme colors per type. The inner AddOrDeleteListener adds
 * an item to or removes it from the self-selected stock list through PbSelfStockManager, and flips
 * the add and delete icons on success.
 */
package com.galrero.pbmobile.trade.adapter;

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
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbZQTradeSearchAdapter extends BaseAdapter implements Filterable {
    /**
     * View type ids must stay in the range 0 to VIEW_TYPE_COUNT - 1, because ListView uses them to
     * index its recycling pools.
     */
    public static final int VIEW_TYPE_COUNT = 2;
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_CLEAR = 1;
    /**
     * Search results. Its size is the row count even when the clear row is shown, so that row
     * takes the slot of the last element, which is then not drawn as a stock.
     */
    public ArrayList<PbStockSearchDataItem> mItems;
    public LayoutInflater mInflater;
    public Context mContext;
    /**
     * Fixed at construction. It decides both the type count and whether the last row is the clear
     * row.
     */
    public boolean mShowClearHistory = false;

    public PbZQTradeSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> items, boolean showClearHistory) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mShowClearHistory = showClearHistory;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        if (mShowClearHistory)
            return VIEW_TYPE_COUNT;
        else
            return super.getViewTypeCount();
    }

    public int getItemViewType(int position) {
        if (mShowClearHistory) {
            // Example: with 5 items, positions 0 to 3 are stock rows and position 4 is the clear
            // row.
            if (position + 1 == getCount()) {
                return VIEW_TYPE_CLEAR;
            } else {
                return VIEW_TYPE_ITEM;
            }
        } else
            return super.getItemViewType(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler_QingKong mViewHoler_QingKong = null;
        ViewHolder holder = null;
        int itemType = getItemViewType(position);

        // ListView hands back a recycled view only of the same view type, so the tag cast in the
        // else branch matches the holder created here.
        if (convertView == null) {
            synchronized (this) {
                switch (itemType) {
                    case VIEW_TYPE_CLEAR:
                        mViewHoler_QingKong = new ViewHoler_QingKong();
                        convertView = mInflater.inflate(R.layout.pb_stocksearch_item_qingkongjl, null);
                        mViewHoler_QingKong.clearView = convertView.findViewById(R.id.tv_clear_history);
                        convertView.setTag(mViewHoler_QingKong);
                        break;
                    case VIEW_TYPE_ITEM:
                        holder = new ViewHolder();
                        convertView = mInflater.inflate(R.layout.pb_stocksearch_listview_item, null);
                        holder.addMinusView = convertView.findViewById(R.id.img_btn_item_add_minus);
                        holder.deleteView = convertView.findViewById(R.id.img_btn_item_add_minus_del);
                        holder.nameView = convertView.findViewById(R.id.tv_fast_search_item_name);
                        holder.codeView = convertView.findViewById(R.id.tv_fast_search_item_code);
                        holder.bottomLineView = convertView.findViewById(R.id.line_bottom);
                        convertView.setTag(holder);
                        break;
                }
            }

        } else {
            switch (itemType) {
                case VIEW_TYPE_ITEM:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_CLEAR:
                    mViewHoler_QingKong = (ViewHoler_QingKong) convertView.getTag();
                    break;
            }

        }

        switch (itemType) {
            case VIEW_TYPE_ITEM:
                // holder was set for this type by one of the branches above, so it is not null
                // here.
                PbStockSearchDataItem item = mItems.get(position);

                StringBuilder builder;
                builder = new StringBuilder(item.name);
                holder.nameView.setText(builder.toString());

                String code = null;
                // Items for which any of these PbDataTools market checks holds always show their
                // plain code. All others prefer extcode and fall back to code when extcode is null
                // or empty.
                if (PbDataTools.isStockQiQuan(item.market) || PbDataTools.isStockZQ(item.market, item.groupFlag)
                        || PbDataTools.isStockBKIndex(item.market, item.groupFlag)
                        || PbDataTools.isStockIndex(item.market, item.groupFlag)
                        ) {
                    code = item.code;
                } else {
                    if (item.extcode != null && !item.extcode.isEmpty()) {
                        code = item.extcode;
                    } else {
                        code = item.code;
                    }
                }
                holder.codeView.setText(code);
                // Both the add and delete icons are hidden on every bind, so search rows never
                // show them.
                holder.addMinusView.setVisibility(View.INVISIBLE);
                holder.deleteView.setVisibility(View.INVISIBLE);
                break;
        }
        // Colors are reapplied on every bind so that recycled rows pick up the current theme.
        switch (itemType) {
            case VIEW_TYPE_CLEAR:
                mViewHoler_QingKong.clearView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
                break;
            case VIEW_TYPE_ITEM:
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

                holder.bottomLineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
                break;
        }
        return convertView;
    }

    public Filter getFilter() {
        return null;
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView addMinusView;
        public ImageView deleteView;
        public TextView codeView;
        public View bottomLineView;
    }

    public class ViewHoler_QingKong {
        public TextView clearView;
    }

    /**
     * Handles taps on a stock row's add and delete icons. It captures the position and holder, so
     * when clicked it acts on the item at that position in mItems.
     */
    public class AddOrDeleteListener implements View.OnClickListener {
        public int mPosition;
        public ViewHolder mHolder;

        public AddOrDeleteListener(int position, ViewHolder holder) {
            mPosition = position;
            mHolder = holder;
        }

        public void onClick(View v) {
            if (v == mHolder.addMinusView) {
                ArrayList<PbCodeInfo> selfStockArray = null;
                PbCodeInfo tempSelfStock = new PbCodeInfo(mItems.get(mPosition).market, mItems.get(mPosition).code, mItems.get(mPosition).groupOffset, mItems.get(mPosition).name, mItems.get(mPosition).groupFlag);
                selfStockArray = new ArrayList<>(1);
                selfStockArray.add(tempSelfStock);
                // The result decides the feedback: zero or more is success and swaps the icons, -1
                // means the stock is already in the list, and -2 means the list is at its limit.
                // Other values show nothing.
                int readResult = PbSelfStockManager.getInstance().addSelfStock(-1, -1, "3", selfStockArray);

                if (readResult >= 0) {
                    mHolder.addMinusView.setVisibility(View.INVISIBLE);
                    mHolder.deleteView.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, "添加到自选", Toast.LENGTH_SHORT).show();
                } else if (readResult == -1) {
                    Toast.makeText(mContext, "自选已存在！", Toast.LENGTH_SHORT).show();
                } else if (readResult == -2) {
                    Toast.makeText(mContext, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                }
            } else if (v == mHolder.deleteView) {
                PbCodeInfo obj1 = null;
                int i = 0;
                int selfStockNum = PbSelfStockManager.getInstance().getSelfStockNum();
                // Linear search of the self-selected list for an entry with the same code,
                // compared ignoring case, and the same market id.
                for (i = 0; i < selfStockNum; i++) {
                    if (mItems.get(mPosition).code.equalsIgnoreCase(PbSelfStockManager.getInstance().getSelfStockByIndex(i).ContractID) &&
                            (mItems.get(mPosition).market == PbSelfStockManager.getInstance().getSelfStockByIndex(i).MarketID)) {
                        break;
                    }
                }
                // 未在自选中找到时索引为 -1
                if (i >= selfStockNum) {
                    i = -1;
                }
                obj1 = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
                // On success the icons swap back, so the row offers adding again.
                int readResult = PbSelfStockManager.getInstance().delSelfStock(-1, -1, "3", obj1);
                if (readResult >= 0) {
                    mHolder.addMinusView.setVisibility(View.VISIBLE);
                    mHolder.deleteView.setVisibility(View.INVISIBLE);
                    Toast.makeText(mContext, "该自选已删除！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
