package com.braleno.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.braleno.sdk.adapters.AdDataRegistry;
import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.listeners.AdListener;
import com.braleno.sdk.listeners.GdprDialogListener;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.net.AdRequestJson;
import com.braleno.sdk.util.LocationHelper;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.views.GdprDialog;

public final class AMSDK {

    /**
     * value is the stored form of each state, and getByValue maps it back.
     */
    public enum GdprConsent {
        NOT_REQUIRED(-1),
        UNKNOWN(0),
        AGREE(1),
        DISAGREE(2);

        public final int value;

        GdprConsent(int value) {
            this.value = value;
        }

        public static GdprConsent getByValue(int value) {
            for (GdprConsent consent :GdprConsent.values()) {
                if (value == consent.value) {
                    return consent;
                }
            }
            // Any unmatched value, e.g. 5, reads as UNKNOWN, which makes the consent notice
            // eligible to show again.
            return UNKNOWN;
        }
    }

    private static SdkInitializer core;
    private static String userIdentifier;
    private static volatile boolean testMode = false, autoLoad = true;
    private static boolean autoConsent = true;
    private static Context context;
    private static GdprConsent gdprConsent;

    /**
     * Only null and zero-length keys are rejected. A key made of spaces passes.
     */
    private static synchronized boolean isValidKey(String appKey) {
        return appKey != null && appKey.length() > 0;
    }

    /**
     * Call this method to get publisher's app key for BraleNo.
     *
     * @return app key or null if it is unknown.
     */
    public static synchronized String getAppKey() {
        return core == null ? null : core.publisherId;
    }

    /**
     * Get application context when SDK is started.
     *
     * @return Mediator context or NULL in case mediator is not initialized.
     */
    public static synchronized Context getContext() {
        return context;
    }

    /**
     * Get stored GDPR consent.
     * @return saved consent, or UNKNOWN if it could not be read.
     */
    public static synchronized GdprConsent getGdprConsent(Context context) {
        GdprConsent gdprState;
        try {
            // Loaded once and then cached. Later calls, and setGdprConsent, use the cached value.
            if (gdprConsent == null) {
                gdprConsent = SdkInitializer.loadGdprConsent(context);
            }
            gdprState = gdprConsent;
        }
        catch (Throwable t) {
            Logger.error(Logger.describe(t));
            // A failed load leaves the cache null, so this call reports UNKNOWN and the next call
            // tries loading again.
            gdprState = GdprConsent.UNKNOWN;
        }
        return gdprState;
    }

    /**
     * Handles requests to get the correct listener for each of the available formats.
     *
     * @param format - the ad format to return the listener for
     * @return the AdListener to use with the ad format
     */
    public static synchronized AdListener getListener(AdFormat format) {
        AdListener out = null;
        switch (format) {
            case BANNER:
                out = AMBanner.getListener();
                break;
            case INTERSTITIAL:
            // VIDEO shares the interstitial listener. Formats not listed here give null.
            case VIDEO:
                out = AMInterstitial.getListener();
                break;
            case REWARDED_VIDEO:
                out = AMRewardedVideo.getListener();
                break;
        }
        return out;
    }

    /**
     * Call this method to get user identifier provided.
     *
     * @return Arbitrary text identifier of user in the app. Can be null.
     */
    public static synchronized String getUserIdentifier() {
        return userIdentifier;
    }

    /**
     * Get AMSDK version.
     *
     * @return currently used version.
     */
    public static synchronized String getVersion() {
        return "1.11.2";
    }

    /**
     * Check if network name was detected during adapters init.
     *
     * @param name Network name.
     * @return True if SDK has this network.
     */
    public static synchronized boolean hasNetworkName(String name) {
        return core != null && core.isReady() && core.hasNetwork(name);
    }

    /**
     * Initialize BraleNo infrastructure.
     * Recommended call from Activity.
     *
     * @param act    Activity that is calling method - used to get SDK settings and display Ads.
     * @param appKey App key for BraleNo platform.
     */
    public static synchronized void init(Activity act, String appKey) {
        if (!isValidKey(appKey)) {
            Logger.error("Invalid app key.");
            return;
        }

        // A core whose publisherId is null counts as not initialized, so init runs again.
        if (core == null || core.publisherId == null) {
            try {
                // Requirements are checked before any state is set. A failure therefore leaves the
                // SDK uninitialized, and a later init can retry.
                SdkInitializer.checkRequirements(act.getApplicationContext());
            }
            catch (SdkError error) {
                if (TextUtils.isEmpty(error.getMessage())) {
                    Logger.error("Unknown error. SDK not init.\n" + Logger.describe(error));
                }
                else {
                    Logger.error(error.getMessage());
                }
                return;
            }

            AdRequestJson.setAppKey(appKey);
            LocationHelper.requestLocationUpdates(act.getApplicationContext());
            // Only the application context is kept, so this static field does not hold the calling
            // activity.
            context = act.getApplicationContext();
            core = SdkInitializer.start(act);
        }
        else if (!appKey.equals(core.publisherId)) {
            Logger.error("BraleNo SDK app key can be setup only once");
        }
    }

    public static synchronized boolean isAutoConsent() {
        return autoConsent;
    }

    /**
     * Get auto loading flag state.
     *
     * @return is mediator will load ads automatically.
     */
    public static synchronized boolean isAutoLoad() {
        return autoLoad;
    }

    /**
     * Check if SDK finished setting up.
     *
     * @return True if setup is finished or init was never called.
     */
    public static synchronized boolean isInitFinished() {
        // Returns true when init was never called, so this alone does not mean the SDK is ready;
        // isInitSuccess checks that.
        return core == null || core.isSettingsFinished();
    }

    /**
     * Call this method to check whether SDK finished it's initialization.
     *
     * @return True if initialization is successfully finished, false if it wasn't initiated or still in progress.
     */
    public static synchronized boolean isInitSuccess() {
        // Requires both the stored context and a ready core.
        return context != null && core != null && core.isReady();
    }

    /**
     * Get test mode state.
     *
     * @return is test mode set.
     */
    public static synchronized boolean isTestMode() {
        return testMode;
    }

    /**
     * Set auto loading flag. Use it to disable SDK auto loading Ads.
     *
     * @param autoLoad True by default. Set to false to disable auto loading.
     */
    public static synchronized void setAutoLoad(boolean autoLoad) {
        AMSDK.autoLoad = autoLoad;
    }

    public static synchronized void setGdprConsent(Activity activity, GdprConsent consent) {
        // Consent is cached and saved even before init. Networks receive it only once init has
        // succeeded.
        gdprConsent = consent;
        SdkInitializer.saveGdprConsent(activity, consent);
        if (isInitSuccess()) {
            // NOT_REQUIRED counts as consent given. UNKNOWN and DISAGREE are both applied as not
            // given.
            if (consent == GdprConsent.AGREE || consent == GdprConsent.NOT_REQUIRED) {
                AdDataRegistry.applyConsent(activity, core.getNetworks(), true);
            }
            else {
                AdDataRegistry.applyConsent(activity, core.getNetworks(), false);
            }
        }
    }

    /**
     * Set test mode flag.
     *
     * @param testMode For test requests set as True, otherwise False (default).
     */
    public static synchronized void setTestMode(boolean testMode) {
        AMSDK.testMode = testMode;
    }

    /**
     * Call this method to set arbitrary text identifier of user in the app.
     *
     * @param identifier User identifier.
     */
    public static synchronized void setUserIdentifier(String identifier) {
        AMSDK.userIdentifier = identifier;
    }

    public static synchronized void showConsentAutomatically(boolean isShowEnabled) {
        autoConsent = isShowEnabled;
    }

    public static synchronized void showGdprNotice(final Activity activity, final GdprDialogListener listener) {
        final GdprDialog dialog = new GdprDialog(activity,R.style.AMDialog);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent, full-screen window, so only the dialog's own layout is visible.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        dialog.setListener(new GdprDialogListener() {
            @Override
            public void onOptionSelected(boolean option) {
                // The choice is saved before the caller's listener runs, so the caller already
                // sees the new consent.
                setGdprConsent(activity, option ? GdprConsent.AGREE : GdprConsent.DISAGREE);
                if (listener != null) {
                    listener.onOptionSelected(option);
                }
            }
            @Override
            public void onCancelled() {
                // Cancel saves nothing, so consent stays as it was. If it was UNKNOWN, the notice
                // can appear again on the next show.
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        dialog.show();
    }

    /**
     * Check if consent was given or denied already.
     * @return true if consent state was provided by user, false otherwise.
     */
    public static synchronized boolean wasConsentSet(Context context) {
        boolean result = false;
        try {
            if (gdprConsent == null) {
                gdprConsent = SdkInitializer.loadGdprConsent(context);
            }
            // Only an explicit AGREE or DISAGREE counts as set. NOT_REQUIRED, UNKNOWN and a failed
            // load all return false.
            if (gdprConsent == GdprConsent.AGREE || gdprConsent == GdprConsent.DISAGREE) {
                result = true;
            }
        }
        catch (Throwable t) {
            Logger.error(Logger.describe(t));
        }
        return result;
    }
}
