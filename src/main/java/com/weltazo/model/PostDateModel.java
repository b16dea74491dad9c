/*
 * Plain data holder for one statistics row: device, app, identity and device-state values, each
 * set through its own setter with no checks or conversion.
 */
package com.weltazo.model;

/**
 * 发送数据模型: the device and identity fields of a statistics row, as PostDateTable.changePostDataModel
 * fills them.
 */
public class PostDateModel {

	/**
	 * Strings stay null until set.
	 */
	private String apkVersion;
	private String brand;
	private String channelId;
	private String deviceId;
	private String gameAPPID;
	private String gameArea;
	private String ip;
	private String manufacturer;
	private String network;
	private String packageId;
	/**
	 * The int fields default to 0 until set.
	 */
	private int platform;
	private String resolution;
	private String sdkVersion;
	private String sessionId;
	private String pixelRatio;
	private int screenHeight;
	private int screenWidth;
	private int statusBarHeight;
	private int system;
	/**
	 * The one float field; it defaults to 0f.
	 */
	private float fontSizeSetting;
	private String accountId;
	private String ua;
	private String fxToken;
	private String appsflyerId;
	private String adid;
	private String oaid;
	private String anid;
	private String timezone;
	/**
	 * A boxed Long, so an unset fis stays null rather than 0, and a consumer can tell it apart
	 * from a real value.
	 */
	private Long fis;
	private String installer;
	private String gaid;
	private String harmony_os_vc;
	/**
	 * root, vpn, adb and a11y are held as ints and default to 0.
	 */
	private int root;
	private int vpn;
	private int adb;
	private int a11y;

	/**
	 * Every setter stores its argument as given, and a null string passes straight through.
	 */
	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setGameAPPID(String gameAPPID) {
		this.gameAPPID = gameAPPID;
	}

	public void setGameArea(String gameArea) {
		this.gameArea = gameArea;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setPixelRatio(String pixelRatio) {
		this.pixelRatio = pixelRatio;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}

	public void setSystem(int system) {
		this.system = system;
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

	/**
	 * Accepts null, which leaves fis in its unset state.
	 */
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
}
