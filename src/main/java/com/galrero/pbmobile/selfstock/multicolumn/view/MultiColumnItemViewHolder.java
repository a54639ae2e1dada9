/*
 * Inflates one grid cell and looks up its quote text views and the frame that subclasses fill with
 * a chart. resetInitStatus puts dash placeholders in grey theme colours back into the text views,
 * and setLayoutHeight makes a cell one third of a given height.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class MultiColumnItemViewHolder extends RecyclerView.ViewHolder{

    public View ll_background_self_multi_item;
    public MultiColumnItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_selfstock_multicolumn_rv_item,parent,false));
    }
    /**
     * Field initializers run after the super constructor call, so itemView has already been
     * inflated when these lookups happen.
     */
    public TextView contractNameLine01 = findView(R.id.tv_contract_name_line1);
    public TextView contractNameLine02 = findView(R.id.tv_contract_name_line2);
    public TextView currentPrice = findView(R.id.tv_current_price);
    public TextView incrementAbs = findView(R.id.tv_increase_abs);
    public TextView incrementPercentage = findView(R.id.tv_increase_percentage);

    /**
     * Subclasses add their chart view to this frame in their own constructors.
     */
    public FrameLayout trendChartContainer = findView(R.id.time_trend_chart);

    {
       ll_background_self_multi_item= findView(R.id.ll_background_self_multi_item);
    }

    /**
     * The result is cast unchecked to whatever type the caller assigns it to; a wrong target type
     * fails only when the view is used as that type.
     */
    @SuppressWarnings("unchecked")
    public final <T> T findView(@IdRes final int viewID) {
        return (T) this.itemView.findViewById(viewID);
    }


        /**
         * A null view is skipped, so a layout without one of the text views does not fail. colorId
         * is a resolved colour value, such as the ones getColorById returns, and not a resource
         * id.
         */
        public final void setTextAndColor(TextView tv, String text, int colorId) {
            this.itemView.getContext();
            if (tv == null) {
                return ;
            }
        tv.setText(text);
        tv.setTextColor(colorId);
    }

    public void resetInitStatus(){
        setTextAndColor(contractNameLine01,"----", PbThemeManager.getInstance().getColorById("c_1_6"));
        setTextAndColor(contractNameLine02,"----", PbThemeManager.getInstance().getColorById("c_1_7"));
        setTextAndColor(currentPrice,"----.--", PbThemeManager.getInstance().getColorById("c_1_8"));
        setTextAndColor(incrementAbs,"----", PbThemeManager.getInstance().getColorById("c_1_8"));
        setTextAndColor(incrementPercentage,"----", PbThemeManager.getInstance().getColorById("c_1_8"));
    }

    /**
     * Because the item was inflated with its parent, it already has layout params to change.
     * Integer division truncates, so 900 gives rows of 300 and 1000 gives rows of 333.
     */
    public void setLayoutHeight(int height){
        ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
        layoutParams.height = height/3;
        this.itemView.setLayoutParams(layoutParams);
    }
}
