/*
 * Backs a list view with the PbNews list it is given, holding it by reference so that getCount and
 * getView always read its current contents.
 */
package com.galrero.pbmobile.stockdetail.common.news;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 资讯列表: one title row per news item of the shared list.
 */
public class PbNewsReportAdapter extends BaseAdapter {
    public Context mContext;
    public ArrayList<PbNews> mNewsList;

    public PbNewsReportAdapter(Context context, ArrayList<PbNews> newsList) {
        mContext = context;
        mNewsList = newsList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getItem or getView for a row.
        return mNewsList == null ? 0 : mNewsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; padding, size and colour are set
        // again each time so a reused row matches a new one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int pad = PbViewTools.dip2px(mContext, 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setText(mNewsList.get(position).Title);
        tv.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        return tv;
    }
}
