/*
 * Code-and-name search adapter with keyword highlighting. sourceItems is the full list that is
 * searched, and displayItems is the list the view shows; publishResults rewrites it in place. A
 * query runs through ArrayFilter: Filter calls performFiltering off the UI thread, which runs
 * applyFilter to fill filteredItems through PbSearchManager and returns a copy. Filter then calls
 * publishResults on the UI thread, which copies the hits into displayItems, stores the keyword and
 * tells handler when exactly one item matched. getView colours the first occurrence of that
 * keyword in each row's name and code.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSearchManager;

import java.util.ArrayList;

/*
股票-代码名称列表适配器
 */
public class PbQhContactNameSearchAdapter extends BaseAdapter implements Filterable {
    public static final String TAG = "PbQhContactNameSearchAdapter";
    public Context context;

    /**
     * Captured by the filter when it is first created, so reassigning this field later does not
     * change what is searched.
     */
    public ArrayList<PbStockSearchDataItem> sourceItems;
    public ArrayList<PbStockSearchDataItem> displayItems;
    /**
     * Last constraint published by the filter, used by getView for highlighting. It stays null
     * until the first non-null constraint is published.
     */
    public String keyword;

    public ArrayFilter filter;
    public LayoutInflater inflater;
    public Handler handler;
    public LayoutInflater itemInflater;

    public PbQhContactNameSearchAdapter(Context context,
                                        ArrayList<PbStockSearchDataItem> displaystocks,
                                        ArrayList<PbStockSearchDataItem> stocks, Handler handler) {
        this.displayItems = displaystocks;
        this.sourceItems = stocks;
        this.itemInflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int index) {
        return getItemViewType(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once; every later call returns the same filter bound to the lists held at
        // that moment.
        if (filter == null) {
            filter = new ArrayFilter(displayItems, sourceItems);
        }
        return filter;
    }

    public class ArrayFilter extends Filter {
        public ArrayList<PbStockSearchDataItem> filteredItems = new ArrayList<PbStockSearchDataItem>();
        public ArrayList<PbStockSearchDataItem> sourceList;

        public ArrayFilter(ArrayList<PbStockSearchDataItem> dest, ArrayList<PbStockSearchDataItem> src) {
            sourceList = src;
        }

        /**
         * Recomputes filteredItems for the keyword. An empty keyword clears the results and
         * refreshes on the UI thread without searching.
         */
        public final void applyFilter(String keyword) {
            // Cleared first, so an empty keyword, a null sourceList or an interrupted search each
            // leave no hits.
            filteredItems.clear();

            if (keyword.length() == 0) {
                handler.post(PbQhContactNameSearchAdapter.this::notifyDataSetChanged);
                return;
            }

            if (sourceList == null) {
                return;
            }
            try {
                // This exact keyword copies the whole source list without running PbSearchManager.
                if ("Usless Text For All Result{".equals(keyword)) {
                    filteredItems.addAll(sourceList);
                } else {
                    filteredItems.addAll(PbSearchManager.getInstance().getSearchResult(keyword, sourceList));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            PbLog.d(TAG, "performFiltering:prefix=" + prefix);
            FilterResults results = new FilterResults();
            // A null prefix yields null values. publishResults then keeps displayItems as it was
            // and only renotifies based on its current size.
            if (prefix == null) {
                results.values = null;
                results.count = 0;
            } else {
                // For an empty prefix, applyFilter leaves filteredItems empty. The copy below is
                // therefore an empty list rather than null, so publishResults clears displayItems
                // and calls notifyDataSetInvalidated.
                applyFilter(prefix.toString());
                synchronized (this) {
                    // A private copy is returned so that a later applyFilter clearing
                    // filteredItems cannot alter results already handed to publishResults.
                    ArrayList<PbStockSearchDataItem> localValues = new ArrayList<PbStockSearchDataItem>();
                    localValues.addAll(filteredItems);

                    results.values = localValues;
                    results.count = localValues.size();
                }
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            PbLog.d(TAG, "publishResults:constraint=" + constraint);
            if (constraint != null) {
                keyword = constraint.toString();
            }

            synchronized (this) {
                Object rtObject = results.values;
                if (rtObject != null) {
                    ArrayList<PbStockSearchDataItem> localValues = (ArrayList<PbStockSearchDataItem>) rtObject;
                    // displayItems is the same list object the adapter counts and binds, so it is
                    // emptied and refilled rather than replaced.
                    displayItems.clear();
                    for (int i = 0; i < localValues.size(); i++) {
                        displayItems.add(localValues.get(i));
                    }
                    // One match, for example a full code typed exactly, triggers
                    // MSG_SEARCH_STOCK_ONLY_ONE on handler, after displayItems already holds that
                    // single item.
                    if (displayItems.size() == 1) {
                        handler.sendEmptyMessage(PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE);
                    }
                }
            }
            // An empty result invalidates the list, while any hits just refresh it.
            if (displayItems.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        synchronized (PbQhContactNameSearchAdapter.this) {
            ContentViewHolder holder = null;
            if (view == null) {
                holder = new ContentViewHolder();
                view = itemInflater.inflate(R.layout.pb_qh_contract_name_search_listview_item, viewgroup, false);
                holder.nameText = (TextView) view.findViewById(R.id.pb_qh_contract_name_search_name);
                holder.codeText = (TextView) view.findViewById(R.id.pb_qh_contract_name_search_code);
                view.setTag(holder);
            } else {
                holder = (ContentViewHolder) view.getTag();
            }
            // Guards against a position beyond displayItems if the list shrank after the view
            // asked for the row.
            if (position < displayItems.size()) {
                Spanned highlight = null;
                PbStockSearchDataItem itemData = displayItems.get(position);
                if (itemData != null) {
                    //名称
                    highlight = highlightKeyword(itemData.name, keyword);

                    if (highlight == null) {
                        holder.nameText.setText(itemData.name);
                    } else {
                        holder.nameText.setText(highlight);
                    }
                    //代码
                    String sttr = "";
                    // Option, bond, sector-index and index markets always show code. Every other
                    // market shows extcode when it is non-empty and otherwise falls back to code.
                    if (PbDataTools.isStockQiQuan(itemData.market)) {
                        //期权
                        sttr = itemData.code;
                    } else if (PbDataTools.isStockZQ(itemData.market, itemData.groupFlag)) {
                        sttr = itemData.code;
                    } else if (PbDataTools.isStockBKIndex(itemData.market, itemData.groupFlag)) {
                        //板块指数
                        sttr = itemData.code;
                    } else if (PbDataTools.isStockIndex(itemData.market, itemData.groupFlag)) {
                        //指数
                        sttr = itemData.code;
                    } else {
                        if (itemData.extcode != null && !itemData.extcode.isEmpty()) {
                            sttr = itemData.extcode;
                        } else {
                            sttr = itemData.code;
                        }
                    }

                    // The keyword is matched against the displayed string, so for those other
                    // markets highlighting applies to extcode, not code.
                    highlight = highlightKeyword(sttr, keyword);
                    if (highlight == null) {
                        holder.codeText.setText(sttr);
                    } else {
                        holder.codeText.setText(highlight);
                    }
                }

                //设置名称代码文本的颜色
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            return view;
        }
    }

    public class ContentViewHolder {
        public TextView nameText;
        public TextView codeText;
    }

    /**
     * Returns null when either string is empty or whitespace-only, or when text does not contain
     * keyword (case-sensitive); callers then show plain text. Otherwise only the first occurrence
     * is coloured c_1_1. For example, text "AB600" and keyword "600" give stop 2 and a span from 2
     * to 5.
     */
    public final Spanned highlightKeyword(String text, String keyword) {
        Spanned dest = null;
        if (TextUtils.isEmpty(text)
                || TextUtils.isEmpty(keyword)
                || TextUtils.isEmpty(text.trim())
                || TextUtils.isEmpty(keyword.trim())
                ) {
            return dest;
        }
        if (text.contains(keyword)) {
            int stop = text.indexOf(keyword);
            String destStr = text;
            int len = keyword.length();
            SpannableStringBuilder style = new SpannableStringBuilder(destStr);
            style.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().
                            getColorById("c_1_1")),
                    stop, stop + len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dest = style;
        }
        return dest;
    }
}
