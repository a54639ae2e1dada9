/*
 * Adapts a list of title strings for a horizontal list, with one auto-scaling text view per title;
 * the selected title is underlined by a drawable and given a different colour. Item widths depend
 * on the total text width of all titles: if that total fits within the screen width, each item
 * gets the screen width divided by the number of titles, and otherwise each item is its own text
 * width plus ITEM_SPACING. The total is measured once and cached in totalWidth. setSeclection and
 * setTitles only change state, which takes effect on the next getView pass.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * 标题排行榜的水平滚动的适配器
 *
 */
public class PbHLVAdapter extends BaseAdapter {

    /**
     * item之间的间距
     */
    public static int ITEM_SPACING = 72;
    /**
     * 选中的下标
     */
    public int selectedIndex = 0;
    /**
     * 是容纳所有Item的屏幕总数的宽度
     */
    public int totalWidth = 0;
    public LayoutInflater inflater;
    public Context context;
    /**
     * 选中颜色
     */
    public Drawable selectedDrawable;
    /**
     * 屏幕的大小
     */
    public DisplayMetrics screenMetrics;
    public List<String> titles;
    /**
     * 显示的条目个数
     */
    public int visibleCount;

    /**
     * @param context      上下文
     * @param titles       标题集合
     * @param horizontalLV 水平滚动的listView
     * @param visibleCount 显示的条目的个数
     */
    public PbHLVAdapter( Context context, List<String> titles, PbHorizontalListView horizontalLV, int visibleCount) {

        // titles must not be null here, because its size clamps visibleCount; for example, a
        // request for 8 visible items with 5 titles keeps 5.
        this.titles = titles;
        this.context = context;
        this.screenMetrics = getScreenSize(this.context);
        /**
         * 防止出现此类形式：VisibleCount > titles.size()
         */
        this.visibleCount = visibleCount > titles.size() ? titles.size() : visibleCount;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A single drawable instance serves as the underline, and its bounds are reset to the
        // selected title's width each time that row is bound.
        selectedDrawable = this.context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long);

    }

    /**
     * 获得屏幕分辨率
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getScreenSize( Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics come from the application context's resources, so widthPixels is the display
        // width those resources report.
        return context.getApplicationContext().getResources().getDisplayMetrics();
    }

    /**
     * 测量item的宽度，以为显示的item数目，分辨率大小，ITEM_SPACING来综合测量
     *
     * @param textView 需要显示的Textview
     * @param itemTxtWidth Item上Text的内容宽度
     * @return 返回int
     */
    public final int computeItemWidth( PbAutoScaleTextView textView, int itemTxtWidth) {
        // For example, on a 1080-pixel screen with 4 titles totalling 600 pixels, each item is
        // 1080 / 4 = 270; if the titles total 1500 pixels, a 150-pixel title gets 150 + 72 = 222.
        int itemWidth = (measureTotalWidth(textView) < screenMetrics.widthPixels) ? computeAverageWidth(getCount()) : ITEM_SPACING + itemTxtWidth;
        return itemWidth;
    }

    /**
     * 系统按visibleCount平均分配item的宽度
     *
     * @param visibleCount 显示的item的个数
     * @return int
     */
    public final int computeAverageWidth( int visibleCount) {
        // Integer division drops the remainder, so 1080 / 7 gives 154 and leaves a few pixels
        // unused.
        return screenMetrics.widthPixels / visibleCount;
    }

    /**
     * 测量容纳所有Item的屏幕总数的宽度
     *
     * @param textView 需要显示的Textview
     * @return int
     */
    public final int measureTotalWidth( PbAutoScaleTextView textView) {
        // Once the total is nonzero it is returned as is, and nothing in this class resets it, so
        // it stays tied to the titles and text size of the first measurement.
        if (totalWidth != 0) {
            return totalWidth;
        }
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        int count = getCount();
        // With a single title the loop is skipped and the total stays 0, so it is measured again
        // on each call and always counts as fitting; for three titles 100, 120 and 80 pixels wide,
        // the total is 300 + 2 * 72 = 444.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                String item = getItem(i);
                int width = (int) paint.measureText(item);
                totalWidth += width;
            }
            totalWidth += (count - 1) * ITEM_SPACING;
        }
        return totalWidth;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public String getItem( int position) {
        // Positions at or past the end give null instead of throwing.
        return ((titles != null) && (position < getCount())) ? titles.get(position) : null;
    }

    @Override
    public long getItemId( int position) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each row holds one text view, cached in a tagged ViewHolder and reused when the row is
        // recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pb_hq_t_view_hlv_item, null);
            /** 标题 */
            holder.setTextView((PbAutoScaleTextView) convertView.findViewById(R.id.hlv_tv));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        /** 适配 */
        Paint paint = new Paint();
        paint.setTextSize(holder.getTextView().getTextSize());
        // This row's own text width, measured at the view's current text size, is the width used
        // when titles overflow the screen and also the width of the underline.
        int titlesWidth = (int) paint.measureText(titles.get(position));

        holder.getTextView().getLayoutParams().width = computeItemWidth(holder.getTextView(), titlesWidth);
        holder.getTextView().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        holder.getTextView().setText(titles.get(position));

        // The selected row gets the underline and colour c_1_1, and every other row has its
        // drawable cleared, so a recycled row never keeps a stale underline.
        if (position == selectedIndex) {
            /** 选中 */
            selectedDrawable.setBounds(0, 0, titlesWidth, selectedDrawable.getMinimumHeight());
            holder.getTextView().setCompoundDrawables(null, null, null, selectedDrawable);
            holder.getTextView().setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            holder.getTextView().setCompoundDrawables(null, null, null, null);
            holder.getTextView().setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        return convertView;
    }

    /**
     * 提供外部的选定item的方法
     *
     * @param currentPos
     */
    public void setSeclection( int currentPos) {
        // This only stores the index; the underline moves once the list rebinds its rows.
        this.selectedIndex = currentPos;
    }

    /**
     * 根据外部传进来的标题集合
     *
     * @param titles
     */
    public void setTitles( List<String> titles) {
        // A null or empty list is ignored and the previous titles are kept.
        if ((titles != null) && (!titles.isEmpty())) {
            this.titles = titles;
        }
    }

    /**
     * 采用ViewHolder模式，得到最终仅仅用一个Textview作为标题的控件
     */
    public static class ViewHolder {
        public PbAutoScaleTextView textView;

        private ViewHolder() {
        }

        public PbAutoScaleTextView getTextView() {
            return textView;
        }

        public PbAutoScaleTextView setTextView( PbAutoScaleTextView textView) {
            this.textView = textView;
            return textView;
        }
    }
}
