// Stand-in for the AppLovin MAX interface MaxAdapterParameters, written for this project from the adapters' calls;
// not the real SDK.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

import java.util.Map;

/** What MAX hands an adapter with each call. */
public interface MaxAdapterParameters {
    String getAdUnitId();

    /** The network's settings of the ad unit in the MAX dashboard. */
    Bundle getServerParameters();

    /** The custom parameters of the network's line in the MAX dashboard. */
    Bundle getCustomParameters();

    /** The app's local extra parameters of the ad. */
    Map<String, Object> getLocalExtraParameters();

    /** The user's consent, or null when unknown. */
    Boolean hasUserConsent();
}
