package com.braleno.sdk.errors;

/**
 * Base of the SDK's own errors.
 */
public class SdkError extends Exception {

    public SdkError(String message) {
        super(message);
    }

    public SdkError(Throwable cause) {
        super(cause);
    }
}
