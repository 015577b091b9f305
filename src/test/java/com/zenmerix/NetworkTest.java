/*
 * Checks ApiCall end to end: send turns alternating keys and values into a map, calls sendData
 * with the tag "my-tag", and the ApiResponse callback copies the reply and tag, or the error text,
 * into fields. The tests assert on those fields once send has returned.
 */
package com.zenmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ApiCall: fields reach the server, replies come back with their tag, failures reach onError. */
public class NetworkTest extends Jobs {
    private String response, tag, error;

    private void send(String url, String... pairs) {
        HashMap<String, String> params = new HashMap<>();
        // Reads the strings two at a time, so an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        new ApiCall(RuntimeEnvironment.getApplication(), new ApiResponse() {
            public void onResponse(String value, String t) { response = value; tag = t; }
            public void onError(String value) { error = value; }
        }).sendData(1, url, params, "my-tag");
        idle();
    }

    @Test
    public void sendsTheFieldsAndHandsBackTheReplyWithItsTag() {
        // The login on the next line only returns userid 1 if this registration was stored. The
        // space, ampersand and equals sign in the values must also survive form encoding for the
        // credentials to match.
        send("https://portal.example/api/v1/Registration", "email", "a b&c@example.com", "password", "p=1");
        send("http://other.example/api/v1/getLogin", "email", "a b&c@example.com", "password", "p=1");
        assertTrue(response, response.contains("\"userid\":\"1\""));
        assertEquals("my-tag", tag);
        assertNull(error);
    }

    @Test
    public void aRefusedConnectionReachesOnError() {
        // Port 1 on loopback has nothing listening, so the connection is refused and only onError
        // should fire.
        System.setProperty("api.server", "http://127.0.0.1:1");
        send("http://videoapp.example/api/v1/getLogin", "email", "x");
        assertNotNull(error);
        assertNull(response);
    }
}
