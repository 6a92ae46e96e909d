/*
 * Loads and shows a Facebook Audience Network interstitial. loadAd creates the InterstitialAd and
 * attaches the listener on the first call, and on later calls it reloads the same object. isReady
 * combines whether the ad exists with the SDK's loaded flag. showAd relies on isReady and reports
 * "Ad not available" instead of showing when it is false. destroy releases the SDK object and the
 * listener.
 */
package com.braleno.sdk.facebook;

import android.app.Activity;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.models.AdResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAdapter extends InterstitialAdapter {
    private InterstitialAd interstitialAd;
    private InterstitialAdListener listener = new InterstitialAdListener() {

        @Override
        public void onAdClicked(Ad ad) {
            notifyClicked();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            notifyLoaded();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            notifyFailed(new SdkError(adError.getErrorMessage()));
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            notifyClosed();
        }

        // Ignored; onLoggingImpression reports shown instead.
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            notifyShown();
        }
    };

    public FacebookInterstitialAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public void loadAd(Activity activity) {
        // Created only once per adapter, so the placement and listener come from the first call.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity, getNetwork().placementId);
            interstitialAd.setAdListener(listener);
        }
        interstitialAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // False before the first loadAd and after destroy, because both leave interstitialAd null.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void showAd(Activity activity) {
        if (isReady()) {
            interstitialAd.show();
        } else {
            notifyFailed(new SdkError("Ad not available"));
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Cleared so that isReady returns false after destroy.
            interstitialAd = null;
        }
        listener = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
