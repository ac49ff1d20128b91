// Stand-in for the LevelPlay SDK class LevelPlayAdError, written for this project from the adapter's
// calls; not the real SDK.
package com.unity3d.mediation;

/** An error of a LevelPlay ad: a numeric code (509: no ads to show) and a message. */
public final class LevelPlayAdError {
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
