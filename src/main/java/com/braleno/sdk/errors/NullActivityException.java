package com.braleno.sdk.errors;

public class NullActivityException extends AdError2 {

    public NullActivityException(String message) {
        super(message);
    }
}
