/*
 * Init request task whose reply is typed as InitResponse. It holds only the application Context,
 * and only weakly, so the Activity passed in is not retained after construction.
 */
package com.braleno.sdk.net;

import android.app.Activity;
import android.content.Context;

import com.braleno.sdk.models.InitResponse;

import java.lang.ref.WeakReference;

/**
 * Downloads the publisher settings; the request body is AdRequestJson.buildInitRequest.
 */
public class InitDownloadTask extends HttpRequestTask<InitResponse> {

    private final WeakReference<Context> contextRef;

    public InitDownloadTask(Activity activity) {
        super(InitResponse.class);
        contextRef = new WeakReference<>(activity.getApplicationContext());
    }

    @Override
    protected String getRequestBody() {
        return AdRequestJson.buildInitRequest(contextRef.get());
    }
}
