// Stand-in for the StartApp SDK: only the members the SDK's adapters call.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
