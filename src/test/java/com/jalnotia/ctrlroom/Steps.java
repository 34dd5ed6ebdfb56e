package com.jalnotia.ctrlroom;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.jalnotia.ctrlroom.events.EventDispatcher;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.ApiServer;

/** Test helpers: the app against the stand-in server, waiting for it, and following it to a screen. */
final class Steps {

    /** The app's data holder with the stand-in server up and no listeners left by earlier tests. */
    static CtrlRoomApp app() throws Exception {
        ApiServer.start();
        CtrlRoomApp app = CtrlRoomApp.getInstance();
        app.eventBus = new EventDispatcher();
        return app;
    }

    /** Runs the main looper until no download is running or waiting to be handed back. */
    static void awaitDownloads() throws InterruptedException {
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

    /** Runs the main looper, its clock included, until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met");
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the screen that the given one started last, as the phone would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
