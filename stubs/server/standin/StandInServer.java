// Stand-in for the service's HTTP backend (which commands a fleet of real test phones). It serves
// both hosts of MyConstant on 127.0.0.1, since only the path differs: mobile-query of the one-key
// sign-in host and every ShanCeService endpoint of the SMS host, as form-encoded POSTs answered with
// the JSON fields the app reads. It simulates, in memory: accounts by phone, SMS login codes
// (printed), tokens (unknown ones get the app's expired-login code 999973), profiles, real-name
// data, the test count each sent SMS uses up, the sent history, the test fleet (TestFleet), ping
// tasks, pay packages and recharge records, and an update apk it serves itself.
// The login signs are keyed by the app's package signature, which a stand-in cannot know, so they
// are not checked; the mobile-query sign (keyed by the app key) is.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    static final int EXPIRED = 999973;
    static final int BAD_PARAM = 10001, REFUSED = 10002, NOT_FOUND = 10003;
    /** One-key sign-in app credentials, as the app's screens hold them. */
    static final String APP_ID = "YOUR_APP_ID", APP_KEY = "YOUR_APP_KEY";
    /** The release this server offers; the app is 2.0.3. */
    static final String LATEST_VERSION = "2.0.4";
    /** Tests given to a new account (recorded as a registration gift, pay type "10"). */
    static final int FREE_TESTS = 20;
    static final double UNIT_PRICE = 0.5;
    /** Pay packages: id, number of tests, discount. */
    static final double[][] PACKAGES = {{1, 50, 1}, {2, 100, 0.95}, {3, 200, 0.9}, {4, 500, 0.85}};

    /** The endpoints signed with accountNo/phone and token. */
    static final List<String> SIGNED = Arrays.asList("/flash/app/sendMessage", "/sc/saveSms/message",
            "/flash/verify/sdk-callback", "/flash/app/querySendResult", "/flash/app/sendList", "/flash/app/userInfo",
            "/flash/app/userInfoUpdate", "/flash/app/userSuggest", "/flash/app/idnoAuth", "/flash/app/authInfo",
            "/flash/app/sendProgress", "/flash/app/getPayPackage", "/flash/app/rechargeList", "/flash/app/alipay",
            "/flash/app/loginOut", "/flash/app/setInviteCode", "/flash/ping/createTask", "/flash/ping/runTask",
            "/flash/app/queryUpgradedInfo", "/flash/app/cancelUser");

    static class Account {
        String phone, accountNo, nickName, company = "", email = "", authData, inviteCode = "";
        int tests = FREE_TESTS;
        final List<Msg> msgs = new ArrayList<>();
        final List<Map<String, Object>> recharges = new ArrayList<>();
        final List<Map<String, String>> suggestions = new ArrayList<>();
    }

    static class Msg {
        String msgId, text;
        long createTime;
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> pingTasks = new HashMap<>();
    private int seq;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    private long clockOffset;

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Moves the fleet's clock on, as if that much time had passed since every test was sent. */
    public synchronized void passTime(long millis) {
        clockOffset += millis;
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** The form fields received on path, in order, each with the headers version and callSource. */
    public synchronized List<Map<String, String>> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> fields = form(ex);
        fields.put("version", ex.getRequestHeaders().getFirst("version"));
        fields.put("callSource", ex.getRequestHeaders().getFirst("callSource"));
        byte[] body;
        String type = "application/json;charset=utf-8";
        synchronized (this) {
            requests.computeIfAbsent(path, k -> new ArrayList<>()).add(fields);
            if ("GET".equals(ex.getRequestMethod()) && path.matches("/flash/shance_v[0-9.]+\\.apk")) {
                body = apk(path);
                type = "application/vnd.android.package-archive";
            } else {
                Object answer = "POST".equals(ex.getRequestMethod()) ? answer(path, fields) : null;
                body = answer == null ? null : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private Object answer(String path, Map<String, String> f) {
        if ("/open/flashsdk/mobile-query".equals(path)) {
            return mobileQuery(f);
        } else if ("/flash/app/send".equals(path)) {
            return sendCode(f.get("phone"));
        } else if ("/flash/app/login".equals(path)) {
            return login(f);
        } else if (!SIGNED.contains(path)) {
            return null;
        }
        Account a = tokens.get(f.get("token"));
        if (a == null || (f.containsKey("accountNo") && !a.accountNo.equals(f.get("accountNo")))) {
            return result(EXPIRED, "登录已失效", null);
        }
        switch (path) {
            case "/flash/app/userInfo":
                return ok(userInfo(a, f.get("token")));
            case "/flash/app/userInfoUpdate":
                return updateUser(a, f.get("key"), f.get("value"));
            case "/flash/app/userSuggest":
                if (empty(f.get("suggest"))) {
                    return result(BAD_PARAM, "请填写反馈内容", null);
                }
                Map<String, String> s = new LinkedHashMap<>();
                s.put("suggest", f.get("suggest"));
                s.put("contact", f.get("contact"));
                a.suggestions.add(s);
                return ok(null);
            case "/flash/app/idnoAuth":
                if (empty(f.get("data"))) {
                    return result(BAD_PARAM, "认证信息为空", null);
                }
                a.authData = f.get("data");
                return ok(null);
            case "/flash/app/authInfo":
                // Answers the data exactly as idnoAuth received it: the app's RSA-encrypted
                // {"name","identityCard"}. The app then runs RSAUtils.decryptPub on it, which only
                // the real service's private-key encryption satisfies, so it shows its exception
                // toast instead of the name and number.
                return a.authData == null ? result(NOT_FOUND, "未实名认证", null) : ok(a.authData);
            case "/flash/app/setInviteCode":
                if (empty(f.get("inviteCode"))) {
                    return result(BAD_PARAM, "邀请码为空", null);
                }
                if (!a.inviteCode.isEmpty()) {
                    return result(REFUSED, "已设置过邀请码", null);
                }
                a.inviteCode = f.get("inviteCode");
                return ok(null);
            case "/flash/app/sendMessage":
                return sendMessage(a, f.get("msg"));
            case "/flash/app/sendList":
                return sendList(a, number(f.get("page"), 1), number(f.get("pageSize"), 10));
            case "/flash/app/sendProgress":
                return sendProgress(msg(a, f.get("msgId")));
            case "/flash/app/querySendResult":
                return sendResult(msg(a, f.get("msgId")), f.get("type"), f.get("manufacturer"));
            case "/flash/app/getPayPackage":
                List<Map<String, Object>> packages = new ArrayList<>();
                for (double[] p : PACKAGES) {
                    packages.add(payPackage(p));
                }
                return ok(packages);
            case "/flash/app/alipay":
                return alipay(a, f.get("productsId"), f.get("payType"));
            case "/flash/app/rechargeList":
                return rechargeList(a, number(f.get("pageNum"), 1), number(f.get("pageSize"), 10));
            case "/flash/ping/createTask":
                if (empty(f.get("domain"))) {
                    return result(BAD_PARAM, "域名为空", null);
                }
                String taskId = "P" + (++seq);
                pingTasks.put(taskId, f.get("domain"));
                return ok(taskId);
            case "/flash/ping/runTask":
                String domain = pingTasks.get(f.get("taskId"));
                return domain == null ? result(NOT_FOUND, "任务不存在", null) : ok(TestFleet.ping(domain));
            case "/flash/app/queryUpgradedInfo":
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("version", LATEST_VERSION);
                v.put("apkUrl", url() + "flash/shance_v" + LATEST_VERSION + ".apk");
                v.put("contentList", Arrays.asList("检测结果新增品牌触达率", "修复已知问题"));
                return ok(v);
            case "/flash/app/loginOut":
                tokens.remove(f.get("token"));
                return ok(null);
            case "/flash/app/cancelUser":
                accounts.remove(a.phone);
                tokens.values().removeIf(x -> x == a);
                return ok(null);
            default:
                // /sc/saveSms/message and /flash/verify/sdk-callback: test-phone reports, kept in
                // requests().
                return ok(null);
        }
    }

    private Map<String, Object> sendCode(String phone) {
        if (!validPhone(phone)) {
            return result(BAD_PARAM, "手机号格式错误", null);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // The code is only printed to standard output and kept for lastSmsCode. No SMS reaches the
        // phone, so a sign-in by code (type "1") needs the code read from one of those two places.
        System.out.println("SMS code for " + phone + ": " + code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("countDown", "60");
        return ok(data);
    }

    private Map<String, Object> login(Map<String, String> f) {
        String phone = f.get("phone");
        if (!validPhone(phone)) {
            return result(BAD_PARAM, "手机号格式错误", null);
        }
        if ("1".equals(f.get("type"))) {
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(f.get("sms"))) {
                return result(REFUSED, "验证码错误", null);
            }
            smsCodes.remove(phone);
        } else if (!"0".equals(f.get("type"))) {
            return result(BAD_PARAM, "登录方式错误", null);
        }
        Account a = accounts.get(phone);
        if (a == null) {
            a = new Account();
            a.phone = phone;
            a.accountNo = "SC" + (10000000 + ++seq);
            a.nickName = "用户" + phone.substring(phone.length() - 4);
            a.recharges.add(recharge("0.00", FREE_TESTS, "1", "10"));
            accounts.put(phone, a);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return ok(userInfo(a, token));
    }

    private Map<String, Object> userInfo(Account a, String token) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("accountNo", a.accountNo);
        u.put("nickName", a.nickName);
        u.put("portraitUrl", "");
        u.put("company", a.company);
        u.put("industry", "");
        u.put("position", "");
        u.put("email", a.email);
        u.put("balance", "0.00");
        u.put("numberBranches", String.valueOf(a.tests));
        u.put("isTestPhone", TestFleet.isTestPhone(a.phone) ? "1" : "0");
        u.put("identityAuthenticationStatus", a.authData == null ? "0" : "1");
        u.put("token", token);
        u.put("inviteCode", a.inviteCode);
        return u;
    }

    /** key 1 = nickname, 2 = email, 3 = company (UserInfoActivity). */
    private Map<String, Object> updateUser(Account a, String key, String value) {
        if (empty(value)) {
            return result(BAD_PARAM, "内容不能为空", null);
        }
        if ("1".equals(key)) {
            a.nickName = value;
        } else if ("2".equals(key)) {
            a.email = value;
        } else if ("3".equals(key)) {
            a.company = value;
        } else {
            return result(BAD_PARAM, "未知的修改项", null);
        }
        return ok(null);
    }

    private Map<String, Object> sendMessage(Account a, String text) {
        if (empty(text)) {
            return result(BAD_PARAM, "短信内容为空", null);
        }
        if (a.tests <= 0) {
            return result(REFUSED, "检测条数不足，请充值", null);
        }
        a.tests--;
        Msg m = new Msg();
        m.msgId = "M" + now() + (++seq);
        m.text = text;
        m.createTime = now();
        a.msgs.add(0, m);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msgId", m.msgId);
        return ok(data);
    }

    /** Newest first; data.page is the total number of records (StatisticsFragment). */
    private Map<String, Object> sendList(Account a, int page, int size) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Msg m : slice(a.msgs, page, size)) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("msgId", m.msgId);
            r.put("msgContent", m.text);
            // Empty while the test runs ("正在检测..."), then the overall rate as a fraction.
            r.put("msgSuccessRate", done(m) ? String.valueOf(TestFleet.summary(m.text).get("successRate")) : "");
            // In the app's time: passTime must not put a later send in the app's future.
            r.put("createTime", m.createTime - clockOffset);
            rows.add(r);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageData", rows);
        data.put("page", a.msgs.size());
        return ok(data);
    }

    /**
     * retCode 1 once the test window is over; before that retCode 0 with every progress step
     * reached so far (the app replaces its list with each answer).
     */
    private Map<String, Object> sendProgress(Msg m) {
        if (m == null) {
            return result(NOT_FOUND, "消息不存在", null);
        }
        if (done(m)) {
            return result(1, "检测完成", new ArrayList<>());
        }
        long elapsed = now() - m.createTime;
        List<Map<String, Object>> reached = new ArrayList<>();
        for (Object[] step : TestFleet.progress(m.text)) {
            if ((Long) step[0] <= elapsed) {
                reached.add(castMap(step[1]));
            }
        }
        return ok(reached);
    }

    private Map<String, Object> sendResult(Msg m, String type, String manufacturer) {
        if (m == null) {
            return result(NOT_FOUND, "消息不存在", null);
        }
        switch (String.valueOf(type)) {
            case "0":
                return ok(TestFleet.summary(m.text));
            case "1":
                return ok(TestFleet.brands(m.text, false));
            case "2":
                return ok(TestFleet.models(m.text, String.valueOf(manufacturer)));
            case "3":
                return ok(TestFleet.brands(m.text, true));
            default:
                return result(BAD_PARAM, "查询类型错误", null);
        }
    }

    private Map<String, Object> payPackage(double[] p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("packageId", (int) p[0]);
        m.put("number", (int) p[1]);
        m.put("money", money(p[1] * UNIT_PRICE * p[2]));
        m.put("originalCost", money(p[1] * UNIT_PRICE));
        m.put("discout", p[2]);
        return m;
    }

    /**
     * Records the order (status "0": the payment service never confirms it here) and answers an
     * unsigned order string for the payment SDK.
     */
    private Map<String, Object> alipay(Account a, String productsId, String payType) {
        for (double[] p : PACKAGES) {
            if (String.valueOf((int) p[0]).equals(productsId)) {
                String amount = money(p[1] * UNIT_PRICE * p[2]);
                a.recharges.add(0, recharge(amount, (int) p[1], "0", empty(payType) ? "1" : payType));
                String biz = "{\"out_trade_no\":\"O" + now() + (++seq) + "\",\"total_amount\":\""
                        + amount + "\",\"subject\":\"" + (int) p[1] + "条检测短信\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
                // An app-pay order string from a real merchant backend also carries sign_type, a
                // sign over these fields and a registered app_id. This one has none of them, so
                // the Alipay SDK cannot finish the payment. The recharge recorded above therefore
                // keeps status "0", and the account's test count never grows from it.
                return ok("app_id=standin&method=alipay.trade.app.pay&charset=utf-8&version=1.0&timestamp="
                        + encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()))
                        + "&biz_content=" + encode(biz));
            }
        }
        return result(NOT_FOUND, "套餐不存在", null);
    }

    private Map<String, Object> recharge(String money, int number, String status, String payType) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        r.put("money", money);
        r.put("number", String.valueOf(number));
        r.put("status", status);
        r.put("payType", payType);
        return r;
    }

    private Map<String, Object> rechargeList(Account a, int page, int size) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tlist", slice(a.recharges, page, size));
        data.put("totalPages", (a.recharges.size() + size - 1) / size);
        return ok(data);
    }

    /** The one-key token is the line number in URL-safe Base64; answer it AES-encrypted as hex. */
    private Map<String, Object> mobileQuery(Map<String, String> f) {
        Map<String, Object> r = new LinkedHashMap<>();
        String token = f.get("token");
        String sign = hmac("appId" + f.get("appId") + "token" + token, APP_KEY);
        String phone = null;
        try {
            phone = new String(Base64.getUrlDecoder().decode(String.valueOf(token)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not a token this sign-in service issued
        }
        if (!APP_ID.equals(f.get("appId")) || !sign.equalsIgnoreCase(String.valueOf(f.get("sign")))) {
            r.put("code", 400001);
            r.put("message", "签名校验失败");
        } else if (!validPhone(phone)) {
            r.put("code", 400002);
            r.put("message", "token无效");
        } else {
            String key = md5(APP_KEY);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mobileName", aesHex(phone, key.substring(0, 16), key.substring(16)));
            r.put("code", 200);
            r.put("message", "ok");
            r.put("data", data);
        }
        return r;
    }

    /** A small zip (the update "apk") of a few KB whose content follows the version. */
    private static byte[] apk(String path) throws IOException {
        // The archive holds no AndroidManifest.xml and no signature, so Android's package
        // installer refuses it, unlike a real update apk. Downloading it works; installing it does
        // not.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/standin.bin"));
            byte[] filler = new byte[4096];
            new Random(path.hashCode()).nextBytes(filler);
            zip.write(filler);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---- small helpers ----

    private static Map<String, Object> ok(Object data) {
        return result(0, "success", data);
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("retCode", code);
        r.put("retMsg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private static Msg msg(Account a, String msgId) {
        for (Msg m : a.msgs) {
            if (m.msgId.equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    private boolean done(Msg m) {
        return now() - m.createTime >= TestFleet.WINDOW;
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static int number(String s, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** As the app's SignUtils.md5: lowercase hex of the MD5 of the string's bytes. */
    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** As SignUtils.getSign: HMAC-SHA256, uppercase hex. */
    private static String hmac(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The inverse of AESUtils.decrypt: AES/CBC/PKCS5Padding, key and iv as UTF-8, hex output. */
    private static String aesHex(String plain, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return hex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
