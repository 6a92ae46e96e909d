/*
 * AMListener plus onRewarded, so implementers handle six callbacks in all.
 */
package com.braleno.sdk.listeners;

public interface AMRewardedListener extends AMListener {
    void onRewarded();
}
