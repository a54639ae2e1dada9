/*
 * Shows a tick-by-tick trade list in which each PbCJListData row supplies a time, price, volume,
 * position change and a buy or sell mark. The integer time is split into zero-padded two-digit
 * parts joined by colons. The direction text picks the down, up or equal theme colour for both the
 * mark and the volume. The mgoneqhxhcc flag is set by the constructor and changed by showZengCang
 * or linearXhqh; when it is true the position column is hidden on the next bind. setDatas only
 * swaps the backing list, so the list view needs the usual data-changed notification before it
 * redraws.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 股票价格明细列表的适配器
 *
 */
public class PbGgMxListViewAdapter extends BaseAdapter {

    public ArrayList<PbCJListData> mDatas;
    public Context mContext;
    /**
     * When this is true the position-change column is GONE; when it is false the column is shown
     * and filled in.
     */
    public boolean mgoneqhxhcc = false;

    public PbGgMxListViewAdapter( Context mContext, ArrayList<PbCJListData> datas, boolean linearShow) {
        super();
        this.mContext = mContext;
        this.mDatas = datas;
        mgoneqhxhcc = linearShow;

    }

    @Override
    public int getCount() {

        // mDatas must not be null, because getCount and getView read it directly.
        return this.mDatas.size();
    }

    public ArrayList<PbCJListData> getDatas() {
        return mDatas;
    }

    @Override
    public Object getItem( int position) {

        return this.mDatas.get(position);
    }

    @Override
    public long getItemId( int position) {

        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated once and its five text views are cached in a tagged ViewHolder;
        // recycled rows take that holder back.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_gg_mx_listview_item, null);
                /** 时间 */
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_qh_cj_time);
                /** 现价 */
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_qh_cj_price);
                /** 现手 */
                holder.volumeView = (TextView) convertView.findViewById(R.id.tv_qh_xs);
                /** 增加仓 */
                holder.positionView = (TextView) convertView.findViewById(R.id.tv_qh_zc);
                /** 开平（买卖标示） */
                holder.directionView = (TextView) convertView.findViewById(R.id.tv_qh_kp);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbCJListData item = this.mDatas.get(position);
        /** 转换时间 */
        int j = item.time / 10000;
        int k = item.time / 100 - (item.time / 10000) * 100;
        int l = item.time - (item.time / 100) * 100;
        String str = "";
        if (j < 10) {
            str += "0" + j + ":";
        } else {
            str += j + ":";
        }
        if (k < 10) {
            str += "0" + k + ":";
        } else {
            str += k + ":";
        }
        if (l < 10) {
            str += "0" + l;
        } else {
            str += l;
        }
        holder.timeView.setText(String.valueOf(str));
        // The price text and its colour come ready-made in the item, and the adapter applies no
        // theme rule of its own to them.
        holder.priceView.setText(String.valueOf(item.now));
        holder.priceView.setTextColor(item.color);
        holder.volumeView.setText(String.valueOf(item.xianshou));
        holder.directionView.setText(item.kaiping);
        // kaiping must not be null because equals is called on it; any text other than the two
        // marks keeps its own text and gets the equal colour.
        if (item.kaiping.equals("卖")) {
            holder.directionView.setText("卖");
            holder.directionView.setTextColor(PbThemeManager.getInstance().getDownColor());
            holder.volumeView.setTextColor(PbThemeManager.getInstance().getDownColor());
        } else if (item.kaiping.equals("买")) {
            holder.directionView.setText("买");
            holder.directionView.setTextColor(PbThemeManager.getInstance().getUpColor());
            holder.volumeView.setTextColor(PbThemeManager.getInstance().getUpColor());
        } else {
            holder.directionView.setTextColor(PbThemeManager.getInstance().getEqualColor());
            holder.volumeView.setTextColor(PbThemeManager.getInstance().getEqualColor());
        }
        // Visibility is set on every bind, so a recycled row follows the current flag rather than
        // the one in force when it was built.
        if (mgoneqhxhcc) {
            holder.positionView.setVisibility(View.GONE);
        } else {
            holder.positionView.setVisibility(View.VISIBLE);
            holder.positionView.setText(String.valueOf(item.zengcang));
        }
        /** 皮肤设置 */
        holder.timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public static class ViewHolder {
        /** 时间 */
        public TextView timeView;
        /** 现价 */
        public TextView priceView;
        /** 现手 */
        public TextView volumeView;
        /** 增加仓 */
        public TextView positionView;
        /** 开平（买卖标示） */
        public TextView directionView;

    }

    public void setDatas( ArrayList<PbCJListData> datas) {

        this.mDatas = datas;
    }

    /**
     * showZengCang(true) clears the hide flag, and showZengCang(false) sets it; the change shows
     * only after the list rebinds.
     */
    public void showZengCang( boolean show) {

        mgoneqhxhcc = !show;
    }

    public void linearXhqh() {

        // This has the same effect as showZengCang(false).
        mgoneqhxhcc = true;
    }

}
