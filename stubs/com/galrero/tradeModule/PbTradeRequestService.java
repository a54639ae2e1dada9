// Stand-in for the maker's trade server and its client module (tradeModule, not served by any
// registry; the server can't be had). It connects to nothing: it keeps one simulated account for
// each login type (0 stock, 5 margin, 6 options, 7 gold, 8 futures, 9 foreign, 10 spot), read from
// PbTradeAccount.json beside this file (account, password, funds, holder accounts, positions, the
// account's contracts, and which trade market is which quote market), and answers every request
// from the state of the account logged in on that cid, through PbPlatMainController as the module
// would (module 90002, reply ResultID = the login cid). Orders are priced against the quote
// stand-in (PbModuleHQ), or the contract's own price where it serves no such instrument: a limit
// that reaches the best quote fills at once (pushed: the account's lists, the order's report
// 56005, then the deal report 56006), any other stays reported ("156" = 1) with its funds or
// holdings frozen until it is cancelled ("156" = 4; pushed: the lists and 56005). Stock accounts (0, 5) buy and sell shares;
// a margin account (5) also buys on credit and sells short, owing money or shares (7006 lists the shares), and pays
// them back by selling or buying (the kind, "112", kept as sent) or with held shares (7104);
// the others open ("117" = 0) and close positions by direction, a contract's margin rate held per
// lot (a spot contract, "Spot", is bought and sold like shares); a foreign account's (9) order nets
// a held opposite position before it opens. The contract list (6018) gives an
// option a sold lot's margin (280): (its last price + the account's "OptionMargin" rate x the
// underlying's last price) x the contract unit, the exchange's rule without its out-of-the-money cut;
// the writer (a sell open) receives the premium and has that margin held. A session drops while the device has no network; a relogin restores it.
// It keeps, per account, the codes it issued, what the holder signed or confirmed and a fingerprint
// login token (6408); a request without the fields it needs is refused.
// An options account builds held legs into the combinations its "Combos" list gives (9004: two legs
// by call/put, side and strike order) and splits them (9006; 9005 held, 9009 orders), and exercises a
// held call with a held put of a higher strike together (6126 most, 6122, 6123, 6124 cancel); legs
// held so are not available to close or exercise.
// A stock account lends money by reverse repo (an order's "112" 'D', the page's GZWT; it holds no bonds to borrow on, 'C'): the amount's face
// value (its "Repo" terms) goes out and comes back with its interest when the loan falls due, with no position.
// An options account locks (6105, "252" '3') and unlocks ('4') the underlying's shares it holds ("CoveredLocks").
// It keeps the automatic exercise strategies set (6110, listed by 6109) and the self-hedging set
// (6119, cancelled by 6120, listed by 6125), and dates the account's assignments ("Assignments",
// days before today) for today's (6107) and a range's (6108) queries; a futures market's quote
// markets may be a list (its futures and their options).
// Replies carry "1" (>= 0 success, < 0 error), "2" (message) and "data".
package com.galrero.tradeModule;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PbTradeRequestService {
    /** One simulated account and what it holds. */
    public static class Book {
        public JSONObject account;
        public String loginType;
        public String password;
        public String fundPassword;
        public BigDecimal funds;
        /** open and close by direction (every type but stock and margin) */
        public boolean futures;
        /** positions by "market|code|direction" (0 long, 1 short): quantity, cost */
        public HashMap<String, JSONObject> positions = new HashMap<>();
        public JSONArray orders = new JSONArray();
        public JSONArray deals = new JSONArray();
        /** borrowed shares of a margin account */
        public JSONArray debts = new JSONArray();
        /** exercise requests of an options account */
        public JSONArray exercises = new JSONArray();
        /** option combinations held (9005), their build and split orders (9009), merged exercises (6123) */
        public JSONArray combos = new JSONArray(), comboOrders = new JSONArray(), merged = new JSONArray();
        public int orderNo;
        /** reverse repo loans lent: what comes back ("Back") and when ("Due", yyyyMMdd) */
        public JSONArray loans = new JSONArray();
        /** what the holder signed or confirmed, by "function|key": the request */
        public HashMap<String, JSONObject> signed = new HashMap<>();

        public Book(JSONObject account) {
            this.account = account;
            loginType = account.getAsString("LoginType");
            password = account.getAsString("Password");
            fundPassword = password;
            funds = new BigDecimal(account.getAsString("Funds"));
            futures = !"0".equals(loginType) && !"5".equals(loginType);
            for (Object o : (JSONArray) account.get("Positions")) {
                JSONObject p = (JSONObject) o;
                JSONObject pos = new JSONObject();
                pos.put("qty", ((Number) p.get("135")).longValue());
                pos.put("cost", new BigDecimal(p.getAsString("139")));
                positions.put(p.getAsString("54") + "|" + p.getAsString("63") + "|" + (p.get("112") == null ? "0" : p.getAsString("112")), pos);
            }
            for (Object o : list(account, "Debts")) debts.add(new JSONObject((JSONObject) o));
        }
    }

    public int moduleId;
    /** accounts by "login type|account" */
    public HashMap<String, Book> books = new HashMap<>();
    /** logged-in sessions by cid, and their accounts */
    public ConcurrentHashMap<Integer, JSONObject> sessions = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Integer, Book> sessionBooks = new ConcurrentHashMap<>();
    /** sessions whose connection dropped with the network, until a relogin */
    public Set<Integer> dropped = ConcurrentHashMap.newKeySet();
    /** verification codes issued, by cid or phone */
    public ConcurrentHashMap<String, String> codes = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, String> lastReplies = new ConcurrentHashMap<>();
    public AtomicInteger cids = new AtomicInteger();
    public AtomicInteger requestNo = new AtomicInteger();
    public SecureRandom random = new SecureRandom();

    public PbTradeRequestService(int moduleId) {
        this.moduleId = moduleId;
        for (Object o : (JSONArray) ((JSONObject) JSONValue.parse(readAccountFile())).get("Accounts")) {
            Book b = new Book((JSONObject) o);
            books.put(b.loginType + "|" + b.account.getAsString("Account"), b);
        }
    }

    public static String readAccountFile() {
        try (InputStream in = PbTradeRequestService.class.getResourceAsStream("PbTradeAccount.json")) {
            return PbHQService.months(new String(PbFileService.readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("account data file missing", e);
        }
    }

    public static JSONArray list(JSONObject o, String key) {
        Object v = o.get(key);
        return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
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

    /** Whether the device has a network: without one, every session's connection is gone. */
    public boolean networkUp() {
        Context c = PbPlatMainController.getInstance().getContext();
        ConnectivityManager cm = c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return true;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ------------------------------------------------------------ market side

    public static PbHQService hq() {
        PbModuleObject m = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, m);
        return (PbHQService) m.mModuleObj;
    }

    /** The account's own terms of a contract ("Contracts": name, price, lot size "Unit", margin rate "Margin"). */
    public static JSONObject spec(Book b, String market, String code) {
        for (Object o : list(b.account, "Contracts")) {
            JSONObject c = (JSONObject) o;
            if (c.getAsString("54").equals(market) && c.getAsString("63").equals(code)) return c;
        }
        return null;
    }

    /** The quote stand-in's instrument of a trade market's code, in its quote market or any of its list (a futures market's options); null when none. */
    public static JSONObject quoted(Book b, String market, String code) {
        Object hqMarket = ((JSONObject) b.account.get("Markets")).get(market);
        for (Object m : hqMarket instanceof JSONArray ? (JSONArray) hqMarket : java.util.Collections.singletonList(hqMarket)) {
            JSONObject inst = m == null || hq() == null || code == null ? null : hq().find(((Number) m).intValue(), code);
            if (inst != null) return inst;
        }
        return null;
    }

    /** Whether a trade market's quote market (Markets: one, or a list) is hqMarket. */
    public static boolean quotes(Object markets, int hqMarket) {
        return markets instanceof JSONArray ? ((JSONArray) markets).contains(hqMarket) : ((Number) markets).intValue() == hqMarket;
    }

    /** The instrument from the quote stand-in, else the account's own contract; null when neither. */
    public JSONObject instrument(Book b, String market, String code) {
        JSONObject inst = quoted(b, market, code);
        return inst != null || code == null ? inst : spec(b, market, code);
    }

    /** Price of a quote field (last "29", best bid/ask "40"/"42") as a decimal; a contract's own price for all. */
    public BigDecimal quotePrice(JSONObject inst, String field) {
        if (inst.get("Price") != null) return new BigDecimal(inst.getAsString("Price"));
        Object v = hq().quote(inst).get(field);
        if (v instanceof JSONArray) v = ((JSONArray) v).get(0);
        return BigDecimal.valueOf(((Number) v).longValue()).divide(BigDecimal.valueOf(PbHQService.rate(inst)));
    }

    public static BigDecimal term(Book b, String market, String code, String key) {
        JSONObject c = spec(b, market, code);
        if (c == null && "Unit".equals(key)) return optionUnit(b, market, code);
        return c == null || c.get(key) == null ? BigDecimal.ONE : new BigDecimal(c.getAsString(key));
    }

    /** Funds one lot at price holds: price x lot size x margin rate (1 and 1 for shares). */
    public static BigDecimal lotFunds(Book b, String market, String code, BigDecimal price) {
        return price.multiply(term(b, market, code, "Unit")).multiply(term(b, market, code, "Margin"));
    }

    /** A sold lot's margin (280) of an option the quote stand-in serves: (last + rate x underlying's last) x unit; null for any other. */
    public BigDecimal optionMargin(Book b, JSONObject i) {
        JSONArray opt = i == null ? null : (JSONArray) i.get("Option");
        if (opt == null || b.account.get("OptionMargin") == null) return null;
        BigDecimal under = quotePrice(hq().find(((Number) opt.get(0)).intValue(), opt.get(1).toString()), "29");
        return new BigDecimal(money(quotePrice(i, "29").add(under.multiply(new BigDecimal(b.account.getAsString("OptionMargin"))))
                .multiply(new BigDecimal(opt.get(5).toString()))));
    }

    /** Funds one lot of an order holds: an option's writer (a sell open) its margin, any other lotFunds at price. */
    public BigDecimal orderFunds(Book b, JSONObject w, BigDecimal price) {
        String market = w.getAsString("54"), code = w.getAsString("63");
        BigDecimal m = opening(b, w) && selling(w) ? optionMargin(b, instrument(b, market, code)) : null;
        return m != null ? m : lotFunds(b, market, code, price);
    }

    public static String holder(Book b, String market) {
        for (Object o : list(b.account, "Holders")) {
            if (market.equals(((JSONObject) o).getAsString("54"))) return ((JSONObject) o).getAsString("52");
        }
        return "";
    }

    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Whether an order opens (buys shares or a spot contract, "Spot" in its terms) or closes (sells them). */
    public static boolean opening(Book b, JSONObject w) {
        JSONObject c = spec(b, w.getAsString("54"), w.getAsString("63"));
        return b.futures && (c == null || c.get("Spot") == null) ? "0".equals(w.getAsString("117")) : !selling(w);
    }

    /** Whether a share order (112) sells: "1", and a margin account's credit sell "h", short sell "b" and sell to repay "d". */
    public static boolean selling(JSONObject w) {
        String side = w.getAsString("112");
        return side != null && side.length() == 1 && "1hbd".contains(side);
    }

    /** The position an order opens or closes: a buy opens long, a sell short; a sell closes long. */
    public static String positionKey(Book b, JSONObject w) {
        boolean sell = "1".equals(w.getAsString("112"));
        String dir = !b.futures ? "0" : opening(b, w) == sell ? "1" : "0";
        return w.getAsString("54") + "|" + w.getAsString("63") + "|" + dir;
    }

    public static boolean pending(JSONObject w) {
        return "1".equals(w.getAsString("156"));
    }

    /** Funds that pending opening orders hold back. */
    public BigDecimal frozenFunds(Book b) {
        BigDecimal f = BigDecimal.ZERO;
        for (Object o : b.orders) {
            JSONObject w = (JSONObject) o;
            if (pending(w) && opening(b, w) && !"a".equals(w.getAsString("112"))) {
                f = f.add(orderFunds(b, w, new BigDecimal(w.getAsString("129")))
                        .multiply(new BigDecimal(w.getAsString("130"))));
            }
        }
        return f;
    }

    /** Holdings that pending closing orders hold back. */
    public static long frozenShares(Book b, String key) {
        long n = 0;
        for (Object o : b.orders) {
            JSONObject w = (JSONObject) o;
            if (pending(w) && !opening(b, w) && !"b".equals(w.getAsString("112")) && key.equals(positionKey(b, w))) n += PbSTD.StringToLong(w.getAsString("130"));
        }
        return n;
    }

    /** The contract unit of an option the quote stand-in serves (its option terms' sixth), else 1. */
    public static BigDecimal optionUnit(Book b, String market, String code) {
        JSONArray opt = optionTerms(b, market, code);
        return opt == null ? BigDecimal.ONE : new BigDecimal(opt.get(5).toString());
    }

    /** An option's terms from the quote stand-in: underlying market and code, 0 call / 1 put, strike, expiry, unit. */
    public static JSONArray optionTerms(Book b, String market, String code) {
        JSONObject inst = quoted(b, market, code);
        return inst == null ? null : (JSONArray) inst.get("Option");
    }

    public static long held(Book b, String key) {
        return b.positions.containsKey(key) ? (Long) b.positions.get(key).get("qty") : 0;
    }

    public JSONArray positionList(Book b) {
        JSONArray a = new JSONArray();
        for (String key : b.positions.keySet()) {
            JSONObject pos = b.positions.get(key);
            long qty = (Long) pos.get("qty");
            if (qty <= 0) continue;
            String[] k = key.split("\\|");
            JSONObject inst = instrument(b, k[0], k[1]);
            BigDecimal cost = (BigDecimal) pos.get("cost"), last = inst == null ? cost : quotePrice(inst, "29");
            BigDecimal lots = term(b, k[0], k[1], "Unit").multiply(BigDecimal.valueOf(qty));
            JSONObject p = new JSONObject();
            p.put("54", k[0]);
            p.put("63", k[1]);
            p.put("64", inst == null ? k[1] : inst.getAsString("Name"));
            p.put("52", holder(b, k[0]));
            if (b.futures) p.put("112", k[2]);
            if (b.futures) p.put("119", "1"); // hedge flag: speculation, as the order pages send it
            if (b.futures) p.put("244", term(b, k[0], k[1], "Unit").toPlainString()); // lot size, the floating gain's multiplier
            p.put("135", String.valueOf(qty));
            p.put("137", String.valueOf(exercisable(b, key)));
            p.put("125", b.futures ? "0" : String.valueOf(frozenShares(b, key))); // shares: the lots frozen; a contract: the covered flag (none is)
            int scale = b.account.get("OptionMargin") != null ? 4 : 3; // an option's price has 4 decimals
            p.put("136", cost.setScale(scale, RoundingMode.HALF_UP).toPlainString());
            p.put("139", cost.setScale(scale, RoundingMode.HALF_UP).toPlainString());
            p.put("138", last.toPlainString());
            p.put("1003", money(last.multiply(lots)));
            p.put("142", money(last.multiply(lots))); // under the name on the stock positions page, its 市值 column
            p.put("100", money(pos.get("held") != null ? (BigDecimal) pos.get("held") : lotFunds(b, k[0], k[1], cost).multiply(BigDecimal.valueOf(qty))));
            // 占用保证金: the margin the lots hold, all of a futures-like account's, of an option account only its sold lots'
            p.put("152", b.futures && (b.account.get("OptionMargin") == null || pos.get("held") != null) ? p.getAsString("100") : "0.00");
            p.put("102", money(last.subtract(cost).multiply(lots).multiply(BigDecimal.valueOf("1".equals(k[2]) ? -1 : 1))));
            a.add(p);
        }
        return a;
    }

    /** Funds (6012): the cash, what pending orders hold, the margin positions hold and their gain. */
    public JSONObject moneyInfo(Book b) {
        repaid(b);
        BigDecimal value = BigDecimal.ZERO, held = BigDecimal.ZERO, gain = BigDecimal.ZERO;
        BigDecimal premiums = BigDecimal.ZERO, margin = BigDecimal.ZERO;
        for (Object o : positionList(b)) {
            value = value.add(new BigDecimal(((JSONObject) o).getAsString("1003")));
            held = held.add(new BigDecimal(((JSONObject) o).getAsString("100")));
            gain = gain.add(new BigDecimal(((JSONObject) o).getAsString("102")));
            // a writer's premium (its value plus its gain: cost x lots) is in the cash already
            JSONObject p = (JSONObject) o, pos = b.positions.get(p.getAsString("54") + "|" + p.getAsString("63") + "|" + p.getAsString("112"));
            if (pos != null && pos.get("held") != null) premiums = premiums.add(new BigDecimal(p.getAsString("1003"))).add(new BigDecimal(p.getAsString("102")));
            margin = margin.add(new BigDecimal(p.getAsString("152")));
        }
        for (Object o : b.combos) { // a combination's margin
            BigDecimal c = new BigDecimal(((JSONObject) o).getAsString("783"));
            held = held.add(c);
            margin = margin.add(c);
        }
        BigDecimal available = b.funds.subtract(frozenFunds(b)), equity = b.funds.add(held).add(gain).subtract(premiums).add(lent(b));
        JSONObject m = new JSONObject();
        m.put("51", b.account.getAsString("Account"));
        m.put("93", money(available)); // 可用资金, as the order pages read it
        m.put("111", money(available));
        m.put("98", money(available));
        m.put("1003", money(value));
        m.put("96", money(value)); // the stock positions page's market value
        m.put("100", money(held));
        m.put("97", money(equity));
        m.put("1106", money(equity));
        m.put("102", money(gain));
        m.put("152", money(margin));
        // 风险度: the margin held over the equity, in percent
        m.put("345", (equity.signum() == 0 ? BigDecimal.ZERO : margin.multiply(BigDecimal.valueOf(100)).divide(equity, 2, RoundingMode.HALF_UP)).toPlainString() + "%");
        return m;
    }

    public JSONObject loginInfo(Book b) {
        JSONObject i = new JSONObject();
        i.put("50", b.account.getAsString("Account"));
        i.put("51", b.account.getAsString("Account"));
        i.put("74", b.account.getAsString("Name"));
        PbHQService hq = hq();
        i.put("75", hq == null ? "" : String.valueOf(hq.tradeDate));
        i.put("76", hq == null ? "" : String.valueOf(hq.tradeDate));
        return i;
    }

    // ------------------------------------------------------------ login

    /**
     * Logs the typed account of the login type in: the reply (6011) refuses an unknown account or
     * a wrong password. A foreign account (type 9) asks for the device check (358 = 2, 6095) first.
     */
    public synchronized int WTUserLogin(int owner, int receiver, byte[] loginType, byte[] accountType, byte[] account,
                                        byte[] pwd, int flag, String deviceInfo, byte[] result, int size) {
        int cid = cids.incrementAndGet();
        String type = new String(loginType, StandardCharsets.UTF_8).trim(), acc = new String(account, StandardCharsets.UTF_8).trim();
        Book b = books.get(type + "|" + acc);
        JSONObject r;
        if (b == null) {
            r = result(-1, "无此交易账号", null);
        } else if (!new String(pwd, StandardCharsets.UTF_8).equals(b.password)) {
            r = result(-2, "交易密码错误", null);
        } else {
            JSONObject s = new JSONObject();
            s.put("CID", cid);
            s.put("Account", acc);
            s.put("LoginType", type);
            s.put("ServiceIP", "");
            s.put("Port", "");
            sessions.put(cid, s);
            sessionBooks.put(cid, b);
            JSONObject info = loginInfo(b);
            if ("9".equals(type)) {
                info.put("358", "2");
                info.put("281", ((JSONObject) b.account.get("Profile")).getAsString("281"));
            }
            r = result(0, "登录成功", list(info));
        }
        reply(owner, receiver, cid, 6011, r);
        return cid;
    }

    /** Restores a dropped session once the network is back, answering with a login reply (6011). */
    public int WTUserReLogin(int owner, int receiver, int cid, String userInfo, byte[] buf, int size) {
        Book b = sessionBooks.get(cid);
        String error = b == null ? "连接已断开，请重新登录" : !networkUp() ? "网络不可用" : null;
        if (error != null) {
            PbPlatMainController.toBuffer(result(-1, error, null).toJSONString(), buf, size);
            return -1;
        }
        dropped.remove(cid);
        reply(owner, receiver, cid, 6011, result(0, "登录成功", list(loginInfo(b))));
        return 0;
    }

    /** Ends a futures login (after its 6018): pushes the account's funds, positions, orders and deals as 6017 does. */
    public int WTProceedLogin(int cid, int flag, String param) {
        if (!sessions.containsKey(cid)) return -1;
        WTSynFlash(cid, 0, "");
        return 0;
    }

    public synchronized int WTLoginOut(int owner, int receiver, int cid) {
        sessionBooks.remove(cid);
        dropped.remove(cid);
        return sessions.remove(cid) != null ? 0 : -1;
    }

    /** 0 while connected; -2 when the connection dropped and a relogin can restore it; -38 for no session. */
    public int WTCheckActive(int owner, int receiver, int cid) {
        if (!sessions.containsKey(cid)) return -38;
        if (!networkUp()) dropped.add(cid);
        return dropped.contains(cid) ? -2 : 0;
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
        Book b = sessionBooks.get(cid);
        return b != null ? PbPlatMainController.toBuffer(loginInfo(b).toJSONString(), buf, size) : -1;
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
        Book b = sessionBooks.get(cid);
        if (b == null) return -1;
        byte[] p = b.password.getBytes(StandardCharsets.UTF_8);
        return WTEncrypt(cid, p, p.length, buf, size);
    }

    // ------------------------------------------------------------ requests

    /** The lists an account keeps (PbTradeAccount.json), by the query function that reads them. */
    public static final HashMap<Integer, String> LISTS = new HashMap<>();
    /** Requests that record the client's confirmation or report: kept in the account (acknowledge). */
    public static final Set<Integer> ACKNOWLEDGED = new LinkedHashSet<>(java.util.Arrays.asList(6071, 6073, 6081, 6409, 9135, 20011));

    /** The fields each acknowledged request (and the login batch 6017) needs; the first is the key it is kept under ("" for the trade date). */
    public static final HashMap<Integer, String[]> NEEDS = new HashMap<>();

    static {
        NEEDS.put(6071, new String[]{"", "248"}); // the statement page confirms (248, its device's date) the statement of the trade date it shows
        NEEDS.put(6073, new String[]{""});
        NEEDS.put(6081, new String[]{"1001"});
        NEEDS.put(6409, new String[]{"1001", "1002", "1003"});
        NEEDS.put(9135, new String[]{"", "362"});
        NEEDS.put(20011, new String[]{"233", "243", "362"});
        NEEDS.put(6017, new String[]{"1001"});
    }

    static {
        String[] names = {"6041:Banks", "6043:Currencies", "6046:Rights", "6080:RiskBooks", "6106:CoveredLocks",
                "6109:Strategies", "6125:StopOrders", "6402:Warnings", "6404:RiskNotes",
                "7106:CreditLimits", "9112:NewShares", "9118:Quotas", "9138:Notices"};
        for (String n : names) LISTS.put(Integer.valueOf(n.substring(0, n.indexOf(':'))), n.substring(n.indexOf(':') + 1));
    }

    public int WTRequest(int owner, int receiver, int cid, int functionNo, String json) {
        Object req = JSONValue.parse(json == null ? "" : json);
        Book b = sessionBooks.get(cid);
        int deals = b == null ? 0 : b.deals.size();
        JSONObject r = answer(cid, functionNo, req instanceof JSONObject ? (JSONObject) req : textFields(json));
        int no = reply(owner, receiver, cid, functionNo, r);
        // An order placed or cancelled changes the account, reported a moment after the answer as the
        // exchange's reports follow it: the lists again, the order's report (56005), a fill's deal report (56006).
        boolean changed = (functionNo == 6021 || functionNo == 6022) && PbSTD.StringToInt(r.getAsString("1")) >= 0;
        String order = changed ? ((JSONObject) ((JSONArray) r.get("data")).get(0)).toJSONString() : null;
        String deal = b != null && b.deals.size() > deals ? result(0, "", list((JSONObject) b.deals.get(b.deals.size() - 1))).toJSONString() : null;
        if (order != null || deal != null) {
            PbPlatMainController.getInstance().worker.schedule(() -> {
                WTSynFlash(cid, 0, "");
                if (order != null) PbPlatMainController.getInstance().DataPush(moduleId, cid, 56005, order.length(), order);
                if (deal != null) PbPlatMainController.getInstance().DataPush(moduleId, cid, 56006, deal.length(), deal);
            }, 50, TimeUnit.MILLISECONDS);
        }
        // After the login batch (6017) the module pushes the contract list (6018) that completes the login,
        // then the account's funds, positions, orders and deals.
        if (functionNo == 6017 && b != null && !dropped.contains(cid)) {
            String s = result(0, "", contracts(b)).toJSONString();
            PbPlatMainController.getInstance().DataPush(moduleId, cid, 6018, s.length(), s);
            WTSynFlash(cid, 0, "");
        }
        return no;
    }

    /** A request sent as text, "field:value" (the statement's confirmation sends "248:yyyyMMdd"); empty when none. */
    public static JSONObject textFields(String text) {
        JSONObject o = new JSONObject();
        int colon = text == null ? -1 : text.indexOf(':');
        if (colon > 0) o.put(text.substring(0, colon).trim(), text.substring(colon + 1).trim());
        return o;
    }

    public synchronized JSONObject answer(int cid, int functionNo, JSONObject req) {
        Book b = sessionBooks.get(cid);
        if (b == null) return result(-1, "交易连接已断开，请重新登录", null);
        if (!networkUp()) dropped.add(cid);
        if (dropped.contains(cid)) return result(-1, "交易连接已断开", null);
        if (functionNo == 6080) return result(0, "", unsigned(b));
        if (functionNo == 9113 || functionNo == 9114 || functionNo == 9115) return result(0, "", dated(b, functionNo == 9113 ? "Allotments" : "Winnings", req));
        if (LISTS.containsKey(functionNo) && !(functionNo == 6404 && req.containsKey("1003"))) return result(0, "", (JSONArray) list(b.account, LISTS.get(functionNo)).clone());
        if (ACKNOWLEDGED.contains(functionNo)) return acknowledge(b, functionNo, req);
        switch (functionNo) {
            case 6012:
                return result(0, "", list(moneyInfo(b)));
            case 6014:
                return result(0, "", positionList(b));
            case 6017:
                return acknowledge(b, functionNo, req);
            case 6018:
                return result(0, "", contracts(b));
            case 6019:
                return result(0, "", (JSONArray) b.orders.clone());
            case 6020:
                return result(0, "", (JSONArray) b.deals.clone());
            case 6021:
                return entrust(b, req);
            case 6022:
                return cancel(b, req.getAsString("65"));
            case 6023:
                return changePassword(b, req);
            case 6040:
                return result(0, "", list(b.account, "Holders"));
            case 6044:
                return maxQuantity(b, req);
            case 6032:
                return userInfo(b);
            case 6403:
                if (req.getAsString("1001") == null || req.getAsString("1001").isEmpty()) return result(-1, "手机号码不能为空", null);
            case 6094: // 6403 with a number, like 6094, issues a code
                codes.put(functionNo == 6094 ? "cid" + cid : "phone" + req.getAsString("1001"), String.format(Locale.US, "%06d", random.nextInt(1000000)));
                return result(0, "验证码已发送", null);
            case 6405: // an upload check: no SMS reaches this host, so the text the page shows (8 digits) counts as sent from the account's phone
                if (req.getAsString("1003") == null || !req.getAsString("1003").matches("\\d{8}")) return result(-1, "未收到该验证码的短信", null);
                JSONObject up = new JSONObject();
                up.put("281", ((JSONObject) b.account.get("Profile")).getAsString("281"));
                up.put("357", req.getAsString("1003"));
                return result(0, "验证通过", list(up));
            case 6404: // with a code (1003); without one, the risk notes above
            case 6095:
                return checkCode(b, functionNo == 6095 ? "cid" + cid : "phone" + req.getAsString("1001"), req.getAsString("1003"),
                        functionNo == 6095 ? req.getAsString("1001") : null);
            case 6072:
                return statement(b, req.getAsString("171"));
            case 6100:
                return exercise(b, req);
            case 6101:
                return cancelExercise(b, req.getAsString("65"));
            case 6102:
                JSONObject n = new JSONObject();
                n.put("54", req.getAsString("54"));
                n.put("63", req.getAsString("63"));
                n.put("262", String.valueOf(exercisable(b, req.getAsString("54") + "|" + req.getAsString("63") + "|0")));
                return result(0, "", list(n));
            case 6103:
                return result(0, "", (JSONArray) b.exercises.clone());
            case 6104:
                return lockable(b, req);
            case 9133:
                return occupancy(b, req);
            case 6105:
                return lock(b, req);
            case 6107: // today's assignments
                String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                return result(0, "", assignments(b, today, today));
            case 6108: // the assignments from 171 to 172
                return result(0, "", assignments(b, req.getAsString("171"), req.getAsString("172")));
            case 6110:
                return keepStrategy(b, req);
            case 6119:
                return selfHedge(b, req);
            case 6120:
                return cancelSelfHedge(b, req.getAsString("7026"));
            case 7006:
                return result(0, "", shareDebts(b));
            case 7104:
                return repay(b, req);
            case 7107:
                return debtOf(b, req.getAsString("54"), req.getAsString("512"));
            case 9111:
            case 20001:
                JSONObject risk = (JSONObject) ((JSONObject) b.account.get("Profile")).get("Risk");
                return result(0, "", risk == null ? null : list(risk));
            case 6408:
                return bindFingerprint(b, req);
            case 20005:
                return result(0, "", notices(b));
            case 20006:
                if (req.getAsString("232") == null) return result(-1, "缺少通知序号", null);
                b.signed.put("20006|" + req.getAsString("232"), req);
                return result(0, "通知已确认", null);
            case 20009:
                return modifyUserInfo(b, req);
            case 9137:
                return stockInfo(b, req);
            case 9004:
                return result(0, "", (JSONArray) list(b.account, "Combos").clone());
            case 9005:
                return result(0, "", (JSONArray) b.combos.clone());
            case 9006:
                return "1".equals(req.getAsString("558")) ? split(b, req) : combine(b, req);
            case 9009:
                return result(0, "", (JSONArray) b.comboOrders.clone());
            case 6126:
                JSONObject m = new JSONObject();
                m.put("262", String.valueOf(Math.max(0, Math.min(exercisable(b, req.getAsString("54") + "|" + req.getAsString("786") + "|0"),
                        exercisable(b, req.getAsString("54") + "|" + req.getAsString("787") + "|0")))));
                return result(0, "", list(m));
            case 6122:
                return mergeExercise(b, req);
            case 6123:
                return result(0, "", (JSONArray) b.merged.clone());
            case 6124:
                return cancelExercise(b, req.getAsString("65"));
            default:
                return result(-1, "功能号" + functionNo + "暂不支持", null);
        }
    }

    /**
     * Binds fingerprint login (6408) when the password sent (2064, encrypted) is the account's: a
     * new token, kept in the account, goes back encrypted (2062).
     */
    public JSONObject bindFingerprint(Book b, JSONObject req) {
        if (!b.password.equals(decrypt(req.getAsString("2064")))) return result(-1, "交易密码错误", null);
        JSONObject t = new JSONObject();
        t.put("2062", new java.math.BigInteger(128, random).toString(16));
        b.signed.put("6408", t);
        byte[] token = t.getAsString("2062").getBytes(StandardCharsets.UTF_8), out = new byte[token.length * 2 + 1];
        WTEncrypt(0, token, token.length, out, out.length);
        JSONObject r = new JSONObject();
        r.put("2062", PbSTD.getStringFromBytes(out, 0, out.length));
        return result(0, "指纹绑定成功", list(r));
    }

    /** Keeps what the holder signed or confirmed (NEEDS); a request without a field it needs is refused. */
    public JSONObject acknowledge(Book b, int functionNo, JSONObject req) {
        String[] needs = NEEDS.get(functionNo);
        for (String f : needs) {
            if (!f.isEmpty() && (req.getAsString(f) == null || req.getAsString(f).isEmpty())) return result(-1, "缺少字段" + f, null);
        }
        b.signed.put(functionNo + "|" + (needs[0].isEmpty() ? loginInfo(b).getAsString("75") : req.getAsString(needs[0])), req);
        return result(0, "", null);
    }

    /** The risk disclosures (6080) whose version (187) the holder has not signed (6081). */
    public JSONArray unsigned(Book b) {
        JSONArray a = new JSONArray();
        for (Object o : list(b.account, "RiskBooks")) {
            if (!b.signed.containsKey("6081|" + ((JSONObject) o).getAsString("187"))) a.add(o);
        }
        return a;
    }

    /** The settlement statement (6072) of the account as it stands: one line of text (360) a row. */
    public JSONObject statement(Book b, String date) {
        JSONObject m = moneyInfo(b);
        JSONArray a = new JSONArray();
        String day = date == null || date.isEmpty() ? loginInfo(b).getAsString("75") : date;
        String[] lines = {"交易结算单 " + day,
                "客户号：" + b.account.getAsString("Account") + "  客户名称：" + b.account.getAsString("Name"),
                "客户权益：" + m.getAsString("97") + "  可用资金：" + m.getAsString("111") + "  保证金占用：" + m.getAsString("152")};
        for (String line : lines) a.add(line);
        if (b.signed.containsKey("6073|" + day) || b.signed.containsKey("6071|" + day)) a.add("结算单已确认");
        for (Object o : positionList(b)) {
            JSONObject p = (JSONObject) o;
            a.add("持仓 " + p.getAsString("63") + " " + p.getAsString("64") + ("1".equals(p.getAsString("112")) ? " 空 " : " 多 ")
                    + p.getAsString("135") + " 成本 " + p.getAsString("139"));
        }
        for (Object o : b.deals) {
            JSONObject d = (JSONObject) o;
            a.add("成交 " + d.getAsString("116") + " " + d.getAsString("63") + ("1".equals(d.getAsString("112")) ? " 卖" : " 买")
                    + ("0".equals(d.getAsString("117")) ? "开 " : "平 ") + d.getAsString("113") + "@" + d.getAsString("114"));
        }
        JSONArray rows = new JSONArray();
        for (Object line : a) {
            JSONObject r = new JSONObject();
            r.put("360", line + "\n");
            rows.add(r);
        }
        return result(0, "", rows);
    }

    /**
     * Checks a verification code against the one issued; where none was issued, only a device check
     * (6095) of the account's own number (281) with no code passes.
     */
    public JSONObject checkCode(Book b, String key, String code, String device) {
        String issued = codes.remove(key);
        String expected = issued != null ? issued : device != null && device.equals(((JSONObject) b.account.get("Profile")).getAsString("281")) ? "" : null;
        if (expected == null || !expected.equals(code == null ? "" : code)) return result(-1, "验证码错误", null);
        return result(0, "验证通过", list(loginInfo(b)));
    }

    /** Changes the trade password (167 = 0) or the fund password (167 = 1) when the old one (253) matches. */
    public JSONObject changePassword(Book b, JSONObject req) {
        boolean fund = "1".equals(req.getAsString("167"));
        if (!(fund ? b.fundPassword : b.password).equals(decrypt(req.getAsString("253")))) {
            return result(-1, fund ? "原资金密码错误" : "原交易密码错误", null);
        }
        if (fund) b.fundPassword = decrypt(req.getAsString("166"));
        else b.password = decrypt(req.getAsString("166"));
        return result(0, "密码修改成功", null);
    }

    /** The instruments of the markets the account trades (6018): the quote stand-in's, options with their price step, and the account's own. */
    public JSONArray contracts(Book b) {
        JSONArray a = new JSONArray();
        JSONObject markets = (JSONObject) b.account.get("Markets");
        for (String tm : hq() == null ? new java.util.HashSet<String>() : markets.keySet()) {
            for (Object o : hq().instruments()) {
                JSONObject i = (JSONObject) o;
                if (!quotes(markets.get(tm), ((Number) i.get("Market")).intValue()) || "ZS".equals(i.getAsString("Group"))) continue;
                JSONObject c = new JSONObject();
                c.put("54", tm);
                c.put("63", i.getAsString("Code"));
                c.put("64", i.getAsString("Name"));
                c.put("244", term(b, tm, i.getAsString("Code"), "Unit").toPlainString()); // lot size
                if (i.get("Decimal") != null) c.put("245", BigDecimal.ONE.movePointLeft(((Number) i.get("Decimal")).intValue()).toPlainString()); // price tick
                BigDecimal margin = optionMargin(b, i);
                if (margin != null) c.put("280", money(margin)); // a sold option's margin a lot
                a.add(c);
            }
        }
        for (Object o : list(b.account, "Contracts")) {
            JSONObject s = (JSONObject) o, c = new JSONObject();
            if (quoted(b, s.getAsString("54"), s.getAsString("63")) != null) continue;
            c.put("54", s.getAsString("54"));
            c.put("63", s.getAsString("63"));
            c.put("64", s.getAsString("Name"));
            a.add(c);
        }
        return a;
    }

    /** The account holder's details (6032): customer number, name, id card and contact fields. */
    public JSONObject userInfo(Book b) {
        JSONObject u = new JSONObject((JSONObject) b.account.get("Profile"));
        u.remove("Risk");
        u.put("50", b.account.getAsString("Account"));
        return result(0, "", list(u));
    }

    /**
     * The holder's eligibility notices (20005): the risk assessment (Profile.Risk), its level and
     * dates, expired when its end (610) is before the trade date; one confirmed (20006) has 241 = 1.
     */
    public JSONArray notices(Book b) {
        JSONObject risk = (JSONObject) ((JSONObject) b.account.get("Profile")).get("Risk");
        JSONArray a = new JSONArray();
        if (risk == null) return a;
        boolean past = risk.getAsString("610").compareTo(loginInfo(b).getAsString("75")) < 0;
        JSONObject n = new JSONObject();
        n.put("232", "1");
        n.put("233", "1");
        n.put("905", b.account.getAsString("Account"));
        n.put("234", "风险测评结果通知");
        n.put("243", "您的风险承受能力等级为" + risk.getAsString("574") + "，测评日期" + risk.getAsString("575") + "，有效期至"
                + risk.getAsString("610") + (past ? "，已过期，请重新测评" : ""));
        n.put("241", b.signed.containsKey("20006|1") ? "1" : "0");
        a.add(n);
        return a;
    }

    /** Changes the contact fields (20009) of the holder whose id card ("407", "310") is sent. */
    public JSONObject modifyUserInfo(Book b, JSONObject req) {
        JSONObject u = (JSONObject) b.account.get("Profile");
        if (!u.getAsString("310").equals(req.getAsString("310")) || !u.getAsString("407").equals(req.getAsString("407"))) {
            return result(-1, "证件信息不符", null);
        }
        for (String f : new String[]{"929", "930", "414", "281", "920"}) {
            if (req.get(f) != null) u.put(f, req.getAsString(f));
        }
        return result(0, "修改成功", null);
    }

    /** The instrument a buy is about to be placed on (9137); an unknown code is refused. */
    public JSONObject stockInfo(Book b, JSONObject req) {
        String market = req.getAsString("54");
        JSONObject inst = instrument(b, market, req.getAsString("63"));
        if (inst == null) return result(-1, "证券代码不存在", null);
        JSONObject o = new JSONObject();
        o.put("54", market);
        o.put("63", req.getAsString("63"));
        o.put("64", inst.getAsString("Name"));
        return result(0, "", list(o));
    }

    /** The most that can be opened (bought) with the available funds, or closed (sold) of the holding (6044, "250"). */
    public JSONObject maxQuantity(Book b, JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("63");
        JSONObject inst = instrument(b, market, code);
        if (inst == null) return result(-1, "证券代码不存在", null);
        long n;
        if (!opening(b, req)) {
            n = exercisable(b, positionKey(b, req));
        } else {
            BigDecimal price = PbSTD.StringToDouble(req.getAsString("129")) > 0 ? new BigDecimal(req.getAsString("129").trim()) : quotePrice(inst, "42");
            n = b.funds.subtract(frozenFunds(b)).divide(orderFunds(b, req, price), 0, RoundingMode.DOWN).longValue();
            if (!b.futures) n = n / 100 * 100;
        }
        if (repoFace(b, req) != null) n = b.funds.subtract(frozenFunds(b)).divide(repoFace(b, req), 0, RoundingMode.DOWN).longValue();
        JSONObject o = new JSONObject();
        o.put("250", String.valueOf(Math.max(n, 0)));
        return result(0, "", list(o));
    }

    public JSONObject entrust(Book b, JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("63"), side = req.getAsString("112");
        JSONObject inst = instrument(b, market, code);
        JSONObject issue = newShare(b, market, code);
        if (issue != null) return subscribe(b, req, issue);
        long qty = PbSTD.StringToLong(req.getAsString("130"));
        BigDecimal price = PbSTD.StringToDouble(req.getAsString("129")) > 0 ? new BigDecimal(req.getAsString("129").trim()) : null;
        if (inst == null || "ZS".equals(inst.getAsString("Group"))) return result(-1, "证券代码不存在", null);
        if (qty <= 0) return result(-1, "委托数量错误", null);
        if (repoFace(b, req) != null) return repo(b, req, inst, qty, price == null ? quotePrice(inst, "29") : price);
        if ("C".equals(side)) return result(-1, "没有可质押的标准券，不能正回购", null); // a repo borrowing ('C', from the buy page) pledges bonds the account does not hold
        boolean sell = selling(req);
        if (price == null) price = quotePrice(inst, sell ? "40" : "42");
        JSONObject w = new JSONObject();
        w.put("54", market);
        w.put("63", code);
        w.put("112", b.futures || side == null || side.isEmpty() ? (sell ? "1" : "0") : side);
        if (b.futures) w.put("117", req.getAsString("117") == null ? "0" : req.getAsString("117"));
        // a foreign account's page sends no open/close: a sell closes a held long, a buy a held short, before it opens the rest
        JSONObject net = new JSONObject(w);
        net.put("117", "1");
        long netted = "9".equals(b.loginType) && "0".equals(w.getAsString("117")) ? Math.min(qty, exercisable(b, positionKey(b, net))) : 0;
        if (netted == qty) w.put("117", "1");
        if (netted > 0 && netted < qty) {
            JSONObject part = new JSONObject(req);
            part.put("117", "1");
            part.put("130", String.valueOf(netted));
            JSONObject closed = entrust(b, part);
            if (PbSTD.StringToInt(closed.getAsString("1")) < 0) return closed;
            qty -= netted;
        }
        String key = positionKey(b, w);
        // a credit buy (a) borrows its funds up to the account's credit line, a short sell (b) its shares
        boolean borrows = !b.futures && ("a".equals(side) || "b".equals(side));
        if (!b.futures && "a".equals(side) && price.multiply(BigDecimal.valueOf(qty)).add(credit(b, "a"))
                .compareTo(new BigDecimal(String.valueOf(b.account.getOrDefault("Credit", "0")))) > 0) {
            return result(-1, "融资额度不足", null);
        }
        if (!b.futures && "c".equals(side) && qty > credit(b, code).longValue()) return result(-1, "还券数量超过融券负债", null);
        if (!b.futures && "b".equals(side) && qty > lendable(b, market, code)) return result(-1, "可融券数量不足", null);
        if (!borrows && !opening(b, w)) {
            if (qty > exercisable(b, key)) return result(-1, b.futures ? "可平数量不足" : "可卖数量不足", null);
        } else if (!borrows && orderFunds(b, w, price).multiply(BigDecimal.valueOf(qty)).compareTo(b.funds.subtract(frozenFunds(b))) > 0) {
            return result(-1, "可用资金不足", null);
        }
        Date now = new Date();
        w.put("64", inst.getAsString("Name"));
        w.put("52", holder(b, market));
        w.put("65", String.valueOf(++b.orderNo));
        w.put("129", price.toPlainString());
        w.put("130", String.valueOf(qty));
        if (req.get("781") != null) w.put("781", req.getAsString("781"));
        w.put("113", "0");
        w.put("114", "0");
        w.put("156", "1");
        w.put("157", "已报");
        w.put("159", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        w.put("160", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        b.orders.add(w);
        BigDecimal best = quotePrice(inst, sell ? "40" : "42");
        if (sell ? price.compareTo(best) <= 0 : price.compareTo(best) >= 0) fillOrder(b, w, best);
        return result(0, "委托已提交", list(w));
    }

    /** The day's new issue (NewShares) of that market and subscription code, or null. */
    public static JSONObject newShare(Book b, String market, String code) {
        for (Object o : list(b.account, "NewShares")) {
            JSONObject s = (JSONObject) o;
            if (s.getAsString("54").equals(market) && s.getAsString("512").equals(code)) return s;
        }
        return null;
    }

    /**
     * A subscription (6021) of one of the day's new issues: refused without an amount, beyond the
     * account's quota for its market (9118, "559"), not in whole lots (1000 shares on SHSE-A, 500 on
     * SZSE-A); it gets one allotment number a lot (560 the first, 561 how many),
     * listed by 9113 under today's date (75).
     */
    public JSONObject subscribe(Book b, JSONObject req, JSONObject issue) {
        String market = issue.getAsString("54");
        long qty = PbSTD.StringToLong(req.getAsString("130")), lot = "SHSE-A".equals(market) ? 1000 : 500, next = 10000001, quota = 0;
        for (Object o : list(b.account, "Quotas")) {
            if (market.equals(((JSONObject) o).getAsString("54"))) quota = PbSTD.StringToLong(((JSONObject) o).getAsString("559"));
        }
        if (qty <= 0) return result(-1, "申购数量错误", null);
        if (qty > quota) return result(-1, "超过申购额度" + quota + "股", null);
        if (qty % lot != 0) return result(-1, "申购数量须为" + lot + "股的整数倍", null);
        JSONArray allotments = list(b.account, "Allotments");
        for (Object o : allotments) {
            next += PbSTD.StringToLong(((JSONObject) o).getAsString("561"));
        }
        JSONObject a = new JSONObject();
        a.put("54", market);
        a.put("52", holder(b, market));
        a.put("512", issue.getAsString("512"));
        a.put("513", issue.getAsString("513"));
        a.put("65", String.valueOf(++b.orderNo));
        a.put("129", issue.getAsString("562"));
        a.put("130", String.valueOf(qty));
        a.put("560", String.valueOf(next));
        a.put("561", String.valueOf(qty / lot));
        a.put("75", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        allotments.add(a);
        b.account.put("Allotments", allotments);
        return result(0, "申购已提交", list(a));
    }

    /**
     * The rows of an account's list (allotments 9113, winnings 9114/9115) dated (75, or "Days"
     * before today in the data) from 171 to 172; a winning's amount (133) is its shares (508) at its price (487).
     */
    public static JSONArray dated(Book b, String name, JSONObject req) {
        JSONArray a = new JSONArray();
        String from = req.getAsString("171"), to = req.getAsString("172");
        for (Object o : list(b.account, name)) {
            JSONObject r = new JSONObject((JSONObject) o);
            if (r.get("Days") != null) {
                r.put("75", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(((Number) r.remove("Days")).longValue()))));
            }
            if (r.get("508") != null) r.put("133", money(new BigDecimal(r.getAsString("508")).multiply(new BigDecimal(r.getAsString("487")))));
            if (from != null && r.getAsString("75").compareTo(from) < 0 || to != null && r.getAsString("75").compareTo(to) > 0) continue;
            a.add(r);
        }
        return a;
    }

    /** Face value of one unit of a reverse repo order (112 'D' on a contract of the account's "Repo" terms); null for any other order. */
    public static BigDecimal repoFace(Book b, JSONObject req) {
        JSONObject terms = (JSONObject) b.account.get("Repo");
        if (terms == null || !"D".equals(req.getAsString("112"))) return null;
        return ((JSONObject) terms.get("Days")).get(req.getAsString("63")) == null ? null : new BigDecimal(terms.getAsString("Face"));
    }

    /** The days a reverse repo holds the money (9133, "915"), its "Repo" terms' days. */
    public static JSONObject occupancy(Book b, JSONObject req) {
        JSONObject terms = (JSONObject) b.account.get("Repo"), o = new JSONObject();
        Object days = terms == null ? null : ((JSONObject) terms.get("Days")).get(req.getAsString("63"));
        if (days == null) return result(-1, "不是逆回购品种", null);
        o.put("915", days.toString());
        return result(0, "", list(o));
    }

    /** A reverse repo at rate (percent a year): lends qty x face at once, due back with rate x days / 365 after its days. */
    public JSONObject repo(Book b, JSONObject req, JSONObject inst, long qty, BigDecimal rate) {
        BigDecimal lent = repoFace(b, req).multiply(BigDecimal.valueOf(qty));
        if (lent.compareTo(b.funds.subtract(frozenFunds(b))) > 0) return result(-1, "可用资金不足", null);
        int days = ((Number) ((JSONObject) ((JSONObject) b.account.get("Repo")).get("Days")).get(req.getAsString("63"))).intValue();
        JSONObject loan = new JSONObject();
        loan.put("Lent", lent);
        loan.put("Back", lent.add(lent.multiply(rate).multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP)));
        loan.put("Due", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + days * 86400000L)));
        b.loans.add(loan);
        b.funds = b.funds.subtract(lent);
        String now = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        JSONObject w = new JSONObject();
        for (String k : new String[]{"54", "63", "112"}) w.put(k, req.getAsString(k));
        w.put("64", inst.getAsString("Name"));
        w.put("52", holder(b, req.getAsString("54")));
        w.put("65", String.valueOf(++b.orderNo));
        w.put("129", rate.toPlainString());
        w.put("130", String.valueOf(qty));
        w.put("113", String.valueOf(qty));
        w.put("114", rate.toPlainString());
        w.put("156", "3");
        w.put("157", "已成");
        w.put("159", now);
        w.put("160", now);
        b.orders.add(w);
        JSONObject d = new JSONObject(w);
        d.put("66", String.valueOf(b.deals.size() + 1));
        d.put("115", "C" + w.getAsString("65"));
        d.put("116", now);
        b.deals.add(d);
        return result(0, "委托已提交", list(w));
    }

    /** The money lent by reverse repo and not yet back. */
    public static BigDecimal lent(Book b) {
        BigDecimal n = BigDecimal.ZERO;
        for (Object o : b.loans) n = n.add((BigDecimal) ((JSONObject) o).get("Lent"));
        return n;
    }

    /** Loans that fell due come back to the funds with their interest. */
    public static void repaid(Book b) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        for (Object o : (JSONArray) b.loans.clone()) {
            if (((JSONObject) o).getAsString("Due").compareTo(today) > 0) continue;
            b.funds = b.funds.add((BigDecimal) ((JSONObject) o).get("Back"));
            b.loans.remove(o);
        }
    }

    /**
     * Fills an order at price: an opening one pays the funds its lots hold and averages the cost;
     * a closing one gets back what the closed lots held and their gain (a short gains as the price
     * falls). A deal row carries its number (66) and time (116).
     */
    public void fillOrder(Book b, JSONObject w, BigDecimal price) {
        long qty = PbSTD.StringToLong(w.getAsString("130"));
        String market = w.getAsString("54"), code = w.getAsString("63"), key = positionKey(b, w);
        JSONObject pos = b.positions.get(key);
        if (pos == null) {
            pos = new JSONObject();
            pos.put("qty", 0L);
            pos.put("cost", BigDecimal.ZERO);
            b.positions.put(key, pos);
        }
        long held = (Long) pos.get("qty");
        BigDecimal cost = (BigDecimal) pos.get("cost"), lots = BigDecimal.valueOf(qty);
        String side = b.futures ? "" : w.getAsString("112");
        if ("a".equals(side) || "b".equals(side) || "c".equals(side) || "d".equals(side)) {
            creditFill(b, w, side, price, pos);
        } else if (opening(b, w) && optionMargin(b, selling(w) ? instrument(b, market, code) : null) != null) {
            // an option's writer gets the premium and has its margin held
            BigDecimal margin = optionMargin(b, instrument(b, market, code)).multiply(lots);
            b.funds = b.funds.add(price.multiply(term(b, market, code, "Unit")).multiply(lots)).subtract(margin);
            pos.put("held", pos.get("held") == null ? margin : margin.add((BigDecimal) pos.get("held")));
            pos.put("cost", cost.multiply(BigDecimal.valueOf(held)).add(price.multiply(lots)).divide(BigDecimal.valueOf(held + qty), 4, RoundingMode.HALF_UP));
            pos.put("qty", held + qty);
        } else if (opening(b, w)) {
            b.funds = b.funds.subtract(lotFunds(b, market, code, price).multiply(lots));
            pos.put("cost", cost.multiply(BigDecimal.valueOf(held)).add(price.multiply(lots)).divide(BigDecimal.valueOf(held + qty), 4, RoundingMode.HALF_UP));
            pos.put("qty", held + qty);
        } else if (pos.get("held") != null) {
            // a writer buying back gets that part of its margin (held for the lots no combination holds) and pays the price
            BigDecimal part = ((BigDecimal) pos.get("held")).multiply(lots).divide(BigDecimal.valueOf(held - combined(b, key)), 2, RoundingMode.HALF_UP);
            b.funds = b.funds.add(part).subtract(price.multiply(term(b, market, code, "Unit")).multiply(lots));
            pos.put("held", ((BigDecimal) pos.get("held")).subtract(part));
            pos.put("qty", held - qty);
        } else {
            BigDecimal gain = price.subtract(cost).multiply(term(b, market, code, "Unit")).multiply(lots);
            b.funds = b.funds.add(lotFunds(b, market, code, cost).multiply(lots)).add(key.endsWith("|1") ? gain.negate() : gain);
            pos.put("qty", held - qty);
        }
        Date now = new Date();
        w.put("113", String.valueOf(qty));
        w.put("114", price.toPlainString());
        w.put("156", "3");
        w.put("157", "已成");
        JSONObject d = new JSONObject(w);
        d.put("112", selling(w) ? "1" : "0"); // a deal tells only its side, whatever kind of order it fills
        d.put("66", String.valueOf(b.deals.size() + 1));
        d.put("115", "C" + w.getAsString("65"));
        d.put("116", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        b.deals.add(d);
    }

    /**
     * What a margin account owes (its debts, "626" the kind; 7006 lists those of shares): with "a" the money of its credit
     * buys ("602" amount), with a code the shares of that code it sold short ("602" shares).
     */
    public static BigDecimal credit(Book b, String of) {
        BigDecimal n = BigDecimal.ZERO;
        for (Object o : b.debts) {
            JSONObject d = (JSONObject) o;
            if ("a".equals(of) ? "a".equals(d.getAsString("626")) : !"a".equals(d.getAsString("626")) && of.equals(d.getAsString("512"))) {
                n = n.add(new BigDecimal(d.getAsString("602")));
            }
        }
        return n;
    }

    /**
     * Fills a margin order: a credit buy (a) holds the shares and owes their price; a short sell
     * (b) gets the price and owes the shares; a buy to repay (c) pays the price and hands the
     * shares back; a sell to repay (d) pays the credit buys back from the price, oldest first,
     * and keeps the rest.
     */
    public void creditFill(Book b, JSONObject w, String side, BigDecimal price, JSONObject pos) {
        long qty = PbSTD.StringToLong(w.getAsString("130")), held = (Long) pos.get("qty");
        BigDecimal lots = BigDecimal.valueOf(qty), value = price.multiply(lots);
        if ("a".equals(side)) {
            pos.put("cost", ((BigDecimal) pos.get("cost")).multiply(BigDecimal.valueOf(held)).add(value).divide(BigDecimal.valueOf(held + qty), 4, RoundingMode.HALF_UP));
            pos.put("qty", held + qty);
        } else if ("d".equals(side)) {
            pos.put("qty", held - qty);
        }
        b.funds = "b".equals(side) ? b.funds.add(value) : "c".equals(side) ? b.funds.subtract(value) : b.funds;
        if ("a".equals(side) || "b".equals(side)) {
            JSONObject d = new JSONObject();
            d.put("54", w.getAsString("54"));
            d.put("512", w.getAsString("63"));
            d.put("513", w.getAsString("64"));
            d.put("64", w.getAsString("64"));
            d.put("383", "R" + w.getAsString("65"));
            d.put("626", side);
            d.put("591", String.valueOf(qty));
            d.put("129", price.toPlainString());
            d.put("602", "a".equals(side) ? money(value) : String.valueOf(qty));
            b.debts.add(d);
            if ("b".equals(side)) lend(b, w.getAsString("54"), w.getAsString("63"), -qty);
            return;
        }
        BigDecimal left = "d".equals(side) ? value : lots;
        for (Object o : b.debts.toArray()) {
            JSONObject d = (JSONObject) o;
            if (left.signum() <= 0) break;
            if ("d".equals(side) ? !"a".equals(d.getAsString("626")) : "a".equals(d.getAsString("626")) || !w.getAsString("63").equals(d.getAsString("512"))) continue;
            BigDecimal owed = new BigDecimal(d.getAsString("602")), paid = owed.min(left);
            left = left.subtract(paid);
            d.put("602", "d".equals(side) ? money(owed.subtract(paid)) : owed.subtract(paid).toPlainString());
            if (owed.compareTo(paid) == 0) b.debts.remove(d);
        }
        if ("d".equals(side)) b.funds = b.funds.add(left);
        else lend(b, w.getAsString("54"), w.getAsString("63"), qty - left.longValue());
    }

    /** The shares the account owes (7006, its readers' 融券数量): the debts but those of credit buys ("626" a), which are money. */
    public static JSONArray shareDebts(Book b) {
        JSONArray shares = new JSONArray();
        for (Object o : b.debts) if (!"a".equals(((JSONObject) o).getAsString("626"))) shares.add(o);
        return shares;
    }

    /** What the account may still borrow of a security (7106, "137"), 0 for one it may not. */
    public static long lendable(Book b, String market, String code) {
        for (Object o : list(b.account, "CreditLimits")) {
            JSONObject l = (JSONObject) o;
            if (l.getAsString("54").equals(market) && l.getAsString("512").equals(code)) return PbSTD.StringToLong(l.getAsString("137"));
        }
        return 0;
    }

    /** Changes by n what the account may still borrow of a security (7106, "137"): a short sell takes, shares paid back give back. */
    public static void lend(Book b, String market, String code, long n) {
        for (Object o : list(b.account, "CreditLimits")) {
            JSONObject l = (JSONObject) o;
            if (l.getAsString("54").equals(market) && l.getAsString("512").equals(code)) l.put("137", String.valueOf(PbSTD.StringToLong(l.getAsString("137")) + n));
        }
    }

    public JSONObject cancel(Book b, String wtbh) {
        for (Object o : b.orders) {
            JSONObject w = (JSONObject) o;
            if (w.getAsString("65").equals(wtbh)) {
                if (!pending(w)) return result(-1, "该委托不能撤单", null);
                w.put("156", "4");
                w.put("157", "已撤");
                return result(0, "撤单已提交", list(w));
            }
        }
        return result(-1, "委托不存在", null);
    }

    /** What of a position neither a pending close nor a pending exercise holds back. */
    public static long exercisable(Book b, String key) {
        long n = held(b, key) - frozenShares(b, key) - combined(b, key);
        for (Object o : b.exercises) {
            JSONObject x = (JSONObject) o;
            if (pending(x) && key.equals(x.getAsString("54") + "|" + x.getAsString("63") + "|0")) n -= PbSTD.StringToLong(x.getAsString("130"));
        }
        return n;
    }

    /** Asks to exercise (6100) held long contracts ("230" of them, kept as "130" with its kind 261); it stays reported until cancelled. */
    public JSONObject exercise(Book b, JSONObject req) {
        String market = req.getAsString("54"), code = req.getAsString("63");
        long qty = PbSTD.StringToLong(req.getAsString("230"));
        JSONObject inst = instrument(b, market, code);
        if (inst == null) return result(-1, "合约代码不存在", null);
        if (qty <= 0 || qty > exercisable(b, market + "|" + code + "|0")) return result(-1, "可行权数量不足", null);
        Date now = new Date();
        JSONObject x = new JSONObject();
        x.put("54", market);
        x.put("63", code);
        x.put("64", inst.getAsString("Name"));
        x.put("52", holder(b, market));
        x.put("65", String.valueOf(++b.orderNo));
        x.put("130", String.valueOf(qty));
        x.put("261", req.getAsString("261"));
        x.put("156", "1");
        x.put("157", "已报");
        x.put("159", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        x.put("160", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        b.exercises.add(x);
        return result(0, "行权委托已提交", list(x));
    }

    public JSONObject cancelExercise(Book b, String wtbh) {
        JSONArray all = new JSONArray(); // single (6101) and merged (6124) exercises
        all.addAll(b.exercises);
        all.addAll(b.merged);
        for (Object o : all) {
            JSONObject x = (JSONObject) o;
            if (!x.getAsString("65").equals(wtbh)) continue;
            if (!pending(x)) return result(-1, "该行权委托不能撤单", null);
            x.put("156", "4");
            x.put("157", "已撤");
            return result(0, "撤单已提交", list(x));
        }
        return result(-1, "委托不存在", null);
    }

    /** The underlying's held row (CoveredLocks: 267 free to lock, 268 locked) of market (54) and code (63); null when none. */
    public static JSONObject lockRow(Book b, JSONObject req) {
        for (Object o : list(b.account, "CoveredLocks")) {
            JSONObject r = (JSONObject) o;
            if (r.getAsString("54").equals(req.getAsString("54")) && r.getAsString("63").equals(req.getAsString("63"))) return r;
        }
        return null;
    }

    /** How many shares may be locked ("112" '3': the free ones) or unlocked ('4': the locked ones) (6104, "250"). */
    public static JSONObject lockable(Book b, JSONObject req) {
        JSONObject r = lockRow(b, req), o = new JSONObject();
        o.put("250", r == null ? "0" : r.getAsString("3".equals(req.getAsString("112")) ? "267" : "268"));
        return result(0, "", list(o));
    }

    /** Locks ("252" '3') or unlocks ('4') shares of the underlying, moving them between free (267) and locked (268); listed with the exercises (6103, "261" the kind). */
    public JSONObject lock(Book b, JSONObject req) {
        JSONObject r = lockRow(b, req);
        String kind = req.getAsString("252"), from = "3".equals(kind) ? "267" : "268", to = "3".equals(kind) ? "268" : "267";
        long qty = PbSTD.StringToLong(req.getAsString("130"));
        if (r == null || !"3".equals(kind) && !"4".equals(kind)) return result(-1, "没有该证券的持仓", null);
        if (qty <= 0 || qty > PbSTD.StringToLong(r.getAsString(from))) return result(-1, "3".equals(kind) ? "可锁定数量不足" : "可解锁数量不足", null);
        r.put(from, String.valueOf(PbSTD.StringToLong(r.getAsString(from)) - qty));
        r.put(to, String.valueOf(PbSTD.StringToLong(r.getAsString(to)) + qty));
        Date now = new Date();
        JSONObject x = new JSONObject();
        for (String k : new String[]{"54", "63", "64"}) x.put(k, r.getAsString(k));
        x.put("52", holder(b, r.getAsString("54")));
        x.put("65", String.valueOf(++b.orderNo));
        x.put("130", String.valueOf(qty));
        x.put("261", kind);
        x.put("156", "3");
        x.put("157", "已成");
        x.put("159", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        x.put("160", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        b.exercises.add(x);
        return result(0, "3".equals(kind) ? "锁定委托已提交" : "解锁委托已提交", list(x));
    }

    /**
     * Keeps an automatic exercise strategy (6110) in the account's strategy list (6109): "275" 1
     * adds it under a new protocol number (231), 2 replaces the one of its number, 0 removes it.
     */
    public JSONObject keepStrategy(Book b, JSONObject req) {
        if (req.getAsString("273") == null || req.getAsString("273").isEmpty()) return result(-1, "缺少字段273", null);
        JSONArray kept = list(b.account, "Strategies");
        b.account.put("Strategies", kept);
        JSONObject old = null;
        for (Object o : kept) if (((JSONObject) o).getAsString("231").equals(req.getAsString("231"))) old = (JSONObject) o;
        if (!"1".equals(req.getAsString("275")) && old == null) return result(-1, "协议行权记录不存在", null);
        kept.remove(old);
        if ("0".equals(req.getAsString("275"))) return result(0, "协议行权已撤销", null);
        if (old == null) req.put("231", String.valueOf(++b.orderNo));
        req.put("275", "1");
        kept.add(req);
        return result(0, "协议行权已设置", list(req));
    }

    /**
     * The account's assignments ("Assignments": the written lots exercised against it, "Days" before
     * today) dated from..to (yyyyMMdd): the option's name and kind, its strike's settlement (272,
     * a call's writer receives it, a put's pays) and the loss against the underlying's last (271).
     */
    public JSONArray assignments(Book b, String from, String to) {
        JSONArray a = new JSONArray();
        for (Object o : list(b.account, "Assignments")) {
            JSONObject s = (JSONObject) o, z = new JSONObject(s);
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(((Number) s.get("Days")).longValue())));
            JSONArray opt = optionTerms(b, s.getAsString("54"), s.getAsString("63"));
            if (opt == null || from == null || to == null || date.compareTo(from) < 0 || date.compareTo(to.length() == 6 ? to + "31" : to) > 0) continue;
            BigDecimal lots = new BigDecimal(s.getAsString("230")).multiply(new BigDecimal(opt.get(5).toString()));
            BigDecimal strike = new BigDecimal(opt.get(3).toString()), under = quotePrice(hq().find(((Number) opt.get(0)).intValue(), opt.get(1).toString()), "29");
            boolean call = "0".equals(opt.get(2).toString());
            z.remove("Days");
            z.put("64", instrument(b, s.getAsString("54"), s.getAsString("63")).getAsString("Name"));
            z.put("131", call ? "C" : "P");
            z.put("269", date);
            z.put("202", date);
            z.put("271", money((call ? strike.subtract(under) : under.subtract(strike)).multiply(lots)));
            z.put("272", money(strike.multiply(lots).multiply(BigDecimal.valueOf(call ? 1 : -1))));
            a.add(z);
        }
        return a;
    }

    /**
     * Sets a contract's self-hedging (6119, "981": 1 of the option, 3 of the futures from its
     * exercise) for "130" lots, kept (7024 = 1) in the account's list (6125) under a number (7026).
     */
    public JSONObject selfHedge(Book b, JSONObject req) {
        JSONObject inst = instrument(b, req.getAsString("54"), req.getAsString("63"));
        if (inst == null) return result(-1, "合约代码不存在", null);
        if (PbSTD.StringToLong(req.getAsString("130")) <= 0) return result(-1, "数量必须大于0", null);
        if (!"1".equals(req.getAsString("981")) && !"3".equals(req.getAsString("981"))) return result(-1, "对冲类型错误", null);
        JSONArray kept = list(b.account, "StopOrders");
        b.account.put("StopOrders", kept);
        Date now = new Date();
        req.put("64", inst.getAsString("Name"));
        req.put("7026", String.valueOf(++b.orderNo));
        req.put("7024", "1");
        req.put("159", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        req.put("163", "1".equals(req.getAsString("981")) ? "期权自对冲" : "期货自对冲");
        kept.add(req);
        return result(0, "自对冲申请已提交", list(req));
    }

    /** Cancels a kept self-hedging setting (6120) by its number: 7024 = 0. */
    public JSONObject cancelSelfHedge(Book b, String no) {
        for (Object o : list(b.account, "StopOrders")) {
            JSONObject x = (JSONObject) o;
            if (!x.getAsString("7026").equals(no)) continue;
            if (!"1".equals(x.getAsString("7024"))) return result(-1, "该自对冲设置已取消", null);
            x.put("7024", "0");
            return result(0, "撤单已提交", list(x));
        }
        return result(-1, "委托不存在", null);
    }

    /** A margin account's debt of a security (7107). */
    public JSONObject debtOf(Book b, String market, String code) {
        for (Object o : b.debts) {
            JSONObject d = (JSONObject) o;
            if (d.getAsString("54").equals(market) && d.getAsString("512").equals(code)) return result(0, "", list(d));
        }
        return result(-1, "无该证券的融券负债", null);
    }

    /** Repays borrowed shares (7104) of debt 383 with held shares: both shrink by the amount (607 asked, 602 owed). */
    public JSONObject repay(Book b, JSONObject req) {
        long qty = PbSTD.StringToLong(req.getAsString("607"));
        for (Object o : b.debts) {
            JSONObject d = (JSONObject) o;
            if (!d.getAsString("383").equals(req.getAsString("383"))) continue;
            if ("a".equals(d.getAsString("626"))) return result(-1, "融资负债不能还券，请卖券还款", null);
            String key = d.getAsString("54") + "|" + d.getAsString("512") + "|0";
            long owed = PbSTD.StringToLong(d.getAsString("602"));
            if (qty <= 0 || qty > owed) return result(-1, "还券数量错误", null);
            if (qty > held(b, key) - frozenShares(b, key)) return result(-1, "可用数量不足", null);
            b.positions.get(key).put("qty", held(b, key) - qty);
            d.put("602", String.valueOf(owed - qty));
            if (owed == qty) b.debts.remove(d);
            lend(b, d.getAsString("54"), d.getAsString("512"), qty);
            JSONObject r = result(0, "还券已提交", null);
            r.put("65", String.valueOf(++b.orderNo));
            return r;
        }
        return result(-1, "负债合约不存在", null);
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

    /** Pushes the account's funds, positions, orders, deals and exercises again, then 56004 ("223" = 5: positions changed). */
    public int WTSynFlash(int cid, int flag, String param) {
        for (int fn : new int[]{6012, 6014, 6019, 6020, 6103}) {
            String s = answer(cid, fn, new JSONObject()).toJSONString();
            PbPlatMainController.getInstance().DataPush(moduleId, cid, fn, s.length(), s);
        }
        String changed = "{\"223\":\"5\"}";
        PbPlatMainController.getInstance().DataPush(moduleId, cid, 56004, changed.length(), changed);
        return 0;
    }

    // ------------------------------------------------------------ option combinations and merged exercise

    /** Lots of a position ("market|code|side") that combinations hold and merged exercises ask for. */
    public static long combined(Book b, String key) {
        long n = 0;
        for (Object o : b.combos) {
            JSONObject z = (JSONObject) o;
            String m = z.getAsString("54") + "|";
            if (key.equals(m + z.getAsString("786") + "|" + z.getAsString("766"))) n += PbSTD.StringToLong(z.getAsString("135"));
            if (key.equals(m + z.getAsString("787") + "|" + z.getAsString("770"))) n += PbSTD.StringToLong(z.getAsString("135"));
        }
        for (Object o : b.merged) {
            JSONObject x = (JSONObject) o;
            String m = x.getAsString("54") + "|";
            if (pending(x) && (key.equals(m + x.getAsString("786") + "|0") || key.equals(m + x.getAsString("787") + "|0"))) n += PbSTD.StringToLong(x.getAsString("130"));
        }
        return n;
    }

    /** An order row of a combination or merged exercise: its legs' codes and names, number, amount, state and time. */
    public JSONObject legOrder(Book b, JSONObject req, String qty) {
        String market = req.getAsString("54");
        Date now = new Date();
        JSONObject w = new JSONObject();
        w.put("54", market);
        w.put("52", holder(b, market));
        for (String[] leg : new String[][]{{"786", "791"}, {"787", "792"}}) {
            JSONObject inst = instrument(b, market, req.getAsString(leg[0]));
            w.put(leg[0], req.getAsString(leg[0]));
            w.put(leg[1], inst == null ? req.getAsString(leg[0]) : inst.getAsString("Name"));
        }
        w.put("65", String.valueOf(++b.orderNo));
        w.put("130", qty);
        w.put("159", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        w.put("160", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        return w;
    }

    /**
     * Builds "130" combinations (9006, "558" = 0) of strategy 757 from two held legs (786 side
     * 766, 787 side 770), checked against the strategy's rules (765/769 call or put, 766/770
     * side, 767/771 strike order, the same underlying, expiry and unit); each build gets its
     * number (781) and its margin (783).
     */
    public JSONObject combine(Book b, JSONObject req) {
        String market = req.getAsString("54"), qty = req.getAsString("130");
        JSONObject s = null;
        for (Object o : list(b.account, "Combos")) {
            if (((JSONObject) o).getAsString("757").equals(req.getAsString("757"))) s = (JSONObject) o;
        }
        JSONArray t1 = optionTerms(b, market, req.getAsString("786")), t2 = optionTerms(b, market, req.getAsString("787"));
        if (s == null || t1 == null || t2 == null) return result(-1, "组合策略或合约不存在", null);
        int order = Integer.signum(PbSTD.StringToInt(s.getAsString("767")) - PbSTD.StringToInt(s.getAsString("771")));
        int strikes = new BigDecimal(t2.get(3).toString()).compareTo(new BigDecimal(t1.get(3).toString()));
        if (!s.getAsString("766").equals(req.getAsString("766")) || !s.getAsString("770").equals(req.getAsString("770"))
                || !("C".equals(s.getAsString("765")) ? "0" : "1").equals(t1.get(2).toString()) || !("C".equals(s.getAsString("769")) ? "0" : "1").equals(t2.get(2).toString())
                || order != strikes || !t1.get(1).equals(t2.get(1)) || !t1.get(4).equals(t2.get(4)) || !t1.get(5).equals(t2.get(5))) {
            return result(-1, "合约不符合该组合策略", null);
        }
        long n = PbSTD.StringToLong(qty);
        if (n <= 0 || n > exercisable(b, market + "|" + req.getAsString("786") + "|" + req.getAsString("766"))
                || n > exercisable(b, market + "|" + req.getAsString("787") + "|" + req.getAsString("770"))) {
            return result(-1, "可组合数量不足", null);
        }
        JSONObject w = legOrder(b, req, qty), z = new JSONObject(w);
        for (String f : new String[]{"757", "758", "764"}) z.put(f, s.getAsString(f));
        z.put("766", req.getAsString("766"));
        z.put("770", req.getAsString("770"));
        z.put("781", "ZH" + w.getAsString("65"));
        z.put("135", qty);
        z.put("137", qty);
        z.put("783", money(comboMargin(b, market, z, t1, t2).multiply(BigDecimal.valueOf(n))));
        legMargin(b, z, n, true);
        b.funds = b.funds.subtract(new BigDecimal(z.getAsString("783")));
        b.combos.add(z);
        return comboOrder(b, z, w, "0");
    }

    /**
     * A combination's margin a lot: a spread whose sold leg is the dearer (a call sold under the
     * bought one's strike, a put over it) holds the strikes' difference, else nothing; two sold
     * legs hold the larger one's margin and the other's price; times the unit.
     */
    public BigDecimal comboMargin(Book b, String market, JSONObject z, JSONArray t1, JSONArray t2) {
        BigDecimal k1 = new BigDecimal(t1.get(3).toString()), k2 = new BigDecimal(t2.get(3).toString()), unit = new BigDecimal(t1.get(5).toString());
        if (!z.getAsString("766").equals(z.getAsString("770"))) {
            BigDecimal soldK = "1".equals(z.getAsString("766")) ? k1 : k2, boughtK = "1".equals(z.getAsString("766")) ? k2 : k1;
            return soldK.compareTo(boughtK) * ("0".equals(t1.get(2).toString()) ? -1 : 1) > 0 ? k1.subtract(k2).abs().multiply(unit) : BigDecimal.ZERO;
        }
        BigDecimal rate = new BigDecimal(String.valueOf(b.account.getOrDefault("OptionMargin", "0")));
        BigDecimal under = quotePrice(hq().find(((Number) t1.get(0)).intValue(), t1.get(1).toString()), "29");
        BigDecimal p1 = quotePrice(instrument(b, market, z.getAsString("786")), "29"), p2 = quotePrice(instrument(b, market, z.getAsString("787")), "29");
        BigDecimal m1 = p1.add(under.multiply(rate)), m2 = p2.add(under.multiply(rate));
        return (m1.compareTo(m2) >= 0 ? m1.add(p2) : m2.add(p1)).multiply(unit);
    }

    /** Splits "130" lots of combination 781 (9006, "558" = 1): its legs are free again and hold their own margin. */
    public JSONObject split(Book b, JSONObject req) {
        for (Object o : b.combos) {
            JSONObject z = (JSONObject) o;
            if (!z.getAsString("781").equals(req.getAsString("781"))) continue;
            long n = PbSTD.StringToLong(req.getAsString("130")), left = PbSTD.StringToLong(z.getAsString("135")) - n;
            if (n <= 0 || left < 0) return result(-1, "可解除数量不足", null);
            BigDecimal margin = new BigDecimal(z.getAsString("783"));
            z.put("783", money(margin.multiply(BigDecimal.valueOf(left)).divide(new BigDecimal(z.getAsString("135")), RoundingMode.HALF_UP)));
            b.funds = b.funds.add(margin).subtract(new BigDecimal(z.getAsString("783")));
            legMargin(b, z, n, false);
            z.put("135", String.valueOf(left));
            z.put("137", String.valueOf(left));
            if (left == 0) b.combos.remove(z);
            return comboOrder(b, z, legOrder(b, z, String.valueOf(n)), "1");
        }
        return result(-1, "组合不存在", null);
    }

    /**
     * Moves the margin n lots of a combination's sold legs (766/770 = "1") hold: into the cash as they
     * join it (into), out of the cash onto the legs, a sold lot's margin (280) each, as they leave it.
     */
    public void legMargin(Book b, JSONObject z, long n, boolean into) {
        for (String[] leg : new String[][]{{"786", "766"}, {"787", "770"}}) {
            String key = z.getAsString("54") + "|" + z.getAsString(leg[0]) + "|" + z.getAsString(leg[1]);
            JSONObject pos = b.positions.get(key);
            if (pos == null || pos.get("held") == null) continue;
            BigDecimal part = into ? ((BigDecimal) pos.get("held")).multiply(BigDecimal.valueOf(n)).divide(BigDecimal.valueOf(held(b, key) - combined(b, key)), 2, RoundingMode.HALF_UP)
                    : optionMargin(b, instrument(b, z.getAsString("54"), z.getAsString(leg[0]))).multiply(BigDecimal.valueOf(-n));
            pos.put("held", ((BigDecimal) pos.get("held")).subtract(part));
            b.funds = b.funds.add(part);
        }
    }

    /** Records a build ("784" = 0) or split (1) of combination z as a filled combination order. */
    public JSONObject comboOrder(Book b, JSONObject z, JSONObject w, String op) {
        for (String f : new String[]{"757", "758", "764", "766", "770", "781"}) w.put(f, z.getAsString(f));
        w.put("784", op);
        w.put("113", w.getAsString("130"));
        w.put("156", "3");
        w.put("157", "已成");
        b.comboOrders.add(w);
        return result(0, "组合委托已提交", list(w));
    }

    /**
     * Asks to exercise "230" held calls (786) with as many held puts (787) of the same underlying
     * and expiry and a higher strike together (6122); it stays reported until cancelled (6124).
     */
    public JSONObject mergeExercise(Book b, JSONObject req) {
        String market = req.getAsString("54");
        JSONArray c = optionTerms(b, market, req.getAsString("786")), p = optionTerms(b, market, req.getAsString("787"));
        if (c == null || p == null || !"0".equals(c.get(2).toString()) || !"1".equals(p.get(2).toString()) || !c.get(1).equals(p.get(1))
                || !c.get(4).equals(p.get(4)) || new BigDecimal(c.get(3).toString()).compareTo(new BigDecimal(p.get(3).toString())) >= 0) {
            return result(-1, "合约不能合并行权", null);
        }
        long n = PbSTD.StringToLong(req.getAsString("230"));
        if (n <= 0 || n > exercisable(b, market + "|" + req.getAsString("786") + "|0") || n > exercisable(b, market + "|" + req.getAsString("787") + "|0")) {
            return result(-1, "可合并行权数量不足", null);
        }
        JSONObject x = legOrder(b, req, String.valueOf(n));
        x.put("156", "1");
        x.put("157", "已报");
        b.merged.add(x);
        return result(0, "合并行权委托已提交", list(x));
    }

    // ------------------------------------------------------------ the module's copies of the data

    public int WTRequestRe(int cid, int functionNo, int size, byte[] buf) {
        String s = functionNo == 6012 || functionNo == 6014 || functionNo == 6019 || functionNo == 6020 || functionNo == 6103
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
