package com.velvovik.adapters.promo;

import java.io.File;

/**
 * Storage keyed per PromoCache; fetch and open report through PromoLogger.
 */
public interface PromoStorage {

    String validate(PromoCache cache);

    void save(PromoCache cache, byte[] bytes);

    void fetch(PromoCache cache, PromoLogger logger);

    File getFile(PromoCache cache);

    Object open(PromoCache cache, PromoLogger logger);

    void remove(PromoCache cache);

}
