// Stand-in for the screens of Google sign-in and the Smart Lock hint picker (play-services-auth):
// no account can be picked here, so it ends at once as cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

/** Declared in the manifest; GoogleSignInClient.getSignInIntent and the hint picker open it. */
public class StandInSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
