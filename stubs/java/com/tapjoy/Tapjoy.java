// Stand-in for the Tapjoy SDK: only the members the SDK's adapters call.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

public final class Tapjoy {
    private static volatile boolean connected;

    private Tapjoy() {
    }

    /**
     * Ignores the context and key and connects at once; Tapjoy connects asynchronously and can
     * fail.
     */
    public static boolean connect(Context context, String sdkKey) {
        connected = true;
        return true;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void onActivityStart(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
