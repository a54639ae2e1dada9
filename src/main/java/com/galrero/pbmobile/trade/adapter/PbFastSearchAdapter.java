/*
 * Shows stock search results as name and code rows and narrows them through an Android Filter.
 * Typed text goes to ArrayFilter: performFiltering fills filteredItems from the source list,
 * either every item or the matches from PbSearchManager, and returns a copy. publishResults then
 * copies those items into the adapter's resultList in place and refreshes the list. The Handler
 * receives a refresh post when the text is empty and a message when exactly one match remains, so
 * it must be non-null whenever filtering runs.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSearchManager;

import java.util.ArrayList;

public class PbFastSearchAdapter extends BaseAdapter implements Filterable
{

    public LayoutInflater spareInflater = null;

    public class ViewHolder
    {
        public TextView nameText;
        public TextView codeText;
    }

    /**
     * The rows that are shown. publishResults fills this list in place, so the list passed to the
     * constructor holds each new result set.
     */
    public ArrayList<PbStockSearchDataItem> resultList;
    /**
     * The full list that is searched; getFilter passes this reference to the filter when it
     * creates the filter.
     */
    public ArrayList<PbStockSearchDataItem> sourceList;
    public LayoutInflater inflater;
    public Context context = null;

    public Handler handler = null;

    public ArrayFilter filter;;

    public PbFastSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> list,
                               ArrayList<PbStockSearchDataItem> source, Handler handler)
    {
        resultList = list;
        sourceList = source;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handler;

    }

    @Override
    public int getCount()
    {
        return resultList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if (convertView == null)
        {
            synchronized (this)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_fast_search_listview_item,
                        null);
                holder.nameText = (TextView) convertView.findViewById(R.id.zq_fast_search_item_name);
                holder.codeText = (TextView) convertView.findViewById(R.id.zq_fast_search_item_code);

                convertView.setTag(holder);
            }
        }
        else
        {
            // 取得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the end of resultList leaves the row's text unchanged but still applies
        // the colors below.
        if ( position < resultList.size() )
        {
            PbStockSearchDataItem item = resultList.get(position);
            holder.nameText.setText(item.name);
            String stockCode;
            // When any of the four PbDataTools market checks holds, the raw code is shown.
            // Otherwise extcode is shown if it is non-null and non-empty, and code is used as the
            // fallback.
            if (PbDataTools.isStockQiQuan(item.market)
                    || PbDataTools.isStockZQ(item.market, item.groupFlag)
                    || PbDataTools.isStockBKIndex(item.market, item.groupFlag)||PbDataTools.isStockIndex(item.market, item.groupFlag) )
            {
                stockCode = item.code;
            }
            else
            {
                if (item.extcode != null && !item.extcode.isEmpty())
                {
                    stockCode = item.extcode;
                }
                else
                {
                    stockCode = item.code;
                }
            }
            holder.codeText.setText(stockCode);
        }
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        return convertView;
    }

    public class ArrayFilter extends Filter
    {
        /**
         * Reused across runs and cleared at the start of each applyFilter call, which is why
         * performFiltering publishes a copy rather than this list.
         */
        public ArrayList<PbStockSearchDataItem> filteredItems = new ArrayList<PbStockSearchDataItem>();
        public ArrayList<PbStockSearchDataItem> sourceItems;

        /**
         * Only the source list is kept; matches are collected in filteredItems.
         */
        public ArrayFilter(ArrayList<PbStockSearchDataItem> list, ArrayList<PbStockSearchDataItem> source)
        {
            sourceItems = source;
        }

        public final void applyFilter(String text)
        {
            filteredItems.clear();
            // Empty text leaves no matches, and the adapter is refreshed on the UI thread.
            if (text.length() == 0)
            {
                handler.post(PbFastSearchAdapter.this::notifyDataSetChanged);
                return;
            }

            // With no source list, the method returns with no matches and posts no refresh.
            if (sourceItems == null)
            {
                return;
            }
            // Any text other than the special string is matched against the source list by
            // PbSearchManager. If that call is interrupted, the stack trace is printed and
            // filteredItems stays empty, because addAll never runs.
            try
            {
                // 该特殊文本表示返回全部结果
                if ("Usless Text For All Result{".equals(text))
                {
                    filteredItems.addAll(sourceItems);
                }
                else
                {
                    filteredItems.addAll(PbSearchManager.getInstance().getSearchResult(
                            text, sourceItems));
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint)
        {
            // Runs on the Filter's worker thread. A null constraint returns null values, which
            // publishResults treats as a reason to leave the current rows unchanged.
            FilterResults result = new FilterResults();
            if (constraint == null)
            {
                result.values = null;
                result.count = 0;
                return result;
            }
            String text = constraint.toString();
            applyFilter(text);

            synchronized (this)
            {

                // A fresh copy is published so that the result does not share filteredItems, which
                // the next filter run clears.
                ArrayList<PbStockSearchDataItem> filteredResult = new ArrayList<PbStockSearchDataItem>();
                filteredResult.addAll(filteredItems);

                result.values = filteredResult;
                result.count = filteredResult.size();
            }
            return result;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results)
        {
            // Runs on the UI thread. It replaces the contents of resultList item by item instead
            // of swapping the reference, so holders of the same list see the new rows.
            synchronized (this)
            {
                if (results.values != null)
                {
                    ArrayList<PbStockSearchDataItem> resultlist = (ArrayList<PbStockSearchDataItem>) results.values;
                    resultList.clear();
                    for (int i = 0; i < resultlist.size(); i++)
                    {
                        resultList.add(resultlist.get(i));
                    }
                    // When exactly one match remains, the Handler is sent
                    // MSG_SEARCH_STOCK_ONLY_ONE.
                    if (resultList.size() == 1)
                    {
                        handler.sendEmptyMessage(PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE);
                    }
                }
            }
            // A non-empty result refreshes the rows, and an empty result marks the data as
            // invalid.
            if ( resultList.size()> 0)
            {
                notifyDataSetChanged();
            }
            else
            {
                notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public Filter getFilter()
    {
        // The filter is created once, on the first call, and keeps the sourceList reference from
        // that moment.
        if (filter == null)
        {
            filter = new ArrayFilter(resultList, sourceList);
        }
        return filter;
    }

    public void resetResultList(ArrayList<PbStockSearchDataItem> list)
    {
        // The filter reads the adapter's resultList field, so later publishResults calls write
        // into the list set here.
        resultList = list;
    }

}
