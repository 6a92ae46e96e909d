// Stand-in for the myTarget SDK: only the members the SDK's adapters call.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.common.CustomParams;

import java.util.function.Consumer;

public class InterstitialAd {
    private final CustomParams customParams = new CustomParams();
    private volatile InterstitialAdListener listener;
    private volatile boolean loaded;

    /**
     * The slot ID and context are ignored here, whereas myTarget uses the slot ID to choose which
     * ads to request.
     */
    public InterstitialAd(int slotId, Context context) {
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setListener(InterstitialAdListener interstitialAdListener) {
        listener = interstitialAdListener;
    }

    /**
     * Always succeeds with no network request; onNoAd is never called in this stub.
     */
    public void load() {
        report(l -> l.onLoad(this), () -> loaded = true);
    }

    /** Does nothing until an ad has loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        report(l -> l.onDisplay(this));
        report(l -> l.onDismiss(this));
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

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }
}
