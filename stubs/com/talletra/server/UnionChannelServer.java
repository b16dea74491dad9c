/*
 * Stand-in for the union channel server, the game's own server behind the channel SDK (its BASE_URL:
 * /config/init, /auth, /auth/info, /addiction/verify, /addiction/duration, /order/report,
 * /order/report/success and /order). One plain HTTP server on 127.0.0.1 that keeps its state as
 * that server would: the apps' configs, the accounts signed in through a channel and their
 * sessions (a new sign-in replaces the account's older session), each account's real-name check,
 * a minor's play time left today, and the orders. It cannot ask JuHe about a token, so it trusts
 * its form, "<channel>:<uid>:<channel token>": the account is the channel's uid. The identity
 * registry is not reached either: an id number is checked by its own form (18 characters, the
 * check digit, the birth date) and the age comes from it; the registry's answer can be made to stay
 * pending for a number of answers.
 * Replies are plain JSON bodies; the verify endpoints answer {code, message, data}. A refused
 * request gets a non-2xx status with {code, message}. The SDK reaches it through the system
 * property unionchannel.server.
 */
package com.talletra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UnionChannelServer {
    /** One request the server received: method, path and its decoded parameters. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }
    }

    private static class Account {
        String openid;
        String channelUid;
        String session;
        boolean verified;
        boolean adult;
        // the check waiting for the registry: its result and the answers it stays pending for
        Boolean checkPassed;
        boolean checkAdult;
        int pendingAnswers;
        final Map<LocalDate, Integer> remain = new HashMap<>();
    }

    private static class Failure extends Exception {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final int SUCCESS = 0;
    private static final int VERIFY_FAILED = 500201;
    private static final int VERIFY_PENDING = 500204;
    private static final int IN_ANOTHER_PLACE_LOGIN = 700002;

    private final HttpServer server;
    private final Map<String, JSONObject> apps = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private long clockOffset;
    private int registryDelay;
    private int interval = 60;
    private int tips = 900;
    private int holidayQuota = 3 * 3600;
    private int workdayQuota = 90 * 60;
    private String banStart = "22:00";
    private String banEnd = "08:00";
    private boolean down;

    public UnionChannelServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An app the server serves, with its real-name and play-time limit levels (0: no limit). */
    public synchronized void publishApp(String appId, int verifyLimitLevel, int durationLimitLevel) throws Exception {
        apps.put(appId, new JSONObject().put("appId", appId).put("payWeixinAppId", "wx-" + appId)
                .put("verifyLimitLevel", verifyLimitLevel).put("durationLimitLevel", durationLimitLevel));
    }

    /** The server's clock, in seconds since the epoch. */
    public synchronized void setTime(long epochSeconds) {
        clockOffset = epochSeconds - System.currentTimeMillis() / 1000;
    }

    /** Minors' rules: report interval and warning threshold (s), daily quotas (s), curfew ("HH:mm"). */
    public synchronized void setPlayRules(int interval, int tips, int holidayQuota, int workdayQuota, String banStart, String banEnd) {
        this.interval = interval;
        this.tips = tips;
        this.holidayQuota = holidayQuota;
        this.workdayQuota = workdayQuota;
        this.banStart = banStart;
        this.banEnd = banEnd;
    }

    /** The number of answers a new real-name check stays pending for, the submission's included. */
    public synchronized void setRegistryDelay(int answers) {
        registryDelay = answers;
    }

    /** While down, every request is answered 503. */
    public synchronized void setDown(boolean down) {
        this.down = down;
    }

    /** The requests received on path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) found.add(request);
        }
        return found;
    }

    /** An order as stored: the fields it was created with, its unionOrderId and "reported". */
    public synchronized JSONObject order(String unionOrderId) {
        return orders.get(unionOrderId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/unionchannel", "");
        String answer;
        int status = 200;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            requests.add(new Request(method, path, params));
            synchronized (this) {
                if (down) throw new Failure(503, 503, "service unavailable");
                answer = answer(method, path, params).toString();
            }
        } catch (Failure failure) {
            status = failure.status;
            answer = "{\"code\":" + failure.code + ",\"message\":" + JSONObject.quote(failure.getMessage()) + "}";
        } catch (Exception e) {
            status = 400;
            answer = "{\"code\":400,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String method, String path, Map<String, String> params) throws Exception {
        boolean post = method.equals("POST");
        switch (path) {
            case "/config/init": {
                JSONObject app = apps.get(params.get("appId"));
                if (app == null) throw new Failure(404, 404, "unknown app " + params.get("appId"));
                return new JSONObject(app.toString());
            }
            case "/auth": {
                if (!post) break;
                if (!apps.containsKey(params.get("appId"))) throw new Failure(404, 404, "unknown app " + params.get("appId"));
                String[] token = new JSONObject(required(params, "channelAuthInfo")).optString("token").split(":");
                if (token.length != 3 || token[1].isEmpty() || token[2].isEmpty()) throw new Failure(401, 401, "channel token refused");
                Account account = account(required(params, "channel"), token[0] + "_" + token[1]);
                account.session = UUID.randomUUID().toString();
                sessions.put(account.session, account);
                return new JSONObject().put("session", account.session).put("openid", account.openid)
                        .put("channelUid", account.channelUid);
            }
            case "/auth/info": {
                Account account = signedIn(params);
                return new JSONObject().put("verify", account.verified).put("addictionStatus", account.adult ? 1 : 0);
            }
            case "/addiction/verify":
                return verify(post, params);
            case "/addiction/duration": {
                Account account = signedIn(params);
                LocalDate today = today();
                if (post) {
                    int reported = Math.max(0, Integer.parseInt(required(params, "remain")));
                    account.remain.put(today, Math.min(remain(account, today), reported));
                    return new JSONObject().put("serverTime", now());
                }
                boolean holiday = isHoliday(today);
                return new JSONObject().put("remain", remain(account, today)).put("serverTime", now())
                        .put("isHoliday", holiday ? 1 : 0).put("interval", interval).put("tips", tips)
                        .put("banStart", banStart).put("banEnd", banEnd);
            }
            case "/order/report":
            case "/order": {
                if (!post) break;
                Account account = signedIn(params);
                if (path.equals("/order/report")) {
                    for (String key : new String[]{"appOrderId", "productId", "productName", "totalFee", "notifyUri"}) {
                        required(params, key);
                    }
                }
                String unionOrderId = "U" + (orders.size() + 1);
                JSONObject order = new JSONObject(params).put("unionOrderId", unionOrderId)
                        .put("openid", account.openid).put("reported", false);
                orders.put(unionOrderId, order);
                return new JSONObject().put("unionOrderId", unionOrderId).put("appOrderId", params.get("appOrderId"))
                        .put("totalFee", params.get("totalFee"));
            }
            case "/order/report/success": {
                if (!post) break;
                JSONObject order = orders.get(required(params, "unionOrderId"));
                if (order == null) throw new Failure(404, 404, "unknown order " + params.get("unionOrderId"));
                order.put("reported", true);
                return new JSONObject().put("unionOrderId", order.get("unionOrderId")).put("reported", true);
            }
            default:
                break;
        }
        throw new Failure(404, 404, "no " + method + " " + path);
    }

    private JSONObject verify(boolean post, Map<String, String> params) throws Exception {
        Account account = sessions.get(required(params, "session"));
        if (account == null) throw new Failure(401, 401, "session invalid");
        if (!account.session.equals(params.get("session"))) return envelope(IN_ANOTHER_PLACE_LOGIN, "signed in elsewhere", null);
        if (post) {
            LocalDate birth = birthDate(params.get("name"), params.get("idNumber"));
            account.checkPassed = birth != null;
            account.checkAdult = birth != null && Period.between(birth, today()).getYears() >= 18;
            account.pendingAnswers = registryDelay;
        }
        if (account.checkPassed == null) return envelope(VERIFY_FAILED, "no check submitted", null);
        if (account.pendingAnswers > 0) {
            account.pendingAnswers--;
            return envelope(VERIFY_PENDING, "check pending", null);
        }
        if (!account.checkPassed) return envelope(VERIFY_FAILED, "name and id number do not match", null);
        account.verified = true;
        account.adult = account.checkAdult;
        return envelope(SUCCESS, "verified", new JSONObject().put("addictionStatus", account.adult ? 1 : 0));
    }

    private static JSONObject envelope(int code, String message, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("data", data == null ? new JSONObject() : data);
    }

    /** The birth date of a well-formed 18-character id number, null for anything else. */
    private LocalDate birthDate(String name, String idNumber) {
        if (name == null || name.trim().isEmpty() || idNumber == null || !idNumber.matches("\\d{17}[\\dX]")) return null;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (idNumber.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != idNumber.charAt(17)) return null;
        try {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(today()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    private Account account(String channel, String channelUid) {
        return accounts.computeIfAbsent(channel + " " + channelUid, key -> {
            Account account = new Account();
            account.openid = "openid-" + (accounts.size() + 1);
            account.channelUid = channelUid;
            return account;
        });
    }

    private Account signedIn(Map<String, String> params) throws Failure {
        String session = required(params, "session");
        Account account = sessions.get(session);
        if (account == null) throw new Failure(401, 401, "session invalid");
        if (!account.session.equals(session)) throw new Failure(401, IN_ANOTHER_PLACE_LOGIN, "signed in elsewhere");
        return account;
    }

    private int remain(Account account, LocalDate day) {
        return account.remain.getOrDefault(day, isHoliday(day) ? holidayQuota : workdayQuota);
    }

    private static boolean isHoliday(LocalDate day) {
        return day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private LocalDate today() {
        return Instant.ofEpochSecond(now()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String required(Map<String, String> params, String key) throws Failure {
        String value = params.get(key);
        if (value == null || value.isEmpty()) throw new Failure(400, 400, "missing " + key);
        return value;
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
