/*
 * Banner callbacks: load success or failure, plus shown and clicked events.
 */
package com.braleno.sdk.listeners;

public interface AMBannerListener extends OnLoadedListener, OnFailedToLoad {
    void onShowed();

    void onClicked();
}
