/*
 * Fetches remote settings on the Scheduler at each init, saves each value as a file under
 * sdk_config named by the MD5 of its key, then calls that key's listeners. The request is kept
 * statically so loadCached can find the files later. Listeners added after a value arrives hear
 * only later fetches, and must use loadCached for the saved value.
 */
package download;

import android.content.Context;

import app.signing.AppConfig;
import app.signing.DownloadObserver;
import app.signing.DownloadResponse;
import app.signing.KeyValueEntry;
import app.signing.Logger;
import app.signing.Scheduler;
import common.FileUtils;
import common.UrlKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote key/value settings. init fetches the gateway's entries for the package, channel and
 * sandbox flag, keeps each value in the app's files and hands it to the key's callbacks.
 */
public class PackageHelper {

    public interface Callback {
        void onResult(String key, String value);
    }

    public static class Request extends BaseRequest {
        public Request() {
        }
    }

    /**
     * Set by init; loadCached returns null until then.
     */
    private static Request request;
    /**
     * Guarded by its own monitor; a key's callbacks run in the order they were added, and
     * duplicates are kept.
     */
    private static final Map<String, List<Callback>> callbacks = new HashMap<>();

    public static void init(final Request req) {
        // Stored before the background fetch, so loadCached can read earlier saved values even if
        // this fetch fails.
        request = req;
        Scheduler.execute(new Runnable() {
            @Override
            public void run() {
                fetch(req);
            }
        });
    }

    public static void addCallback(String key, Callback callback) {
        synchronized (callbacks) {
            List<Callback> list = callbacks.get(key);
            if (list == null) {
                list = new ArrayList<>();
                callbacks.put(key, list);
            }
            list.add(callback);
        }
    }

    /**
     * The value kept for the key, or null. Reads a file, so not for the main thread.
     */
    public static String loadCached(String key) {
        // Read once into a local, so a concurrent init cannot swap the request partway through the
        // call.
        Request req = request;
        if (req == null) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(savePath(req.context, key).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing or unreadable file gives null.
            return null;
        }
    }

    private static File savePath(Context context, String key) {
        // Hashing turns any key text into a valid file name; two keys that differ only in case get
        // different files.
        return new File(new File(context.getFilesDir(), "sdk_config"), UrlKeys.keyOf(key));
    }

    private static void fetch(final Request req) {
        DownloadResponse task = new DownloadResponse();
        try {
            // channel goes through String.valueOf, so a null channel is sent as the text "null",
            // while a null packageName throws.
            task.url = req.url + "?package=" + URLEncoder.encode(req.packageName, "UTF-8")
                    + "&channel=" + URLEncoder.encode(String.valueOf(req.channel), "UTF-8")
                    + "&sandbox=" + req.sandbox;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        task.tag = "package_config";
        new FileDownloadTask(req.context, task, new DownloadObserver() {
            @Override
            public void onStart(Context context, DownloadResponse t, long offset) {
            }

            @Override
            public void onProgress(Context context, DownloadResponse t, long bytesSoFar) {
            }

            @Override
            public void onFinish(Context context, DownloadResponse t, byte[] body) {
                // A status other than 200, or a null body, leaves the saved values untouched.
                if (t.status != 200 || body == null) {
                    Logger.warn("Gateway answered " + t.status + " for " + t.url);
                    return;
                }
                try {
                    // A missing entries array or bad JSON is logged, and entries applied before
                    // the failure stay saved.
                    apply(req, new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("entries"));
                } catch (Exception e) {
                    Logger.error("Bad gateway answer", e);
                }
            }
        }).run();
    }

    private static void apply(Request req, JSONArray entries) throws Exception {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject item = entries.getJSONObject(i);
            File path = savePath(req.context, item.getString("key"));
            // optInt gives 0 when version is absent; key and value are required and throw if
            // missing, which ends the loop.
            KeyValueEntry entry = new KeyValueEntry(req, item.getString("key"), item.getString("value"),
                    item.optInt("version"), path.getPath());
            // Creates sdk_config on first use; if that fails, the write below throws and ends the
            // loop.
            FileUtils.ensureDirectory(path.getParentFile());
            Files.write(path.toPath(), entry.getValue().getBytes(StandardCharsets.UTF_8));
            if (AppConfig.verboseLogEnabled) {
                Logger.info("Setting " + entry.getKey() + " version " + entry.getVersion());
            }
            List<Callback> list;
            synchronized (callbacks) {
                List<Callback> found = callbacks.get(entry.getKey());
                // The list is copied under the lock and called outside it, so a callback may add
                // others without deadlock or a concurrent modification error.
                list = found == null ? new ArrayList<Callback>() : new ArrayList<>(found);
            }
            for (Callback callback : list) {
                callback.onResult(entry.getKey(), entry.getValue());
            }
        }
    }
}
