/*
 * Sets up the multi-column quote screen. assignViews looks up the header, the list, the refresh
 * container and the period radio buttons, then colours them from the theme at once.
 * onFinishInstantiate fills in the header and the refresh spinner colour. init waits for the first
 * layout pass before it gives the RecyclerView its adapter, its staggered grid manager and its
 * snapper, so the cells can be sized from the list's measured height. getVisibleItemsPositons
 * casts to the grid manager that init installs, so it only works once that layout pass has run.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.MultiColumnAdapter;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.MultiColumnSnapper;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Arrays;

public class MultiColumnActivityViewHolder extends BaseViewHolder<Context> {

    public ImageView backButton, singleButton, multiButton;

    /**
     * Height of the list in pixels, read in init's layout listener and passed on to the adapter;
     * it stays 0 until that listener has fired.
     */
    public int totalHeight = 0;

    public MultiColumnAdapter multiColumnAdapter;
    public TextView titleText,emptyHintText;
    public RecyclerView rvMultiColumn;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RadioGroup mRgTrendKline;
    public RadioButton mul_rb_fenshi, mul_rb_ri_kline, mul_rb_minute_kline, mul_rb_five_minute_kline, mul_rb_fifteen_minute_kline;

    public MultiColumnActivityViewHolder(Context context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_selfstock_multicolumn_view;
    }

    /**
     * The colouring call comes last because initViewColors writes to titleText and the five radio
     * buttons, which would still be null before these lookups.
     */
    @Override
    public void assignViews(View rootView) {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        rvMultiColumn = (RecyclerView) findViewById(R.id.rv_multicolumn);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshing_container);
        emptyHintText = (TextView) findViewById(R.id.tv_no_selfstock);
        multiButton = (ImageView) findViewById(R.id.iv_switch_multi_column);
        singleButton = (ImageView) findViewById(R.id.iv_switch_multi_column_single);
        mRgTrendKline = (RadioGroup) findViewById(R.id.mul_rg_trend_kline);
        mul_rb_fenshi = (RadioButton) findViewById(R.id.mul_rb_fenshi);
        mul_rb_ri_kline = (RadioButton) findViewById(R.id.mul_rb_ri_kline);
        mul_rb_minute_kline = (RadioButton) findViewById(R.id.mul_rb_minute_kline);
        mul_rb_five_minute_kline = (RadioButton) findViewById(R.id.mul_rb_five_minute_kline);
        mul_rb_fifteen_minute_kline = (RadioButton) findViewById(R.id.mul_rb_fifteen_minute_kline);
        //彩色显示
        initViewColors();
    }

    /**
     * Returns {first, last} adapter positions on screen, both clamped to at least 0. It casts to
     * StaggeredGridLayoutManager, so before init's layout listener has installed one there is no
     * such manager and the call fails.
     */
    public int[] getVisibleItemsPositons() {
        int[] positions = new int[2];
        // The staggered manager returns one position per span; index 0 is the first span's
        // position, which is taken as the start of the visible range.
        positions[0] = Math.max(0, ((StaggeredGridLayoutManager) rvMultiColumn.getLayoutManager()).findFirstVisibleItemPositions(null)[0]);
        int[] lastPositions = ((StaggeredGridLayoutManager) rvMultiColumn.getLayoutManager()).findLastVisibleItemPositions(null);
        // Spans end at different rows, so the largest value is the true last visible item: with 3
        // spans returning {7, 8, 6}, sorting gives {6, 7, 8} and 8 is used.
        Arrays.sort(lastPositions);
        // The grid reports -1 for a span with nothing visible, for example when the list is empty;
        // max turns that into 0.
        positions[1] = Math.max(0, lastPositions[lastPositions.length - 1]);
        return positions;
    }

    /**
     * The boolean returned here becomes the result of onSingleTapConfirmed, so true reports the
     * tap as handled.
     */
    public interface OnSingleTapListener {
        boolean onTapped(int tappedPosition);
    }

    public void hasSelfStock(boolean hasSelfStock){
        emptyHintText.setVisibility(hasSelfStock?View.VISIBLE:View.GONE);
    }

    /**
     * The back button only gets a listener when the context is an Activity; with any other context
     * tapping it does nothing.
     */
    public void init(Context context, int columns) {
        if (context instanceof Activity) {
            backButton.setOnClickListener(view -> {
                ((Activity) context).finish();
            });
        }
        multiColumnAdapter = new MultiColumnAdapter();
        // The list has no height until it is laid out, so the adapter, grid and snapper are set up
        // in the first layout callback rather than here.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setTotalHeight(rvMultiColumn.getHeight());
                multiColumnAdapter.setTotalHeight(getTotalHeight());
                rvMultiColumn.setAdapter(multiColumnAdapter);
                // One vertical span per requested column, e.g. columns = 2 gives two side-by-side
                // stacks.
                StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
                rvMultiColumn.setLayoutManager(gridLayoutManager);
                // The cast on the next line expects the RecyclerView to still have its default
                // item animator. Turning off change animations makes an item update rebind in
                // place instead of cross-fading.
                new MultiColumnSnapper().attachToRecyclerView(rvMultiColumn);
                ((DefaultItemAnimator)rvMultiColumn.getItemAnimator()).setSupportsChangeAnimations(false);
                // The listener removes itself, so the adapter and layout manager are created only
                // once, even though the view is laid out many times.
                rootView.removeOnLayoutChangeListener(this);
            }
        });

    }

    private int getTotalHeight(){
        return totalHeight;
    }

    private void setTotalHeight(int height){
        this.totalHeight = height;
    }

    /**
     * Each colour is looked up by theme key through PbThemeManager, so the screen takes the active
     * theme's colours when this runs.
     */
    public void initViewColors() {
        //设置背景
        findViewById(R.id.ll_background_self_multi).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        findViewById(R.id.incl_self_multi).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        findViewById(R.id.mul_rg_trend_kline).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        // A single colour state list instance is shared by all five period buttons.
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.mul_rg_trend_kline, "c_2_8");
        mul_rb_fenshi.setTextColor(colorStateList);
        mul_rb_ri_kline.setTextColor(colorStateList);
        mul_rb_minute_kline.setTextColor(colorStateList);
        mul_rb_five_minute_kline.setTextColor(colorStateList);
        mul_rb_fifteen_minute_kline.setTextColor(colorStateList);
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        backButton.setVisibility(View.VISIBLE);
        titleText.setText("多股同列");
        titleText.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setColorSchemeColors(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    public void setRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * Installs a tap detector on the list and reports the adapter position of the tapped cell to
     * the listener given here. Each call adds another item touch listener; earlier ones are not
     * removed.
     */
    public void setonTapClickListener(Context context, OnSingleTapListener c) {
        rvMultiColumn.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            // SimpleOnGestureListener's onSingleTapConfirmed only fires once a double tap has been
            // ruled out, so a double tap does not report two cell taps.
            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                //单击
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    try {
                        int tappedPosition = getTappedPosition(e);
                        // A negative position means the tap missed every cell, or the cell has no
                        // adapter position yet; neither reaches the listener.
                        if (tappedPosition >= 0) {
                            return c.onTapped(tappedPosition);
                        }
                        return false;
                    } catch (Exception extras) {
                        extras.printStackTrace();
                    }
                    return false;
                }

                private int getTappedPosition(MotionEvent e) {
                    View view = rvMultiColumn.findChildViewUnder(e.getX(), e.getY());
                    if (view == null) {
                        return -1;
                    }
                    return rvMultiColumn.getChildAdapterPosition(view);
                }
            });

            // The return value decides whether RecyclerView stops sending this gesture to its
            // children and sends the remaining events to onTouchEvent instead.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return gestureDetector.onTouchEvent(e);
            }

            // The detector also gets the events that arrive here after an intercept, so it still
            // sees the whole gesture.
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {//与rv绑定，无法截断事件
                gestureDetector.onTouchEvent(e);
            }
        });
    }


}
