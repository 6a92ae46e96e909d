/*
 * Base class for a format-specific ad loader. load downloads the mediation network list for its
 * format with a SettingsDownloadTask, and loadCallback posts the outcome through ThreadUtils to
 * the subclass hooks onNetworksReady or onLoadError. Subclasses then walk the received networks in
 * order with hasNextNetwork and nextNetwork, and each call advances a shared index. The list, the
 * index and the running task are read and written under the instance lock. Each load resets the
 * list and the index, so a new walk starts again from the first network.
 */
package com.braleno.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.errors.CommunicationException;
import com.braleno.sdk.errors.NoAdAvailableError;
import com.braleno.sdk.errors.NoConnectionException;
import com.braleno.sdk.listeners.AdListener;
import com.braleno.sdk.listeners.OnFailedToLoad;
import com.braleno.sdk.models.AMError;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.net.RequestCallback;
import com.braleno.sdk.net.SettingsDownloadTask;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.ThreadUtils;

public abstract class AdLoader {

    /** All ad network instances. */
    private AdResponse.MediationNetwork[] networks;

    /** Index of the current ad network. */
    private int networkIndex = -1;

    private SettingsDownloadTask loadTask;

    private long loadStartTime = -1;

    private final String logTag = getClass().getSimpleName();

    private final AdFormat format;

    /**
     * Runs in the download task's callbacks, and every outcome is re-posted through ThreadUtils,
     * so the abstract hooks never run inside the callback itself.
     */
    private RequestCallback<AdResponse> loadCallback = new RequestCallback<AdResponse>() {
        @Override
        public void onSuccess(final AdResponse response) {
            // Written under the loader's lock because hasNextNetwork, nextNetwork and hasNetworks
            // read the list under the same lock.
            synchronized (AdLoader.this) {
                networks = response.networks;
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        onNetworksReady();
                    }
                });
            }
        }

        @Override
        public void onError(final Throwable throwable) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    onLoadError(new CommunicationException(throwable));
                }
            });
        }

        @Override
        public void onComplete(final boolean noInternetConnection) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (noInternetConnection)
                        onLoadError(new CommunicationException("No internet connection"));
                    else
                        onLoadError(new NoConnectionException());
                }
            });
        }
    };

    /**
     * Creates a loader for the given ad format
     * @param format ad format
     */
    public AdLoader(AdFormat format) {
        this.format = format;
    }


    protected synchronized void load(Context context) {
        // Only an initialization that has finished and failed blocks loading; while initialization
        // is still running, the download goes ahead.
        if (!AMSDK.isInitSuccess() && AMSDK.isInitFinished()) {
            AdListener listener = AMSDK.getListener(format);
            if (listener instanceof OnFailedToLoad) {
                ((OnFailedToLoad) listener).onFailed(AMError.NOT_INIT);
            }
            return;
        }

        // A second call while the task runs is ignored, so each loader has at most one download in
        // flight.
        if (isLoading()) {
            Logger.debugTagged(logTag, "Ad is already loading!");
            return;
        }

        loadStartTime = System.currentTimeMillis();

        //re/initialize list of networks
        networks = null;
        networkIndex = -1;

        // Download Networks settings
        Logger.errorTagged(logTag, "Loading new ad array... [" + format.label + "]");
        loadTask = new SettingsDownloadTask(context, format);
        loadTask.setListener(loadCallback);
        loadTask.execute(new String[]{"https://api.adserver.example"});
    }

    protected synchronized boolean isLoading() {
        // No task yet, or a task that has reached FINISHED, counts as idle.
        return (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED);
    }

    protected abstract void onLoadError(SdkError error);

    protected abstract void onNetworksReady();


    protected synchronized boolean hasNextNetwork() {
        // Example: with three networks, index -1, 0 and 1 give true, and index 2 gives false
        // because 3 is not less than 3.
        return ((networks != null) && ((networkIndex + 1) < networks.length));
    }

    protected synchronized AdResponse.MediationNetwork nextNetwork() {
        // Returns null instead of throwing once the list is used up or absent.
        if (!hasNextNetwork()) {
            return null;
        } else {
            networkIndex++;
            return networks[networkIndex];
        }

    }

    /** Return time in millis when the ad load has started */
    public long getLoadStartTime() {
        // Stays -1 until the first load starts, and each later load overwrites it.
        return loadStartTime;
    }

    protected synchronized boolean hasNetworks() {
        return ((networks != null) && networks.length > 0);
    }

    /**
     * NoAdAvailableError maps to NO_ADS, CommunicationException to COMUNICATION_ERROR, and any
     * other exception, including null, to INTERNAL_ERROR.
     */
    protected AMError toAMError(Exception e) {
        if (e instanceof NoAdAvailableError) {
            return AMError.NO_ADS;
        } else if (e instanceof CommunicationException) {
            return AMError.COMUNICATION_ERROR;
        } else {
            return AMError.INTERNAL_ERROR;
        }
    }

    public enum AdState {
        NOT_DEFINED,
        WAITING_RESPONSE_FROM_SERVER,
        WAITING_RESPONSE_FROM_PARTNER,
        READY_TO_DISPLAY,
        ERROR,
        AD_IS_DISPLAYED
    }
}
