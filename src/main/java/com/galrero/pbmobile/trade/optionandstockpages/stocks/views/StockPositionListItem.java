/*
 * Row view for the stock position list, built from StockConfig's position array. After the base
 * setup, onFinishInstantiate hides the cancel button and extras grid. It then creates buy, sell
 * and market buttons and lays them into buttonContainer, each taking a data column's width share.
 * The three click setters need onFinishInstantiate to have run first, and initViewColors repaints
 * the row from the current theme.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockPositionListItem extends BaseListItemViewHolder<Activity> {
    /**
     * Null until assignViews runs. onFinishInstantiate and initViewColors both use it, so the view
     * must be assigned first.
     */
    public LinearLayout buttonContainer;
    public TextView tvBuy;
    public TextView tvSell;
    public TextView tvMarketInfo;

    public StockPositionListItem(Activity activity) {
        super(activity);
    }

    @Override
    public void assignViews(View view) {
        buttonContainer = (LinearLayout) findViewById(R.id.ll_position_btn_container);
        super.assignViews(view);
    }

    /**
     * Sets the bounds to the intrinsic size because setCompoundDrawables, unlike
     * setCompoundDrawablesWithIntrinsicBounds, draws with whatever bounds the drawable already
     * holds.
     */
    public final Drawable loadDrawable(@DrawableRes int drawable) {
        Drawable d = mActivity.getResources().getDrawable(drawable);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }


    /**
     * Only the cell for field id "64", the first position column, gets a PbAutoScaleTextView
     * preset to two "----" placeholder lines. Every other id goes to the base class.
     */
    @Override
    public TextView filterTextViewCell(Activity activity, String subscriptionRet) {
        TextView result;
        if ("64".equalsIgnoreCase(subscriptionRet)) {
            result = new PbAutoScaleTextView(activity);
            result.setText("----\r\n----");
        } else {
            result = super.filterTextViewCell(activity, subscriptionRet);
        }

        return result;
    }

    /**
     * Must run before the buttons are placed and before any click setter. Each call creates three
     * new TextViews, replacing the earlier ones.
     */
    public final void initButtons() {
        tvBuy = createButton(R.color.pb_color2, R.drawable.pb_trade_small_buyru);
        tvBuy.setTag("buyBtn");
        tvBuy.setText("买入");

        tvSell = createButton(R.color.pb_color3, R.drawable.pb_trade_small_maichu);
        tvSell.setTag("sellBtn");
        tvSell.setText("卖出");

        tvMarketInfo = createButton(R.color.pb_color1, R.drawable.pb_trade_small_hangqing);
        tvMarketInfo.setTag("marketBtn");
        tvMarketInfo.setText("行情");
    }

    public void setOnBuyClickeListener(View.OnClickListener listener) {
        tvBuy.setOnClickListener(listener);
    }

    public void setOnSellClickeListener(View.OnClickListener listener) {
        tvSell.setOnClickListener(listener);
    }

    public void setOnMarketClickeListener(View.OnClickListener listener) {
        tvMarketInfo.setOnClickListener(listener);
    }

    @Override
    public JSONArray getConfigArray() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_stock_position_listitem;
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        setCancelBtnShown(false);

        if (getGvExtras() != null) {
            getGvExtras().setVisibility(View.GONE);
        }

        initButtons();
        // 按持仓列的宽度排列按钮
        for (int i = 0; i < getConfigArray().size(); i++) {
            // The index i counts every config entry, including skipped extras. With the default
            // config, entry 0 (0.25, left) becomes an empty spacer, then buy gets 0.25, sell 0.248
            // and market 0.25. Each button is given "middle" instead of its column's pos, and
            // entries past index 3 get no cell.
            JSONObject cellCfg = (JSONObject) getConfigArray().get(i);
            if ("true".equalsIgnoreCase(cellCfg.getAsString("isExtra")) || "true".equalsIgnoreCase(cellCfg.getAsString("isMoneyInfo"))) {
                continue;
            }

            float cellWidth = PbSTD.StringToValue(cellCfg.getAsString("cellWidth"));
            String pos = cellCfg.getAsString("pos");
            if (i == 0) {
                addCell(new View(mActivity), buttonContainer, cellWidth, pos);
            } else if (i == 1) {
                addCell(tvBuy, buttonContainer, cellWidth, "middle");
            } else if (i == 2) {
                addCell(tvSell, buttonContainer, cellWidth, "middle");
            } else if (i == 3) {
                addCell(tvMarketInfo, buttonContainer, cellWidth, "middle");
            }
        }
    }

    public final void addCell(View v, LinearLayout container, float weight, String pos) {
        LinearLayout viewParent = new LinearLayout(mActivity);
        viewParent.setGravity(OptionStockUtils.getGravity(pos));
        // The wrapper must be added before its params are read, since a view receives LinearLayout
        // params from its parent only on addView. The same holds for v inside viewParent, which
        // makes both casts valid.
        container.addView(viewParent);
        viewParent.addView(v);

        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewParent.getLayoutParams();
        linearLayoutParams.weight = weight;
        // In a horizontal container, width 0 with a weight sizes each slot by weight alone, so
        // 0.25 and 0.248 split the row almost evenly.
        linearLayoutParams.width = 0;
        linearLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

        viewParent.setLayoutParams(linearLayoutParams);

        LinearLayout.LayoutParams linearLayoutParams1 = (LinearLayout.LayoutParams) v.getLayoutParams();
        linearLayoutParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linearLayoutParams1.height = LinearLayout.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(linearLayoutParams1);
    }

    /**
     * Text takes the color resource, and the icon sits left of it with 10 pixels of padding.
     */
    public final TextView createButton(@ColorRes int color, @DrawableRes int icon) {
        TextView tvButton = new TextView(mActivity);
        tvButton.setTextColor(mActivity.getResources().getColor(color));
        tvButton.setCompoundDrawables(loadDrawable(icon), null, null, null);
        tvButton.setCompoundDrawablePadding(10);

        return tvButton;
    }

    /**
     * Needs assignViews to have run, since buttonContainer is used here; all four backgrounds use
     * theme color c_4_1.
     */
    @Override
    public void initViewColors() {
        // 更改背景色
        llPublicContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.ll_stock_pos_item_bg)
                .setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        buttonContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_extrainfo_container)
                .setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        // 取消按钮文字颜色
        ((TextView)findViewById(R.id.tv_public_cancel_trans))
                .setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        // 分割线颜色
        findViewById(R.id.line_bottom)
                .setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }
}
