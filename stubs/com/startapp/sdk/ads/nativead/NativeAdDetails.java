// Stand-in for the Start.io SDK class NativeAdDetails, written for this project from the adapter's
// calls; not the real SDK.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.velvovik.stubs.StandInScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded native ad: plain text assets, and a main image and an icon drawn at the requested
 * sizes (served from no URL). Each registered clickable view reports a click; the impression is
 * reported once, when the registered view is (or next becomes) attached to a window.
 */
public class NativeAdDetails implements NativeAdInterface {
    private static final int[][] IMAGE_SIZES = {{72, 72}, {100, 100}, {150, 150}, {340, 340}, {1200, 628}};

    private final String adTag;
    private final Bitmap imageBitmap;
    private final Bitmap secondaryImageBitmap;
    private final List<View> registered = new ArrayList<>();
    private View root;
    private boolean impressionDone;

    NativeAdDetails(String adTag, int imageSize, int iconSize) {
        this.adTag = adTag;
        imageBitmap = bitmap(imageSize, Color.rgb(63, 81, 181));
        secondaryImageBitmap = bitmap(iconSize, Color.rgb(255, 152, 0));
    }

    private static Bitmap bitmap(int sizeId, int color) {
        int[] size = IMAGE_SIZES[sizeId >= 0 && sizeId < IMAGE_SIZES.length ? sizeId : 2];
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public String getTitle() {
        return "Start.io stand-in";
    }

    public String getDescription() {
        return "Native ad for tag " + adTag;
    }

    public String getCallToAction() {
        return "Install";
    }

    public boolean isApp() {
        return true;
    }

    public float getRating() {
        return 4.5f;
    }

    public String getSecondaryImageUrl() {
        return null;
    }

    public Bitmap getSecondaryImageBitmap() {
        return secondaryImageBitmap;
    }

    public String getImageUrl() {
        return null;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void registerViewForInteraction(final View view, List<View> clickableViews,
                                           final NativeAdDisplayListener listener) {
        unregisterView();
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.adClicked(this));
            registered.add(clickable);
        }
        root = view;
        StandInScreen.onceAttached(view, () -> {
            if (impressionDone || root != view) return;
            impressionDone = true;
            listener.adDisplayed(this);
        });
    }

    public void unregisterView() {
        for (View view : registered) view.setOnClickListener(null);
        registered.clear();
        root = null;
    }
}
