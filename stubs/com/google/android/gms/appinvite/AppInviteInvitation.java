// Stand-in for Google Play services' AppInviteInvitation (play-services-appinvite; the invite
// service is retired): the invitation becomes a plain share of the message and the deep link.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {

    /** Extra of a result that carries the ids of the invitations sent. */
    private static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() {
    }

    public static String[] getInvitationIds(int resultCode, Intent result) {
        String[] ids = null;
        if (resultCode == Activity.RESULT_OK && result != null) {
            ids = result.getStringArrayExtra(EXTRA_INVITATION_IDS);
        }
        return ids != null ? ids : new String[0];
    }

    public static final class IntentBuilder {
        private final CharSequence title;
        private CharSequence message;
        private Uri deepLink;
        private Uri customImage;
        private CharSequence callToActionText;

        public IntentBuilder(CharSequence title) {
            this.title = title;
        }

        public IntentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public IntentBuilder setCustomImage(Uri customImage) {
            this.customImage = customImage;
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            this.callToActionText = callToActionText;
            return this;
        }

        /**
         * The custom image and call-to-action text are stored but left out of this share, whereas
         * the SDK's invitation carries them.
         */
        public Intent build() {
            StringBuilder text = new StringBuilder();
            if (message != null) {
                text.append(message);
            }
            if (deepLink != null) {
                text.append(text.length() > 0 ? "\n" : "").append(deepLink);
            }
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, text.toString());
            return Intent.createChooser(send, title);
        }
    }
}
