// Stand-in for the Presage (Ogury) SDK: only the members the SDK's adapters call.
package io.presage.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class PresageInterstitial {
    private volatile PresageInterstitialCallback callback;
    private volatile boolean available;

    public PresageInterstitial(Context context, String adUnitId) {
    }

    public void setPresageInterstitialCallback(PresageInterstitialCallback presageInterstitialCallback) {
        callback = presageInterstitialCallback;
    }

    /**
     * Load always reports available, then loaded, with no request and never calls onAdError; the
     * real SDK fetches an ad for the unit id and can fail.
     */
    public void load() {
        report(PresageInterstitialCallback::onAdAvailable);
        report(PresageInterstitialCallback::onAdLoaded, () -> available = true);
    }

    public boolean canShow() {
        return available;
    }

    public void show() {
        if (!available) {
            report(PresageInterstitialCallback::onAdNotAvailable);
            return;
        }
        available = false;
        report(PresageInterstitialCallback::onAdDisplayed);
        report(PresageInterstitialCallback::onAdClosed);
    }

    public void destroy() {
        callback = null;
        available = false;
    }

    private void report(Consumer<PresageInterstitialCallback> call) {
        report(call, () -> {
        });
    }

    /** Later on the main looper: applies the state change, then calls whichever callback is set by then. */
    private void report(Consumer<PresageInterstitialCallback> call, Runnable stateChange) {
        new Handler(Looper.getMainLooper()).post(() -> {
            stateChange.run();
            PresageInterstitialCallback c = callback;
            if (c != null) {
                call.accept(c);
            }
        });
    }

    public interface PresageInterstitialCallback {
        void onAdAvailable();

        void onAdNotAvailable();

        void onAdLoaded();

        void onAdDisplayed();

        void onAdClosed();

        void onAdError(int code);
    }
}
