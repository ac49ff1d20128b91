// Stand-in for the exchange SDK's banner view, written for this project; not a real SDK. It shows
// the won bid's markup as plain text; a click on it is an ad click.
package com.velvovik.adapters.exchange.api.rendering;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException;
import com.velvovik.adapters.exchange.configuration.AdConfig;
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.Bid;
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse;
import com.velvovik.adapters.exchange.rendering.bidding.listeners.RenderListener;
import com.velvovik.adapters.exchange.rendering.networking.modelcontrollers.BidController;
import com.velvovik.stubs.StandInScreen;

public class BannerView extends FrameLayout {

    private final AdConfig config;
    private RenderListener listener;

    public BannerView(Context context, AdConfig config) {
        super(context);
        this.config = config;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick();
            }
        });
    }

    /** The plain view plays no video, so it needs no activity. */
    public void setActivityForVideo(Activity activity) {
    }

    /**
     * Renders the winning bid's markup and reports loaded (or an error when it has none), then
     * displayed once the view is in a window, calling the config's tracking URL.
     */
    public void loadAd(BidResponse response, RenderListener listener, Object extras) {
        this.listener = listener;
        Bid bid = response.winningBid();
        final String markup = bid == null ? null : bid.adMarkup();
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                RenderListener target = BannerView.this.listener;
                if (target == null) return;
                if (markup == null) {
                    target.onError(new ExchangeException("No ad markup"));
                    return;
                }
                StandInScreen.showBanner(BannerView.this, markup, Color.rgb(0, 110, 90), new Runnable() {
                    @Override
                    public void run() {
                        if (BannerView.this.listener == null) return;
                        BidController.ping(config.getTrackingUrl());
                        BannerView.this.listener.onAdDisplayed();
                    }
                });
                target.onLoaded();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
