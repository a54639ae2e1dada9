/*
 * Shows five levels of sell and buy quotes from a PbStockRecord and can let the user pick one
 * quote row. After inflation, onFinishInflate calls initView, which looks up the label, price and
 * amount views for each side by id. updateData stores a record, and updateCtrls writes formatted
 * prices and volumes into those views. setSelectedEnable(true) finds the row containers, tags each
 * one with a Boolean false and attaches click handlers. Those handlers toggle the tags, and
 * getSelectePrice reads them, so setSelectedEnable(true) has to run before getSelectePrice.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class Pb_Ctrl_Trend_FivePrice extends LinearLayout {

    public Context mContext;
    /**
     * Index i holds the label for level i+1 (ids maic1..maic5); buyLabels uses maij1..maij5 the
     * same way.
     */
    public TextView[] sellLabels;
    public TextView[] buyLabels;
    /**
     * All four value arrays have five slots and share the index of the label arrays, so slot i in
     * each belongs to the same level.
     */
    public PbAutoScaleTextView[] sellPriceViews;
    public PbAutoScaleTextView[] sellAmountViews;
    public PbAutoScaleTextView[] buyPriceViews;
    public PbAutoScaleTextView[] buyAmountViews;
    /**
     * Row containers sell1..sell5; null until setSelectedEnable(true) fills them, after which each
     * row's tag holds its Boolean selection flag.
     */
    public View[] sellViews;
    public View[] buyViews;
    /**
     * Only stored here; passing false does not remove listeners or tags set by an earlier true
     * call.
     */
    public boolean selectedEnabled;
    /**
     * Last record passed to updateData; while null, updateCtrls leaves the views unchanged.
     */
    public PbStockRecord stockRecord;
    public static final String TAG = Pb_Ctrl_Trend_FivePrice.class.getSimpleName();

    public Pb_Ctrl_Trend_FivePrice(Context context)
    {
        super(context);
        mContext = context;
    }

    public Pb_Ctrl_Trend_FivePrice(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Toggles the tapped sell row, which is the view captured when the listener was attached. On
     * selection it highlights the row with pb_color40 and clears every other flagged row on both
     * sides. For example, with sell2 selected, tapping sell4 sets sell4 true and highlighted, and
     * resets sell2 to false and transparent.
     */
    private void onSellClick(View view, View view1){
        // The cast only works because setSelectedEnable stores a Boolean tag on every row before
        // attaching this handler.
        boolean selector = (boolean)view.getTag();
        view.setTag(!selector);
        if (!selector) {
            // With no record loaded, the tag has already flipped to true but the row gets no
            // highlight and the other rows keep their flags.
            if (stockRecord == null)
                return;
            view.setBackgroundColor(getResources().getColor(R.color.pb_color40));
            for (int i = 0; sellViews.length > 0 && i < sellViews.length; i++) {
                if (sellViews[i] == view) continue;
                // Rows already false are skipped, so only the previously selected row has its
                // background reset.
                if (!(boolean) sellViews[i].getTag())
                    continue;
                sellViews[i].setTag(false);

                sellViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            for (int i = 0; buyViews.length > 0 && i < buyViews.length; i++) {
                if (buyViews[i] == view)
                    continue;
                if (!(boolean) buyViews[i].getTag())
                    continue;
                buyViews[i].setTag(false);
                buyViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Works like onSellClick, but it highlights and clears other rows even when no record is
     * loaded.
     */
    private void onBuyClick(View view, View view1){
        boolean selector = (boolean)view.getTag();
        view.setTag(!selector);
        if(!selector){
            view.setBackgroundColor(getResources().getColor(R.color.pb_color40));
            for (int i = 0; sellViews.length > 0 && i < sellViews.length; i++) {
                if (sellViews[i] == view) continue;
                if (!(boolean) sellViews[i].getTag()) continue;
                sellViews[i].setTag(false);
                sellViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            for (int i = 0; buyViews.length > 0 && i < buyViews.length; i++) {
                if (buyViews[i] == view)
                    continue;
                if (!(boolean)buyViews[i].getTag())
                    continue;
                buyViews[i].setTag(false);
                buyViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }else{
            view.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Checks sell rows first, then buy rows, and returns the price text of the first row whose tag
     * is true, or an empty string if none is set. Row index i maps straight to the price view at
     * index i.
     */
    public String getSelectePrice(){
        for(int i = 0; sellViews.length > 0 && i < sellViews.length; i++){
            if((boolean)sellViews[i].getTag()){
                return sellPriceViews[i].getText().toString();
            }
        }
        for(int i = 0; buyViews.length> 0 && i < buyViews.length; i++){
            if((boolean)buyViews[i].getTag()){
                return buyPriceViews[i].getText().toString();
            }
        }
        return "";
    }

    /**
     * Index 0 is level 1 on each side; the ids must exist in the inflated layout, because
     * findViewById returns null for a missing id.
     */
    public void initCtrls()
    {
        sellLabels = new TextView[5];
        buyLabels = new TextView[5];

        sellPriceViews = new PbAutoScaleTextView[5];
        sellAmountViews = new PbAutoScaleTextView[5];
        buyPriceViews = new PbAutoScaleTextView[5];
        buyAmountViews = new PbAutoScaleTextView[5];

        sellLabels[0]    = (TextView)findViewById(R.id.maic1);
        sellLabels[1]    = (TextView)findViewById(R.id.maic2);
        sellLabels[2]    = (TextView)findViewById(R.id.maic3);
        sellLabels[3]    = (TextView)findViewById(R.id.maic4);
        sellLabels[4]    = (TextView)findViewById(R.id.maic5);
        buyLabels[0]    = (TextView)findViewById(R.id.maij1);
        buyLabels[1]    = (TextView)findViewById(R.id.maij2);
        buyLabels[2]    = (TextView)findViewById(R.id.maij3);
        buyLabels[3]    = (TextView)findViewById(R.id.maij4);
        buyLabels[4]    = (TextView)findViewById(R.id.maij5);
        sellPriceViews[0]    = (PbAutoScaleTextView)findViewById(R.id.maic1_price);
        sellPriceViews[1]    = (PbAutoScaleTextView)findViewById(R.id.maic2_price);
        sellPriceViews[2]    = (PbAutoScaleTextView)findViewById(R.id.maic3_price);
        sellPriceViews[3]    = (PbAutoScaleTextView)findViewById(R.id.maic4_price);
        sellPriceViews[4]    = (PbAutoScaleTextView)findViewById(R.id.maic5_price);
        sellAmountViews[0]    = (PbAutoScaleTextView)findViewById(R.id.maic1_amount);
        sellAmountViews[1]    = (PbAutoScaleTextView)findViewById(R.id.maic2_amount);
        sellAmountViews[2]    = (PbAutoScaleTextView)findViewById(R.id.maic3_amount);
        sellAmountViews[3]    = (PbAutoScaleTextView)findViewById(R.id.maic4_amount);
        sellAmountViews[4]    = (PbAutoScaleTextView)findViewById(R.id.maic5_amount);
        buyPriceViews[0]    = (PbAutoScaleTextView)findViewById(R.id.maij1_price);
        buyPriceViews[1]    = (PbAutoScaleTextView)findViewById(R.id.maij2_price);
        buyPriceViews[2]    = (PbAutoScaleTextView)findViewById(R.id.maij3_price);
        buyPriceViews[3]    = (PbAutoScaleTextView)findViewById(R.id.maij4_price);
        buyPriceViews[4]    = (PbAutoScaleTextView)findViewById(R.id.maij5_price);
        buyAmountViews[0]    = (PbAutoScaleTextView)findViewById(R.id.maij1_amount);
        buyAmountViews[1]    = (PbAutoScaleTextView)findViewById(R.id.maij2_amount);
        buyAmountViews[2]    = (PbAutoScaleTextView)findViewById(R.id.maij3_amount);
        buyAmountViews[3]    = (PbAutoScaleTextView)findViewById(R.id.maij4_amount);
        buyAmountViews[4]    = (PbAutoScaleTextView)findViewById(R.id.maij5_amount);
    }

    public void initView()
    {
        PbLog.i(TAG, "initView");
        // Lets the control take focus, including in touch mode.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        initCtrls();
    }

    /**
     * Child views exist only once inflation finishes, so the id lookups are deferred to this
     * point.
     */
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Row lookups happen only while the arrays are null or empty. Each call with true resets every
     * row's tag to false and replaces its click listener, so any current selection is dropped. The
     * row highlights are not cleared.
     */
    public void setSelectedEnable(boolean selecedEnable){
        selectedEnabled = selecedEnable;
        if(selecedEnable){
            if(sellViews == null || sellViews.length == 0){
                sellViews = new View[5];
                sellViews[0] = findViewById(R.id.sell1);
                sellViews[1] = findViewById(R.id.sell2);
                sellViews[2] = findViewById(R.id.sell3);
                sellViews[3] = findViewById(R.id.sell4);
                sellViews[4] = findViewById(R.id.sell5);
            }
            if(buyViews == null || buyViews.length == 0){
                buyViews = new View[5];
                buyViews[0] = findViewById(R.id.buy1);
                buyViews[1] = findViewById(R.id.buy2);
                buyViews[2] = findViewById(R.id.buy3);
                buyViews[3] = findViewById(R.id.buy4);
                buyViews[4] = findViewById(R.id.buy5);
            }
            for(int i = 0; sellViews.length > 0 && i < sellViews.length; i++){
                View view = sellViews[i];
                view.setTag(false);
                // The lambda captures the row, so the handler toggles that row's tag even if the
                // clicked view were different.
                view.setOnClickListener((view1)->{
                    onSellClick(view, view1);
                });
            }
            for(int i = 0; buyViews.length > 0 && i < buyAmountViews.length; i++){
                View view = buyViews[i];
                view.setTag(false);
                view.setOnClickListener((view1) ->{
                    onBuyClick(view, view1);
                });
            }
        }
    }

    /**
     * Fills up to five levels per side, or fewer if the record's arrays are shorter. A negative
     * price or volume is shown as "----".
     */
    public void updateCtrls()
    {
        if(stockRecord == null){
            PbLog.e(TAG, "updateCtrls--->mOptionData == null");
            return;
        }
        String str = new String();
        for (int i = 0; i < stockRecord.HQRecord.sellPrice.length && i < 5; i++)
        {
            // A negative value marks an empty level; the text color below is still computed from
            // it.
            if (stockRecord.HQRecord.sellPrice[i] < 0)
            {
                sellPriceViews[i].setText("----");
            }
            else
            {
                // Formatting depends on the record's PriceDecimal and PriceRate, so these must
                // match the prices in HQRecord.
                str = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
                sellPriceViews[i].setText(str);
            }
            // The color comes from comparing each level's price with nLastClear, so it is applied
            // to "----" cells as well.
            sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], stockRecord.HQRecord.nLastClear));
            if (stockRecord.HQRecord.sellVolume[i] < 0)
            {
                sellAmountViews[i].setText("----");
            }
            else
            {
                // Volumes are formatted using the record's MarketID and VolUnit.
                str = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[i], stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
                sellAmountViews[i].setText(str);
            }
            sellAmountViews[i].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            // Both label sets are colored inside the sell loop only, so the number of sell levels
            // decides how many buy labels are recolored.
            sellLabels[i].setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            buyLabels[i].setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
        // Buy levels follow the same rules as sell levels, bounded by buyPrice's length and five.
        for (int i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; i++)
        {
            if (stockRecord.HQRecord.buyPrice[i] < 0)
            {
                buyPriceViews[i].setText("----");
            }
            else
            {
                str = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
                buyPriceViews[i].setText(str);
            }
            buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], stockRecord.HQRecord.nLastClear));
            if (stockRecord.HQRecord.buyVolume[i] < 0)
            {
                buyAmountViews[i].setText("----");
            }
            else
            {
                str = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[i], stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
                buyAmountViews[i].setText(str);
            }
            buyAmountViews[i].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        }
        return;
    }

    /**
     * Replaces the held record and redraws at once; passing null logs an error and keeps the
     * previous values on screen.
     */
    public void updateData(PbStockRecord newRecord)
    {
        stockRecord = newRecord;
        updateCtrls();
    }
}
