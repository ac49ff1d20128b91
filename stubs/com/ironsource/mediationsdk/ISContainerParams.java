// Stand-in for the IronSource SDK class ISContainerParams, written for this project from the
// adapter's calls; not the real SDK.
package com.ironsource.mediationsdk;

/** The size in dp of the container a banner is shown in. */
public final class ISContainerParams {
    final int width;
    final int height;

    public ISContainerParams(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
