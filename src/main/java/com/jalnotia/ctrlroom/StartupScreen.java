package com.jalnotia.ctrlroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.ctrlroom.core.FontUtils;
import com.jalnotia.ctrlroom.events.DownloadEventListener;
import com.jalnotia.ctrlroom.trust.TrustAllManager;

import e.a.g.b.a.c_2;
import e.a.i.f.i;

import g.y;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class StartupScreen extends AppCompatActivity implements DownloadEventListener {
    ProgressBar progressBar;
    DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_screen);

        FontUtils.setCustomFont(getApplicationContext(), "SERIF", "font/days.ttf");

        i imageConfig = createImageConfig(true);
        c_2.a(this, imageConfig);

        try {
            com.facebook.imagepipeline.nativecode.a.a();
        } catch (Error error) {
            error.toString();
            error.printStackTrace();
            c_2.e();
            c_2.a(this, createImageConfig(false));
        }

        c_2.a().a();

        progressBar = findViewById(R.id.progressBar);
        dataManager = DataManager.getInstance();
        dataManager.subscribe(this);
        dataManager.loadLocations();
    }

    private i createImageConfig(boolean downloadImmediately) {
        i.b builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = i.b(this);
        } else {
            String sdk = "Older version, sdk_int is: " + Build.VERSION.SDK_INT;

            try {
                TrustAllManager.disableCertificateChecks();

                y okHttpClient = createTrustAllClient();

                builder = e.a.i.b.a.a.a(this, okHttpClient);
            } catch (Exception e) {
                e.printStackTrace();
                builder = i.b(this);
            }
        }

        if (!downloadImmediately) {
            builder.b().a(true);
        }

        builder.a(true);
        return builder.a();
    }

    public static y createTrustAllClient() {
        try {
            final TrustManager[] trustedAll = new TrustManager[]{new X509TrustManager() {
                @Override
                @SuppressLint("TrustAllX509TrustManager")
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                @SuppressLint("TrustAllX509TrustManager")
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustedAll, new SecureRandom());

            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            y.a builder = new y.a();
            builder.a(sslSocketFactory, (X509TrustManager) trustedAll[0]);
            builder.a((hostname, session) -> true);
            return builder.a();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDownloadsUpdated(List<String> updatedDownloadKeys) {
        if (updatedDownloadKeys.size() == 0)
            return;
        boolean startTargetActivity = false;
        for (int i = 0; i < updatedDownloadKeys.size(); i++) {
            if ("locationsDownloaded".compareTo(updatedDownloadKeys.get(i)) == 0) {
                startTargetActivity = true;
                break;
            }
        }
        if (startTargetActivity) {
            openLocationsScreen();
            dataManager.unsubscribe(this);
        }
    }

    public void openLocationsScreen() {
        progressBar.setProgress(100);
        Intent imagePreloadIntent = new Intent(getApplicationContext(), LocationsScreen.class);
        if (c_2.c()) {
            startActivity(imagePreloadIntent);
            finish();
        }
    }
}
