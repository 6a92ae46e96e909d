package com.braleno.sdk.errors;

/** No network of the waterfall had an ad. */
public class NoAdAvailableError extends SdkError {

    public NoAdAvailableError() {
        super("No ad available");
    }
}
