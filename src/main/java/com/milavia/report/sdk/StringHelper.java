/*
 * Returns SystemProps.get(value), turning an empty or null result into null.
 */
package com.milavia.report.sdk;

import android.text.TextUtils;

public class StringHelper {
    public static String nonEmptyOrNull(String value) {
        value = SystemProps.get(value);
        return TextUtils.isEmpty(value) ? null : value;
    }
}
