package com.braleno.sdk.models;

/**
 * Ad formats the SDK serves. label is for logs, code is the "at" value the ad server keys on.
 */
public enum AdFormat {
    BANNER("Banner", 1),
    INTERSTITIAL("Interstitial", 2),
    VIDEO("Video", 3),
    REWARDED_VIDEO("Rewarded video", 4);

    public final String label;
    public final int code;

    AdFormat(String label, int code) {
        this.label = label;
        this.code = code;
    }
}
