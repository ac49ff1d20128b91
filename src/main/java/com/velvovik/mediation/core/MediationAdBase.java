package com.velvovik.mediation.core;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdNetwork;
import com.velvovik.mediation.api.MediationAdCallback;
import com.velvovik.mediation.api.MediationAdExpiresCallback;

/**
 * Base of the ads that adapters load: holds the price, the source, the unit id and the callbacks
 * the engine sets.
 * <p>
 * Declared in Java so that adapters may write {@code costPerMille = x} as well as
 * {@code setCostPerMille(x)}, and override {@code isExpired()} as a function.
 */
public abstract class MediationAdBase implements MediationAd {

    private int sourceId;
    private String sourceName;
    private String unitId;
    private String creativeId;
    private double costPerMille;
    private int revenuePrecision = 2;
    private boolean expired;
    private MediationParameters extras;
    private volatile MediationAdCallback callback;
    private volatile MediationAdExpiresCallback expiresCallback;

    /**
     * An ad whose source and unit id the engine fills in on load success: source 33 is
     * replaced by the network of the mediation unit, and an empty unit id by the request's.
     */
    public MediationAdBase() {
        this(33, "");
    }

    public MediationAdBase(int sourceId, String unitId) {
        this.sourceId = sourceId;
        this.unitId = unitId == null ? "" : unitId;
    }

    @Override
    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * The name set with {@link #setSourceName}, otherwise the network name of the source as the
     * remote configuration writes it (e.g. "Yandex").
     */
    @Override
    public String getSourceName() {
        String name = sourceName;
        if (name != null) return name;
        return AdNetwork.getAdapterName(sourceId);
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId == null ? "" : unitId;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    @Override
    public double getCostPerMille() {
        return costPerMille;
    }

    public void setCostPerMille(double costPerMille) {
        this.costPerMille = costPerMille;
    }

    /**
     * Defaults to 2. While the price stays 0.0, a precision other than 0 makes the engine price
     * the ad at the request floor.
     */
    @Override
    public int getRevenuePrecision() {
        return revenuePrecision;
    }

    public void setRevenuePrecision(int revenuePrecision) {
        this.revenuePrecision = revenuePrecision;
    }

    @Override
    public MediationParameters getExtras() {
        return extras;
    }

    @Override
    public void setExtras(MediationParameters extras) {
        this.extras = extras;
    }

    /** The show events receiver, set by the engine before the ad is shown. */
    public MediationAdCallback getCallback() {
        return callback;
    }

    public void setCallback(MediationAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public MediationAdExpiresCallback getExpiresCallback() {
        return expiresCallback;
    }

    @Override
    public void setExpiresCallback(MediationAdExpiresCallback callback) {
        this.expiresCallback = callback;
    }

    /**
     * True once {@link #setAdExpired()} was called.
     */
    @Override
    public boolean isExpired() {
        return expired;
    }

    /**
     * Marks the ad as expired. The caller notifies {@link #getExpiresCallback()} itself.
     */
    public void setAdExpired() {
        expired = true;
    }

    /**
     * Reports a show failure of this ad to its callback.
     */
    public void onAdFailedToShow(AdError error) {
        MediationAdCallback listener = callback;
        if (listener != null) {
            listener.onAdFailedToShow(this, error);
        }
    }

    /**
     * Drops the callbacks, so no event reaches the engine afterwards. Subclasses release the
     * network ad after calling super.
     */
    @Override
    public void destroy() {
        callback = null;
        expiresCallback = null;
    }
}
