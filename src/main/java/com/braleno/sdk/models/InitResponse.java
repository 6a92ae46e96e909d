/*
 * Holds publisher settings: one NetworkSettings per partner network, each listing its per-format
 * placements and the keys that partner is initialized with.
 */
package com.braleno.sdk.models;

import java.util.Arrays;

/**
 * Publisher settings returned by the ad server's init call.
 */
public class InitResponse {
    public String publisherId;
    public boolean gdprRequired;
    public NetworkSettings[] networks;

    public static class NetworkSettings {
        public String name;
        public AdSource.SourceType sourceType;
        public FormatSettings[] adFormats;
        /** Keys the partner SDK is initialized with. */
        public String appId;
        public String appKey;
        public String appSignature;

        public String describe() {
            // Logs adFormats through FormatSettings.toString, such as [BANNER:fb]; the app keys
            // are left out.
            return "NetworkSettings{name=" + name + ", sourceType=" + sourceType + ", adFormats=" + Arrays.toString(adFormats) + "}";
        }
    }

    public static class FormatSettings {
        public AdFormat format;
        public String placementId;

        @Override
        public String toString() {
            // Joins format and placement with a colon, e.g. BANNER:123; a null field prints as
            // null.
            return format + ":" + placementId;
        }
    }
}
