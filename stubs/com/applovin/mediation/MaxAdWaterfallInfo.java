// Stand-in for the AppLovin MAX interface MaxAdWaterfallInfo, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    List<MaxNetworkResponseInfo> getNetworkResponses();
}
