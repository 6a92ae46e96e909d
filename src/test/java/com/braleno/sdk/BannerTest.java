/*
 * Robolectric tests that drive AMBanner against a local AdServer from SdkTestSupport. start
 * publishes a BANNER waterfall and initializes the SDK, and a Recorder writes each listener event
 * into heard. The tests cover placement, waterfall fallback, failure delivery to a late listener,
 * unusable holders, hide, show and refresh timing, and the server's own HTML banner.
 */
package com.braleno.sdk;

import static com.braleno.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braleno.adserver.AdServer;
import com.braleno.sdk.banner.BannerController;
import com.braleno.sdk.views.CustomWebView;
import com.facebook.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Events in arrival order, e.g. "loaded", "shown", "failed NO_ADS".
     */
    private final List<String> heard = new ArrayList<>();
    private final Recorder listener = new Recorder(heard, "");
    private Activity activity;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        reset();
        activity = startActivity();
    }

    /**
     * Init offers facebook and inmobi as SDK networks and braleno as DIRECT; only the BANNER
     * waterfall is filled, in the order given.
     */
    private void start(JSONObject... waterfall) throws Exception {
        JSONArray entries = new JSONArray();
        for (JSONObject entry : waterfall) entries.put(entry);
        server = startServer(false, new JSONArray().put(network("facebook", "SDK")).put(network("inmobi", "SDK"))
                .put(network("braleno", "DIRECT")), new JSONObject().put("BANNER", entries));
        init(activity, APP_KEY);
    }

    private static JSONObject entry(String name, String key, String value) throws Exception {
        return new JSONObject().put("name", name).put(key, value);
    }

    /**
     * Counts server requests to path "/", which these tests treat as the number of banner loads.
     */
    private long bannerRequests() {
        return server.requests().stream().filter(r -> r.path.equals("/")).count();
    }

    @Test
    public void bannerLoadsAndShowsAtTheBottom() throws Exception {
        // Height reads 0 before start and 50 after it, before show is called.
        assertEquals(0, AMBanner.getHeightInPx());
        start(entry("facebook", "placementId", "fb"));
        assertEquals(50, AMBanner.getHeightInPx());
        AMBanner.setListener(listener);
        AMBanner.show(activity, Gravity.BOTTOM);
        waitUntil(() -> heard.contains("shown"));

        assertEquals(List.of("loaded", "shown"), heard);
        View banner = findBanner(activity.getWindow().getDecorView(), AdView.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(50, params.height);
    }

    @Test
    public void waterfallSkipsNetworksThatCannotServe() throws Exception {
        // Each entry before facebook fails differently: an inmobi adUnitId that is not a number,
        // mytarget absent from the init networks, and an unknown name.
        start(entry("inmobi", "adUnitId", "not-a-number"), entry("mytarget", "placementId", "1"),
                entry("nobody", "placementId", "x"), entry("facebook", "placementId", "fb"));
        AMBanner.setListener(listener);
        AMBanner.showInView(activity, CONTAINER_ID);
        waitUntil(() -> heard.contains("shown"));
        ViewGroup container = activity.findViewById(CONTAINER_ID);
        // Only the serving view is left in the container.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void failureWithoutListenerIsDeliveredWhenOneIsSet() throws Exception {
        start(entry("inmobi", "adUnitId", "not-a-number"), entry("nobody", "placementId", "x"));
        // No listener is set yet, so the failure has nowhere to go when the waterfall runs out.
        AMBanner.showInView(activity, CONTAINER_ID);
        waitUntil(() -> bannerRequests() == 1);
        // Reads AMBanner's private per-Activity map in order to wait on the controller's loading
        // flag.
        BannerController controller = ((Map<Activity, BannerController>) get(AMBanner.class, "banners")).get(activity);
        waitUntil(() -> !controller.isLoading());
        idle(10);
        assertTrue(heard.isEmpty());
        AMBanner.setListener(listener);
        // Setting the listener delivers the stored failure at once.
        assertEquals(List.of("failed NO_ADS"), heard);
    }

    @Test
    public void holderThatIsMissingOrNoViewGroupFails() throws Exception {
        start(creative("<a href=\"https://www.example.com/offer\">offer</a>"));
        AMBanner.setListener(listener);
        TextView text = new TextView(activity);
        // This holder exists but is not a ViewGroup, and the id used for the other activity has no
        // view there at all.
        text.setId(0x7f0f0002);
        ((ViewGroup) activity.findViewById(CONTAINER_ID)).addView(text);
        Activity other = startActivity();
        AMBanner.showInView(activity, 0x7f0f0002);
        AMBanner.showInView(other, 0x7f0f0003);
        waitUntil(() -> heard.size() == 2);
        idle(200);
        // Each bad holder fails once with NO_ADS, and idle(200) confirms that nothing follows.
        assertEquals(List.of("failed NO_ADS", "failed NO_ADS"), heard);
    }

    @Test
    public void hideShowAndRefresh() throws Exception {
        start(entry("facebook", "placementId", "fb"));
        AMBanner.setListener(listener);
        AMBanner.showInView(activity, CONTAINER_ID);
        waitUntil(() -> heard.contains("shown"));
        ViewGroup container = activity.findViewById(CONTAINER_ID);
        View first = container.getChildAt(0);

        AMBanner.hide(activity);
        idle(10);
        assertEquals(View.GONE, first.getVisibility());
        // While the banner is hidden, 25 seconds pass without a second ad request.
        idle(25000);
        assertEquals(1, bannerRequests());

        // Showing makes the same view visible again; a refresh request then replaces it with a new
        // child.
        AMBanner.showInView(activity, CONTAINER_ID);
        idle(10);
        assertEquals(View.VISIBLE, first.getVisibility());
        waitUntil(() -> bannerRequests() == 2);
        waitUntil(() -> container.getChildAt(0) != first);

        // After finish, 50 seconds bring no further request and the container is emptied.
        activity.finish();
        idle(25000);
        idle(25000);
        assertEquals(2, bannerRequests());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void ownHtmlBannerReportsItsPageAndOpensClickedLinks() throws Exception {
        start(new JSONObject().put("name", "braleno").put("creative",
                new JSONObject().put("content", "<a href=\"https://www.example.com/offer\">offer</a>")));
        AMBanner.setListener(listener);
        AMBanner.showInView(activity, CONTAINER_ID);
        waitUntil(() -> heard.contains("loaded"));
        CustomWebView webView = (CustomWebView) ((ViewGroup) activity.findViewById(CONTAINER_ID)).getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("example.com/offer"));

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        // A finished page counts as shown and an overridden link as clicked; the link opens in
        // AMBrowser through extra_url.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/offer"));
        assertEquals(List.of("loaded", "shown", "clicked"), heard);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.example.com/offer", browser.getStringExtra("extra_url"));
    }

    /**
     * Depth-first search that returns the first view of the given type, or null.
     */
    private static View findBanner(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findBanner(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
