// Stand-in for the Bigo Ads SDK class AdError, written for this project from the adapter's calls;
// not the real SDK.
package sg.bigo.ads.api;

/**
 * A load or show error: 1000 not initialized, 1001 bad request, 1004 no fill, 1006 show failed,
 * 2000 ad expired.
 */
public final class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
