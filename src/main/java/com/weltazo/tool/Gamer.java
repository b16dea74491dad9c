/*
 * Static entry point holding the one GamerCenter. init builds it with the anid flag set earlier,
 * checks the app id and the database, and reports through XZLoginCallBack. Other SDK code then
 * reaches the center through getGamerCenter, and the permission hook refreshes its device id.
 */
package com.weltazo.tool;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weltazo.database.helper.DatabaseHelper;

/**
 * 数据统计入口: starts the GamerCenter that records the game's statistics events.
 */
public class Gamer {

	private static boolean isSupportAnid;
	private static GamerCenter gamerCenter;

	/**
	 * Whether rows carry the ANDROID_ID (anid); set before init.
	 */
	public static void setIsSupportAnid(boolean supportAnid) {
		isSupportAnid = supportAnid;
	}

	public static void setDebug(Boolean debug) {
		// A null debug counts as false.
		Logd.isDebug = Boolean.TRUE.equals(debug);
	}

	/**
	 * The returned center records from now on. The callback hears onLoginFailed when the app id is
	 * empty or the database cannot be opened, else onLoginSuccess.
	 */
	public static GamerCenter init(Activity activity, String appId, String channelId, String appKey,
								   String appSecret, XZLoginCallBack callBack) {
		// The center is built and stored before the checks, so it is returned and records even
		// when the callback hears onLoginFailed; each call replaces the earlier center.
		gamerCenter = new GamerCenter(activity.getApplicationContext(), appId, channelId, isSupportAnid);
		boolean ready = !TextUtils.isEmpty(appId);
		try {
			// Opening the DAO here surfaces a database error at init, not at the first recorded
			// event.
			DatabaseHelper.getInstance(activity).getPostDateDao();
		} catch (Exception e) {
			Logd.e("Gamer", "database: " + e);
			ready = false;
		}
		if (callBack != null) {
			if (ready) {
				callBack.onLoginSuccess();
			} else {
				callBack.onLoginFailed();
			}
		}
		return gamerCenter;
	}

	public static GamerCenter getGamerCenter() {
		return gamerCenter;
	}

	/**
	 * This install's token, "" before init.
	 */
	public static String getFxToken() {
		return gamerCenter == null ? "" : gamerCenter.getFxToken();
	}

	/**
	 * Once the phone state may be read, rows carry the telephony device id.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Bounded by both arrays, so mismatched lengths cannot index past either.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])
					&& grantResults[i] == PackageManager.PERMISSION_GRANTED && gamerCenter != null) {
				gamerCenter.refreshDeviceId();
			}
		}
	}
}
