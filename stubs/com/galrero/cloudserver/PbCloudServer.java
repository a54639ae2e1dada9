// Stand-in for the maker's cloud services (cloud certify and sign-in, watch-list sync, account
// binding, cloud trade binding, the privacy agreement mark, log upload and the 3V help page; servers that can't be
// had). One small HTTP server on 127.0.0.1, at the port of the root address it is started with
// (the app's CloudCertifyRootUrl); it starts for no other host. Each answer is computed from the request:
// a token is issued for a phone number (11 digits from 1) and a code (4 to 6 digits), an empty or
// malformed one is refused; a password change (modifyPwd) takes an issued token and a password of that
// code's form and issues fresh sign-in data; the watch list is kept per user, bindings and uploads are recorded;
// cloud trade (CloudTradeUrl, .../cloudtrade/android/<JGID>/...) keeps the trade accounts each
// user binds and refuses a binding id the user does not hold.
// Nothing is stored past the process.
package com.galrero.cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PbCloudServer {
    public static final long TOKEN_LIFE_MS = 24L * 3600 * 1000;

    public static HttpServer server;
    /** token -> phone, phone -> user id */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    public static final Map<String, Long> users = new ConcurrentHashMap<>();
    /** phone -> {"list","time","device"} of the last watch-list upload */
    public static final Map<String, JSONObject> selfStocks = new ConcurrentHashMap<>();
    /** phone -> "accountType:account" bound */
    public static final Map<String, Set<String>> bindings = new ConcurrentHashMap<>();
    /** phone -> cloud trade bindings {"bindID","loginType","account","type","seatGroup"} */
    public static final Map<String, List<JSONObject>> tradeBindings = new ConcurrentHashMap<>();
    /** "name size" of each file uploaded to the log service, and each phone signed in */
    public static final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> signIns = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts once; rootUrl is http://127.0.0.1:port/... While another process (a test JVM run
     * beside this one) holds the port, it waits for it, up to three minutes.
     */
    public static synchronized void start(String rootUrl) throws IOException, InterruptedException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(rootUrl);
        if (!"127.0.0.1".equals(uri.getHost())) {
            throw new IOException("the cloud stand-in only listens on 127.0.0.1: " + rootUrl);
        }
        for (long end = System.currentTimeMillis() + 180_000; server == null; ) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        server.createContext("/", PbCloudServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static boolean isIssued(String token) {
        return token != null && tokens.containsKey(token);
    }

    public static boolean isUser(long userId) {
        return users.containsValue(userId);
    }

    /** The 3V page's help document (the app's 3vHelpUrl). */
    public static final String HELP_3V = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>3V帮助</title></head><body>"
            + "<h1>3V帮助</h1><p>选择对标的走势的判断（盘势：大涨、小涨、不涨不跌、小跌、大跌）和对波动率的判断（波动上升、波动下降），"
            + "3V列出相应的期权策略及其合约。</p><p>分析：按各腿行情计算盈亏平衡点、最大收益、最大亏损、权利金和卖出腿的保证金，"
            + "并画出到期盈亏。</p><p>下单：按各腿的买卖方向和价格一并委托。</p></body></html>";

    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/help/3v.html")) {
            byte[] page = HELP_3V.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(page);
            }
            return;
        }
        byte[] raw = readAll(ex.getRequestBody());
        // a multipart upload is no form: its file bytes may hold a '%' that URLDecoder refuses
        JSONObject body = path.contains("/crashlog/upload/") ? new JSONObject() : parse(new String(raw, StandardCharsets.UTF_8));
        JSONObject reply;
        if ("OPTIONS".equals(ex.getRequestMethod())) {
            reply = null;
        } else if (path.contains("/crashlog/upload/")) {
            reply = logUpload(ex.getRequestHeaders().getFirst("Content-Type"), raw);
        } else if (path.endsWith("/login") || path.endsWith("/tradeToken")) {
            reply = certify(body);
        } else if (path.endsWith("/modifyPwd")) {
            reply = modifyPwd(body);
        } else if (path.endsWith("/signIn")) {
            reply = signIn(body);
        } else if (path.endsWith("/selfstock")) {
            String token = body.getAsString("token");
            reply = selfStock(token != null ? token : ex.getRequestHeaders().getFirst("token"),
                    "POST".equals(ex.getRequestMethod()) ? body : null);
        } else if (path.endsWith("/accountBind")) {
            reply = accountBind(body);
        } else if (path.contains("/cloudtrade/")) {
            reply = cloudTrade(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("sid"), body);
        } else if (path.endsWith("/privacyMark")) {
            reply = result(body.getAsString("uuid") != null && body.getAsString("agreementTextVer") != null ? "0" : "-1", "");
        } else {
            reply = result("-1", "no such service");
        }
        byte[] out = reply == null ? new byte[0] : reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.getResponseHeaders().set("Access-Control-Allow-Headers", "*");
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(out.length == 0 ? 204 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** {"loginUser":{...}}: a token for a phone number and its code (a trade token at tradeToken). */
    public static JSONObject certify(JSONObject req) {
        String phone = req.getAsString("loginName");
        String code = req.getAsString("pwd") != null ? req.getAsString("pwd")
                : req.getAsString("securePwd") != null ? req.getAsString("securePwd") : req.getAsString("tradeToken");
        JSONObject user = new JSONObject();
        if (phone == null || !phone.matches("1\\d{10}")) {
            user.put("returnFlag", -1);
            user.put("loginName", "请输入正确的手机号");
        } else if (code == null || !(code.matches("\\d{4,6}") || req.containsKey("tradeToken") && !code.isEmpty())) {
            user.put("returnFlag", -2);
            user.put("loginName", "验证码错误");
        } else {
            users.putIfAbsent(phone, 10000000L + users.size() + 1);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, phone);
            user.put("returnFlag", 0);
            user.put("token", token);
            user.put("userId", String.valueOf(users.get(phone)));
            user.put("loginName", phone);
            user.put("loginType", req.getAsString("loginType") == null ? "1" : req.getAsString("loginType"));
            user.put("phone", phone);
            user.put("expireTime", String.valueOf(System.currentTimeMillis() + TOKEN_LIFE_MS));
        }
        JSONObject o = new JSONObject();
        o.put("loginUser", user);
        return o;
    }

    /**
     * A new password (of the sign-in's form, 4 to 6 digits) for the user of a token issued here:
     * fresh sign-in data, as certify gives, in place of that token.
     */
    public static JSONObject modifyPwd(JSONObject req) {
        String phone = tokens.get(String.valueOf(req.getAsString("token")));
        String pwd = req.getAsString("pwd");
        if (phone == null || pwd == null || !pwd.matches("\\d{4,6}")) {
            JSONObject user = new JSONObject();
            user.put("returnFlag", phone == null ? -1 : -2);
            user.put("loginName", phone == null ? "认证过期" : "密码须为4至6位数字");
            JSONObject o = new JSONObject();
            o.put("loginUser", user);
            return o;
        }
        tokens.remove(req.getAsString("token"));
        JSONObject login = new JSONObject();
        login.put("loginName", phone);
        login.put("pwd", pwd);
        return certify(login);
    }

    /** The daily sign-in of a known user. */
    public static JSONObject signIn(JSONObject req) {
        String phone = req.getAsString("loginName");
        if (phone == null || !users.containsKey(phone)) {
            return result("-1", "无此用户");
        }
        signIns.add(phone);
        return result("0", "");
    }

    /** GET gives back the last list uploaded with a token of the same user, POST keeps one. */
    public static JSONObject selfStock(String token, JSONObject upload) {
        String phone = token == null ? null : tokens.get(token);
        if (phone == null) {
            return result("401", "认证过期");
        }
        JSONObject o = result("0", "");
        if (upload == null) {
            o.put("data", selfStocks.containsKey(phone) ? selfStocks.get(phone) : new JSONObject());
            return o;
        }
        Object list = upload.get("list");
        if (!(list instanceof JSONArray)) {
            return result("-1", "列表格式错误");
        }
        JSONObject saved = new JSONObject();
        saved.put("list", list);
        saved.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        saved.put("device", upload.getAsString("device"));
        selfStocks.put(phone, saved);
        return o;
    }

    /** bindFlag "1" binds the account to the token's user, any other unbinds it. */
    public static JSONObject accountBind(JSONObject req) {
        String phone = tokens.get(String.valueOf(req.getAsString("token")));
        String account = req.getAsString("account");
        if (phone == null || account == null || account.isEmpty()) {
            return result("-1", phone == null ? "认证过期" : "账号为空");
        }
        Set<String> set = bindings.computeIfAbsent(phone, k -> Collections.synchronizedSet(new HashSet<>()));
        String key = req.getAsString("accountType") + ":" + account;
        if ("1".equals(req.getAsString("bindFlag"))) {
            set.add(key);
        } else {
            set.remove(key);
        }
        return result("0", "");
    }

    /**
     * Cloud trade for the user of the session token: registration/detail, binding/list (the
     * user's bindings of a login type), binding/detail (POST binds an account, PUT and DELETE
     * name a binding id), condition/undonelist and donelist of a bound id or of all (no condition
     * is kept, so they are empty).
     */
    public static JSONObject cloudTrade(String method, String path, String rawQuery, String sid, JSONObject body) {
        String phone = sid == null ? null : tokens.get(sid);
        if (phone == null) {
            return result("401", "认证过期");
        }
        JSONObject query = parse(rawQuery == null ? "" : rawQuery);
        List<JSONObject> bound = tradeBindings.computeIfAbsent(phone, k -> Collections.synchronizedList(new ArrayList<>()));
        String id = path.replaceAll(".*/(binding|condition)/detail/?", "");
        JSONObject held = null;
        for (JSONObject b : bound) {
            String bid = b.getAsString("bindID");
            if (bid.equals(id) || bid.equals(query.getAsString("bindId"))) held = b;
        }
        JSONObject o = result("0", "");
        if (path.endsWith("/registration/detail")) {
            o.put("mobile", phone);
        } else if (path.endsWith("/binding/list")) {
            JSONArray list = new JSONArray();
            for (JSONObject b : bound) {
                if (b.getAsString("loginType").equals(query.getAsString("loginType"))
                        && (query.getAsString("account") == null || b.getAsString("account").equals(query.getAsString("account")))) {
                    list.add(b);
                }
            }
            o.put("result", list);
        } else if (path.endsWith("/binding/detail") && "POST".equals(method)) {
            String account = body.getAsString("account");
            if (account == null || account.isEmpty() || body.getAsString("loginType") == null) {
                return result("-1", "账号为空");
            }
            bound.removeIf(b -> b.getAsString("account").equals(account) && b.getAsString("loginType").equals(body.getAsString("loginType")));
            JSONObject b = new JSONObject();
            b.put("bindID", phone + "-" + body.getAsString("loginType") + "-" + account);
            b.put("loginType", body.getAsString("loginType"));
            b.put("account", account);
            b.put("type", body.getAsString("accountType"));
            b.put("seatGroup", body.getAsString("seatNum"));
            bound.add(b);
            o.put("bindID", b.getAsString("bindID"));
        } else if (path.endsWith("donelist") && (held != null || query.getAsString("bindId") == null)) {
            JSONObject none = new JSONObject();
            none.put("list", new JSONArray());
            o.put("result", none);
        } else if (held == null) {
            return result("-1", "账号未绑定");
        } else if (path.contains("/binding/detail/") && "DELETE".equals(method)) {
            bound.remove(held);
        } else if (path.contains("/binding/detail/")) {
            held.put("seatGroup", body.getAsString("seatNum"));
        } else {
            return result("-1", "no such service");
        }
        return o;
    }

    /** A multipart upload: the "file" part is recorded with its size. */
    public static JSONObject logUpload(String contentType, byte[] raw) {
        Matcher b = Pattern.compile("boundary=(.+)").matcher(contentType == null ? "" : contentType);
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        if (!b.find()) {
            return result("-1", "not multipart");
        }
        for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
            Matcher m = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (m.find() && start >= 0) {
                String content = part.substring(start + 4);
                int size = content.endsWith("\r\n") ? content.length() - 2 : content.length();
                if (size > 0) {
                    uploads.add(m.group(1) + " " + size);
                    return result("0", "");
                }
            }
        }
        return result("-1", "no file");
    }

    public static JSONObject result(String code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    public static JSONObject parse(String text) {
        Object o = null;
        try {
            o = JSONValue.parse(text);
        } catch (Exception e) {
            o = null;
        }
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        JSONObject form = new JSONObject();  // key=value&... as the SDK's PbLogin posts
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
