// Stand-in for the AppLovin MAX interface MaxMediatedNetworkInfo, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();

    String getAdapterClassName();
}
