/*
 * Turns the day's per-minute trend records into K-line bars, and folds each pushed quote into the
 * newest daily bar, minute bar or trend minute. Building runs Parse3MinKLineDataWithTrend to group
 * trend minutes, then replaceTodayBars to drop the history's bars of that day and append the new
 * ones; reParseMinKLineData first groups the history to the cycle. The push methods edit the
 * caller's lists in place and drop ticks older than the last entry. Every list is assumed to be in
 * ascending date and time order.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;

/**
 * Builds the minute K lines of the multi-column watch list from the day's trend (one record a
 * minute) and keeps the last bar, or the last trend minute, up to date with each pushed quote.
 */
public class PbLineParse {

    /**
     * Starts a bar from one trend minute. Open and low fall back to the current price when the
     * record's value is not positive, and high is never below now.
     */
    public static PbKLineRecord newBar(PbTrendRecord r) {
        PbKLineRecord bar = new PbKLineRecord();
        bar.date = r.date;
        bar.time = r.time;
        bar.open = r.open > 0 ? r.open : r.now;
        bar.high = Math.max(r.high, r.now);
        bar.low = r.low > 0 ? Math.min(r.low, r.now) : r.now;
        bar.close = r.now;
        bar.volume = r.volume;
        bar.amount = r.amount;
        bar.ccl = r.ccl;
        return bar;
    }

    /**
     * Merges one more minute into a bar. Time and open stay those of the bar's first minute; date,
     * close and ccl follow the newest minute; volume and amount add up; high and low widen.
     */
    public static void addMinute(PbKLineRecord bar, PbTrendRecord r) {
        bar.date = r.date;
        bar.high = Math.max(bar.high, Math.max(r.high, r.now));
        bar.low = Math.min(bar.low, r.low > 0 ? Math.min(r.low, r.now) : r.now);
        bar.close = r.now;
        bar.volume += r.volume;
        bar.amount += r.amount;
        bar.ccl = r.ccl;
    }

    /**
     * One bar for every `minutes` trend minutes, counted from the first minute of the day.
     */
    public static ArrayList<PbKLineRecord> Parse3MinKLineDataWithTrend(PbStockRecord record, ArrayList<PbTrendRecord> trendRecords, int minutes) {
        ArrayList<PbKLineRecord> bars = new ArrayList<>();
        // A minutes value of 0 or less acts as 1, which gives one bar per minute.
        int step = Math.max(1, minutes);
        // A null trend gives an empty list.
        for (int i = 0; trendRecords != null && i < trendRecords.size(); i++) {
            PbTrendRecord r = trendRecords.get(i);
            // With minutes 5 and 12 records, indexes 0, 5 and 10 start bars, which gives three
            // bars of 5, 5 and 2 minutes.
            if (i % step == 0) {
                bars.add(newBar(r));
            } else {
                addMinute(bars.get(bars.size() - 1), r);
            }
        }
        return bars;
    }

    /**
     * Drops the bars of the trend's day from kLineRecords and appends the day's bars built from the
     * trend; returns how many bars came from the trend.
     */
    public static int replaceTodayBars(ArrayList<PbKLineRecord> kLineRecords, ArrayList<PbTrendRecord> trendRecords, ArrayList<PbKLineRecord> todayBars) {
        // The day is the first trend record's date. With a null or empty trend nothing is removed,
        // but todayBars is still appended.
        if (trendRecords != null && !trendRecords.isEmpty()) {
            int today = trendRecords.get(0).date;
            // Removal walks back from the end and stops at the first older bar, so it relies on
            // the history being sorted by date.
            for (int i = kLineRecords.size() - 1; i >= 0 && kLineRecords.get(i).date >= today; i--) {
                kLineRecords.remove(i);
            }
        }
        kLineRecords.addAll(todayBars);
        // The count is of the bars added, not the list's final size.
        return todayBars.size();
    }

    public static int reParse1MinKLineDataWithTrend(ArrayList<PbTrendRecord> trendRecords, ArrayList<PbKLineRecord> kLineRecords) {
        // One bar per trend record.
        return replaceTodayBars(kLineRecords, trendRecords, Parse3MinKLineDataWithTrend(null, trendRecords, 1));
    }

    public static int reParse5MinKLineDataWithTrend(PbStockRecord record, ArrayList<PbTrendRecord> trendRecords, ArrayList<PbKLineRecord> kLineRecords) {
        return replaceTodayBars(kLineRecords, trendRecords, Parse3MinKLineDataWithTrend(record, trendRecords, 5));
    }

    public static int reParse60MinKLineDataWithTrend(PbStockRecord record, ArrayList<PbTrendRecord> trendRecords, ArrayList<PbKLineRecord> kLineRecords) {
        return replaceTodayBars(kLineRecords, trendRecords, Parse3MinKLineDataWithTrend(record, trendRecords, 60));
    }

    /**
     * The history bars grouped to the cycle, without the day's, followed by the day's bars built
     * from the trend.
     */
    public static ArrayList<PbKLineRecord> reParseMinKLineData(PbStockRecord record, ArrayList<PbTrendRecord> trendRecords, ArrayList<PbKLineRecord> basedRecords,
                                                             ArrayList<PbKLineRecord> trendBars, int cycle) {
        ArrayList<PbKLineRecord> bars = new ArrayList<>();
        // Grouping gets a copy of basedRecords, so the caller's list itself is not handed to it. A
        // null result leaves only the day's bars.
        ArrayList<PbKLineRecord> grouped = PbContractDetailUtil.processHistoryMinutesKLine(new ArrayList<>(basedRecords), cycle, record);
        if (grouped != null) {
            bars.addAll(grouped);
        }
        // The grouped bars of the trend's day are replaced by trendBars; the returned list is
        // always a new one.
        replaceTodayBars(bars, trendRecords, trendBars);
        return bars;
    }

    /**
     * Puts the pushed quote into the last daily bar, or starts the day's bar.
     */
    public static void setOptionDataForKLine(PbStockRecord record, boolean isDetail, ArrayList<PbKLineRecord> kLineRecords) {
        // A tick with a last price of 0 is ignored, as are calls outside the detail view.
        if (!isDetail || record == null || record.HQRecord == null || kLineRecords == null || record.HQRecord.nLastPrice == 0) {
            return;
        }
        int date = record.HQRecord.nTradeDate;
        PbKLineRecord last = kLineRecords.isEmpty() ? null : kLineRecords.get(kLineRecords.size() - 1);
        // With no bars yet, or a tick of a later trading day, a new daily bar starts (its time is
        // not set). A tick dated before the last bar is dropped.
        if (last == null || last.date < date) {
            last = new PbKLineRecord();
            last.date = date;
            kLineRecords.add(last);
        } else if (last.date > date) {
            return;
        }
        // The record's own day open, high and low win when non-zero. Volume, amount and open
        // interest are assigned, not added, so each push replaces the bar's totals.
        last.open = record.HQRecord.nOpenPrice != 0 ? record.HQRecord.nOpenPrice : record.HQRecord.nLastPrice;
        last.high = record.HQRecord.nHighPrice != 0 ? record.HQRecord.nHighPrice : Math.max(last.high, record.HQRecord.nLastPrice);
        last.low = record.HQRecord.nLowPrice != 0 ? record.HQRecord.nLowPrice : record.HQRecord.nLastPrice;
        last.close = record.HQRecord.nLastPrice;
        last.volume = record.HQRecord.volume;
        last.amount = record.HQRecord.amount;
        last.ccl = record.HQRecord.dOpenInterest;
    }

    /**
     * Puts the pushed quote into the bar of its minute bucket (min minutes wide), or starts one.
     */
    public static void setOptionDataFor1MinKLine(PbStockRecord record, boolean isDetail, KLineDataBean bean, int min) {
        if (!isDetail || record == null || record.HQRecord == null || bean == null || record.HQRecord.nLastPrice == 0) {
            return;
        }
        ArrayList<PbKLineRecord> bars = bean.kLineRecords;
        // nUpdateTime / 100000 gives hhmm. For example, 93512000 gives 935, which is minute
        // 9×60+35 = 575.
        int hhmm = record.HQRecord.nUpdateTime / 100000;
        int minute = (hhmm / 100) * 60 + hhmm % 100;
        PbKLineRecord last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
        int lastMinute = last == null ? -1 : (last.time / 100) * 60 + last.time % 100;
        int price = record.HQRecord.nLastPrice;
        // A tick merges when it has the same date, the same or a later minute, and falls within
        // min minutes of the last bar's start. With min 5 and a bar at 930 (570), a tick at 934
        // merges (diff 4) and one at 935 opens a new bar. Buckets count from the last bar's own
        // time, not from clock boundaries.
        if (last != null && last.date == record.HQRecord.nTradeDate && minute - lastMinute < Math.max(1, min) && minute >= lastMinute) {
            last.high = Math.max(last.high, price);
            last.low = Math.min(last.low, price);
            last.close = price;
            last.volume += record.HQRecord.currentCJ;
        } else if (last == null || minute > lastMinute || record.HQRecord.nTradeDate > last.date) {
            PbKLineRecord bar = new PbKLineRecord();
            bar.date = record.HQRecord.nTradeDate;
            bar.time = hhmm;
            bar.open = price;
            bar.high = price;
            bar.low = price;
            bar.close = price;
            bar.volume = record.HQRecord.currentCJ;
            bars.add(bar);
            bean.mKLineNumFromTrend++;
        }
    }

    /**
     * Derived minute cycles follow the same rule, with their own width in min.
     */
    public static void setOptionDataForDedrivedMinKLine(PbStockRecord record, boolean isDetail, KLineDataBean bean, int min) {
        setOptionDataFor1MinKLine(record, isDetail, bean, min);
    }

    /**
     * Adds the pushed quote to the trend: into the last minute if it is the same minute, as a new
     * minute if later; older ticks are dropped.
     */
    public static void setOptionDataForTLine(ArrayList<PbTrendRecord> trendRecords, PbStockRecord record, boolean isDetail) {
        if (!isDetail || trendRecords == null || record == null || record.HQRecord == null) {
            return;
        }
        // Only the minute is compared, not the date.
        int time = record.HQRecord.nUpdateTime / 100000;
        PbTrendRecord last = trendRecords.isEmpty() ? null : trendRecords.get(trendRecords.size() - 1);
        // A tick whose minute is earlier than the last record's is dropped.
        if (last != null && time < last.time) {
            return;
        }
        // In the same minute the price is replaced and the tick's volume added. A later minute
        // appends a record with only date, time, price and volume set.
        if (last != null && time == last.time) {
            last.now = record.HQRecord.nLastPrice;
            last.volume += record.HQRecord.currentCJ;
        } else {
            PbTrendRecord trend = new PbTrendRecord();
            trend.date = record.HQRecord.nTradeDate;
            trend.time = time;
            trend.now = record.HQRecord.nLastPrice;
            trend.volume = record.HQRecord.currentCJ;
            trendRecords.add(trend);
        }
    }
}
