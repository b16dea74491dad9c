/*
 * Sends one POST over HttpURLConnection, can save the answer to a file, and returns the status
 * code to the caller. The single shared instance holds no state, so calls from several threads do
 * not share anything here. Errors are logged through Logger only when AppConfig.errorLogEnabled is
 * set.
 */
package app.signing;

import android.content.Context;

import common.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Posts the body and returns the HTTP status, or -1 when no response came. With a filePath, a
     * 200 response body is saved there, appended when toMode has Context.MODE_APPEND.
     */
    public int post(Context context, int toMode, String url, byte[] body, Map<String, String> headers, String filePath) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Fixed-length streaming sends Content-Length and writes the body straight to the
            // socket instead of buffering it first.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // Only a status of exactly 200 saves the body; 201, 204 and every other status are
            // returned without reading it.
            if (filePath != null && code == 200) {
                InputStream in = conn.getInputStream();
                // The append flag is a bit test: Context.MODE_APPEND appends, while
                // Context.MODE_PRIVATE (0) truncates and overwrites.
                OutputStream file = new FileOutputStream(filePath, (toMode & Context.MODE_APPEND) != 0);
                try {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        file.write(buf, 0, n);
                    }
                } finally {
                    FileUtils.closeQuietly(file);
                    FileUtils.closeQuietly(in);
                }
            }
            return code;
        } catch (IOException e) {
            if (AppConfig.errorLogEnabled) {
                Logger.error("Post to " + url + " failed", e);
            }
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
