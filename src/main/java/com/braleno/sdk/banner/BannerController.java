/*
 * Runs banner ads for the BANNER format on top of AdLoader. show records the activity and holder,
 * makes any current banner visible again and starts a refresh timer. A load, started from show
 * when auto-load is off or from timer ticks when it is on, ends in onNetworksReady, which tries
 * the received networks one at a time. For each network, requestFromNetwork builds an adapter and
 * its view and attaches the view; a throw there, or a later onAdLoadFailed from adapterListener,
 * moves on to the next network until the list runs out. Outcomes go to the publisher's listener,
 * or are kept in pendingError and needsRetry for onResume to replay.
 */
package com.braleno.sdk.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.AdLoader;
import com.braleno.sdk.R;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.AdDataRegistry;
import com.braleno.sdk.adapters.BannerAdapter;
import com.braleno.sdk.adapters.BaseAdapter;
import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.errors.NoAdAvailableError;
import com.braleno.sdk.errors.NullActivityException;
import com.braleno.sdk.listeners.AMBannerListener;
import com.braleno.sdk.listeners.AdListener;
import com.braleno.sdk.listeners.OnFailedToLoad;
import com.braleno.sdk.listeners.OnLoadedListener;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.models.AdNetworkData;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.DeviceInfo;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.RefreshTimer;
import com.braleno.sdk.util.ViewUtils;

import java.lang.ref.WeakReference;

public class BannerController extends AdLoader {

    private static final String TAG = BannerController.class.getSimpleName();

    /**
     * The activity, views and adapter are held weakly, so the controller does not keep them alive
     * on its own.
     */
    private WeakReference<Activity> activityRef;

    private WeakReference<View> viewRef;

    private WeakReference<ViewGroup> container;

    private WeakReference<BannerAdapter> bannerRef;

    private RefreshTimer refreshTimer;

    /**
     * Holds an error for onResume to replay when the registered listener could not take it.
     */
    private Exception pendingError;

    /**
     * Zero or negative means an overlay placement whose negated value is a Gravity; a positive
     * value is the ID of a ViewGroup in the activity.
     */
    private Integer holderId;

    /**
     * Zero until the first attach; there, values of 1 or less are replaced by the screen width and
     * the banner_height dimension.
     */
    private int width, height;

    /**
     * Set when a result could not be delivered because the listener lacks the matching interface;
     * onResume reads it.
     */
    private boolean needsRetry = false;


    public BannerController() {
        super(AdFormat.BANNER);
    }

    /**
     * Pauses without releasing anything, so show can bring back the same banner and timer.
     */
    public void hide(final Activity activity) {
        BannerAdapter adapter = (bannerRef == null) ? null : bannerRef.get();
        if (adapter != null) {
            adapter.pause();
        }

        final View view = (viewRef == null) ? null : viewRef.get();
        if (view != null)
            view.setVisibility(View.GONE);

        if (refreshTimer != null) {
            refreshTimer.pause();
        }
    }

    public void show(final Activity activity, int holderId) {
        // Checked first, so no state is stored for an activity that is already gone.
        if (ViewUtils.isActivityDestroyed(activity)) {
            Logger.error("Activity is null or destroyed. Aborting...");
            return;
        }

        activityRef = new WeakReference<>(activity);
        this.holderId = holderId;
        final View view = (viewRef == null) ? null : viewRef.get();
        if (view != null)
            view.setVisibility(View.VISIBLE);

        final BannerAdapter adapter = (bannerRef == null) ? null : bannerRef.get();
        if (adapter != null) {
            adapter.resume();
        }

        // The timer is created once and reused; later show calls only start it again.
        if (refreshTimer == null) {
            refreshTimer = new RefreshTimer(refreshCallback, 20 * 1000, 0);
        }
        refreshTimer.start();

        // With auto-load on, loading is left to the refresh ticks instead.
        if (!AMSDK.isAutoLoad()) {
            pendingError = null;
            load(activity);
        }
    }

    @Override
    protected void onLoadError(SdkError error) {
        onError(error);
    }

    @Override
    protected void onNetworksReady() {
        // The adapter from the previous round is released before the first network of the new list
        // is tried.
        if (hasNetworks()) {
            final BannerAdapter adapter = (bannerRef == null) ? null : bannerRef.get();
            if (adapter != null) {
                adapter.release();
            }

            requestNextNetwork();
        } else {
            onError(new NoAdAvailableError());
        }
    }

    /**
     * Releases the adapter, then stops and drops the timer so no further tick reloads, removes the
     * view and finally clears the references.
     */
    public void destroy() {
        final BannerAdapter adapter = (bannerRef == null) ? null : bannerRef.get();
        if (adapter != null) {
            adapter.release();
        }

        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }

        final View view = (viewRef == null) ? null : viewRef.get();
        if (view != null) removeFromParent(view);

        viewRef = null;
        bannerRef = null;
        activityRef = null;
        Logger.errorTagged(TAG, "Instance destroyed");
    }

    public void onResume() {
        final BannerAdapter adapter = (bannerRef == null) ? null : bannerRef.get();
        // Replays what could not be delivered earlier: a stored error takes precedence over a
        // load, and a load is replayed only while the adapter can still be reached.
        if (needsRetry) {
            if (pendingError != null) {
                onError(pendingError);
            } else if (adapter instanceof BaseAdapter) {
                notifyLoaded();
            }
        }
    }

    private void removeFromParent(final View adView) {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    private synchronized void attachBanner(final View adView, final Activity activity) throws SdkError {
        // Any banner already attached is removed first, so the new view replaces it rather than
        // stacking on it.
        View view = (viewRef == null) ? null : viewRef.get();
        if (view != null) {
            removeFromParent(view);
        }

        if (width <=1)
            width = DeviceInfo.getScreenSize(activity).x;

        if (height <=1)
            height = (activity.getResources().getDimensionPixelSize(R.dimen.banner_height));

        ViewGroup holder;
        ViewGroup.LayoutParams params;
        // Example: holderId -80, the negative of Gravity.BOTTOM, gives gravity 80 | 1 = 81, a
        // bottom-centered banner in the full-screen overlay; holderId 0 gives only
        // CENTER_HORIZONTAL.
        if (holderId <= 0) {
            holder = getContainer(activity);
            params = new FrameLayout.LayoutParams(width, height);
            ((FrameLayout.LayoutParams) params).gravity = (-holderId | Gravity.CENTER_HORIZONTAL);
        } else {
            View holderView = activity.findViewById(holderId);
            // A missing or non-ViewGroup holder throws before anything is added, and
            // requestFromNetwork then destroys the adapter.
            if (holderView == null ) {
                Logger.error("Banner view holder with ID " + holderId + " not found");
                throw new SdkError("Banner view holder with ID " + holderId + " not found");
            } else {
                if (holderView instanceof ViewGroup) {
                    holder = (ViewGroup) holderView;
                } else {
                    Logger.error("Banner view holder with ID " + holderId + " is not of ViewGroup type");
                    throw new SdkError("Banner view holder with ID " + holderId + " is not of ViewGroup type");
                }
            }
            params = new ViewGroup.LayoutParams(width, height);
        }
        holder.addView(adView, params);

        // Recorded only after addView succeeded, so a failed attach leaves no reference to the new
        // view.
        viewRef = new WeakReference<>(adView);
    }


    /**
     * Any throw here is caught by requestNextNetwork, which then tries the next network; the
     * format and setup checks come before any adapter is made.
     */
    private synchronized void requestFromNetwork(AdResponse.MediationNetwork networkSettings) throws Throwable {

        if ((networkSettings == null)) {
            throw new IllegalStateException("Invalid arguments can't find or even create banner ad");
        }

        Logger.debug("Requesting banner from " + networkSettings.name);

        if (networkSettings.format != AdFormat.BANNER) {
            throw new IllegalStateException("Wrong ad type, expected " + AdFormat.BANNER.name());
        }

        // A known network must also have been received by the initializer in this run; an UNKNOWN
        // name skips this check and relies on AdDataRegistry alone.
        if (AdNetworkData.fromName(networkSettings.name) != AdNetworkData.UNKNOWN && !AMSDK.hasNetworkName(networkSettings.name)) {
            throw new RuntimeException("Network is not setup in this run, check publisher panel and restart the app");
        }

        final BaseAdapter adapter = AdDataRegistry.createAdapter(adapterListener, networkSettings);
        if (adapter == null || !(adapter instanceof BannerAdapter)) {
            throw new RuntimeException("No adapter found for " + networkSettings.name);
        }

        final Activity activity = (activityRef == null) ? null : activityRef.get();
        // Unlike the other failures, this one reports an error directly and returns, so no further
        // networks are tried.
        if (activity == null) {
            onError(new NullActivityException("Activity/Context is null"));
            return;
        }

        // prepare runs before createView, and onViewAttached runs only after the view is in a
        // holder.
        adapter.prepare();

        final View bannerView = ((BannerAdapter) adapter).createView(activity);
        if (bannerView == null) throw new IllegalStateException("Ad network bannerView == null");

        Logger.debug("Trying to show banner from " + networkSettings.name);
        try {
            attachBanner(bannerView, activity);
        } catch (SdkError err) {
            // Released first, so its view's delayed load can no longer reach adapterListener.
            adapter.destroy();
            throw err;
        }
        ((BannerAdapter) adapter).onViewAttached(activity);
    }

    /**
     * Checks that at least the given width and height of the view stay inside each of its parents.
     */
    private boolean isVisibleOn(View view, float width, float height) {
        // Example: a 320 by 50 view checked with 160 by 25 passes here if it is at least that
        // large and is not shifted left by more than 160 or up by more than 25.
        if (view.getWidth() < width) return false;
        if (view.getHeight() < height) return false;
        if (view.getX() < -width) return false;
        if (view.getY() < -height) return false;

        // A null parent means the view is detached and so not visible; a parent that is not a View
        // ends the walk as visible.
        ViewParent parentView = view.getParent();
        if (parentView == null) return false;
        if (!(parentView instanceof View)) return true;

        // Positions are taken relative to the parent's scroll. For example, x 100 in a parent 300
        // wide with scrollX 0 passes, since 100 is not above 300 - 160 = 140.
        if (view.getX() - ((View) parentView).getScrollX() > ((View) parentView).getWidth() - width)
            return false;
        if (view.getY() - ((View) parentView).getScrollY() > ((View) parentView).getHeight() - height)
            return false;
        if (view.getX() - ((View) parentView).getScrollX() < -width)
            return false;
        if (view.getY() - ((View) parentView).getScrollY() < -height)
            return false;

        // Recurses with the far edge of the required area in the parent's coordinates; in the
        // example above, the parent must itself show 260 pixels of width within its own parent.
        return isVisibleOn((View) parentView, view.getX() - ((View) parentView).getScrollX() + width, view.getY() - ((View) parentView).getScrollY() + height);
    }

    private ViewGroup getContainer(final Activity activity) {
        if (activity == null)
            return null;

        // The overlay is created and added full screen only once, then reused while the weak
        // reference still holds it.
        ViewGroup overlay = (this.container != null) ? this.container.get() : null;
        if (overlay == null) {
            overlay = new FrameLayout(activity);
            ViewUtils.addFullScreenView(activity, overlay);
            this.container = new WeakReference<>(overlay);
        }

        return overlay;
    }

    private void onError(Exception error){
        Logger.debugTagged(TAG, Logger.describe(error));
        final AdListener listener = AMSDK.getListener(AdFormat.BANNER);
        // A listener that can take the failure gets it now and any pending retry is cleared;
        // otherwise the error is kept for onResume.
        if (listener instanceof OnFailedToLoad) {
            this.pendingError = null;
            needsRetry = false;
            ((OnFailedToLoad) listener).onFailed(toAMError(error));
        } else {
            pendingError = error;
            needsRetry = true;
        }
    }

    private boolean isViewVisible(View view) {
        // At least half the banner's width and height must be showing; the int casts truncate, so
        // a height of 75 needs 37 pixels.
        return (view != null) && (view.getVisibility() == View.VISIBLE) && isVisibleOn(view, (int) (width * 0.5), (int) (height * 0.5));
    }

    private RefreshTimer.Callback refreshCallback = new RefreshTimer.Callback() {
        @Override
        public void onRefresh() {
            // Once the activity is gone, destroy stops everything, including this timer.
            Activity activity = (activityRef == null) ? null : activityRef.get();
            if (ViewUtils.isActivityDestroyed(activity)) {
                Logger.debugTagged(TAG, "Activity is null or destroyed, exiting auto refresh");
                destroy();
                return;
            }

            // No reload while auto-load is off or the activity's content is hidden.
            if (!AMSDK.isAutoLoad() || !ViewUtils.isContentVisible(activity)) return;

            View view = (viewRef == null) ? null : viewRef.get();
            // Reloads when no banner is attached yet or the current one is at least half visible;
            // load itself ignores ticks that arrive while a download is running.
            if (view == null || BannerController.this.isViewVisible(view)) {
                pendingError = null;
                load(activity);
            }
        }
    };

    private void notifyLoaded() {
        final AdListener listener = AMSDK.getListener(AdFormat.BANNER);
        // Same delivery rule as onError: without an OnLoadedListener, the load is marked for
        // onResume to replay.
        if (listener instanceof OnLoadedListener) {
            needsRetry = false;
            ((OnLoadedListener) listener).onLoaded();
        } else {
            needsRetry = true;
        }
    }

    private void requestNextNetwork(){
        // Each failure that throws recurses into the next network, so the recursion is never
        // deeper than the list; once the list is used up, the failure is reported as
        // NoAdAvailableError.
        if (!hasNextNetwork()) {
            onError(new NoAdAvailableError());
        }else{
            AdResponse.MediationNetwork networkSettings = nextNetwork();
            try {
                Logger.errorTagged(TAG, "Requesting ad from " + networkSettings.name);
                requestFromNetwork(networkSettings);
            } catch (Throwable err) {
                Logger.debugTagged(TAG, "Error load banner: " + (networkSettings != null ? networkSettings.describe() : null) + "\n" + Logger.describe(err));
                requestNextNetwork();
            }
        }
    }

    private AdapterListener adapterListener = new AdapterListener() {
        @Override
        public void onAdLoaded(BaseAdapter adapter) {
            Logger.errorTagged(TAG, "New banner ad loaded by " + adapter.getClass().getSimpleName());
            // A result that arrives after the activity is destroyed is dropped, and the adapter is
            // not recorded.
            final Activity activity = (activityRef != null) ? activityRef.get() : null;
            if (ViewUtils.isActivityDestroyed(activity)) {
                Logger.debugTagged(TAG, "Banner activity is already destroyed - aborting. ");
                return;
            }
            // Only a loaded adapter becomes the current banner that hide, show, onResume and
            // destroy act on.
            bannerRef = new WeakReference<>((BannerAdapter) adapter);
            adapter.markReady();
            notifyLoaded();
        }

        @Override
        public void onAdLoadFailed(BaseAdapter adapter, SdkError error) {
            Logger.debugTagged(TAG, "New banner ad failed to load by " + adapter.getClass().getSimpleName() + "\n" + Logger.describe(error));
            // An asynchronous failure continues the same walk from the next network.
            requestNextNetwork();
        }

        @Override
        public void onAdShown(BaseAdapter adapter) {
            Logger.errorTagged(TAG, "Banner ad is shown by " + adapter.getClass().getSimpleName());
            adapter.notifyShown();
            // The banner listener is cast to AMBannerListener; when none is registered, nothing is
            // called.
            final AMBannerListener listener = (AMBannerListener) AMSDK.getListener(AdFormat.BANNER);
            if (listener != null) {
                listener.onShowed();
            }
        }

        @Override
        public void onAdClicked(BaseAdapter adapter) {
            Logger.errorTagged(TAG, "Banner ad clicked by " + adapter.getClass().getSimpleName());
            adapter.notifyClicked();
            final AMBannerListener listener = (AMBannerListener) AMSDK.getListener(AdFormat.BANNER);
            if (listener != null) {
                listener.onClicked();
            }
        }

        @Override
        public void onAdClosed(BaseAdapter adapter) {
            Logger.errorTagged(TAG, "Banner ad is closed by " + adapter.getClass().getSimpleName());
        }

        @Override
        public void onAdExpired(BaseAdapter adapter) {
        }
    };
}
