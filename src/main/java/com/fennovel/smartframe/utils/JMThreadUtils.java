package com.fennovel.smartframe.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posting and one shared single-thread pool for background work.
 */
public class JMThreadUtils {

    /**
     * Bound to the main looper, so it posts to the UI thread whichever thread calls it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static ExecutorService sSinglePool;

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /**
     * Tasks run one after another on the same background thread.
     */
    public static synchronized ExecutorService getSinglePool() {
        // A pool that a caller has shut down is replaced by a fresh one on the next call.
        if (sSinglePool == null || sSinglePool.isShutdown()) {
            sSinglePool = Executors.newSingleThreadExecutor();
        }
        return sSinglePool;
    }

    /**
     * Runs at once when already on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers separates the main thread from all other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // This always posts, even from the main thread, so the runnable never runs inline.
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
