// Stand-in for the Bigo Ads SDK class BannerAd, written for this project from the adapter's calls;
// not the real SDK.
package sg.bigo.ads.api;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.velvovik.stubs.StandInScreen;

/**
 * A banner ad: a plain view with its creative (see {@link StandInScreen#showBanner}). Its
 * impression is reported once the view is in a window, and a click on it is an ad click.
 */
public final class BannerAd extends Ad {
    private final AdSize size;
    private FrameLayout view;
    private boolean impressed;

    BannerAd(String slotId, AdBid bid, AdSize size) {
        super(slotId, bid);
        this.size = size;
    }

    /** The banner's view, made on the main thread at the first call. */
    public View adView() {
        if (view != null) return view;
        view = new FrameLayout(StandInBigo.context());
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        String text = "Bigo stand-in banner " + size.width + "x" + size.height + "\n" + slotId;
        StandInScreen.showBanner(view, text, Color.rgb(0, 121, 107), () -> {
            if (impressed || listener == null) return;
            impressed = true;
            listener.onAdImpression();
        });
        return view;
    }
}
