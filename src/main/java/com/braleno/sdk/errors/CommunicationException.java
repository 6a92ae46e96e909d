/*
 * An SdkError subtype that carries either a message or a wrapped cause.
 */
package com.braleno.sdk.errors;

public class CommunicationException extends SdkError {

    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(Throwable cause) {
        super(cause);
    }
}
