/*
 * Computes closed-form option values and greeks from one shared d1 and a polynomial normal-CDF
 * approximation, plus helpers for implied volatility, range probability and day counts. Every
 * pricing method first rejects a non-positive price, strike, volatility or time; the price then
 * falls back to intrinsic value and the greeks to 0. The carry term b selects the model: b equals
 * rate for stock options and 0 for futures, which puts the discount factors into Black's form. The
 * date helpers give the year fraction t as calendar days divided by 365.
 */
package com.galrero.uimanager.data.tools;

import java.util.Calendar;

/**
 * Option pricing: Black-Scholes for stock options and, for type 2 (futures options), Black's
 * model on the futures price. cp is 0 for a call and 1 for a put; vol and rate are yearly, t is in
 * years.
 */
public class PbFinanceModel {

    /**
     * Any other type value is priced as a stock option.
     */
    public static final int TYPE_FUTURES = 2;

    private static double normCdf(double x) {
        // Abramowitz-Stegun 26.2.17, error below 7.5e-8
        double k = 1.0 / (1.0 + 0.2316419 * Math.abs(x));
        double y = normPdf(x) * k * (0.319381530 + k * (-0.356563782 + k * (1.781477937 + k * (-1.821255978 + k * 1.330274429))));
        // The polynomial gives the upper tail for |x|, so for negative x the lower tail y is
        // itself the answer. For example, x = 0 gives k = 1 and y close to 0.5, so both branches
        // return about 0.5.
        return x >= 0 ? 1.0 - y : y;
    }

    private static double normPdf(double x) {
        return Math.exp(-x * x / 2.0) / Math.sqrt(2.0 * Math.PI);
    }

    /** The carry rate: zero for a futures underlying, the riskless rate otherwise. */
    private static double carry(int type, double rate) {
        return type == TYPE_FUTURES ? 0.0 : rate;
    }

    private static double d1(int type, double s, double k, double vol, double rate, double t) {
        // Worked example: at the money with b = 0, vol 0.2 and t = 1, this is (0 + 0.02) / 0.2 =
        // 0.1.
        return (Math.log(s / k) + (carry(type, rate) + vol * vol / 2.0) * t) / (vol * Math.sqrt(t));
    }

    private static boolean invalid(double s, double k, double vol, double t) {
        return s <= 0 || k <= 0 || vol <= 0 || t <= 0;
    }

    public static double GetOptionBSPrice(int cp, int type, double s, double k, double vol, double rate, double t) {
        if (invalid(s, k, vol, t)) {
            // Past expiry or with bad inputs the value is intrinsic; for example, with s 105 and k
            // 100 a call returns 5 and a put returns 0.
            return Math.max(0.0, cp == 0 ? s - k : k - s);
        }
        double b = carry(type, rate);
        double d1 = d1(type, s, k, vol, rate, t);
        double d2 = d1 - vol * Math.sqrt(t);
        // fs is s scaled by e^((b−rate)t): unchanged for stock options and e^(−rate·t)·s for
        // futures, which is Black's discounted futures price.
        double fs = s * Math.exp((b - rate) * t);
        double fk = k * Math.exp(-rate * t);
        // The put uses N(−x) = 1 − N(x), so put minus call equals fk − fs, which is put-call
        // parity.
        return cp == 0 ? fs * normCdf(d1) - fk * normCdf(d2) : fk * normCdf(-d2) - fs * normCdf(-d1);
    }

    public static double GetOptionDelta(int cp, int type, double s, double k, double vol, double rate, double t) {
        if (invalid(s, k, vol, t)) return 0.0;
        double e = Math.exp((carry(type, rate) - rate) * t);
        double d1 = d1(type, s, k, vol, rate, t);
        // Put delta equals call delta minus e; for example, a call delta of 0.6 with e = 1 gives a
        // put delta of −0.4.
        return cp == 0 ? e * normCdf(d1) : e * (normCdf(d1) - 1.0);
    }

    public static double GetOptionGamma(int cp, int type, double s, double k, double vol, double rate, double t) {
        if (invalid(s, k, vol, t)) return 0.0;
        double e = Math.exp((carry(type, rate) - rate) * t);
        // Gamma ignores cp because calls and puts share the same value.
        return e * normPdf(d1(type, s, k, vol, rate, t)) / (s * vol * Math.sqrt(t));
    }

    /** Yearly theta; callers divide by 365 for a daily value. */
    public static double GetOptionTheta(int cp, int type, double s, double k, double vol, double rate, double t) {
        if (invalid(s, k, vol, t)) return 0.0;
        double b = carry(type, rate);
        double d1 = d1(type, s, k, vol, rate, t);
        double d2 = d1 - vol * Math.sqrt(t);
        double e = Math.exp((b - rate) * t);
        // first is the time-decay term common to both sides; the carry and discount terms that
        // follow differ in sign between call and put.
        double first = -s * e * normPdf(d1) * vol / (2.0 * Math.sqrt(t));
        double fk = rate * k * Math.exp(-rate * t);
        return cp == 0 ? first - (b - rate) * s * e * normCdf(d1) - fk * normCdf(d2)
                : first + (b - rate) * s * e * normCdf(-d1) + fk * normCdf(-d2);
    }

    /** Vega for a change of 1 (100%) in volatility; callers divide by 100. */
    public static double GetOptionVega(int cp, int type, double s, double k, double vol, double rate, double t) {
        if (invalid(s, k, vol, t)) return 0.0;
        double e = Math.exp((carry(type, rate) - rate) * t);
        return s * e * normPdf(d1(type, s, k, vol, rate, t)) * Math.sqrt(t);
    }

    public static double GetOptionRho(int cp, int type, double s, double k, double vol, double rate, double t) {
        if (invalid(s, k, vol, t)) return 0.0;
        if (type == TYPE_FUTURES) {
            // For futures options the price depends on rate only through the discount e^(−rate·t),
            // so rho is −t times the price.
            return -t * GetOptionBSPrice(cp, type, s, k, vol, rate, t);
        }
        double d2 = d1(type, s, k, vol, rate, t) - vol * Math.sqrt(t);
        // fk is the sensitivity of the discounted strike to rate; for example, k 100, t 1 and rate
        // 0 give 100.
        double fk = k * t * Math.exp(-rate * t);
        return cp == 0 ? fk * normCdf(d2) : -fk * normCdf(-d2);
    }

    /** The volatility at which the model price equals price, found by bisection from vol. */
    public static double GetImpliedVolatility(int cp, int type, double s, double k, double vol, double rate, double t, double price) {
        // The volatility check is passed 1.0 so that only s, k and t are tested; a non-positive
        // target price returns 0.
        if (invalid(s, k, 1.0, t) || price <= 0) return 0.0;
        // Price rises with volatility, so the upper end starts at max(vol, 0.5) and doubles until
        // its price reaches the target or it passes 100; from 0.5 that runs 1, 2, 4 and so on up
        // to at most 128.
        double low = 0.0001, high = Math.max(vol, 0.5);
        while (GetOptionBSPrice(cp, type, s, k, high, rate, t) < price && high < 100) {
            high *= 2;
        }
        // Each step halves the bracket, for at most 100 steps or until it is narrower than 1e-6. A
        // target below the lowest model price drives the answer toward 0.0001, and one above the
        // cap drives it toward the top.
        for (int i = 0; i < 100 && high - low > 1e-6; i++) {
            double mid = (low + high) / 2;
            if (GetOptionBSPrice(cp, type, s, k, mid, rate, t) < price) low = mid;
            else high = mid;
        }
        return (low + high) / 2;
    }

    /**
     * Probability that the underlying, now at s, ends between the two bounds (in either order)
     * after t years, with a lognormal price.
     */
    public static double GetPIRProbability(int type, double s, double bound1, double bound2, double vol, double rate, double t) {
        if (s <= 0 || vol <= 0 || t <= 0) return 0.0;
        // Taking the absolute difference makes the bound order irrelevant; for example, P(below
        // 110) = 0.8 and P(below 90) = 0.3 give 0.5 either way.
        return Math.abs(probBelow(type, s, bound1, vol, rate, t) - probBelow(type, s, bound2, vol, rate, t));
    }

    private static double probBelow(int type, double s, double x, double vol, double rate, double t) {
        // A lognormal price never falls to or below a non-positive bound, so such a bound counts
        // as 0; bound1 of 0 therefore means simply "below bound2".
        if (x <= 0) return 0.0;
        // ln of the final price is normal with mean ln s + (b − vol²/2)t and spread vol√t, so this
        // is the standardised distance of ln x.
        return normCdf((Math.log(x / s) - (carry(type, rate) - vol * vol / 2.0) * t) / (vol * Math.sqrt(t)));
    }

    private static long dayNumber(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        // Adding the zone and daylight offsets to local midnight before dividing gives a whole-day
        // number, so two dates differ by whole days even across a daylight-saving change; floorDiv
        // keeps dates before the epoch correct.
        return Math.floorDiv(c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET), 86400000L);
    }

    /** Days from the first date to the second, negative when the second comes first. */
    public static int getGapCount(int y1, int m1, int d1, int y2, int m2, int d2) {
        // For example, the last day of one month to the first day of the next gives 1, and
        // swapping the two dates gives −1.
        return (int) (dayNumber(y2, m2, d2) - dayNumber(y1, m1, d1));
    }

    public static double TimeDruation2Days(int y1, int m1, int d1, int y2, int m2, int d2) {
        return getGapCount(y1, m1, d1, y2, m2, d2);
    }

    public static double TimeDruation2Years(int y1, int m1, int d1, int y2, int m2, int d2) {
        // Divides by 365 whatever the year, so a full leap year gives about 1.0027.
        return TimeDruation2Days(y1, m1, d1, y2, m2, d2) / 365.0;
    }
}
