/*
 * Vertical drawer for the futures order page: a trade-style picker on top, then two 50dp text
 * items that open the condition-order and stop-profit/stop-loss list pages. A change in the picker
 * saves mode 1 for the three-key style, or 0 otherwise, and reports it to the listener.
 * setConditionAndZSZYEnable enables both items only when PbYTZUtils.checkCondition returns 0.
 * onThemeChanged colours the items by their enabled state, so it runs after every such change.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 期货下单页的侧滑菜单：下单样式（传统版/三键）选择、条件单和止盈止损入口。
 * 选择样式时保存到 MySettingConfig/QHOrderUiStyle 并通知下单页。
 */
public class Pb_trade_drawer_menu extends LinearLayout implements PbOnThemeChangedListener {
    public static final String CONDITION_LIST_URL = "web0/modules/condition/index.html#/mobileList/1";
    public static final String ZSZY_LIST_URL = "web0/modules/stopProfit/index.html#/mobileList/1";
    /** 未取得交易登录类型时用的交易所编号，与 PbYTZUtils.isConditionEnable 相同 */
    public static final String DEFAULT_EXCH_ID = "8";

    public interface OnTradeMenuListener {
        void onTradeMenuKeysChanged(int keysMode);
    }

    public Pb_trade_drawer_menu_tradestyle styleView;
    public TextView conditionItem, zszyItem;
    public OnTradeMenuListener tradeMenuListener;

    public Pb_trade_drawer_menu(Context context) {
        this(context, null);
    }

    public Pb_trade_drawer_menu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        styleView = new Pb_trade_drawer_menu_tradestyle(context);
        addView(styleView);
        conditionItem = addItem(context, "条件单");
        zszyItem = addItem(context, "止盈止损");
        // Both pages are opened with DEFAULT_EXCH_ID; a disabled item takes no clicks, so these
        // handlers only run while the items are enabled.
        conditionItem.setOnClickListener(v -> PbYTZUtils.checkConditionListPage(getContext(), CONDITION_LIST_URL, DEFAULT_EXCH_ID));
        zszyItem.setOnClickListener(v -> PbYTZUtils.checkZSZYListPage(getContext(), ZSZY_LIST_URL, DEFAULT_EXCH_ID));
        styleView.setRadioChangeListener((group, checkedId) -> {
            // Any checked id other than three_key_style maps to mode 0.
            int mode = checkedId == R.id.three_key_style ? 1 : 0;
            // The mode is stored before the listener runs, so a listener that reads the preference
            // already sees it.
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QHOrderUiStyle", mode);
            if (tradeMenuListener != null) {
                tradeMenuListener.onTradeMenuKeysChanged(mode);
            }
        });
        // Called last, after both items exist, since onThemeChanged reads their enabled state.
        onThemeChanged();
    }

    public final TextView addItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // 15dp left padding and 50dp height, both converted with the screen density.
        item.setPadding((int) (15 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * context.getResources().getDisplayMetrics().density)));
        return item;
    }

    public void setTradeMenuListener(OnTradeMenuListener listener) {
        tradeMenuListener = listener;
    }

    /**
     * 条件单和止盈止损只对已开通条件单服务的账户可用
     */
    public void setConditionAndZSZYEnable() {
        boolean enable = PbYTZUtils.checkCondition(DEFAULT_EXCH_ID) == 0;
        conditionItem.setEnabled(enable);
        zszyItem.setEnabled(enable);
        // Recolours the items, so disabled ones show c_1_9.
        onThemeChanged();
    }

    public void refreshView() {
        styleView.refreshView();
    }

    @Override
    public void onThemeChanged() {
        styleView.onThemeChanged();
        PbThemeManager manager = PbThemeManager.getInstance();
        // The drawer's own background is set from the resolved colour value of c_4_15 rather than
        // through a themed setter.
        setBackgroundColor(manager.getColorById("c_4_15"));
        for (TextView item : new TextView[]{conditionItem, zszyItem}) {
            manager.setTextColor(item, item.isEnabled() ? "c_1_6" : "c_1_9");
        }
    }
}
