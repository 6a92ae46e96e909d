package com.braleno.sdk.listeners;

/**
 * Base of the app's ad listeners.
 */
public interface AdListener {
}
