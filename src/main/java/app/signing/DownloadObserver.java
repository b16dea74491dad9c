/*
 * A download task notifies this listener through its DownloadResponse; every callback also gets a
 * Context for the implementer's use.
 */
package app.signing;

import android.content.Context;

/**
 * Events of a download task. onFinish gets the body of an in-memory download, else null.
 */
public interface DownloadObserver {
    void onStart(Context context, DownloadResponse task, long offset);

    void onProgress(Context context, DownloadResponse task, long bytesSoFar);

    void onFinish(Context context, DownloadResponse task, byte[] body);
}
