/*
 * Binds a list of sector entries, each a PbNameTableItem, to rows that show the sector's name,
 * code, change rate and leading stock. getView looks up each row's quote in PbHQDataManager's
 * other-market data. It splits the index record's LeadStock text into code and market to find that
 * stock in a name table, then formats its price and rate. Missing data shows the no-value string.
 * Tapping any of the three row areas opens the sector stock list page, with the sector code and
 * name in an intent bundle.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.data.PbIndexRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;

public class PbBkHQListAdapter extends BaseAdapter{

	public Context context;
	public LayoutInflater inflater;
	public ArrayList<PbNameTableItem> datas;
	/**
	 * Overwritten on every getView call, so after a layout pass it holds whichever row was bound
	 * last, not a selected row.
	 */
	public PbNameTableItem currentItem;
	public int mode;

	/**
	 * Read by the touch listener to unregister the fragment's handler; the constructor does not
	 * set it, so it must be assigned before a touch reaches onTouch.
	 */
	public PbHQBaseFragment hostFragment = null;

	public PbHQBaseFragment parentFragment=null;
	public PbHQBaseFragment detailFragment=null;
	public PbHQBaseFragment listFragment=null;

	public Activity activity;
	
	/**
	 * Screen size is read once at construction, and the row column widths are derived from its
	 * width.
	 */
	public DisplayMetrics screenMetrics;

	/**
	 * 构造器,初始化相关变量
	 * @param context		上下文引用
	 */
	public PbBkHQListAdapter(Application app, Context context, PbHQBaseFragment hostFragment, ArrayList<PbNameTableItem> datas, boolean isShowHead, int customcolumIndex, int mode, Activity activity)
	{
		// Only the context, activity, data list and mode are stored; the inflater is taken from
		// the activity.
		super();

		this.context = context;
		this.activity = activity;
		this.datas = datas;
		this.mode = mode;
		this.inflater = LayoutInflater.from(activity);

		this.screenMetrics = PbViewTools.getScreenSize(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked to read from it.
		if(datas == null)
			return 0;
		else
		    return datas.size();
	}
	
	public ArrayList<PbNameTableItem> getDatas()
	{
		return datas;
	}

	@Override
	public Object getItem(int index) {
		if(datas == null)
			return null;
		else
		    return datas.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// New rows are inflated and their holder is cached in the view's tag, while recycled rows
		// reuse that holder. Every field below must therefore be set on each call, so that it
		// overwrites the previous row's content.
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView =inflater.inflate(R.layout.pb_hq_bk_listview_item, null);

			holder.nameLayout= (LinearLayout) convertView.findViewById(R.id.nameLayout);
			holder.hvLayout = (LinearLayout) convertView.findViewById(R.id.hv_item);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);

			holder.contractNameText = (TextView) convertView.findViewById(R.id.item1);
			holder.contractCodeText = (TextView) convertView.findViewById(R.id.item1_code);

			holder.changeRateText = (TextView) convertView.findViewById(R.id.tv_bk_zdf);
			holder.leadStockNameText = (TextView) convertView.findViewById(R.id.tv_detail_stock_name);
			holder.leadStockPriceText = (TextView) convertView.findViewById(R.id.tv_detail_stock_price);
			holder.leadStockRateText = (TextView) convertView.findViewById(R.id.tv_detail_stock_zdf);

			holder.divider = convertView.findViewById(R.id.line_item);

			//设置宽度自适应
			int widthSpecs = 3;
			// Splits the screen width into ninths: the name column gets 3/9 and the middle column
			// 6/9. Example: a width of 1080 px gives 1080*3/9 = 360 and 1080*6/9 = 720.
			// Multiplying before dividing keeps integer rounding to a single step.
			int widthLeft = screenMetrics.widthPixels * widthSpecs / 9;
			int hvLeft = screenMetrics.widthPixels * (widthSpecs * 2) / 9;

            ViewGroup.LayoutParams params = holder.nameLayout.getLayoutParams();
            params.width = widthLeft;
            holder.nameLayout.setLayoutParams(params);

            params = holder.hvLayout.getLayoutParams();
            params.width = hvLeft;
            holder.hvLayout.setLayoutParams(params);
            
            convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Listeners are rebuilt on every bind so that a recycled row reports its current index,
		// not the index it was created for.
		holder.nameLayout.setOnClickListener(new clickListener(index,holder));
		holder.hvLayout.setOnClickListener(new clickListener(index,holder));
		holder.rightLayout.setOnClickListener(new clickListener(index,holder));
		
		PbNameTableItem item = datas.get(index);
		currentItem = datas.get(index);

        holder.contractNameText.setText(item.ContractName);
        holder.contractCodeText.setText(currentItem.ContractID);

        // A fresh record is filled by search; when search returns false the row shows the no-value
        // text instead.
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataOther hqDataOther = PbHQDataManager.getInstance().getHQData_Other();
        boolean searchResult = hqDataOther.search(stockRecord,currentItem.MarketID,currentItem.ContractID);

        if(searchResult) {
            //板块涨跌幅
			holder.changeRateText.setText(PbViewTools.getStringByFieldID(stockRecord, 23));
			holder.changeRateText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));

			//领涨品种信息
			PbIndexRecord indexRecord = stockRecord.IndexRecord;
			String leadCode = indexRecord.LeadStock;

			//拆分leadCode，如查到对应的领涨品种的契约
			PbNameTableItem leadItem = new PbNameTableItem();
			// LeadStock is split as code.market, and a string without a dot gives one part and
			// takes the no-value branch. Example: "600000.SHSE" yields code "600000" and market id
			// 1000, while any market text without SHSE gives 1001.
			String[] array = leadCode.split("\\.");
			if(array.length >= 2){
				leadCode = array[0];
				String market = array[1];
				short marketId = 1000;
				if(!market.contains("SHSE")){
					marketId = 1001;
				}
				PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
				// If no name table exists for the market, leadItem keeps its default fields, so
				// the name and the price decimals come from a blank item.
				if(nameTable != null){
					nameTable.getItemData(leadItem,marketId,leadCode);

				}
				int price = indexRecord.LeadStockPrice;
				String priceStr = PbViewTools.getStringByPrice(price,price,leadItem.PriceDecimal,leadItem.PriceRate);
				// The leading stock's up rate sets one color, shared by its price text and its
				// rate text.
				int color = PbViewTools.getColor(indexRecord.LeadStockUpRate);

				holder.leadStockNameText.setText(leadItem.ContractName);
				holder.leadStockPriceText.setText(priceStr);
				holder.leadStockPriceText.setTextColor(color);
				// Formats the rate with two decimals and a percent sign, so 3.456 becomes "3.46%".
				// String.format uses the default locale's decimal separator.
				holder.leadStockRateText.setText(String.format("%.2f", indexRecord.LeadStockUpRate) + "%");
				holder.leadStockRateText.setTextColor(color);
			}else{

				holder.leadStockNameText.setText(context.getResources().getString(R.string.IDS_novalue));
				holder.leadStockPriceText.setText(R.string.IDS_novalue);
				holder.leadStockPriceText.setTextColor(context.getResources().getColor(R.color.pb_color18));
				holder.leadStockRateText.setText(R.string.IDS_novalue);
				holder.leadStockRateText.setTextColor(context.getResources().getColor(R.color.pb_color18));
			}
        }else{

			holder.changeRateText.setText(context.getResources().getString(R.string.IDS_novalue));
			holder.changeRateText.setTextColor(context.getResources().getColor(R.color.pb_color18));

			holder.leadStockNameText.setText(context.getResources().getString(R.string.IDS_novalue));
			holder.leadStockPriceText.setText(R.string.IDS_novalue);
			holder.leadStockPriceText.setTextColor(context.getResources().getColor(R.color.pb_color18));
			holder.leadStockRateText.setText(R.string.IDS_novalue);
			holder.leadStockRateText.setTextColor(context.getResources().getColor(R.color.pb_color18));
		}

		// Theme colors and the press selector are applied on every bind, after the data, so rows
		// follow a theme change once they are redrawn.
		convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
		holder.contractNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.contractCodeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.leadStockNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

		return convertView;
	}
	
	/**
	 * Caches a row's views in the convertView tag, so findViewById runs only when a row is
	 * inflated.
	 */
	public class ViewHolder
	{
		public LinearLayout nameLayout;
		public LinearLayout hvLayout;
		public LinearLayout rightLayout;

		public TextView contractNameText;
		public TextView contractCodeText;

		public TextView changeRateText;
		public TextView leadStockNameText;
		public TextView leadStockPriceText;
		public TextView leadStockRateText;

		public View divider;
	}

	/**
	 * 设置数据源
	 * @param customFields	数据源
	 */
	public void setDatas(ArrayList<PbNameTableItem> customFields)
	{
		// Only swaps the reference; the list does not redraw until notifyDataSetChanged is called.
		this.datas = customFields;
	}


	/**
	 * Holds the row index and the holder captured when the row was bound.
	 */
	public class clickListener implements View.OnClickListener, View.OnTouchListener {
		
		public int position;
		public ViewHolder holder;
		
		public clickListener(int position,ViewHolder holder){
			this.position=position;
			this.holder=holder;
		} 

		@Override
		public void onClick(View view) {
			// Any of the three row areas starts the same navigation, and rightLayout is marked
			// pressed in each case.
			if (view==holder.rightLayout || view==holder.hvLayout || view==holder.nameLayout ) {
				holder.rightLayout.setPressed(true);
				holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
				PbNameTableItem tItem = datas.get(position);

	            Intent intent = new Intent();
	            Bundle bundle = new Bundle();
	        
	            // The target page reads these under the STOCKBUNDLE extra: KEY is 5, BKCODE is the
	            // sector code and BKNAME is its name.
	            bundle.putInt("KEY", 5); 
	            bundle.putString("BKCODE", tItem.ContractID);
	            bundle.putString("BKNAME", tItem.ContractName);
	            intent.putExtra("STOCKBUNDLE", bundle);
		        
				PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, activity, intent, false);
				PbUIManager.getInstance().execUICommand(uiCmd);
				
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
            // Unregisters the host fragment's handler when a press starts. Returning false leaves
            // the event unconsumed, so click handling still runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            	hostFragment.unRegHandler();
        		PbLog.d("pbQiHuoFragment", "unRegHandler");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
            }

            return false;
		}
	}
	
}
