package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdExpiresCallback;

/**
 * A loaded ad of some network.
 * <p>
 * Declared in Java so that both {@code ad.unitId} and {@code ad.getUnitId()} compile and that
 * implementers override the getters as functions.
 */
public interface MediationAd extends MediationAdRevenue {

    /** The network unit (placement) id that filled the ad. */
    String getUnitId();

    /** The network's creative id, or null when unknown. */
    String getCreativeId();

    /** Parameters attached by the engine on load success (e.g. a billing notice), or null. */
    MediationParameters getExtras();

    void setExtras(MediationParameters extras);

    MediationAdExpiresCallback getExpiresCallback();

    /** Set by the engine; the ad calls it when it can no longer be shown. */
    void setExpiresCallback(MediationAdExpiresCallback callback);

    boolean isExpired();

    /** Releases the ad; no event is delivered afterwards. */
    void destroy();
}
