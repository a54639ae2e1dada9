/*
 * Shows a position list in a full-size LinearLayout, with rows taken from a JSON array handed to
 * PbZqTradePositionListViewAdapter. The constructor reads the screen size, then inflates and
 * themes the layout and builds the adapter over dataArray, then sets the simulated-account label's
 * visibility. updateData and refreshData refill dataArray in place from the "data" key and then
 * redraw. Tapping a row converts its trade market and code into quote-side identifiers and stores
 * the matching contract as the current option in PbGlobalData.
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

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbZqTradePositionListViewAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZqCCView extends LinearLayout implements AdapterView.OnItemClickListener {
    public Context mContext = null;
    public Handler handler = null;
    public ListView listView;
    public PbZqTradePositionListViewAdapter adapter;
    public View contentView;

    public JSONArray dataArray;

    public DisplayMetrics screenMetrics;

    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    public PbZqCCView(Context context, Handler Handler) {
        super(context);
        mContext = context;
        handler = Handler;
        // The call order matters: setMoniCCView searches this layout's children, which exist only
        // after initView's addView.
        initScreenSize();
        initView(context);
        setMoniCCView();
    }

    /**
     * Fills dataArray in place rather than replacing it, keeping the instance passed to the
     * adapter constructor. A missing "data" key empties the list. info must be non-null, since it
     * is dereferenced.
     */
    public final void setData(JSONObject info) {
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        JSONArray list = (JSONArray) info.get("data");
        if (list != null) {
            dataArray.clear();
            dataArray.addAll(list);
        } else {
            dataArray.clear();
        }
    }
    
    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_zq_cc_view, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentView.setLayoutParams(layoutParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // The adapter is created over dataArray only here; later refreshes change that array's
        // contents instead of building a new adapter.
        if (listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_zq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            if (dataArray == null) {
                dataArray = new JSONArray();
            }
            adapter = new PbZqTradePositionListViewAdapter(mContext, dataArray, handler);
            listView.setAdapter(adapter);
        }
        initViewColors();
        addView(contentView);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void refreshData(JSONObject info) {
        setData(info);
        notifyDataSet();
    }

    public ListView getListView() {
        return listView;
    }

    public void initViewColors() {
        PbThemeManager manager = PbThemeManager.getInstance();

        manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_zq_cc_section_bg, "c_4_2");
        manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider, "c_4_12");
        manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        manager.setTextColorByResIdWithPbColorId(contentView, R.id.tv_stock_name, "c_1_7");
        manager.setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_cc, "c_1_10");
        manager.setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_ky, "c_1_7");
        manager.setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_cb, "c_1_10");
        manager.setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_nowprice, "c_1_7");
        manager.setTextColorByResIdWithPbColorId(contentView, R.id.tv_fdyk, "c_1_7");
        manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");
        manager.setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_zq_trade_cc_listview, "c_4_2");

    }

    public void notifyDataSet(){
        adapter.notifyDataSetChanged();
    }

    /**
     * 该事件适用于持仓中点击某一条记录，驱动行情界面展示数据。
     * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond dataArray's size are ignored.
        if (dataArray != null) {
            if(position < dataArray.size()) {
                PbStockRecord stockRecord = new PbStockRecord();
                JSONObject inObject = (JSONObject) dataArray.get(position);
                // Market and code are read from keys "54" and "63". The converter writes the
                // quote-side code and market into the two buffers and returns the market id used
                // for the lookup.
                String market = inObject.getAsString("54");
                String code = inObject.getAsString("63");

                StringBuffer stockCode = new StringBuffer();
                StringBuffer stockMarket = new StringBuffer();
                int nMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, stockCode, stockMarket);
                // Fills stockRecord from the quote data store. Its contract id, market, group
                // offset and name are then copied into a PbCodeInfo.
                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) nMarketId, stockCode.toString(), false);

                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractID = stockRecord.ContractID;
                codeInfo.MarketID = stockRecord.MarketID;
                codeInfo.GroupOffset = stockRecord.GroupOffset;
                codeInfo.ContractName = stockRecord.ContractName;
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
            }
        }
    }

    /**
     * 重设当前点击条目的索引
     * */
    public void resetCurrentIndex() {
        // Passes -1 as the adapter's checked index, then redraws the list.
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 设置模拟盘标签的显示与隐藏
     */
    public void setMoniCCView(){
    	View moniView = findViewById(R.id.pb_option_moni);
    	if(null == moniView){
    		return;
    	}
    	// Reads the address-mode preference, which defaults to "PBFILE_MODE_ZS", so the label is
    	// visible only when the stored value is "PBFILE_MODE_FZ".
    	boolean bFZ = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS").equals("PBFILE_MODE_FZ");
    	moniView.setVisibility(bFZ ? View.VISIBLE : View.GONE);
    }
    
    public void updateData(JSONObject object) {
        // Null input is dropped here because setData dereferences its argument.
        if (object != null) {
            refreshData(object);
        }
    }
}
