// Stand-in for the Yandex Mobile Ads SDK class MediaView, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/** Where a bound native ad draws its main image: a plain FrameLayout. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
