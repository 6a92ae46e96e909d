/*
 * Bridges a partner interstitial to the InterstitialAdapter notifications. loadAd creates a fresh
 * PresageInterstitial for the network's placement and attaches the one shared callback, whose
 * events become notifyLoaded, notifyFailed, notifyShown and notifyClosed. Readiness is asked of
 * the partner object on every call. showAd reports a failure instead of showing when the ad is not
 * ready, and destroy releases the object so isReady returns false afterwards.
 */
package com.braleno.sdk.presage;

import android.app.Activity;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.models.AdResponse;

import io.presage.ads.PresageInterstitial;

/**
 * Interstitial adapter for Presage. Readiness is taken from the SDK's canShow, not tracked
 * locally.
 */
public class PresageInterstitialAdapter extends InterstitialAdapter {

    private PresageInterstitial ad;

    /**
     * Created once per adapter and attached again on every loadAd.
     */
    private PresageInterstitial.PresageInterstitialCallback callback = new PresageInterstitial.PresageInterstitialCallback() {
        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onAdNotAvailable() {
            // No fill and an SDK error both arrive as notifyFailed and differ only in the message
            // text.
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

        // Deliberately empty. Only onAdLoaded reports a successful load.
        @Override
        public void onAdAvailable() {
        }

        @Override
        public void onAdError(int errorCode) {
            // The numeric code survives only inside the message, e.g. "Error code 3".
            notifyFailed(new SdkError("Error code " + errorCode));
        }
    };

    public PresageInterstitialAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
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
        // Uses the placementId of the MediationNetwork given to the constructor.
        ad = new PresageInterstitial(activity, getNetwork().placementId);
        ad.setPresageInterstitialCallback(callback);
        ad.load();
    }

    @Override
    public boolean isReady() {
        // False before the first load and after destroy.
        return ad != null && ad.canShow();
    }

    @Override
    public void showAd(Activity activity) {
        // Showing without a ready ad reports failure instead of calling the SDK.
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
