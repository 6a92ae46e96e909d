// Stand-in for the StartApp SDK: only the members the SDK's adapters call.
package com.startapp.android.publish.adsCommon;

public class Ad {
    volatile String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
