package com.zalmevel.app.util.net;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Network verification (single-packet authorization): before the app talks to a gated server, it
 * sends a UDP packet carrying the verification code and the fingerprint of the imported
 * certificate to the backend (em) and IM addresses, so the gateway opens for this device. The
 * settings are kept in the app cache.
 */
public class NetVertifyUtil {

    private static final String KEY_USE = "KEY_NET_VERTIFY_USE";
    private static final String KEY_CODE = "KEY_NET_VERTIFY_CODE";
    private static final String KEY_CERTER = "KEY_NET_VERTIFY_CERTER_PATH";
    private static final String KEY_EM = "KEY_NET_VERTIFY_EM_ADDRESS";
    private static final String KEY_IM = "KEY_NET_VERTIFY_IM_ADDRESS";
    /** UDP port the gateway listens on for authorization packets. */
    public static int UDP_PORT = 62201;

    public static boolean isUseNetVertify() {
        return AppCacheUtils.get(KEY_USE, 0) == 1;
    }

    public static void setUseNetVertiry(int use) {
        AppCacheUtils.putInt(KEY_USE, use);
    }

    public static String getCode() {
        return AppCacheUtils.get(KEY_CODE, "");
    }

    public static void setCode(String code) {
        AppCacheUtils.putString(KEY_CODE, code);
    }

    public static String getCeriterPath() {
        return AppCacheUtils.get(KEY_CERTER, "");
    }

    public static void setCeriterPath(String path) {
        AppCacheUtils.putString(KEY_CERTER, path);
    }

    public static void setEmAddress(String host) {
        AppCacheUtils.putString(KEY_EM, host);
    }

    public static void setImAddress(String host) {
        AppCacheUtils.putString(KEY_IM, host);
    }

    /** Sends the packets on a background thread when verification is on. */
    public static void autoSendUdp(Context context) {
        if (!isUseNetVertify()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendAllUpdDataWithNoThread(0L);
            }
        }, "net-vertify").start();
    }

    /** Sends the packets on the calling thread, then waits waitMillis for the gateway to open. */
    public static void sendAllUpdDataWithNoThread(long waitMillis) {
        if (!isUseNetVertify()) return;
        byte[] payload = payload();
        send(AppCacheUtils.get(KEY_EM, ""), payload);
        send(AppCacheUtils.get(KEY_IM, ""), payload);
        if (waitMillis > 0) {
            try {
                Thread.sleep(waitMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static byte[] payload() {
        String fingerprint = "";
        String path = getCeriterPath();
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            try (FileInputStream in = new FileInputStream(path)) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
                StringBuilder sb = new StringBuilder();
                for (byte b : digest.digest()) sb.append(String.format("%02x", b));
                fingerprint = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (getCode() + ":" + fingerprint + ":" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(String host, byte[] payload) {
        if (TextUtils.isEmpty(host)) return;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(host), UDP_PORT));
        } catch (Exception e) {
            AppLog.e("NetVertifyUtil", "send to " + host + " failed: " + e.getMessage());
        }
    }
}
