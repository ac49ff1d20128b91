// Stand-in for the Chartboost SDK class Banner, written for this project from the adapter's calls;
// not the real SDK.
package com.chartboost.sdk.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.velvovik.stubs.StandInScreen;

/**
 * A banner of one location: a plain FrameLayout at its size. It caches like any {@link Ad};
 * {@link #show} puts the cached ad in the view (see {@link StandInScreen#showBanner}), and reports
 * shown and the impression once the view is (or next becomes) attached to a window. A click on the
 * shown ad is a click. After {@link #detach} the view leaves its parent and reports nothing more.
 */
public class Banner extends FrameLayout implements Ad {

    public enum BannerSize {
        STANDARD(320, 50), MEDIUM(300, 250), LEADERBOARD(728, 90);

        final int width;
        final int height;

        BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final BannerSize size;
    private final StandInAds.Cache cache;
    private boolean showing;
    private boolean detached;

    public Banner(Context context, String location, BannerSize size, BannerCallback callback, Mediation mediation) {
        super(context);
        this.size = size;
        cache = new StandInAds.Cache(location, callback);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showing && !detached) cache.clicked();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(size.width * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(size.height * density), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean isCached() {
        return cache.isCached();
    }

    @Override
    public void cache() {
        cache.cache("banner " + size, null);
    }

    @Override
    public void cache(String bidResponse) {
        cache.cache("banner " + size, bidResponse);
    }

    @Override
    public void clearCache() {
        cache.clear();
    }

    /** Shows the cached ad in this view; called on the main thread. */
    @Override
    public void show() {
        if (detached) return;
        String title = cache.takeForShow(false);
        if (title == null) return;
        showing = true;
        StandInScreen.showBanner(this, title, Color.rgb(0, 110, 180), new Runnable() {
            @Override
            public void run() {
                if (!detached) cache.shown();
            }
        });
    }

    public void detach() {
        detached = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }
}
