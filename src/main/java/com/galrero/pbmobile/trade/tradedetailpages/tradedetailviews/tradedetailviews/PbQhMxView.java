/*
 * Shows a list of trade-detail rows in a ListView inside this LinearLayout, in one of two layouts
 * and colour schemes chosen by hqMode. The constructor stores hqMode before calling initView,
 * because initView reads it to choose the layout and the palette. refreshList and updateData copy
 * the incoming rows and pass the adapter update as a callback to
 * ExpandingUtils.notifyDataChangedIfNotExpanding instead of setting it directly.
 * setupLayoutListener ties the view to the parent expanding layout, so the rows are redrawn each
 * time an expand or collapse finishes.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQHTradeCJListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 成交明细View
 *
 */
public class PbQhMxView extends LinearLayout {

    public Context mContext;
    public View contentView;
    public ListView listView;
    public DisplayMetrics screenMetrics;
    public PbQHTradeCJListViewAdapter adapter;
    public boolean hqMode = false;//是否是行情模式

    public PbQhMxView(Context context, boolean HQMode) {
        super(context);
        mContext = context;
        hqMode = HQMode;
        initScreenSize();
        initView(context);
    }

    /**
     * Reads the screen dimensions from PbViewTools into screenMetrics; the constructor calls this
     * before building the view.
     */
    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);

    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Quote mode inflates pb_jy_qh_mx_view and trade mode inflates pb_jy_qh_xd_mx_view. Each
        // layout must contain pb_qh_trade_cj_listview, or setAdapter below is called on null.
        if(hqMode) {
            contentView = inflater.inflate(R.layout.pb_jy_qh_mx_view, null);
        }else{
            contentView = inflater.inflate(R.layout.pb_jy_qh_xd_mx_view, null);
        }
        // The view was inflated with a null root, so the root layout params in the XML are not
        // applied; these params make it fill this view in both directions.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // The guard keeps an existing listView and adapter from being replaced. The adapter starts
        // with an empty list, so no rows show until refreshList delivers data.
        if (listView == null) {
            listView = contentView.findViewById(R.id.pb_qh_trade_cj_listview);
            adapter = new PbQHTradeCJListViewAdapter(mContext, new ArrayList<>());
            listView.setAdapter(adapter);
        }

        // The colours must be applied after inflation, because both colour methods look up ids
        // inside contentView.
        if(hqMode) {
            initHqMxViewColors();
        }else {
            initJyMxViewColors();
        }

        this.addView(contentView);
    }

    private void setAdapterDatas(ArrayList<PbCJListData> datas){
        adapter.setDatas(datas);
    }

    /**
     * A null list is ignored and the current rows stay. An empty list is still passed on to the
     * adapter.
     */
    public final void refreshList(ArrayList<PbCJListData> listDatas) {
        if (listDatas == null) return;
        // The adapter receives this copy, not the caller's list, so later changes the caller makes
        // to listDatas do not reach the adapter through this call.
        final ArrayList<PbCJListData> arrayList = new ArrayList<>();
        arrayList.addAll(listDatas);
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(),()->{
            setAdapterDatas(arrayList);
        });

    }

    /**
     * 初始化行情mx界面的颜色
     */
    public void initHqMxViewColors() {
        // Quote mode gives both the tab strip and the list header colour c_4_1. Trade mode uses
        // c_4_2 for the tab and c_4_4 for the header. In both modes the five column titles use
        // c_1_7.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_qh_jy_mx_tab, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_mx_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_mx_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_mx_xs, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_mx_zc, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_mx_kp, "c_1_7");
    }

    /**
     * 初始化交易mx界面的颜色
     */
    public void initJyMxViewColors() {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_qh_jy_mx_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_mx_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_mx_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_mx_xs, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_mx_zc, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_mx_kp, "c_1_7");
    }

    /**
     * Redraws the rows from the adapter's current data without replacing that data.
     */
    public void notifyDataChanged(){
        BaseAdapter baseAdapter = this.adapter;
        if (baseAdapter!=null){
            baseAdapter.notifyDataSetChanged();
        }
    }

    public void setupLayoutListener() {
        // If no delegate is found for this context, nothing is registered and expand or collapse
        // events do not redraw the list.
        IExpandingListLayout layout = ExpandingUtils.getParentDelegate(getContext());
        if (layout != null) {
            layout.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onExpandingStart() {

                }

                @Override
                public void onExpandingEnd() {
                    // Both end callbacks redraw the rows, and the start callbacks do nothing, so
                    // the list refreshes only after the animation has finished.
                    notifyDataChanged();
                }

                @Override
                public void onCollapseStart() {

                }

                @Override
                public void onCollapseEnd() {
                    notifyDataChanged();
                }
            });
        }
    }

    /*************行情部分****************/

    public void updateData(ArrayList<PbCJListData> listDatas) {
        // Entry point for quote mode; it behaves exactly like refreshList, including ignoring
        // null.
        refreshList(listDatas);
    }

}
