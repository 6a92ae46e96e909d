// Stand-in for the Chartboost SDK: only the members the SDK's adapters call.
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
