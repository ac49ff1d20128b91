// Stand-in for the Unity Ads SDK enum BannerErrorCode, written for this project from the adapter's
// calls; not the real SDK.
package com.unity3d.services.banners;

/** Why a banner failed to load. */
public enum BannerErrorCode { NO_FILL, UNKNOWN }
