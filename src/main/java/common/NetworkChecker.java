/*
 * Two static checks made before network work: whether a connection is up and whether a system
 * proxy is set.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.signing.ApiConfig;

/**
 * Network state for downloads, read through the context that ApiConfig.setup keeps.
 */
public class NetworkChecker {

    /**
     * True when a network is connected, or when no context has been set up to ask.
     */
    public static boolean isNetworkAllowed() {
        Context context = ApiConfig.getContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both read as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the system has a default HTTP proxy.
     */
    public static boolean isProxyEnabled() {
        // An empty host and a null host both count as no proxy.
        return !TextUtils.isEmpty(android.net.Proxy.getDefaultHost());
    }
}
