// Stand-in for the Vungle (Liftoff Monetize) SDK class MediaView, written for this project from the
// adapter's calls; not the real SDK.
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Where a native ad shows its main image; filled by NativeAd.registerViewForInteraction. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
