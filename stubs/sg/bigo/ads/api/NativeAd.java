// Stand-in for the Bigo Ads SDK class NativeAd, written for this project from the adapter's calls;
// not the real SDK.
package sg.bigo.ads.api;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvovik.stubs.StandInScreen;

import java.util.List;

/**
 * A native ad with plain text assets. It draws its icon and main image into the views it is
 * registered with; each registered clickable view reports a click, and the impression is reported
 * once, when the container is (or next becomes) attached to a window.
 */
public final class NativeAd extends Ad {

    public enum CreativeType {
        IMAGE,
        VIDEO
    }

    private boolean impressed;

    NativeAd(String slotId, AdBid bid) {
        super(slotId, bid);
    }

    public String getTitle() {
        return "Bigo stand-in";
    }

    public String getDescription() {
        return "Native ad for slot " + slotId;
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getAdvertiser() {
        return "Bigo";
    }

    /** The notice some ads must show in place of the advertiser; none here. */
    public String getWarning() {
        return null;
    }

    public CreativeType getCreativeType() {
        return CreativeType.IMAGE;
    }

    public boolean hasIcon() {
        return true;
    }

    public float getMediaContentAspectRatio() {
        return 16f / 9f;
    }

    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView iconView,
                                           AdOptionsView optionsView, List<View> clickableViews) {
        if (mediaView != null) {
            View image = new View(mediaView.getContext());
            image.setBackgroundColor(Color.rgb(0, 121, 107));
            mediaView.removeAllViews();
            mediaView.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (iconView != null) iconView.setImageDrawable(new ColorDrawable(Color.rgb(255, 160, 0)));
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
        }
        StandInScreen.onceAttached(container, () -> {
            if (impressed || listener == null) return;
            impressed = true;
            listener.onAdImpression();
        });
    }
}
