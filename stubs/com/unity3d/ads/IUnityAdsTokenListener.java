// Stand-in for the Unity Ads SDK interface IUnityAdsTokenListener, written for this project from the
// adapter's calls; not the real SDK.
package com.unity3d.ads;

/** Result of {@link UnityAds#getToken}; delivered on the main thread. */
public interface IUnityAdsTokenListener {
    /** The bidding token, or null while the SDK is not initialized. */
    void onUnityAdsTokenReady(String token);
}
