// Stand-in for the Chartboost SDK: only the members the SDK's adapters call.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class Chartboost {
    private static volatile ChartboostDelegate delegate;
    private static volatile Boolean restrictDataCollection;
    private static final Set<String> interstitials = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> rewardedVideos = Collections.synchronizedSet(new HashSet<String>());

    private Chartboost() {
    }

    /**
     * Does nothing in this stub, unlike Chartboost, which starts the SDK with the given app id and
     * signature.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    public static void setAutoCacheAds(boolean autoCacheAds) {
    }

    public static void restrictDataCollection(Context context, boolean restrict) {
        restrictDataCollection = restrict;
    }

    /** Test getter: the last value given to restrictDataCollection, or null if never set. */
    public static Boolean getRestrictDataCollection() {
        return restrictDataCollection;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * Always caches at once with no network request, unlike Chartboost, whose fetch can fail.
     */
    public static void cacheInterstitial(String location) {
        onMain(() -> {
            interstitials.add(location);
            callDelegate(d -> d.didCacheInterstitial(location));
        });
    }

    public static void cacheRewardedVideo(String location) {
        onMain(() -> {
            rewardedVideos.add(location);
            callDelegate(d -> d.didCacheRewardedVideo(location));
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!interstitials.remove(location)) {
            post(d -> d.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
            return;
        }
        post(d -> d.didDisplayInterstitial(location));
        post(d -> d.didDismissInterstitial(location));
    }

    /**
     * Plays nothing: display, completion with a fixed reward of 1 and dismissal are posted
     * together, without the user watching or closing a video.
     */
    public static void showRewardedVideo(String location) {
        if (!rewardedVideos.remove(location)) {
            post(d -> d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
            return;
        }
        post(d -> d.didDisplayRewardedVideo(location));
        post(d -> d.didCompleteRewardedVideo(location, 1));
        post(d -> d.didDismissRewardedVideo(location));
    }

    /** Calls, later on the main looper, whichever delegate is set by then. */
    private static void post(Consumer<ChartboostDelegate> call) {
        onMain(() -> callDelegate(call));
    }

    private static void callDelegate(Consumer<ChartboostDelegate> call) {
        ChartboostDelegate d = delegate;
        if (d != null) {
            call.accept(d);
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
