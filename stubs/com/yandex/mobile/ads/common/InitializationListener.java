// Stand-in for the Yandex Mobile Ads SDK interface InitializationListener, written for this project
// from the adapter's calls; not the real SDK.
package com.yandex.mobile.ads.common;

/** Hears that the SDK finished starting. */
public interface InitializationListener {
    void onInitializationCompleted();
}
