package com.braleno.sdk.models;

import java.io.Serializable;

/**
 * The ad server's waterfall for one format, in the order the networks are to be tried.
 */
public class AdResponse {
    public MediationNetwork[] networks;

    public static class MediationNetwork implements Serializable {
        public String name;
        public AdFormat format;
        public String placementId;
        public String adUnitId;
        public Creative creative;

        public String describe() {
            return "MediationNetwork{name=" + name + ", format=" + format + ", placementId=" + placementId
                    + ", adUnitId=" + adUnitId + ", creative=" + (creative != null) + "}";
        }
    }

    /** The ad server's own HTML. */
    public static class Creative implements Serializable {
        public String content;
    }
}
