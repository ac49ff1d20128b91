// Stand-in for the Ogury SDK class OguryReward, written for this project from the adapter's calls;
// not the real SDK.
package com.ogury.ad;

/** The reward a rewarded ad grants; the adapter reads nothing of it. */
public final class OguryReward {
    OguryReward() {
    }
}
