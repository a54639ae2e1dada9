package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.PointF;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbProfitRecord;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Every member is static. Shared state lives only in the public static fields below, which any
 * caller can reassign, and a few field cases also write back into the records they format.
 */
public class PbViewTools
{
    public static final int TEXTSIZE_L = 20;
    public static final int TEXTSIZE_M = 14;
    public static final int TEXTSIZE_S = 10;

    /**
     * View type codes. isTrendViewType accepts 2, 20 and 21, and isKLineViewType accepts every
     * code from 3 to 17. Code 1 belongs to neither group, so isViewTypeSameKine returns false
     * whenever either argument is 1.
     */
    public final static int  VIEW_GAINLOSSVIEW = 1;
    public final static int  VIEW_TRENDLINE   = 2;
    public final static int  VIEW_KLINE_DAY   = 3;
    public final static int  VIEW_KLINE_WEEK  = 4;
    public final static int  VIEW_KLINE_MONTH = 5;
    public final static int  VIEW_KLINE_1M    = 6;
    public final static int  VIEW_KLINE_3M    = 7;
    public final static int  VIEW_KLINE_5M    = 8;
    public final static int  VIEW_KLINE_15M   = 9;
    public final static int  VIEW_KLINE_30M   = 10;
    public final static int  VIEW_KLINE_60M   = 11;
    public final static int  VIEW_KLINE_120M  = 12;
    public final static int  VIEW_KLINE_240M  = 13;
    public final static int  VIEW_KLINE_BIAODI = 14;
    public final static int  VIEW_KLINE_10M = 15;
    public final static int  VIEW_KLINE_SEASON = 16;
    public final static int  VIEW_KLINE_YEAR = 17;
    
    public final static int  VIEW_TRENDLINE5   = 20;
    public final static int  VIEW_TRENDLINE_DAY = 21;
    

    /**
     * Placeholder returned by most formatters when a value is zero or a record is missing. It is
     * not final, so reassigning it changes what every formatter returns. It also changes the
     * string that DrawPrice_ZQ and DrawPrice_ZQ_Out compare against when they swap the placeholder
     * for a formatted zero.
     */
    public static String VIEW_DEFAULT_EMPTY_PRICE ="----";
    /**
     * Rate passed to every PbFinanceModel call in this class, both for the Greek fields and for
     * the profit tables. Because it is a mutable static, a new value applies to all later
     * calculations in every caller.
     */
    public static double m_dRateWithoutRisk = 0.044;
    
    // HK price thresholds and the tick size that applies below each threshold
    public static final int hkPriceThresholds[] = { 0, 2500, 5000, 100000, 200000, 1000000, 2000000, 5000000, 10000000, 20000000, 50000000, 99950000 };
    /**
     * Tick sizes paired by index with hkPriceThresholds: the tick at index i applies to prices
     * below threshold i and at or above threshold i-1. For example, a raw price of 3000 first
     * falls below 5000 at index 2, so its tick is 50. A price of 99950000 or more matches no
     * threshold, and the callers then return 0 or leave the price unchanged.
     */
    public static final int hkPriceTicks[] = { 0, 10, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000 };
    
    public static boolean isShouldForegraund = false;
    
    /**
     * Passes a top of 0. DrawText then takes its single-line branch, because the bottom it
     * receives is not below the top.
     */
    public static void DrawAmount(Canvas c, int left, int right, long amount, int price, Paint paint) {
        DrawAmount(c, left, right, 0, amount, price, paint);
    }
    
    /**
     * The arguments shift when they reach DrawText. This method's left becomes DrawText's right
     * edge, its right becomes DrawText's top y, and its top becomes DrawText's bottom. With the
     * RIGHT alignment set here, the text ends at x = left.
     */
    public static void DrawAmount(Canvas c, int left, int right, int top, long amount, int price, Paint paint) {
        String priceString;
        // needWidth is false, so the amount is only divided by 100 with rounding: (12345 + 50) /
        // 100 = 123. The price argument goes into the oldVolume slot, which this path never reads.
        priceString = PbViewTools.getStringByVolume(amount, price, 100, 6, false, false);
        paint.setTextAlign(Align.RIGHT);
        // A zero amount is drawn in opaque white and any other amount in a fixed yellow ARGB
        // colour. Theme colours are not used here.
        if (amount == 0)
            paint.setColor(0xffffffff);
        else
            paint.setColor(0xffeeec81);
        DrawText(c, priceString, 0, left, right, top, paint);
    }
    
    
    /**
     * left and right are passed straight to Canvas.drawText as the baseline x and y. obd is not
     * read. The colour and RIGHT alignment set here stay on the caller's Paint for later draws.
     */
    public static void DrawInt(Canvas c, int left, int right, int newValue,
            int obd, int color, Paint paint) {
        String valueString = new StringBuffer().append(newValue).toString();
        paint.setColor(color);
        paint.setTextAlign(Align.RIGHT);
        c.drawText(valueString, left, right, paint);
    }

    public static void DrawPrice(Canvas c, int left, int right, int newPrice,
            int oldPrice, int basePrice, int obd, int rate, Paint paint, boolean drawColor) {
        DrawPrice(c, left, right, 0, newPrice, oldPrice, basePrice, obd, rate, paint, drawColor);
    }

    /**
     * When drawColor is false, the colour comes from getColor(newPrice, basePrice) and the
     * alignment is set to LEFT. When it is true, the caller's colour and alignment are kept. The
     * argument named right becomes DrawText's top y, and top becomes its bottom.
     */
    public static void DrawPrice(Canvas c, int left, int right, int top, int newPrice,
            int oldPrice, int basePrice, int obd, int rate, Paint paint, boolean drawColor) {
        String priceString = PbViewTools.getStringByPrice(newPrice, oldPrice, obd, rate);
        if (!drawColor) {
            paint.setColor(getColor(newPrice, basePrice));
            paint.setTextAlign(Align.LEFT);
        }
        // The box handed to DrawText runs from left to left plus the text width. Whatever the
        // Paint's alignment, the string therefore covers exactly that span: LEFT draws at left,
        // RIGHT draws at its end, and CENTER draws at its middle.
        int l = (int) paint.measureText(priceString) + left;
        DrawText(c, priceString, left, l, right, top, paint);
    }

    public static void DrawPrice_ZQ(Canvas c, int left, int right, int newPrice,
            int oldPrice, int basePrice, int obd, int rate, Paint paint, boolean drawColor) {
        DrawPrice_ZQ(c, left, right, 0, newPrice, oldPrice, basePrice, obd, rate, paint, drawColor);
    }

    public static void DrawPrice_ZQ(Canvas c, int left, int right, int top, int newPrice,
            int oldPrice, int basePrice, int obd, int rate, Paint paint, boolean drawColor) {
        String priceString = PbViewTools.getStringByPrice(newPrice, oldPrice, obd, rate);
        // Unlike DrawPrice, a zero or missing price is shown as a formatted zero rather than the
        // placeholder: PbSTD.DataToString receives 0 with the same obd and rate. No colour is ever
        // set here, so the caller's Paint colour is used.
        if (VIEW_DEFAULT_EMPTY_PRICE.equalsIgnoreCase(priceString)) {
            priceString = PbSTD.DataToString(0L, obd, rate);
        }
        if (!drawColor) {
            paint.setTextAlign(Align.LEFT);
        }
        int l = (int) paint.measureText(priceString) + left;
        DrawText(c, priceString, left, l, right, top, paint);
    }

    public static void DrawPrice_ZQ_Inside(Canvas c, int left, int right, int newPrice,
            int oldPrice, int basePrice, int obd, int rate, Paint paint, boolean drawColor) {
        DrawPrice_ZQ_Inside(c, left, right, 0, newPrice, oldPrice, basePrice, obd, rate, paint, drawColor);
    }

    /**
     * Same box as DrawPrice_ZQ, but the placeholder is drawn as it is instead of being replaced by
     * a formatted zero, and no colour is set.
     */
    public static void DrawPrice_ZQ_Inside(Canvas c, int left, int right, int top, int newPrice,
            int oldPrice, int basePrice, int obd, int rate, Paint paint, boolean drawColor) {
        String priceString = PbViewTools.getStringByPrice(newPrice, oldPrice, obd, rate);
        if (!drawColor) {
            paint.setTextAlign(Align.LEFT);
        }
        int l = (int) paint.measureText(priceString) + left;
        DrawText(c, priceString, left, l, right, top, paint);
    }

    public static void DrawPrice_ZQ_Out(Canvas c, int left, int right, int newPrice,
            int oldPrice, int basePrice, int obd, int rate, Paint paint, boolean drawColor) {
        DrawPrice_ZQ_Out(c, left, right, 0, newPrice, oldPrice, basePrice, obd, rate, paint, drawColor);
    }

    /**
     * Mirrors DrawPrice_ZQ but places the text so that it ends at left rather than starting there.
     */
    public static void DrawPrice_ZQ_Out(Canvas c, int left, int right, int top, int newPrice,
            int oldPrice, int basePrice, int obd, int rate, Paint paint, boolean drawColor) {
        String priceString = PbViewTools.getStringByPrice(newPrice, oldPrice, obd, rate);
        if (VIEW_DEFAULT_EMPTY_PRICE.equalsIgnoreCase(priceString)) {
            priceString = PbSTD.DataToString(0L, obd, rate);
        }
        if (!drawColor) {
            paint.setTextAlign(Align.LEFT);
        }
        // Only the text width is measured here. The box then spans from left minus that width to
        // left, so a string 40 pixels wide drawn at left = 200 occupies 160 to 200 under any
        // alignment.
        int l = (int) paint.measureText(priceString);
        DrawText(c, priceString, left - l, left, right, top, paint);
    }

    /**
     * Draws one line of text vertically centred between posY and posBottom. The x coordinate is
     * chosen from the Paint's current alignment, so callers set the alignment before calling.
     */
    public static void DrawText(Canvas c, String str, int posX, int right,
            int posY, int posBottom, Paint paint)
    {
        FontMetrics fm = paint.getFontMetrics();
        // FontMetrics.ascent is negative, so subtracting it adds the ascent's size. The baseline
        // is posY plus half of the box height plus the ascent size. With posY 0, posBottom 40 and
        // ascent -20, this gives (40 + 20) / 2 = 30. The int cast applies to the whole difference
        // before the integer division.
        int top = (int) (posBottom - posY - fm.ascent) / 2
                + posY;
        // A bottom at or above the top, such as the 0 most callers pass, means there is no box
        // height. The line height ceil(descent - top) + 2 (the same as getFontHeight) is used
        // instead. For descent 5, top -22 and ascent -19 that is 29, and the baseline lands at
        // posY + (29 + 19) / 2 = posY + 24.
        if (posBottom <= posY){
        	top = posY + (int) ((int) (Math.ceil(fm.descent - fm.top) + 2)
                    - fm.ascent) / 2;
        }
        // LEFT draws from posX, RIGHT ends at right, and CENTER uses the midpoint computed with >>
        // 1. For example, posX 100 and right 301 give a midpoint of 200.
        Align align = paint.getTextAlign();
        if (align == Align.LEFT){
            c.drawText(str, posX, top, paint);
        } else if (align == Align.RIGHT){
            c.drawText(str, right, top, paint);
        } else if (align == Align.CENTER){
        	c.drawText(str, (posX + right) >> 1, top, paint);
        }
    }
    
    /**
     * Sets the colour and alignment on the shared Paint, then draws with the baseline at posBottom
     * for LEFT and RIGHT. For CENTER, the baseline is the plain midpoint of posY and posBottom
     * with no font-metric adjustment, so the glyphs rise from that midpoint.
     */
    public static void DrawTextRect(Canvas c, String str, int posX, int posY,
            int right, int posBottom, Paint paint, Align type, int color) {
        paint.setColor(color);
        paint.setTextAlign(type);
        if (type == Align.LEFT)
            c.drawText(str, posX, posBottom, paint);
        else if (type == Align.RIGHT)
            c.drawText(str, right, posBottom, paint);
        else if (type == Align.CENTER)
            c.drawText(str, (posX + right) >> 1, (posBottom + posY) >> 1, paint);
    }
    
    /**
     * Draws at an exact baseline point. The colour and alignment written here stay on the Paint,
     * so later draws that do not set their own inherit them.
     */
    public static void DrawText(Canvas c, String str, int posX, int posY, Paint paint, Align type, int color) {
        paint.setColor(color);
        paint.setTextAlign(type);
        c.drawText(str, posX, posY, paint);
    }
    
    public static void DrawVolume(Canvas c, int left, int right, long newVolume,
            int oldVolume, int obd, Paint paint) {
        DrawVolume(c, left, right, 0, newVolume, oldVolume, obd, paint);
    }
    
    /**
     * Volume counterpart of DrawAmount, with the same argument shift into DrawText. The volume is
     * divided by obd with rounding, so 250 with obd 100 gives (250 + 50) / 100 = 3; an obd of 0 or
     * less is replaced by 100.
     */
    public static void DrawVolume(Canvas c, int left, int right, int top, long newVolume,
            int oldVolume, int obd, Paint paint) {
        String volumeStr = "";
        String volumeString = PbViewTools.getStringByVolume(newVolume, oldVolume, obd, 6, false, false);
        volumeStr = volumeString;
        paint.setTextAlign(Align.RIGHT);
        // A zero volume is drawn in white and any other volume in the same fixed yellow as
        // DrawAmount.
        if (newVolume == 0)
            paint.setColor(0xffffffff);
        else
            paint.setColor(0xffeeec81);
        DrawText(c, volumeStr, 0, left, right, top, paint);
    }

    /**
     * This method's basePrice and settlePrice arguments are passed in swapped positions. basePrice
     * therefore becomes the divisor inside getZDF, and settlePrice only takes part in the
     * zero-base check that returns the placeholder.
     */
    public static void DrawZDF(Canvas c, int posX, int right, int price,
            int settlePrice, int basePrice, boolean percent, boolean colorFlag,
            Paint paint, boolean drawColor) {
        String priceString = PbViewTools.getZDF(price, basePrice, settlePrice,
                percent, colorFlag);
        if (!drawColor) {
            // The colour follows the sign of price alone, compared with 0, not compared with a
            // base price.
            paint.setColor(getColor(price));
            paint.setTextAlign(Align.RIGHT);
        }
        // posX becomes DrawText's right edge and right becomes its top y, with a bottom of 0.
        // Under the RIGHT alignment set above, the text therefore ends at posX on a single centred
        // line.
        DrawText(c, priceString, 0, posX, right, 0, paint);
    }

    public static void DrawZDF_ZQ(Canvas c, int posX, int right, int price,
            int settlePrice, int basePrice, boolean percent, boolean colorFlag,
            Paint paint, boolean drawColor) { 
        String priceString = PbViewTools.getZDF(price, basePrice, settlePrice,
                percent, colorFlag);
        if (!drawColor) {
            // Only the alignment is changed. The colour stays whatever the caller put on the
            // Paint.
            paint.setTextAlign(Align.RIGHT);
        }
        DrawText(c, priceString, 0, posX, right, 0, paint);
    }

    public static void DrawZDF_ZQ_Inside(Canvas c, int posX, int right, int price,
            int settlePrice, int basePrice, boolean percent, boolean colorFlag,
            Paint paint, boolean drawColor) {
        String priceString = PbViewTools.getZDF(price, basePrice, settlePrice,
                percent, colorFlag);
        if (!drawColor) {
            paint.setTextAlign(Align.RIGHT);
        }
        // The box spans from posX minus the text width to posX, so the string ends at posX under
        // any alignment.
        DrawText(c, priceString, posX - (int)paint.measureText(priceString) , posX, right, 0, paint);
    }

    public static void DrawZDF_ZQ_Out(Canvas c, int posX, int right, int price,
            int settlePrice, int basePrice, boolean percent, boolean colorFlag,
            Paint paint, boolean drawColor) {
        String priceString = PbViewTools.getZDF(price, basePrice, settlePrice,
                percent, colorFlag);
        if (!drawColor) {
            paint.setTextAlign(Align.RIGHT);
        }
        // The box spans from posX to posX plus the text width, so with RIGHT alignment the text is
        // drawn ending at that right edge and therefore begins at posX.
        DrawText(c, priceString, posX, posX + (int)paint.measureText(priceString), right, 0, paint);
    }
    
    /**
     * Writes value into sb so that it fits about width characters, switching to a suffixed scaled
     * form when it does not fit. The return value is the scale level: 0 for plain digits, and 1, 2
     * or 3 for the three suffixes appended below. For a zero value, the placeholder is appended
     * and the buffer length is returned instead of a level; the callers in this file ignore the
     * return value.
     */
    public static int IntToWidth(long value, int width, StringBuffer sb) {
        if (value == 0) {
            sb.append(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
            return sb.length();
        }
        // For a negative value, the magnitude is formatted with one fewer character allowed,
        // leaving room for a sign. No '-' is written here; getStringByVolume inserts it
        // afterwards.
        if (value < 0) {
            return IntToWidth(-value, width - 1, sb);
        }
        // The plain digits are written first. They are kept only when they fit the width and the
        // value is below 10000. Otherwise WidthString clears the buffer and rewrites it.
        sb.append(value);
        if (width >= sb.length() && value < 10000) {
            return 0;
        } else {
            // WidthString starts at level 1 with the value divided by 10000, one character
            // narrower to leave room for the suffix. The level it returns picks the suffix; a
            // level above 3 gets no suffix.
            int ret = WidthString(1, width - 1, value / 10000.0, sb);
            if (ret == 1) {
                sb.append("万");
            } else if (ret == 2) {
                sb.append("亿");
            } else if (ret == 3) {
                sb.append("万亿");
            }
            return ret;
        }
    }
    
    /**
     * Variant with K, M and B suffixes and steps of 1000. Plain digits are written only when they
     * fit. WidthString_HK writes into sb itself, because nothing is appended before that call.
     */
    public static int IntToWidth_HK(long value, int width, StringBuffer sb) {
        if (value == 0) {
            sb.append(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
            return sb.length();
        }
        if (value < 0) {
            return IntToWidth_HK(-value, width - 1, sb);
        }
        // The fit test uses PbSTD.getDataLength on the value and a strict width > comparison,
        // where IntToWidth measures the appended text with >=.
        if (width > PbSTD.getDataLength(value) && value < 10000) {
            sb.append(value);
            return 0;
        } else {
            // Level 1 starts at value / 1000.0. WidthString_HK divides by a further 1000 for each
            // level until the integer part is below 1000 and fits the width.
            int ret = WidthString_HK(1, width - 1, value / 1000.0, sb);
            if (ret == 1) {
                sb.append("K");
            } else if (ret == 2) {
                sb.append("M");
            } else if (ret == 3) {
                sb.append("B");
            }
            return ret;
        }
    }
    
    /**
     * Variant whose plain-digit limit is 100 and whose first scaling step is value / 100.0 rather
     * than / 10000.0. Only the first two suffixes are used.
     */
    public static int IntToWidth_Gu(long value, int width, StringBuffer sb) {
        if (value == 0) {
            sb.append(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE);
            return sb.length();
        }
        // The negative branch delegates to IntToWidth, not IntToWidth_Gu, so a negative count is
        // scaled with IntToWidth's limit of 10000.
        if (value < 0) {
            return IntToWidth(-value, width - 1, sb);
        }
        sb.append(value);
        if (width >= sb.length() && value < 100) {
            return 0;
        } else {
            int ret = WidthString(1, width - 1, value / 100.0, sb);
            if (ret == 1) {
                sb.append("万");
            } else if (ret == 2) {
                sb.append("亿");
            } 
            return ret;
        }
    }

    /**
     * Renders value into sb, dividing by 10000 and raising the level (iCount) until the rendering
     * fits width, then picks how many decimals fit in the space left. The buffer is cleared first,
     * so any digits the caller appended are discarded. The level reached is returned and tells the
     * caller which suffix to add.
     */
    public static int WidthString(int iCount, int width, double value, StringBuffer sb) {
        sb.delete(0, sb.length());
        // The value is passed to PbSTD.DataToString as a long scaled by 10000, first with a
        // precision argument of 2. n is the length of that first rendering, and the checks below
        // compare width with n - 3.
        long data = (long) (value * 10000.0);
        int p = 2;
        PbSTD.DataToString(sb, data, p, 0);
        int n = sb.length();
       
        // While width is below n - 3 and the level is under 2, the value is divided by 10000 again
        // and the next level is tried. For example, width 5 with n 9 fails 5 < 6 at level 1, so
        // level 2 is tried. The width-- for iCount 0 applies only to direct calls made with a
        // level of 0.
        if (width < (n - 3) && (iCount < 2)) {
            if (iCount == 0) {
                --width;
            }
            return WidthString(iCount + 1, width, value / 10000.0, sb);
        }

        // w is the room left for a fractional part, width - (n - 3). A value of w below 1 moves to
        // the next level. This branch has no level cap, so the level can pass 3.
        int w = width - n + 3;
        if (w < 1) {
            return WidthString(iCount + 1, width, value / 10000.0, sb);
        } else if (w == 1) {
            sb.delete(0, sb.length());
            sb.append((long) (value + 0.5));
        } else {
            // After the decrement, w is at least 1 here, so the first branch is not taken and p
            // becomes 1 or 2. The value is then rendered again with that precision.
            if (--w < 0)
                p = 0;
            else if (w > 2)
                p = 2;
            else
                p = w;
            sb.delete(0, sb.length());
            PbSTD.DataToString(sb, data, p, 0);
        }
        return iCount;
    }
    
    /**
     * At each level, the value is kept only when its integer part has at most width digits and is
     * below 1000. Otherwise it is divided by 1000 and the next level is tried, up to level 3.
     * Nothing is cleared from sb, so the text is appended after whatever the caller left there.
     */
    public static int WidthString_HK(int iCount, int width, double value, StringBuffer sb) {
      
        long data = (long) value;
        int n = PbSTD.getDataLength(data);
        // At level 1 the integer part is appended with no decimals. At higher levels the value is
        // scaled by 10000 and given a precision argument of 1 when at most two characters are
        // spare, or 2 when more are spare. For example, 1234567 at width 6 fails at level 1
        // (1234.567), so level 2 is tried with 1.23, one digit and w = 4, which gets precision 2.
        if (width >= n && value < 1000) {
            int w = width - n;
            if (iCount > 1 && w <= 2) {
                PbSTD.DataToString(sb, (long) (value * 10000), 1, 0);

            } else if (iCount > 1 && w > 2) {
                    PbSTD.DataToString(sb, (long) (value * 10000), 2, 0);
            } else {
                sb.append(data);
            }
            return iCount;
        }
        if (iCount == 0)
            --width;

        if (iCount >= 3)
            return iCount;

        return WidthString_HK(iCount + 1, width, value / 1000.0, sb);
    }
    
    /**
     * Formats a raw integer price stored in units of 1/rate with obd decimals. A zero value gives
     * the placeholder unless drawColor is true, which lets change fields show an explicit zero.
     */
    public static String getStringByInt(int value, int obd, int rate, boolean drawColor) {
        if (value == 0 && !drawColor){
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        // A rate of 0 is treated as 10000, the same default used by getStringByPrice and
        // getFloatPriceByInt.
        if (rate == 0)
            rate = 10000;
        StringBuffer buf = new StringBuffer();
        if (obd == 0) {
            // With no decimals, the value is rounded half away from zero by adding or subtracting
            // half the rate before the truncating division. For example, 12345 with rate 100 gives
            // (12345 + 50) / 100 = 123, and -12345 gives -123.
            return buf.append((value + (value > 0 ? rate / 2 : -rate / 2)) / rate).toString();
        }
        long rateValue = rate;
        // division is derived from the digit count of rate through PbSTD, so the value is rescaled
        // from units of rate into units of division before formatting. Because division is a long,
        // value * division is computed in long arithmetic and does not overflow an int.
        int priceLength = PbSTD.getDataLength(rateValue);
        long division = 10000;
        if (priceLength > 0) {
            priceLength--;
            division = PbSTD.getNumberPound(priceLength);
        }
        PbSTD.DataToString(buf, value * division / rateValue, obd, (int) division);
        return buf.toString();
    }
    
    /**
     * Sign-to-colour mapping with three theme colours. A NaN fails every comparison and keeps the
     * equal colour.
     */
    public static int getFDYKColor(float value){
    	int color = PbThemeManager.getInstance().getEqualColor();
    	if(value == 0){
    		color = PbThemeManager.getInstance().getEqualColor();
    	}else if (value > 0) {
            color = PbThemeManager.getInstance().getUpColor();
        }else if (value < 0){
        	color = PbThemeManager.getInstance().getDownColor();
        }
    	return color;
    }
    
    /**
     * Always keeps zero, so a zero change shows as a number rather than the placeholder unless the
     * zero-base case applies. The second argument is the divisor and the third is only checked for
     * zero.
     */
    public static String getZDF(int price, int settlePrice, int basePrice,
            boolean percent, boolean colorFlag) {        
        return getZDFString(price, settlePrice, basePrice,
                percent, colorFlag, true);
    }
    
    /**
     * Builds a change-percentage string from price (a difference) divided by settlePrice. No plus
     * sign is added; the field cases that want one prefix it themselves.
     */
    public static String getZDFString(int price, int settlePrice, int basePrice,
            boolean percent, boolean colorFlag, boolean keepZero) {        
        if (price == 0 && !keepZero){
        	return VIEW_DEFAULT_EMPTY_PRICE;
        }
        
        // zdf is the ratio in units of 1/10000 of the divisor, so 150 means 1.50 percent of the
        // base.
        int zdf = getZDF(price, settlePrice);
        
        // When the ratio is 0 and the third argument is 0, the placeholder is returned. This
        // covers a missing base or a missing price.
        if (zdf == 0 && basePrice == 0){
        	return VIEW_DEFAULT_EMPTY_PRICE;
        }
        
        // When colorFlag is false, the sign is dropped and only the magnitude is shown.
        if (!colorFlag && zdf < 0)
            zdf = -zdf;
        
        StringBuffer buffer = new StringBuffer();
        // A change of 10 percent or more (1000 in 1/10000 units) gets a precision argument of 1
        // instead of 2, so large moves take one fewer character. Multiplying by 100L widens to
        // long before scaling.
        if( (zdf >= 1000) || (zdf <= -1000)){
        	PbSTD.DataToString(buffer, zdf * 100L, 1, 0);
        }else{
        	PbSTD.DataToString(buffer, zdf * 100L, 2, 0);
        }
        if (percent)
            buffer.append("%");
        return buffer.toString();
    }
    
    /**
     * Ratio of price to basePrice times 10000, rounded half away from zero. For example, 1 over 3
     * gives 3333.33 + 0.5, which truncates to 3333. A zero base returns 0 instead of dividing by
     * zero.
     */
    public static int getZDF(int price, int basePrice) {
        if (basePrice == 0) {
            return 0;
        }
        return (int) (price * 10000.0 / basePrice + (price > 0 ? 0.5 : -0.5));
    }
    
    /**
     * Formats a value already in units of 1/100 of a percent. Zero returns the fixed text "0.00%"
     * whatever the percent flag. A plus sign is inserted only when colorFlag is set and the value
     * is positive.
     */
    public static String getRateLongHu(int price, boolean percent, boolean colorFlag) {        
        
        if (price == 0){
        	return "0.00%";
        }
        
        StringBuffer buffer = new StringBuffer();
        
        PbSTD.DataToString(buffer, price * 100L, 2, 0);
        
        if (percent)
            buffer.append("%");
        if (colorFlag && price > 0)
        	buffer.insert(0, "+");
        return buffer.toString();
    }
    
    /**
     * Same scaling as getRateLongHu, but zero returns the placeholder and no sign is added.
     */
    public static String getRate(int price, boolean percent) {
    	if(price == 0){
    		return VIEW_DEFAULT_EMPTY_PRICE;
    	}
    	StringBuffer buffer = new StringBuffer();
    	PbSTD.DataToString(buffer, price * 100L, 2, 0);
        if (percent)
            buffer.append("%");
        return buffer.toString();
    }
    
    /**
     * hsl is a fraction and is shown times 100 with two decimals, so 0.0123 becomes 1.23.
     * String.format uses the default locale, so the decimal separator follows the device language.
     */
    public static String getHSL(double hsl, boolean percent) {
    	if(hsl == 0){
    		return VIEW_DEFAULT_EMPTY_PRICE;
    	}
    	StringBuffer buffer = new StringBuffer();
    	buffer.append(String.format("%.2f", hsl * 100.0));
        if (percent)
            buffer.append("%");
        return buffer.toString();
    }
    
    /**
     * Turnover: divides volume by flowCapital and formats the result as a percentage. A zero
     * flowCapital yields 0, and the string overload then returns the placeholder.
     */
    public static String getHSL(double volume, double flowCapital, boolean percent) {
        return getHSL(getHSL(volume, flowCapital), percent);
    }
    
    public static double getHSL(double volume, double flowCapital) {
        if (flowCapital == 0)
            return 0;
        // flowCapital is multiplied by 10000 before the division. For example, volume 5,000,000
        // over flowCapital 50,000 gives 5e6 / 5e8 = 0.01, shown as "1.00%".
        double hsl = volume / (flowCapital * 10000);
        return hsl;
    }

    /**
     * Same formatting as getRate: a value in 1/100-percent units with two decimals, and the
     * placeholder for zero.
     */
    public static String getZHENFU(int price, boolean percent) {
        if (price == 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        StringBuffer buffer = new StringBuffer();
        PbSTD.DataToString(buffer, price * 100L, 2, 0);
        if (percent)
            buffer.append("%");
        return buffer.toString();
    }
    
    /**
     * Formats a raw price in units of 1/rate. The number of decimals is capped by the raw price's
     * size so that large prices stay short. oldPrice is not read.
     */
    public static String getStringByPrice(int price, int oldPrice, int obd, int rate){
    	if (price == 0){
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        
        if (rate == 0)
            rate = 10000;
       
        // Caps by magnitude: at 1e9 or more at most 1 decimal, at 1e8 at most 2, at 1e7 at most 3,
        // at 1e6 at most 4, and otherwise at most 5. For example, 123456789 requested with 4
        // decimals is shown with 2. A smaller obd is left unchanged.
        if (price >=1000000000){
        	obd = (obd > 1 ? 1 : obd); 
        }else if (price >=100000000){
        	obd = (obd > 2 ? 2 : obd); 
        }else if (price >=10000000){
        	obd = (obd > 3 ? 3 : obd); 
        }else if (price >=1000000){
        	obd = (obd > 4 ? 4 : obd); 
        }else{
        	obd = (obd > 5 ? 5 : obd);
        }
        
        if (obd >= 0){
        	if (obd == 0){
				PbSTD.LongtoString(price);
			}
        	
			return PbSTD.DataToString(price,
					obd,
			       rate);
        }
        // A negative obd falls through to a fixed two decimals.
        return PbSTD.DataToString(price,
        		2,
                rate);
    }
    
    /**
     * Formats a volume in shares or contracts. oldVolume carries a market ID in the callers here,
     * and the value 3 selects the K/M/B path. With needWidth false, the result is a plain rounded
     * count; with true, it is a width-limited and possibly suffixed string.
     */
    public static String getStringByVolume(long volume, int oldVolume, int obd, int width, boolean colorFlag, boolean needWidth){
    	if (colorFlag && volume == 0)
            return "0";
        
        StringBuffer ret = new StringBuffer();
        if (!needWidth){
            if (obd <= 0) {
                obd = 100;
            }
            // The count is rounded by adding half the unit before dividing, with a unit of 0 or
            // less replaced by 100. The magnitude is appended here and the sign is restored below.
            // For example, -250 with unit 100 gives (-250 + 50) / 100 = -2, shown as "-2".
            volume = (volume + (obd / 2)) / obd;
            ret.append(volume < 0 ? -volume : volume);
        }else{
			if (oldVolume == 3) {
				// On the market-3 path the raw volume is passed to IntToWidth_HK undivided. On the
				// other path it is divided by the unit and then passed to IntToWidth. With
				// needWidth and a volume of 0, the width helpers write the placeholder; without
				// needWidth, the result is "0".
				IntToWidth_HK(volume, width, ret);
			} else {
				if (obd <= 0) {
					obd = 100;
				}
				volume = (volume + (obd / 2)) / obd;
				IntToWidth(volume, width, ret);
			}
        }     
        // The sign is inserted at the front after formatting, because the width helpers format
        // only the magnitude.
        if (volume < 0)
            ret.insert(0, "-");
      
        return ret.toString();
    }

    /**
     * Returns the volume divided by obd with rounding. A zero volume gives "0" when colorFlag is
     * set and the placeholder otherwise.
     */
    public static String getVolume(long volume, int oldVolume, int obd, boolean colorFlag) {
        // For market 3, the volume is multiplied by obd first and getStringByVolume then divides
        // by obd again. For example, 7 with obd 100 becomes 700 and then (700 + 50) / 100 = 7, so
        // the plain count comes back.
        if (oldVolume == 3)
            return getStringByVolume(volume * obd, oldVolume, obd, 6, colorFlag, false);
        
        if (colorFlag && volume == 0)
            return "0";
        
        if (volume == 0)
            return VIEW_DEFAULT_EMPTY_PRICE;
        
        if (obd <= 0) {
            obd = 100;
        }
        volume = (volume + (obd / 2)) / obd;
        StringBuffer ret = new StringBuffer();
        ret.append(volume);
        return ret.toString();
    }

    /**
     * Formats a money amount by reusing the volume formatter with marketId in the market slot. The
     * callers in this file pass a unit of 1, which makes the division a no-op.
     */
    public static String getStringByAmount(long amount, int marketId, int unit, int width, boolean colorFlag, boolean needWidth) {
        if (colorFlag && amount == 0) {
            return "0";
        }
        // For market 3, the amount is divided by the unit here. When needWidth is false,
        // getStringByVolume divides it by the unit a second time.
        if (marketId == 3) {
            if (unit <= 0) {
                unit = 100;
            }
            amount = (amount + unit / 2) / unit;
        }
        return getStringByVolume(amount, marketId, unit, width, colorFlag, needWidth);
    }

    /**
     * Rounds a share count to lots of unit shares (unit 0 or less means 100), formats the lots
     * with IntToWidth_Gu, and restores the sign at the front.
     */
    public static String getStringByGu(long volume, int marketId, int unit, int width, boolean colorFlag) {
        if (colorFlag && volume == 0) {
            return "0";
        }
        StringBuffer ret = new StringBuffer();
        if (unit <= 0) {
            unit = 100;
        }
        long hands = (volume + unit / 2) / unit;
        IntToWidth_Gu(hands, width, ret);
        if (hands < 0) {
            ret.insert(0, "-");
        }
        return ret.toString();
    }

    /**
     * Returns the raw count as decimal digits with no unit or width handling. Only the colorFlag
     * zero case is special, giving "0". marketId, unit and width are not read.
     */
    public static String getStringByGu_unprocess(long volume, int marketId, int unit, int width, boolean colorFlag) {
        if (colorFlag && volume == 0) {
            return "0";
        }
        return new StringBuffer().append(volume).toString();
    }

    /**
     * Formats a value stored in millionths as a two-decimal string. Zero gives "0.00", and a
     * negative value gets a leading '-' and is processed as a magnitude.
     */
    public static String getStringByLongHu(long value) {
        if (value == 0) {
            return "0.00";
        }
        StringBuffer buffer = new StringBuffer();
        if (value < 0) {
            buffer.insert(0, "-");
            value *= -1;
        }
        // The last two digits are dropped first and the next two are then rounded. For example,
        // 1234567 gives 12345, then (12345 + 50) / 100 = 123, shown as "1.23". A remainder below
        // 10 is zero-padded, so 105 prints as "1.05".
        long hundredths = (value / 100 + 50) / 100;
        return buffer.append(hundredths / 100).append('.').append(hundredths % 100 < 10 ? "0" : "")
                .append(hundredths % 100).toString();
    }

    /**
     * Builds a format string such as "%.3f" from decimals and applies it to the float. The middle
     * parameter is not read. Formatting follows the default locale.
     */
    public static String getStringByFloatPrice(float price, int unused, int decimals) {
        return String.format(String.format("%%.%df", decimals), price);
    }

    public static String getStringByFloatPrice(float price, int decimals) {
        return String.format(String.format("%%.%df", decimals), price);
    }

    /**
     * The string is first parsed to a float with PbSTD.StringToValue, so the result carries float
     * precision before it is rounded to decimals places.
     */
    public static String getFromatDotlenPrice(String price, int decimals) {
        return getStringByFloatPrice(PbSTD.StringToValue(price), decimals);
    }

    public static String getStringByFieldID(PbStockRecord stockRecord, PbStockBaseInfoRecord baseInfoRecord, int fieldNo) {
        return getStringByFieldID(stockRecord, baseInfoRecord, fieldNo, false);
    }

    /**
     * Handles the field numbers that need company base data (baseInfoRecord) and passes every
     * other field on to the quote-only overload without an underlying record. A case that breaks
     * out of the switch returns an empty string, which happens when the quote record is missing.
     */
    public static String getStringByFieldID(PbStockRecord stockRecord, PbStockBaseInfoRecord baseInfoRecord, int fieldNo, boolean needWidth) {
        if (stockRecord == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        PbHQRecord hqRecord = stockRecord.HQRecord;
        switch (fieldNo) {
            case 15:
                if (hqRecord != null) {
                    // Field 15 is turnover: volume over FlowCapital through getHSL, shown with a
                    // percent sign. A missing base record gives the placeholder.
                    return baseInfoRecord == null ? VIEW_DEFAULT_EMPTY_PRICE : getHSL(hqRecord.volume, baseInfoRecord.FlowCapital, true);
                }
                break;
            case 16:
                // Fields 16 and 26 divide the float last price by a per-share base figure through
                // getSYL. A zero figure or a ratio of 0 or less gives the placeholder, and so do
                // index records.
                return baseInfoRecord != null && !PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag)
                        ? getSYL(getFloatPriceByFieldID(stockRecord, 5), baseInfoRecord.ForecastAvgProfit)
                        : VIEW_DEFAULT_EMPTY_PRICE;
            case 25:
                if (hqRecord != null) {
                    int lastBasePrice = PbDataTools.getLastBasePrice(stockRecord);
                    // Field 25 subtracts two 1/10000 ratios against the last base price. For
                    // example, base 1000, high 1100 and low 950 give 1000 - (-500) = 1500,
                    // formatted by getZHENFU. Each ratio is rounded separately before the
                    // subtraction.
                    return getZHENFU(getZDF(hqRecord.nHighPrice - lastBasePrice, lastBasePrice)
                            - getZDF(hqRecord.nLowPrice - lastBasePrice, lastBasePrice), true);
                }
                break;
            case 26:
                return baseInfoRecord != null && !PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag)
                        ? getSYL(getFloatPriceByFieldID(stockRecord, 5), baseInfoRecord.AvgNetAssets)
                        : VIEW_DEFAULT_EMPTY_PRICE;
            case 80:
                if (hqRecord != null) {
                    // Fields 80 and 83 format capital times 10000 as an amount with a unit of 1.
                    // They always ask for the width-limited form, whatever the caller's needWidth.
                    return baseInfoRecord == null ? VIEW_DEFAULT_EMPTY_PRICE
                            : getStringByAmount((long) (baseInfoRecord.FlowCapital * 10000.0), hqRecord.MarketID, 1, 6,
                            false, true);
                }
                break;
            case 83:
                if (hqRecord != null) {
                    return baseInfoRecord == null ? VIEW_DEFAULT_EMPTY_PRICE
                            : getStringByAmount((long) (baseInfoRecord.TotalCapital * 10000.0), hqRecord.MarketID, 1, 6,
                            false, true);
                }
                break;
            case 84:
                if (hqRecord != null) {
                    // Fields 84 and 85 multiply the float last price by capital times 10000,
                    // truncate to a long, and honour the caller's needWidth. Index records get the
                    // placeholder.
                    return baseInfoRecord != null && !PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag)
                            ? getStringByAmount((long) (getPriceByFieldNo(5, stockRecord) * baseInfoRecord.FlowCapital
                            * 10000.0), hqRecord.MarketID, 1, 6, false, needWidth) : VIEW_DEFAULT_EMPTY_PRICE;
                }
                break;
            case 85:
                if (hqRecord != null) {
                    return baseInfoRecord != null && !PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag)
                            ? getStringByAmount((long) (getPriceByFieldNo(5, stockRecord) * baseInfoRecord.TotalCapital
                            * 10000.0), hqRecord.MarketID, 1, 6, false, needWidth) : VIEW_DEFAULT_EMPTY_PRICE;
                }
                break;
            case 87:
                return baseInfoRecord != null && !PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag)
                        ? String.format("%.2f", baseInfoRecord.AvgNetAssets) : VIEW_DEFAULT_EMPTY_PRICE;
            case 400:
                // Field 400 here is the float last price times the fixed factor 1.17, with two
                // decimals. The quote-only overload computes its own field 400 differently, and
                // only this overload's version is reached from getStringByFieldIDAllMarket.
                return String.format("%.2f", getFloatPriceByFieldID(stockRecord, 5) * 1.17);
            default:
                // Fields with no case here reach the quote-only overload with a null underlying,
                // so any option field reached this way must look up its underlying itself.
                return getStringByFieldID(stockRecord, fieldNo, null);
        }
        return "";
    }

    /**
     * Routes a field to the overload that suits the record. The base-data fields always go to the
     * base-info overload. For other fields, bond records also go through the base-info overload,
     * which drops the passed underlying, while options and all other records keep it.
     */
    public static String getStringByFieldIDAllMarket(PbStockRecord stockRecord, int fieldNo, PbStockRecord underLineStockRecord,
            PbStockBaseInfoRecord baseInfoRecord) {
        if (stockRecord == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        switch (fieldNo) {
            case 15:
            case 16:
            case 25:
            case 26:
            case 80:
            case 83:
            case 84:
            case 85:
            case 87:
            case 400:
                return getStringByFieldID(stockRecord, baseInfoRecord, fieldNo);
            default:
                if (!PbDataTools.isStockQiQuan(stockRecord.MarketID)
                        && !PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    return PbDataTools.isStockZQ(stockRecord.MarketID) ? getStringByFieldID(stockRecord, baseInfoRecord, fieldNo)
                            : getStringByFieldID(stockRecord, fieldNo, underLineStockRecord);
                }
                return getStringByFieldID(stockRecord, fieldNo, underLineStockRecord);
        }
    }

    public static String getStringByFieldID(PbStockRecord stockRecord, int fieldNo) {
        return getStringByFieldID(stockRecord, fieldNo, null);
    }

    public static String getStringByFieldID(PbStockRecord stockRecord, int fieldNo, PbStockRecord underLineStockRecord) {
        return getStringByFieldID(stockRecord, fieldNo, underLineStockRecord, false);
    }

    /**
     * Main dispatcher from a display field number to a string. Prices go through getStringByInt,
     * volumes and amounts through the volume formatters, and option fields through PbFinanceModel.
     * A case that breaks out of the switch returns ret_string. The option cases read
     * stockRecord.OptionRecord directly, so they need a non-null stockRecord.
     */
    public static String getStringByFieldID(PbStockRecord stockRecord, int fieldNo, PbStockRecord underLineStockRecord, boolean needWidth) {
        float ret = 0;
        // Cases that break without assigning return this two-dash text, which differs from the
        // four-dash placeholder: for example field 313, field 310 with zero liquidity, and field
        // 311 without option data.
        String ret_string = "--";
        PbHQRecord hqRecord = stockRecord != null ? stockRecord.HQRecord : null;
        double result = 0;
        float underLineValue;
        float optionValue;
        float strikePrice;
        int type;
        switch(fieldNo){
            // Fields 1 to 4 and 5 format raw prices with the record's decimals and rate. A zero
            // price gives the placeholder. A missing quote gives an empty string, except for field
            // 5, which gives the placeholder.
            case 1:
                if (hqRecord != null) {
                    return PbViewTools.getStringByInt(hqRecord.nLastClose,
                            stockRecord.PriceDecimal, stockRecord.PriceRate, false);
                }
                return "";
            case 2:
                if (hqRecord != null) {
                    return PbViewTools.getStringByInt(hqRecord.nOpenPrice,
                            stockRecord.PriceDecimal, stockRecord.PriceRate,
                            false);
                }
                return "";
            case 3:
                if (hqRecord != null) {
                    return PbViewTools.getStringByInt(hqRecord.nHighPrice,
                            stockRecord.PriceDecimal, stockRecord.PriceRate, false);
                }
                return "";
            case 4:
                if (hqRecord != null) {
                    return PbViewTools.getStringByInt(hqRecord.nLowPrice,
                            stockRecord.PriceDecimal, stockRecord.PriceRate,
                            false);
                }
                return "";
            case 5:
                if (hqRecord != null) {
                    return PbViewTools.getStringByInt(hqRecord.nLastPrice,
                            stockRecord.PriceDecimal, stockRecord.PriceRate,
                            false);
                }
                return VIEW_DEFAULT_EMPTY_PRICE;
            // Fields 6 and 8 format a volume with the record's VolUnit and pass the quote's market
            // ID into the oldVolume slot, so market 3 takes the K/M/B path.
            case 6:
                if (hqRecord != null) {
                    return PbViewTools.getStringByVolume((long) hqRecord.volume, hqRecord.MarketID,
                            stockRecord.VolUnit, 6, false, needWidth);
                }
                return "";
            case 7:
                // Field 7 always asks for the width-limited form, whatever needWidth is.
                if (hqRecord != null) {
                    return PbViewTools.getStringByAmount((long) hqRecord.amount, hqRecord.MarketID, 1, 6, false, true);
                }
                return "";

            case 8:
                if (hqRecord != null) {     		
                	return PbViewTools.getStringByVolume(hqRecord.nCurrentVolume, hqRecord.MarketID, stockRecord.VolUnit, 6, false, needWidth);
                }
                return "";
                
            case 9:
            	if (stockRecord != null) {
            		return String.valueOf(stockRecord.MarketID);
            	}
            	return "";

            case 10:
            	if (stockRecord != null) {
            		// Options, bonds, sector indexes and indexes always show ContractID. Other
            		// records prefer a non-empty ExchContractID and fall back to ContractID.
            		if (PbDataTools.isStockQiQuan(stockRecord.MarketID)
            				|| PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag)
            				|| PbDataTools.isStockBKIndex(stockRecord.MarketID, stockRecord.GroupFlag)
            				|| PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag)) {
            			ret_string = stockRecord.ContractID;
            		} else {
            			if(stockRecord.ExchContractID != null && !stockRecord.ExchContractID.isEmpty()){
                            ret_string = stockRecord.ExchContractID;
                        }else{
                            ret_string = stockRecord.ContractID;
                        }
            		}
            		break;
            	}
            	return "";

            case 12:
            case 22:
                if (stockRecord != null) {
                    return stockRecord.ContractName;
                }
                return "";
            // Field 14 gives the placeholder unless Avg5Volume is positive and some session
            // minutes have passed. Those two checks rule out both zero divisors below.
            case 14:
                if (hqRecord == null) {
                    return "";
                }
                ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                if (hqRecord.Avg5Volume > 0) {
                    // nUpdateTime is divided by 1000 to get the HHMMSS integer that
                    // getMinutesFromStart splits.
                    int minutes = getMinutesFromStart(hqRecord.nUpdateTime / 1000, stockRecord);
                    if (minutes > 0) {
                        int max = getWorkTime(stockRecord);
                        // The volume so far is extrapolated to a full session and divided by the
                        // five-day average. For example, 60000 after 60 of 240 minutes against an
                        // average of 200000 gives 60000 / 60 * 240 / 200000 = 1.2, shown as
                        // "1.20".
                        ret_string = String.format("%.2f",
                                (float) (hqRecord.volume / minutes
                                        * max / hqRecord.Avg5Volume));
                    }
                }
                break;
            // Field 17 is the last price minus the custom base price, formatted as a price.
            case 17:
                if (hqRecord != null) {
                    boolean retFlag = true;
                    int basePrice = getCustomZDPrice(stockRecord);
                    int zd = hqRecord.nLastPrice;
                    // With no trade yet, checkIfJHJJ supplies the matched bid/ask price or the
                    // base itself. retFlag false then makes a zero change show the placeholder,
                    // while a real zero change after trading still shows a formatted zero.
                    if (zd == 0) {
                    	zd = checkIfJHJJ(stockRecord,basePrice);
                    	retFlag = false;
                    }
                    
                    return getStringByInt(zd - basePrice,
                    		stockRecord.PriceDecimal, stockRecord.PriceRate,
                            retFlag);
                }
                return "";
            case 23:
                if (hqRecord != null) {
                    int basePrice = getCustomZDPrice(stockRecord);
                    int zd = hqRecord.nLastPrice;
                    if (zd == 0) {
                        zd = checkIfJHJJ(stockRecord,basePrice);
                    }
                    // Field 23 divides the change by basePrice and keeps the sign. The last price
                    // is passed only for the zero-base placeholder check.
                    return getZDF(zd - basePrice, basePrice, zd, true, true);
                }
                return "";
            case 24:
                if (hqRecord != null) {
                    boolean retFlag = true;
                    int basePrice = getCustomZDPrice(stockRecord);
                    int zd = hqRecord.nLastPrice;
                    if (zd == 0) {
                        zd = checkIfJHJJ(stockRecord,basePrice);
                        retFlag= false;
                    }
                    int cd = zd - basePrice;
                    // Field 24 is the same ratio, but with no trade yet keepZero is false, so a
                    // zero change becomes the placeholder. A positive change is prefixed with '+'
                    // because getZDFString never adds a sign.
                    ret_string = getZDFString(cd, basePrice, zd, true, true, retFlag);
                    if (cd > 0) {
                        ret_string = "+" + ret_string;
                    }
                    break;
                }
                return "";
            case 25:
                if (hqRecord != null) {
                	int basePrice = PbDataTools.getLastBasePrice(stockRecord);
                	int zd = hqRecord.nHighPrice - hqRecord.nLowPrice;
                	// Field 25 here is the high-low range over the last base price, for example
                	// (1100 - 950) * 10000 / 1000 = 1500. The base-info overload computes its own
                	// field 25 from two separately rounded ratios instead.
                	return getZDF(zd, basePrice, basePrice, true, true);
                }
                return "";

            case 27:
                if (stockRecord != null) {
                    // Field 27 shows the quote's Min5UpRate with two decimals and a percent sign,
                    // and gives the placeholder for index records.
                    if (PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag)) {
                        return VIEW_DEFAULT_EMPTY_PRICE;
                    }
                    if (hqRecord != null) {
                        return String.format("%.2f%%", hqRecord.Min5UpRate);
                    }
                }
                return "";
                
            case 18:
                if (hqRecord != null) {
                    return PbViewTools.getStringByInt(hqRecord.nAveragePrice,
                            stockRecord.PriceDecimal, stockRecord.PriceRate,
                            false);
                }
                return "";
                
            // Field 31 formats nClearPrice the same way as the other raw prices.
            case 31:
                if (hqRecord != null) {
                	return PbViewTools.getStringByInt(hqRecord.nClearPrice,
                			stockRecord.PriceDecimal, stockRecord.PriceRate,
                			false);
                }
                return "";
                
            // Field 32 is the same change as field 17, with a '+' prefix for a positive change.
            case 32:
                if (hqRecord != null) {
                    boolean retFlag = true;
                    int basePrice = getCustomZDPrice(stockRecord);
                    int zd = hqRecord.nLastPrice;
                    if (zd == 0) {
                    	zd = checkIfJHJJ(stockRecord,basePrice);
                    	retFlag = false;
                    }
                    int cockcd = zd - basePrice;
                    ret_string = getStringByInt(cockcd,
                    		stockRecord.PriceDecimal, stockRecord.PriceRate,
                            retFlag);
                    if(cockcd > 0){
                    	ret_string = "+"+ret_string;
                    }
                    break;
                }
                return "";

            case 33: 
            	// Field 33 shows Multiplier. A null record gives five dashes rather than the
            	// placeholder.
            	ret_string = stockRecord != null ? String.valueOf(stockRecord.Multiplier) : "-----";
                break;
                
            case 40:
                if (hqRecord != null) {
                    double buyVolumns = 0;
                    double sellVolumns = 0;
                    // The first five levels of each side are summed, so the buy and sell arrays
                    // must hold at least five entries.
                    for (int i = 0; i < 5; i++) {                      
                        buyVolumns += hqRecord.buyVolume[i];
                        sellVolumns += hqRecord.sellVolume[i];
                    }
                    double totalNum = buyVolumns + sellVolumns;
                    double sacleNum = (buyVolumns - sellVolumns) * 100;
                    // The imbalance (buy - sell) * 100 / (buy + sell) is computed in double
                    // arithmetic, so a zero total does not throw. The result is used only when the
                    // total and the difference are both non-zero. For example, buy 300 and sell
                    // 100 give 200 * 100 / 400 = 50, shown as "50.00%".
                    result = sacleNum / totalNum;
                    if (totalNum != 0 && sacleNum != 0) {
                        ret_string = String.format("%.2f%%", result);
                    } else {
                        ret_string = "";
                    }
                } else {
                    ret_string = "";
                }
                break;
                
            case 41:
                if (hqRecord != null) {
                    int buyVolumns = 0;
                    int sellVolumns = 0;
                    for (int i = 0; i < 5; i++) {
                        buyVolumns += hqRecord.buyVolume[i];
                        sellVolumns += hqRecord.sellVolume[i];
                    }
                    // Field 41 is the net five-level volume, buy minus sell, formatted as a
                    // volume. Its sign is restored by getStringByVolume.
                    int substract = buyVolumns - sellVolumns;
                    ret_string = PbViewTools.getStringByVolume(
                            substract, hqRecord.MarketID, stockRecord.VolUnit,
                            6, false, needWidth);
                } else {
                    ret_string = "";
                }
                break; 
            case 42:
                if (stockRecord != null && stockRecord.IndexRecord != null) {
                    // Field 42 shows RaiseNum and field 44 shows DownNum from the IndexRecord.
                    // Both give the placeholder when that record is missing.
                    int up = stockRecord.IndexRecord.RaiseNum;

                    ret_string = String.format("%d", up);
                } else {
                    ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                }
                break;
            case 43:
                if (stockRecord != null && stockRecord.IndexRecord != null) {
                    int up = stockRecord.IndexRecord.RaiseNum;
                    int down = stockRecord.IndexRecord.DownNum;
                    // Field 43 is CalcNum minus the up and down counts. It returns an empty string
                    // rather than the placeholder when the IndexRecord is missing.
                    int same = stockRecord.IndexRecord.CalcNum - up - down;
                    ret_string = String.format("%d", same);
                } else {
                    ret_string = "";
                }
                break;
            case 44:
                if (stockRecord != null && stockRecord.IndexRecord != null) {
                    int down = stockRecord.IndexRecord.DownNum;
                    ret_string = String.format("%d", down);
                } else {
                    ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                }
                break;
                
            case 60:
                if (hqRecord != null) {
                    return PbViewTools.getStringByVolume(hqRecord.buyVolume[0],
                            hqRecord.MarketID, stockRecord.VolUnit, 6, false, needWidth);
                }
                return "";
            case 61:
                if (hqRecord != null) {
                    return PbViewTools.getStringByVolume(hqRecord.sellVolume[0],
                            hqRecord.MarketID, stockRecord.VolUnit, 6, false, needWidth);
                }
                return "";
  
            case 62:
                if (hqRecord != null) {
                    // Field 62 is the total volume minus dWPL and field 75 is dWPL itself. Both
                    // always use the plain rounded count and ignore needWidth.
                    return PbViewTools.getStringByVolume((long)( hqRecord.volume - hqRecord.dWPL ),
                            hqRecord.MarketID, stockRecord.VolUnit, 6, false, false);
                }
                return "";
            case 70:
                if (hqRecord != null) {
                    // Fields 70 and 71 format nUpperLimit and nLowerLimit. Fields 72 and 73 format
                    // the first bid and ask and give the placeholder when the quote is missing.
                    int up = hqRecord.nUpperLimit;
                    return PbViewTools.getStringByInt(up,
                            stockRecord.PriceDecimal, stockRecord.PriceRate,
                            false);
                }
                return "";
            case 71:
                if (hqRecord != null) {
                    int down = hqRecord.nLowerLimit;
                    return PbViewTools.getStringByInt(down,
                            stockRecord.PriceDecimal, stockRecord.PriceRate,
                            false);
                }
                return "";
            case 72:
                if (hqRecord != null) {
                    return PbViewTools.getStringByInt(hqRecord.buyPrice[0],
                            stockRecord.PriceDecimal, stockRecord.PriceRate, false);
                }
                return VIEW_DEFAULT_EMPTY_PRICE;
            case 73:
                if (hqRecord != null) {
                    return PbViewTools.getStringByInt(hqRecord.sellPrice[0],
                            stockRecord.PriceDecimal, stockRecord.PriceRate, false);
                }
                return VIEW_DEFAULT_EMPTY_PRICE;
            case 75:
                if (hqRecord != null) {
                    return PbViewTools.getStringByVolume((long) hqRecord.dWPL,
                            hqRecord.MarketID, stockRecord.VolUnit, 6, false, false);
                }
                return "";
            case 163:
                if (hqRecord != null) {
                    return PbViewTools.getStringByInt(hqRecord.nLastClear,
                            stockRecord.PriceDecimal, stockRecord.PriceRate, false);
                }
                return "";
            case 3201:
                if (stockRecord != null && stockRecord.OptionRecord != null) {
                	// Field 3201: DecimalFormat with "0.00%" multiplies by 100, so a HisVolatility
                	// of 0.2534 shows as "25.34%".
                	DecimalFormat  decimalFormat   = new DecimalFormat("0.00%");
                	return decimalFormat.format(stockRecord.OptionRecord.HisVolatility);
                }else {
                	return "";
                }
            case 300:
            	if (underLineStockRecord == null) {
					// When no underlying is passed, one is looked up. That lookup may return the
					// null passed in, which the next check handles.
					underLineStockRecord = getUnderlyingStockRecord(stockRecord, underLineStockRecord);
				}
            	// The lookup above creates an OptionRecord on stockRecord when one is missing, so
            	// this test passes once a lookup has run. Field 300 is the underlying's last price
            	// over the option's last price. For example, 3.0 / 0.15 gives "20.00". A ratio of
            	// 0 leaves the two-dash default.
            	if (stockRecord.OptionRecord != null
            			&& underLineStockRecord != null && underLineStockRecord.HQRecord != null) {
            		float realValue = 0;
            		underLineValue = getPriceByFieldNo(5, underLineStockRecord);
            		optionValue = getPriceByFieldNo(5, stockRecord);
            		if(optionValue != 0){
            			realValue = underLineValue / optionValue;
            		}
            		if (realValue != 0)
            			ret_string = String.format("%.2f", realValue);
				} else {
					ret_string = VIEW_DEFAULT_EMPTY_PRICE;
				}
            	break;
            case 301:
            	if (underLineStockRecord == null) {
					underLineStockRecord = getUnderlyingStockRecord(stockRecord, underLineStockRecord);
				}
            	if (stockRecord.OptionRecord != null 
            			&& underLineStockRecord != null && underLineStockRecord.HQRecord != null) {
            		float realValue = 0;
            		underLineValue = getPriceByFieldNo(5, underLineStockRecord);
            		optionValue = getPriceByFieldNo(5, stockRecord);
            		if(optionValue != 0){
            			realValue = underLineValue / optionValue;
            		}
            		if (stockRecord.OptionRecord == null) {
            			return VIEW_DEFAULT_EMPTY_PRICE;
            		}
            		// Field 301 scales the field-300 ratio by delta. Delta is read back as text
            		// from field 314 and parsed. When the parse gives 0, for example from a
            		// placeholder, the stored OptionRecord.Delta is used. Ratio 20 with delta 0.5
            		// gives "10.00".
            		String deltaValString = getStringByFieldID(stockRecord, 314, underLineStockRecord);
            		float deltaVal = PbSTD.StringToValue(deltaValString);
            		if (deltaVal == 0) {
            			deltaVal = stockRecord.OptionRecord.Delta;
            		}
            		realValue = realValue * deltaVal;
            		ret = realValue;
            		ret_string = String.format("%.2f", ret);
            	} else {
            		ret_string = VIEW_DEFAULT_EMPTY_PRICE;
            	}
            	break;         
            case 302:
            	if (underLineStockRecord == null) {
					underLineStockRecord = getUnderlyingStockRecord(stockRecord, underLineStockRecord);
				}
            	// getPriceByFieldNo returns 0 for a null record or a missing quote, so this read
            	// is made before the null test below.
            	underLineValue = getPriceByFieldNo(5, underLineStockRecord);
            	if (stockRecord.OptionRecord != null 
            			&& underLineStockRecord != null && underLineStockRecord.HQRecord != null) {
            		float realValue = 0;
            		strikePrice = stockRecord.OptionRecord.StrikePrice;
            		// OptionCP 0 takes underlying minus strike and 1 takes strike minus
            		// underlying. Any other value leaves 0. Only a positive result is printed, for
            		// example 3.2 - 3.0 gives "0.2000"; otherwise a single '-' is shown.
            		if (stockRecord.OptionRecord.OptionCP == 0) {
            			realValue = underLineValue - strikePrice;
            		} else if (stockRecord.OptionRecord.OptionCP == 1) {
            			realValue = strikePrice - underLineValue;
            		}	
            		if (realValue > 0) {
            			ret_string = String.format("%.4f", realValue);
            		}else{
            			ret_string = "-";
            		}
            	} else {
            		ret_string = VIEW_DEFAULT_EMPTY_PRICE;
            	}
            	break;   
            case 303:
            	if (underLineStockRecord == null) {
					underLineStockRecord = getUnderlyingStockRecord(stockRecord, underLineStockRecord);
				}
            	underLineValue = getPriceByFieldNo(5, underLineStockRecord);
            	if (stockRecord.OptionRecord != null 
            			&& underLineStockRecord != null && underLineStockRecord.HQRecord != null) {
            		float realValue = 0;
            		strikePrice = stockRecord.OptionRecord.StrikePrice;
            		if (stockRecord.OptionRecord.OptionCP == 0) {
            			realValue = underLineValue - strikePrice;
            		} else if (stockRecord.OptionRecord.OptionCP == 1) {
            			realValue = strikePrice - underLineValue;
            		}	
            		// Field 303 clamps the intrinsic value at 0 and subtracts it from the option
            		// price. For example, 0.25 - 0.2 gives "0.0500", and an out-of-the-money
            		// option shows its whole price.
            		if (realValue < 0) {
            			realValue = 0;
            		}
            		optionValue = getPriceByFieldNo(5, stockRecord);
            		ret_string = String.format("%.4f", optionValue - realValue);
            	} else {
            		ret_string = VIEW_DEFAULT_EMPTY_PRICE;
            	}
            	break;     
            case 304:
            	if (underLineStockRecord == null) {
					underLineStockRecord = getUnderlyingStockRecord(stockRecord, underLineStockRecord);
				}
            	underLineValue = getPriceByFieldNo(5, underLineStockRecord);
            	// Field 304 needs only a non-zero underlying price, not the underlying's quote
            	// record. A zero underlying gives a literal four dashes.
            	if (underLineValue != 0
            			&& stockRecord.OptionRecord != null) {
            		float realValue = 0;
            		strikePrice = stockRecord.OptionRecord.StrikePrice;
            		optionValue = getPriceByFieldNo(5, stockRecord);
            		if (stockRecord.OptionRecord.OptionCP == 0) {
            			// For OptionCP 0 the rate is (strike + premium) / underlying - 1, and for
            			// 1 it is 1 - (strike - premium) / underlying, both times 100. For
            			// example, strike 3.0, premium 0.25 and underlying 3.2 give 3.25 / 3.2 - 1
            			// = 0.015625, shown as "1.56".
            			realValue = (strikePrice + optionValue) / underLineValue;
            			realValue -= 1;
            		} else if (stockRecord.OptionRecord.OptionCP == 1) {
            			realValue = 1 - (strikePrice - optionValue) / underLineValue;
            		}	
            		ret = realValue * 100f;
            		ret_string = String.format("%.2f", ret);
            	} else {
            		ret_string = "----";
            	}
            	break;
            case 305:
                if (hqRecord != null) {
                    return PbViewTools.getStringByVolume((long)hqRecord.dOpenInterest, hqRecord.MarketID, stockRecord.VolUnit, 6, false, needWidth);
                }
                return "";
            case 306:
                if (hqRecord != null) {
                    // Field 306 is the change in open interest from dLastOpenInterest. An exact
                    // zero shows as "0" rather than through the width formatter.
                    double oi = hqRecord.dOpenInterest - hqRecord.dLastOpenInterest;
                    if (oi == 0) {
                        ret_string = "0";
                    }else{
                        ret_string = PbViewTools.getStringByVolume((long)(oi), hqRecord.MarketID, stockRecord.VolUnit, 6, false, needWidth);
                    }
                    break;
                }
                return "";
            case 307:
            	if (underLineStockRecord == null) {
            		underLineStockRecord = getUnderlyingStockRecord(stockRecord, underLineStockRecord);
            	}
            	// Field 307 formats the strike with the underlying's decimal count, and with 4
            	// decimals when no underlying is found.
            	int priceDecimal = 4;
            	if (underLineStockRecord != null) {
            		priceDecimal = underLineStockRecord.PriceDecimal;
            	}
            	String objectString = String.format("%%.%df", priceDecimal);
            	if(stockRecord.OptionRecord != null){
            		strikePrice = stockRecord.OptionRecord.StrikePrice;
                    ret_string = String.format(objectString, strikePrice);
            	}else{
            		ret_string = VIEW_DEFAULT_EMPTY_PRICE;
            	}
                break;
            case 308:
                if (stockRecord != null && stockRecord.OptionRecord != null) {
                    // StrikeDate is a yyyymmdd integer split by /10000, /100%100 and %100. Month
                    // and day come out without zero padding.
                    ret_string = formatDateFromINT(stockRecord.OptionRecord.StrikeDate);
                }else{
                	ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                }
                break;
            case 309:
            	if (stockRecord.OptionRecord != null 
            			&& underLineStockRecord.HQRecord != null) {
            		// Field 309 is the signed intrinsic value with two decimals and no clamp at
            		// zero. It reads underLineStockRecord.HQRecord without a lookup, so it relies
            		// on the caller passing a non-null underlying.
            		underLineValue = getPriceByFieldNo(5, underLineStockRecord);
            		strikePrice = stockRecord.OptionRecord.StrikePrice;
            		if (stockRecord.OptionRecord.OptionCP == 0) {
            			ret = underLineValue - strikePrice;
            		} else if (stockRecord.OptionRecord.OptionCP == 1) {
            			ret = strikePrice - underLineValue;
            		}
            		ret_string = String.format("%.2f", ret);
            	} else {
					ret_string = VIEW_DEFAULT_EMPTY_PRICE;
				}
            	break;
            case 310:
                if (hqRecord != null) {
                    double dLiquidity = hqRecord.dLiquidity;
                    if (dLiquidity != 0){
                    	ret_string = String.format("%.2f", dLiquidity);
                    }
                } else {
                    ret_string = "";
                }
                break;
            case 311:
            	float lastPrice = getPriceByFieldNo(5, stockRecord);
            	if (stockRecord.OptionRecord == null) {
            		break;
            	}
            	// Field 311 is the option's last price times StrikeUnit. For example, 0.25 with a
            	// unit of 10000 gives "2500.00".
            	ret = lastPrice * stockRecord.OptionRecord.StrikeUnit;
            	ret_string = String.format("%.2f", ret);
            	break;
            case 312:
                // Field 312 keeps the two-dash default when there is no option data or the unit is
                // 0.
                if (stockRecord.OptionRecord == null
                        || stockRecord.OptionRecord.StrikeUnit == 0) {
                    break;
                }
                if (underLineStockRecord == null) {
                    underLineStockRecord = getUnderlyingStockRecord(stockRecord, underLineStockRecord);
                }
                if (stockRecord.OptionRecord != null 
                        && underLineStockRecord != null && underLineStockRecord.HQRecord != null) {
                    underLineValue = getPriceByFieldNo(5, underLineStockRecord);
                    optionValue = getPriceByFieldNo(5, stockRecord);
                    strikePrice = stockRecord.OptionRecord.StrikePrice;
                    double yearValue = getYearsDruationFromToday(stockRecord.OptionRecord.StrikeDate);
                    // Type 2 is used for options on futures (isStockQHQiQuan) and type 0
                    // otherwise. Fields 314 to 320 pass the same type to PbFinanceModel.
                    type = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)?2:0;
                    if (stockRecord.OptionRecord.OptionCP == 0) {
                         // For OptionCP 0 the interval runs from the break-even strike plus
                         // premium to a fixed upper bound of 9999.0. For 1 it runs from strike
                         // minus premium down to 0.001. The result is a fraction, printed times
                         // 100.
                         result = PbFinanceModel.GetPIRProbability(type, underLineValue, 9999.0, strikePrice + optionValue, stockRecord.OptionRecord.HisVolatility
                                 , m_dRateWithoutRisk, yearValue);
                        
                    } else if (stockRecord.OptionRecord.OptionCP == 1) {
                        result = PbFinanceModel.GetPIRProbability(type, underLineValue, strikePrice - optionValue, 0.001, stockRecord.OptionRecord.HisVolatility
                                , m_dRateWithoutRisk, yearValue);
                    }  
                    ret_string = String.format("%.2f",result * 100);
                } else {
                    ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                }
                break;
            case 313:
                // Field 313 always returns the two-dash default.
                break;
            case 314:
                if (stockRecord.OptionRecord == null) {
                    ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                // Fields 314, 316, 317 and 319 pass a fresh PbStockRecord as the lookup default,
                // so the result is not null. Fields 315 and 318 pass null, so a failed lookup
                // there reaches the stored Gamma or Vega.
                if (underLineStockRecord == null) {
                    underLineStockRecord = getUnderlyingStockRecord(stockRecord, new PbStockRecord());
                }
                type = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)?2:0;
                if (underLineStockRecord == null) {
                    ret_string = String.format("%.4f", stockRecord.OptionRecord.Delta);
                } else {
                    if (underLineStockRecord.HQRecord != null) {
                    underLineValue = getPriceByFieldNo(5, underLineStockRecord);
                    strikePrice = stockRecord.OptionRecord.StrikePrice;
                    int year = stockRecord.OptionRecord.StrikeDate;
                    double yearValue = PbViewTools.getYearsDruationFromToday(year);
                    // The model receives OptionCP, type, underlying price, strike, HisVolatility,
                    // the shared risk-free rate and the years to StrikeDate from
                    // getYearsDruationFromToday, and returns the value printed here with four
                    // decimals.
                    ret = (float) PbFinanceModel.GetOptionDelta(stockRecord.OptionRecord.OptionCP, 
                            type,
                            underLineValue, strikePrice, stockRecord.OptionRecord.HisVolatility, m_dRateWithoutRisk, yearValue);
                    ret_string = String.format("%.4f", ret);
                    }else{
                        ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                    }
                }
                break;
            case 315:
                if (stockRecord.OptionRecord == null) {
                    ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                if (underLineStockRecord == null) {
                    underLineStockRecord = getUnderlyingStockRecord(stockRecord, underLineStockRecord);
                }
                type = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)?2:0;
                if (underLineStockRecord == null) {
                    ret_string = String.format("%.4f", stockRecord.OptionRecord.Gamma);
                } else {
                	if (underLineStockRecord.HQRecord != null) {
                		underLineValue = getPriceByFieldNo(5, underLineStockRecord);
                		strikePrice = stockRecord.OptionRecord.StrikePrice;
                		int year = stockRecord.OptionRecord.StrikeDate;
                		double yearValue = PbViewTools.getYearsDruationFromToday(year);
                		ret = (float) PbFinanceModel.GetOptionGamma(stockRecord.OptionRecord.OptionCP, 
                				type,
                				underLineValue, strikePrice, stockRecord.OptionRecord.HisVolatility, m_dRateWithoutRisk, yearValue);
                		ret_string = String.format("%.4f", ret);
                	}else{
                		ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                	}
                }
                break;
            case 316:
                if (stockRecord.OptionRecord == null) {
                    ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                if (underLineStockRecord == null) {
                    underLineStockRecord = getUnderlyingStockRecord(stockRecord, new PbStockRecord());
                }
                type = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)?2:0;
                if (underLineStockRecord == null) {
                    ret_string = String.format("%.4f", stockRecord.OptionRecord.Theta);
                } else {
                	if (underLineStockRecord.HQRecord != null) {
                		underLineValue = getPriceByFieldNo(5, underLineStockRecord);
                		strikePrice = stockRecord.OptionRecord.StrikePrice;
                		int year = stockRecord.OptionRecord.StrikeDate;
                		double yearValue = PbViewTools.getYearsDruationFromToday(year);
                		// The model's theta is scaled from a yearly to a daily figure before
                		// printing.
                		ret = (float) PbFinanceModel.GetOptionTheta(stockRecord.OptionRecord.OptionCP, 
                				type,
                				underLineValue, strikePrice, stockRecord.OptionRecord.HisVolatility, m_dRateWithoutRisk, yearValue);
                		// per-day theta
                		ret /= 365f;
                		ret_string = String.format("%.4f", ret);
                	}else{
                		ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                	}
                }
                break;
            case 317:
                if (stockRecord.OptionRecord == null) {
                    ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                if (underLineStockRecord == null) {
                    underLineStockRecord = getUnderlyingStockRecord(stockRecord, new PbStockRecord());
                }
                type = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)?2:0;
                if (underLineStockRecord == null) {
                    ret_string = String.format("%.4f", stockRecord.OptionRecord.Rho);
                } else {
                	if (underLineStockRecord.HQRecord != null) {
                		underLineValue = getPriceByFieldNo(5, underLineStockRecord);
                		strikePrice = stockRecord.OptionRecord.StrikePrice;
                		int year = stockRecord.OptionRecord.StrikeDate;
                		double yearValue = PbViewTools.getYearsDruationFromToday(year);
                		ret = (float) PbFinanceModel.GetOptionRho(stockRecord.OptionRecord.OptionCP, 
                				type,
                				underLineValue, strikePrice, stockRecord.OptionRecord.HisVolatility, m_dRateWithoutRisk, yearValue);
                		ret_string = String.format("%.4f", ret);
                	}else{
                		ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                	}
                }
                break;
            case 318:
                if (stockRecord.OptionRecord == null) {
                    ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                if (underLineStockRecord == null) {
                    underLineStockRecord = getUnderlyingStockRecord(stockRecord, underLineStockRecord);
                }
                type = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)?2:0;
                if (underLineStockRecord == null) {
                    ret_string = String.format("%.4f", stockRecord.OptionRecord.Vega);
                } else {
                	if (underLineStockRecord.HQRecord != null) {
                		underLineValue = getPriceByFieldNo(5, underLineStockRecord);
                		strikePrice = stockRecord.OptionRecord.StrikePrice;
                		int year = stockRecord.OptionRecord.StrikeDate;
                		double yearValue = PbViewTools.getYearsDruationFromToday(year);
                		ret = (float) PbFinanceModel.GetOptionVega(stockRecord.OptionRecord.OptionCP, 
                				type,
                				underLineValue, strikePrice, stockRecord.OptionRecord.HisVolatility, m_dRateWithoutRisk, yearValue);
                		// The model's vega is divided by 100 before printing.
                		ret /= 100f;
                		ret_string = String.format("%.4f", ret);
                	}else{
                		ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                	}
                }
                break;
            case 319:
                type = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)?2:0;
                if (underLineStockRecord == null) {
                    underLineStockRecord = getUnderlyingStockRecord(stockRecord, new PbStockRecord());
                }
                double _underLineValue = getPriceByFieldNo(5, underLineStockRecord);
                
                if (stockRecord.OptionRecord != null 
                        && underLineStockRecord.HQRecord != null) {
                    strikePrice = stockRecord.OptionRecord.StrikePrice;
                    int year = stockRecord.OptionRecord.StrikeDate;
                    double yearValue = PbViewTools.getYearsDruationFromToday(year);
                    // Field 319 is the model option price from historical volatility, printed with
                    // four decimals, for comparison with the market price.
                    double val = PbFinanceModel.GetOptionBSPrice(stockRecord.OptionRecord.OptionCP, 
                            type,
                            _underLineValue, strikePrice, stockRecord.OptionRecord.HisVolatility, m_dRateWithoutRisk, yearValue);
                    ret_string = String.format("%.4f", val);
                } else {
                    ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                }
                break;
            case 320:
                type = PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)?2:0;
                if (underLineStockRecord == null) {
                    underLineStockRecord = getUnderlyingStockRecord(stockRecord, underLineStockRecord);
                }
                if (stockRecord.OptionRecord != null && underLineStockRecord != null && underLineStockRecord.HQRecord != null) {
                    double _UnderlyingPrice = getPriceByFieldNo(5, underLineStockRecord);
                    double _OptionPrice = getPriceByFieldNo(5, stockRecord);
                    strikePrice = stockRecord.OptionRecord.StrikePrice;
                    int year = stockRecord.OptionRecord.StrikeDate;
                    double yearValue = PbViewTools.getYearsDruationFromToday(year);
                    // Field 320 passes the market option price as the last argument for the
                    // implied-volatility solve. DecimalFormat multiplies the result by 100 for the
                    // percent display.
                    double val = PbFinanceModel.GetImpliedVolatility(stockRecord.OptionRecord.OptionCP, 
                            type,
                            _UnderlyingPrice, strikePrice, stockRecord.OptionRecord.HisVolatility, m_dRateWithoutRisk, yearValue, _OptionPrice);
                    ret_string = new DecimalFormat("0.00%").format(val);
                }else{
                    ret_string = VIEW_DEFAULT_EMPTY_PRICE;
                }
                break;
            case 400:
            	if (hqRecord != null) {
            		// Field 400 treats an fShuiLv of 0 or less as 1 and writes that 1 back into
            		// the record, so later reads of fShuiLv see 1. For example, last price 10000
            		// with fShuiLv 1.13 gives 11300 before formatting.
            		if(stockRecord.fShuiLv <= 0.0)
            			stockRecord.fShuiLv = 1.0f;
            		int price = (int)(hqRecord.nLastPrice*stockRecord.fShuiLv);
            		return getStringByInt(price, stockRecord.PriceDecimal, stockRecord.PriceRate, false);
            	}
            	return "";
            case 401:
            	{
            		// Field 401 applies the same factor to the last base price instead of the last
            		// price, with the same write-back.
            		int basePrice = PbDataTools.getLastBasePrice(stockRecord);
            		if(stockRecord.fShuiLv <= 0.0)
            			stockRecord.fShuiLv = 1.0f;
            		return getStringByInt((int)(basePrice*stockRecord.fShuiLv), stockRecord.PriceDecimal, stockRecord.PriceRate, false);
            	}
            case 402:
                if (stockRecord != null && stockRecord.OptionRecord != null && underLineStockRecord != null) {
                    // Field 402 needs the caller to pass the underlying, because no lookup is
                    // made. It shows the moneyness from getXSDDouble as a percent.
                    double xsd = getXSDDouble(stockRecord, underLineStockRecord);
                    return new DecimalFormat("0.00%").format(xsd);
                }
                return "";
            default:
                return "";
        }
        return ret_string;
    }

    /**
     * Converts price fields 1 to 5 to a float by dividing by the record's rate. Any other field, a
     * null record or a missing quote gives 0.
     */
    public static float getFloatPriceByFieldID(PbStockRecord stockRecord, int fieldNo) {
        if (stockRecord != null) {
            PbHQRecord hqRecord = stockRecord.HQRecord;
            if (hqRecord != null) {
                if (fieldNo ==  1) {
                    return PbViewTools.getFloatPriceByInt(hqRecord.nLastClose,
                            stockRecord.PriceDecimal, stockRecord.PriceRate);
                }
                if (fieldNo ==  2) {
                    return PbViewTools.getFloatPriceByInt(hqRecord.nOpenPrice,
                            stockRecord.PriceDecimal, stockRecord.PriceRate);
                }
                if (fieldNo ==  3) {
                    return PbViewTools.getFloatPriceByInt(hqRecord.nHighPrice,
                            stockRecord.PriceDecimal, stockRecord.PriceRate);
                }
                if (fieldNo ==  4) {
                    return PbViewTools.getFloatPriceByInt(hqRecord.nLowPrice,
                            stockRecord.PriceDecimal, stockRecord.PriceRate);
                }
                if (fieldNo ==  5) {
                    return PbViewTools.getFloatPriceByInt(hqRecord.nLastPrice,
                            stockRecord.PriceDecimal, stockRecord.PriceRate);
                }
            }
        }
        return 0;
    }

    public static float getFloatPriceByInt(int price, int decimal, int rate) {
        // The decimal argument is not read. A rate of 0 means 10000, so 123456 becomes 12.3456.
        return (float) price / (rate == 0 ? 10000 : rate);
    }
    
    public static int dip2px(Context context, float dpValue) {  
        // Rounds half up for positive values. For example, 10 dp at density 2.75 gives 27.5 + 0.5,
        // which truncates to 28.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
      
    public static int px2dip(Context context, float pxValue) {  
        // Inverse of dip2px with the same rounding. 28 px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }  
    
 	public static long getAverage(long a,long b) {
 		// Swaps with sum and difference so that a ends up holding the larger value.
 		if(a<b){
 			a+=b;
 			b=a-b;
 			a=a-b;
 		}
 		// For opposite signs, the result is half the spread, carrying the sign of the larger
 		// magnitude. For example, 10 and -4 give 7, and 4 and -10 give -7. Values of the same sign
 		// get the plain midpoint, so 10 and 4 give 7.
 		if(a>0 && b<0){
 			long offset =0;
 			if(Math.abs(a)>Math.abs(b)){
 				offset = (a - b) / 2; 
 			}else{
 				offset = (a - b) / 2; 
 				offset =-offset;
 			}
 			return offset;
 		}
 		return (a + b) / 2; 
 	}
 	
 	public static boolean isTrendViewType(int viewType) {
 		return viewType == PbViewTools.VIEW_TRENDLINE
 				|| viewType == PbViewTools.VIEW_TRENDLINE5
 				|| viewType == PbViewTools.VIEW_TRENDLINE_DAY;
 	}

    public static boolean isKLineViewType(int viewType) {
        return viewType == VIEW_KLINE_DAY || viewType == VIEW_KLINE_1M || viewType == VIEW_KLINE_5M || viewType == VIEW_KLINE_BIAODI || viewType == VIEW_KLINE_3M || viewType == VIEW_KLINE_10M
                || viewType == VIEW_KLINE_15M || viewType == VIEW_KLINE_30M || viewType == VIEW_KLINE_60M || viewType == VIEW_KLINE_120M || viewType == VIEW_KLINE_240M
                || viewType == VIEW_KLINE_WEEK || viewType == VIEW_KLINE_MONTH || viewType == VIEW_KLINE_SEASON || viewType == VIEW_KLINE_YEAR;
    }

    public static boolean isViewTypeSameKine(int viewType, int otherViewType) {
        return isTrendViewType(viewType) && isTrendViewType(otherViewType)
                || isKLineViewType(viewType) && isKLineViewType(otherViewType);
    }

    public static boolean isBaseKLine(int kLineType) {
        // These are the values of VIEW_KLINE_DAY, VIEW_KLINE_1M, VIEW_KLINE_5M and VIEW_KLINE_60M.
        return kLineType == 3 || kLineType == 6 || kLineType == 8 || kLineType == 11;
    }

    /**
     * True for every code that is not one of those four, including codes that are not K-line codes
     * at all, such as the trend codes.
     */
    public static boolean isDerivedKLineType(int kLineType) {
        return !isBaseKLine(kLineType);
    }

    // Looks up the underlying record of an option; falls back to the given record when not found
    public static PbStockRecord getUnderlyingStockRecord(PbStockRecord stockRecord, PbStockRecord defaultRecord) {
        PbStockRecord underLineStockRecord = new PbStockRecord();
        // Side effect: an empty OptionRecord is created on the caller's record when it has none,
        // so after this call stockRecord.OptionRecord is never null. The lookup then reads
        // StockMarket and StockCode from that record. A lookup that fails returns defaultRecord,
        // which may be null.
        if (stockRecord.OptionRecord == null) {
            stockRecord.OptionRecord = new PbOptionRecord();
        }
        // The underlyings of options are held with the options (PbHQDataQiQuan), others in the other quotes.
        PbOptionRecord optionRecord = stockRecord.OptionRecord;
        return PbHQDataManager.getInstance().getHQData(underLineStockRecord, optionRecord.StockMarket, optionRecord.StockCode, false)
                ? underLineStockRecord : defaultRecord;
    }

    public static JSONObject buildFieldNoObject(String fieldNo) {
        // Wraps one field number in the object shape {"6": fieldNo} that
        // getHQSubscribeFieldNoArray collects into its array.
        JSONObject object = new JSONObject();
        object.put("6", fieldNo);
        return object;
    }

    /**
     * Returns the first ask price when it is non-zero and equal to the first bid. Otherwise the
     * price passed in is returned unchanged. For example, bid 10500 and ask 10500 give 10500. The
     * bid and ask arrays must be non-null when the quote record exists.
     */
    public static int checkIfJHJJ(PbStockRecord stockRecord, int price) {
        if (stockRecord != null) {
            PbHQRecord hqRecord = stockRecord.HQRecord;
            if (hqRecord != null) {
                int[] sellPrice = hqRecord.sellPrice;
                if (sellPrice[0] != 0 && sellPrice[0] == hqRecord.buyPrice[0]) {
                    price = sellPrice[0];
                }
            }
        }
        return price;
    }

    /**
     * Inserts dashes after the first 4 and 6 characters, keeping everything from position 6
     * onward. A string shorter than 8 characters is returned as it is, and the argument must be
     * non-null.
     */
    public static String formatDate(String date) {
        if (date.length() < 8) {
            return date;
        }
        return new StringBuffer().append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-")
                .append(date.substring(6)).toString();
    }

    /**
     * Splits a yyyymmdd integer with /10000, /100%100 and %100. Month and day are not zero-padded.
     */
    public static String formatDateFromINT(int date) {
        return new StringBuffer().append(date / 10000).append("-").append(date / 100 % 100).append("-")
                .append(date % 100).toString();
    }

    public static String formatTime(String time) {
        if (time.length() < 5) {
            return time;
        }
        StringBuffer buffer = new StringBuffer();
        // A five-character HHMMSS value is padded to six and then cut to HH:MM, dropping the
        // seconds. For example, "93000" becomes "093000" and then "09:30". Anything shorter than
        // five characters is returned unchanged.
        if (time.length() == 5) {
            time = "0" + time;
        }
        return buffer.append(time.substring(0, 2)).append(":").append(time.substring(2, 4)).toString();
    }

    /**
     * Collects the class names of the activities declared by this app's package, using
     * PackageManager.GET_ACTIVITIES. A package that declares none gives an empty set.
     */
    public static HashSet<String> getActivities(Context context) {
        HashSet<String> activityNames = new HashSet<>();
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        ActivityInfo[] activities = packageInfo.activities;
        if (activities != null) {
            for (ActivityInfo info : activities) {
                activityNames.add(info.name);
            }
        }
        return activityNames;
    }

    /**
     * An empty or null value gives "--". When needScale is set and isNumeric accepts the value, it
     * is rounded half up to scale places, for example "3.14159" at scale 2 becomes "3.14".
     * Non-numeric text is returned unchanged.
     */
    public static String getBigValue(String value, int scale, boolean needScale) {
        if (TextUtils.isEmpty(value)) {
            return "--";
        }
        if (!needScale) {
            return value;
        }
        return isNumeric(value) ? new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() : value;
    }

    /**
     * Opens an asset file and returns an alpha-only copy of the decoded image through
     * Bitmap.extractAlpha. A failure to open is logged and gives null.
     */
    public static Bitmap getBitmapFromFile(Context context, String fileName) {
        InputStream stream;
        try {
            stream = context.getResources().getAssets().open(fileName);
        } catch (Exception e) {
            PbLog.e("PbMobile", "Icon File Not Found...");
            return null;
        }
        return BitmapFactory.decodeStream(stream, null, null).extractAlpha();
    }

    /**
     * Same asset lookup, returning the decoded bitmap with its colours intact.
     */
    public static Bitmap getBitmapFromFile_NoAlpha(Context context, String fileName) {
        InputStream stream;
        try {
            stream = context.getResources().getAssets().open(fileName);
        } catch (Exception e) {
            PbLog.e("qlmobile", "Icon File Not Found...");
            return null;
        }
        return BitmapFactory.decodeStream(stream, null, null);
    }

    public static int getColor(float value) {
        return getColor(value, 0.0F);
    }

    /**
     * Compares value with baseValue. A value of exactly 0 against a non-zero base takes the equal
     * colour rather than the down colour, so a missing price is not shown as falling. Equal values
     * also take the equal colour.
     */
    public static int getColor(float value, float baseValue) {
        int color = PbThemeManager.getInstance().getEqualColor();
        if (value == 0 && baseValue != 0) {
            color = PbThemeManager.getInstance().getEqualColor();
        } else if (value > baseValue) {
            color = PbThemeManager.getInstance().getUpColor();
        } else if (value < baseValue) {
            color = PbThemeManager.getInstance().getDownColor();
        }
        return color;
    }

    public static int getColor(int value) {
        return getColor(value, 0);
    }

    /**
     * Integer version of the same rule: 0 against a base of 5 gives the equal colour, 6 gives up,
     * and 4 gives down.
     */
    public static int getColor(int value, int baseValue) {
        return value == 0 && baseValue != 0 ? PbThemeManager.getInstance().getEqualColor()
                : value > baseValue ? PbThemeManager.getInstance().getUpColor()
                : value < baseValue ? PbThemeManager.getInstance().getDownColor()
                : PbThemeManager.getInstance().getEqualColor();
    }

    public static int getColorWhite(int value) {
        return getColorWhite(value, 0);
    }

    /**
     * Same rule as getColor, except that equal values other than the 0-against-non-zero case get a
     * fixed light grey instead of the theme's equal colour.
     */
    public static int getColorWhite(int value, int baseValue) {
        int color = Color.rgb(236, 237, 239);
        if (value == 0 && baseValue != 0) {
            color = PbThemeManager.getInstance().getEqualColor();
        } else if (value > baseValue) {
            color = PbThemeManager.getInstance().getUpColor();
        } else if (value < baseValue) {
            color = PbThemeManager.getInstance().getDownColor();
        }
        return color;
    }

    /**
     * Picks the text colour for a field number, starting from the theme colour "c_1_6" for fields
     * with no rule. Price fields compare with getCustomZDPrice. stockRecord must be non-null, and
     * a missing quote is read as a last price of 0.
     */
    public static int getColorByFieldID(PbStockRecord stockRecord, int fieldNo) {
        int colorById = PbThemeManager.getInstance().getColorById("c_1_6");
        PbHQRecord hqRecord = stockRecord.HQRecord;
        int nLastPrice = hqRecord != null ? hqRecord.nLastPrice : 0;
        switch (fieldNo) {
            case 2:
                if (hqRecord != null) {
                    int basePrice = getCustomZDPrice(stockRecord);
                    colorById = getColor(hqRecord.nOpenPrice - basePrice);
                }
                break;
            case 3:
                if (hqRecord != null) {
                    int basePrice = getCustomZDPrice(stockRecord);
                    colorById = getColor(hqRecord.nHighPrice - basePrice);
                }
                break;
            case 4:
                if (hqRecord != null) {
                    int basePrice = getCustomZDPrice(stockRecord);
                    colorById = getColor(hqRecord.nLowPrice - basePrice);
                }
                break;
            case 5: {
                int basePrice = getCustomZDPrice(stockRecord);
                // Field 5 with no trade is coloured as its base, which gives the equal colour.
                colorById = getColor((nLastPrice == 0 ? basePrice : nLastPrice) - basePrice);
                break;
            }
            case 17:
            case 23:
            case 24: {
                int basePrice = getCustomZDPrice(stockRecord);
                // Change fields with no trade use the matched bid/ask price from checkIfJHJJ, the
                // same substitution the string cases use, so the text and its colour agree.
                colorById = getColor((nLastPrice == 0 ? checkIfJHJJ(stockRecord, basePrice) : nLastPrice) - basePrice);
                break;
            }
            case 18:
                if (hqRecord != null) {
                    int basePrice = getCustomZDPrice(stockRecord);
                    colorById = getColor(hqRecord.nAveragePrice - basePrice);
                }
                break;
            case 40:
            case 41:
                if (hqRecord != null) {
                    int buyVolumns = 0;
                    int sellVolumns = 0;
                    for (int i = 0; i < 5; i++) {
                        buyVolumns += hqRecord.buyVolume[i];
                        sellVolumns += hqRecord.sellVolume[i];
                    }
                    // Fields 40 and 41 follow the sign of the five-level buy-minus-sell imbalance.
                    colorById = getColor(buyVolumns - sellVolumns);
                }
                break;
            case 62:
            case 71:
                // Fields 62 and 71 always take the down colour and fields 70 and 75 always take
                // the up colour, whatever the data.
                colorById = getColor(-1);
                break;
            case 70:
            case 75:
                return getColor(1);
            case 72:
                if (hqRecord != null) {
                    int basePrice = getCustomZDPrice(stockRecord);
                    int[] buyPrice = hqRecord.buyPrice;
                    // A zero first bid or ask is coloured with getColor(0), which is the equal
                    // colour, so an empty order book level is neutral.
                    colorById = buyPrice[0] == 0 ? getColor(0) : getColor(buyPrice[0] - basePrice);
                }
                break;
            case 73:
                if (hqRecord != null) {
                    int basePrice = getCustomZDPrice(stockRecord);
                    int[] sellPrice = hqRecord.sellPrice;
                    colorById = sellPrice[0] == 0 ? getColor(0) : getColor(sellPrice[0] - basePrice);
                }
                break;
            case 400: {
                // Fields 400 and 401 repeat the fShuiLv default and its write-back from
                // getStringByFieldID, then compare the scaled price with the unscaled base.
                if (stockRecord.fShuiLv <= 0.0) {
                    stockRecord.fShuiLv = 1.0f;
                }
                int basePrice = getCustomZDPrice(stockRecord);
                return getColor((int) ((nLastPrice == 0 ? basePrice : nLastPrice) * stockRecord.fShuiLv) - basePrice);
            }
            case 401: {
                if (stockRecord.fShuiLv <= 0.0) {
                    stockRecord.fShuiLv = 1.0f;
                }
                int basePrice = getCustomZDPrice(stockRecord);
                return getColor((int) (basePrice * stockRecord.fShuiLv) - basePrice);
            }
            default:
                break;
        }
        return colorById;
    }

    public static int getPankouColor(PbStockRecord stockRecord, int fieldNo) {
        return getColorByFieldID(stockRecord, fieldNo);
    }

    /**
     * Base price for one K-line bar, chosen by the per-group setting: 1 is the bar's clear price,
     * 0 its close, and 2 the next bar's open. With setting 2, nextKLineRecord must be non-null. A
     * result of 0 falls back to PbDataTools.getLastBasePriceWithPreKLine.
     */
    public static int getCustomZDComparePriceForKLine(PbStockRecord stockRecord, PbKLineRecord kLineRecord,
            PbKLineRecord nextKLineRecord) {
        int price = 0;
        if (stockRecord != null && stockRecord.HQRecord != null && kLineRecord != null) {
            PbHQRecord hqRecord = stockRecord.HQRecord;
            // The groups are tested in order, so a record that matches several tests uses the
            // first one's setting. Bonds have no clear-price option, and VIX index records always
            // use the close.
            if (PbDataTools.isStockQH(hqRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("QH");
                if (zdPriceType == 1) {
                    price = kLineRecord.clearPrice;
                } else if (zdPriceType == 0) {
                    price = kLineRecord.close;
                } else if (zdPriceType == 2) {
                    price = nextKLineRecord.open;
                }
            } else if (PbDataTools.isStockWP(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("WP");
                if (zdPriceType == 1) {
                    price = kLineRecord.clearPrice;
                } else if (zdPriceType == 0) {
                    price = kLineRecord.close;
                } else if (zdPriceType == 2) {
                    price = nextKLineRecord.open;
                }
            } else if (PbDataTools.isStockXH(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("XH");
                if (zdPriceType == 1) {
                    price = kLineRecord.clearPrice;
                } else if (zdPriceType == 0) {
                    price = kLineRecord.close;
                } else if (zdPriceType == 2) {
                    price = nextKLineRecord.open;
                }
            } else if (PbDataTools.isStockZQ(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("ZQ");
                if (zdPriceType == 0) {
                    price = kLineRecord.close;
                } else if (zdPriceType == 2) {
                    price = nextKLineRecord.open;
                }
            } else if (PbDataTools.isStockQiQuan(hqRecord.MarketID)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("QQ");
                if (zdPriceType == 1) {
                    price = kLineRecord.clearPrice;
                } else if (zdPriceType == 0) {
                    price = kLineRecord.close;
                } else if (zdPriceType == 2) {
                    price = nextKLineRecord.open;
                }
            } else if (PbDataTools.isVIXIndex(stockRecord.MarketID)) {
                price = kLineRecord.close;
            } else {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("OTHERS");
                if (zdPriceType == 1) {
                    price = kLineRecord.clearPrice;
                } else if (zdPriceType == 0) {
                    price = kLineRecord.close;
                } else if (zdPriceType == 2) {
                    price = nextKLineRecord.open;
                }
            }
        }
        return price == 0 ? PbDataTools.getLastBasePriceWithPreKLine(stockRecord, kLineRecord) : price;
    }

    /**
     * Base price for a trend line, chosen by the same per-group settings as the K-line version.
     * Setting 2 uses the quote's open only when the trend's trade date matches the quote's date.
     * Any other case that yields 0 falls back to getLastBasePriceForTrend.
     */
    public static int getCustomZDComparePriceForTrend(PbStockRecord stockRecord, PbTrendRecord trendRecord) {
        int price = 0;
        if (stockRecord != null && stockRecord.HQRecord != null && trendRecord != null) {
            PbHQRecord hqRecord = stockRecord.HQRecord;
            boolean sameTradeDate = hqRecord.nTradeDate == trendRecord.tradeDate;
            if (PbDataTools.isStockQH(hqRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("QH");
                if (zdPriceType == 1) {
                    price = trendRecord.lastClear;
                } else if (zdPriceType == 0) {
                    price = trendRecord.lastClose;
                } else if (zdPriceType == 2 && sameTradeDate) {
                    price = hqRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockWP(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("WP");
                if (zdPriceType == 1) {
                    price = trendRecord.lastClear;
                } else if (zdPriceType == 0) {
                    price = trendRecord.lastClose;
                } else if (zdPriceType == 2 && sameTradeDate) {
                    price = hqRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockXH(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("XH");
                if (zdPriceType == 1) {
                    price = trendRecord.lastClear;
                } else if (zdPriceType == 0) {
                    price = trendRecord.lastClose;
                } else if (zdPriceType == 2 && sameTradeDate) {
                    price = hqRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockZQ(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("ZQ");
                if (zdPriceType == 0) {
                    price = trendRecord.lastClose;
                } else if (zdPriceType == 2 && sameTradeDate) {
                    price = hqRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockQiQuan(hqRecord.MarketID)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("QQ");
                if (zdPriceType == 1) {
                    price = trendRecord.lastClear;
                } else if (zdPriceType == 0) {
                    price = trendRecord.lastClose;
                } else if (zdPriceType == 2 && sameTradeDate) {
                    price = hqRecord.nOpenPrice;
                }
            } else {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("OTHERS");
                if (zdPriceType == 1) {
                    price = trendRecord.lastClear;
                } else if (zdPriceType == 0) {
                    price = trendRecord.lastClose;
                } else if (zdPriceType == 2 && sameTradeDate) {
                    price = hqRecord.nOpenPrice;
                }
            }
        }
        return price == 0 ? PbDataTools.getLastBasePriceForTrend(stockRecord, trendRecord) : price;
    }

    /**
     * Base price for change figures on the current quote: last clear (1), last close (0) or open
     * (2), set per market group in PbGlobalData. An unknown setting, a missing quote or a zero
     * field falls back to PbDataTools.getLastBasePrice.
     */
    public static int getCustomZDPrice(PbStockRecord stockRecord) {
        int price = 0;
        if (stockRecord != null && stockRecord.HQRecord != null) {
            PbHQRecord hqRecord = stockRecord.HQRecord;
            if (PbDataTools.isStockQH(hqRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("QH");
                if (zdPriceType == 1) {
                    price = hqRecord.nLastClear;
                } else if (zdPriceType == 0) {
                    price = hqRecord.nLastClose;
                } else if (zdPriceType == 2) {
                    price = hqRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockWP(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("WP");
                if (zdPriceType == 1) {
                    price = hqRecord.nLastClear;
                } else if (zdPriceType == 0) {
                    price = hqRecord.nLastClose;
                } else if (zdPriceType == 2) {
                    price = hqRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockXH(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("XH");
                if (zdPriceType == 1) {
                    price = hqRecord.nLastClear;
                } else if (zdPriceType == 0) {
                    price = hqRecord.nLastClose;
                } else if (zdPriceType == 2) {
                    price = hqRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockZQ(hqRecord.MarketID, stockRecord.GroupFlag)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("ZQ");
                if (zdPriceType == 0) {
                    price = hqRecord.nLastClose;
                } else if (zdPriceType == 2) {
                    price = hqRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockQiQuan(hqRecord.MarketID)) {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("QQ");
                if (zdPriceType == 1) {
                    price = hqRecord.nLastClear;
                } else if (zdPriceType == 0) {
                    price = hqRecord.nLastClose;
                } else if (zdPriceType == 2) {
                    price = hqRecord.nOpenPrice;
                }
            } else {
                int zdPriceType = PbGlobalData.getInstance().getZDPriceType("OTHERS");
                if (zdPriceType == 1) {
                    price = hqRecord.nLastClear;
                } else if (zdPriceType == 0) {
                    price = hqRecord.nLastClose;
                } else if (zdPriceType == 2) {
                    price = hqRecord.nOpenPrice;
                }
            }
        }
        return price == 0 ? PbDataTools.getLastBasePrice(stockRecord) : price;
    }

    public static int getDaysDruationFromToday(int date) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. The target date is split from yyyymmdd
        // into year, month and day before counting the gap with PbFinanceModel.getGapCount.
        return PbFinanceModel.getGapCount(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), date / 10000, date / 100 % 100, date % 100);
    }

    public static double getYearDurationFromTwoDays(int startDate, int endDate) {
        // One is added to the day count from PbFinanceModel before dividing by 365, so both end
        // days are counted.
        return (PbFinanceModel.TimeDruation2Days(startDate / 10000, startDate / 100 % 100, startDate % 100,
                endDate / 10000, endDate / 100 % 100, endDate % 100) + 1.0) / 365.0;
    }

    public static double getYearsDruationFromToday(int date) {
        Calendar calendar = Calendar.getInstance();
        // Passes today's date and the yyyymmdd target to PbFinanceModel.TimeDruation2Years. Every
        // option pricing call here uses this as time to expiry.
        return PbFinanceModel.TimeDruation2Years(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), date / 10000, date / 100 % 100, date % 100);
    }

    public static boolean isStrikeDateInMonth(int strikeDate) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int strikeYear = strikeDate / 10000;
        int strikeMonth = strikeDate / 100 % 100;
        int strikeDay = strikeDate % 100;
        // True only when the strike falls in the current calendar month and today is on or before
        // the strike day.
        return year == strikeYear && month == strikeMonth && day <= strikeDay;
    }

    public static boolean isNowTimeExpired(int year, int month, int day, int hour, int minute, int second, long offset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set with these six fields leaves the current milliseconds in place, so the
        // expiry instant carries up to a second of the present millisecond value. The month is
        // converted to zero-based.
        calendar.set(year, month - 1, day, hour, minute, second);
        long expireTime = calendar.getTimeInMillis() + offset;
        return System.currentTimeMillis() > expireTime;
    }

    public static float getDistanceOf2p(PointF p1, PointF p2) {
        // Euclidean distance between the two points.
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2.0) + Math.pow(p1.y - p2.y, 2.0));
    }

    /**
     * Intersection of the infinite lines through the two point pairs, found from slopes and
     * intercepts. Both lines need distinct x endpoints and different slopes. For example, the
     * lines through (0,0)-(1,1) and (0,2)-(2,0) give k1 = 1, k2 = -1 and x = 2 / 2 = 1, so the
     * point is (1, 1).
     */
    public static PointF getIntersectPoint(float x1, float y1, float x2, float y2, float x3, float y3, float x4,
            float y4) {
        PointF point = new PointF();
        float k1 = (y2 - y1) / (x2 - x1);
        float k2 = (y4 - y3) / (x4 - x3);
        float b1 = y1 - x1 * k1;
        float x = (y3 - x3 * k2 - b1) / (k1 - k2);
        point.x = x;
        point.y = k1 * x + b1;
        return point;
    }

    /**
     * Segment intersection test. t1 and t2 are the positions of the crossing along each segment,
     * and both must lie within [0,1]. Parallel or collinear segments have a zero denominator and
     * return false.
     */
    public static boolean isIntersect(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float dx1 = x2 - x1;
        float dy2 = y4 - y3;
        float dy1 = y2 - y1;
        float dx2 = x4 - x3;
        double denominator = dx1 * dy2 - dy1 * dx2;
        if (denominator != 0.0) {
            float offsetY = y1 - y3;
            float offsetX = x1 - x3;
            double t1 = (dx2 * offsetY - dy2 * offsetX) / denominator;
            double t2 = (offsetY * dx1 - offsetX * dy1) / denominator;
            // Endpoints count as inside. For example, (0,0)-(1,1) against (0,2)-(2,0) gives
            // denominator -4, t1 = 1 and t2 = 0.5, so the test returns true.
            if (t1 >= 0.0 && t1 <= 1.0 && t2 >= 0.0 && t2 <= 1.0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Line height as ceil(descent - top) + 2. DrawText uses the same formula when its box has no
     * height.
     */
    public static int getFontHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        FontMetrics fm = paint.getFontMetrics();
        return (int) (Math.ceil(fm.descent - fm.top) + 2.0);
    }

    /**
     * Moves a raw HK price one tick up or down using the threshold and tick tables, then snaps it
     * to a multiple of that tick.
     */
    public static int getHKPriceByStep(int price, boolean up) {
        int step = 0;
        if (up) {
            // Going up uses the first threshold strictly above the price, so a price exactly on a
            // threshold takes the higher band's tick. For example, 2500 + 50 = 2550, and 2503 + 10
            // = 2513 snaps to 2510.
            for (int i = 0; i < hkPriceThresholds.length; i++) {
                if (price < hkPriceThresholds[i]) {
                    step = hkPriceTicks[i];
                    price += step;
                    break;
                }
            }
        } else {
            // Going down uses the first threshold at or above the price, so 2500 takes the lower
            // band's tick: 2500 - 10 = 2490. A price of 0 matches index 0 with a tick of 0 and is
            // returned unchanged.
            for (int i = 0; i < hkPriceThresholds.length; i++) {
                if (price <= hkPriceThresholds[i]) {
                    step = hkPriceTicks[i];
                    price -= step;
                    break;
                }
            }
        }
        // The snap uses integer division. With no match or a tick of 0, the price is returned
        // without snapping.
        return step > 0 ? price / step * step : price;
    }

    /**
     * Returns the tick for the first threshold strictly above the price, so 2500 gives 50, not 10.
     * A price at or above the last threshold gives 0.
     */
    public static int getHKPriceUnit(int price) {
        for (int i = 0; i < hkPriceThresholds.length; i++) {
            if (price < hkPriceThresholds[i]) {
                return hkPriceTicks[i];
            }
        }
        return 0;
    }

    // Maps display field numbers to the HQ field numbers that must be subscribed
    public static String getHQSubscribeFieldNoArray(ArrayList<String> fieldList) {
        ArrayList<String> subscribeList = new ArrayList<>();
        // The field numbers 29, 23 and 24 are added for every request, before the per-field
        // numbers.
        subscribeList.add("29");
        subscribeList.add("23");
        subscribeList.add("24");
        for (String field : fieldList) {
            // Field numbers that parse to a value with no case add nothing beyond the three fixed
            // entries.
            switch (PbSTD.StringToInt(field)) {
                case 2:
                    subscribeList.add("26");
                    break;
                case 3:
                    subscribeList.add("27");
                    break;
                case 4:
                    subscribeList.add("28");
                    break;
                case 5:
                    subscribeList.add("30");
                    subscribeList.add("31");
                    break;
                case 6:
                    subscribeList.add("35");
                    break;
                case 7:
                    subscribeList.add("36");
                    break;
                case 8:
                    subscribeList.add("47");
                    break;
                case 14:
                    subscribeList.add("22");
                    subscribeList.add("1003");
                    subscribeList.add("35");
                    break;
                case 15:
                    subscribeList.add("35");
                    break;
                case 17:
                case 23:
                    subscribeList.add("40");
                    subscribeList.add("42");
                    break;
                case 18:
                    subscribeList.add("32");
                    break;
                case 25:
                    subscribeList.add("27");
                    subscribeList.add("28");
                    break;
                case 27:
                    subscribeList.add("64");
                    break;
                case 31:
                    subscribeList.add("33");
                    break;
                case 60:
                    subscribeList.add("41");
                    break;
                case 61:
                    subscribeList.add("43");
                    break;
                case 62:
                    subscribeList.add("35");
                    subscribeList.add("37");
                    break;
                case 72:
                    subscribeList.add("40");
                    break;
                case 73:
                    subscribeList.add("42");
                    break;
                case 75:
                    subscribeList.add("37");
                    break;
                case 305:
                    subscribeList.add("39");
                    break;
                case 306:
                    subscribeList.add("39");
                    subscribeList.add("25");
                    break;
                default:
                    break;
            }
        }
        // Duplicates are removed through a HashSet, so the array order follows HashSet iteration
        // order, not insertion order.
        ArrayList<String> uniqueList = new ArrayList<>(new HashSet<>(subscribeList));
        ArrayList<Object> jsonArray = new JSONArray();
        for (String fieldNo : uniqueList) {
            jsonArray.add(buildFieldNoObject(fieldNo));
        }
        // The result is the serialized JSON array of {"6": id} objects from buildFieldNoObject.
        return JSONArray.toJSONString(jsonArray);
    }

    public static boolean getHandSetInfoSpecial() {
        // True only when Build.MANUFACTURER exactly equals one fixed string, compared
        // case-sensitively. A null manufacturer gives false.
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equals("Xiaomi");
    }

    public static int getMMQColor(double value) {
        // Maps a value in [-100, 100] to fixed colour bands: zero is dark grey, positive bands go
        // from dark red through red to magenta, and negative bands from dark green through green
        // to cyan. Anything outside the range, or NaN, returns -1, which as ARGB is opaque white.
        return value == 0.0 ? Color.rgb(50, 50, 50)
                : value > 0.0 && value <= 20.0 ? Color.rgb(90, 0, 0)
                : value > 20.0 && value <= 40.0 ? Color.rgb(180, 0, 0)
                : value > 40.0 && value <= 70.0 ? Color.rgb(255, 0, 0)
                : value > 70.0 && value <= 100.0 ? Color.rgb(255, 0, 255)
                : value >= -20.0 && value < 0.0 ? Color.rgb(0, 90, 0)
                : value >= -40.0 && value < -20.0 ? Color.rgb(0, 180, 0)
                : value >= -70.0 && value < -40.0 ? Color.rgb(0, 255, 0)
                : value >= -100.0 && value < -70.0 ? Color.rgb(0, 255, 255) : -1;
    }

    /**
     * Minutes between two HHMM integers. The borrow is handled by the hour difference: 1130 to
     * 1300 gives 2 * 60 + (0 - 30) = 90. End times past 2400 also work, so 2100 to 2630 gives 330.
     */
    public static int getMinutes(int startTime, int endTime) {
        int startHour = startTime / 100;
        int hours = endTime / 100 - startHour;
        int startMinute = startTime % 100;
        return hours * 60 + (endTime % 100 - startMinute);
    }

    /**
     * Counts the trading minutes elapsed at an HHMMSS time across the record's sessions. Start and
     * End hold HHMM values, and the count is capped at getWorkTime.
     */
    public static int getMinutesFromStart(int time, PbStockRecord stockRecord) {
        int hourMinute = time / 100;
        int fields = stockRecord.TradeFields;
        if (fields > 0) {
            short[] end = stockRecord.End;
            // sessions that run past midnight
            if (end[fields - 1] > 2400) {
                int nextDayTime = hourMinute + 2400;
                if (nextDayTime < end[fields - 1]) {
                    hourMinute = nextDayTime;
                }
            }
        }
        int seconds = time % 100;
        int workTime = getWorkTime(stockRecord);
        int index = 0;
        int minutes = 0;
        while (index < stockRecord.TradeFields) {
            short[] start = stockRecord.Start;
            // A time before a session's start returns 0, and so does a time exactly at the start
            // with no seconds. A time inside a session adds the minutes since that session's
            // start.
            if (hourMinute < start[index] || hourMinute == start[index] && seconds == 0) {
                return 0;
            }
            short[] end = stockRecord.End;
            if (hourMinute < end[index]) {
                minutes += getMinutes(start[index], hourMinute);
                break;
            }
            int next = index + 1;
            // + binds tighter than >>, so this compares with the midpoint (end + next start) / 2
            // in raw HHMM terms. For example, end 1130 and next start 1300 give 2430 >> 1 = 1215.
            // Past the midpoint, or after the last session, the whole session is counted and the
            // loop moves on.
            if (next >= stockRecord.TradeFields || hourMinute >= end[index] + start[next] >> 1) {
                minutes += getMinutes(start[index], end[index]);
                index = next;
                continue;
            }
            // In the first half of a break, the finished session is counted and the loop stops.
            minutes += getMinutes(start[index], end[index]);
            break;
        }
        // A partly elapsed minute counts as a whole minute. For example, 10:05:30 with sessions
        // from 930 gives getMinutes(930, 1005) = 35, plus 1, which is 36.
        if (seconds > 0) {
            minutes++;
        }
        return minutes < workTime ? minutes : workTime;
    }

    /**
     * Sums the length of every session. For example, 930-1130 and 1300-1500 give 120 + 120 = 240.
     * A record with no sessions gives 0.
     */
    public static int getWorkTime(PbStockRecord stockRecord) {
        int workTime = 0;
        for (int i = 0; i < stockRecord.TradeFields; i++) {
            workTime += getMinutes(stockRecord.Start[i], stockRecord.End[i]);
        }
        return workTime;
    }

    public static SpannableString getOptionColorfulName(String name) {
        if (!TextUtils.isEmpty(name)) {
            SpannableString spannable = new SpannableString(name);
            // The whole name is coloured first, then the first marker character is recoloured.
            // The call marker wins, and the put marker is only checked when there is no call
            // marker.
            spannable.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_18")), 0,
                    name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int callIndex = name.indexOf("\u8d2d");
            if (callIndex != -1) {
                spannable.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_2")),
                        callIndex, callIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannable;
            }
            int putIndex = name.indexOf("\u6cbd");
            if (putIndex != -1) {
                spannable.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_3")),
                        putIndex, putIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }
        // A null or empty name returns an empty spannable with no colour spans.
        return new SpannableString("");
    }

    /**
     * Same comparison rule as getColor, but with fixed hex colours instead of theme colours, so it
     * does not change with the theme.
     */
    public static int getPopColor(int value, int baseValue) {
        int color = Color.parseColor("#4c4c55");
        if (value == 0 && baseValue != 0) {
            color = Color.parseColor("#4c4c55");
        } else if (value > baseValue) {
            color = Color.parseColor("#f75f5f");
        } else if (value < baseValue) {
            color = Color.parseColor("#1dbf60");
        }
        return color;
    }

    /**
     * Builds the same display string as the text path and parses it back with PbSTD.StringToValue.
     * The float is therefore rounded to the displayed decimals, capped by price size. A null
     * record, a missing quote or an unlisted field parses an empty string.
     */
    public static float getPriceByFieldNo(int fieldNo, PbStockRecord stockRecord) {
        String priceString;
        if (stockRecord != null && stockRecord.HQRecord != null) {
            PbHQRecord hqRecord = stockRecord.HQRecord;
            switch (fieldNo) {
                case 1:
                    priceString = getStringByPrice(hqRecord.nLastClose, hqRecord.nLastPrice, stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                    break;
                case 2:
                    priceString = getStringByPrice(hqRecord.nOpenPrice, hqRecord.nLastPrice, stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                    break;
                case 3:
                    priceString = getStringByPrice(hqRecord.nHighPrice, hqRecord.nLastPrice, stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                    break;
                case 4:
                    priceString = getStringByPrice(hqRecord.nLowPrice, hqRecord.nLastPrice, stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                    break;
                case 5: {
                    int lastPrice = hqRecord.nLastPrice;
                    // Field 5 with no trade falls back to the last base price, so option
                    // calculations still get an underlying price before the first trade.
                    if (lastPrice == 0) {
                        lastPrice = PbDataTools.getLastBasePrice(stockRecord);
                    }
                    priceString = getStringByPrice(lastPrice, lastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                    break;
                }
                case 17: {
                    int basePrice = getCustomZDPrice(stockRecord);
                    int lastPrice = stockRecord.HQRecord.nLastPrice;
                    if (lastPrice == 0) {
                        lastPrice = checkIfJHJJ(stockRecord, basePrice);
                    }
                    priceString = getStringByPrice(lastPrice - basePrice, lastPrice, stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                    break;
                }
                case 32: {
                    int basePrice = getCustomZDPrice(stockRecord);
                    int lastPrice = stockRecord.HQRecord.nLastPrice;
                    if (lastPrice == 0) {
                        lastPrice = checkIfJHJJ(stockRecord, basePrice);
                    }
                    String zdString = getStringByPrice(lastPrice - basePrice, lastPrice, stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                    // The '+' prefix is decided from nLastPrice minus the base. It is parsed along
                    // with the number.
                    priceString = stockRecord.HQRecord.nLastPrice - basePrice > 0 ? "+" + zdString : zdString;
                    break;
                }
                case 70: {
                    int upperLimit = hqRecord.nUpperLimit;
                    priceString = getStringByPrice(upperLimit, upperLimit, stockRecord.PriceDecimal, stockRecord.PriceRate);
                    break;
                }
                case 71: {
                    int lowerLimit = hqRecord.nLowerLimit;
                    priceString = getStringByPrice(lowerLimit, lowerLimit, stockRecord.PriceDecimal, stockRecord.PriceRate);
                    break;
                }
                case 72:
                    priceString = getStringByPrice(hqRecord.buyPrice[0], 0, stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                    break;
                case 73:
                    priceString = getStringByPrice(hqRecord.sellPrice[0], 0, stockRecord.PriceDecimal,
                            stockRecord.PriceRate);
                    break;
                default:
                    priceString = "";
                    break;
            }
        } else {
            priceString = "";
        }
        return PbSTD.StringToValue(priceString);
    }

    /**
     * Returns the formatted last price, or the base price when there has been no trade. Every
     * other field number gives the placeholder, and a missing record or quote gives an empty
     * string.
     */
    public static String getStrPriceByFieldNo(int fieldNo, PbStockRecord stockRecord) {
        if (stockRecord != null) {
            PbHQRecord hqRecord = stockRecord.HQRecord;
            if (hqRecord != null) {
                if (fieldNo != 5) {
                    return VIEW_DEFAULT_EMPTY_PRICE;
                }
                int lastPrice = hqRecord.nLastPrice;
                if (lastPrice == 0) {
                    lastPrice = PbDataTools.getLastBasePrice(stockRecord);
                }
                return getStringByPrice(lastPrice, lastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
            }
        }
        return "";
    }

    /**
     * Adds or subtracts step in decimal arithmetic, rounds half up to decimals places, and clamps
     * negative results to a formatted zero. For example, "1.23" with step 0.01 going up gives
     * "1.24". A price that does not parse is treated as 0.
     */
    public static String getPriceByStep(String price, float step, boolean up, int decimals) {
        if (decimals < 0) {
            decimals = 0;
        }
        BigDecimal value;
        try {
            value = new BigDecimal(price);
        } catch (Exception e) {
            value = new BigDecimal("0");
        }
        if (step != 0.0F) {
            BigDecimal stepValue;
            try {
                // BigDecimal(double) keeps the float's exact binary value, so 0.01F carries
                // trailing digits that the final setScale rounds away. A NaN or infinite step
                // throws NumberFormatException, which is caught and replaced with 0.
                stepValue = new BigDecimal(step);
            } catch (Exception e) {
                stepValue = new BigDecimal("0");
            }
            if (up) {
                value = value.add(stepValue);
            } else {
                value = value.subtract(stepValue);
            }
        }
        String result = value.setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
        // Any result that still has a leading '-' after rounding is replaced with zero at the same
        // scale, so a price never steps below 0.
        if (result.startsWith("-")) {
            return new BigDecimal("0").setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
        return result;
    }

    /**
     * Builds 11 payoff rows for one option over underlying prices from -50% to +50% in 10% steps.
     * Each row gets a probability, a profit per unit (sy) and a return on premium (syl).
     * totalRecord receives the probability-weighted averages. Without option data or an
     * underlying, the 11 rows stay empty and totalRecord is not touched.
     */
    public static ArrayList<PbProfitRecord> getProfitRecordList(float volatilityRatio, PbStockRecord stockRecord,
            PbStockRecord underLineStockRecord, PbProfitRecord totalRecord) {
        ArrayList<PbProfitRecord> list = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            list.add(new PbProfitRecord());
        }
        if (stockRecord != null && underLineStockRecord != null && stockRecord.OptionRecord != null) {
            float underLineValue = getPriceByFieldNo(5, underLineStockRecord);
            float optionValue = getPriceByFieldNo(5, stockRecord);
            PbOptionRecord optionRecord = stockRecord.OptionRecord;
            float strikePrice = optionRecord.StrikePrice;
            double yearValue = getYearsDruationFromToday(optionRecord.StrikeDate);
            // 13 price points from -60% to +60%. The list uses points 1 to 11, and probabilities
            // are filled for the same points.
            PbProfitRecord[] records = new PbProfitRecord[13];
            for (int i = 0; i < 13; i++) {
                records[i] = new PbProfitRecord();
            }
            records[6].price = underLineValue;
            for (int i = 1; i <= 6; i++) {
                float offset = i * 0.1F;
                records[6 - i].price = (1.0F - offset) * underLineValue;
                records[6 + i].price = (offset + 1.0F) * underLineValue;
            }
            totalRecord.rate = 0.0F;
            totalRecord.sy = 0.0;
            totalRecord.syl = 0.0F;
            // Each row's probability covers a band of plus or minus 5% of the strike around its
            // price. The probability call always uses type 0, unlike field 312, which passes 2 for
            // options on futures. The historical volatility is scaled by volatilityRatio.
            double halfRange = stockRecord.OptionRecord.StrikePrice * 0.1F / 2.0F;
            for (int i = 1; i <= 11; i++) {
                double price = records[i].price;
                records[i].rate = (float) PbFinanceModel.GetPIRProbability(0, underLineValue, price + halfRange,
                        price - halfRange, stockRecord.OptionRecord.HisVolatility * volatilityRatio,
                        m_dRateWithoutRisk, yearValue);
                totalRecord.rate += records[i].rate;
            }
            double totalProfit = 0.0;
            for (int i = 0; i < 11; i++) {
                PbProfitRecord record = list.get(i);
                record.price = records[i + 1].price;
                record.rate = records[i + 1].rate;
                byte optionCP = stockRecord.OptionRecord.OptionCP;
                float profit;
                // OptionCP 0 pays price - (strike + premium) and 1 pays strike - premium - price.
                // Other values give 0. For example, strike 3.0, premium 0.2 and price 3.6 give
                // 0.4, so syl is 2.0 and sy with a unit of 10000 is 4000.
                if (optionCP == 0) {
                    profit = record.price - (strikePrice + optionValue);
                } else if (optionCP == 1) {
                    profit = strikePrice - optionValue - record.price;
                } else {
                    profit = 0.0F;
                }
                // A loss is capped at the premium paid. For example, price 2.4 gives -0.8, which
                // is capped to -0.2, so syl is -1.
                if (profit < 0.0F && Math.abs(profit) > optionValue) {
                    profit = -1.0F * optionValue;
                }
                record.syl = profit / optionValue;
                record.sy = profit * stockRecord.OptionRecord.StrikeUnit;
                totalProfit += record.sy * record.rate;
                totalRecord.syl += record.syl * record.rate;
            }
            float rate = totalRecord.rate;
            // The totals are divided by the summed probability so that they act as weights. A
            // near-zero sum zeroes them instead of dividing. The stored rate then becomes the mean
            // probability per row.
            if (rate > 1e-06) {
                totalRecord.sy = totalProfit / rate;
                totalRecord.syl /= rate;
            } else {
                totalRecord.sy = 0.0;
                totalRecord.syl = 0.0F;
            }
            totalRecord.rate = rate / 11.0F;
        }
        return list;
    }

    /**
     * Same table for any row count. A negative count returns an empty list and leaves totalRecord
     * unchanged.
     */
    public static ArrayList<PbProfitRecord> getProfitRecordList(float volatilityRatio, PbStockRecord stockRecord,
            PbStockRecord underLineStockRecord, PbProfitRecord totalRecord, int count) {
        if (count < 0) {
            return new ArrayList<>();
        }
        ArrayList<PbProfitRecord> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new PbProfitRecord());
        }
        if (stockRecord != null && underLineStockRecord != null && stockRecord.OptionRecord != null) {
            float underLineValue = getPriceByFieldNo(5, underLineStockRecord);
            float optionValue = getPriceByFieldNo(5, stockRecord);
            PbOptionRecord optionRecord = stockRecord.OptionRecord;
            float strikePrice = optionRecord.StrikePrice;
            double yearValue = getYearsDruationFromToday(optionRecord.StrikeDate);
            int recordCount = count + 2;
            PbProfitRecord[] records = new PbProfitRecord[recordCount];
            for (int i = 0; i < recordCount; i++) {
                records[i] = new PbProfitRecord();
            }
            // Two extra points are built around the rows, and the middle one holds the current
            // underlying price. Count 11 reproduces the fixed version. Count 4 builds -30% to +20%
            // and keeps the rows from -20% to +10%, so an even count is not symmetric.
            int middle = recordCount / 2;
            records[middle].price = underLineValue;
            for (int i = 1; i <= middle; i++) {
                int lower = middle - i;
                if (lower >= 0) {
                    records[lower].price = (1.0F - i * 0.1F) * underLineValue;
                }
                int upper = middle + i;
                if (upper < recordCount) {
                    records[upper].price = (i * 0.1F + 1.0F) * underLineValue;
                }
            }
            totalRecord.rate = 0.0F;
            totalRecord.sy = 0.0;
            totalRecord.syl = 0.0F;
            double halfRange = stockRecord.OptionRecord.StrikePrice * 0.1F / 2.0F;
            for (int i = 1; i <= count; i++) {
                double price = records[i].price;
                records[i].rate = (float) PbFinanceModel.GetPIRProbability(0, underLineValue, price + halfRange,
                        price - halfRange, stockRecord.OptionRecord.HisVolatility * volatilityRatio,
                        m_dRateWithoutRisk, yearValue);
                totalRecord.rate += records[i].rate;
            }
            double totalProfit = 0.0;
            for (int i = 0; i < count; i++) {
                PbProfitRecord record = list.get(i);
                record.price = records[i + 1].price;
                record.rate = records[i + 1].rate;
                byte optionCP = stockRecord.OptionRecord.OptionCP;
                float profit;
                if (optionCP == 0) {
                    profit = record.price - (strikePrice + optionValue);
                } else if (optionCP == 1) {
                    profit = strikePrice - optionValue - record.price;
                } else {
                    profit = 0.0F;
                }
                if (profit < 0.0F && Math.abs(profit) > optionValue) {
                    profit = -1.0F * optionValue;
                }
                record.syl = profit / optionValue;
                record.sy = profit * stockRecord.OptionRecord.StrikeUnit;
                totalProfit += record.sy * record.rate;
                totalRecord.syl += record.syl * record.rate;
            }
            float rate = totalRecord.rate;
            if (rate > 1e-06) {
                totalRecord.sy = totalProfit / rate;
                totalRecord.syl /= rate;
            } else {
                totalRecord.sy = 0.0;
                totalRecord.syl = 0.0F;
            }
            totalRecord.rate = rate / count;
        }
        return list;
    }

    /**
     * Divides price by profit and formats the ratio. A zero profit gives the placeholder rather
     * than dividing.
     */
    public static String getSYL(double price, double profit) {
        if (profit == 0.0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        return getSYL(price / profit);
    }

    /**
     * A ratio of 0 or less, as from a loss, gives the placeholder. Otherwise it is printed with
     * two decimals in the default locale, so 40.0 becomes "40.00".
     */
    public static String getSYL(double syl) {
        if (syl <= 0.0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        return new StringBuffer().append(String.format("%.2f", syl)).toString();
    }

    /**
     * Returns the application context's DisplayMetrics, which gives screen size and density
     * regardless of which context is passed.
     */
    public static DisplayMetrics getScreenSize(Context context) {
        new DisplayMetrics();
        return context.getApplicationContext().getResources().getDisplayMetrics();
    }

    /**
     * Same comparison rule as getColor, except that the equal and zero cases use a fixed blue
     * instead of the theme's equal colour.
     */
    public static int getTradeColor(int value, int baseValue) {
        int color = Color.rgb(0, 73, 164);
        if (value == 0 && baseValue != 0) {
            color = Color.rgb(0, 73, 164);
        } else if (value > baseValue) {
            color = PbThemeManager.getInstance().getUpColor();
        } else if (value < baseValue) {
            color = PbThemeManager.getInstance().getDownColor();
        }
        return color;
    }

    /**
     * String version: both strings must be non-empty and parse with Double.valueOf. Otherwise, or
     * on a parse error, the fixed blue is returned.
     */
    public static int getTradeColor(String value, String baseValue) {
        int color = Color.rgb(0, 73, 164);
        if (value != null && value.length() > 0 && baseValue != null && baseValue.length() > 0) {
            try {
                double doubleValue = Double.valueOf(value);
                double doubleBaseValue = Double.valueOf(baseValue);
                if (doubleValue == 0.0 && doubleBaseValue != 0.0) {
                    color = Color.rgb(0, 73, 164);
                } else if (doubleValue > doubleBaseValue) {
                    color = PbThemeManager.getInstance().getUpColor();
                } else if (doubleValue < doubleBaseValue) {
                    color = PbThemeManager.getInstance().getDownColor();
                }
            } catch (Exception e) {
                e.printStackTrace();
                color = Color.rgb(0, 73, 164);
            }
        }
        return color;
    }

    /**
     * Direction 1 gets the up colour, 2 the down colour, and any other value the equal colour.
     */
    public static int getTradeDirectColor(byte direction) {
        int color = PbThemeManager.getInstance().getEqualColor();
        if (direction == 1) {
            color = PbThemeManager.getInstance().getUpColor();
        } else if (direction == 2) {
            color = PbThemeManager.getInstance().getDownColor();
        }
        return color;
    }

    /**
     * Status "3" gets the up colour, "4" the down colour, and any other status, including null,
     * the equal colour. The comparison ignores case.
     */
    public static int getWtztColor(String status) {
        int color = PbThemeManager.getInstance().getEqualColor();
        if ("3".equalsIgnoreCase(status)) {
            color = PbThemeManager.getInstance().getUpColor();
        } else if ("4".equalsIgnoreCase(status)) {
            color = PbThemeManager.getInstance().getDownColor();
        }
        return color;
    }

    /**
     * Maps single-character order status codes to fixed labels, ignoring case. An empty or unknown
     * code returns an empty string.
     */
    public static String getWtztName(String status) {
        if (TextUtils.isEmpty(status)) {
            return "";
        }
        String name = "";
        if (status.equalsIgnoreCase("1")) {
            name = "\u5df2\u62a5";
        } else if (status.equalsIgnoreCase("2")) {
            name = "\u90e8\u6210";
        } else if (status.equalsIgnoreCase("3")) {
            name = "\u5df2\u6210";
        } else if (status.equalsIgnoreCase("5")) {
            name = "\u90e8\u64a4";
        } else if (status.equalsIgnoreCase("4")) {
            name = "\u5df2\u64a4";
        } else if (status.equalsIgnoreCase("0")) {
            name = "\u672a\u62a5";
        } else if (status.equalsIgnoreCase("x")) {
            name = "\u672a\u77e5";
        } else if (status.equalsIgnoreCase("6")) {
            name = "\u5f85\u64a4";
        } else if (status.equalsIgnoreCase("8")) {
            name = "\u5f85\u6539";
        } else if (status.equalsIgnoreCase("e")) {
            name = "\u5e9f\u5355";
        } else if (status.equalsIgnoreCase("h")) {
            name = "\u6302\u8d77";
        } else if (status.equalsIgnoreCase("p")) {
            name = "\u672c\u5730\u5f00\u76d8\u89e6\u53d1";
        }
        return name;
    }

    public static String getWtztName(String status, JSONObject order) {
        // The default label is the same one used for code "0", and an empty status returns it
        // directly.
        String name = "\u672a\u62a5";
        if (TextUtils.isEmpty(status)) {
            return name;
        }
        String customName = "";
        if (status.equalsIgnoreCase("1")) {
            name = "\u5df2\u62a5";
        } else if (status.equalsIgnoreCase("2")) {
            name = "\u90e8\u6210";
        } else if (status.equalsIgnoreCase("3")) {
            name = "\u5df2\u6210";
        } else if (status.equalsIgnoreCase("5")) {
            name = "\u90e8\u64a4";
        } else if (status.equalsIgnoreCase("4")) {
            name = "\u5df2\u64a4";
        } else {
            // For code "0", a non-empty value under key "157" of the order replaces the default
            // label. Without an order or that value, the default is returned.
            if (status.equalsIgnoreCase("0")) {
                if (order != null) {
                    customName = order.getAsString("157");
                }
                if (TextUtils.isEmpty(customName)) {
                    return name;
                }
            } else {
                if (status.equalsIgnoreCase("x")) {
                    return "\u672a\u77e5";
                }
                if (status.equalsIgnoreCase("6")) {
                    return "\u5f85\u64a4";
                }
                if (status.equalsIgnoreCase("8")) {
                    return "\u5f85\u6539";
                }
                if (status.equalsIgnoreCase("e")) {
                    return "\u5e9f\u5355";
                }
                if (status.equalsIgnoreCase("h")) {
                    return "\u6302\u8d77";
                }
                if (status.equalsIgnoreCase("p")) {
                    return "\u672c\u5730\u5f00\u76d8\u89e6\u53d1";
                }
            }
            // An unknown status code reaches this point with customName still empty, so it returns
            // an empty string.
            name = customName;
        }
        return name;
    }

    /**
     * Moneyness as a fraction: OptionCP 0 gives (underlying - strike) / strike, and any other
     * value gives (strike - underlying) / underlying. For example, underlying 3.3 and strike 3.0
     * give 0.1. A zero underlying price falls back to PbDataTools.getLastBasePrice.
     * stockRecord.OptionRecord must be non-null.
     */
    public static double getXSDDouble(PbStockRecord stockRecord, PbStockRecord underLineStockRecord) {
        float underLineValue = getPriceByFieldNo(5, underLineStockRecord);
        if (underLineValue == 0.0F) {
            underLineValue = PbDataTools.getLastBasePrice(underLineStockRecord);
        }
        PbOptionRecord optionRecord = stockRecord.OptionRecord;
        double strikePrice = optionRecord.StrikePrice;
        double xsd;
        if (optionRecord.OptionCP == 0) {
            xsd = (underLineValue - strikePrice) / strikePrice;
        } else {
            double underLine = underLineValue;
            xsd = (strikePrice - underLine) / underLine;
        }
        return xsd;
    }

    /**
     * Same moneyness as getXSDDouble but in percent. Only OptionCP 0 and 1 are handled, and a null
     * record, missing option data or another OptionCP gives 0.
     */
    public static float getXZD(PbStockRecord stockRecord, PbStockRecord underLineStockRecord) {
        float underLineValue = getPriceByFieldNo(5, underLineStockRecord);
        float xzd = 0.0F;
        if (underLineValue == 0.0F) {
            underLineValue = PbDataTools.getLastBasePrice(underLineStockRecord);
        }
        if (stockRecord != null) {
            PbOptionRecord optionRecord = stockRecord.OptionRecord;
            if (optionRecord != null) {
                float strikePrice = optionRecord.StrikePrice;
                byte optionCP = optionRecord.OptionCP;
                if (optionCP == 0) {
                    xzd = (underLineValue - strikePrice) / strikePrice;
                } else if (optionCP == 1) {
                    xzd = (strikePrice - underLineValue) / underLineValue;
                }
            }
        }
        return xzd * 100.0F;
    }

    /**
     * Premium rate in percent for a given option price, using the same formulas as field 304. The
     * zero-underlying fallback is the same as in getXSDDouble.
     */
    public static float getYJL(float optionPrice, PbStockRecord stockRecord, PbStockRecord underLineStockRecord) {
        float underLineValue = getPriceByFieldNo(5, underLineStockRecord);
        float yjl = 0.0F;
        if (underLineValue == 0.0F) {
            underLineValue = PbDataTools.getLastBasePrice(underLineStockRecord);
        }
        if (stockRecord != null) {
            PbOptionRecord optionRecord = stockRecord.OptionRecord;
            if (optionRecord != null) {
                float strikePrice = optionRecord.StrikePrice;
                byte optionCP = optionRecord.OptionCP;
                if (optionCP == 0) {
                    yjl = (strikePrice + optionPrice) / underLineValue - 1.0F;
                } else if (optionCP == 1) {
                    yjl = 1.0F - (strikePrice - optionPrice) / underLineValue;
                }
            }
        }
        return yjl * 100.0F;
    }

    /**
     * In the money when OptionCP 0 has a strike below the underlying, or OptionCP 1 has a strike
     * above it. For example, strike 3.0 against underlying 3.2 is true for 0 and false for 1.
     * Missing option data gives false.
     */
    public static boolean isRealValueOPtion(PbStockRecord stockRecord, PbStockRecord underLineStockRecord) {
        float underLineValue = getPriceByFieldNo(5, underLineStockRecord);
        if (underLineValue == 0.0F) {
            underLineValue = PbDataTools.getLastBasePrice(underLineStockRecord);
        }
        boolean realValue = false;
        if (stockRecord != null) {
            PbOptionRecord optionRecord = stockRecord.OptionRecord;
            if (optionRecord != null) {
                float strikePrice = optionRecord.StrikePrice;
                byte optionCP = optionRecord.OptionCP;
                if (optionCP == 0) {
                    return strikePrice < underLineValue;
                }
                if (optionCP == 1 && strikePrice > underLineValue) {
                    realValue = true;
                }
            }
        }
        return realValue;
    }

    public static boolean isNumeric(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // The pattern accepts an optional leading '-', then digits, then an optional '.' and more
        // digits. So "-5" and "12." pass, while "+5", ".5" and "1e3" fail.
        return Pattern.compile("-?[0-9]+\\.?[0-9]*").matcher(value).matches();
    }

    /**
     * Sets the view background from four theme colours. A negative value always takes the first
     * colour before any comparison with the base. For values at or above 0, reverse swaps the
     * colours used for below-base and above-base, and equal to base keeps the same colour either
     * way.
     */
    public static void setColoView(float value, float baseValue, View view, boolean reverse) {
        if (reverse) {
            if (value < 0.0F) {
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            } else if (value < baseValue) {
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_9"));
            } else if (value == baseValue) {
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
            } else {
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_10"));
            }
        } else if (value < 0.0F) {
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        } else if (value < baseValue) {
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_10"));
        } else if (value == baseValue) {
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
        } else {
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_9"));
        }
    }

    /**
     * Walks the view tree depth-first below group and calls onThemeChanged on every descendant
     * that implements PbOnThemeChangedListener. The group itself is not notified.
     */
    public static void traversalViewTheme(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) child).onThemeChanged();
            }
            // A child that is both a listener and a ViewGroup is notified before its own children
            // are visited.
            if (child instanceof ViewGroup) {
                traversalViewTheme((ViewGroup) child);
            }
        }
    }
}
