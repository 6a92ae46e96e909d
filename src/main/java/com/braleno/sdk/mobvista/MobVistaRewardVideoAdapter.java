/*
 * Adapts a MobVista rewarded video to the InterstitialAdapter contract. As in the interstitial
 * video adapter, one static listener forwards events to activeInstance, the most recently
 * constructed adapter. Each loadAd builds a new MVRewardVideoHandler for the given activity and
 * starts loading. Readiness is read from that handler, and showAd plays the video only when it is
 * ready.
 */
package com.braleno.sdk.mobvista;

import android.app.Activity;

import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.models.AdResponse;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

public class MobVistaRewardVideoAdapter extends InterstitialAdapter {

    // The SDK listener is shared, so events go to the most recently created adapter.
    private static MobVistaRewardVideoAdapter activeInstance;
    /**
     * Every callback is dropped while no adapter is active.
     */
    private static RewardVideoListener listener = new RewardVideoListener() {
        @Override
        public void onAdClose(boolean isComplete, String s, float v) {
            // A completed video reports its reward before the close; a skipped one only closes.
            if (activeInstance != null) {
                if (isComplete)
                    activeInstance.notifyRewarded();
                activeInstance.notifyClosed();
            }
        }

        @Override
        public void onShowFail(String msg) {
            if (activeInstance != null) {
                // A show failure and a load failure both arrive as notifyFailed carrying the SDK's
                // message.
                activeInstance.notifyFailed(new SdkError(msg));
            }
        }

        @Override
        public void onVideoLoadSuccess(String s) {
            if (activeInstance != null) {
                activeInstance.notifyLoaded();
            }
        }

        @Override
        public void onVideoLoadFail(String msg) {
            if (activeInstance != null) {
                activeInstance.notifyFailed(new SdkError(msg));
            }
        }

        @Override
        public void onAdShow() {
            if (activeInstance != null) {
                activeInstance.notifyShown();
            }
        }

        @Override
        public void onVideoAdClicked(String s) {
            if (activeInstance != null) {
                activeInstance.notifyClicked();
            }
        }
    };

    private MVRewardVideoHandler handler;

    public MobVistaRewardVideoAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
        activeInstance = this;
    }

    @Override
    public void loadAd(Activity activity) {
        // A new handler replaces any earlier one on every call, so isReady and showAd only ever
        // see the latest handler.
        handler = new MVRewardVideoHandler(activity, getNetwork().adUnitId);
        handler.setRewardVideoListener(listener);
        handler.load();
    }

    @Override
    public boolean isReady() {
        // Unlike the interstitial video adapter, readiness is not tracked locally but asked of the
        // handler.
        return handler != null && handler.isReady();
    }

    @Override
    public void showAd(Activity activity) {
        if (!isReady()) {
            // Calling showAd before a load succeeds reports a failure through the listener rather
            // than throwing.
            notifyFailed(new SdkError("Not ready yet"));
        } else {
            handler.show(null);
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // Only event routing is cut, and only while this is the active adapter. The handler is
        // kept.
        if (activeInstance == this)
            activeInstance = null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
