// Part of the JuHe SDK stand-in: reads the channel plugin that the app ships, the asset
// juhe_plugin.properties (channel name, plugin classes for application, user, pay and special, and
// the channel's parameters), and creates the plugin's parts by reflection.
package com.dodjoy.juhe.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class PluginConfig {

    static final String FILE = "juhe_plugin.properties";

    /** The file's entries; empty when the app ships no plugin. */
    static Properties read(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(FILE)) {
            properties.load(in);
        } catch (Exception e) {
            Log.w("JuHeSDK", "no channel plugin: " + e);
        }
        return properties;
    }

    /** A new instance of the class named under key, built with the constructor the plugin has. */
    static <T> T create(Properties properties, String key, Activity activity, Class<T> type) {
        String name = properties.getProperty(key);
        if (name == null) {
            return null;
        }
        try {
            Class<?> c = Class.forName(name);
            Object plugin = activity == null ? c.getConstructor().newInstance()
                    : c.getConstructor(Activity.class).newInstance(activity);
            return type.cast(plugin);
        } catch (Exception e) {
            Log.e("JuHeSDK", "plugin " + name + " not loaded", e);
            return null;
        }
    }
}
