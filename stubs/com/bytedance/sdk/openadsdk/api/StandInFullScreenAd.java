// Plumbing shared by the stand-in's interstitial, rewarded and app-open ads, written for this
// project; the real Pangle (PAG) SDK has no class of this name and the adapter never calls it.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.velvovik.stubs.StandInScreen;

/**
 * A loaded full-screen ad. {@link #show} covers the activity with a plain view (see
 * StandInScreen#show): the listener hears shown, a click on a click, and dismissed when it is
 * closed. A rewarded ad counts as watched once closed: the reward comes just before dismissed.
 * Pangle's listeners have no show failure, so a failed show is not reported.
 */
public abstract class StandInFullScreenAd<L extends PAGAdInteractionListener> extends PangleAd
        implements StandInScreen.Events {
    private final String title;
    private L listener;

    protected StandInFullScreenAd(String placementId, String format) {
        super(placementId);
        title = "Pangle stand-in " + format + " ad\n" + placementId;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        StandInScreen.show(activity, title, this);
    }

    @Override
    public void onFailedToShow(String message) {
    }

    @Override
    public void onShown() {
        listener.onAdShowed();
    }

    @Override
    public void onClicked() {
        listener.onAdClicked();
    }

    @Override
    public void onClosed() {
        if (listener instanceof PAGRewardedAdInteractionListener) {
            ((PAGRewardedAdInteractionListener) listener).onUserEarnedReward(new PAGRewardItem());
        }
        listener.onAdDismissed();
    }
}
