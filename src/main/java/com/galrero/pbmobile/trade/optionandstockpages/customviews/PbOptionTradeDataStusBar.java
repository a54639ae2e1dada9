/*
 * ViewGroup holding one centered TextView with a fixed no-data hint, hidden until
 * setNoResultHintView changes its visibility. onLayout stretches that text view over the whole
 * group.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;

public class PbOptionTradeDataStusBar extends ViewGroup {

    public Context context;

    public TextView noResultView;

    /**
     * Hint shown in the empty state.
     */
    public final String noDataHint = "无数据记录";

    public int visibilityState;

    public PbOptionTradeDataStusBar(Context context) {
        this(context, null);
    }

    public PbOptionTradeDataStusBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbOptionTradeDataStusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // The hint view is created during construction, so it exists before any layout pass or
        // visibility call.
        createNoResultView();
        getLayoutParams();

    }

    public final void createNoResultView() {

        noResultView = new TextView(context);

        noResultView.setText(noDataHint);
        // resetTextColor dereferences noResultView, so it must run after the view is created; it
        // can be called again later to reapply the c_1_6 color.
        resetTextColor();
        noResultView.setGravity(Gravity.CENTER);
        this.addView(noResultView);
        noResultView.setVisibility(GONE);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is laid out in the group's own coordinates, so it spans from 0,0 to the
        // group's width and height.
        int width = r - l;
        int height = b - t;

        if (noResultView != null) {
            noResultView.layout(0, 0, width, height);
        }

    }

    public void resetTextColor() {
        noResultView.setTextColor(PbOptionTradeUtils.getColor("c_1_6"));
    }

    public void setNoResultHintView(int visibility) {
        if (noResultView != null) {
            noResultView.setVisibility(visibility);
        }
    }

}
