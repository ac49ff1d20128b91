// Stand-in for the exchange SDK's ad configuration, written for this project; not a real SDK.
// BidController builds the bid request from it; the views read the tracking URL and the reward.
package com.velvovik.adapters.exchange.configuration;

import com.velvovik.adapters.exchange.AdSizeList;
import com.velvovik.adapters.exchange.api.data.AdType;
import com.velvovik.adapters.exchange.rendering.models.AdPlacementType;
import com.velvovik.adapters.exchange.rendering.models.ScreenMode;

import org.json.JSONObject;

import java.util.EnumSet;
import java.util.Set;

public final class AdConfig {

    private final Set<AdType> adTypes = EnumSet.noneOf(AdType.class);
    private String placementId = "";
    private float minimumPrice;
    private AdSizeList adSizes;
    private boolean rewarded;
    private boolean muted;
    private ScreenMode screenMode;
    private AdPlacementType placementType;
    private String trackingUrl;
    private JSONObject ext = new JSONObject();

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** The bid floor in USD. */
    public void setMinimumPrice(float minimumPrice) {
        this.minimumPrice = minimumPrice;
    }

    public float getMinimumPrice() {
        return minimumPrice;
    }

    /** Asks for this type only. */
    public void setAdType(AdType type) {
        adTypes.clear();
        adTypes.add(type);
    }

    public void addAdType(AdType type) {
        adTypes.add(type);
    }

    public Set<AdType> getAdTypes() {
        return adTypes;
    }

    public void setAdSizes(AdSizeList adSizes) {
        this.adSizes = adSizes;
    }

    public AdSizeList getAdSizes() {
        return adSizes;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    /** Whether closing the ad earns the reward: for rewarded placements. */
    public boolean shouldReward() {
        return rewarded;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setScreenMode(ScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    public void setPlacementType(AdPlacementType placementType) {
        this.placementType = placementType;
    }

    public AdPlacementType getPlacementType() {
        return placementType;
    }

    /** The URL the view calls on the impression (the bid's billing URL), or null. */
    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    /** What the exchange keeps for this placement, sent back as the impression's "ext". */
    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

    public JSONObject getExt() {
        return ext;
    }
}
