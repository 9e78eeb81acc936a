/*
 * Builds the SSLSocketFactory and X509TrustManager pair for the HTTP client from one SSLContext,
 * so the two match. getSslSocketFactory loads the given certificate streams into a trust store and
 * the optional BKS stream into key managers. It then picks a trust manager: MyTrustManager when
 * certificates loaded, the system one when and_ssl is "1", and UnSafeTrustManager otherwise. Any
 * failure inside it comes out as an AssertionError, while the two prepare helpers catch their own
 * errors and return null.
 */
package com.zalmevel.app.network.https;

import com.zalmevel.app.util.AppCommonParams.Config;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL set-up of the HTTP client: trusted certificates, an optional client key store, and the
 * server setting and_ssl ("1" = verify certificates and host names).
 */
public class HttpsUtils {

    /**
     * Holds the socket factory together with the trust manager it was built with, since callers
     * need the two as a pair.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Whether the server asked for certificate and host name checks.
     */
    public static boolean isVertifytSsl() {
        // The constant is on the left, so a null and_ssl simply gives false.
        return "1".equals(Config.and_ssl);
    }

    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        SSLParams sslParams = new SSLParams();
        try {
            // Null comes back both when there are no certificates and when they fail to load, so a
            // bad certificate falls through to the and_ssl choice below.
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            // Null unless both a BKS stream and a password are given and they load; with null,
            // SSLContext.init falls back to its default key managers.
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager trustManager;
            if (trustManagers != null) {
                // The given certificates add to the system store rather than replace it:
                // MyTrustManager tries the system trust manager first and the given ones second.
                trustManager = new MyTrustManager(chooseTrustManager(trustManagers));
            } else if (isVertifytSsl()) {
                trustManager = systemTrustManager();
            } else {
                trustManager = new UnSafeTrustManager();
            }
            // A null SecureRandom means the default source; the same trust manager object goes
            // into the context and into sslParams, so the pair stays consistent.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (Exception e) {
            // Checked and unchecked failures alike are rethrown as an AssertionError, so callers
            // see an Error rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    private static X509TrustManager systemTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default CA certificates.
        factory.init((KeyStore) null);
        return chooseTrustManager(factory.getTrustManagers());
    }

    private static class UnSafeTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }

    private static TrustManager[] prepareTrustManager(InputStream... certificates) {
        // Null or empty input gives null, which getSslSocketFactory reads as having no custom
        // certificates.
        if (certificates == null || certificates.length <= 0) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store, and that must happen before any entry can be set.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are just positions, "0", "1", "2" and so on, so each certificate gets
                // its own entry.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                try {
                    // Each stream is closed once it has been read, and any failure to close it is
                    // ignored.
                    if (certificate != null) certificate.close();
                } catch (IOException e) {
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            // An error in any one certificate discards them all, since the method then returns
            // null rather than a partial list.
            e.printStackTrace();
        }
        return null;
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        try {
            if (bksFile == null || password == null) return null;
            // The client store must be in BKS format, and the same password opens both the store
            // and its keys.
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        // The first X509TrustManager in the array wins; null when the array holds none.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Trusts the given certificates, and whatever the system trusts.
     */
    private static class MyTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager localTrustManager;

        MyTrustManager(X509TrustManager localTrustManager) throws Exception {
            // The system trust manager is loaded once, when this object is made.
            this.defaultTrustManager = systemTrustManager();
            this.localTrustManager = localTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // The system check runs first, and only when it rejects the chain is the chain
                // tried against the given certificates, so the server passes if either accepts it;
                // a rejection by the local manager is the one the caller sees.
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                localTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
