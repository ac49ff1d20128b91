// Stand-in for the Google Mobile Ads SDK interface MediaContent, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/** The media of a native ad: its main image, or a video. */
public interface MediaContent {
    float getAspectRatio();

    boolean hasVideoContent();
}
