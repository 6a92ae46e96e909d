package com.braleno.sdk.models;

/**
 * Partner networks the SDK has adapters for. networkId goes into the ad request's "nsl" list,
 * dependency names the library the app must add, sdkClass is a class of that library.
 */
public enum AdNetworkData {
    CHARTBOOST(1, "com.chartboost:chartboost-sdk", "com.chartboost.sdk.Chartboost"),
    FACEBOOK(2, "com.facebook.android:audience-network-sdk", "com.facebook.ads.AdView"),
    INMOBI(3, "com.inmobi.monetization:inmobi-ads", "com.inmobi.ads.InMobiBanner"),
    MOBVISTA(4, "com.mobvista.msdk:mobvista-sdk", "com.mobvista.msdk.out.MobVistaSDKFactory"),
    MYTARGET(5, "com.my.target:mytarget-sdk", "com.my.target.ads.MyTargetView"),
    PRESAGE(6, "io.presage:presage-sdk", "io.presage.ads.PresageInterstitial"),
    STARTAPP(7, "com.startapp:inapp-sdk", "com.startapp.android.publish.adsCommon.StartAppAd"),
    TAPJOY(8, "com.tapjoy:tapjoy-android-sdk", "com.tapjoy.Tapjoy"),
    UNITYADS(9, "com.unity3d.ads:unity-ads", "com.unity3d.ads.UnityAds"),
    VUNGLE(10, "com.vungle:publisher-sdk-android", "com.vungle.warren.Vungle"),
    UNKNOWN(0, null, null);

    public final int networkId;
    public final String dependency;
    public final String sdkClass;

    AdNetworkData(int networkId, String dependency, String sdkClass) {
        this.networkId = networkId;
        this.dependency = dependency;
        this.sdkClass = sdkClass;
    }

    /**
     * Matches the constant's name, ignoring case. Anything else, null included, gives UNKNOWN.
     */
    public static AdNetworkData fromName(String name) {
        for (AdNetworkData data : values()) {
            if (data.name().equalsIgnoreCase(name)) {
                return data;
            }
        }
        return UNKNOWN;
    }
}
