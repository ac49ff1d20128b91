// Stand-in for the Pangle (PAG) SDK interface PAGLoadListener, written for this project from the
// adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api;

/** Hears the result of an ad load, on the main thread. */
public interface PAGLoadListener<T> {

    void onAdLoaded(T ad);

    /** Codes of this stand-in: 20001 no ad to serve, 40006 the placement id is empty. */
    void onError(int code, String message);
}
