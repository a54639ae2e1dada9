/*
 * Shows trade entries in a ListView backed by PbGgMxListViewAdapter. The constructor inflates the
 * layout, creates tradeList and the adapter, colors the header and adds the layout as a child.
 * updateData then copies a new list into tradeList and tells the adapter to refresh.
 * updateDataGold only stores a PbStockRecord.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbGgMxListViewAdapter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbGgMxView extends LinearLayout {

    public Context mContext;
    public DisplayMetrics screenMetrics;
    /**
     * Created once in initView and handed to the adapter; later updates change its contents, never
     * the reference.
     */
    public ArrayList<PbCJListData> tradeList ;//成交列表
    public ListView listView;
    public PbGgMxListViewAdapter mListAdapter;
    public PbStockRecord stockRecord;
    public Handler handler;
    public View rootView;
    public PbGgMxView(Context context) {
        super(context);
        mContext = context;
        initScreenSize();
        initView(context);
    }

    /**
     * 初始化屏幕宽，高
     */
    public final void initScreenSize(){
        screenMetrics = PbViewTools.getScreenSize(mContext);
        // At construction stockRecord is still null, so this call stores null again.
        updateDataGold(stockRecord);
    }

    //用新数据替换成交列表
    public final void replaceList(ArrayList<PbCJListData> list){
        // Clearing and refilling keeps the same list object that was given to the adapter, so the
        // adapter only needs a refresh and is never rebuilt.
        tradeList.clear();
        tradeList.addAll(list);
    }
    public final void updateListAndNotify(ArrayList<PbCJListData> list){
        replaceList(list);
        // The adapter is notified only after the copy is complete, so the next layout reads the
        // new rows.
        notifydatasetchanged();
    }
    /**
     * 初始化View
     * @param context
     */
    public void initView(Context  context ) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so full-size LayoutParams are set by hand before addView.
        rootView = mInflater.inflate(
                R.layout.pb_jy_gg_mx_view, null);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT );
        rootView.setLayoutParams(rootParams);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // The ListView, tradeList and adapter are created only on the first call; any later call
        // keeps them.
        if(listView == null){
            listView = (ListView)rootView.findViewById(R.id.pb_qh_trade_cj_listview);
            tradeList = new ArrayList<PbCJListData>();
            mListAdapter = new PbGgMxListViewAdapter(mContext,tradeList,true);
            listView.setAdapter(mListAdapter);
        }
        // Every color target is looked up inside rootView itself, so coloring works before
        // rootView is added to this view.
        initViewColors();
        addView(rootView);

        LayoutParams tradecjviewparams = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        setLayoutParams(tradecjviewparams);

    }

    public void initViewColors()
    {
        // The root background and the list header share the color id c_4_1; the four header labels
        // share c_1_7.
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.gold_ss, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.gold_mm, "c_1_7");
    }

    /**
     * 刷新成交明细
     */
    public void notifydatasetchanged() {
        mListAdapter.notifyDataSetChanged();
    }
    /**
     * Replaces the shown trades with the given list. Because it notifies the adapter, it has to
     * run on the thread that owns the ListView.
     */
    public void updateData(ArrayList<PbCJListData> list) {

        updateListAndNotify(list);

    }

    public void updateDataGold(PbStockRecord _stockRecord) {

        stockRecord = _stockRecord;

    }


}
