// Stand-in for the AppLovin MAX interface MaxNetworkResponseInfo, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation;

public interface MaxNetworkResponseInfo {
    MaxMediatedNetworkInfo getMediatedNetwork();
}
