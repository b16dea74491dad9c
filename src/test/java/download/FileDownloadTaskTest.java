/*
 * Runs FileDownloadTask synchronously against a local HttpServer whose handler serves a fixed
 * 10000-byte body. The handler varies its answer by path and headers: /moved redirects, /busy
 * answers 503 while busyLeft lasts, /gz gzips, and a Range header gets a 206 tail. Every request
 * is logged in requests, so tests can check what the task sent, including resume offsets and
 * If-Match values. The Observer captures onStart's offset and onFinish's bytes, and it can release
 * the task mid-transfer, which stoppedTransfer uses to leave a partial file for the resume tests.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.signing.ApiConfig;
import app.signing.DownloadObserver;
import app.signing.DownloadResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import common.UrlKeys;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTaskTest {
    private static final byte[] CONTENT = new byte[10000];

    static {
        for (int i = 0; i < CONTENT.length; i++) {
            // Bytes cycle through 'a' to 'g', so byte 0 is 'a', byte 7 is 'a' again and byte 9 is
            // 'c'; any misplaced range shows up in the compare.
            CONTENT[i] = (byte) (i % 7 + 'a');
        }
    }

    private HttpServer server;
    private Context context;
    /** One line per request: path, Range and If-Match. */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger busyLeft = new AtomicInteger();
    /**
     * volatile because the test thread changes it while the server's threads read it.
     */
    private volatile String etag = "v1";

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ApiConfig.setup(context, true);
        // Port 0 lets the system pick a free port, and response reads the real one from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        // setFollowRedirects is a static switch that some tests turn off, so it is turned back on
        // for the next test.
        HttpURLConnection.setFollowRedirects(true);
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        // Missing headers are logged as "null", giving entries such as "/file null null".
        requests.add(path + " " + range + " " + ex.getRequestHeaders().getFirst("If-Match"));
        if (ex.getRequestHeaders().getFirst("If-Modified-Since") != null) {
            // A length of -1 sends headers only, with no body.
            ex.sendResponseHeaders(304, -1);
        } else if (path.equals("/moved")) {
            ex.getResponseHeaders().add("Location", "/file");
            ex.sendResponseHeaders(302, -1);
        } else if (path.equals("/busy") && busyLeft.getAndDecrement() > 0) {
            ex.getResponseHeaders().add("Retry-After", "-1");
            ex.sendResponseHeaders(503, -1);
        } else {
            byte[] body = CONTENT;
            int status = 200;
            if (range != null) {
                // Accepts only the open-ended form bytes=N-. For "bytes=4096-" the digits between
                // the prefix and the trailing dash give 4096, and the 206 body holds the last 5904
                // bytes.
                int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
                body = Arrays.copyOfRange(CONTENT, from, CONTENT.length);
                status = 206;
            }
            if (path.equals("/gz")) {
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(packed)) {
                    // The ranged tail, if there is one, is what gets compressed, and the
                    // Content-Length sent is the compressed size.
                    gz.write(body);
                }
                body = packed.toByteArray();
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // The ETag is read per request, so a test that changes etag between transfers makes
            // the resource look changed.
            ex.getResponseHeaders().add("ETag", etag);
            ex.getResponseHeaders().add("Last-Modified", "Tue, 01 Dec 2026 10:00:00 GMT");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Records the observer's calls and can stop the task at its first progress. */
    private static class Observer implements DownloadObserver {
        FileDownloadTask task;
        boolean stopAtFirstProgress;
        long startOffset = -1;
        byte[] body;
        int finishes;

        @Override
        public void onStart(Context c, DownloadResponse t, long offset) {
            startOffset = offset;
        }

        @Override
        public void onProgress(Context c, DownloadResponse t, long bytesSoFar) {
            if (stopAtFirstProgress) {
                // Releasing from inside onProgress stops the transfer after some bytes are already
                // on disk.
                task.release();
            }
        }

        @Override
        public void onFinish(Context c, DownloadResponse t, byte[] bytes) {
            body = bytes;
            finishes++;
        }
    }

    private DownloadResponse response(String path, File target) {
        DownloadResponse response = new DownloadResponse();
        response.url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        response.targetFile = target;
        response.totalBytes = CONTENT.length;
        response.tag = "test";
        return response;
    }

    private Observer run(DownloadResponse response) {
        Observer observer = new Observer();
        observer.task = new FileDownloadTask(context, response, observer);
        observer.task.run();
        // Every ending, success or failure, is expected to call onFinish exactly once.
        assertEquals(1, observer.finishes);
        return observer;
    }

    private File target() {
        return new File(context.getFilesDir(), "dl/file.bin");
    }

    @Test
    public void downloadsAFileToItsTarget() throws Exception {
        DownloadResponse response = response("/file", target());
        Observer observer = run(response);
        assertEquals(200, response.status);
        assertEquals(0, observer.startOffset);
        // With a target file the bytes go to disk and onFinish gets null.
        assertNull(observer.body);
        assertArrayEquals(CONTENT, Files.readAllBytes(target().toPath()));
    }

    @Test
    public void inMemoryDownloadHandsTheBodyToOnFinish() {
        DownloadResponse response = response("/file", null);
        assertArrayEquals(CONTENT, run(response).body);
        assertEquals(200, response.status);
    }

    @Test
    public void followsARedirectTheConnectionLeavesToIt() throws Exception {
        HttpURLConnection.setFollowRedirects(false);
        DownloadResponse response = response("/moved", target());
        run(response);
        assertEquals(200, response.status);
        assertTrue(response.redirectUrl.endsWith("/file"));
        // Two plain requests are sent, the second to the Location the server gave, with no Range
        // or If-Match on either.
        assertEquals(List.of("/moved null null", "/file null null"), requests);
        assertArrayEquals(CONTENT, Files.readAllBytes(target().toPath()));
    }

    @Test
    public void fiveStoredRedirectsAreTooMany() {
        HttpURLConnection.setFollowRedirects(false);
        DownloadResponse response = response("/moved", target());
        // Preloads a redirect count of 5 in the download store under this URL's key; the run then
        // ends with status 8.
        SqlDownloadStore store = new SqlDownloadStore(context, "download_table", UrlKeys.keyOf(response.url));
        store.putInt(BaseDownloadTask.DownloadKeys.KEY_REDIRECT_COUNT, 5);
        run(response);
        assertEquals(8, response.status);
    }

    /** Runs a download of /file that is stopped at its first progress, and returns the bytes kept. */
    private long stoppedTransfer() {
        DownloadResponse first = response("/file", target());
        Observer observer = new Observer();
        observer.stopAtFirstProgress = true;
        observer.task = new FileDownloadTask(context, first, observer);
        observer.task.run();
        // A released task ends with status 600, and the bytes written so far stay in the target
        // file.
        assertEquals(600, first.status);
        long kept = target().length();
        assertTrue(kept > 0 && kept < CONTENT.length);
        return kept;
    }

    @Test
    public void stoppedTransferResumesWithARangeRequest() throws Exception {
        long kept = stoppedTransfer();
        DownloadResponse second = response("/file", target());
        Observer resumed = run(second);
        assertEquals(200, second.status);
        assertEquals(kept, resumed.startOffset);
        // The second request resumes at the kept length and sends the first transfer's ETag, v1,
        // as If-Match.
        assertEquals("/file bytes=" + kept + "- v1", requests.get(1));
        assertArrayEquals(CONTENT, Files.readAllBytes(target().toPath()));
    }

    @Test
    public void aChangedResourceIsFetchedAgainFromItsFirstByte() throws Exception {
        long kept = stoppedTransfer();
        etag = "v2";
        DownloadResponse second = response("/file", target());
        run(second);
        assertEquals(200, second.status);
        // The ranged request still carries v1 and the server answers with ETag v2, so the task
        // starts over with no Range and with If-Match v2.
        assertEquals(List.of("/file null null", "/file bytes=" + kept + "- v1", "/file null v2"), requests);
        assertArrayEquals(CONTENT, Files.readAllBytes(target().toPath()));
    }

    @Test
    public void unavailableIsRetriedAfterTheServersRetryAfter() {
        busyLeft.set(1);
        DownloadResponse response = response("/busy", null);
        long start = System.currentTimeMillis();
        run(response);
        assertEquals(200, response.status);
        assertEquals(2, requests.size());
        // A Retry-After of -1 is taken as no wait, so both requests finish well within two
        // seconds.
        assertTrue("Retry-After -1 means at once", System.currentTimeMillis() - start < 2000);
    }

    @Test
    public void retriesEndAfterThreeWith497() {
        busyLeft.set(100);
        DownloadResponse response = response("/busy", null);
        run(response);
        assertEquals(497, response.status);
        // The first request and three retries make four; the task then gives up with 497.
        assertEquals(4, requests.size());
    }

    @Test
    public void gzipFileIsUnpackedAndPassesTheSizeCheck() throws Exception {
        DownloadResponse response = response("/gz", target());
        run(response);
        assertEquals(200, response.status);
        // The compressed length differs from totalBytes, yet the file holds the unpacked 10000
        // bytes.
        assertArrayEquals(CONTENT, Files.readAllBytes(target().toPath()));
    }

    @Test
    public void fileErrorsEndWith492AndACompleteFileIsNotFetched() throws Exception {
        DownloadResponse unsized = response("/file", target());
        unsized.totalBytes = 0;
        run(unsized);
        assertEquals(492, unsized.status);
        DownloadResponse outside = response("/file", new File("/nonexistent-root/file.bin"));
        run(outside);
        assertEquals(492, outside.status);

        target().getParentFile().mkdirs();
        Files.write(target().toPath(), CONTENT);
        DownloadResponse done = response("/file", target());
        run(done);
        assertEquals(200, done.status);
        // requests is still empty, so neither failed run reached the server, and a file already at
        // full size finishes without any request.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void retryAfterIsClampedWithJitter() {
        FileDownloadTask task = new FileDownloadTask(context, response("/file", null), new Observer());
        int small = task.new RetryException("5").getRetryDelay();
        // A Retry-After of 5 is raised to at least 30000 ms, with up to 30000 ms of jitter on top.
        assertTrue(small >= 30000 && small <= 60000);
        int huge = task.new RetryException("999999").getRetryDelay();
        // A huge value is capped at 86400000 ms, again plus up to 30000 ms of jitter.
        assertTrue(huge >= 86400000 && huge <= 86430000);
        // A negative value means no wait, while unparseable or absent values fall back to 3000 ms.
        assertEquals(0, task.new RetryException("-3").getRetryDelay());
        assertEquals(3000, task.new RetryException("soon").getRetryDelay());
        assertEquals(3000, task.new RetryException().getRetryDelay());
    }
}
