// Stand-in for the AppLovin MAX interface MaxAdViewAdListener, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
