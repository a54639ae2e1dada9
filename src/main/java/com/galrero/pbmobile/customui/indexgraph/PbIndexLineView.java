/*
 * Draws one indicator as a strip of lines under the candlestick chart. setIndexData builds a
 * PbIndexImpl from the bean, computes every line over all records, rescales price-unit indicators
 * by the contract's price rate and asks for a redraw. onDraw then writes the title with each
 * line's latest value and scales the last MAX_BARS values of all lines to the view height.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.galrero.pbmobile.selfstock.multicolumn.view.KLineViewForMultiColumn;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * K线下方的副图：一个指标的各条输出线，与K线图的最后 MAX_BARS 根对齐，上方写指标名和最新值
 */
public class PbIndexLineView extends View {
    /**
     * Picked by line index, wrapping after four lines.
     */
    public static final int[] LINE_COLORS = {Color.rgb(230, 150, 30), Color.rgb(40, 120, 220), Color.rgb(200, 40, 200), Color.rgb(40, 170, 90)};

    /**
     * Indicators in price units; their lines are shown in the contract's price.
     */
    public static final String[] PRICE_INDEXES = {"MA", "EXPMA", "BOLL", "MACD"};

    public PbIndexBean indexBean;
    /**
     * Decimal places for the title values: the contract's price decimals for price indicators, 2
     * otherwise.
     */
    public int decimals = 2;
    public String[] outputIds = new String[0];
    public double[][] data = new double[0][];
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PbIndexLineView(Context context) {
        super(context);
        paint.setTextSize(PbViewTools.dip2px(context, 10));
    }

    public void setIndexData(PbIndexBean bean, ArrayList<PbKLineRecord> records, PbStockRecord stockRecord) {
        indexBean = bean;
        if (bean == null || records == null) {
            data = new double[0][];
            outputIds = new String[0];
        } else {
            PbIndexImpl impl = new PbIndexImpl(bean);
            outputIds = impl.getOutPutIds();
            // The whole series is computed from the first record, so values match those of a full
            // history.
            data = impl.getIndexData(0, records.size(), records, 0);
            if (stockRecord != null && Arrays.asList(PRICE_INDEXES).contains(impl.indexId)) {
                // Prices are whole numbers of 1/PriceRate (10000 when not given).
                double rate = stockRecord.PriceRate == 0 ? 10000 : stockRecord.PriceRate;
                decimals = stockRecord.PriceDecimal;
                for (double[] line : data) {
                    for (int j = 0; j < line.length; j++) {
                        // Example: with rate 10000 a raw value of 35000 becomes 3.5; MACD is a
                        // difference of close averages, so the same division applies.
                        line[j] /= rate;
                    }
                }
            } else {
                // Reset so a previous price indicator's decimals do not carry over.
                decimals = 2;
            }
        }
        invalidate();
    }

    /**
     * 指标名和各线最新值，如 "MACD DIF:0.12 DEA:0.08 MACD:0.08"
     */
    public String getTitleText() {
        if (indexBean == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(indexBean.getIndexId());
        // Stops at the shorter of the two arrays, so extra names or extra lines are left out.
        for (int i = 0; i < data.length && i < outputIds.length; i++) {
            if (data[i].length > 0) {
                // The id, not the display name, leads the text, and only each line's last value is
                // shown.
                sb.append("  ").append(outputIds[i]).append(':').append(String.format("%." + decimals + "f", data[i][data[i].length - 1]));
            }
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float textTop = paint.getTextSize() + 4;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        canvas.drawText(getTitleText(), 4, paint.getTextSize(), paint);
        // The title is drawn even when there is nothing to plot.
        if (data.length == 0 || data[0].length == 0 || w == 0) {
            return;
        }
        // Only the last MAX_BARS points take part in both scaling and drawing.
        int n = data[0].length, from = Math.max(0, n - KLineViewForMultiColumn.MAX_BARS);
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (double[] line : data) {
            for (int j = from; j < line.length; j++) {
                max = Math.max(max, line[j]);
                min = Math.min(min, line[j]);
            }
        }
        // A flat series gets range 1 so the divisor is nonzero; every line then sits on the bottom
        // edge.
        double range = max > min ? max - min : 1;
        // Each bar gets a fixed slot of width / MAX_BARS, so with fewer bars the lines fill only
        // the left part.
        float step = (float) w / KLineViewForMultiColumn.MAX_BARS;
        paint.setStrokeWidth(2);
        for (int i = 0; i < data.length; i++) {
            paint.setColor(LINE_COLORS[i % LINE_COLORS.length]);
            for (int j = from + 1; j < data[i].length; j++) {
                // Maps min to the bottom edge and max to textTop below the top; e.g. h = 100,
                // textTop = 14, min 0, max 10 and value 5 give y = 100 - 0.5 * 86 = 57.
                float y0 = (float) (h - (data[i][j - 1] - min) / range * (h - textTop));
                float y1 = (float) (h - (data[i][j] - min) / range * (h - textTop));
                // Points sit at the centre of their slot.
                canvas.drawLine((j - 1 - from + 0.5f) * step, y0, (j - from + 0.5f) * step, y1, paint);
            }
        }
    }
}
