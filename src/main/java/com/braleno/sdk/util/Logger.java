/*
 * Logging front end with a fixed tag.
 */
package com.braleno.sdk.util;

import android.support.annotation.NonNull;
import android.util.Log;

@SuppressWarnings("WeakerAccess")
public final class Logger {
    private static final String TAG = "<AM>";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * The tagged variants discard their input; only debug and error reach logcat.
     */
    public static void debugTagged(@SuppressWarnings("SameParameterValue") String tag, String message) {
        // Intentionally empty.
    }

    public static void debugTaggedError(@SuppressWarnings("SameParameterValue") String tag, String message, Throwable throwable) {
        // Intentionally empty.
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void errorTagged(@SuppressWarnings("SameParameterValue") String tag, String message) {
        // Intentionally empty.
    }

    /**
     * An IOException with message "x" gives "IOException: x", a newline, then the top stack frame.
     * The message part is left out when there is no message, and an empty stack trace throws.
     */
    @NonNull
    public static String describe(Throwable throwable) {
        return throwable.getClass().getSimpleName() + (throwable.getMessage() == null ? "" : ": " + throwable.getMessage()) + '\n' + throwable.getStackTrace()[0].toString();
    }
}
