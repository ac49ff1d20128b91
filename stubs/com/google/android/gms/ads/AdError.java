// Stand-in for the Google Mobile Ads SDK class AdError, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/** An error of the SDK: a code, a message and the domain that raised it. */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{code: " + code + ", message: " + message + ", domain: " + domain + "}";
    }
}
