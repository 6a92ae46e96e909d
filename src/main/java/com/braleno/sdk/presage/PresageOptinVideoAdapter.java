/*
 * Wraps a partner opt-in video behind InterstitialAdapter. loadAd builds a new PresageOptinVideo
 * for the network's placement and attaches one shared callback. That callback turns load, no-fill,
 * display, close, reward and error events into the matching notify calls. Readiness is asked of
 * the partner object each time; showAd reports a failure instead of showing when it is not ready,
 * and destroy drops the object.
 */
package com.braleno.sdk.presage;

import android.app.Activity;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.models.AdResponse;

import io.presage.ads.PresageOptinVideo;
import io.presage.ads.optinvideo.RewardItem;

/**
 * Rewarded video adapter for Presage. Readiness comes from canShow, and the reward is reported
 * from onAdRewarded.
 */
public class PresageOptinVideoAdapter extends InterstitialAdapter {

    private PresageOptinVideo ad;

    /**
     * Shared by every load and holds no state of its own.
     */
    private PresageOptinVideo.PresageOptinVideoCallback callback = new PresageOptinVideo.PresageOptinVideoCallback() {
        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onAdNotAvailable() {
            notifyFailed(new SdkError("AdNotAvailable"));
        }

        @Override
        public void onAdDisplayed() {
            notifyShown();
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdRewarded(RewardItem reward) {
            // The RewardItem's contents are dropped, so listeners learn only that a reward
            // happened.
            notifyRewarded();
        }

        // Intentionally ignored; only onAdLoaded signals a finished load.
        @Override
        public void onAdAvailable() {
        }

        @Override
        public void onAdError(int errorCode) {
            // The error code travels only in the SdkError message.
            notifyFailed(new SdkError("Error code " + errorCode));
        }
    };

    public PresageOptinVideoAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void loadAd(Activity activity) {
        // Each load creates a new object for the placementId of the MediationNetwork passed to the
        // constructor.
        ad = new PresageOptinVideo(activity, getNetwork().placementId);
        ad.setPresageOptinVideoCallback(callback);
        ad.load();
    }

    @Override
    public boolean isReady() {
        // False before any load and after destroy nulls the ad.
        return ad != null && ad.canShow();
    }

    @Override
    public void showAd(Activity activity) {
        // Not ready covers both never loaded and destroyed, since isReady checks for null first.
        if(isReady() == false) {
            notifyFailed(new SdkError("Ad not available"));
            return;
        }
        ad.show();
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        if(ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
