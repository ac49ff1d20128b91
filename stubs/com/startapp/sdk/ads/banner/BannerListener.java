// Stand-in for the Start.io SDK interface BannerListener, written for this project from the
// adapter's calls; not the real SDK.
package com.startapp.sdk.ads.banner;

import android.view.View;

/** Events of a created banner view; delivered on the main thread. */
public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onImpression(View banner);

    void onClick(View banner);
}
