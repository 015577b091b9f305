package com.zenmerix.network;

/**
 * Receives the reply of a request sent through ApiCall, on the main thread.
 */
public interface ApiResponse {
    void onResponse(String response, String tag);

    void onError(String error);
}
