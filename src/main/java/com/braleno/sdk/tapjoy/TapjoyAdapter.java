/*
 * Wraps a Tapjoy placement as an interstitial adapter and turns Tapjoy placement and video
 * callbacks into the adapter's notify events. loadAd requires Tapjoy to be connected already; it
 * creates or reuses a placement named by the network's placement id, then either reports loaded at
 * once or requests content. showAd plays only when content is ready or available. A completed
 * video is the only trigger for the reward notification.
 */
package com.braleno.sdk.tapjoy;

import android.app.Activity;

import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.errors.NoAdAvailableError;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.models.AdResponse;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyAdapter extends InterstitialAdapter {

    /**
     * Reused across loads while its name matches the configured placement id, and replaced when
     * the id differs.
     */
    private TJPlacement placement;
    /**
     * Only completion matters here; start and error are ignored, and the rewarded event fires on
     * video completion alone.
     */
    private TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {

        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, String s) {

        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
            notifyRewarded();
        }
    };
    private TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // A successful request with no content is reported as a no-ad failure. When content
            // exists, the loaded event waits for onContentReady.
            if (!tjPlacement.isContentAvailable()) {
                notifyFailed(new NoAdAvailableError());
            }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            notifyFailed(new SdkError(tjError.message));
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            notifyLoaded();
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            notifyShown();
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            notifyClosed();
        }

        // Purchase and reward action requests are ignored; rewards come only from the video
        // listener.
        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

        }
    };

    public TapjoyAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public void loadAd(Activity activity) {
        // Called before the connection check, so Tapjoy sees the activity even when the load then
        // fails.
        Tapjoy.onActivityStart(activity);
        if (!Tapjoy.isConnected()) {
            notifyFailed(new SdkError("Network is not init!"));
            return;
        }
        // A new placement gets the shared listeners plus mediation name and adapter version before
        // any request, so all its events route through this adapter.
        if (placement  == null || !placement.getName().equals(getNetwork().placementId)) {
            placement = Tapjoy.getPlacement(getNetwork().placementId, placementListener);
            placement.setMediationName("exampleads");
            placement.setAdapterVersion("1.11.2");
            placement.setVideoListener(videoListener);
        }
        // isReady is also true when content is only available, so loaded may be reported without a
        // new request.
        if (isReady())
            notifyLoaded();
        else
            placement.requestContent();
    }

    @Override
    public boolean isReady() {
        return placement != null && (placement.isContentReady() || placement.isContentAvailable());
    }

    @Override
    public void showAd(Activity activity) {
        if (!isReady()) {
            notifyFailed(new SdkError("Not ready to show"));
            return;
        }
        placement.showContent();
    }

    @Override
    public void destroy() {
        // Drops listener and placement references after the base cleanup, so the placement no
        // longer points back into this adapter.
        super.destroy();
        videoListener = null;
        placementListener = null;
        placement = null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
