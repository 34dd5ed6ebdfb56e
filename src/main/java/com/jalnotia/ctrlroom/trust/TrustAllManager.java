/*
 * Trust manager that forwards every certificate check to the platform's default X509 trust
 * manager, which is looked up once and cached. installAsHttpsDefault wraps an instance in a TLS
 * context and sets that context's socket factory as the default for HttpsURLConnection. Checks
 * therefore accept and reject what the platform defaults accept and reject, and errors from them
 * reach the caller unchanged.
 */
package com.jalnotia.ctrlroom.trust;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager{
    private static TrustManager[] trustManagers;
    private static final X509Certificate[] EMPTY_CERTIFICATES = new X509Certificate[0];
    private static X509TrustManager platformTrustManager;

    /**
     * Synchronized so that concurrent first calls build the cache once. Initializing with a null
     * key store makes the factory use the system's default trust anchors, and the first X509
     * manager it returns is kept.
     */
    private static synchronized X509TrustManager platformTrustManager() throws GeneralSecurityException {
        if (platformTrustManager == null) {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    platformTrustManager = (X509TrustManager) manager;
                    break;
                }
            }
            if (platformTrustManager == null) {
                throw new KeyStoreException("No X509TrustManager available");
            }
        }
        return platformTrustManager;
    }

    /**
     * The cast to T is erased at run time, so any Throwable, including a checked one, is thrown as
     * is from methods that declare none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        try {
            platformTrustManager().checkClientTrusted(x509Certificates, s);
        } catch (GeneralSecurityException e) {
            // A rejected certificate reaches the caller as the platform's own exception, not
            // wrapped.
            TrustAllManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        try {
            platformTrustManager().checkServerTrusted(x509Certificates, s);
        } catch (GeneralSecurityException e) {
            TrustAllManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (GeneralSecurityException e) {
            // If no platform manager can be found, no issuers are reported.
            return EMPTY_CERTIFICATES;
        }
    }

    public static void installAsHttpsDefault() {
        if(trustManagers == null){
            // Created once and reused by later installs.
            trustManagers = new TrustManager[] { new TrustAllManager() };
        }
        SSLContext sslContext = null;
        // Install the trust manager backed by the platform defaults
        try {
            sslContext = SSLContext.getInstance( "TLS" );
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // Affects HttpsURLConnection instances created after this call, not ones already made.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
}
