// Stand-in for Smart Lock's CredentialPickerConfig (play-services-auth): how a picker looks.
package com.google.android.gms.auth.api.credentials;

/**
 * Holds only the cancel-button flag; Play services' class also sets prompts.
 */
public final class CredentialPickerConfig {

    private final boolean showCancelButton;

    private CredentialPickerConfig(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    public static class Builder {
        private boolean showCancelButton = true;

        public Builder setShowCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig(showCancelButton);
        }
    }
}
