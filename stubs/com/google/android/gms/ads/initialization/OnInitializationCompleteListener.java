// Stand-in for the Google Mobile Ads SDK interface OnInitializationCompleteListener, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
