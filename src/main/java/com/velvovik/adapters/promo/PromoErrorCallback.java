package com.velvovik.adapters.promo;

/**
 * Adds an error hook that also receives the PromoCache involved.
 */
public interface PromoErrorCallback extends PromoCallback {
    void onAdError(PromoCache cache, String message);
}
