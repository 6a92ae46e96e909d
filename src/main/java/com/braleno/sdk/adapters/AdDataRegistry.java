/*
 * Maps partner network names to code. getInitializedSdks checks which network SDK classes can be
 * found by the class loader. initialize starts one network from its init settings, and
 * applyConsent passes a consent flag to the networks that take one. createAdapter picks the
 * adapter class for a mediation entry by network and ad format. An entry that carries its own
 * creative is served by the built-in web view adapters whatever its network name, and networks
 * without a case fall to default branches that return false, do nothing or return null.
 */
package com.braleno.sdk.adapters;

import android.app.Activity;

import com.braleno.sdk.chartboost.ChartboostAdapter;
import com.braleno.sdk.facebook.FacebookBannerAdapter;
import com.braleno.sdk.facebook.FacebookInterstitialAdapter;
import com.braleno.sdk.inmobi.InMobiBannerAdapter;
import com.braleno.sdk.inmobi.InMobiInterstitialAdapter;
import com.braleno.sdk.mobvista.MobVistaInitializer;
import com.braleno.sdk.mobvista.MobVistaInterstitialVideoAdapter;
import com.braleno.sdk.mobvista.MobVistaNativeBannerAdapter;
import com.braleno.sdk.mobvista.MobVistaRewardVideoAdapter;
import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.models.AdNetworkData;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.mytarget.MyTargetBanner;
import com.braleno.sdk.mytarget.MyTargetInterstitial;
import com.braleno.sdk.presage.PresageInterstitialAdapter;
import com.braleno.sdk.presage.PresageOptinVideoAdapter;
import com.braleno.sdk.startapp.StartAppBanner;
import com.braleno.sdk.startapp.StartAppVideo;
import com.braleno.sdk.tapjoy.TapjoyAdapter;
import com.braleno.sdk.unityads.UnityAdsAdapter;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.vungle.VungleAdapter;
import com.braleno.sdk.webview.ActivityInterstitialAdapter;
import com.braleno.sdk.webview.WebViewBannerAdapter;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the partner networks: which of their SDKs this app holds, how each is initialized and
 * told the consent, and which adapter serves each network and format.
 */
public class AdDataRegistry {

    /**
     * The partner networks whose SDK classes load in this app.
     */
    public static List<AdNetworkData> getInitializedSdks() {
        List<AdNetworkData> result = new ArrayList<>();
        for (AdNetworkData data : AdNetworkData.values()) {
            // Networks with no SDK class name are never listed.
            if (data.sdkClass == null) continue;
            // Any Throwable, including a linkage error, is taken to mean the SDK is absent.
            try {
                // Passing false looks the class up without running its static initializers, so the
                // check does not start any part of the partner SDK.
                Class.forName(data.sdkClass, false, AdDataRegistry.class.getClassLoader());
                result.add(data);
            } catch (Throwable missing) {
                // Not in this app.
            }
        }
        return result;
    }

    /**
     * @return false when the network has no initialization logic.
     */
    public static boolean initialize(Activity activity, InitResponse.NetworkSettings settings, boolean consent) {
        // Each case reads only the credentials its network needs: Chartboost takes appId and
        // appSignature, MobVista appId and appKey, Unity Ads only appKey.
        switch (AdNetworkData.fromName(settings.name)) {
            case CHARTBOOST:
                ChartboostAdapter.start(activity, settings.appId, settings.appSignature, consent);
                return true;
            case MOBVISTA:
                MobVistaInitializer.initSdk(activity, settings.appId, settings.appKey, consent);
                return true;
            case UNITYADS:
                UnityAdsAdapter.initialize(activity, settings.appKey, consent);
                return true;
            case VUNGLE:
                // Vungle gets every placement id from the format settings, with null formats and
                // null ids skipped; a null adFormats array gives an empty list.
                List<String> placements = new ArrayList<>();
                if (settings.adFormats != null) {
                    for (InitResponse.FormatSettings format : settings.adFormats) {
                        if (format != null && format.placementId != null) placements.add(format.placementId);
                    }
                }
                VungleAdapter.initialize(activity, settings.appId, placements, consent);
                return true;
            case TAPJOY:
                // Tapjoy receives the application context and its appKey, and no consent flag is
                // passed to it at this step.
                Tapjoy.connect(activity.getApplicationContext(), settings.appKey);
                return true;
            default:
                return false;
        }
    }

    /**
     * A null array or null entry is skipped. An error from one network is logged so the rest still
     * get the flag. Tapjoy and networks without a case receive nothing.
     */
    public static void applyConsent(Activity activity, InitResponse.NetworkSettings[] networks, boolean consent) {
        if (networks == null) return;
        for (InitResponse.NetworkSettings settings : networks) {
            if (settings == null) continue;
            try {
                switch (AdNetworkData.fromName(settings.name)) {
                    case CHARTBOOST:
                        ChartboostAdapter.setDataCollectionAllowed(activity, consent);
                        break;
                    case MOBVISTA:
                        MobVistaInitializer.setPrivacyConsent(activity, consent);
                        break;
                    case UNITYADS:
                        UnityAdsAdapter.setGdprConsent(activity, consent);
                        break;
                    case VUNGLE:
                        VungleAdapter.setGdprConsent(consent);
                        break;
                    default:
                        break;
                }
            } catch (Throwable err) {
                Logger.error("Error applying consent to " + settings.name + "\n" + Logger.describe(err));
            }
        }
    }

    /**
     * @return the adapter for the network's name and format, or null when there is none.
     */
    public static BaseAdapter createAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        // A null format yields no adapter before the name is even looked at.
        AdFormat format = network.format;
        if (format == null) return null;
        boolean banner = format == AdFormat.BANNER;
        boolean rewarded = format == AdFormat.REWARDED_VIDEO;
        // An entry with a creative is the server's own ad: a banner uses the web view banner
        // adapter, rewarded video has no such adapter and gets null, and every other format uses
        // the full-screen activity adapter.
        if (network.creative != null) {
            if (banner) return new WebViewBannerAdapter(listener, network);
            return rewarded ? null : new ActivityInterstitialAdapter(listener, network);
        }
        // Otherwise the network name decides, and null means that network has no adapter for the
        // format; for example, Chartboost with BANNER returns null, while MobVista returns an
        // adapter for every format.
        switch (AdNetworkData.fromName(network.name)) {
            case CHARTBOOST:
                return banner ? null : new ChartboostAdapter(listener, network);
            case FACEBOOK:
                return banner ? new FacebookBannerAdapter(listener, network) : rewarded ? null : new FacebookInterstitialAdapter(listener, network);
            case INMOBI:
                return banner ? new InMobiBannerAdapter(listener, network) : rewarded ? null : new InMobiInterstitialAdapter(listener, network);
            case MOBVISTA:
                return banner ? new MobVistaNativeBannerAdapter(listener, network) : rewarded ? new MobVistaRewardVideoAdapter(listener, network) : new MobVistaInterstitialVideoAdapter(listener, network);
            case MYTARGET:
                return banner ? new MyTargetBanner(listener, network) : rewarded ? null : new MyTargetInterstitial(listener, network);
            case PRESAGE:
                return banner ? null : rewarded ? new PresageOptinVideoAdapter(listener, network) : new PresageInterstitialAdapter(listener, network);
            case STARTAPP:
                // StartApp uses one video adapter for every format other than BANNER, rewarded
                // included.
                return banner ? new StartAppBanner(listener, network) : new StartAppVideo(listener, network);
            case TAPJOY:
                return banner ? null : new TapjoyAdapter(listener, network);
            case UNITYADS:
                return banner ? null : new UnityAdsAdapter(listener, network);
            case VUNGLE:
                return banner ? null : new VungleAdapter(listener, network);
            default:
                return null;
        }
    }
}
