package com.velvovik.adapters.promo;

/**
 * Watches a cache entry's load: hears the entry once its load has ended, or at once when it needs
 * none, with the load's error message, if any.
 */
public interface PromoCacheObserver extends PromoLogger {
    void onCacheStateChanged(PromoCache cache, String message);
}
