// Stand-in for the Facebook SDK's LoginResult (facebook-login). Facebook login always ends as
// cancelled here, so no result is ever made.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    private LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
