// Stand-in for the Yandex Mobile Ads SDK class NativeAdAssets, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

/** The texts and images of a native ad. Any of them may be null. */
public final class NativeAdAssets {
    private final String title;
    private final String body;
    private final String callToAction;
    private final String domain;
    private final String sponsored;
    private final String price;
    private final String warning;
    private final String reviewCount;
    private final Float rating;
    private final NativeAdImage icon;
    private final NativeAdImage favicon;
    private final NativeAdImage image;
    private final NativeAdMedia media;
    private final boolean feedbackAvailable;

    NativeAdAssets(
            String title,
            String body,
            String callToAction,
            String domain,
            String sponsored,
            String price,
            String warning,
            String reviewCount,
            Float rating,
            NativeAdImage icon,
            NativeAdImage favicon,
            NativeAdImage image,
            NativeAdMedia media,
            boolean feedbackAvailable
    ) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.domain = domain;
        this.sponsored = sponsored;
        this.price = price;
        this.warning = warning;
        this.reviewCount = reviewCount;
        this.rating = rating;
        this.icon = icon;
        this.favicon = favicon;
        this.image = image;
        this.media = media;
        this.feedbackAvailable = feedbackAvailable;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getDomain() {
        return domain;
    }

    public String getSponsored() {
        return sponsored;
    }

    public String getPrice() {
        return price;
    }

    public String getWarning() {
        return warning;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public Float getRating() {
        return rating;
    }

    public NativeAdImage getIcon() {
        return icon;
    }

    public NativeAdImage getFavicon() {
        return favicon;
    }

    public NativeAdImage getImage() {
        return image;
    }

    public NativeAdMedia getMedia() {
        return media;
    }

    public boolean isFeedbackAvailable() {
        return feedbackAvailable;
    }

    void loadImages() {
        if (icon != null) icon.load();
        if (favicon != null) favicon.load();
        if (image != null) image.load();
    }
}
