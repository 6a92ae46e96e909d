/*
 * Drives a repeating main-thread callback through one Handler and one Runnable that reposts
 * itself. The stopped flag makes stop permanent, while a pause can be undone by start.
 */
package com.braleno.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls Callback.onRefresh on the main looper after delayMs, then every intervalMs. pause holds
 * it and start resumes it; stop ends it.
 */
public class RefreshTimer {

    public interface Callback {
        void onRefresh();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private final long intervalMs;
    private final long delayMs;
    private boolean stopped;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Reposting before onRefresh runs lets a pause or stop called inside the callback
            // cancel the next tick.
            handler.postDelayed(this, intervalMs);
            callback.onRefresh();
        }
    };

    public RefreshTimer(Callback callback, long intervalMs, long delayMs) {
        this.callback = callback;
        this.intervalMs = intervalMs;
        this.delayMs = delayMs;
    }

    public void start() {
        if (stopped) return;
        // Removing first keeps repeated start calls from stacking two tick chains.
        handler.removeCallbacks(tick);
        // A restart waits the full delayMs again, not the remainder of the interval.
        handler.postDelayed(tick, delayMs);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(tick);
    }
}
