/*
 * Auto-complete text field that empties itself when a finger lifts over its right compound
 * drawable, and ignores any listener passed to setOnTouchListener.
 */
package com.galrero.pbmobile.trade.tradedetailpages.customviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galrero.pbmobile.customui.PbAutoCompleteTextView;

public class PbClearableTextView extends PbAutoCompleteTextView {
    public PbClearableTextView(Context context) {
        this(context, null);
    }

    public PbClearableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbClearableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionType = event.getAction();
        if (actionType != MotionEvent.ACTION_UP) {
            // Only the release is tested, so down and move go to the normal text handling.
            return super.onTouchEvent(event);
        }
        // Index 2 of getCompoundDrawables is the right drawable; without one, every release is
        // handled normally.
        if (getCompoundDrawables()[2] != null) {
            // View-local touch coordinates are compared with the right drawable's area
            // inside the view.
            boolean isInnerWidth = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            // Example: with width 300, total right padding 60 and right padding 10, any release
            // with x strictly between 240 and 290 and y inside the view's height clears the text.
            boolean isInnerHeight = event.getY() > 0 && event.getY() < getHeight();
            // Clears only when both checks pass, then consumes the event.
            if (isInnerWidth && isInnerHeight) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 不允许使用该方法
     * @param l OnTouchListener
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
    }
}
