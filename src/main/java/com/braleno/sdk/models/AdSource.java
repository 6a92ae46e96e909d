package com.braleno.sdk.models;

public class AdSource {

    /**
     * SDK networks run through a partner library; DIRECT ones are the ad server's own creatives.
     */
    public enum SourceType {
        SDK,
        DIRECT
    }
}
