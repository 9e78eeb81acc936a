/*
 * Watches connectivity and reports each change to the single NetworkChangedListener given to init,
 * either as onAvailable with a NetworkType code or as onLost. init picks one strategy from the SDK
 * level. Below Lollipop it uses a connectivity-change broadcast receiver. On Lollipop itself it
 * passes a NetworkCallback to requestNetwork. Above Lollipop it uses a device-idle broadcast
 * receiver plus a NetworkCallback registered for internet-capable, unrestricted networks. All
 * state lives in static fields set by init, so init must run before any receiver or callback
 * fires, and getNetworkType turns NetworkInfo into the code that every path reports.
 */
package com.zalmevel.app.imlib.net.connect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zalmevel.app.imlib.utils.WLog;

/**
 *  网络各种变化观察
 *
 *  版本兼容性策略:
 *  Pre 5.0 -> BroadCastReceiver
 *  5.0     -> ConnectivityManager.NetworkCallback & NetworkRequest
 *  5.0以上 -> 设备空闲模式广播 & ConnectivityManager.registerNetworkCallback
 *
 *  客户端启动后调用init。
 */
public class NetworkManager {
    public static final String TAG = "NetworkManager";

    /**
     * Kept from init so receivers can be registered on it, and later unregistered in uninit.
     */
    private static Context sContext;

    /**
     * Fetched once in init and read by every receiver and callback; the pre-Lollipop receiver
     * reports a loss when it is null.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * for 5.0+
     * */
    private static ConnectivityManager.NetworkCallback networkCallback;
    /**
     * for pre 5.0 and idle mode changes
     * */
    private static BroadcastReceiver broadcastReceiver;

    /**
     * client invoker.
     * */
    private static NetworkChangedListener sListener;


    /**
     * Stores the context and listener that every receiver and callback dereference, then starts
     * exactly one strategy. The SDK check is three-way, so API 21 exactly takes the requestNetwork
     * path and every later level takes the idle-broadcast path.
     */
    public static void init(@NonNull Context context, @NonNull final NetworkChangedListener listener) {
        sContext = context;
        sListener = listener;

        connectivityManager = (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            preLollipopNetworkObservingStrategy();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            lollipopNetworkObservingStrategy();
        } else {
            marshmallowNetworkObservingStrategy();
        }
    }

    @SuppressLint("MissingPermission")
    private static void preLollipopNetworkObservingStrategy() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Without a ConnectivityManager the state cannot be read, so the change is
                // reported as a loss.
                if (connectivityManager == null) {
                    WLog.e(TAG, "connectivityManager null, on lost. ", new Object[0]);
                    sListener.onLost();
                    return;
                }

                // A missing active network and one that is not available both count as a loss;
                // otherwise its type is classified and sent to onAvailable.
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                    WLog.e(TAG, "getActiveNetworkInfo is null", new Object[0]);
                    sListener.onLost();
                    return;
                }

                WLog.e(TAG, "getActiveNetworkInfo is not null and is available. ", new Object[0]);
                sListener.onAvailable(getNetworkType(activeNetworkInfo));
            }
        };

        // Registered on the context from init; it stays registered until uninit unregisters it.
        sContext.registerReceiver(broadcastReceiver, filter);
    }


    /**
     * see {@link NetworkType}
     * */
    private static int getNetworkType(@Nullable final NetworkInfo info) {
        // A null info, as getActiveNetworkInfo can return inside a NetworkCallback, maps to
        // TYPE_UNKNOWN rather than to a loss.
        if (info == null) return NetworkType.TYPE_UNKNOWN;

        int type = info.getType();
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
            // Mobile and mobile-DUN are both refined by radio subtype. For example, TYPE_MOBILE
            // with NETWORK_TYPE_LTE returns TYPE_4G (5), and with NETWORK_TYPE_EDGE it returns
            // TYPE_2G (7).
            case ConnectivityManager.TYPE_MOBILE_DUN: {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return NetworkType.TYPE_2G;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return NetworkType.TYPE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.TYPE_4G;
                    default:
                        // Subtypes not matched above fall back to the subtype name. A name of
                        // WCDMA, in any letter case, still yields TYPE_3G; any other name yields
                        // the generic TYPE_CELLULAR.
                        String subtypeName = info.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(info.getSubtypeName())
                                || "WCDMA".equalsIgnoreCase(subtypeName)
                                || "CDMA2000".equalsIgnoreCase(subtypeName)) {

                            return NetworkType.TYPE_3G;
                        }

                        return NetworkType.TYPE_CELLULAR;
                }
            }
            // Every branch of the inner switch returns, so the mobile block never falls through
            // into the bluetooth case.
            case ConnectivityManager.TYPE_BLUETOOTH:
                return NetworkType.TYPE_BLUETOOTH;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.TYPE_ETHERNET;
            // Transports not listed above, VPN for instance, map to TYPE_UNKNOWN.
            default:
                return NetworkType.TYPE_UNKNOWN;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void lollipopNetworkObservingStrategy() {
        // The builder adds no capabilities explicitly. requestNetwork asks the system for a
        // matching network, and reports it through the same callback used on later versions.
        NetworkRequest request = new NetworkRequest.Builder().build();
        networkCallback = createNetworkCallback();
        connectivityManager.requestNetwork(request, networkCallback);
    }

    /**
     * {@link android.net.ConnectivityManager.NetworkCallback}
     * */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void marshmallowNetworkObservingStrategy() {
        // This receiver fires only on device idle-mode changes. Ordinary connectivity changes
        // arrive through the NetworkCallback registered below, and both sources call the same
        // listener.
        IntentFilter filter = new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // In idle mode, with the app not exempt from battery optimizations, the network is
                // reported lost without the active network being checked.
                if (isIdleMode(context)) {
                    WLog.e(TAG, "isIdleMode on lost. ", new Object[0]);
                    sListener.onLost();
                    return;
                };

                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                    WLog.e(TAG, "getActiveNetworkInfo is null", new Object[0]);
                    sListener.onLost();
                    return;
                }

                WLog.e(TAG, "getActiveNetworkInfo is not null and is available. ", new Object[0]);
                sListener.onAvailable(getNetworkType(activeNetworkInfo));
            }
        };

        sContext.registerReceiver(broadcastReceiver, filter);

        // registerNetworkCallback only listens and does not ask the system to bring a network up.
        // The two capabilities limit reports to networks that offer internet and are not
        // restricted.
        NetworkRequest request = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .build();

        networkCallback = createNetworkCallback();
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    /**
     * 空闲模式，网络直接断开连接
     */
    private static boolean isIdleMode(Context context) {
        // Returns true only when all three conditions hold: a PowerManager exists, the device is
        // in idle mode, and this package is not on the battery-optimization whitelist. For
        // example, idle but whitelisted gives false, so the receiver goes on to check the active
        // network.
        String packageName = context.getPackageName();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // 是否不在电池优化白名单里
        boolean isNotIgnoringOptimizations = (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(packageName));
        return powerManager != null && powerManager.isDeviceIdleMode() && isNotIgnoringOptimizations;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static ConnectivityManager.NetworkCallback createNetworkCallback() {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                // The type comes from the active network, not from the network argument, so it can
                // be TYPE_UNKNOWN when no active network is reported.
                final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                WLog.e(TAG, "NetworkCallback onAvailable", new Object[0]);
                sListener.onAvailable(getNetworkType(info));
            }

            @Override
            public void onLost(@NonNull Network network) {
                // Forwarded as a loss without checking whether another network is still active.
                WLog.e(TAG, "NetworkCallback onLost", new Object[0]);
                sListener.onLost();
            }
        };

    }

    /**
     * Unregisters whichever of the callback and the receiver init created. The SDK check keeps the
     * callback API off pre-Lollipop devices, where networkCallback stays null anyway.
     */
    private static void uninit() {
        if (networkCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        if (broadcastReceiver != null) {
            sContext.unregisterReceiver(broadcastReceiver);
        }
    }



}
