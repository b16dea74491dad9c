// Stand-in for the Chitu channel SDK (com.chitu350.mobile.ChituPlatform), a sign-in and billing service
// that is not rebuilt. It records each call in `calls`, signs this device in as the channel's guest
// (a user id kept per install, a new token per sign-in), and answers each pay as unpaid (11).
package com.chitu350.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.chitu350.game.sdk.ChituPayParams;
import com.chitu350.game.sdk.ChituUserExtraData;
import com.chitu350.game.sdk.connect.ChituSDKCallBack;
import com.chitu350.game.sdk.verify.ChituToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChituPlatform {

    private static final ChituPlatform INSTANCE = new ChituPlatform();

    /** Each call as "name" or "name detail", in the order made. */
    public static final List<String> calls = new ArrayList<>();

    private ChituSDKCallBack callBack;

    public static ChituPlatform getInstance() {
        return INSTANCE;
    }

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    public void chituSplashOnCreate(Activity activity) {
        record("splashOnCreate");
    }

    public void chituInitSDK(Activity activity, Bundle bundle, ChituSDKCallBack callBack) {
        record("initSDK");
        this.callBack = callBack;
        callBack.onInitResult(1);
    }

    public void chituLogin(Activity activity) {
        record("login");
        SharedPreferences prefs = activity.getSharedPreferences("chitu350", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        callBack.onLoginResult(new ChituToken(true, uid, token, System.currentTimeMillis() / 1000, ""));
    }

    public void chituLogout(Activity activity) {
        record("logout");
        callBack.onLogoutResult(1);
    }

    public void chituPay(Activity activity, ChituPayParams params) {
        record("pay " + params);
        callBack.onPayResult(11);
    }

    public void chituExit(Activity activity) {
        record("exit");
        callBack.onExit();
    }

    public void chituSubmitExtendData(Activity activity, ChituUserExtraData data) {
        record("submitExtendData " + data);
    }

    public void chituOnResume() {
        record("onResume");
    }

    public void chituOnPause() {
        record("onPause");
    }

    public void chituOnStop() {
        record("onStop");
    }

    public void chituOnDestroy() {
        record("onDestroy");
    }

    public void chituSplashNewIntent(Intent intent) {
        record("splashNewIntent");
    }

    public void chituOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode);
    }

    public void chituOnConfigurationChanged(Configuration newConfig) {
        record("onConfigurationChanged");
    }

    public void chituOnSaveInstanceState(Bundle outState) {
        record("onSaveInstanceState");
    }

    public void chituattachBaseContext(Context baseContext) {
        record("attachBaseContext");
    }

    public void chituOnActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }
}
