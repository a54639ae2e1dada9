/*
 * Fills one row of a position list from the layout pb_qh_cc_listview_item. The row has a colored
 * gain/loss bar, a long/short or rights/obligations icon, a floating profit, prices, quantities,
 * and an optional due-date and deposit block. assignViews must run before any setter.
 * setItemFuture stores the isItemFuture flag that setFutureDepositAvailable later reads, so it
 * must be called first for the deposit block to appear. setShortLongDrawableType and
 * setRightsOrObligations both write the same icon view, and the last one called wins.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StockListItem extends BaseViewHolder<FragmentActivity> {

    public ImageView gainLossIndicator;
    public PbAutoScaleTextView stockName;
    public TextView floating;
    public TextView openAveragePrice;
    public TextView stockQuantity;
    public TextView currentPrice;
    public ImageView longShortIndicator;
    public TextView availableAmount;
    public RelativeLayout depositContainer;
    public TextView dueDate;
    public TextView deposit;
    public TextView dueDaysLeft;
    /**
     * Stays false until setItemFuture(true). While false, setFutureDepositAvailable always
     * collapses the deposit block.
     */
    public boolean isItemFuture = false;

    public StockListItem(FragmentActivity activity) {
        super(activity);
    }


    @Override
    public void assignViews(View rootView) {
        gainLossIndicator = (ImageView) findViewById(R.id.iv_gain_loss_indicator);
        longShortIndicator = (ImageView) findViewById(R.id.iv_long_short_indicator_drawable);
        stockName = (PbAutoScaleTextView) findViewById(R.id.tv_stock_name);
        floating = (TextView) findViewById(R.id.tv_floating);
        openAveragePrice = (TextView) findViewById(R.id.tv_open_average_price);
        stockQuantity = (TextView) findViewById(R.id.tv_stock_quantity);
        currentPrice = (TextView) findViewById(R.id.tv_current_price);
        availableAmount = (TextView) findViewById(R.id.tv_avaliable_amount);
        depositContainer = (RelativeLayout) findViewById(R.id.rl_due_and_deposit_container);
        dueDate = (TextView) findViewById(R.id.tv_due_date);
        deposit = (TextView) findViewById(R.id.tv_deposit);
        dueDaysLeft = (TextView) findViewById(R.id.tv_due_days_left);
    }
    @Override
    public int getViewResId() {
        return R.layout.pb_qh_cc_listview_item;
    }

    public void setGainLossColorBar(boolean isLoss) {
        // The bar is made visible whenever a color is set, so rows always show it once setFloating
        // parses a value.
        if (gainLossIndicator.getVisibility() != View.VISIBLE) {
            gainLossIndicator.setVisibility(View.VISIBLE);
        }
        int color = isLoss ? PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getUpColor();
        gainLossIndicator.setBackgroundColor(color);
    }

    public void setFloating(String floating) {
        try {
            Double value = PbSTD.StringToDouble(floating);
            // A negative value takes the down color and marks the bar as a loss. A positive value
            // gets a "+" prefix, so "12.3" shows as "+12.3". Zero keeps its text without a sign
            // and uses the up color.
            this.floating.setTextColor(value < 0 ? PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getUpColor());
            this.floating.setText(value > 0 ? "+"+floating : floating);
            setGainLossColorBar(value < 0);
        } catch (Exception e) {
            // On a parse failure the raw text is shown, while the text color and the bar keep
            // whatever the recycled row had before.
            e.printStackTrace();
            this.floating.setText(floating);
        }

    }

    /**
     * The label gets the parsed double formatted with at most three fraction digits,
     * e.g. "12.5" shows as "12.5".
     */
    public void setOpenAveragePrice(String openAveragePrice) {
        double dValue = PbSTD.StringToDouble(openAveragePrice);
        // The default-locale NumberFormat also groups digits and rounds half-even. Under an
        // English locale, 1234.5678 shows as "1,234.568".
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.setMaximumFractionDigits(3);
        openAveragePrice = df.format(dValue);
        this.openAveragePrice.setText(openAveragePrice);
    }

    public void setStockQuantity(String stockQuantity) {
        this.stockQuantity.setText(stockQuantity);
    }

    public void setCurrentPrice(String currentPrice) {
        // A null or empty price shows "--" instead of being formatted.
        if (!TextUtils.isEmpty(currentPrice)) {
            currentPrice = PbTradeDetailUtils.formatWithDigits(currentPrice, 2);
        } else {
            currentPrice = "--";
        }
        this.currentPrice.setText(currentPrice);
    }

    public void setStockName(String stockName) {
        this.stockName.setText(stockName);
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount.setText(availableAmount);
    }

    public void setDueDate(String dueDate) {
        this.dueDate.setText(dueDate);
    }

    public void setFutureDepositAvailable(boolean isDepositAvailable) {
        ViewGroup.LayoutParams layoutParams = gainLossIndicator.getLayoutParams();
        // The deposit block appears only if setItemFuture(true) ran earlier. Showing it stretches
        // the indicator bar to 110dp, and otherwise the bar is 80dp so it matches the shorter row.
        if (isItemFuture && isDepositAvailable) {
            depositContainer.setVisibility(!isDepositAvailable ? View.GONE : View.VISIBLE);
            layoutParams.height = PbViewTools.dip2px(mActivity, 110.0F);
            gainLossIndicator.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = PbViewTools.dip2px(mActivity, 80.0F);
            gainLossIndicator.setLayoutParams(layoutParams);
            depositContainer.setVisibility(View.GONE);
        }
        gainLossIndicator.setLayoutParams(layoutParams);
    }

    public void setOptionDeposit(String optionDeposit) {
        optionDeposit = PbTradeDetailUtils.formatWithDigits(optionDeposit, 2);
        deposit.setText(optionDeposit);
    }

    public void setOptionRemainDays(int remainDays) {
        // Fewer than 7 days takes the up color. For example, 5 shows the prefix, 5 and the day
        // suffix in that color, while 10 uses the general text color.
        if (remainDays < 7) {
            dueDaysLeft.setTextColor(PbThemeManager.getInstance().getUpColor());
        } else {
            dueDaysLeft.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        }
        String isTodayRight = "剩余";
        String waitRight = "等待权利方\r\n行权";
        String days = "天";
        String display = isTodayRight+ remainDays + days;
        // Zero or a negative count replaces the day text with a two-line waiting message, and the
        // color still comes from the under-7 branch above.
        if (remainDays <= 0) {
            display = waitRight;
        }
        dueDaysLeft.setText(display);
    }

    public void setShortLongDrawableType(boolean isFuture, boolean isShortOpen, boolean isLongOpen) {
        if (longShortIndicator.getVisibility() != View.VISIBLE) {
            longShortIndicator.setVisibility(View.VISIBLE);
        }
        // For futures the two flags pick one of four icons. Otherwise only isShortOpen matters, so
        // isFuture false with isShortOpen true gives pb_kongcang_qh. The -1 start value is
        // overwritten on every path.
        int drawable = -1;
        if (isFuture) {
            if (isShortOpen && isLongOpen) {
                drawable = R.drawable.pb_kongjin_qh;
            } else if (isShortOpen) {
                drawable = R.drawable.pb_kongzuo_qh;
            } else if (isLongOpen) {
                drawable = R.drawable.pb_duojin_qh;
            } else {
                drawable = R.drawable.pb_duozuo_qh;
            }
            longShortIndicator.setImageResource(drawable);
        } else {
            if (isShortOpen) {
                drawable = R.drawable.pb_kongcang_qh;
            } else {
                drawable = R.drawable.pb_duocang_qh;
            }
            longShortIndicator.setImageResource(drawable);
        }

    }

    /**
     * Writes the same icon view as setShortLongDrawableType, replacing whatever that method set.
     */
    public void setRightsOrObligations(boolean isRights) {
        if (longShortIndicator.getVisibility() != View.VISIBLE) {
            longShortIndicator.setVisibility(View.VISIBLE);
        }
        int drawable = -1;
        if (isRights) {
            drawable = R.drawable.pb_position_quanli;
        } else {
            drawable = R.drawable.pb_position_yiwu;
        }
        longShortIndicator.setImageResource(drawable);
    }

    /**
     * Also shows or hides the due-date and days-left texts, so a recycled row switches cleanly
     * between future and non-future items.
     */
    public void setItemFuture(boolean future) {
        isItemFuture = future;
        if (!future) {
            dueDate.setVisibility(View.GONE);
            dueDaysLeft.setVisibility(View.GONE);
        } else {
            dueDate.setVisibility(View.VISIBLE);
            dueDaysLeft.setVisibility(View.VISIBLE);
        }
    }
}
