/*
 * Trend-line chart that lets a vertical fling drive the parent expanding layout: a swipe up
 * expands it and a swipe down collapses it. A fling counts only if it travels more than a tenth of
 * the screen height and its velocity on that axis exceeds 50. setupLayoutListener redraws the
 * chart after each expand or collapse finishes.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQhTrendLineView extends PbTrendLineFrame {
    public static final String TAG = PbQhTrendLineView.class.getSimpleName();
    public IExpandingListLayout layoutDelegate;
    public IExpandingListLayout expandingDelegate;
    public DisplayMetrics screenMetrics;
    /**
     * Replaced in the constructor by a value based on screen height; 200 applies only until then.
     */
    public int swipeDistanceThreshold = 200;
    public int swipeVelocityThreshold = 50;

    public PbQhTrendLineView(Context context,
                             boolean showDrawBaseline,
                             boolean showTechLine,
                             boolean showDrawPos,
                             boolean highlineSelect) {
        super(context, showDrawBaseline, showTechLine, showDrawPos, highlineSelect);

        screenMetrics = PbViewTools.getScreenSize(context);

        // Example: on a screen 1920 pixels tall the threshold becomes 192 pixels.
        swipeDistanceThreshold = screenMetrics.heightPixels / 10;
    }

    @Override
    public void fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
        // The delegate is looked up again on every fling; without one, the fling is ignored.
        expandingDelegate = ExpandingUtils.getParentDelegate(getContext());
        if(expandingDelegate== null) return;
        // Horizontal flings past both thresholds are only logged; they do not change the layout.
        if (e1.getX() - e2.getX() > swipeDistanceThreshold
                && Math.abs(velocityX) > swipeVelocityThreshold)
        {
            PbLog.d("SCROLLUP", "left");
        }
        else if (e2.getX() - e1.getX() > swipeDistanceThreshold
                && Math.abs(velocityX) > swipeVelocityThreshold)
        {
            PbLog.d("SCROLLUP", "right");
        }

        // Example: from y=1500 to y=1200 travels 300 pixels up, which beats a threshold of 192. If
        // the speed is also high enough, a collapsed layout is expanded.
        if (e1.getY() - e2.getY() > swipeDistanceThreshold
                && Math.abs(velocityY) > swipeVelocityThreshold)
        {
            PbLog.d("SCROLLUP", "up");
            // switchExpanding toggles the layout, so checking the current state first stops an
            // upward swipe from collapsing it or a downward swipe from expanding it.
            if(!expandingDelegate.isContentExpanded()){
                expandingDelegate.switchExpanding();
            }
        }
        else if (e2.getY() - e1.getY() > swipeDistanceThreshold
                && Math.abs(velocityY) > swipeVelocityThreshold)
        {
            PbLog.d("SCROLLUP", "down");
            if(expandingDelegate.isContentExpanded()){
                expandingDelegate.switchExpanding();
            }
        }
    }

    public void setupLayoutListener() {
        // If no delegate is found, nothing is registered and the chart is not redrawn after expand
        // or collapse.
        layoutDelegate = ExpandingUtils.getParentDelegate(getContext());
        if (layoutDelegate == null) return;
        layoutDelegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
            @Override
            public void onExpandingStart() {

            }

            @Override
            public void onExpandingEnd() {
                // Both end callbacks redraw the chart at its new size, and the start callbacks do
                // nothing.
                invalidate();
            }

            @Override
            public void onCollapseStart() {

            }

            @Override
            public void onCollapseEnd() {
                invalidate();
            }
        });

    }
}
