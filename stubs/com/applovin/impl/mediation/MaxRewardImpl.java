// Stand-in for the AppLovin MAX internal class MaxRewardImpl, written for this project from the
// adapters' calls; not the real SDK.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxReward;

public final class MaxRewardImpl implements MaxReward {

    private MaxRewardImpl() {
    }

    /** The reward of a unit whose dashboard sets none. */
    public static MaxReward createDefault() {
        return new MaxRewardImpl();
    }
}
