// Stand-in for the IronSource SDK class IronSourceError, written for this project from the adapter's
// calls; not the real SDK.
package com.ironsource.mediationsdk.logger;

/** An error of the IronSource SDK: a numeric code (509: no ads to show) and a message. */
public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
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
