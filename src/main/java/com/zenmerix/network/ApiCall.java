/*
 * Runs one HTTP request per sendData call on an AsyncTask and delivers the body to the ApiResponse
 * given at construction. request does the blocking work. It encodes the params as UTF-8 form pairs
 * and lets serverUrl replace the address's host when the api.server property is set. It then
 * writes the form as a POST body or appends it to the address as a GET query. onPostExecute calls
 * onResponse when a body came back and onError with the recorded message when it didn't.
 */
package com.zenmerix.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request off the main thread and hands the reply's body, with the caller's tag, to
 * ApiResponse.onResponse on the main thread, or a failed connection's message to onError.
 * method 1 is POST with the params form-encoded, 0 is GET with them in the query.
 */
public class ApiCall {

    private final ApiResponse apiResponse;

    /**
     * The context is not kept; only the listener is stored.
     */
    public ApiCall(Context context, ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    /**
     * The system property api.server (as http://127.0.0.1:PORT), when set, takes the place of
     * the scheme and host of the url.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("api.server");
        return server == null ? url : server + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
    }

    public void sendData(final int method, final String url, final HashMap<String, String> params, final String tag) {
        new AsyncTask<Void, Void, String>() {
            // Set only when request threw; a null result in onPostExecute means this field holds
            // the message.
            private String error;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    return request(method, url, params);
                } catch (IOException e) {
                    // HttpURLConnection.getInputStream throws an IOException for an error status,
                    // so a 4xx or 5xx reply also ends up here rather than in onResponse.
                    error = e.toString();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String response) {
                if (response != null) {
                    apiResponse.onResponse(response, tag);
                } else {
                    apiResponse.onError(error);
                }
            }
        }.execute();
    }

    private static String request(int method, String url, HashMap<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            // A null value is sent as empty, so a param a with value null encodes as "a=".
            String value = param.getValue() == null ? "" : param.getValue();
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        String address = serverUrl(url);
        // Only method 0 puts the params in the query. A method other than 0 or 1 sends no params
        // at all and keeps the connection's default GET.
        if (method == 0 && form.length() > 0) {
            // Joins with & when the address already has a query, so ...?x=1 with q=a gives
            // ...?x=1&q=a.
            address += (address.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            if (method == 1) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine drops the line breaks, so a multi-line body comes back joined into one
            // line.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return body.toString();
        } finally {
            // Disconnects even when writing or reading throws.
            connection.disconnect();
        }
    }
}
