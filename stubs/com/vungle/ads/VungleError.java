// Stand-in for the Vungle (Liftoff Monetize) SDK class VungleError, written for this project from the
// adapter's calls; not the real SDK.
package com.vungle.ads;

/** Why a start, load or play failed. */
public class VungleError {
    /** A request the SDK can not serve: empty app or placement id, an ad that can not play. */
    static final int INVALID_REQUEST = 2;
    static final int NOT_INITIALIZED = 6;
    static final int NO_FILL = 10001;

    private final int code;
    private final String errorMessage;

    VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
