/*
 * Stateless helpers that gather network facts for the diagnostics from ConnectivityManager,
 * WifiManager, the JDK network classes and the system ping command. The Wi-Fi helpers read the
 * connection and DHCP data and turn their packed ints into dotted text. Each returns null when the
 * service, the data or the address is missing.
 */
package com.zalmevel.app.businesskit.diagnostics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Network facts for the diagnostics: connection, Wi-Fi name, local and gateway addresses, DNS,
 * name lookups and ping.
 */
public class LDNetUtil {

    public static boolean isNetworkConnected(Context context) {
        // False when there is no connectivity service or no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static WifiManager wifi(Context context) {
        // Whatever context the caller passes, the application context is used for the Wi-Fi
        // service.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String getWifiName(Context context) {
        WifiManager wm = wifi(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    private static String intToIp(int ip) {
        return String.format(Locale.ROOT, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public static String getLocalIpByWifi(Context context) {
        WifiManager wm = wifi(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // An address of 0 means Wi-Fi has none, so null is returned.
        return info == null || info.getIpAddress() == 0 ? null : intToIp(info.getIpAddress());
    }

    /** The Wi-Fi gateway address. */
    public static String pingGateWayInWifi(Context context) {
        WifiManager wm = wifi(context);
        DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
        // Reads the gateway from the DHCP data only; no packet is sent.
        return dhcp == null || dhcp.gateway == 0 ? null : intToIp(dhcp.gateway);
    }

    public static String getLocalDnsByWifi(Context context) {
        WifiManager wm = wifi(context);
        DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
        if (dhcp == null || dhcp.dns1 == 0) {
            return null;
        }
        // One DNS server gives "a.b.c.d"; with a second, the result is "first,second".
        return dhcp.dns2 == 0 ? intToIp(dhcp.dns1) : intToIp(dhcp.dns1) + "," + intToIp(dhcp.dns2);
    }

    /** The first non-loopback IPv4 address (mobile network). */
    public static String getLocalIpBy3G() {
        try {
            // Walks every interface in enumeration order, Wi-Fi included, and returns the first
            // non-loopback IPv4 address. Any exception ends in null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The first address of a host name, or null. */
    public static String getInetAddress(String host) {
        try {
            // getByName performs a blocking name lookup; any failure gives null.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** Looks the host up: "useTime" (ms, as text) and "remoteInet" (the addresses, null on failure). */
    public static Map<String, Object> getDomainIp(String host) {
        Map<String, Object> map = new HashMap<>();
        // The wall-clock time around the lookup is stored as text even when the lookup fails, in
        // which case remoteInet is null.
        long start = System.currentTimeMillis();
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            addresses = null;
        }
        map.put("useTime", String.valueOf(System.currentTimeMillis() - start));
        map.put("remoteInet", addresses);
        return map;
    }

    /** Runs the system ping; its exit code (0 = answered). */
    public static int execPing(String host, int count, int timeoutSeconds) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count),
                    "-W", String.valueOf(timeoutSeconds), host});
            // The output is not read; only the exit code is returned. The result is -1 when the
            // process cannot start or the wait is interrupted.
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            return -1;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
