// Stand-in for the IronSource SDK class ISBannerSize, written for this project from the adapter's
// calls; not the real SDK.
package com.ironsource.mediationsdk;

/**
 * A banner size in dp. An adaptive banner takes the size of its container (see
 * {@link #setContainerParams}); a fixed one its own.
 */
public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public static final ISBannerSize LARGE = new ISBannerSize(320, 90);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);

    private final int width;
    private final int height;
    private boolean adaptive;
    private ISContainerParams containerParams;

    private ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public void setContainerParams(ISContainerParams containerParams) {
        this.containerParams = containerParams;
    }

    /** The size the banner shows at, as "WxH". */
    String shownSize() {
        ISContainerParams container = containerParams;
        if (adaptive && container != null) return container.width + "x" + container.height;
        return width + "x" + height;
    }
}
