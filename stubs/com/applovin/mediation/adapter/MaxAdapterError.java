// Stand-in for the AppLovin MAX class MaxAdapterError, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation.adapter;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

/** An error an adapter reports to MAX, with the network's own code and message when it has them. */
public class MaxAdapterError implements MaxError {
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No Fill");
    public static final MaxAdapterError BAD_REQUEST = new MaxAdapterError(-5201, "Bad Request");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5202, "Invalid Configuration");
    public static final MaxAdapterError TIMEOUT = new MaxAdapterError(-5203, "Timeout");
    public static final MaxAdapterError NOT_INITIALIZED = new MaxAdapterError(-5204, "Not Initialized");
    public static final MaxAdapterError AD_NOT_READY = new MaxAdapterError(-5205, "Ad Not Ready");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(-5207, "No Connection");
    public static final MaxAdapterError SERVER_ERROR = new MaxAdapterError(-5208, "Server Error");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5209, "Internal Error");
    public static final MaxAdapterError AD_EXPIRED = new MaxAdapterError(-5210, "Ad Expired");
    public static final MaxAdapterError MISSING_ACTIVITY = new MaxAdapterError(-5601, "Missing Activity");
    public static final MaxAdapterError AD_DISPLAY_FAILED = new MaxAdapterError(-4205, "Ad Display Failed");

    private final int code;
    private final String message;
    private final int thirdPartyErrorCode;
    private final String thirdPartyErrorMessage;

    public MaxAdapterError(int code, String message) {
        this(code, message, 0, "");
    }

    public MaxAdapterError(int code, String message, int thirdPartyErrorCode, String thirdPartyErrorMessage) {
        this.code = code;
        this.message = message;
        this.thirdPartyErrorCode = thirdPartyErrorCode;
        this.thirdPartyErrorMessage = thirdPartyErrorMessage;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }

    @Override
    public String toString() {
        return code + " " + message + (thirdPartyErrorCode != 0 ? " (" + thirdPartyErrorCode + " " + thirdPartyErrorMessage + ")" : "");
    }
}
