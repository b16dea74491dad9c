/*
 * ORMLite entity for the tb_postdata table. Each row carries app, device and environment fields,
 * the raw data string and a send state. Rows built with the long constructor take their timestamp
 * from DeviceUtil.getOffsetTime, record the current SDK level and start in SendType.WAIT.
 * changePostDataModel turns a row into a PostDateModel, and PostDateDao filters rows on the app_id
 * and sendtype columns.
 */
package com.weltazo.database.table;

import android.os.Build;

import com.weltazo.em.SendType;
import com.weltazo.model.PostDateModel;
import com.weltazo.tool.DeviceUtil;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用于数据库的实体类
 */

@DatabaseTable(tableName = "tb_postdata")
public class PostDateTable {

	/**
	 * Copies columns into a new PostDateModel. The appId column feeds setGameAPPID; id, ts, data,
	 * sendType and the gameAPPID field are not copied. Example: a row with appId "g1" and gameArea
	 * "unknown" yields a model with game app id "g1" and game area "unknown".
	 */
	public PostDateModel changePostDataModel() {

		PostDateModel postDateModel = new PostDateModel();
		postDateModel.setApkVersion(this.apkVersion);
		postDateModel.setBrand(this.brand);
		postDateModel.setChannelId(this.channelId);
		postDateModel.setDeviceId(this.deviceId);
		postDateModel.setGameAPPID(this.appId);
		postDateModel.setGameArea(gameArea);
		postDateModel.setIp(this.ip);
		postDateModel.setManufacturer(this.manufacturer);
		postDateModel.setNetwork(this.network);
		postDateModel.setPackageId(this.packageId);
		postDateModel.setPlatform(this.platform);
		postDateModel.setResolution(this.resolution);
		postDateModel.setSdkVersion(this.sdkVersion);
		postDateModel.setSessionId(this.sessionId);
		postDateModel.setPixelRatio(this.pixelRatio);
		postDateModel.setScreenHeight(this.screenHeight);
		postDateModel.setScreenWidth(this.screenWidth);
		postDateModel.setStatusBarHeight(this.statusBarHeight);
		postDateModel.setSystem(this.system);
		postDateModel.setFontSizeSetting(this.fontSizeSetting);
		postDateModel.setAccountId(this.accountId);
		postDateModel.setUa(this.ua);
		postDateModel.setFxToken(this.fxToken);
		postDateModel.setAppsflyerId(this.appsflyerId);
		postDateModel.setAdid(this.adid);
		postDateModel.setOaid(this.oaid);
		postDateModel.setAnid(this.anid);
		postDateModel.setTimezone(this.timezone);
		postDateModel.setFis(this.fis);
		postDateModel.setInstaller(this.installer);
		postDateModel.setGaid(this.gaid);
		postDateModel.setHarmony_os_vc(this.harmony_os_vc);
		postDateModel.setRoot(this.root);
		postDateModel.setVpn(this.vpn);
		postDateModel.setAdb(this.adb);
		postDateModel.setA11y(this.a11y);

		return postDateModel;
	}

	/**
	 * ORMLite builds query results through this no-argument constructor and then fills the
	 * columns, so the system and sendType defaults are replaced by the stored values.
	 */
	public PostDateTable() {
	}

	/**
	 * The gameAPPID argument is stored in both appId and gameAPPID. The ts argument is ignored;
	 * the timestamp comes from DeviceUtil.getOffsetTime().
	 */
	public PostDateTable(String gameAPPID, int platform, String channelId, String packageId,
						 String apkVersion, String sdkVersion, Long ts, String ip, String deviceId,
						 String manufacturer, String brand, String network, String resolution,
						 String sessionId, String data, String pixelRatio, int screenWidth,
						 int screenHeight, int statusBarHeight, float fontSizeSetting, String accountId, String ua, String fxToken, String appsflyerId,
						 String adid, String oaid, String anid, String timezone, Long fis, String installer, String gaid, String harmony_os_vc, int root, int vpn, int adb, int a11y) {
		// Besides the arguments, the row keeps sendType at WAIT, gameArea at "unknown", system at
		// the current SDK level and id at 0 until the database assigns one.
		this.appId = gameAPPID;
		this.gameAPPID = gameAPPID;
		this.platform = platform;
		this.channelId = channelId;
		this.packageId = packageId;
		this.apkVersion = apkVersion;
		this.sdkVersion = sdkVersion;
		this.ts = DeviceUtil.getOffsetTime();
		this.ip = ip;
		this.deviceId = deviceId;
		this.manufacturer = manufacturer;
		this.brand = brand;
		this.network = network;
		this.resolution = resolution;
		this.sessionId = sessionId;
		this.data = data;
		this.pixelRatio = pixelRatio;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.statusBarHeight = statusBarHeight;
		this.fontSizeSetting = fontSizeSetting;
		this.accountId = accountId;
		this.ua = ua;
		this.fxToken = fxToken;
		this.appsflyerId = appsflyerId;
		this.adid = adid;
		this.oaid = oaid;
		this.anid = anid;
		this.timezone = timezone;
		this.fis = fis;
		this.installer = installer;
		this.gaid = gaid;
		this.harmony_os_vc = harmony_os_vc;
		this.root = root;
		this.vpn = vpn;
		this.adb = adb;
		this.a11y = a11y;
	}

	/**
	 * Assigned by the database on create; PostDateDao.insert returns it.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * PostDateDao queries this column by the name app_id, so renaming it breaks those queries.
	 */
	@DatabaseField(canBeNull = true, columnName = "app_id")
	private String appId;
	@DatabaseField
	private int platform;
	@DatabaseField
	private String channelId;
	@DatabaseField
	private String packageId;
	@DatabaseField
	private String apkVersion;
	@DatabaseField
	private String sdkVersion;
	@DatabaseField
	private Long ts;                            // 时间戳
	@DatabaseField
	private String ip;
	@DatabaseField
	private String deviceId;
	@DatabaseField
	private String manufacturer;
	@DatabaseField
	private String brand;
	@DatabaseField
	private String network;
	@DatabaseField
	private String resolution;
	/**
	 * Not carried into PostDateModel; it appears only in this row and in toString.
	 */
	@DatabaseField
	private String data;                    // 应用数据
	/**
	 * The long constructor gives it the same value as appId; only appId is used for queries and
	 * for the model.
	 */
	@DatabaseField
	private String gameAPPID;                // 应用ID
	@DatabaseField
	public String sessionId;                // sessionId
	@DatabaseField
	private String pixelRatio;
	@DatabaseField
	private int screenWidth;
	@DatabaseField
	private int screenHeight;
	@DatabaseField
	private int statusBarHeight;
	/**
	 * Initialized per object to the running device's SDK level.
	 */
	@DatabaseField
	private int system=Build.VERSION.SDK_INT;   //系统版本号
	/**
	 * Stored as the enum constant's name; PostDateDao matches and deletes by this column, so
	 * renaming a SendType constant changes which stored rows match.
	 */
	@DatabaseField(columnName = "sendtype", dataType = DataType.ENUM_STRING)
	public SendType sendType = SendType.WAIT;   //SDK数据发送类型

	@DatabaseField
	private float fontSizeSetting;
	@DatabaseField
	private String accountId;
	@DatabaseField
	private String ua;
	@DatabaseField
	private String fxToken;
	@DatabaseField
	private String appsflyerId;
	@DatabaseField
	private String adid;
	@DatabaseField
	private String oaid;
	@DatabaseField
	private String anid;
	@DatabaseField
	private String timezone;                // 系统时区
	/**
	 * A Long rather than a long, so it can be stored as SQL NULL.
	 */
	@DatabaseField
	private Long fis;
	@DatabaseField
	private String installer;                // 安装途径
	@DatabaseField
	private String gaid;
	@DatabaseField
	private String harmony_os_vc;
	/**
	 * root, vpn, adb and a11y are stored and copied to the model unchanged, and are 0 when never
	 * set.
	 */
	@DatabaseField
	private int root;
	@DatabaseField
	private int vpn;
	@DatabaseField
	private int adb;
	@DatabaseField
	private int a11y;



	/**
	 * The game area of this row, kept with it.
	 */
	@DatabaseField
	public String gameArea="unknown";

	public String getAppsflyerId() {
		return appsflyerId;
	}

	public String getTimezone() {
		return timezone;
	}

	public float getFontSizeSetting() {
		return fontSizeSetting;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getUa() {
		return ua;
	}

	public String getFxToken() {
		return fxToken;
	}

	public String getAdid() {
		return adid;
	}

	public String getOaid() {
		return oaid;
	}

	public String getAnid() {
		return anid;
	}

	public Long getFis() {
		return fis;
	}

	public String getInstaller() {
		return installer;
	}

	public String getGaid() {
		return gaid;
	}

	public String getHarmony_os_vc() {
		return harmony_os_vc;
	}

	public int getRoot() {
		return root;
	}

	public int getVpn() {
		return vpn;
	}

	public int getAdb() {
		return adb;
	}

	public int getA11y() {
		return a11y;
	}

	/**
	 * The in-memory state; a change through setSendType reaches the table only after
	 * PostDateDao.update.
	 */
	public SendType getSendType() {
		return sendType;
	}

	public void setSendType(SendType sendType) {
		this.sendType = sendType;
	}

	public int getSystem() {
		return system;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPixelRatio() {
		return pixelRatio;
	}

	public void setPixelRatio(String pixelRatio) {
		this.pixelRatio = pixelRatio;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}

	/**
	 * 0 until the row has been created in the database.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGameAPPID() {
		return gameAPPID;
	}

	public void setGameAPPID(String gameAPPID) {
		this.gameAPPID = gameAPPID;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public Long getTs() {
		return ts;
	}

	/**
	 * Replaces the DeviceUtil timestamp set by the constructor; it is persisted only through an
	 * update.
	 */
	public void setTs(Long ts) {
		this.ts = ts;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * The value PostDateDao filters on; it can differ from getGameAPPID if only one of the two
	 * setters is called.
	 */
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setFontSizeSetting(float fontSizeSetting) {
		this.fontSizeSetting = fontSizeSetting;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public void setFxToken(String fxToken) {
		this.fxToken = fxToken;
	}

	public void setAppsflyerId(String appsflyerId) {
		this.appsflyerId = appsflyerId;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	public void setAnid(String anid) {
		this.anid = anid;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setFis(Long fis) {
		this.fis = fis;
	}

	public void setInstaller(String installer) {
		this.installer = installer;
	}

	public void setGaid(String gaid) {
		this.gaid = gaid;
	}

	public void setHarmony_os_vc(String harmony_os_vc) {
		this.harmony_os_vc = harmony_os_vc;
	}

	public void setRoot(int root) {
		this.root = root;
	}

	public void setVpn(int vpn) {
		this.vpn = vpn;
	}

	public void setAdb(int adb) {
		this.adb = adb;
	}

	public void setA11y(int a11y) {
		this.a11y = a11y;
	}

	/**
	 * "unknown" until set; the long constructor never sets it.
	 */
	public String getGameArea() {
		return gameArea;
	}

	public void setGameArea(String gameArea) {
		this.gameArea = gameArea;
	}

	@Override
	public String toString() {
		// Renders all columns except gameArea, including identifiers such as deviceId, gaid and
		// oaid, and quotes fis although it is a Long.
		return "PostDateTable{" +
				"id=" + id +
				", appId='" + appId + '\'' +
				", platform=" + platform +
				", channelId='" + channelId + '\'' +
				", packageId='" + packageId + '\'' +
				", apkVersion='" + apkVersion + '\'' +
				", sdkVersion='" + sdkVersion + '\'' +
				", ts=" + ts +
				", ip='" + ip + '\'' +
				", deviceId='" + deviceId + '\'' +
				", manufacturer='" + manufacturer + '\'' +
				", brand='" + brand + '\'' +
				", network='" + network + '\'' +
				", resolution='" + resolution + '\'' +
				", data='" + data + '\'' +
				", gameAPPID='" + gameAPPID + '\'' +
				", sessionId='" + sessionId + '\'' +
				", pixelRatio='" + pixelRatio + '\'' +
				", screenWidth=" + screenWidth +
				", screenHeight=" + screenHeight +
				", statusBarHeight=" + statusBarHeight +
				", system=" + system +
				", fontSizeSetting=" + fontSizeSetting +
				", accountId='" + accountId + '\'' +
				", ua='" + ua + '\'' +
				", fxToken='" + fxToken + '\'' +
				", appsflyerId='" + appsflyerId + '\'' +
				", adid='" + adid + '\'' +
				", oaid='" + oaid + '\'' +
				", anid='" + anid + '\'' +
				", timezone='" + timezone + '\'' +
				", fis='" + fis + '\'' +
				", installer='" + installer + '\'' +
				", gaid='" + gaid + '\'' +
				", harmony_os_vc='" + harmony_os_vc + '\'' +
				", root=" + root +
				", vpn=" + vpn +
				", adb=" + adb +
				", a11y=" + a11y +
				", sendType=" + sendType +
				'}';
	}
}
