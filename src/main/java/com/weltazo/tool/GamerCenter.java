/*
 * Turns each event into a PostDateTable row and stores it through PostDateDao. Every row carries
 * the per-instance session id, the install-wide token, the current device id and account, and
 * display, package and timezone values read at record time. custumEvent, collectEvent and onPause
 * all funnel into record. record catches and logs any failure, so an event call does not throw.
 */
package com.weltazo.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.weltazo.database.dao.PostDateDao;
import com.weltazo.database.table.PostDateTable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 数据统计中心: each event becomes a row of xz_gamedata.db (state WAIT) with the device fields,
 * the session and the account.
 */
public class GamerCenter {

	private static final String SDK_VERSION = "1.0";
	private static final int PLATFORM_ANDROID = 1;

	private final Context context;
	private final String appId;
	private final String channelId;
	private final boolean supportAnid;
	/**
	 * New for each GamerCenter, so every Gamer.init starts a fresh session.
	 */
	private final String sessionId = UUID.randomUUID().toString();
	private final String fxToken;
	private String deviceId;
	private String account;
	private long resumeTime;

	GamerCenter(Context context, String appId, String channelId, boolean supportAnid) {
		this.context = context;
		this.appId = appId;
		this.channelId = channelId;
		this.supportAnid = supportAnid;
		this.deviceId = DeviceUtil.getIMEI(context);
		SharedPreferences prefs = context.getSharedPreferences("xz_gamer", Context.MODE_PRIVATE);
		String token = prefs.getString("fx_token", null);
		if (token == null) {
			// 32 hex characters, a random UUID without its four dashes; kept in xz_gamer, so it
			// stays the same across launches.
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("fx_token", token).apply();
		}
		this.fxToken = token;
	}

	String getFxToken() {
		return fxToken;
	}

	/**
	 * Re-reads the id after READ_PHONE_STATE is granted; only rows recorded afterwards carry it.
	 */
	void refreshDeviceId() {
		deviceId = DeviceUtil.getIMEI(context);
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * 自定义事件
	 */
	public void custumEvent(String event, HashMap<String, String> params) {
		record("custom", event, params);
	}

	/**
	 * 采集事件
	 */
	public void collectEvent(String event, HashMap<String, String> params) {
		record("collect", event, params);
	}

	public void onResume() {
		resumeTime = System.currentTimeMillis();
	}

	/**
	 * Records the seconds spent in the foreground since onResume.
	 */
	public void onPause() {
		// A pause without a resume, or a second pause, records nothing, because resumeTime is
		// reset to 0. Example: a resume at 10000 ms and a pause at 75500 ms give duration 65,
		// since the division truncates.
		if (resumeTime > 0) {
			HashMap<String, String> params = new HashMap<>();
			params.put("duration", String.valueOf((System.currentTimeMillis() - resumeTime) / 1000));
			resumeTime = 0;
			record("collect", "xz_play_time", params);
		}
	}

	private void record(String type, String event, HashMap<String, String> params) {
		try {
			JSONObject data = new JSONObject();
			data.put("type", type);
			data.put("event", event);
			// A null params map is stored as an empty object, so the row's JSON always has params.
			data.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// ANDROID_ID is read only when the support flag was set before Gamer.init.
			String anid = supportAnid ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
			PostDateTable row = new PostDateTable(appId, PLATFORM_ANDROID, channelId, context.getPackageName(),
					info.versionName, SDK_VERSION, null, null, deviceId, Build.MANUFACTURER, Build.BRAND, null,
					DeviceUtil.getSIMResolution(context), sessionId, data.toString(), String.valueOf(metrics.density),
					metrics.widthPixels, metrics.heightPixels, 0, context.getResources().getConfiguration().fontScale,
					account, System.getProperty("http.agent"), fxToken, null, null, null, anid,
					TimeZone.getDefault().getID(), info.firstInstallTime, null, null, null, 0, 0, 0, 0);
			PostDateDao.insert(context, row);
		} catch (Exception e) {
			Logd.e("GamerCenter", "record " + event + ": " + e);
		}
	}
}
