/*
 * Stand-in for the report SDK's servers (base URL, report URL, behaviour URL), one plain HTTP
 * server on 127.0.0.1. It keeps the uploads it accepts (/adtrack, the behaviour root /, /applog),
 * answers config requests (/einit, /plan) from the configs published for the requesting app,
 * the IBU request (/ibu) from the paid android ids, and the signed app-status request (/v/v) by
 * comparing the app's version with the published release, which it serves under /apk/<app>.
 * The SDK reaches it through the system property funreport.server.
 */
package com.milavia.report.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportServer {
    /** One accepted upload: its path, decoded query and items. */
    public static class Upload {
        public final String path;
        public final Map<String, String> query;
        public final JSONArray items;

        Upload(String path, Map<String, String> query, JSONArray items) {
            this.path = path;
            this.query = query;
            this.items = items;
        }
    }

    private static class Release {
        int versionCode;
        String versionName;
        String notes;
        int force;
        byte[] apk;
    }

    private final HttpServer server;
    private final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    private final Set<String> paidAndroidIds = ConcurrentHashMap.newKeySet();
    private final Map<String, Release> releases = new ConcurrentHashMap<>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();

    public ReportServer() throws IOException {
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

    /** Publishes the data that path (e.g. /einit) answers to app. */
    public void publishConfig(String path, String app, JSONObject data) {
        configs.put(path + " " + app, data);
    }

    public void markPaid(String androidId) {
        paidAndroidIds.add(androidId);
    }

    public void publishRelease(String app, int versionCode, String versionName, String notes, int force, byte[] apk) {
        Release release = new Release();
        release.versionCode = versionCode;
        release.versionName = versionName;
        release.notes = notes;
        release.force = force;
        release.apk = apk;
        releases.put(app, release);
    }

    /** The uploads accepted on path, oldest first. */
    public List<Upload> uploads(String path) {
        List<Upload> found = new ArrayList<>();
        for (Upload upload : uploads) {
            if (upload.path.equals(path)) found.add(upload);
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> query = parse(rawQuery);
            String app = query.get("app");
            if (path.startsWith("/apk/")) {
                Release release = releases.get(path.substring(5));
                if (release == null) {
                    reply(exchange, 404, new byte[0]);
                } else {
                    reply(exchange, 200, release.apk);
                }
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject answer = new JSONObject().put("ret", 200);
            switch (path) {
                case "/":
                case "/adtrack":
                case "/applog":
                    uploads.add(new Upload(path, query, new JSONArray(body)));
                    break;
                case "/ibu":
                    answer.put("data", new JSONObject().put("result", paidAndroidIds.contains(query.get("anid")) ? 1 : 0));
                    break;
                case "/v/v":
                    int signAt = rawQuery == null ? -1 : rawQuery.lastIndexOf("&sign=");
                    if (signAt < 0 || !md5(rawQuery.substring(0, signAt)).equals(rawQuery.substring(signAt + 6))) {
                        answer.put("ret", 403);
                        break;
                    }
                    Release release = releases.get(app);
                    if (release != null && release.versionCode > Integer.parseInt(query.get("appv"))) {
                        answer.put("data", new JSONObject().put("force", release.force).put("appvn", release.versionName)
                                .put("appvc", release.versionCode).put("url", url() + "/apk/" + app)
                                .put("content", release.notes));
                    }
                    break;
                default:
                    JSONObject data = configs.get(path + " " + app);
                    if (data == null) {
                        answer.put("ret", 404);
                    } else {
                        answer.put("data", data);
                    }
            }
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parse(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
