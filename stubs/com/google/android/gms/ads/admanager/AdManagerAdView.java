// Stand-in for the Google Mobile Ads SDK class AdManagerAdView, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.BaseAdView;

/** A banner view for AdMob and Ad Manager units; see {@link BaseAdView}. */
public final class AdManagerAdView extends BaseAdView {

    public AdManagerAdView(Context context) {
        super(context);
    }
}
