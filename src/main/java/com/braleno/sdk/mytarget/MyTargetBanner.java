/*
 * Adapts a MyTargetView banner to the BannerAdapter contract. createView builds the view once and
 * sets its placement id and listener. It keeps only a weak reference to the view, so showAd,
 * pause, resume and destroy act on it only while it is still reachable. showAd starts the load.
 * The listener then reports the result: it reports loaded, starts the view and reports shown, or
 * it reports a failure or a click. createView must run before showAd, or showAd reports an error.
 */
package com.braleno.sdk.mytarget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.errors.NoAdAvailableError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.BannerAdapter;
import com.braleno.sdk.models.AdResponse;
import com.my.target.ads.MyTargetView;
import com.my.target.common.CustomParams;

import java.lang.ref.WeakReference;

public class MyTargetBanner extends BannerAdapter {

    /**
     * Weak so the adapter does not keep the view alive. Once the view is collected, get() returns
     * null and every method here treats the view as absent.
     */
    private WeakReference<MyTargetView> viewRef;

    private MyTargetView.MyTargetViewListener listener = new MyTargetView.MyTargetViewListener() {
        @Override
        public void onLoad(@NonNull MyTargetView myTargetView) {
            // Loaded is reported before start() begins display, and shown is reported right after
            // start() rather than from a separate display callback.
            notifyLoaded();
            myTargetView.start();
            notifyShown();
        }

        @Override
        public void onNoAd(@NonNull String s, @NonNull MyTargetView myTargetView) {
            // The message s is dropped, so every no-ad case maps to the same NoAdAvailableError.
            notifyFailed(new NoAdAvailableError());
        }

        @Override
        public void onClick(@NonNull MyTargetView myTargetView) {
            notifyClicked();
        }
    };

    public MyTargetBanner(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public View createView(Activity activity) {
        // Reusing a still-reachable view means repeated calls return the same instance instead of
        // initializing a second one.
        MyTargetView view = this.viewRef == null ? null : this.viewRef.get();
        if (view == null) {
            view = new MyTargetView(activity);
            CustomParams customParams = view.getCustomParams();
            if (customParams != null)
                customParams.setCustomParam("mediation", "4");
            view.init(Integer.valueOf(getNetwork().placementId), false);
            view.setListener(listener);
            this.viewRef = new WeakReference<>(view);
        }

        return view;
    }

    @Override
    public void showAd(Activity activity) {
        // Null here means createView was never called or the view has been collected; in either
        // case there is nothing to load into.
        final MyTargetView view = this.viewRef == null ? null : this.viewRef.get();
        if (view == null) {
            notifyFailed(new SdkError("Ad not available"));
            return;
        }
        // Loading happens only at show time, and the result arrives through the listener.
        view.load();
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        this.listener = null;

        // The view is destroyed only if it is still reachable.
        final MyTargetView view = this.viewRef == null ? null : this.viewRef.get();
        if(view != null) {
            view.destroy();
        }
    }

    @Override
    public void pause() {
        final MyTargetView view = this.viewRef == null ? null : this.viewRef.get();
        if(view != null) {
            view.pause();
        }
    }

    @Override
    public void resume() {
        final MyTargetView view = this.viewRef == null ? null : this.viewRef.get();
        if(view != null) {
            view.resume();
        }
    }
}
