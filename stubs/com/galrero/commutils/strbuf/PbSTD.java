// Stand-in for the maker's client SDK (commutils, not served by any registry): string and number
// helpers. Numbers given as fixed-point longs are scaled by a divisor (10000 when 0 is passed).
package com.galrero.commutils.strbuf;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

public class PbSTD {

    public static int StringToInt(String s) {
        return (int) StringToLong(s);
    }

    /** Leading number of the string (C atol style): "12abc" is 12, "1.9" is 1, junk is 0. */
    public static long StringToLong(String s) {
        if (s == null) return 0;
        s = s.trim();
        int i = 0, n = s.length();
        if (i < n && (s.charAt(i) == '-' || s.charAt(i) == '+')) i++;
        while (i < n && Character.isDigit(s.charAt(i))) i++;
        try {
            return Long.parseLong(s.substring(0, i).replace("+", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Leading decimal number of the string (C atof style), 0 when there is none. */
    public static double StringToDouble(String s) {
        if (s == null) return 0;
        s = s.trim();
        int i = 0, n = s.length();
        if (i < n && (s.charAt(i) == '-' || s.charAt(i) == '+')) i++;
        boolean dot = false;
        while (i < n && (Character.isDigit(s.charAt(i)) || (s.charAt(i) == '.' && !dot))) dot |= s.charAt(i++) == '.';
        if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
            int j = i + 1;
            if (j < n && (s.charAt(j) == '-' || s.charAt(j) == '+')) j++;
            int k = j;
            while (k < n && Character.isDigit(s.charAt(k))) k++;
            if (k > j) i = k;
        }
        try {
            return Double.parseDouble(s.substring(0, i));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float StringToValue(String s) {
        return (float) StringToDouble(s);
    }

    public static String IntToString(int v) {
        return Integer.toString(v);
    }

    public static String LongtoString(long v) {
        return Long.toString(v);
    }

    /** The index-th field (1-based) of s split at sep, "" when there is none. */
    public static String GetValue(String s, int index, char sep) {
        if (s == null || index < 1) return "";
        int start = 0;
        for (int i = 1; i < index; i++) {
            start = s.indexOf(sep, start);
            if (start < 0) return "";
            start++;
        }
        int end = s.indexOf(sep, start);
        return end < 0 ? s.substring(start) : s.substring(start, end);
    }

    /** Index of value in items, -1 when absent. */
    public static int IsHave(String[] items, String value) {
        if (items == null || value == null) return -1;
        for (int i = 0; i < items.length; i++) {
            if (value.equals(items[i])) return i;
        }
        return -1;
    }

    /** Appends value / division (10000 when division is 0) with the given decimals, rounded half up. */
    public static void DataToString(StringBuffer buf, long value, int decimals, int division) {
        buf.append(DataToString(value, decimals, division));
    }

    public static String DataToString(long value, int decimals, int division) {
        if (division == 0) division = 10000;
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(division))
                .setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /** Number of decimal digits of value (its sign not counted). */
    public static int getDataLength(long value) {
        return Long.toString(Math.abs(value)).length();
    }

    /** 10 to the power n. */
    public static int getNumberPound(int n) {
        int r = 1;
        for (int i = 0; i < n; i++) r *= 10;
        return r;
    }

    /** A time held as hhmm (e.g. 930, or 2530 for 01:30 of the next day) as "09:30". */
    public static String getTimeSringhhmm(int hhmm) {
        return String.format("%02d:%02d", hhmm / 100 % 24, hhmm % 100);
    }

    /** Drops trailing zeros of a decimal number and a dot left at its end: "1.50" gives "1.5". */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }

    /** The zero-terminated UTF-8 string held in buf[offset..offset+len). */
    public static String getStringFromBytes(byte[] buf, int offset, int len) {
        int end = offset;
        int max = Math.min(buf.length, offset + len);
        while (end < max && buf[end] != 0) end++;
        return new String(buf, offset, end - offset, StandardCharsets.UTF_8);
    }

    public static void memcpy(short[] dst, short[] src, int count) {
        System.arraycopy(src, 0, dst, 0, count);
    }
}
