// Stand-in for Google sign-in's GoogleSignInOptions (play-services-auth): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    private final boolean requestEmail;
    private final String accountName;

    private GoogleSignInOptions(boolean requestEmail, String accountName) {
        this.requestEmail = requestEmail;
        this.accountName = accountName;
    }

    public static final class Builder {
        private boolean requestEmail;
        private String accountName;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
            accountName = options.accountName;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        /**
         * Stores any name, even null or empty, where the SDK rejects an empty one.
         */
        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail, accountName);
        }
    }
}
