// Stand-in for the Facebook SDK's LoginResult (not served by any registry): what a successful
// login gives, the access token of the logged-in user.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
