package com.talvavia.dysdk.business;

/**
 * Receives one reply of the SDK server on the main thread: the reply mapped onto T, or why the call
 * failed (no connection, an HTTP error, a reply that is not JSON, or a reply whose code says
 * failure, with the server's message).
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFailure(String message);
}
