// Stand-in for the exchange SDK's full-screen ad, written for this project; not a real SDK. A shown
// ad (display or video) covers the activity with the won bid's markup as plain text
// (StandInScreen).
package com.velvovik.adapters.exchange.api.rendering;

import android.app.Activity;
import android.content.Context;

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException;
import com.velvovik.adapters.exchange.configuration.AdConfig;
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.Bid;
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse;
import com.velvovik.adapters.exchange.rendering.bidding.interfaces.InterstitialListener;
import com.velvovik.adapters.exchange.rendering.networking.modelcontrollers.BidController;
import com.velvovik.stubs.StandInScreen;

public class InterstitialView {

    private InterstitialListener listener;
    private AdConfig config;
    private String markup;

    public InterstitialView(Context context) {
    }

    public void setInterstitialViewListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /** The plain screen of this stand-in is always opaque. */
    public void setPubBackGroundOpacity(float opacity) {
    }

    /** Takes the winning bid's markup and reports loaded, or an error when it has none. */
    public void loadAd(AdConfig config, BidResponse response) {
        this.config = config;
        Bid bid = response.winningBid();
        markup = bid == null ? null : bid.adMarkup();
        final String problem = markup == null ? "No ad markup" : null;
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (problem != null) listener.onError(InterstitialView.this, new ExchangeException(problem));
                else listener.onLoaded(InterstitialView.this, null);
            }
        });
    }

    public void showInterstitial(Activity activity) {
        show(activity);
    }

    /** A VAST ad is shown as its plain screen too. */
    public void showVideo(Activity activity) {
        show(activity);
    }

    /**
     * Shows the markup once: impression (calling the config's tracking URL), clicks, then hide
     * and closed when the user closes it. A second show, or a failed one, reports an error.
     */
    private void show(Activity activity) {
        String shown = markup;
        markup = null;
        StandInScreen.Events events = new StandInScreen.Events() {
            @Override
            public void onFailedToShow(String message) {
                if (listener != null) listener.onError(InterstitialView.this, new ExchangeException(message));
            }

            @Override
            public void onShown() {
                if (listener == null) return;
                BidController.ping(config.getTrackingUrl());
                listener.onImpression(InterstitialView.this);
            }

            @Override
            public void onClicked() {
                if (listener != null) listener.onClick(InterstitialView.this);
            }

            @Override
            public void onClosed() {
                if (listener == null) return;
                listener.onHide(InterstitialView.this);
                listener.onClosed(InterstitialView.this);
            }
        };
        if (shown != null) {
            StandInScreen.show(activity, shown, events);
            return;
        }
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                events.onFailedToShow("The ad is not loaded or was shown");
            }
        });
    }

    public void destroy() {
        listener = null;
        markup = null;
    }
}
