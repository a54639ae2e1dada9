package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Title of the detail screen: two name/status views that take turns, so switching contract shows
 * the next name in the other view.
 */
public class PbMarketDetailNameSwitcher extends ViewFlipper {

    public PbMarketDetailNameSwitcher(Context context) {
        this(context, null);
    }

    public PbMarketDetailNameSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new NameView(context));
        addView(new NameView(context));
    }

    @Override
    public NameView getCurrentView() {
        // The cast holds because the constructor adds only NameViews; adding a view of another
        // type would break it.
        return (NameView) super.getCurrentView();
    }

    public static class NameView extends LinearLayout {
        public TextView name;
        public TextView tradeStatus;

        public NameView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            name.setSingleLine(true);
            tradeStatus = new TextView(context);
            tradeStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // The status line stays hidden until a caller makes it visible.
            tradeStatus.setVisibility(View.GONE);
            addView(name);
            addView(tradeStatus);
        }

        public TextView getName() {
            return name;
        }

        public TextView getTradeStatus() {
            return tradeStatus;
        }
    }
}
