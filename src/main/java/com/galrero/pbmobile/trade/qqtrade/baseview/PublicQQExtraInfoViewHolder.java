/*
 * Holds the single memo text row of a public extra-info area: the base holder inflates the layout
 * named by getViewResId and passes its root to assignViews, which binds the memo view and applies
 * theme colors, after which setText can fill it.
 */
package com.galrero.pbmobile.trade.qqtrade.baseview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PublicQQExtraInfoViewHolder extends BaseViewHolder<Context> {

    public TextView memoView;

    public PublicQQExtraInfoViewHolder(Context context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_extra_textview;
    }

    @Override
    public void assignViews(View rootView) {
        memoView = (TextView) findViewById(R.id.tv_public_memo);
        memoView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.ll_option_stock_extra_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
    }

    public void setText(String text) {
        this.memoView.setText(text);
    }
}
