/*
 * Computes and draws the expiry profit of an option combination. setData copies the option, mmlb
 * and lot lists, which line up by index. profitAt sums each leg's intrinsic value less its last
 * price, scaled by legFactor. notifyGainLoss evaluates the profit at the strike break points and
 * uses slopeAtTop to detect an unbounded side. onDraw samples the profit once per pixel column
 * from 0 to the last break point. updateData runs all three steps again, and setting a callback
 * reports the current values immediately.
 */
package com.galrero.pbmobile.fenxi.strategy.views.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 策略损益图: the profit of the option combination at expiry against the underlying's price.
 * Each leg pays its intrinsic value less its price (last price), times its lots and multiplier,
 * bought (mmlb "0") or sold ("1"). The line is drawn from 0 to twice the highest strike, and the
 * callback gets the maximum gain and loss ("无限" when unbounded, "----" without legs).
 */
public class PbStrategyGainLossView extends View {

    public interface OnGainLossChangedCallback {
        void onGainLossChanged(String gain, String loss);
    }

    /**
     * optionRecords, mmlbList and quantities are parallel by index, with one leg per index.
     */
    public ArrayList<PbStockRecord> optionRecords = new ArrayList<>();
    public PbStockRecord stockRecord;
    public ArrayList<String> mmlbList = new ArrayList<>();
    public ArrayList<Integer> quantities = new ArrayList<>();
    public OnGainLossChangedCallback callback;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PbStrategyGainLossView(Context context, ArrayList<PbStockRecord> options, PbStockRecord stock,
                                  ArrayList<String> mmlb, ArrayList<Integer> lots) {
        super(context);
        setData(options, stock, mmlb, lots);
    }

    public void setOnGain_loss_changedCallback(OnGainLossChangedCallback callback) {
        this.callback = callback;
        // The callback receives the current values at once instead of waiting for the next
        // updateData.
        notifyGainLoss();
    }

    public void updateData(ArrayList<PbStockRecord> options, PbStockRecord stock, ArrayList<String> mmlb, ArrayList<Integer> lots) {
        setData(options, stock, mmlb, lots);
        notifyGainLoss();
        invalidate();
    }

    public final void setData(ArrayList<PbStockRecord> options, PbStockRecord stock, ArrayList<String> mmlb, ArrayList<Integer> lots) {
        // Copying the lists means the caller's later edits do not reach the view until updateData
        // is called.
        optionRecords = new ArrayList<>(options);
        stockRecord = stock;
        mmlbList = new ArrayList<>(mmlb);
        quantities = new ArrayList<>(lots);
    }

    public final int legCount() {
        // Entries beyond the shortest of the three lists are ignored.
        return Math.min(optionRecords.size(), Math.min(mmlbList.size(), quantities.size()));
    }

    public final double legFactor(int i) {
        // Any mmlb value other than "1" counts as bought. A multiplier below 1 counts as 1.
        double sign = "1".equals(mmlbList.get(i)) ? -1 : 1;
        return sign * quantities.get(i) * Math.max(1, optionRecords.get(i).Multiplier);
    }

    /**
     * 到期损益 at underlying price s.
     */
    public final double profitAt(double s) {
        double profit = 0;
        for (int i = 0; i < legCount(); i++) {
            PbStockRecord option = optionRecords.get(i);
            // A leg without OptionRecord adds nothing but still counts in legCount.
            if (option.OptionRecord == null) {
                continue;
            }
            double strike = option.OptionRecord.StrikePrice;
            double intrinsic = option.OptionRecord.OptionCP == 0 ? Math.max(s - strike, 0) : Math.max(strike - s, 0);
            // For example, 2 bought lots of a call with strike 10, price 1 and multiplier 100 give
            // a factor of 200. At s 12 the leg contributes 200 × (2 − 1) = 200, and at s 8 it
            // contributes 200 × (0 − 1) = −200.
            profit += legFactor(i) * (intrinsic - PbViewTools.getPriceByFieldNo(5, option));
        }
        return profit;
    }

    /**
     * Change of the profit per unit of price above the highest strike, where only calls count.
     */
    public final double slopeAtTop() {
        // Above the highest strike every put is worth 0 and every call rises one for one, so only
        // calls add to the slope.
        double slope = 0;
        for (int i = 0; i < legCount(); i++) {
            PbStockRecord option = optionRecords.get(i);
            if (option.OptionRecord != null && option.OptionRecord.OptionCP == 0) {
                slope += legFactor(i);
            }
        }
        return slope;
    }

    public final TreeSet<Double> breakPoints() {
        // The profit is linear between strikes, so its extremes on 0 to twice the top strike lie
        // at these points. The TreeSet sorts and removes duplicates, so last() is twice the top
        // strike; if no leg has an OptionRecord, only 0 remains.
        TreeSet<Double> points = new TreeSet<>();
        points.add(0d);
        double top = 0;
        for (int i = 0; i < legCount(); i++) {
            if (optionRecords.get(i).OptionRecord != null) {
                points.add((double) optionRecords.get(i).OptionRecord.StrikePrice);
                top = Math.max(top, optionRecords.get(i).OptionRecord.StrikePrice);
            }
        }
        points.add(top * 2);
        return points;
    }

    public final void notifyGainLoss() {
        if (callback == null) {
            return;
        }
        if (legCount() == 0) {
            // "----" is reported only when there are no legs at all.
            callback.onGainLossChanged("----", "----");
            return;
        }
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (double s : breakPoints()) {
            double p = profitAt(s);
            max = Math.max(max, p);
            min = Math.min(min, p);
        }
        double slope = slopeAtTop();
        // A positive slope, such as from one bought call, makes the gain unbounded. A negative
        // slope, such as from a sold call, makes the loss unbounded.
        String gain = slope > 0 ? "无限" : String.format("%.2f", max);
        String loss = slope < 0 ? "无限" : String.format("%.2f", min);
        callback.onGainLossChanged(gain, loss);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Nothing is drawn without legs or before the view has a size.
        if (legCount() == 0 || w == 0 || h == 0) {
            return;
        }
        double right = breakPoints().last();
        // Starting at 1 and −1 keeps zero inside the vertical range and keeps max − min above
        // zero.
        double max = 1, min = -1;
        double[] values = new double[w];
        for (int x = 0; x < w; x++) {
            // Column 0 stands for price 0 and column w − 1 stands for price right.
            values[x] = profitAt(right * x / (w - 1));
            max = Math.max(max, values[x]);
            min = Math.min(min, values[x]);
        }
        // For example, max 300, min −100 and h 400 place the zero line at y 300.
        float zeroY = (float) (h * max / (max - min));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        canvas.drawLine(0, zeroY, w, zeroY, paint);
        Path path = new Path();
        for (int x = 0; x < w; x++) {
            float y = (float) (h * (max - values[x]) / (max - min));
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStrokeWidth(2);
        paint.setColor(PbThemeManager.getInstance().getUpColor());
        canvas.drawPath(path, paint);
        if (stockRecord != null) {
            // A vertical line marks the underlying's last price on the same scale as the profit
            // curve.
            float x = (float) (PbViewTools.getPriceByFieldNo(5, stockRecord) / right * (w - 1));
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            canvas.drawLine(x, 0, x, h, paint);
        }
    }
}
