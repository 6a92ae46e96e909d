/*
 * Builds the JSON request bodies sent to the ad server: an init request, an ad request carrying
 * app, device, network, location and SDK details, and a reward-tracking request. A single static
 * app key is set once through setAppKey and must be in place before buildInitRequest or
 * buildAdRequest are called. The init builder returns null without the key, while the ad builder
 * throws. Every builder catches JSONException and returns null, so callers must handle a null
 * body.
 */
package com.braleno.sdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.location.Location;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.models.AdvertisingId;
import com.braleno.sdk.util.DeviceInfo;
import com.braleno.sdk.util.LocationHelper;
import com.braleno.sdk.util.Logger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestJson {

    private static final String logTag = AdRequestJson.class.getSimpleName();
    /**
     * Read by the init and ad builders only; it stays null until setAppKey accepts a non-empty
     * key, and never changes after that.
     */
    private static String appKey;

    /**
     * Returns null when no key has been set or JSON building fails; otherwise an object with the
     * key and the consent value read from AMSDK.
     */
    public static final String buildInitRequest(Context context) {
        if (appKey == null) {
            Logger.error("App ID hasn't been setup yet");
            return null;
        }
        String json = null;
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("app_key", appKey);
            reqJson.put("gdpr_consent",	AMSDK.getGdprConsent(context));
            json = reqJson.toString();
        } catch (JSONException ex) {
            Logger.debugTaggedError(logTag, "Error creating init request JSON message", ex);
        }
        return json;
    }

    /**
     * The first non-empty key wins for the life of the process: setAppKey("a") then setAppKey("b")
     * logs an error and leaves "a". Repeating the same key is a silent no-op, and an empty or null
     * key is rejected without changing state.
     */
    public static void setAppKey(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.error("App ID can't be empty");
            return;
        }
        if (appKey != null && !appKey.equals(key)) {
            Logger.error("App ID can't be set up more then once");
            return;
        }
        appKey = key;
    }

    /**
     * Unlike buildInitRequest, a missing key throws IllegalStateException here instead of
     * returning null. Device, network, location and advertising data are gathered before the JSON
     * chain so each is fetched once.
     */
    public static String buildAdRequest(Context context, AdFormat format) {
        if (appKey == null) {
            throw new IllegalStateException("App ID hasn't been setup yet");
        }
        String json = null;
        try {
            PackageInfo pi = DeviceInfo.getPackageInfo(context);
            Point screenSize = DeviceInfo.getScreenSize(context);
            NetworkInfo networkInfo = DeviceInfo.getActiveNetworkInfo(context);
            TelephonyManager tm = DeviceInfo.getTelephonyManager(context);
            Location loc = LocationHelper.fetchLastLocation(context);
            AdvertisingId adId = DeviceInfo.getAdvertisingId(context);
            // Each ternary yields null when its source is unavailable, and org.json's put removes
            // a key whose value is null. For example, with no active network the device object has
            // no nt or nst entries, and with no known location it has no lt or lo entries.
            json = new JSONObject()
                    .put("app_key", appKey)
                    .put("at", format.code)
                    .put("t_mode", AMSDK.isTestMode())
                    .put("ast", "-1")
                    .put("nsl", DeviceInfo.getAdNetworkIds())
                    .put("gdpr_consent", DeviceInfo.hasGdprConsent(context))
                    .put("app", new JSONObject()
                            .put("appn", pi==null ? null : pi.packageName)
                            .put("appvc", pi==null ? null : pi.versionCode)
                            .put("appvn", pi==null ? null : pi.versionName))
                    .put("device", new JSONObject()
                            .put("id_type", adId.idType)
                            .put("device_id", adId.id)
                            .put("lat", adId.limitAdTracking)
                            .put("os_version", android.os.Build.VERSION.RELEASE)
                            .put("sw", screenSize.x)
                            .put("sh", screenSize.y)
                            .put("sd", DeviceInfo.getScreenDensity(context))
                            .put("nt", networkInfo == null ? null : networkInfo.getTypeName())
                            .put("nst", networkInfo == null ? null : networkInfo.getSubtypeName())
                            .put("no", tm.getNetworkOperator())
                            .put("non", tm.getNetworkOperatorName())
                            .put("sc", tm.getSimCountryIso())
                            .put("ll", Locale.getDefault().toString())
                            .put("ma", Build.MANUFACTURER)
                            .put("mo", Build.MODEL)
                            .put("p", Build.PRODUCT)
                            .put("ot", DeviceInfo.getOrientationCode(context))
                            .put("dt", DeviceInfo.getDeviceType(context))
                            .put("lt", loc==null ? null : loc.getLatitude())
                            .put("lo", loc==null ? null : loc.getLongitude()))
                    .put("sdk", new JSONObject()
                            .put("v", "1.11.2")
                            .put("t", "unity"))
                    .put("user", new JSONObject())
                    .toString();
        } catch (JSONException ex) {
            Logger.debugTaggedError(logTag, "Error creating init request JSON message", ex);
        }
        return json;
    }

    /**
     * Reads the key from AMSDK.getAppKey() rather than the static field and performs no key check.
     * The advertising id is sent under "idfa" next to the user identifier.
     */
    public static String buildRewardTrackingRequest(Context context, AdFormat format) {
        String json = null;
        try {
            final AdvertisingId adId = DeviceInfo.getAdvertisingId(context);
            JSONObject reqJson = new JSONObject();
            reqJson.put("app_key", AMSDK.getAppKey());
            reqJson.put("user_id", AMSDK.getUserIdentifier());
            reqJson.put("idfa", adId.id);
            json = reqJson.toString();
        } catch (JSONException ex) {
            Logger.debugTaggedError(logTag, "Error creating reward tracking request JSON message", ex);
        }
        return json;
    }
}
