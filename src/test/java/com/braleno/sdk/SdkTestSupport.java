package com.braleno.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.braleno.adserver.AdServer;
import com.braleno.sdk.listeners.AMBannerListener;
import com.braleno.sdk.listeners.AMListener;
import com.braleno.sdk.listeners.AMRewardedListener;
import com.braleno.sdk.models.AMError;
import com.braleno.sdk.net.AdRequestJson;
import com.braleno.sdk.util.LocationHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up for the tests: the SDK's static state put back as in a new process, the ad server
 * stand-in with a publisher of the test's own, a host Activity, and waiting on the main looper.
 */
public final class SdkTestSupport {

    public static final String APP_KEY = "test-app-key";
    public static final int CONTAINER_ID = 0x7f0f0001;

    private SdkTestSupport() {
    }

    /**
     * Puts the SDK's and the stand-ins' statics back as a new process has them, and grants the
     * install permissions.
     */
    public static void reset() throws Exception {
        set(AMSDK.class, "core", null);
        set(AMSDK.class, "userIdentifier", null);
        set(AMSDK.class, "testMode", false);
        set(AMSDK.class, "autoLoad", true);
        set(AMSDK.class, "autoConsent", true);
        set(AMSDK.class, "context", null);
        set(AMSDK.class, "gdprConsent", null);
        set(AdRequestJson.class, "appKey", null);
        set(AMInterstitial.class, "adController", null);
        set(AMInterstitial.class, "listener", null);
        set(AMRewardedVideo.class, "adController", null);
        set(AMRewardedVideo.class, "listener", null);
        set(AMBanner.class, "listener", null);
        ((Map<?, ?>) get(AMBanner.class, "banners")).clear();
        set(LocationHelper.class, "locationManager", null);
        set(LocationHelper.class, "lastLocation", null);
        set(LocationHelper.class, "locationStale", true);
        set(com.unity3d.ads.UnityAds.class, "initialized", false);
        set(com.vungle.warren.Vungle.class, "initialized", false);
        set(com.tapjoy.Tapjoy.class, "connected", false);
        set(com.chartboost.sdk.Chartboost.class, "restrictDataCollection", null);
        ((Map<?, ?>) get(com.unity3d.ads.metadata.MetaData.class, "committed")).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /**
     * Starts the ad server stand-in with a publisher of APP_KEY holding the given networks and
     * waterfalls ({"BANNER": [...], ...}).
     */
    public static AdServer startServer(boolean gdprRequired, JSONArray networks, JSONObject waterfalls) throws Exception {
        JSONObject publisher = new JSONObject().put("appKey", APP_KEY).put("gdprRequired", gdprRequired)
                .put("networks", networks).put("waterfalls", waterfalls);
        File file = File.createTempFile("publisher", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), publisher.toString().getBytes(StandardCharsets.UTF_8));
        return AdServer.start(file.getPath());
    }

    /** A network entry of the publisher file: name, sourceType, then key/value pairs. */
    public static JSONObject network(String name, String sourceType, String... keyValues) throws Exception {
        JSONObject json = new JSONObject().put("name", name).put("sourceType", sourceType);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    /** A waterfall entry of the server's own HTML creative. */
    public static JSONObject creative(String html) throws Exception {
        return new JSONObject().put("name", "braleno").put("creative", new JSONObject().put("content", html));
    }

    /** A visible host Activity whose layout holds a FrameLayout container with CONTAINER_ID. */
    public static Activity startActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        return activity;
    }

    /** An app listener of each kind that writes every callback, after a prefix, into a list. */
    public static class Recorder implements AMListener, AMBannerListener {
        protected final List<String> heard;
        protected final String prefix;

        public Recorder(List<String> heard, String prefix) {
            this.heard = heard;
            this.prefix = prefix;
        }

        @Override public void onLoaded() { heard.add(prefix + "loaded"); }
        @Override public void onFailed(AMError error) { heard.add(prefix + "failed " + error); }
        @Override public void onShowed() { heard.add(prefix + "shown"); }
        @Override public void onClicked() { heard.add(prefix + "clicked"); }
        @Override public void onClosed() { heard.add(prefix + "closed"); }
    }

    public static class RewardedRecorder extends Recorder implements AMRewardedListener {
        public RewardedRecorder(List<String> heard, String prefix) {
            super(heard, prefix);
        }

        @Override public void onRewarded() { heard.add(prefix + "rewarded"); }
    }

    /** AMSDK.init, then waits until its settings download is done. */
    public static void init(Activity activity, String appKey) {
        AMSDK.init(activity, appKey);
        waitUntil(AMSDK::isInitFinished);
    }

    /** Runs the main looper, with its clock, until the condition holds; fails after about 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
