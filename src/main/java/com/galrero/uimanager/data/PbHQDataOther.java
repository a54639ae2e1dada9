/*
 * Keeps an in-memory cache of quote records and a separate list of base-info records, each found
 * by a linear scan on market ID plus code compared ignoring case. add, updateData and updateHQData
 * insert or merge pushed data, and their inserts go through addRecord, which trims the oldest
 * entries over the limit unless isInit is set. getData and search copy a found record into a
 * caller object; getStockList and getOptionList build PbCodeInfo lists. The lists are plain
 * ArrayLists with no locking.
 */
package com.galrero.uimanager.data;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.ArrayList;

/**
 * 处理大商品/商品期权/权证
 */
public class PbHQDataOther {
    /**
     * Trimming happens only when size is above 500, so the list can hold 501. Adding to a list of
     * 501 first removes 50, leaving 451, and then the add brings it to 452.
     */
    public static final int MAX_LOCAL_STOCKHQ_COUNT = 500; //最大本地行情数量
    /**
     * Initial capacities are only sizing hints; the lists grow as needed.
     */
    public ArrayList<PbStockRecord> stockRecords = new ArrayList<PbStockRecord>(100);
    public ArrayList<PbStockBaseInfoRecord> stockBaseInfoRecords = new ArrayList<PbStockBaseInfoRecord>(10);

    public PbHQDataOther() {
    }

    /**
     * 添加一条只含市场和代码的行情记录
     *
     * @param eM
     * @param szCode
     * @param isInit --true时直接添加，不清理旧记录
     * @return
     */
    public boolean add(short eM, String szCode, boolean isInit) {
        if (eM == 0 || szCode == null || szCode.length() == 0) {
            return false;
        }
        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord item = stockRecords.get(i);

            // An existing record with the same market and code, ignoring case, leaves the cache
            // unchanged and returns false.
            if (item.MarketID == eM && szCode.equalsIgnoreCase(item.ContractID)) {
                return false;
            }
        }
        PbStockRecord item = new PbStockRecord();
        item.ContractID = szCode;
        item.MarketID = eM;
        if (item.HQRecord == null) {
            item.HQRecord = new PbHQRecord();
        }
        // Market and code go on both the stock record and its HQRecord, because getOptionList
        // reads the HQRecord copy and clearwithMarket matches on HQRecord.MarketID.
        item.HQRecord.ContractID = szCode;
        item.HQRecord.MarketID = eM;


        addRecord(item, isInit);
        return true;
    }

    public void addRecord(PbStockRecord record, boolean isInit) {
        // Initial loads bypass the size limit entirely.
        if (isInit) {
            stockRecords.add(record);
            return;
        }
        // 超过上限时先移除最早的50条
        if (stockRecords.size() > MAX_LOCAL_STOCKHQ_COUNT) {
            // Each remove(0) shifts the rest down, so this drops the 50 oldest insertions in
            // order.
            for (int i = 0; i < 50; i++) {
                stockRecords.remove(0);
            }
        }
        stockRecords.add(record);
    }


    /**
     * 通讯协议结构的赋值
     * 调用方法: 可用来查询通讯协议结构
     *
     * @param record
     * @param eM     市场id
     * @param szCode
     * @param bReset 是否更新新行情标识
     * @return
     */
    public boolean getData(PbStockRecord record, short eM, String szCode,
                           boolean bReset) {
        if (eM == 0 || szCode == null || szCode.length() == 0) {
            return false;
        }
        // 对输入的股票编码 进行遍历，找到对应的 行情数据，返回
        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord item = stockRecords.get(i);
            if (item != null && item.MarketID == eM && szCode.equalsIgnoreCase(item.ContractID)) {
                record.copyData(item);
                // 修改新行情标志
                if (bReset) {
                    if (item.HQRecord == null) {
                        item.HQRecord = new PbHQRecord();
                    }
                    item.HQRecord.bNewUpdated = false;
                }
                // 修改价格刷新标识
                item.HQRecord.bPriceOrVolumeUpdated = false;
                return true;
            }
        }
        // On a miss the caller's record still gets the market and code, with an HQRecord created
        // if needed, and the method returns false.
        if (record.HQRecord == null) {
            record.HQRecord = new PbHQRecord();
        }
        if (record.HQRecord != null) {
            record.HQRecord.MarketID = eM;
            record.MarketID = eM;
            record.HQRecord.ContractID = szCode;
            record.ContractID = szCode;
        }
        return false;
    }

    /**
     * 服务端主推行情数据，更新该股票对应的行情数据
     *
     * @param pRecord
     * @param isInit  -- 找不到时添加，true时不清理旧记录
     * @return
     */
    public boolean updateData(PbStockRecord pRecord, boolean isInit) {
        if (pRecord.MarketID == 0 || pRecord.ContractID == null || pRecord.ContractID.isEmpty()) {
            return false;
        }
        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord item = stockRecords.get(i);

            if (item.MarketID == pRecord.MarketID && pRecord.ContractID.equalsIgnoreCase(item.ContractID)) {
                // A match merges the pushed record into the stored one and returns true.
                item.copyData(pRecord);
                return true;
            }
        }
        // A miss stores pRecord itself, not a copy, and returns false even though it was added, so
        // the caller should not reuse that object.
        addRecord(pRecord, isInit);
        return false;
    }


    /**
     * 服务端主推行情数据，更新该股票对应的行情数据
     *
     * @param pRecord
     * @param pIndexRecord
     * @param InAdd        ：找不到是否添加
     */
    public boolean updateHQData(PbHQRecord pRecord, PbIndexRecord pIndexRecord, boolean InAdd) {
        if (pRecord == null || pRecord.MarketID == 0 || pRecord.ContractID == null || pRecord.ContractID.isEmpty()) {
            return false;
        }
        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord item = stockRecords.get(i);
            if (item.MarketID == pRecord.MarketID && pRecord.ContractID.equalsIgnoreCase(item.ContractID)) {
                if (item.HQRecord == null) {
                    item.HQRecord = new PbHQRecord();
                }
                // Previous totals are saved before the merge so that tick values can be derived
                // from the change.
                double fLastVolume = item.HQRecord.volume;
                double fLastAmount = item.HQRecord.amount;
                double fLastPrice = item.HQRecord.nLastPrice;

                copyHQData(item.HQRecord, pRecord);

                // bNewUpdated is set on every merge; bPriceOrVolumeUpdated is set only when the
                // last price or total volume changed.
                item.HQRecord.bNewUpdated = true;
                if (fLastPrice != item.HQRecord.nLastPrice || fLastVolume != item.HQRecord.volume) {
                    item.HQRecord.bPriceOrVolumeUpdated = true;
                }
                // With no earlier volume, the pushed nCurrentVolume is used as the latest trade
                // size; otherwise the size is the volume difference. Example: volume 1000 before
                // and 1250 after gives currentCJ 250.
                if (fLastVolume == 0) {
                    item.HQRecord.currentCJ = item.HQRecord.nCurrentVolume;
                } else {
                    item.HQRecord.currentCJ = item.HQRecord.volume - fLastVolume;
                }

                // nCurrentVolume is replaced by the difference, truncated to int, only when volume
                // changed and an earlier volume existed; in the example it becomes 250.
                if (item.HQRecord.volume != fLastVolume && fLastVolume != 0) {
                    item.HQRecord.nCurrentVolume = (int) (item.HQRecord.volume - fLastVolume);
                }
                // The average price of the latest trades is the amount change divided by the
                // volume change and by the multiplier. Example: amount up 50000, currentCJ 250 and
                // Multiplier 10 give 20; if any of the three is zero, the result is 0.
                double fcj = item.HQRecord.amount - fLastAmount;
                if (item.HQRecord.currentCJ != 0 && fcj != 0 && item.Multiplier != 0) {
                    item.HQRecord.currentCJAveragePrice = fcj / item.HQRecord.currentCJ / item.Multiplier;
                } else {
                    item.HQRecord.currentCJAveragePrice = 0;
                }


                // The index record is copied only when one is passed; otherwise the stored one is
                // kept.
                if (pIndexRecord != null) {
                    if (item.IndexRecord == null) {
                        item.IndexRecord = new PbIndexRecord();
                    }
                    item.IndexRecord.copyData(pIndexRecord);
                }

                return true;
            }
        }

        //找不到就添加
        if (InAdd) {
            // A new record gets its market and code both inside HQRecord and on the stock record
            // itself. It is added under the size limit and still returns false.
            PbStockRecord item = new PbStockRecord();
            item.MarketID = pRecord.MarketID;
            item.ContractID = pRecord.ContractID;
            if (item.HQRecord == null) {
                item.HQRecord = new PbHQRecord();
            }
            // A new record takes a full copy through HQRecord.copyData instead of the merge, and
            // no tick values are derived for it.
            item.HQRecord.copyData(pRecord);

            if (pIndexRecord != null) {
                if (item.IndexRecord == null) {

                    item.IndexRecord = new PbIndexRecord();
                }
                item.IndexRecord.copyData(pIndexRecord);
            }

            // Passing false keeps the size limit in force for pushed records.
            addRecord(item, false);
        }
        return false;
    }

    /**
     * 通讯协议结构的赋值
     */
    public void copyHQData(PbHQRecord pDestRecord, PbHQRecord pSrcRecord) {
        // Market and code are always copied. Other fields overwrite the destination only when the
        // source holds a real value, so a partial push keeps earlier values; 0 marks an absent
        // date, time, count or open interest, and HQ_INVALID_PRICE marks an absent price or total.
        pDestRecord.MarketID = pSrcRecord.MarketID;
        pDestRecord.ContractID = pSrcRecord.ContractID;

        if (pSrcRecord.nTradeDate != 0) {
            pDestRecord.nTradeDate = pSrcRecord.nTradeDate;
        }
        if (pSrcRecord.nUpdateDate != 0) {
            pDestRecord.nUpdateDate = pSrcRecord.nUpdateDate;
        }
        if (pSrcRecord.nUpdateTime != 0) {
            pDestRecord.nUpdateTime = pSrcRecord.nUpdateTime;
        }
        if (pSrcRecord.nLastClose != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nLastClose = pSrcRecord.nLastClose;
        }

        if (pSrcRecord.nLastClear != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nLastClear = pSrcRecord.nLastClear;
        }
        if (pSrcRecord.dLastOpenInterest != 0) {
            pDestRecord.dLastOpenInterest = pSrcRecord.dLastOpenInterest;
        }

        if (pSrcRecord.nOpenPrice != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nOpenPrice = pSrcRecord.nOpenPrice;
        }
        if (pSrcRecord.nHighPrice != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nHighPrice = pSrcRecord.nHighPrice;
        }
        if (pSrcRecord.nLowPrice != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nLowPrice = pSrcRecord.nLowPrice;
        }
        if (pSrcRecord.nLastPrice != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nLastPrice = pSrcRecord.nLastPrice;
        }

        if (pSrcRecord.nUpperLimit != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nUpperLimit = pSrcRecord.nUpperLimit;
        }
        if (pSrcRecord.nLowerLimit != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nLowerLimit = pSrcRecord.nLowerLimit;
        }

        if (pSrcRecord.nAveragePrice != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nAveragePrice = pSrcRecord.nAveragePrice;
        }

        if (pSrcRecord.nClearPrice != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nClearPrice = pSrcRecord.nClearPrice;
        }

        if (pSrcRecord.nClosePrice != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.nClosePrice = pSrcRecord.nClosePrice;
        }

        if (pSrcRecord.volume != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.volume = pSrcRecord.volume;
        }
        if (pSrcRecord.amount != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.amount = pSrcRecord.amount;
        }

        if (pSrcRecord.dOpenInterest != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.dOpenInterest = pSrcRecord.dOpenInterest;
        }

        if (pSrcRecord.nTradeTicks != 0) {
            pDestRecord.nTradeTicks = pSrcRecord.nTradeTicks;
        }

        if (pSrcRecord.nTradeDirect != 0) {
            pDestRecord.nTradeDirect = pSrcRecord.nTradeDirect;
        }
        // Direction is then derived by comparing the new last price with the stored best ask and
        // bid, which still hold the previous depth because depth is copied below; any matching
        // branch overrides the pushed direction. Example: a stored ask of 10.5 with last 10.5
        // gives 1, and a stored bid of 10.2 with last 10.1 gives 2. An empty ask side with a
        // positive price gives 2; an empty bid side gives 1 unless the ask side is also empty.
        if (pDestRecord.sellPrice[0] > 0.0001 && pSrcRecord.nLastPrice >= pDestRecord.sellPrice[0]) {
            pDestRecord.nTradeDirect = 1;
        } else if (pDestRecord.buyPrice[0] > 0.0001 && pSrcRecord.nLastPrice <= pDestRecord.buyPrice[0]) {
            pDestRecord.nTradeDirect = 2;
        } else if (pDestRecord.sellPrice[0] == 0 && pSrcRecord.nLastPrice > 0) {
            pDestRecord.nTradeDirect = 2;
        } else if (pDestRecord.buyPrice[0] == 0 && pSrcRecord.nLastPrice > 0) {
            pDestRecord.nTradeDirect = 1;
        }
        // 买卖五档
        if (pSrcRecord.buyPrice[0] != PbHQDataManager.HQ_INVALID_PRICE || pSrcRecord.sellPrice[0] != PbHQDataManager.HQ_INVALID_PRICE) {
            System.arraycopy(pSrcRecord.buyPrice, 0, pDestRecord.buyPrice, 0, 5);
            System.arraycopy(pSrcRecord.buyVolume, 0, pDestRecord.buyVolume, 0, 5);
            System.arraycopy(pSrcRecord.sellPrice, 0, pDestRecord.sellPrice, 0, 5);
            System.arraycopy(pSrcRecord.sellVolume, 0, pDestRecord.sellVolume, 0, 5);
        }
        if (pSrcRecord.nCurrentVolume != PbHQDataManager.HQ_INVALID_PRICE)
        {
            pDestRecord.nCurrentVolume = pSrcRecord.nCurrentVolume;
        }
        if (pSrcRecord.dLiquidity != 0) {
            pDestRecord.dLiquidity = pSrcRecord.dLiquidity;
        }
        if (pSrcRecord.dWPL != PbHQDataManager.HQ_INVALID_PRICE) {
            pDestRecord.dWPL = pSrcRecord.dWPL;
        }
        // TradingStatus is copied unconditionally, with no absent marker.
        pDestRecord.TradingStatus = pSrcRecord.TradingStatus;
    }

    /**
     * 查询某个市场的股票列表
     *
     * @return
     */
    public ArrayList<PbCodeInfo> getStockList() {
        // Duplicates are skipped by PbCodeInfo.equals, which compares market, code ignoring case
        // and group offset; group flag is 0 here. contains scans the result each time, so this is
        // quadratic in the cache size.
        ArrayList<PbCodeInfo> stockList = new ArrayList<PbCodeInfo>();
        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord item = stockRecords.get(i);
            PbCodeInfo pCInfo = new PbCodeInfo(item.MarketID, item.ContractID, item.GroupOffset, item.ContractName);
            if (!stockList.contains(pCInfo)) {
                stockList.add(pCInfo);
            }
        }
        return stockList;
    }

    /**
     * 查询某个市场，特定期权的股票列表
     *
     * @param tszMarketID
     * @param tszOptionType
     * @param groupName
     * @return
     */
    public ArrayList<PbCodeInfo> getOptionList(String tszMarketID, String tszOptionType,
                                               String groupName) {
        ArrayList<PbCodeInfo> stockList = new ArrayList<PbCodeInfo>();
        // These flags and the trimmed prefix are set inside the loop but kept across iterations.
        // As a result, the trailing "*" is stripped on the first record and later records reuse
        // the result.
        boolean bNeedSearchCode = false;
        boolean bFuzzyMatch = false;
        boolean bNeedSearchGroup = false;
        String strCodePrefix = tszOptionType;

        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord item = stockRecords.get(i);
            boolean bNeedAdd;
            if (tszMarketID != null && !tszMarketID.isEmpty()) {
                // The market string is parsed again for every record.
                int nMarketID = PbSTD.StringToInt(tszMarketID);
                if (strCodePrefix != null
                        && !strCodePrefix.isEmpty()) {
                    bNeedSearchCode = true;
                    if (strCodePrefix.endsWith("*")) { //以*结尾时去掉*，按包含关系匹配
                        strCodePrefix = strCodePrefix.substring(0,
                                strCodePrefix.length() - 1);
                        bFuzzyMatch = true;
                    }
                }
                if (groupName != null && !groupName.isEmpty()) {
                    bNeedSearchGroup = true;
                }
                // Only records in the given market that pass the code and group checks are added;
                // records in other markets are never added.
                if (item.MarketID == nMarketID) {
                    // A record passes when the code filter is off or matches, and the group filter
                    // is off or equals GroupCode. Example: type "AB*" keeps codes that contain
                    // "AB", matched case-sensitively, while type "ab" keeps only a code equal to
                    // it ignoring case.
                    bNeedAdd = !(bNeedSearchCode && (bFuzzyMatch ? !item.ContractID.contains(strCodePrefix)
                            : !strCodePrefix.equalsIgnoreCase(item.ContractID)))
                            && (!bNeedSearchGroup || groupName.equals(item.GroupCode));
                } else {
                    bNeedAdd = false;
                }
            } else {
                // With no market given, every record is listed and the type and group arguments
                // have no effect.
                bNeedAdd = true;
            }
            if (bNeedAdd) {
                // Market and code in the result come from the inner HQRecord, not from the stock
                // record.
                PbHQRecord rec = item.HQRecord;
                stockList.add(new PbCodeInfo(rec.MarketID, rec.ContractID, item.GroupOffset, item.ContractName));
            }
        }
        return stockList;
    }

    /**
     * 把本地的数据给清理了
     */
    public void clear() {
        stockRecords.clear();
    }

    /**
     * 清除某个市场的行情数据
     *
     * @param nMarketID
     */
    public void clearwithMarket(int nMarketID) {
        // Walking backwards keeps the indexes of unvisited records valid while removing.
        for (int i = stockRecords.size() - 1; i >= 0; i--) {
            if (stockRecords.get(i).HQRecord.MarketID == nMarketID) {
                stockRecords.remove(i);
            }
        }
    }

    /**
     * Returns the live list, so changes by the caller alter the cache.
     */
    public ArrayList<PbStockRecord> getDataList() {
        return stockRecords;
    }

    public long getNum() {
        return stockRecords.size();
    }

    public PbStockRecord getItem(int index) {
        // Indexes at or past the end give null; a negative index makes ArrayList.get throw
        // IndexOutOfBoundsException.
        if (index >= stockRecords.size()) {
            return null;
        }
        return stockRecords.get(index);
    }

    public boolean isStockBaseInfoAdded(short market, String code) {
        if (market == 0 || code == null || code.isEmpty()) {
            return false;
        }
        for (int i = 0; i < stockBaseInfoRecords.size(); i++) {
            PbStockBaseInfoRecord item = stockBaseInfoRecords.get(i);
            if (item.MarketID == market && code.equalsIgnoreCase(item.ContractID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Base-info records are stored by reference and never trimmed; a duplicate market and code
     * returns false without replacing the stored record.
     */
    public boolean addStockBaseInfo(PbStockBaseInfoRecord item) {
        if (item == null || item.MarketID == 0 || item.ContractID == null || item.ContractID.isEmpty()) {
            return false;
        }
        for (int i = 0; i < stockBaseInfoRecords.size(); i++) {
            PbStockBaseInfoRecord record = stockBaseInfoRecords.get(i);
            if (record.MarketID == item.MarketID && item.ContractID.equalsIgnoreCase(record.ContractID)) {
                return false;
            }
        }
        stockBaseInfoRecords.add(item);
        return true;
    }

    public boolean search(PbStockRecord record, short market, String code) {
        if (market == 0
                || code == null || code.length() == 0) {
            return false;
        }

        for (int i = 0; i < stockRecords.size(); i++) {
            PbStockRecord item = stockRecords.get(i);
            if (item.MarketID == market && code.equalsIgnoreCase(item.ContractID)) {
                // A null record turns this into an existence check.
                if (record != null) {
                    record.copyData(item);
                }
                return true;
            }
        }
        return false;
    }

    public boolean getStockBaseInfo(PbStockBaseInfoRecord record, short market, String code) {
        if (market == 0
                || code == null || code.length() == 0) {
            return false;
        }

        for (int i = 0; i < stockBaseInfoRecords.size(); i++) {
            PbStockBaseInfoRecord item = stockBaseInfoRecords.get(i);
            if (item.MarketID == market && code.equalsIgnoreCase(item.ContractID)) {
                // As in search, a null record only reports whether the entry exists.
                if (record != null) {
                    record.copyData(item);
                }
                return true;
            }
        }
        return false;
    }
}
