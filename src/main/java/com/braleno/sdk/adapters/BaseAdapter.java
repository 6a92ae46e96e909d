/*
 * Holds the state shared by every partner adapter: the listener that receives its events, the
 * mediation entry it serves, and two flags that keep shown and clicked from being reported twice
 * for one ad. prepare clears the flags. The notify methods forward to whatever listener is set
 * when they run, so once destroy clears it they do nothing.
 */
package com.braleno.sdk.adapters;

import android.app.Activity;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.models.AdResponse;

/**
 * Base of every partner network adapter. The network's events go to the AdapterListener until
 * destroy drops it. Shown and clicked are reported once per loaded ad; prepare and markReady start
 * a new ad.
 */
public abstract class BaseAdapter {

    private AdapterListener listener;
    private final AdResponse.MediationNetwork network;
    private boolean shownReported;
    private boolean clickedReported;

    public BaseAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        this.listener = listener;
        this.network = network;
    }

    public AdResponse.MediationNetwork getNetwork() {
        return network;
    }

    public synchronized void prepare() {
        shownReported = false;
        clickedReported = false;
    }

    /**
     * AdController calls this when a load succeeds, so a newly loaded ad can report shown and
     * clicked again.
     */
    public void markReady() {
        prepare();
    }

    public void notifyLoaded() {
        // The field is read into a local once, so a concurrent destroy cannot null it between the
        // check and the call.
        AdapterListener l = listener;
        if (l != null) l.onAdLoaded(this);
    }

    public void notifyFailed(SdkError error) {
        AdapterListener l = listener;
        if (l != null) l.onAdLoadFailed(this, error);
    }

    public void notifyShown() {
        AdapterListener l;
        // The flag is tested and set under the lock, but the listener is called after the lock is
        // released, so the callback never runs while this adapter is locked.
        synchronized (this) {
            if (shownReported) return;
            shownReported = true;
            l = listener;
        }
        if (l != null) l.onAdShown(this);
    }

    public void notifyClicked() {
        AdapterListener l;
        synchronized (this) {
            if (clickedReported) return;
            clickedReported = true;
            l = listener;
        }
        if (l != null) l.onAdClicked(this);
    }

    public void notifyClosed() {
        AdapterListener l = listener;
        if (l != null) l.onAdClosed(this);
    }

    public void notifyRewarded() {
        AdapterListener l = listener;
        if (l != null) l.onAdRewarded(this);
    }

    public synchronized void destroy() {
        listener = null;
    }

    public abstract void showAd(Activity activity);

    public abstract void pause();

    public abstract void resume();
}
