// Stand-in for the Vungle (Liftoff Monetize) SDK interface InitializationListener, written for this
// project from the adapter's calls; not the real SDK.
package com.vungle.ads;

/** Result of {@link VungleAds#init}; delivered on the main thread. */
public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
