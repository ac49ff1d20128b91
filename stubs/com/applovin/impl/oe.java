// Stand-in for the AppLovin MAX internal class com.applovin.impl.oe (its MaxAd), written for this
// project from the adapters' calls; not the real SDK.
package com.applovin.impl;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;

/** A loaded ad of a MAX ad unit: its revenue (exact) and the network adapter that filled it. */
public class oe implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;
    private final String adapterClassName;
    private final MaxNativeAd nativeAd;

    public oe(String adUnitId, MaxAdFormat format, double revenue, String adapterClassName, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenue;
        this.adapterClassName = adapterClassName;
        this.nativeAd = nativeAd;
    }

    /** The class name of the MAX adapter that filled the ad, or null for AppLovin's own ads. */
    public String b() {
        return adapterClassName;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public AppLovinSdkUtils.Size getSize() {
        return format.getSize();
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    @Override
    public String getRevenuePrecision() {
        return "exact";
    }

    /** The stand-in's dashboard gives the networks no placements of their own. */
    @Override
    public String getNetworkPlacement() {
        return adUnitId;
    }

    @Override
    public String getCreativeId() {
        return null;
    }

    /** The stand-in keeps no waterfall of the networks it asked. */
    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }

    @Override
    public String getNetworkName() {
        if (adapterClassName == null) return "AppLovin";
        return adapterClassName.substring(adapterClassName.lastIndexOf('.') + 1).replace("MediationAdapter", "");
    }

    @Override
    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
