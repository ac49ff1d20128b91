// Stand-in for the Unity Ads SDK class BannerErrorInfo, written for this project from the adapter's
// calls; not the real SDK.
package com.unity3d.services.banners;

/** A banner load failure. */
public class BannerErrorInfo {
    public final String errorMessage;
    public final BannerErrorCode errorCode;

    public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
