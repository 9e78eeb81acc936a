/*
 * Logs network availability, loss and, once a network is validated, its transport type; it keeps
 * no state, and the superclass is called first in each callback.
 */
package com.zalmevel.app.businesskit.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.zalmevel.app.util.log.AppLog;

/**
 * Logs network changes (available, lost, transport) for the app's network listener.
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    private static final String TAG = "NetworkCallbackImpl";

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        AppLog.i(TAG, "onAvailable: " + network);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        AppLog.i(TAG, "onLost: " + network);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
        super.onCapabilitiesChanged(network, caps);
        // Unvalidated capability changes are not logged. Wi-Fi is checked before cellular, so a
        // network reporting both is logged as Wi-Fi.
        if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                AppLog.i(TAG, "onCapabilitiesChanged: wifi");
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                AppLog.i(TAG, "onCapabilitiesChanged: cellular");
            } else {
                AppLog.i(TAG, "onCapabilitiesChanged: other");
            }
        }
    }
}
