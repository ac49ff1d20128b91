// Stand-in for the Google Mobile Ads SDK interface OnUserEarnedRewardListener, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
