/*
 * Keeps option contracts in the inherited stockRecords list and their underlyings in the separate
 * biaoDiRecords list, both guarded by this object's lock. Quote pushes go through updateHQData,
 * which tries the underlyings first and otherwise falls through to the inherited handling for the
 * options. Screen lists are built by the private options() filter on underlying, expiry month,
 * call or put and contract unit. They are then turned into PbCodeInfo entries by toCodeInfos or
 * grouped by expiry date in getOptionMap. Returned lists follow the order set by sort, so sort
 * runs after options are loaded.
 */
package com.galrero.uimanager.data;

import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

/**
 * Quotes of options (stock options, or futures options) and of their underlyings. The options are
 * the records of PbHQDataOther; the underlyings are kept apart in biaoDiRecords and get their
 * quote pushes through the same updateHQData.
 */
public class PbHQDataQiQuan extends PbHQDataOther {
    /**
     * Underlyings are matched by market and by code ignoring case. getBiaoDiList hands out this
     * list itself.
     */
    public ArrayList<PbStockRecord> biaoDiRecords = new ArrayList<PbStockRecord>();

    /** Adds an underlying; one already held (same market and code) is kept. */
    public synchronized boolean addBiaoDiRecord(PbStockRecord record) {
        if (record == null || searchBiaoDi(null, record.MarketID, record.ContractID)) return false;
        // A quote part is created if missing and given the record's identity, so later pushes find
        // it by market and code.
        if (record.HQRecord == null) record.HQRecord = new PbHQRecord();
        record.HQRecord.MarketID = record.MarketID;
        record.HQRecord.ContractID = record.ContractID;
        biaoDiRecords.add(record);
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        biaoDiRecords.clear();
    }

    /** Updates the option or, failing that, the underlying with the pushed quote. */
    @Override
    public synchronized boolean updateHQData(PbHQRecord pRecord, PbIndexRecord pIndexRecord, boolean InAdd) {
        // Quotes without a code are dropped.
        if (pRecord == null || pRecord.ContractID == null) return false;
        for (PbStockRecord item : biaoDiRecords) {
            if (item.MarketID == pRecord.MarketID && pRecord.ContractID.equalsIgnoreCase(item.ContractID)) {
                double lastVolume = item.HQRecord.volume;
                copyHQData(item.HQRecord, pRecord);
                item.HQRecord.bNewUpdated = true;
                // The deal size is the growth of total volume since the last push: 1200 then 1500
                // gives 300. When the previous total is 0, the pushed current volume is used
                // instead.
                item.HQRecord.currentCJ = lastVolume == 0 ? item.HQRecord.nCurrentVolume : item.HQRecord.volume - lastVolume;
                // The quote is also handed to the inherited update with adding off. True is
                // returned whatever that gives, since an underlying matched.
                super.updateHQData(pRecord, pIndexRecord, false);
                return true;
            }
        }
        // No underlying matched, so the inherited update handles the quote with InAdd as given.
        return super.updateHQData(pRecord, pIndexRecord, InAdd);
    }

    /** Copies the underlying into record; false when it is not held. */
    public synchronized boolean searchBiaoDi(PbStockRecord record, short market, String code) {
        if (code == null) return false;
        for (PbStockRecord item : biaoDiRecords) {
            if (item.MarketID == market && code.equalsIgnoreCase(item.ContractID)) {
                // A null record makes this a plain membership test, which is how addBiaoDiRecord
                // and parseHQQuotationData call it.
                if (record != null) record.copyData(item);
                return true;
            }
        }
        return false;
    }

    /** Like searchBiaoDi; with bReset the underlying's new-quote flag is cleared after the copy. */
    public synchronized boolean getBiaoDiData(PbStockRecord record, short market, String code, boolean bReset) {
        if (code == null) return false;
        for (PbStockRecord item : biaoDiRecords) {
            if (item.MarketID == market && code.equalsIgnoreCase(item.ContractID)) {
                // record must not be null here.
                record.copyData(item);
                if (bReset) item.HQRecord.bNewUpdated = false;
                return true;
            }
        }
        // On a miss the record is still stamped with the requested market and code, with a quote
        // part created if absent. The rest of it is left as it was.
        if (record.HQRecord == null) record.HQRecord = new PbHQRecord();
        record.MarketID = market;
        record.ContractID = code;
        record.HQRecord.MarketID = market;
        record.HQRecord.ContractID = code;
        return false;
    }

    public ArrayList<PbStockRecord> getBiaoDiList() {
        return biaoDiRecords;
    }

    /** The underlyings that have options held here. */
    public synchronized ArrayList<PbCodeInfo> getBiaoDiListWithDeal() {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        for (PbStockRecord item : biaoDiRecords) {
            // Each underlying is checked against every option and added at most once, on the first
            // matching option.
            for (PbStockRecord option : stockRecords) {
                if (isOptionOf(option, item.MarketID, item.ContractID)) {
                    list.add(new PbCodeInfo(item.MarketID, item.ContractID, item.GroupOffset, item.ContractName, item.GroupFlag));
                    break;
                }
            }
        }
        return list;
    }

    private static boolean isOptionOf(PbStockRecord option, short market, String code) {
        return option.OptionRecord != null && option.OptionRecord.StockMarket == market
                && code != null && code.equalsIgnoreCase(option.OptionRecord.StockCode);
    }

    /**
     * The underlyings traded in tradeMarket, for the underlying picker: code "63", name "64",
     * trade market "54", quote market "market", "exchcontractID" and "groupOffset".
     */
    public synchronized ArrayList<JSONObject> getJsonObjectQQBiaodiDialogList(String tradeMarket) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        for (PbStockRecord item : biaoDiRecords) {
            // tradeMarket must not be null. Underlyings whose quote market maps to another trade
            // market are skipped.
            if (!tradeMarket.equals(PbTradeData.getTradeMarketFromHqMarket(item.MarketID))) continue;
            JSONObject jo = new JSONObject();
            jo.put("63", item.ContractID);
            jo.put("64", item.ContractName);
            jo.put("54", tradeMarket);
            jo.put("market", item.MarketID);
            jo.put("exchcontractID", item.ExchContractID);
            // groupOffset is stored as text, while market is stored as a number.
            jo.put("groupOffset", String.valueOf(item.GroupOffset));
            list.add(jo);
        }
        return list;
    }

    /** Orders the options by underlying, expiry month, strike price, then call before put. */
    public synchronized void sort() {
        Collections.sort(stockRecords, (a, b) -> {
            PbOptionRecord x = a.OptionRecord, y = b.OptionRecord;
            // Options without option data sort after those that have it.
            if (x == null || y == null) return x == null ? (y == null ? 0 : 1) : -1;
            // String.valueOf lets a missing underlying code be compared without throwing.
            int c = String.valueOf(x.StockCode).compareTo(String.valueOf(y.StockCode));
            if (c == 0) c = Integer.compare(x.StrikeDateNoDay, y.StrikeDateNoDay);
            if (c == 0) c = Float.compare(x.StrikePrice, y.StrikePrice);
            // OptionCP 0 (call) sorts before 1 (put).
            if (c == 0) c = Byte.compare(x.OptionCP, y.OptionCP);
            return c;
        });
    }

    /** The expiry months (yyyymm) of the underlying's options, ascending. */
    public synchronized ArrayList<String> getDateArray(String code, short market) {
        ArrayList<Integer> months = new ArrayList<Integer>();
        for (PbStockRecord option : stockRecords) {
            // Each month is collected once, then the months are sorted as numbers, so 202409 comes
            // before 202412 whatever the option order.
            if (isOptionOf(option, market, code) && !months.contains(option.OptionRecord.StrikeDateNoDay)) {
                months.add(option.OptionRecord.StrikeDateNoDay);
            }
        }
        Collections.sort(months);
        ArrayList<String> list = new ArrayList<String>();
        for (Integer m : months) list.add(String.valueOf(m));
        return list;
    }

    /**
     * The underlying's options (every underlying's for a null code, the quick search's 全部标的) of one kind (0 call, 1 put) in the dateIndex-th month of
     * getDateArray counted from 1, or in the month dateIndex (yyyymm); dateIndex 0 takes every month.
     */
    public synchronized ArrayList<PbCodeInfo> getOptionList(String code, short market, int dateIndex, byte optionType) {
        return toCodeInfos(options(code, market, dateIndex, optionType, 0));
    }

    /** As getOptionList, keeping only contracts of the standard unit (not adjusted ones). */
    public synchronized ArrayList<PbCodeInfo> getOptionListFilterMultiplier(String code, short market, int dateIndex, byte optionType, int unit) {
        return toCodeInfos(options(code, market, dateIndex, optionType, unit));
    }

    /** The options of one kind of the underlying by expiry date (yyyymmdd), each date sorted by strike. */
    public synchronized TreeMap<Integer, ArrayList<PbStockRecord>> getOptionMap(String code, short market, int dateIndex, byte optionType, int unit) {
        TreeMap<Integer, ArrayList<PbStockRecord>> map = new TreeMap<Integer, ArrayList<PbStockRecord>>();
        for (PbStockRecord option : options(code, market, dateIndex, optionType, unit)) {
            // StrikeDate is the full yyyymmdd, so two expiries in the same month get separate
            // keys. The TreeMap keeps the keys ascending.
            ArrayList<PbStockRecord> list = map.get(option.OptionRecord.StrikeDate);
            if (list == null) map.put(option.OptionRecord.StrikeDate, list = new ArrayList<PbStockRecord>());
            PbStockRecord copy = new PbStockRecord();
            // Entries are new records filled by copyData, not the stored ones.
            copy.copyData(option);
            list.add(copy);
        }
        for (ArrayList<PbStockRecord> list : map.values()) {
            Collections.sort(list, (a, b) -> Float.compare(a.OptionRecord.StrikePrice, b.OptionRecord.StrikePrice));
        }
        return map;
    }

    private ArrayList<PbStockRecord> options(String code, short market, int dateIndex, byte optionType, int unit) {
        ArrayList<PbStockRecord> list = new ArrayList<PbStockRecord>();
        int month = 0;
        if (dateIndex > 0) {
            // the T quote passes the month's place in getDateArray from 1, the select-all lists the month itself (yyyymm)
            ArrayList<String> months = getDateArray(code, market);
            // Example: with months 202406 and 202409, dateIndex 2 picks 202409. dateIndex 202409
            // exceeds the count and is used as the month itself. dateIndex 0 leaves month at 0,
            // which keeps every month.
            month = dateIndex > months.size() ? dateIndex : Integer.parseInt(months.get(dateIndex - 1));
        }
        for (PbStockRecord option : stockRecords) {
            // A null code skips the underlying check, so options of this kind from every
            // underlying pass.
            if (option.OptionRecord == null || (code != null && !isOptionOf(option, market, code)) || option.OptionRecord.OptionCP != optionType) continue;
            if (month != 0 && option.OptionRecord.StrikeDateNoDay != month) continue;
            // A unit of 0 keeps every contract unit.
            if (unit != 0 && option.OptionRecord.StrikeUnit != unit) continue;
            list.add(option);
        }
        return list;
    }

    private static ArrayList<PbCodeInfo> toCodeInfos(ArrayList<PbStockRecord> records) {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        for (PbStockRecord r : records) {
            list.add(new PbCodeInfo(r.MarketID, r.ContractID, r.GroupOffset, r.ContractName, r.GroupFlag));
        }
        return list;
    }

    /**
     * The options passing a screen: those of the condition's underlying (every underlying for
     * PbOptionFilterCondition.SCREEN_ALL_STOCK_CODE), calls for a 看涨 period (0 to 2) and puts for
     * a 看跌 one, whose change is at least ZDF (a fraction) in size, whose leverage (underlying
     * price over option price) is in the LeverId band (under 10, 10 to 20, over 20, 3 any) and,
     * for Vitality 1 (active), that have traded today.
     */
    public synchronized ArrayList<PbCodeInfo> getOptionList(PbOptionFilterCondition condition) {
        ArrayList<PbStockRecord> list = new ArrayList<PbStockRecord>();
        boolean all = condition.ContractID == null || PbOptionFilterCondition.SCREEN_ALL_STOCK_CODE.equals(condition.ContractID);
        PbStockRecord biaoDi = new PbStockRecord();
        for (PbStockRecord option : stockRecords) {
            if (option.OptionRecord == null) continue;
            if (!all && !isOptionOf(option, condition.MarketID, condition.ContractID)) continue;
            // A FilterPeriod below 3 asks for calls (OptionCP 0); 3 and above asks for puts.
            if (option.OptionRecord.OptionCP != (condition.FilterPeriod < 3 ? 0 : 1)) continue;
            PbHQRecord hq = option.HQRecord;
            // Active means a total volume above 0. Options without a quote are dropped under this
            // condition.
            if (condition.Vitality == 1 && (hq == null || hq.volume <= 0)) continue;
            if (condition.ZDF > 0) {
                int base = hq == null ? 0 : (hq.nLastClear != 0 ? hq.nLastClear : hq.nLastClose);
                // The base is last settlement, or last close when that is 0. A zero base or zero
                // last price drops the option from a change screen. Example: a last price of 1100
                // against 1000 is 0.1, which passes a ZDF of 0.05.
                if (base == 0 || hq.nLastPrice == 0) continue;
                if (Math.abs((hq.nLastPrice - base) * 1.0f / base) < condition.ZDF) continue;
            }
            if (condition.LeverId < 3) {
                float price = PbViewTools.getPriceByFieldNo(5, option);
                // The same scratch record receives each option's underlying. Options with no
                // price, or whose underlying is not held, are dropped.
                if (price == 0 || !searchBiaoDi(biaoDi, option.OptionRecord.StockMarket, option.OptionRecord.StockCode)) continue;
                float lever = PbViewTools.getPriceByFieldNo(5, biaoDi) / price;
                // Bands: under 10 is 0, 10 to 20 inclusive is 1, above 20 is 2. Example: an
                // underlying at 3.0 over an option at 0.2 gives 15, band 1.
                if ((lever < 10 ? 0 : lever <= 20 ? 1 : 2) != condition.LeverId) continue;
            }
            list.add(option);
        }
        return toCodeInfos(list);
    }

    /** The underlyings of the given options, each once. */
    public synchronized ArrayList<PbCodeInfo> getStockListByOptionList(ArrayList<PbCodeInfo> options) {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        PbStockRecord record = new PbStockRecord();
        for (PbCodeInfo info : options) {
            // Codes not found among the options, or found without option data, are skipped.
            if (!search(record, info.MarketID, info.ContractID) || record.OptionRecord == null) continue;
            PbCodeInfo underlying = new PbCodeInfo(record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
            if (!list.contains(underlying)) list.add(underlying);
        }
        return list;
    }
}
