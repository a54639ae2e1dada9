/*
 * Shows a list fetched from the current trade data via GetDRWT_CD, in a full-size LinearLayout
 * backed by PbZqKCListViewAdapter. The constructor must run initScreenSize before initView,
 * because initScreenSize creates dataArray and initView builds the adapter over it. refreshData
 * and updateData reload the array in place from PbJYDataManager and then redraw. Row taps are
 * received but not handled.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbZqKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class PbZqKCView extends LinearLayout implements AdapterView.OnItemClickListener {
    public Context mContext = null;
    public Handler handler = null;
    public ListView listView;
    public PbZqKCListViewAdapter adapter;
    public View contentView;

    public JSONArray dataArray;
    
    public DisplayMetrics screenMetrics;
    
    public int dataCount = 0;

    
    public final void initScreenSize(){
    	screenMetrics = PbViewTools.getScreenSize(mContext);
    	// Besides reading the screen size, this creates the array that initView passes to the
    	// adapter; running initView first would pass null.
    	dataArray = new JSONArray();
    }
    
    public PbZqKCView(Context context, Handler Handler) {
        super(context);
        mContext = context;
        handler = Handler;
        initScreenSize();
        initView(context);
    }
    
    /**
     * Clears first, so a null result leaves an empty list; dataCount is updated only when a list
     * was returned.
     */
    public final void loadData(){
    	JSONArray list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
    	dataArray.clear();
    	if(list == null){
    		return;
    	}
    	dataArray.addAll(list);
    	dataCount = dataArray.size();
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_zq_kc_view, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentView.setLayoutParams(layoutParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        if (listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_zq_trade_kc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PbZqKCListViewAdapter(mContext, dataArray, handler);
            listView.setAdapter(adapter);
        }
        initViewColors();
        addView(contentView);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void refreshData() {
        // Reload, then redraw after dataArray has been refilled in place.
        loadData();
        notifydatasetchanged();
    }
    
    public void initViewColors(){
        PbThemeManager manager = PbThemeManager.getInstance();

        manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_zq_kc_section_bg, "c_4_2");
        manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider1, "c_4_12");
        manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        manager.setTextColorByResIdWithPbColorId(contentView, R.id.tv_stock_name,"c_1_7");
        manager.setTextColorByResIdWithPbColorId(contentView, R.id.tv_wt_type,"c_1_7");
        manager.setTextColorByResIdWithPbColorId(contentView, R.id.tv_wt_price,"c_1_7");
        manager.setTextColorByResIdWithPbColorId(contentView, R.id.tv_kc_num,"c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");
        manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_zq_trade_kc_listview, "c_4_2");

    }

    public void notifydatasetchanged(){
    	adapter.notifyDataSetChanged();
    }

    public void updateData(){
    	refreshData();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }    


}
