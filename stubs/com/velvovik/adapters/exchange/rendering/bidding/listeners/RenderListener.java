// Stand-in for the exchange SDK's banner listener, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.rendering.bidding.listeners;

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException;

/** Hears a banner view, on the main thread. */
public interface RenderListener {
    void onLoaded();

    void onAdDisplayed();

    void onClick();

    void onExpire();

    void onError(ExchangeException exception);
}
