/*
 * Receives upload results: raw response text, optionally with a position, or an error message.
 */
package com.zenmerix.imageupload;

public interface CallbackImg {
    void onSuccess(int position, String response);
    void onSuccess(String response);
    void onError(String s);


}
