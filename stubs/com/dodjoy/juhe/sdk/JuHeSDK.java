// Stand-in for the JuHe channel aggregation SDK entry point (com.dodjoy.juhe.sdk.JuHeSDK): it keeps the
// game activity and the game's listener, forwards results to that listener and hands the activity's
// lifecycle to the adapter a channel plugin registers. At init it loads the channel plugin that the app
// ships (see PluginConfig); a channel's sign-in result becomes the UToken the game receives.
package com.dodjoy.juhe.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.dodjoy.juhe.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public class JuHeSDK {

    private static final JuHeSDK INSTANCE = new JuHeSDK();

    private Activity context;
    private IJuHeSDKListener listener;
    private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
    private String currChannel = "";
    private SDKParams sdkParams = new SDKParams();
    private UToken uToken;
    private JuHeUserAdapter userPlugin;
    private IPay payPlugin;
    private ISpecialInterface specialPlugin;

    public static JuHeSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the activity, then creates the plugin's user, pay and special parts, which start the
     * channel with getSDKParams().
     */
    public void init(Activity activity) {
        this.context = activity;
        Properties config = PluginConfig.read(activity);
        currChannel = config.getProperty("channel", "");
        sdkParams = new SDKParams();
        for (String key : config.stringPropertyNames()) {
            sdkParams.put(key, config.getProperty(key));
        }
        userPlugin = PluginConfig.create(config, "user", activity, JuHeUserAdapter.class);
        payPlugin = PluginConfig.create(config, "pay", activity, IPay.class);
        specialPlugin = PluginConfig.create(config, "special", activity, ISpecialInterface.class);
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public JuHeUserAdapter getUserPlugin() {
        return userPlugin;
    }

    public IPay getPayPlugin() {
        return payPlugin;
    }

    public ISpecialInterface getSpecialPlugin() {
        return specialPlugin;
    }

    public UToken getUToken() {
        return uToken;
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

    /**
     * A channel's sign-in result, JSON with the channel's uid and token. After the check that both
     * are there, the game gets its UToken: the JuHe user id "<channel>_<uid>" and the token
     * "<channel>:<uid>:<channel token>" for its server; otherwise login fails (5).
     */
    public void onLoginResult(String result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
        String uid;
        String token;
        try {
            JSONObject json = new JSONObject(result);
            uid = json.optString("uid");
            token = json.optString("token");
        } catch (JSONException e) {
            uid = "";
            token = "";
        }
        if (uid.isEmpty() || token.isEmpty()) {
            onResult(5, "login verify failed");
            return;
        }
        uToken = new UToken(currChannel + "_" + uid, currChannel + ":" + uid + ":" + token);
        if (listener != null) {
            listener.onAuthResult(uToken);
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
