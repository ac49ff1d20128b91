// Stand-in for the AppLovin MAX interface MaxAdapterResponseParameters, written for this project from the adapters' calls;
// not the real SDK.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    /** The network's placement id of the ad, as the MAX dashboard names it. */
    String getThirdPartyAdPlacementId();
}
