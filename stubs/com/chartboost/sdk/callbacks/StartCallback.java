// Stand-in for the Chartboost SDK interface StartCallback, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

/** Result of starting the SDK; the error is null on success. */
public interface StartCallback {
    void onStartCompleted(StartError startError);
}
