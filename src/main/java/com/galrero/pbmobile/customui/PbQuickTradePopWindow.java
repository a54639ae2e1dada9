/*
 * PopupWindow that keeps its activity, anchor view and a TradeDataFrom source in public fields for
 * callers to read; the source is set separately through setDataFrom after construction. On a theme
 * switch it repaints only the content view's background.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.galrero.pbmobile.trade.quick.TradeDataFrom;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 详情页的快捷交易弹窗：停靠在详情页内容区，价格取自当前显示的详情页面
 */
public class PbQuickTradePopWindow extends PopupWindow {
    public Activity activity;
    public View anchorView;
    public TradeDataFrom dataFrom;

    public PbQuickTradePopWindow(Activity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
    }

    public void setDataFrom(TradeDataFrom dataFrom) {
        this.dataFrom = dataFrom;
    }

    /**
     * 换肤后重设弹窗内容的背景色
     */
    public void onUIStyleChanged() {
        // Before a content view is set there is nothing to repaint, so the call is skipped.
        if (getContentView() != null) {
            PbThemeManager.getInstance().setBackgroundColor(getContentView(), "c_4_1");
        }
    }
}
