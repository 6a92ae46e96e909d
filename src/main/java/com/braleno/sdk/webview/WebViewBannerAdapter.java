/*
 * Renders a banner by loading the creative's content into a CustomWebView built in createView.
 * Loaded is reported 100 ms after the view is created, whether or not the page has finished, and
 * shown is reported when the page finishes loading. A link click registers this adapter in a
 * static WeakCache, opens AMBrowser with the URL, the BANNER format and the cache key, then
 * reports a click. getInstance serves lookups by that key. pause, resume and destroy forward to
 * the web view while it is still reachable.
 */
package com.braleno.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braleno.sdk.AMBrowser;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.BannerAdapter;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.ThreadUtils;
import com.braleno.sdk.util.WeakCache;
import com.braleno.sdk.views.CustomWebView;

import java.lang.ref.WeakReference;

public class WebViewBannerAdapter extends BannerAdapter {
    public static final String TAG = WebViewBannerAdapter.class.getSimpleName();
    private static final WeakCache<Integer, WebViewBannerAdapter> instances = new WeakCache<>();
    /**
     * Set by createView; the listener dereferences it on a click.
     */
    private WeakReference<CustomWebView> webViewRef;
    private final CustomWebView.Listener listener = new CustomWebView.Listener() {
        @Override
        public String onLinkClicked(String url) {
            final Context context = webViewRef.get().getContext();

            // Here hashCode() is the anonymous listener's own, not the adapter's. The same value
            // goes into the Intent under TAG, so AMBrowser's getInstance lookup still finds the
            // adapter stored under it.
            final Integer id = hashCode();
            instances.put(id, WebViewBannerAdapter.this);

            final Intent intent = new Intent(context, AMBrowser.class);
            intent.putExtra("extra_url", url);
            intent.putExtra(AdFormat.class.getSimpleName(), AdFormat.BANNER);
            intent.putExtra(TAG, id);
            context.startActivity(intent);
            // The click is reported after the browser activity has been started.
            notifyClicked();

            return null;
        }

        @Override
        public void onPageLoaded(String url) {
            notifyShown(); // Report impression when banner is loaded
        }
    };

    public WebViewBannerAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    public static WebViewBannerAdapter getInstance(Integer hashCode) {
        Logger.errorTagged(TAG, "Number of instances = " + instances.size());
        // Finds an entry only after a link click has registered this adapter.
        return instances.get(hashCode);
    }

    @Override
    public View createView(Activity activity) {
        final CustomWebView webView = new CustomWebView(activity);
        webView.setListener(listener);
        // The creative content is loaded with null as the first argument.
        webView.loadContent(null, getNetwork().creative.content);
        webViewRef = new WeakReference<>(webView);

        // notifyLoaded runs 100 ms after createView, independent of the page's own load events.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyLoaded();
            }
        }, 100L);

        return webView;
    }

    @Override
    public void showAd(Activity activity) {
    }

    @Override
    public void destroy() {
        super.destroy();

        // Skipped when createView never ran or the view has already been collected.
        CustomWebView view = webViewRef == null ? null : webViewRef.get();
        if (view != null) {
            view.destroy();
        }
    }

    @Override
    public void pause() {
        // pause and resume forward the web view's lifecycle only while the view is still
        // reachable.
        CustomWebView view = webViewRef == null ? null : webViewRef.get();
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void resume() {
        CustomWebView view = webViewRef == null ? null : webViewRef.get();
        if (view != null) {
            view.onResume();
        }
    }
}
