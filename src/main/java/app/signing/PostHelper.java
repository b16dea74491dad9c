/*
 * Sends a POST through the DownloadManager singleton and reduces its integer result to a boolean
 * that is true only for 200. postData encodes the string with the platform default charset and
 * sends no extra headers; postBytes passes its bytes and header map as given. Both log the URL and
 * the result only when AppConfig.DEBUG is set.
 */
package app.signing;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

public class PostHelper {

    public static boolean postData(Context ctx, @NonNull String data,
            @NonNull String url, String filePath, int toMode) {
        byte[] bytes = data.getBytes();
        if (AppConfig.DEBUG) {
            Logger.debug("Try to post to " + url);
        }

        int resCode = DownloadManager.getInstance().post(ctx, toMode, url, bytes, null, filePath);
        if (AppConfig.DEBUG) {
            Logger.debug("Post result: " + resCode);
        }
        return (200 == resCode);
    }

    public static boolean postBytes(Context ctx, @NonNull String url,
            byte[] data, Map<String, String> header, String filePath, int toMode) {
        if (AppConfig.DEBUG) {
            Logger.debug("Try to post to " + url + " contentLen=" + data.length);
        }

        int resCode = DownloadManager.getInstance().post(ctx, toMode, url, data, header, filePath);
        if (AppConfig.DEBUG) {
            Logger.debug("Post result: " + resCode);
        }
        return (200 == resCode);
    }
}
