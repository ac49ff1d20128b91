// Stand-in for the Bigo Ads SDK class AdSize, written for this project from the adapter's calls;
// not the real SDK.
package sg.bigo.ads.api;

/** A banner size in dp. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
