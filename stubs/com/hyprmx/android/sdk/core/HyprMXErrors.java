// Stand-in for the HyprMX SDK enum HyprMXErrors, written for this project from the adapter's calls;
// not the real SDK.
package com.hyprmx.android.sdk.core;

public enum HyprMXErrors {
    /** The ad could not be shown: no ad is available, or no activity to show it in. */
    DISPLAY_ERROR
}
