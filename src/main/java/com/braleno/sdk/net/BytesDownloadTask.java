/*
 * Downloads the bytes at a URL on the AsyncTask background thread and passes them to a subclass's
 * decode to produce the typed value. doInBackground treats its arguments as URL strings and uses
 * only the first. The outcome is wrapped in a TaskResult holding either the decoded value or the
 * thrown error. Null is returned when the task is cancelled during the download.
 */
package com.braleno.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class BytesDownloadTask<T> extends NetworkTask {

    public BytesDownloadTask(Class type) {
        super(type);
    }

    /**
     * Reads in 4096-byte chunks and checks cancellation after each read and once more before
     * decoding, so a cancel stops the work without calling decode. Any Throwable is turned into an
     * error result, including a missing URL or one thrown by decode.
     */
    protected final TaskResult<T> download(String... params) {
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        try {
            if (params == null || params.length < 1) {
                throw new Exception("No download url");
            }
            URLConnection connection = new URL(params[0]).openConnection();
            inputStream = (InputStream)connection.getContent();
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                if (isCancelled()) {
                    return null;
                }
                output.write(buffer, 0, bytesRead);
            }
            if (isCancelled()) {
                return null;
            }

            return new TaskResult<>(decode(output.toByteArray()));
        } catch (Throwable e) {
            return new TaskResult<>(e);
        } finally {
            if (inputStream!=null) {
                try {
                    inputStream.close();
                    output.close();
                } catch (Throwable t) {}
            }
        }
    }

    /**
     * Runs on the background thread inside download's try block, so any exception it throws is
     * reported as an error result.
     */
    public abstract T decode(byte[] bytes);

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast requires the task to be executed with String arguments.
        return download((String[])objects);
    }
}
