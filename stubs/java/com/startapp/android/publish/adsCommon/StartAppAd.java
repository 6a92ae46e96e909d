// Stand-in for the StartApp SDK: only the members the SDK's adapters call.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    private volatile VideoListener videoListener;
    private volatile AdMode loadedMode;

    public StartAppAd(Context context) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /**
     * Every load succeeds for any mode, and onFailedToReceiveAd is never called, unlike StartApp,
     * which fetches an ad from its server and can fail.
     */
    public void loadAd(AdMode mode, AdEventListener listener) {
        post(() -> {
            loadedMode = mode;
            if (listener != null) {
                listener.onReceiveAd(this);
            }
        });
    }

    public boolean isReady() {
        return loadedMode != null;
    }

    /** Displayed, then (in REWARDED_VIDEO mode) the video listener's onVideoCompleted, then hidden. */
    public void showAd(AdDisplayListener listener) {
        AdMode mode = loadedMode;
        loadedMode = null;
        if (mode == null) {
            errorMessage = "No ad loaded";
            post(() -> {
                if (listener != null) {
                    listener.adNotDisplayed(this);
                }
            });
            return;
        }
        post(() -> {
            if (listener != null) {
                listener.adDisplayed(this);
            }
        });
        if (mode == AdMode.REWARDED_VIDEO) {
            post(() -> {
                VideoListener v = videoListener;
                if (v != null) {
                    v.onVideoCompleted();
                }
            });
        }
        post(() -> {
            if (listener != null) {
                listener.adHidden(this);
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public enum AdMode {
        AUTOMATIC,
        REWARDED_VIDEO
    }
}
