/*
 * Full-size list panel that inflates a list layout into itself and shows PbTopRankData rows
 * through a PbGPListViewAdapter. The view and the adapter share one rankData list. Updates replace
 * that list's contents in place and then notify the adapter, so the list object itself must not be
 * swapped. Theme colour is read once, when the view is built.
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
import com.galrero.pbmobile.hq.adapter.PbGPListViewAdapter;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

public class PbLdCCView extends LinearLayout implements AdapterView.OnItemClickListener {
    public Context mContext;
    public View contentView;
    public ListView listView;

    public ArrayList<PbTopRankData> rankData;

    public PbGPListViewAdapter adapter;

    public JSONArray dataArray;

    public Handler handler;

    public DisplayMetrics screenMetrics;

    public PbLdCCView(Context context) {
        super(context);
        mContext = context;
        initScreenSize();
        initView(mContext);
    }

    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    public final void replaceRankData(ArrayList<PbTopRankData> data) {
        // Refills the list the adapter holds rather than replacing it. If data is rankData itself,
        // clear empties it first and the list ends up empty.
        rankData.clear();
        rankData.addAll(data);
    }

    public final void initView(Context context) {
        // 通过LayoutInflater将布局文件转换为View
        LayoutInflater factory = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means the XML root's layout params are not applied, so they are set
        // explicitly just below.
        contentView = factory.inflate(
                R.layout.pb_hq_detail_zhishu_listview,
                null);

        // 设置宽度和高度均充满父节点
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);

        // 设置可获取焦点
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        /**
         * 初始化界面
         */
        if (null == this.listView) {
            // Because of the null check, the list view, the data list and the adapter are created
            // only once, even if initView runs again.
            this.listView = (ListView) contentView
                    .findViewById(R.id.pb_zq_trade_cc_listview);
            rankData = new ArrayList<PbTopRankData>();
            adapter = new PbGPListViewAdapter(mContext, rankData);
            this.listView.setAdapter(adapter);
        }
        // The background colour is taken from the current theme only here; this view does not
        // listen for theme changes.
        contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    public final void refreshData(ArrayList<PbTopRankData> rankData) {
        replaceRankData(rankData);
        notifyDataSet();
    }

    public void notifyDataSet() {
        // The list then redraws from the shared rankData contents.
        adapter.notifyDataSetChanged();
    }

    public void updateData(ArrayList<PbTopRankData> rankDataArray) {
        // A null argument leaves the current rows untouched, while an empty list clears them.
        if (rankDataArray != null) {
            refreshData(rankDataArray);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
