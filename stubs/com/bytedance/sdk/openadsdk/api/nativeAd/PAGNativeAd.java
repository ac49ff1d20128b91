// Stand-in for the Pangle (PAG) SDK class PAGNativeAd, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.StandInPangle;
import com.velvovik.stubs.StandInScreen;

import java.util.Arrays;
import java.util.List;

/**
 * A loaded native ad. Once registered with the app's views, a click on a click or creative view is
 * an ad click, and the impression is reported as shown once, when the container is (or next
 * becomes) attached to a window.
 */
public final class PAGNativeAd extends PangleAd {
    private final PAGNativeAdData data;
    private ViewGroup container;
    private boolean shown;

    private PAGNativeAd(String placementId) {
        super(placementId);
        data = new PAGNativeAdData(StandInPangle.context, placementId);
    }

    /** Loads an ad of the placement; see StandInPangle#load. */
    public static void loadAd(String placementId, PAGNativeRequest request, PAGLoadListener<? super PAGNativeAd> listener) {
        StandInPangle.load(placementId, listener, PAGNativeAd::new);
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(final ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final PAGNativeAdInteractionListener listener) {
        this.container = container;
        for (List<View> views : Arrays.asList(clickViews, creativeViews)) {
            for (View view : views) view.setOnClickListener(v -> listener.onAdClicked());
        }
        StandInScreen.onceAttached(container, () -> {
            if (shown || this.container != container) return;
            shown = true;
            listener.onAdShowed();
        });
    }
}
