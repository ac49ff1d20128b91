package com.velvovik.mediation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvovik.internal.ActivityInfoProvider;
import com.velvovik.internal.content.ContentAdLoader;
import com.velvovik.mediation.api.MediationAdCallback;
import com.velvovik.mediation.core.MediationAdBase;
import com.velvovik.sdk.nativead.NativeAdAssetViews;
import com.velvovik.sdk.nativead.NativeAdContent;

import java.lang.ref.WeakReference;

/**
 * Native ad content loaded by a network adapter. The adapter fills the assets with the setters,
 * supplies its AdChoices and media views, and registers the bound views in
 * {@link #trackView}.
 * <p>
 * Declared in Java so that adapters may use both {@code headline = x} and
 * {@code setHeadline(x)}.
 */
public abstract class MediationNativeAdContent extends MediationAdBase implements NativeAdContent {

    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private String store;
    private String price;
    private String adLabel;
    private String reviewCount;
    private Double starRating;
    private Drawable icon;
    private Uri iconUri;
    private Drawable mediaImage;
    private Uri mediaImageUri;
    private boolean hasVideoContent;
    private boolean hasMediaContent;
    private float mediaContentAspectRatio = 16f / 9f;
    private int mediaContentHeightRequired;
    private WeakReference<ContentAdLoader> casLoader;

    /**
     * Content whose source and unit id the engine fills in on load success.
     */
    public MediationNativeAdContent() {
        super();
    }

    public MediationNativeAdContent(int sourceId, String unitId) {
        super(sourceId, unitId);
    }

    @Override
    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    @Override
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    @Override
    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    @Override
    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    @Override
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String getAdLabel() {
        return adLabel;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    @Override
    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    @Override
    public Double getStarRating() {
        return starRating;
    }

    public void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public Uri getIconUri() {
        return iconUri;
    }

    public void setIconUri(Uri iconUri) {
        this.iconUri = iconUri;
    }

    /** The main image, or null when only {@link #getMediaImageUri()} is known. */
    public Drawable getMediaImage() {
        return mediaImage;
    }

    public void setMediaImage(Drawable mediaImage) {
        this.mediaImage = mediaImage;
    }

    public Uri getMediaImageUri() {
        return mediaImageUri;
    }

    public void setMediaImageUri(Uri mediaImageUri) {
        this.mediaImageUri = mediaImageUri;
    }

    public boolean getHasVideoContent() {
        return hasVideoContent;
    }

    public void setHasVideoContent(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    /** True when the ad has a media view or image to show in the media asset. */
    public boolean getHasMediaContent() {
        return hasMediaContent;
    }

    public void setHasMediaContent(boolean hasMediaContent) {
        this.hasMediaContent = hasMediaContent;
    }

    /** Defaults to 16:9. */
    @Override
    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }

    public void setMediaContentAspectRatio(float mediaContentAspectRatio) {
        this.mediaContentAspectRatio = mediaContentAspectRatio;
    }

    /**
     * The least ad height (dp) the media content needs; smaller templates drop the media view.
     */
    public int getMediaContentHeightRequired() {
        return mediaContentHeightRequired;
    }

    public void setMediaContentHeightRequired(int mediaContentHeightRequired) {
        this.mediaContentHeightRequired = mediaContentHeightRequired;
    }

    /** The loader that delivered this content, or null. */
    public ContentAdLoader getCasLoader() {
        WeakReference<ContentAdLoader> ref = casLoader;
        return ref != null ? ref.get() : null;
    }

    public void setCasLoader(ContentAdLoader loader) {
        casLoader = loader != null ? new WeakReference<>(loader) : null;
    }

    /**
     * The network's AdChoices view, placed in the AdChoices asset, or null when it has none.
     */
    public View createAdChoicesContentView(Context context) {
        return null;
    }

    /**
     * The network's media view, placed in the media asset. By default an image of
     * {@link #getMediaImage()} or {@link #getMediaImageUri()}, or null without one.
     */
    public View createMediaContentView(Context context) {
        Drawable image = mediaImage;
        Uri imageUri = mediaImageUri;
        if (image == null && (imageUri == null || Uri.EMPTY.equals(imageUri))) return null;
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        if (image != null) {
            view.setImageDrawable(image);
        } else {
            ActivityInfoProvider.INSTANCE.loadImage(imageUri, view);
        }
        return view;
    }

    /**
     * Registers the bound views with the network SDK for impressions and clicks.
     *
     * @param view      the native ad view
     * @param container the container inside {@code view} that holds the asset views
     * @param assets    the asset views
     * @param callback  receives the ad's events
     * @throws IllegalStateException         when the ad expired
     * @throws UnsupportedOperationException when the ad was destroyed
     */
    public abstract void trackView(ViewGroup view, ViewGroup container, NativeAdAssetViews assets,
                                   MediationAdCallback callback);

    /**
     * Registers the views that now show this content; see {@link #trackView}.
     *
     * @throws UnsupportedOperationException when the content was destroyed (has no callback)
     */
    public void registerViewForInteraction(ViewGroup view, ViewGroup container, NativeAdAssetViews assets) {
        MediationAdCallback callback = getCallback();
        if (callback == null) {
            throw new UnsupportedOperationException("The ad has no callback, it may have been destroyed");
        }
        trackView(view, container, assets, callback);
    }

    @Override
    public void destroy() {
        casLoader = null;
        super.destroy();
    }
}
