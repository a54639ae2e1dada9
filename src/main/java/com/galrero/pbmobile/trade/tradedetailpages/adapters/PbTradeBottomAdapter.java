/*
 * Backs a horizontal strip of bottom tabs, each a BottomTag with a name and an int tag. Every
 * item's width is the screen width split evenly over columnCount. The item at selectedIndex shows
 * its marker icon in theme color c_1_1, and the others use c_1_6. One red spot can be shown at a
 * time, on the item whose tag matches redSpotTag. setSeclection posts its redraw to the main
 * thread through uiHandler.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbTradeBottomAdapter extends BaseAdapter {

    public List<PbTradeBottomTagUtils.BottomTag> bottomTags = null;
    public Context context;

    /**
     * 屏幕宽度
     */
    public DisplayMetrics displayMetrics;

    public int columnCount; // 横向排列个数

    public LayoutInflater inflater;


    /**
     * 保存选中状态
     */
    public int selectedIndex = 0;

    public PbTradeBottomAdapter(Context context, List<PbTradeBottomTagUtils.BottomTag> bottomTags, int columnCount)
    {
        this.bottomTags = bottomTags;
        this.context = context;
        this.displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // The column count is capped at the number of tags: asking for 5 columns with 3 tags gives
        // 3, so each tab takes a third of the screen. The tag list must be non-null here.
        this.columnCount = Math.min(columnCount, bottomTags.size() );
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return null == bottomTags ? 0 : bottomTags.size();
    }

    @Override
    public Object getItem(int position) {
        if (null == bottomTags || position >= getCount()) {
            return null;
        }
        return bottomTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated without a parent, and the width is set on the name view's own
            // params below.
            convertView = inflater.inflate(R.layout.pb_trade_bottom_view_hlv_item, null);
            holder.nameView = (PbAutoScaleTextView) convertView.findViewById(R.id.hlv_tv);
            holder.identicalIcon = (ImageView) convertView.findViewById(R.id.pb_trade_bottom_identical);
            holder.redSpotView = (ImageView) convertView.findViewById(R.id.hlv_red_spot);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // On a 1080-pixel-wide screen with 4 columns, each name view is 270 pixels wide.
        int itemWidth = displayMetrics.widthPixels * 1 / columnCount;
        holder.nameView.getLayoutParams().width = itemWidth;

        // 设置文字
        holder.nameView.setText(bottomTags.get(position).name);

        // 设置选中
        if (position == selectedIndex){
            holder.identicalIcon.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        } else {
            holder.identicalIcon.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        //设置小红点
        if (redSpotVisible && redSpotTag == bottomTags.get(position).tag)
        {
            // This branch runs only while redSpotVisible is set and this tab's tag equals
            // redSpotTag; every other tab hides the spot with GONE.
            holder.redSpotView.setImageResource(R.drawable.pb_red_spot);
            holder.redSpotView.setVisibility(View.VISIBLE);
        }
        else {
            holder.redSpotView.setVisibility(View.GONE);
        }
        
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        return convertView;
    }

    /**
     * Returns the tag value at a position, or 0 when there is no list or the position is past the
     * end.
     */
    public int getViewId(int position) {
        if (null == bottomTags || position >= getCount()) {
            return 0;
        }
        return bottomTags.get(position).tag;
    }

    /**
     * A linear search for the first tab with this tag. When none matches, 0 comes back, the same
     * as a match on the first tab.
     */
    public int getViewIdPositon(int viewId) {
        if (null == bottomTags || bottomTags.size() == 0) {
            return 0;
        }

        for (PbTradeBottomTagUtils.BottomTag tag : bottomTags) {
            if (tag.tag == viewId) {
                return bottomTags.indexOf(tag);
            }
        }

        return 0;
    }

    /**
     * The index is stored at once, but the redraw is posted to the main looper; the handler is
     * made on first use and then kept.
     */
    public void setSeclection(int position) {

        this.selectedIndex = position;
        // 在主线程刷新列表
        if(uiHandler == null){
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                PbTradeBottomAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * A null or empty list is ignored and the old tags stay; columnCount is not recomputed for the
     * new list.
     */
    public void setTitles(List<PbTradeBottomTagUtils.BottomTag> titles) {

        if (titles == null || titles.isEmpty()) {
            return;
        }
        else {
            this.bottomTags = titles;
            this.notifyDataSetChanged();
        }
    }

    public boolean redSpotVisible = false;
    public int redSpotTag = -1;
    /**
     * 在指定tag的位置展示一个小红点
     */
    public void showRedSpot(int pagerId, boolean isShown){
        // Only one spot is tracked: a new call replaces the previous tag, and passing false hides
        // the spot whatever pagerId is.
        redSpotVisible = isShown;
        redSpotTag = pagerId;
        PbLog.d("RED SPOT"," adapter to show red spot. tag:"+pagerId+" show flag:"+isShown);
        notifyDataSetChanged();
    }

    //---- UI update handler ----//
    public Handler uiHandler;

    public static class ViewHolder {
        public PbAutoScaleTextView nameView;
        public ImageView identicalIcon;

        public ImageView redSpotView;

        /**
         * The constructor is private, so only this adapter creates holders.
         */
        private ViewHolder() {}
    }
}
