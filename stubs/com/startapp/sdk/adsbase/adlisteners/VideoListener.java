// Stand-in for the Start.io SDK interface VideoListener, written for this project from the
// adapter's calls; not the real SDK.
package com.startapp.sdk.adsbase.adlisteners;

/** A rewarded video played to its end. */
public interface VideoListener {
    void onVideoCompleted();
}
