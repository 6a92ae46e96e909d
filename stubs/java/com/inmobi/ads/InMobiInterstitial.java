// Stand-in for the InMobi SDK: only the members the SDK's adapters call.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.function.Consumer;

public class InMobiInterstitial {
    private final InterstitialAdListener2 listener;
    private volatile boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds with no network fetch, unlike InMobi, whose load can end in onAdLoadFailed.
     */
    public void load() {
        report(l -> l.onAdLoadSucceeded(this), () -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows nothing: displayed and dismissed are posted together, whereas InMobi dismisses only
     * when the user closes the ad.
     */
    public void show() {
        if (!ready) {
            report(l -> l.onAdDisplayFailed(this));
            return;
        }
        ready = false;
        report(l -> l.onAdDisplayed(this));
        report(l -> l.onAdDismissed(this));
    }

    private void report(Consumer<InterstitialAdListener2> call) {
        report(call, () -> {
        });
    }

    /** Later on the main looper: applies the state change, then calls the listener. */
    private void report(Consumer<InterstitialAdListener2> call, Runnable stateChange) {
        new Handler(Looper.getMainLooper()).post(() -> {
            stateChange.run();
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    public interface InterstitialAdListener2 {
        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onUserLeftApplication(InMobiInterstitial ad);
    }
}
