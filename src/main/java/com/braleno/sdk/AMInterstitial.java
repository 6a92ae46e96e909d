package com.braleno.sdk;

import android.app.Activity;

import com.braleno.sdk.banner.AdController;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.listeners.AMListener;
import com.braleno.sdk.listeners.GdprDialogListener;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.util.ThreadUtils;

/**
 * Class for controlling BraleNo SDK interstitials.
 * Use this class to show, load or setup interstitial's listener.
 */
public final class AMInterstitial {

    private AMInterstitial() {
    }

    /**
     * Created lazily by load or show. Until then the state getters return false and
     * getAdapterListener returns null.
     */
    private static AdController adController;
    private static AMListener listener;

    static synchronized AdapterListener getAdapterListener() {
        return adController == null ? null : adController.getAdapterListener();
    }

    /**
     * Check if Interstitial is currently on the screen
     *
     * @return whether AMInterstitial is on screen
     */
    public static synchronized boolean isDisplayed() {
        return adController != null && adController.isDisplayed();
    }

    /**
     * Check loading state of Interstitial
     *
     * @return whether AMInterstitial is loading data
     */
    public static synchronized boolean isLoading() {
        return adController != null && adController.isLoading();
    }

    /**
     * Check if Interstitial is loaded and ready to be shown
     *
     * @return whether AMInterstitial is ready
     */
    public static synchronized boolean isReady() {
        return adController != null && adController.isReady();
    }

    /**
     * Checks whether an instance of {@link AMListener} was set.
     *
     * @return {@link AMListener} instance used for interstitials in case such an instance exists, NULL otherwise
     */
    public static synchronized AMListener getListener() {
        return listener;
    }

    /**
     * Call this method to load interstitial ad in background.
     * Call {@link AMInterstitial#show(Activity)} to show loaded interstitial.
     */
    public static synchronized void load(Activity act) {
        // The first load creates the controller, and later loads reuse it.
        if (adController == null) {
            adController = new AdController(AdFormat.INTERSTITIAL);
        }
        adController.load(act);
    }

    /**
     * Set click and load listener for interstitial ad
     *
     * @param listener {@link AMListener} instance or NULL to unregister listener.
     */
    public static synchronized void setListener(final AMListener listener) {
        AMInterstitial.listener = listener;
        // Notification runs later on the posted thread, after the field is already set. It is
        // skipped while no controller exists.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (adController != null) {
                    adController.notifyListener();
                }
            }
        });
    }

    private static synchronized void showInternal(final Activity act) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Calling show without a prior load still creates a controller, so show can be the
                // first call.
                synchronized (AMInterstitial.class) {
                    if (adController == null) {
                        adController = new AdController(AdFormat.INTERSTITIAL);
                    }
                }
                adController.show(act);
            }
        });
    }

    /**
     * Show interstitial on screen.
     */
    public static synchronized void show(final Activity act) {
        // The consent notice shows only while consent is UNKNOWN and auto consent is on. The ad is
        // shown after either a choice or a cancel.
        if (AMSDK.getGdprConsent(act) == AMSDK.GdprConsent.UNKNOWN && AMSDK.isAutoConsent()) {
            AMSDK.showGdprNotice(act, new GdprDialogListener() {
                @Override
                public void onOptionSelected(boolean option) {
                    showInternal(act);
                }
                @Override
                public void onCancelled() {
                    showInternal(act);
                }
            });
        }
        else {
            showInternal(act);
        }
    }
}
