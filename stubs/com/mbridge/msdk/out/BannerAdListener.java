// Stand-in for the MBridge (Mintegral) SDK interface BannerAdListener, written for this project from
// the adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

/** What a banner view reports, on the main thread. */
public interface BannerAdListener {
    void onLoadSuccessed(MBridgeIds ids);

    void onLoadFailed(MBridgeIds ids, String errorMessage);

    void onLogImpression(MBridgeIds ids);

    void onClick(MBridgeIds ids);

    void onLeaveApp(MBridgeIds ids);

    void showFullScreen(MBridgeIds ids);

    void closeFullScreen(MBridgeIds ids);

    void onCloseBanner(MBridgeIds ids);
}
