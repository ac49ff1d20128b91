// Stand-in for the Unity Ads SDK interface IUnityAdsLoadListener, written for this project from the
// adapter's calls; not the real SDK.
package com.unity3d.ads;

/** Result of {@link UnityAds#load}; delivered on the main thread. */
public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
