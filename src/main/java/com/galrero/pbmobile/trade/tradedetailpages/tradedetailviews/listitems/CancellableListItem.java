/*
 * Row of the cancellable-orders list: it binds the row's views, applies theme colors, and shows
 * the direction and order type, price, quantity and contract name, choosing which of two name
 * views appears.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 文件说明：可撤单列表的条目
 *
 */

public class CancellableListItem extends BaseViewHolder<Context> {


    public LinearLayout kcLayout;
    public TextView tvKcName;
    public TextView tvQhName;
    public TextView tvCancelableType;
    public TextView tvEntrustPrice;
    public TextView tvCancellableAmount;
    public View ivCancelBtn;


    public CancellableListItem(Context activity) {
        super(activity);
    }

    /**
     * Binding happens during the base constructor, and colors are applied right after. Every id
     * looked up here must exist in the layout, or initViewColors fails on a null view.
     */
    @Override
    public void assignViews(View rootView) {
        kcLayout = findViewById(R.id.qq_trade_kc_layout);
        tvKcName = findViewById(R.id.pb_tv_qq_kcname);
        tvQhName = findViewById(R.id.tv_qhqq_name);
        tvCancelableType = findViewById(R.id.pb_tv_qq_kclx);
        tvEntrustPrice = findViewById(R.id.pb_tv_qq_kcwtjg);
        tvCancellableAmount = findViewById(R.id.pb_tv_qq_kcsl);
        ivCancelBtn = findViewById(R.id.tv_kc_cd);
        initViewColors();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_kc_listview_item;
    }

    /**
     * The bottom line is looked up again here instead of being kept in a field.
     */
    public void initViewColors() {
        kcLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        tvKcName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvQhName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvEntrustPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvCancellableAmount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    /**
     * 设置列表的条目的委托类型文字
     * 当前类型，主要分为买入和卖出两种
     *
     * @param alternative_listitem_wtlx_id 文字类型 期货业务自己添加
     * @param listitem_mmlb_data           买卖类型 交易所传这个直接写
     */
    public void setCancelableType(String alternative_listitem_wtlx_id, String listitem_mmlb_data) {

        // The order-type text comes from the type id; the direction prefix is added below.
        String listitem_wtlx_data = PbTradeDetailUtils.getTransactionType(alternative_listitem_wtlx_id);

        String isBuy = "";
        // Only "0" counts as buy, and any other value, including an empty string, shows sell; a
        // null value throws. For example, "0" gives "买" plus the type text in the up color.
        if (listitem_mmlb_data.equalsIgnoreCase(String.valueOf('0'))) {  //mmlb = 0 期货买入和期权买开
            isBuy = "买";
            setCancelableTypeColor(true);
        } else {
            isBuy = "卖";
            setCancelableTypeColor(false);
        }

        String cancelableType = isBuy + listitem_wtlx_data;

        tvCancelableType.setText(cancelableType);

    }

    /**
     * 设置文字的颜色
     *
     * @param isBuy 是否是买入
     */
    public final void setCancelableTypeColor(boolean isBuy) {
        tvCancelableType.setTextColor(isBuy ? PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance().getDownColor());
    }

    /**
     * 设置可撤单的条目的委托数量
     *
     * @param cancellableAmount
     */
    public void setCancellaleAmount(int cancellableAmount) {
        // The integer is shown as plain text with no formatting.
        tvCancellableAmount.setText(cancellableAmount + "");
    }

    /**
     * 设置委托价格
     *
     * @param entrustPriceString
     */
    public void setEntrustPrice(String entrustPriceString) {
        tvEntrustPrice.setText(entrustPriceString);
    }

    /**
     * 设置可撤单的条目的合约名称
     * 注意:这一项 1.需要及时判断是合约还是期权
     * 2.如果是期权,需要在后面补全 权别 档位和在哪一个档位的行权价

     * @param name
     */
    public void setItemName(String name, boolean isKC) {
        // Exactly one of the two name views is visible at a time; the other is GONE, so it takes
        // no space.
        if (isKC) {
            tvQhName.setVisibility(View.GONE);
            tvKcName.setVisibility(View.VISIBLE);
            tvKcName.setText(name);
        } else {
            tvQhName.setVisibility(View.VISIBLE);
            tvKcName.setVisibility(View.GONE);
            tvQhName.setText(name);
        }

    }


}
