/*
 * Acts as a publisher's screen for the example run. onCreate builds a vertical layout holding one
 * empty frame for banners, registers a listener for each of the three ad formats and starts the
 * SDK with auto-loading off. Every listener callback goes through print, which appends a fixed
 * text to the public callbacks list and writes it to standard output. The interstitial and
 * rewarded buttons load on a press when no ad is ready and show when one is.
 */
package com.braleno.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.braleno.sdk.AMBanner;
import com.braleno.sdk.AMInterstitial;
import com.braleno.sdk.AMRewardedVideo;
import com.braleno.sdk.AMSDK;
import com.braleno.sdk.listeners.AMBannerListener;
import com.braleno.sdk.listeners.AMListener;
import com.braleno.sdk.listeners.AMRewardedListener;
import com.braleno.sdk.models.AMError;

import java.util.ArrayList;
import java.util.List;

/**
 * A publisher's screen: it starts the SDK with its app key, and its three buttons show a banner in
 * its container, and load, then show, an interstitial and a rewarded video. Every callback it gets is printed.
 */
public class SampleActivity extends Activity {

    public static final String APP_KEY = "example-app-key";

    /**
     * Public so the driving run can wait for a given callback text; entries are appended in
     * arrival order and never removed.
     */
    public final List<String> callbacks = new ArrayList<>();
    private int bannerContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bannerContainer = new FrameLayout(this);
        // A generated id lets the banner button hand the SDK this container by id later.
        bannerContainerId = View.generateViewId();
        bannerContainer.setId(bannerContainerId);
        root.addView(bannerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // The texts these listeners print are the exact strings ExampleRun waits for, so renaming
        // one makes that wait time out.
        AMBanner.setListener(new AMBannerListener() {
            @Override public void onLoaded() { print("banner loaded"); }
            @Override public void onFailed(AMError error) { print("banner failed: " + error); }
            @Override public void onShowed() { print("banner shown"); }
            @Override public void onClicked() { print("banner clicked"); }
        });
        AMInterstitial.setListener(new AMListener() {
            @Override public void onLoaded() { print("interstitial loaded"); }
            @Override public void onFailed(AMError error) { print("interstitial failed: " + error); }
            @Override public void onShowed() { print("interstitial shown"); }
            @Override public void onClicked() { print("interstitial clicked"); }
            @Override public void onClosed() { print("interstitial closed"); }
        });
        AMRewardedVideo.setListener(new AMRewardedListener() {
            @Override public void onLoaded() { print("rewarded video loaded"); }
            @Override public void onFailed(AMError error) { print("rewarded video failed: " + error); }
            @Override public void onShowed() { print("rewarded video shown"); }
            @Override public void onClicked() { print("rewarded video clicked"); }
            @Override public void onClosed() { print("rewarded video closed"); }
            @Override public void onRewarded() { print("rewarded video rewarded"); }
        });
        AMSDK.setUserIdentifier("sample-user");
        // This app loads each ad itself, when the user asks for it.
        AMSDK.setAutoLoad(false);
        // init comes last, after the listeners, the user identifier and the auto-load setting are
        // already in place.
        AMSDK.init(this, APP_KEY);
    }

    public void onBannerButton() {
        AMBanner.showInView(this, bannerContainerId);
    }

    /**
     * With auto-load off nothing loads by itself, so the first press loads and a later press, once
     * isReady is true, shows the ad.
     */
    public void onInterstitialButton() {
        if (AMInterstitial.isReady()) {
            AMInterstitial.show(this);
        } else {
            AMInterstitial.load(this);
        }
    }

    /**
     * Follows the same load-then-show rule as the interstitial button; the reward itself arrives
     * through onRewarded.
     */
    public void onRewardedButton() {
        if (AMRewardedVideo.isReady()) {
            AMRewardedVideo.show(this);
        } else {
            AMRewardedVideo.load(this);
        }
    }

    /**
     * Records the callback before printing it, so a wait on the list never misses a callback that
     * was already printed.
     */
    private void print(String callback) {
        callbacks.add(callback);
        System.out.println("[app] " + callback);
    }
}
