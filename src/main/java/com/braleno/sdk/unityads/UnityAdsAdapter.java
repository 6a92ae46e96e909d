/*
 * Bridges Unity Ads, whose single static listener reports events by placement id, to per-placement
 * adapter instances. A static map from placement id to a weak adapter reference routes each event
 * to the adapter that last loaded that placement. Events for unregistered or garbage-collected
 * adapters are dropped. initialize sets the GDPR consent metadata first and then starts Unity Ads
 * with the shared listener.
 */
package com.braleno.sdk.unityads;

import android.app.Activity;
import android.content.Context;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.models.AdResponse;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UnityAdsAdapter extends InterstitialAdapter {

    /**
     * One entry per placement id, so a later loadAd for the same id replaces the earlier adapter.
     * The weak values keep the map from holding adapters alive.
     */
    private static Map<String, WeakReference<UnityAdsAdapter>> ads = new HashMap<>();
    /**
     * Shared by every adapter instance; each callback looks up the target adapter by id and does
     * nothing when none is found.
     */
    public static IUnityAdsListener listener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            UnityAdsAdapter ad = findByPlacement(placementId);
            if (ad != null) {
                ad.notifyLoaded();
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            UnityAdsAdapter ad = findByPlacement(placementId);
            if (ad != null) {
                ad.notifyShown();
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            UnityAdsAdapter ad = findByPlacement(placementId);
            if (ad != null) {
                // A reward is sent only for COMPLETED, and closed follows in every case. For
                // example, a SKIPPED finish yields closed without rewarded.
                if (finishState == UnityAds.FinishState.COMPLETED)
                    ad.notifyRewarded();
                ad.notifyClosed();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            UnityAdsAdapter ad = findByPlacement(s);
            if (ad != null) {
                ad.notifyFailed(new SdkError(s));
            }
        }

    };

    public UnityAdsAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    /**
     * Consent is committed before initialization, so the consent value is in place when Unity Ads
     * starts.
     */
    public static void initialize(Activity activity, String appKey, boolean gdpr) {
        setGdprConsent(activity, gdpr);
        UnityAds.initialize(activity, appKey, listener);
    }

    public static void setGdprConsent(Context context, boolean accepted) {
        MetaData gdprMetaData = new MetaData(context);
        gdprMetaData.set("gdpr.consent", accepted);
        gdprMetaData.commit();
    }

    /**
     * Treats every state except DISABLED and NOT_AVAILABLE as usable; WAITING, for instance,
     * passes. This is weaker than isReady, which needs content ready to show.
     */
    public static boolean isPlacementReady(String placementId) {
        UnityAds.PlacementState state = UnityAds.getPlacementState(placementId);
        return state != UnityAds.PlacementState.DISABLED
                && state != UnityAds.PlacementState.NOT_AVAILABLE;
    }

    private static UnityAdsAdapter findByPlacement(String placementId) {
        WeakReference<UnityAdsAdapter> ref = ads.get(placementId);
        return ref == null ? null : ref.get();
    }

    @Override
    public void loadAd(Activity activity) {
        // Before initialization the placement check is skipped and the adapter registers anyway,
        // so a later onUnityAdsReady can deliver the loaded event. If the SDK is initialized and
        // the placement is already ready, loaded is reported at once; otherwise it waits for the
        // listener.
        if (UnityAds.isInitialized() && !isPlacementReady(getNetwork().placementId)) {
            notifyFailed(new SdkError("Placement '" + getNetwork().placementId + "' not found or disabled"));
            return;
        }
        ads.put(getNetwork().placementId, new WeakReference<>(this));
        if (UnityAds.isInitialized() && isReady())
            notifyLoaded();
    }

    @Override
    public boolean isReady() {
        return UnityAds.isReady(getNetwork().placementId);
    }

    @Override
    public void showAd(Activity activity) {
        if (!isReady()) {
            notifyFailed(new SdkError("Not ready yet"));
            return;
        }
        UnityAds.show(activity, getNetwork().placementId);
    }

    @Override
    public void destroy() {
        // Runs the base cleanup before the map entry is removed.
        super.destroy();
        // A newer adapter that took this placement id keeps its entry.
        if (findByPlacement(getNetwork().placementId) == this)
            ads.remove(getNetwork().placementId);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
