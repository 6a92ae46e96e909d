/*
 * Drives SampleActivity through a whole session under Robolectric against a local ad server. It
 * starts the server, creates the activity, then presses the banner, interstitial and rewarded
 * buttons. After each press it pumps the main looper until the expected text appears in the
 * activity's callbacks list. The interstitial is shown by building the AMActivity the SDK started,
 * firing its page-finished event by hand and finishing it. The rewarded step also waits for the
 * server to record a reward postback.
 */
package com.braleno.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braleno.adserver.AdServer;
import com.braleno.sdk.AMActivity;
import com.braleno.sdk.AMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The example: the device (Robolectric) runs SampleActivity against the ad server stand-in and a
 * user presses its buttons in turn. Run with: mvn -q test-compile exec:exec@example
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // The device grants what the manifest asks for at install.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // System.getProperty returns null when the adserver.publisher property is not set, and
        // that null is what AdServer.start then receives.
        AdServer server = AdServer.start(System.getProperty("adserver.publisher"));

        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        // Waits only until initialization has finished, whether it succeeded or failed; the next
        // line prints which.
        waitFor(AMSDK::isInitFinished);
        System.out.println("[app] init " + (AMSDK.isInitSuccess() ? "success" : "failed") + ", app key " + AMSDK.getAppKey());

        activity.onBannerButton();
        waitFor(() -> activity.callbacks.contains("banner shown"));

        // The first press loads because no ad is ready yet; the second press, made after the
        // loaded callback, shows it.
        activity.onInterstitialButton();
        waitFor(() -> activity.callbacks.contains("interstitial loaded"));
        activity.onInterstitialButton();
        // Showing starts a new activity instead of drawing in place, so the run polls the shadow
        // for the started intent and then builds that activity from it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<AMActivity> ad = Robolectric.buildActivity(AMActivity.class, intent).setup();
        // The web engine finishes the page, then the user leaves the ad with the back key, which
        // finishes its activity.
        WebView page = (WebView) ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
        // The page-finished event is invoked directly on the view's client, and that is what leads
        // the ad to report itself shown, which the next wait depends on.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        waitFor(() -> activity.callbacks.contains("interstitial shown"));
        // Calling finish directly is enough here, because AMActivity reports the close from its
        // finish method.
        ad.get().finish();
        waitFor(() -> activity.callbacks.contains("interstitial closed"));

        activity.onRewardedButton();
        waitFor(() -> activity.callbacks.contains("rewarded video loaded"));
        activity.onRewardedButton();
        // Both conditions are awaited because the reward postback to the server is sent separately
        // from the closed callback.
        waitFor(() -> activity.callbacks.contains("rewarded video closed") && server.lastBody("/reward") != null);
        System.out.println("[server] reward postback: " + server.lastBody("/reward"));
        AdServer.stop();
    }

    /**
     * Polls the condition up to 1000 times. Each pass advances the main looper's clock by 10 ms
     * and also sleeps 10 ms of real time, so work off the main thread can progress. That gives
     * about 10 s before the run fails with an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
