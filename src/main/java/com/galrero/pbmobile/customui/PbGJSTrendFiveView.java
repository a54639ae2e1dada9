/*
 * Shows five sell levels and five buy levels of price and volume, plus four quote fields, for one
 * instrument, and reports taps on a level back through a Handler. The constructor inflates the
 * layout, attaches it to this view, and then looks up the quote views and the level views into
 * fields and arrays. updateData stores a PbStockRecord and redraws both parts from it, while
 * clearView blanks them. A tap on any of the ten level rows posts a message with what = 11 and
 * that row's displayed price text to the handler given to the constructor.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbGJSTrendFiveView extends LinearLayout
{
    public static final String TAG = PbGJSTrendFiveView.class.getSimpleName();
    public Context mContext;
    public Handler handler;
    public FiveClickListener clickListener;
    public PbStockRecord stockRecord;
    public TextView latestPriceView;
    public TextView prevCloseView;
    public TextView limitUpView;
    public TextView limitDownView;
    public View rootView;
    public DisplayMetrics screenMetrics;
    /**
     * Index 0 to 4 holds level 1 to 5. initCtrls fills these arrays; updateCtrls, clearView and
     * the click listener index into them directly.
     */
    public TextView[] buyPriceViews;
    public TextView[] buyVolumeViews;
    public TextView[] sellPriceViews;
    public TextView[] sellVolumeViews;

    /**
     * This constructor sets handler and clickListener before initView runs, so the rows get a
     * working listener that posts to this handler.
     */
    public PbGJSTrendFiveView(Context context, Handler handle) {
        super(context);
        mContext = context;
        handler = handle;
        clickListener = new FiveClickListener();
        initScreenSize();
        initView();
    }

    /**
     * With this constructor, handler and clickListener stay null, so initCtrls registers null on
     * the rows and taps send no message.
     */
    public PbGJSTrendFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initScreenSize();
        initView();
    }

    /**
     * 清理页面数据
     */
    public void clearView() {
        // The four quote fields show ---, while all twenty level cells become empty.
        latestPriceView.setText("---");
        prevCloseView.setText("---");
        limitUpView.setText("---");
        limitDownView.setText("---");
        for (int i = 0; i < 5; i++) {
            buyPriceViews[i].setText("");
            buyVolumeViews[i].setText("");
            sellPriceViews[i].setText("");
            sellVolumeViews[i].setText("");
        }
    }

    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * 初始化五档控件
     */
    public void initCtrls() {
        // buy1 to buy5 and sell1 to sell5 are the tappable row containers that get the listener;
        // FiveClickListener maps each of these ids to a fixed array index.
        View[] buyLayouts = new View[]{
                findViewById(R.id.buy1),
                findViewById(R.id.buy2),
                findViewById(R.id.buy3),
                findViewById(R.id.buy4),
                findViewById(R.id.buy5)};
        View[] sellLayouts = new View[]{
                findViewById(R.id.sell1),
                findViewById(R.id.sell2),
                findViewById(R.id.sell3),
                findViewById(R.id.sell4),
                findViewById(R.id.sell5)};
        // The maic ids fill the sell arrays and the maij ids fill the buy arrays; swapping them
        // would swap the two sides on screen and in the tap messages.
        sellPriceViews = new TextView[]{
                (TextView) findViewById(R.id.maic1_price),
                (TextView) findViewById(R.id.maic2_price),
                (TextView) findViewById(R.id.maic3_price),
                (TextView) findViewById(R.id.maic4_price),
                (TextView) findViewById(R.id.maic5_price)};
        sellVolumeViews = new TextView[]{
                (TextView) findViewById(R.id.maic1_amount),
                (TextView) findViewById(R.id.maic2_amount),
                (TextView) findViewById(R.id.maic3_amount),
                (TextView) findViewById(R.id.maic4_amount),
                (TextView) findViewById(R.id.maic5_amount)};
        buyPriceViews = new TextView[]{
                (TextView) findViewById(R.id.maij1_price),
                (TextView) findViewById(R.id.maij2_price),
                (TextView) findViewById(R.id.maij3_price),
                (TextView) findViewById(R.id.maij4_price),
                (TextView) findViewById(R.id.maij5_price)};
        buyVolumeViews = new TextView[]{
                (TextView) findViewById(R.id.maij1_amount),
                (TextView) findViewById(R.id.maij2_amount),
                (TextView) findViewById(R.id.maij3_amount),
                (TextView) findViewById(R.id.maij4_amount),
                (TextView) findViewById(R.id.maij5_amount)};

        // All ten rows share one listener instance, which tells them apart by view id.
        for (int i = 0; i < 5; i++) {
            buyLayouts[i].setOnClickListener(clickListener);
            sellLayouts[i].setOnClickListener(clickListener);
        }
    }

    /**
     * 初始化现价等
     */
    public void initNowPrices() {
        latestPriceView = (TextView) findViewById(R.id.pb_jy_zq_xj_amount);
        prevCloseView = (TextView) findViewById(R.id.pb_jy_zq_zs_amount);
        limitUpView = (TextView) findViewById(R.id.pb_jy_zq_zt_amount);
        limitDownView = (TextView) findViewById(R.id.pb_jy_zq_dt_amount);
    }

    /**
     * 初始化五档View
     */
    public void initView() {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its LayoutParams are set by hand below before it is added.
        rootView = inflater.inflate(R.layout.pb_jy_zq_five_trend_view, null);
        // Colors are applied on rootView before it is attached; every id in this array gets the
        // same theme text color.
        for (int id : new int[]{R.id.pb_jy_zq_xj, R.id.pb_jy_zq_zs, R.id.pb_jy_zq_zt, R.id.pb_jy_zq_dt, R.id.maic1, R.id.maic2, R.id.maic3, R.id.maic4,
                R.id.maic5, R.id.maij1, R.id.maij2, R.id.maij3, R.id.maij4, R.id.maij5}) {
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, id, "c_1_7");
        }
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);

        // The lookups in initNowPrices and initCtrls call findViewById on this view, so they must
        // run after rootView is added as a child; before that they would find nothing.
        addView(rootView);
        setFocusable(true);
        setFocusableInTouchMode(true);

        initNowPrices();
        initCtrls();

        LinearLayout.LayoutParams thisparams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(thisparams);
    }

    /**
     * Only delegates; the content is built in the constructor, not from XML children.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 更新五档数据
     */
    public void updateCtrls()
    {
        // With no record set, the views keep whatever they showed before.
        if (stockRecord == null)
        {
            return;
        }
        String text = new String();

        // Fills at most five levels and never more than sellPrice holds; if that array is shorter,
        // the remaining rows keep their earlier text. sellVolume is read with the same bound, so
        // it must be at least as long as sellPrice.
        for(int iIndex = 0; iIndex < stockRecord.HQRecord.sellPrice.length && iIndex < 5; iIndex++) {
            // Price text is formatted with the record's PriceDecimal and PriceRate. The color
            // comes from PbViewTools.getColor, given the level price and nLastClear.
            text = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[iIndex],
                    0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            sellPriceViews[iIndex].setText(text);
            sellPriceViews[iIndex].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[iIndex], stockRecord.HQRecord.nLastClear));

            // Volume is divided by VolUnit before formatting; for example, with VolUnit 100 a raw
            // volume of 2500 is formatted from 25.
            text = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[iIndex] / stockRecord.VolUnit,
                    stockRecord.MarketID, 1, 6,
                    false, true);
            sellVolumeViews[iIndex].setText(text);
            sellVolumeViews[iIndex].setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        // The buy side repeats the same steps, with the bound taken from buyPrice.length and
        // buyVolume read at the same indices.
        for (int iIndex = 0; iIndex < stockRecord.HQRecord.buyPrice.length && iIndex < 5; iIndex++)
        {
            text = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[iIndex], 0,
                    stockRecord.PriceDecimal, stockRecord.PriceRate);
            buyPriceViews[iIndex].setText(text);
            buyPriceViews[iIndex].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[iIndex], stockRecord.HQRecord.nLastClear));

            text = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[iIndex] / stockRecord.VolUnit,
                    stockRecord.MarketID, 1, 6,
                    false, true);
            buyVolumeViews[iIndex].setText(text);
            buyVolumeViews[iIndex].setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    /**
     * 刷新数据
     *
     * @param _stockRecord 个股数据
     */
    public void updateData(PbStockRecord _stockRecord)
    {
        // The record is kept so that updateNowPrices and updateCtrls can redraw from it. Passing
        // null leaves all views unchanged, because both methods return early.
        stockRecord = _stockRecord;
        updateNowPrices();
        updateCtrls();
    }

    /**
     * 刷新现价、昨收、涨停、跌停信息
     */
    public void updateNowPrices()
    {
        if (stockRecord == null)
        {
            return;
        }

        // Field ids 5, 1, 70 and 71 go to the latest-price, previous-close, limit-up and
        // limit-down views in that order; text and color are each looked up for the same field.
        latestPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,5));
        latestPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,5));
        prevCloseView.setText(PbViewTools.getStringByFieldID(stockRecord,1));
        prevCloseView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,1));
        limitUpView.setText(PbViewTools.getStringByFieldID(stockRecord,70));
        limitUpView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,70));
        limitDownView.setText(PbViewTools.getStringByFieldID(stockRecord,71));
        limitDownView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,71));
    }

    /**
     * 五档点击事件处理
     */
    public class FiveClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            Message msg;
            // obtainMessage returns a pooled Message already targeted at this handler, which the
            // (Context, Handler) constructor must have supplied.
            msg = handler.obtainMessage();
            msg.what = 11;

            // Stays empty when the clicked view's id matches none of the ten rows.
            String price = "";
            switch (v.getId()) {
                case R.id.buy1:
                    // The value sent is the formatted text now on screen, not a number from the
                    // record, so after clearView or before any update it is an empty string.
                    price = buyPriceViews[0].getText().toString();
                    break;
                case R.id.buy2:
                    price = buyPriceViews[1].getText().toString();
                    break;
                case R.id.buy3:
                    price = buyPriceViews[2].getText().toString();
                    break;
                case R.id.buy4:
                    price = buyPriceViews[3].getText().toString();
                    break;
                case R.id.buy5:
                    price = buyPriceViews[4].getText().toString();
                    break;
                case R.id.sell1:
                    price = sellPriceViews[0].getText().toString();
                    break;
                case R.id.sell2:
                    price = sellPriceViews[1].getText().toString();
                    break;
                case R.id.sell3:
                    price = sellPriceViews[2].getText().toString();
                    break;
                case R.id.sell4:
                    price = sellPriceViews[3].getText().toString();
                    break;
                case R.id.sell5:
                    price = sellPriceViews[4].getText().toString();
                    break;
            }
            msg.obj = price;
            // sendMessage only queues the message; the handler processes it later on its looper's
            // thread.
            handler.sendMessage(msg);
        }
    }

}
