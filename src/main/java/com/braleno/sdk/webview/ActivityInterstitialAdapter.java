/*
 * Shows an ad by launching AMActivity rather than loading anything itself. loadAd reports loaded
 * at once, and isReady is always true. showAd stores this adapter in a static WeakCache keyed by
 * hashCode() and puts that key and the network data into the Intent. getInstance lets the launched
 * activity find the adapter by that key.
 */
package com.braleno.sdk.webview;

import android.app.Activity;
import android.content.Intent;

import com.braleno.sdk.AMActivity;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.WeakCache;

public class ActivityInterstitialAdapter extends InterstitialAdapter {
    public static final String TAG = ActivityInterstitialAdapter.class.getSimpleName();
    /**
     * Static and weak-valued, shared by all instances, so an entry lasts only while its adapter is
     * otherwise reachable.
     */
    private static final WeakCache<Integer, ActivityInterstitialAdapter> instances = new WeakCache<>();

    public ActivityInterstitialAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    public static ActivityInterstitialAdapter getInstance(Integer hashCode) {
        // Logs the cache size at error level on every lookup.
        Logger.errorTagged(TAG, "Number of instances = " + instances.size());
        // Finds an entry only after that adapter's showAd has registered it.
        return instances.get(hashCode);
    }

    @Override
    public void loadAd(Activity activity) {
        notifyLoaded();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        // The same hashCode() value is stored in the cache and sent in the Intent under TAG, so
        // the activity's lookup matches.
        Integer id = hashCode();
        instances.put(id, this);
        Intent i = new Intent(activity, AMActivity.class);
        i.putExtra(AdResponse.MediationNetwork.class.getSimpleName(), getNetwork());
        i.putExtra(TAG, id);
        activity.startActivity(i);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
