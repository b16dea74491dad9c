// Stand-in for the JuHe channel aggregation SDK entry point (com.dodjoy.juhe.sdk.JuHeSDK): it keeps the
// game activity and the game's listener, forwards results to that listener and hands the activity's
// lifecycle to the adapter a channel plugin registers. No channel plugin is loaded here.
package com.dodjoy.juhe.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

public class JuHeSDK {

    private static final JuHeSDK INSTANCE = new JuHeSDK();

    private Activity context;
    private IJuHeSDKListener listener;
    private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
    private String currChannel = "";

    public static JuHeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.context = activity;
    }

    public Activity getContext() {
        return context;
    }

    public void setSDKListener(IJuHeSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public String getCurrChannel() {
        return currChannel;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // Results of the channel (init, login, pay) go to the game's listener.
    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onCreate() {
        activityCallback.onCreate();
    }

    public void onStart() {
        activityCallback.onStart();
    }

    public void onResume() {
        activityCallback.onResume();
    }

    public void onRestart() {
        activityCallback.onRestart();
    }

    public void onPause() {
        activityCallback.onPause();
    }

    public void onStop() {
        activityCallback.onStop();
    }

    public void onDestroy() {
        activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        activityCallback.onConfigurationChanged(newConfig);
    }
}
