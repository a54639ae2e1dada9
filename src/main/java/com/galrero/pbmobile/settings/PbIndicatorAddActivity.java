/*
 * Shows one list of the indicators not yet selected, with main-chart ones under one header row and
 * sub-chart ones under a second header row, and moves an indicator into the matching selected list
 * when its add button is tapped. loadIndexLists fetches the four selected and unselected lists
 * from PbIndexManager, builds a flat display list and passes it to IndicatorAddAdapter together
 * with the position of the sub-chart header. On each tap the adapter keeps the display list, the
 * unselected lists and that header position in step. A main or sub tap then saves the whole
 * selected list of that kind back through PbIndexManager.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 
 * @ClassName PbIndicatorAddActivity
 * @Description 指标添加
 */
public class PbIndicatorAddActivity extends PbBaseActivity implements View.OnClickListener
{
	/**
	 * The inner classes read this field directly (adapter.getSectionType,
	 * adapter.selectedMainCount, adapter.toggleItem), so it must be set before any row is bound or
	 * tapped.
	 */
	public IndicatorAddAdapter adapter;
	public ListView listView;
	public ImageView backButton;
	public TextView titleView;
	
	//未选定主图指标
	public ArrayList<PbIndexBean> unselectedMainIndexes;
	//已选定主图指标
	public ArrayList<PbIndexBean> selectedMainIndexes;
	//未选定副图指标
	public ArrayList<PbIndexBean> unselectedSubIndexes;
	//已选定副图指标
	public ArrayList<PbIndexBean> selectedSubIndexes;
	//所有指标
	public ArrayList<PbIndexBean> allIndexes;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		
		// The layout must be set first, because every later step looks up its views by id.
		setContentView(R.layout.pb_indicator_add_activity);

		initView();

		loadIndexLists();
		
		initViewColors();
	}
	
	public final void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_add, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_indicator_add_head, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
	}

	public final void initView(){
		backButton = (ImageView)this.findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleView = (TextView)this.findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(this.getResources().getText(R.string.IDS_Indicator_Add));
	}
	
	/**
	 * 将主图指标与副图指标都显示在一个list，同一块区域
	 */
	public final void loadIndexLists(){
		selectedMainIndexes = PbIndexManager.getInstance().getSelectedMainIndexs();
		selectedSubIndexes = PbIndexManager.getInstance().getSelectedSubIndex();
		
		unselectedMainIndexes = PbIndexManager.getInstance().getUnSelectedMainIndexs();
		unselectedSubIndexes = PbIndexManager.getInstance().getUnSelectedSubIndexs();
		
		// Rows run in this order: main header, unselected main indicators, sub header, unselected
		// sub indicators. Header rows are marked with type -1 and carry a string resource as their
		// id.
		allIndexes = new ArrayList<PbIndexBean>();
		PbIndexBean mainHeadItem = new PbIndexBean();
		mainHeadItem.setType(-1);
		mainHeadItem.setIndexId(this.getResources().getString(R.string.IDS_Indicator_Main));
		allIndexes.add(mainHeadItem);
		allIndexes.addAll(unselectedMainIndexes);
		
		PbIndexBean subHeadItem = new PbIndexBean();
		subHeadItem.setType(-1);
		subHeadItem.setIndexId(this.getResources().getString(R.string.IDS_Indicator_Sub));
		allIndexes.add(subHeadItem);
		allIndexes.addAll(unselectedSubIndexes);
		
		// The third argument is the position of the sub header. With 3 unselected main indicators
		// the rows are 0 for the header, 1 to 3 for the main indicators and 4 for the sub header,
		// so 4 is passed.
		adapter = new IndicatorAddAdapter(PbIndicatorAddActivity.this, allIndexes, unselectedMainIndexes.size() + 1);
		listView = (ListView)this.findViewById(R.id.lv_indicator_add);
		listView.setAdapter(adapter);
		
		return;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.img_public_head_left_back:
				finish();
				break;
						
			default:
				break;
		}		
	}
	
	public class IndicatorAddAdapter extends BaseAdapter{
		public final int basePosition = 0;
		public Context context;
		public ArrayList<PbIndexBean> indexes;
		public int selectedMainCount;
		
		public IndicatorAddAdapter(Context context, ArrayList<PbIndexBean> indexes, int mainCount){
			this.context = context;
			this.indexes = indexes;
			this.selectedMainCount = mainCount;
		}
		
		/**
		 * Returns 0 for a row strictly between the main header at 0 and the sub header at
		 * selectedMainCount, 1 for a row after the sub header, and -1 for either header or an
		 * index past the end. With selectedMainCount 4 and 7 rows, positions 1 to 3 give 0,
		 * position 4 gives -1 and positions 5 to 6 give 1. The values are read through the
		 * activity's adapter field, not through this.
		 */
		public int getSectionType(int dataIndex){
			int section = -1;
			if (dataIndex > basePosition && dataIndex < adapter.selectedMainCount)//未选定主图指标
				section = 0;
			else if (dataIndex > adapter.selectedMainCount && dataIndex < adapter.getCount())//未选定副图指标
				section = 1;
			
			return section;
		}
		
		@Override
		public int getCount() {
			if(indexes == null)return 0;
			return indexes.size();
		}

		@Override
		public PbIndexBean getItem(int position) {
			if(indexes == null)return null;
			return indexes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PbIndexBean index = getItem(position);
			ViewHolder holder;
			View view =convertView;
			if(view == null)
			{
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.pb_indicator_add_item, null);
				holder.nameText = (TextView)view.findViewById(R.id.tv_indicator_name);
				holder.addButton = (ImageView)view.findViewById(R.id.btn_indicator_add);
				holder.divider = view.findViewById(R.id.line);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)view.getTag();
			}

			holder.nameText.setText(PbIndexBean.getIndexNameByIndexId(index.getIndexId()));
			// Row views are recycled, so both branches must set the background, the text color and
			// the button visibility, or a header's look would carry over into an indicator row and
			// the reverse.
			if(-1 == index.getType()) {//分节item
				view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
				holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
				holder.addButton.setVisibility(View.GONE);
			}else{//指标item
				view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
				holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
				holder.addButton.setVisibility(View.VISIBLE);
			}
			
			// A new listener is attached on each bind so that its captured position matches the
			// row now shown. Header rows get one too, but getSectionType returns -1 for them, so
			// their taps do nothing.
			holder.addButton.setOnClickListener(new OnIndicatorAddListener(position, holder));
			holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
			return view;
		}		
		
        /**
         * 移除指定位置的项
         * @param dataIndex
         */
        public void toggleItem(int dataIndex){
        	if (null == indexes || dataIndex >= indexes.size()) return;

        	// The unselected-list index comes from the row: main row p maps to p - 1, and sub row
        	// p maps to p - selectedMainCount - 1. With selectedMainCount 4, row 5 is sub entry 0.
        	int sectionType = adapter.getSectionType(dataIndex);
        	if (0 == sectionType) {//未选定主图指标
        		unselectedMainIndexes.remove(dataIndex - 1);
        		// getItem is read before indexes.remove below; reading it afterwards would record
        		// the bean of the following row as selected.
        		selectedMainIndexes.add(adapter.getItem(dataIndex));
        	}else if (1 == sectionType){//未选定副图指标
        		unselectedSubIndexes.remove(dataIndex - selectedMainCount - 1);
        		selectedSubIndexes.add(adapter.getItem(dataIndex));
        	}
        	// The display row is always removed. For a section -1 row, only this list changes and
        	// the backing lists are left as they are.
        	indexes.remove(dataIndex);
        	notifyDataSetChanged();
        }
		
		public class ViewHolder {
			public TextView nameText;
			public ImageView addButton;
			public View divider;
		}
		
		public class OnIndicatorAddListener implements View.OnClickListener{
			public int position;
			public ViewHolder holder;
			
			public OnIndicatorAddListener(int position, ViewHolder holder) { 
				this.position = position;
				this.holder = holder;
				
			} 

			@Override 
			public void onClick(View v) { 
				if (v == holder.addButton) {
					if (indexes == null) return;
					int maxLength = indexes.size();
					// The captured position may be out of date after earlier removals, so a
					// position past the current end is ignored.
					if (position < maxLength) {
						int sectionType = adapter.getSectionType(position);//0:未选定主图指标，1:未选定副图指标，-1:分组标题
						if (0 == sectionType) {//未选定主图指标
							//添加该指标
							adapter.toggleItem(position);
							// Removing a main row moves the sub header up by one, so the count is
							// lowered to keep getSectionType and the sub offset correct. Sub
							// removals leave the count unchanged.
							selectedMainCount--;
							
							//更新到本地存储
							PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), selectedMainIndexes);
						}else if (1 == sectionType){//未选定副图指标
							adapter.toggleItem(position);
							//更新到本地存储
							PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), selectedSubIndexes);
						}
						
					}
				}
			} 
		}
	}
}
