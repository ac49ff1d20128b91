// Stand-in for the AppLovin MAX interface MaxAdapterInitializationParameters, written for this project from the adapters' calls;
// not the real SDK.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters extends MaxAdapterParameters {
}
