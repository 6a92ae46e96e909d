package com.braleno.sdk.errors;

/**
 * Base of the SDK's own errors.
 */
public class AdError2 extends Exception {

    public AdError2(String message) {
        super(message);
    }

    public AdError2(Throwable cause) {
        super(cause);
    }
}
