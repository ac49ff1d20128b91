// Stand-in for the Start.io SDK class BannerCreator, written for this project from the adapter's
// calls; not the real SDK.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.view.View;

import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard;

/** A loaded banner, which {@link #create} turns into its view. */
public final class BannerCreator {
    private final String creative;
    private final int width;
    private final int height;

    BannerCreator(String creative, int width, int height) {
        this.creative = creative;
        this.width = width;
        this.height = height;
    }

    public View create(Context context, BannerListener listener) {
        return new BannerStandard(context, "Start.io stand-in banner " + creative, width, height, listener);
    }
}
