/*
 * These are plain static flags; callers such as DownloadManager check errorLogEnabled before
 * logging.
 */
package app.signing;

/**
 * Log switches of the library; ApiConfig.setup sets them all from its logEnabled flag.
 */
public class AppConfig {
    public static boolean verboseLogEnabled = false;
    public static boolean errorLogEnabled = false;
    public static boolean DEBUG = false;
}
