// Stand-in for the Google Mobile Ads SDK interface InitializationStatus, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.initialization;

/** What the SDK reports when it has started; the adapter reads nothing of it. */
public interface InitializationStatus {
}
