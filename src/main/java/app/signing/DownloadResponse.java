/*
 * Mutable record shared by a download's request, its progress and its response. All fields are
 * public, and it does no synchronization of its own.
 */
package app.signing;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * One download: what to fetch and where, and its state and result. Tasks lock on it.
 */
public class DownloadResponse {
    public String url;
    public String redirectUrl;
    public String userAgent;
    public Map<String, String> requestHeaders;
    public boolean followRedirects;
    /** null keeps the body in memory. */
    public File targetFile;
    public long totalBytes;
    /** 2 means stopped. */
    public int state;
    public int status;
    public String tag;
    public List<String> responseHeaderNames;
    public Map<String, List<String>> responseHeaders;

    @Override
    public String toString() {
        // Leaves out userAgent and the request and response headers, so logged tasks show no
        // header values.
        return "DownloadResponse{url=" + url + ", redirectUrl=" + redirectUrl + ", targetFile=" + targetFile
                + ", totalBytes=" + totalBytes + ", state=" + state + ", status=" + status + ", tag=" + tag + "}";
    }
}
