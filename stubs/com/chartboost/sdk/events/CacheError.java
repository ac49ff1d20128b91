// Stand-in for the Chartboost SDK class CacheError, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk.events;

/** Why an ad did not cache. */
public final class CacheError extends StandInError<CacheError.Code> {
    public enum Code { INTERNET_UNAVAILABLE, NETWORK_FAILURE, NO_AD_FOUND, BANNER_DISABLED, SESSION_NOT_STARTED, INTERNAL }

    public CacheError(Code code, Exception exception) {
        super(code, exception);
    }
}
