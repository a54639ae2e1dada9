/*
 * Fills one row of an entrust list from the layout pb_qh_wt_listview_item: name, direction, price,
 * a filled/total quantity, a state label with cancel and modify-price buttons, a time line, a
 * remark and a drop-down panel. assignViews must run before any setter, because every view field
 * stays null until it is looked up there. assignViews ends by applying theme colors. The Handler
 * given to the constructor is the only state shared with other code, and it is handed to the click
 * listeners built in setEntrustStateName.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners.CancelTransactionListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners.PbGaiJiaListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

public class EntrustListItem extends BaseViewHolder<FragmentActivity> {

    public LinearLayout qh_trade_wt_layout;
    public PbAutoScaleTextView entrustName;
    public TextView direction;
    public TextView price;
    public TextView quantity;
    public TextView entrustState;
    public TextView cancelButton;
    public TextView modifyPriceButton;
    public TextView time;
    public PbAutoScaleTextView extraInfo;
    public LinearLayout llDropMenu;
    public LinearLayout llEntrustItemContainer;
    public View topLine;
    public View bottomLine;
    /**
     * Set once at construction and passed to each CancelTransactionListener and PbGaiJiaListener
     * that setEntrustStateName creates.
     */
    public Handler handler;

    public EntrustListItem(FragmentActivity activity, Handler handler) {
        super(activity);
        this.handler = handler;
    }

    @Override
    public void assignViews(View rootView) {
        qh_trade_wt_layout = (LinearLayout) findViewById(R.id.qh_trade_wt_layout);
        entrustName = (PbAutoScaleTextView) findViewById(R.id.pb_tv_qh_wtname);
        direction = (TextView) findViewById(R.id.pb_tv_qh_fx);
        price = (TextView) findViewById(R.id.pb_tv_qh_jiage);
        quantity = (TextView) findViewById(R.id.pb_tv_qh_shuliang);
        entrustState = (TextView) findViewById(R.id.pb_tv_qh_zt);
        cancelButton = (TextView) findViewById(R.id.pb_tv_qh_cedan);
        modifyPriceButton = (TextView) findViewById(R.id.pb_tv_qh_gaijia);
        llDropMenu = (LinearLayout) findViewById(R.id.pb_rl_info_xiala);
        time = (TextView) findViewById(R.id.tv_qh_wt_time);
        extraInfo = (PbAutoScaleTextView) findViewById(R.id.tv_qh_wt_info);
        // Uses the same id as qh_trade_wt_layout, so both fields refer to the row's root layout.
        llEntrustItemContainer = (LinearLayout) findViewById(R.id.qh_trade_wt_layout);
        topLine = findViewById(R.id.line_top);
        bottomLine = findViewById(R.id.line_bottom);
        // Runs last because initViewColors dereferences the fields assigned above; called earlier
        // it would throw NullPointerException.
        initViewColors();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_wt_listview_item;
    }

    /**
     * Only the static parts are colored here; direction and entrustState get their colors from
     * setDirection and setEntrustStateName on each bind.
     */
    public void initViewColors() {
        qh_trade_wt_layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        entrustName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        price.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        quantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        llDropMenu.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        time.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        extraInfo.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        topLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    public void setEntrustName(String entrustName) {
        this.entrustName.setText(entrustName);
    }

    public void setDirection(CharSequence directionName, int direaColor) {
        this.direction.setTextColor(direaColor);
        this.direction.setText(directionName);
    }

    /**
     * Leaves the current text color alone, so a recycled row keeps whatever color an earlier
     * setDirection(name, color) call set.
     */
    public void setDirection(CharSequence directionName) {
        this.direction.setText(directionName);
    }

    public TextView getDirection() {
        return direction;
    }

    public void setPrice(String price) {
        this.price.setText(price);
    }

    /**
     * Both values are floored to whole numbers and joined as "filled/total". For example, "3.0"
     * and "10.0" become "3/10", with "3" in the up color and "/10" in the general text color.
     */
    public void setQuantity(String quantity, String totalQuantity) {
        try {
            double dQuantity = PbSTD.StringToDouble(quantity);
            quantity = String.valueOf((int) Math.floor(dQuantity));
            double dTotalQuantity = PbSTD.StringToDouble(totalQuantity);
            totalQuantity = String.valueOf((int) Math.floor(dTotalQuantity));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String info = quantity + "/" + totalQuantity;

        // The strings are compared after flooring, so "5.0" and "5" both give "5/5". That case is
        // shown without spans.
        if (!quantity.equalsIgnoreCase(totalQuantity)) {
            SpannableStringBuilder style = new SpannableStringBuilder(info);
            ForegroundColorSpan cdFgColor = new ForegroundColorSpan(PbThemeManager.getInstance().getUpColor());
            ForegroundColorSpan fdCgColor = new ForegroundColorSpan(PbThemeManager.getInstance().getGeneralTextColor());
            style.setSpan(cdFgColor, 0, quantity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(fdCgColor, quantity.length(), info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.quantity.setText(style);
        } else {
            this.quantity.setText(info);
        }
    }


    /**
     * There are three outcomes. When cancelButtonVisibility is true, both buttons are hidden and
     * the state is shown in the up color. Otherwise, when gaijiaVisable is true, both buttons are
     * shown in the general text color with fresh listeners. In every other case both buttons are
     * hidden and the state is shown in the down color.
     */
    public void setEntrustStateName(String entrustState, int position, boolean cancelButtonVisibility, boolean gaijiaVisable, JSONObject transactionDetailData, Context context) {
        this.entrustState.setText(PbViewTools.getWtztName(entrustState));
        if (cancelButtonVisibility) {
            cancelButton.setVisibility(View.GONE);
            this.entrustState.setTextColor(PbThemeManager.getInstance().getUpColor());
            modifyPriceButton.setVisibility(View.GONE);
        } else {
            if (gaijiaVisable) {
                this.entrustState.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
                cancelButton.setVisibility(View.VISIBLE);
                // Setting new listeners on each bind replaces any left from a previous item on
                // this recycled row, so a click carries the current position and data.
                cancelButton.setOnClickListener(new CancelTransactionListener(position, this, handler));
                modifyPriceButton.setVisibility(View.VISIBLE);
                modifyPriceButton.setOnClickListener(new PbGaiJiaListener(handler, transactionDetailData, context));
            } else {
                this.entrustState.setTextColor(PbThemeManager.getInstance().getDownColor());
                cancelButton.setVisibility(View.GONE);
                modifyPriceButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only the row whose position matches stays expanded. With lastexpandItemNum 3, position 3
     * shows the panel and returns 3, while position 4 hides it and returns -1.
     */
    public int changeDropMenuState(int position, int lastexpandItemNum) {
        if (position == lastexpandItemNum) {
            llDropMenu.setVisibility(View.VISIBLE);
            return lastexpandItemNum;
        } else {
            llDropMenu.setVisibility(View.GONE);
            return -1;
        }
    }

    public void setEntrustTime(String time) {
        String wtsj = "委托时间：";
        // The label prefix is prepended, and a null time is concatenated as the text "null".
        this.time.setText(wtsj + time);
    }

    public void setExtraInfo(String extraInfo) {
        // A null or empty remark clears the text, so a recycled row doesn't keep an earlier
        // remark.
        if (TextUtils.isEmpty(extraInfo))
            this.extraInfo.setText("");
        else
            this.extraInfo.setText("备注：" + extraInfo);
    }
}
