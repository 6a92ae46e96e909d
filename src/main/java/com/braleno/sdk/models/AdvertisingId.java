/*
 * Immutable advertising identifier: the id, a label for its type, and the limit-ad-tracking flag.
 */
package com.braleno.sdk.models;

public class AdvertisingId {
    public final String id;
    public final String idType;
    public final boolean limitAdTracking;

    public AdvertisingId(String id, String idType, boolean limitAdTracking) {
        this.id = id;
        this.idType = idType;
        this.limitAdTracking = limitAdTracking;
    }
}
