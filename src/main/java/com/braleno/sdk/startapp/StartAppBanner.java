/*
 * Adapts a StartApp Banner view to the BannerAdapter contract. createView returns a new Banner on
 * each call, each wired to the shared listener. The Banner does its own loading, so showAd, pause
 * and resume do nothing. The listener reports loaded, failure and click, and it reports shown only
 * if the view is on screen 1200 ms after the ad arrives.
 */
package com.braleno.sdk.startapp;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.errors.AdLoadError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.BannerAdapter;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.ThreadUtils;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

public class StartAppBanner extends BannerAdapter {

    private BannerListener listener = new BannerListener() {
        @Override
        public void onReceiveAd(final View adView) {
            notifyLoaded();
            // Report the impression only if the banner is visible shortly after loading
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isShown requires the view and all its ancestors to be visible and attached.
                    // A banner that is hidden or removed within the 1200 ms delay therefore
                    // produces no shown event.
                    if(adView != null && adView.isShown()) {
                        notifyShown();
                    }
                }
            }, 1200);
        }

        @Override
        public void onFailedToReceiveAd(View adView) {
            // The message is fixed because the callback carries no error details.
            notifyFailed(new AdLoadError("onFailedToReceiveAd"));
        }

        @Override
        public void onClick(View adView) {
            notifyClicked();
        }
    };

    public StartAppBanner(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public void showAd(Activity activity) {
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        super.destroy();
        this.listener = null;
    }

    @Override
    public View createView(Activity activity) {
        // No reference to the banner is kept, so this adapter has no view to pause, resume or
        // destroy.
        final Banner banner = new Banner(activity);
        banner.setBannerListener(listener);
        return banner;
    }
}
