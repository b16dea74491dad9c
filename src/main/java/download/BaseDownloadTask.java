/*
 * Base for a runnable download job. It builds and configures the HTTP connection for one request,
 * copies chosen response headers, checks whether a target path lies under an allowed directory,
 * and wraps the subclass's doDownload in a wake lock and a TaskTracer bracket. Resume metadata for
 * each URL lives in a store keyed by the request URL: ETag, Last-Modified, Content-Length and the
 * retry and redirect counts. That store is read when the request headers are set. resumeOffset
 * must hold the bytes already on disk before openConnection is called, because configureConnection
 * turns it into a Range header. RetryException and HttpStatusException are checked Throwables that
 * steer the subclass's retry loop.
 */
package download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.signing.AppConfig;
import common.DateFormatter;
import app.signing.DownloadResponse;
import common.DownloadStore;
import app.signing.Logger;
import common.NetworkChecker;
import common.TaskTracer;
import common.UrlKeys;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Subclasses supply doDownload, and run is the entry point when the task is used as a Runnable.
 */
public abstract class BaseDownloadTask implements Runnable {
    /**
     * This is the request description shared with the caller. The subclass synchronizes on it to
     * read and write its state.
     */
    public final DownloadResponse task;
    public final Context context;
    /**
     * This store holds resume metadata for each URL. The constructor keys it with UrlKeys.keyOf of
     * the request URL.
     */
    public final DownloadStore database;

    public static final String USER_AGENT = "User-Agent";
    public static final String CHARSET = "Charset";
    public static final String ACCEPT_ENCODING = "Accept-Encoding";
    public static final String CONTENT_TYPE = "Content-type";

    public static final String ETAG = "ETag";
    public static final String RETRY_AFTER = "Retry-After";
    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    public static final String CONTENT_LOCATION = "Content-Location";
    public static final String CONTENT_LENGTH = "Content-Length";

    public static final String IF_MATCH = "If-Match";
    public static final String RANGE = "Range";
    public static final String CONNECTION = "Connection";
    public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String IF_RANGE = "If-Range";

    public static final String LOCATION = "Location";

    /**
     * The name is lower case, but HTTP header names are case-insensitive.
     */
    public static final String ACCEPT = "accept";

    public final static String METHOD_POST = "POST";
    public final static String METHOD_GET = "GET";

    /**
     * It is seeded from uptime in the constructor and used by RetryException to spread retry
     * delays.
     */
    public final Random random;

    /**
     * Byte position the next response continues from. It is set from the file length before each
     * attempt, advanced by each chunk, sent as the Range start and compared with totalBytes when
     * the stream ends.
     */
    public long resumeOffset;

    /**
     * Turns the stored Last-Modified millis into the If-Range value.
     */
    public final String formatDate(long lastMod) {
        return DateFormatter.format(new Date(lastMod));
    }

    /**
     * These are the names under which values are kept in the per-URL store. Changing one means
     * values saved under the old name are no longer read.
     */
    public static class DownloadKeys {
        public static final String KEY_URL = "url";
        
        public static final String KEY_ETAG = "het";
        
        public static final String KEY_CONTENT_LENGTH = "hcl";
        public static final String KEY_LAST_MODIFIED = "tln";
        
        public static final String KEY_REDIRECT_COUNT = "rc";
        /**
         * This counts retries within one doDownload call, which resets it to 0 when it starts.
         */
        public static final String KEY_RETRY_COUNT = "nf";
    }

    /**
     * Thrown when the download should be retried, optionally after a server-given delay.
     */
    public class RetryException extends Throwable {

        public static final long serialVersionUID = 1L;
        
        /**
         * Holds the raw Retry-After text, or null when no 503 supplied one. Only a whole number of
         * seconds parses; any other form goes through the NumberFormatException path.
         */
        public String retryAfter;

        public RetryException() {
            this.retryAfter = null;
        }

        public RetryException(String retryAfter) {
            this.retryAfter = retryAfter;
        }

        /**
         * Returns delay duration in milliseconds, or 0 if no delay.
         */
        public int getRetryDelay() {
            // The default wait is 3000 ms, kept when there is no header or it is not an integer.
            long retryDuration = 3000;

            if (retryAfter != null) {
                try {
                    if (AppConfig.verboseLogEnabled) {
                        Logger.info("Retry-After :" + retryAfter);
                    }
                    int retryAfterInt = Integer.parseInt(retryAfter);
                    // A negative value means retry at once.
                    if (retryAfterInt < 0) {
                        retryDuration = 0;
                    } else {
                        // The value is clamped to between 30 seconds and one day, then 0 to 30
                        // random seconds are added, which spreads the retries of several tasks.
                        // For example, "5" gives 30000 to 60000 ms and "120" gives 120000 to
                        // 150000 ms.
                        if (retryAfterInt < 30) {
                            retryAfterInt = 30;
                        } else if (retryAfterInt > 86400) {
                            retryAfterInt = 86400;
                        }
                        retryDuration = retryAfterInt + random.nextInt(31);
                        retryDuration *= 1000;
                    }
                } catch (NumberFormatException e) {
                    if (AppConfig.errorLogEnabled) {
                        Logger.error(e.getMessage(), e);
                    }
                }
            }
            // The largest result, 86430 seconds in milliseconds, fits in an int.
            return (int) retryDuration;
        }
    }

    /**
     * Exception thrown when an attempt to execute an HTTP method returns an unsuccessful
     * status code.
     */
    public static class HttpStatusException extends Throwable {

        public static final long serialVersionUID = 1L;

        /**
         * This carries either an HTTP status or one of the subclass's internal result codes, and
         * doDownload copies it into task.status.
         */
        public int statusCode;
        public String message;

        public HttpStatusException(int statusCode) {
            super("Http status exception-" + statusCode);
            this.statusCode = statusCode;
        }

        public HttpStatusException(int statusCode, String msg) {
            super("Http status exception-" + statusCode + " msg=" + msg);
            this.statusCode = statusCode;
            this.message = msg;
        }

        public String getDetailMessage() {
            return message;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    public static Random getRandom(BaseDownloadTask downloadTask) {
        return downloadTask.random;
    }

    public BaseDownloadTask(@NonNull final Context context, @NonNull final DownloadResponse task) {
        // Tasks created at different uptimes get different seeds.
        this.random = new Random(SystemClock.uptimeMillis());
        this.context = context;
        this.task = task;
        this.resumeOffset = 0;

        // The store is keyed by the original URL and never by a redirect target, so all attempts
        // after a redirect share one entry.
        String downloadKey = UrlKeys.keyOf(this.task.url);
        this.database = new SqlDownloadStore(this.context, "download_table", downloadKey);
        this.database.setKey(downloadKey);
    }

    public HttpURLConnection openConnection(@NonNull final Context context, @NonNull final DownloadResponse task, boolean isPost) throws IOException {
        // Once a redirect target is resolved, it replaces the original URL for later attempts
        // until it is cleared.
        String url = task.redirectUrl != null ? task.redirectUrl : task.url;
        return configureConnection(createConnection(context, url), task, isPost);
    }

    public final HttpURLConnection createConnection(Context context, String url) throws IOException {
        URL urlObj = new URL(url);
        String host = urlObj.getHost();
        // A URL such as "http:/path" parses but has no host. Rejecting it as an IOException lets
        // the caller treat it as a retry.
        if (TextUtils.isEmpty(host)) {
            throw new MalformedURLException("Malformed URL: " + url);
        }

        if (NetworkChecker.isProxyEnabled()) {
            String proxyHost = android.net.Proxy.getDefaultHost();
            int proxyPort = android.net.Proxy.getDefaultPort();
            // getDefaultPort returns -1 when no proxy is set, so both checks are needed before the
            // address is built.
            if (proxyHost != null && proxyPort != -1) {
                try {
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                    return (HttpURLConnection) urlObj.openConnection(proxy);
                } catch (IllegalArgumentException e) {
                    if (AppConfig.errorLogEnabled) {
                        Logger.error("Unexpected exception: ", e);
                    }
                }
            }
        }
        
        return (HttpURLConnection) urlObj.openConnection();
    }

    public final HttpURLConnection configureConnection(HttpURLConnection connection, DownloadResponse task, boolean isPost) throws IOException {

        // Both timeouts are 20 seconds. An expired one surfaces as an IOException, so it ends as a
        // retry.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        if (!TextUtils.isEmpty(task.userAgent)) {
            connection.setRequestProperty(USER_AGENT, task.userAgent);
        }
        connection.setRequestProperty(ACCEPT, "*/*");
        connection.setRequestProperty(CONNECTION, "Keep-Alive");
        connection.setRequestProperty(CHARSET, "utf-8");
        // Because gzip or deflate is requested explicitly, the body may arrive encoded, and
        // saveResponse decodes it.
        connection.setRequestProperty(ACCEPT_ENCODING, "gzip,deflate");

        // Resume headers apply only to file downloads; an in-memory download always starts from
        // byte 0.
        if (task.targetFile != null) {
            String etag = database.getString(DownloadKeys.KEY_ETAG);
            long lastMod = database.getLong(DownloadKeys.KEY_LAST_MODIFIED, -1);
            if (!TextUtils.isEmpty(etag)) {
                // With If-Match, the server answers 412 when the resource's ETag has changed, and
                // handleResponse treats that as an obsolete file.
                connection.setRequestProperty(IF_MATCH, etag);
            }
            // For example, a resumeOffset of 400 sends "bytes=400-", which asks for byte 400 to
            // the end.
            if (this.resumeOffset > 0) {
                    connection.setRequestProperty(RANGE, "bytes=" + this.resumeOffset + "-");
            }
            // If-Range keeps a Range only while the resource is unchanged; a server ignores it on a
            // request without Range.
            if (lastMod > 0) {
                connection.setRequestProperty(IF_RANGE, formatDate(lastMod));
            }
        }
        // Caller headers are added after the defaults with addRequestProperty, so a repeated name
        // gains an extra value instead of replacing the default.
        Map<String, String> headers = task.requestHeaders;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }

        // Only POST takes instanceFollowRedirects from the task; GET keeps the connection's
        // default.
        if (isPost) {
            connection.setDoOutput(true);
            connection.setRequestMethod(METHOD_POST);
            connection.setInstanceFollowRedirects(task.followRedirects);
        } else {
            connection.setRequestMethod(METHOD_GET);
        }
        return connection;
    }

    public void copyHeaders(HttpURLConnection conn, List<String> headerNames, 
                            Map<String, List<String>> headerList) {
        // The map is cleared first, so it holds only this response's headers, or nothing when the
        // response has no header map.
        headerList.clear();
        Map<String, List<String>> headerFields = conn.getHeaderFields();
        if (null == headerFields) {
            return;
        }
        // Only the names the caller listed are copied; a name that is missing or has no values is
        // left out.
        for (String headerName : headerNames) {
            List<String> headerValue = headerFields.get(headerName);
            // When ETag is missing, the value of a "Custom-ETag" header is used instead and stored
            // under the ETag name.
            if (ETAG.equals(headerName) && (headerValue == null || headerValue.isEmpty())) {
                headerValue = headerFields.get("Custom-" + ETAG);
                if (AppConfig.verboseLogEnabled) {
                    Logger.info("null " + ETAG + ", then get Custom-" + ETAG);
                }
            }
            if (headerValue == null || headerValue.isEmpty()) {
                continue;
            } else {
                headerList.put(headerName, headerValue);
            }
        }
    }

    public boolean isInAllowedDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            // The first run of slashes collapses to one, so "//data/x" compares as "/data/x".
            // Later runs are left as they are.
            path = path.replaceFirst("/+", "/");
            // A path is accepted when it starts with the download cache directory, the app's files
            // directory or the data directory.
            return path.startsWith(Environment.getDownloadCacheDirectory().toString())
                    || path.startsWith(context.getFilesDir().toString())
                    || path.startsWith(Environment.getDataDirectory().toString());
        }
    }

    @Override
    public void run() {
        PowerManager.WakeLock wakeLock = null;
        try {
            // The wake lock is optional; without the WAKE_LOCK permission the download runs
            // without one.
            if (context.checkCallingOrSelfPermission(android.Manifest.permission.WAKE_LOCK)
                    == PackageManager.PERMISSION_GRANTED) {
                PowerManager pm = (PowerManager)context.getSystemService( Context.POWER_SERVICE);
                //release in finally
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BNetwork_task_" + task.tag);
                // It is acquired with no timeout, so it stays held until the finally block
                // releases it.
                wakeLock.acquire();
            }
            // The whole download is traced under the task's tag. end runs in finally, so it still
            // runs when doDownload throws.
            TaskTracer.begin(task.tag);
            doDownload();
        } finally {
            TaskTracer.end();

            // Release the wake lock
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    /**
     * Performs the whole download, retries included, on the calling thread; run supplies the wake
     * lock and tracing around it.
     */
    public abstract void doDownload();
}
