// Stand-in for the Vungle SDK: only the members the SDK's adapters call.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
