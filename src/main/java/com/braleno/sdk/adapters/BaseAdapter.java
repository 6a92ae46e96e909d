package com.braleno.sdk.adapters;

import android.app.Activity;

import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;

/**
 * Base of every partner network adapter. The network's events go to the AdConfig2 listener until
 * destroy drops it. Shown and clicked are reported once per loaded ad; prepare and markReady start
 * a new ad.
 */
public abstract class BaseAdapter {

    private AdConfig2 listener;
    private final AdResponse.MediationNetwork network;
    private boolean shownReported;
    private boolean clickedReported;

    public BaseAdapter(AdConfig2 listener, AdResponse.MediationNetwork network) {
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

    public void markReady() {
        prepare();
    }

    public void notifyLoaded() {
        AdConfig2 l = listener;
        if (l != null) l.onAdLoaded(this);
    }

    public void notifyFailed(AdError2 error) {
        AdConfig2 l = listener;
        if (l != null) l.onAdLoadFailed(this, error);
    }

    public void notifyShown() {
        AdConfig2 l;
        synchronized (this) {
            if (shownReported) return;
            shownReported = true;
            l = listener;
        }
        if (l != null) l.onAdShown(this);
    }

    public void notifyClicked() {
        AdConfig2 l;
        synchronized (this) {
            if (clickedReported) return;
            clickedReported = true;
            l = listener;
        }
        if (l != null) l.onAdClicked(this);
    }

    public void notifyClosed() {
        AdConfig2 l = listener;
        if (l != null) l.onAdClosed(this);
    }

    public void notifyRewarded() {
        AdConfig2 l = listener;
        if (l != null) l.onAdRewarded(this);
    }

    public synchronized void destroy() {
        listener = null;
    }

    public abstract void showAd(Activity activity);

    public abstract void pause();

    public abstract void resume();
}
