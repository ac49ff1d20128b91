// Stand-in for the Madex SDK interface InterstitialListener, written for this project from the
// adapter's calls; not the real SDK.
package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

public interface InterstitialListener {
    void onInterstitialLoaded(AdPayload payload);

    void onInterstitialLoadFail(AdPayload payload, AdException error);

    void onInterstitialShown(AdPayload payload);

    void onInterstitialShowFailed(AdPayload payload, AdException error);

    void onInterstitialClosed(AdPayload payload);
}
