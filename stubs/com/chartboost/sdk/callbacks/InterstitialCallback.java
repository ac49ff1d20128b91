// Stand-in for the Chartboost SDK interface InterstitialCallback, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.DismissEvent;

/** Events of an interstitial, its closing included. */
public interface InterstitialCallback extends AdCallback {
    void onAdDismiss(DismissEvent dismissEvent);
}
