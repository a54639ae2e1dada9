/*
 * Shows a five-level price ladder and four summary price fields for one PbStockRecord. It also
 * turns a tap on a ladder row into a Handler message that carries the price text shown on that
 * row. Each constructor inflates the layout and binds every text view once. After that, updateData
 * stores a record and repaints the summary fields before the ladder, and clearView blanks both.
 * The row containers with buy ids are attached through sellLines, yet a tap on row buyN reads
 * buyPriceViews, which holds the maij price views.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Color;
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
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbXhFiveView extends LinearLayout
{
    public static final String TAG = PbXhFiveView.class.getSimpleName();

    public View contentView;
    public DisplayMetrics screenMetrics;
    public Context mContext;
    public Handler uiHandler;
    public PbStockRecord stockRecord;
    /**
     * Each array has five cells, with index 0 as level 1. initCtrls fills them: the sell arrays
     * get the maic views and the buy arrays get the maij views.
     */
    public TextView[] sellVolumeViews, sellPriceViews;
    public TextView[] buyVolumeViews, buyPriceViews;
    public TextView lastPriceText, preCloseText, limitUpText, limitDownText;

    /**
     * Only the Handler constructor creates this listener.
     */
    public FiveClickListener clickListener;

    /**
     * Used for inflation from XML. It sets neither uiHandler nor clickListener, so initCtrls hands
     * a null listener to all ten rows.
     */
    public PbXhFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initScreenSize();
        initView();
    }

    /**
     * clickListener must exist before initView runs, because initView calls initCtrls, which
     * attaches the listener to every row.
     */
    public PbXhFiveView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.uiHandler = handler;
        clickListener = new FiveClickListener();
        initScreenSize();
        initView();
    }

    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(this.mContext);
    }

    /**
     * Binds the ladder: ten row containers share one click listener, and twenty text views go into
     * the four arrays. It must run after initView has added contentView, because findViewById only
     * searches this view's children.
     */
    public void initCtrls()
    {
        View[] sellLines = new View[5];

        sellLines[0] = findViewById(R.id.buy1);
        sellLines[1] = findViewById(R.id.buy2);
        sellLines[2] = findViewById(R.id.buy3);
        sellLines[3] = findViewById(R.id.buy4);
        sellLines[4] = findViewById(R.id.buy5);

        View[] buyLines = new View[5];
        buyLines[0] = findViewById(R.id.sell1);
        buyLines[1] = findViewById(R.id.sell2);
        buyLines[2] = findViewById(R.id.sell3);
        buyLines[3] = findViewById(R.id.sell4);
        buyLines[4] = findViewById(R.id.sell5);

        TextView[] tbuyPriceViews = {
                (TextView) findViewById(R.id.maic1_price),
                (TextView) findViewById(R.id.maic2_price),
                (TextView) findViewById(R.id.maic3_price),
                (TextView) findViewById(R.id.maic4_price),
                (TextView) findViewById(R.id.maic5_price),};
        TextView[] tbuyVolumeViews = {
                (TextView) findViewById(R.id.maic1_amount),
                (TextView) findViewById(R.id.maic2_amount),
                (TextView) findViewById(R.id.maic3_amount),
                (TextView) findViewById(R.id.maic4_amount),
                (TextView) findViewById(R.id.maic5_amount),};

        TextView[] tsellPriceViews = {
                (TextView) findViewById(R.id.maij1_price),
                (TextView) findViewById(R.id.maij2_price),
                (TextView) findViewById(R.id.maij3_price),
                (TextView) findViewById(R.id.maij4_price),
                (TextView) findViewById(R.id.maij5_price),};
        TextView[] tsellVolumeViews = {
                (TextView) findViewById(R.id.maij1_amount),
                (TextView) findViewById(R.id.maij2_amount),
                (TextView) findViewById(R.id.maij3_amount),
                (TextView) findViewById(R.id.maij4_amount),
                (TextView) findViewById(R.id.maij5_amount),};

        // updateCtrls, clearView and FiveClickListener all reach the cells only through these four
        // names, so swapping an assignment here changes which side each of them reads or writes.
        sellPriceViews = tbuyPriceViews;
        sellVolumeViews = tbuyVolumeViews;
        buyPriceViews = tsellPriceViews;
        buyVolumeViews = tsellVolumeViews;

        // Exactly five levels per side are wired, so the layout must provide all ten row ids.
        for (int i = 0; i < 5; i++) {
            sellLines[i].setOnClickListener(clickListener);
            buyLines[i].setOnClickListener(clickListener);
        }
    }

    /**
     * 描述: 五档点击事件
     */
    public class FiveClickListener implements View.OnClickListener {
        /**
         * Sets what to 1 and obj to the price text on the tapped level. For example, tapping row
         * buy3 sends the text of buyPriceViews[2], the maij3 price. An id outside the ten leaves
         * data as the empty string. uiHandler must be non-null, and only the Handler constructor
         * sets it.
         */
        @Override
        public void onClick(View v) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 1;
            String data = "";
            int id = v.getId();
            if (id == R.id.buy1)
            {
                data = buyPriceViews[0].getText().toString();
            }
            else if (id == R.id.buy2)
            {
                data = buyPriceViews[1].getText().toString();
            }
            else if (id == R.id.buy3) {
                data = buyPriceViews[2].getText().toString();
            }
            else if (id == R.id.buy4) {
                data = buyPriceViews[3].getText().toString();
            }
            else if (id == R.id.buy5) {
                data = buyPriceViews[4].getText().toString();
            }
            else if (id == R.id.sell1) {
                data = sellPriceViews[0].getText().toString();
            }
            else if (id == R.id.sell2) {
                data = sellPriceViews[1].getText().toString();
            }
            else if (id == R.id.sell3) {
                data = sellPriceViews[2].getText().toString();
            }
            else if (id == R.id.sell4) {
                data = sellPriceViews[3].getText().toString();
            }
            else if (id == R.id.sell5) {
                data = sellPriceViews[4].getText().toString();
            }
            msg.obj = data;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Binds the four summary fields that updateNowPrices and clearView write to.
     */
    public void initNowPrices()
    {
        lastPriceText = (TextView) findViewById(R.id.pb_jy_zq_xj_amount);
        preCloseText = (TextView) findViewById(R.id.pb_jy_zq_zs_amount);
        limitUpText = (TextView) findViewById(R.id.pb_jy_zq_zt_amount);
        limitDownText = (TextView) findViewById(R.id.pb_jy_zq_dt_amount);
    }


    /**
     * Inflates with a null parent, so the MATCH_PARENT params set on contentView are the ones
     * addView uses. The binding calls come after addView because findViewById cannot find views
     * that are not yet attached here.
     */
    public void initView()
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater
                .inflate(R.layout.pb_jy_zq_five_trend_view, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);

        //添加view
        addView(contentView);

        setFocusable(true);
        setFocusableInTouchMode(true);

        initNowPrices();
        initCtrls();

        this.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Repaints the ladder from stockRecord.HQRecord. Each side stops at five levels or at its
     * array length, whichever is smaller. With three sell prices, only levels 1 to 3 are rewritten
     * and levels 4 and 5 keep their old text. PbViewTools.getColor picks each price colour from
     * that price and nLastClear. Volumes are divided by VolUnit before formatting and are drawn
     * black.
     */
    public void updateCtrls()
    {
        if(stockRecord==null){
            return;
        }
        String str = new String();
        // sellVolume is read with the same index as sellPrice, so it needs at least as many
        // entries, up to five.
        for (int i = 0; i < stockRecord.HQRecord.sellPrice.length && i < 5; i++) {
            str = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            sellPriceViews[i].setText(str);
            sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], stockRecord.HQRecord.nLastClear));
            str = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[i]/stockRecord.VolUnit, stockRecord.MarketID, 1, 6, false, false);
            sellVolumeViews[i].setText(str);
            sellVolumeViews[i].setTextColor(Color.BLACK);
        }

        // Same steps as the sell side, using buyPrice, buyVolume and the maij views.
        for (int i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; i++) {
            str = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            buyPriceViews[i].setText(str);
            buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], stockRecord.HQRecord.nLastClear));
            str = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[i]/stockRecord.VolUnit, stockRecord.MarketID, 1, 6, false, false);
            buyVolumeViews[i].setText(str);
            buyVolumeViews[i].setTextColor(Color.BLACK);
        }
    }

    /**
     * The record is stored first because both update methods read the field. Passing null leaves
     * every view unchanged, since both methods return early.
     */
    public void updateData(PbStockRecord stockRecord) {
        this.stockRecord = stockRecord;
        updateNowPrices();
        updateCtrls();
    }

    /**
     * The summary fields show "---" and all twenty ladder cells become empty. Text colours are not
     * reset here; the next update sets them again.
     */
    public void clearView()
    {
        lastPriceText.setText("---");
        preCloseText.setText("---");
        limitUpText.setText("---");
        limitDownText.setText("---");
        for (int i = 0; i < 5; i++) {
            buyPriceViews[i].setText("");
            buyVolumeViews[i].setText("");
            sellPriceViews[i].setText("");
            sellVolumeViews[i].setText("");
        }
    }

    /**
     * Each summary field takes its text and its colour from the same field id through PbViewTools.
     * Nothing happens until a record has been set.
     */
    public void updateNowPrices()
    {
        if (null == stockRecord) {
            return;
        }

        // 现价
        lastPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        lastPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        // 昨收
        preCloseText.setText(PbViewTools.getStringByFieldID(stockRecord, 1));
        preCloseText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));
        // 涨停
        limitUpText.setText(PbViewTools.getStringByFieldID(stockRecord, 70));
        limitUpText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
        // 跌停
        limitDownText.setText(PbViewTools.getStringByFieldID(stockRecord, 71));
        limitDownText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
    }
}
