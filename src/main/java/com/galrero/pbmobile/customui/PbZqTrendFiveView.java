/*
 * Shows a five-level buy and sell quote ladder for one PbStockRecord, plus a row of four summary
 * prices, and turns a tap on any ladder row into a handler message. Construction inflates the
 * layout and adds it as a child. It then looks up the summary TextViews, the ladder TextViews and
 * the ten clickable rows, and applies theme colors; this order is required because every lookup
 * searches this view's children. updateData stores the record and refreshes first the summary and
 * then the ladder from it, while clearView blanks everything. FiveClickListener reads the
 * displayed price text of the tapped row and sends it to mViewHandler as msg.obj.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbZqTrendFiveView extends LinearLayout {
    public DisplayMetrics mScreenSize;
    /**
     * Last record given to updateData. While it is null, both update methods return without
     * touching the views.
     */
    public PbStockRecord mStockRecord;

    /**
     * Inflated layout that holds every child; theme colors are applied by resource id inside it.
     */
    public View rootView;
    public Context mContext;
    public Handler mViewHandler;

    /**
     * Filled by initCtrls, each of length five with index 0 holding level 1. They stay null until
     * then, so initCtrls must run before clearView or any update.
     */
    public TextView[] buyPriceViews;
    public TextView[] buyVolumeViews;
    public TextView[] sellPriceViews;
    public TextView[] sellVolumeViews;

    /**
     * Summary TextViews, looked up by initNowPrices and filled by updateNowPrices.
     */
    public TextView lastPriceView;
    public TextView prevCloseView;
    public TextView limitUpView;
    public TextView limitDownView;

    public static final String TAG = PbZqTrendFiveView.class.getSimpleName();

    /**
     * A single listener instance shared by all ten ladder rows, which tells them apart by view id.
     */
    public FiveClickListener mClickListener;

    /**
     * Sends the price as the text currently displayed, as formatted by updateCtrls, not as a raw
     * number. A row that has never been filled, or was blanked by clearView, sends an empty
     * string.
     */
    public class FiveClickListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            // Obtaining the message from the handler sets its target, so sendMessage below
            // delivers it to mViewHandler.
            Message msg = mViewHandler.obtainMessage();
            msg.what = 1;

            int id = v.getId();
            // Stays empty when the clicked view's id matches none of the ten rows, so such a click
            // still sends a message, with an empty price.
            String price = "";
            // buyN and sellN are the row containers. The price comes from the matching TextView at
            // index N-1 of the arrays set in initCtrls.
            if (id == R.id.buy1)
            {
                price = buyPriceViews[0].getText().toString();
            }
            else if (id == R.id.buy2)
            {
                price = buyPriceViews[1].getText().toString();
            }
            else if (id == R.id.buy3)
            {
                price = buyPriceViews[2].getText().toString();
            }
            else if (id == R.id.buy4)
            {
                price = buyPriceViews[3].getText().toString();
            }
            else if (id == R.id.buy5)
            {
                price = buyPriceViews[4].getText().toString();
            }
            else if (id == R.id.sell1)
            {
                price = sellPriceViews[0].getText().toString();
            }
            else if (id == R.id.sell2)
            {
                price = sellPriceViews[1].getText().toString();
            }
            else if (id == R.id.sell3)
            {
                price = sellPriceViews[2].getText().toString();
            }
            else if (id == R.id.sell4)
            {
                price = sellPriceViews[3].getText().toString();
            }
            else if (id == R.id.sell5)
            {
                price = sellPriceViews[4].getText().toString();
            }
            // The price travels as a String in msg.obj, so the receiving handler must read it as
            // text.
            msg.obj = price;
            mViewHandler.sendMessage(msg);
        }
    }

    /**
     * The listener is created before initView because initCtrls attaches it to the rows during
     * initView.
     */
    public PbZqTrendFiveView(Context context, Handler viewHandler) {
        super(context);
        mContext = context;
        mViewHandler = viewHandler;
        mClickListener = new FiveClickListener();
        initScreenSize();
        initView();
    }
    /**
     * Summary fields show three dashes and ladder cells become empty, so a later tap sends an
     * empty price. mStockRecord is left unchanged, so the next update restores the values.
     */
    public void clearView() {
        lastPriceView.setText("---");
        prevCloseView.setText("---");
        limitUpView.setText("---");
        limitDownView.setText("---");
        // Covers exactly the five levels held in each array built by initCtrls.
        for (int i = 0; i<5;i++)
        {
            buyPriceViews[i].setText("");
            buyVolumeViews[i].setText("");
            sellPriceViews[i].setText("");
            sellVolumeViews[i].setText("");
        }
    }

    public final void initScreenSize() {
        mScreenSize = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Looks up children by id through this view, so rootView must already be added. The row
     * containers are kept only long enough to attach the click listener, which makes the whole row
     * respond to taps, not just its text.
     */
    public void initCtrls() {
        // 买盘展示控件数组
        View[] mLlTrendFiveViewBuy = new View[5];
        mLlTrendFiveViewBuy[0] = findViewById(R.id.buy1);
        mLlTrendFiveViewBuy[1] = findViewById(R.id.buy2);
        mLlTrendFiveViewBuy[2] = findViewById(R.id.buy3);
        mLlTrendFiveViewBuy[3] = findViewById(R.id.buy4);
        mLlTrendFiveViewBuy[4] = findViewById(R.id.buy5);

        // 卖盘展示控件数组
        View[] mSellViews = new View[5];
        mSellViews[0] = findViewById(R.id.sell1);
        mSellViews[1] = findViewById(R.id.sell2);
        mSellViews[2] = findViewById(R.id.sell3);
        mSellViews[3] = findViewById(R.id.sell4);
        mSellViews[4] = findViewById(R.id.sell5);

        // 卖盘
        TextView[] mSellPrices = new TextView[5];
        // Sell levels come from the maic ids and buy levels from the maij ids, numbered 1 to 5
        // into indices 0 to 4.
        mSellPrices[0] = (TextView) findViewById(R.id.maic1_price);
        mSellPrices[1] = (TextView) findViewById(R.id.maic2_price);
        mSellPrices[2] = (TextView) findViewById(R.id.maic3_price);
        mSellPrices[3] = (TextView) findViewById(R.id.maic4_price);
        mSellPrices[4] = (TextView) findViewById(R.id.maic5_price);

        TextView[] mSellVolumes = new TextView[5];
        mSellVolumes[0] = (TextView) findViewById(R.id.maic1_amount);
        mSellVolumes[1] = (TextView) findViewById(R.id.maic2_amount);
        mSellVolumes[2] = (TextView) findViewById(R.id.maic3_amount);
        mSellVolumes[3] = (TextView) findViewById(R.id.maic4_amount);
        mSellVolumes[4] = (TextView) findViewById(R.id.maic5_amount);


        // 买盘
        TextView[] mBuyPrices = new TextView[5];
        mBuyPrices[0] = (TextView) findViewById(R.id.maij1_price);
        mBuyPrices[1] = (TextView) findViewById(R.id.maij2_price);
        mBuyPrices[2] = (TextView) findViewById(R.id.maij3_price);
        mBuyPrices[3] = (TextView) findViewById(R.id.maij4_price);
        mBuyPrices[4] = (TextView) findViewById(R.id.maij5_price);


        TextView[] mBuyVolumes = new TextView[5];
        mBuyVolumes[0] = (TextView) findViewById(R.id.maij1_amount);
        mBuyVolumes[1] = (TextView) findViewById(R.id.maij2_amount);
        mBuyVolumes[2] = (TextView) findViewById(R.id.maij3_amount);
        mBuyVolumes[3] = (TextView) findViewById(R.id.maij4_amount);
        mBuyVolumes[4] = (TextView) findViewById(R.id.maij5_amount);

        sellPriceViews = mSellPrices;
        sellVolumeViews = mSellVolumes;
        buyPriceViews = mBuyPrices;
        buyVolumeViews = mBuyVolumes;

        for(int i=0; i<5;i++){
            mLlTrendFiveViewBuy[i].setOnClickListener(mClickListener);
            mSellViews[i].setOnClickListener(mClickListener);
        }
    }

    /**
     * The summary labels are separate from the ladder and get no click listener.
     */
    public void initNowPrices() {
        lastPriceView = (TextView) findViewById(R.id.pb_jy_zq_xj_amount);
        prevCloseView = (TextView) findViewById(R.id.pb_jy_zq_zs_amount);
        limitUpView = (TextView) findViewById(R.id.pb_jy_zq_zt_amount);
        limitDownView = (TextView) findViewById(R.id.pb_jy_zq_dt_amount);
    }

    /**
     * Adding rootView before anything else is what lets the findViewById calls in initNowPrices,
     * initCtrls and initViewColors find their targets, since they search this view rather than
     * rootView.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_zq_five_trend_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);//动态加载(在父View中叠加)

        addView(rootView);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        initNowPrices();

        initCtrls();
        //初始化颜色
        initViewColors();
        // Makes this view fill its parent in both directions, as its inflated child already does.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Applies PbThemeManager colors by color id string to views found inside rootView, plus a
     * pressed-state background on each ladder row.
     */
    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zq_five_section_bg, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_stock_hq, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_xj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_xj_amount, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_zs, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_zs_amount, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_zt, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_zt_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_dt, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_jy_zq_dt_amount, "c_1_3");
        // Each row gets its own drawable from createStateListDrawable. A Drawable instance tracks
        // one view as its callback, so one shared instance could let a pressed state in one row
        // show on another.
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
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_center, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij1_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij2_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij3_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij4, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij4_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij5, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij5_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic1_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic2_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic3_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic4, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic4_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic5, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic5_amount, "c_1_6");
    }

    /**
     * Used when the view is declared in an XML layout; it runs the same screen-size and inflate
     * steps as the handler constructor.
     */
    public PbZqTrendFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initScreenSize();
        initView();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Only defers to the superclass; all sizing comes from the MATCH_PARENT params set in
     * initView.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /*
     * update buy/sell ctrl info
     */
    public void updateCtrls() {
        // Without a record, the ladder keeps whatever it showed before.
        if (mStockRecord == null) {
            return;
        }

        String value = new String();
        // Walks the record's sell levels but stops at five, the number of rows. If the record has
        // fewer than five levels, the remaining rows keep their earlier text. The volume array is
        // indexed with the same i, so it needs at least as many entries as the price array, up to
        // five.
        for (int i = 0; i < mStockRecord.HQRecord.sellPrice.length; i++) {
            if (i >= 5) {
                break;
            }
            // set price
            value = PbViewTools.getStringByPrice(mStockRecord.HQRecord.sellPrice[i], 0,
                    mStockRecord.PriceDecimal, mStockRecord.PriceRate);
            // The price text is formatted with the record's PriceDecimal and PriceRate. Its color
            // is chosen from the price together with HQRecord.nLastClear.
            sellPriceViews[i].setText(value);
            sellPriceViews[i].setTextColor(PbViewTools.getColor(mStockRecord.HQRecord.sellPrice[i], mStockRecord.HQRecord.nLastClear));

            // set volume
            value = PbViewTools.getStringByVolume(mStockRecord.HQRecord.sellVolume[i]
                    / mStockRecord.VolUnit, mStockRecord.MarketID,
                    1, 6, false, true);
            // The volume is the raw sell volume divided by VolUnit before formatting; for example,
            // a raw 12000 with VolUnit 100 is formatted from 120.
            sellVolumeViews[i].setText(value);
        }

        // Repeats the sell-side steps for the buy levels, with the same cap of five and the same
        // indexing of the volume array.
        for (int j = 0; j < mStockRecord.HQRecord.buyPrice.length; j++) {
            if (j >= 5) {
                break;
            }
            // set price
            value = PbViewTools.getStringByPrice(mStockRecord.HQRecord.buyPrice[j], 0,
                    mStockRecord.PriceDecimal, mStockRecord.PriceRate);
            buyPriceViews[j].setText(value);

            buyPriceViews[j].setTextColor(PbViewTools.getColor(mStockRecord.HQRecord.buyPrice[j], mStockRecord.HQRecord.nLastClear));

            // set volume
            value = PbViewTools.getStringByVolume(mStockRecord.HQRecord.buyVolume[j]
                    / mStockRecord.VolUnit, mStockRecord.MarketID,
                    1, 6, false, true);
            buyVolumeViews[j].setText(value);
        }
    }


    /**
     * The summary prices are refreshed before the ladder. Passing null stores it, so later updates
     * leave the views unchanged until a record arrives.
     */
    public void updateData(PbStockRecord stockRecord) {
        mStockRecord = stockRecord;
        updateNowPrices();
        updateCtrls();
    }

    /**
     * Each summary TextView takes its text and its color from the same field id of the record, so
     * the two always describe the same value. The numeric field ids are passed straight to
     * PbViewTools.
     */
    public void updateNowPrices() {

        if (null == mStockRecord)
            return;

        // 现价
        lastPriceView
                .setText(PbViewTools.getStringByFieldID(mStockRecord,
                        5));
        lastPriceView.setTextColor(PbViewTools.getColorByFieldID(mStockRecord,
                5));
        // 昨收
        prevCloseView.setText(PbViewTools.getStringByFieldID(mStockRecord,
                1));
        prevCloseView.setTextColor(PbViewTools.getColorByFieldID(mStockRecord,
                1));
        // 涨停
        limitUpView.setText(PbViewTools.getStringByFieldID(mStockRecord,
                70));
        limitUpView.setTextColor(PbViewTools.getColorByFieldID(mStockRecord,
                70));
        //跌停
        limitDownView.setText(PbViewTools.getStringByFieldID(mStockRecord,
                71));
        limitDownView.setTextColor(PbViewTools.getColorByFieldID(mStockRecord,
                71));
    }
}
