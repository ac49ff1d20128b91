// Stand-in for the IronSource SDK interface InitializationListener, written for this project from
// the adapter's calls; not the real SDK.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
