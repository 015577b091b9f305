// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): only the members the app calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * executeAsync completes on the main thread without a network: the callback gets an empty
 * GraphResponse.
 */
public class GraphRequest {
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse());
            }
        });
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
