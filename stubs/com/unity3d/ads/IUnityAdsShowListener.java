// Stand-in for the Unity Ads SDK interface IUnityAdsShowListener, written for this project from the
// adapter's calls; not the real SDK.
package com.unity3d.ads;

/** Events of {@link UnityAds#show}; delivered on the main thread. */
public interface IUnityAdsShowListener {
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
