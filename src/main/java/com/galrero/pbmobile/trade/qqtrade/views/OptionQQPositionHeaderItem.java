/*
 * Binds a themed header row made of a title and a number text; assignViews finds both views and
 * then colors them, and callers fill them through setTag and setContent.
 */
package com.galrero.pbmobile.trade.qqtrade.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class OptionQQPositionHeaderItem extends BaseViewHolder<Context> {

    public TextView titleView;
    public TextView numbersView;

    public OptionQQPositionHeaderItem(Context context) {
        super(context);
    }

    @Override
    public void assignViews(View rootView) {
        titleView = (TextView) findViewById(R.id.tv_pos_title);
        numbersView = (TextView) findViewById(R.id.tv_pos_numbers);
        initViewColors();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_position_header_item;
    }

    /**
     * Reads titleView and numbersView, so it may run only after assignViews has bound them; being
     * final, subclasses cannot replace this coloring.
     */
    public final void initViewColors() {
        findViewById(R.id.ll_option_stock_position_header_item_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        numbersView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    public void setContent(CharSequence numbers) {
        this.numbersView.setText(numbers);
    }

    public void setTag(String titleString) {
        this.titleView.setText(titleString);
    }
}
