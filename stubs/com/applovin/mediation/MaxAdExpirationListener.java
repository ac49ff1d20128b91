// Stand-in for the AppLovin MAX interface MaxAdExpirationListener, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation;

public interface MaxAdExpirationListener {
    void onExpiredAdReloaded(MaxAd expiredAd, MaxAd newAd);
}
