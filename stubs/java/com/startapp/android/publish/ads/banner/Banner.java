// Stand-in for the StartApp SDK: only the members the SDK's adapters call.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A plain empty view; setting a listener reports onReceiveAd. */
public class Banner extends FrameLayout {
    private volatile BannerListener listener;

    public Banner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener bannerListener) {
        listener = bannerListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerListener l = listener;
            if (l != null) {
                l.onReceiveAd(this);
            }
        });
    }
}
