/*
 * A plain set of view ids and animation settings. Subclasses fill the ids in their constructors,
 * while the duration and interpolator default to 300 and a deceleration curve.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * The views and timing that FutureExpandingLayoutManager animates; a page's config names them.
 */
public abstract class BaseConfig {
    /**
     * Public and not final, so a subclass may change the timing as well as the ids.
     */
    public long ANIMATION_DURATION = 300;
    public TimeInterpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator();
    /** Views that take no clicks while the content is expanded. */
    public int[] ViewsNeedToBeDisabled;
    /**
     * The view that slides, while btnExpanding is the switch that toggles it.
     */
    public int expandingContentId;
    public int btnExpanding;
    /** Views above the content whose heights are not part of the slide distance. */
    public int[] heightCounting = new int[0];
    /** The view the content sits below when collapsed, and when expanded. */
    public int beforeExpandBelow;
    public int afterExpandBelow;
    /** The switch's background once expanded (it reads 收起), and once collapsed (展开). */
    public int btnBackgroundBeforeExpanding;
    public int btnBackgroundAfterExpanding;
}
