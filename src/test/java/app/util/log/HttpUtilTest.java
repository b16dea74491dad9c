/*
 * Runs HttpUtil's get, post, getResult and postCode against a local HttpServer. Its /echo handler
 * replies with method|query|Content-Type|body and answers 500 for paths that end in /fail. Each
 * assertion follows its HttpUtil call directly, so the callbacks must have run before the call
 * returns. Result keeps either the body from onSuccess or the throwable from onFail. A new server
 * is started before each test and stopped after it.
 */
package app.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.talletra.sdk.common.innerCall.HttpCallback;
import com.talletra.sdk.common.innerCall.HttpCodeCallback;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpUtil against a server that echoes the method, query, content type and body. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the bound port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body;
            // The context matches by prefix, so /echo/fail reaches this handler and gets 500 with
            // the same echoed text.
            int status = exchange.getRequestURI().getPath().endsWith("/fail") ? 500 : 200;
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static final class Result implements HttpCallback {
        String body;
        Throwable error;

        @Override
        public void onSuccess(String result) {
            body = result;
        }

        @Override
        public void onFail(Throwable throwable) {
            error = throwable;
        }
    }

    @Test
    public void getSendsParamsAsQueryAndPostSendsFormOrJson() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x y");

        Result get = new Result();
        HttpUtil.INSTANCE.get(base, params, get);
        // GET puts the params in the query, form-encoded with a space as + and in map order, and
        // sends no body or Content-Type.
        assertEquals("GET|a=1&b=x+y|null|", get.body);

        Result form = new Result();
        HttpUtil.INSTANCE.post(base, params, form);
        // post with a map sends the same encoding as a form body, while post with a JSONObject
        // sends JSON with a UTF-8 content type.
        assertEquals("POST|null|application/x-www-form-urlencoded|a=1&b=x+y", form.body);

        Result json = new Result();
        HttpUtil.INSTANCE.post(base, new JSONObject().put("k", "v"), json);
        assertEquals("POST|null|application/json;charset=utf-8|{\"k\":\"v\"}", json.body);
    }

    @Test
    public void failuresReachOnFail() {
        Result status = new Result();
        HttpUtil.INSTANCE.get(base + "/fail", Map.of(), status);
        assertNull(status.body);
        // A 500 reply reaches onFail as an HttpUtil.HttpStatusException that carries the code, and
        // onSuccess is never called.
        assertEquals(500, ((HttpUtil.HttpStatusException) status.error).getCode());

        Result notJson = new Result();
        // getResult parses the reply as JSON. The echo text is not JSON, so onFail receives a
        // JSONException.
        HttpUtil.INSTANCE.getResult(base, Map.of(), notJson);
        assertNull(notJson.body);
        assertTrue(notJson.error instanceof org.json.JSONException);

        Integer[] code = new Integer[1];
        // postCode passes the status code itself to HttpCodeCallback.onFail.
        HttpUtil.INSTANCE.postCode(base + "/fail", new JSONObject(), new HttpCodeCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(Integer c, String message) {
                code[0] = c;
            }
        });
        assertEquals(Integer.valueOf(500), code[0]);

        Result refused = new Result();
        // With the server stopped, the refused connection reaches onFail as an IOException.
        server.stop(0);
        HttpUtil.INSTANCE.get(base, Map.of(), refused);
        assertTrue(refused.error instanceof java.io.IOException);
    }
}
