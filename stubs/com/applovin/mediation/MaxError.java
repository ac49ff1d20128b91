// Stand-in for the AppLovin MAX interface MaxError, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    MaxAdWaterfallInfo getWaterfall();
}
