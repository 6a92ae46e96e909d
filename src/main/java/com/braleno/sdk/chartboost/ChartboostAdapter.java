/*
 * Connects Chartboost's single process-wide delegate to per-instance adapter callbacks. Each event
 * reaches one static delegate, which forwards it to the adapter in interstitialRef or
 * rewardedVideoRef. loadAd sets those references from the network's format, so the most recent
 * adapter to cache a format receives that format's events. The activity passed to loadAd is kept
 * weakly, and pause, resume and destroy use it to forward lifecycle calls to Chartboost. start is
 * the static entry point that sets the data-collection flag, turns off auto-caching and starts the
 * SDK with the app credentials.
 */
package com.braleno.sdk.chartboost;

import android.app.Activity;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.models.AdResponse;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.lang.ref.WeakReference;

/**
 * Adapter for Chartboost interstitials and rewarded videos. Both formats use the "Default"
 * location, and the format comes from getNetwork().format.
 */
public class ChartboostAdapter extends InterstitialAdapter {
    // Chartboost has one global delegate, so callbacks go to the last adapter that cached each format
    private static WeakReference<ChartboostAdapter> interstitialRef;
    /**
     * Held weakly, so an adapter nothing else references can be collected; callbacks then find
     * null and drop the event.
     */
    private static WeakReference<ChartboostAdapter> rewardedVideoRef;
    /**
     * Activity from the latest loadAd, used by pause, resume and destroy; null until loadAd runs.
     */
    private WeakReference<Activity> activityRef;
    /**
     * One static instance shared by all adapters. Each callback reads the matching static
     * reference when the event fires, so an adapter replaced by a later loadAd of the same format
     * stops receiving events.
     */
    private final static ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            super.didCacheInterstitial(location);

            // Guards both cases: no adapter has cached this format yet (field null), or that
            // adapter was collected (referent null).
            ChartboostAdapter adapter = interstitialRef == null ? null : interstitialRef.get();
            if (adapter != null) {
                adapter.notifyLoaded();
            }
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);

            ChartboostAdapter adapter = rewardedVideoRef == null ? null : rewardedVideoRef.get();

            if (adapter != null) {
                adapter.notifyLoaded();
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            super.didClickInterstitial(location);

            ChartboostAdapter adapter = interstitialRef == null ? null : interstitialRef.get();

            if (adapter != null) {
                adapter.notifyClicked();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);

            ChartboostAdapter adapter = rewardedVideoRef == null ? null : rewardedVideoRef.get();

            if (adapter != null) {
                adapter.notifyClicked();
            }
        }

        // Close and dismiss events both end in notifyClosed.
        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);

            ChartboostAdapter adapter = interstitialRef == null ? null : interstitialRef.get();

            if (adapter != null) {
                adapter.notifyClosed();
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);

            ChartboostAdapter adapter = rewardedVideoRef == null ? null : rewardedVideoRef.get();

            if (adapter != null) {
                adapter.notifyClosed();
            }
        }

        // The reward amount is not forwarded; notifyRewarded takes no value.
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            super.didCompleteRewardedVideo(location, reward);

            ChartboostAdapter adapter = rewardedVideoRef == null ? null : rewardedVideoRef.get();

            if (adapter != null) {
                adapter.notifyRewarded();
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
            super.didDismissInterstitial(location);

            ChartboostAdapter adapter = interstitialRef == null ? null : interstitialRef.get();

            if (adapter != null) {
                adapter.notifyClosed();
            }
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            super.didDismissRewardedVideo(location);

            ChartboostAdapter adapter = rewardedVideoRef == null ? null : rewardedVideoRef.get();

            if (adapter != null) {
                adapter.notifyClosed();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);

            ChartboostAdapter adapter = interstitialRef == null ? null : interstitialRef.get();

            if (adapter != null) {
                adapter.notifyShown();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);

            ChartboostAdapter adapter = rewardedVideoRef == null ? null : rewardedVideoRef.get();

            if (adapter != null) {
                adapter.notifyShown();
            }
        }

        // In-play load failures are passed to the superclass only and reach no adapter.
        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInPlay(location, error);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);

            ChartboostAdapter adapter = interstitialRef == null ? null : interstitialRef.get();

            if (adapter != null) {
                // The failure message is the enum constant's name from error.name().
                adapter.notifyFailed(new SdkError(error.name()));
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);

            ChartboostAdapter adapter = rewardedVideoRef == null ? null : rewardedVideoRef.get();

            if (adapter != null) {
                adapter.notifyFailed(new SdkError(error.name()));
            }
        }
    };

    /**
     * Installs the shared delegate only when Chartboost has none, so any delegate already set
     * stays in place.
     */
    public ChartboostAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
        if (Chartboost.getDelegate() == null) {
            Chartboost.setDelegate(delegate);
        }
    }

    /**
     * Applies the data-collection setting first, then disables auto-caching so ads are cached only
     * when loadAd asks, then starts the SDK.
     */
    public static void start(Activity activity, String appId, String appSignature, boolean dataCollectionAllowed) {
        setDataCollectionAllowed(activity, dataCollectionAllowed);
        Chartboost.setAutoCacheAds(false);
        Chartboost.startWithAppId(activity, appId, appSignature);
    }

    public static void setDataCollectionAllowed(Activity activity, boolean dataCollectionAllowed) {
        // The flag is inverted: allowed true means restrict false, and the reverse.
        Chartboost.restrictDataCollection(activity, !dataCollectionAllowed);
    }

    @Override
    public void loadAd(Activity activity) {
        // Replaces any earlier activity, then calls Chartboost's onCreate, onStart and onPause in
        // that order with it before caching.
        activityRef = new WeakReference<>(activity);
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.onPause(activity);

        switch (getNetwork().format) {
            case INTERSTITIAL: {
                // Claims this format's events before the cache request, so the didCache or
                // didFailToLoad callback finds this adapter.
                interstitialRef = new WeakReference<>(this);
                Chartboost.cacheInterstitial("Default");
                break;
            }
            case REWARDED_VIDEO: {
                rewardedVideoRef = new WeakReference<>(this);
                Chartboost.cacheRewardedVideo("Default");
                break;
            }
            // Other formats fail at once and claim neither static reference.
            default: {
                notifyFailed(new SdkError("Unknown ad format: " + getNetwork().format));
            }
        }
    }

    @Override
    public boolean isReady() {
        // Asks Chartboost directly about the "Default" location instead of tracking load callbacks
        // in this class.
        switch (getNetwork().format) {
            case INTERSTITIAL:
                return Chartboost.hasInterstitial("Default");
            case REWARDED_VIDEO:
                return Chartboost.hasRewardedVideo("Default");
            default:
                return false;
        }
    }

    @Override
    public void showAd(Activity activity) {

        // The shown event comes back through didDisplayInterstitial or didDisplayRewardedVideo on
        // the shared delegate.
        switch (getNetwork().format) {
            case INTERSTITIAL: {
                Chartboost.showInterstitial("Default");
                break;
            }
            case REWARDED_VIDEO: {
                Chartboost.showRewardedVideo("Default");
                break;
            }
            default: {
                notifyFailed(new SdkError("Unknown ad format: " + getNetwork().format));
            }
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();

        // When the activity is gone, or loadAd never ran, Chartboost.onDestroy is not called.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null) {
            Chartboost.onDestroy(activity);
        }
    }

    @Override
    public void pause() {
        // Does nothing before loadAd or after the activity is collected; resume follows the same
        // rule.
        Activity activity = activityRef == null ? null : activityRef.get();

        if (activity != null) {
            Chartboost.onPause(activity);
        }
    }

    @Override
    public void resume() {
        Activity activity = activityRef == null ? null : activityRef.get();

        if (activity != null) {
            Chartboost.onResume(activity);
        }
    }
}
