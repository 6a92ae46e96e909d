/*
 * Checks AMRewardedVideo's reward path, with a user identifier set in setUp. A full Vungle view
 * rewards, closes and posts back to /reward. A MobVista view closed early gives neither a reward
 * nor a postback. start() publishes one network with a one-entry rewarded waterfall, runs init and
 * loads, and returns only once the ad is ready.
 */
package com.braleno.sdk;

import static com.braleno.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.braleno.adserver.AdServer;
import com.braleno.sdk.mobvista.MobVistaRewardVideoAdapter;
import com.mobvista.msdk.out.RewardVideoListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedTest {

    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        reset();
        activity = startActivity();
        AMSDK.setAutoLoad(false);
        AMSDK.setUserIdentifier("user-42");
        AMRewardedVideo.setListener(new RewardedRecorder(heard, ""));
    }

    private void start(String network, String... keys) throws Exception {
        server = startServer(false, new JSONArray().put(network(network, "SDK", keys)), new JSONObject()
                .put("REWARDED_VIDEO", new JSONArray().put(new JSONObject().put("name", network).put("adUnitId", "unit").put("placementId", "rv"))));
        init(activity, APP_KEY);
        AMRewardedVideo.load(activity);
        assertTrue(AMRewardedVideo.isLoading());
        waitUntil(AMRewardedVideo::isReady);
    }

    @Test
    public void rewardedVideoRewardsAndPostsBack() throws Exception {
        start("vungle", "appId", "vg");
        // Consent is made UNKNOWN before showInternal, and the later null-dialog check confirms
        // that this call opens no notice.
        AMSDK.setGdprConsent(activity, AMSDK.GdprConsent.UNKNOWN);
        AMRewardedVideo.showInternal(activity);
        // Waits for both the postback and the close, since their relative order is not fixed.
        waitUntil(() -> server.lastBody("/reward") != null && heard.contains("closed"));

        assertEquals(List.of("loaded", "shown", "rewarded", "closed"), heard);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(AMRewardedVideo.isDisplayed());
        // With automatic loading off, nothing replaces the ad once it has been shown.
        assertFalse(AMRewardedVideo.isReady());
        JSONObject postback = server.lastBody("/reward");
        assertEquals(APP_KEY, postback.getString("app_key"));
        assertEquals("user-42", postback.getString("user_id"));
        // The postback carries the app key, the identifier set in setUp, and a non-empty idfa.
        assertFalse(postback.getString("idfa").isEmpty());
    }

    @Test
    public void skippedVideoClosesWithoutReward() throws Exception {
        start("mobvista", "appId", "mv", "appKey", "k");
        // Reads the adapter's static listener, so the test can call back as the MobVista SDK
        // would.
        RewardVideoListener network = (RewardVideoListener) get(MobVistaRewardVideoAdapter.class, "listener");
        network.onAdShow();
        assertTrue(AMRewardedVideo.isDisplayed());
        // Closing with false ends the view without a reward.
        network.onAdClose(false, "", 0f);
        // Idling gives any postback time to be sent before the test checks that /reward was never
        // requested.
        idle(500);

        assertEquals(List.of("loaded", "shown", "closed"), heard);
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("/reward")));
    }
}
