/*
 * Shows the selected main-chart and sub-chart indicators in one drag-sortable list, each group
 * under a header row, and saves reorders and deletions through PbIndexManager. The list is rebuilt
 * from the manager on every resume. allIndexes holds the main header, the main items, the sub
 * header and then the sub items. The adapter's insertItem and removeItem keep mainIndexes and
 * subIndexes in step with that list. Drops and delete taps change the adapter first and then save
 * the affected section list. The back key and back button both finish with result code 200.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbIndicatorSettingActivity extends PbBaseActivity implements View.OnClickListener {
	public TextView titleView;
	public ImageView backButton;
	public View addButton;
	public IndicatorDragAdapter adapter;
	public PbDragSortListView listView;
	public ArrayList<PbIndexBean> mainIndexes;
	public ArrayList<PbIndexBean> subIndexes;
	/**
	 * Layout: position 0 is the main header, 1..mainCount-1 are main items, mainCount is the sub
	 * header, and the sub items follow.
	 */
	public ArrayList<PbIndexBean> allIndexes;


	public final void initView(){
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getText(R.string.IDS_Indicator_Setting));
		
		addButton = findViewById(R.id.rlayout_indicator_add);
		addButton.setOnClickListener(this);
	}
	public final void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_setting, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_indicator_setting_head, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_add, "c_4_15");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_add, "c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.main_indicator_add, "c_1_1");
	}
	 
	@Override
	public void onPreCreated() {
		super.onPreCreated();
		// The layout must be set before initView, because its findViewById lookups resolve against
		// it.
		this.setContentView(R.layout.pb_indicator_setting_activity);
		initView();
		initViewColors();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here makes the list show the manager's current selection each time the screen
		// returns, for example after the add screen opened from onClick.
		loadIndicators();
	}

	
	public final void loadIndicators(){
		mainIndexes = PbIndexManager.getInstance().getSelectedMainIndexs();
		subIndexes = PbIndexManager.getInstance().getSelectedSubIndex();
		allIndexes = new ArrayList<PbIndexBean>();
		
		// Header rows are marked with type -1 and carry the section title as their id; getView
		// hides their buttons and drag handle.
		PbIndexBean item = new PbIndexBean();
		item.setType(-1);
		item.setIndexId(getResources().getString(R.string.IDS_Indicator_Main));
		allIndexes.add(item);
		allIndexes.addAll(mainIndexes);
		item = new PbIndexBean();
		item.setType(-1);
		item.setIndexId(getResources().getString(R.string.IDS_Indicator_Sub));
		allIndexes.add(item);
		allIndexes.addAll(subIndexes);
		
		// mainCount is the position of the sub header. For example, 3 main and 2 sub indicators
		// give 7 rows, a sub header at 4 and sub items at 5 and 6.
		adapter = new IndicatorDragAdapter(this, allIndexes,mainIndexes.size()+1);
		listView = (PbDragSortListView) findViewById(R.id.dslv_indicator);
		listView.setAdapter(adapter);
		listView.setDragEnabled(true);
		listView.setClickable(false);
		listView.setDropListener(onDrop);
	}
	
	public PbDragSortListView.DropListener onDrop =
			new PbDragSortListView.DropListener()
	{
		
	    @Override
	    public void drop(int from, int to)
	    {
	    	if(from == to){
	    		return;
	    	}
	    	if(adapter == null){
	    		return;
	    	}
	    	// The item is read before removal, because removeItem shifts the later rows.
	    	PbIndexBean dragItem = (PbIndexBean)adapter.getItem(from);
	    	// The section comes from the drag start position, not from the bean, so header rows
	    	// (-1) fall through and are never moved.
	    	int type = adapter.getSectionType(from);
	    	if(type == 0){//主图
	    		if(to > 0 && to < adapter.getMainCount()){//主图移动到主图
	    			adapter.removeItem(from);
				adapter.insertItem(to, dragItem);
	    			PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndexes);
	    		}else if(to <= 0){//主图移动到非指标区域
				adapter.removeItem(from);
				adapter.insertItem(1, dragItem);
				PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndexes);
	    		}else{//主图移动到副图
				adapter.removeItem(from);
				adapter.insertItem(adapter.getMainCount() - 1, dragItem);
	    			PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndexes);
	    		}
	    	}else if(1 == type){//副图
	    		if(to > adapter.getMainCount()){//副图移动到副图
				adapter.removeItem(from);
	    			adapter.insertItem(to, dragItem);
	    			PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), subIndexes);
	    		}else{//副图移动到非指标区域
	    			adapter.removeItem(from);
				adapter.insertItem(adapter.getMainCount() + 1, dragItem);
	    			PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), subIndexes);
	    		}
	    	}
	    	
	    }
	}; 


	public class IndicatorDragAdapter extends BaseAdapter {
		public Context context;
		public ArrayList<PbIndexBean> items;
		public int mainCount;
		public final int offset = 0;

		public IndicatorDragAdapter(Context context, ArrayList<PbIndexBean> items,int mainCount) {
			super();
			this.context = context;
			this.items = items;
			this.mainCount = mainCount;
		}
		
		/**
		 * With mainCount 4 and 7 rows, position 2 gives 0, position 6 gives 1, and positions 0 and
		 * 4 (the headers) give -1, as does any out-of-range position.
		 */
		public int getSectionType(int position) {
		//主图区域
		if(position > 0 && position < adapter.mainCount){
			return 0;
		}else if(position > adapter.mainCount && position < adapter.getCount()){
			return 1;
		}
		return -1;
	}

		public int getMainCount(){
		return mainCount;
	}
		public int getMainIndexCount(){
			// Leaves out the main header row.
			return mainCount - 1;
	}
		public int getSubIndexCount(){
			// Total rows minus the main block and the sub header; for 7 rows and mainCount 4, this
			// gives 2.
			return getCount() - mainCount -1;
		}
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
	public long getItemId(int position) {
		return position;
	}

		@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			PbIndexBean item = (PbIndexBean) getItem(position);
			ViewHolder holder = null;
		if (convertView == null) {
				holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pb_indicator_setting_item, null);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_indicator_delete);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_indicator_name);
				holder.settingButton = (ImageView) convertView.findViewById(R.id.btn_indicator_setting);
				holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
				holder.divider = convertView.findViewById(R.id.line_zbsz);
			convertView.setTag(holder);
		}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.nameView.setText(PbIndexBean.getIndexNameByIndexId(item.getIndexId()));
			if(-1 == item.getType()){
				convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
				holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
				holder.deleteButton.setVisibility(View.GONE);
				holder.settingButton.setVisibility(View.GONE);
				holder.dragHandle.setVisibility(View.GONE);
			}else{
				convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
				holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
				holder.deleteButton.setVisibility(View.VISIBLE);
				// The settings button appears only for ids that PbIndexBean.isSetEnable accepts.
				if(PbIndexBean.isSetEnable(item.IndexId)){
					holder.settingButton.setVisibility(View.VISIBLE);
				}else{
					holder.settingButton.setVisibility(View.GONE);
				}
				holder.dragHandle.setVisibility(View.VISIBLE);
			}
			// A new listener is bound on each call because a recycled row may now stand at a
			// different position.
			holder.deleteButton.setOnClickListener(new IndicatorClickListener(position, holder));
			holder.settingButton.setOnClickListener(new IndicatorClickListener(position, holder));
			holder .divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
		return convertView;
	}

		public class ViewHolder{
			public ImageView deleteButton;
			public TextView nameView;
			public ImageView settingButton;
			public View divider;
			public ImageView dragHandle;
		}
		
		/**
		 * The section comes from the bean's own type, and the target section list gets the offset
		 * relative to its header. With mainCount 4, a sub item inserted at 5 goes to subIndexes
		 * index 0. Inserting at or past the end appends only sub items, since the main section
		 * never ends the list. This does not change mainCount.
		 */
		public void insertItem(int index, PbIndexBean item) {
			int section = item.getType();
			
			if(items != null ){
				if(index < items.size()){
					if(section == 0){
						mainIndexes.add(index - 1, item);
					}else if(section == 1){
						subIndexes.add(index - mainCount - 1, item);
					}
					items.add(index, item);
					notifyDataSetChanged();
				}else if(index >= items.size()){
					if(section == 1){
						subIndexes.add(item);
						items.add(item);
						notifyDataSetChanged();
					}
				}
			}
		}

		public void removeItem(int index) {
			if(items != null ){
				if(index < items.size()){
					// The section is worked out before the row leaves items, so the offsets still
					// match the current layout. Header rows are removed only from items.
					int section = adapter.getSectionType(index);
					if(section == 0){
						mainIndexes.remove(index - 1);
					}else if(section == 1){
						subIndexes.remove(index - mainCount - 1);
					}
					items.remove(index);
					notifyDataSetChanged();
				}
			}
		}
		
		public class IndicatorClickListener implements View.OnClickListener{
			public int position;
			public ViewHolder holder;
			/**
			 * When a section's last indicator is tapped for delete, the first tap shows an alert
			 * and returns without deleting. The OK button clears this flag again. Any tap that
			 * arrives while the flag is still set falls through to the delete.
			 */
			public boolean warned = false;
			
			public final void showAlert(String text){
				new PbAlertDialog(PbIndicatorSettingActivity.this).builder()
				.setTitle("提示")
				.setMsg(text)
			
				.setCancelable(false)
				.setCanceledOnTouchOutside(false) 
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						warned = false;
					}
				})
				.show();
			}

			public IndicatorClickListener(int position,	ViewHolder holder) {
				this.position = position;
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {
				if(v == holder.deleteButton){
					if(items != null ){
						if(position < items.size()){
							int section = adapter.getSectionType(position);
		
							if(section == 0){
								if(adapter.getMainIndexCount() <= 1){
									//首次提示
									if(!warned){
										warned = true;
										showAlert("请至少保留1个主图常用指标!");
										return;
									}
								}
								adapter.removeItem(position);
								// removeItem leaves mainCount unchanged, but the sub header has
								// moved up one row, so mainCount is lowered here. Deleting a sub
								// item leaves it correct.
								mainCount--;
								PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndexes);
							}else if(section == 1){
								if(adapter.getSubIndexCount() <= 1){
									//首次提示
									if(!warned){
										warned = true;
										showAlert("请至少保留1个副图常用指标!");
										return;
									}
								}
								adapter.removeItem(position);
								PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), subIndexes);
							}
						}
					}
				}else if(v == holder.settingButton){//参数编辑
					if(items != null){
						if(position < items.size()){
							if(context != null){
								PbIndexBean item = items.get(position);
								Intent intent = new Intent();
								// The parameter screen receives the indicator's id under the key
								// "IndicatorId".
								intent.putExtra("IndicatorId", item.IndexId);
								intent.setClass(context,PbIndicatorParamSettingActivity.class);
								context.startActivity(intent);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == R.id.img_public_head_left_back) {
			closeWithResult();
		} else if (id == R.id.rlayout_indicator_add) {
			startActivity(new Intent(this,PbIndicatorAddActivity.class));
		}
	}

	/**
	 * Back is consumed here so the screen closes with the same result as the header back button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return closeWithResult();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets result code 200 with "indicator" true, then finishes; returning true marks the key
	 * event as handled.
	 */
	public final boolean closeWithResult(){
		Intent intent = new Intent();
		intent.putExtra("indicator", true);
		setResult(200,intent);
		finish();
		return true;
	}

}
