package com.braleno.sdk.adapters;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.models.AdResponse;

/**
 * What BannerController asks of a banner adapter. A banner adapter creates its view first;
 * showAd runs once the view is attached.
 */
public abstract class BannerAdapter extends BaseAdapter {

    public BannerAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    public abstract View createView(Activity activity);

    public void onViewAttached(Activity activity) {
        showAd(activity);
    }

    public void release() {
        destroy();
    }
}
