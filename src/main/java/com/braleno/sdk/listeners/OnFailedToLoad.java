/*
 * Single-method listener told of a failed load, with its AMError reason.
 */
package com.braleno.sdk.listeners;

import com.braleno.sdk.models.AMError;

public interface OnFailedToLoad extends AdListener {
    void onFailed(AMError error);
}
