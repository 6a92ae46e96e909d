/*
 * SdkError with the fixed message "No connection"; it takes no arguments.
 */
package com.braleno.sdk.errors;

public class NoConnectionException extends SdkError {

    public NoConnectionException() {
        super("No connection");
    }
}
