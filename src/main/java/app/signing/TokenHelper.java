/*
 * Gets the library token, using a JSON file in the app's files directory as its cache. getToken
 * locks the class and may block for up to 60 seconds while the request runs on the Scheduler pool,
 * so it belongs off the main thread.
 */
package app.signing;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class TokenHelper {

    /**
     * The token kept in the app's files. Without one, it is asked from the token URL for this
     * device and app, on a background thread, and the answer is kept. Null while none is had.
     */
    public static synchronized String getToken(final Context context) {
        final File file = new File(context.getFilesDir(), "sdk_token.json");
        String token = readToken(file);
        final ApiConfig.UrlProvider urls = ApiConfig.getUrlProvider();
        if (token != null || urls == null) {
            return token;
        }
        try {
            // A null channel leaves the key out, because JSONObject.put removes a key given null.
            final String body = new JSONObject()
                    .put("device_id", DeviceInfo.getDeviceId(context))
                    .put("app_id", AppInfo.getAppId(context))
                    .put("channel", ApiConfig.getChannel())
                    .toString();
            FutureTask<Boolean> fetch = new FutureTask<>(() ->
                    PostHelper.postData(context, body, urls.getTokenUrl(), file.getPath(), Context.MODE_PRIVATE));
            Scheduler.execute(fetch);
            // A refused request deletes the file so a failed answer is not read as a token; a
            // timeout throws instead and is only logged.
            if (!fetch.get(60, TimeUnit.SECONDS)) {
                file.delete();
            }
        } catch (Exception e) {
            if (AppConfig.errorLogEnabled) {
                Logger.error("Token request failed", e);
            }
        }
        return readToken(file);
    }

    private static String readToken(File file) {
        try {
            String token = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .optString("token");
            // A missing file, bad JSON, or a missing or empty token all give null.
            return token.isEmpty() ? null : token;
        } catch (Exception e) {
            return null;
        }
    }
}
