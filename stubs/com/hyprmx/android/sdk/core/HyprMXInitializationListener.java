// Stand-in for the HyprMX SDK's initialization listener, written for this project from the
// adapter's calls; not the real SDK.
package com.hyprmx.android.sdk.core;

public interface HyprMXInitializationListener {
    void onInitialized(boolean success);
}
