/*
 * A LinearLayout that inflates a list layout, finds its ListView and binds a PbGPListViewAdapter
 * to a list it owns. The constructor reads the screen size and then builds the view, so dataList
 * and adapter exist before any data call. New rows arrive through updateData or refreshData, which
 * replace the list's contents in place and notify the adapter; the adapter keeps the same list
 * reference throughout.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbGPListViewAdapter;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbLzCCView extends LinearLayout implements AdapterView.OnItemClickListener {
    public Context mContext;

    public View contentView;

    public ListView listView;

    /**
     * This list is shared with the adapter. It is cleared and refilled rather than replaced, so
     * the adapter sees every update.
     */
    public ArrayList<PbTopRankData> dataList;

    public PbGPListViewAdapter adapter;

    public DisplayMetrics screenMetrics;

    public PbLzCCView(Context context) {
        super(context);
        mContext = context;
        initScreenSize();
        initView(context);
    }

    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * data must not be null, since addAll throws on null; updateData is the entry point that
     * tolerates null.
     */
    public final void setData(ArrayList<PbTopRankData> data) {
        dataList.clear();
        dataList.addAll(data);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_hq_detail_zhishu_listview,
                null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        contentView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The guard keeps the list, adapter and binding from being rebuilt if initView runs again
        // on this instance.
        if (listView == null) {
            listView = (ListView) contentView
                    .findViewById(R.id.pb_zq_trade_cc_listview);
            dataList = new ArrayList<>();
            adapter = new PbGPListViewAdapter(mContext, dataList);
            listView.setAdapter(adapter);
        }
        // The background uses theme color key c_4_1, which is read once when the view is built.
        contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void refreshData(ArrayList<PbTopRankData> data) {
        setData(data);
        notifyDataSet();
    }

    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    public void updateData(ArrayList<PbTopRankData> data) {
        if (data != null) {
            refreshData(data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
