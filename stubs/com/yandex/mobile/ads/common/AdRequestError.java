// Stand-in for the Yandex Mobile Ads SDK class AdRequestError, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.common;

/**
 * Why an ad request failed: 2 invalid request (e.g. a missing ad unit id) or 4 no fill.
 */
public final class AdRequestError {
    static final int CODE_INVALID_REQUEST = 2;
    static final int CODE_NO_FILL = 4;

    private final int code;
    private final String description;

    AdRequestError(int code, String description) {
        this.code = code;
        this.description = description == null ? "" : description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AdRequestError(" + code + ", " + description + ")";
    }
}
