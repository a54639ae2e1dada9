package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 多列自选的小K线图: the latest bars of the row's K-line records as candles, rising bars in the
 * rise colour and falling ones in the fall colour, scaled to the highest and lowest price shown.
 */
public class KLineViewForMultiColumn extends View {

    public static final int MAX_BARS = 40;

    public int kLineCycle;
    public KLineDataBean kLineDataBean;
    public PbStockRecord stockRecord;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KLineViewForMultiColumn(Context context) {
        super(context);
    }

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

    @Override
    protected void onDraw(Canvas canvas) {
        ArrayList<PbKLineRecord> records = kLineDataBean == null ? null : kLineDataBean.kLineRecords;
        int w = getWidth(), h = getHeight();
        if (records == null || records.isEmpty() || w == 0 || h == 0) {
            return;
        }
        int start = Math.max(0, records.size() - MAX_BARS);
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (int i = start; i < records.size(); i++) {
            max = Math.max(max, (double) records.get(i).high);
            min = Math.min(min, (double) records.get(i).low);
        }
        double range = max > min ? max - min : 1;
        float step = (float) w / MAX_BARS;
        int riseColor = PbThemeManager.getInstance().getUpColor();
        int fallColor = PbThemeManager.getInstance().getDownColor();
        for (int i = start; i < records.size(); i++) {
            PbKLineRecord r = records.get(i);
            float x = (i - start) * step;
            float cx = x + step / 2;
            boolean rise = r.close >= r.open;
            paint.setColor(rise ? riseColor : fallColor);
            paint.setStyle(rise ? Paint.Style.STROKE : Paint.Style.FILL);
            float yOpen = (float) (h - ((double) r.open - min) / range * h);
            float yClose = (float) (h - ((double) r.close - min) / range * h);
            canvas.drawLine(cx, (float) (h - ((double) r.high - min) / range * h), cx, Math.min(yOpen, yClose), paint);
            canvas.drawLine(cx, Math.max(yOpen, yClose), cx, (float) (h - ((double) r.low - min) / range * h), paint);
            canvas.drawRect(x + 1, Math.min(yOpen, yClose), x + step - 1, Math.max(Math.max(yOpen, yClose), Math.min(yOpen, yClose) + 1), paint);
        }
    }
}
