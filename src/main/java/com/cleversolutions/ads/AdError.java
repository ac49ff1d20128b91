package com.cleversolutions.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An ad error: a code and a message. A null message is replaced by the default text of the code.
 * <p>
 * Codes: 0 internal error, 1 ad not ready (never loaded, expired or destroyed), 2 not supported
 * here (OS or region), 3 no fill, 6 reached cap, 7 network not initialized, 8 timeout,
 * 9 no connection, 10 invalid configuration, 11 interval between ads not yet passed,
 * 12 another ad is displayed, 13 show blocked by the app state.
 * Not final: internal errors such as render failures extend it.
 */
public class AdError {

    /** Code of an internal error; errors built with it carry their own message. */
    public static final int INTERNAL_ERROR = 0;

    public static final AdError NOT_READY = new AdError(1);
    public static final AdError EXPIRED = new AdError(1, "Ad has expired");
    public static final AdError NO_FILL = new AdError(3);
    public static final AdError REACHED_CAP = new AdError(6);
    public static final AdError NOT_INITIALIZED = new AdError(7);
    public static final AdError TIMEOUT = new AdError(8);
    public static final AdError NO_CONNECTION = new AdError(9);

    private final int code;
    @Nullable
    private final String message;

    public AdError(int code) {
        this(code, null);
    }

    public AdError(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /** The message given at creation, or the default text of the code. */
    @NonNull
    public String getMessage() {
        return message != null ? message : getDefaultMessage(code);
    }

    @NonNull
    @Override
    public String toString() {
        return getMessage();
    }

    @NonNull
    static String getDefaultMessage(int code) {
        switch (code) {
            case 0:
                return "Internal error";
            case 1:
                return "Ad are not ready. You need to call Load ads or use one of the automatic cache mode.";
            case 2:
                return "Ad not supported";
            case 3:
                return "No Fill";
            case 6:
                return "Reached cap for user";
            case 7:
                return "Ad network not initialized";
            case 8:
                return "Timeout";
            case 9:
                return "No internet connection detected";
            case 10:
                return "Invalid configuration";
            case 11:
                return "Interval between Ads has not yet passed";
            case 12:
                return "Another ad is already displayed";
            case 13:
                return "Ad show blocked by the app state";
            default:
                return "Error code " + code;
        }
    }
}
