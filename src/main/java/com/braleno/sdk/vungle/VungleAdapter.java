/*
 * Wraps Vungle placements as interstitial adapters. A static map from placement id to weak adapter
 * references routes Vungle's id-keyed load and play callbacks to the adapter that last loaded that
 * id. loadAd fails unless Vungle is already initialized; it then registers the adapter and either
 * reports loaded at once or asks Vungle to load. showAd plays only when Vungle can play the
 * placement. The end of playback turns into rewarded, then clicked, then closed.
 */
package com.braleno.sdk.vungle;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.Logger;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class VungleAdapter extends InterstitialAdapter {

    /**
     * One weak entry per placement id; a later loadAd for the same id replaces the earlier
     * adapter.
     */
    private static Map<String, WeakReference<VungleAdapter>> ads = new HashMap<>();

    /**
     * Application context captured in loadAd and used only by handleInitError to initialize again.
     * It stays null until the first loadAd.
     */
    private WeakReference<Context> contextRef;

    public VungleAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    /**
     * Initialization uses the application context. Success and auto-cache callbacks do nothing,
     * and errors are only logged. Consent is updated right after the init call without waiting for
     * its callback, using a fixed consent message version.
     */
    public static void initialize(Context context, String appId, Collection<String> placements, boolean gdpr) {
        Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Throwable throwable) {
                Logger.debugTaggedError(Vungle.class.getSimpleName(), "Error on initializing Vungle", throwable);
                Logger.debug(Logger.describe(throwable));
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {

            }
        });
        setGdprConsent(gdpr);
    }

    public static void setGdprConsent(boolean accepted) {
        Vungle.updateConsentStatus(accepted ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "1.0.0");
    }

    /**
     * Held by each instance but routed by id, so the adapter notified may be a different instance
     * registered for that id. handleInitError runs on this instance whether or not an adapter was
     * found.
     */
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            VungleAdapter ad = findByPlacement(id);
            if (ad != null) {
                ad.notifyLoaded();
            }
        }

        @Override
        public void onError(String id, Throwable cause) {
            VungleAdapter ad = findByPlacement(id);
            if (ad != null) {
                ad.notifyFailed(new SdkError(cause));
            }
            handleInitError(cause);
        }
    };

    private final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            VungleAdapter ad = findByPlacement(id);
            if (ad != null) {
                ad.notifyShown();
            }
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            // Order is fixed: rewarded only if the ad completed, then clicked if the
            // call-to-action was used, then closed every time.
            VungleAdapter ad = findByPlacement(id);
            if (ad != null) {
                if (completed) {
                    ad.notifyRewarded();
                }
                if (isCTAClicked) {
                    ad.notifyClicked();
                }
                ad.notifyClosed();
            }
        }

        @Override
        public void onError(String id, Throwable cause) {
            VungleAdapter ad = findByPlacement(id);
            // Unlike the load error path, handleInitError runs here only when an adapter is
            // registered for the id.
            if (ad != null) {
                ad.notifyFailed(new SdkError(cause));
                handleInitError(cause);
            }
        }
    };

    /**
     * A cause that is not a VungleException raises ClassCastException, which is caught and logged.
     * Another initialize is attempted only when the exception code equals 9 and the captured
     * context is still alive. It reuses the current consent status as the GDPR flag.
     */
    private void handleInitError(Throwable throwable) {
        try {
            VungleException ve = (VungleException) throwable;
            if (ve.getExceptionCode() == 9) {
                Context context = null;
                if (contextRef != null)
                    context = contextRef.get();
                if (context != null) {
                    initialize(context, getNetwork().placementId, Vungle.getValidPlacements(), Vungle.getConsentStatus() == Vungle.Consent.OPTED_IN);
                }
            }
        } catch (ClassCastException ex) {
            Log.d("com.mobvista.msdk", ex.getMessage());
        }
    }

    /**
     * Returns null when no adapter is registered for the id or its reference has been cleared.
     */
    private static VungleAdapter findByPlacement(String placementId) {
        WeakReference<VungleAdapter> ref = (ads == null ? null : ads.get(placementId));
        return ref == null ? null : ref.get();
    }

    @Override
    public void loadAd(Activity activity) {
        // Captured before the initialization check, so handleInitError has a context even when
        // this load fails.
        contextRef = new WeakReference<>(activity.getApplicationContext());
        if (!Vungle.isInitialized()) {
            notifyFailed(new SdkError("Not initialized"));
            return;
        }
        ads.put(getNetwork().placementId, new WeakReference<>(this));
        // Loaded is reported immediately when Vungle can already play the placement; otherwise
        // loadCallback reports the outcome.
        if (isReady())
            notifyLoaded();
        else
            Vungle.loadAd(getNetwork().placementId, loadCallback);
    }



    @Override
    public boolean isReady() {
        return Vungle.isInitialized() && Vungle.canPlayAd(getNetwork().placementId);
    }

    @Override
    public void showAd(Activity activity) {
        if (!isReady()) {
            notifyFailed(new SdkError("Ad not available"));
            return;
        }

        Vungle.playAd(getNetwork().placementId, new AdConfig(), playCallback);
    }

    /**
     * Removes the entry for this id whatever adapter it currently points to, after the base
     * cleanup.
     */
    @Override
    synchronized public void destroy() {
        super.destroy();
        ads.remove(getNetwork().placementId);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
