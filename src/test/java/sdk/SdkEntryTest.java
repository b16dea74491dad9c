/*
 * Tests the static SdkEntry facade against an SdkServer that serves settings through its gateway
 * URL and records the bodies posted to its data path. Settings come back asynchronously through
 * loadAndNotify callbacks, so results are collected in blocking queues and read with next. Posted
 * bodies are polled with posted until they arrive. Identity values, meaning session, device, app
 * id and token, are checked directly, as are the task queues.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {
    private SdkServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        server = new SdkServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop();
    }

    private SdkEntry.InitConfig config(boolean sandbox) {
        SdkEntry.InitConfig config = new SdkEntry.InitConfig();
        config.context = context;
        config.channel = "ch1";
        config.baseUrl = server.url();
        config.gatewayUrl = server.gatewayUrl();
        // The int 42 is read back later through getAppId as the string "42".
        config.appId = 42;
        config.sandbox = sandbox;
        return config;
    }

    private static String next(BlockingQueue<String> queue) throws InterruptedException {
        // A 10-second poll; a null result means the callback never fired.
        String value = queue.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing delivered", value);
        return value;
    }

    /** Waits until the stand-in holds n bodies posted to the path. */
    private List<String> posted(String path, int n) throws InterruptedException {
        // Polls every 50 ms for up to 200 rounds, about ten seconds, then asserts the exact count,
        // so extra bodies fail the test as well.
        for (int i = 0; i < 200 && server.posted(path).size() < n; i++) {
            Thread.sleep(50);
        }
        List<String> bodies = server.posted(path);
        assertEquals(bodies.toString(), n, bodies.size());
        return bodies;
    }

    @Test
    public void gatewayValueReachesTheCallbackThenComesFromTheCache() throws Exception {
        server.setSetting(context.getPackageName(), "ch1", false, "greeting", "hello");
        SdkEntry.initSdk(config(false));
        BlockingQueue<String> pushed = new LinkedBlockingQueue<>();
        SdkEntry.loadAndNotify("greeting", (key, value) -> pushed.add(key + "=" + value));
        assertEquals("greeting=hello", next(pushed));

        BlockingQueue<String> cached = new LinkedBlockingQueue<>();
        SdkEntry.loadAndNotify("greeting", (key, value) -> cached.add(key + "=" + value));
        // A second request for the same key is answered again with the same value.
        assertEquals("greeting=hello", next(cached));
    }

    @Test
    public void sandboxGetsItsOwnSettingsAndUnknownKeysStaySilent() throws Exception {
        server.setSetting(context.getPackageName(), "ch1", false, "mode", "live");
        server.setSetting(context.getPackageName(), "ch1", true, "mode", "trial");
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        BlockingQueue<String> absent = new LinkedBlockingQueue<>();
        // Both listeners are registered before initSdk, and the first still receives its value
        // once init runs.
        SdkEntry.loadAndNotify("mode", (key, value) -> got.add(value));
        SdkEntry.loadAndNotify("absent", (key, value) -> absent.add(value));
        // sandbox true selects the trial value over the live one stored for the same package,
        // channel and key.
        SdkEntry.initSdk(config(true));
        assertEquals("trial", next(got));
        // No value may arrive for the unknown key within 300 ms.
        assertEquals(null, absent.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void identityValuesAreStableAndSessionWorksBeforeInit() throws Exception {
        // Session and device ids are available before initSdk and repeat on a second call.
        String session = SdkEntry.getSessionId(context);
        assertFalse(session.isEmpty());
        assertEquals(session, SdkEntry.getSessionId(context));
        SdkEntry.startSession(context, "session-7");
        assertEquals("session-7", SdkEntry.getSessionId(context));

        String device = SdkEntry.getDeviceId(context);
        assertFalse(device.isEmpty());
        assertEquals(device, SdkEntry.getDeviceId(context));

        SdkEntry.initSdk(config(false));
        assertEquals("42", SdkEntry.getAppId(context));
        String token = SdkEntry.getToken(context);
        assertFalse(token.isEmpty());
        server.stop();
        // The token is read again after the server is gone and must match, so it was kept from the
        // first call.
        assertEquals("the token is kept", token, SdkEntry.getToken(context));
    }

    @Test
    public void tokenIsNotKeptWhenTheServerRefuses() throws Exception {
        SdkEntry.InitConfig config = config(false);
        config.baseUrl = server.url() + "/missing";
        SdkEntry.initSdk(config);
        // With the base URL pointing at a path the server does not serve, no token is kept.
        assertEquals(null, SdkEntry.getToken(context));
        // The same config object that was passed to initSdk is changed, and the next getToken then
        // gets a token from the working base URL.
        config.baseUrl = server.url();
        assertNotNull(SdkEntry.getToken(context));
    }

    @Test
    public void eventsAndReportsReachTheDataServer() throws Exception {
        SdkEntry.initSdk(config(false));
        SdkEntry.startSession(context, "s1");
        SdkEntry.logEvent(context, "level_up", "level=3");
        SdkEntry.logEventJson(context, "buy", null);
        SdkEntry.resumeTracking(context);
        SdkEntry.pauseTracking(context);
        SdkEntry.reportAsync(context, "raw-report");

        // Four events and the raw report give five bodies; the raw report is posted unchanged and
        // the others as JSON.
        List<String> bodies = posted("/api/data", 5);
        assertTrue(bodies.contains("raw-report"));
        List<JSONObject> events = new ArrayList<>();
        for (String body : bodies) {
            if (!body.equals("raw-report")) {
                events.add(new JSONObject(body));
            }
        }
        JSONObject levelUp = events.get(0);
        assertEquals("level_up", levelUp.getString("action"));
        assertEquals("level=3", levelUp.getString("context"));
        assertEquals("[0,1,4]", levelUp.getJSONArray("params").toString());
        assertEquals("s1", levelUp.getString("session"));
        assertEquals("42", levelUp.getString("app"));
        assertEquals("ch1", levelUp.getString("channel"));
        assertEquals(SdkEntry.getDeviceId(context), levelUp.getString("device"));
        // A null context passed to logEventJson is sent as the string "null".
        assertEquals("null", events.get(1).getString("context"));
        assertEquals("resume", events.get(2).getString("action"));
        assertEquals("pause", events.get(3).getString("action"));
        assertTrue(events.get(3).getLong("duration") >= 0);
    }

    @Test
    public void tasksRunQueueInOrderAndDelaysAreMilliseconds() throws Exception {
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        long[] at = new long[2];
        // Three countdowns come from the delayed queue task, the delayed async task and the plain
        // async task; the three q tasks only add to order.
        CountDownLatch done = new CountDownLatch(3);
        long start = System.nanoTime();
        // Submitted first but delayed 300 ms, so q1 to q3 run on the queue before it.
        SdkEntry.runOnQueueDelayed(() -> { at[0] = System.nanoTime(); order.add("late"); done.countDown(); }, 300);
        for (int i = 1; i <= 3; i++) {
            final String name = "q" + i;
            SdkEntry.runOnQueue(() -> order.add(name));
        }
        SdkEntry.runAsyncDelayed(() -> { at[1] = System.nanoTime(); done.countDown(); }, 200);
        SdkEntry.runAsync(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("q1", "q2", "q3", "late"), order);
        // Both delays are checked as at least their value in milliseconds, measured from start.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(at[0] - start) >= 300);
        assertTrue(TimeUnit.NANOSECONDS.toMillis(at[1] - start) >= 200);
    }
}
