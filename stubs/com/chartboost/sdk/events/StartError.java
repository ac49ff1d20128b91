// Stand-in for the Chartboost SDK class StartError, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk.events;

/** Why the SDK did not start. */
public final class StartError extends StandInError<StartError.Code> {
    public enum Code { INVALID_CREDENTIALS }

    public StartError(Code code, Exception exception) {
        super(code, exception);
    }
}
