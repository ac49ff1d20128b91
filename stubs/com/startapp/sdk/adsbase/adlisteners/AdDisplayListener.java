// Stand-in for the Start.io SDK interface AdDisplayListener, written for this project from the
// adapter's calls; not the real SDK.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

/** Events of a shown ad; delivered on the main thread. */
public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
