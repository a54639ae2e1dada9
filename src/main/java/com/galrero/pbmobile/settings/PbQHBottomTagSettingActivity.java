/*
 * Lets the user reorder the trade bottom tags by dragging rows in a PbDragSortListView.
 * initDragList loads the tag strings from PbTradeBottomTagUtils into DragAdapter, which holds that
 * same list and changes it in place. Each drop removes the row, reinserts it at its new place and
 * marks the order as changed. When the screen finishes, a changed order is written back through
 * PbTradeBottomTagUtils.saveRelocated and the pb_setting_qh_trade_bottom_drag_action broadcast is
 * sent; an unchanged order saves nothing.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbQHBottomTagSettingActivity extends PbBaseActivity implements View.OnClickListener{

	public ImageView backButton;// 后退按钮
	public TextView titleView;// 标题

	public PbDragSortListView dragListView;
	public DragAdapter adapter;

	/**
	 * True means the order has changed and still needs saving; it is set by a real drop and
	 * checked in finish.
	 */
	public boolean isSaved = false;

	public PbDragSortListView.DropListener dropListener =
			new PbDragSortListView.DropListener() {
				@Override
				public void drop(int from, int to) {
					// A drop onto the same row is ignored, so it neither changes the list nor
					// marks it as changed. For example, items [A, B, C] dragged from 0 to 2 take
					// A, removing it gives [B, C], and inserting at 2 gives [B, C, A].
					if (from != to) {

						// save
						String item = (String) adapter.getItem(from);

						//del
						adapter.remove(from);

						//insert
						adapter.insert(item, to);

						isSaved = true;
					}
				}
			};
	public PbDragSortListView.RemoveListener removeListener =
			new PbDragSortListView.RemoveListener() {
				@Override
				public void remove(int which) {
					adapter.remove(which);
				}
			};

	@Override
	public void finish() {
		// Saving happens in finish, so any caller of finish, such as the title back button, stores
		// the new order.
		if (isSaved) {
			saveTagOrder();
		}
		super.finish();
	}

	public final void initData() {
		// Reset before the list is built, so a fresh screen starts with nothing to save.
		isSaved = false;
		initDragList();
	}

	/**
	 * 功能：init View
	 * 
	 */
	public final void initView() {

		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setText(R.string.IDS_trade_bottom_line);
		titleView.setVisibility(View.VISIBLE);

	}

	public final void initViewColors(){

		// 公用
		
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_qh_trade_bottom_tag_choose, "c_4_2");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_bottom_tag_title, "c_2_1");
		
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

	}
	
	/**
	 * 功能：点击事件响应
	 */
	@Override
	public void onClick(View v) {
		int resId = v.getId();// 获取控件的ID

		if (resId == R.id.img_public_head_left_back) {// 标题栏返回按钮
			finish();
		}
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		
		setContentView(R.layout.pb_trade_qh_bottom_tag_activity);
		initView();

		// initData runs after setContentView and initView because initDragList looks up dslvList
		// in the inflated layout.
		initData();

		initViewColors();
	}

	public final void initDragList() {
		dragListView  = (PbDragSortListView) findViewById(R.id.dslvList);

		dragListView.setDropListener(dropListener);

		// The adapter keeps the list returned by getBottomStrings and reorders it in place, and
		// saveTagOrder later passes that same list back.
		adapter = new DragAdapter(this, PbTradeBottomTagUtils.getBottomStrings());
		dragListView.setAdapter(adapter);

		//支持拖拽
		dragListView.setDragEnabled(true);
		dragListView.setClickable(false);
	}

	/**
	 * save tag order
	 */
	public final void saveTagOrder() {
		// Skipped when the list was never built, so then nothing is saved or broadcast.
		if(adapter != null){
			PbTradeBottomTagUtils.saveRelocated(adapter.getAllItems());
			// The broadcast is sent only after the new order has been stored.
			PbBroadcast.getInstance().send(PbQHBottomTagSettingActivity.this, "pb_setting_qh_trade_bottom_drag_action");
		}

	}

	public class DragAdapter extends BaseAdapter {
		public Context context;
		public ArrayList<String> items;

		public DragAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			this.items = items;
		}

		public List<String> getAllItems(){
			return items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are row positions, so a row's id changes when it is moved.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			String item = (String) getItem(position);

			// Rows are inflated once and then reused with their ViewHolder; the text and theme
			// color are set on every bind so a recycled row shows its current tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pb_qh_trade_bottom_tag_drag, null);
				holder.label = (TextView) convertView.findViewById(R.id.headEditActivity_text);

				holder.handle = (ImageView) convertView.findViewById(R.id.drag_handle);

				holder.divider = convertView.findViewById(R.id.line_down);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.label.setText(item);
			holder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

			return convertView;
		}

		public class ViewHolder {
			public TextView label;
			public ImageView handle;
			public View divider;
		}

		public void insert(String item, int where) {
			// Any exception from add, such as an index past the end, is caught and the list is
			// left unchanged, with no refresh.
			try {
				items.add(where, item);
				notifyDataSetChanged();
			}catch (Exception e)
			{

			}
		}

		public void remove(int index) {
			// Removes by index and refreshes the list; unlike insert, an out-of-range index throws
			// here.
			items.remove(index);
			notifyDataSetChanged();
		}
	}
}
