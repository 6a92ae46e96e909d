// Stand-in for the MobVista SDK: only the members the SDK's adapters call.
package com.mobvista.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class MVInterstitialVideoHandler {
    private final String unitId;
    private volatile InterstitialVideoListenr listener;
    private volatile boolean ready;

    public MVInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListenr interstitialVideoListener) {
        listener = interstitialVideoListener;
    }

    public void load() {
        report(l -> l.onVideoLoadSuccess(unitId), () -> ready = true);
    }

    public void show() {
        if (!ready) {
            report(l -> l.onShowFail("Not ready"));
            return;
        }
        ready = false;
        report(InterstitialVideoListenr::onAdShow);
        report(l -> l.onAdClose(true));
    }

    private void report(Consumer<InterstitialVideoListenr> call) {
        report(call, () -> {
        });
    }

    /** Later on the main looper: applies the state change, then calls whichever listener is set by then. */
    private void report(Consumer<InterstitialVideoListenr> call, Runnable stateChange) {
        new Handler(Looper.getMainLooper()).post(() -> {
            stateChange.run();
            InterstitialVideoListenr l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }
}
