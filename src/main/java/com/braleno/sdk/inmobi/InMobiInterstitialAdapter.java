/*
 * Wraps an InMobiInterstitial behind the InterstitialAdapter contract. loadAd creates the
 * interstitial lazily with the shared listener. It then either reports an already loaded ad at
 * once or asks InMobi to load. showAd displays the ad only when isReady holds. The
 * InterstitialAdListener2 instance maps InMobi callbacks to loaded, failed, shown, closed,
 * rewarded and clicked events on the base class.
 */
package com.braleno.sdk.inmobi;

import android.app.Activity;

import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.errors.AdLoadError;
import com.braleno.sdk.models.AdResponse;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class InMobiInterstitialAdapter extends InterstitialAdapter {
    private static final String TAG = InMobiInterstitialAdapter.class.getSimpleName();
    private InMobiInterstitial interstitial;

    /**
     * A load failure and a display failure both end in notifyFailed, so the SDK side sees a single
     * failure path. A display failure carries the fixed text "onAdDisplayFailed" as its message.
     */
    private InMobiInterstitial.InterstitialAdListener2 listener = new InMobiInterstitial.InterstitialAdListener2() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            notifyLoaded();
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            /* ignore */
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            notifyFailed(new AdLoadError(inMobiAdRequestStatus.getMessage()));
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            notifyShown();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            notifyFailed(new AdLoadError("onAdDisplayFailed"));
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            /* ignore */
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            notifyClosed();
        }

        @Override
        public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            /* ignore */
        }

        @Override
        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            // A reward completion on an interstitial is still forwarded as a reward event.
            notifyRewarded();
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            notifyClicked();
        }
    };

    public InMobiInterstitialAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public void loadAd(Activity activity) {
        // The interstitial is built on the first call only, so the activity passed to later calls
        // is not used to construct it.
        if (interstitial == null)
            interstitial = new InMobiInterstitial(activity, Long.parseLong(getNetwork().adUnitId), listener);
        // If an earlier load already succeeded, loaded is reported again without another load
        // request.
        if (isReady()) {
            notifyLoaded();
        } else {
            interstitial.load();
        }
    }

    @Override
    public boolean isReady() {
        // False before the first loadAd and after destroy, since the field is null then.
        return interstitial != null && interstitial.isReady();
    }

    @Override
    public void showAd(Activity activity) {
        if (!isReady()) {
            // Calling showAd too early reports a failure through the listener rather than
            // throwing.
            notifyFailed(new SdkError("Not ready yet"));
        } else {
            interstitial.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // With the field cleared, a later loadAd constructs a new interstitial.
        interstitial = null;
        listener = null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
