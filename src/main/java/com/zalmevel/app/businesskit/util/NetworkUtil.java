/*
 * Answers network questions from the system connectivity service and the JVM proxy properties;
 * each call reads current state and nothing is cached.
 */
package com.zalmevel.app.businesskit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zalmevel.app.basekit.base.BaseApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Network state: connected, Wi-Fi proxy set, VPN up.
 */
public class NetworkUtil {

    private static ConnectivityManager manager(Context context) {
        // With a null context the application context is used.
        Context ctx = context != null ? context : BaseApplication.getInstance();
        return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetConnect() {
        ConnectivityManager cm = manager(null);
        // A missing connectivity service is treated as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the system has an HTTP proxy set (Wi-Fi proxy). */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        int proxyPort = -1;
        try {
            // A missing port becomes -1, and a non-numeric one leaves -1, so either way the answer
            // is false.
            proxyPort = Integer.parseInt(port != null ? port : "-1");
        } catch (NumberFormatException ignored) {
        }
        return !TextUtils.isEmpty(host) && proxyPort != -1;
    }

    /** True when a VPN network or tunnel interface is up. */
    public static boolean isVpn() {
        try {
            ConnectivityManager cm = manager(null);
            if (cm != null) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
                // First checks the active network's transport; if that shows no VPN, it falls back
                // to the interface scan.
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : list) {
                // Interfaces named tun* or ppp* that are up count as a VPN.
                if (ni.isUp() && (ni.getName().startsWith("tun") || ni.getName().startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
