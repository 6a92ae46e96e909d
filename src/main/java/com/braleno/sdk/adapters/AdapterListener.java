package com.braleno.sdk.adapters;

import com.braleno.sdk.errors.SdkError;

/**
 * Receives an adapter's events. onAdRewarded has an empty body, for formats with no reward.
 */
public abstract class AdapterListener {

    public abstract void onAdLoaded(BaseAdapter adapter);

    public abstract void onAdLoadFailed(BaseAdapter adapter, SdkError error);

    public abstract void onAdShown(BaseAdapter adapter);

    public abstract void onAdClicked(BaseAdapter adapter);

    public abstract void onAdClosed(BaseAdapter adapter);

    public abstract void onAdExpired(BaseAdapter adapter);

    public void onAdRewarded(BaseAdapter adapter) {
    }
}
