/*
 * Small file helpers for free space, directory creation and closing streams without errors.
 */
package common;

import android.os.StatFs;

import java.io.Closeable;
import java.io.File;

public class FileUtils {

    /**
     * Bytes free for this app on the file system holding the given path.
     */
    public static long availableSpace(File path) {
        return new StatFs(path.getPath()).getAvailableBytes();
    }

    public static boolean ensureDirectory(File dir) {
        // True when the directory already existed or was created, including any missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Any exception from close is discarded.
            closeable.close();
        } catch (Exception e) {
        }
    }
}
