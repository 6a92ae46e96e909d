/*
 * Sends an HTTP request to the endpoint given as the first task argument, optionally with a body,
 * and parses the response into the task's result type by class name through JsonParser. A
 * connection or timeout failure is retried once after a 200 ms pause. Any other failure, or a
 * second connection failure, becomes an error TaskResult that NetworkTask delivers to the
 * callback. A Void result type skips parsing and succeeds with a null value.
 */
package com.braleno.sdk.net;

import com.braleno.sdk.reflect.JsonParser;
import com.braleno.sdk.util.Logger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpRequestTask<T> extends NetworkTask {

    /**
     * Subclasses can supply a body computed at request time by overriding getRequestBody instead
     * of passing one here.
     */
    private final String requestBody;

    public HttpRequestTask(Class type) {
        this(type, null, null);
    }

    public HttpRequestTask(Class type, RequestCallback requestCallback) {
        this(type, null, requestCallback);
    }

    public HttpRequestTask(Class<T> type, String requestBody, RequestCallback<T> requestCallback) {
        super(type, requestCallback);
        this.requestBody = requestBody;
    }

    /**
     * Returns null when the task is already cancelled or has no endpoint; deliverResult ignores a
     * null result.
     */
    protected final TaskResult<T> executeRequest(String... params) {
        if (isCancelled() || params == null || params.length <= 0) {
            return null;
        }

        final String endpoint = params[0];
        int retry = 0;
        // At most two attempts are made. For example, if attempt one times out, retry becomes 1,
        // the thread sleeps and the loop continues. If attempt two times out too, retry < 1 is
        // false and the timeout is returned as an error.
        while (retry < 2) {
            try {
                Logger.errorTagged(tag, "Making request to "+endpoint);
                // The second argument is the requestBody field, which is null when one of the
                // shorter constructors was used.
                String response = HttpClient.request(new URL(endpoint), getRequestBody());

                if (type.equals(Void.class)) {
                    return new TaskResult<>((T)null);
                }

                // A null parse result is turned into an IOException. That exception falls to the
                // generic catch, so it is reported at once and not retried.
                Object result = JsonParser.parse(type.getName(), response);
                if (result == null) {
                    throw new IOException("No response received.");
                }
                return new TaskResult<>((T) result);
            } catch (ConnectException | SocketTimeoutException ex) {
                Logger.debugTagged(tag, "Error connecting with server: "+Logger.describe(ex));
                // Retry once, then report the connection error
                if (retry < 1) {
                    retry++;
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        // Cancelled during the pause: the flag is restored and no retry is made.
                        Thread.currentThread().interrupt();
                        return null;
                    }
                    continue;
                }
                return new TaskResult<>(ex);
            } catch (Exception ex) {
                return new TaskResult<>(ex);
            }
        }
        return null;
    }

    /**
     * Called on the background thread for every attempt, so an override is evaluated again on the
     * retry.
     */
    protected String getRequestBody() {
        return requestBody;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return executeRequest((String[])objects);
    }
}
