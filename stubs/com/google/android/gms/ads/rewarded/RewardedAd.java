// Stand-in for the Google Mobile Ads SDK class RewardedAd, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInGoogleAds;

/**
 * A rewarded ad. {@link #load} answers on the main thread: failed with code 1 when the ad unit id
 * is missing or empty, otherwise loaded. {@link #show} covers the activity with a plain view (see
 * {@link StandInGoogleAds.FullScreenAd}); closing it counts as watching it to the end, so the
 * reward is granted just before the ad reports dismissed.
 */
public final class RewardedAd extends StandInGoogleAds.FullScreenAd {
    private OnUserEarnedRewardListener rewardListener;

    private RewardedAd(String adUnitId) {
        super("rewarded ad", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        StandInGoogleAds.load(context, adUnitId, request, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        showOnce(activity);
    }

    @Override
    protected void beforeDismissed() {
        OnUserEarnedRewardListener listener = rewardListener;
        if (listener != null) listener.onUserEarnedReward(new RewardItem() {
        });
    }
}
