/*
 * Adapter for watchlist quote rows, where each row has a fixed name/code block and a row of value
 * cells. updateNewTitle turns the column title settings into a list of field ids and a column
 * count. getView builds one text cell per column when a row view is first inflated. On each bind
 * it fetches the item's quote from PbHQDataManager, using the stock-option, futures-option or
 * general source, and fills the name, code, alarm icon and every cell. findAlarm marks the rows
 * that have alarms. A row click copies the whole list into global state and opens the stock detail
 * page at that row's index.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.hq.adapter.PbBaseHQAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PbTOfferSelfHQRightListAdapter extends PbBaseHQAdapter
{
	public LayoutInflater inflater;
	public DisplayMetrics dm;
	public Context context;

	public ArrayList<PbMyTitleSetting> valueTitleArray;

	public ArrayList<PbNameTableItem> datas;
	public PbSelfStockFragment fragment;
	public int pageId;
	public Activity activity;
	public int visibleColumns = 5;

	/**
	 * Cell j of a row shows field columnIds.get(j); columnCount is the size of this list, or 0
	 * when there are no title settings.
	 */
	public ArrayList<Integer> columnIds;
	public int columnCount;
	public PbStockRecord stockRecord;
	/**
	 * Keyed by the string concatenation MarketID + ContractID, so market 1000 with contract "AB1"
	 * gives key "1000AB1"; hasAlarm builds the same key.
	 */
	public HashMap<String, String> alarmCodes = new HashMap<>();

	/**
	 * Only stored and returned by its accessors in this class.
	 */
	public int mTPosition;

	public class ViewHolder
	{
		public LinearLayout columnLayout;
		public LinearLayout nameLayout;
		public LinearLayout rightLayout;
		public PbObserverCHScrollView scrollView;
		public TextView nameText;
		public TextView codeText;
		public ImageView alarmIcon;
		public View divider;
	}

	/**
	 * updateNewTitle runs here so that columnCount is ready before the first getView; screen
	 * metrics come from activityCtx.
	 */
	public PbTOfferSelfHQRightListAdapter(Application context, Context activityCtx,
										  PbSelfStockFragment fragment, ArrayList<PbNameTableItem> listItems,
                                          boolean flag, int visibleColumns, int pageId, Activity activity)
	{
		this.context = activityCtx;
		this.activity = activity;
		datas = listItems;
		this.pageId = pageId;
		this.visibleColumns = visibleColumns;
		this.fragment = fragment;


		inflater = LayoutInflater.from(activity);
		updateNewTitle();

		dm = PbViewTools.getScreenSize(this.context);
	}

	/**
	 * Appends count - index cells, for example 5 cells for index 0 and count 5; nothing is added
	 * when count < index.
	 */
	public final void addColumnViews(int index, int count, LinearLayout container, LinearLayout.LayoutParams cellParams){
		if(count < index){
			return;
		}

		for(int i = index; i < count; i++){
			container.addView(createColumnView(cellParams));
		}
	}

	/**
	 * Rebuilds the alarm set from scratch, skipping nulls and non-PbCodeInfo entries, then
	 * refreshes the list so visible rows redraw their icon.
	 */
	public void findAlarm(List<Object> rawArray){
		alarmCodes.clear();
		for (Object raw : rawArray)
		{
			if (raw == null) continue;
			if(raw instanceof PbCodeInfo){
				alarmCodes.put(((PbCodeInfo) raw).MarketID + ((PbCodeInfo) raw).ContractID, ((PbCodeInfo) raw).ContractID);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds one value cell: right-aligned single-line text, themed color, font size in pixels
	 * from a dimension resource, and 20px right padding.
	 */
	public final PbAutoScaleTextView createColumnView(ViewGroup.LayoutParams params){
		PbAutoScaleTextView info = new PbAutoScaleTextView(context);
		info.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		info.setSingleLine(true);

		info.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		info.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources()
				.getDimension(R.dimen.pb_xxh_font25));
		info.setText("");
		info.setPadding(0, 0, 20, 0);

		info.setLayoutParams(params);
		return info;
	}

	@Override
	public int getCount()
	{
		return datas == null ? 0 : datas.size();
	}

	public ArrayList<PbNameTableItem> getDatas()
	{
		return datas;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null when there is no list; a position out of range throws from ArrayList.
		return datas == null ? null : datas.get(position);
	}

	public int getmTPosition()
	{
		return mTPosition;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			synchronized (this)
			{
				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.pb_hq_stock_right_listview_item, null);

				holder.columnLayout = (LinearLayout) convertView.findViewById(R.id.hv_item);
				holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.nameLayout);
				holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
				holder.alarmIcon = (ImageView)  convertView.findViewById(R.id.item1_alarm);
				holder.divider = convertView.findViewById(R.id.line_item);
				PbObserverCHScrollView observer = (PbObserverCHScrollView)convertView.findViewById(R.id.item_scroll);
				// The row's horizontal scroll view is handed to the fragment only on the watchlist
				// pages.
				if(fragment != null && isSelfPage()){
					fragment.addHViews(observer);
				}
				holder.scrollView = observer;

				// Widths come from the screen width: at 1080px a value cell is 240px, the name
				// block 360px, and the name and code texts 308px each (1080*2/7, truncated).
				int valueItemWidth = dm.widthPixels * 2 / 9;
				int nameLayoutWidth = dm.widthPixels * 3 / 9;

				ViewGroup.LayoutParams layoutParams = holder.nameLayout
						.getLayoutParams();
				layoutParams.width = nameLayoutWidth;
				holder.nameLayout.setLayoutParams(layoutParams);

				holder.nameText = (TextView)convertView.findViewById(R.id.item1);
				holder.codeText = (TextView)convertView.findViewById(R.id.item1_code);

				ViewGroup.LayoutParams layoutLayoutParams = holder.nameText
						.getLayoutParams();
				layoutLayoutParams.width = dm.widthPixels * 2/7;
				holder.nameText.setLayoutParams(layoutLayoutParams);

				ViewGroup.LayoutParams layoutLayoutParams1 = holder.codeText
						.getLayoutParams();
				layoutLayoutParams1.width = dm.widthPixels * 2/7;
				holder.codeText.setLayoutParams(layoutLayoutParams1);

				//按字段创建右边的子列显示对象
				LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(valueItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				cellParams.gravity = (Gravity.CENTER);

				// Cells are created only at inflate time, so a recycled row keeps the cell count
				// it was built with.
				addColumnViews(0, columnCount, holder.columnLayout, cellParams);

				convertView.setTag(holder);
			}
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// New listeners on every bind so that the click uses this row's current position, not the
		// one the recycled view first had.
		holder.nameLayout.setOnClickListener(new clickListener(position, holder));
		holder.columnLayout.setOnClickListener(new clickListener(position, holder));

		PbNameTableItem item = (PbNameTableItem) getItem(position);
		// A missing item yields null instead of a row view.
		if(item == null){
			return null;
		}

		PbStockRecord underlyingRecord = null;
		PbStockRecord stockRecord = new PbStockRecord();;
		PbStockRecord bidiStockRecord = new PbStockRecord();;
		PbStockBaseInfoRecord stockBaseInfoRecord = new PbStockBaseInfoRecord();


		// Stock options and futures options load their own quote and, when an OptionRecord exists,
		// the underlying's quote by its market and code. Other markets load the quote plus base
		// info. underlyingRecord stays null for non-options.
		if (PbDataTools.isStockQiQuan(item.MarketID)) {
			PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, item.MarketID, item.ContractID, false);
			if (stockRecord.OptionRecord != null) {
				PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(bidiStockRecord,
						stockRecord.OptionRecord.StockMarket,
						stockRecord.OptionRecord.StockCode);
				underlyingRecord = bidiStockRecord;
			}
		}  else if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {


			PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, item.MarketID, item.ContractID, false);
			//期权
			if(stockRecord.OptionRecord != null){

				PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(bidiStockRecord,
						stockRecord.OptionRecord.StockMarket,
						stockRecord.OptionRecord.StockCode);
				underlyingRecord = bidiStockRecord;
			}
		}
		else {


			PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, item.MarketID, item.ContractID, false);


			PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(stockBaseInfoRecord, item.MarketID, item.ContractID);


		}

		// With no configured columns the row returns here, before the name, code and alarm icon
		// are set.
		if (columnCount <= 0)
		{
			return convertView;
		}


		String value1 = "";
		String value2 = "";
		// Takes the exchange contract id from the list item when the quote lacks one, so the code
		// text read from field 10 below can use it.
		if(TextUtils.isEmpty(stockRecord.ExchContractID) && !TextUtils.isEmpty(item.ExchContractID))
		{
			stockRecord.ExchContractID = item.ExchContractID;
		}
		// For options the contract name is split into two parts shown on the two lines; if the
		// split fails, the name and the field-10 code are used as for other markets.
		if(PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag) || PbDataTools.isStockQiQuan(item.MarketID)) {
			value1 = item.ContractName;
			value2 = PbViewTools.getStringByFieldID(stockRecord, 10);
			ArrayList<String> textParts = new ArrayList<>();
			if (PbDataTools.separateStringByGouGuorCP(value1, textParts))
			{
				value1 = textParts.get(0);
				value2 = textParts.get(1);
			}
		}else{
			value1 = item.ContractName;
			value2 = PbViewTools.getStringByFieldID(stockRecord, 10);
		}

		holder.nameText.setText(value1);
		holder.codeText.setText(value2);
		if(hasAlarm(item)){
			holder.alarmIcon.setVisibility(View.VISIBLE);
		}else{
			holder.alarmIcon.setVisibility(View.GONE);
		}

		// 按列填充各字段的显示内容
		for (int j = 0; j < holder.columnLayout.getChildCount(); j++)
		{
			if (holder.columnLayout.getChildAt(j) instanceof TextView)
			{
				TextView textView = (TextView) holder.columnLayout
						.getChildAt(j);
				bindColumnText( textView,
						(int) columnIds.get(j), stockRecord, underlyingRecord,
						stockBaseInfoRecord, convertView);
			}
		}
		// 未处于排序状态时请求自选排序
		if (!fragment.isZXUPDOWN) {
			fragment.requestOptionalSorting();
		}

		// Theme colors and background are reapplied on every bind so recycled rows follow the
		// current theme.
		convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
		holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
		holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
		holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		return convertView;
	}

	public final boolean isSelfPage(){
		return pageId == PbUIPageDef.PBPAGE_ID_SELFSTOCK||pageId==PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK;
	}

	public final boolean hasAlarm(PbNameTableItem item){
		return alarmCodes.containsKey(item.MarketID + item.ContractID);
	}

	public class clickListener implements View.OnClickListener,
			View.OnTouchListener
	{
		public int position;
		public ViewHolder holder;

		public clickListener(int position, ViewHolder holder)
		{
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v)
		{
			// Clicks are ignored whenever isFastClick returns false.
			if (!PbBaseFragment.isFastClick())
			{
				return;
			}
			if (v == holder.rightLayout || v == holder.columnLayout || v == holder.nameLayout)
			{
				holder.rightLayout.setPressed(true);
				holder.rightLayout.setBackground(
						PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

				// Visitors without a token are sent to the register page when the detail page
				// needs a registered login.
				if (PbRegisterManager.getInstance().isVisitorWithoutToken()
						&& PbGlobalData.getInstance().isNeedCheckRegLogin(
						PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false))
				{
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				}

				PbNameTableItem item = (PbNameTableItem) datas
						.get(position);

				// Stock options are not opened when quotes do not support them, and items with
				// MarketID 0 are never opened.
				if (PbDataTools.isStockQiQuan(item.MarketID) && !PbGlobalData.getInstance().isHQSupportGPQQ())
				{
					return;
				}

				if(item.MarketID == 0)
				{
					return;
				}

				// The detail page gets the whole list in global state plus this row's index as
				// "stockindex".
				PbGlobalData.getInstance().mCurrentStockArray.clear();
				PbGlobalData.getInstance().mCurrentStockArray.addAll(datas);

				Intent intent = new Intent();
				intent.putExtra("market", item.MarketID);
				intent.putExtra("code", item.ContractID);
				intent.putExtra("groupflag", item.GroupFlag);
				intent.putExtra("stockindex", position);

				PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL,activity, intent, false);
				PbUIManager.getInstance().execUICommand(command);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_DOWN:
					PbLog.d("pbQiHuoFragment", "unRegHandler");
					break;
				default:
					break;
			}
			// Returns false so the touch is not consumed.
			return false;
		}
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the rows to update.
	 */
	public void setDatas(ArrayList<PbNameTableItem> datas)
	{
		this.datas = datas;
	}

	public void setmTPosition(int mTPosition)
	{
		this.mTPosition = mTPosition;
	}

	/**
	 * On watchlist pages the title settings are reloaded first. Each id must parse as an int, or
	 * NumberFormatException is thrown. columnCount changes only when the settings list is
	 * non-empty.
	 */
	public void updateNewTitle()
	{
		if (isSelfPage())
			this.valueTitleArray = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ();

		this.columnIds = new ArrayList<>();

		if (valueTitleArray != null && valueTitleArray.size() > 0)
		{
			for (PbMyTitleSetting value : valueTitleArray)
			{
				columnIds.add(Integer
						.parseInt(value.id));
			}
			columnCount = columnIds.size();
		}
	}

	/**
	 * Text and color are set only when the formatted text differs from what is shown.
	 * getHQDownUpPrice runs on every call. Any exception is printed and swallowed, so one bad
	 * field leaves that cell as it was without breaking the row.
	 */
	public final void bindColumnText( TextView columnText,
								 int fieldId, PbStockRecord stcObj, PbStockRecord qqObject,
								 PbStockBaseInfoRecord stockBaseInfoInfoRecord, View convertView)
	{
		try
		{
			String text = PbViewTools.getStringByFieldIDAllMarket( stcObj, fieldId, qqObject,
					stockBaseInfoInfoRecord);


			if (!TextUtils.equals(columnText.getText().toString(), text))
			{
				columnText.setText(text);
				columnText.setTextColor(PbViewTools.getColorByFieldID( stcObj, fieldId));
			}
			getHQDownUpPrice( fieldId, columnText, stockBaseInfoInfoRecord, stcObj);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
