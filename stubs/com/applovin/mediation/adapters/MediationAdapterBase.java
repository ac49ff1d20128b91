// Stand-in for the AppLovin MAX class MediationAdapterBase, written for this project from the
// adapters' calls; not the real SDK.
package com.applovin.mediation.adapters;

import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

/** Base of the network adapters that MAX creates by class name. */
public abstract class MediationAdapterBase implements MaxAdapter {

    protected MediationAdapterBase(AppLovinSdk sdk) {
    }

    /** The reward of the ad unit; the stand-in's dashboard sets none, so the default reward. */
    protected MaxReward getReward() {
        return MaxRewardImpl.createDefault();
    }
}
