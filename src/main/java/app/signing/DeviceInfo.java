/*
 * Supplies the device and session ids that TokenHelper sends. Both methods lock the class, so
 * concurrent first calls do not race.
 */
package app.signing;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {

    /**
     * ANDROID_ID, or else a random id made once and kept in the app's preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("sdk_device", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the new id is on disk before it is returned and
            // later calls read the same value.
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }

    /**
     * The current session of the session log; one is started with a random id when none is.
     */
    public static synchronized String getSessionId(Context context) {
        download.Logger logger = download.Logger.getInstance(context);
        logger.init();
        logger.start(false, UUID.randomUUID().toString());
        return logger.getSessionId();
    }
}
