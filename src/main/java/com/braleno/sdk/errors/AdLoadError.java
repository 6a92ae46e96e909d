/*
 * An SdkError subtype built from either a message or a cause.
 */
package com.braleno.sdk.errors;

public class AdLoadError extends SdkError {

    public AdLoadError(String message) {
        super(message);
    }

    public AdLoadError(Throwable cause) {
        super(cause);
    }
}
