// Stand-in for Smart Lock's Credentials (play-services-auth): hands out the signed-out
// CredentialsClient.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

public final class Credentials {

    private Credentials() {
    }

    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient(activity);
    }
}
