// Stand-in for the Unity Ads SDK interface IUnityAdsInitializationListener, written for this project
// from the adapter's calls; not the real SDK.
package com.unity3d.ads;

/** Result of {@link UnityAds#initialize}; delivered on the main thread. */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
