/*
 * Reads device facts for statistics rows: an identifier with a three-step fallback and the screen
 * size in pixels. The fallback id is stored under device_id in the xz_gamer preferences, the same
 * file where GamerCenter keeps its token.
 */
package com.weltazo.tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

	private static final String PREFS = "xz_gamer";

	/**
	 * 当前时间 (ms).
	 */
	public static Long getOffsetTime() {
		// Wall-clock time, so it moves if the user changes the clock.
		return System.currentTimeMillis();
	}

	/**
	 * The telephony device id where the app may read it, else ANDROID_ID, else an id made once and
	 * kept for this install. Never null.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI(Context context) {
		String id = null;
		try {
			// The permission check comes first because reading the device id without
			// READ_PHONE_STATE throws; the catch also covers newer Android releases, where
			// non-privileged apps get a SecurityException even with the permission.
			if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			}
		} catch (Exception e) {
			Logd.e("DeviceUtil", "getDeviceId: " + e);
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			id = prefs.getString("device_id", null);
			// A new id is made only when none is stored, so it survives restarts until app data is
			// cleared.
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString("device_id", id).apply();
			}
		}
		return id;
	}

	/**
	 * 屏幕分辨率 "宽x高" in pixels.
	 */
	public static String getSIMResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}
}
