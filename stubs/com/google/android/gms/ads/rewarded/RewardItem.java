// Stand-in for the Google Mobile Ads SDK interface RewardItem, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.rewarded;

/** The reward a user earned; the adapter reads nothing of it. */
public interface RewardItem {
}
