// Stand-in for the AppLovin MAX interface MaxAd, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;

/** A loaded MAX ad. */
public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    AppLovinSdkUtils.Size getSize();

    /** Revenue of the impression in USD. */
    double getRevenue();

    String getRevenuePrecision();

    String getNetworkPlacement();

    String getCreativeId();

    MaxAdWaterfallInfo getWaterfall();

    String getNetworkName();

    MaxNativeAd getNativeAd();
}
