/*
 * Base AsyncTask for network work that checks connectivity before running and routes the
 * background TaskResult to a RequestCallback. After normal completion the callback gets onSuccess
 * or onError; after cancellation it gets onComplete. When onPreExecute finds no connected network,
 * the task cancels itself and records noNetwork, so onComplete receives true. The listener is
 * guarded by the object's lock so another thread can swap or clear it while the task runs.
 */
package com.braleno.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.util.ThreadUtils;

public abstract class NetworkTask<T> extends AsyncTask {

    protected final String tag = getClass().getSimpleName();

    /**
     * Volatile because it is written in onPreExecute and read later inside a runnable posted
     * through ThreadUtils.
     */
    private volatile boolean noNetwork = false;
    private RequestCallback<T> listener;

    public final Class<T> type;

    public NetworkTask(Class<T> type) {
        this(type, null);
    }

    public NetworkTask(Class<T> type, RequestCallback<T> requestCallback) {
        this.type = type;
        setListener(requestCallback);
    }

    /**
     * Returns null when the SDK has no context or the connectivity service is unavailable;
     * onPreExecute treats null as no network.
     */
    public static NetworkInfo getNetworkInfo() {
        Context context = AMSDK.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm==null ? null : cm.getActiveNetworkInfo();
    }

    public synchronized RequestCallback<T> getListener() {
        return listener;
    }

    public synchronized void setListener(RequestCallback<T> listener) {
        this.listener = listener;
    }

    /**
     * Runs on the main thread from onPostExecute. A null result or a missing listener produces no
     * callback. An error takes precedence over the value, and a success with a null value (the
     * Void case) still reaches onSuccess.
     */
    protected final void deliverResult(final TaskResult<T> result) {
        final RequestCallback<T> callback = getListener();
        if (result == null || callback == null) {
            return;
        }
        if (result.error != null) {
            callback.onError(result.error);
        } else {
            callback.onSuccess(result.value);
        }
    }

    /**
     * The callback is captured before posting, so a later setListener does not redirect this
     * notification. It only reports whether the cancellation came from a missing network.
     */
    protected final void notifyCancelled(final TaskResult result) {
        final RequestCallback<T> callback = getListener();
        if (callback == null) {
            return;
        }

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(noNetwork);
            }
        });
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((TaskResult<T>) o);
    }

    @Override
    protected void onCancelled(Object result) {
        notifyCancelled((TaskResult<T>)result);
    }

    /**
     * Cancelling here means AsyncTask reports the outcome through onCancelled instead of
     * onPostExecute, so the listener sees onComplete(true) and no onSuccess or onError.
     */
    @Override
    protected final void onPreExecute() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            noNetwork = true;
            cancel(true);
        }
    }

    /**
     * Each constructor sets exactly one field, so an error being null marks success even when the
     * value itself is null.
     */
    static class TaskResult<T> {
        public T value;
        public Throwable error;

        public TaskResult(T value) {
            this.value = value;
        }

        public TaskResult(Throwable error) {
            this.error = error;
        }
    }
}
