// Stand-in for the Google Mobile Ads SDK class RewardedAdLoadCallback, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
