/*
 * Shows, in a list inside a LinearLayout, those of the user's self-selected codes whose market
 * passes PbDataTools.isStockQiQuan. The constructor reads screen metrics and then calls initView,
 * which inflates the layout, creates nameItems and builds the adapter over it. loadSelfStocks
 * later refills nameItems from PbSelfStockManager and the name tables of PbHQDataManager.
 * updateAllData pairs that reload with an adapter refresh, so it is the call that makes new data
 * visible.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqSelfListViewAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQqSelfView extends LinearLayout implements AdapterView.OnItemClickListener
{
	public ArrayList<PbNameTableItem> nameItems;

	public PbOverScrollListView listView;
	public PbQqSelfListViewAdapter adapter;
	public Context  mContext;
	public Handler handler;

	public View contentView;
	/**
	 * Counts every code copied from the self-stock list before the isStockQiQuan filter, so it can
	 * exceed the number of rows.
	 */
	public int stockCount = 0;

	public ArrayList<PbCodeInfo> selfStocks;

	public DisplayMetrics screenMetrics;

	public PbQqSelfView(Context context, Handler handler)
	{
		super(context);
		mContext = context;
		this.handler = handler;

		initScreenSize();
		initView(context);
	}

	public final void initScreenSize()
	{
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	/**
	 * Returns the number of rows after filtering. Example: five self codes of which two have a
	 * name table and pass isStockQiQuan give stockCount 5 and a result of 2. It relies on
	 * nameItems already existing, which initView creates during construction.
	 */
	public final int loadSelfStocks()
	{
		nameItems.clear();
		if ( selfStocks == null ) {
			selfStocks = new ArrayList<PbCodeInfo>();
		}

		selfStocks.clear();

		ArrayList<PbCodeInfo> selfstockList = PbSelfStockManager.getInstance()
				.getSelfStockList();
		if (selfstockList != null && selfstockList.size() > 0) {
			selfStocks.addAll(selfstockList);
		}

		stockCount = selfStocks.size();
		for (int i = 0; i < stockCount; i++) {
			PbCodeInfo codeinfo = selfStocks.get(i);
			PbNameTable hqNameTable = PbHQDataManager.getInstance()
					.getNameTable(codeinfo.MarketID);
			// Codes whose market has no name table are dropped without a row.
			if (hqNameTable != null) {
				PbNameTableItem item = new PbNameTableItem();
				hqNameTable.getItemData(item, codeinfo.MarketID,codeinfo.ContractID );

				// The filter tests the MarketID that getItemData filled into item, not the one on
				// codeinfo.
				if( PbDataTools.isStockQiQuan(item.MarketID)){
					nameItems.add(item);
				}
			}
		}
		return nameItems.size();
	}

	public final void initView(Context context)
	{
		// 得到整个布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView =  inflater.inflate(R.layout.pb_jy_qq_self_view, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// The list, nameItems and adapter are set up only on the first call, while the listView
		// field is still null.
		if( listView == null ) {
			listView = (PbOverScrollListView) contentView.findViewById(R.id.pb_qq_trade_cc_listview);
			listView.setOnItemClickListener(this);
			nameItems = new ArrayList<PbNameTableItem>();
			refreshWithTheme();
		}

		initViewColors();

		addView(contentView);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams2);
	}

	public PbOverScrollListView getSelfListView(){ return this.listView;}

	public void initViewColors()
	{
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId( contentView, R.id.divider1, "c_4_12" );

		//Header.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId( contentView, R.id.lLayout_order_list_header, "c_4_4" );
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(       contentView, R.id.tv_option_name,         "c_1_7"  );
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(       contentView, R.id.tv_nowprice,         "c_1_7"     );
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(       contentView, R.id.tv_zdf,          "c_1_7"        );

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId( contentView, R.id.divider2, "c_4_12" );

	}

	/**
	 * Relies on the adapter created in initView through refreshWithTheme.
	 */
	public void notifyDataSetChanged()
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View convertView, int position, long id )
	{

	}

	/**
	 * Builds a new adapter on each call, over the same nameItems list, and attaches it to the list
	 * view.
	 */
	public void refreshWithTheme()
	{
		adapter = new PbQqSelfListViewAdapter(mContext, nameItems, handler);
		listView.setAdapter(adapter);
	}

	/**
	 * Reloads the rows, then redraws. The result is the filtered row count from loadSelfStocks,
	 * not stockCount.
	 */
	public int updateAllData()
	{
		int count = loadSelfStocks();
		adapter.notifyDataSetChanged();
		return count;
	}
}
