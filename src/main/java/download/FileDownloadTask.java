/*
 * Downloads a request either into a target file, appending and resuming from the file's current
 * length, or into memory when no file is set. Progress and the outcome go to a DownloadObserver.
 * doDownload loops over startDownload, which checks the target file and opens the connection. The
 * response then passes through handleResponse to saveResponse, readResponseHeaders and
 * transferData. These steps return internal integer codes: startDownload turns 7 into a
 * RetryException and any other code but 1 into an HttpStatusException. doDownload then either
 * retries after a delay or finishes with that code as task.status. release and isStopped share
 * task.state under a lock on task, so another thread can stop a running transfer between chunks.
 */
package download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.signing.AppConfig;
import app.signing.DownloadObserver;
import app.signing.DownloadResponse;
import common.FileUtils;
import app.signing.Logger;
import common.NetworkChecker;
import app.signing.Releasable;
import common.UrlKeys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

// Internal result codes: 1 ok, 7 retry, 8 too many redirects, 9 other response,
// 10 already finished, 491 unknown error, 492 file error, 600 stopped.
public class FileDownloadTask extends BaseDownloadTask implements Releasable {
    /**
     * onFinish is called from saveResponse on success and from doDownload on every failure or
     * stop.
     */
    public final DownloadObserver callback;

    /** Retry-After of the last 503, handed on to the retry. */
    private String retryAfter;

    public FileDownloadTask(@NonNull final Context context, 
                            @NonNull final DownloadResponse task, 
                            @NonNull final DownloadObserver callback) {
        super(context, task);
        this.callback = callback;
    }

    @Override
    public void release() {
        // Locking on task pairs with isStopped, so a stop from another thread is seen by the
        // transfer loop at its next chunk.
        synchronized (task) {
            // 2 marks the task as stopped
            task.state = 2;
        }
    }

    @Override
    public void doDownload() {
        // Only the retry count is reset here; the redirect count keeps its stored value.
        database.putInt(DownloadKeys.KEY_RETRY_COUNT, 0);
        while (true) {
            try {
                startDownload(task, callback);
                return;
            } catch (RetryException exp) {
                // The default of 3 treats a missing count as exhausted. Counts 0, 1 and 2 each
                // allow another attempt, so startDownload runs at most four times before the task
                // ends with 497.
                int retryCount = database.getInt(DownloadKeys.KEY_RETRY_COUNT, 3);
                if (retryCount < 3) {
                    int retryDelay = exp.getRetryDelay();
                    database.putInt(DownloadKeys.KEY_RETRY_COUNT, retryCount + 1);
                    if (AppConfig.errorLogEnabled) {
                        Logger.error("Retry Download " + retryCount + " times", exp);    
                    }
                    try {
                        // The delay from getRetryDelay is 3000 ms when there is no usable
                        // Retry-After and 0 when it is negative.
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException e) {}
                } else {
                    // 497 marks that the retries ran out. release also marks the task as stopped.
                    task.status = 497;
                    release();
                    callback.onFinish(context, task, null);
                    return;
                }
            } catch (HttpStatusException e) {
                if (AppConfig.errorLogEnabled) {
                    Logger.error("Download Failed " + e.getDetailMessage(), e);
                }
                // The exception's code becomes the task status. It may be an HTTP status, such as
                // 200 for an already complete file, or an internal code such as 195, 492 or 600.
                task.status = e.getStatusCode();
                // 492 is a file error, so any partial file is removed and the next start begins at
                // byte 0.
                if (e.getStatusCode() == 492) {
                    if (task.targetFile != null) {
                        task.targetFile.delete();
                    }
                }
                release();
                callback.onFinish(context, task, null);
                return;
            }
        }
    }

    public final int handleOtherResponse(int statusCode) {
        if (AppConfig.errorLogEnabled) {
            Logger.info("Download failed for other responses:" + statusCode);
        }
        // Any status not handled elsewhere becomes 9, so the caller sees status 9 instead of the
        // server's code.
        return 9;
    }

    public final int handleObsoleteFile(@NonNull DownloadResponse task) {
        if (task.targetFile != null) {
            boolean result = task.targetFile.delete();
            if (AppConfig.verboseLogEnabled) {
                Logger.info("Obsoleted file deleted, start a new file, removed:" + result);
            }
        }
        // Clearing the stored ETag means the next request sends no If-Match, so the same 412
        // cannot come back.
        database.putString(DownloadKeys.KEY_ETAG, "");
        // The retry then finds no file and asks for the whole resource.
        return 7;
    }

    public final int transferData(@NonNull DownloadResponse task, @NonNull DownloadObserver callback,
                             @NonNull InputStream in, @NonNull OutputStream out)
    {
        // The body is read in 4096-byte chunks, and each chunk is flushed before progress is
        // reported.
        byte data[] = new byte[4096];

        int bytesRead;
        long totalWriteSize = 0;
        while (true) {
            // This is checked before every read. A resume offset beyond the expected size means
            // the file does not match the request.
            if (task.totalBytes > 0 && resumeOffset > task.totalBytes) {
                if (task.targetFile != null) {
                    if (AppConfig.verboseLogEnabled) {
                        Logger.info("File size exceeds");
                    }
                    return 492;
                }
            }

            try {
                bytesRead = in.read(data);
            } catch (IOException e) {
                // A failed read, such as a read timeout, leaves the bytes already written in
                // place, so the retry resumes after them.
                return 7;
            }
            if (bytesRead == -1) {
                // At end of stream, handleEndOfStream compares what arrived with the stored length
                // and with totalBytes.
                if (!handleEndOfStream(task, totalWriteSize)) {
                    return 492;
                } else {
                    // For a file download that passed the check, totalBytes equals resumeOffset.
                    callback.onProgress(context, task, this.task.totalBytes);
                    return 1;
                }
            }
        
            // Both counters advance before the write. After a failed write, checkTargetFile sets
            // resumeOffset again from the file length on the next attempt.
            resumeOffset += bytesRead;
            totalWriteSize += bytesRead;

            try {
                out.write(data, 0, bytesRead);
                out.flush();
            } catch (IOException e) {
                if (this.task.targetFile != null) {
                    // When a write fails, the free space on the file's filesystem is compared with
                    // this chunk. Less space than the chunk is a file error (492); otherwise the
                    // failure is retried.
                    File rootPath = getRootDirectory(this.task.targetFile.getAbsolutePath());
                    long available = FileUtils.availableSpace(rootPath);
                    if (available < bytesRead) {
                        return 492;
                    }
                }
                return 7;
            }
            // Progress counts all bytes in the target, including those from earlier attempts.
            callback.onProgress(context, task, resumeOffset);

            // Stop is checked after each chunk, so a release takes effect within one chunk, and
            // the bytes written so far stay in the file.
            if (isStopped()) {
                return 600;
            }
        }
    }

    public final int checkETag(@NonNull DownloadResponse task, @Nullable String eTag) {
        String oldETag = database.getString(DownloadKeys.KEY_ETAG);
        // The new value is stored even when empty, so a response without an ETag clears the old
        // one and the next request sends no If-Match.
        database.putString(DownloadKeys.KEY_ETAG, eTag);

        // Only two ETags that are both non-empty and different mean a changed resource. For
        // example, a stored "a" and a received "b" delete the file and retry from byte 0.
        if (!TextUtils.isEmpty(eTag) && !TextUtils.isEmpty(oldETag) && !oldETag.equals(eTag)) {
            if (AppConfig.errorLogEnabled) {
                Logger.info("header=" + eTag);
            }
            if (AppConfig.verboseLogEnabled) {
                Logger.info("Service resouce has changed, download cannot be resumed");
            }
            if (task.targetFile != null) {
                task.targetFile.delete();
            }
            return 7;
        }
        return 1;
    }
    
    public final int handleServiceUnavailable(@NonNull HttpURLConnection conn) {
        if (AppConfig.errorLogEnabled) {
            Logger.info("Got HTTP response code 503");    
        }
        // The header is kept in a field because the result code alone cannot carry it;
        // startDownload passes it to the RetryException.
        retryAfter = conn.getHeaderField(RETRY_AFTER);
        return 7;
    }
    
    public final int handleRedirect(@NonNull HttpURLConnection conn, @NonNull DownloadResponse task) {
        // The count lives in the per-URL store and is shared by all attempts. Five redirects are
        // followed, and the sixth returns 8.
        int redirectCount = database.getInt(DownloadKeys.KEY_REDIRECT_COUNT, 0);
        if (redirectCount >= 5) {
            return 8;
        }
        String location = conn.getHeaderField(LOCATION);
        if (location == null) {
            // A redirect without a Location is retried against the same URL.
            return 7;
        }
        if (AppConfig.verboseLogEnabled) {
            Logger.info("Location :" + location);
        }
        try {
            URI base = new URI(this.task.url);
            URI next = base.resolve(new URI(location));
            task.redirectUrl = next.toString();
        } catch (URISyntaxException e) {
            if (AppConfig.verboseLogEnabled) {
                Logger.warn("Couldn't resolve redirect URI " + location + " for " +this.task.url);
            }
            // Clearing the target sends later attempts back to the original URL.
            task.redirectUrl = null;
            return 9;
        }
        database.putInt(DownloadKeys.KEY_REDIRECT_COUNT, ++redirectCount);
        // Returning 7 turns the redirect into a retry. That uses up one retry and waits 3000 ms
        // before the new URL is requested.
        return 7;
    }
    
    public final int handleResponse(@NonNull HttpURLConnection conn, 
                                  @NonNull DownloadResponse task, 
                                  @NonNull DownloadObserver callback) throws IOException {

        int statusCode = conn.getResponseCode();
        if (AppConfig.errorLogEnabled) {
            int retryCount = database.getInt(DownloadKeys.KEY_RETRY_COUNT, 3);
            Logger.info("received response for " + conn.getURL() + " statusCode=" + statusCode + " retryTime=" + retryCount);  
        }
        // getLastModified gives 0 when the header is absent, and 0 means no If-Range is sent next
        // time.
        database.putLong(DownloadKeys.KEY_LAST_MODIFIED, conn.getLastModified());

        // Both 200 and 206 bodies go to saveResponse, which appends them to the file.
        if (statusCode == HttpURLConnection.HTTP_OK || 
                statusCode == HttpURLConnection.HTTP_PARTIAL) {
            return saveResponse(conn, task, callback);
        }
        
        if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            return handleServiceUnavailable(conn);
        } else if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP || 
            statusCode == HttpURLConnection.HTTP_MOVED_PERM || 
            statusCode == HttpURLConnection.HTTP_SEE_OTHER || 
            statusCode == 307) {
            
            return handleRedirect(conn, task);
        } else if ((statusCode == 412
                    &&!TextUtils.isEmpty(database.getString(DownloadKeys.KEY_ETAG))) 
                || statusCode == 416) {
            // A 412 counts only when an If-Match was sent, meaning an ETag is stored; without one
            // it falls to 9. In both this case and a 416, the file is discarded and downloaded
            // again.
            return handleObsoleteFile(task);
        } else {
            return handleOtherResponse(statusCode);
        }
    }

    public final void startDownload(@NonNull DownloadResponse task, 
                                  @NonNull DownloadObserver callback) throws HttpStatusException, RetryException {

        // A task stopped before it starts ends with status 600 without any network traffic.
        if (isStopped()) {
            this.task.status = 600;
            throw new HttpStatusException(this.task.status, " task stop");
        }
        if (AppConfig.errorLogEnabled) {
            Logger.info("start download " + task.toString());
        }

        if (!NetworkChecker.isNetworkAllowed()) {
            // No retry happens here: doDownload ends with status 195.
            throw new HttpStatusException(195, "no allow network");
        }

        // It is cleared for each attempt, so a Retry-After from an earlier 503 cannot delay a
        // later retry for another reason.
        retryAfter = null;
        // This must run before openConnection, because it sets the resumeOffset that
        // configureConnection writes into the Range header.
        int connectReturn = checkTargetFile(task);

        if (connectReturn == 10) {
            // A file already at totalBytes finishes without a request. doDownload reports status
            // 200 through its failure path, so onFinish receives no data.
            throw new HttpStatusException(200, "Download already finished");
        }

        if (connectReturn == 1) {
            HttpURLConnection connection = null;
            try {
                connection = openConnection(context, task, false);
                connection.connect();

                connectReturn = handleResponse(connection, task, callback);
            } catch(IOException exp) {
                if (AppConfig.errorLogEnabled) {
                    Logger.error("HttpURLConnection connect failed", exp);    
                }
                // Failures of connect or of reading the response code are retried with the default
                // delay.
                throw new RetryException();
            } catch(Throwable tr) {
                if (AppConfig.errorLogEnabled) {
                    Logger.error("HttpURLConnection connect failed", tr);    
                }
                // Any other failure, including a runtime exception from the handlers or the
                // observer, ends with 491.
                connectReturn = 491;
            } finally {
                if (connection != null) {
                    // The connection is closed after every attempt, including a successful save.
                    connection.disconnect();
                }
            }
        }

        if (connectReturn != 1) {
            if (connectReturn == 7) {
                throw new RetryException(retryAfter);
            } else {
                throw new HttpStatusException(connectReturn, "target file error");
            }
        }
    }

    public final boolean handleEndOfStream(@NonNull DownloadResponse task, long totalWriteSize) {
        boolean isPartError = false;
        // Content-Length covers only this response, so with a 206 it is the remaining bytes, and
        // for a gzip or deflate body it is not stored. For
        // example, totalBytes 1000 resumed at 400 needs 600 written and ends with resumeOffset
        // 1000.
        String contentLength = database.getString(DownloadKeys.KEY_CONTENT_LENGTH);
        // Long.parseLong throws on a non-numeric Content-Length. The exception reaches
        // startDownload's Throwable handler and becomes 491.
        if (!TextUtils.isEmpty(contentLength) && 
                totalWriteSize != Long.parseLong(contentLength)) {
            isPartError = true;
        }
        // This compares the file's total, meaning earlier bytes plus this response, with
        // totalBytes.
        if (task.totalBytes > 0 && task.totalBytes != resumeOffset) {
            isPartError = true;
        }

        if (AppConfig.verboseLogEnabled) {
            Logger.info("handle end of stream, excepted size:" + contentLength
                    +", byte transferred this time:" + totalWriteSize 
                    +", totalBytes:" + task.totalBytes 
                    +", bytesSoFar:" + resumeOffset 
                    +", matches:" + !(isPartError));
        }
        // A mismatch fails only file downloads; an in-memory body is accepted whatever its length.
        if (isPartError && task.targetFile != null) {
            return false;
        }

        return true;
    }

    public final int checkTargetFile(@NonNull DownloadResponse task) {
        // Each attempt starts from the bytes on disk, none once a partial file was deleted.
        resumeOffset = 0;
        // An in-memory download needs no checks and starts at 0.
        if (task.targetFile == null) {
            return 1;
        }

        // A file download needs a positive totalBytes to tell a complete file or an oversized one.
        if (task.totalBytes <= 0) {
            return 492;
        }

        if (!isInAllowedDirectory(task.targetFile.getAbsolutePath())) {
            return 492;
        }

        if (task.targetFile.exists()) {
            long fileLength = task.targetFile.length();
            // An empty file is deleted, and the download starts at 0 as if the file were absent.
            if (fileLength == 0) {
                if (AppConfig.verboseLogEnabled) {
                    Logger.info("Obsoleted file deleted");
                }
                task.targetFile.delete();
            } else {
                if (AppConfig.verboseLogEnabled) {
                    Logger.info("Download resumed from:" + fileLength);
                }
                // For example, with totalBytes 1000, a file of 1000 bytes returns 10, while a file
                // of 400 bytes resumes from 400.
                if (fileLength == this.task.totalBytes) {
                    return 10;
                } else {
                    resumeOffset = fileLength;
                }
            }
        } else {
            File parent = task.targetFile.getParentFile();
            // Only a missing file needs its parent directory created; failing to create it is a
            // file error.
            if (parent != null && !FileUtils.ensureDirectory(parent)) {
                return 492;
            }
        }
        return 1;
    }

    public final int readResponseHeaders(@NonNull HttpURLConnection conn, 
                                       @NonNull DownloadResponse task) {

        if (AppConfig.errorLogEnabled) {
            Logger.info("readResponseHeaders");
        }

        String disposition = conn.getHeaderField(CONTENT_DISPOSITION);
        if (disposition == null) {
            disposition = "";
        }

        String location = conn.getHeaderField(CONTENT_LOCATION);
        if (location == null) {
            location = "";
        }

        String newETag = conn.getHeaderField(ETAG);
        if (newETag == null) {
            newETag = "";
        }

        // The ETag check comes first, so a changed resource is retried before any length is stored
        // or any byte is written.
        int eTagResult = checkETag(task, newETag);
        if (eTagResult != 1) {
            return eTagResult;
        }

        String transferEncoding = conn.getHeaderField(TRANSFER_ENCODING);
        // Content-Length is stored only when there is no Transfer-Encoding; otherwise an earlier
        // response's length is cleared.
        if (transferEncoding == null) {
            String headerField = conn.getHeaderField(CONTENT_LENGTH);
            database.putString(DownloadKeys.KEY_CONTENT_LENGTH, headerField != null ? headerField : "");
        } else {
            database.putString(DownloadKeys.KEY_CONTENT_LENGTH, "");
            if (AppConfig.verboseLogEnabled) {
                Logger.info("ignoring content-length because of xfer-encoding");
            }
        }

        if (AppConfig.verboseLogEnabled) {
            Logger.info(CONTENT_DISPOSITION + ": " + disposition);
            Logger.info(CONTENT_LENGTH + ": " + database.getString(DownloadKeys.KEY_CONTENT_LENGTH));
            Logger.info(CONTENT_LOCATION + ": " + location);
            Logger.info("Target File: " + task.targetFile);
            Logger.info("ETag: " + database.getString(DownloadKeys.KEY_ETAG));
            Logger.info(TRANSFER_ENCODING + ": " + transferEncoding);
        }
        
        // A body with neither a stored length nor chunked encoding is rejected as 492. The gzip
        // and deflate case clears the length only later in saveResponse, so it still passes here.
        boolean lengthAndChunkedMissing = (TextUtils.isEmpty(database.getString(DownloadKeys.KEY_CONTENT_LENGTH)) && 
                (
                    transferEncoding == null
                        || !transferEncoding.equalsIgnoreCase("chunked")));

        if (lengthAndChunkedMissing) {
            return 492;
        }
        
        return 1;
    }
    
    public final int saveResponse(@NonNull HttpURLConnection conn, 
                                @NonNull DownloadResponse task, 
                                @NonNull DownloadObserver callback) {

        int result = readResponseHeaders(conn, task);
        if (result != 1) {
            return result;
        }

        // Headers are copied only when the caller supplies both the names it wants and a map to
        // fill.
        if (task.responseHeaderNames != null && task.responseHeaders != null) {
            copyHeaders(conn, task.responseHeaderNames, task.responseHeaders);
        }
        // A stop before the body is read leaves the file untouched.
        if (isStopped()) {
            return 600;
        }
        // onStart receives the offset the download continues from, which is 0 for a fresh
        // download.
        callback.onStart(context, task, resumeOffset);

        InputStream responseIn = null;
        OutputStream out = null;
        try {
            if (task.targetFile != null) {
                try {
                    // The file is opened in append mode, so new bytes follow the resumeOffset
                    // bytes already on disk.
                    out = new FileOutputStream(task.targetFile, true);
                } catch (FileNotFoundException exception) {
                    if (AppConfig.verboseLogEnabled) {
                        exception.printStackTrace();
                    }
                    return 492;
                }
            } else {
                // Without a target file, the body is collected in memory and passed to onFinish.
                out = new ByteArrayOutputStream();
            }

            String encoding = conn.getContentEncoding();
            try {
                responseIn = conn.getInputStream();
            } catch (IOException exception) {
                return 7;
            }
            if (responseIn == null) {
                return 7;
            }
            try {
                // A compressed body is decoded here. The stored length is cleared because
                // Content-Length counts encoded bytes, while transferData counts decoded ones.
                if (encoding != null && encoding.contains("gzip")) {
                    responseIn = new GZIPInputStream(responseIn);
                    database.putString(DownloadKeys.KEY_CONTENT_LENGTH, "");
                } else if (encoding != null && encoding.contains("deflate")) {
                    responseIn = new InflaterInputStream(responseIn);
                    database.putString(DownloadKeys.KEY_CONTENT_LENGTH, "");
                }
                result = transferData(task, callback, responseIn, out);
            } catch (IOException exception) {
                return 7;
            }
        } finally {
            // The streams are closed before onFinish, so the file is complete on disk when the
            // observer sees it.
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(responseIn);
        }
        if (result != 1) {
            return result;
        }

        // Success marks the task stopped through release, so a later startDownload on it would end
        // at once with 600.
        task.status = 200;
        release();
        if (task.targetFile != null) {
            callback.onFinish(context, task, null);
        } else {
            // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after
            // the finally block.
            callback.onFinish(context, task, ((ByteArrayOutputStream) out).toByteArray());
        }
        // Deletes the stored record under the same key the constructor used, so the ETag,
        // Last-Modified, length and counters go once the download is complete.
        database.delete(UrlKeys.keyOf(task.url));
        return 1;
    }

    /**
     * Returns the download cache or the app files directory, whichever prefixes the path; any
     * other path throws IllegalArgumentException.
     */
    public final File getRootDirectory(@NonNull String targetFilePath) {
        File dataCachePath = Environment.getDownloadCacheDirectory();
        if (targetFilePath.startsWith(dataCachePath.getPath())) {
            return dataCachePath;
        }
        File filesPath = context.getApplicationContext().getFilesDir();
        if (targetFilePath.startsWith(filesPath.getPath())) {
            return filesPath;
        }
        throw new IllegalArgumentException("Cannot determine filesystem root for " + targetFilePath);
    }

    public final boolean isStopped() {
        synchronized (task) {
            return task.state == 2;
        }
    }

    public final boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            if (AppConfig.verboseLogEnabled) {
                Logger.info("no external storage");
            }
            return false;
        }
        return true;
    }
}
