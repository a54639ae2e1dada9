/*
 * Shows one memo text line in a themed extra-info layout; assignViews binds and colors the text
 * view, so setText works only after it.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PublicExtraInfoViewHolder extends BaseViewHolder<Context> {

    public TextView memoView;

    public PublicExtraInfoViewHolder(Context instance) {
        super(instance);
    }

    @Override
    public void assignViews(View view) {
        memoView = (TextView) findViewById(R.id.tv_public_memo);
        // Text and background take their colors from the current theme when the view is bound.
        memoView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.ll_option_stock_extra_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_extra_textview;
    }

    public void setText(String text) {
        memoView.setText(text);
    }
}
