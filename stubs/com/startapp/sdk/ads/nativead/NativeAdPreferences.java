// Stand-in for the Start.io SDK class NativeAdPreferences, written for this project from the
// adapter's calls; not the real SDK.
package com.startapp.sdk.ads.nativead;

import com.startapp.sdk.adsbase.model.AdPreferences;

/**
 * What a native ad request asks for, with the size ids of its main image and of its icon: 0 72x72,
 * 1 100x100, 2 150x150, 3 340x340, 4 1200x628.
 */
public class NativeAdPreferences extends AdPreferences {
    private int primaryImageSize = 2;
    private int secondaryImageSize = 2;

    public int getPrimaryImageSize() {
        return primaryImageSize;
    }

    public void setPrimaryImageSize(int primaryImageSize) {
        this.primaryImageSize = primaryImageSize;
    }

    public int getSecondaryImageSize() {
        return secondaryImageSize;
    }

    public void setSecondaryImageSize(int secondaryImageSize) {
        this.secondaryImageSize = secondaryImageSize;
    }
}
