/*
 * Single-method listener told when an ad has finished loading.
 */
package com.braleno.sdk.listeners;

public interface OnLoadedListener extends AdListener {
    void onLoaded();
}
