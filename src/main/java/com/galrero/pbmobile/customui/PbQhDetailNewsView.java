/*
 * Shows a news list on a detail screen. initLayout inflates a layout holding a ListView and a hint
 * text, creates one backing ArrayList that the PbNewsReportAdapter holds, and adds the root to
 * this LinearLayout. refreshNewsList, also reached through updateData, switches between the list
 * and the hint, copies the new items into that same list in place, rebinds the item click and
 * notifies the adapter. A tapped row opens PbNewsDetailActivity with that item's id, type and
 * title.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.common.news.PbNews;
import com.galrero.pbmobile.news.PbNewsDetailActivity;
import com.galrero.pbmobile.stockdetail.common.news.PbNewsReportAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQhDetailNewsView extends LinearLayout {
    //新闻资讯
    public ListView newsListView;
    public TextView hintView;
    public PbNewsReportAdapter newsAdapter;
    /**
     * The adapter holds this same list object, so it must be changed in place (as replaceData
     * does) and never reassigned.
     */
    public ArrayList<PbNews> newsList; //数据来自于原始数据，直接把对象加入进来，做列表更新用。
    public Context mContext;

    public View rootView;

    public PbQhDetailNewsView(Context context) {
        super(context);
        mContext = context;
        initLayout(context);
    }

    /**
     * True for both a null and an empty list.
     */
    public boolean dataEmpty() {
        if (newsList == null || newsList.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The parameter shadows the field, so visibility follows the argument; INVISIBLE rather than
     * GONE keeps the list's space while the hint shows.
     */
    public final void refreshNewsList(ArrayList<PbNews> newsList) {
        if (newsList != null && !newsList.isEmpty()) {
            hintView.setVisibility(GONE);
            newsListView.setVisibility(VISIBLE);
        } else {
            hintView.setVisibility(VISIBLE);
            newsListView.setVisibility(INVISIBLE);
        }
        replaceData(newsList);
        // Rebinds on every refresh, so a listener set through setOnClick is replaced the next time
        // data arrives.
        bindItemClick();
        newsAdapter.notifyDataSetChanged();
    }

    public final void bindItemClick() {
        newsListView.setOnItemClickListener(this::openNewsDetail);
    }

    private void openNewsDetail(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();

        String newsID = "";
        String title = "";
        int newsType = 0;

        // Guards against a position past the list's end; in that case the extras fall back to ""
        // and 0.
        if (newsList != null && newsList.size() > position) {
            newsID = newsList.get(position).NewsID;
            newsType = newsList.get(position).Type;
            title = newsList.get(position).Title;
        }

        intent.putExtra("news_id", newsID);
        intent.putExtra("typeid", newsType);
        intent.putExtra("news_title", title);
        intent.setClass(mContext, PbNewsDetailActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Clearing and refilling keeps the adapter's reference valid; a null list leaves the list
     * empty.
     */
    public final void replaceData(ArrayList<PbNews> list) {
        newsList.clear();
        if (list != null) {
            newsList.addAll(list);
        }
    }

    public final void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so its layout params are set here by hand before addView.
        rootView = inflater.inflate(R.layout.pb_hq_detail_qh_news_listview, null);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hintView = (TextView) rootView.findViewById(R.id.tv_hint);
        rootView.setLayoutParams(param);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Creates the list, its backing data and the adapter only once, even if initLayout runs
        // again.
        if (newsListView == null) {
            newsListView = (ListView) rootView.findViewById(R.id.pb_detail_news_listview);
            newsList = new ArrayList<PbNews>();
            newsAdapter = new PbNewsReportAdapter(mContext, newsList);
            newsListView.setAdapter(newsAdapter);
        }
        // Must run after hintView and rootView are assigned, because initViewColors uses both.
        initViewColors();
        addView(rootView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void updateData(ArrayList<PbNews> newsList) {
        refreshNewsList(newsList);
    }

    public void notifyDataSetChanged() {
        // Null check lets callers notify before the adapter is set up without an exception.
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    public void initViewColors() {
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        hintView.setTextColor(PbThemeManager.getInstance().getNoDataColor());
    }

    /**
     * Replaces the default row click, but only until the next refreshNewsList rebinds
     * openNewsDetail.
     */
    public void setOnClick(AdapterView.OnItemClickListener onItemClickListener) {
        newsListView.setOnItemClickListener(onItemClickListener);
    }
}
