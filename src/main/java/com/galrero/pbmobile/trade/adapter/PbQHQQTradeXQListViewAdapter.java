/*
 * Binds a list of PbOption records to list view rows, inflating one row layout per item and
 * reusing rows through a ViewHolder stored as the row's tag. getView copies each item's fields
 * into the row's text and image views and colours the floating profit by its numeric value. It
 * highlights the remaining-days text when days fall within 0 to 7, and hides or shows the bao
 * views depending on two flags of the item. A tap on a row's status image is passed, with the row
 * position, to the listener registered through setOnXingQuanButtonClickListener.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbQHQQTradeXQListViewAdapter extends BaseAdapter{
    public Context mContext;
    /**
     * Backing list shared with the caller; getCount and getView index it directly, so it has to be
     * non-null.
     */
    public ArrayList<PbOption> mDatas;

    /**
     * Starts at -1; in this class only its getter and setter touch it.
     */
    public int checkedIndex = -1;

    /**
     * Receives status image taps; it stays null until a non-null listener is registered.
     */
    public onXingQuannButtonClickListener clickListener;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up on the next
     * redraw.
     */
    public PbQHQQTradeXQListViewAdapter(Context mContext, ArrayList<PbOption> arr) {
        this.mContext = mContext;
        this.mDatas = arr;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    // 必须实现的方法
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the record, when the list
        // is reordered.
        return position;
    }

    // 每个子项被显示都是通过这个方法，convertView是从上到下剩余的子项试图的句柄，后面项不够后面项使用
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PbQHQQTradeXQListViewAdapter.ViewHolder viewHolder;
        // 如果没有被使用的试图够，就初始化试图的句柄
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.pb_trade_qhqq_xingquan_listview_item, null);
                viewHolder.positionName = (TextView) convertView.findViewById(R.id.tv_position_name_part1);
                viewHolder.position = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.rightsImage = (ImageView) convertView.findViewById(R.id.iv_xingquan_quanli);
                viewHolder.canUse = (TextView) convertView.findViewById(R.id.tv_canuse);
                viewHolder.average = (TextView) convertView.findViewById(R.id.tv_average);
                viewHolder.nowPrice = (TextView) convertView.findViewById(R.id.tv_nowprice);
                viewHolder.floatingProfit = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
                viewHolder.qiImage = (ImageView) convertView.findViewById(R.id.image_position_qi);
                viewHolder.dueDate = (TextView) convertView.findViewById(R.id.tv_position_date);
                viewHolder.lastDays = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
                viewHolder.baoImage = (ImageView) convertView.findViewById(R.id.image_position_bao);
                viewHolder.baoText = (TextView) convertView.findViewById(R.id.tv_position_bao);
                viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.iv_xingquan_zhuangtai);
                viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                // Storing the holder as the tag lets the else branch recover the same child views
                // when the list view recycles this row.
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (PbQHQQTradeXQListViewAdapter.ViewHolder) convertView.getTag();
        }

        PbOption item = mDatas.get(position);
        viewHolder.rightsImage.setImageResource(item.getImage_one());
        String str = item.getMname().toString();

        ArrayList<String> arrayList = new ArrayList<>();
        // The helper fills arrayList and returns true when it could split the name, and only then
        // are elements 0 and 1 read, putting the two parts on separate lines.
        if(PbDataTools.separateStringByGouGuorCP(str, arrayList)) {
            str = arrayList.get(0)+"\n"+arrayList.get(1);
            viewHolder.positionName.setText(str);
        }
        else {
            viewHolder.positionName.setText(str);
        }

        viewHolder.position.setText(item.getMchicang());
        viewHolder.canUse.setText(item.getMcangcha());
        viewHolder.average.setText(item.getAverateprice());
        viewHolder.nowPrice.setText(item.getMlatestprice());
        viewHolder.floatingProfit.setText(item.getFudongyk());

        // The profit text is parsed to a number, and PbViewTools picks the text colour from that
        // value, so the colour always matches the text shown.
        int color = PbViewTools.getFDYKColor(PbSTD.StringToValue(item.getFudongyk().toString()));
        viewHolder.floatingProfit.setTextColor(color);
        viewHolder.qiImage.setBackgroundResource(item.getImage_two());
        viewHolder.dueDate.setText(item.getmDueTime());

        int days = item.getDays();
        // Example: days 0, 3 or 7 get colour c_1_2, while days 8 or -1 get c_1_1.
        if (days <= 7 && days >= 0) {
            viewHolder.lastDays.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        } else {
            viewHolder.lastDays.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }

        viewHolder.lastDays.setText(item.getMoldtime());

        // If either flag is set, both bao views are hidden, otherwise both are shown and refilled.
        // Each branch sets visibility explicitly because a recycled row may carry the other state.
        if(item.getMMBZ() ||item.getBDBZ()) {
            viewHolder.baoImage.setVisibility(View.GONE);
            viewHolder.baoText.setVisibility(View.GONE);
        }
        else {
            viewHolder.baoImage.setVisibility(View.VISIBLE);
            viewHolder.baoText.setVisibility(View.VISIBLE);
            viewHolder.baoImage.setBackgroundResource(item.getImage_three());
            viewHolder.baoText.setText(item.getBaoZJ());
        }

        // A fresh listener is attached on every bind, so a recycled row reports the position it
        // shows now rather than the one it was first built for.
        viewHolder.statusImage.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                clickListener.onClickXingQuan(position);
            }
        });

        // Theme colours are reapplied on every bind, so each redraw picks up the colours
        // PbThemeManager returns at that moment.
        viewHolder.positionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.position.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        viewHolder.canUse.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.average.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        viewHolder.nowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.dueDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        viewHolder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    /**
     * Caches one row's child views so that findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        public TextView positionName;
        public TextView position;
        public TextView canUse;
        public TextView average;
        public TextView nowPrice;
        public TextView floatingProfit;
        public TextView dueDate;
        public TextView lastDays;
        public TextView baoText;
        public ImageView rightsImage;
        public ImageView qiImage;
        public ImageView baoImage;
        public ImageView statusImage;
        public View bottomLine;
    }

    public List<PbOption> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the list reference without notifying the list view; notifyDataSetChanged is needed
     * afterwards for rows to redraw.
     */
    public void setDatas(ArrayList<PbOption> mDatas) {
        this.mDatas = mDatas;
    }

    public interface onXingQuannButtonClickListener {
        public void onClickXingQuan(int index);
    }

    /**
     * A null argument is ignored, so once a listener is set this method cannot clear it.
     */
    public void setOnXingQuanButtonClickListener(onXingQuannButtonClickListener listener) {
        if(listener != null){
            clickListener = listener;
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }
}
