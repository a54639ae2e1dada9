/*
 * Maps each page's scroll offset to opacity and scale as the pager moves.
 */
package com.galrero.pbmobile.startup;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页切换动画：离开的页面淡出并略微缩小，进入的页面淡入。
 */
public class PbIntroTrasitionTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Pages a full width or more away are hidden.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
            return;
        }
        float offset = Math.abs(position);
        page.setAlpha(1 - offset);
        // At offset 0.5, alpha is 0.5 and scale is 0.85 + 0.15 × 0.5 = 0.925; a centred page gets
        // 1 and 1.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - offset);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
