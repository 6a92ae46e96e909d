/*
 * Drives AMInterstitial through its public calls against the local AdServer. It covers load, show,
 * close and reload with a Chartboost entry; failure codes for unusable entries, duplicate loads
 * and a stopped server; a listener attached only after loading; and the server's own HTML creative
 * shown in AMActivity, whose link opens AMBrowser. setUp turns automatic loading off, and start()
 * must run before any call under test, because it publishes the waterfall, runs init and attaches
 * the shared Recorder.
 */
package com.braleno.sdk;

import static com.braleno.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braleno.adserver.AdServer;
import com.braleno.sdk.views.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private final List<String> heard = new ArrayList<>();
    private final Recorder listener = new Recorder(heard, "");
    private Activity activity;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        reset();
        activity = startActivity();
        AMSDK.setAutoLoad(false);
    }

    /**
     * The waterfall entries keep the order given; the network list is fixed at chartboost, tapjoy,
     * inmobi and braleno.
     */
    private void start(JSONObject... waterfall) throws Exception {
        JSONArray entries = new JSONArray();
        for (JSONObject entry : waterfall) entries.put(entry);
        server = startServer(false, new JSONArray().put(network("chartboost", "SDK", "appId", "cb", "appSignature", "s"))
                .put(network("tapjoy", "SDK")).put(network("inmobi", "SDK")).put(network("braleno", "DIRECT")),
                new JSONObject().put("INTERSTITIAL", entries));
        init(activity, APP_KEY);
        AMInterstitial.setListener(listener);
    }

    /**
     * Counts the requests to "/", one for each load that reached the server.
     */
    private long adRequests() {
        return server.requests().stream().filter(r -> r.path.equals("/")).count();
    }

    @Test
    public void interstitialLoadsShowsClosesAndReloads() throws Exception {
        start(new JSONObject().put("name", "chartboost"));
        // Automatic loading is turned on only after init, so init loads nothing, but the close
        // below triggers a reload.
        AMSDK.setAutoLoad(true);
        AMInterstitial.load(activity);
        // isLoading is already true right after the call, before the server has answered.
        assertTrue(AMInterstitial.isLoading());
        waitUntil(AMInterstitial::isReady);
        assertFalse(AMInterstitial.isLoading());
        assertEquals(List.of("loaded"), heard);

        AMInterstitial.show(activity);
        waitUntil(() -> heard.contains("closed"));
        assertEquals(List.of("loaded", "shown", "closed"), heard);
        assertFalse(AMInterstitial.isDisplayed());
        waitUntil(AMInterstitial::isReady);
        // Two requests: the explicit load and the reload after closing.
        assertEquals(2, adRequests());
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        start(new JSONObject().put("name", "tapjoy").put("placementId", "tj"),
                new JSONObject().put("name", "inmobi").put("adUnitId", "not-a-number"),
                new JSONObject().put("name", "nobody"));
        set(com.tapjoy.Tapjoy.class, "connected", false);
        // Showing with nothing loaded fails at once with NO_ADS and sends no request.
        AMInterstitial.show(activity);
        idle(10);
        assertEquals(List.of("failed NO_ADS"), heard);

        AMInterstitial.load(activity);
        // The second load while the first is running adds neither a request nor a second failure.
        // Every entry is unusable (tapjoy not connected, a non-numeric inmobi adUnitId, an unknown
        // name), so the result is NO_ADS.
        AMInterstitial.load(activity);
        waitUntil(() -> heard.size() == 2);
        assertEquals("failed NO_ADS", heard.get(1));
        assertEquals(1, adRequests());

        // With the server stopped, the load ends in COMUNICATION_ERROR instead of NO_ADS.
        AdServer.stop();
        AMInterstitial.load(activity);
        waitUntil(() -> heard.size() == 3);
        assertEquals("failed COMUNICATION_ERROR", heard.get(2));
    }

    @Test
    public void listenerSetAfterTheLoadGetsIt() throws Exception {
        start(new JSONObject().put("name", "chartboost"));
        // A null listener is accepted, and the load completes with nobody listening.
        AMInterstitial.setListener(null);
        AMInterstitial.load(activity);
        waitUntil(AMInterstitial::isReady);
        AMInterstitial.setListener(listener);
        // The ad is already ready when the listener is set, and the listener still receives
        // exactly one "loaded".
        idle(10);
        assertEquals(List.of("loaded"), heard);
    }

    @Test
    public void ownHtmlInterstitialShowsInAMActivity() throws Exception {
        start(creative("<a href=\"https://www.example.com/offer\">offer</a>"));
        AMInterstitial.load(activity);
        waitUntil(AMInterstitial::isReady);
        AMInterstitial.show(activity);
        idle(10);
        // show starts AMActivity by an intent, and the test builds that Activity from the intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<AMActivity> ad = Robolectric.buildActivity(AMActivity.class, intent).setup();
        // The CustomWebView is taken as the first child of the Activity's content view.
        CustomWebView webView = (CustomWebView) ((android.view.ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("example.com/offer"));

        // Only after the page-finished callback does the interstitial count as displayed.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        assertTrue(AMInterstitial.isDisplayed());
        // Following the link starts AMBrowser with the URL in extra_url.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/offer");
        Intent browser = shadowOf(ad.get()).getNextStartedActivity();
        assertEquals(AMBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.example.com/offer", browser.getStringExtra("extra_url"));

        // Finishing the Activity ends the display and delivers "closed" after "clicked".
        ad.get().finish();
        assertFalse(AMInterstitial.isDisplayed());
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), heard);
    }
}
