// Stand-in for the Facebook Audience Network SDK: only the members the SDK's adapters call.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class InterstitialAd implements Ad {
    private volatile InterstitialAdListener listener;
    private volatile boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        report(l -> l.onAdLoaded(this), () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            report(l -> l.onError(this, new AdError("Ad not loaded")));
            return;
        }
        loaded = false;
        report(l -> l.onInterstitialDisplayed(this));
        report(l -> l.onLoggingImpression(this));
        report(l -> l.onInterstitialDismissed(this));
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    private void report(Consumer<InterstitialAdListener> call) {
        report(call, () -> {
        });
    }

    /** Later on the main looper: applies the state change, then calls whichever listener is set by then. */
    private void report(Consumer<InterstitialAdListener> call, Runnable stateChange) {
        new Handler(Looper.getMainLooper()).post(() -> {
            stateChange.run();
            InterstitialAdListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }
}
