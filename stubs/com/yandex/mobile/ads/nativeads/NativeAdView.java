// Stand-in for the Yandex Mobile Ads SDK class NativeAdView, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a native ad is bound to: a plain FrameLayout that holds the app's ad layout. */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
