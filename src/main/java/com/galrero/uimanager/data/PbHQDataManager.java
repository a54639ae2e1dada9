/*
 * Holds the quote data the screens read: name tables per market, market info and trading status,
 * and quote snapshots split across two option stores and one store for everything else. Replies
 * and pushes arrive as JSON and are parsed here item by item through getInt, getDouble and
 * getLevels, then merged into those stores under this object's lock. Trend, detail and K-line
 * replies become new lists that are handed back, not stored. Lookups such as getHQData try the
 * stores in a fixed order. Option info has to arrive before quote pushes, or an option's quote is
 * added to the general store instead of its option store.
 */
package com.galrero.uimanager.data;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 行情数据管理：保存行情模块回包/推送带来的码表、市场信息、快照，交给界面读取。
 * 行情字段号：10 代码, 11 市场, 20 交易日, 82/83 更新日期/时间, 23 昨收, 24 昨结, 25 昨持仓, 26 开, 27 高,
 * 28 低, 29 最新, 30 现手, 31 内外盘, 32/33 涨停/跌停, 34 收盘, 35 成交量, 36 成交额, 37 均价, 39 持仓,
 * 40/41 买价/买量, 42/43 卖价/卖量(单值或五档数组), 47 结算价, 80 市场状态。
 */
public class PbHQDataManager {
    /** 推送中没有的字段取此值，合并时保留原值 */
    public static final int HQ_INVALID_PRICE = Integer.MAX_VALUE;

    /**
     * Set lazily by getInstance and shared by every caller that goes through it.
     */
    public static PbHQDataManager instance;

    /**
     * Quotes held by neither option store; it also mirrors option underlyings (see
     * parseHQQuotationData).
     */
    public PbHQDataOther mHQData_Other = new PbHQDataOther();
    /**
     * Options of markets missing from the futures-option market list in the main config, with
     * their underlyings.
     */
    public PbHQDataQiQuan mHQData_QQ = new PbHQDataQiQuan();
    /**
     * Options of markets that appear in the futures-option market list, with their underlyings.
     */
    public PbHQDataQiQuan mHQData_QHQQ = new PbHQDataQiQuan();
    public PbMarketInfo mMarketInfo = new PbMarketInfo();
    /**
     * Name tables keyed by market id, guarded by the same lock as the setter and the getter.
     */
    public HashMap<Short, PbNameTable> mNameTables = new HashMap<>();
    /**
     * The last non-null reply to the global-parameter request; empty until one arrives.
     */
    public JSONObject mGlobalParam = new JSONObject();
    /**
     * First point of the most recent parseHQTrendData result.
     */
    public PbTrendRecord mOriginalFirstTrend;

    /**
     * The method is synchronized, so concurrent first callers still get a single object.
     */
    public static synchronized PbHQDataManager getInstance() {
        if (instance == null) {
            instance = new PbHQDataManager();
        }
        return instance;
    }

    public PbHQDataOther getHQData_Other() {
        return mHQData_Other;
    }

    public PbHQDataQiQuan getHQData_QQ() {
        return mHQData_QQ;
    }

    public PbHQDataQiQuan getHQData_QHQQ() {
        return mHQData_QHQQ;
    }

    public PbMarketInfo getMarketInfo() {
        return mMarketInfo;
    }

    // ---------------------------------------------------------------- 码表

    public synchronized void setCodeTableDataFromNative(PbNameTable nameTable, short marketId, boolean needUpdateGeguLet) {
        // A later table for the same market replaces the earlier one; needUpdateGeguLet does not
        // change what is stored.
        mNameTables.put(marketId, nameTable);
    }

    public synchronized PbNameTable getNameTable(short marketId) {
        return mNameTables.get(marketId);
    }

    public PbNameTableItem getNameTableItem(short marketId, String code) {
        PbNameTable table = getNameTable(marketId);
        // getItemData fills this new item. A false return (code not in the table) or no table for
        // the market both give null.
        PbNameTableItem item = new PbNameTableItem();
        if (table == null || !table.getItemData(item, marketId, code)) {
            return null;
        }
        return item;
    }

    /** 码表项转成行情记录，并带上已有的快照 */
    public PbStockRecord getStockRecordFromNameTable(PbNameTableItem item) {
        // Static contract fields come from the name table item; only the quote part is taken from
        // the stores.
        PbStockRecord record = new PbStockRecord();
        record.MarketID = item.MarketID;
        record.ContractID = item.ContractID;
        record.ExchContractID = item.ExchContractID;
        record.ContractName = item.ContractName;
        record.GroupCode = item.GroupCode;
        record.GroupFlag = item.GroupFlag;
        record.GroupOffset = item.GroupOffset;
        record.PriceDecimal = item.PriceDecimal;
        record.PriceRate = item.PriceRate;
        record.VolUnit = item.VolUnit;
        record.Multiplier = item.Multiplier;
        PbStockRecord quote = new PbStockRecord();
        // bReset false leaves the stores' new-quote flags untouched. When no store holds the
        // contract, HQRecord stays as the new record made it.
        if (getHQData(quote, item.MarketID, item.ContractID, false)) {
            record.HQRecord.copyData(quote.HQRecord);
        }
        return record;
    }

    /** 市场内分组的序号，找不到为 -1 */
    public short getMarketGroupOffset(short marketId, String groupCode) {
        PbMarketBasicInfo info = mMarketInfo.getItemByMarket(marketId);
        if (info != null && info.mGroupList != null) {
            // Matching ignores case, and the result is the group's position in mGroupList. A null
            // groupCode never matches and gives -1.
            for (short i = 0; i < info.mGroupList.size(); i++) {
                if (info.mGroupList.get(i).Code != null && info.mGroupList.get(i).Code.equalsIgnoreCase(groupCode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- 快照

    /** 依次在期权、期货期权(含标的)和其他行情里查 */
    public boolean getHQData(PbStockRecord record, short marketId, String code, boolean bReset) {
        // The first store that holds the contract fills record and ends the chain. Options are
        // checked before underlyings, and underlyings before the general store, so an underlying
        // that is also mirrored in mHQData_Other is read from an option store.
        return mHQData_QQ.getData(record, marketId, code, bReset)
                || mHQData_QHQQ.getData(record, marketId, code, bReset)
                || mHQData_QQ.getBiaoDiData(record, marketId, code, bReset)
                || mHQData_QHQQ.getBiaoDiData(record, marketId, code, bReset)
                || mHQData_Other.getData(record, marketId, code, bReset);
    }

    public static JSONArray getDataArray(JSONObject jData) {
        if (jData == null) {
            return null;
        }
        // Only a JSONArray under Data counts. A missing value or one of another type gives null,
        // and every parser treats null as nothing to do.
        Object data = jData.get("Data");
        return data instanceof JSONArray ? (JSONArray) data : null;
    }

    public static int getInt(JSONObject obj, String key, int defValue) {
        Object value = obj.get(key);
        // The default applies only when the key is absent. A present value is converted from its
        // text, so a JSON number and a numeric string both work.
        return value == null ? defValue : PbSTD.StringToInt(value.toString());
    }

    public static double getDouble(JSONObject obj, String key, double defValue) {
        Object value = obj.get(key);
        return value == null ? defValue : PbSTD.StringToValue(value.toString());
    }

    /** 五档：数组取前五个，单值作为第一档 */
    public static void getLevels(JSONObject obj, String priceKey, String volumeKey, int[] prices, long[] volumes) {
        // Every level is reset first. It becomes HQ_INVALID_PRICE when the price key is absent, so
        // merging keeps the old book, and 0 when the key is present, so levels beyond those sent
        // read as empty.
        Object price = obj.get(priceKey);
        Object volume = obj.get(volumeKey);
        for (int i = 0; i < prices.length; i++) {
            prices[i] = price == null ? HQ_INVALID_PRICE : 0;
            volumes[i] = 0;
        }
        if (price instanceof JSONArray) {
            JSONArray p = (JSONArray) price;
            JSONArray v = volume instanceof JSONArray ? (JSONArray) volume : new JSONArray();
            // Example with five slots: prices [101,100,99] and volumes [5,7] give prices
            // 101,100,99,0,0 and volumes 5,7,0,0,0. Entries past the slot count are ignored.
            for (int i = 0; i < prices.length && i < p.size(); i++) {
                prices[i] = PbSTD.StringToInt(String.valueOf(p.get(i)));
                volumes[i] = i < v.size() ? (long) PbSTD.StringToValue(String.valueOf(v.get(i))) : 0;
            }
        } else if (price != null) {
            prices[0] = PbSTD.StringToInt(price.toString());
            volumes[0] = volume == null ? 0 : (long) PbSTD.StringToValue(volume.toString());
        }
    }

    public static PbHQRecord parseHQRecord(JSONObject obj) {
        // Price, volume and interest fields missing from a push keep HQ_INVALID_PRICE, so the
        // merge leaves the stored value alone. Identity, date, time, direction and last open
        // interest default to 0 instead.
        PbHQRecord hq = new PbHQRecord();
        hq.MarketID = (short) getInt(obj, "11", 0);
        hq.ContractID = obj.getAsString("10");
        hq.nTradeDate = getInt(obj, "20", 0);
        hq.nUpdateDate = getInt(obj, "82", 0);
        hq.nUpdateTime = getInt(obj, "83", 0);
        hq.nLastClose = getInt(obj, "23", HQ_INVALID_PRICE);
        hq.nLastClear = getInt(obj, "24", HQ_INVALID_PRICE);
        hq.dLastOpenInterest = getDouble(obj, "25", 0);
        hq.nOpenPrice = getInt(obj, "26", HQ_INVALID_PRICE);
        hq.nHighPrice = getInt(obj, "27", HQ_INVALID_PRICE);
        hq.nLowPrice = getInt(obj, "28", HQ_INVALID_PRICE);
        hq.nLastPrice = getInt(obj, "29", HQ_INVALID_PRICE);
        hq.nCurrentVolume = (long) getDouble(obj, "30", HQ_INVALID_PRICE);
        hq.nTradeDirect = getInt(obj, "31", 0);
        hq.nUpperLimit = getInt(obj, "32", HQ_INVALID_PRICE);
        hq.nLowerLimit = getInt(obj, "33", HQ_INVALID_PRICE);
        hq.nClosePrice = getInt(obj, "34", HQ_INVALID_PRICE);
        hq.volume = getDouble(obj, "35", HQ_INVALID_PRICE);
        hq.amount = getDouble(obj, "36", HQ_INVALID_PRICE);
        hq.nAveragePrice = getInt(obj, "37", HQ_INVALID_PRICE);
        hq.dOpenInterest = getDouble(obj, "39", HQ_INVALID_PRICE);
        hq.nClearPrice = getInt(obj, "47", HQ_INVALID_PRICE);
        hq.dWPL = getDouble(obj, "38", HQ_INVALID_PRICE);
        // Only the first character of field 84 is kept, as a byte. An absent or empty value leaves
        // TradingStatus at its default.
        String phase = obj.getAsString("84");
        if (phase != null && !phase.isEmpty()) {
            hq.TradingStatus = (byte) phase.charAt(0);
        }
        getLevels(obj, "40", "41", hq.buyPrice, hq.buyVolume);
        getLevels(obj, "42", "43", hq.sellPrice, hq.sellVolume);
        return hq;
    }

    /** 板块指数的领涨股("代码.市场")、价格与涨幅；非板块为 null */
    public static PbIndexRecord parseIndexRecord(JSONObject obj) {
        // The presence of field 1010 alone marks an index with a lead stock. Its price and rise
        // default to 0.
        if (obj.get("1010") == null) {
            return null;
        }
        PbIndexRecord index = new PbIndexRecord();
        index.LeadStock = obj.getAsString("1010");
        index.LeadStockPrice = getInt(obj, "1011", 0);
        index.LeadStockUpRate = (float) getDouble(obj, "1012", 0);
        return index;
    }

    /** 快照回包(10)及推送(10/16)：更新已有记录，其他行情里没有的新增 */
    public void parseHQQuotationData(JSONObject jData, int functionNo) {
        // Each item is parsed outside the lock and merged inside it, one item at a time, so
        // readers can run between items.
        JSONArray array = getDataArray(jData);
        if (array == null) {
            return;
        }
        for (Object item : array) {
            if (!(item instanceof JSONObject)) {
                continue;
            }
            PbHQRecord hq = parseHQRecord((JSONObject) item);
            PbIndexRecord index = parseIndexRecord((JSONObject) item);
            synchronized (this) {
                // An option's underlying is held by an option store and the other store alike.
                boolean inOptions = mHQData_QQ.updateHQData(hq, null, false) | mHQData_QHQQ.updateHQData(hq, null, false);
                boolean biaoDi = mHQData_QQ.searchBiaoDi(null, hq.MarketID, hq.ContractID) || mHQData_QHQQ.searchBiaoDi(null, hq.MarketID, hq.ContractID);
                // A record is created in mHQData_Other only when that store lacks the contract and
                // the contract is either not an option or is an underlying. A plain option that
                // mHQData_Other does not hold stays only in its option store. The second
                // updateHQData fills the record that was just added empty.
                if (!mHQData_Other.updateHQData(hq, index, false) && (!inOptions || biaoDi)) {
                    PbStockRecord record = new PbStockRecord();
                    record.MarketID = hq.MarketID;
                    record.ContractID = hq.ContractID;
                    // Name-table fields are copied before adding, so the record carries decimals
                    // and trading periods from the start.
                    fillFromNameTable(record);
                    mHQData_Other.addRecord(record, false);
                    mHQData_Other.updateHQData(hq, index, false);
                }
            }
        }
    }

    public final void fillFromNameTable(PbStockRecord record) {
        // Without a name table entry the record keeps only its market and code.
        PbNameTableItem item = getNameTableItem(record.MarketID, record.ContractID);
        if (item != null) {
            record.ContractName = item.ContractName;
            record.ExchContractID = item.ExchContractID;
            record.GroupCode = item.GroupCode;
            record.GroupFlag = item.GroupFlag;
            record.GroupOffset = item.GroupOffset;
            record.PriceDecimal = item.PriceDecimal;
            record.PriceRate = item.PriceRate;
            record.VolUnit = item.VolUnit;
            record.Multiplier = item.Multiplier;
            // Trading periods come from the market group at the item's GroupOffset. Four start and
            // four end entries are copied, and TradeFields says how many are used.
            PbMarketBasicInfo.PbMarketGroupInfo group = getMarketInfo().searchMarketGroupInfo(record.MarketID, null, record.GroupOffset);
            if (group != null) {
                record.TradeFields = group.TradeFields;
                PbSTD.memcpy(record.Start, group.Start, 4);
                PbSTD.memcpy(record.End, group.End, 4);
            }
        }
    }

    /** 期权基础信息(5)：期权合约放入期权行情(期货期权市场放入期货期权行情) */
    public void parseOptionInfoData(JSONObject jData) {
        JSONArray array = getDataArray(jData);
        if (array == null) {
            return;
        }
        // Market ids are matched against this list as decimal strings. A null list sends every
        // option to mHQData_QQ.
        ArrayList<String> futureMarkets = PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg();
        for (Object item : array) {
            if (!(item instanceof JSONObject)) {
                continue;
            }
            JSONObject obj = (JSONObject) item;
            PbStockRecord record = new PbStockRecord();
            record.MarketID = (short) getInt(obj, "11", 0);
            record.ContractID = obj.getAsString("10");
            fillFromNameTable(record);
            PbOptionRecord option = new PbOptionRecord();
            option.ContractID = record.ContractID;
            option.MarketID = record.MarketID;
            // A missing underlying code becomes an empty string, and then no underlying is added
            // for that option.
            option.StockCode = obj.getAsString("63") == null ? "" : obj.getAsString("63");
            option.StockMarket = (short) getInt(obj, "64", 0);
            option.TargetSymbol = option.StockCode;
            option.OptionCP = (byte) getInt(obj, "65", -1);
            option.StrikePrice = (float) getDouble(obj, "66", 0);
            option.StrikeDate = getInt(obj, "67", 0);
            // Dividing yyyymmdd by 100 drops the day: 20240628 gives 202406, the month key used by
            // getDateArray and options().
            option.StrikeDateNoDay = option.StrikeDate / 100;
            option.StrikeUnit = getInt(obj, "68", 0);
            option.HisVolatility = (float) getDouble(obj, "69", 0);
            record.OptionRecord = option;
            PbHQDataQiQuan store = futureMarkets != null && futureMarkets.contains(String.valueOf(record.MarketID))
                    ? mHQData_QHQQ : mHQData_QQ;
            // The underlying record is built and filled outside the lock. addBiaoDiRecord ignores
            // it when the store already holds that underlying.
            PbStockRecord biaoDi = new PbStockRecord();
            biaoDi.MarketID = option.StockMarket;
            biaoDi.ContractID = option.StockCode;
            fillFromNameTable(biaoDi);
            synchronized (this) {
                store.updateData(record, true);
                if (!TextUtils.isEmpty(option.StockCode)) {
                    store.addBiaoDiRecord(biaoDi);
                }
            }
        }
        // Both stores are sorted once after the whole batch, which sets the order in which the
        // option lists are returned.
        mHQData_QQ.sort();
        mHQData_QHQQ.sort();
    }

    /** 证券基础信息(2) */
    public void parseStockInfoData(JSONObject jData) {
        JSONArray array = getDataArray(jData);
        if (array == null) {
            return;
        }
        for (Object item : array) {
            if (item instanceof JSONObject) {
                JSONObject obj = (JSONObject) item;
                PbStockBaseInfoRecord record = new PbStockBaseInfoRecord();
                record.MarketID = (short) getInt(obj, "11", 0);
                record.ContractID = obj.getAsString("10");
                record.TotalCapital = getDouble(obj, "50", 0);
                record.FlowCapital = getDouble(obj, "51", 0);
                record.ForecastAvgProfit = (float) getDouble(obj, "52", 0);
                record.AvgNetAssets = (float) getDouble(obj, "53", 0);
                mHQData_Other.addStockBaseInfo(record);
            }
        }
    }

    /** 通用数据(999) */
    public synchronized void parseGlobalParamInfoData(JSONObject jData) {
        // A null reply keeps the previous parameters instead of clearing them.
        if (jData != null) {
            mGlobalParam = jData;
        }
    }

    // ---------------------------------------------------------------- 市场

    public boolean isMarketInfoExist(int marketId) {
        return mMarketInfo.getItemByMarket((short) marketId) != null;
    }

    /** 市场信息：名称、代码、时区与各分组的交易时段 */
    public void parseMarketInfoData(JSONObject jData, int marketId) {
        if (jData == null) {
            return;
        }
        PbMarketBasicInfo info = new PbMarketBasicInfo();
        info.MarketId = (short) marketId;
        // Missing name, code and trade date become empty strings instead of null.
        info.Name = jData.getAsString("Name") == null ? "" : jData.getAsString("Name");
        info.Code = jData.getAsString("Code") == null ? "" : jData.getAsString("Code");
        info.TimeZone = (short) getInt(jData, "TimeZone", 0);
        info.TradeDate = jData.getAsString("TradeDate") == null ? "" : jData.getAsString("TradeDate");
        Object groups = jData.get("Groups");
        if (groups instanceof JSONArray) {
            for (Object g : (JSONArray) groups) {
                if (!(g instanceof JSONObject)) {
                    continue;
                }
                JSONObject gObj = (JSONObject) g;
                PbMarketBasicInfo.PbMarketGroupInfo group = new PbMarketBasicInfo.PbMarketGroupInfo();
                group.Code = gObj.getAsString("Code");
                group.Name = gObj.getAsString("Name") == null ? "" : gObj.getAsString("Name");
                group.Flag = (short) getInt(gObj, "Flag", 0);
                Object start = gObj.get("Start");
                Object end = gObj.get("End");
                if (start instanceof JSONArray && end instanceof JSONArray) {
                    JSONArray s = (JSONArray) start;
                    JSONArray e = (JSONArray) end;
                    // The number of periods is the shorter array's length, capped at FIELD_COUNT.
                    // For example, 3 starts, 2 ends and a cap of 4 give 2. When either array is
                    // missing, TradeFields keeps its default.
                    group.TradeFields = (byte) Math.min(Math.min(s.size(), e.size()), PbMarketBasicInfo.PbMarketGroupInfo.FIELD_COUNT);
                    for (int i = 0; i < group.TradeFields; i++) {
                        group.Start[i] = (short) PbSTD.StringToInt(String.valueOf(s.get(i)));
                        group.End[i] = (short) PbSTD.StringToInt(String.valueOf(e.get(i)));
                    }
                }
                info.addGroup(group);
            }
        }
        // GroupNumber is set after all groups are added, so it matches mGroupList. Items that are
        // not objects are skipped and not counted.
        info.GroupNumber = (short) info.mGroupList.size();
        mMarketInfo.add(info);
    }

    /** 市场状态：返回状态或交易日有变化的市场 */
    public ArrayList<JSONObject> parseMarketStatusData(JSONObject jData) {
        ArrayList<JSONObject> changed = new ArrayList<>();
        JSONArray array = getDataArray(jData);
        if (array == null) {
            return changed;
        }
        for (Object item : array) {
            if (!(item instanceof JSONObject)) {
                continue;
            }
            JSONObject obj = (JSONObject) item;
            short marketId = (short) getInt(obj, "11", 0);
            int status = getInt(obj, "80", 0);
            String tradeDate = obj.getAsString("20") == null ? "" : obj.getAsString("20");
            // An unknown market gets a placeholder with TradeStatus -1, so any other status on its
            // first report counts as a change.
            PbMarketBasicInfo info = mMarketInfo.getItemByMarket(marketId);
            if (info == null) {
                info = new PbMarketBasicInfo();
                info.MarketId = marketId;
                info.TradeStatus = -1;
                mMarketInfo.add(info);
            }
            // A market is reported when its status or its trade date differs. The raw item is
            // returned, so callers can read any of its fields.
            if (info.TradeStatus != status || !tradeDate.equals(info.TradeDate)) {
                info.TradeStatus = status;
                info.TradeDate = tradeDate;
                changed.add(obj);
            }
        }
        return changed;
    }

    // ---------------------------------------------------------------- 分时、明细、K线

    public ArrayList<PbTrendRecord> parseHQTrendData(JSONObject jData, PbStockRecord record) {
        ArrayList<PbTrendRecord> list = new ArrayList<>();
        JSONArray array = getDataArray(jData);
        if (array == null) {
            return list;
        }
        for (Object item : array) {
            if (!(item instanceof JSONObject)) {
                continue;
            }
            JSONObject obj = (JSONObject) item;
            PbTrendRecord trend = new PbTrendRecord();
            trend.date = getInt(obj, "82", 0);
            trend.time = getInt(obj, "83", 0);
            trend.tradeDate = getInt(obj, "20", 0);
            trend.open = getInt(obj, "26", 0);
            trend.high = getInt(obj, "27", 0);
            trend.low = getInt(obj, "28", 0);
            trend.now = getInt(obj, "29", 0);
            trend.volume = getDouble(obj, "35", 0);
            trend.amount = getDouble(obj, "36", 0);
            trend.average = getInt(obj, "37", 0);
            trend.ccl = getDouble(obj, "39", 0);
            // Every point carries the snapshot's last close and last settlement when record and
            // its quote are given. Otherwise those fields keep their defaults.
            if (record != null && record.HQRecord != null) {
                trend.lastClose = record.HQRecord.nLastClose;
                trend.lastClear = record.HQRecord.nLastClear;
            }
            list.add(trend);
        }
        // Overwritten by each call, and set to null when the list is empty.
        mOriginalFirstTrend = list.isEmpty() ? null : list.get(0);
        return list;
    }

    public PbTrendRecord getOriginalFirstTrend() {
        return mOriginalFirstTrend;
    }

    public ArrayList<PbDealRecord> parseHQDetailData(JSONObject jData) {
        ArrayList<PbDealRecord> list = new ArrayList<>();
        JSONArray array = getDataArray(jData);
        if (array == null) {
            return list;
        }
        for (Object item : array) {
            if (item instanceof JSONObject) {
                JSONObject obj = (JSONObject) item;
                PbDealRecord deal = new PbDealRecord();
                deal.time = getInt(obj, "83", 0);
                deal.now = getInt(obj, "29", 0);
                // Field 30 is the deal's own volume and field 35 the running total.
                deal.volume = getDouble(obj, "30", 0);
                deal.totalVolume = getDouble(obj, "35", 0);
                deal.ccl = getDouble(obj, "39", 0);
                deal.inoutflag = (byte) getInt(obj, "31", 0);
                list.add(deal);
            }
        }
        return list;
    }

    public ArrayList<PbKLineRecord> parseHQKLineData(JSONObject jData) {
        ArrayList<PbKLineRecord> list = new ArrayList<>();
        JSONArray array = getDataArray(jData);
        if (array == null) {
            return list;
        }
        for (Object item : array) {
            if (item instanceof JSONObject) {
                JSONObject obj = (JSONObject) item;
                PbKLineRecord kline = new PbKLineRecord();
                kline.date = getInt(obj, "82", 0);
                kline.time = getInt(obj, "83", 0);
                kline.open = getInt(obj, "26", 0);
                kline.high = getInt(obj, "27", 0);
                kline.low = getInt(obj, "28", 0);
                kline.close = getInt(obj, "29", 0);
                kline.volume = getDouble(obj, "35", 0);
                kline.amount = getDouble(obj, "36", 0);
                kline.ccl = getDouble(obj, "39", 0);
                kline.clearPrice = getInt(obj, "47", 0);
                list.add(kline);
            }
        }
        return list;
    }

    /** 期货明细：最新 maxCount 笔，按现手与增仓判断开平 */
    public ArrayList<PbCJListData> getFilterDealList(PbStockRecord record, ArrayList<PbDealRecord> deals, int maxCount) {
        ArrayList<PbCJListData> list = new ArrayList<>();
        if (deals == null || record == null) {
            return list;
        }
        // Prices are coloured against last settlement, or against last close when settlement is 0.
        // With no quote the base is 0.
        int base = record.HQRecord == null ? 0 : (record.HQRecord.nLastClear != 0 ? record.HQRecord.nLastClear : record.HQRecord.nLastClose);
        // Only the newest maxCount deals are kept: 50 deals with maxCount 20 start at index 30. A
        // maxCount of 0 or less keeps all of them.
        int start = maxCount > 0 ? Math.max(0, deals.size() - maxCount) : 0;
        for (int i = start; i < deals.size(); i++) {
            PbDealRecord deal = deals.get(i);
            // Open interest is compared with the previous deal even when that deal is not shown.
            // The very first deal compares with the snapshot's last open interest, or with itself
            // (change 0) when there is no quote.
            double lastCcl = i > 0 ? deals.get(i - 1).ccl : (record.HQRecord == null ? deal.ccl : record.HQRecord.dLastOpenInterest);
            PbCJListData data = newCJListData(record, deal, base);
            // The change is truncated to int, so 3.0 gives 3.
            data.zengcang = (int) (deal.ccl - lastCcl);
            data.kaiping = getKaiPing(data.xianshou, data.zengcang, deal.inoutflag);
            list.add(data);
        }
        return list;
    }

    /** 个股明细：时间不晚于 lastSelectTime(<=0 为全部)，买卖方向取内外盘 */
    public ArrayList<PbCJListData> getGeguDealList(PbStockRecord record, ArrayList<PbDealRecord> deals, int lastSelectTime) {
        ArrayList<PbCJListData> list = new ArrayList<>();
        if (deals == null || record == null) {
            return list;
        }
        // Stock deals are coloured against last close only.
        int base = record.HQRecord == null ? 0 : record.HQRecord.nLastClose;
        for (PbDealRecord deal : deals) {
            // deal.time and lastSelectTime are compared as plain ints, so both must use the same
            // time format.
            if (lastSelectTime > 0 && deal.time > lastSelectTime) {
                continue;
            }
            PbCJListData data = newCJListData(record, deal, base);
            data.kaiping = deal.inoutflag == 1 ? "买" : (deal.inoutflag == 2 ? "卖" : "");
            list.add(data);
        }
        return list;
    }

    public final PbCJListData newCJListData(PbStockRecord record, PbDealRecord deal, int base) {
        PbCJListData data = new PbCJListData();
        data.time = deal.time;
        // Price text uses the contract's decimals and rate. The colour compares the deal price
        // with base.
        data.now = PbViewTools.getStringByPrice(deal.now, 0, record.PriceDecimal, record.PriceRate);
        data.color = PbViewTools.getColor(deal.now, base);
        // Deal volume divided by the volume unit, truncated: 500 with a unit of 100 gives 5 lots.
        data.xianshou = (int) (deal.volume / record.VolUnit);
        // The direction colour uses getColor(1) for a buy, getColor(-1) for a sell and getColor(0)
        // otherwise.
        data.tradeDirectColor = deal.inoutflag == 1 ? PbViewTools.getColor(1) : (deal.inoutflag == 2 ? PbViewTools.getColor(-1) : PbViewTools.getColor(0));
        return data;
    }

    /** 开平：增仓等于现手为双开，减仓等于现手为双平，增仓为开、减仓为平，不变为换手 */
    public static String getKaiPing(int xianshou, int zengcang, byte inoutflag) {
        // Worked cases for 5 lots: an open-interest change of +5 gives 双开 and -5 gives 双平. A
        // change of +3 gives 多开 for a buy and 空开 otherwise. A change of -2 gives 空平 for a buy and
        // 多平 otherwise. A change of 0 gives 多换 or 空换. The 双 checks run first and are skipped when
        // xianshou is 0.
        boolean buy = inoutflag == 1;
        if (xianshou > 0 && zengcang == xianshou) {
            return "双开";
        }
        if (xianshou > 0 && zengcang == -xianshou) {
            return "双平";
        }
        if (zengcang > 0) {
            return buy ? "多开" : "空开";
        }
        if (zengcang < 0) {
            return buy ? "空平" : "多平";
        }
        return buy ? "多换" : "空换";
    }
}
