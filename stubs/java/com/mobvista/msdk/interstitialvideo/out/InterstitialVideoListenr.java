// Stand-in for the MobVista SDK: only the members the SDK's adapters call.
package com.mobvista.msdk.interstitialvideo.out;

public interface InterstitialVideoListenr {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId);
}
