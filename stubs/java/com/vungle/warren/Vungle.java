// Stand-in for the Vungle SDK: only the members the SDK's adapters call.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Vungle {
    // Exception codes: 9 is "not initialized", which the adapter answers by initializing again.
    private static final int NOT_INITIALIZED = 9;
    private static final int NO_AD_LOADED = 1;

    private static volatile boolean initialized;
    private static volatile Consent consent;
    private static final Set<String> validPlacements = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    private Vungle() {
    }

    /**
     * The app ID and context are ignored and initialization always succeeds at once; Vungle
     * initializes asynchronously against its server and can report onError, which is never called
     * here.
     */
    public static void init(String appId, Context context, InitCallback callback) {
        initialized = true;
        post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (!initialized) {
            post(() -> {
                if (callback != null) {
                    callback.onError(placementId, new VungleException(NOT_INITIALIZED));
                }
            });
            return;
        }
        post(() -> {
            validPlacements.add(placementId);
            loaded.add(placementId);
            if (callback != null) {
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /** Start, then end as completed without a click. */
    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            int code = initialized ? NO_AD_LOADED : NOT_INITIALIZED;
            post(() -> {
                if (callback != null) {
                    callback.onError(placementId, new VungleException(code));
                }
            });
            return;
        }
        post(() -> {
            if (callback != null) {
                callback.onAdStart(placementId);
            }
        });
        post(() -> {
            if (callback != null) {
                callback.onAdEnd(placementId, true, false);
            }
        });
    }

    /** The placements loaded so far. */
    public static Collection<String> getValidPlacements() {
        synchronized (validPlacements) {
            return new ArrayList<>(validPlacements);
        }
    }

    /**
     * The consent message version is ignored; only the status is kept, unlike Vungle, which stores
     * both.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static Consent getConsentStatus() {
        return consent;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }
}
