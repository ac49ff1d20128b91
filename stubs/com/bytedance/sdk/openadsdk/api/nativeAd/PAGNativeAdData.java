// Stand-in for the Pangle (PAG) SDK class PAGNativeAdData, written for this project from the
// adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The assets of a native ad: plain texts, an icon that is a drawable of the Android system (so
 * nothing is fetched), a plain image as its media and a plain view as its logo.
 */
public final class PAGNativeAdData {

    public enum PAGNativeMediaType {
        PAGNativeMediaTypeImage,
        PAGNativeMediaTypeVideo
    }

    private final String placementId;
    private final String iconUrl;
    private final View mediaView;
    private final View adLogoView;

    PAGNativeAdData(Context context, String placementId) {
        this.placementId = placementId;
        iconUrl = "android.resource://" + context.getPackageName() + "/" + android.R.drawable.sym_def_app_icon;
        mediaView = new View(context);
        mediaView.setBackgroundColor(Color.rgb(0, 120, 110));
        adLogoView = new View(context);
        adLogoView.setBackgroundColor(Color.DKGRAY);
    }

    public String getTitle() {
        return "Pangle stand-in";
    }

    public String getDescription() {
        return "Native ad for placement " + placementId;
    }

    public String getButtonText() {
        return "Install";
    }

    public PAGImageItem getIcon() {
        return new PAGImageItem(iconUrl);
    }

    public PAGNativeMediaType getMediaType() {
        return PAGNativeMediaType.PAGNativeMediaTypeImage;
    }

    public View getMediaView() {
        return mediaView;
    }

    public View getAdLogoView() {
        return adLogoView;
    }
}
