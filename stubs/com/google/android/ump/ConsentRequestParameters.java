// Stand-in for the Google User Messaging Platform class ConsentRequestParameters, written for this
// project from the calls of UmpConsentFlow; not the real SDK.
package com.google.android.ump;

/** What a consent info update is asked with: the under-age tag and optional debug settings. */
public class ConsentRequestParameters {
    final boolean tagForUnderAgeOfConsent;
    final ConsentDebugSettings debugSettings;

    ConsentRequestParameters(Builder builder) {
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
        debugSettings = builder.debugSettings;
    }

    public static class Builder {
        boolean tagForUnderAgeOfConsent;
        ConsentDebugSettings debugSettings;

        /** A user under the age of consent is never asked: the status is then NOT_REQUIRED. */
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            tagForUnderAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
