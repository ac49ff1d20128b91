// Stand-in for the Bigo Ads SDK interface RewardAdInteractionListener, written for this project from
// the adapter's calls; not the real SDK.
package sg.bigo.ads.api;

/** Also hears that the user earned the reward of a rewarded video. */
public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
