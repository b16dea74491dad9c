/*
 * User-facing adapter that creates and initialises ChituSDK when constructed and forwards login,
 * switch login, logout, role reports and exit to it; the other account features do nothing.
 */
package com.norretia.sdk;

import android.app.Activity;
import android.util.Log;

import com.dodjoy.juhe.sdk.JuHeSDK;
import com.dodjoy.juhe.sdk.JuHeUserAdapter;
import com.dodjoy.juhe.sdk.UserExtraData;
import com.dodjoy.juhe.sdk.utils.Arrays;

public class ChituUser extends JuHeUserAdapter{
	
	/**
	 * Method names passed to the Arrays.contain lookup in isSupportMethod.
	 */
	private String[] supportedMethods = new String[] {
			"login",
			"switchLogin",
			"logout",
			"submitExtraData",
			"exit"

	};

	public ChituUser(Activity activity) {

		Log.e("JuHeSDK","DodUser init");
		// Construction triggers the whole SDK init, so this object must be built before any login
		// or pay call.
		ChituSDK.getInstance().initSDK(JuHeSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Log.e("JuHeSDK","DodUser 调用登录接口 login");
		ChituSDK.getInstance().login();
	}

	@Override
	public void switchLogin() {
		// Switching accounts simply starts a fresh platform login.
		ChituSDK.getInstance().login();
	}

	@Override
	public void logout() {
		ChituSDK.getInstance().logout();
	}

	@Override
	public void loginCustom(String customData) {
		
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public void queryAntiAddiction() {
	}

	@Override
	public boolean showAccountCenter() {
		return false;
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		ChituSDK.getInstance().submitExtendData(data);
	}

	@Override
	public void exit() {
		ChituSDK.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String method) {
		return Arrays.contain(supportedMethods, method);
	}

}
