package com.braleno.sdk.adapters;

import android.app.Activity;

import com.braleno.sdk.models.AdResponse;

/**
 * A banner adapter creates its view first; showAd runs once the view is attached.
 */
public abstract class BannerAdapter extends BaseAdapter implements BannerAdapter2 {

    public BannerAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public void onViewAttached(Activity activity) {
        showAd(activity);
    }

    @Override
    public void release() {
        destroy();
    }
}
