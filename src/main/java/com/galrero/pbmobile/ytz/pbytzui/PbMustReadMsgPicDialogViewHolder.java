/*
 * Builds the view for a picture pop-up: it inflates the layout, wires the image and close-icon
 * click listeners and shows the supplied bitmap. getTotalHeight fits the bitmap inside the screen
 * minus the margins and a close-button band, then returns the height the window needs. It also
 * records in leftMargin the horizontal inset that centres the image, which reLayout then applies.
 * The nested adapter renders expandable title and content rows; tapping a row flips its flag,
 * recomputes the height with the last stored margins and reports it through
 * PbOnWindowChangeCallback.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbMustReadMsgPicDialogViewHolder {
    public final Context context;
    public View mRootView;
    public ImageView popImage;
    public PbTextView mBtnCancel;
    public PbTextView mBtnConfirm;
    public ImageView cancelIcon;

    public PbOnWindowChangeCallback callback;

    public Bitmap bitmap;

    /**
     * Set by getTotalHeight and 0 until then; it is half the spare width left beside the fitted
     * image.
     */
    public int leftMargin = 0;

    /**
     * These dp defaults are what row clicks use if getTotalHeight has not been called yet; each
     * call overwrites both.
     */
    public int outTopHeight = 100;// 上下两边距离最近的一条线之间的距离

    public int outLeftDistance = 28;// 左右两边距离最近的一条线之间的距离

    public PbMustReadMsgPicDialogViewHolder(Context context, Bitmap bitmap, View.OnClickListener onClickListener,View.OnClickListener onImageClickListener,PbOnWindowChangeCallback callback) {
        super();
        this.context = context;
        // Main Layout
        mRootView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_pic_dialog, null, false);

        popImage = (ImageView)mRootView.findViewById(R.id.lv_pop_imageview);
        popImage.setOnClickListener(onImageClickListener);
        cancelIcon = (ImageView)mRootView.findViewById(R.id.iv_cancel);
        cancelIcon.setOnClickListener(onClickListener);

        this.callback = callback;

        // Without a bitmap the image stays empty, and getTotalHeight counts only the close-button
        // band.
        if (bitmap != null) {
            popImage.setImageBitmap(bitmap);
            this.bitmap = bitmap;
        }
    }

    /**
     * Returns, in px, the close-button band plus the fitted image height, or 0 when there is no
     * context. The dp margins are stored in the fields before conversion so that row clicks reuse
     * them.
     */
    public int getTotalHeight(int topHeight,int outLeftDistance) {
        if (context == null) {
            return 0;
        }
        outTopHeight = topHeight;
        this.outLeftDistance = outLeftDistance;
        // 获取屏幕尺寸
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthpixels = dm.widthPixels;
        int heightpixels = dm.heightPixels;
        // 取消按钮的高度
        int cancelHeight = PbViewTools.dip2px(context, 40);

        // This local px value shadows the field, which keeps the dp value for later calls.
        int outTopHeight = PbViewTools.dip2px(context, topHeight);

        // The image area is the screen width minus both side margins, and the screen height minus
        // the button band and the top and bottom margins.
        int imageviewWidth = widthpixels - PbViewTools.dip2px(context, outLeftDistance * 2);
        int imageviewHeight = heightpixels - cancelHeight - outTopHeight * 2;

        int totalHeight = 0;

        float desWidth = 0;

        float desHeigth = 0;


        totalHeight += cancelHeight;

        if(bitmap != null){
            desHeigth = bitmap.getScaledHeight(dm);
            desWidth = bitmap.getScaledWidth(dm);

            float mRate = 0;

            if(desWidth > 0){
                mRate = desHeigth/desWidth;
            }

            // Tall images (ratio >= 1) are fitted to height first and then to width, and wide
            // images the other way round, so the aspect ratio is kept and both limits hold.
            // Example: a scaled 600x1500 image with room for 912x1200 has ratio 2.5; its height is
            // capped to 1200, which gives width 480. That width fits, so 1200 is added to the
            // total and leftMargin becomes (912-480)/2 = 216.
            if(mRate >= 1){

                if(desHeigth >= imageviewHeight){
                    desHeigth = imageviewHeight;

                    desWidth = desHeigth/mRate;
                }

                if(desWidth > imageviewWidth){
                    desWidth = imageviewWidth;

                    desHeigth = desWidth * mRate;
                }

            }else{
                if(desWidth >= imageviewWidth){
                    desWidth = imageviewWidth;

                    desHeigth = desWidth * mRate;
                }

                if(desHeigth > imageviewHeight){
                    desHeigth = imageviewHeight;

                    desWidth = desHeigth/mRate;
                }

            }

            // The compound assignment truncates the float height to an int.
            totalHeight  += desHeigth;
        }


        // With no bitmap, desWidth is 0, so the margin is half of the full image area width.
        leftMargin = (imageviewWidth - (int)(desWidth))/2;

        return totalHeight;
    }

    /**
     * Applies the same margin on both sides of the image; the cast requires popImage to sit in a
     * RelativeLayout.
     */
    public void reLayout(int leftMargin) {

        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) popImage.getLayoutParams();

        mParams.leftMargin = leftMargin;
        mParams.rightMargin = leftMargin;

        popImage.setLayoutParams(mParams);

    }

    public class PbMustReadMsgAdapter extends BaseAdapter {
        public Context context;
        public List<PbNotificationBean> notifications;
        public boolean[] expanded;

        /**
         * The first row starts expanded and the rest collapsed; for a null or empty list, expanded
         * stays null.
         */
        public PbMustReadMsgAdapter(Context context, List<PbNotificationBean> notifications) {
            this.context = context;
            this.notifications = notifications;
            if (notifications != null && !notifications.isEmpty()) {
                expanded = new boolean[notifications.size()];
                expanded[0] = true;
                for (int i = 1; i < notifications.size(); i++) {
                    expanded[i] = false;
                }
            }
        }

        @Override
        public PbNotificationBean getItem(int i) {
            return notifications.get(i);
        }

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // A row is inflated and its child views cached in the tag only when no recycled view
            // is supplied.
            if (convertView == null) {
                synchronized (this) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_listview_item,null);
                    viewHolder = new ViewHolder();
                    viewHolder.title = (TextView) convertView.findViewById(R.id.ptv_title);
                    viewHolder.upArrow = convertView.findViewById(R.id.iv_uparrow);
                    viewHolder.downArrow = convertView.findViewById(R.id.iv_downarrow);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.ptv_content);
                    viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PbNotificationBean item = notifications.get(position);

            if (!TextUtils.isEmpty(item.title)) {
                viewHolder.title.setText(item.title);
            } else {
                viewHolder.title.setText("");
            }

            if (!TextUtils.isEmpty(item.content)) {
                viewHolder.content.setText(item.content);
            } else {
                viewHolder.content.setText("");
            }

            // 根据展开和收起的标示控制显示
            if (expanded[position]) {
                viewHolder.upArrow.setVisibility(View.VISIBLE);
                viewHolder.downArrow.setVisibility(View.GONE);
                viewHolder.content.setVisibility(View.VISIBLE);
            } else {
                viewHolder.upArrow.setVisibility(View.GONE);
                viewHolder.downArrow.setVisibility(View.VISIBLE);
                viewHolder.content.setVisibility(View.GONE);
            }
            // 最后一行不显示分隔线
            if(position == getCount() - 1){
                viewHolder.bottomLine.setVisibility(View.GONE);
            }else{
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
            // With a single row, the title and arrows are hidden and no click listener is set, so
            // the row stays expanded with its content showing.
            if (getCount() == 1) {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.upArrow.setVisibility(View.GONE);
                viewHolder.downArrow.setVisibility(View.GONE);
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In this class the recomputed height depends only on the bitmap and the
                        // screen, not on which rows are expanded.
                        expanded[position] = !expanded[position];
                        notifyDataSetChanged();
                        int height = getTotalHeight(outTopHeight,outLeftDistance);
                        if(callback != null){
                            callback.adjustWindowHeight(height);
                        }
                    }
                });
            }
            return convertView;
        }
    }
    public class ViewHolder {
        public TextView title;
        public View upArrow;
        public View downArrow;
        public TextView content;
        public View bottomLine;
    }

    /**
     * Lets the dialog owner resize its window to the px height passed on each row toggle.
     */
    public interface PbOnWindowChangeCallback{
        void adjustWindowHeight(int height);
    }
}
