/*
 * Error-only logger gated by a static debug flag, on by default.
 */
package com.weltazo.tool;

import android.util.Log;

/**
 * 日志: statistics errors reach the log only while isDebug is on.
 */
public class Logd {

	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}
}
