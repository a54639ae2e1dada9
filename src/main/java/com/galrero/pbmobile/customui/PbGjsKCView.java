/*
 * Shows a list of trade entries taken from the current trade data in PbJYDataManager. initFields
 * creates an empty JSONArray, and initView hands that same array to the list adapter, so
 * initFields must run first. loadTradeData refills the array in place, and refresh then notifies
 * the adapter so the list redraws. Item clicks reach onItemClick, which has no body.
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
import com.galrero.pbmobile.trade.adapter.PbQhKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class PbGjsKCView extends LinearLayout implements AdapterView.OnItemClickListener {
    public Context mContext;

    public DisplayMetrics screenSize;

    /**
     * Shared with the adapter since construction; reloading clears and refills it rather than
     * assigning a new array, which the adapter would not see.
     */
    public JSONArray tradeDataList;

    public Handler handler;

    public View rootView;
    public int count = 0;

    public ListView listView;
    public PbQhKCListViewAdapter adapter;

    public PbGjsKCView(Context context, Handler pHandler) {
        super(context);
        this.mContext = context;
        handler = pHandler;

        initFields();
        initView(context);


    }

    public final void initFields() {
        screenSize = PbViewTools.getScreenSize(mContext);
        // The only assignment of tradeDataList; the adapter keeps a reference to this instance.
        tradeDataList = new JSONArray();
    }

    public final void loadTradeData() {
        JSONArray tempDatas = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        // Cleared before the null check, so a null result from GetDRWT_CD leaves the list empty
        // instead of keeping the old rows.
        tradeDataList.clear();
        if (null == tempDatas) {
            return;
        }

        tradeDataList.addAll(tempDatas);
        count = tradeDataList.size();

    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_qq_kc_view, null);
        // Header text views are colored with theme color c_1_7, looked up by ID inside rootView.
        for (int id : new int[]{R.id.tv_option_name, R.id.tv_option_type, R.id.tv_wt_price, R.id.tv_kc_num, R.id.all_drawback, R.id.buy_drawback, R.id.sell_drawback}) {
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, id, "c_1_7");
        }

        android.widget.LinearLayout.LayoutParams rootLayoutParems = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootLayoutParems);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // listView is null on the first build, so the adapter is created and attached only once.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.pb_qq_trade_kc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PbQhKCListViewAdapter(mContext, tradeDataList, handler);
            listView.setAdapter(adapter);
        }


        addView(rootView);
        android.widget.LinearLayout.LayoutParams vparems = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(vparems);
    }


    /**
     * Reloads first, so the adapter is notified only after the shared array holds the new rows.
     */
    public final void refresh() {

        loadTradeData();

        adapter.notifyDataSetChanged();
    }


    public void updateData() {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
