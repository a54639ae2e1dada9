/*
 * Shows a sector quote list under a two-column header and ties its scrolling, pull-to-refresh and
 * column sorting to the owning PbGuPiaoFragment, which does all data requests. initData must run
 * first: it inflates rootView, fills the page content, builds the adapter and header, then applies
 * theme colours, and every other method reads the views it stores. Scrolling writes the visible
 * row range into fragment fields and switches quote push off while the finger drags; when
 * scrolling stops, push is switched back on and sector data is requeried. Header clicks step a
 * per-column sort state and ask the fragment for data in that order.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.adapter.PbBkHQListAdapter;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbBangKuaiPager extends PbBasePager implements AbsListView.OnScrollListener {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    public Context context;
    public PbGuPiaoFragment fragment;
    public PbBkHQListAdapter adapter;
    public PbTListView listView;
    public View rootView;
    /**
     * Handed in by the constructor and passed on to the adapter. This class never copies or
     * rebuilds it.
     */
    public ArrayList<PbNameTableItem> nameTableItems; // 排名表的数据
    public ArrayList<PbMyTitleSetting> titleSettings;
    public LinearLayout headLayout;
    public TextView[] headViews;//标题数组
    public DisplayMetrics screenMetrics;
    /**
     * Both arrays are parallel to headViews: sortTypes holds each column's parsed sortType code,
     * and sortStates holds its current sort state.
     */
    public int[] sortTypes, sortStates;
    public int STATE_IDLE = 0; // 没有排序
    public int SORT_DESC = 2; // 降序
    public int SORT_ASC = 1; // 升序
    public int SORT_NONE = -1; // 不可排序
    /**
     * Set to 4 because sortFieldById shifts the state right by one bit straight after selecting
     * it, so the first click lands on 4 >> 1 = 2, which is SORT_DESC.
     */
    public int STATE_SELECTED = 4; // 字段被选中

    public PbBangKuaiPager(Activity activity, PbGuPiaoFragment fragment, ArrayList<PbNameTableItem> field) {
        super(activity);
        this.context = activity;
        this.fragment = fragment;
        this.nameTableItems = field;
    }


    /**
     * Switches quote push back on before requerying. This undoes the pushHq(false) that touch
     * scrolling triggers.
     */
    private void refreshBkData() {
        fragment.pushHq(true);
        fragment.queryBkPushData();
    }

    public final void initViews() {
        setAdapter();
        setHeadView();
    }

    public final void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_hq_list, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_up, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.listView_right, "c_4_1");
    }

    @Override
    public void initData() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_stock_fragment, null);
        listView = rootView.findViewById(R.id.listView_right);
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        mflContent.addView(rootView);
        listView.setOnScrollListener(this);
        listView.setonRefreshListener(refreshListener);
        initViews();
        applyThemeColors();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Shares the visible window with the fragment. Example: first row 10, 8 rows visible and
        // 15 rows in total gives an end of 18, which is clamped to 14. A total of 0 leaves the end
        // at -1.
        fragment.mStartIndex = firstVisibleItem;
        fragment.mEndIndex = firstVisibleItem + visibleItemCount;
        if (fragment.mEndIndex >= fragment.mTotalListItemNum) {
            fragment.mEndIndex = fragment.mTotalListItemNum - 1;
        }
    }

    /**
     * Waits one second on a background thread, then on the UI thread requeries sector data and
     * ends the list's refresh animation. The null arguments passed to execute are ignored by
     * doInBackground.
     */
    public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 模拟加载任务
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    fragment.queryBkPushData();
                    listView.onRefreshComplete();
                }
            }.execute(new Void[]{null, null, null});
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll stop does not call refreshBkData directly. It is handed to
        // PbFrequencyControlUtils as task 6587 with 500 as its last argument.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            PbFrequencyControlUtils.getInstance().
                    addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(6587, () -> refreshBkData(), 500));
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 当滚屏进行时，分时停止推送
            fragment.pushHq(false);
        }
    }

    @Override
    public void onThemeChanged() {
        // Reassigning the adapter rebuilds the visible rows, so they pick up the new theme.
        applyThemeColors();
        setAdapter();
    }

    //排序点击监听事件
    public class OnNeedSortFieldClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the first header column, item2, is handled here, and it maps to sort index 0.
            // The leading-stock column never gets this listener because its state is SORT_NONE.
            if (id == R.id.item2) {
                TextView item2 = rootView.findViewById(R.id.item2);
                sortFieldById(0, item2);
            }
        }
    }

    /**
     * Sets every sortable column back to idle and shows the drop-down icon. Columns marked
     * SORT_NONE keep their state and icon.
     */
    public void resetHead() {
        for (int i = 0; i < headViews.length; i++) {
            if (sortStates[i] != SORT_NONE) {
                sortStates[i] = STATE_IDLE;
                Drawable downDrawable = context.getResources().getDrawable(R.drawable.pb_self_xiala);
                downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
                headViews[i].setCompoundDrawables(null, null, downDrawable, null);
            }
        }
    }

    /**
     * The adapter is created only once. Later calls set the same instance on the list again, which
     * rebinds its rows without losing its data.
     */
    public final void setAdapter() {
        if (adapter == null) {
            adapter = new PbBkHQListAdapter(PbMobileApplication.getInstance(), mActivity.getApplicationContext(),
                    fragment, nameTableItems, false, 16, 10, mActivity);
            listView.setAdapter(adapter);
        } else {// 刷新界面
            listView.setAdapter(adapter);
        }
    }

    public void setDrawable(int id, TextView view) {
        Drawable drawable = mActivity.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 设置右边固定列表表头
     */
    public final void setHeadView() {
        final View itemView1 = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams tLayoutParams = itemView1.getLayoutParams();
        // The fixed first column takes three ninths of the screen width, for example 1080 px gives
        // 360 px. Each header column below uses the same width.
        tLayoutParams.width = (screenMetrics.widthPixels * 3) / 9;
        itemView1.setLayoutParams(tLayoutParams);
        ImageView leftImageView = rootView.findViewById(R.id.pb_market_left_arrow);
        ImageView rightImageView = rootView.findViewById(R.id.pb_market_right_arrow);
        leftImageView.setVisibility(View.INVISIBLE);
        rightImageView.setVisibility(View.INVISIBLE);
        headLayout = rootView.findViewById(R.id.hv_head);
        ArrayList<PbMyTitleSetting> titleSettings = new ArrayList<>();
        PbMyTitleSetting title0 = new PbMyTitleSetting();
        PbMyTitleSetting title1 = new PbMyTitleSetting();
        title0.name = "涨跌幅";
        title0.id = "23";
        title0.sortType = "62";
        title1.name = "领涨股";
        title1.id = "23";
        title1.sortType = "62";
        titleSettings.add(title0);
        titleSettings.add(title1);

        TextView headTextView = null;
        int headViewId = 0;
        // 隐藏 item2 ~ item23
        for (int i = 1; i < 23; i++) {
            headViewId = mActivity.getResources().getIdentifier(String.format("item%d", i + 1),
                    "id", mActivity.getPackageName());
            headTextView = headLayout.findViewById(headViewId);
            headTextView.setVisibility(View.GONE);
        }
        int j = 0;
        int i = 2;
        if (titleSettings != null && titleSettings.size() > 0) {
            headViews = new TextView[titleSettings.size()];
            sortTypes = new int[titleSettings.size()];
            sortStates = new int[titleSettings.size()];
            // Titles fill item2, item3 and so on, in list order. Integer.valueOf throws on a
            // sortType that is not a number.
            for (PbMyTitleSetting item : titleSettings) {
                headViewId = mActivity.getResources().getIdentifier(String.format("item%d", i++),
                        "id", mActivity.getPackageName());
                headTextView = headLayout.findViewById(headViewId);
                String name = item.name;
                if (name != null && !name.isEmpty()) {
                    headTextView.setText(name);
                    headTextView.setVisibility(View.VISIBLE);
                }

                headTextView.setGravity(Gravity.CENTER);
                // The first column keeps its full 3/9 share. Its width is reduced by the 25 dp and
                // 20 dp side margins it receives, which makes room for the drop-down icon.
                if (j == 0 && !"领涨股".equals(name)) {
                    Drawable downDrawable = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
                    downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
                    headTextView.setCompoundDrawables(null, null, downDrawable, null);
                    LinearLayout.LayoutParams lp_head = new LinearLayout.LayoutParams(
                            screenMetrics.widthPixels * 3 / 9
                                    - PbViewTools.dip2px(context, 25)
                                    - PbViewTools.dip2px(context, 20),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp_head.setMargins(PbViewTools.dip2px(context, 25), 0,
                            PbViewTools.dip2px(context, 20), 0);
                    headTextView.setLayoutParams(lp_head);
                } else {
                    headTextView.getLayoutParams().width = (screenMetrics.widthPixels * 3) / 9;
                }
                headTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                sortTypes[j] = Integer.valueOf(item.sortType);
                // The leading-stock column is marked SORT_NONE so it never gets a click listener.
                // Every other column starts idle.
                if (!("领涨股".equals(name))) {
                    sortStates[j] = STATE_IDLE;
                } else {
                    sortStates[j] = SORT_NONE;
                }
                headViews[j++] = headTextView;
            }
        }
        if ((headViews != null) && (headViews.length > 0)) {
            for (int i2 = 0; i2 < headViews.length; i2++) {
                if (sortStates[i2] != SORT_NONE) {
                    headViews[i2].setOnClickListener(new OnNeedSortFieldClickListener());
                }
            }
        }

    }

    /**
     * 当点击排名表头项目上方的图标时，触发该方法
     */
    public void sortFieldById(int index, TextView view) {
        // States cycle by halving. From idle (0) the state becomes 4, then 2 (descending,
        // MODE_DEFAULT request). The next click gives 1 (ascending, MODE_ALT), and the one after
        // gives 0 (idle, default sector load). The following click starts over at 4.
        if (sortStates[index] == STATE_IDLE) {
            sortStates[index] = STATE_SELECTED;
            setDrawable(R.drawable.pb_self_xiala, view);
        }

        sortStates[index] >>= 1;
        if (sortStates[index] == SORT_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf, view);
            fragment.requestBKGeneralData(MODE_DEFAULT, sortTypes[index]);
        } else if (sortStates[index] == SORT_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view);
            fragment.requestBKGeneralData(MODE_ALT, sortTypes[index]);
        } else if (sortStates[index] == STATE_IDLE) {
            setDrawable(R.drawable.pb_self_xiala, view);
            fragment.LoadBanKuaiData();
        }
    }

    /**
     * 更新表头
     */
    public void updateHeadView() {
        // Only the icon is reset. sortStates keeps its value, so the next click continues the
        // cycle from the stored state.
        TextView item2 = rootView.findViewById(R.id.item2);
        setDrawable(R.drawable.pb_self_xiala, item2);
    }

    @Override
    public void updateView() {
        // Does nothing before initData or before any setAdapter call, because adapter is still
        // null then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
