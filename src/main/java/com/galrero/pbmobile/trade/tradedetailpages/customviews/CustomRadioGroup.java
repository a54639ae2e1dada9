/*
 * Radio group that drops touches in a strip along its top. The strip's height comes from the
 * disable_area_height attribute of the CustomRelativeLayout styleable or from setDisableHeight,
 * and defaults to 20 pixels.
 */
package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.galrero.pbmobile.R;

public class CustomRadioGroup extends RadioGroup {
    public int disableAreaHeight = 20;

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRelativeLayout);
        // getDimension gives pixels as a float, so a value such as 12.7 is cut to 12.
        disableAreaHeight = (int) a.getDimension(R.styleable.CustomRelativeLayout_disable_area_height, 20);
        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int eventY = (int) ev.getY();
        // Compares a view-local Y with the strip height, so the strip stays at the view's top.
        boolean isClickable = eventY >= disableAreaHeight;
        // With the default 20, a touch at y=15 returns false and no child sees it, while one at
        // y=20 is dispatched. A false down event also keeps the rest of that gesture from reaching
        // the group.
        return isClickable && super.dispatchTouchEvent(ev);
    }

    public void setDisableHeight(int disableArea) {
        this.disableAreaHeight = disableArea;
    }
}
