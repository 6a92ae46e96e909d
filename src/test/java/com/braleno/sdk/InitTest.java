/*
 * Exercises AMSDK.init against the local AdServer. It covers the settings download from /init, the
 * start of each listed partner SDK, automatic ad loading, refusal of bad keys or a missing
 * AMActivity declaration, and the fields of an ad request body. setUp gives every test the same
 * publisher, with a network list and interstitial and rewarded waterfalls. requestedFormats reads
 * back the formats that the SDK asked for.
 */
package com.braleno.sdk;

import static com.braleno.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;

import com.braleno.adserver.AdServer;
import com.chartboost.sdk.Chartboost;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private Activity activity;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        reset();
        activity = startActivity();
        JSONObject waterfalls = new JSONObject()
                .put("INTERSTITIAL", new JSONArray().put(creative("<p>ad</p>")))
                .put("REWARDED_VIDEO", new JSONArray().put(new JSONObject().put("name", "vungle").put("placementId", "rv")));
        // The leading empty JSONObject is a network entry with no name. The init test still
        // expects success and every named partner started, so init gets past it.
        server = startServer(false, new JSONArray()
                .put(new JSONObject())
                .put(network("chartboost", "SDK", "appId", "cb", "appSignature", "sig"))
                .put(network("mobvista", "SDK", "appId", "mv", "appKey", "mvkey"))
                .put(network("unityads", "SDK", "appKey", "game"))
                .put(network("vungle", "SDK", "appId", "vg"))
                .put(network("tapjoy", "SDK", "appKey", "tj"))
                .put(network("braleno", "DIRECT")), waterfalls);
    }

    /**
     * Collects the "at" field of each request to "/" in arrival order; optInt yields 0 for a body
     * without that field.
     */
    private List<Integer> requestedFormats() {
        List<Integer> codes = new ArrayList<>();
        for (AdServer.Request request : server.requests()) {
            if (request.path.equals("/")) codes.add(request.body.optInt("at"));
        }
        return codes;
    }

    @Test
    public void initDownloadsSettingsStartsPartnersAndLoads() {
        init(activity, APP_KEY);
        assertTrue(AMSDK.isInitSuccess());
        assertEquals(APP_KEY, AMSDK.getAppKey());
        // hasNetworkName is true only for names in the publisher's network list, so inmobi, which
        // is absent here, reads false.
        assertTrue(AMSDK.hasNetworkName("vungle"));
        assertFalse(AMSDK.hasNetworkName("inmobi"));
        assertTrue(UnityAds.isInitialized());
        assertTrue(Vungle.isInitialized());
        assertTrue(Tapjoy.isConnected());
        // The server sent gdprRequired false, and the partners get the same values that AGREE
        // produces in the consent tests.
        assertEquals(Boolean.FALSE, Chartboost.getRestrictDataCollection());
        assertEquals(1, MobVistaSDKFactory.getMobVistaSDK().getUserPrivateInfoType("authority_all_info"));
        // reset() left automatic loading on, so init alone loads both formats.
        waitUntil(() -> AMInterstitial.isReady() && AMRewardedVideo.isReady());
        // A rewarded load sends at 4, as the request-body test shows. containsAll allows other
        // codes or repeats alongside 2 and 4.
        assertTrue(requestedFormats().containsAll(List.of(2, 4)));
    }

    @Test
    public void withoutAutoLoadInitLoadsNothing() {
        AMSDK.setAutoLoad(false);
        init(activity, APP_KEY);
        // Idling gives any automatic load time to reach the server before the test checks that
        // none did.
        idle(500);
        assertTrue(AMSDK.isInitSuccess());
        assertTrue(requestedFormats().isEmpty());
    }

    @Test
    public void refusedInitStartsNothingAndALaterInitRetries() {
        // A null key and an empty key are each refused.
        AMSDK.init(activity, null);
        AMSDK.init(activity, "");
        ComponentName adActivity = new ComponentName(activity, AMActivity.class);
        // With AMActivity's declaration removed, even a valid key is refused. The removed info is
        // kept so it can be restored below.
        ActivityInfo info = shadowOf(activity.getPackageManager()).removeActivity(adActivity);
        AMSDK.init(activity, APP_KEY);
        // All three refusals leave no context and send no request at all.
        assertNull(AMSDK.getContext());
        assertFalse(AMSDK.isInitSuccess());
        assertTrue(server.requests().isEmpty());

        // Restoring the declaration lets the same key succeed, so a refusal leaves nothing behind
        // that blocks a retry.
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        init(activity, APP_KEY);
        assertTrue(AMSDK.isInitSuccess());
        // A second init with a different key after a success is ignored: the first key stays and
        // /init is requested only once.
        AMSDK.init(activity, "another-key");
        idle(500);
        assertEquals(APP_KEY, AMSDK.getAppKey());
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/init")).count());
    }

    @Test
    public void unknownKeyEndsInitUnsuccessfulAndLoadsReportNotInit() {
        // The server does not know this key, so init finishes without success.
        init(activity, "unknown-key");
        assertTrue(AMSDK.isInitFinished());
        assertFalse(AMSDK.isInitSuccess());
        final List<String> failures = new ArrayList<>();
        AMInterstitial.setListener(new Recorder(failures, ""));
        AMInterstitial.load(activity);
        // The NOT_INIT failure is delivered during the load call itself, because nothing is
        // awaited before the assertion.
        assertEquals(List.of("failed NOT_INIT"), failures);
    }

    @Test
    public void adRequestCarriesAppDeviceAndLocation() throws Exception {
        // Grants both location permissions and sets the same recent fix on every provider, so
        // whichever provider the SDK reads returns it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        for (String provider : locationManager.getAllProviders()) {
            shadowOf(locationManager).setLastKnownLocation(provider, fix);
        }
        // With automatic loading off, the explicit rewarded load is the only request to "/", so
        // lastBody("/") is that request.
        AMSDK.setAutoLoad(false);
        AMSDK.setTestMode(true);
        init(activity, APP_KEY);
        AMRewardedVideo.load(activity);
        waitUntil(() -> server.lastBody("/") != null);

        JSONObject body = server.lastBody("/");
        assertEquals(APP_KEY, body.getString("app_key"));
        assertEquals(4, body.getInt("at"));
        assertTrue(body.getBoolean("t_mode"));
        assertEquals(10, body.getJSONArray("nsl").length());
        // gdpr_consent is true even though the server reported gdprRequired false.
        assertTrue(body.getBoolean("gdpr_consent"));
        assertEquals(activity.getPackageName(), body.getJSONObject("app").getString("appn"));
        JSONObject device = body.getJSONObject("device");
        assertEquals("smartphone", device.getString("dt"));
        assertEquals("GPID", device.getString("id_type"));
        // The 1e-9 tolerance absorbs double rounding in the JSON round trip.
        assertEquals(48.85, device.getDouble("lt"), 1e-9);
        assertEquals(2.35, device.getDouble("lo"), 1e-9);
    }
}
