// Stand-in for the Yandex Mobile Ads SDK class NativeAdViewBinder, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

import android.widget.ImageView;
import android.widget.TextView;

/** Which of the app's views show which asset of a native ad. Every asset view may be null. */
public final class NativeAdViewBinder {
    final NativeAdView nativeAdView;
    final TextView titleView;
    final TextView domainView;
    final TextView callToActionView;
    final TextView priceView;
    final TextView sponsoredView;
    final TextView warningView;
    final TextView bodyView;
    final TextView reviewCountView;
    final ImageView faviconView;
    final ImageView iconView;
    final ImageView feedbackView;
    final MediaView mediaView;

    private NativeAdViewBinder(Builder builder) {
        this.nativeAdView = builder.nativeAdView;
        this.titleView = builder.titleView;
        this.domainView = builder.domainView;
        this.callToActionView = builder.callToActionView;
        this.priceView = builder.priceView;
        this.sponsoredView = builder.sponsoredView;
        this.warningView = builder.warningView;
        this.bodyView = builder.bodyView;
        this.reviewCountView = builder.reviewCountView;
        this.faviconView = builder.faviconView;
        this.iconView = builder.iconView;
        this.feedbackView = builder.feedbackView;
        this.mediaView = builder.mediaView;
    }

    /**
     * This stub's builder has no setters for an age view or a rating view, unlike the SDK's
     * builder, which takes both, so a layout bound through it can show neither asset.
     */
    public static final class Builder {
        private final NativeAdView nativeAdView;
        private TextView titleView;
        private TextView domainView;
        private TextView callToActionView;
        private TextView priceView;
        private TextView sponsoredView;
        private TextView warningView;
        private TextView bodyView;
        private TextView reviewCountView;
        private ImageView faviconView;
        private ImageView iconView;
        private ImageView feedbackView;
        private MediaView mediaView;

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        public Builder setTitleView(TextView view) {
            this.titleView = view;
            return this;
        }

        public Builder setDomainView(TextView view) {
            this.domainView = view;
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            this.callToActionView = view;
            return this;
        }

        public Builder setPriceView(TextView view) {
            this.priceView = view;
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            this.sponsoredView = view;
            return this;
        }

        public Builder setFaviconView(ImageView view) {
            this.faviconView = view;
            return this;
        }

        public Builder setIconView(ImageView view) {
            this.iconView = view;
            return this;
        }

        public Builder setMediaView(MediaView view) {
            this.mediaView = view;
            return this;
        }

        public Builder setFeedbackView(ImageView view) {
            this.feedbackView = view;
            return this;
        }

        public Builder setWarningView(TextView view) {
            this.warningView = view;
            return this;
        }

        public Builder setBodyView(TextView view) {
            this.bodyView = view;
            return this;
        }

        public Builder setReviewCountView(TextView view) {
            this.reviewCountView = view;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
