// Stand-in for the Google Mobile Ads SDK interface OnPaidEventListener, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/** Hears what each impression of an ad paid, once the impression happens. */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
