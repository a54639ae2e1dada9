/*
 * A LinearLayout that shows a list of trade records (PbCJListData) under a themed header. initView
 * runs from the constructor and reads the goldLayout and useMainListView flags to choose the
 * layout and which of two ListViews to use. It then binds a PbGgMxListViewAdapter to this view's
 * own dataList and applies theme colours. Callers push new data through updateData or RefreshData,
 * which replace the contents of dataList in place and notify the adapter. The header column
 * toggles linearMx and linearXhzc use TextViews that are only looked up when goldLayout is true.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbGgMxListViewAdapter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbGoldMxView extends LinearLayout {

    public Context mContext;                                  //上下文
    public LayoutInflater inflater;                           //布局加载器
    public View contentView;                                  //创建view
    public ListView listView;                                 //显示成交表的listview
    public PbGgMxListViewAdapter mListAdapter;
    public DisplayMetrics screenMetrics;                      //屏幕尺寸
    public PbStockRecord stockRecord;
    public ArrayList<PbCJListData> dataList;
    public Handler handler;
    public boolean goldLayout = false;
    public boolean showDetail = false;
    public TextView tvXs;
    public TextView tvKp;
    public TextView tvZc;
    public TextView tvSs;
    public TextView tvMm;
    public boolean useMainListView = false;

    /**
     * The three flags are stored before initView runs, because initView reads all of them to pick
     * the layout, the ListView and the adapter mode.
     */
    public PbGoldMxView(Context context, boolean goldLayout, boolean showDetail, boolean useMainListview) {
        super(context);
        mContext = context;
        this.goldLayout = goldLayout;
        this.showDetail = showDetail;
        useMainListView = useMainListview;
        initScreenSize();
        initView(context);
    }

    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Clears and refills the same list object instead of replacing the reference, so the adapter,
     * which was given dataList, sees the new rows.
     */
    public final void replaceData(ArrayList<PbCJListData> newData) {
        dataList.clear();
        dataList.addAll(newData);
    }

    /**
     * Sets the content background and the header row to theme colour "c_4_1", and every header
     * label to "c_1_7". Labels are looked up by id inside contentView.
     */
    public final void applyTheme() {
        //背景色
        contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.gold_ss, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.gold_mm, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.gold_xs, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.gold_zc, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.gold_kp, "c_1_7");
    }

    /**
     * Caches the five gold header labels and makes them all visible. linearMx later hides a subset
     * of them, so this must run before either toggle method is used.
     */
    public final void initGoldHeaderViews() {
        tvXs = (TextView) contentView.findViewById(R.id.gold_xs);
        tvZc = (TextView) contentView.findViewById(R.id.gold_zc);
        tvKp = (TextView) contentView.findViewById(R.id.gold_kp);
        tvSs = (TextView) contentView.findViewById(R.id.gold_ss);
        tvMm = (TextView) contentView.findViewById(R.id.gold_mm);
        tvXs.setVisibility(VISIBLE);
        tvZc.setVisibility(VISIBLE);
        tvKp.setVisibility(VISIBLE);
        tvSs.setVisibility(VISIBLE);
        tvMm.setVisibility(VISIBLE);
    }

    /**
     * The data must be replaced before notifyDataSetChanged, or the list would redraw from the old
     * rows.
     */
    public final void RefreshData(ArrayList<PbCJListData> newData) {
        //替换数据列表到成交列表的缓存
        replaceData(newData);
        //更新listview显示成交列表
        mListAdapter.notifyDataSetChanged();
    }

    public void initView(Context context) {
        //获取布局加载器
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //加载成交xml布局
        if (goldLayout) {
            contentView = inflater.inflate(R.layout.pb_jy_gold_mx_view, null);
        } else {
            contentView = inflater.inflate(R.layout.pb_jy_qh_xd_mx_view, null);
        }
        LinearLayout.LayoutParams contentViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(contentViewParams);
        //设置可聚焦状态
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        //配置成交列表listview更新参数
        if (listView == null) {
            // useMainListView decides which ListView id in the inflated layout hosts the records;
            // the chosen one is forced visible.
            if (useMainListView) {
                listView = (ListView) contentView.findViewById(R.id.pb_qh_trade_cj_listview);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView = (ListView) contentView.findViewById(R.id.pb_qh_trade_cj_listview_xh);
                listView.setVisibility(View.VISIBLE);
            }
            dataList = new ArrayList<PbCJListData>();
            //成交列表适配器
            mListAdapter = new PbGgMxListViewAdapter(mContext, dataList, showDetail);

            listView.setAdapter(mListAdapter);
        }

        applyTheme();
        this.addView(contentView);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        // The header TextView fields stay null unless this branch runs, so linearMx and linearXhzc
        // need goldLayout to be true.
        if (goldLayout) {
            initGoldHeaderViews();
        }
    }

    /**
     * Switches the adapter's mode and the header together so the columns match. With true, the Xs,
     * Zc and Kp labels show and Ss and Mm hide; with false, it is the reverse.
     */
    public void linearMx(boolean select) {
        mListAdapter.showZengCang(select);
        if (select) {
            tvSs.setVisibility(GONE);
            tvMm.setVisibility(GONE);
            tvXs.setVisibility(VISIBLE);
            tvZc.setVisibility(VISIBLE);
            tvKp.setVisibility(VISIBLE);
        } else {
            tvSs.setVisibility(VISIBLE);
            tvMm.setVisibility(VISIBLE);
            tvXs.setVisibility(GONE);
            tvZc.setVisibility(GONE);
            tvKp.setVisibility(GONE);

        }
    }

    /**
     * Acts only when show is true: it hides Zc, retitles Xs from IDS_QH_MXSH and switches the
     * adapter. Passing false changes nothing, and a later linearMx(true) makes Zc visible again.
     */
    public void linearXhzc(boolean show) {
        if (show) {
            tvZc.setVisibility(GONE);
            String mxsh = getResources().getString(R.string.IDS_QH_MXSH);
            tvXs.setText(mxsh);
            if (mListAdapter != null) {
                mListAdapter.linearXhqh();
            }
        }
    }

    /**
     * Same effect as RefreshData; the list contents are replaced and the adapter is notified.
     */
    public void updateData(ArrayList<PbCJListData> listData) {
        RefreshData(listData);
    }
}
