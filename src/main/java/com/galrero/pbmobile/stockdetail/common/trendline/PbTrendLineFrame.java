/*
 * Builds a frame that lays a row of three equal-width texts over a full-size chart view.
 * updateData only stores the records; updateAllView fills the texts from the stock record and asks
 * the chart to redraw, and onDraw reads the records and the stock record at draw time. The chart's
 * data comes from getTrendRecords, which uses the list given to setTrendLineData or, while that is
 * null, the shared list in PbGlobalData. Touches intercepted by the frame and touches it handles
 * itself both feed one GestureDetector, whose flings reach the overridable fling hook.
 */
package com.galrero.pbmobile.stockdetail.common.trendline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 分时图: the day's price line of one contract around its base price (previous close or
 * settlement), with the volume bars below it and a text row with the last price and change.
 * The records are the shared trend list of PbGlobalData unless setTrendLineData gives others.
 */
public class PbTrendLineFrame extends FrameLayout {

    public boolean showDrawBaseline;
    public boolean showTechLine;
    public boolean showDrawPos;
    public boolean highlineSelect;
    /**
     * Read by updateAllView: true puts field 7 in the third text, false puts field 6 there.
     */
    public boolean showCJE;

    public PbStockRecord mStockRecord;
    public PbStockRecord mObjectRecord;
    /**
     * Null means the shared PbGlobalData list is drawn (see getTrendRecords).
     */
    public ArrayList<PbTrendRecord> mTrendRecords;

    public LinearLayout layoutTrendText;
    public TextView tvPrice;
    public TextView tvChange;
    public TextView tvVolume;
    public TrendView trendView;
    public GestureDetector gestureDetector;

    public PbTrendLineFrame(Context context, boolean showDrawBaseline, boolean showTechLine, boolean showDrawPos, boolean highlineSelect) {
        super(context);
        this.showDrawBaseline = showDrawBaseline;
        this.showTechLine = showTechLine;
        this.showDrawPos = showDrawPos;
        this.highlineSelect = highlineSelect;

        layoutTrendText = new LinearLayout(context);
        tvPrice = newText(context);
        tvChange = newText(context);
        tvVolume = newText(context);
        // A width of 0 with weight 1 on all three texts splits the row into equal thirds, whatever
        // the text lengths.
        layoutTrendText.addView(tvPrice, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        layoutTrendText.addView(tvChange, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        layoutTrendText.addView(tvVolume, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        trendView = new TrendView(context);
        // The text row is added after the chart, so it is drawn over the chart's top; onDraw moves
        // its plot below the row's height unless the row is GONE.
        addView(trendView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(layoutTrendText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling hook is called only when the start event is present, so overrides
                // never receive a null e1; returning false leaves the fling unconsumed.
                if (e1 != null) {
                    fling(e1, e2, velocityX, velocityY);
                }
                return false;
            }
        });
        // Runs last because it uses tvVolume and trendView, which must already exist.
        initViewColors();
    }

    public final TextView newText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv.setSingleLine(true);
        return tv;
    }

    public void setShowCJE(boolean show) {
        showCJE = show;
    }

    public void setTrendLineData(ArrayList<PbTrendRecord> records) {
        mTrendRecords = records;
    }

    public ArrayList<PbTrendRecord> getTrendRecords() {
        // Evaluated on every draw, so calling setTrendLineData(null) later makes the chart fall
        // back to the shared list.
        return mTrendRecords != null ? mTrendRecords : PbGlobalData.getInstance().getTrendDataArray();
    }

    public void updateData(PbStockRecord record, PbStockRecord objectRecord) {
        mStockRecord = record;
        mObjectRecord = objectRecord;
    }

    public void updateAllView() {
        // With no record or no quote, the three texts are cleared, but the chart below is still
        // invalidated and redraws from whatever records exist.
        if (mStockRecord == null || mStockRecord.HQRecord == null) {
            tvPrice.setText("");
            tvChange.setText("");
            tvVolume.setText("");
        } else {
            // One colour, taken for field 5, is used for both the price and the change texts; the
            // volume text keeps the theme colour set in initViewColors.
            int color = PbViewTools.getColorByFieldID(mStockRecord, 5);
            tvPrice.setText(PbViewTools.getStringByFieldID(mStockRecord, 5));
            tvPrice.setTextColor(color);
            tvChange.setText(PbViewTools.getStringByFieldID(mStockRecord, 32) + " " + PbViewTools.getStringByFieldID(mStockRecord, 24));
            tvChange.setTextColor(color);
            tvVolume.setText(PbViewTools.getStringByFieldID(mStockRecord, showCJE ? 7 : 6));
        }
        trendView.invalidate();
    }

    public void initViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        tvVolume.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        trendView.invalidate();
    }

    /**
     * Called for every fling on the chart; subclasses react to it.
     */
    public void fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeding the detector here lets it see flings that start over child views; returning the
        // default result leaves the children receiving their touches.
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true claims the gesture, so the frame and its detector also get the later move
        // and up events.
        return true;
    }

    /**
     * Minutes of the trading sessions up to the record's time (HHMM, HHMMSS or HHMMSSmmm).
     */
    public final int minutesOf(PbTrendRecord record) {
        // All formats end up as HHMMSS. For example, 93000500 (HHMMSSmmm) is above 999999 and
        // becomes 93000; 93000 is above 9999 and is passed as it is; 930 (HHMM) is multiplied by
        // 100 and becomes 93000.
        int time = record.time;
        if (time > 999999) {
            time /= 1000;
        }
        return PbViewTools.getMinutesFromStart(time > 9999 ? time : time * 100, mStockRecord);
    }

    public class TrendView extends View {
        public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public TrendView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            ArrayList<PbTrendRecord> records = getTrendRecords();
            int w = getWidth(), h = getHeight();
            // top is the height of the text row covering the chart. The price area is the upper
            // 75% of what is left, and the volume bars take the rest. For example, h=400 and
            // top=40 give priceBottom = 40 + 360 × 0.75 = 310, which leaves 90px for bars.
            float top = layoutTrendText.getVisibility() == View.GONE ? 0 : layoutTrendText.getHeight();
            float priceBottom = top + (h - top) * 0.75f;
            // The base price sits on the middle line; it is 0 when there is no record.
            int base = mStockRecord == null ? 0 : PbDataTools.getLastBasePrice(mStockRecord);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            // A dashed line, 6px on and 6px off, marks the base price at the middle of the price
            // area. It is drawn even when there are no records.
            paint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
            float middle = (top + priceBottom) / 2;
            canvas.drawLine(0, middle, w, middle, paint);
            // The path effect is cleared so that the bars and the price line below are solid.
            paint.setPathEffect(null);
            // Nothing more is drawn when there is no data, or before layout has given the view a
            // width.
            if (records == null || records.isEmpty() || w == 0) {
                return;
            }
            // Both values start at 1, so the divisions below never divide by zero. maxDiff is the
            // largest distance from base on either side, which keeps the scale symmetric: with
            // base 1000 and prices 990 and 1030, maxDiff is 30, so 1030 reaches the top of the
            // price area and 990 sits a third of half below the middle.
            double maxDiff = 1, maxVol = 1;
            for (PbTrendRecord r : records) {
                maxDiff = Math.max(maxDiff, Math.abs((double) r.now - base));
                maxVol = Math.max(maxVol, r.volume);
            }
            int workTime = mStockRecord == null ? 0 : PbViewTools.getWorkTime(mStockRecord);
            // When the session length is known, x is the minute since the open, so the width spans
            // the whole day even while records are few. Otherwise the records are spread evenly: 5
            // records give count 4 and step w/4, putting the last record at x=w; a single record
            // gives count 1.
            int count = workTime > 0 ? workTime : Math.max(records.size() - 1, 1);
            float step = (float) w / count;
            float half = (priceBottom - top) / 2;
            Path path = new Path();
            for (int i = 0; i < records.size(); i++) {
                PbTrendRecord r = records.get(i);
                float x = (workTime > 0 ? minutesOf(r) : i) * step;
                float y = (float) (middle - ((double) r.now - base) / maxDiff * half);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                // A volume equal to maxVol fills the whole band below priceBottom. Each bar uses
                // the current 1px solid c_1_6 paint at the record's x.
                float vh = (float) ((h - priceBottom) * (r.volume / maxVol));
                canvas.drawLine(x, h, x, h - vh, paint);
            }
            // The price path is stroked after all bars, so it sits on top of them.
            paint.setStrokeWidth(2);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            canvas.drawPath(path, paint);
        }
    }
}
