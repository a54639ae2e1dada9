/*
 * Draws up to the last 40 bars of a shared KLineDataBean as candles with the main indicator lines,
 * reading the bean's list again on each draw. Callers set the bean once, pass the record used for
 * price formatting, and call updateAllView after changing data. onDraw finds the price range over
 * the bars and indicator values, reserves text rows at the top for the indicator readout, maps
 * prices to heights, then draws candles, lines and text with one shared Paint.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.indexgraph.PbIndexImpl;
import com.galrero.pbmobile.customui.indexgraph.PbIndexLineView;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 多列自选的小K线图: the latest bars of the row's K-line records as candles, rising bars in the
 * rise colour and falling ones in the fall colour, scaled to the highest and lowest price shown;
 * the main indicators set (the detail page's) are drawn over them, their latest values on top.
 */
public class KLineViewForMultiColumn extends View {

    /**
     * Each bar is a fixed w/MAX_BARS wide, so fewer bars leave the right side empty.
     */
    public static final int MAX_BARS = 40;

    public int kLineCycle;
    public KLineDataBean kLineDataBean;
    public PbStockRecord stockRecord;
    public ArrayList<PbIndexBean> mainIndexes = new ArrayList<>();
    /**
     * Shared by all drawing; onDraw sets colour, style and stroke width before each use.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KLineViewForMultiColumn(Context context) {
        super(context);
        paint.setTextSize(PbViewTools.dip2px(context, 10));
    }

    /**
     * Keeps a reference, so records put into bean.kLineRecords later appear on the next draw.
     */
    public void setKLineData(int cycle, KLineDataBean bean) {
        kLineCycle = cycle;
        kLineDataBean = bean;
    }

    public void updateData(PbStockRecord record) {
        stockRecord = record;
    }

    public void updateAllView() {
        invalidate();
    }

    /**
     * The lines of the main indicators over the records, in the records' price units; ids gets
     * each line's name (null for a line the indicator names none).
     */
    public ArrayList<double[]> getMainLines(ArrayList<PbKLineRecord> records, ArrayList<String> ids) {
        // Each indicator is computed over all records. Every output line is added together with
        // its name at the same index in ids, which getMainTitleText relies on.
        ArrayList<double[]> lines = new ArrayList<>();
        for (PbIndexBean bean : mainIndexes) {
            PbIndexImpl impl = new PbIndexImpl(bean);
            String[] names = impl.getOutPutIds();
            double[][] data = impl.getIndexData(0, records.size(), records, 0);
            for (int i = 0; i < data.length; i++) {
                lines.add(data[i]);
                ids.add(i < names.length ? names[i] : null);
            }
        }
        return lines;
    }

    /**
     * Each main indicator's lines and latest values in the contract's price, as "MA5:10.20  MA10:10.18".
     */
    public String getMainTitleText(ArrayList<double[]> lines, ArrayList<String> ids) {
        if (stockRecord == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (ids.get(i) == null) {
                continue;
            }
            double[] line = lines.get(i);
            // Values are divided by PriceRate (10000 when it is 0) and shown with PriceDecimal
            // decimals. For example, 10200 with rate 1000 and 2 decimals gives 10.20. Lines
            // without a name are left out.
            sb.append(sb.length() == 0 ? "" : "  ").append(ids.get(i)).append(':').append(String.format("%." + stockRecord.PriceDecimal + "f",
                    line[line.length - 1] / (stockRecord.PriceRate == 0 ? 10000 : stockRecord.PriceRate)));
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ArrayList<PbKLineRecord> records = kLineDataBean == null ? null : kLineDataBean.kLineRecords;
        int w = getWidth(), h = getHeight();
        // Nothing is drawn without records or before the view has a size.
        if (records == null || records.isEmpty() || w == 0 || h == 0) {
            return;
        }
        int start = Math.max(0, records.size() - MAX_BARS);
        // The range covers the visible bars' highs and lows and the indicator values over the same
        // span, so the lines stay inside the view.
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (int i = start; i < records.size(); i++) {
            max = Math.max(max, (double) records.get(i).high);
            min = Math.min(min, (double) records.get(i).low);
        }
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<double[]> lines = getMainLines(records, ids);
        for (double[] line : lines) {
            for (int i = start; i < line.length; i++) {
                max = Math.max(max, line[i]);
                min = Math.min(min, line[i]);
            }
        }
        // the top rows stay free for the indicators' values, on as many rows as the width needs
        ArrayList<String> rows = new ArrayList<>();
        for (String value : getMainTitleText(lines, ids).split("  ")) {
            int last = rows.size() - 1;
            // A value joins the last row while that row plus the separator fits width w after a
            // 4px margin; otherwise a new row starts. An empty readout gives no rows.
            if (last >= 0 && 4 + paint.measureText(rows.get(last) + "  " + value) <= w) {
                rows.set(last, rows.get(last) + "  " + value);
            } else if (!value.isEmpty()) {
                rows.add(value);
            }
        }
        float textTop = rows.size() * (paint.getTextSize() + 4);
        // The range is stretched so that max lands at textTop instead of 0. With h 200, textTop 28
        // and a price spread of 10, range = 10×200/172 ≈ 11.63 and max maps to 200 − 172 = 28. A
        // flat range (max == min) uses 1.
        double range = (max > min ? max - min : 1) * h / (h - textTop);
        float step = (float) w / MAX_BARS;
        int riseColor = PbThemeManager.getInstance().getUpColor();
        int fallColor = PbThemeManager.getInstance().getDownColor();
        for (int i = start; i < records.size(); i++) {
            PbKLineRecord r = records.get(i);
            float x = (i - start) * step;
            float cx = x + step / 2;
            // A bar with close ≥ open is drawn hollow in the rise colour; otherwise it is filled
            // in the fall colour.
            boolean rise = r.close >= r.open;
            paint.setColor(rise ? riseColor : fallColor);
            paint.setStyle(rise ? Paint.Style.STROKE : Paint.Style.FILL);
            float yOpen = (float) (h - ((double) r.open - min) / range * h);
            float yClose = (float) (h - ((double) r.close - min) / range * h);
            // Wicks run from the high to the body's top and from the body's bottom to the low.
            canvas.drawLine(cx, (float) (h - ((double) r.high - min) / range * h), cx, Math.min(yOpen, yClose), paint);
            canvas.drawLine(cx, Math.max(yOpen, yClose), cx, (float) (h - ((double) r.low - min) / range * h), paint);
            // A body is at least 1px high so a flat bar still shows; 1px gaps separate
            // neighbouring bodies.
            canvas.drawRect(x + 1, Math.min(yOpen, yClose), x + step - 1, Math.max(Math.max(yOpen, yClose), Math.min(yOpen, yClose) + 1), paint);
        }
        paint.setStrokeWidth(2);
        for (int l = 0; l < lines.size(); l++) {
            paint.setColor(PbIndexLineView.LINE_COLORS[l % PbIndexLineView.LINE_COLORS.length]);
            // Line points sit at bar centres, index i at (i − start + 0.5) × step; colours cycle
            // through LINE_COLORS.
            for (int i = start + 1; i < lines.get(l).length; i++) {
                canvas.drawLine((i - 1 - start + 0.5f) * step, (float) (h - (lines.get(l)[i - 1] - min) / range * h),
                        (i - start + 0.5f) * step, (float) (h - (lines.get(l)[i] - min) / range * h), paint);
            }
        }
        // Reset after the lines so the text is filled and not stroked at width 2.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        for (int i = 0; i < rows.size(); i++) {
            // Row i's baseline is textSize + i × (textSize + 4), the same row height that textTop
            // reserved.
            canvas.drawText(rows.get(i), 4, paint.getTextSize() + i * (paint.getTextSize() + 4), paint);
        }
    }
}
