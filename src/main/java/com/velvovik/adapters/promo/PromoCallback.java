package com.velvovik.adapters.promo;

/**
 * Completion callback: success carries a video ID, failure a message.
 */
public interface PromoCallback {
    void onSuccess(String videoID);
    void onFailure(String message);
}
