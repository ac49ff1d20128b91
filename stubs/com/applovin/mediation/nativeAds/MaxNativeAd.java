// Stand-in for the AppLovin MAX class MaxNativeAd, written for this project from the adapters'
// calls; not the real SDK.
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The assets of a native ad. A network's ad registers the rendered views in prepareForInteraction. */
public class MaxNativeAd {
    private final String title;
    private final String body;
    private final String advertiser;
    private final String callToAction;
    private final Double starRating;
    private final float mediaContentAspectRatio;
    private final View mediaView;
    private final View optionsView;
    private final MaxNativeAdImage icon;
    private final MaxNativeAdImage mainImage;
    private boolean expired;

    public MaxNativeAd(Builder builder) {
        title = builder.title;
        body = builder.body;
        advertiser = builder.advertiser;
        callToAction = builder.callToAction;
        starRating = builder.starRating;
        mediaContentAspectRatio = builder.mediaContentAspectRatio;
        mediaView = builder.mediaView;
        optionsView = builder.optionsView;
        icon = builder.icon;
        mainImage = builder.mainImage;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Double getStarRating() {
        return starRating;
    }

    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }

    public View getMediaView() {
        return mediaView;
    }

    public View getOptionsView() {
        return optionsView;
    }

    public MaxNativeAdImage getIcon() {
        return icon;
    }

    public MaxNativeAdImage getMainImage() {
        return mainImage;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired() {
        expired = true;
    }

    public boolean shouldPrepareViewForInteractionOnMainThread() {
        return true;
    }

    /** Registers the views the ad was rendered into; false when the ad cannot. */
    public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) {
        return false;
    }

    public static final class MaxNativeAdImage {
        private final Drawable drawable;
        private final Uri uri;

        public MaxNativeAdImage(Drawable drawable) {
            this.drawable = drawable;
            this.uri = null;
        }

        public MaxNativeAdImage(Uri uri) {
            this.drawable = null;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }

    /**
     * Unlike the public MaxNativeAd.Builder, this stub's builder has no setAdFormat, so an ad
     * built from it carries no ad format and has no getter that reports one.
     */
    public static final class Builder {
        private String title;
        private String body;
        private String advertiser;
        private String callToAction;
        private Double starRating;
        private float mediaContentAspectRatio;
        private View mediaView;
        private View optionsView;
        private MaxNativeAdImage icon;
        private MaxNativeAdImage mainImage;

        public Builder setTitle(String value) {
            title = value;
            return this;
        }

        public Builder setBody(String value) {
            body = value;
            return this;
        }

        public Builder setAdvertiser(String value) {
            advertiser = value;
            return this;
        }

        public Builder setCallToAction(String value) {
            callToAction = value;
            return this;
        }

        public Builder setStarRating(Double value) {
            starRating = value;
            return this;
        }

        public Builder setMediaContentAspectRatio(float value) {
            mediaContentAspectRatio = value;
            return this;
        }

        public Builder setMediaView(View value) {
            mediaView = value;
            return this;
        }

        public Builder setOptionsView(View value) {
            optionsView = value;
            return this;
        }

        public Builder setIcon(MaxNativeAdImage value) {
            icon = value;
            return this;
        }

        public Builder setMainImage(MaxNativeAdImage value) {
            mainImage = value;
            return this;
        }
    }
}
