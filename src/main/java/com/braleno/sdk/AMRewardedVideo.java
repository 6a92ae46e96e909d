package com.braleno.sdk;

import android.app.Activity;

import com.braleno.sdk.banner.AdController;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.listeners.AMRewardedListener;
import com.braleno.sdk.listeners.GdprDialogListener;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.util.ThreadUtils;

/**
 * BraleNo rewarded video class. Use this class to show rewarded video ads on screen
 * and reward users in few simple steps.
 */
public final class AMRewardedVideo {

    /**
     * Null until load or show first runs. Until then the status getters report false and
     * getAdapterListener returns null.
     */
    private static AdController adController;
    private static AMRewardedListener listener;

    private AMRewardedVideo() {
    }

    static synchronized AdapterListener getAdapterListener() {
        return adController == null ? null : adController.getAdapterListener();
    }

    /**
     * Checks whether instance of {@link AMRewardedListener} was set.
     *
     * @return {@link AMRewardedListener} instance used for Rewarded Videos in case such an instance exists, NULL otherwise
     */
    public static synchronized AMRewardedListener getListener() {
        return listener;
    }

    /**
     * Checks whether RV is already displayed on screen.
     *
     * @return true in case RV is displayed, false otherwise
     */
    public static synchronized boolean isDisplayed() {
        return adController != null && adController.isDisplayed();
    }

    /**
     * Checks whether RV is busy loading new ad.
     *
     * @return true in case RV is loading ad, false otherwise
     */
    public static synchronized boolean isLoading() {
        return adController != null && adController.isLoading();
    }

    /**
     * Check if Rewarded Video is loaded and ready to be shown
     *
     * @return whether RV is ready
     */
    public static synchronized boolean isReady() {
        return adController != null && adController.isReady();
    }

    /**
     * Call this method to load rewarded video ad in background.
     * Call {@link AMRewardedVideo#show(Activity)} to show loaded rewarded video.
     */
    public static synchronized void load(Activity activity) {
        if (adController == null) {
            adController = new AdController(AdFormat.REWARDED_VIDEO);
        }
        adController.load(activity);
    }

    /**
     * Sets listener for rewarded video.
     *
     * @param listener {@link AMRewardedListener} instance to set.
     */
    public static synchronized void setListener(AMRewardedListener listener) {
        AMRewardedVideo.listener = listener;
        // Unlike interstitials, the controller is notified at once on the caller's thread, while
        // this lock is held.
        if (adController != null) {
            adController.notifyListener();
        }
    }

    /**
     * Call this method to actual display rewarded video on the screen.
     */
    public static synchronized void show(final Activity activity) {
        // The notice is shown only while consent is UNKNOWN and auto consent is on. Selecting an
        // option and cancelling both lead to showInternal.
        if (AMSDK.getGdprConsent(activity) == AMSDK.GdprConsent.UNKNOWN && AMSDK.isAutoConsent()) {
            AMSDK.showGdprNotice(activity, new GdprDialogListener() {
                @Override
                public void onOptionSelected(boolean option) {
                    showInternal(activity);
                }
                @Override
                public void onCancelled() {
                    showInternal(activity);
                }
            });
        }
        else {
            showInternal(activity);
        }
    }

    /**
     * This method is public, so calling it directly skips the consent check done in show.
     */
    public static synchronized void showInternal(final Activity activity) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Creates the controller when show comes before any load.
                synchronized (AMRewardedVideo.class) {
                    if (adController == null) {
                        adController = new AdController(AdFormat.REWARDED_VIDEO);
                    }
                }
                adController.show(activity);
            }
        });
    }
}
