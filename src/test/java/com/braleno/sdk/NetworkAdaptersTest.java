/*
 * Runs each partner network's adapters through full load, show and close cycles;
 * AdDataRegistry.createAdapter picks them by waterfall entry name and format. start() publishes
 * one network with the same single-entry waterfall for banner, interstitial and rewarded video.
 * The banner, interstitial and rewarded helpers each assert the exact event order on the prefixed
 * recorders, then clear the shared list so the next helper starts empty. The last three tests
 * drive adapters directly through the events listener, using entries from mediation() instead of a
 * server.
 */
package com.braleno.sdk;

import static com.braleno.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.AdDataRegistry;
import com.braleno.sdk.adapters.BannerAdapter;
import com.braleno.sdk.adapters.BaseAdapter;
import com.braleno.sdk.adapters.InterstitialAdapter;
import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.unityads.UnityAdsAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Each partner network's adapters, picked by AdDataRegistry from the waterfall, through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {

    /**
     * The app recorders and the events listener share this list, so the tests see all callbacks in
     * one order.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    /** Records an adapter's own events, for adapters that a test drives without a controller. */
    private final AdapterListener events = new AdapterListener() {
        @Override public void onAdLoaded(BaseAdapter adapter) { heard.add("loaded"); }
        // Load failures are recorded by message text, which the refusal test compares directly.
        @Override public void onAdLoadFailed(BaseAdapter adapter, SdkError error) { heard.add(error.getMessage()); }
        @Override public void onAdShown(BaseAdapter adapter) { heard.add("shown"); }
        @Override public void onAdClicked(BaseAdapter adapter) { }
        @Override public void onAdClosed(BaseAdapter adapter) { }
        @Override public void onAdExpired(BaseAdapter adapter) { }
    };

    @Before
    public void setUp() throws Exception {
        reset();
        activity = startActivity();
        AMSDK.setAutoLoad(false);
        AMBanner.setListener(new Recorder(heard, "banner "));
        AMInterstitial.setListener(new Recorder(heard, "interstitial "));
        AMRewardedVideo.setListener(new RewardedRecorder(heard, "rewarded "));
    }

    private void start(String name, String... keys) throws Exception {
        // The entry carries both placementId and adUnitId, so it works for whichever one a network
        // reads.
        JSONArray waterfall = new JSONArray().put(new JSONObject().put("name", name).put("placementId", "1").put("adUnitId", "2"));
        startServer(false, new JSONArray().put(network(name, "SDK", keys)), new JSONObject()
                .put("BANNER", waterfall).put("INTERSTITIAL", waterfall).put("REWARDED_VIDEO", waterfall));
        init(activity, APP_KEY);
    }

    private void banner() {
        // showInView loads and shows on its own, with no separate load call, and the exact list
        // then rules out any extra callback.
        AMBanner.showInView(activity, CONTAINER_ID);
        waitUntil(() -> heard.contains("banner shown"));
        assertEquals(List.of("banner loaded", "banner shown"), heard);
        heard.clear();
    }

    private void interstitial() {
        AMInterstitial.load(activity);
        waitUntil(AMInterstitial::isReady);
        AMInterstitial.show(activity);
        waitUntil(() -> heard.contains("interstitial closed"));
        assertEquals(List.of("interstitial loaded", "interstitial shown", "interstitial closed"), heard);
        heard.clear();
    }

    private void rewarded() {
        AMRewardedVideo.load(activity);
        waitUntil(AMRewardedVideo::isReady);
        AMRewardedVideo.show(activity);
        waitUntil(() -> heard.contains("rewarded closed"));
        // The reward must arrive after "shown" and before "closed".
        assertEquals(List.of("rewarded loaded", "rewarded shown", "rewarded rewarded", "rewarded closed"), heard);
        heard.clear();
    }

    @Test
    public void chartboost() throws Exception {
        // The keys are handed to network() as name/value pairs, in that order.
        start("chartboost", "appId", "cb", "appSignature", "sig");
        interstitial();
        rewarded();
    }

    @Test
    public void facebook() throws Exception {
        start("facebook");
        banner();
        interstitial();
    }

    @Test
    public void inmobi() throws Exception {
        start("inmobi");
        banner();
        interstitial();
    }

    @Test
    public void mobvista() throws Exception {
        start("mobvista", "appId", "mv", "appKey", "key");
        banner();
        // The MobVista banner fills its own layout: non-empty title and call-to-action text, and
        // an icon drawable.
        ViewGroup container = activity.findViewById(CONTAINER_ID);
        assertFalse(((TextView) container.findViewById(R.id.mobvista_banner_tv_title)).getText().toString().isEmpty());
        assertFalse(((TextView) container.findViewById(R.id.mobvista_banner_tv_cta)).getText().toString().isEmpty());
        assertNotNull(((ImageView) container.findViewById(R.id.mobvista_banner_iv_icon)).getDrawable());
        interstitial();
        rewarded();
    }

    @Test
    public void mytarget() throws Exception {
        start("mytarget");
        banner();
        interstitial();
    }

    @Test
    public void presage() throws Exception {
        start("presage");
        interstitial();
        rewarded();
    }

    @Test
    public void startapp() throws Exception {
        start("startapp");
        banner();
        interstitial();
        rewarded();
    }

    @Test
    public void tapjoy() throws Exception {
        start("tapjoy", "appKey", "tj");
        interstitial();
        rewarded();
    }

    @Test
    public void unityads() throws Exception {
        start("unityads", "appKey", "game");
        interstitial();
        rewarded();
    }

    @Test
    public void vungle() throws Exception {
        start("vungle", "appId", "vg");
        interstitial();
        rewarded();
    }

    /**
     * Adapters are created here without any init. Tapjoy and Vungle refuse to load with their own
     * messages, and Presage refuses to show with nothing loaded. The list expects one message per
     * call, in call order.
     */
    @Test
    public void adaptersRefuseBeforeTheirSdkIsUpOrAnAdIsLoaded() {
        ((InterstitialAdapter) AdDataRegistry.createAdapter(events, mediation("tapjoy", AdFormat.INTERSTITIAL))).loadAd(activity);
        ((InterstitialAdapter) AdDataRegistry.createAdapter(events, mediation("vungle", AdFormat.INTERSTITIAL))).loadAd(activity);
        AdDataRegistry.createAdapter(events, mediation("presage", AdFormat.INTERSTITIAL)).showAd(activity);
        assertEquals(List.of("Network is not init!", "Not initialized", "Ad not available"), heard);
    }

    @Test
    public void destroyingAnOlderAdapterLeavesTheNewerOneItsNetworksEvents() {
        // Unity Ads is started directly, because no init runs in this test.
        UnityAdsAdapter.initialize(activity, "game", true);
        // For each network and format, destroying an older adapter must not unhook the newer one's
        // callbacks, so the newer one still reports "shown".
        for (AdResponse.MediationNetwork network : List.of(mediation("mobvista", AdFormat.INTERSTITIAL),
                mediation("mobvista", AdFormat.REWARDED_VIDEO), mediation("unityads", AdFormat.INTERSTITIAL))) {
            InterstitialAdapter older = (InterstitialAdapter) AdDataRegistry.createAdapter(events, network);
            older.loadAd(activity);
            InterstitialAdapter newer = (InterstitialAdapter) AdDataRegistry.createAdapter(events, network);
            newer.loadAd(activity);
            older.destroy();
            // Idling lets delayed load events run; clearing afterwards leaves only the show's
            // events to check.
            idle(100);
            heard.clear();
            newer.showAd(activity);
            idle(100);
            // The assertion message names the network and format of the failing case.
            assertTrue(network.name + " " + network.format, heard.contains("shown"));
        }
    }

    @Test
    public void aMobVistaBannerLoadedAgainHoldsOneCopyOfItsLayout() {
        BannerAdapter banner = (BannerAdapter) AdDataRegistry.createAdapter(events, mediation("mobvista", AdFormat.BANNER));
        ViewGroup view = (ViewGroup) banner.createView(activity);
        ((ViewGroup) activity.findViewById(CONTAINER_ID)).addView(view);
        // Two showAd calls each load, giving two "loaded" entries, yet the container view keeps a
        // single child layout.
        banner.showAd(activity);
        banner.showAd(activity);
        idle(100);
        assertEquals(List.of("loaded", "loaded"), heard);
        assertEquals(1, view.getChildCount());
    }

    /**
     * Builds a minimal entry with a name, a format and placementId "1", leaving every other field
     * at its default.
     */
    private static AdResponse.MediationNetwork mediation(String name, AdFormat format) {
        AdResponse.MediationNetwork network = new AdResponse.MediationNetwork();
        network.name = name;
        network.format = format;
        network.placementId = "1";
        return network;
    }
}
