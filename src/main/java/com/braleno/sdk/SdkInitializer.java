/*
 * Fetches publisher settings at startup and sets up partner networks from them. start builds an
 * instance and launches an InitDownloadTask with that instance as its listener. onSuccess keeps
 * the response, sets a default GDPR consent, initializes each SDK-type network once, gathers the
 * ad formats the networks offer and, with auto-load on, starts interstitial and rewarded video
 * loads. onError and onComplete record a failure instead, and every callback path clears the
 * activity reference. The stored settings are later read by isReady, hasNetwork and getNetworks,
 * while the static helpers check the manifest and dependencies and persist the consent value.
 */
package com.braleno.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.braleno.sdk.adapters.AdDataRegistry;
import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.errors.CommunicationException;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.models.AdNetworkData;
import com.braleno.sdk.models.AdSource;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.net.InitDownloadTask;
import com.braleno.sdk.net.RequestCallback;
import com.braleno.sdk.util.DeviceInfo;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.ViewUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;

public class SdkInitializer implements RequestCallback<InitResponse> {

    private static final String TAG = SdkInitializer.class.getSimpleName();

    private InitDownloadTask settingsTask;

    /**
     * Null until onSuccess runs; together with error it decides isReady.
     */
    private InitResponse settings;

    /**
     * Set by onError, and by onComplete through it; once set, isReady stays false.
     */
    private Throwable error;

    private Activity activity;

    /**
     * Copied from the response even when the response lists no networks.
     */
    public String publisherId;

    public SdkInitializer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns as soon as the download has started; the result arrives later through the
     * RequestCallback methods.
     */
    public static SdkInitializer start(Activity activity) {
        Logger.debug(String.format("Initializing braleno SDK [v%s]", AMSDK.getVersion()));
        Logger.errorTagged(TAG, String.format("Publisher package name '%s'", DeviceInfo.getPackageInfo(activity).packageName));
        SdkInitializer initializer = new SdkInitializer(activity);
        initializer.requestSettings();
        return initializer;
    }

    /**
     * Checks run in a fixed order and the first failure throws, so each call reports one problem;
     * missing partner network dependencies are only logged and do not throw.
     */
    public static void checkRequirements(Context context) throws SdkError {
        if (context == null) {
            throw new SdkError("Context can't be null");
        }

        // Check for declared activities
        if (!ViewUtils.isActivityRegistered(context, AMActivity.class)) {
            throw new SdkError("The activity " + AMActivity.class.getName() + " not present in AndroidManifest. SDK could not be initialized.");
        }
        if (!ViewUtils.isActivityRegistered(context, AMBrowser.class)) {
            throw new SdkError("The activity " + AMBrowser.class.getName() + " not present in AndroidManifest. SDK could not be initialized.");
        }

        // Check for declared permissions
        if (!DeviceInfo.hasPermission(context, Manifest.permission.INTERNET)) {
            throw new SdkError("Manifest is missing INTERNET permissions. SDK could not be initialized.");
        }
        if (!DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            throw new SdkError("Manifest is missing ACCESS_NETWORK_STATE permissions. SDK could not be initialized.");
        }

        // Check dependencies
        try {
            // Touching the class forces it to be resolved, which raises NoClassDefFoundError when
            // the library is not packaged with the app.
            AdvertisingIdClient.class.getName();
        } catch (NoClassDefFoundError e) {
            throw new SdkError("Missing base Play Services dependency. SDK could not be initialized.");
        }

        try {
            AppCompatActivity.class.getName();
        } catch (NoClassDefFoundError e) {
            throw new SdkError("Missing appcompat-v7 dependency. SDK could not be initialized.");
        }
        // Check all required dependencies initialized. Log missing if needed.
        List<AdNetworkData> initialized = AdDataRegistry.getInitializedSdks();
        // Every value except UNKNOWN that AdDataRegistry did not report as initialized gets one
        // log line.
        for (AdNetworkData sdk : AdNetworkData.values()) {
            if (sdk != AdNetworkData.UNKNOWN && !initialized.contains(sdk)) {
                Logger.error("Missing " + sdk.dependency + " dependency");
            }
        }
    }

    static void saveGdprConsent(Context context, AMSDK.GdprConsent consent) {
        // The preferences file and the key are both named after classes, so save and load agree;
        // apply writes in the background without blocking the caller.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(AMSDK.class.getName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(AMSDK.GdprConsent.class.getName(), consent.value).apply();
    }

    static AMSDK.GdprConsent loadGdprConsent(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(AMSDK.class.getName(), Context.MODE_PRIVATE);
        AMSDK.GdprConsent value;
        // An absent key means no choice was ever stored. The UNKNOWN default below is only read
        // when the key exists.
        if (!sharedPreferences.contains(AMSDK.GdprConsent.class.getName())) {
            value = AMSDK.GdprConsent.UNKNOWN;
        } else {
            value = AMSDK.GdprConsent.getByValue(sharedPreferences.getInt(AMSDK.GdprConsent.class.getName(), AMSDK.GdprConsent.UNKNOWN.value));
        }
        return value;
    }

    private void requestSettings(){
        // A previous download is cancelled before it is replaced, so settingsTask always refers to
        // the newest request.
        if (settingsTask != null ) settingsTask.cancel(true);
        settingsTask = new InitDownloadTask(activity);
        settingsTask.setListener(this);
        settingsTask.execute(new String[]{"https://api.adserver.example/init"});
    }

    @Override
    public void onSuccess(InitResponse response) {
        settings = response;
        publisherId = settings.publisherId;
        // The finally block clears the activity on every path, including the early return for an
        // empty network list.
        try {
            if (settings.networks == null || settings.networks.length < 1) {
                Logger.error("No ad network received from server. Please check your ad networks settings");
                return;
            }

            List<AdNetworkData> initializedAdNetworks = new ArrayList<>();
            List<AdFormat> initializedFormats = new ArrayList<>();

            // Initialize ad networks
            AMSDK.GdprConsent gdprOldSetting = AMSDK.getGdprConsent(activity);
            // Only UNKNOWN or NOT_REQUIRED is replaced, so any other stored consent is kept.
            // Example: a stored NOT_REQUIRED with gdprRequired true becomes UNKNOWN, and with
            // gdprRequired false it stays NOT_REQUIRED.
            if (gdprOldSetting == AMSDK.GdprConsent.UNKNOWN || gdprOldSetting == AMSDK.GdprConsent.NOT_REQUIRED) {
                AMSDK.GdprConsent gdprDefaultSetting = settings.gdprRequired ? AMSDK.GdprConsent.UNKNOWN : AMSDK.GdprConsent.NOT_REQUIRED;
                AMSDK.setGdprConsent(activity, gdprDefaultSetting);
            }
            for (InitResponse.NetworkSettings network : settings.networks){
                if ((network != null) && network.name != null) {

                    // Networks are deduplicated by their AdNetworkData value, so names that map to
                    // the same value are skipped after the first SDK-type entry is added; entries
                    // of other source types are never added and are processed each time.
                    if (!initializedAdNetworks.contains(AdNetworkData.fromName(network.name))){
                        //INIT only Adapters
                        if (network.sourceType == AdSource.SourceType.SDK) {
                            Logger.errorTagged(TAG, "Initializing " + network.name);
                            try {
                                // A throw from a partner's setup is caught and logged, and the
                                // network is still recorded as handled, so one failing partner
                                // does not stop the rest.
                                if (!AdDataRegistry.initialize(activity, network, DeviceInfo.hasGdprConsent(activity))) {
                                    Logger.debugTagged(TAG, "No initialization logic found for network - " + network.name);
                                }
                            } catch (Throwable err) {
                                Logger.error("Error initializing partner SDK (" + network.name + ")\n" + Logger.describe(err));
                            }
                            initializedAdNetworks.add(AdNetworkData.fromName(network.name));
                        }
                        //caching initialized formats
                        for (InitResponse.FormatSettings format : network.adFormats) {
                            if (format != null && format.format != null) {
                                // Formats are collected without duplicates, in the order they
                                // first appear.
                                if (!initializedFormats.contains(format.format)){
                                    initializedFormats.add(format.format);
                                }
                            } else {
                                Logger.debugTagged(TAG, network.name + " has no ad format or unknown format name");
                            }
                        }

                    }
                } else {
                    Logger.debugTagged(TAG, (network == null) ? "NULL" : network.describe());
                }
            }

            //Requesting Ads for the initialized formats
            if (AMSDK.isAutoLoad()) {
                for (AdFormat format : initializedFormats){

                    // INTERSTITIAL and VIDEO both call AMInterstitial.load, so a list holding both
                    // requests that load twice; other formats, such as BANNER, start nothing here.
                    switch(format){

                        case INTERSTITIAL:
                        case VIDEO:
                            AMInterstitial.load(activity);
                            break;
                        case REWARDED_VIDEO:
                            AMRewardedVideo.load(activity);
                            break;
                    }
                }
            }


        } finally {
            activity = null;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Keeping the throwable makes isReady false from here on.
        error = throwable;
        activity = null;
        Logger.error("Error loading settings: " + Logger.describe(throwable));
    }

    @Override
    public void onComplete(boolean noInternetConnection) {
        activity = null;
        // Both outcomes become an exception handed to onError, which records and logs it.
        if (noInternetConnection)
            onError(new CommunicationException("No internet connection"));
        else
            onError(new IllegalStateException("Publisher settings download canceled"));
    }

    boolean isReady() {
        return (settings != null && error == null);
    }

    public boolean hasNetwork(String networkName) {
        // Names are compared with equals, so the match is exact and case-sensitive; null entries
        // in the array are skipped.
        if (networkName == null || settings == null || settings.networks == null)
            return false;

        for (int i = 0; i < settings.networks.length; i++) {
            if (settings.networks[i] != null && networkName.equals(settings.networks[i].name)) {
                return true;
            }
        }

        return false;
    }

    boolean isSettingsFinished() {
        // True once the download task has ended, whether it succeeded or failed; false before any
        // request.
        return (settingsTask != null && settingsTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    InitResponse.NetworkSettings[]  getNetworks() {
        // Returns the response's own array, or null before settings arrive.
        return (settings == null) ? null : settings.networks;
    }
}
