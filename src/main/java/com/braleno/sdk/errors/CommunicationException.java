package com.braleno.sdk.errors;

public class CommunicationException extends AdError2 {

    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(Throwable cause) {
        super(cause);
    }
}
