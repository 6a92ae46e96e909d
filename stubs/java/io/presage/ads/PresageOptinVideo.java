// Stand-in for the Presage (Ogury) SDK: only the members the SDK's adapters call.
package io.presage.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.ads.optinvideo.RewardItem;

import java.util.function.Consumer;

public class PresageOptinVideo {
    private volatile PresageOptinVideoCallback callback;
    private volatile boolean available;

    public PresageOptinVideo(Context context, String adUnitId) {
    }

    public void setPresageOptinVideoCallback(PresageOptinVideoCallback presageOptinVideoCallback) {
        callback = presageOptinVideoCallback;
    }

    /**
     * Load always succeeds without a request and never calls onAdError, unlike the real SDK, which
     * fetches an ad for the unit id and can fail.
     */
    public void load() {
        report(PresageOptinVideoCallback::onAdAvailable);
        report(PresageOptinVideoCallback::onAdLoaded, () -> available = true);
    }

    public boolean canShow() {
        return available;
    }

    public void show() {
        if (!available) {
            report(PresageOptinVideoCallback::onAdNotAvailable);
            return;
        }
        available = false;
        report(PresageOptinVideoCallback::onAdDisplayed);
        report(c -> c.onAdRewarded(new RewardItem()));
        report(PresageOptinVideoCallback::onAdClosed);
    }

    public void destroy() {
        callback = null;
        available = false;
    }

    private void report(Consumer<PresageOptinVideoCallback> call) {
        report(call, () -> {
        });
    }

    /** Later on the main looper: applies the state change, then calls whichever callback is set by then. */
    private void report(Consumer<PresageOptinVideoCallback> call, Runnable stateChange) {
        new Handler(Looper.getMainLooper()).post(() -> {
            stateChange.run();
            PresageOptinVideoCallback c = callback;
            if (c != null) {
                call.accept(c);
            }
        });
    }

    public interface PresageOptinVideoCallback {
        void onAdAvailable();

        void onAdNotAvailable();

        void onAdLoaded();

        void onAdDisplayed();

        void onAdClosed();

        void onAdError(int code);

        void onAdRewarded(RewardItem rewardItem);
    }
}
