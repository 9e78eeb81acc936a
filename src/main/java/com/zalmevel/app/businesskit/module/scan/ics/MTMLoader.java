package com.zalmevel.app.businesskit.module.scan.ics;

import android.content.Context;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Prepares the HTTPS connection of a calendar subscription: the system's trusted certificates and
 * host name check (no certificate is memorised here).
 */
public class MTMLoader {

    public static void prepareHttpsURLConnection(Context context, HttpsURLConnection connection) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
