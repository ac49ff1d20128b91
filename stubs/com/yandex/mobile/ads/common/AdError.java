// Stand-in for the Yandex Mobile Ads SDK class AdError, written for this project from the adapter's
// calls; not the real SDK.
package com.yandex.mobile.ads.common;

/** Why a loaded screen ad could not be shown. */
public final class AdError {
    private final String description;

    AdError(String description) {
        this.description = description == null ? "" : description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AdError(" + description + ")";
    }
}
