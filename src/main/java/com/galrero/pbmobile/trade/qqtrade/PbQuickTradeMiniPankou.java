/*
 * Shows a compact quote panel for one option: current price, change, change percent, best bid and
 * ask with their volumes, plus tip lines for openable and closable amounts and per-lot margin. The
 * layout is inflated lazily by initWindow, which setHQData also triggers. Setters that use views
 * without a null check therefore need initWindow or setHQData to have run first. setHQData fills
 * each quote cell through PbViewTools by field id, and with no record it shows a placeholder in a
 * theme gray. travelCDLayout hides the rl_cd container whenever none of its children is visible,
 * and showGotoTrade and hideFanShou re-run it after changing a child.
 */
package com.galrero.pbmobile.trade.qqtrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQuickTradeMiniPankou extends LinearLayout implements PbOnThemeChangedListener {
    public View rootView;
    public TextView nowPriceView;
    public TextView zdView;
    public TextView zdfView;
    public TextView buyPriceView;
    public TextView sellPriceView;
    public TextView sellLiangView;
    public TextView buyLiangView;
    public TextView goToTradeView;
    public TextView depositTip;
    public TextView canBuyTip;
    public TextView canSellTip;
    public TextView canBuyOffsetTip;
    public TextView canSellOffsetTip;
    public View grayTopBgView;
    public LinearLayout kmslLayout;

    public TextView fanShouView;

    public PbQuickTradeMiniPankou(Context context) {
        this(context, null);
    }

    public PbQuickTradeMiniPankou(Context context, AttributeSet attrs) {
        // Inflates nothing; the layout is built on the first initWindow or setHQData call.
        super(context, attrs);
    }

    public void initWindow(Context context) {
        // A non-null rootView means the layout is already attached, so repeated calls never
        // inflate a second copy.
        if (null != rootView) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        rootView = inflater.inflate(R.layout.pb_detail_quick_trade_mini_pankou, this);
        nowPriceView = (TextView) this.findViewById(R.id.tv_detail_quick_trade_now_price);
        zdView = (TextView) this.findViewById(R.id.tv_detail_quick_trade_zd);
        zdfView = (TextView) this.findViewById(R.id.tv_detail_quick_trade_zdf);
        buyPriceView = (TextView) this.findViewById(R.id.tv_detail_quick_trade_buyprice);
        sellPriceView = (TextView) this.findViewById(R.id.tv_detail_quick_trade_sellprice);
        sellLiangView = (TextView) this.findViewById(R.id.tv_detail_quick_trade_sell_liang);
        buyLiangView = (TextView) this.findViewById(R.id.tv_detail_quick_trade_buy_liang);
        goToTradeView = (TextView) this.findViewById(R.id.pb_quick_trade_go_trade);
        canBuyTip = (TextView) this.findViewById(R.id.tv_detail_quick_trade_can_buy_tip);
        canSellTip = (TextView) this.findViewById(R.id.tv_detail_quick_trade_can_sell_tip);
        canSellOffsetTip = (TextView) this.findViewById(R.id.tv_detail_quick_trade_can_sell_offset_tip);
        canBuyOffsetTip = (TextView) this.findViewById(R.id.tv_detail_quick_trade_can_buy_offset_tip);
        depositTip = (TextView) this.findViewById(R.id.tv_detail_quick_trade_deposit_tip);
        // The deposit tip starts GONE, and only setDWBZJView makes it visible.
        depositTip.setVisibility(View.GONE);
        kmslLayout = (LinearLayout) this.findViewById(R.id.kmsl_ll);
        grayTopBgView = findViewById(R.id.pb_gray_top_bg);
        fanShouView = findViewById(R.id.tv_fanshou);
    }

    public void hideKCView() {
        // Looked up on each call because no field keeps the container; the null check covers
        // layouts without rl_cd.
        if (null != this.findViewById(R.id.rl_cd)) {
            this.findViewById(R.id.rl_cd).setVisibility(View.GONE);
        }
    }

    /**
     * Sets both openable-amount tips to the IDS_Null placeholder, so each tip shows its fixed
     * prefix followed by that placeholder.
     */
    public void initKMSL() {
        Context context = this.getContext();
        String initValue = context.getString(R.string.IDS_Null);
        setBuyOpenAmount(initValue);
        setSellOpenAmount(initValue);
    }

    public void setBuyOpenAmount(String amount) {
        // The null check makes this a no-op before initWindow. The amount is appended exactly as
        // given, after the fixed prefix and the <= sign.
        if (null != canBuyTip) {
            canBuyTip.setText("可买开<= " + amount);
        }
    }

    public void setSellOpenAmount(String amount) {
        if (null != canSellTip) {
            canSellTip.setText("可卖开<= " + amount);
        }
    }

    /**
     * Sets both closable-amount tips to the IDS_Null placeholder. Requires initWindow first,
     * because the setters it calls have no null check.
     */
    public void initPingAmount() {
        Context context = this.getContext();
        String initValue = context.getString(R.string.IDS_Null);
        setSellOffsetAmount(initValue);
        setBuyOffsetAmount(initValue);
    }

    public void setBuyOffsetAmount(String amount) {
        // Requires initWindow to have run: canBuyOffsetTip is used without a null check. The same
        // holds for setSellOffsetAmount.
        canBuyOffsetTip.setText("可买平 " + amount);
    }

    public void setSellOffsetAmount(String amount) {
        canSellOffsetTip.setText("可卖平 " + amount);
    }

    public void initDWBZJ() {
        Context context = this.getContext();
        String initValue = context.getString(R.string.IDS_Null);
        // Going through setDWBZJView means this also makes the deposit tip visible.
        setDWBZJView(initValue);
    }

    /**
     * 每手保证金
     *
     * @param text
     */
    public void setDWBZJView(String text) {
        // Every call makes the tip visible, even after hideDWBZJView.
        depositTip.setVisibility(View.VISIBLE);
        depositTip.setText("每手保证金约 " + text);
    }

    /**
     * 显示行情
     *
     * @param currentOptionInstance 当前行情
     * @param underLyingInstance    标的指数行情
     */
    public void setHQData(PbStockRecord currentOptionInstance, PbStockRecord underLyingInstance) {
        if (null == rootView) {
            // Builds the layout lazily, so quote updates may arrive before anyone calls
            // initWindow.
            initWindow(getContext());
        }
        if (null == currentOptionInstance) {
            // With no option record, every cell shows the placeholder in theme colour c_21_2 and
            // the method returns; the underlying record is ignored in that case.
            PbThemeManager pbThemeManager = PbThemeManager.getInstance();
            int grayInt = pbThemeManager.getColorById("c_21_2");
            Context context = this.getContext();
            String initValue = context.getString(R.string.IDS_Null);
            nowPriceView.setText(initValue);
            zdView.setText(initValue);
            zdfView.setText(initValue);
            sellPriceView.setText(initValue);
            sellLiangView.setText(initValue);
            buyPriceView.setText(initValue);
            buyLiangView.setText(initValue);

            nowPriceView.setTextColor(grayInt);
            zdView.setTextColor(grayInt);
            zdfView.setTextColor(grayInt);
            sellPriceView.setTextColor(grayInt);
            sellLiangView.setTextColor(grayInt);
            buyPriceView.setTextColor(grayInt);
            buyLiangView.setTextColor(grayInt);
            return;
        }
        PbStockRecord stockRecord = currentOptionInstance;
        PbStockRecord stockRecordUnderlying = underLyingInstance;
        // The numeric field id selects which value PbViewTools formats, and the underlying record
        // is passed to that formatting.
        nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5, stockRecordUnderlying));
        nowPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        zdView.setText(PbViewTools.getStringByFieldID(stockRecord, 32, stockRecordUnderlying));
        // Change and change percent take their colour from field 5, the same field as the current
        // price, so all three cells share one colour.
        zdView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        zdfView.setText(PbViewTools.getStringByFieldID(stockRecord, 24, stockRecordUnderlying));
        zdfView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        sellPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 73, stockRecordUnderlying));
        sellPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
        sellLiangView.setText(PbViewTools.getStringByFieldID(stockRecord, 61, stockRecordUnderlying));
        // Volume cells use a fixed theme colour, not one derived from a field.
        sellLiangView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        buyPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 72, stockRecordUnderlying));
        buyPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
        buyLiangView.setText(PbViewTools.getStringByFieldID(stockRecord, 60, stockRecordUnderlying));
        buyLiangView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    public void setGoToTrade(OnClickListener listener) {
        // Requires initWindow first; goToTradeView is used without a null check here.
        goToTradeView.setOnClickListener(listener);
    }

    public void showGotoTrade(boolean visible) {
        if (null != goToTradeView) {
            // INVISIBLE keeps the button's space. rl_cd is then rechecked, so it hides if this
            // button was its last visible child.
            goToTradeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            travelCDLayout();
        }
    }

    public void hideDWBZJView() {
        // Puts a dashed placeholder in the tip and hides it; only setDWBZJView shows it again,
        // with new text.
        depositTip.setText("每手保证金约 : ----");
        depositTip.setVisibility(View.GONE);
    }

    /**
     * 隐藏灰色背景蒙层
     */
    public void hideGrayTopBG() {
        if (null != grayTopBgView) {
            grayTopBgView.setVisibility(View.GONE);
        }
    }

    public void hideKMSLView() {
        if (null != kmslLayout) {
            kmslLayout.setVisibility(View.GONE);
        }
    }

    public void goneOffsetView() {
        // Requires initWindow first. GONE lets the remaining tips reflow into the freed space.
        canSellOffsetTip.setVisibility(GONE);
        canBuyOffsetTip.setVisibility(GONE);
    }

    public void hideFanShou() {
        if (null != fanShouView) {
            // rl_cd is rechecked after hiding, so the container collapses if this was its last
            // visible child.
            fanShouView.setVisibility(View.GONE);
            travelCDLayout();
        }
    }

    public void showFanShou() {
        if (null != fanShouView) {
            fanShouView.setVisibility(View.VISIBLE);
        }
    }

    //子控件全部隐藏时，整个布局也隐藏
    public void travelCDLayout() {
        ViewGroup layout = this.findViewById(R.id.rl_cd);
        // Layouts without rl_cd are left alone.
        if (null == layout) {
            return;
        }
        int count = layout.getChildCount();
        boolean needShow = false;
        // Example: children [GONE, INVISIBLE] give no VISIBLE match, so the container becomes
        // GONE. A single VISIBLE child ends the loop and keeps it VISIBLE. INVISIBLE children do
        // not count as shown.
        for (int i = 0; i < count; ++i) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                needShow = true;
                break;
            }
        }
        layout.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the theme by walking the inflated tree; before initWindow there is nothing to
        // restyle.
        if (null != rootView) {
            PbViewTools.traversalViewTheme((ViewGroup) rootView);
        }
    }
}
