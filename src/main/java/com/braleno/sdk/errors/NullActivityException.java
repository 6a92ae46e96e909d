/*
 * SdkError that carries a caller-supplied message and adds nothing else.
 */
package com.braleno.sdk.errors;

public class NullActivityException extends SdkError {

    public NullActivityException(String message) {
        super(message);
    }
}
