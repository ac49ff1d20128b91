package com.velvovik.adapters.promo;

/**
 * Where the cache and its loads report what they do, in the ad's log: log as a warning, debug
 * only in debug mode.
 */
public interface PromoLogger {
    void log(String message);
    void debug(String message);
}
