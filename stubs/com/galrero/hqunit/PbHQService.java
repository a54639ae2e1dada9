// Stand-in for the maker's quote server and its client module (hqunit, not served by any
// registry; the server can't be had). It connects to nothing: it keeps a small market, read from
// PbHQMarket.json beside this file (markets, instruments, trend and history points), and answers
// each request from it through PbPlatMainController, as the module would (module 90000).
// Reply fields: 10 code, 11 market, 20 trade date, 82/83 date/time (HHMMSSmmm), 23 last close,
// 24 last clear, 25 last open interest, 39 open interest (on ticks and trend points too), 26-29 open/high/low/last, 30 current volume, 31 in/out (1 buy,
// 2 sell), 32/33 limits, 35/36 volume/amount (price x volume x contract size), 37 average, 38 outer volume (外盘: the volume of the
// trend points that did not fall), 84 trading phase (S before the open, T trading, B break, E
// closed, from the market status; the code names no ids for these two: chosen here), 40-43 five
// bid/ask prices and volumes,
// 50/51 total/flow capital (10^4 shares), 63-68 option underlying code and market, call 0/put 1,
// strike, expiry, unit, 69 historical volatility (a fraction; the code names no id: chosen here), 80 market status (1 before the open, 2 trading, 3 break, 4 closed, from
// the group's Start/End times and the clock), 1010-1012 a sector's leading stock ("code.SHSE" or
// "code.SZSE"), its price and its change in percent (the code names no ids for these: chosen
// here); prices are integers of price * PriceRate (1000, or 10^Decimal for finer prices). Lists
// come under "Data".
// Sort fields ("3" of function 30): 62 change rate, 63 change, 65 amplitude, 1021 turnover,
// any other a reply field (29 last, 35 volume, 36 amount, 27 high, 28 low, 26 open, 23 last close).
// History periods: 0 day, 1 one minute, 2 five minutes, 3 fifteen, 4 thirty, 5 sixty minutes,
// 6 week, 7 month; bars are made from the daily bars, or from one-minute bars at every trading
// minute of the group's sessions up to the last trend point, joined by trading minute and
// labelled with the time their last minute ends.
package com.galrero.hqunit;

import com.galrero.cloudserver.PbCloudServer;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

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
        market = (JSONObject) JSONValue.parse(months(readMarketFile()));
        tradeDate = ((Number) market.get("TradeDate")).intValue();
        for (Object o : instruments()) {
            JSONArray opt = (JSONArray) ((JSONObject) o).get("Option");
            if (opt != null) opt.set(4, expiry(((Number) opt.get(4)).intValue()));
        }
    }

    /** The text with each month placeholder {M0}, {M1}, ... as the number of the month that many months from today. */
    public static String months(String text) {
        for (int n = 0; n < 12; n++) text = text.replace("{M" + n + "}", String.valueOf(LocalDate.now().plusMonths(n).getMonthValue()));
        return text;
    }

    /** An option's expiry (yyyymmdd) from its month offset: the last day of the month that many months from today. */
    public static int expiry(int offset) {
        LocalDate month = LocalDate.now().plusMonths(offset);
        return Integer.parseInt(month.withDayOfMonth(month.lengthOfMonth()).format(DateTimeFormatter.BASIC_ISO_DATE));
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

    /** The price rate of an instrument: PRICE_RATE, or 10^Decimal for finer prices. */
    public static int rate(JSONObject inst) {
        return (int) Math.max(PRICE_RATE, Math.pow(10, num(inst, "Decimal")));
    }

    public static int price(JSONObject inst, double p) {
        return (int) Math.round(p * rate(inst));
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
        double close = num(inst, "Close"), high = 0, low = Double.MAX_VALUE, vol = 0, amount = 0, last = close, prev = close, outVol = 0;
        int time = 0;
        for (Object o : trend) {
            JSONArray p = (JSONArray) o;
            double px = ((Number) p.get(1)).doubleValue(), v = ((Number) p.get(2)).doubleValue();
            if (time == 0 || px >= last) outVol += v;
            prev = last;
            last = px;
            high = Math.max(high, px);
            low = Math.min(low, px);
            vol += v;
            amount += px * v * multiplier(inst);
            time = ((Number) p.get(0)).intValue();
        }
        double curVol = trend.isEmpty() ? 0 : ((Number) ((JSONArray) trend.get(trend.size() - 1)).get(2)).doubleValue();
        double tick = Math.pow(10, -num(inst, "Decimal"));
        JSONObject q = head(inst);
        q.put("82", tradeDate);
        q.put("83", time * 100000);
        q.put("23", price(inst, close));
        q.put("24", price(inst, settle(inst)));
        if (inst.get("OI") != null) q.put("39", (long) num(inst, "OI"));
        if (inst.get("LastOI") != null) q.put("25", (long) num(inst, "LastOI"));
        q.put("26", price(inst, trend.isEmpty() ? close : ((Number) ((JSONArray) trend.get(0)).get(1)).doubleValue()));
        q.put("27", price(inst, trend.isEmpty() ? close : high));
        q.put("28", price(inst, trend.isEmpty() ? close : low));
        q.put("29", price(inst, last));
        q.put("30", (long) curVol);
        q.put("31", last >= prev ? 1 : 2);
        q.put("32", price(inst, Math.round(close * 1.1 / tick) * tick));
        q.put("33", price(inst, Math.round(close * 0.9 / tick) * tick));
        q.put("35", (long) vol);
        q.put("36", Math.round(amount));
        q.put("37", vol > 0 ? price(inst, amount / vol / multiplier(inst)) : price(inst, close));
        q.put("38", (long) outVol);
        q.put("84", String.valueOf(" STBE".charAt(statusNow(marketOf((int) num(inst, "Market"))))));
        JSONArray bid = new JSONArray(), bidVol = new JSONArray(), ask = new JSONArray(), askVol = new JSONArray();
        for (int k = 0; k < 5; k++) {
            bid.add(price(inst, last - k * tick));
            ask.add(price(inst, last + (k + 1) * tick));
            bidVol.add(Math.max(100, Math.round(curVol / (k + 2) / 100) * 100));
            askVol.add(Math.max(100, Math.round(curVol / (k + 3) / 100) * 100));
        }
        JSONArray lead = (JSONArray) inst.get("Lead");
        if (lead != null) {
            JSONObject l = find(((Number) lead.get(0)).intValue(), (String) lead.get(1)), lq = quote(l);
            q.put("1010", lead.get(1) + "." + marketOf(((Number) lead.get(0)).intValue()).getAsString("Code") + "SE");
            q.put("1011", lq.get("29"));
            q.put("1012", sortValue(l, lq, "62") * 100);
        }
        q.put("40", bid);
        q.put("41", bidVol);
        q.put("42", ask);
        q.put("43", askVol);
        return q;
    }

    /** The contract size: Multiplier, 1 when left out. */
    public static double multiplier(JSONObject inst) {
        return inst.get("Multiplier") == null ? 1 : num(inst, "Multiplier");
    }

    /** The open interest after the given part of the day's volume: from LastOI to OI in step with the volume traded. */
    public static long openInterest(JSONObject inst, double vol, double dayVol) {
        double last = inst.get("LastOI") == null ? num(inst, "OI") : num(inst, "LastOI");
        return Math.round(last + (num(inst, "OI") - last) * (dayVol > 0 ? vol / dayVol : 1));
    }

    public static double settle(JSONObject inst) {
        return num(inst, inst.get("Settle") != null ? "Settle" : "Close");
    }

    /** Instruments a request names: objects holding a market and a code under any of the keys
     *  (2,3), (3,4), (5,6), a market with a group (5,7: group offset or code) for all of it, or
     *  a market alone (3) for the whole market. */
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
            if (o.get("3") != null && o.get("2") == null && o.get("4") == null) {
                int m = PbSTD.StringToInt(o.get("3").toString());
                for (Object x : instruments()) if (num((JSONObject) x, "Market") == m && !out.contains(x)) out.add((JSONObject) x);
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
        it.ExchContractID = inst.get("Exch") == null ? it.ContractID : inst.getAsString("Exch");
        it.ContractName = inst.getAsString("Name");
        it.PinYin = inst.getAsString("PY") == null ? "" : inst.getAsString("PY");
        it.GroupCode = inst.getAsString("Group");
        it.GroupFlag = (short) num(g, "Flag");
        it.GroupOffset = (short) ((JSONArray) marketOf(it.MarketID).get("Groups")).indexOf(g);
        it.PriceDecimal = (short) num(inst, "Decimal");
        it.PriceRate = rate(inst);
        it.VolUnit = (short) num(g, "VolUnit");
        it.Multiplier = (int) multiplier(inst);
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

    /** A market's status at its local time of day: 2 inside a group's session, 1 before the first,
     *  4 after the last, 3 between them (the first group that has sessions decides). */
    public static int sessionStatus(JSONObject market, int hhmm) {
        for (Object g : (JSONArray) market.get("Groups")) {
            JSONArray start = (JSONArray) ((JSONObject) g).get("Start"), end = (JSONArray) ((JSONObject) g).get("End");
            if (start == null || end == null || start.isEmpty()) continue;
            for (int k = 0; k < start.size() && k < end.size(); k++) {
                if (hhmm >= ((Number) start.get(k)).intValue() && hhmm <= ((Number) end.get(k)).intValue()) return 2;
            }
            return hhmm < ((Number) start.get(0)).intValue() ? 1 : hhmm > ((Number) end.get(end.size() - 1)).intValue() ? 4 : 3;
        }
        return 4;
    }

    /** The market's status now, at its local time. */
    public static int statusNow(JSONObject market) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofHours((int) num(market, "TimeZone")));
        return sessionStatus(market, now.getHour() * 100 + now.getMinute());
    }

    public JSONObject marketStatus(int marketId) {
        JSONArray a = new JSONArray();
        for (Object m : markets()) {
            int id = (int) num((JSONObject) m, "ID");
            if (marketId > 0 && id != marketId) continue;
            JSONObject s = new JSONObject();
            s.put("11", id);
            s.put("80", statusNow((JSONObject) m));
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

    /** Base data: 2 stock information of the named instruments, 5 option information of the
     *  named options; other functions are not served. */
    public int HQQueryBaseData(int owner, int receiver, int functionNo, String json) {
        JSONArray a = new JSONArray();
        for (JSONObject i : named(json)) {
            JSONObject b = baseInfo(i, functionNo);
            if (b != null) a.add(b);
        }
        return reply(owner, receiver, functionNo, functionNo == 2 || functionNo == 5 ? 0 : -1, data(a));
    }

    /** Share capital (2) or option terms (5) of an instrument; null when it has none. */
    public JSONObject baseInfo(JSONObject i, int functionNo) {
        JSONObject o = head(i);
        JSONArray v = (JSONArray) i.get(functionNo == 2 ? "Capital" : functionNo == 5 ? "Option" : "");
        if (v == null) return null;
        if (functionNo == 2) {
            o.put("50", v.get(0));
            o.put("51", v.get(1));
        } else {
            o.put("64", v.get(0));
            o.put("63", v.get(1));
            o.put("65", v.get(2));
            o.put("66", v.get(3));
            o.put("67", v.get(4));
            o.put("68", v.get(5));
            if (v.size() > 6) o.put("69", v.get(6));
        }
        return o;
    }

    public int HQGetBaseData(byte[] buf, int size, short marketId, String code, int functionNo, String param) {
        JSONObject i = find(marketId, code), b = i == null ? null : baseInfo(i, functionNo);
        return b == null ? -1 : PbPlatMainController.toBuffer(b.toJSONString(), buf, size);
    }

    /** General data: 30 sorts the named instruments by a sort field ("3", change rate when absent)
     *  in order "2" (0 ascending), 999 the public parameters (none), 25/17 the market status;
     *  other functions are not served. */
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
        return reply(owner, receiver, functionNo, functionNo == 999 ? 0 : -1, data(new JSONArray()));
    }

    /** The value a sort field gives an instrument's quote q (see the sort fields above). */
    public static double sortValue(JSONObject inst, JSONObject q, String field) {
        double base = num(q, "24");
        switch (field == null ? "62" : field) {
            case "63": return num(q, "29") - base;
            case "65": return (num(q, "27") - num(q, "28")) / base;
            case "1021": {
                JSONArray cap = (JSONArray) inst.get("Capital");
                return cap == null ? 0 : num(q, "35") / ((Number) cap.get(1)).doubleValue();
            }
            default: return q.get(field) instanceof Number ? num(q, field) : (num(q, "29") - base) / base;
        }
    }

    public JSONArray sorted(ArrayList<JSONObject> insts, String field, boolean desc, int count) {
        ArrayList<JSONObject[]> qs = new ArrayList<>();
        for (JSONObject i : insts) qs.add(new JSONObject[]{i, quote(i)});
        Comparator<JSONObject[]> c = Comparator.comparingDouble(p -> sortValue(p[0], p[1], field));
        qs.sort(desc ? c.reversed() : c);
        JSONArray a = new JSONArray();
        for (JSONObject[] p : qs) if (count <= 0 || a.size() < count) a.add(p[1]);
        return a;
    }

    public int HQGetGeneralData(byte[] buf, int size, int functionNo, String json) {
        return PbPlatMainController.toBuffer(data(quotes(named(json))).toJSONString(), buf, size);
    }

    /**
     * Rank of the shares (group flag 20) by the rank field (0 and 101 change rate, 3 amplitude,
     * 6 turnover; "5" how many): range 0 from the top, 1 from the bottom; "800" range, "801"
     * field id and each item's "802" sort value as the quote page reads them.
     */
    public int HQQueryContractRank(int owner, int receiver, int range, int fieldId, String json) {
        JSONObject rank = new JSONObject();
        JSONArray items = rank(range, fieldId, json);
        for (Object o : items) {
            JSONObject q = (JSONObject) o;
            q.put("802", sortValue(find((int) num(q, "11"), q.getAsString("10")), q, rankSortField(fieldId)));
        }
        rank.put("800", range);
        rank.put("801", fieldId);
        rank.put("RankSize", items);
        JSONArray a = new JSONArray();
        a.add(rank);
        return reply(owner, receiver, 14, 0, data(a));
    }

    public static String rankSortField(int fieldId) {
        return fieldId == 3 ? "65" : fieldId == 6 ? "1021" : "62";
    }

    public JSONArray rank(int range, int fieldId, String json) {
        Object req = JSONValue.parse(json == null ? "" : json);
        int count = req instanceof JSONObject ? PbSTD.StringToInt(((JSONObject) req).getAsString("5")) : 0;
        ArrayList<JSONObject> all = new ArrayList<>();
        for (Object o : instruments()) if (num(groupOf((JSONObject) o), "Flag") == 20) all.add((JSONObject) o);
        return sorted(all, rankSortField(fieldId), range == 0, count);
    }

    public int HQGetContractRank(byte[] buf, int size, int range, int fieldId, String json) {
        return PbPlatMainController.toBuffer(data(rank(range, fieldId, json)).toJSONString(), buf, size);
    }

    // ------------------------------------------------------------ trend, ticks, history

    public JSONArray trend(JSONObject inst, boolean ticks) {
        JSONArray a = new JSONArray();
        double vol = 0, amount = 0, dayVol = 0;
        for (Object o : (JSONArray) inst.get("Trend")) dayVol += ((Number) ((JSONArray) o).get(2)).doubleValue();
        for (Object o : (JSONArray) inst.get("Trend")) {
            JSONArray p = (JSONArray) o;
            double px = ((Number) p.get(1)).doubleValue(), v = ((Number) p.get(2)).doubleValue();
            vol += v;
            amount += px * v * multiplier(inst);
            JSONObject t = head(inst);
            t.put("82", tradeDate);
            t.put("83", ((Number) p.get(0)).intValue() * 100);
            t.put("29", price(inst, px));
            if (inst.get("OI") != null) t.put("39", openInterest(inst, vol, dayVol));
            if (ticks) {
                t.put("30", (long) v);
                t.put("35", (long) vol);
                t.put("31", a.isEmpty() || price(inst, px) >= num((JSONObject) a.get(a.size() - 1), "29") ? 1 : 2);
            } else {
                t.put("26", price(inst, px));
                t.put("27", price(inst, px));
                t.put("28", price(inst, px));
                t.put("35", (long) v);
                t.put("36", Math.round(px * v * multiplier(inst)));
                t.put("37", price(inst, amount / vol / multiplier(inst)));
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

    public static final int[] PERIOD_MINUTES = {0, 1, 5, 15, 30, 60};

    /** Daily bars: the history points and today's bar from the snapshot. */
    public JSONArray days(JSONObject i) {
        JSONArray a = new JSONArray();
        for (Object o : (JSONArray) i.get("History")) {
            JSONArray p = (JSONArray) o;
            JSONObject k = head(i);
            k.put("82", ((Number) p.get(0)).intValue());
            k.put("83", 0);
            for (int f = 0; f < 4; f++) k.put(String.valueOf(26 + f), price(i, ((Number) p.get(f + 1)).doubleValue()));
            k.put("35", ((Number) p.get(5)).longValue());
            k.put("36", Math.round(((Number) p.get(5)).doubleValue() * ((Number) p.get(4)).doubleValue() * multiplier(i)));
            a.add(k);
        }
        JSONObject q = quote(i), k = head(i);
        for (String f : new String[]{"26", "27", "28", "29", "35", "36"}) k.put(f, q.get(f));
        k.put("82", tradeDate);
        k.put("83", 0);
        a.add(k);
        return a;
    }

    /** Today's bars of the given minutes: a one-minute bar at every trading minute of the group's
     *  sessions up to the last trend point (prices drawn straight between the points, each point's
     *  volume spread over its minutes), joined by trading minute, labelled with their last minute. */
    public JSONArray minutes(JSONObject i, int minutes) {
        JSONObject g = groupOf(i);
        JSONArray start = (JSONArray) g.get("Start"), end = (JSONArray) g.get("End"), a = new JSONArray();
        ArrayList<Integer> ends = new ArrayList<>();
        for (int s = 0; s < start.size() && s < end.size(); s++) {
            int from = ((Number) start.get(s)).intValue(), to = ((Number) end.get(s)).intValue();
            for (int m = from / 100 * 60 + from % 100 + 1; m <= to / 100 * 60 + to % 100; m++) ends.add(m / 60 * 100 + m % 60);
        }
        double tick = Math.pow(10, -num(i, "Decimal")), lastPx = 0, cumVol = 0;
        int done = 0;
        for (Object o : (JSONArray) i.get("Trend")) {
            JSONArray p = (JSONArray) o;
            if (done >= ends.size()) break;
            int hhmm = ((Number) p.get(0)).intValue(), upTo = done;
            while (upTo < ends.size() - 1 && ends.get(upTo) < hhmm) upTo++;
            double px = ((Number) p.get(1)).doubleValue(), v = ((Number) p.get(2)).doubleValue();
            for (int k = done, n = upTo - done + 1; k <= upTo; k++) {
                double at = a.isEmpty() ? px : lastPx + (px - lastPx) * (k - done + 1) / n;
                at = Math.round(at / tick) * tick;
                JSONObject bar = head(i);
                bar.put("82", tradeDate);
                bar.put("83", ends.get(k) * 100);
                bar.put("84", k / minutes);
                for (int f = 26; f < 30; f++) bar.put(String.valueOf(f), price(i, at));
                long before = Math.round(cumVol);
                cumVol += v / n;
                bar.put("35", Math.round(cumVol) - before);
                bar.put("36", Math.round(at * (Math.round(cumVol) - before) * multiplier(i)));
                a.add(bar);
            }
            lastPx = px;
            done = upTo + 1;
        }
        JSONArray bars = merge(a, k -> String.valueOf(k.get("84")));
        for (Object o : bars) ((JSONObject) o).remove("84");
        return bars;
    }

    /** Joins consecutive bars of the same key: first open, highest high, lowest low, last close and
     *  date, summed volume and amount. */
    public static JSONArray merge(JSONArray bars, Function<JSONObject, String> key) {
        JSONArray a = new JSONArray();
        JSONObject cur = null;
        for (Object o : bars) {
            JSONObject k = (JSONObject) o;
            if (cur != null && key.apply(cur).equals(key.apply(k))) {
                cur.put("27", Math.max(num(cur, "27"), num(k, "27")));
                cur.put("28", Math.min(num(cur, "28"), num(k, "28")));
                for (String f : new String[]{"29", "82", "83"}) cur.put(f, k.get(f));
                for (String f : new String[]{"35", "36"}) cur.put(f, (long) (num(cur, f) + num(k, f)));
            } else {
                a.add(cur = new JSONObject(k));
            }
        }
        for (Object o : a) for (String f : new String[]{"27", "28"}) ((JSONObject) o).put(f, (int) num((JSONObject) o, f));
        return a;
    }

    /** The bars of a period (see the periods above); null for a period the stand-in does not serve. */
    public JSONArray bars(JSONObject i, int period) {
        if (period == 0) return days(i);
        if (period > 0 && period < PERIOD_MINUTES.length) return minutes(i, PERIOD_MINUTES[period]);
        DateTimeFormatter f = DateTimeFormatter.BASIC_ISO_DATE;
        if (period == 6) return merge(days(i), k -> String.valueOf(LocalDate.parse(k.getAsString("82"), f).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
        if (period == 7) return merge(days(i), k -> k.getAsString("82").substring(0, 6));
        return null;
    }

    public JSONObject history(short marketId, String code, int period) {
        JSONObject i = find(marketId, code);
        JSONArray a = i == null ? null : bars(i, period);
        JSONObject o = data(a == null ? new JSONArray() : a);
        o.put("10", code);
        o.put("11", (int) marketId);
        return o;
    }

    public int HQQueryHistory(int owner, int receiver, short marketId, String code, int period, String param) {
        JSONObject i = find(marketId, code);
        return reply(owner, receiver, FN_HISTORY, i == null || bars(i, period) == null ? -1 : 0, history(marketId, code, period));
    }

    public int HQGetHistory(byte[] buf, int size, short marketId, String code, int period, String param) {
        return PbPlatMainController.toBuffer(history(marketId, code, period).toJSONString(), buf, size);
    }

    /** A configuration (block) file download: the server's block files that the name ("*.ini" for
     *  all) names are written into saveDir and their size and date answered ("2" size, "3" date,
     *  "4" time of the client's copy are answered back when none matches). */
    public int HQQueryConfigFile(int owner, int receiver, String fileName, String saveDir, String fileInfo) {
        Object req = JSONValue.parse(fileInfo == null ? "" : fileInfo);
        JSONObject r = req instanceof JSONObject ? (JSONObject) req : new JSONObject(), o = new JSONObject();
        o.put("FileSize", String.valueOf(r.get("2")));
        o.put("FileDate", String.valueOf(r.get("3")));
        o.put("FileTime", String.valueOf(r.get("4")));
        String name = fileName == null ? "" : fileName.substring(Math.max(fileName.lastIndexOf('\\'), fileName.lastIndexOf('/')) + 1);
        JSONObject blocks = (JSONObject) market.get("Blocks");
        int size = 0;
        for (String block : blocks == null ? new HashSet<String>() : blocks.keySet()) {
            if (!name.equals(block) && !(name.startsWith("*") && block.endsWith(name.substring(1)))) continue;
            if (!PbFileService.saveDataToFile(new File(saveDir, block), blocks.getAsString(block))) return reply(owner, receiver, 11927552, -1, o);
            size += blocks.getAsString(block).getBytes(StandardCharsets.UTF_8).length;
        }
        if (size > 0) {
            o.put("FileSize", String.valueOf(size));
            o.put("FileDate", String.valueOf(tradeDate));
            o.put("FileTime", "0");
        }
        return reply(owner, receiver, 11927552, 0, o);
    }
}
