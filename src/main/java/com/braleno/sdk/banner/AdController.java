/*
 * Runs one full-screen format, interstitial or rewarded video. load asks the inherited AdLoader
 * for the mediation list. onNetworksReady then tries each network in turn, creating its adapter
 * and loading it. The adapter's events come back through adapterListener, which moves the state
 * between waiting, ready, displayed and back to not defined. Results go to whatever listener AMSDK
 * holds for the format at that moment; a result that finds none is stored and replayed by
 * notifyListener. After a close, it loads again only when auto-load is on and the activity still
 * exists.
 */
package com.braleno.sdk.banner;

import android.app.Activity;
import android.content.Context;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.AdLoader;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.AdDataRegistry;
import com.braleno.sdk.adapters.BaseAdapter;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.errors.NoAdAvailableError;
import com.braleno.sdk.errors.NullActivityException;
import com.braleno.sdk.listeners.AMListener;
import com.braleno.sdk.listeners.AMRewardedListener;
import com.braleno.sdk.listeners.AdListener;
import com.braleno.sdk.listeners.OnFailedToLoad;
import com.braleno.sdk.listeners.OnLoadedListener;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.models.AdNetworkData;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.net.S2sLinkRequest;
import com.braleno.sdk.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Loads and shows full-screen ads (interstitial, rewarded video): the twin of BannerController.
 * It walks the mediation networks in order until one adapter loads, keeps that adapter until its
 * ad is shown and closed, and reports to the format's listener.
 */
public class AdController extends AdLoader {

    private static final String TAG = AdController.class.getSimpleName();

    private final AdFormat format;

    /**
     * Held weakly so the controller does not keep the activity alive; both load and show refresh
     * it, and it is read when a network is tried and after a close.
     */
    private WeakReference<Activity> activityRef;

    /**
     * This is the adapter now loading or loaded; events from any other adapter are dropped, and
     * that is how late callbacks from a released network are filtered out.
     */
    private InterstitialAdapter adapter;

    private AdState state = AdState.NOT_DEFINED;

    /**
     * Stores an error that found no failure listener, so that notifyListener can deliver it later.
     */
    private Exception pendingError;

    /**
     * True while an undelivered load or error result is waiting, and cleared once a listener
     * receives it.
     */
    private boolean needsRetry;

    public AdController(AdFormat format) {
        super(format);
        this.format = format;
    }

    public AdapterListener getAdapterListener() {
        return adapterListener;
    }

    /**
     * Ignored while an ad is loading, ready or on screen.
     */
    public synchronized void load(Activity activity) {
        if (state == AdState.AD_IS_DISPLAYED || isReady()) {
            Logger.debugTagged(TAG, "Ad is ready or displayed, load ignored");
            return;
        }
        activityRef = new WeakReference<>(activity);
        super.load(activity);
        // The state moves to waiting only when the loader actually has a request running, so a
        // load the loader does not start leaves the state unchanged.
        if (super.isLoading()) {
            state = AdState.WAITING_RESPONSE_FROM_SERVER;
        }
    }

    /**
     * Shows the loaded ad, or reports NO_ADS when none is ready.
     */
    public synchronized void show(Activity activity) {
        if (isReady()) {
            activityRef = new WeakReference<>(activity);
            // Only the adapter is asked to show here; the displayed state is set later, when the
            // adapter reports the ad shown.
            adapter.showAd(activity);
        } else {
            onError(new NoAdAvailableError());
        }
    }

    public synchronized boolean isReady() {
        return state == AdState.READY_TO_DISPLAY && adapter != null && adapter.isReady();
    }

    @Override
    public synchronized boolean isLoading() {
        // Stays true through the server request held by AdLoader and through both waiting states,
        // so it covers the whole time partners are being tried one by one.
        return super.isLoading() || state == AdState.WAITING_RESPONSE_FROM_SERVER
                || state == AdState.WAITING_RESPONSE_FROM_PARTNER;
    }

    public synchronized boolean isDisplayed() {
        return state == AdState.AD_IS_DISPLAYED;
    }

    /**
     * Replays a loaded or failed result that found no listener when it came.
     */
    public synchronized void notifyListener() {
        // Nothing is replayed unless an earlier delivery found no listener; a stored error is
        // delivered ahead of a ready ad.
        if (needsRetry) {
            if (pendingError != null) {
                onError(pendingError);
            } else if (state == AdState.READY_TO_DISPLAY) {
                notifyLoaded();
            }
        }
    }

    @Override
    protected synchronized void onLoadError(SdkError error) {
        // An error from the loader ends the load without trying any network.
        state = AdState.ERROR;
        onError(error);
    }

    @Override
    protected synchronized void onNetworksReady() {
        // Any adapter left from an earlier load is destroyed first, so its late events no longer
        // match the adapter field.
        releaseAdapter();
        if (hasNetworks()) {
            state = AdState.WAITING_RESPONSE_FROM_PARTNER;
            requestNextNetwork();
        } else {
            state = AdState.ERROR;
            onError(new NoAdAvailableError());
        }
    }

    private void releaseAdapter() {
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }

    /**
     * A network that throws or fails moves on to the next one; none left ends with
     * NoAdAvailableError.
     */
    private void requestNextNetwork() {
        // For example, with two networks where the first throws and the second reports a failure,
        // requestNextNetwork runs three times and the third run ends here with NoAdAvailableError.
        if (!hasNextNetwork()) {
            state = AdState.ERROR;
            onError(new NoAdAvailableError());
            return;
        }
        AdResponse.MediationNetwork network = nextNetwork();
        try {
            Logger.errorTagged(TAG, "Requesting ad from " + network.name);
            requestFromNetwork(network);
        } catch (Throwable err) {
            // The catch also takes the exceptions requestFromNetwork throws itself, so an unset or
            // unsupported network is skipped just like one that fails.
            Logger.debugTagged(TAG, "Error loading ad: " + network.describe() + "\n" + Logger.describe(err));
            releaseAdapter();
            requestNextNetwork();
        }
    }

    private void requestFromNetwork(AdResponse.MediationNetwork network) {
        // Known networks must have appeared in this run's init settings.
        if (AdNetworkData.fromName(network.name) != AdNetworkData.UNKNOWN && !AMSDK.hasNetworkName(network.name)) {
            throw new RuntimeException("Network is not setup in this run, check publisher panel and restart the app");
        }
        BaseAdapter created = AdDataRegistry.createAdapter(adapterListener, network);
        // A null result or a banner adapter fails this test and is treated as having no adapter.
        if (!(created instanceof InterstitialAdapter)) {
            throw new RuntimeException("No adapter found for " + network.name);
        }
        Activity activity = (activityRef == null) ? null : activityRef.get();
        // A lost activity ends the whole walk instead of moving to the next network, since every
        // network would need that activity to load.
        if (activity == null) {
            state = AdState.ERROR;
            onError(new NullActivityException("Activity/Context is null"));
            return;
        }
        adapter = (InterstitialAdapter) created;
        // Resets the shown and clicked flags before this adapter starts its load.
        adapter.prepare();
        adapter.loadAd(activity);
    }

    private void onError(Exception error) {
        Logger.debugTagged(TAG, Logger.describe(error));
        // The listener is looked up on every call, so one set after a failure still receives that
        // failure through notifyListener.
        AdListener listener = AMSDK.getListener(format);
        if (listener instanceof OnFailedToLoad) {
            pendingError = null;
            needsRetry = false;
            ((OnFailedToLoad) listener).onFailed(toAMError(error));
        } else {
            pendingError = error;
            needsRetry = true;
        }
    }

    private void notifyLoaded() {
        AdListener listener = AMSDK.getListener(format);
        // A new load result replaces any stored error.
        pendingError = null;
        if (listener instanceof OnLoadedListener) {
            needsRetry = false;
            ((OnLoadedListener) listener).onLoaded();
        } else {
            needsRetry = true;
        }
    }

    private AMListener getAMListener() {
        AdListener listener = AMSDK.getListener(format);
        return listener instanceof AMListener ? (AMListener) listener : null;
    }

    /**
     * Each callback drops events from any adapter but the current one. The format listener's
     * shown, clicked, closed and rewarded methods run outside the controller's lock.
     */
    private final AdapterListener adapterListener = new AdapterListener() {
        @Override
        public void onAdLoaded(BaseAdapter loaded) {
            synchronized (AdController.this) {
                // A load reported after the walk has moved on, or after an error, is ignored.
                if (loaded != adapter || state != AdState.WAITING_RESPONSE_FROM_PARTNER) return;
                Logger.errorTagged(TAG, format.label + " ad loaded by " + loaded.getClass().getSimpleName());
                state = AdState.READY_TO_DISPLAY;
                loaded.markReady();
                notifyLoaded();
            }
        }

        @Override
        public void onAdLoadFailed(BaseAdapter failed, SdkError error) {
            synchronized (AdController.this) {
                if (failed != adapter) return;
                Logger.debugTagged(TAG, format.label + " ad failed by " + failed.getClass().getSimpleName() + "\n" + Logger.describe(error));
                // A failure while partners are being tried moves on to the next network; a failure
                // reported in any other state, such as after the ad became ready, becomes the
                // format's error.
                if (state == AdState.WAITING_RESPONSE_FROM_PARTNER) {
                    releaseAdapter();
                    requestNextNetwork();
                } else {
                    state = AdState.ERROR;
                    onError(error);
                }
            }
        }

        @Override
        public void onAdShown(BaseAdapter shown) {
            // Setting the displayed state makes load refuse and isReady return false until the ad
            // is closed.
            if (shown != adapter) return;
            synchronized (AdController.this) {
                state = AdState.AD_IS_DISPLAYED;
            }
            AMListener listener = getAMListener();
            if (listener != null) listener.onShowed();
        }

        @Override
        public void onAdClicked(BaseAdapter clicked) {
            if (clicked != adapter) return;
            AMListener listener = getAMListener();
            if (listener != null) listener.onClicked();
        }

        @Override
        public void onAdClosed(BaseAdapter closed) {
            Activity activity;
            synchronized (AdController.this) {
                if (closed != adapter) return;
                // The state is reset and the adapter destroyed before the listener runs, so a load
                // started from onClosed is not refused as displayed.
                state = AdState.NOT_DEFINED;
                releaseAdapter();
                activity = (activityRef == null) ? null : activityRef.get();
            }
            AMListener listener = getAMListener();
            if (listener != null) listener.onClosed();
            // The reload uses the stored activity, and it is skipped if that activity has been
            // collected.
            if (AMSDK.isAutoLoad() && activity != null) {
                load(activity);
            }
        }

        @Override
        public void onAdExpired(BaseAdapter expired) {
            synchronized (AdController.this) {
                // An expired ad returns to not defined without any listener call, so isReady turns
                // false and the next button press loads a new ad.
                if (expired != adapter) return;
                state = AdState.NOT_DEFINED;
                releaseAdapter();
            }
        }

        @Override
        public void onAdRewarded(BaseAdapter rewarded) {
            // The format listener hears of the reward only if it is an AMRewardedListener. For the
            // rewarded video format a reward postback is also sent, using the SDK context or else
            // the stored activity.
            if (rewarded != adapter) return;
            AMListener listener = getAMListener();
            if (listener instanceof AMRewardedListener) {
                ((AMRewardedListener) listener).onRewarded();
            }
            if (format == AdFormat.REWARDED_VIDEO) {
                Activity activity = (activityRef == null) ? null : activityRef.get();
                Context context = AMSDK.getContext() != null ? AMSDK.getContext() : activity;
                if (context != null) {
                    new S2sLinkRequest(context, format).execute(new String[]{"https://api.adserver.example/reward"});
                }
            }
        }
    };
}
