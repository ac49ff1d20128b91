// Stand-in for the MBridge (Mintegral) SDK interface MBSplashLoadListener, written for this project
// from the adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

/** What a splash handler's load reports, on the main thread. */
public interface MBSplashLoadListener {
    void onLoadSuccessed(MBridgeIds ids, int requestType);

    void onLoadFailed(MBridgeIds ids, String errorMessage, int requestType);

    void isSupportZoomOut(MBridgeIds ids, boolean supported);
}
