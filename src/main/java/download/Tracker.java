/*
 * Builds JSON events that carry the action, the current time and the session, device, app, channel
 * and test-mode fields, and queues each one for posting to the data URL. One tracker is kept per
 * application context. log, resume and pause each build an event through event() and pass it to
 * send(). send() needs the URL provider to be set first and drops the event otherwise. resume and
 * pause share resumedAt, so pause can report the time since the matching resume.
 */
package download;

import android.content.Context;

import app.signing.ApiConfig;
import app.signing.AppConfig;
import app.signing.AppInfo;
import app.signing.DeviceInfo;
import app.signing.PostHelper;
import app.signing.Scheduler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends tracked events, and the time spent between resume and pause, to the data URL, in order,
 * on the scheduler's queue.
 */
public class Tracker {
    private static Tracker instance;

    private final Context context;
    /**
     * Epoch milliseconds when the current resumed span began, or 0 when no span is open; only the
     * synchronized resume and pause touch it.
     */
    private long resumedAt;

    private Tracker(Context context) {
        this.context = context;
    }

    public static synchronized Tracker getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing with the application context means a call from a different application
        // rebuilds the singleton rather than keeping a stale context, while activities of one app
        // share a single tracker.
        if (instance == null || instance.context != app) {
            instance = new Tracker(app);
        }
        return instance;
    }

    /**
     * The three numbers are sent as given, in "params".
     */
    public void log(String action, int param1, int param2, int param3, String contextStr) {
        try {
            JSONObject event = event(action);
            event.put("params", new JSONArray().put(param1).put(param2).put(param3));
            event.put("context", contextStr);
            send(event);
        } catch (JSONException e) {
            app.signing.Logger.error("Bad event " + action, e);
        }
    }

    public synchronized void resume() {
        resumedAt = System.currentTimeMillis();
        try {
            send(event("resume"));
        } catch (JSONException e) {
            app.signing.Logger.error("Bad event resume", e);
        }
    }

    /**
     * Sends the milliseconds since the last resume, 0 without one.
     */
    public synchronized void pause() {
        // Example: resume at 1000 and pause at 4500 sends 3500. A second pause with no resume
        // between sends 0, because resumedAt was reset.
        long duration = resumedAt > 0 ? System.currentTimeMillis() - resumedAt : 0;
        resumedAt = 0;
        try {
            send(event("pause").put("duration", duration));
        } catch (JSONException e) {
            app.signing.Logger.error("Bad event pause", e);
        }
    }

    private JSONObject event(String action) throws JSONException {
        return new JSONObject()
                .put("action", action)
                .put("time", System.currentTimeMillis())
                .put("session", DeviceInfo.getSessionId(context))
                .put("device", DeviceInfo.getDeviceId(context))
                .put("app", AppInfo.getAppId(context))
                .put("channel", ApiConfig.getChannel())
                .put("test", ApiConfig.isTestMode());
    }

    private void send(final JSONObject event) {
        // The provider is read on the calling thread, so an event made before initSdk is dropped,
        // not held until later.
        final ApiConfig.UrlProvider urls = ApiConfig.getUrlProvider();
        if (urls == null) {
            app.signing.Logger.warn("Event dropped, initSdk has not run: " + event);
            return;
        }
        Scheduler.post(new Runnable() {
            @Override
            public void run() {
                // A rejected post is never retried, and it is only logged when errorLogEnabled is
                // set.
                if (!PostHelper.postData(context, event.toString(), urls.getDataUrl(), null, Context.MODE_PRIVATE)
                        && AppConfig.errorLogEnabled) {
                    app.signing.Logger.warn("Event not accepted: " + event);
                }
            }
        });
    }
}
