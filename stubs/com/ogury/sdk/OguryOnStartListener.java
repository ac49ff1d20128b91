// Stand-in for the Ogury SDK interface OguryOnStartListener, written for this project from the
// adapter's calls; not the real SDK.
package com.ogury.sdk;

import com.ogury.core.OguryError;

public interface OguryOnStartListener {
    void onStarted();

    void onFailed(OguryError error);
}
