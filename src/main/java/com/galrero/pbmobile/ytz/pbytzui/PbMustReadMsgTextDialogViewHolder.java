/*
 * Builds the view for a text-notification pop-up: a themed rounded background, a title taken from
 * the last notification, a list of expandable notification rows, and one or two buttons. If that
 * last notification has a non-empty url, the buttons read "view details" and "got it"; otherwise
 * the confirm button reads "got it". getTotalHeight estimates the window height by inflating and
 * measuring every row at the available width. Row taps call it again and pass the result to
 * PbOnWindowChangeCallback. When there is exactly one notification, the adapter also changes the
 * visibility of the holder's own cancel button and dividers.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbMustReadMsgTextDialogViewHolder {
    public final Context context;
    public View mRootView;
    public PbTextView popTitle;
    public ListView msgList;
    public PbTextView mBtnCancel;
    public PbTextView mBtnConfirm;

    public View divider;

    public View dividerV;

    public PbOnWindowChangeCallback callback;
    public PbMustReadMsgAdapter adapter;

    /**
     * These dp defaults are what row clicks use if getTotalHeight has not been called yet; each
     * call overwrites both.
     */
    public int outTopHeight = 100;// 上下两边距离最近的一条线之间的距离

    public int outLeftDistance = 28;// 左右两边距离最近的一条线之间的距离
    /**
     * notifications must be non-null and non-empty, because the adapter is built from it and its
     * last element is read below.
     */
    public PbMustReadMsgTextDialogViewHolder(Context context, List<PbNotificationBean> notifications, View.OnClickListener onClickListener,View.OnClickListener onTxtClickListener,PbOnWindowChangeCallback callback) {
        super();
        this.context = context;
        // Main Layout
        mRootView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_text_dialog, null, false);
        mRootView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1","c_7_1"));
        // Head Layout (包括标题，取消按钮，确认按钮)
        popTitle = (PbTextView) mRootView.findViewById(R.id.tv_pop_title);
        // Content layout
        msgList = (ListView) mRootView.findViewById(R.id.lv_pop_msgs);
        mBtnConfirm = (PbTextView)mRootView.findViewById(R.id.tv_confirm);
        mBtnConfirm.setOnClickListener(onTxtClickListener);
        mBtnCancel = (PbTextView) mRootView.findViewById(R.id.tv_cancle);
        mBtnCancel.setOnClickListener(onClickListener);
        divider = mRootView.findViewById(R.id.divider);
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_5"));
        dividerV = mRootView.findViewById(R.id.divider_v);
        dividerV.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_5"));
        this.callback = callback;
        // The adapter must exist before getTotalHeight runs, since that method returns 0 while it
        // is null.
        adapter = new PbMustReadMsgAdapter(context, notifications);
        msgList.setAdapter(adapter);
        msgList.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));

        // The title and the button choice come from the last notification, which is also the only
        // one when the list has a single row.
        PbNotificationBean bean = notifications.get(notifications.size()-1);
        String url = bean.url;
        String content = bean.title;

        popTitle.setText(content);
        // Keeps the title to one line, cut with an ellipsis at the end.
        popTitle.setLines(1);
        popTitle.setMaxEms(1);
        popTitle.setEllipsize(TextUtils.TruncateAt.END);

        if (url !=null && !url.isEmpty()) {
            mBtnConfirm.setText("查看详情");
            mBtnCancel.setText("我知道了");
            mBtnConfirm.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        } else {
            mBtnConfirm.setText("我知道了");
            mBtnConfirm.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }
    /**
     * Sums, in px, a title band (dip2px of 60), a button band (dip2px of 48) and the measured
     * height of each row. The dp margins are stored first so that row clicks reuse them.
     */
    public int getTotalHeight(int topHeight,int outLeftDistance) {
        if (context == null || msgList == null || adapter == null) {
            return 0;
        }
        outTopHeight = topHeight;
        this.outLeftDistance = outLeftDistance;
        // 获取屏幕尺寸
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthpixels = dm.widthPixels;
        // 标题高度
        int titleHeight = PbViewTools.dip2px(context, 60);
        // 取消按钮的高度
        int cancelHeight = PbViewTools.dip2px(context, 48);

        int totalHeight = 0;
        totalHeight += titleHeight;
        totalHeight += cancelHeight;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row is inflated for each measurement, so the result follows the current
            // expanded flags rather than what is on screen; this also runs getView's single-row
            // side effects.
            View itemView = adapter.getView(i, null, msgList);
            // Width is capped at the screen width minus both side margins; for example, a 1080 px
            // screen with dip2px(56) = 168 leaves at most 912 px. A height spec of 0 is
            // UNSPECIFIED, so each row takes its full content height.
            itemView.measure(View.MeasureSpec.makeMeasureSpec(widthpixels - PbViewTools.dip2px(context, outLeftDistance * 2), View.MeasureSpec.AT_MOST ), 0);
            totalHeight += itemView.getMeasuredHeight();
        }
        return totalHeight;
    }
    /**
     * Cached child views of one row, kept in the row's tag; titleLayout is the title area that is
     * hidden when there is only one row.
     */
    public class ViewHolder {
        public TextView title;
        public View upArrow;
        public View downArrow;
        public TextView content;
        public View bottomLine;
        public PbRelativeLayout titleLayout;
    }
    public interface PbOnWindowChangeCallback{
        void adjustWindowHeight(int height);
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
            // Recycled rows reuse their tag; new rows also get the row background colour c_7_1.
            if (convertView == null) {
                synchronized (this) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_listview_item,null);
                    convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
                    viewHolder = new ViewHolder();
                    viewHolder.titleLayout = (PbRelativeLayout) convertView.findViewById(R.id.prlayout_title);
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
            // With a single row, the title area is hidden and no click listener is set, so the
            // content stays shown. With a url, the content is cut to three lines with an ellipsis;
            // without one, the holder's cancel button and both dividers are hidden, leaving only
            // the confirm button.
            if (getCount() == 1) {
                // 隐藏标题
                viewHolder.titleLayout.setVisibility(View.GONE);
                viewHolder.content.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
                PbNotificationBean itemBean = getItem(notifications.size() - 1);
                String url = itemBean.url;
                if (url != null && !url.isEmpty()) {
                    viewHolder.content.setLines(3);
                    viewHolder.content.setMaxEms(3);
                    viewHolder.content.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    // 只有一条并且没有跳转链接的逻辑需要在List想隐藏镶边
                    mBtnCancel.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    dividerV.setVisibility(View.GONE);
                }
            } else {
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                // A tap flips the row's flag, refreshes the list and reports a new height computed
                // with the margins last passed to getTotalHeight. The flip must come first because
                // getTotalHeight re-inflates rows from the flags.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
}
