/*
 * Shows a five-level order book as a themed view. The constructor inflates a layout. initCtrls
 * gathers the five sell and five buy rows with their price and volume text views, and
 * initViewColors applies theme colors and attaches click handling. Callers push a PbStockRecord
 * through updateData, which stores it and lets updateCtrls write the prices and volumes, coloring
 * each price by comparing it with nLastClear. Tapping a row, or the top or low price area, passes
 * that area's current text to objectCallback. resetViewsToDefaultValue and setHeight later change
 * the shown text and the height of the inflated root.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQqTrendFiveView extends LinearLayout
{
    /**
     * Inflated layout, added as a child in initView; setHeight resizes it, and the theme helpers
     * in initViewColors look up ids inside it.
     */
    public View rootView;

    public LinearLayout topPriceLayout;
    public LinearLayout lowPriceLayout;
    public TextView topPriceView;
    public TextView lowPriceView;

    //申卖、买档
    public TextView[] sellPriceViews;
    public TextView[] sellVolumeViews;
    public TextView[] buyPriceViews;
    public TextView[] buyVolumeViews;

    /**
     * Last record accepted by updateData; updateCtrls reads it and does nothing while it is null.
     */
    public PbStockRecord stockRecord;
    public Context mContext;

    /**
     * Receives the text of a tapped price area as a String; only the callback constructor sets it,
     * so it stays null with the AttributeSet constructor.
     */
    public PbCallBack.onObjectCallback objectCallback;

    public static final String TAG = PbQqTrendFiveView.class.getSimpleName();


    /**
     * Shared handler for the ten rows and the two price areas; initCtrls and initViewColors attach
     * it during initView, so it has to exist before initView runs for taps to be handled.
     */
    public FiveClickListener clickListener;


    public PbQqTrendFiveView(Context context,PbCallBack.onObjectCallback onObjectCallback) {
        super(context);

        this.mContext = context;
        objectCallback = onObjectCallback;
        // Created before initView so that the listener registered on the rows and price areas is
        // this instance rather than null.
        clickListener = new FiveClickListener();
        initView();
    }

    public PbQqTrendFiveView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.mContext = context;
        initView();
    }

    public void initView()
    {
        // The layout is inflated with no parent, so the layout params on its XML root are dropped;
        // that is why explicit MATCH_PARENT params are set on it before it is added.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_qq_five_trend_view,null);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);

        // findViewById on this view can only reach the inflated children after this addView, so
        // the init calls below depend on it.
        addView(rootView);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // initCtrls must run before initViewColors, because initViewColors loops over
        // sellPriceViews and buyPriceViews, which stay null until initCtrls fills them.
        initCtrls();
        initViewColors();
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams1);
    }

    /**
     * Looks up the top and low price views that updateCtrls and the click listener later use.
     * Gives each clickable area a theme state-list background and sets the default text colors
     * through theme color ids.
     */
    public void initViewColors()
    {
        topPriceView = (TextView) findViewById(R.id.top_price);
        lowPriceView = (TextView) findViewById(R.id.low_price);

        topPriceLayout = (LinearLayout)findViewById(R.id.top_price_ll);
        lowPriceLayout = (LinearLayout)findViewById(R.id.low_price_ll);
        topPriceLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        lowPriceLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());

        findViewById(R.id.buy1).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy2).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy3).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy4).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy5).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell1).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell2).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell3).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell4).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell5).setBackground(PbThemeManager.getInstance().createStateListDrawable());

        findViewById(R.id.layout_fiveprice).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_center,"c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.top_price_tv,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.top_price,"c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maij1,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maij1_amount,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maij2,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maij2_amount,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maij3,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maij3_amount,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maij4,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maij4_amount,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maij5,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maij5_amount,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.low_price_tv,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.low_price,"c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maic1,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maic1_amount,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maic2,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maic2_amount,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maic3,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maic3_amount,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maic4,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maic4_amount,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maic5,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.maic5_amount,"c_1_6");

        // All price text starts in one neutral color; updateCtrls later recolors each price by
        // comparing it with nLastClear.
        int color_c1 = PbThemeManager.getInstance().getColorById("c_1_6");

        for (int i = 0; i< sellPriceViews.length;i++)
        {
            sellPriceViews[i].setTextColor(color_c1);
        }

        for (int i = 0; i< buyPriceViews.length;i++)
        {
            buyPriceViews[i].setTextColor(color_c1);
        }

        topPriceLayout.setOnClickListener(clickListener);
        lowPriceLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    public void updateCtrls()
    {
        if (stockRecord == null)
            return;

        // The texts come from field ids 3 and 4 of the record, while the colors compare nHighPrice
        // and nLowPrice with nLastClear.
        topPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,3));
        lowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,4));
        topPriceView.setTextColor(PbViewTools.getColor(stockRecord.HQRecord.nHighPrice,stockRecord.HQRecord.nLastClear));
        lowPriceView.setTextColor(PbViewTools.getColor(stockRecord.HQRecord.nLowPrice,stockRecord.HQRecord.nLastClear));

        // The bound is the smaller of the record's level count and the five views. A record with
        // 10 levels fills all five rows; one with 3 levels leaves rows 4 and 5 showing their
        // earlier text. sellVolume is read with the same index, so it must be at least as long as
        // the levels shown.
        for(int i=0;i< stockRecord.HQRecord.sellPrice.length && i < 5;i++)
        {
            String sellPriceStr = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i],0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            sellPriceViews[i].setText(sellPriceStr);
            sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i],stockRecord.HQRecord.nLastClear));
            String sellAmountStr = PbViewTools.getStringByVolume((stockRecord.HQRecord.sellVolume[i]),stockRecord.MarketID, 1, 6,false,false);
            sellVolumeViews[i].setText(sellAmountStr);
        }

        // Same bounds on the buy side, with buyVolume sharing the index of buyPrice.
        for(int i=0;i< stockRecord.HQRecord.buyPrice.length && i < 5;i++)
        {
            String buyPriceStr = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i],0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            buyPriceViews[i].setText(buyPriceStr);
            buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i],stockRecord.HQRecord.nLastClear));
            String buyAmountStr = PbViewTools.getStringByVolume((stockRecord.HQRecord.buyVolume[i]),stockRecord.MarketID, 1, 6,false,false);
            buyVolumeViews[i].setText(buyAmountStr);
        }

    }


    public void initCtrls()
    {
        // Row containers in level order. Index i of buyns and sellns pairs with index i of the
        // price arrays, which the click listener relies on when it maps buy1..buy5 and
        // sell1..sell5 to entries 0..4.
        View[] buyns = new View[]{
            findViewById(R.id.buy1),
            findViewById(R.id.buy2),
            findViewById(R.id.buy3),
            findViewById(R.id.buy4),
            findViewById(R.id.buy5),
        };

        View[] sellns = new View[]{
            findViewById(R.id.sell1),
            findViewById(R.id.sell2),
            findViewById(R.id.sell3),
            findViewById(R.id.sell4),
            findViewById(R.id.sell5),
        };

        //申卖一到申卖五
        sellPriceViews = new TextView[]{
                (TextView) findViewById(R.id.maic1_price), (TextView) findViewById(R.id.maic2_price),
                (TextView) findViewById(R.id.maic3_price), (TextView) findViewById(R.id.maic4_price),
                (TextView) findViewById(R.id.maic5_price)};
        sellVolumeViews = new TextView[]{
                (TextView) findViewById(R.id.maic1_amount), (TextView) findViewById(R.id.maic2_amount),
                (TextView) findViewById(R.id.maic3_amount), (TextView) findViewById(R.id.maic4_amount),
                (TextView) findViewById(R.id.maic5_amount)};

        //申买一到申买五
        buyPriceViews = new TextView[]{
                (TextView) findViewById(R.id.maij1_price), (TextView) findViewById(R.id.maij2_price),
                (TextView) findViewById(R.id.maij3_price), (TextView) findViewById(R.id.maij4_price),
                (TextView) findViewById(R.id.maij5_price),};
        buyVolumeViews = new TextView[]{
                (TextView) findViewById(R.id.maij1_amount), (TextView) findViewById(R.id.maij2_amount),
                (TextView) findViewById(R.id.maij3_amount), (TextView) findViewById(R.id.maij4_amount),
                (TextView) findViewById(R.id.maij5_amount)};


        // Every array built above holds exactly five entries, so the fixed bound matches them.
        for (int i=0;i<5;i++)
        {
            buyns[i].setOnClickListener(clickListener);
            sellns[i].setOnClickListener(clickListener);
        }

    }


    /**
     * 刷新五档行情控件
     * @param stockRecord
     */
    public void updateData(PbStockRecord stockRecord)
    {
        // Records with a MarketID of zero or less are ignored, and the previous record and text
        // stay on screen.
        if (stockRecord.MarketID <= 0)
            return;

        this.stockRecord = stockRecord;
        updateCtrls();
    }

    /**
     * 重置页面
     */
    public void resetViewsToDefaultValue()
    {
        // Only the price and volume rows go back to "----". The top and low prices, the text
        // colors and stockRecord stay as they were, so the next updateCtrls or updateData call
        // restores real values.
        if (buyPriceViews != null)
        {
            for (int i=0;i<buyPriceViews.length;i++)
                buyPriceViews[i].setText("----");
        }

        if (buyVolumeViews != null)
        {
            for (int i=0;i<buyVolumeViews.length;i++)
                buyVolumeViews[i].setText("----");
        }

        if (sellPriceViews != null)
        {
            for (int i=0;i<sellPriceViews.length;i++)
                sellPriceViews[i].setText("----");
        }
        if (sellVolumeViews != null)
        {
            for (int i=0;i<sellVolumeViews.length;i++)
                sellVolumeViews[i].setText("----");
        }

    }


    /**
     * 设置五档高度匹配
     * @param height
     */
    public void setHeight(float height)
    {
        if (rootView == null)
            return;

        // The cast holds because initView gave rootView a LinearLayout.LayoutParams. The float
        // height is truncated to whole pixels, so 120.7 becomes 120.
        LinearLayout.LayoutParams rootViewLinearLayout = (LinearLayout.LayoutParams)rootView.getLayoutParams();
        rootViewLinearLayout.height = (int) height;
        rootView.setLayoutParams(rootViewLinearLayout);
        requestLayout();
    }


    /**
     * Maps the clicked view's id to the text currently shown in the matching price view and sends
     * that string to objectCallback. An unmatched id sends an empty string. Because the displayed
     * text is read rather than the record, a row sends "----" after a reset.
     */
    public class FiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            String msg = "";
            if (id == R.id.buy1) {
                msg = buyPriceViews[0].getText().toString();
            } else if (id == R.id.buy2) {
                msg = buyPriceViews[1].getText().toString();
            } else if (id == R.id.buy3) {
                msg = buyPriceViews[2].getText().toString();
            } else if (id == R.id.buy4) {
                msg = buyPriceViews[3].getText().toString();
            } else if (id == R.id.buy5) {
                msg = buyPriceViews[4].getText().toString();
            } else if (id == R.id.sell1) {
                msg = sellPriceViews[0].getText().toString();
            } else if (id == R.id.sell2) {
                msg = sellPriceViews[1].getText().toString();
            } else if (id == R.id.sell3) {
                msg = sellPriceViews[2].getText().toString();
            } else if (id == R.id.sell4) {
                msg = sellPriceViews[3].getText().toString();
            } else if (id == R.id.sell5) {
                msg = sellPriceViews[4].getText().toString();
            } else if (id == R.id.top_price_ll) {
                msg = topPriceView.getText().toString();
            } else if (id == R.id.low_price_ll) {
                msg = lowPriceView.getText().toString();
            }

            if (objectCallback != null) {
                objectCallback.onObjectCallback(msg);
            }
        }
    }


}
