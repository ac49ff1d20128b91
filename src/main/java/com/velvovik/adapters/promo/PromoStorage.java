package com.velvovik.adapters.promo;

import java.io.File;

/**
 * Storage keyed per PromoCache; fetch and open report through PromoCallback.
 */
public interface PromoStorage {

    String getKey(PromoCache cache);

    void save(PromoCache cache, byte[] bytes);

    void fetch(PromoCache cache, PromoCallback callback);

    File getFile(PromoCache cache);

    Object open(PromoCache cache, PromoCallback callback);

    void remove(PromoCache cache);

}
