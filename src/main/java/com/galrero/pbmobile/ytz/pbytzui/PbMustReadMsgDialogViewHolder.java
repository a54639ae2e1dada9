/*
 * Builds a "must read" message dialog body: a ListView of notification titles whose content can be
 * expanded or collapsed, plus one confirm button. The adapter keeps an expanded flag for each row,
 * and only the first row starts expanded. Tapping a row flips its flag and refreshes the list. It
 * then recomputes the full dialog height with getTotalHeight and reports it through
 * PbOnWindowChangeCallback, so the window can be resized.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbMustReadMsgDialogViewHolder {

	public final Context context;
	public View mRootView;
	public ListView listView;
	public PbTextView mBtnConfirm;

	public PbMustReadMsgAdapter adapter;
	public PbOnWindowChangeCallback callback;

	public interface PbOnWindowChangeCallback {
		void adjustWindowHeight(int totalHeight);
	}

	public PbMustReadMsgDialogViewHolder(Context context,
			List<PbNotificationBean> notifications,
			View.OnClickListener confirmButtonClickListener,
			PbOnWindowChangeCallback callback) {
		this.context = context;
		mRootView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_dialog, null, false);
		// The root view gets a rounded-rect background built from the "c_7_1" theme color keys
		// through PbThemeManager.
		mRootView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1", "c_7_1"));
		listView = mRootView.findViewById(R.id.lv_pop_msgs);
		mBtnConfirm = mRootView.findViewById(R.id.pb_dialog_btn_pos);
		mBtnConfirm.setOnClickListener(confirmButtonClickListener);
		this.callback = callback;
		adapter = new PbMustReadMsgAdapter(context, notifications);
		listView.setAdapter(adapter);
	}

	/**
	 * Inner class, so row clicks can reach the outer getTotalHeight and callback.
	 */
	public class PbMustReadMsgAdapter extends BaseAdapter {

		/** 上下文对象 */
		public Context context;
		/** 消息列表 */
		public List<PbNotificationBean> notifications;
		/** 标识点击按钮时是否展开下方信息内容 */
		public boolean[] expandedStates;

		public PbMustReadMsgAdapter(Context context, List<PbNotificationBean> notifications) {
			this.context = context;
			this.notifications = notifications;
			// For a null or empty list, expandedStates stays null. getCount and getView assume a
			// non-null list.
			if (notifications != null && !notifications.isEmpty()) {
				expandedStates = new boolean[notifications.size()];
				expandedStates[0] = true;// 第一条消息展开其内容
				for (int i = 1; i < notifications.size(); i++) {
					expandedStates[i] = false;
				}
			}
		}

		@Override
		public PbNotificationBean getItem(int position) {
			return notifications.get(position);
		}

		@Override
		public int getCount() {
			return notifications.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				// On a cache miss, the row is inflated once and its child views are stored in the
				// tag. Recycled rows reuse the stored ViewHolder.
				synchronized (this) {
					convertView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_listview_item, null);
					holder = new ViewHolder();
					holder.title = convertView.findViewById(R.id.ptv_title);
					holder.upArrow = convertView.findViewById(R.id.iv_uparrow);
					holder.downArrow = convertView.findViewById(R.id.iv_downarrow);
					holder.content = convertView.findViewById(R.id.ptv_content);
					holder.bottomLine = convertView.findViewById(R.id.line_bottom);
					convertView.setTag(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PbNotificationBean bean = notifications.get(position);

			// Empty titles and content are written as "" so a recycled row never shows text from
			// an earlier message.
			if (!TextUtils.isEmpty(bean.title)) {
				holder.title.setText(bean.title);
			} else {
				holder.title.setText("");
			}

			if (!TextUtils.isEmpty(bean.content)) {
				holder.content.setText(bean.content);
			} else {
				holder.content.setText("");
			}

			// An expanded row shows the up arrow and the content. A collapsed row shows the down
			// arrow and hides the content.
			if (expandedStates[position]) {
				holder.upArrow.setVisibility(View.VISIBLE);
				holder.downArrow.setVisibility(View.GONE);
				holder.content.setVisibility(View.VISIBLE);
			} else {
				holder.upArrow.setVisibility(View.GONE);
				holder.downArrow.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.GONE);
			}

			if (position == getCount() - 1) {
				// 为最后一行item保持，不显示下方分割线
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}

			// 当列表开始仅包含一条消息时就不再显示item的展开收起功能
			if (getCount() == 1) {
				holder.upArrow.setVisibility(View.GONE);
				holder.downArrow.setVisibility(View.GONE);
			} else {
				// The position is captured per call. Since getView runs again on each refresh,
				// recycled rows get a listener for their new position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						expandedStates[position] = !expandedStates[position];
						notifyDataSetChanged();

						// Measured after the flag flip, so the height already reflects the toggled
						// row.
						int totalHeight = getTotalHeight();
						if (null != callback) callback.adjustWindowHeight(totalHeight);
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
	 * The height is 60dp for the title bar, plus 48dp for the button, plus the measured height of
	 * each row. For example, at a density of 2 on a 1080px-wide screen, the fixed part is 120 + 96
	 * = 216px, and rows are measured at widths up to 1080 - 112 = 968px.
	 */
	public int getTotalHeight() {
		if (context == null || listView == null || adapter == null) return 0;
		final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		int totalHeight = 0;
		// 添加标题栏高度
		totalHeight += PbViewTools.dip2px(context, 60.0f);
		// 添加按钮高度
		totalHeight += PbViewTools.dip2px(context, 48.0f);

		// listView item的总高度 Listview item高度根据数据长度变化而变化，外层窗口高度也时刻变化
		int listViewHeight = 0;
		int viewWidth = screenWidth - PbViewTools.dip2px(context, 56.0f);
		int view_width_spec = View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes getView inflate a new row each time, so measuring never
			// touches the rows on screen. Expanded rows measure taller because their content is
			// visible.
			View listViewItem = adapter.getView(i, null, listView);
			// 计算item宽高
			listViewItem.measure(view_width_spec, 0);
			listViewHeight += listViewItem.getMeasuredHeight();
		}
		totalHeight += listViewHeight;

		return totalHeight;
	}

}
