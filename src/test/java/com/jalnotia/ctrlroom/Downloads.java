package com.jalnotia.ctrlroom;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import com.jalnotia.ctrlroom.events.EventDispatcher;

import java.util.concurrent.ThreadPoolExecutor;

import stubs.ApiServer;

/** Test helpers: the app against the stand-in server, and waiting for its downloads. */
final class Downloads {

    /** The app's data holder with the stand-in server up and no listeners left by earlier tests. */
    static CtrlRoomApp app() throws Exception {
        ApiServer.start();
        CtrlRoomApp app = CtrlRoomApp.getInstance();
        app.eventBus = new EventDispatcher();
        return app;
    }

    /** Runs the main looper until no download is running or waiting to be handed back. */
    static void await() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 3; ) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("downloads still running");
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
        }
    }
}
