package com.milavia.report.sdk;

import android.text.TextUtils;

/**
 * Reads android.os.SystemProperties, which apps reach only by reflection.
 */
public class SystemPropertyReader {
    /** The property's value, or null when it is unset or cannot be read. */
    public static String get(String key) {
        try {
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Throwable e) {
            return null;
        }
    }
}
