// Stand-in for the Start.io SDK class BannerStandard, written for this project from the adapter's
// calls; not the real SDK.
package com.startapp.sdk.ads.banner.bannerstandard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.startapp.sdk.ads.banner.BannerListener;
import com.velvovik.stubs.StandInScreen;

/**
 * A banner view at a fixed size (dp) with a plain text creative. The impression is reported once,
 * when the view is (or next becomes) attached to a window; a click on it is an ad click.
 */
public class BannerStandard extends TextView {
    private final int width;
    private final int height;

    public BannerStandard(Context context, String creative, int width, int height, final BannerListener listener) {
        super(context);
        this.width = width;
        this.height = height;
        setText(creative);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(63, 81, 181));
        if (listener == null) return;
        setOnClickListener(v -> listener.onClick(this));
        StandInScreen.onceAttached(this, () -> listener.onImpression(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(width * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(height * density), MeasureSpec.EXACTLY));
    }
}
