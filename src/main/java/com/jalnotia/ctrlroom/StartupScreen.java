/*
 * Splash screen that sets the app font, sets up Fresco and asks the app object to load locations,
 * then opens LocationsScreen once an update with the "locationsDownloaded" key arrives. Fresco is
 * first set up with native code; if loading the native library throws an Error, Fresco is shut
 * down and set up again with native code off. Below Android 5.1 images are fetched through an
 * OkHttp client built around TrustAllManager, falling back to the default fetcher if building it
 * fails.
 */
package com.jalnotia.ctrlroom;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.ctrlroom.core.FontUtils;
import com.jalnotia.ctrlroom.events.DownloadEventListener;
import com.jalnotia.ctrlroom.trust.TrustAllManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader;

import okhttp3.OkHttpClient;

import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class StartupScreen extends AppCompatActivity implements DownloadEventListener {
    ProgressBar progressBar;
    CtrlRoomApp dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_screen);

        FontUtils.setCustomFont(getApplicationContext(), "SERIF", "font/days.ttf");

        ImagePipelineConfig imageConfig = createImageConfig(true);
        Fresco.initialize(this, imageConfig);

        try {
            ImagePipelineNativeLoader.load();
        } catch (Error error) {
            error.printStackTrace();
            Fresco.shutDown();
            Fresco.initialize(this, createImageConfig(false));
        }

        // Fresco's caches are cleared on every start of this screen.
        Fresco.getImagePipeline().clearCaches();

        progressBar = findViewById(R.id.progressBar);
        dataManager = CtrlRoomApp.getInstance();
        // Subscribing before starting the load keeps this screen registered for the updates the
        // load reports.
        dataManager.subscribe(this);
        dataManager.loadLocations();
    }

    private ImagePipelineConfig createImageConfig(boolean nativeCodeEnabled) {
        ImagePipelineConfig.Builder builder;

        // LOLLIPOP_MR1 is API level 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = ImagePipelineConfig.newBuilder(this);
        } else {
            try {
                TrustAllManager.installAsHttpsDefault();

                OkHttpClient okHttpClient = createTrustAllClient();

                builder = OkHttpImagePipelineConfigFactory.newBuilder(this, okHttpClient);
            } catch (Exception e) {
                e.printStackTrace();
                builder = ImagePipelineConfig.newBuilder(this);
            }
        }

        if (!nativeCodeEnabled) {
            // Native code off is paired with buffer memory chunks instead of native memory chunks.
            builder.experiment().setNativeCodeDisabled(true);
            builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        }

        // Lets Fresco downsample large images while decoding.
        builder.setDownsampleEnabled(true);
        return builder.build();
    }

    public static OkHttpClient createTrustAllClient() {
        try {
            // Checks go to the platform's default trust manager, see TrustAllManager
            final TrustManager[] trustedAll = new TrustManager[]{new TrustAllManager()};

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustedAll, new SecureRandom());

            // Create an ssl socket factory with that manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The cast needs TrustAllManager to be an X509TrustManager; OkHttp takes that same
            // manager alongside the socket factory.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustedAll[0]);
            return builder.build();
        } catch (Exception e) {
            // Wraps the checked SSL setup exceptions so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDownloadsUpdated(List<String> updatedDownloadKeys) {
        // An empty update list cannot contain the key, so it is ignored.
        if (updatedDownloadKeys.size() == 0)
            return;
        boolean startTargetActivity = false;
        for (int i = 0; i < updatedDownloadKeys.size(); i++) {
            // compareTo returns 0 only for an exact string match.
            if ("locationsDownloaded".compareTo(updatedDownloadKeys.get(i)) == 0) {
                startTargetActivity = true;
                break;
            }
        }
        if (startTargetActivity) {
            openLocationsScreen();
            // Unsubscribing after the first match stops later updates from opening the screen
            // again.
            dataManager.unsubscribe(this);
        }
    }

    public void openLocationsScreen() {
        progressBar.setProgress(100);
        Intent locationsScreenIntent = new Intent(getApplicationContext(), LocationsScreen.class);
        // If Fresco is not initialized nothing starts and this activity stays open.
        if (Fresco.hasBeenInitialized()) {
            startActivity(locationsScreenIntent);
            finish();
        }
    }
}
