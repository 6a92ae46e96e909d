package com.braleno.sdk.views;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for the ad server's own HTML. A followed link goes to the listener instead of loading
 * (a non-null answer is loaded in its place); a finished page is reported.
 */
public class CustomWebView extends WebView {

    public interface Listener {
        String onLinkClicked(String url);

        void onPageLoaded(String url);
    }

    private Listener listener;

    public CustomWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String next = (listener == null) ? null : listener.onLinkClicked(url);
                if (next != null) {
                    view.loadUrl(next);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageLoaded(url);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadContent(String baseUrl, String html) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }
}
