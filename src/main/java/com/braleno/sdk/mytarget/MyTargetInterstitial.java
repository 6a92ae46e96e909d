/*
 * Wraps a myTarget InterstitialAd as an InterstitialAdapter. One ad object is created on the first
 * loadAd and reused for reloads. The listener passes an event on to the host only when it comes
 * from the current ad. The loaded flag set and cleared by those callbacks is what isReady and
 * showAd check. In order, loadAd clears the flag and calls load, onLoad sets it, showAd calls
 * show, and onDisplay clears it so one load is not shown twice.
 */
package com.braleno.sdk.mytarget;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.errors.NoAdAvailableError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.models.AdResponse;
import com.my.target.ads.InterstitialAd;
import com.my.target.common.CustomParams;

public class MyTargetInterstitial extends InterstitialAdapter {

    private InterstitialAd ad;
    /**
     * True only between onLoad and onDisplay for the current ad; every loadAd resets it.
     */
    private boolean loaded = false;

    private InterstitialAd.InterstitialAdListener adListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(@NonNull InterstitialAd interstitialAd) {
            // The identity check drops callbacks from any ad object the adapter no longer holds,
            // for example after destroy has set ad to null.
            if(interstitialAd == ad) {
                loaded = true;
                notifyLoaded();
            }
        }

        @Override
        public void onNoAd(@NonNull String s, @NonNull InterstitialAd interstitialAd) {
            if(interstitialAd == ad) {
                notifyFailed(new NoAdAvailableError());
            }
        }

        @Override
        public void onDisplay(@NonNull InterstitialAd interstitialAd) {
            if(interstitialAd == ad) {
                loaded = false;
                notifyShown();
            }
        }

        @Override
        public void onDismiss(@NonNull InterstitialAd interstitialAd) {
            if(interstitialAd == ad) {
                notifyClosed();
            }
        }

        @Override
        public void onClick(@NonNull InterstitialAd interstitialAd) {
            if(interstitialAd == ad) {
                notifyClicked();
            }
        }

        @Override
        public void onVideoCompleted(@NonNull InterstitialAd interstitialAd) {
            // Completing the video is reported as a reward.
            if(interstitialAd == ad) {
                notifyRewarded();
            }
        }
    };

    public MyTargetInterstitial(AdapterListener listener, AdResponse.MediationNetwork network) {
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
        // Cleared first so a previous load is not reported as ready while a new load is in flight.
        loaded = false;
        if(ad == null) {
            // Built once from the placement id and the first activity. Later calls reuse it, even
            // when they pass a different activity.
            ad = new InterstitialAd(Integer.valueOf(getNetwork().placementId), activity);
            CustomParams customParams = ad.getCustomParams();
            if (customParams != null)
                customParams.setCustomParam("mediation", "4");
            ad.setListener(adListener);
        }
        ad.load();
    }

    @Override
    public boolean isReady() {
        // Example: after loadAd and then onLoad this returns true; after onDisplay it returns
        // false until the next successful load.
        return ad != null && loaded;
    }

    @Override
    public void showAd(Activity activity) {
        if(!isReady()) {
            // Failure is reported through the listener instead of throwing.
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
            // Clearing ad makes isReady false, and it makes the listener's identity checks reject
            // any late callbacks from the destroyed ad.
            ad = null;
        }
        this.adListener = null;
    }
}
