/*
 * Shows the entrust records returned by GetDRWT_CD of the current trade data in a ListView driven
 * by PbQhKCListViewAdapter. initFields creates the empty backing JSONArray before initView passes
 * it to the adapter. updateData then refills that same array and notifies the adapter.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQhKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class PbXhKCView extends LinearLayout implements AdapterView.OnItemClickListener {

    public Context mContext;
    public DisplayMetrics screenMetrics;

    public View contentView;
    public ListView listView;

    /**
     * Passed to the adapter's constructor in initView, so loadEntrustData edits this object in
     * place rather than assigning a new array.
     */
    public JSONArray entrustRecords;

    public int entrustCount = 0;

    public PbQhKCListViewAdapter adapter;

    public Handler uiHandler;

    public PbXhKCView(Context context, Handler uiHandler) {
        super(context);
        mContext = context;
        this.uiHandler = uiHandler;

        initFields();
        initView(mContext);
    }

    public final void initFields()
    {
        screenMetrics = PbViewTools.getScreenSize(this.mContext);

        entrustRecords = new JSONArray();
    }

    /**
     * The list is cleared before the null check. A null result therefore leaves the list empty
     * while entrustCount keeps its previous value. Otherwise entrustCount equals the number of
     * records copied.
     */
    public final void loadEntrustData()
    {
        JSONArray array = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        //这里添加到缓存列表中
        entrustRecords.clear();

        if (null == array) {
            return;
        }
        entrustRecords.addAll(array);
        entrustCount = entrustRecords.size();

    }

    public final void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater
                .inflate(R.layout.pb_jy_qq_kc_view, null);
        // Applies the theme colour id to each of the seven header text views in the layout.
        for (int id : new int[]{R.id.tv_option_name, R.id.tv_option_type, R.id.tv_wt_price, R.id.tv_kc_num, R.id.all_drawback, R.id.buy_drawback, R.id.sell_drawback}) {
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, id, "c_1_7");
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // The list, its click listener and the adapter are set up only once. initFields must
        // already have created entrustRecords, or the adapter would receive null.
        if (null == listView) {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_kc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PbQhKCListViewAdapter(mContext, entrustRecords, uiHandler);
            listView.setAdapter(adapter);
        }

        //添加view
        addView(contentView);
        this.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The data is reloaded before notifyDataSetChanged so that the adapter redraws from the new
     * contents.
     */
    public final void refreshList() {
        loadEntrustData();
        adapter.notifyDataSetChanged();
    }

    public void updateData() {
        refreshList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
