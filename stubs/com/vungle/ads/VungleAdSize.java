// Stand-in for the Vungle (Liftoff Monetize) SDK class VungleAdSize, written for this project from the
// adapter's calls; not the real SDK.
package com.vungle.ads;

/** A banner size in dp. */
public final class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(320, 50);
    public static final VungleAdSize BANNER_LEADERBOARD = new VungleAdSize(728, 90);
    public static final VungleAdSize MREC = new VungleAdSize(300, 250);

    final int width;
    final int height;

    private VungleAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
