// Plumbing shared by the stand-in for the Chartboost SDK, written for this project; the real SDK has
// no class of this name and the adapter never calls it. It holds what the stand-in's error classes
// share: a code of the error's own kind and the exception behind it, if any.
package com.chartboost.sdk.events;

public abstract class StandInError<C extends Enum<C>> {
    private final C code;
    private final Exception exception;

    StandInError(C code, Exception exception) {
        this.code = code;
        this.exception = exception;
    }

    public C getCode() {
        return code;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return exception == null ? code.name() : code.name() + ": " + exception.getMessage();
    }
}
