// Stand-in for the MobVista SDK: only the members the SDK's adapters call.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class MVRewardVideoHandler {
    private final String unitId;
    private volatile RewardVideoListener listener;
    private volatile boolean ready;

    public MVRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener rewardVideoListener) {
        listener = rewardVideoListener;
    }

    public void load() {
        report(l -> l.onVideoLoadSuccess(unitId), () -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        if (!ready) {
            report(l -> l.onShowFail("Not ready"));
            return;
        }
        ready = false;
        report(RewardVideoListener::onAdShow);
        report(l -> l.onAdClose(true, "reward", 1f));
    }

    private void report(Consumer<RewardVideoListener> call) {
        report(call, () -> {
        });
    }

    /** Later on the main looper: applies the state change, then calls whichever listener is set by then. */
    private void report(Consumer<RewardVideoListener> call, Runnable stateChange) {
        new Handler(Looper.getMainLooper()).post(() -> {
            stateChange.run();
            RewardVideoListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }
}
