// Stand-in for the Tapjoy SDK: only the members the SDK's adapters call.
package com.tapjoy;

public class TJError {
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
