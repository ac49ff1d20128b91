// Stand-in for the MBridge (Mintegral) SDK interface MBSplashShowListener, written for this project
// from the adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

/** What a shown splash ad reports, on the main thread. */
public interface MBSplashShowListener {
    void onShowSuccessed(MBridgeIds ids);

    void onShowFailed(MBridgeIds ids, String errorMessage);

    void onAdClicked(MBridgeIds ids);

    void onDismiss(MBridgeIds ids, int type);

    void onAdTick(MBridgeIds ids, long millisUntilFinished);

    void onZoomOutPlayStart(MBridgeIds ids);

    void onZoomOutPlayFinish(MBridgeIds ids);
}
