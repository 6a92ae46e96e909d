/*
 * Wraps a Facebook Audience Network AdView as a banner. createView builds the view, sizing it from
 * a tablet resource flag, and keeps it weakly. showAd later attaches the listener and starts
 * loading on that same view, so createView must come first. Listener events map to the adapter's
 * notify calls, and an impression-logging event counts as shown.
 */
package com.braleno.sdk.facebook;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.R;
import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.BannerAdapter;
import com.braleno.sdk.models.AdResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.lang.ref.WeakReference;

public class FacebookBannerAdapter extends BannerAdapter {
    private WeakReference<AdView> adViewRef;
    private AdListener listener = new AdListener() {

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
        public void onLoggingImpression(Ad ad) {
            // An impression is reported as shown; there is no separate display event.
            notifyShown();
        }
    };

    public FacebookBannerAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public View createView(Activity activity) {
        // When R.bool.isTablet is true the banner uses BANNER_HEIGHT_90; otherwise it uses
        // BANNER_HEIGHT_50.
        AdSize adSize = activity.getResources().getBoolean(R.bool.isTablet) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
        AdView adView = new AdView(activity, getNetwork().placementId, adSize);
        // Held weakly, so the view's layout owns it; if the view is collected, showAd reports
        // failure.
        adViewRef = new WeakReference<>(adView);
        return adView;
    }

    @Override
    public void showAd(Activity activity) {
        AdView adView = adViewRef == null ? null : adViewRef.get();

        // Reached when createView never ran or the view has been collected.
        if (adView == null) {
            notifyFailed(new SdkError("Error loading ad: AdView not found"));
        } else {
            // The listener is attached before loadAd so that the load result reaches it.
            adView.setAdListener(listener);
            adView.loadAd();
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // Destroys the view only while it is still reachable; the listener is dropped in both
        // cases.
        AdView adView = adViewRef == null ? null : adViewRef.get();
        if (adView != null) {
            adView.destroy();
            listener = null;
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
