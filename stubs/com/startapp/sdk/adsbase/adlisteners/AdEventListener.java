// Stand-in for the Start.io SDK interface AdEventListener, written for this project from the
// adapter's calls; not the real SDK.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

/** Result of a load; delivered on the main thread. */
public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
