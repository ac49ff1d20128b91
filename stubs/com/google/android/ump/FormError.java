// Stand-in for the Google User Messaging Platform class FormError, written for this project from
// the calls of UmpConsentFlow; not the real SDK.
package com.google.android.ump;

/**
 * An error of a consent info update, a form load or a form show. Codes: 1 internal error,
 * 2 internet error, 3 invalid operation, 4 time out.
 */
public class FormError {
    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
