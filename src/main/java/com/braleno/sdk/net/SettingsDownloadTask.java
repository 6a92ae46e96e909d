/*
 * Per-format ad request task. It keeps the AdFormat and a weak reference to the application
 * Context, and builds the JSON body when the base task asks for it.
 */
package com.braleno.sdk.net;

import android.content.Context;

import com.braleno.sdk.models.AdFormat;
import com.braleno.sdk.models.AdResponse;

import java.lang.ref.WeakReference;

/**
 * Downloads the waterfall of one ad format; the request body is AdRequestJson.buildAdRequest.
 */
public class SettingsDownloadTask extends HttpRequestTask<AdResponse> {

    private final WeakReference<Context> contextRef;
    private final AdFormat format;

    public SettingsDownloadTask(Context context, AdFormat format) {
        super(AdResponse.class);
        contextRef = new WeakReference<>(context.getApplicationContext());
        this.format = format;
    }

    @Override
    protected String getRequestBody() {
        // A task always requests the format it was constructed with; another format needs a new
        // task.
        return AdRequestJson.buildAdRequest(contextRef.get(), format);
    }
}
