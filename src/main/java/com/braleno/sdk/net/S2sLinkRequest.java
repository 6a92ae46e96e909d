/*
 * Sends a reward tracking request for one ad format and expects no response body. The callback
 * only writes debug log lines. The body is built when getRequestBody is called, from the stored
 * format and a weakly held application context.
 */
package com.braleno.sdk.net;

import android.content.Context;

import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.reflect.TypeReference;
import com.braleno.sdk.util.Logger;

import java.lang.ref.WeakReference;

public class S2sLinkRequest extends HttpRequestTask<Void> {

    private final WeakReference<Context> contextRef;
    private final AdFormat format;

    public S2sLinkRequest(final Context context, final AdFormat format) {
        // The anonymous TypeReference subclass keeps its type argument, so this resolves to
        // Void.class as the response class.
        super((Class) new TypeReference<Void>() {}.getTypeArgument(), null, new RequestCallback<Void>() {
            @Override
            public void onError(Throwable throwable) {
                Logger.debug("Failed to fire S2S link");
            }

            @Override
            public void onSuccess(Void response) {
                Logger.debug("Ad reward S2S link was fired successfully");
            }

            @Override
            public void onComplete(boolean noNetwork) {
                Logger.debug("Failed to fire S2S link");
            }
        });
        this.format = format;
        // The application context is held weakly, so contextRef.get() in getRequestBody can return
        // null once that context has been collected.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    protected String getRequestBody() {
        return AdRequestJson.buildRewardTrackingRequest(contextRef.get(), format);
    }
}
