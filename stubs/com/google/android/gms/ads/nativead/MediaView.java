// Stand-in for the Google Mobile Ads SDK class MediaView, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

/** Where a native ad's media shows, once its {@link NativeAdView} gets the ad. */
public final class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
