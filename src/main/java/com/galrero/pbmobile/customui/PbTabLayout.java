/*
 * TabLayout that, on every horizontal scroll, tells a listener whether the tab strip sits at its
 * left edge, at its right edge or between them.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * 可横向滚动的标签栏：滚动时报告滚到左边缘、中间还是右边缘（用于显示左右箭头）
 */
public class PbTabLayout extends TabLayout {

    public interface OnScrollChangedListener {
        void onScrollToLeftEdge();

        void onScrollToMiddle();

        void onScrollToRightEdge();
    }

    public OnScrollChangedListener scrollChangedListener;

    public PbTabLayout(Context context) {
        super(context);
    }

    public PbTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener == null) {
            return;
        }
        // Largest scroll offset is the width of the tab strip minus the visible width, e.g. 1000 -
        // 400 = 600; with no child it is 0.
        int max = getChildCount() > 0 ? getChildAt(0).getWidth() - getWidth() : 0;
        // The left edge is tested first, so a strip narrower than the view (negative max) always
        // reports the left edge.
        if (l <= 0) {
            scrollChangedListener.onScrollToLeftEdge();
        } else if (l >= max) {
            scrollChangedListener.onScrollToRightEdge();
        } else {
            scrollChangedListener.onScrollToMiddle();
        }
    }
}
