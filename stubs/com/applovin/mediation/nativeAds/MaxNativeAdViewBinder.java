// Stand-in for the AppLovin MAX class MaxNativeAdViewBinder, written for this project from the
// adapter's calls; not the real SDK.
package com.applovin.mediation.nativeAds;

import android.view.View;

/** The app's native ad layout: its main view and the ids of the asset views in it (-1: none). */
public final class MaxNativeAdViewBinder {
    public final View mainView;
    public final int titleTextViewId;
    public final int bodyTextViewId;
    public final int callToActionButtonId;
    public final int advertiserTextViewId;
    public final int iconImageViewId;
    public final int mediaContentViewGroupId;
    public final int optionsContentViewGroupId;

    private MaxNativeAdViewBinder(Builder builder) {
        mainView = builder.mainView;
        titleTextViewId = builder.titleTextViewId;
        bodyTextViewId = builder.bodyTextViewId;
        callToActionButtonId = builder.callToActionButtonId;
        advertiserTextViewId = builder.advertiserTextViewId;
        iconImageViewId = builder.iconImageViewId;
        mediaContentViewGroupId = builder.mediaContentViewGroupId;
        optionsContentViewGroupId = builder.optionsContentViewGroupId;
    }

    public static final class Builder {
        private final View mainView;
        private int titleTextViewId = -1;
        private int bodyTextViewId = -1;
        private int callToActionButtonId = -1;
        private int advertiserTextViewId = -1;
        private int iconImageViewId = -1;
        private int mediaContentViewGroupId = -1;
        private int optionsContentViewGroupId = -1;

        /**
         * This stub's builder is made only from an already inflated main view. The public
         * MaxNativeAdViewBinder.Builder can also be made from a layout resource id, and this stub
         * has no constructor for that.
         */
        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            titleTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyTextViewId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionButtonId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            advertiserTextViewId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            iconImageViewId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mediaContentViewGroupId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            optionsContentViewGroupId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
