/*
 * Fills one name/value cell from the layout pb_jy_gridview_item after assignViews looks up its two
 * text views. Values are shown either in the fixed color pb_color18 or in a caller-chosen color
 * resource.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class StockTitleGridItem extends BaseViewHolder<FragmentActivity> {
    public TextView value;
    public TextView name;

    public StockTitleGridItem(FragmentActivity activity) {
        super(activity);
    }


    @Override
    public void assignViews(View rootView) {
        name = (TextView) findViewById(R.id.tv_name);
        value = (TextView) findViewById(R.id.tv_value);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_gridview_item;
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setValue(String value) {
        this.value.setText(value);
        this.value.setTextColor(mActivity.getResources().getColor(R.color.pb_color18));
    }

    /**
     * colorResId must be a color resource id, because it is resolved through
     * getResources().getColor; an already resolved color int would not be accepted as one.
     */
    public void setValue(String value, int colorResId) {
        this.value.setTextColor(mActivity.getResources().getColor(colorResId));
        this.value.setText(value);
    }


}
