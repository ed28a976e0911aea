// Stand-in for Smart Lock's CredentialRequestResponse (play-services-auth). Requests fail here
// (signed out, nothing saved), so no response is ever made.
package com.google.android.gms.auth.api.credentials;

public class CredentialRequestResponse {

    private final Credential credential;

    private CredentialRequestResponse(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
