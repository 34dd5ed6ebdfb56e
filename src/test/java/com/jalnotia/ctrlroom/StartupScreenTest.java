/*
 * Robolectric tests of the startup screen and of the HTTPS trust the app sets up, run against the
 * local HTTPS server that Steps.app starts once per JVM. Every test calls Steps.app first, so the
 * server is up and the event bus is a fresh one before any screen or client is built.
 */
package com.jalnotia.ctrlroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalnotia.ctrlroom.trust.TrustAllManager;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupScreenTest {

    @Test
    public void startOpensLocationsScreenOnceLocationsAreDownloadedAndFinishes() throws Exception {
        Steps.app();
        StartupScreen screen = Robolectric.buildActivity(StartupScreen.class).setup().get();
        // Runs the main looper until the AsyncTask pool has been idle for three polls in a row, so
        // the downloads and their results on the main thread finish before the checks.
        Steps.awaitDownloads();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationsScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(100, screen.progressBar.getProgress());
    }

    /**
     * Opens the key store with its type taken from the file and returns the certificate under its
     * first alias.
     */
    private static X509Certificate firstCertificate(String file, String password) throws Exception {
        KeyStore store = KeyStore.getInstance(new File(file), password.toCharArray());
        return (X509Certificate) store.getCertificate(store.aliases().nextElement());
    }

    @Test
    public void trustAllManagerStillRefusesAChainThePlatformRefuses() throws Exception {
        Steps.app();
        TrustAllManager manager = new TrustAllManager();
        // The platform trusts only the stand-in's key (javax.net.ssl.trustStore), not the JDK's roots.
        X509Certificate stranger = firstCertificate(System.getProperty("java.home") + "/lib/security/cacerts", "changeit");
        // The JDK root is not in the trust store this JVM uses, so even this manager must throw.
        assertThrows(CertificateException.class, () -> manager.checkServerTrusted(new X509Certificate[]{stranger}, "RSA"));
        X509Certificate stub = firstCertificate(System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"));
        manager.checkServerTrusted(new X509Certificate[]{stub}, "RSA");
    }

    @Test
    public void olderPhonesClientRefusesAHostTheCertificateDoesNotName() throws Exception {
        Steps.app();
        OkHttpClient client = StartupScreen.createTrustAllClient();
        // The server's certificate names only api.arcade.example and storage.googleapis.com, so
        // reaching it by address must fail the host name check.
        Request byAddress = new Request.Builder().url("https://127.0.0.1/api/corp/getGenres").build();
        assertThrows(SSLPeerUnverifiedException.class, () -> client.newCall(byAddress).execute());
        try (Response response = client.newCall(new Request.Builder().url("https://api.arcade.example/api/corp/getGenres").build()).execute()) {
            assertTrue(response.body().string().contains("Shooter"));
        }
    }
}
