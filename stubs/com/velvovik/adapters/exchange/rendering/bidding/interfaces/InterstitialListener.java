// Stand-in for the exchange SDK's interstitial listener, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.rendering.bidding.interfaces;

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException;
import com.velvovik.adapters.exchange.api.rendering.InterstitialView;
import com.velvovik.adapters.exchange.rendering.models.ScreenEvent;

/** Hears an interstitial view, on the main thread. */
public interface InterstitialListener {
    void onPreload(InterstitialView view);

    void onLoaded(InterstitialView view, ScreenEvent event);

    void onError(InterstitialView view, ExchangeException exception);

    void onImpression(InterstitialView view);

    void onClick(InterstitialView view);

    void onHide(InterstitialView view);

    void onClosed(InterstitialView view);
}
