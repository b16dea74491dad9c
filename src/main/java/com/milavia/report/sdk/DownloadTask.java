package com.milavia.report.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into target on ReportManager.executor and tells the listener on that thread.
 */
public class DownloadTask {
    public interface DownloadListener {
        void onDownloaded(File file);

        void onDownloadFailed(String error);
    }

    private final String url;
    private final File target;
    private final DownloadListener listener;

    public DownloadTask(String url, File target, DownloadListener listener) {
        this.url = url;
        this.target = target;
        this.listener = listener;
    }

    public void start() {
        ReportManager.executor.execute(this::download);
    }

    private void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            target.delete();
            listener.onDownloadFailed(String.valueOf(e));
            return;
        }
        listener.onDownloaded(target);
    }
}
