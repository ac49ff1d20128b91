// Stand-in for the Start.io SDK class BannerRequest, written for this project from the adapter's
// calls; not the real SDK.
package com.startapp.sdk.ads.banner;

import android.content.Context;

import com.startapp.sdk.adsbase.StandInNetwork;
import com.startapp.sdk.adsbase.model.AdPreferences;
import com.velvovik.stubs.StandInScreen;

/**
 * Loads a banner of a format and size (dp). {@link #load} answers on the main thread with a
 * creator of the banner view, or with the error (see {@link StandInNetwork#loadError}).
 */
public class BannerRequest {

    public interface Callback {
        void onFinished(BannerCreator creator, String error);
    }

    private final Context context;
    private BannerFormat format = BannerFormat.BANNER;
    private int width = 320;
    private int height = 50;
    private AdPreferences preferences;

    public BannerRequest(Context context) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        this.context = context;
    }

    public BannerRequest setAdFormat(BannerFormat format) {
        this.format = format;
        return this;
    }

    public BannerRequest setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public BannerRequest setAdPreferences(AdPreferences preferences) {
        this.preferences = preferences;
        return this;
    }

    public void load(final Callback callback) {
        final String error = StandInNetwork.loadError(preferences);
        final BannerCreator creator = error != null ? null
                : new BannerCreator(format + " " + width + "x" + height + "\n" + preferences.getAdTag(), width, height);
        StandInScreen.postToMain(() -> callback.onFinished(creator, error));
    }
}
