// Stand-in for the Facebook Audience Network SDK: only the members the SDK's adapters call.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.function.Consumer;

/** A plain empty view; loadAd reports loaded, then the logged impression. */
public class AdView extends FrameLayout implements Ad {
    private volatile AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        report(l -> l.onAdLoaded(this));
        report(l -> l.onLoggingImpression(this));
    }

    public void destroy() {
        listener = null;
    }

    /** Calls, later on the main looper, whichever listener is set by then. */
    private void report(Consumer<AdListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }
}
