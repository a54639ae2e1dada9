// Stand-in for the maker's trade server and its client module (tradeModule, not served by any
// registry; the server can't be had). It connects to nothing: it keeps one simulated account,
// read from PbTradeAccount.json beside this file (account, password, funds, holder accounts,
// positions, and which trade market is which quote market), and answers every request from it
// through PbPlatMainController as the module would (module 90002, reply ResultID = the login cid).
// Orders are priced against the quote stand-in (PbModuleHQ): a limit that reaches the best quote
// fills at once, any other stays reported ("156" = 1) with its funds or shares frozen until it is
// cancelled ("156" = 4). Replies carry "1" (>= 0 success, < 0 error), "2" (message) and "data".
package com.galrero.tradeModule;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PbTradeRequestService {
    public int moduleId;
    public JSONObject account;
    public String password;
    public BigDecimal funds;
    /** positions by "market|code": quantity, cost */
    public HashMap<String, JSONObject> positions = new HashMap<>();
    public JSONArray orders = new JSONArray();
    public JSONArray deals = new JSONArray();
    /** logged-in sessions by cid */
    public ConcurrentHashMap<Integer, JSONObject> sessions = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, String> lastReplies = new ConcurrentHashMap<>();
    public AtomicInteger cids = new AtomicInteger();
    public AtomicInteger requestNo = new AtomicInteger();
    public int orderNo;

    public PbTradeRequestService(int moduleId) {
        this.moduleId = moduleId;
        account = (JSONObject) JSONValue.parse(readAccountFile());
        password = account.getAsString("Password");
        funds = new BigDecimal(account.getAsString("Funds"));
        for (Object o : (JSONArray) account.get("Positions")) {
            JSONObject p = (JSONObject) o;
            JSONObject pos = new JSONObject();
            pos.put("qty", ((Number) p.get("135")).longValue());
            pos.put("cost", new BigDecimal(p.getAsString("139")));
            positions.put(p.getAsString("54") + "|" + p.getAsString("63"), pos);
        }
    }

    public static String readAccountFile() {
        try (InputStream in = PbTradeRequestService.class.getResourceAsStream("PbTradeAccount.json")) {
            return new String(PbFileService.readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("account data file missing", e);
        }
    }

    // ------------------------------------------------------------ replies

    public static JSONObject result(int code, String msg, JSONArray data) {
        JSONObject o = new JSONObject();
        o.put("1", String.valueOf(code));
        o.put("2", msg);
        o.put("data", data == null ? new JSONArray() : data);
        return o;
    }

    public static JSONArray list(JSONObject item) {
        JSONArray a = new JSONArray();
        a.add(item);
        return a;
    }

    public int reply(int owner, int receiver, int cid, int functionNo, JSONObject json) {
        int no = requestNo.incrementAndGet();
        String s = json.toJSONString();
        lastReplies.put(cid + "|" + functionNo, s);
        long err = PbSTD.StringToInt(json.getAsString("1")) < 0 ? -1 : 0;
        PbPlatMainController.getInstance().DataAllReturn(moduleId, cid, owner, receiver, no, functionNo, err, 1, s.length(), s);
        return no;
    }

    /** Writes s into buf when it fits (0), else gives the length it needs; -1 when there is none. */
    public static int fill(String s, byte[] buf, int size) {
        if (s == null) return -1;
        int len = s.getBytes(StandardCharsets.UTF_8).length;
        if (buf == null || size < len || buf.length < len) return len;
        PbPlatMainController.toBuffer(s, buf, Math.min(buf.length, len + 1));
        return 0;
    }

    // ------------------------------------------------------------ market side

    public PbHQService hq() {
        PbModuleObject m = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, m);
        return (PbHQService) m.mModuleObj;
    }

    public JSONObject instrument(String market, String code) {
        Object hqMarket = ((JSONObject) account.get("Markets")).get(market);
        PbHQService hq = hq();
        return hqMarket == null || hq == null || code == null ? null : hq.find(((Number) hqMarket).intValue(), code);
    }

    /** Price of a quote field (last "29", best bid/ask "40"/"42") as a decimal. */
    public BigDecimal quotePrice(JSONObject inst, String field) {
        Object v = hq().quote(inst).get(field);
        if (v instanceof JSONArray) v = ((JSONArray) v).get(0);
        return BigDecimal.valueOf(((Number) v).longValue()).divide(BigDecimal.valueOf(PbHQService.PRICE_RATE));
    }

    public String holder(String market) {
        for (Object o : (JSONArray) account.get("Holders")) {
            if (market.equals(((JSONObject) o).getAsString("54"))) return ((JSONObject) o).getAsString("52");
        }
        return "";
    }

    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Funds and shares that pending orders hold back. */
    public BigDecimal frozenFunds() {
        BigDecimal f = BigDecimal.ZERO;
        for (Object o : orders) {
            JSONObject w = (JSONObject) o;
            if ("1".equals(w.getAsString("156")) && "0".equals(w.getAsString("112"))) {
                f = f.add(new BigDecimal(w.getAsString("129")).multiply(new BigDecimal(w.getAsString("130"))));
            }
        }
        return f;
    }

    public long frozenShares(String key) {
        long n = 0;
        for (Object o : orders) {
            JSONObject w = (JSONObject) o;
            if ("1".equals(w.getAsString("156")) && "1".equals(w.getAsString("112"))
                    && key.equals(w.getAsString("54") + "|" + w.getAsString("63"))) n += PbSTD.StringToLong(w.getAsString("130"));
        }
        return n;
    }

    public JSONArray positionList() {
        JSONArray a = new JSONArray();
        for (String key : positions.keySet()) {
            JSONObject pos = positions.get(key);
            long qty = (Long) pos.get("qty");
            if (qty <= 0) continue;
            String market = key.substring(0, key.indexOf('|')), code = key.substring(key.indexOf('|') + 1);
            JSONObject inst = instrument(market, code);
            BigDecimal cost = (BigDecimal) pos.get("cost"), last = inst == null ? cost : quotePrice(inst, "29");
            JSONObject p = new JSONObject();
            p.put("54", market);
            p.put("63", code);
            p.put("64", inst == null ? code : inst.getAsString("Name"));
            p.put("52", holder(market));
            p.put("135", String.valueOf(qty));
            p.put("137", String.valueOf(qty - frozenShares(key)));
            p.put("125", String.valueOf(frozenShares(key)));
            p.put("136", cost.setScale(3, RoundingMode.HALF_UP).toPlainString());
            p.put("139", cost.setScale(3, RoundingMode.HALF_UP).toPlainString());
            p.put("138", last.toPlainString());
            p.put("1003", money(last.multiply(BigDecimal.valueOf(qty))));
            p.put("102", money(last.subtract(cost).multiply(BigDecimal.valueOf(qty))));
            a.add(p);
        }
        return a;
    }

    public JSONObject moneyInfo() {
        BigDecimal value = BigDecimal.ZERO, gain = BigDecimal.ZERO;
        for (Object o : positionList()) {
            value = value.add(new BigDecimal(((JSONObject) o).getAsString("1003")));
            gain = gain.add(new BigDecimal(((JSONObject) o).getAsString("102")));
        }
        BigDecimal available = funds.subtract(frozenFunds());
        JSONObject m = new JSONObject();
        m.put("51", account.getAsString("Account"));
        m.put("93", money(funds));
        m.put("111", money(available));
        m.put("98", money(available));
        m.put("1003", money(value));
        m.put("97", money(funds.add(value)));
        m.put("1106", money(funds.add(value)));
        m.put("102", money(gain));
        m.put("152", "0.00");
        return m;
    }

    public JSONObject loginInfo() {
        JSONObject i = new JSONObject();
        i.put("50", account.getAsString("Account"));
        i.put("51", account.getAsString("Account"));
        i.put("74", account.getAsString("Name"));
        PbHQService hq = hq();
        i.put("75", hq == null ? "" : String.valueOf(hq.tradeDate));
        i.put("76", hq == null ? "" : String.valueOf(hq.tradeDate));
        return i;
    }

    // ------------------------------------------------------------ login

    /** Logs the typed account in: the reply (6011) refuses an unknown account or a wrong password. */
    public synchronized int WTUserLogin(int owner, int receiver, byte[] loginType, byte[] accountType, byte[] account,
                                        byte[] pwd, int flag, String deviceInfo, byte[] result, int size) {
        int cid = cids.incrementAndGet();
        String acc = new String(account, StandardCharsets.UTF_8).trim();
        JSONObject r;
        if (!acc.equals(this.account.getAsString("Account"))) {
            r = result(-1, "无此交易账号", null);
        } else if (!new String(pwd, StandardCharsets.UTF_8).equals(password)) {
            r = result(-2, "交易密码错误", null);
        } else {
            JSONObject s = new JSONObject();
            s.put("CID", cid);
            s.put("Account", acc);
            s.put("LoginType", new String(loginType, StandardCharsets.UTF_8));
            s.put("ServiceIP", "");
            s.put("Port", "");
            sessions.put(cid, s);
            r = result(0, "登录成功", list(loginInfo()));
        }
        reply(owner, receiver, cid, 6011, r);
        return cid;
    }

    public int WTUserReLogin(int owner, int receiver, int cid, String userInfo, byte[] buf, int size) {
        boolean known = sessions.containsKey(cid);
        PbPlatMainController.toBuffer(result(known ? 0 : -1, known ? "" : "连接已断开", null).toJSONString(), buf, size);
        return known ? 0 : -1;
    }

    public int WTProceedLogin(int cid, int flag, String param) {
        return sessions.containsKey(cid) ? 0 : -1;
    }

    public synchronized int WTLoginOut(int owner, int receiver, int cid) {
        return sessions.remove(cid) != null ? 0 : -1;
    }

    public int WTCheckActive(int owner, int receiver, int cid) {
        return sessions.containsKey(cid) ? 0 : -1;
    }

    public int WTCleanReq(int cid) {
        return 0;
    }

    public int WTSetPubKey(int cid, byte[] key, int len) {
        return 0;
    }

    public synchronized String loginList() {
        JSONObject o = new JSONObject();
        o.put("Count", sessions.size());
        JSONArray a = new JSONArray();
        a.addAll(sessions.values());
        o.put("Accinfo", a);
        return o.toJSONString();
    }

    public int WTGetLoginList(int size, byte[] buf) {
        return PbPlatMainController.toBuffer(loginList(), buf, size);
    }

    public int GetRunStatus(byte[] buf, int size) {
        return PbPlatMainController.toBuffer(loginList(), buf, size);
    }

    public int WTGetLoginDetailInfo(int cid, int size, byte[] buf) {
        return sessions.containsKey(cid) ? PbPlatMainController.toBuffer(loginInfo().toJSONString(), buf, size) : -1;
    }

    public int WTLoginRe(int cid, int size, byte[] buf) {
        String s = lastReplies.get(cid + "|6011");
        return s == null ? -1 : PbPlatMainController.toBuffer(s, buf, size);
    }

    /** The module's password encoding: hexadecimal text of the bytes. */
    public int WTEncrypt(int cid, byte[] in, int len, byte[] out, int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(String.format("%02x", in[i] & 0xff));
        return PbPlatMainController.toBuffer(sb.toString(), out, size);
    }

    public int WTDecrypt(int cid, byte[] in, int len, byte[] out, int size) {
        String hex = new String(in, 0, len, StandardCharsets.UTF_8);
        byte[] b = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
        return PbPlatMainController.toBuffer(new String(b, StandardCharsets.UTF_8), out, size);
    }

    public String decrypt(String hex) {
        byte[] out = new byte[hex == null ? 1 : hex.length() + 1];
        return hex == null || WTDecrypt(0, hex.getBytes(), hex.length(), out, out.length) < 0 ? "" : PbSTD.getStringFromBytes(out, 0, out.length);
    }

    public int WTGetEncryptPwd(int cid, byte[] buf, int size) {
        byte[] p = password.getBytes(StandardCharsets.UTF_8);
        return sessions.containsKey(cid) ? WTEncrypt(cid, p, p.length, buf, size) : -1;
    }

    // ------------------------------------------------------------ requests

    public int WTRequest(int owner, int receiver, int cid, int functionNo, String json) {
        Object req = JSONValue.parse(json == null ? "" : json);
        return reply(owner, receiver, cid, functionNo, answer(cid, functionNo, req instanceof JSONObject ? (JSONObject) req : new JSONObject()));
    }

    public synchronized JSONObject answer(int cid, int functionNo, JSONObject req) {
        if (!sessions.containsKey(cid)) return result(-1, "交易连接已断开，请重新登录", null);
        switch (functionNo) {
            case 6012:
                return result(0, "", list(moneyInfo()));
            case 6014:
                return result(0, "", positionList());
            case 6018:
                return result(0, "", contracts());
            case 6019:
                return result(0, "", (JSONArray) orders.clone());
            case 6020:
                return result(0, "", (JSONArray) deals.clone());
            case 6021:
                return entrust(req);
            case 6022:
                return cancel(req.getAsString("65"));
            case 6023:
                if (!password.equals(decrypt(req.getAsString("253")))) return result(-1, "原交易密码错误", null);
                password = decrypt(req.getAsString("166"));
                return result(0, "密码修改成功", null);
            case 6040:
                return result(0, "", (JSONArray) account.get("Holders"));
            case 6044:
                return maxQuantity(req);
            case 6032:
                return userInfo();
            case 20009:
                return modifyUserInfo(req);
            case 9137:
                return stockInfo(req);
            default:
                return result(0, "", null);
        }
    }

    /** The instruments of the markets the account trades (6018). */
    public JSONArray contracts() {
        JSONArray a = new JSONArray();
        JSONObject markets = (JSONObject) account.get("Markets");
        for (String tm : hq() == null ? new java.util.HashSet<String>() : markets.keySet()) {
            for (Object o : hq().instruments()) {
                JSONObject i = (JSONObject) o;
                if (((Number) i.get("Market")).intValue() != ((Number) markets.get(tm)).intValue() || "ZS".equals(i.getAsString("Group"))) continue;
                JSONObject c = new JSONObject();
                c.put("54", tm);
                c.put("63", i.getAsString("Code"));
                c.put("64", i.getAsString("Name"));
                a.add(c);
            }
        }
        return a;
    }

    /** The account holder's details (6032): customer number, name, id card and contact fields. */
    public JSONObject userInfo() {
        JSONObject u = new JSONObject((JSONObject) account.get("Profile"));
        u.put("50", account.getAsString("Account"));
        return result(0, "", list(u));
    }

    /** Changes the contact fields (20009) of the holder whose id card ("407", "310") is sent. */
    public JSONObject modifyUserInfo(JSONObject req) {
        JSONObject u = (JSONObject) account.get("Profile");
        if (!u.getAsString("310").equals(req.getAsString("310")) || !u.getAsString("407").equals(req.getAsString("407"))) {
            return result(-1, "证件信息不符", null);
        }
        for (String f : new String[]{"929", "930", "414", "281", "920"}) {
            if (req.get(f) != null) u.put(f, req.getAsString(f));
        }
        return result(0, "修改成功", null);
    }

    /** The instrument a buy is about to be placed on (9137); an unknown code is refused. */
    public JSONObject stockInfo(JSONObject req) {
        String market = req.getAsString("54");
        JSONObject inst = instrument(market, req.getAsString("63"));
        if (inst == null) return result(-1, "证券代码不存在", null);
        JSONObject o = new JSONObject();
        o.put("54", market);
        o.put("63", req.getAsString("63"));
        o.put("64", inst.getAsString("Name"));
        return result(0, "", list(o));
    }

    /** The most that can be bought with the available funds, or sold of the available shares (6044, "250"). */
    public JSONObject maxQuantity(JSONObject req) {
        JSONObject inst = instrument(req.getAsString("54"), req.getAsString("63"));
        if (inst == null) return result(-1, "证券代码不存在", null);
        long n;
        if ("1".equals(req.getAsString("112"))) {
            String key = req.getAsString("54") + "|" + req.getAsString("63");
            n = positions.containsKey(key) ? (Long) positions.get(key).get("qty") - frozenShares(key) : 0;
        } else {
            BigDecimal price = PbSTD.StringToDouble(req.getAsString("129")) > 0 ? new BigDecimal(req.getAsString("129")) : quotePrice(inst, "42");
            n = funds.subtract(frozenFunds()).divide(price, 0, RoundingMode.DOWN).longValue() / 100 * 100;
        }
        JSONObject o = new JSONObject();
        o.put("250", String.valueOf(n));
        return result(0, "", list(o));
    }

    public JSONObject entrust(JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("63"), side = req.getAsString("112");
        JSONObject inst = instrument(market, code);
        long qty = PbSTD.StringToLong(req.getAsString("130"));
        BigDecimal price = PbSTD.StringToDouble(req.getAsString("129")) > 0 ? new BigDecimal(req.getAsString("129").trim()) : null;
        if (inst == null || "ZS".equals(inst.getAsString("Group"))) return result(-1, "证券代码不存在", null);
        if (qty <= 0) return result(-1, "委托数量错误", null);
        if (price == null) price = quotePrice(inst, "1".equals(side) ? "40" : "42");
        String key = market + "|" + code;
        boolean sell = "1".equals(side);
        if (sell) {
            long can = positions.containsKey(key) ? (Long) positions.get(key).get("qty") - frozenShares(key) : 0;
            if (qty > can) return result(-1, "可卖数量不足", null);
        } else if (price.multiply(BigDecimal.valueOf(qty)).compareTo(funds.subtract(frozenFunds())) > 0) {
            return result(-1, "可用资金不足", null);
        }
        Date now = new Date();
        JSONObject w = new JSONObject();
        w.put("54", market);
        w.put("63", code);
        w.put("64", inst.getAsString("Name"));
        w.put("52", holder(market));
        w.put("65", String.valueOf(++orderNo));
        w.put("112", sell ? "1" : "0");
        w.put("117", req.getAsString("117") == null ? "0" : req.getAsString("117"));
        w.put("129", price.toPlainString());
        w.put("130", String.valueOf(qty));
        w.put("113", "0");
        w.put("114", "0");
        w.put("156", "1");
        w.put("157", "已报");
        w.put("159", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        w.put("160", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        orders.add(w);
        BigDecimal best = quotePrice(inst, sell ? "40" : "42");
        if (sell ? price.compareTo(best) <= 0 : price.compareTo(best) >= 0) fillOrder(w, best);
        return result(0, "委托已提交", list(w));
    }

    public void fillOrder(JSONObject w, BigDecimal price) {
        long qty = PbSTD.StringToLong(w.getAsString("130"));
        String key = w.getAsString("54") + "|" + w.getAsString("63");
        BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
        JSONObject pos = positions.get(key);
        if (pos == null) {
            pos = new JSONObject();
            pos.put("qty", 0L);
            pos.put("cost", BigDecimal.ZERO);
            positions.put(key, pos);
        }
        long held = (Long) pos.get("qty");
        if ("1".equals(w.getAsString("112"))) {
            funds = funds.add(amount);
            pos.put("qty", held - qty);
        } else {
            funds = funds.subtract(amount);
            BigDecimal cost = ((BigDecimal) pos.get("cost")).multiply(BigDecimal.valueOf(held)).add(amount)
                    .divide(BigDecimal.valueOf(held + qty), 4, RoundingMode.HALF_UP);
            pos.put("qty", held + qty);
            pos.put("cost", cost);
        }
        w.put("113", String.valueOf(qty));
        w.put("114", price.toPlainString());
        w.put("156", "3");
        w.put("157", "已成");
        JSONObject d = new JSONObject(w);
        d.put("115", "C" + w.getAsString("65"));
        deals.add(d);
    }

    public JSONObject cancel(String wtbh) {
        for (Object o : orders) {
            JSONObject w = (JSONObject) o;
            if (w.getAsString("65").equals(wtbh)) {
                if (!"1".equals(w.getAsString("156"))) return result(-1, "该委托不能撤单", null);
                w.put("156", "4");
                w.put("157", "已撤");
                return result(0, "撤单已提交", list(w));
            }
        }
        return result(-1, "委托不存在", null);
    }

    public int WTRequest6018(int cid, int owner, String param) {
        return WTRequest(owner, owner, cid, 6018, param);
    }

    public int WTEntrust(int owner, int receiver, int cid, String json) {
        return WTRequest(owner, receiver, cid, 6021, json);
    }

    public int WTCancel(int owner, int receiver, int cid, String json) {
        return WTRequest(owner, receiver, cid, 6022, json);
    }

    public int WTQuMoney(int owner, int receiver, int cid, String json) {
        return WTRequest(owner, receiver, cid, 6012, json);
    }

    public int WTQuStock(int owner, int receiver, int cid, String json) {
        return WTRequest(owner, receiver, cid, 6014, json);
    }

    public int WTQuEntrust(int owner, int receiver, int cid, String json) {
        return WTRequest(owner, receiver, cid, 6019, json);
    }

    public int WTQuBargain(int owner, int receiver, int cid, String json) {
        return WTRequest(owner, receiver, cid, 6020, json);
    }

    public int WTQuStockBuy(int owner, int receiver, int cid, String json) {
        return WTRequest(owner, receiver, cid, 6044, json);
    }

    /** Pushes the account's funds, positions, orders and deals again. */
    public int WTSynFlash(int cid, int flag, String param) {
        for (int fn : new int[]{6012, 6014, 6019, 6020}) {
            String s = answer(cid, fn, new JSONObject()).toJSONString();
            PbPlatMainController.getInstance().DataPush(moduleId, cid, fn, s.length(), s);
        }
        return 0;
    }

    // ------------------------------------------------------------ the module's copies of the data

    public int WTRequestRe(int cid, int functionNo, int size, byte[] buf) {
        String s = functionNo == 6012 || functionNo == 6014 || functionNo == 6019 || functionNo == 6020
                ? answer(cid, functionNo, new JSONObject()).toJSONString() : lastReplies.get(cid + "|" + functionNo);
        return fill(s, buf, size);
    }

    public int WTQuMoneytRe(int cid, int size, byte[] buf) {
        return WTRequestRe(cid, 6012, size, buf);
    }

    public int WTQuStockRe(int cid, int size, byte[] buf) {
        return WTRequestRe(cid, 6014, size, buf);
    }

    public int WTQuEntrustRe(int cid, int size, byte[] buf) {
        return WTRequestRe(cid, 6019, size, buf);
    }

    public int WTQuBargainRe(int cid, int size, byte[] buf) {
        return WTRequestRe(cid, 6020, size, buf);
    }

    public int WTQuStockBuyRe(int cid, int size, byte[] buf) {
        return WTRequestRe(cid, 6044, size, buf);
    }
}
