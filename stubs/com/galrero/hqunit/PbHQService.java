// Stand-in for the maker's quote server and its client module (hqunit, not served by any
// registry; the server can't be had). It connects to nothing: it keeps a small market, read from
// PbHQMarket.json beside this file (markets, instruments, trend and history points), and answers
// each request from it through PbPlatMainController, as the module would (module 90000).
// Reply fields: 10 code, 11 market, 20 trade date, 82/83 date/time, 23 last close, 24 last clear,
// 26-29 open/high/low/last, 30 current volume, 31 in/out (1 buy, 2 sell), 32/33 limits,
// 35/36 volume/amount, 37 average, 40-43 five bid/ask prices and volumes, 80 market status;
// prices are integers of price * PriceRate (1000). Lists come under "Data".
package com.galrero.hqunit;

import com.galrero.cloudserver.PbCloudServer;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PbHQService {
    public static final int PRICE_RATE = 1000;
    public static final int FN_QUOTE = 10, FN_TREND = 11, FN_TICK = 12, FN_HISTORY = 13, FN_NAMETABLE = 15,
            FN_MARKET_STATUS = 25, FN_SORT = 30;

    public int moduleId;
    public JSONObject market;
    public int tradeDate;
    public boolean connected;
    public String loginJson;
    public int serverIndex = -1;
    public AtomicInteger requestNo = new AtomicInteger();
    /** subscribed instruments per owner page */
    public ConcurrentHashMap<Integer, ArrayList<JSONObject>> subscriptions = new ConcurrentHashMap<>();

    public PbHQService(int moduleId) {
        this.moduleId = moduleId;
        market = (JSONObject) JSONValue.parse(readMarketFile());
        tradeDate = ((Number) market.get("TradeDate")).intValue();
    }

    public static String readMarketFile() {
        try (InputStream in = PbHQService.class.getResourceAsStream("PbHQMarket.json")) {
            return new String(PbFileService.readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("market data file missing", e);
        }
    }

    public JSONArray markets() {
        return (JSONArray) market.get("Markets");
    }

    public JSONArray instruments() {
        return (JSONArray) market.get("Instruments");
    }

    public JSONObject marketOf(int id) {
        for (Object m : markets()) if (((Number) ((JSONObject) m).get("ID")).intValue() == id) return (JSONObject) m;
        return null;
    }

    public JSONObject find(int marketId, String code) {
        for (Object o : instruments()) {
            JSONObject i = (JSONObject) o;
            if (num(i, "Market") == marketId && i.getAsString("Code").equals(code)) return i;
        }
        return null;
    }

    public static double num(JSONObject o, String key) {
        Object v = o.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : PbSTD.StringToDouble(String.valueOf(v));
    }

    public static int price(double p) {
        return (int) Math.round(p * PRICE_RATE);
    }

    public JSONObject groupOf(JSONObject inst) {
        JSONObject m = marketOf((int) num(inst, "Market"));
        for (Object g : (JSONArray) m.get("Groups")) {
            if (((JSONObject) g).getAsString("Code").equals(inst.getAsString("Group"))) return (JSONObject) g;
        }
        return null;
    }

    public JSONObject head(JSONObject inst) {
        JSONObject o = new JSONObject();
        o.put("10", inst.getAsString("Code"));
        o.put("11", (int) num(inst, "Market"));
        o.put("20", tradeDate);
        return o;
    }

    /** The snapshot of an instrument, computed from its trend points up to now. */
    public JSONObject quote(JSONObject inst) {
        JSONArray trend = (JSONArray) inst.get("Trend");
        double close = num(inst, "Close"), high = 0, low = Double.MAX_VALUE, vol = 0, amount = 0, last = close, prev = close;
        int time = 0;
        for (Object o : trend) {
            JSONArray p = (JSONArray) o;
            double px = ((Number) p.get(1)).doubleValue(), v = ((Number) p.get(2)).doubleValue();
            prev = last;
            last = px;
            high = Math.max(high, px);
            low = Math.min(low, px);
            vol += v;
            amount += px * v;
            time = ((Number) p.get(0)).intValue();
        }
        double curVol = trend.isEmpty() ? 0 : ((Number) ((JSONArray) trend.get(trend.size() - 1)).get(2)).doubleValue();
        double tick = Math.pow(10, -num(inst, "Decimal"));
        JSONObject q = head(inst);
        q.put("82", tradeDate);
        q.put("83", time * 100);
        q.put("23", price(close));
        q.put("24", price(close));
        q.put("26", price(trend.isEmpty() ? close : ((Number) ((JSONArray) trend.get(0)).get(1)).doubleValue()));
        q.put("27", price(trend.isEmpty() ? close : high));
        q.put("28", price(trend.isEmpty() ? close : low));
        q.put("29", price(last));
        q.put("30", (long) curVol);
        q.put("31", last >= prev ? 1 : 2);
        q.put("32", price(Math.round(close * 1.1 / tick) * tick));
        q.put("33", price(Math.round(close * 0.9 / tick) * tick));
        q.put("35", (long) vol);
        q.put("36", Math.round(amount));
        q.put("37", vol > 0 ? price(amount / vol) : price(close));
        JSONArray bid = new JSONArray(), bidVol = new JSONArray(), ask = new JSONArray(), askVol = new JSONArray();
        for (int k = 0; k < 5; k++) {
            bid.add(price(last - k * tick));
            ask.add(price(last + (k + 1) * tick));
            bidVol.add(Math.max(100, Math.round(curVol / (k + 2) / 100) * 100));
            askVol.add(Math.max(100, Math.round(curVol / (k + 3) / 100) * 100));
        }
        q.put("40", bid);
        q.put("41", bidVol);
        q.put("42", ask);
        q.put("43", askVol);
        return q;
    }

    /** Instruments a request names: objects holding a market and a code under any of the keys
     *  (2,3), (3,4), (5,6), or a market with a group (5,7: group offset or code) for all of it. */
    public ArrayList<JSONObject> named(Object req, ArrayList<JSONObject> out) {
        if (req instanceof JSONArray) {
            for (Object o : (JSONArray) req) named(o, out);
        } else if (req instanceof JSONObject) {
            JSONObject o = (JSONObject) req;
            String[][] keys = {{"2", "3"}, {"3", "4"}, {"5", "6"}};
            for (String[] k : keys) {
                if (o.get(k[0]) != null && o.get(k[1]) instanceof String) {
                    JSONObject i = find(PbSTD.StringToInt(o.get(k[0]).toString()), (String) o.get(k[1]));
                    if (i != null && !out.contains(i)) out.add(i);
                }
            }
            if (o.get("5") != null && o.get("7") != null) {
                int m = PbSTD.StringToInt(o.get("5").toString());
                String g = o.get("7").toString();
                JSONObject mk = marketOf(m);
                for (Object x : instruments()) {
                    JSONObject i = (JSONObject) x;
                    if (mk == null || num(i, "Market") != m || out.contains(i)) continue;
                    JSONArray groups = (JSONArray) mk.get("Groups");
                    int offset = groups.indexOf(groupOf(i));
                    if (g.equals(i.getAsString("Group")) || g.equals(String.valueOf(offset))) out.add(i);
                }
            }
            for (Object v : o.values()) if (v instanceof JSONArray || v instanceof JSONObject) named(v, out);
        }
        return out;
    }

    public ArrayList<JSONObject> named(String json) {
        return named(JSONValue.parse(json == null ? "" : json), new ArrayList<>());
    }

    public JSONObject data(JSONArray items) {
        JSONObject o = new JSONObject();
        o.put("Data", items);
        return o;
    }

    public JSONArray quotes(ArrayList<JSONObject> insts) {
        JSONArray a = new JSONArray();
        for (JSONObject i : insts) a.add(quote(i));
        return a;
    }

    /** Sends the reply of a request on the platform and returns its number. */
    public int reply(int owner, int receiver, int functionNo, long error, JSONObject json) {
        int no = requestNo.incrementAndGet();
        String s = json == null ? "" : json.toJSONString();
        PbPlatMainController.getInstance().DataAllReturn(moduleId, 0, owner, receiver, no, functionNo, error, 1, s.length(), s);
        return no;
    }

    public void status(int status, JSONObject json) {
        String s = json == null ? "" : json.toJSONString();
        PbPlatMainController.getInstance().ModulCurStatus(moduleId, 0, status, s.length(), s);
    }

    public JSONArray marketIds() {
        JSONArray ids = new JSONArray();
        for (Object m : markets()) ids.add(String.valueOf(((JSONObject) m).get("ID")));
        return ids;
    }

    /**
     * Connecting announces the market information (4), the name tables (5) and readiness (20). A
     * login with a cloud token (info 13) that the cloud stand-in did not issue is refused (status 1,
     * -1100 for an unknown user, -1101 otherwise); a reconnect (no json) uses the last login.
     */
    public int HQConnect(int mode, String json) {
        loginJson = json == null ? loginJson : json;
        Object login = loginJson == null ? null : JSONValue.parse(loginJson);
        Object info = login instanceof JSONObject ? ((JSONObject) login).get("info") : null;
        JSONObject user = info instanceof JSONObject ? (JSONObject) info : new JSONObject();
        if ((mode == 1 || user.containsKey("13")) && !PbCloudServer.isIssued(user.getAsString("13"))) {
            boolean known = PbCloudServer.isUser(PbSTD.StringToLong(user.getAsString("2")));
            JSONObject err = new JSONObject();
            err.put("ErrID", known ? "-1101" : "-1100");
            err.put("Error", known ? "登陆口令非法" : "无此用户名");
            connected = false;
            status(1, err);
            return 0;
        }
        connected = true;
        JSONObject m = new JSONObject();
        m.put("Markets", marketIds());
        status(2, null);
        status(4, m);
        status(5, m);
        status(20, m);
        return 0;
    }

    public int HQReConnect(int mode) {
        return HQConnect(mode, null);
    }

    public int HQDisconnect(int mode) {
        connected = false;
        subscriptions.clear();
        return 0;
    }

    public int HQCheckActive(int mode) {
        return connected ? 0 : -1;
    }

    public int setSpecficServer(int index) {
        serverIndex = index;
        return 0;
    }

    public int HQClearQueryQueue(int owner, int receiver) {
        return 0;
    }

    public String GetModulName() {
        return "PbModuleHQ";
    }

    public int GetVersion() {
        return 100;
    }

    public int GetRunStatus() {
        return connected ? 1 : 0;
    }

    public int HQGetConnectionInfo(byte[] buf, int size) {
        JSONObject o = new JSONObject();
        o.put("Connected", connected ? 1 : 0);
        o.put("ServerIndex", serverIndex);
        return PbPlatMainController.toBuffer(o.toJSONString(), buf, size);
    }

    /** The node names of hqserver.cfg; the stand-in itself is the connected server. */
    public int HQGetConnectionServerInfo(byte[] buf, int size) {
        ArrayList<String> names = new ArrayList<>();
        collect(JSONValue.parse(PbPlatMainController.getInstance().readConf("hqserver.cfg")), "NodeName", names);
        JSONObject o = new JSONObject();
        o.put("ConnectedIP", connected ? "local" : "");
        o.put("NodeName", String.join(",", names));
        return PbPlatMainController.toBuffer(o.toJSONString(), buf, size);
    }

    public static void collect(Object node, String key, ArrayList<String> out) {
        if (node instanceof JSONObject) {
            for (java.util.Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                if (e.getKey().equals(key) && e.getValue() != null) out.add(e.getValue().toString());
                else collect(e.getValue(), key, out);
            }
        } else if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) collect(o, key, out);
        }
    }

    // ------------------------------------------------------------ name tables and markets

    public PbNameTableItem item(JSONObject inst) {
        PbNameTableItem it = new PbNameTableItem();
        JSONObject g = groupOf(inst);
        it.MarketID = (short) num(inst, "Market");
        it.ContractID = inst.getAsString("Code");
        it.ExchContractID = it.ContractID;
        it.ContractName = inst.getAsString("Name");
        it.GroupCode = inst.getAsString("Group");
        it.GroupFlag = (short) num(g, "Flag");
        it.GroupOffset = (short) ((JSONArray) marketOf(it.MarketID).get("Groups")).indexOf(g);
        it.PriceDecimal = (short) num(inst, "Decimal");
        it.PriceRate = PRICE_RATE;
        it.VolUnit = (short) num(g, "VolUnit");
        it.Multiplier = 1;
        return it;
    }

    public int HQGetNameTableBinary(PbNameTable table, short marketId) {
        table.mCodeTableList.clear();
        for (Object o : instruments()) {
            if (num((JSONObject) o, "Market") == marketId) table.mCodeTableList.add(item((JSONObject) o));
        }
        return table.mCodeTableList.size();
    }

    public int HQGetNameTable(byte[] buf, int size, short marketId) {
        JSONArray a = new JSONArray();
        for (Object o : instruments()) {
            JSONObject i = (JSONObject) o;
            if (num(i, "Market") != marketId) continue;
            JSONObject e = head(i);
            e.put("12", i.getAsString("Name"));
            e.put("Group", i.getAsString("Group"));
            e.put("Decimal", (int) num(i, "Decimal"));
            a.add(e);
        }
        return PbPlatMainController.toBuffer(data(a).toJSONString(), buf, size);
    }

    public int HQGetMarketInfo(byte[] buf, int size, short marketId) {
        JSONObject m = marketOf(marketId);
        if (m == null) return -1;
        JSONObject o = new JSONObject(m);
        o.put("11", (int) marketId);
        o.put("TradeDate", String.valueOf(tradeDate));
        return PbPlatMainController.toBuffer(o.toJSONString(), buf, size);
    }

    /** Markets are open while the last trend point of the day has not been reached: here, closed (4). */
    public JSONObject marketStatus(int marketId) {
        JSONArray a = new JSONArray();
        for (Object m : markets()) {
            int id = (int) num((JSONObject) m, "ID");
            if (marketId > 0 && id != marketId) continue;
            JSONObject s = new JSONObject();
            s.put("11", id);
            s.put("80", 4);
            s.put("20", String.valueOf(tradeDate));
            a.add(s);
        }
        return data(a);
    }

    /** One market's status object ("status" repeats "80"). */
    public int HQGetMarketStatus(byte[] buf, int size, short marketId) {
        JSONArray a = (JSONArray) marketStatus(marketId).get("Data");
        if (a.isEmpty()) return -1;
        JSONObject o = (JSONObject) a.get(0);
        o.put("status", o.get("80"));
        return PbPlatMainController.toBuffer(o.toJSONString(), buf, size);
    }

    public int HQQueryNameTable(int owner, int receiver, short marketId, boolean all, String param) {
        JSONArray a = new JSONArray();
        JSONObject m = new JSONObject();
        m.put("11", (int) marketId);
        if (marketOf(marketId) != null) a.add(m);
        return reply(owner, receiver, FN_NAMETABLE, marketOf(marketId) != null ? 0 : -1, data(a));
    }

    // ------------------------------------------------------------ quotes

    public int HQQueryQuotation(int owner, int receiver, String json) {
        return reply(owner, receiver, FN_QUOTE, 0, data(quotes(named(json))));
    }

    /** Subscribing answers with the current quotes of the instruments as a push (10). */
    public int HQSubscribe(int owner, int receiver, int type, String json) {
        ArrayList<JSONObject> insts = named(json);
        subscriptions.put(owner, insts);
        String s = data(quotes(insts)).toJSONString();
        int no = requestNo.incrementAndGet();
        if (!insts.isEmpty()) PbPlatMainController.getInstance().DataPush(moduleId, 0, FN_QUOTE, s.length(), s);
        return no;
    }

    public int HQUnSubscribe(int owner, int receiver, int type, String json) {
        subscriptions.remove(owner);
        return requestNo.incrementAndGet();
    }

    public int HQGetQuotation(byte[] buf, int size, short marketId, String code, String param) {
        JSONObject i = find(marketId, code);
        return i == null ? -1 : PbPlatMainController.toBuffer(quote(i).toJSONString(), buf, size);
    }

    /** Base data (2 stock information, 5 option information): the stand-in market holds no options. */
    public int HQQueryBaseData(int owner, int receiver, int functionNo, String json) {
        JSONArray a = new JSONArray();
        if (functionNo != 5) {
            for (JSONObject i : named(json)) a.add(baseInfo(i));
        }
        return reply(owner, receiver, functionNo, 0, data(a));
    }

    /** Share capital derived from the day's volume (a fixed turnover of 1 percent). */
    public JSONObject baseInfo(JSONObject i) {
        JSONObject o = head(i);
        double vol = num(quote(i), "35");
        o.put("50", Math.round(vol * 120));
        o.put("51", Math.round(vol * 100));
        return o;
    }

    public int HQGetBaseData(byte[] buf, int size, short marketId, String code, int functionNo, String param) {
        JSONObject i = find(marketId, code);
        return i == null || functionNo == 5 ? -1 : PbPlatMainController.toBuffer(baseInfo(i).toJSONString(), buf, size);
    }

    /** General data: 30 sorts the named instruments by a field ("3", change rate when absent) in
     *  order "2" (0 ascending), 999 the public parameters (none), 25/17 the market status. */
    public int HQQueryGeneralData(int owner, int receiver, int functionNo, String json) {
        Object req = JSONValue.parse(json == null ? "" : json);
        JSONObject r = req instanceof JSONObject ? (JSONObject) req : new JSONObject();
        if (functionNo == FN_SORT) {
            JSONObject rank = new JSONObject();
            rank.put("Rank", sorted(named(req, new ArrayList<>()), r.getAsString("3"), !"0".equals(r.getAsString("2")), 0));
            JSONArray a = new JSONArray();
            a.add(rank);
            return reply(owner, receiver, functionNo, 0, data(a));
        }
        if (functionNo == FN_MARKET_STATUS || functionNo == 17) return reply(owner, receiver, functionNo, 0, marketStatus(0));
        return reply(owner, receiver, functionNo, 0, data(new JSONArray()));
    }

    public JSONArray sorted(ArrayList<JSONObject> insts, String field, boolean desc, int count) {
        ArrayList<JSONObject> qs = new ArrayList<>();
        for (JSONObject i : insts) qs.add(quote(i));
        Comparator<JSONObject> c = Comparator.comparingDouble(q -> field != null && q.get(field) instanceof Number
                ? num(q, field) : (num(q, "29") - num(q, "23")) / num(q, "23"));
        qs.sort(desc ? c.reversed() : c);
        JSONArray a = new JSONArray();
        for (JSONObject q : qs) if (count <= 0 || a.size() < count) a.add(q);
        return a;
    }

    public int HQGetGeneralData(byte[] buf, int size, int functionNo, String json) {
        return PbPlatMainController.toBuffer(data(quotes(named(json))).toJSONString(), buf, size);
    }

    /**
     * Rank of every instrument of the stand-in market by change rate ("5" how many): range 0 from
     * the top, 1 from the bottom; "800" range, "801" field id and each item's "802" sort value as
     * the quote page reads them.
     */
    public int HQQueryContractRank(int owner, int receiver, int range, int fieldId, String json) {
        JSONObject rank = new JSONObject();
        JSONArray items = rank(range, fieldId, json);
        for (Object o : items) {
            JSONObject q = (JSONObject) o;
            q.put("802", (num(q, "29") - num(q, "23")) / num(q, "23"));
        }
        rank.put("800", range);
        rank.put("801", fieldId);
        rank.put("RankSize", items);
        JSONArray a = new JSONArray();
        a.add(rank);
        return reply(owner, receiver, 14, 0, data(a));
    }

    public JSONArray rank(int range, int fieldId, String json) {
        Object req = JSONValue.parse(json == null ? "" : json);
        int count = req instanceof JSONObject ? PbSTD.StringToInt(((JSONObject) req).getAsString("5")) : 0;
        ArrayList<JSONObject> all = new ArrayList<>();
        for (Object o : instruments()) if (!"ZS".equals(((JSONObject) o).getAsString("Group"))) all.add((JSONObject) o);
        return sorted(all, null, range == 0, count);
    }

    public int HQGetContractRank(byte[] buf, int size, int range, int fieldId, String json) {
        return PbPlatMainController.toBuffer(data(rank(range, fieldId, json)).toJSONString(), buf, size);
    }

    // ------------------------------------------------------------ trend, ticks, history

    public JSONArray trend(JSONObject inst, boolean ticks) {
        JSONArray a = new JSONArray();
        double vol = 0, amount = 0;
        for (Object o : (JSONArray) inst.get("Trend")) {
            JSONArray p = (JSONArray) o;
            double px = ((Number) p.get(1)).doubleValue(), v = ((Number) p.get(2)).doubleValue();
            vol += v;
            amount += px * v;
            JSONObject t = head(inst);
            t.put("82", tradeDate);
            t.put("83", ((Number) p.get(0)).intValue() * 100);
            t.put("29", price(px));
            if (ticks) {
                t.put("30", (long) v);
                t.put("35", (long) vol);
                t.put("31", a.isEmpty() || price(px) >= num((JSONObject) a.get(a.size() - 1), "29") ? 1 : 2);
            } else {
                t.put("26", price(px));
                t.put("27", price(px));
                t.put("28", price(px));
                t.put("35", (long) v);
                t.put("36", Math.round(px * v));
                t.put("37", price(amount / vol));
            }
            a.add(t);
        }
        return a;
    }

    public JSONObject trendReply(short marketId, String code, boolean ticks) {
        JSONObject i = find(marketId, code);
        JSONObject o = data(i == null ? new JSONArray() : trend(i, ticks));
        o.put("10", code);
        o.put("11", (int) marketId);
        return o;
    }

    public int HQQueryTrend(int owner, int receiver, short marketId, String code, String param) {
        return reply(owner, receiver, FN_TREND, find(marketId, code) == null ? -1 : 0, trendReply(marketId, code, false));
    }

    public int HQQueryTick(int owner, int receiver, short marketId, String code, String param) {
        return reply(owner, receiver, FN_TICK, find(marketId, code) == null ? -1 : 0, trendReply(marketId, code, true));
    }

    public int HQGetTrend(byte[] buf, int size, short marketId, String code, String param) {
        return PbPlatMainController.toBuffer(trendReply(marketId, code, false).toJSONString(), buf, size);
    }

    public int HQGetTick(byte[] buf, int size, short marketId, String code, String param) {
        return PbPlatMainController.toBuffer(trendReply(marketId, code, true).toJSONString(), buf, size);
    }

    /** Daily bars: the history points and today's bar from the snapshot (the period is not used). */
    public JSONObject history(short marketId, String code) {
        JSONObject i = find(marketId, code);
        JSONArray a = new JSONArray();
        if (i != null) {
            for (Object o : (JSONArray) i.get("History")) {
                JSONArray p = (JSONArray) o;
                JSONObject k = head(i);
                k.put("82", ((Number) p.get(0)).intValue());
                k.put("83", 0);
                for (int f = 0; f < 4; f++) k.put(String.valueOf(26 + f), price(((Number) p.get(f + 1)).doubleValue()));
                k.put("35", ((Number) p.get(5)).longValue());
                k.put("36", Math.round(((Number) p.get(5)).doubleValue() * ((Number) p.get(4)).doubleValue()));
                a.add(k);
            }
            JSONObject q = quote(i), k = head(i);
            for (String f : new String[]{"26", "27", "28", "29", "35", "36"}) k.put(f, q.get(f));
            k.put("82", tradeDate);
            k.put("83", 0);
            a.add(k);
        }
        JSONObject o = data(a);
        o.put("10", code);
        o.put("11", (int) marketId);
        return o;
    }

    public int HQQueryHistory(int owner, int receiver, short marketId, String code, int period, String param) {
        return reply(owner, receiver, FN_HISTORY, find(marketId, code) == null ? -1 : 0, history(marketId, code));
    }

    public int HQGetHistory(byte[] buf, int size, short marketId, String code, int period, String param) {
        return PbPlatMainController.toBuffer(history(marketId, code).toJSONString(), buf, size);
    }

    /** A configuration (block) file download: the stand-in server holds none newer than the
     *  client's, so it answers with the client's own file information ("2" size, "3" date, "4" time). */
    public int HQQueryConfigFile(int owner, int receiver, String fileName, String saveDir, String fileInfo) {
        Object req = JSONValue.parse(fileInfo == null ? "" : fileInfo);
        JSONObject r = req instanceof JSONObject ? (JSONObject) req : new JSONObject(), o = new JSONObject();
        o.put("FileSize", String.valueOf(r.get("2")));
        o.put("FileDate", String.valueOf(r.get("3")));
        o.put("FileTime", String.valueOf(r.get("4")));
        return reply(owner, receiver, 11927552, 0, o);
    }
}
