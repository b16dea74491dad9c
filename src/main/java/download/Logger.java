/*
 * Singleton bound to the application context. init opens the sdk_session preferences, and start
 * and getSessionId need it to have run first.
 */
package download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session log: which session the app is in, kept in the app's preferences.
 */
public class Logger {
    private static Logger instance;

    private final Context context;
    private SharedPreferences prefs;

    private Logger(Context context) {
        this.context = context;
    }

    public static synchronized Logger getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, which then needs init again.
        if (instance == null || instance.context != app) {
            instance = new Logger(app);
        }
        return instance;
    }

    public synchronized void init() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("sdk_session", Context.MODE_PRIVATE);
        }
    }

    /**
     * Starts the session with the given id. Without newSession a session already running is kept.
     */
    public synchronized void start(boolean newSession, String sessionId) {
        // Example: start(false, "b") after "a" keeps "a", while start(true, "b") stores "b".
        if (!newSession && prefs.contains("session_id")) {
            return;
        }
        // commit writes synchronously, so the id is on disk before the log line.
        prefs.edit().putString("session_id", sessionId).commit();
        app.signing.Logger.info("session started: " + sessionId);
    }

    public synchronized String getSessionId() {
        return prefs.getString("session_id", null);
    }
}
