// Stand-in for the Facebook Audience Network SDK: only the members the SDK's adapters call.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90
}
