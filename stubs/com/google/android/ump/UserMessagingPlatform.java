// Stand-in for the Google User Messaging Platform class UserMessagingPlatform, written for this
// project from the calls of UmpConsentFlow; not the real SDK.
package com.google.android.ump;

import android.content.Context;

/** Entry point: the app's consent information and the consent form. */
public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static ConsentInformation information;

    private UserMessagingPlatform() {
    }

    /** One instance per application. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (information == null || information.appContext != appContext) {
            information = new ConsentInformation(appContext);
        }
        return information;
    }

    /**
     * Loads the form for the last consent info update; it fails with code 3 when no form is
     * available and with code 2 without a connection. The answer comes on the main thread.
     */
    public static void loadConsentForm(
            Context context,
            final OnConsentFormLoadSuccessListener onSuccess,
            final OnConsentFormLoadFailureListener onFailure) {
        final ConsentInformation consentInformation = getConsentInformation(context);
        final FormError error = consentInformation.formLoadError();
        ConsentInformation.postToMain(() -> {
            if (error != null) {
                onFailure.onConsentFormLoadFailure(error);
            } else {
                onSuccess.onConsentFormLoadSuccess(new ConsentForm(consentInformation));
            }
        });
    }
}
