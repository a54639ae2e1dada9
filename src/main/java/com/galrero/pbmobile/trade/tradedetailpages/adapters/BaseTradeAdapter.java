/*
 * Base list adapter that holds a list of row data and binds it with the view holder pattern.
 * getView makes a holder through getItemViewHolder only when no view is recycled, keeps it in the
 * view's tag, and passes each non-null item to onGetViewFinishedConvertingView; subclasses supply
 * both abstract methods. Once attachScrollListener is called on a ListView, the adapter also acts
 * as that list's scroll listener. It then tracks in isListViewIdle whether the list is resting or
 * scrolling at an edge, and refreshes all rows when scrolling stops.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseTradeAdapter<DATATYPE, VIEWHOLDER extends BaseViewHolder, C extends Context> extends BaseAdapter implements AbsListView.OnScrollListener {


    // 上下文
    public C context, c;

    public ExecutorService processingPool = Executors.newSingleThreadExecutor();
    // 数据源
    public List<DATATYPE> dataSets;

    //传统方法判断ListView是否停止滚动的变量
    public boolean isListViewIdle = true;


    public BaseTradeAdapter(C context){
        this(context, null);
    }

    /**
     * Both context fields get the same object, and init then resets the idle flag, so a new
     * adapter starts as idle.
     */
    public BaseTradeAdapter(C context, List<DATATYPE> dataSets){
        this.c = this.context = context;
        this.dataSets = dataSets;
        init();
    }

    //------- 初始化 -----//
    public void init(){
        isListViewIdle = true;
    }

    //------- 外部commander --------//

    // invoked when the data source dataset updates
    public void setResultData(List<DATATYPE> srcDataSet, Comparator cpt){
        // The caller's list is kept by reference, so the sort below reorders that list itself; a
        // null list leaves the adapter empty.
        this.dataSets = srcDataSet;
        if(srcDataSet != null && cpt != null){
            Collections.sort(this.dataSets, cpt);
        }
        this.notifyDataSetChanged();
    }

    public void setResultData(List<DATATYPE> srcDataSet){
        // Once the adapter holds a list, new contents are copied into that same list object
        // instead of replacing it. Passing the list it already holds skips the copy, since
        // clearing it first would empty both sides.
        if(this.dataSets == null) {
            this.dataSets = srcDataSet;
        } else if(this.dataSets != srcDataSet) {
            this.dataSets.clear();
            this.dataSets.addAll(srcDataSet);
        }
        this.notifyDataSetChanged();
    }

    //------- override for BaseAdapter methods -------//

    @Override
    public int getCount() {
        return this.dataSets == null? 0: this.dataSets.size();
    }

    @Override
    public DATATYPE getItem(int position) {
        return dataSets == null? null: dataSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * The convert view in adapters
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VIEWHOLDER holder;
        DATATYPE data = getItem(position);
        // A holder is built only for a new row view; a recycled view brings back the holder that
        // the branch below stored in its tag.
        if (convertView == null) {
            // view holder pattern for convert view
            holder = getItemViewHolder(context);
            otherInitOptionForView(holder);

            convertView = holder.rootView;
            convertView.setTag(holder);
        } else {
            holder = (VIEWHOLDER) convertView.getTag();
        }

        // Rows without data are returned without calling the binding hook.
        if(data == null){
            return convertView;
        }

        onGetViewFinishedConvertingView(holder, data, position, convertView, parent);

        return convertView;
    }

    /**
     * Add any other option to the UI Item
     * @param holder The specific item view
     */
    public void otherInitOptionForView(@NonNull VIEWHOLDER holder) {

    }

    /**
     * To interact with the UI Item View, do override it.
     * Note that your are also obligated to call VIEWHOLDER.initViewColors() in order to finish the valid setup
     * of the item view.
     */
    public abstract void onGetViewFinishedConvertingView(VIEWHOLDER holder, @NonNull DATATYPE data, int position, View convertView, ViewGroup parent) ;

    public abstract VIEWHOLDER getItemViewHolder(C context) ;
    //------ Listener for scroll event ------//

    public final void attachScrollListener(ViewGroup container){
        if(container instanceof ListView){
            final ListView view = (ListView) container;
            // Registration is posted to the list's message queue, so it runs after the current
            // work on that thread rather than inside this call; containers other than ListView are
            // ignored.
            view.postDelayed(()->registerScrollListener(view), 0);
        }
    }

    private void registerScrollListener(ListView view) {
        view.setOnScrollListener(this);
    }

    //是否到顶部或者到底部
    public boolean lastScrollAtEnd = false;
    /**
     * The flag is true when the first row is visible or when the last visible row is the last row.
     * For example, firstVisibleItem 5, visibleItemCount 10 and totalItemCount 15 give 5 + 10 ==
     * 15, so true; 3, 10 and 15 give false.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //scrollState是否在顶部或者底部，是的话才可以刷新
        lastScrollAtEnd = (firstVisibleItem == 0) || ((firstVisibleItem + visibleItemCount) == totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // While the list moves, it counts as idle only if the last scroll event left it at the top
        // or bottom; once it stops, the flag is set back to true and every visible row is rebound.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
           isListViewIdle = lastScrollAtEnd;
        } else {//滚动停止
            isListViewIdle = true;
            notifyDataSetChanged();
        }
    }

    public boolean isListViewIdle(){
        return isListViewIdle;
    }

}
