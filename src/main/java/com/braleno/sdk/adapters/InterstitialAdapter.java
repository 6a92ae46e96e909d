/*
 * Adds the load and readiness steps a full-screen adapter needs on top of BaseAdapter;
 * AdController calls loadAd, then calls showAd only while isReady is true.
 */
package com.braleno.sdk.adapters;

import android.app.Activity;

import com.braleno.sdk.models.AdResponse;

/**
 * A full-screen adapter: loadAd, then showAd once isReady.
 */
public abstract class InterstitialAdapter extends BaseAdapter {

    public InterstitialAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    public abstract void loadAd(Activity activity);

    public abstract boolean isReady();
}
