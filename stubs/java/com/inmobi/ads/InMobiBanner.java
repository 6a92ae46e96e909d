// Stand-in for the InMobi SDK: only the members the SDK's adapters call.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.util.Map;

/** A plain empty view; load reports loaded. */
public class InMobiBanner extends RelativeLayout {
    private volatile BannerAdListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void setListener(BannerAdListener bannerAdListener) {
        listener = bannerAdListener;
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    /**
     * Always reports success on the next main-looper turn, unlike InMobi, which fetches an ad and
     * may call onAdLoadFailed.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerAdListener l = listener;
            if (l != null) {
                l.onAdLoadSucceeded(this);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);

        void onUserLeftApplication(InMobiBanner banner);
    }
}
