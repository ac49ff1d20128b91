// Stand-in for the Chartboost SDK class ShowError, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk.events;

/** Why an ad did not show. */
public final class ShowError extends StandInError<ShowError.Code> {
    public enum Code { INTERNET_UNAVAILABLE, SESSION_NOT_STARTED, NO_CACHED_AD, AD_ALREADY_VISIBLE, INTERNAL }

    public ShowError(Code code, Exception exception) {
        super(code, exception);
    }
}
