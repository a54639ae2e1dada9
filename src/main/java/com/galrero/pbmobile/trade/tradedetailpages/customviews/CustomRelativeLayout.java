/*
 * Relative layout that, while clickable, treats touches in a strip along its bottom as outside. It
 * tracks the pressed state itself and clicks only when the finger lifts above that strip. The
 * strip's height comes from the disable_area_height attribute or setDisableHeight, and defaults to
 * 20 pixels.
 */
package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;

public class CustomRelativeLayout extends RelativeLayout {
    public int disableAreaHeight = 20;

    public CustomRelativeLayout(Context context) {
        this(context, null);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRelativeLayout);
        disableAreaHeight = (int) a.getDimension(R.styleable.CustomRelativeLayout_disable_area_height, 20);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A layout that is not clickable skips the strip logic and uses the standard handling.
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        //是否在底部禁用区域之上的可点击区域
        int eventY = (int) event.getY();
        // Compares a view-local Y with the view's own height, so the strip stays at its bottom.
        boolean isClickable = eventY <= getHeight() - disableAreaHeight;

        // With height 100 and a 20-pixel strip, y=80 counts as clickable and y=81 does not; from
        // here on, the local isClickable hides the View method of that name.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down and move set the pressed state from the region alone, so sliding into the
                // strip clears the highlight and sliding back restores it.
                if (isClickable) {
                    setPressed(true);
                } else {
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release is not handed to super, so the press and its pending tap and
                // long-press checks are cleared here.
                setPressed(false);
                cancelLongPress();
                if (isClickable) {
                    performClick();
                    return true;
                } else {
                    // A release inside the strip returns false without a click, even when the
                    // press began above it.
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                if (isClickable) {
                    setPressed(true);
                } else {
                    setPressed(false);
                }
                break;
            default:
                break;
        }
        // Cancel and other actions, and down or move inside the region, also reach the standard
        // handler; any touch in the strip returns false without it.
        return isClickable && super.onTouchEvent(event);
    }

    public void setDisableHeight(int disableArea) {
        this.disableAreaHeight = disableArea;
    }
}
