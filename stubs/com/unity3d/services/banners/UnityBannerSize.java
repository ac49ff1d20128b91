// Stand-in for the Unity Ads SDK class UnityBannerSize, written for this project from the adapter's
// calls; not the real SDK.
package com.unity3d.services.banners;

/** Size of a banner in dp. */
public class UnityBannerSize {
    final int width;
    final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static UnityBannerSize getStandard() {
        return new UnityBannerSize(320, 50);
    }

    public static UnityBannerSize getLeaderboard() {
        return new UnityBannerSize(728, 90);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
