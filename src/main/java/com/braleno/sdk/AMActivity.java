package com.braleno.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.views.CustomWebView;
import com.braleno.sdk.webview.ActivityInterstitialAdapter;

/**
 * Shows the ad server's own interstitial full screen. Its adapter is found by the id in the TAG
 * extra: a loaded page is its impression, a followed link opens AMBrowser and counts as a click,
 * and finishing the activity closes the ad.
 */
public class AMActivity extends Activity {

    private ActivityInterstitialAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = ActivityInterstitialAdapter.getInstance(getIntent().getIntExtra(ActivityInterstitialAdapter.TAG, 0));
        AdResponse.MediationNetwork network = (AdResponse.MediationNetwork) getIntent()
                .getSerializableExtra(AdResponse.MediationNetwork.class.getSimpleName());
        if (adapter == null || network == null || network.creative == null) {
            finish();
            return;
        }
        CustomWebView webView = new CustomWebView(this);
        webView.setListener(new CustomWebView.Listener() {
            @Override
            public String onLinkClicked(String url) {
                Intent intent = new Intent(AMActivity.this, AMBrowser.class);
                intent.putExtra("extra_url", url);
                startActivity(intent);
                adapter.notifyClicked();
                return null;
            }

            @Override
            public void onPageLoaded(String url) {
                adapter.notifyShown();
            }
        });
        setContentView(webView);
        webView.loadContent(null, network.creative.content);
    }

    @Override
    public void finish() {
        super.finish();
        if (adapter != null) {
            adapter.notifyClosed();
            adapter = null;
        }
    }
}
