// Stand-in for the AppLovin MAX interface MaxReward, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation;

/** A reward; its label and amount come from the MAX dashboard. */
public interface MaxReward {
}
