/*
 * Computes the common candlestick indicators from close, high, low and volume series, with periods
 * taken from the bean's user parameters. The constructor turns those parameters into integer
 * periods, getOutPutIds names each line, and getIndexData copies record prices into arrays, runs
 * compute over every bar up to the end of the window and returns only the requested slice. Every
 * line has one value per bar; short histories at the start are handled by shrinking the window
 * instead of leaving gaps. The static helpers ma, ema, max and min are shared by all cases.
 */
package com.galrero.pbmobile.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个K线指标（PbIndexManager 中定义的 id）按用户参数算出的各条输出线
 */
public class PbIndexImpl extends BaseIndexImpl {
    /**
     * Upper-cased so the switch cases in getOutPutIds and compute match whatever case the bean's
     * id has.
     */
    public String indexId;
    /**
     * Periods in the same order as the bean's parameters; each is at least 1, so no division by a
     * period is by zero.
     */
    public int[] params;

    public PbIndexImpl(PbIndexBean bean) {
        indexId = bean.getIndexId().toUpperCase();
        List<String> values = new ArrayList<>(bean.getUserParams());
        if ("MA".equals(indexId)) {
            // 自定义均线 stores an emptied line as 0 days: that line is off
            values.removeIf(v -> PbSTD.StringToInt(v) <= 0);
        }
        // Example for MA with user values 5, 0, 20, 60: the 0 is dropped, params becomes {5, 20,
        // 60} and the lines are named MA5, MA20 and MA60.
        params = new int[values.size()];
        for (int i = 0; i < params.length; i++) {
            // Other indicators keep every slot, so a 0 or negative value is raised to 1 rather
            // than removed.
            params[i] = Math.max(1, PbSTD.StringToInt(values.get(i)));
        }
    }

    @Override
    public String[] getOutPutIds() {
        switch (indexId) {
            case "BOLL":
                return new String[]{"MID", "UPPER", "LOWER"};
            case "VOL":
                // The two volume averages are named by their periods, e.g. MA5 and MA10 with the
                // defaults.
                return new String[]{"VOL", "MA" + params[0], "MA" + params[1]};
            case "MACD":
                return new String[]{"DIF", "DEA", "MACD"};
            case "KDJ":
                return new String[]{"K", "D", "J"};
            case "CCI":
                return new String[]{"CCI"};
            case "OBV":
                return new String[]{"OBV", "MAOBV"};
            // MA, EXPMA, BIAS, RSI and WR name each line after its period, e.g. RSI with 6, 12, 24
            // gives RSI6, RSI12 and RSI24.
            default:
                String[] ids = new String[params.length];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = indexId + params[i];
                }
                return ids;
        }
    }

    @Override
    public double[][] getIndexData(int start, int count, ArrayList<PbKLineRecord> records, int offset) {
        // Records before start are still copied so averages at the first returned bar see earlier
        // history; bars past start + count are ignored.
        int n = Math.min(records.size(), start + count);
        double[] close = new double[n], high = new double[n], low = new double[n], vol = new double[n];
        for (int i = 0; i < n; i++) {
            PbKLineRecord r = records.get(i);
            close[i] = r.close;
            high[i] = r.high;
            low[i] = r.low;
            vol[i] = r.volume;
        }
        double[][] lines = compute(close, high, low, vol);
        // Slices from start: 100 records with start 90 and count 20 give n = 100 and ten values
        // per line, for bars 90 to 99. If start is at or past n the lines are empty.
        double[][] out = new double[lines.length][Math.max(0, n - start)];
        for (int l = 0; l < lines.length; l++) {
            System.arraycopy(lines[l], start, out[l], 0, out[l].length);
        }
        return out;
    }

    public final double[][] compute(double[] c, double[] h, double[] l, double[] v) {
        int n = c.length;
        switch (indexId) {
            case "MA":
            case "EXPMA":
            case "BIAS": {
                double[][] out = new double[params.length][];
                for (int i = 0; i < params.length; i++) {
                    // BIAS starts from the simple average and then rewrites it in place as a
                    // percentage.
                    out[i] = "EXPMA".equals(indexId) ? ema(c, params[i]) : ma(c, params[i]);
                    if ("BIAS".equals(indexId)) {
                        for (int j = 0; j < n; j++) {
                            // Percent distance of the close from its average; e.g. close 11 over
                            // an average of 10 gives 10. A zero average yields 0.
                            out[i][j] = out[i][j] == 0 ? 0 : (c[j] - out[i][j]) / out[i][j] * 100;
                        }
                    }
                }
                return out;
            }
            case "BOLL": {
                // params[0] is the window and params[1] the band width in standard deviations.
                double[] mid = ma(c, params[0]), up = new double[n], down = new double[n];
                for (int j = 0; j < n; j++) {
                    double sum = 0;
                    int from = Math.max(0, j - params[0] + 1);
                    for (int k = from; k <= j; k++) {
                        sum += (c[k] - mid[j]) * (c[k] - mid[j]);
                    }
                    // Population deviation over the same shortened window ma uses; e.g. closes 1,
                    // 2, 3 with N = 3 give mid 2 and sd = sqrt(2/3) ≈ 0.816, so with P = 2 the
                    // bands are about 3.63 and 0.37.
                    double sd = Math.sqrt(sum / (j - from + 1));
                    up[j] = mid[j] + params[1] * sd;
                    down[j] = mid[j] - params[1] * sd;
                }
                return new double[][]{mid, up, down};
            }
            case "VOL":
                // The first line is the volume array itself, not a copy.
                return new double[][]{v, ma(v, params[0]), ma(v, params[1])};
            case "MACD": {
                double[] s = ema(c, params[0]), lg = ema(c, params[1]), dif = new double[n], bar = new double[n];
                for (int j = 0; j < n; j++) {
                    dif[j] = s[j] - lg[j];
                }
                double[] dea = ema(dif, params[2]);
                for (int j = 0; j < n; j++) {
                    // The histogram bar is twice the gap between DIF and its DEA average.
                    bar[j] = 2 * (dif[j] - dea[j]);
                }
                return new double[][]{dif, dea, bar};
            }
            case "KDJ": {
                double[] k = new double[n], d = new double[n], jl = new double[n];
                // K and D are seeded at 50 and carried across bars, so each value depends on all
                // earlier ones.
                double pk = 50, pd = 50;
                for (int j = 0; j < n; j++) {
                    double hh = max(h, j, params[0]), ll = min(l, j, params[0]);
                    // A flat window gives a neutral RSV of 50.
                    double rsv = hh == ll ? 50 : (c[j] - ll) / (hh - ll) * 100;
                    // Weighted smoothing: with M1 = 3, RSV 80 and previous K 50, K = (80 + 2 * 50)
                    // / 3 = 60.
                    pk = k[j] = (rsv + (params[1] - 1) * pk) / params[1];
                    pd = d[j] = (k[j] + (params[2] - 1) * pd) / params[2];
                    jl[j] = 3 * k[j] - 2 * d[j];
                }
                return new double[][]{k, d, jl};
            }
            case "RSI": {
                double[][] out = new double[params.length][n];
                for (int i = 0; i < params.length; i++) {
                    double up = 0, all = 0;
                    // Starts at bar 1 because a change needs a previous close, so bar 0 stays 0;
                    // up and all are smoothed averages of gains and of absolute moves with weight
                    // 1/N.
                    for (int j = 1; j < n; j++) {
                        double diff = c[j] - c[j - 1];
                        up = (Math.max(diff, 0) + (params[i] - 1) * up) / params[i];
                        all = (Math.abs(diff) + (params[i] - 1) * all) / params[i];
                        // No movement so far gives 50.
                        out[i][j] = all == 0 ? 50 : up / all * 100;
                    }
                }
                return out;
            }
            case "WR": {
                double[][] out = new double[params.length][n];
                for (int i = 0; i < params.length; i++) {
                    for (int j = 0; j < n; j++) {
                        double hh = max(h, j, params[i]), ll = min(l, j, params[i]);
                        // Distance of the close below the window high as a percent of the range: 0
                        // at the high, 100 at the low, and 0 when the window is flat.
                        out[i][j] = hh == ll ? 0 : (hh - c[j]) / (hh - ll) * 100;
                    }
                }
                return out;
            }
            case "CCI": {
                double[] tp = new double[n], cci = new double[n];
                for (int j = 0; j < n; j++) {
                    tp[j] = (h[j] + l[j] + c[j]) / 3;
                }
                double[] matp = ma(tp, params[0]);
                for (int j = 0; j < n; j++) {
                    double dev = 0;
                    int from = Math.max(0, j - params[0] + 1);
                    for (int k = from; k <= j; k++) {
                        dev += Math.abs(tp[k] - matp[j]);
                    }
                    dev /= j - from + 1;
                    // Scales by 0.015 times the mean absolute deviation; zero deviation yields 0.
                    cci[j] = dev == 0 ? 0 : (tp[j] - matp[j]) / (0.015 * dev);
                }
                return new double[][]{cci};
            }
            case "OBV": {
                double[] obv = new double[n];
                for (int j = 1; j < n; j++) {
                    // Adds the bar's volume on an up close, subtracts it on a down close, and
                    // leaves the total unchanged on a flat close; bar 0 stays 0.
                    obv[j] = obv[j - 1] + Math.signum(c[j] - c[j - 1]) * v[j];
                }
                return new double[][]{obv, ma(obv, params[0])};
            }
            default:
                // Unknown ids produce no lines.
                return new double[0][];
        }
    }

    /**
     * 简单移动平均；不足 period 根时取已有K线的平均
     */
    public static double[] ma(double[] x, int period) {
        double[] out = new double[x.length];
        double sum = 0;
        for (int j = 0; j < x.length; j++) {
            sum += x[j];
            if (j >= period) {
                sum -= x[j - period];
            }
            // Divides by the bars actually summed; e.g. x = 2, 4, 6 with period 2 gives 2, 3, 5.
            out[j] = sum / Math.min(j + 1, period);
        }
        return out;
    }

    public static double[] ema(double[] x, int period) {
        double[] out = new double[x.length];
        for (int j = 0; j < x.length; j++) {
            // Seeded with the first value and weighted 2/(period+1); e.g. period 3 and x = 4, 8
            // give 4, then (16 + 8) / 4 = 6.
            out[j] = j == 0 ? x[0] : (2 * x[j] + (period - 1) * out[j - 1]) / (period + 1);
        }
        return out;
    }

    /**
     * Window of period bars ending at end inclusive, cut at index 0; with period at least 1 it
     * holds a bar, so the start value is always replaced.
     */
    public static double max(double[] x, int end, int period) {
        double m = -Double.MAX_VALUE;
        for (int k = Math.max(0, end - period + 1); k <= end; k++) {
            m = Math.max(m, x[k]);
        }
        return m;
    }

    /**
     * Mirror of max over the same window.
     */
    public static double min(double[] x, int end, int period) {
        double m = Double.MAX_VALUE;
        for (int k = Math.max(0, end - period + 1); k <= end; k++) {
            m = Math.min(m, x[k]);
        }
        return m;
    }
}
