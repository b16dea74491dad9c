// Stand-in for the JuHe SDK's Application base class (com.dodjoy.juhe.sdk.JuHeApplication); the app's
// own Application extends it. It creates the channel plugin's application named in the plugin config
// and hands it the application's start through its IApplicationListener hooks.
package com.dodjoy.juhe.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class JuHeApplication extends Application {

    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        listener = PluginConfig.create(PluginConfig.read(base), "application", null, IApplicationListener.class);
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }
}
