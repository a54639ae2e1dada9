/*
 * A trade list screen section: a LinearLayout that inflates a list of trade records plus buy, sell
 * and all cancel buttons. loadTradeData copies rows from the current trade data in PbJYDataManager
 * into tradeDataArray, the same array handed to PbQqKCListViewAdapter. refreshData and updateData
 * then notify the adapter and re-enable the buttons from the adapter's buy and sell counts. Button
 * clicks are not handled here; each one posts a message with a count to the Handler given to the
 * constructor.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqKCListViewAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQqKCView extends LinearLayout implements AdapterView.OnItemClickListener {
	/**
	 * Created once in initData and passed to the adapter in initView, so loadTradeData refills
	 * this same instance instead of assigning a new one.
	 */
	public JSONArray	tradeDataArray;
	public ListView optionListView;

	public PbQqKCListViewAdapter listAdapter; // 适配器
	public DisplayMetrics		screenMetrics;	// 屏幕尺寸
	public Context mContext;
	public View rootView;
	public RelativeLayout drawbackLayout; // 撤单布局

	public TextView buyDrawbackView;//买撤
	public TextView sellDrawbackView;//卖撤
	public TextView allDrawbackView;//全撤
	public Handler handler;

	/**
	 * The empty state set matches every state, so it must come last: enabled views get the first
	 * color and disabled views fall through to the second.
	 */
	public final ColorStateList createTextColorStateList(){
		int tColors[] = new int[] { PbThemeManager.getInstance().getColorById("c_1_1"),
				PbThemeManager.getInstance().getColorById("c_8_5")};
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_enabled };
		states[1] = new int[] {};
		return new ColorStateList(states, tColors);
	}

	public PbQqKCView(Context context, Handler handler) {
		super(context);

		mContext = context;
		this.handler = handler;
		// initData must run first, because initView builds the adapter with tradeDataArray, which
		// would still be null otherwise.
		initData();
		initView(context);
	}

	public final void initData()
	{
		screenMetrics = PbViewTools.getScreenSize(mContext);
		tradeDataArray = new JSONArray();
	}

	/**
	 * When the source returns null, the previous rows are kept, not cleared. For example, with 3
	 * rows loaded and a null source, the method returns 3.
	 */
	public final int loadTradeData() {
		JSONArray data = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD_ORIGNAL_DATA();
		if (data != null) {
			tradeDataArray.clear();
			tradeDataArray.addAll(data);
		}

		return tradeDataArray.size();
	}

	public String getCurrentSelectOptionTradeCode(){
		// mCurrentCheckedIndex is -1 after a reset, so this range check returns null when no row
		// is selected or when the list has shrunk below the stored index.
		if (listAdapter != null && listAdapter.mCurrentCheckedIndex >= 0 && listAdapter.mCurrentCheckedIndex < listAdapter.getCount()) {
			Object object = listAdapter.getItem(listAdapter.mCurrentCheckedIndex);
			if (object != null) {
				JSONObject data = (JSONObject) object;
				String optionTradeCode = data.getAsString("63");
				if (optionTradeCode != null) {
					return optionTradeCode;
				}
			}
		}
		return null;
	}
	
	/**
	 * Needs initView to have run, since it reads the adapter and the button fields. Example: buy 2
	 * and sell 0 enables buy and all, and disables sell.
	 */
	public final void updateDrawbackButtons(){
		int buyDrawback = listAdapter.getBuyDrawbackNum();
		int sellDrawback = listAdapter.getSellDrawbackNum();

		buyDrawbackView.setEnabled(buyDrawback>0?true:false);
		sellDrawbackView.setEnabled(sellDrawback>0?true:false);

		if(sellDrawback>0||buyDrawback>0){
			allDrawbackView.setEnabled(true);
		} else {
			allDrawbackView.setEnabled(false);
		}
	}
	
	public final void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so its layout params are set by hand before addView.
		rootView = inflater.inflate(R.layout.pb_jy_qq_kc_view, null);
		
		LayoutParams vLay = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rootView.setLayoutParams(vLay);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// The list and adapter are created only on the first call, so calling initView again keeps
		// the existing adapter.
		if (optionListView == null) {
			optionListView = (ListView) rootView.findViewById(R.id.pb_qq_trade_kc_listview);
			optionListView.setOnItemClickListener(this);

			listAdapter = new PbQqKCListViewAdapter(mContext, tradeDataArray, handler);
			optionListView.setAdapter(listAdapter);
		}
			
		addView(rootView);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
		this.setLayoutParams(layoutParams);

		drawbackLayout = (RelativeLayout)rootView.findViewById(R.id.pb_qq_trade_drawback_layout);
		drawbackLayout.setVisibility(View.VISIBLE);

		allDrawbackView = (TextView)rootView.findViewById(R.id.all_drawback);
		buyDrawbackView = (TextView)rootView.findViewById(R.id.buy_drawback);
		sellDrawbackView = (TextView)rootView.findViewById(R.id.sell_drawback);

		// The all cancel button is hidden, but updateDrawbackButtons still changes its enabled
		// state.
		allDrawbackView.setVisibility(View.GONE);
		allDrawbackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 carries the combined count of buy and sell rows that can be cancelled.
				sendViewMessage(PbLocalHandleMsg.MSG_KC_ALL_CD_BUTTON_CLICK, getAdapter().getBuyDrawbackNum()+getAdapter().getSellDrawbackNum());
			}
		});
		
		buyDrawbackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendViewMessage(PbLocalHandleMsg.MSG_KC_BUY_ALL_CD_BUTTON_CLICK, getAdapter().getBuyDrawbackNum());				
			}
		});

		sellDrawbackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendViewMessage(PbLocalHandleMsg.MSG_KC_SELL_ALL_CD_BUTTON_CLICK, getAdapter().getSellDrawbackNum());
				
			}
		});
		
		initViewColors();
	}
	
	/**
	 * msg.what tells the handler which button was pressed and arg1 carries the count. The handler
	 * from the constructor must not be null.
	 */
	public final void sendViewMessage(int what, int num){
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = num;
		handler.sendMessage(msg);
		
	}
	
	private PbQqKCListViewAdapter getAdapter(){
		return listAdapter;
	}

	public PbOverScrollListView getOverScrollListView(){
		// Looks up the same list as optionListView. The cast succeeds only if the layout declares
		// that view as a PbOverScrollListView.
		return (PbOverScrollListView) rootView.findViewById(R.id.pb_qq_trade_kc_listview);
	}

	/**
	 * 刷新listview数据
	 */
	public final void refreshData() {
		// The order matters: the button states are computed from the adapter's counts, so the data
		// is reloaded and the adapter notified before the buttons are updated.
		loadTradeData();
		
		listAdapter.notifyDataSetChanged();
		
		updateDrawbackButtons();
	}
	
	public void resetSelectOption() {
		if ( listAdapter != null ) {
			// Clears the selection without redrawing, so the list may still show the old check
			// until the next notify.
			listAdapter.mCurrentCheckedIndex = -1;
		}
	}
	
	public void resetSelectOptionAndRefresh() {
		if ( listAdapter != null ) {
			listAdapter.mCurrentCheckedIndex = -1;
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Does the same work as refreshData but also returns the number of loaded rows.
	 */
	public int updateData() {
		int count = 0;
		
		count = loadTradeData();
		
		listAdapter.notifyDataSetChanged();
		
		updateDrawbackButtons();
		
		return count;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Uses optionListView and the three button fields, so it can only run after initView has
	 * looked them up.
	 */
	public void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider1, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_type, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_wt_price, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kc_num, "c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");
		ColorStateList colorStateList = createTextColorStateList();

		optionListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

		allDrawbackView.setTextColor(colorStateList);
		buyDrawbackView.setTextColor(colorStateList);
		sellDrawbackView.setTextColor(colorStateList);

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_1, "c_6_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_2, "c_6_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_drawback, "c_6_6");
	}


}
