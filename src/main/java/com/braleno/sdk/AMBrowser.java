package com.braleno.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braleno.sdk.webview.WebViewBannerAdapter;

/**
 * Opens a clicked ad's link (extra_url). When it finishes, the banner adapter named by the TAG
 * extra, if any, is told the ad was closed.
 */
public class AMBrowser extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("extra_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (getIntent().hasExtra(WebViewBannerAdapter.TAG)) {
            WebViewBannerAdapter adapter = WebViewBannerAdapter.getInstance(getIntent().getIntExtra(WebViewBannerAdapter.TAG, 0));
            if (adapter != null) {
                adapter.notifyClosed();
            }
        }
    }
}
