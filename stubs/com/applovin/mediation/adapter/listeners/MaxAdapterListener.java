// Stand-in for the AppLovin MAX interface MaxAdapterListener, written for this project from the adapters' calls;
// not the real SDK.
package com.applovin.mediation.adapter.listeners;

/** What an adapter reports an ad's events to; one listener type per format. */
public interface MaxAdapterListener {
}
