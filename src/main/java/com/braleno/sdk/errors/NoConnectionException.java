package com.braleno.sdk.errors;

public class NoConnectionException extends AdError2 {

    public NoConnectionException() {
        super("No connection");
    }
}
