// Stands in for the Facebook SDK (com.facebook.login.LoginResult): a successful sign-in.
package com.facebook.login;

import com.facebook.AccessToken;

/** The token a sign-in produced. */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
