/*
 * Shows a list backed by PbZqTradeFZListViewAdapter inside a full-size LinearLayout. The
 * constructor inflates the layout, builds the adapter once over dataArray and applies theme
 * colors. updateData(JSONArray) then replaces dataArray's contents in place and redraws, while
 * updateData() only redraws. Row taps are received but not handled.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbZqTradeFZListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class PbZqFZView extends LinearLayout implements AdapterView.OnItemClickListener{
	public Context mContext;
	public Handler handler = null;
	public ListView listView;
	public PbZqTradeFZListViewAdapter adapter;
	public View contentView;

	public JSONArray dataArray;

	public PbZqFZView(Context context, Handler Handler) {
		super(context);
		mContext = context;
		handler = Handler;

		initView(context);
	}

	public final void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pb_jy_zq_fz_view, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(layoutParams);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// The adapter is given this dataArray instance, and updateData refills that same instance
		// rather than assigning a new one.
		if(listView ==null){
			listView = (ListView) contentView.findViewById(R.id.pb_zq_trade_fz_listview);
			listView.setOnItemClickListener(this);
			if(dataArray == null){
				dataArray = new JSONArray();
			}
			adapter = new PbZqTradeFZListViewAdapter(mContext, dataArray, handler);
			listView.setAdapter(adapter);
		}
		initViewColors();
		addView(contentView);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	

	/**
	 * Applies theme color ids to the section background, the dividers, the header row, the column
	 * titles and the list itself.
	 */
	public void initViewColors() {
		PbThemeManager manager = PbThemeManager.getInstance();

		manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_zq_fz_section_bg, "c_4_2"); 
		manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider, "c_4_12"); 
		manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4"); 
		manager.setTextColorByResIdWithPbColorId(contentView, R.id.tv_stock_name,"c_1_7");
		manager.setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_kcky,"c_1_10");
		manager.setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_rqsl,"c_1_7");
		manager.setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_jjxj,"c_1_7");
		manager.setTextColorByResIdWithPbColorId(contentView, R.id.tv_wt_price,"c_1_7");
		manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12"); 
		manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_zq_trade_fz_listview,"c_4_2");

	}

	/**
	 * Clears before copying, so afterwards the list holds exactly the given array's elements.
	 */
	public void updateData(JSONArray array){
		dataArray.clear();
		dataArray.addAll(array);
		adapter.notifyDataSetChanged();
	}
	public void updateData(){
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	
	

}
