// Stand-in for the Google Mobile Ads SDK class LoadAdError, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/**
 * Why a load failed. Codes: 0 internal error, 1 invalid request, 2 network error, 3 no fill.
 */
public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
