// Stand-in for the Madex SDK interface RewardedListener, written for this project from the
// adapter's calls; not the real SDK.
package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

public interface RewardedListener {
    void onRewardedLoaded(AdPayload payload);

    void onRewardedLoadFail(AdPayload payload, AdException error);

    void onRewardedShown(AdPayload payload);

    void onRewardedShowFailed(AdPayload payload, AdException error);

    void onRewardedVideoStarted(AdPayload payload);

    void onRewardedVideoCompleted(AdPayload payload);

    void onUserRewarded(AdPayload payload);

    void onRewardedClosed(AdPayload payload);
}
