/*
 * Drives a MobVista interstitial video through the InterstitialAdapter contract. One static
 * listener serves every instance and forwards each event to activeInstance, which each constructor
 * overwrites, so only the newest adapter receives callbacks. Readiness is tracked locally in the
 * ready flag. A load success sets it, while a load failure, a show failure or the ad being shown
 * clears it. loadAd, isReady, showAd and destroy are synchronized on the instance.
 */
package com.braleno.sdk.mobvista;

import android.app.Activity;

import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.models.AdResponse;
import com.mobvista.msdk.interstitialvideo.out.InterstitialVideoListenr;
import com.mobvista.msdk.interstitialvideo.out.MVInterstitialVideoHandler;

public class MobVistaInterstitialVideoAdapter extends InterstitialAdapter {
    // The SDK listener is shared, so events go to the most recently created adapter.
    private static MobVistaInterstitialVideoAdapter activeInstance;
    /**
     * Every callback does nothing while activeInstance is null, that is, before any adapter is
     * constructed or after the active one is destroyed.
     */
    private static final InterstitialVideoListenr listener = new InterstitialVideoListenr() {

        @Override
        public void onShowFail(String msg) {
            if (activeInstance != null) {
                activeInstance.ready = false;
                activeInstance.notifyFailed(new SdkError(msg));
            }
        }

        @Override
        public void onAdClose(boolean isReward) {
            if (activeInstance != null) {
                // Any reward is reported before closed.
                if (isReward)
                    activeInstance.notifyRewarded();
                activeInstance.notifyClosed();
            }
        }

        @Override
        public void onVideoLoadSuccess(String s) {
            if (activeInstance != null) {
                activeInstance.ready = true;
                activeInstance.notifyLoaded();
            }
        }

        @Override
        public void onVideoLoadFail(String msg) {
            if (activeInstance != null) {
                activeInstance.ready = false;
                activeInstance.notifyFailed(new SdkError(msg));
            }
        }

        @Override
        public void onAdShow() {
            if (activeInstance != null) {
                // Clearing ready here stops the same loaded ad from being shown twice; another
                // successful load is needed.
                activeInstance.ready = false;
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

    private MVInterstitialVideoHandler handler;
    private boolean ready = false;

    public MobVistaInterstitialVideoAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
        activeInstance = this;
    }

    @Override
    public synchronized void loadAd(Activity activity) {
        // The handler and its listener are set up once; each later call only requests another
        // load.
        if (handler == null) {
            handler = new MVInterstitialVideoHandler(activity, getNetwork().adUnitId);
            handler.setRewardVideoListener(listener);
        }
        handler.load();
    }

    @Override
    public synchronized boolean isReady() {
        // For example, after onVideoLoadSuccess ready is true and this returns true. Once onAdShow
        // fires it returns false until the next successful load.
        return handler != null && ready;
    }

    @Override
    public synchronized void showAd(Activity activity) {
        if (!isReady()) {
            notifyFailed(new SdkError("Not ready yet"));
        } else {
            handler.show();
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // Only the active adapter stops the routing, so a newer adapter keeps its SDK events.
        if (activeInstance == this)
            activeInstance = null;
        // With the handler gone, isReady stays false until loadAd builds a new one.
        handler = null;
        ready = false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
