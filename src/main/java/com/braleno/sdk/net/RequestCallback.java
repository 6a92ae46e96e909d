package com.braleno.sdk.net;

/**
 * Result of a NetworkTask. onComplete is called only for a cancelled task, with true when no
 * connection was found before it started.
 */
public interface RequestCallback<T> {
    void onSuccess(T response);

    void onError(Throwable throwable);

    void onComplete(boolean noNetwork);
}
