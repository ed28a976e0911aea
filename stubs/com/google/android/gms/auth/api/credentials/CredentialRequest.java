// Stand-in for Smart Lock's CredentialRequest (play-services-auth): the account types asked for.
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {

    private final String[] accountTypes;

    private CredentialRequest(String[] accountTypes) {
        this.accountTypes = accountTypes;
    }

    public static final class Builder {
        private String[] accountTypes = new String[0];

        public Builder setAccountTypes(String... accountTypes) {
            this.accountTypes = accountTypes.clone();
            return this;
        }

        /**
         * Accepts an empty request, where Play services' build throws.
         */
        public CredentialRequest build() {
            return new CredentialRequest(accountTypes);
        }
    }
}
