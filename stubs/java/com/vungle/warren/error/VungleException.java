// Stand-in for the Vungle SDK: only the members the SDK's adapters call.
package com.vungle.warren.error;

public class VungleException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int exceptionCode;

    public VungleException(int exceptionCode) {
        super("Vungle error " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
