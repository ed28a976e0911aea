// Stand-in for the Facebook SDK's AccessToken (facebook-core). Facebook login always ends as
// cancelled here, so no token is ever made.
package com.facebook;

public final class AccessToken {

    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }
}
