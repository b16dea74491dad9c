/*
 * Two independent VPN checks. One scans the JVM's network interface list for tunnel-style names;
 * the other asks ConnectivityManager whether the active network carries VPN transport. Both return
 * false when a service, network or interface list is missing or the interface lookup fails.
 */
package com.milavia.report.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtils {

    public static boolean isVpnInterfacePresent() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                List<NetworkInterface> list = Collections.list(interfaces);
                // lastUp keeps the name of the most recent interface that was up, so an interface
                // that is down is judged by the previous up one's name; for example, the list tun0
                // up, then wlan0 down, returns true on tun0 itself.
                String lastUp = "";
                for (NetworkInterface networkInterface : list) {

                    if (networkInterface.isUp()) {
                        lastUp = networkInterface.getName();
                    }
                    // Substring matching means any name containing tun, ppp or pptp counts, and
                    // the first hit returns at once.
                    if (lastUp.contains("tun") || lastUp.contains("ppp") || lastUp.contains("pptp")) {
                        return true;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查当前网络是否通过VPN连接
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isVpnNetworkActive(Context context) {
        // getActiveNetwork and per-network capabilities need API 23, so older devices always
        // report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
            if (cm != null) {

                @SuppressLint("MissingPermission") Network activeNetwork = cm.getActiveNetwork();

                if (activeNetwork != null) {
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);

                    if (capabilities != null) {
                        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    }
                }
            }
        }
        return false;
    }

}
