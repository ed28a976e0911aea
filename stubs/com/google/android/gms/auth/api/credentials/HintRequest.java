// Stand-in for Smart Lock's HintRequest (play-services-auth): what the hint picker offers.
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {

    private final CredentialPickerConfig hintPickerConfig;
    private final String[] accountTypes;

    private HintRequest(CredentialPickerConfig hintPickerConfig, String[] accountTypes) {
        this.hintPickerConfig = hintPickerConfig;
        this.accountTypes = accountTypes;
    }

    public static final class Builder {
        private CredentialPickerConfig hintPickerConfig = new CredentialPickerConfig.Builder().build();
        private String[] accountTypes = new String[0];

        public Builder setHintPickerConfig(CredentialPickerConfig hintPickerConfig) {
            this.hintPickerConfig = hintPickerConfig;
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            this.accountTypes = accountTypes.clone();
            return this;
        }

        /**
         * Builds even with no account types, where Play services throws unless email, phone or
         * account types are requested.
         */
        public HintRequest build() {
            return new HintRequest(hintPickerConfig, accountTypes);
        }
    }
}
