// Stand-in for the Unity Ads SDK: only the members the SDK's adapters call.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/** Once initialized every placement is ready, except one that is being shown. */
public final class UnityAds {
    private static volatile boolean initialized;
    private static volatile IUnityAdsListener listener;
    private static final Set<String> showing = Collections.synchronizedSet(new HashSet<String>());

    private UnityAds() {
    }

    /**
     * The activity and game ID are ignored and initialization completes at once, with no
     * onUnityAdsReady calls; Unity Ads initializes asynchronously and reports each placement
     * through onUnityAdsReady when it becomes ready.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!initialized) {
            return PlacementState.NOT_AVAILABLE;
        }
        return showing.contains(placementId) ? PlacementState.WAITING : PlacementState.READY;
    }

    /** Start, finish COMPLETED, then the placement is ready again and onUnityAdsReady follows. */
    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            UnityAdsError error = initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED;
            post(l -> l.onUnityAdsError(error, "Placement " + placementId + " is not ready"));
            return;
        }
        showing.add(placementId);
        post(l -> l.onUnityAdsStart(placementId));
        new Handler(Looper.getMainLooper()).post(() -> {
            IUnityAdsListener l = listener;
            if (l != null) {
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
            showing.remove(placementId);
        });
        post(l -> l.onUnityAdsReady(placementId));
    }

    private static void post(Consumer<IUnityAdsListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IUnityAdsListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum PlacementState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        WAITING
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        SHOW_ERROR
    }
}
