/*
 * Vertical layout with a column header inflated from pb_jy_xh_cc_header above a ListView of
 * positions. The adapter holds dataArray itself, so updateData refills that same array and then
 * notifies the adapter. The handler is passed only to the adapter, which uses it for row clicks.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbXHTradePositionListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 现货持仓列表视图；点击行由适配器通过 handler 通知下单页面
 */
public class PbXhCCView extends LinearLayout {
    public Context mContext;
    public Handler handler;
    public ListView listView;
    public PbXHTradePositionListViewAdapter adapter;
    public JSONArray dataArray = new JSONArray();

    public PbXhCCView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.handler = handler;
        // 列标题在列表之上，与持仓行的列宽一致
        setOrientation(VERTICAL);
        // Inflated with this as parent for its layout params but attached separately. Every direct
        // child is cast to TextView, so the header layout must hold only TextViews.
        ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pb_jy_xh_cc_header, this, false);
        for (int i = 0; i < header.getChildCount(); i++) {
            PbThemeManager.getInstance().setTextColor((TextView) header.getChildAt(i), "c_1_7");
        }
        addView(header);
        listView = new ListView(context);
        adapter = new PbXHTradePositionListViewAdapter(context, dataArray, handler);
        listView.setAdapter(adapter);
        PbThemeManager.getInstance().setBackgroundColor(listView, "c_4_2");
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 用持仓应答的 "data" 数组刷新列表（保持适配器持有的同一数组）
     */
    public void updateData(JSONObject info) {
        if (info == null) {
            return;
        }
        JSONArray list = (JSONArray) info.get("data");
        // Clearing first means a missing "data" entry empties the list instead of keeping old
        // rows; refilling in place keeps the adapter's reference valid.
        dataArray.clear();
        if (list != null) {
            dataArray.addAll(list);
        }
        notifyDataSet();
    }

    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消当前展开的行
     */
    public void resetCurrentIndex() {
        // -1 selects no row.
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }
}
