// Stand-in for the Tapjoy SDK: only the members the SDK's adapters call.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private volatile TJPlacementVideoListener videoListener;
    private volatile boolean contentAvailable;
    private volatile boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    /**
     * Both setters ignore their argument in this stub; Tapjoy records these values for the
     * placement.
     */
    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        videoListener = listener;
    }

    /** Request success (content available), then content ready; a failure if Tapjoy is not connected. */
    public void requestContent() {
        // The only failure here is not being connected; otherwise success and content ready always
        // follow, with no server request as Tapjoy would make.
        if (!Tapjoy.isConnected()) {
            post(() -> {
                if (listener != null) {
                    listener.onRequestFailure(this, new TJError("Tapjoy is not connected"));
                }
            });
            return;
        }
        post(() -> {
            contentAvailable = true;
            if (listener != null) {
                listener.onRequestSuccess(this);
            }
        });
        post(() -> {
            contentReady = true;
            if (listener != null) {
                listener.onContentReady(this);
            }
        });
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** Content show, the video listener's start and complete, then dismiss; nothing if no content. */
    public void showContent() {
        if (!contentAvailable && !contentReady) {
            return;
        }
        contentAvailable = false;
        contentReady = false;
        post(() -> {
            if (listener != null) {
                listener.onContentShow(this);
            }
        });
        post(() -> {
            TJPlacementVideoListener v = videoListener;
            if (v != null) {
                v.onVideoStart(this);
            }
        });
        post(() -> {
            TJPlacementVideoListener v = videoListener;
            if (v != null) {
                v.onVideoComplete(this);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onContentDismiss(this);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
