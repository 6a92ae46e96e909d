/*
 * Keeps one process-wide cached location, fed by GPS and network provider updates that are
 * registered on a background thread. fetchLastLocation is the entry point: it registers for
 * updates when none have been registered or a provider event has marked them stale. It then falls
 * back to the platform's last known location until the listener delivers a fix. All state is
 * static and shared, and the listener replaces the cached fix by age and accuracy.
 */
package com.braleno.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;

@SuppressWarnings("ResourceType")
@SuppressLint("ResourceType")
public class LocationHelper {

    /**
     * Created by the first requestLocationUpdates call and reused after that.
     */
    private static LocationManager locationManager;

    private static WeakReference<Context> contextRef;

    /**
     * Starts true so the first fetch registers for updates; any provider event sets it back to
     * true.
     */
    private static boolean locationStale = true;
    private static Location lastLocation;

    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // On the first fix the listener registers again through the weakly held context.
                // getMinUpdateInterval now returns 10 minutes instead of 0, so later registrations
                // use the slower interval.
                if (lastLocation == null) {
                    lastLocation = location;
                    if (contextRef != null) {
                        final Context context = contextRef.get();
                        if (context != null) {
                            requestLocationUpdates(context);
                        }
                    }
                }

                // A fix older than 40 s is always replaced. Otherwise the new one wins only if its
                // accuracy radius is no larger. For example, a cached fix 30 s old at 20 m keeps
                // its place over a new 50 m fix.
                if (System.currentTimeMillis() - lastLocation.getTime() > 40000L) {
                    lastLocation = location;
                } else if (location.getAccuracy() <= lastLocation.getAccuracy()) {
                    lastLocation = location;
                }
                Logger.errorTagged("onLocationChanged", location.toString());
            }
        }

        // Provider status changes only mark the data stale; the next fetchLastLocation registers
        // again.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            locationStale = true;
        }

        @Override
        public void onProviderEnabled(String provider) {
            locationStale = true;
        }

        @Override
        public void onProviderDisabled(String provider) {
            locationStale = true;
        }
    };

    /**
     * Needs coarse or fine permission, otherwise does nothing. The manager is set synchronously
     * before the background task runs, so callers can use it right away. GPS needs fine permission
     * and network needs coarse, and each provider is registered only while it is enabled.
     */
    public static void requestLocationUpdates(final Context context) {
        // Checks for permissions
        if (DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                    getMinUpdateInterval(), 0.0F, locationListener);
                        }
                    }

                    if (DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                    getMinUpdateInterval(), 0.0F, locationListener);
                        }
                    }
                }
            });
        }
    }

    public static boolean isLocationManagerReady() {
        return locationManager != null;
    }

    /**
     * Returns null without location permission. The context is kept weakly so the listener can
     * register again after its first fix.
     */
    public static Location fetchLastLocation(Context context) {
        Location resultLocation = null;
        // Checks for permissions
        if (DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            contextRef = new WeakReference<>(context);
            if (!isLocationManagerReady() || locationStale) {
                locationStale = false;
                requestLocationUpdates(context);
            }

            if (lastLocation == null) {
                // Used only until the listener supplies a fix; getBestProvider gets empty criteria
                // and may name a disabled provider.
                lastLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(new Criteria(), false));
            }
            resultLocation = getCachedLocation();
        }
        return resultLocation;
    }

    private static Location getCachedLocation() {
        if (lastLocation == null) {
            return null;
        }
        return lastLocation;
    }

    /**
     * 0 ms asks for fixes as fast as possible until one arrives; after that the interval is 600000
     * ms, or 10 minutes.
     */
    private static int getMinUpdateInterval() {
        return lastLocation == null ? 0 : 600000;
    }
}
