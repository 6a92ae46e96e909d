/*
 * Loads a bitmap from a URL on a worker thread and hands it to onBitmapReady on the thread that
 * started the loader. ImageViewLoadThread is one such consumer, which places the bitmap into an
 * ImageView. BitmapLoaderThread creates its Handler in start, so start must be called on a thread
 * with a Looper, as the no-argument Handler constructor requires. The download itself runs in run
 * through the static loadBitmap.
 */
package com.braleno.sdk.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.braleno.sdk.util.Logger;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageLoader {
    private static final String tag = ImageLoader.class.getSimpleName();

    /**
     * Returns null for a null or empty URL, after any exception (which is logged), or when
     * BitmapFactory cannot decode the stream. The stream is closed whenever it was opened.
     */
    public static Bitmap loadBitmap(String urlString) {
        InputStream stream = null;
        if (urlString == null || urlString.length() == 0) {
            Logger.debugTagged(tag, "Image url is empty");
            return null;
        }
        Bitmap bmp = null;
        try {
            stream = new URL(urlString).openStream();
            bmp = BitmapFactory.decodeStream(stream);
        } catch (Exception ex) {
            Logger.debugTaggedError(tag, null, ex);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ex) {}
            }
        }
        return bmp;
    }

    public static class ImageViewLoadThread extends BitmapLoaderThread {

        /**
         * Weak, so a slow download does not keep a discarded view alive; if the view is gone, the
         * bitmap is dropped with a log entry.
         */
        private WeakReference<ImageView> imageRef;
        /**
         * Set to null after it runs, so it fires at most once per thread object.
         */
        private Runnable onLoaded;

        public ImageViewLoadThread(String url, ImageView image, Runnable onLoaded) {
            super(url);
            imageRef = new WeakReference<>(image);
            this.onLoaded = onLoaded;
        }

        @Override
        protected void onBitmapReady(Bitmap bmp) {
            // A null bitmap here means loadBitmap failed or the URL was empty.
            if (bmp == null) {
                Logger.errorTagged(tag, "Error assigning bitmap to ImageView: Bitmap is null");
                return;
            }

            ImageView image = imageRef.get();
            if (image == null) {
                Logger.errorTagged(tag, "Error assigning bitmap to ImageView: ImageView is null");
                return;
            }

            image.setImageBitmap(bmp);
            if (onLoaded != null) {
                onLoaded.run();
            }
            onLoaded = null;
        }
    }

    public static abstract class BitmapLoaderThread extends Thread {

        private String url;
        /**
         * Null until start runs. If run is invoked directly instead of through start, deliver
         * calls onBitmapReady on the current thread.
         */
        private Handler handler;

        public BitmapLoaderThread(String url) {
            this.url = url;
        }

        /**
         * Skips delivery when the thread has been interrupted; otherwise posts to the Handler so
         * the callback runs on the starting thread.
         */
        private void deliver(final Bitmap bmp) {
            if (!isInterrupted()) {
                if (handler == null) {
                    onBitmapReady(bmp);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onBitmapReady(bmp);
                        }
                    });
                }
            }
        }

        protected abstract void onBitmapReady(Bitmap bitmap);

        @Override
        public void run() {
            if (!isInterrupted()) {
                deliver(loadBitmap(url));
            }
        }

        @Override
        public synchronized void start() {
            // Must be created before super.start(), so the new thread sees a non-null handler when
            // it delivers.
            handler = new Handler();
            super.start();
        }
    }
}
