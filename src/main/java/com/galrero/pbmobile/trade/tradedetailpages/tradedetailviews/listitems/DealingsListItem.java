/*
 * Row of the deals list: it binds its views, applies theme colors and shows name, price, quantity,
 * time and direction. Callers can also set the direction color and replace the container's layout
 * parameters.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class DealingsListItem extends BaseViewHolder<Activity> {

    public View rl_qh_cj_tab;
    public TextView tvDealName;
    public TextView tvDirection;
    public TextView tvPrice;
    public TextView tvQuantity;
    public TextView tvDealTime;
    public View container;
    public View line_bottom;

    public DealingsListItem(Activity activity) {
        super(activity);
    }

    @Override
    public void assignViews(View rootView) {
        rl_qh_cj_tab = findViewById(R.id.rl_qh_cj_tab);
        tvDealName = findViewById(R.id.pb_tv_qh_cjname);
        tvDirection = findViewById(R.id.pb_tv_qh_cj_fx);
        tvPrice = findViewById(R.id.tv_qh_cj_price);
        tvQuantity = findViewById(R.id.pb_tv_qh_cj_shuliang);
        tvDealTime = findViewById(R.id.tv_qh_cj_time);
        container = findViewById(R.id.qh_trade_wt_layout);
        line_bottom = findViewById(R.id.line_bottom);
        initViewColors();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_cj_listview_item;
    }

    /**
     * The direction text is not themed here; its color comes only from setTradeDirectionColor.
     */
    public void initViewColors() {
        rl_qh_cj_tab.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        tvDealName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvQuantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvDealTime.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        line_bottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    public void setDealName(String dealName) {
        tvDealName.setText(dealName);
    }

    public void setDealTime(String delalTime) {
        tvDealTime.setText(delalTime);
    }

    public void setDealQuantity(String s) {
        // The quantity is parsed as a double and truncated toward zero, so "3.0" shows 3 and "2.7"
        // shows 2.
        int quantity = (int) PbSTD.StringToDouble(s);
        tvQuantity.setText(String.valueOf(quantity));
    }

    public void setPrice(String price) {
        tvPrice.setText(price);
    }

    /**
     * Replaces the container's layout parameters outright instead of changing individual values.
     */
    public void setContainerLayoutParam(ViewGroup.LayoutParams layoutParam) {
        container.setLayoutParams(layoutParam);
    }

    public void setTradeDirection(CharSequence buyOrSellalternate) {
        tvDirection.setText(buyOrSellalternate);
    }

    /**
     * Takes a color value, not a resource id, since it goes straight to setTextColor.
     */
    public void setTradeDirectionColor(int buyOrSellColor) {
        tvDirection.setTextColor(buyOrSellColor);
    }
}
