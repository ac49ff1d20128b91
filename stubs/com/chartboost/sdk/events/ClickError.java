// Stand-in for the Chartboost SDK class ClickError, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk.events;

/** Why a click was not handled; the stand-in handles every click. */
public final class ClickError extends StandInError<ClickError.Code> {
    public enum Code { INTERNAL }

    public ClickError(Code code) {
        super(code, null);
    }
}
