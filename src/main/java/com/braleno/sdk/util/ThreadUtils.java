package com.braleno.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * post and postDelayed run on the main thread; execute runs on one background thread that has a
 * Looper of its own, so work started there can receive callbacks.
 */
public final class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler backgroundHandler;

    private ThreadUtils() {
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static synchronized void execute(Runnable runnable) {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("BraleNoBackground");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        backgroundHandler.post(runnable);
    }
}
