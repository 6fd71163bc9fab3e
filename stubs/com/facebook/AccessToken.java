// Stands in for the Facebook SDK (com.facebook.AccessToken): the signed-in user's token, no network.
package com.facebook;

import java.util.Date;

/**
 * A user's access token. The current one is set by the stand-in LoginManager on sign-in and
 * cleared on logout; every live AccessTokenTracker hears the change.
 */
public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = currentAccessToken;
            currentAccessToken = accessToken;
        }
        if (old != accessToken) {
            AccessTokenTracker.notifyAll(old, accessToken);
        }
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
