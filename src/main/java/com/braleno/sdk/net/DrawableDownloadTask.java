/*
 * Turns downloaded bytes into a BitmapDrawable bound to a Resources object. It also provides a
 * listener base class with empty error and completion handlers, so callers override only
 * onSuccess.
 */
package com.braleno.sdk.net;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class DrawableDownloadTask extends BytesDownloadTask<Drawable> {

    /**
     * Weak, so a pending download does not keep the Resources reachable. Once the reference is
     * cleared, decoding yields null.
     */
    WeakReference<Resources> resourcesRef;

    public DrawableDownloadTask(Resources resources) {
        super(Drawable.class);
        resourcesRef = new WeakReference<>(resources);
    }

    @Override
    public Drawable decode(byte[] bytes) {
        return decodeDrawable(bytes);
    }

    public final Drawable decodeDrawable(byte[] bytes) {
        Resources resources = resourcesRef.get();
        if (resources == null) {
            return null;
        }
        // BitmapFactory returns null when the bytes are not a decodable image.
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return new BitmapDrawable(resources, bmp);
    }

    /**
     * Leaves onSuccess abstract while making onError and onComplete no-ops.
     */
    public static abstract class DrawableListener implements RequestCallback<Drawable> {

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onComplete(boolean isNetworkError) {
        }
    }
}
