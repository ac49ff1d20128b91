// Stand-in for the Ogury SDK class OguryError, written for this project from the adapter's calls;
// not the real SDK.
package com.ogury.core;

/** An Ogury error: a numeric code and a message. */
public class OguryError {
    private final int code;
    private final String message;

    public OguryError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
