/*
 * Adapts a StartAppAd to the InterstitialAdapter contract for either rewarded video or a regular
 * interstitial. The constructor picks the mode once from the network's format. loadAd creates the
 * ad on first use and loads it in that mode, and the event listener reports the result. showAd
 * shows the ad only when the SDK reports it ready, and display events go to the display listener.
 * In rewarded mode, a video listener turns video completion into a reward.
 */
package com.braleno.sdk.startapp;

import android.app.Activity;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.errors.AdLoadError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.models.AdResponse;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppVideo extends InterstitialAdapter {

    /**
     * REWARDED_VIDEO only when the format is AdFormat.REWARDED_VIDEO; every other format uses
     * AUTOMATIC.
     */
    protected final StartAppAd.AdMode adMode;

    protected StartAppAd ad;

    protected VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoCompleted() {
            notifyRewarded();
        }
    };

    protected AdEventListener eventListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            notifyLoaded();
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // A null ad gives an empty message instead of a NullPointerException.
            notifyFailed(new AdLoadError(ad == null ? "" : ad.getErrorMessage()));
        }
    };

    protected AdDisplayListener displayListener = new AdDisplayListener() {
        @Override
        public void adHidden(Ad ad) {
            notifyClosed();
        }

        @Override
        public void adDisplayed(Ad ad) {
            notifyShown();
        }

        @Override
        public void adClicked(Ad ad) {
            notifyClicked();
        }

        @Override
        public void adNotDisplayed(Ad ad) {
            // A display failure is reported as an AdLoadError, with the same null handling as a
            // load failure.
            notifyFailed(new AdLoadError(ad == null ? "" : ad.getErrorMessage()));
        }
    };

    public StartAppVideo(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
        if (network.format == AdFormat.REWARDED_VIDEO) {
            adMode = StartAppAd.AdMode.REWARDED_VIDEO;
        } else {
            adMode = StartAppAd.AdMode.AUTOMATIC;
        }
    }

    @Override
    public void resume() {
        // Lifecycle calls are forwarded only once an ad exists; before the first loadAd they do
        // nothing.
        if (this.ad != null)
            this.ad.onResume();
    }

    @Override
    public void pause() {
        if (this.ad != null)
            this.ad.onPause();
    }

    @Override
    public void loadAd(Activity activity) {
        // The same StartAppAd is reused for reloads and keeps the activity it was first created
        // with.
        if(this.ad == null) {
            this.ad = new StartAppAd(activity);
        }
        // The video listener is attached only in rewarded mode, so an AUTOMATIC ad never reports a
        // reward.
        if (adMode == StartAppAd.AdMode.REWARDED_VIDEO) {
            this.ad.setVideoListener(this.videoListener);
        }
        this.ad.loadAd(adMode, this.eventListener);
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK, and this is false before the first loadAd.
        return this.ad != null && this.ad.isReady();
    }

    @Override
    public void showAd(Activity activity) {
        if(this.isReady() == false) {
            // Reported as a failure instead of throwing; the ad object stays in place for a later
            // load.
            notifyFailed(new SdkError("Not ready yet"));
            return;
        }
        this.ad.showAd(this.displayListener);
    }

    @Override
    public void destroy() {
        super.destroy();
        this.eventListener = null;
        this.displayListener = null;
    }
}
