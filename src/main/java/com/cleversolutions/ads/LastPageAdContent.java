package com.cleversolutions.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Content of the app's own house ad ("last page"), shown when no network fills. The destination
 * URL is required; the other fields may be empty.
 */
public class LastPageAdContent {

    @NonNull
    private final String headline;
    @NonNull
    private final String adText;
    @NonNull
    private final String destinationURL;
    @Nullable
    private final String imageURL;
    @Nullable
    private final String iconURL;

    public LastPageAdContent(
            @NonNull String headline,
            @NonNull String adText,
            @NonNull String destinationURL,
            @Nullable String imageURL,
            @Nullable String iconURL
    ) {
        this.headline = headline;
        this.adText = adText;
        this.destinationURL = destinationURL;
        this.imageURL = imageURL;
        this.iconURL = iconURL;
    }

    @NonNull
    public String getHeadline() {
        return headline;
    }

    @NonNull
    public String getAdText() {
        return adText;
    }

    /** The link opened by a click on the ad. */
    @NonNull
    public String getDestinationURL() {
        return destinationURL;
    }

    @Nullable
    public String getImageURL() {
        return imageURL;
    }

    @Nullable
    public String getIconURL() {
        return iconURL;
    }
}
