package com.velvovik.sdk.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * A loaded native ad as the app sees it: its texts and images, to show in a
 * {@link CASNativeView}.
 * <p>
 * Declared in Java so that Kotlin reads {@code content.headline} and network adapters override
 * the getters.
 */
public interface NativeAdContent {

    /** The title of the ad. */
    String getHeadline();

    /** The body text of the ad. */
    String getBody();

    /** The button text, e.g. "Install". */
    String getCallToAction();

    /** The name of the advertiser. */
    String getAdvertiser();

    /** The store of the advertised app, e.g. "Google Play". */
    String getStore();

    /** The price of the advertised app. */
    String getPrice();

    /** The "Ad" badge text of the network. */
    String getAdLabel();

    /** The number of reviews of the advertised app, as text. */
    String getReviewCount();

    /** The rating of the advertised app from 0 to 5, or null. */
    Double getStarRating();

    /** The icon, or null when only {@link #getIconUri()} is known. */
    Drawable getIcon();

    /** Where to load the icon from, or null. */
    Uri getIconUri();

    /** Width to height ratio of the media content. */
    float getMediaContentAspectRatio();

    /** True when the ad can no longer be shown. */
    boolean isExpired();

    /** Releases the ad. */
    void destroy();
}
