/*
 * Static helpers that read device, app, network and consent state from an Android Context for ad
 * requests. Each call queries the platform afresh; nothing is cached.
 */
package com.braleno.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.R;
import com.braleno.sdk.adapters.AdDataRegistry;
import com.braleno.sdk.models.AdNetworkData;
import com.braleno.sdk.models.AdvertisingId;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;

import org.json.JSONArray;

/**
 * @exclude
 */
public class DeviceInfo {

    private static final String logTag = DeviceInfo.class.getSimpleName();

    /**
     * Returns null when the package manager cannot find this app's own package name; the error
     * goes to a logger method that discards it.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            Logger.debugTaggedError(logTag, "Error retrieving package name", e);
        }
        return packageInfo;
    }

    /**
     * Never returns null: a null registry list gives an empty array. Otherwise there is one entry
     * per initialized network, in list order.
     */
    public static @NonNull JSONArray getAdNetworkIds() {
        List<AdNetworkData> adnets = AdDataRegistry.getInitializedSdks();
        JSONArray ids = new JSONArray();
        if (adnets != null) {
            for (AdNetworkData adnet : adnets) {
                ids.put(adnet.networkId);
            }
        }
        return ids;
    }

    /**
     * Falls back in two steps. Google Play's advertising ID gives type "GPID" with the real
     * limit-tracking flag. Any failure (the client throws on the main thread or without Play
     * services) gives the Android ID as type "HEX" with limit tracking forced true. A failure
     * there gives a null ID with an empty type.
     */
    public static AdvertisingId getAdvertisingId(Context context) {
        AdvertisingId advertIdObj;
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertIdObj = new AdvertisingId(advertisingIdInfo.getId(), "GPID", advertisingIdInfo.isLimitAdTrackingEnabled());
        } catch (Throwable err) {
            try {
                advertIdObj = new AdvertisingId(getAndroidId(context), "HEX", true);
            } catch (Throwable unExpected) {
                advertIdObj = new AdvertisingId(null, "", true);
            }
        }
        return advertIdObj;
    }

    /**
     * Size is in pixels. Before API 13 the deprecated width and height getters are used because
     * getSize does not exist there.
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point deviceSize = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(deviceSize);
        } else {
            //noinspection deprecation
            deviceSize.x = display.getWidth();
            //noinspection deprecation
            deviceSize.y = display.getHeight();
        }
        return deviceSize;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Can return null when no network is active, so callers must check it.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Uses checkCallingOrSelfPermission, so the permission counts as held if either the calling
     * process or this app holds it.
     */
    public static boolean hasPermission(final Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the boolean resource isTablet; false gives "smartphone".
     */
    public static String getDeviceType(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet)
                ? "tablet" : "smartphone";
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Portrait maps to "p" and landscape to "l". Any other configuration value, such as undefined,
     * maps to "u".
     */
    public static String getOrientationCode(Context context) {
        String orientationCode;
        switch (getOrientation(context)) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientationCode = "p";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientationCode = "l";
                break;
            default:
                orientationCode = "u";
                break;
        }
        return orientationCode;
    }

    /**
     * True only for AGREE or NOT_REQUIRED; any other value, including null, counts as no consent.
     */
    public static boolean hasGdprConsent(Context context) {
        AMSDK.GdprConsent consent = AMSDK.getGdprConsent(context);
        return consent == AMSDK.GdprConsent.AGREE || consent == AMSDK.GdprConsent.NOT_REQUIRED;
    }
}
