// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): only the members the app calls.
package com.facebook;

/**
 * The signed-in Facebook account. A run or a test signs one in with setCurrentAccessToken;
 * LoginManager.logOut forgets it.
 */
public class AccessToken {
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
