// Stand-in for Smart Lock's CredentialsClient (play-services-auth): signed out, nothing saved;
// requests and saves fail with ApiException(SIGN_IN_REQUIRED), the hint picker ends as cancelled.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.StandInSignInActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CredentialsClient {

    private final Activity activity;

    CredentialsClient(Activity activity) {
        this.activity = activity;
    }

    public Task<CredentialRequestResponse> request(CredentialRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    public Task<Void> save(Credential credential) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        return PendingIntent.getActivity(activity, 0, new Intent(activity, StandInSignInActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /** Nothing signs in automatically here, so there is nothing to turn off. */
    public Task<Void> disableAutoSignIn() {
        return Tasks.forResult(null);
    }
}
