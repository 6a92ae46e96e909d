/*
 * Ad callbacks: loaded and failed from the parents, plus shown, clicked and closed.
 */
package com.braleno.sdk.listeners;

public interface AMListener extends OnLoadedListener, OnFailedToLoad {
    void onShowed();

    void onClicked();

    void onClosed();
}
