/*
 * Adapts an InMobi banner to the SDK's BannerAdapter contract. createView builds the InMobiBanner
 * and keeps it only through a weak reference. showAd then triggers a single load on it, and pause
 * and resume are forwarded to it. The anonymous BannerAdListener turns InMobi callbacks into the
 * base class's notify events, reporting a successful load as both loaded and shown.
 */
package com.braleno.sdk.inmobi;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.BannerAdapter;
import com.braleno.sdk.errors.AdLoadError;
import com.braleno.sdk.models.AdResponse;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InMobiBannerAdapter extends BannerAdapter {

    /**
     * Only four of the seven callbacks produce events: load success, load failure, dismissal and
     * leaving the app. The rest are left empty.
     */
    private InMobiBanner.BannerAdListener listener = new InMobiBanner.BannerAdListener() {
        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
            notifyLoaded();
            // The adapter has no separate show step for a banner, so shown is reported right after
            // loaded.
            notifyShown();
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // The failure text comes straight from InMobi's request status.
            notifyFailed(new AdLoadError(inMobiAdRequestStatus.getMessage()));
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            /* ignore */
        }

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            notifyClosed();
        }

        @Override
        public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            /* ignore */
        }

        @Override
        public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            /* ignore */
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            // Leaving the application is the only signal treated as a click; onAdInteraction is
            // not.
            notifyClicked();
        }
    };

    /**
     * Held weakly so the adapter never keeps the view alive. Once the view is collected,
     * showAd, pause and resume do nothing.
     */
    private WeakReference<InMobiBanner> bannerRef;

    public InMobiBannerAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public View createView(Activity activity) {
        return createBanner(activity);
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing unless createView has already created the banner.
        InMobiBanner banner = bannerRef == null ? null : bannerRef.get();
        if (banner != null) {
            banner.load();
        }
    }

    public InMobiBanner createBanner(Activity activity) {
        // Long.parseLong throws NumberFormatException unless the configured ad unit id is a plain
        // decimal number; for example "1234567890" parses but "abc" does not.
        InMobiBanner banner = new InMobiBanner(activity, Long.parseLong(getNetwork().adUnitId));
        banner.setListener(listener);
        // With auto refresh off, a new ad is requested only when showAd calls load.
        banner.setEnableAutoRefresh(false);
        banner.setGravity(Gravity.CENTER);
        // Each call replaces the stored reference, so showAd, pause and resume act only on the
        // most recently created banner.
        bannerRef = new WeakReference<>(banner);
        return banner;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the field drops the adapter's own handle to the callback object.
        listener = null;
    }

    @Override
    public void pause() {
        InMobiBanner banner = bannerRef == null ? null : bannerRef.get();
        if (banner != null) {
            banner.pause();
        }
    }

    @Override
    public void resume() {
        InMobiBanner banner = bannerRef == null ? null : bannerRef.get();
        if (banner != null) {
            banner.resume();
        }
    }
}
