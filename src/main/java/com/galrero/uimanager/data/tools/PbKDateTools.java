/*
 * Maps a bar to the trading day it belongs to, using the market's session table, so that bars can
 * be grouped by trading day rather than by calendar date.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.Calendar;

/** Trading-day arithmetic for K-line bars. */
public class PbKDateTools {

    /**
     * Whether two bars fall on one trading day. A market whose first session starts later in the
     * day than its last session ends (a night session) counts bars from that start onwards to the
     * next working day.
     */
    public static boolean same_trade_day(PbKLineRecord first, PbKLineRecord second, PbStockRecord stock) {
        return tradeDay(first, stock) == tradeDay(second, stock);
    }

    private static int tradeDay(PbKLineRecord record, PbStockRecord stock) {
        int date = record.date;
        if (stock == null || stock.TradeFields <= 0) return date;
        // time may be HHMM or HHMMSS; a value above 9999 drops its seconds, so 213000 becomes
        // 2130.
        int hhmm = record.time > 9999 ? record.time / 100 : record.time;
        int start = stock.Start[0];
        // The last session's end is taken from the last used slot, bounded by the array length.
        int end = stock.End[Math.min(stock.TradeFields, stock.End.length) - 1];
        // For example, with sessions from 2100 to 1500 a 2130 bar moves to the next weekday, while
        // a 0930 bar keeps its date; a market whose start comes before its end never moves.
        if (start <= end || hhmm < start) return date;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date / 10000, date / 100 % 100 - 1, date % 100);
        do {
            // Skips Saturday and Sunday only, so a Friday night bar maps to Monday.
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
