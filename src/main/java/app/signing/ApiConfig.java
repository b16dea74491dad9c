/*
 * Holds the library's shared settings (URL provider, channel, test flag and application context),
 * each in a plain static field with no locking. TokenHelper and EventReporter read the provider
 * and channel, so these must be set before those run. Until a provider is set, getUrlProvider
 * returns null.
 */
package app.signing;

import android.content.Context;

/**
 * Endpoints, channel, test flag and application context of the library, set by SdkEntry.initSdk.
 */
public class ApiConfig {

    public interface UrlProvider {
        String getTokenUrl();

        String getFeedbackUrl();

        String getDataUrl();

        String getAuthTokenUrl();
    }

    private static UrlProvider urlProvider;
    private static String channel;
    private static Context context;
    private static boolean testMode;

    public static void setUrlProvider(UrlProvider provider) {
        urlProvider = provider;
    }

    public static UrlProvider getUrlProvider() {
        return urlProvider;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * Keeps the application context and turns all library logs on or off.
     */
    public static void setup(Context ctx, boolean logEnabled) {
        // The application context is kept rather than ctx, so an Activity passed in is not held
        // past its life.
        context = ctx.getApplicationContext();
        AppConfig.verboseLogEnabled = logEnabled;
        AppConfig.errorLogEnabled = logEnabled;
        AppConfig.DEBUG = logEnabled;
    }

    public static Context getContext() {
        return context;
    }

    public static void setTestMode(boolean value) {
        testMode = value;
    }

    public static boolean isTestMode() {
        return testMode;
    }
}
