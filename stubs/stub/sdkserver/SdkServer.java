/*
 * Stand-in for the servers the tracking library (sdk.SdkEntry) calls, which cannot be had here:
 * the settings gateway ("<gatewayUrl>/get") and the backend at baseUrl ("/api/tokens",
 * "/api/data", "/feedback"). Plain HTTP on 127.0.0.1; tests start it on port 0 and point
 * InitConfig.baseUrl at url() and InitConfig.gatewayUrl at gatewayUrl().
 */
package stub.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
    private final HttpServer server;
    /** "package|channel|sandbox" to key to {value, version}. */
    private final Map<String, Map<String, JSONObject>> settings = new HashMap<>();
    /** "device|app" to token. */
    private final Map<String, String> tokens = new HashMap<>();
    /** path to bodies posted there. */
    private final Map<String, List<String>> posted = new HashMap<>();

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gateway/get", this::gateway);
        server.createContext("/api/tokens", this::token);
        server.createContext("/api/data", this::store);
        server.createContext("/feedback", this::store);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String gatewayUrl() {
        return url() + "/gateway";
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets a value the gateway gives that package, channel and sandbox; each set raises its version. */
    public synchronized void setSetting(String packageName, String channel, boolean sandbox, String key, String value)
            throws Exception {
        Map<String, JSONObject> values = settings.computeIfAbsent(packageName + "|" + channel + "|" + sandbox,
                k -> new HashMap<>());
        JSONObject old = values.get(key);
        values.put(key, new JSONObject().put("value", value).put("version", old == null ? 1 : old.getInt("version") + 1));
    }

    /** The bodies posted to a path ("/api/data" or "/feedback"), oldest first. */
    public synchronized List<String> posted(String path) {
        return new ArrayList<>(posted.getOrDefault(path, new ArrayList<>()));
    }

    private void gateway(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        try {
            JSONArray entries = new JSONArray();
            synchronized (this) {
                Map<String, JSONObject> values = settings.getOrDefault(
                        query.get("package") + "|" + query.get("channel") + "|" + query.get("sandbox"), new HashMap<>());
                for (Map.Entry<String, JSONObject> e : values.entrySet()) {
                    entries.put(new JSONObject().put("key", e.getKey()).put("value", e.getValue().getString("value"))
                            .put("version", e.getValue().getInt("version")));
                }
            }
            reply(exchange, 200, new JSONObject().put("entries", entries).toString());
        } catch (Exception e) {
            reply(exchange, 500, e.toString());
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(body(exchange));
            String device = request.optString("device_id");
            if (!"POST".equals(exchange.getRequestMethod()) || device.isEmpty()) {
                reply(exchange, 400, "{\"error\":\"device_id required\"}");
                return;
            }
            String token;
            synchronized (this) {
                token = tokens.computeIfAbsent(device + "|" + request.optString("app_id"),
                        k -> UUID.randomUUID().toString());
            }
            reply(exchange, 200, new JSONObject().put("token", token).toString());
        } catch (Exception e) {
            reply(exchange, 400, "{\"error\":\"bad request\"}");
        }
    }

    private void store(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "");
            return;
        }
        String body = body(exchange);
        synchronized (this) {
            posted.computeIfAbsent(exchange.getHttpContext().getPath(), k -> new ArrayList<>()).add(body);
        }
        reply(exchange, 200, "{\"code\":0}");
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
